/*
 * Drives a non-VIP merchant through publishing a discount coupon. The path goes from the coupon
 * screen's popup to the publish form, then an empty-amount rejection, then the membership refusal.
 * After the user record is turned into a VIP, the submit goes through and the stored coupon row is
 * checked. The date wheels are turned with the static pick helper from
 * ReleaseOfSeckillVoucherActivityTest.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static com.example.administrator.redpacket.modlues.mine.activity.ReleaseOfSeckillVoucherActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A VIP merchant publishes a discount coupon from the merchant coupon screen. */
@RunWith(RobolectricTestRunner.class)
public class PublishDisccountActivityTest {
    @Test
    public void publishesACoupon() {
        // The returned map is the signed-in user's record; changing it later changes what the stub
        // server sees for this user.
        Map<String, Object> me = Ui.signIn("13620000001");
        SaleCouponActivity sale = Robolectric.buildActivity(SaleCouponActivity.class).setup().get();
        // The title bar's right button opens a popup, and its discount row starts the publish
        // screen, whose intent is replayed below.
        sale.mRight.performClick();
        Ui.popup().findViewById(R.id.ll_discount).performClick();
        Intent i = shadowOf(sale).getNextStartedActivity();
        PublishDisccountActivity a = Robolectric.buildActivity(PublishDisccountActivity.class, i).setup().get();
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("优惠券金额不能空", ShadowToast.getTextOfLatestToast());
        a.etMoney.setText("5");
        a.etdownMoney.setText("50");
        a.etNum.setText("20");
        a.etPersonNum.setText("2");
        a.findViewById(R.id.ll_start_time).performClick();
        // Zero keeps the start wheel where it opens; the end wheel is turned one step forward so
        // the end falls after the start.
        pick(0);
        a.findViewById(R.id.ll_end_time).performClick();
        pick(1);
        a.findViewById(R.id.tv_submit).performClick();
        // Every field is valid here, so the only refusal left is the membership check for a user
        // without is_vip set.
        Ui.until("refused", () -> "成为会员可享受此功能".equals(ShadowToast.getTextOfLatestToast()));
        // The same submit now passes because the server reads is_vip from this shared record.
        me.put("is_vip", "1");
        a.findViewById(R.id.tv_submit).performClick();
        Ui.until("published", a::isFinishing);
        Map<String, Object> c = StubServer.store.find("coupons", "uid", me.get("uid"));
        // The entered "5" comes back normalised to two decimals, while total and limit are stored
        // as integers.
        assertEquals("5.00", c.get("discount"));
        assertEquals(20, c.get("total"));
        assertEquals(2, c.get("limit"));
    }
}
