/*
 * Covers the group manager list: the owner appoints a member as manager and removes a manager
 * again, and a member who is not the owner sees no entry for it. manage() walks from the group
 * settings to the management screen the way a user does. Each step builds the next screen with
 * Groups.open from the intent the previous click started, and feeds results back with
 * receiveResult. Role 2 is the manager role and role 1 the plain member role, as the store checks
 * show.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Appointing and removing group managers. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupManagerActivityTest {
    /** Opens the group's settings, then its management screen. */
    static GroupManageActivity manage(String qid) {
        GroupSettiingActivity settings = Groups.open(GroupSettiingActivity.class, "group_id", qid);
        // Waits for the settings list's adapter, that is for the user's role to load, before the
        // right button opens management.
        Ui.until("my role", () -> ((RecyclerView) settings.findViewById(R.id.recycler_view_1)).getAdapter() != null);
        settings.findViewById(R.id.m_right).performClick();
        return Groups.open(GroupManageActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void theOwnerAppointsAndRemovesManagers() {
        Map<String, Object> me = Ui.signIn("13960000001"), a = Ui.user("13960000002", "x"), m = Ui.user("13960000003", "x");
        // The signed-in user owns the group, with a as a member, and m joins as a manager (role
        // 2). So the manager list starts with two rows (owner and m), and the candidate list holds
        // only a.
        String qid = Groups.group("管理群", me, a);
        Groups.join(qid, m, 2);
        GroupManageActivity manage = manage(qid);
        manage.findViewById(R.id.ll_manager_member).performClick();
        Intent open = shadowOf(manage).getNextStartedActivity();
        AddGroupManagerActivity managers = Groups.open(AddGroupManagerActivity.class, open);
        RecyclerView rv = managers.findViewById(R.id.recycler_view);
        Ui.until("the managers", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        Groups.row(rv, 0).performClick();
        // Row 0 is the owner, who cannot be removed; clicking it only shows a toast.
        assertEquals("群主不能删除", ShadowToast.getTextOfLatestToast());
        managers.findViewById(R.id.m_right).performClick();
        Intent pick = shadowOf(managers).getNextStartedActivity();
        AddGroupManager1Activity add = Groups.open(AddGroupManager1Activity.class, pick);
        RecyclerView rv1 = add.findViewById(R.id.recycler_view);
        Ui.until("the members", () -> rv1.getAdapter() != null && rv1.getAdapter().getItemCount() == 1);
        Groups.row(rv1, 0).performClick();
        // Picking a finishes the picker once the server has set a's role to 2.
        Ui.until("the appointment", add::isFinishing);
        assertEquals("2", String.valueOf(Groups.member(qid, a).get("role")));
        // Returning RESULT_OK makes the manager list reload, now with three rows.
        shadowOf(managers).receiveResult(pick, Activity.RESULT_OK, null);
        Ui.until("the new manager", () -> rv.getAdapter().getItemCount() == 3);
        // Row 2 is m; after the confirmation, the list drops back to two rows and m's role returns
        // to 1.
        Groups.row(rv, 2).performClick();
        GroupSettiingActivityTest.confirm();
        Ui.until("the removal", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", String.valueOf(Groups.member(qid, m).get("role")));
    }

    @Test
    public void onlyTheOwnerManagesManagers() {
        // Here another user owns the group and the signed-in user only joins with role 2, so the
        // manager entry is hidden.
        Map<String, Object> me = Ui.signIn("13960000011");
        String qid = Groups.group("管理群", Ui.user("13960000012", "x"));
        Groups.join(qid, me, 2);
        assertEquals(View.GONE, manage(qid).findViewById(R.id.ll_manager_member).getVisibility());
    }
}
