/*
 * Tests muting group members in NotSayActivity. The owner taps a member, picks a duration on a
 * wheel in a dialog and confirms; tapping a muted member again asks to unmute. arrange seeds an
 * owner and a member, open signs in and waits for both rows, and wheel turns a WheelView as a
 * finger would. A muted member's send in GroupChatActivity is refused, the right button mutes
 * everyone below the caller, and a plain member is refused both actions.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Muting and unmuting group members. */
@RunWith(RobolectricTestRunner.class)
public class NotSayActivityTest {
    Map<String, Object> owner, member;
    String qid;

    NotSayActivity open(Map<String, Object> as) {
        Ui.signIn((String) as.get("mobile"));
        NotSayActivity a = Groups.open(NotSayActivity.class, "group_id", qid);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Both people of the two-person group must be listed before rows are tapped by index.
        Ui.until("the members", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        return a;
    }

    void arrange(String mobile) {
        owner = Ui.user(mobile, "123456");
        member = Ui.user(mobile + "9", "123456");
        qid = Groups.group("禁言群", owner, member);
    }

    /** Turns a wheel of the open dialog to an item, as a finger would. */
    static void wheel(int id, int index) {
        // Idling first lets the dialog finish showing before its wheel is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WheelView w = ShadowDialog.getLatestDialog().findViewById(id);
        // The width is fixed and the height unspecified, so the wheel sizes itself from its items
        // and yields the item height used for the scroll.
        w.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        w.layout(0, 0, 300, w.getMeasuredHeight());
        // The offset is index times the height of the first item; for example, index 1 scrolls by
        // exactly one item.
        w.scrollTo(0, index * ((ViewGroup) w.getChildAt(0)).getChildAt(0).getHeight());
        // The lifted finger makes the wheel settle on the item under its scroll position, and the
        // second idle lets that settling run.
        w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void muteAMemberForADayWhoThenCannotSpeakThenUnmute() {
        arrange("13970000001");
        NotSayActivity a = open(owner);
        Groups.row(a.findViewById(R.id.recycler_view), 1).performClick();
        // Wheel item 1 is the choice checked below as about 86400 seconds ahead.
        wheel(R.id.wheel_view_wv1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Ui.until("the mute", () -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        long left = (long) Store.num(Groups.member(qid, member).get("forbid_until")) - System.currentTimeMillis() / 1000;
        // The lower bound leaves slack for the time that passes between the mute and this check.
        assertTrue(String.valueOf(left), left > 86000 && left <= 86400);
        Ui.signIn((String) member.get("mobile"));
        Groups.chatReady();
        GroupChatActivity chat = Groups.open(GroupChatActivity.class, "group_id", qid, "group_name", "禁言群");
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我说句话");
        chat.findViewById(R.id.btn_send).performClick();
        Ui.until("the refusal", () -> "你已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        // Reopened, the list shows the member as muted, so a tap now asks to unmute, and
        // confirming clears forbid_until to 0.
        a = open(owner);
        Groups.row(a.findViewById(R.id.recycler_view), 1).performClick();
        GroupSettiingActivityTest.confirm();
        Ui.until("the unmute", () -> "解除禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0L, Groups.member(qid, member).get("forbid_until"));
    }

    @Test
    public void muteEveryoneBelowMe() {
        arrange("13970000002");
        NotSayActivity a = open(owner);
        a.findViewById(R.id.m_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_say).performClick();
        Ui.until("the mute", () -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        // Muting everyone sets the member's time beyond the largest 32-bit signed int, while the
        // owner's own row stays at 0.
        assertTrue(Store.num(Groups.member(qid, member).get("forbid_until")) > 2147483647);
        assertEquals(0, Store.num(Groups.member(qid, owner).get("forbid_until")), 0);
    }

    @Test
    public void aMemberMutesNobody() {
        arrange("13970000003");
        NotSayActivity a = open(member);
        // As a plain member, tapping a row and pressing the right button each end in a refusal
        // toast.
        Groups.row(a.findViewById(R.id.recycler_view), 0).performClick();
        assertEquals("你没有权限操作", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.m_right).performClick();
        assertEquals("你没有权限管理禁言", ShadowToast.getTextOfLatestToast());
    }
}
