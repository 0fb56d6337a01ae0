/*
 * Covers opening group red packets. packet seeds a packet and its chat message straight into the
 * store, tap signs a member in and taps the packet in GroupChatActivity, and grab also presses
 * open and returns the intent for the claim list. What a tap brings up depends on state: an open
 * dialog for an unclaimed packet, GroupRedPacketOpenActivity for one this user already claimed, or
 * a dialog with a history link and the wish for an exhausted one. The tests check the claim log
 * rows, the credited balances, and the claim list for group packets and for public ones.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static com.example.administrator.redpacket.modlues.chat.activity.Groups.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Grabbing a red packet in a group chat and who claimed how much. */
@RunWith(RobolectricTestRunner.class)
public class GroupRedPacketOpenActivityTest {
    /**
     * Group and packet ids made by packet; tap and the log queries read them.
     */
    String qid;
    Object paperId;

    /**
     * Builds a group owned by sender with each member at role 1, then a packet of type 1 that
     * splits amount into nums shares.
     */
    void packet(String sender, String amount, int nums, String... members) {
        Map<String, Object> s = Ui.user(sender, "x");
        qid = Groups.group("抢红包群", s);
        for (String m : members) Groups.join(qid, Ui.user(m, "123456"), 1);
        // stime is the current time in seconds, so the packet is fresh when tapped; order_sn is
        // left empty.
        paperId = db.insert("qun_papers", "qid", qid, "uid", s.get("uid"), "type", "1", "amount", amount, "nums", nums,
                "wish", "恭喜发财", "stime", String.valueOf(System.currentTimeMillis() / 1000), "order_sn", "").get("id");
        // The chat row of type paper is what the chat list renders as the single entry that tap
        // waits for.
        db.insert("qun_chat", "qid", qid, "uid", s.get("uid"), "type", "paper", "paper_id", paperId, "stime", "1700000000");
        // The chat screen needs the message service and its permissions in place before it is
        // opened.
        Groups.chatReady();
    }

    /** Signs in as a member and taps the packet in the group chat. */
    GroupChatActivity tap(String mobile) {
        Ui.signIn(mobile);
        GroupChatActivity chat = Groups.open(GroupChatActivity.class, "group_id", qid, "group_name", "抢红包群");
        RecyclerView rv = chat.findViewById(R.id.recycler_view);
        Ui.until("the packet", () -> rv.getAdapter().getItemCount() == 1);
        // The dialog shown before the tap is kept so the wait can tell a new dialog from an old
        // one; either a new dialog or a started activity ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        Groups.row(rv, 0).findViewById(R.id.ll_red_packet).performClick();
        Ui.until("its state", () -> ShadowDialog.getLatestDialog() != before || shadowOf(chat).peekNextStartedActivity() != null);
        return chat;
    }

    Intent grab(String mobile) {
        GroupChatActivity chat = tap(mobile);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
        // The grab is done once the chat starts the claim list; peek leaves that intent for
        // getNextStartedActivity below.
        Ui.until("the grab", () -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void grabOnceThenSeeWhoClaimed() {
        packet("13940000009", "10.00", 3, "13940000001");
        Intent open = grab("13940000001");
        Map<String, Object> me = Ui.user("13940000001", "123456");
        // The amount passed to the claim list equals the grabber's stored money, within 0.001.
        assertEquals(Store.num(open.getStringExtra("money")), Store.num(me.get("money")), 0.001);
        GroupRedPacketOpenActivity list = Groups.open(GroupRedPacketOpenActivity.class, open);
        ListView lv = list.findViewById(R.id.ll_data);
        Ui.until("the claims", () -> lv.getAdapter().getCount() == 1);
        // One claim out of three shares.
        assertEquals("已领取1/3", ((TextView) list.findViewById(R.id.tv_description)).getText().toString());
        assertTrue(Ui.texts(lv.getAdapter().getView(0, null, lv)).contains(me.get("nickname")));
        // A second tap opens the claim list at once, and the log still holds one row, so no second
        // claim is made.
        GroupChatActivity again = tap("13940000001");
        assertEquals(GroupRedPacketOpenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, db.where("qun_paper_logs", "paper_id", paperId).size());
    }

    @Test
    public void closeAPacketWithoutGrabbingIt() {
        packet("13940000039", "1.00", 1, "13940000031");
        // Closing the open dialog without pressing open writes no claim row.
        tap("13940000031");
        Dialog open = ShadowDialog.getLatestDialog();
        open.findViewById(R.id.iv_close).performClick();
        assertFalse(open.isShowing());
        assertEquals(0, db.where("qun_paper_logs", "paper_id", paperId).size());
    }

    @Test
    public void theSharesAddUpAndTheLastComerFindsItEmpty() {
        // 0.05 is split into 2 shares among 3 members: two grab, and the third finds the packet
        // empty.
        packet("13940000019", "0.05", 2, "13940000011", "13940000012", "13940000013");
        grab("13940000011");
        grab("13940000012");
        tap("13940000013");
        // The empty-packet dialog offers a history view and repeats the wish stored by packet.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_history));
        assertEquals("恭喜发财", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        double sum = 0;
        for (Map<String, Object> l : db.where("qun_paper_logs", "paper_id", paperId)) sum += Store.num(l.get("money"));
        // The two logged shares add up to the full 0.05, as do the two grabbers' balances, within
        // 0.001.
        assertEquals(0.05, sum, 0.001);
        assertEquals(0.05, Store.num(Ui.user("13940000011", "x").get("money")) + Store.num(Ui.user("13940000012", "x").get("money")), 0.001);
    }

    @Test
    public void whoClaimedAPublicRedPacket() {
        Ui.signIn("13940000021");
        Map<String, Object> a = Ui.user("13940000022", "x"), b = Ui.user("13940000023", "x");
        // A public packet in redpaper with two receive rows; the claim list is opened with type
        // '0' and its ids and counts passed as string extras.
        Object rpid = db.insert("redpaper", "uid", a.get("uid"), "amount", "20.00", "nums", 5,
                "state", "1", "dateline", "1700000000").get("id");
        db.insert("redpaper_receive", "rpid", rpid, "uid", a.get("uid"), "money", "3.00", "dateline", "1700000000");
        db.insert("redpaper_receive", "rpid", rpid, "uid", b.get("uid"), "money", "1.50", "dateline", "1700000100");
        GroupRedPacketOpenActivity list = Groups.open(GroupRedPacketOpenActivity.class, "type", "0", "paper_id", String.valueOf(rpid),
                "nickname", "广告主", "receive_nums", "2", "nums", "5", "money", "0");
        ListView lv = list.findViewById(R.id.ll_data);
        Ui.until("the claims", () -> lv.getAdapter().getCount() == 2);
        // The description is awaited separately from the rows, and it must begin with the text
        // expected for this packet's stored state.
        Ui.until("the state", () -> ((TextView) list.findViewById(R.id.tv_description)).getText().toString().startsWith("红包已过期"));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) rows.addAll(Ui.texts(lv.getAdapter().getView(i, null, lv)));
        // Each row shows the claimer's nickname and the amount with the 元 suffix; for example,
        // 3.00 becomes '3.00元'.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList(a.get("nickname") + "", "3.00元", b.get("nickname") + "", "1.50元")));
    }
}
