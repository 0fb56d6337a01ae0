/*
 * Covers share tasks end to end against StubServer.store. A card owner publishes a task priced per
 * share with a count, and pays for it from their balance. They manage and delete tasks and get the
 * remaining balance back, and another user shares the card and earns the per-share price. owner
 * builds the signed-in publisher with money, a pay password and a card; add fills and submits
 * AddMyShareTaskActivity; payByBalance walks the payment dialog. Assertions read money on the live
 * user map and rows in the card_share table, looked up by that user's uid.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Publish a paid share task, manage my tasks, share others' cards for a reward, my share rewards. */
@RunWith(RobolectricTestRunner.class)
public class ShareTaskTest {
    /**
     * Sets up the publisher with the given balance, pay password "123456", paypwd_status and
     * hpcard "1", and one card from Cards.card. The mobile is signed in before the card is made.
     * Returns the live user map so tests can read money after payment or refund.
     */
    private Map<String, Object> owner(String mobile, String money) {
        Map<String, Object> u = Ui.user(mobile, "1");
        u.put("money", money);
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        u.put("hpcard", "1");
        Ui.signIn(mobile);
        Cards.card(u, "2", "周一");
        return u;
    }

    /**
     * Opens the add screen from the given intent and waits until the submit button has a listener,
     * which the test takes as the card having loaded. Region labels are then clicked by their text
     * in the decor view, and price and count are typed before submit is pressed. When the input
     * passes, the payment step is left pending in a dialog.
     */
    private AddMyShareTaskActivity add(Intent i, String price, String nums, String... region) {
        AddMyShareTaskActivity a = Cards.start(AddMyShareTaskActivity.class, i);
        Ui.until("my card", () -> a.findViewById(R.id.tv_submit).hasOnClickListeners());
        for (String r : region) Ui.click(a.getWindow().getDecorView(), r);
        ((TextView) a.findViewById(R.id.et_money)).setText(price);
        ((TextView) a.findViewById(R.id.et_nums)).setText(nums);
        a.findViewById(R.id.tv_submit).performClick();
        return a;
    }

    @Test
    public void publishesATaskPaidWithBalance() {
        Map<String, Object> u = owner("13816300001", "100.00");
        MyShareTaskActivity m = Cards.start(MyShareTaskActivity.class, Cards.mineTab(R.id.ll_ad_manage));
        m.findViewById(R.id.tv_submit).performClick();
        // 0.5 per share times 20 shares is 10.00, so the balance drops from 100.00 to 90.00 and
        // the new card_share row holds 10.00 as its balance.
        payByBalance(add(shadowOf(m).getNextStartedActivity(), "0.5", "20"));
        assertEquals("90.00", u.get("money"));
        assertEquals("10.00", StubServer.store.find("card_share", "uid", u.get("uid")).get("balance"));
    }

    /**
     * Opens the pay-type picker and waits for the activity's initPayType flag. It picks row 2 of
     * the list as the balance option, confirms, and types the pay password set by owner. The
     * activity finishing marks a completed payment.
     */
    private void payByBalance(AddMyShareTaskActivity a) {
        Cards.dialog().findViewById(R.id.ll_type).performClick();
        Ui.until("my balance", () -> a.initPayType);
        Cards.clickRow((RecyclerView) Cards.dialog().findViewById(R.id.recyler_view), 2);
        Cards.dialog().findViewById(R.id.tv_ok).performClick();
        Cards.payPassword(Cards.dialog().getWindow().getDecorView(), "123456");
        Ui.until("paid", a::isFinishing);
    }

    @Test
    public void aTaskReachesTheRegionIChose() {
        Map<String, Object> u = owner("13816300007", "100.00");
        AddMyShareTaskActivity a = add(new Intent(), "0.5", "20", "全市");
        // Choosing the region labelled 全市 turns tv_city's text white before payment; after paying,
        // the task row stores scope "2".
        assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.tv_city)).getCurrentTextColor());
        payByBalance(a);
        assertEquals("2", StubServer.store.find("card_share", "uid", u.get("uid")).get("scope"));
    }

    @Test
    public void aTaskNeedsTheLowestPriceAndACard() {
        owner("13816300002", "100.00");
        // 0.05 is below the 0.1 minimum price, so submit is refused with a toast before any
        // payment.
        add(new Intent(), "0.05", "20");
        assertEquals("最低单价0.1", ShadowToast.getTextOfLatestToast());
        // A freshly signed-in mobile with no card makes the add screen close itself with a toast
        // asking for a card first.
        Ui.signIn("13816300003");
        AddMyShareTaskActivity a = Cards.start(AddMyShareTaskActivity.class, new Intent());
        Ui.until("closed", a::isFinishing);
        assertEquals("请先发布名片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesMyTasksAndGetsTheRestBack() {
        Map<String, Object> u = owner("13816300004", "0.00");
        // Seeded task: 10 shares at 1.00, 2 already done, 8.00 left. The owner starts at 0.00, so
        // after the refund the money equals the remaining balance.
        StubServer.store.insert("card_share", "uid", u.get("uid"), "hit_price", "1.00", "num", 10, "balance", "8.00", "times", 2, "view", 0, "ctime", "2024-01-01 10:00");
        MyShareTaskActivity a = Cards.start(MyShareTaskActivity.class, new Intent());
        Ui.until("my tasks", () -> a.mList.size() == 1);
        // m_right switches the list into manage mode. Deleting with nothing selected and
        // confirming must only toast a prompt to choose records.
        a.findViewById(R.id.m_right).performClick();
        a.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until("asked to choose", () -> "请选择记录".equals(ShadowToast.getTextOfLatestToast()));
        // tv_all selects every row, so the second confirmed delete removes the task and credits
        // its 8.00 back.
        a.findViewById(R.id.tv_all).performClick();
        a.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until("deleted", () -> a.mList.isEmpty());
        assertEquals("8.00", u.get("money"));
        assertTrue(StubServer.store.where("card_share", "uid", u.get("uid")).isEmpty());
    }

    @Test
    public void deletesATaskPickedAfterRefreshingInManageMode() throws Exception {
        Map<String, Object> u = owner("13816300008", "0.00");
        // 3.00 left and nothing shared yet, so the refund below is the full 3.00.
        StubServer.store.insert("card_share", "uid", u.get("uid"), "hit_price", "1.00", "num", 10, "balance", "3.00", "times", 0, "view", 0, "ctime", "2024-01-01 10:00");
        MyShareTaskActivity a = Cards.start(MyShareTaskActivity.class, new Intent());
        Ui.until("my tasks", () -> a.mList.size() == 1);
        a.findViewById(R.id.m_right).performClick();
        // Reflection reaches the handler registered on the PtrFrameLayout, so onRefreshBegin can
        // be called directly and reload the list while manage mode is still on.
        java.lang.reflect.Field f = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mPtrHandler"); // the pull gesture's end
        f.setAccessible(true);
        ((in.srain.cube.views.ptr.PtrHandler) f.get(a.mPtrFrameLayout)).onRefreshBegin(a.mPtrFrameLayout);
        Ui.until("reloaded", () -> a.mList.size() == 1);
        // Row 0 is picked after the reload. This checks that selection still works on the reloaded
        // list and that its delete refunds 3.00.
        Cards.clickRow((RecyclerView) a.findViewById(R.id.recycler_view), 0);
        a.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until("deleted", () -> a.mList.isEmpty());
        assertEquals("3.00", u.get("money"));
    }

    @Test
    public void sharesSomeonesCardForTheRewardAndSeesIt() {
        Map<String, Object> o = owner("13816300005", "0.00");
        // Task with 0.50 per share and 5.00 left; the sharer signs in afterwards under a different
        // mobile.
        StubServer.store.insert("card_share", "uid", o.get("uid"), "hit_price", "0.50", "num", 10, "balance", "5.00", "times", 0, "view", 0, "ctime", "2024-01-01 10:00");
        Map<String, Object> u = Ui.signIn("13816300006");
        ShareTaskActivity a = Cards.start(ShareTaskActivity.class, new Intent());
        Ui.until("the tasks", () -> a.mList.stream().anyMatch(t -> t.getUid().equals(o.get("uid"))));
        // The list may hold other users' tasks, so the row is found by the owner's uid before it
        // is clicked.
        int row = 0;
        while (!a.mList.get(row).getUid().equals(o.get("uid"))) row++;
        Cards.clickRow((RecyclerView) a.findViewById(R.id.recycler_view), row);
        Ui.until("the share sheet", () -> Cards.dialog() != null && Cards.dialog().findViewById(R.id.iv_weixin) != null);
        // Tapping iv_weixin in the share sheet triggers the reward: 0.50 moves to the sharer and
        // the task balance goes from 5.00 to 4.50.
        Cards.dialog().findViewById(R.id.iv_weixin).performClick();
        Ui.until("rewarded", () -> "0.50".equals(u.get("money")));
        assertEquals("4.50", StubServer.store.find("card_share", "uid", o.get("uid")).get("balance"));
        // Type "rewarded" opens the sharer's share records. The title counts one share and the
        // income shows the single 0.50 reward.
        InviteAndRewardedActivity r = Cards.start(InviteAndRewardedActivity.class, new Intent().putExtra("type", "rewarded"));
        TextView title = r.findViewById(R.id.tv_title_type);
        Ui.until("my shares", () -> "我的分享(1)".equals(title.getText().toString()));
        Ui.until("my earnings", () -> "0.50".equals(((TextView) r.findViewById(R.id.tv_total_income)).getText().toString()));
    }
}
