/*
 * Exercises the coupon centre against the stub server. Each test signs in a fresh random user,
 * seeds a deal or shop coupon owned by another account, opens the activity, and finds the list
 * inside the fragment for the relevant tab. One test checks that tapping a nearby deal starts the
 * seckill detail screen with that deal's id. The other claims a shop coupon, checks that the claim
 * is in the store, and shares the centre, checking the shared page path.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.fragment.GetCouponFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.GetSpikeTicketFragment;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillDetailActivity;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragmentTest;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The coupon centre: seckill deals nearby, claiming a shop coupon, sharing the centre. */
@RunWith(RobolectricTestRunner.class)
public class GetCouponCenterActivityTest {
    /**
     * The signed-in user for the current test, replaced before each test by setUp.
     */
    Map<String, Object> me;
    /**
     * The activity under test; it is null until open() runs, so list() may only be called after
     * open().
     */
    GetCouponCenterActivity a;

    @Before
    public void setUp() {
        // The mobile is "135700" plus a number from 10000 to 99998. For example, Math.random() of
        // 0.5 gives 10000 + 44999 = 54999 and so "13570054999". Because the suffix is at least
        // 10000, it can never equal the seeding account 13570000001.
        me = Ui.signIn("135700" + (10000 + (int) (Math.random() * 89999)));
    }

    void open() {
        a = Robolectric.buildActivity(GetCouponCenterActivity.class).setup().get();
    }

    RecyclerView list(Class<? extends Fragment> c) {
        // Returns rv_content from the first attached fragment of the requested class. That
        // fragment's view must already be created.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView().findViewById(R.id.rv_content);
        // Failing with the class name tells which tab's fragment was not attached.
        throw new AssertionError(c.getSimpleName());
    }

    @Test
    public void opensADealNearby() {
        Map<String, Object> v = SeckillFragmentTest.voucher("13570000001", "洗车一次", "19.90");
        open();
        RecyclerView deals = list(GetSpikeTicketFragment.class);
        // The deal list fills asynchronously, so the wait is for row 0 showing the seeded title,
        // not just for rows to exist.
        Ui.until("the deal", () -> deals.getAdapter().getItemCount() > 0 && "洗车一次".equals(((TextView) Ui.row(deals, 0).findViewById(R.id.tv_title)).getText().toString()));
        Ui.row(deals, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SeckillDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + v.get("id"), next.getStringExtra("SeckillCouponId"));
    }

    @Test
    public void claimsACouponAndSharesTheCentre() {
        // The 8.00 given here is the amount row 0 must show in tv_money below.
        Map<String, Object> c = CouponCenterActivityTest.coupon("13570000001", "8.00", "80.00", "2037-12-31");
        open();
        // ll_coupon switches to the shop coupon tab, whose fragment list() then looks up.
        a.findViewById(R.id.ll_coupon).performClick();
        RecyclerView coupons = list(GetCouponFragment.class);
        Ui.until("the coupon", () -> coupons.getAdapter().getItemCount() > 0
                && "8.00".equals(((TextView) Ui.row(coupons, 0).findViewById(R.id.tv_money)).getText().toString()));
        Ui.row(coupons, 0).performClick();
        // A successful claim is recognised by a dialog carrying btn_share appearing.
        Ui.until("claimed", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_share) != null);
        // Exactly one claim row must exist for this user and coupon, so the tap claimed once.
        assertEquals(1, StubServer.store.where("user_coupons", "uid", me.get("uid"), "coupon_id", c.get("id")).size());
        // Both storage permissions are granted before share is tapped, so the share path runs with
        // them already held.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick();
        Ui.until("shared", () -> "分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        // The share result carries the mini-program page for this user; a uid of 42 would give
        // "pages/coupon/center?uid=42".
        assertEquals("pages/coupon/center?uid=" + me.get("uid"), a.couponShareResult.getData().getWx_page());
    }
}
