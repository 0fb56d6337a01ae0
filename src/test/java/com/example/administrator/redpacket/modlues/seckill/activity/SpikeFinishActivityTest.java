/*
 * Drives the purchase-success screen against the stub server's store. It seeds a sale voucher and
 * signs in a buyer, then launches the screen with the bought ticket's extras. It checks the shown
 * quantity and compares each recommended voucher's title with the stored row for its coupon id. It
 * then shares through the dialogs and checks that the look button opens the coupon center.
 */
package com.example.administrator.redpacket.modlues.seckill.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.activity.CouponCenterActivity;
import com.example.administrator.redpacket.modlues.seckill.bean.SpikeTicketRecommendedList;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragmentTest;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The purchase's success page recommends other vouchers and offers to share. */
@RunWith(RobolectricTestRunner.class)
public class SpikeFinishActivityTest {
    @Test
    public void recommendsVouchersAndShares() {
        // Seeds one sale voucher from another account, so the recommendation request has a row it
        // can return.
        SeckillFragmentTest.voucher("13540000001", "咖啡两杯", "12.00");
        Ui.signIn("13540000002");
        // The screen reads these extras on start: TicketNums 2 is what the x2 assertion checks,
        // and ShareBean is a JSON string with the share title and wx_page.
        Intent i = new Intent().putExtra("TicketTitle", "双人套餐").putExtra("TicketImg", "").putExtra("TicketNums", "2")
                .putExtra("TicketPrice", "9.90").putExtra("ShareBean", "{\"title\":\"双人套餐\",\"wx_page\":\"pages/x\"}");
        SpikeFinishActivity a = Robolectric.buildActivity(SpikeFinishActivity.class, i).setup().get();
        assertEquals("x2", a.tvNums.getText().toString());
        // Recommendations fill in after setup returns, so the test waits for rows before it reads
        // the adapter.
        Ui.until("recommendations", () -> a.spikeTicketAdapter.getData().size() > 0);
        for (SpikeTicketRecommendedList.DataBean d : a.spikeTicketAdapter.getData()) {
            // Each title must equal the title of the seckill_coupons row with the same coupon id,
            // which ties the list to the store's data.
            assertEquals(d.getTitle(), StubServer.store.find("seckill_coupons", "id", d.getCoupon_id()).get("title"));
        }
        // Granted before the share clicks, so the share flow runs without asking for storage
        // access.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each lookup takes the newest dialog, so the second lookup finds the circle option in
        // whichever dialog the first click leaves on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx_circle).performClick();
        Ui.until("shared", () -> "分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.tv_look).performClick();
        assertEquals(CouponCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
