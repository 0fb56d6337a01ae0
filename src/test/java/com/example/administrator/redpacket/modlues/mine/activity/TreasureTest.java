/*
 * Exercises the bear-coin raffle screens against StubServer.store. Before each test, arrange
 * clears bear_activities and bear_buys and signs in a fresh user holding 20 coins. item opens the
 * home list and one of its two items. detail builds the detail screen in steps, and buyPopup types
 * a code count into the buy popup. Buying takes coins off the user map; selling the last code
 * draws a winner, after which the detail screen blocks buying. Other tests seed finished
 * activities to check the win dialog, the address claim, past winners, records, rules, the ledger
 * and the lottery history pager.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static com.example.administrator.redpacket.modlues.mine.activity.ReceiptsTest.click;
import static com.example.administrator.redpacket.modlues.mine.activity.ReceiptsTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.LotteryPagerAdapter;
import com.example.administrator.redpacket.modlues.mine.been.LotteryDataInfo;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The bear-coin raffle: home, items, buying codes with bear coins, the result and its share, the win and its delivery, records, rules, the ledger. */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {
    /**
     * Static counter shared by all tests in the run. Each arrange bumps it, so every test gets a
     * new mobile and a user with no earlier buys.
     */
    private static int n;
    private final Store db = StubServer.store;
    private Map<String, Object> me;

    @Before
    public void arrange() {
        for (String t : new String[]{"bear_activities", "bear_buys"}) db.table(t).clear(); // the raffle starts anew
        // The mobile is the fixed prefix, then the counter, then "00"; for n = 3 that gives
        // "1391730300". pastWinnersOfAnItem reuses the same counter with "01" for a second user.
        me = Ui.user("1391730" + (++n) + "00", "1");
        // 20 coins is the balance the home screen shows and the purchases below spend from.
        me.put("bear", 20);
        Ui.signIn("1391730" + n + "00");
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // A null intent becomes an explicit intent for the class itself, for screens opened with
        // no extras.
        return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Takes the next started activity recorded on a and returns its class name, so each call
     * checks one launch.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the home screen and the item at the index; answers the item's detail screen. */
    private TreasureDetailActivity item(int index) {
        // The home list is expected to hold exactly two items before one is clicked.
        NationTreasureAtionActivity home = start(NationTreasureAtionActivity.class, null);
        LinearLayout items = home.findViewById(R.id.ll_treasure);
        Ui.until("the items", () -> items.getChildCount() == 2);
        items.getChildAt(index).performClick();
        return detail(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Creation and the rest of the lifecycle are split so ReceiptsTest.layout can run between
     * them. Start, postCreate, resume and visible follow, then Ui.quiet.
     */
    private TreasureDetailActivity detail(Intent i) {
        ActivityController<TreasureDetailActivity> c = Robolectric.buildActivity(TreasureDetailActivity.class, i).create();
        layout(c.get().getWindow().getDecorView()); // laid out before the answer comes, as on a device
        TreasureDetailActivity d = c.start().postCreate(null).resume().visible().get();
        Ui.quiet();
        return d;
    }

    /**
     * Clicking tv_buy shows a popup window. Its content view is taken from the application's
     * latest popup, and the count is typed into et_input; the caller confirms it.
     */
    private View buyPopup(TreasureDetailActivity d, String nums) {
        d.findViewById(R.id.tv_buy).performClick();
        View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) p.findViewById(R.id.et_input)).setText(nums);
        return p;
    }

    @Test
    public void homeFromTheMineTab() {
        // The home is reached through MainActivity's mine tab, and the recorded launch intent is
        // replayed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_rb_mine).performClick();
        Ui.quiet();
        main.findViewById(R.id.iv_nation_treasure_action).performClick();
        NationTreasureAtionActivity home = start(NationTreasureAtionActivity.class, shadowOf(main).getNextStartedActivity());
        LinearLayout items = home.findViewById(R.id.ll_treasure);
        Ui.until("the items", () -> items.getChildCount() == 2);
        assertEquals("20", text(home, R.id.tv_bill));
        assertEquals("蓝牙耳机", text(items.getChildAt(0), R.id.tv_title));
        // With no buys yet, the first item shows 0.0% progress.
        assertEquals("夺宝进度0.0%", text(items.getChildAt(0), R.id.tv_rate));
        home.findViewById(R.id.tv_xiao_xiang_treasure).performClick();
        assertEquals(XiaoXiongTreasureActivity.class.getName(), next(home));
        home.findViewById(R.id.tv_bill).performClick();
        assertEquals(XiaoXiongMoneyDetailActivity.class.getName(), next(home));
        home.findViewById(R.id.m_right).performClick();
        // m_right opens a screen with type "1". The ads list must then hold two entries, and
        // clicking the first passes its page url.
        assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("type"));
        RecyclerView ads = home.findViewById(R.id.rv_content);
        Ui.until("the ads", () -> ads.getAdapter() != null && ads.getAdapter().getItemCount() == 2);
        Ui.row(ads, 0).performClick();
        assertEquals("https://api.redpacket.example/page/ad/101.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void buyCodesWithBearCoinsThenShareTheResult() {
        TreasureDetailActivity d = item(1); // 保温杯: 2 coins a code, 5 codes
        assertEquals("仅剩5个夺宝码", text(d, R.id.tv_surplus));
        // Asking for 9 codes when only 5 remain is refused with a toast naming the 5 left. The
        // popup stays, so 2 can be typed instead.
        View p = buyPopup(d, "9");
        assertEquals("剩余5个夺宝码", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_input)).setText("2");
        p.findViewById(R.id.tv_comfirm).performClick();
        Ui.until("paid", () -> shadowOf(d).peekNextStartedActivity() != null);
        // 2 codes at 2 coins each take 20 down to 16; Store.num turns the stored value into a
        // number before the int cast.
        assertEquals(16, (int) Store.num(me.get("bear")));
        BuyTreasureSuccessActivity ok = start(BuyTreasureSuccessActivity.class, shadowOf(d).getNextStartedActivity());
        View v = ok.getWindow().getDecorView();
        assertEquals("夺宝商品：保温杯", text(v, R.id.tv_good));
        // The two codes bought are listed as 10000001 and 10000002.
        assertEquals("(10000001,10000002)", text(v, R.id.tv_code));
        assertEquals("（剩余小熊币：16）", text(v, R.id.tv_money));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ok.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick();
        Ui.until("shared", () -> "分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        ok.findViewById(R.id.tv_view_record).performClick();
        assertEquals(TreasureLogActivity.class.getName(), next(ok));

        me.put("bear", 5); // the last 3 codes cost 6
        TreasureDetailActivity again = item(1);
        buyPopup(again, "3").findViewById(R.id.tv_comfirm).performClick();
        // With 5 coins, the 6 needed for the last 3 codes fall short, so the buy is refused; at
        // exactly 6 it goes through.
        Ui.until("refused", () -> "小熊币不足".equals(ShadowToast.getTextOfLatestToast()));
        me.put("bear", 6);
        buyPopup(again, "3").findViewById(R.id.tv_comfirm).performClick();
        // Selling the final code draws the activity, and its row moves to status "2".
        Ui.until("drawn", () -> db.find("bear_activities", "goods_id", "2", "status", "2") != null);
        Map<String, Object> drawn = db.find("bear_activities", "goods_id", "2", "status", "2");
        assertEquals(me.get("uid"), drawn.get("winner")); // the only buyer
        // The drawn activity is reopened by its id; tv_buy then only toasts that the draw is done.
        detail(new Intent(RuntimeEnvironment.getApplication(), TreasureDetailActivity.class).putExtra("ActivityId", "" + drawn.get("id")))
                .findViewById(R.id.tv_buy).performClick();
        assertEquals("夺宝已开奖~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyWaitsOnARefusedDetail() {
        // ActivityId "0" matches no activity, so the detail never loads and tv_buy toasts a wait
        // message instead of opening the popup.
        detail(new Intent(RuntimeEnvironment.getApplication(), TreasureDetailActivity.class).putExtra("ActivityId", "0"))
                .findViewById(R.id.tv_buy).performClick();
        assertEquals("数据加载中，请稍等~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaveBeforeTheDetailArrives() {
        NationTreasureAtionActivity home = start(NationTreasureAtionActivity.class, null);
        LinearLayout items = home.findViewById(R.id.ll_treasure);
        Ui.until("the items", () -> items.getChildCount() == 2);
        items.getChildAt(0).performClick();
        synchronized (db) { // the stand-in answers once the screen is gone
            // The detail screen is set up and destroyed while the test holds the store lock, and
            // Ui.quiet then runs after it is gone. The test passes only if nothing throws.
            Robolectric.buildActivity(TreasureDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        Ui.quiet();
    }

    @Test
    public void participantsAndTheirCodes() {
        TreasureDetailActivity d = item(0);
        // Buying 3 codes of item 0 gives this user codes 10000001 to 10000003. Reopening the item
        // shows the count bought and lists the user as a participant.
        buyPopup(d, "3").findViewById(R.id.tv_comfirm).performClick();
        Ui.until("paid", () -> shadowOf(d).peekNextStartedActivity() != null);
        TreasureDetailActivity again = item(0);
        assertEquals("已购买3个", text(again, R.id.tv_tip));
        RecyclerView rv = again.findViewById(R.id.rv_content);
        Ui.until("the participants", () -> rv.getAdapter().getItemCount() >= 1);
        layout(rv);
        // Clicking the participant row opens a dialog listing that user's codes, separated by
        // commas.
        rv.getChildAt(0).performClick();
        Ui.until("the codes", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_code) != null);
        assertEquals("10000001,10000002,10000003", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_code));
    }

    @Test
    public void pastWinnersOfAnItem() {
        // A second user, made with the same counter and "01", is the past winner, so the signed-in
        // user has no part in that issue.
        Map<String, Object> w = Ui.user("1391730" + n + "01", "1");
        // Seeded finished issue: 10 of 10 sold, status "2", a lucky code, and taken "0".
        Map<String, Object> a = db.insert("bear_activities", "goods_id", "1", "issue", "1001", "status", "2", "total", 10, "sold", 10,
                "winner", w.get("uid"), "lucky_code", "10000004", "award_time", "2024-05-20 10:00:00", "taken", "0");
        db.insert("bear_buys", "activity_id", a.get("id"), "uid", w.get("uid"), "nums", 10, "codes", "10000001", "ctime", 1);
        TreasureDetailActivity d = item(0);
        // Layout is redone on each poll so the past-winner rows that arrive after the first layout
        // get drawn.
        Ui.until("the past winners", () -> { layout(d.getWindow().getDecorView()); return Ui.texts(d).contains("获奖号码：10000004"); });
        assertTrue(Ui.texts(d).containsAll(java.util.Arrays.asList("获奖用户：" + w.get("nickname"), "购买数量：10", "1001期")));
    }

    @Test
    public void aWinnerClaimsThePrizeWithAnAddress() {
        // The same kind of finished issue, but won by the signed-in user with taken "0", so
        // opening the home screen should pop the win dialog.
        Map<String, Object> a = db.insert("bear_activities", "goods_id", "1", "issue", "1001", "status", "2", "total", 10, "sold", 10,
                "winner", me.get("uid"), "lucky_code", "10000004", "award_time", "2024-05-20 10:00:00", "taken", "0");
        db.insert("bear_buys", "activity_id", a.get("id"), "uid", me.get("uid"), "nums", 10, "codes", "10000001", "ctime", 1);
        NationTreasureAtionActivity home = start(NationTreasureAtionActivity.class, null);
        Ui.until("the win", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_get) != null);
        View win = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("获奖号码：10000004", text(win, R.id.tv_win_award_id));
        win.findViewById(R.id.tv_get).performClick();
        TreasureAddressActivity addr = start(TreasureAddressActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("购买数量：10", text(addr, R.id.tv_nums));
        // Submit checks the fields in order, first the empty name and then the region, and each
        // missing field gives its own toast.
        addr.findViewById(R.id.tv_submit).performClick();
        assertEquals("收件人不能为空~", ShadowToast.getTextOfLatestToast());
        ((EditText) addr.findViewById(R.id.et_receive_name)).setText("张三");
        ((EditText) addr.findViewById(R.id.et_receive_mobile)).setText("13800000000");
        addr.findViewById(R.id.tv_submit).performClick();
        assertEquals("地区不能为空~", ShadowToast.getTextOfLatestToast());
        addr.findViewById(R.id.tv_receive_area).performClick();
        // The region picker is a dialog; the poll keeps trying until its 确定 button can be clicked
        // by its text.
        Ui.until("the regions", () -> ShadowDialog.getLatestDialog() != null && click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        ((EditText) addr.findViewById(R.id.et_receive_address)).setText("一路1号");
        addr.findViewById(R.id.tv_submit).performClick();
        Ui.until("claimed", () -> addr.isFinishing());
        assertEquals("张三", db.find("bear_deliveries", "activity_id", a.get("id")).get("consignee"));
        // A successful claim writes a bear_deliveries row with the consignee and sets taken to "1"
        // on the seeded activity map.
        assertEquals("1", a.get("taken"));
    }

    @Test
    public void allItemsRecordsRulesAndLedger() {
        XiaoXiongTreasureActivity all = start(XiaoXiongTreasureActivity.class, null);
        RecyclerView rv = all.findViewById(R.id.rv_content);
        Ui.until("the items", () -> rv.getAdapter().getItemCount() >= 3); // a header and 2 items
        layout(rv);
        assertTrue(click(rv, "保温杯"));
        assertEquals(TreasureDetailActivity.class.getName(), next(all));
        all.findViewById(R.id.iv_rule).performClick();
        // Started from the rule button's intent, TreasureRuleActivity toasts a parameter error and
        // finishes. With type "2" it loads rule HTML into the WebView.
        Activity noType = start(TreasureRuleActivity.class, shadowOf(all).getNextStartedActivity());
        assertEquals("参数出错", ShadowToast.getTextOfLatestToast());
        assertTrue(noType.isFinishing());
        Activity rule = start(TreasureRuleActivity.class, new Intent(RuntimeEnvironment.getApplication(), TreasureRuleActivity.class).putExtra("type", "2"));
        WebView web = rule.findViewById(R.id.tv_content);
        Ui.until("the rules", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("参与说明"));

        TreasureDetailActivity d = item(0);
        buyPopup(d, "2").findViewById(R.id.tv_comfirm).performClick();
        Ui.until("paid", () -> shadowOf(d).peekNextStartedActivity() != null);
        // After buying 2 codes of item 0, the records list shows a pending draw. The ledger shows
        // 2 paid, with a reason naming the item.
        TreasureLogActivity log = start(TreasureLogActivity.class, null);
        Ui.until("my records", () -> ((RecyclerView) log.findViewById(R.id.rv_content)).getAdapter().getItemCount() >= 1);
        layout(log.findViewById(R.id.rv_content));
        assertEquals("待开奖", text(log, R.id.tv_statu));
        XiaoXiongMoneyDetailActivity ledger = start(XiaoXiongMoneyDetailActivity.class, null);
        Ui.until("the ledger", () -> text(ledger, R.id.tv_pay_money).equals("2"));
        layout(ledger.findViewById(R.id.recycler_view));
        assertEquals("参与夺宝-蓝牙耳机", text(ledger, R.id.tv_reason));
    }

    @Test
    public void lotteryDrawHistory() {
        // The tab is parsed from JSON holding one draw whose opencode lists six numbers, then one
        // more after a plus.
        LotteryDataInfo.DataBeanX tab = new Gson().fromJson("{\"name\":\"双色球\",\"data\":[{\"expect\":\"2024001\",\"opencode\":\"01,02,03,04,05,06+07\"}]}",
                LotteryDataInfo.DataBeanX.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LotteryPagerAdapter pages = new LotteryPagerAdapter(host.getSupportFragmentManager(), Collections.singletonList(tab));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages.getItem(0)).commitNow();
        ListView list = host.findViewById(R.id.list_view);
        layout(list);
        assertEquals("双色球", pages.getPageTitle(0));
        assertEquals("2024001", text(list.getChildAt(0), R.id.item_id));
        ViewGroup balls = list.getChildAt(0).findViewById(R.id.item_circle_box1);
        // Six main numbers plus the one after the plus give 7 balls, and the last ball is that
        // extra number, "07".
        assertEquals(7, balls.getChildCount());
        assertEquals("07", ((TextView) balls.getChildAt(6)).getText().toString());
    }
}
