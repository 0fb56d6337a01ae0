/*
 * Drives the chat red-packet screens under Robolectric, seeding rows in StubServer.store and then
 * checking both the UI and the store. setUp creates a fresh friend and a signed-in sender with a
 * verified name, a payment password and a 100.00 balance. paper() plants a packet and its chat
 * message, and chat() opens the conversation with that friend. redPacketScreen() follows the
 * chat's red-packet button into the sending screen. Dialog widgets are always read from the most
 * recent dialog, so each step relies on the click before it having opened that dialog.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.modlues.mine.activity.MyWalletActivity;
import com.example.administrator.redpacket.modlues.mine.activity.UpdataPhotoActivity;
import com.example.administrator.redpacket.server.SingleChatApi;
import com.example.administrator.redpacket.server.Store;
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

/** Red packets between friends: sending one, opening one, its states, and my records (from my wallet; friend, group and public packets). */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * Assertions such as the balance after sending read these maps directly, so the tests expect
     * them to reflect what StubServer stores.
     */
    private Map<String, Object> me, bob;
    /**
     * Counts setUp runs so that each test gets unused phone numbers. It is static because JUnit
     * builds a new instance for every test.
     */
    private static int n;

    @Before
    public void setUp() {
        n++;
        // %04d pads the counter to four digits, so the third test's friend ends in 0003. The
        // sender's prefix differs by one digit, so the two numbers never collide.
        bob = Ui.user("1391311" + String.format("%04d", n), "1");
        Map<String, Object> u = Ui.user("1391312" + String.format("%04d", n), "1");
        // These fields are set before signing in. realname_verify "2" lets the red-packet button
        // reach the sending screen, and one test sets "0" to get the real-name screen instead.
        // pay_pwd is the password typed when sending, and the 100.00 balance leaves 91.12 after an
        // 8.88 packet.
        u.put("realname_verify", "2");
        u.put("paypwd_status", "1");
        u.put("pay_pwd", "123456");
        u.put("money", "100.00");
        me = Ui.signIn((String) u.get("mobile"));
        // Grants audio and storage permissions to the test application, so checks for them in the
        // screens under test succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A packet from one user to another, posted into their chat. */
    private Map<String, Object> paper(Map<String, Object> from, Map<String, Object> to, String state, long age) {
        // Holds the store's lock, so code that also locks it never sees the packet row without the
        // chat message that points at it.
        synchronized (StubServer.store) {
            // State "12" is used for an opened packet and gets a receive time of now; any other
            // state keeps rtime "0". dateline is now minus age in seconds, so an age of 2 * 86400
            // backdates the packet by two days.
            Map<String, Object> p = StubServer.store.insert("chat_papers", "uid", from.get("uid"), "touid", to.get("uid"),
                    "money", "6.00", "wish", "大吉", "state", state, "rtime", "12".equals(state) ? String.valueOf(System.currentTimeMillis() / 1000) : "0",
                    "dateline", String.valueOf(System.currentTimeMillis() / 1000 - age));
            // The chat message refers to the packet through paper_id, the id the store has just
            // assigned.
            SingleChatApi.deliver(StubServer.store, from, to.get("uid"), Store.row("type", "paper", "message", "大吉", "paper_id", p.get("id")));
            return p;
        }
    }

    /**
     * Opens the chat with bob and waits until the list holds exactly rows items, so callers must
     * pass the precise number of planted messages.
     */
    private ChatActivity chat(int rows) {
        Ui.messageService();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.TOUID, (String) bob.get("uid")).putExtra(ChatActivity.NAME, "Bob");
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        RecyclerView rv = c.findViewById(R.id.recycler_view);
        Ui.until("the history", () -> rv.getAdapter().getItemCount() == rows);
        return c;
    }

    /**
     * Taps the chat's red-packet button and builds whatever screen it started as the sending
     * screen. The wait uses peek, so the intent stays queued for getNextStartedActivity to take.
     */
    private PersonRedPacketActivity redPacketScreen(ChatActivity c) {
        c.findViewById(R.id.tv_red_packet).performClick();
        Ui.until("the gate", () -> shadowOf(c).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PersonRedPacketActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
    }

    /**
     * Looks the id up in the newest dialog only. It returns null when that dialog has no such
     * view, which the expiry test relies on.
     */
    private static View dialogView(int id) {
        return ((Dialog) ShadowDialog.getLatestDialog()).findViewById(id);
    }

    @Test
    public void sendARedPacketPaidFromMyBalance() {
        ChatActivity c = chat(0);
        PersonRedPacketActivity p = redPacketScreen(c);
        ((EditText) p.findViewById(R.id.et_money)).setText("8.88");
        p.findViewById(R.id.tv_submit).performClick();
        // ll_type opens a list of payment types. Row 2 of that list is the balance option,
        // labelled with the remaining balance, which the test waits for before choosing it.
        dialogView(R.id.ll_type).performClick();
        RecyclerView types = (RecyclerView) dialogView(R.id.recyler_view);
        Ui.until("my balance", () -> Ui.texts(Ui.row(types, 2)).contains("零钱支付 (剩余：100.00)"));
        Ui.row(types, 2).performClick();
        dialogView(R.id.tv_ok).performClick();
        // The password view's last child is its input field. Typing the six digits of pay_pwd is
        // the final step, after which the sending screen is expected to finish.
        ViewGroup psw = (ViewGroup) dialogView(R.id.pswView);
        ((EditText) psw.getChildAt(psw.getChildCount() - 1)).setText("123456");
        Ui.until("the packet sent", () -> p.isFinishing());
        // 100.00 - 8.88 = 91.12 was taken from the balance.
        assertEquals("91.12", me.get("money"));
        Map<String, Object> paper = StubServer.store.find("chat_papers", "uid", me.get("uid"));
        assertEquals(bob.get("uid"), paper.get("touid"));
        // No wish was typed, so the packet carries the default greeting.
        assertEquals("恭喜发财，大吉大利", paper.get("wish"));
        // The sending screen hands the new packet's id back to the chat in its result.
        assertEquals(paper.get("id"), shadowOf(p).getResultIntent().getStringExtra("paper_id"));
        assertEquals(1, StubServer.store.where("chat_messages", "to_uid", bob.get("uid"), "type", "paper").size());
    }

    @Test
    public void redPacketNeedsAnAmountAndEnoughBalanceElseAlipayEndsUnpaid() {
        // 1.00 is below the 8.88 about to be sent, so the balance option must be refused.
        me.put("money", "1.00");
        PersonRedPacketActivity p = redPacketScreen(chat(0));
        // Submitting with an empty amount only shows the amount prompt.
        p.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_money)).setText("8.88");
        p.findViewById(R.id.tv_submit).performClick();
        dialogView(R.id.ll_type).performClick();
        RecyclerView types = (RecyclerView) dialogView(R.id.recyler_view);
        Ui.until("my balance", () -> Ui.texts(Ui.row(types, 2)).contains("零钱支付 (剩余：1.00)"));
        Ui.row(types, 2).performClick();
        // Choosing the balance with too little money leaves the picker dialog open instead of
        // moving on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closing that dialog and confirming pays through Alipay, which here is expected to end
        // with the failure toast.
        dialogView(R.id.iv_close).performClick();
        dialogView(R.id.tv_ok).performClick();
        Ui.until("alipay unpaid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the balance nor the store changed, and no packet row exists.
        assertEquals("1.00", me.get("money"));
        assertEquals(null, StubServer.store.find("chat_papers", "uid", me.get("uid")));
    }

    @Test
    public void redPacketNeedsARealNameCheck() {
        // "0" marks the name as unverified, so the red-packet button leads to UpdataPhotoActivity
        // rather than the sending screen.
        me.put("realname_verify", "0");
        ChatActivity c = chat(0);
        c.findViewById(R.id.tv_red_packet).performClick();
        Ui.until("the real-name screen", () -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals(UpdataPhotoActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openAFriendsRedPacket() {
        // bob's unopened packet to me, in state "11" and dated now.
        paper(bob, me, "11", 0);
        ChatActivity c = chat(1);
        Ui.row(c.findViewById(R.id.recycler_view), 0).findViewById(R.id.ll_red_packet).performClick();
        // tv_open in the packet's dialog opens it.
        dialogView(R.id.tv_open).performClick();
        Ui.until("opened", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // 100.00 + 6.00 received.
        assertEquals("106.00", me.get("money"));
        Intent open = shadowOf(c).getNextStartedActivity();
        // After opening, the result screen is started with the packet's new state "12".
        assertEquals("12", open.getStringExtra("status"));
        PersonRedPackeTOpenActivity o = Robolectric.buildActivity(PersonRedPackeTOpenActivity.class, open).setup().get();
        assertTrue(Ui.texts(o).contains("一个红包共6.00"));
    }

    @Test
    public void anUnopenedRedPacketExpiresAndGoesBack() {
        // bob starts at 0.00, so the refund shows up as exactly the packet's 6.00.
        bob.put("money", "0.00");
        paper(bob, me, "11", 2 * 86400);
        ChatActivity c = chat(1);
        // Only loading the chat has happened, yet the two-day-old packet's 6.00 is already back
        // with bob.
        assertEquals("6.00", bob.get("money"));
        Ui.row(c.findViewById(R.id.recycler_view), 0).findViewById(R.id.ll_red_packet).performClick();
        // The dialog for an expired packet shows its header but no open button.
        assertTrue(dialogView(R.id.tv_head) != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, dialogView(R.id.tv_open));
    }

    @Test
    public void theStateOfARedPacketISent() {
        paper(me, bob, "11", 0);
        ChatActivity c = chat(1);
        // Tapping my own packet starts the result screen directly; no open dialog is used.
        Ui.row(c.findViewById(R.id.recycler_view), 0).findViewById(R.id.ll_red_packet).performClick();
        Ui.until("the packet's state", () -> shadowOf(c).peekNextStartedActivity() != null);
        PersonRedPackeTOpenActivity o = Robolectric.buildActivity(PersonRedPackeTOpenActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        assertTrue(Ui.texts(o).contains("一个红包共6.00等待领取"));
    }

    @Test
    public void myRedPacketRecordsReceivedAndSent() {
        // Received: bob's opened 6.00 to me. Sent: my unopened 6.00 to bob.
        paper(bob, me, "12", 0);
        paper(me, bob, "11", 0);
        String hourAgo = String.valueOf(System.currentTimeMillis() / 1000 - 3600);
        Object post = StubServer.store.insert("redpaper", "uid", bob.get("uid"), "title", "开业", "amount", "10.00", "nums", 5,
                "nearby", "0", "state", "1", "dateline", hourAgo).get("id");
        StubServer.store.insert("redpaper_receive", "rpid", post, "uid", me.get("uid"), "money", "2.00", "dateline", hourAgo);
        Object inGroup = StubServer.store.insert("qun_papers", "qid", "0", "uid", bob.get("uid"), "type", "1", "amount", "3.00", "nums", 2,
                "wish", "群红包", "stime", hourAgo).get("id");
        StubServer.store.insert("qun_paper_logs", "paper_id", inGroup, "uid", me.get("uid"), "money", "1.00", "rtime", Long.parseLong(hourAgo) - 60);
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        w.findViewById(R.id.rl_receive_money).performClick();
        RedPacketHistoryActivity h = Robolectric.buildActivity(RedPacketHistoryActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        RecyclerView rv = h.findViewById(R.id.recycler_view);
        // The received list has a header at 0 plus three rows, and the header shows 6.00 + 2.00 +
        // 1.00 = 9.00. Newest first puts the friend packet at 1, the public post at 2 and the
        // group packet at 3.
        Ui.until("received", () -> rv.getAdapter().getItemCount() >= 4 && Ui.texts(Ui.row(rv, 0)).contains("9.00"));
        Ui.row(rv, 3).performClick();
        Ui.until("the group packet", () -> shadowOf(h).peekNextStartedActivity() != null);
        Intent group = shadowOf(h).getNextStartedActivity();
        assertEquals(GroupRedPacketOpenActivity.class.getName(), group.getComponent().getClassName());
        // 1 of 2 shares taken, and my share was 1.00.
        assertEquals("1 2 1.00", group.getStringExtra("receive_nums") + " " + group.getStringExtra("nums") + " " + group.getStringExtra("money"));
        Ui.row(rv, 1).performClick();
        Ui.until("the packet", () -> shadowOf(h).peekNextStartedActivity() != null);
        assertEquals(PersonRedPackeTOpenActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        Ui.row(rv, 2).performClick();
        // The public post's row opens its content screen with the post id as RPID.
        assertEquals(String.valueOf(post), shadowOf(h).getNextStartedActivity().getStringExtra(RedPacketContent2Activity.RPID));
        h.findViewById(R.id.m_right).performClick();
        dialogView(R.id.tv_outcome).performClick();
        // The sent header shows the 6.00 total and a count of one packet.
        Ui.until("sent", () -> Ui.texts(Ui.row(rv, 0)).containsAll(java.util.Arrays.asList("6.00", "总共发了1个")) && rv.getAdapter().getItemCount() >= 2);
        // 0 of 1 share taken on my unopened packet.
        assertTrue(Ui.texts(Ui.row(rv, 1)).contains("已领0/1"));
    }
}
