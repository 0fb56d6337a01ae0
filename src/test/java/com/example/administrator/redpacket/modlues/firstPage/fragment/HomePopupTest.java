/*
 * Checks the pop-ups MainActivity shows on the Home tab: the nearby red packet that opens into
 * GroupRedPacketOpenActivity, and the daily ad whose coupons can be claimed, swapped by 换一批 and
 * followed to Ad2Activity. start() builds MainActivity and waits for the dialog containing a given
 * view, and each test then clicks inside that dialog. The coupon test empties the coupons table
 * for its run and puts the earlier rows back in a finally block.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The pop-ups of the Home tab: a red packet nearby, the daily ad with random coupons and 换一批. */
@RunWith(RobolectricTestRunner.class)
public class HomePopupTest {
    /**
     * Set by start() and read for the activities started by clicks inside a dialog.
     */
    MainActivity main;

    /**
     * Waits for a resolved location, builds MainActivity, then polls the shown dialogs for one
     * still showing that contains withView; if several match, the last in the list wins. The queue
     * of started activities is emptied before the dialog is returned.
     */
    Dialog start(int withView) {
        Ui.until("the location", () -> !"0".equals(App.town_id));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array, because the lambda below cannot assign a local variable.
        Dialog[] shown = new Dialog[1];
        // the card prompt may open above it
        Ui.until("the pop-up", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(withView) != null) shown[0] = d;
            return shown[0] != null;
        });
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return shown[0];
    }

    @Test
    public void redPacketNearbyPopsUpAndOpens() {
        Map<String, Object> sender = Ui.user("13810030002", "123456");
        sender.put("nickname", "红包达人");
        // The packet has nums 1, a single share, and state "1", at the coordinates used for the
        // Home cards.
        Map<String, Object> p = StubServer.store.insert("redpaper", Store.row("uid", sender.get("uid"), "title", "开业大吉",
                "amount", "10.00", "nums", 1, "lat", 22.549, "lng", 114.064, "state", "1"));
        Map<String, Object> me = Ui.signIn("13810030001");
        Dialog d = start(R.id.iv_open);
        d.findViewById(R.id.iv_open).performClick();
        // The intent may arrive after the click, so the test polls with peekNextStartedActivity,
        // which leaves it queued for the read below.
        Ui.until("the packet", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupRedPacketOpenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(p.get("id"), next.getStringExtra("paper_id"));
        assertEquals("红包达人", next.getStringExtra("nickname"));
        assertEquals(me.get("money"), next.getStringExtra("money")); // my share, received into my balance
        assertNotEquals("0.00", me.get("money"));
    }

    @Test
    public void dailyAdShowsRandomCouponsToGrabAndOpens() {
        Map<String, Object> shop = Ui.user("13810030004", "123456");
        shop.put("nickname", "蒋记鲜花");
        // others copies the current rows before the table is cleared, so only this shop's coupon
        // can appear in the ad, and the copy is put back in finally.
        List<Map<String, Object>> coupons = StubServer.store.table("coupons"), others = new ArrayList<>(coupons);
        coupons.clear();
        Map<String, Object> c = StubServer.store.insert("coupons", Store.row("uid", shop.get("uid"), "discount", "5", "full", "50",
                "total", 10, "end_time", "2099-12-31"));
        try {
            Map<String, Object> me = Ui.signIn("13810030003");
            // red_account is set to 1 in the "config" preferences with commit, before MainActivity
            // is built.
            RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("red_account", 1).commit();
            Dialog d = start(R.id.iv_pic);
            RecyclerView rv = d.findViewById(R.id.recycler_view);
            Ui.until("the coupons", () -> rv.getAdapter() != null && Ui.texts(Ui.rows(rv)).contains("蒋记鲜花"));
            // The claim waits until NewUserInfo holds the signed-in token, so the request carries
            // this session.
            Ui.until("the session", () -> me.get("token").equals(NewUserInfo.getInstance().getToken()));
            Ui.click(rv, "领取");
            Ui.until("claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(StubServer.store.find("user_coupons", "uid", me.get("uid"), "coupon_id", c.get("id")));
            // After a claim the row's button should read 已领取.
            assertTrue(Ui.texts(Ui.rows(rv)).contains("已领取"));
            Map<String, Object> shop2 = Ui.user("13810030006", "123456");
            shop2.put("nickname", "韩记果园");
            StubServer.store.insert("coupons", Store.row("uid", shop2.get("uid"), "discount", "3", "full", "30", "total", 10, "end_time", "2099-12-31"));
            // The second shop's coupon is added before 换一批, so the new batch should show it and no
            // longer show the first.
            d.findViewById(R.id.tv_change).performClick();
            Ui.until("another batch", () -> Ui.texts(Ui.rows(rv)).contains("韩记果园"));
            assertFalse(Ui.texts(rv).contains("蒋记鲜花"));
            d.findViewById(R.id.iv_pic).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(Ad2Activity.class.getName(), next.getComponent().getClassName());
            assertEquals("https://api.redpacket.example/page/ad/31.html", next.getStringExtra("url"));
        } finally {
            // The original rows are appended back; coupons inserted during the test stay in the
            // table.
            coupons.addAll(others);
        }
    }

    @Test
    public void grabbingACouponNeedsLogin() {
        Ui.signOut();
        Map<String, Object> shop = Ui.user("13810030005", "123456");
        // No end_time is given; the test only needs a coupon row to click.
        StubServer.store.insert("coupons", Store.row("uid", shop.get("uid"), "discount", "8", "full", "80", "total", 10));
        RecyclerView rv = start(R.id.iv_pic).findViewById(R.id.recycler_view);
        // Waits for at least one coupon row before clicking while signed out, so the click must
        // start LoginActivity.
        Ui.until("the coupons", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        Ui.click(rv, "领取");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
