/*
 * A merchant signed in as a VIP redeems a voucher that UsedCouponApi delivered to another user. A
 * made-up code is refused, and a faked scan result fills the code box. Submitting marks the ticket
 * row used and adds one record to the adapter, and a second submit is refused as already used. The
 * steps after a redeem wait with frames rather than Ui.until.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragmentTest;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.server.UsedCouponApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A merchant redeems a customer's voucher by its scanned or typed code and sees the record. */
@RunWith(RobolectricTestRunner.class)
public class SweepCodeVerificationActivityTest {
    /** Like Ui.until, but lets 16 ms pass per task, so the pull-to-refresh animation that a redeem starts can end. */
    static void frames(String what, java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Polls cond for up to 15 seconds of wall time. When the main looper has work, it advances
        // the Robolectric clock by 16 ms and runs exactly one task; when idle, it sleeps 10 ms. A
        // timeout fails with the given label.
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 15000; !cond.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for: " + what);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
                looper.runOneTask();
            }
        }
    }

    @Test
    public void redeemsAScannedCode() throws Exception {
        Map<String, Object> v = SeckillFragmentTest.voucher("13630000001", "双人套餐", "9.90");
        Map<String, Object> t;
        // Delivery and lookup both hold the store's lock, so other code that locks the store
        // cannot run between them. t is the live ticket row, checked later for is_used.
        synchronized (StubServer.store) {
            UsedCouponApi.deliver(StubServer.store, Ui.user("13630000002", "1"), v, 1, "T5");
            t = StubServer.store.find("seckill_tickets", "coupon_id", v.get("id"));
        }
        // is_vip "1" goes on the returned user map before the redeem screen is built.
        Ui.signIn("13630000001").put("is_vip", "1");
        SweepCodeVerificationActivity a = Robolectric.buildActivity(SweepCodeVerificationActivity.class).setup().get();
        // A code that matches no ticket must be refused with the not-found toast.
        a.etCode.setText("00000000x");
        a.tvSubmit.performClick();
        Ui.until("refused", () -> "券码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Camera, storage and vibrate are granted before the scan button is clicked, so that click
        // starts the scanner activity for a result.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE, Manifest.permission.CAMERA);
        a.ivSweep.performClick();
        // The faked scanner result carries coupon_id and pwd as query-style pairs. The activity
        // must put the pwd part into etCode, as the next assertion checks.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "coupon_id=" + v.get("id") + "&pwd=" + t.get("code")));
        assertEquals(t.get("code"), a.etCode.getText().toString());
        a.tvSubmit.performClick();
        frames("redeemed", () -> "核销成功".equals(ShadowToast.getTextOfLatestToast()));
        // is_used changes on the shared ticket map, showing the redeem reached the store.
        assertEquals(1, t.get("is_used"));
        frames("the record", () -> a.adapter.getData().size() == 1);
        assertEquals("双人套餐", a.adapter.getData().get(0).getTitle());
        // Submitting the same code again after success must be refused as already used.
        a.tvSubmit.performClick();
        frames("used", () -> "该券已使用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
