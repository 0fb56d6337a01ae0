/*
 * Robolectric tests for the friend screens, run against a stub server. setUp signs in a fresh user
 * whose mobile number comes from the static counter n. Each test then seeds users, friendships or
 * friend requests into StubServer.store and builds an activity. It clicks views and checks either
 * the Intent started next or the rows left in the store. The helpers user and friend derive every
 * seeded mobile from the same counter, so rows from different tests do not collide. The two
 * chat-request tests switch the signed-in user mid-test and depend on the request row written
 * under the first identity.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** My friends (A–Z list, search), finding users and people nearby, friend requests. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    /**
     * The signed-in user of the current test; its "uid" is the key for the friend and request rows
     * written below.
     */
    private Map<String, Object> me;
    /**
     * Static, so it keeps counting across tests in one run: the first test signs in 13913000010,
     * the second 13913000020, giving each test its own block of ten numbers.
     */
    private static int n;

    @Before
    public void setUp() {
        // The pre-increment must happen here, before any user() call, because user() reuses the
        // same n to stay inside this test's block.
        me = Ui.signIn("1391300" + String.format("%04d", ++n * 10));
        Ui.messageService();
    }

    private Map<String, Object> user(String nick) {
        // The number is this test's block plus the nickname length; with n = 1, "张三" (length 2)
        // gets 13913000012 and "Amy" (length 3) gets 13913000013. These tests use nicknames
        // shorter than ten characters, so every number stays inside the block.
        Map<String, Object> u = Ui.user("1391300" + String.format("%04d", n * 10 + nick.length()), "1");
        u.put("nickname", nick);
        return u;
    }

    private Map<String, Object> friend(String nick) {
        Map<String, Object> u = user(nick);
        // Friendship is stored as two directed rows, one in each direction, so the pair counts as
        // friends from either user's side.
        StubServer.store.insert("friends", "uid", me.get("uid"), "fuid", u.get("uid"));
        StubServer.store.insert("friends", "uid", u.get("uid"), "fuid", me.get("uid"));
        return u;
    }

    /**
     * Takes the Intent that `from` started, asserts that it targets c, and builds c from that same
     * Intent so the target sees the extras the source put in.
     */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static BaseQuickAdapter list(Activity a, int size) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The list fills after a server round trip, so this polls until the adapter exists and
        // holds exactly size items; a count that never matches ends in Ui.until rather than in a
        // later assertion.
        Ui.until("the list", () -> rv.getAdapter() != null && ((BaseQuickAdapter) rv.getAdapter()).getData().size() == size);
        return (BaseQuickAdapter) rv.getAdapter();
    }

    @Test
    public void myFriendsByLetterOpenAChat() {
        Map<String, Object> zhang = friend("张三");
        friend("Amy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my_friend).performClick();
        MyFriendActivity friends = next(main, MyFriendActivity.class);
        BaseQuickAdapter a = list(friends, 2);
        // "2位好友" is the friend-count text the screen must show for the two seeded friends.
        assertTrue(Ui.texts(friends).contains("2位好友"));
        Ui.row(friends.findViewById(R.id.recycler_view), 2).performClick();
        Intent chat = shadowOf(friends).getNextStartedActivity();
        // "Amy" sorts under A and "张三" under Z, so 张三 is the second data item; the uid extra shows
        // that the clicked row opens a chat with him.
        assertEquals(zhang.get("uid"), chat.getStringExtra(ChatActivity.TOUID));
        assertEquals("Z", ((com.example.administrator.redpacket.modlues.chat.bean.FriendBean.DataItemBean) a.getData().get(1)).getPy());
    }

    @Test
    public void searchMyFriends() {
        friend("Bob");
        friend("Bella");
        // "Bo" also matches the search text but is not a friend, so the single expected result
        // shows the search covers friends only; "Bella" does not contain "Bo".
        user("Bo");
        MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        friends.findViewById(R.id.tv_search).performClick();
        SearchPersonActivity search = next(friends, SearchPersonActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("Bo");
        search.findViewById(R.id.tv_search).performClick();
        BaseQuickAdapter a = list(search, 1);
        assertTrue(Ui.texts(Ui.row(search.findViewById(R.id.recycler_view), 0)).contains("Bob"));
    }

    @Test
    public void findAnyUserAndOpenTheirCard() {
        Map<String, Object> u = user("Carl");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        s.findViewById(R.id.ll_search).performClick();
        SearchPerson1Activity find = next(s, SearchPerson1Activity.class);
        EditText et = find.findViewById(R.id.et_search);
        et.setText("Carl");
        // The search is fired through the keyboard's search action, not a button click.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list(find, 1);
        Ui.row(find.findViewById(R.id.recycler_view), 0).performClick();
        Intent card = shadowOf(find).getNextStartedActivity();
        assertEquals(PostCard3Activity.class.getName(), card.getComponent().getClassName());
        // The card screen receives the found user's uid under the "uid" extra.
        assertEquals(u.get("uid"), card.getStringExtra("uid"));
    }

    @Test
    public void peopleNearbyAndAddOne() {
        Map<String, Object> u = user("Dan");
        // 0.01 degrees of latitude is roughly 1.1 km, which is why the row is expected to read
        // "1公里-".
        u.put("lat", Double.parseDouble(App.mLatitude) + 0.01 + "");
        u.put("lng", App.mLongitude);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        s.findViewById(R.id.ll_nearby).performClick();
        NearbyPersonActivity near = next(s, NearbyPersonActivity.class);
        list(near, 1);
        RecyclerView rv = near.findViewById(R.id.recycler_view);
        assertTrue(Ui.texts(Ui.row(rv, 0)).contains("1公里-"));
        // The add button sits inside the row, so it is looked up under the row view, not under the
        // activity.
        Ui.row(rv, 0).findViewById(R.id.tv_add).performClick();
        Ui.until("the request", () -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one request row from me to Dan must exist once the toast has appeared.
        assertEquals(1, StubServer.store.where("friend_requests", "uid", me.get("uid"), "fuid", u.get("uid")).size());
    }

    /** Asks the chat partner to be friends (the chat's top-right button, then 确认); answers the toast. */
    private static String askFromAChat(Map<String, Object> to) {
        // Both extras identify the partner: TOUID carries the uid and NAME the nickname.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.TOUID, (String) to.get("uid"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i.putExtra(ChatActivity.NAME, (String) to.get("nickname"))).setup().get();
        // The button with index -1 is DialogInterface.BUTTON_POSITIVE, the dialog's confirm
        // button.
        chat.findViewById(R.id.m_right).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // The toast is read only after Ui.quiet returns, so the returned text is the server's
        // answer to this request.
        Ui.quiet();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void friendRequestFromAChatStaysPendingUntilTheOtherAsksBack() {
        Map<String, Object> u = user("Fay");
        assertEquals("好友请求已发送", askFromAChat(u));
        // A one-way request stays at status "0" and creates no friend rows yet.
        assertEquals("0", StubServer.store.find("friend_requests", "uid", me.get("uid"), "fuid", u.get("uid")).get("status"));
        assertEquals(0, StubServer.store.where("friends", "uid", me.get("uid")).size());
        // From here on the requests run as Fay, so the chat below is opened toward me.
        Ui.signIn((String) u.get("mobile"));
        assertEquals("你们已成为好友", askFromAChat(me));
        // Asking back flips the original request to status "1" and creates the friendship; the
        // toast differs from the first ask.
        assertEquals("1", StubServer.store.find("friend_requests", "uid", me.get("uid"), "fuid", u.get("uid")).get("status"));
        assertEquals(1, StubServer.store.where("friends", "uid", me.get("uid"), "fuid", u.get("uid")).size());
    }

    @Test
    public void friendRequestFromAChatBecomesFriendsWhenAsked() {
        Map<String, Object> u = user("Eve");
        // Seeds an incoming request from Eve at status "0", so my own ask in the chat counts as an
        // acceptance.
        StubServer.store.insert("friend_requests", "uid", u.get("uid"), "fuid", me.get("uid"), "greet", "hi", "status", "0");
        Intent i = new Intent().putExtra(ChatActivity.TOUID, (String) u.get("uid")).putExtra(ChatActivity.NAME, "Eve");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i.setClass(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup().get();
        chat.findViewById(R.id.m_right).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        Ui.until("the answer", () -> "你们已成为好友".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StubServer.store.where("friends", "uid", me.get("uid"), "fuid", u.get("uid")).size());
        // A second ask after the two have become friends gets the "already friends" refusal.
        chat.findViewById(R.id.m_right).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        Ui.until("the refusal", () -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
