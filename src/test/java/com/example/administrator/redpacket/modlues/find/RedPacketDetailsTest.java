/*
 * Tests the detail screen of a merchant's red-packet post under Robolectric. Each test signs in a
 * viewer, makes a merchant author and publishes a post of 2 packets totalling 5.00. The screen
 * opens with the author and post ids and a JSON copy of the feed item. The tests tap the
 * red-packet icon and read the packet dialog, which reflects the redpaper_receive rows in the
 * store. The profile tests check that a viewer with an incomplete profile is sent to fill it in,
 * and the coupon tests claim a merchant coupon and see a refused claim.
 */
package com.example.administrator.redpacket.modlues.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CasherActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A post's detail as FindAdapter's red-packet icon opens it: its red packet and the merchant's coupons. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDetailsTest {
    private Map<String, Object> me, author, post;

    @Before
    public void arrange() {
        me = Ui.signIn("13912000001");
        author = Ui.user("13912000002", "x");
        // Matches the user_type "2" sent in the item JSON below.
        author.put("user_type", "2");
        // Two packets, so two receive rows use them all up.
        post = Posts.publish(author, "新店开张", 2, "5.00");
    }

    private RedPacketDetailsActivity open() {
        // Hand-built JSON of the feed item that the screen reads from the userDataBean extra. Ids
        // and nickname come from the stored author and post, so they agree with the UID and RPID
        // extras.
        String bean = "{\"id\":\"" + post.get("id") + "\",\"uid\":\"" + author.get("uid") + "\",\"nickname\":\"" + author.get("nickname")
                + "\",\"avatar\":\"\",\"user_type\":\"2\",\"address\":\"福中三路\",\"author\":{\"uid\":\"" + author.get("uid")
                + "\"},\"ads\":{\"title\":\"新店开张\",\"content\":\"全场八折\",\"pics\":[],\"lists\":[{\"title\":\"新店开张\",\"content\":\"全场八折\",\"pics\":[]}]}}";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailsActivity.class)
                .putExtra(RedPacketDetailsActivity.UID, String.valueOf(author.get("uid")))
                .putExtra(RedPacketDetailsActivity.RPID, String.valueOf(post.get("id"))).putExtra("userDataBean", bean);
        return Robolectric.buildActivity(RedPacketDetailsActivity.class, i).setup().get();
    }

    /**
     * Opens the packet dialog and returns its info label once it shows the expected text, which
     * can arrive after the dialog opens.
     */
    private TextView packetInfo(RedPacketDetailsActivity d, String expected) {
        d.findViewById(R.id.iv_red_packet).performClick();
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tv_red_packet_info);
        Ui.until(expected, () -> info.getText().toString().equals(expected));
        return info;
    }

    @Test
    public void alreadyGrabbedShowsMyAmount() {
        // A receive row for the viewer makes the dialog show that amount with the open button
        // hidden.
        StubServer.store.insert("redpaper_receive", "rpid", post.get("id"), "uid", me.get("uid"), "money", "2.50", "dateline", "0");
        RedPacketDetailsActivity d = open();
        packetInfo(d, "2.50元");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_open).getVisibility());
        // The look tap carries the grabbed amount to the next screen.
        dialog.findViewById(R.id.tv_look).performClick();
        assertEquals("2.50", shadowOf(d).getNextStartedActivity().getStringExtra("money"));
    }

    @Test
    public void allGrabbedIsTooLate() {
        Map<String, Object> other = Ui.user("13912000003", "x");
        // Two rows by other users use up both packets, so the viewer is too late and cannot open.
        StubServer.store.insert("redpaper_receive", "rpid", post.get("id"), "uid", other.get("uid"), "money", "5.00", "dateline", "0");
        StubServer.store.insert("redpaper_receive", "rpid", post.get("id"), "uid", Ui.user("13912000004", "x").get("uid"), "money", "5.00", "dateline", "0");
        packetInfo(open(), "手慢了，红包派送完");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).getVisibility());
    }

    @Test
    public void incompleteProfileIsSentToFillItInOnce() {
        RedPacketDetailsActivity d = open();
        // The open tap checks the profile first and starts the fill-in screen instead of grabbing.
        d.findViewById(R.id.iv_red_packet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).performClick();
        Ui.until("the profile check", () -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals(FillPersonDataActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // After this save the dialog shows the greeting again, and the open tap leads to the grab
        // result screen rather than the form, so the form is asked for only once.
        Ui.call(me, "Api/Member/editProfile.html?trade=1"); // the form's save
        packetInfo(d, "恭喜发财，大吉大利");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).performClick();
        Ui.quiet();
        assertEquals(GroupRedPacketOpenActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incompleteProfileCannotGrabOnceThePacketIsShown() {
        RedPacketDetailsActivity d = open();
        // Here the dialog is shown in full before opening, yet the profile check still stops the
        // grab, leaving no receive row for the post.
        packetInfo(d, "恭喜发财，大吉大利");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).performClick();
        Ui.until("the profile check", () -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals(FillPersonDataActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StubServer.store.where("redpaper_receive", "rpid", post.get("id")).isEmpty());
    }

    @Test
    public void claimACouponThenUseIt() {
        Map<String, Object> c = StubServer.store.insert("coupons", "uid", author.get("uid"), "title", "满100减20", "discount", "20", "full", "100",
                "total", 10, "start_time", "2020-01-01", "end_time", "2099-12-31", "remark", "", "state", "1");
        RedPacketDetailsActivity d = open();
        // One coupon row loads for the author, and its button first offers to claim.
        Ui.until("the coupons", () -> d.disaccountAdapter.getData().size() == 1);
        TextView button = Posts.row(d.disaccountAdapter, d.recycler_coupon, 0).findViewById(R.id.tv_btn_info);
        assertEquals("立即领取", button.getText().toString());
        button.performClick();
        Ui.until("claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // There is exactly one claim of this coupon, and it is the viewer's.
        assertEquals(1, StubServer.store.where("user_coupons", "coupon_id", c.get("id")).size());
        assertEquals(1, StubServer.store.where("user_coupons", "uid", me.get("uid"), "coupon_id", c.get("id")).size());
        // The same row's button, bound again after the claim, now leads to the cashier for the
        // author.
        Posts.row(d.disaccountAdapter, d.recycler_coupon, 0).findViewById(R.id.tv_btn_info).performClick();
        Intent cashier = shadowOf(d).getNextStartedActivity();
        assertEquals(CasherActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(String.valueOf(author.get("uid")), cashier.getStringExtra("sh_uid"));
    }

    @Test
    public void aRefusedClaimLeavesTheCouponToClaim() {
        // A total of 1 means a single claim by anyone else uses it up.
        Map<String, Object> c = StubServer.store.insert("coupons", "uid", author.get("uid"), "title", "满50减5", "discount", "5", "full", "50",
                "total", 1, "start_time", "2020-01-01", "end_time", "2099-12-31", "remark", "", "state", "1");
        RedPacketDetailsActivity d = open();
        Ui.until("the coupons", () -> !d.disaccountAdapter.getData().isEmpty());
        // The list may hold other coupons of the author, so the row with this coupon id is
        // searched for.
        int row = 0;
        while (!String.valueOf(c.get("id")).equals(String.valueOf(d.disaccountAdapter.getData().get(row).getCoupon_id()))) row++;
        // Another user takes the only claim after the list loaded, so the screen still offers it
        // and the claim is refused.
        StubServer.store.insert("user_coupons", "uid", Ui.user("13912000005", "x").get("uid"), "coupon_id", c.get("id"), "is_used", 0);
        Posts.row(d.disaccountAdapter, d.recycler_coupon, row).findViewById(R.id.tv_btn_info).performClick();
        Ui.until("refused", () -> "优惠券已领完".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the button still offers to claim.
        assertEquals("立即领取", ((TextView) Posts.row(d.disaccountAdapter, d.recycler_coupon, row).findViewById(R.id.tv_btn_info)).getText().toString());
    }
}
