/*
 * Robolectric tests for the group list, for sending a location into a group, and for group
 * creation. The shared Groups helper seeds groups and members, opens activities and reads rows;
 * its db is static-imported and serves as the store the assertions read. The location tests open
 * GroupActivity in send mode through intent extras. Tapping a group there opens a confirm dialog,
 * and the message travels over the chat socket, so its arrival is observed as a qun_chat row. The
 * creation tests walk the form's checks in the order the screen applies them: name, then address,
 * then category.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static com.example.administrator.redpacket.modlues.chat.activity.Groups.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.server.SocketHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** My groups, sending a place into one over the socket, and creating a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
    @Test
    public void myGroupsFromTheStartOpenTheGroupChat() {
        Map<String, Object> me = Ui.signIn("13910000001");
        Map<String, Object> other = Ui.user("13910000002", "x");
        // me is passed for the first two groups only, so "别人的群" must not appear and the list must
        // hold exactly two rows.
        Groups.group("我的群", me);
        String joined = Groups.group("朋友的群", other, me);
        Groups.group("别人的群", other);
        Ui.messageService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my_group).performClick();
        GroupActivity groups = Groups.open(GroupActivity.class, shadowOf(main).getNextStartedActivity());
        // The list lives inside the activity's first fragment, so it is looked up in that
        // fragment's view, not in the activity.
        RecyclerView rv = groups.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        Ui.until("my groups", () -> rv.getAdapter().getItemCount() == 2);
        // Rows keep the order in which the groups were created.
        assertEquals("[我的群][朋友的群]", Ui.texts(Groups.row(rv, 0)) + "" + Ui.texts(Groups.row(rv, 1)));
        Groups.row(rv, 1).performClick();
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(joined, chat.getStringExtra("group_id"));
    }

    @Test
    public void sendMyPlaceIntoAGroupOverTheSocket() {
        Map<String, Object> me = Ui.signIn("13910000005");
        String qid = Groups.group("位置群", Ui.user("13910000006", "x"), me);
        Ui.messageService();
        // Waits for the socket first, so this test covers the case where the connection is already
        // up when the location is sent.
        Ui.until("my socket", () -> SocketHub.online(me.get("uid")));
        // The "send" flag puts the list in send mode; the place travels in the name, "attress",
        // latitude and longitude extras.
        GroupActivity groups = Groups.open(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)
                .putExtra("send", true).putExtra("name", "新街口").putExtra("attress", "中山路1号")
                .putExtra("latitude", "32.04").putExtra("longitude", "118.78"));
        RecyclerView rv = groups.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        Ui.until("my groups", () -> rv.getAdapter().getItemCount() == 1);
        Groups.row(rv, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Confirming finishes the list with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        Ui.until("the message", () -> db.find("qun_chat", "qid", qid, "type", "location") != null);
        Map<String, Object> m = db.find("qun_chat", "qid", qid, "type", "location");
        // The extras land in the qun_chat row: name becomes locname, attress becomes address, and
        // the coordinates are stored unchanged.
        assertEquals("新街口 中山路1号 118.78 32.04", m.get("locname") + " " + m.get("address") + " " + m.get("longitude") + " " + m.get("latitude"));
    }

    @Test
    public void sendMyPlaceWhileTheSocketIsStillConnecting() {
        Map<String, Object> me = Ui.signIn("13910000007");
        String qid = Groups.group("位置群", Ui.user("13910000008", "x"), me);
        // Creates and starts the service by hand (flags 0, start id 1) and registers its binder
        // for MessageService, so the activity binds to this instance before its socket is online.
        MessageService s = Robolectric.buildService(MessageService.class).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MessageService.class), s.onBind(null));
        GroupActivity groups = Groups.open(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)
                .putExtra("send", true).putExtra("name", "新街口").putExtra("attress", "中山路1号")
                .putExtra("latitude", "32.04").putExtra("longitude", "118.78"));
        RecyclerView rv = groups.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        Ui.until("my groups", () -> rv.getAdapter().getItemCount() == 1);
        Groups.row(rv, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the socket's start delay
        Ui.until("the message", () -> db.find("qun_chat", "qid", qid, "type", "location") != null);
    }

    @Test
    public void createAGroupWithNameCategoryAndPlace() {
        Map<String, Object> me = Ui.signIn("13910000003");
        // Groups.open with no Intent builds the create screen directly.
        CreateGroupActivity create = Groups.open(CreateGroupActivity.class);
        // Categories load asynchronously; the form is only driven once a category tap no longer
        // shows the "wait for data" toast.
        Ui.until("categories", () -> categoriesLoaded(create));
        ((EditText) create.findViewById(R.id.et_name)).setText("读书会");
        create.findViewById(R.id.tv_commit).performClick();
        // With only a name filled in, the next check that fails is the address.
        assertEquals("地址必填", ShadowToast.getTextOfLatestToast());
        // Sets the current position that the location picker starts from.
        App.mLatitude = "32.05";
        App.mLongitude = "118.79";
        create.findViewById(R.id.ll_address).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        LocationActivity location = Groups.open(LocationActivity.class, pick);
        location.findViewById(R.id.tv_send).performClick();
        // Hands the picker's result Intent back to the create screen as though the picker had
        // finished with OK.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        create.findViewById(R.id.tv_commit).performClick();
        assertEquals("群分类必填", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.ll_group_type_2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        // Picks list position 1, which the test expects to be stored as cateid "2".
        list.performItemClick(null, 1, 0);
        create.findViewById(R.id.tv_commit).performClick();
        // A successful creation finishes the screen, so isFinishing marks that the server has
        // answered.
        Ui.until("the group is made", () -> create.isFinishing());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> q = db.find("qun", "qname", "读书会");
        assertEquals("2", q.get("cateid"));
        // The position set above is expected to be stored as town_id 320102.
        assertEquals("320102", q.get("town_id"));
        // The creator's membership row carries role 3; the value is compared as a string because
        // the stored type may differ.
        assertEquals("3", String.valueOf(db.find("qun_members", "qid", q.get("qid"), "uid", me.get("uid")).get("role")));
    }

    @Test
    public void aGroupNeedsAName() {
        Ui.signIn("13910000004");
        CreateGroupActivity create = Groups.open(CreateGroupActivity.class);
        create.findViewById(R.id.tv_commit).performClick();
        assertEquals("群名称必填", ShadowToast.getTextOfLatestToast());
        // The failed submit must leave no group with an empty name.
        assertNull(db.find("qun", "qname", ""));
    }

    /** Before the categories have come, picking one only asks to wait. */
    private static boolean categoriesLoaded(CreateGroupActivity a) {
        ShadowToast.reset(); // a toast of an earlier try must not answer for this one
        // Each poll repeats the tap; any toast other than the wait message counts as loaded.
        a.findViewById(R.id.ll_group_type_2).performClick();
        return !"等待数据加载完毕，后再操作".equals(ShadowToast.getTextOfLatestToast());
    }
}
