/*
 * Tests the red packet audience picker. turn clicks a row, waits for its wheel dialog and scrolls
 * the wheel by multiples of one item's height. It then sends a touch-up and gives the main looper
 * a second, after which choose confirms. The first test reads the result intent that m_right sets;
 * the second checks that a cancelled wheel leaves the earlier choice.
 */
package com.example.administrator.redpacket.modlues.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.activity.HobbitActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseLimiteDetailActivity;
import com.example.administrator.redpacket.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Choosing a red packet's audience; no screen opens this one, so it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLimiteDetailActivityTest {
    /**
     * Set by each test before choose or turn is called.
     */
    ChooseLimiteDetailActivity a;

    /** Opens a row's wheel, turns it to the item at index and confirms. */
    void choose(int row, int index) {
        turn(row, index).findViewById(R.id.tv_ok).performClick();
    }

    /** Opens a row's wheel and turns it to the item at index. */
    Dialog turn(int row, int index) {
        a.findViewById(row).performClick();
        Ui.until("the wheel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView wheel = Ui.rows(d.findViewById(R.id.wheel_view_wv));
        // Item height comes from the first child of the wheel's first child, so index 2 scrolls to
        // twice that height.
        wheel.scrollTo(0, index * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // The up event ends the scroll so the wheel can settle on the item at that offset.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Gives the wheel's settling a second of main-looper time before the caller confirms or
        // cancels.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return d;
    }

    @Test
    public void choosesTheAudience() {
        Ui.signIn("13810090001");
        a = Robolectric.buildActivity(ChooseLimiteDetailActivity.class).setup().get();
        // Index 2 on the sex wheel gives the female label and sexId 2.
        choose(R.id.ll_sex, 2);
        assertEquals("女", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
        choose(R.id.ll_year, 2);
        assertEquals("26-35岁", ((TextView) a.findViewById(R.id.tv_year)).getText().toString());
        a.findViewById(R.id.ll_work).performClick();
        assertEquals(HobbitActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        a.findViewById(R.id.m_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("2", r.getStringExtra("sexId"));
        assertEquals("2", r.getStringExtra("yearId"));
        // Marriage was never chosen, so its id stays 0 and limit joins only the sex and age texts.
        assertEquals("0", r.getStringExtra("marriageId"));
        assertEquals("女26-35岁", r.getStringExtra("limit"));
    }

    @Test
    public void aCancelledPickIsNotApplied() {
        Ui.signIn("13810090001");
        a = Robolectric.buildActivity(ChooseLimiteDetailActivity.class).setup().get();
        choose(R.id.ll_sex, 1);
        TextView sex = a.findViewById(R.id.tv_sex);
        assertEquals("男", sex.getText().toString());
        // Turning to index 2 and then cancelling must not apply that item.
        turn(R.id.ll_sex, 2).findViewById(R.id.tv_cancel).performClick();
        a.findViewById(R.id.ll_sex).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Confirming without turning keeps the male choice, so the reopened wheel starts from the
        // confirmed item, not the cancelled one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("男", sex.getText().toString());
    }
}
