/*
 * Robolectric tests for the red packet page that is opened from a chat, run against the in-process
 * StubServer. arrange seeds a sender, one coupon and a single-share packet into StubServer.store
 * before each test. open signs a user in, starts the page with the sender's and packet's ids, and
 * blocks until the packet title is shown. Each test then clicks views and waits through Ui.until
 * for a toast, a dialog or a started activity. openPacket clicks the page's open button, so it
 * only works after open has run.
 */
package com.example.administrator.redpacket.modlues.grap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** A red packet's page opened from a chat: its content, grabbing it, claiming its coupon. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketContent2ActivityTest {
    /**
     * sender, coupon and packet are rows inserted into the store. me is the map Ui.signIn returns,
     * and tests read server-side changes such as money from it.
     */
    Map<String, Object> sender, coupon, packet, me;
    RedPacketContent2Activity page;

    @Before
    public void arrange() {
        sender = Ui.user("13810060001", "123456");
        sender.put("nickname", "花店老板");
        sender.put("sign", "鲜花每日到店");
        // The coupon has a full of 100, which is why claimsTheCouponOnce clicks the row text
        // "满100可用".
        coupon = StubServer.store.insert("coupons", Store.row("uid", sender.get("uid"), "discount", "20", "full", "100",
                "total", 5, "end_time", "2099-12-31"));
        // nums 1 makes this a single share, so one earlier receive row sells it out (see
        // soldOutPacketSaysSo). amount "1.00" is what a grab credits. The two pics give pathList
        // its size of 2.
        packet = StubServer.store.insert("redpaper", Store.row("uid", sender.get("uid"), "title", "开业酬宾",
                "content", "<p>全场八折</p>", "pics", Arrays.asList("https://pics.example/1.png", "https://pics.example/2.png"),
                "address", "深圳市福田区福中三路", "link_url", "https://shop.example/sale", "link_title", "花店官网", "link_text", "进店看看",
                "coupon", Arrays.asList(coupon.get("id")), "amount", "1.00", "nums", 1, "nearby", "0", "state", "1"));
    }

    void open(String mobile) {
        me = Ui.signIn(mobile);
        // The page is keyed by the sender's uid and the packet id. The location extras are App's
        // current coordinates.
        Intent i = new Intent().putExtra(RedPacketContent2Activity.UID, (String) sender.get("uid"))
                .putExtra(RedPacketContent2Activity.RPID, (String) packet.get("id"))
                .putExtra("mCurrentLat", App.mLatitude).putExtra("mCurrentLon", App.mLongitude);
        page = Robolectric.buildActivity(RedPacketContent2Activity.class, i).setup().get();
        // The content loads asynchronously, so the page is only usable once the title text "开业酬宾"
        // appears.
        Ui.until("the content", () -> Ui.texts(page).contains("开业酬宾"));
    }

    @Test
    public void contentPageShowsThePacket() {
        // A mobile other than the sender's 13810060001, so the chat button starts ChatActivity
        // instead of refusing.
        open("13810060002");
        String shown = Ui.texts(page).toString();
        for (String s : Arrays.asList("全场八折", "地址：深圳市福田区福中三路", "花店老板", "鲜花每日到店", "花店官网", "进店看看")) {
            assertTrue(s, shown.contains(s));
        }
        RecyclerView pics = Ui.rows(page.findViewById(R.id.rv_image));
        // Clicking the second picture (index 1) is expected to pass tag 1 and the list of both
        // pictures.
        pics.getChildAt(1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ImgDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tag", -1));
        assertEquals(2, next.getStringArrayListExtra("pathList").size());
        page.findViewById(R.id.tv_chat).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noChatWithOneself() {
        // Signs in as the sender, which makes the chat button show the "can't chat with yourself"
        // toast.
        open("13810060001");
        page.findViewById(R.id.tv_chat).performClick();
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void claimsTheCouponOnce() {
        open("13810060003");
        RecyclerView rv = page.findViewById(R.id.rv_disccount);
        Ui.click(rv, "满100可用");
        // The claim is answered asynchronously, so the test waits for the toast before checking
        // the user_coupons row.
        Ui.until("claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StubServer.store.find("user_coupons", "uid", me.get("uid"), "coupon_id", coupon.get("id")));
        // A second click on the same coupon must be refused by the server.
        Ui.click(rv, "满100可用");
        Ui.until("refused", () -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
    }

    Dialog openPacket() {
        page.findViewById(R.id.iv_open).performClick();
        // Waits for a dialog that contains tv_open, because right after the click there may be no
        // dialog yet.
        Ui.until("the packet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_open) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void grabsThePacketIntoTheBalance() {
        open("13810060004");
        // Sets trade=1 on the profile. Without it, as in incompleteProfileMustBeFilledFirst,
        // clicking open goes to FillPersonDataActivity instead of the packet dialog.
        Ui.call(me, "Api/Member/editProfile.html?trade=1");
        openPacket().findViewById(R.id.tv_open).performClick();
        // peekNextStartedActivity leaves the Intent in place, so the getNextStartedActivity call
        // on the next line can still consume it.
        Ui.until("grabbed", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupRedPacketOpenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.00", next.getStringExtra("money"));
        // The user's balance ends up equal to the packet's amount, "1.00".
        assertEquals("1.00", me.get("money"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void soldOutPacketSaysSo() {
        Object other = Ui.user("13810060007", "123456").get("uid");
        // Another user already holds the only share (nums 1), so opening the packet shows the
        // sold-out message.
        StubServer.store.insert("redpaper_receive", Store.row("rpid", packet.get("id"), "uid", other, "money", "1.00"));
        open("13810060005");
        Ui.call(me, "Api/Member/editProfile.html?trade=1");
        Dialog d = openPacket();
        assertEquals("手慢了，红包派送完", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void incompleteProfileMustBeFilledFirst() {
        open("13810060006");
        page.findViewById(R.id.iv_open).performClick();
        Ui.until("the profile gate", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(FillPersonDataActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
