/*
 * Drives GroupSettiingActivity and the screens it starts. open seeds a group with an owner, a
 * member and me in a chosen role, then waits until both member lists have adapters. Each test taps
 * a control and follows the started intent through next. The cases cover the member count and
 * profile link, inviting a friend via MyFriendActivity, removing a member via GroupMemberActivity,
 * setting my group nickname, leaving, and dissolving by the owner. Confirm dialogs are answered
 * through their positive button, and the outcomes are checked against the group and member rows in
 * the store.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static com.example.administrator.redpacket.modlues.chat.activity.Groups.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Group info and members, inviting, removing, my group nickname, leaving or dissolving. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettiingActivityTest {
    /**
     * Filled by open; with role 3, owner and me are the same map.
     */
    Map<String, Object> me, owner, member;
    String qid;
    GroupSettiingActivity settings;
    RecyclerView members;

    /** I am in a group with an owner and a member, in the given role (3 = I own it); its settings are open. */
    void open(String mobile, int role) {
        me = Ui.signIn(mobile);
        owner = role == 3 ? me : Ui.user(mobile + "8", "x");
        member = Ui.user(mobile + "9", "x");
        qid = Groups.group("设置群", owner, member);
        if (role != 3) Groups.join(qid, me, role);
        settings = Groups.open(GroupSettiingActivity.class, "group_id", qid);
        members = settings.findViewById(R.id.recycler_view);
        RecyclerView managers = settings.findViewById(R.id.recycler_view_1);
        // Both lists must be bound before any tap, since the tests index rows of the members list.
        Ui.until("the members", () -> members.getAdapter() != null && managers.getAdapter() != null);
    }

    Intent next() {
        // Consumes the intent, so the next call returns the following one or null.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Presses "确认" in the confirm dialog. */
    static void confirm() {
        // button1 is the platform id of an AlertDialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void infoMembersAndAMembersProfile() {
        open("13950000001", 1);
        assertEquals("设置群", ((TextView) settings.findViewById(R.id.tv_qname)).getText().toString());
        // Owner, member and me make three, and the members list shows one more row, which
        // inviteAFriend taps as row 3.
        assertEquals("共3人", ((TextView) settings.findViewById(R.id.tv_menber_num)).getText().toString());
        assertEquals(4, members.getAdapter().getItemCount());
        // The management block is hidden for role 1.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_manage).getVisibility());
        // Row 0 is the owner; tapping it opens the profile card with the owner's uid.
        Groups.row(members, 0).performClick();
        Intent card = next();
        assertEquals(PostCard3Activity.class.getName(), card.getComponent().getClassName());
        assertEquals(owner.get("uid"), card.getStringExtra("uid"));
    }

    @Test
    public void inviteAFriend() {
        open("13950000002", 1);
        Map<String, Object> friend = Ui.user("13950000020", "x");
        // A friendship row makes this user show up among my friends to invite.
        db.insert("friends", "uid", me.get("uid"), "fuid", friend.get("uid"));
        Groups.row(members, 3).performClick();
        Groups.chatReady();
        MyFriendActivity pick = Groups.open(MyFriendActivity.class, next());
        RecyclerView friends = pick.findViewById(R.id.recycler_view);
        // More than two rows are awaited before row 1 is selected.
        Ui.until("my friends", () -> friends.getAdapter() != null && friends.getAdapter().getItemCount() > 2);
        pick.findViewById(R.id.m_right).performClick();
        // Pressing the right button with nothing selected only shows a toast and invites nobody.
        assertEquals("请选择要添加的好友", ShadowToast.getTextOfLatestToast());
        Groups.row(friends, 1).performClick();
        pick.findViewById(R.id.m_right).performClick();
        confirm();
        Ui.until("the invitation", pick::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // The friend now has a member row in the group.
        assertNotNull(Groups.member(qid, friend));
    }

    @Test
    public void removeAMember() {
        open("13950000003", 3);
        // With me as owner and two members, row 3 opens GroupMemberActivity.
        Groups.row(members, 3).performClick();
        GroupMemberActivity remove = Groups.open(GroupMemberActivity.class, next());
        remove.findViewById(R.id.m_right).performClick();
        assertEquals("请选择要删除的好友", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = remove.findViewById(R.id.recycler_view);
        // Only the one member below my role is listed, so row 0 is that member.
        Ui.until("the members below me", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        Groups.row(rv, 0).performClick();
        remove.findViewById(R.id.m_right).performClick();
        confirm();
        Ui.until("the removal", remove::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(Groups.member(qid, member));
    }

    @Test
    public void setMyNicknameInTheGroup() {
        open("13950000004", 1);
        settings.findViewById(R.id.ll_group_person_name).performClick();
        EditGroupPersonNameActivity edit = Groups.open(EditGroupPersonNameActivity.class, next());
        // The editor starts with my nickname from the user row, because my member row was created
        // with an empty nickname.
        assertEquals(me.get("nickname"), ((EditText) edit.findViewById(R.id.et_group_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("群里的我");
        edit.findViewById(R.id.m_right).performClick();
        Ui.until("the nickname", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new name is stored on my member row, not on the user row.
        assertEquals("群里的我", Groups.member(qid, me).get("nickname"));
    }

    @Test
    public void leaveTheGroup() {
        open("13950000005", 1);
        settings.findViewById(R.id.tv_quit_group).performClick();
        confirm();
        // Leaving ends by starting GroupActivity; peek waits for it without consuming the intent.
        Ui.until("leaving", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(GroupActivity.class.getName(), next().getComponent().getClassName());
        assertNull(Groups.member(qid, me));
    }

    @Test
    public void theOwnerDissolvesTheGroup() {
        open("13950000006", 3);
        settings.findViewById(R.id.tv_quit_group).performClick();
        // As owner, the confirm message speaks of dissolving rather than leaving.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("解散"));
        confirm();
        Ui.until("dissolving", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
        // Dissolving removes the group row and the other members' rows.
        assertNull(db.find("qun", "qid", qid));
        assertNull(Groups.member(qid, member));
    }
}
