/*
 * Tests the screen that pushes one of my red-packet posts to a segment of my customers. open()
 * clears FileProvider's static root cache and builds the activity, and chooseCustomers() picks the
 * second customer type in its dialog. pushWithAPicture walks the submit checks in order (customer
 * type, then title), attaches a picture through an activity result and checks the stored push.
 * noActivityToPush shows that, with no post of mine, a submit after choosing customers stops at
 * the activity check.
 */
package com.example.administrator.redpacket.modlues.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** Pushing one of my red-packet activities to a segment of my customers (from My customers' push menu). */
@RunWith(RobolectricTestRunner.class)
public class GroupSendingMessageTest {
    /**
     * The screen under test, set by open() and used by the helpers.
     */
    private GroupSendingMessageActivity a;

    private GroupSendingMessageActivity open() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has its own storage dirs.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached by reflection. Clearing it has to
        // happen before the activity is built.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        a = Robolectric.buildActivity(GroupSendingMessageActivity.class).setup().get();
        return a;
    }

    private void chooseCustomers() {
        a.findViewById(R.id.ll_customer_type).performClick();
        // Posts.dialogWith finds the dialog holding the customer-type list, and the code waits for
        // that list's adapter before picking.
        Dialog d = Posts.dialogWith(R.id.recycler_custom_type);
        RecyclerView rv = d.findViewById(R.id.recycler_custom_type);
        Ui.until("the customer types", () -> rv.getAdapter() != null);
        // Row 1 is the type whose label is checked below.
        Posts.row((BaseQuickAdapter) rv.getAdapter(), rv, 1).performClick();
        d.findViewById(R.id.m_ok).performClick();
        assertEquals("全部-潜在客户", ((TextView) a.findViewById(R.id.tv_customer_type)).getText().toString());
    }

    @Test
    public void pushWithAPicture() throws Exception {
        Map<String, Object> me = Ui.signIn("13915000001");
        // The two customers differ only in the third argument, "1" against "3", and only the first
        // ends up among the push's recipients.
        Map<String, Object> c1 = Posts.customer(me, "13925000001", "1", "2");
        Posts.customer(me, "13925000002", "3", "2");
        Map<String, Object> post = Posts.publish(me, "周末特惠", 5, "10.00");
        open();
        // The activity picker is filled from my posts, so waiting for the title shows my post was
        // loaded.
        Ui.until("my activities", () -> "周末特惠".equals(((TextView) a.findViewById(R.id.tv_red_packet_title)).getText().toString()));
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择客户类型", ShadowToast.getTextOfLatestToast());
        chooseCustomers();
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_title)).setText("周末来店");
        ((EditText) a.findViewById(R.id.et_content)).setText("抢红包");
        a.findViewById(R.id.ll_choose).performClick();
        // The picture chooser's intent is answered with RESULT_OK and a file URI, as a picked
        // image would be.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Posts.file("push.jpg")));
        a.findViewById(R.id.tv_submit).performClick();
        Ui.until("pushed", a::isFinishing);
        assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
        // The stored push holds the post id, title, content and recipient list, plus the uploaded
        // image's address.
        Map<String, Object> push = StubServer.store.find("redpaper_push", "uid", me.get("uid"));
        assertEquals(Arrays.asList(post.get("id"), "周末来店", "抢红包", Arrays.asList(c1.get("uid"))),
                Arrays.asList(push.get("rpid"), push.get("title"), push.get("content"), push.get("to")));
        assertTrue(String.valueOf(push.get("image")).startsWith("https://upload.example/"));
    }

    @Test
    public void noActivityToPush() throws Exception {
        Ui.signIn("13915000002");
        open();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Waits until the activity list has its adapter, with nothing in it, before going on.
        Ui.until("the empty list", () -> list.getAdapter() != null);
        chooseCustomers();
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择商圈活动", ShadowToast.getTextOfLatestToast());
    }
}
