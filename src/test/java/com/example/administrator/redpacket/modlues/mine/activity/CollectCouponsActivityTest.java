/*
 * Checks the coupon collection screen against StubServer. Two coupons from one merchant are
 * created. A second user claims the first from its row, then claims the rest with the receive-all
 * button, and the dialog leads to the my-coupons screen. Claims are checked through user_coupons
 * rows, and the final list is checked for a single copy of the second coupon.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Claiming a coupon, then all at once, then listing my coupons. */
@RunWith(RobolectricTestRunner.class)
public class CollectCouponsActivityTest {
    @Test
    public void claimsOneThenAllThenListsThem() {
        Map<String, Object> c1 = CouponCenterActivityTest.coupon("13580000001", "6.00", "60.00", "2037-12-31");
        Map<String, Object> c2 = CouponCenterActivityTest.coupon("13580000001", "7.00", "70.00", "2037-12-31");
        Map<String, Object> me = Ui.signIn("13580000002");
        CollectCouponsActivity a = Robolectric.buildActivity(CollectCouponsActivity.class).setup().get();
        Ui.until("the coupons", () -> a.mAdaptet.getData().size() >= 2);
        int i = 0;
        while (!String.valueOf(c1.get("id")).equals("" + a.mAdaptet.getData().get(i).getId())) i++;
        Ui.row(a.recyclerView, i).findViewById(R.id.tv_use).performClick();
        Ui.until("one claimed", () -> StubServer.store.where("user_coupons", "uid", me.get("uid"), "coupon_id", c1.get("id")).size() == 1);
        a.btnReceive.performClick();
        Ui.until("all claimed", () -> StubServer.store.where("user_coupons", "uid", me.get("uid"), "coupon_id", c2.get("id")).size() == 1);
        // The receive button being enabled again is taken as the sign that the result dialog is
        // showing.
        Ui.until("the dialog", () -> a.btnReceive.isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look).performClick();
        assertEquals(DisaccontActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A second receive-all finds nothing left to claim.
        a.btnReceive.performClick();
        Ui.until("nothing left", () -> "没有可领取的优惠券".equals(ShadowToast.getTextOfLatestToast()));
        DisaccontActivity mine = Robolectric.buildActivity(DisaccontActivity.class).setup().get();
        Ui.until("my coupons", () -> mine.disaccountAdapter.getData().size() >= 2);
        Ui.quiet();
        // Exactly one listed coupon has discount 7.00, so the bulk claim added c2 only once.
        assertEquals(1, mine.disaccountAdapter.getData().stream().filter(d -> "7.00".equals(d.getDiscount())).count());
    }
}
