/*
 * Drives the ticket review screen end to end against the in-process stub server. The first test
 * seeds a seckill voucher, delivers a ticket from it to a signed-in user and marks the ticket
 * used. It then opens the screen with that ticket's ids and checks two things: an empty review is
 * refused, and a full submission stores the text, the rating and the uploaded photo. The second
 * test opens the screen without extras and expects a toast and the screen closing.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragmentTest;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.server.UsedCouponApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Rating and reviewing a redeemed seckill ticket, with a photo. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {
    @Test
    public void reviewsARedeemedTicket() throws Exception {
        Map<String, Object> voucher = SeckillFragmentTest.voucher("13560000001", "双人套餐", "9.90");
        Map<String, Object> me = Ui.signIn("13560000002");
        Map<String, Object> t;
        // Delivery, lookup and the is_used flag all happen while holding the store's monitor, so
        // no other code that synchronizes on the store sees the ticket before it is marked used.
        synchronized (StubServer.store) {
            UsedCouponApi.deliver(StubServer.store, me, voucher, 1, "T3");
            t = StubServer.store.find("seckill_tickets", "uid", me.get("uid"));
            t.put("is_used", 1);
        }
        // Both ids are passed as strings built with "" + id, so an id of 7 travels as "7".
        Intent i = new Intent().putExtra("user_coupon_id", "" + t.get("id")).putExtra("coupon_id", "" + voucher.get("id"));
        EvaluateActivity a = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get();
        // Send is pressed before any text, rating or photo is set, so the empty-content check is
        // hit first.
        a.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不为空", ShadowToast.getTextOfLatestToast());
        File photo = File.createTempFile("dish", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Row 0 of the content list opens the photo popup, and tv_path in that popup starts the
        // picker. The picker's result is then answered with the temp file's Uri.
        Ui.row(a.findViewById(R.id.rv_content), 0).performClick();
        Ui.popup().findViewById(R.id.tv_path).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        a.et_content.setText("很好吃");
        a.ratingBar.setRating(5);
        a.findViewById(R.id.tv_send).performClick();
        // Sending completes asynchronously, so the test waits until the activity starts finishing
        // rather than asserting right away.
        Ui.until("the review is sent", a::isFinishing);
        Map<String, Object> reply = StubServer.store.find("seckill_replies", "user_coupon_id", t.get("id"));
        assertEquals("很好吃", reply.get("content"));
        assertEquals(5, reply.get("score"));
        // The stored picture is an upload URL, not the local temp file's path, so the photo went
        // through the upload step.
        assertTrue(((List<?>) reply.get("pics")).get(0).toString().startsWith("https://upload.example/files/"));
        // is_reply is read through the ticket map found in the store earlier, which the send is
        // expected to update.
        assertEquals(1, t.get("is_reply"));
    }

    @Test
    public void closesWithoutTheTicket() {
        Ui.signIn("13560000002");
        // Only create() runs, because the activity is expected to toast and finish during creation
        // when the ticket extras are absent.
        EvaluateActivity a = Robolectric.buildActivity(EvaluateActivity.class, new Intent()).create().get();
        assertEquals("参数不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
