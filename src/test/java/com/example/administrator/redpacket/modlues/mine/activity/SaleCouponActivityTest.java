/*
 * Tests the merchant's sales screen for coupons and seckill vouchers. Each test starts with a new
 * merchant who has one voucher bought by a buyer and one coupon claimed by both the buyer and the
 * merchant. From there the tests cover the buyer and claimer lists, starting a chat with them,
 * taking items down, and a take-down refused for a stale token. row() finds the first list row of
 * a given tab fragment once its data has loaded, and next() opens the activity that the screen
 * started.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.fragment.SaleCouponFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.SaleSpikeTicketFragment;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragmentTest;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.server.UsedCouponApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A merchant's coupons and vouchers, who claimed or bought them, taking them down. */
@RunWith(RobolectricTestRunner.class)
public class SaleCouponActivityTest {
    Map<String, Object> me, buyer, voucher, coupon;
    SaleCouponActivity a;

    @Before
    public void setUp() {
        // The two phone numbers use a random five-digit tail from 10000 to 99998, so the merchant
        // and buyer differ from those of other tests.
        String mobile = "135900" + (10000 + (int) (Math.random() * 89999));
        voucher = SeckillFragmentTest.voucher(mobile, "双人套餐", "9.90");
        coupon = CouponCenterActivityTest.coupon(mobile, "5.00", "50.00", "2037-12-31");
        buyer = Ui.user("135900" + (10000 + (int) (Math.random() * 89999)), "1");
        me = Ui.signIn(mobile);
        // Holds the store's monitor across the three writes, so the delivery and both claims are
        // applied as one group relative to other code that synchronizes on the store.
        synchronized (StubServer.store) {
            UsedCouponApi.deliver(StubServer.store, buyer, voucher, 1, "T4");
            StubServer.store.insert("user_coupons", "uid", buyer.get("uid"), "coupon_id", coupon.get("id"), "r_time", "", "is_used", 0);
            // The merchant also claims their own coupon, so the claimers list has two rows and the
            // first one is the merchant.
            StubServer.store.insert("user_coupons", "uid", me.get("uid"), "coupon_id", coupon.get("id"), "r_time", "", "is_used", 0);
        }
        a = Robolectric.buildActivity(SaleCouponActivity.class).setup().get();
    }

    View row(Class<? extends Fragment> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!c.isInstance(f)) continue;
            RecyclerView rv = f.getView().findViewById(R.id.rv_content);
            // The fragment's list fills asynchronously, so the helper waits until the adapter has
            // data before taking row 0.
            Ui.until("the list", () -> !((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().isEmpty());
            return Ui.row(rv, 0);
        }
        // Fails with the fragment's class name when no such tab fragment is attached.
        throw new AssertionError(c.getSimpleName());
    }

    <T extends Activity> T next(Class<T> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void seesWhoBoughtAVoucherAndTakesItDown() {
        // The tab counts read one voucher and one coupon once both lists are loaded.
        Ui.until("the counts", () -> "秒杀券(1)".equals(a.tv_spike_ticket_1.getText().toString()));
        assertEquals("优惠券(1)", a.tv_coupon_1.getText().toString());
        View v = row(SaleSpikeTicketFragment.class);
        v.findViewById(R.id.tv_buy).performClick();
        PurchaseDetailsSeckillCouponActivity buyers = next(PurchaseDetailsSeckillCouponActivity.class);
        Ui.until("the buyer", () -> buyers.mAdapter.getData().size() == 1);
        Ui.row(buyers.recyclerView, 0).performClick();
        // Clicking the buyer row opens a chat whose target id is the buyer's uid as a String.
        assertEquals("" + buyer.get("uid"), shadowOf(buyers).getNextStartedActivity().getStringExtra(ChatActivity.TOUID));
        v.findViewById(R.id.tv_btn).performClick();
        Ui.until("taken down", () -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful take-down sets the voucher's state in the store to the integer 0.
        assertEquals(0, voucher.get("state"));
    }

    @Test
    public void seesWhoClaimedACouponAndTakesItDown() {
        a.findViewById(R.id.ll_coupon).performClick();
        View v = row(SaleCouponFragment.class);
        v.findViewById(R.id.tv_detail).performClick();
        CollectCouponsDetailActivity claims = next(CollectCouponsDetailActivity.class);
        Ui.until("the claimers", () -> claims.mAdapter.getData().size() == 2);
        Ui.row(claims.recyclerView, 0).performClick();
        // Row 0 is the merchant's own claim, and chatting with oneself is refused with a toast.
        assertEquals("自己不能和自己聊天", ShadowToast.getTextOfLatestToast());
        Ui.row(claims.recyclerView, 1).performClick();
        assertEquals("" + buyer.get("uid"), shadowOf(claims).getNextStartedActivity().getStringExtra(ChatActivity.TOUID));
        v.findViewById(R.id.tv_enable).performClick();
        Ui.until("taken down", () -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        // A coupon taken down gets state "2" as a String, unlike the voucher's integer state. The
        // older SalerDisccountActivity list shows the same state.
        assertEquals("2", coupon.get("state"));
        SalerDisccountActivity old = Robolectric.buildActivity(SalerDisccountActivity.class).setup().get();
        Ui.until("the old list", () -> old.list.size() == 1 && "2".equals(old.list.get(0).getState()));
    }

    @Test
    public void aVoucherTakenDownCannotBeTakenDownAgain() {
        voucher.put("state", 0);
        // The screen is rebuilt so it loads the voucher already set to state 0.
        a = Robolectric.buildActivity(SaleCouponActivity.class).setup().get();
        TextView btn = row(SaleSpikeTicketFragment.class).findViewById(R.id.tv_btn);
        assertEquals("已下架", btn.getText().toString());
        assertFalse(btn.isEnabled());
    }

    @Test
    public void aRefusedTakeDownLeavesTheVoucherOnSale() {
        View v = row(SaleSpikeTicketFragment.class);
        // Replacing the token makes the server reject the request as not signed in.
        me.put("token", "signed-in-on-another-phone");
        v.findViewById(R.id.tv_btn).performClick();
        Ui.until("refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        TextView btn = row(SaleSpikeTicketFragment.class).findViewById(R.id.tv_btn);
        // After the refusal, the reloaded row still offers take-down and the button stays enabled.
        assertEquals("下架", btn.getText().toString());
        assertTrue(btn.isEnabled());
    }
}
