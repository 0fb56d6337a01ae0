/*
 * Builds a signed-in user with two private messages from one friend, a system notice and one group
 * message. It then checks the Messages list in MainActivity: the system row on top, one row per
 * conversation with its unread count, and a new conversation appearing while the screen is open.
 * Taps must open the matching screens, and the group's count must clear after the group chat is
 * opened. say() writes a text message straight into the store under its lock.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.SystemMessage2Activity;
import com.example.administrator.redpacket.server.NotifyApi;
import com.example.administrator.redpacket.server.SingleChatApi;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The Messages tab: my private and group conversations with unread counts, updated live and cleared by reading, and the system-message row. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private static void say(Map<String, Object> from, Map<String, Object> to, String text) {
        synchronized (StubServer.store) {
            SingleChatApi.deliver(StubServer.store, from, to.get("uid"), Store.row("type", "text", "message", text));
        }
    }

    @Test
    public void myConversationsWithUnreadCountsLiveAndOpened() {
        Map<String, Object> bob = Ui.user("13913210001", "1"), carl = Ui.user("13913210002", "1");
        Map<String, Object> me = Ui.signIn("13913210003");
        say(bob, me, "hi");
        say(bob, me, "晚上见");
        synchronized (StubServer.store) {
            NotifyApi.notice(StubServer.store, me.get("uid"), "欢迎使用");
        }
        String qid = StubServer.store.nextId();
        StubServer.store.insert("qun", "qid", qid, "qname", "周末群", "uid", bob.get("uid"), "headimg", "");
        // The group and both memberships are inserted directly. read_id "0" is the starting read
        // mark for each member.
        for (Map<String, Object> u : Arrays.asList(bob, me)) StubServer.store.insert("qun_members", "qid", qid, "uid", u.get("uid"), "read_id", "0");
        // bob posts through the group-chat API, giving me one unread group message.
        Ui.call(bob, "api/qun_Chat/send.html?type=text&message=周末聚餐&qid=" + qid);
        Ui.messageService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // home_rb_game is the tab holding MessageFragment. The fragment is found by scanning the
        // manager's fragments for that type.
        main.findViewById(R.id.home_rb_game).performClick();
        Ui.until("the tab", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        RecyclerView rv = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) rv = f.getView().findViewById(R.id.recycler_view);
        }
        // rv is reassigned in the loop, so its final value is copied into list for the lambdas
        // below.
        RecyclerView list = rv;
        // Three rows: the system row first, showing the newest notice, then the two conversations.
        Ui.until("my conversations", () -> list.getAdapter().getItemCount() == 3 && Ui.texts(Ui.row(list, 0)).contains("欢迎使用"));
        List<String> one = Ui.texts(Ui.row(list, 1)), two = Ui.texts(Ui.row(list, 2));
        // The order of the two conversations is not fixed, so the group row is told apart by the
        // group name.
        List<String> bobs = one.contains("周末群") ? two : one, group = one.contains("周末群") ? one : two;
        // bob's row shows his nickname, his last message and 2 unread.
        assertTrue(bobs.toString(), bobs.contains(bob.get("nickname")) && bobs.contains("晚上见") && bobs.contains("2"));
        assertTrue(group.toString(), group.contains("周末聚餐") && group.contains("1"));
        // A message from a third user while the screen is open must add a fourth row.
        say(carl, me, "在吗");
        Ui.until("the live conversation", () -> list.getAdapter().getItemCount() == 4);
        Ui.click(list, (String) carl.get("nickname"));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Row 0 is the system-message entry.
        Ui.row(list, 0).performClick();
        assertEquals(SystemMessage2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Ui.click(list, "周末群");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(qid, open.getStringExtra("group_id"));
        // The group chat is built from the tapped intent. Then MainActivity is paused and resumed,
        // after which the group row is expected to lose its count of 1.
        Robolectric.buildActivity(GroupChatActivity.class, open).setup();
        Ui.quiet();
        controller.pause().resume();
        // The wait returns false while no group row exists, so a missing row keeps the wait going
        // instead of passing.
        Ui.until("the group read", () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                List<String> row = Ui.texts(Ui.row(list, i));
                if (row.contains("周末群")) return !row.contains("1");
            }
            return false;
        });
    }
}
