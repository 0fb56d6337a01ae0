/*
 * Robolectric tests for the customer management screens: the dashboard figures, chart and pie, the
 * per-department company view and its employee list, my customer list with its type changes,
 * filter and push menu, and one customer's detail pages. Each test gets three fresh users from
 * arrange, seeds one owner's card activity with interactions, signs in, starts a screen and waits
 * for the asynchronous figures. Figures are read from custom views by reflection, pie labels are
 * caught by drawing into an intercepting Canvas, and pull-to-refresh is run by calling the
 * PtrFrameLayout's private handler directly.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static com.example.administrator.redpacket.modlues.mine.activity.ReceiptsTest.click;
import static com.example.administrator.redpacket.modlues.mine.activity.ReceiptsTest.layout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.find.GroupSendingMessageActivity;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.modlues.mine.fragment.CustomerManagerItemFragment;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.widget.chart.PieView;
import com.github.mikephil.charting.data.LineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Customer management: the dashboard (per department for a company), my customers by type and
 * filter, one customer's figures and log, the company's employees. Interactions are arranged in
 * the tables of the card area: a viewed and liked my card today, b collected it and followed me
 * yesterday.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerManagerTest {
    /**
     * arrange bumps it before each test so the mobiles differ, e.g. n = 3 gives me 1391720300, a
     * 1391720301 and b 1391720302.
     */
    private static int n;
    private final Store db = StubServer.store;
    private Map<String, Object> me, a, b;

    @Before
    public void arrange() {
        n++;
        a = Ui.user("1391720" + n + "01", "1");
        b = Ui.user("1391720" + n + "02", "1");
        me = Ui.user("1391720" + n + "00", "1");
        // hpcard 1 on my row lets the dashboard open; the first test sets it to 0 to reach the
        // other branch.
        me.put("hpcard", "1");
    }

    private void interactions(Object owner) {
        // Unix seconds one minute back; subtracting 86400 moves b's collect and follow a day
        // earlier, into yesterday's figures.
        long now = System.currentTimeMillis() / 1000 - 60;
        Object card = db.insert("cards", "uid", owner, "company_cname", "").get("id");
        // The footmark dated today and the like are a's; the collect and follow from a day back
        // are b's.
        db.insert("footmarks", "uid", a.get("uid"), "cuid", owner, "day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        db.insert("card_likes", "uid", a.get("uid"), "card_id", card, "ctime", now);
        db.insert("card_collects", "uid", b.get("uid"), "card_id", card, "ctime", now - 86400);
        db.insert("follows", "uid", b.get("uid"), "fuid", owner, "ctime", now - 86400);
    }

    private static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras go as key, value pairs; the k + 1 < length test drops a trailing key that has no
        // value.
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static int[] numbers(Activity act, int id, String field) {
        // Reads the named int[] field of the view found by id, through reflection.
        return ReflectionHelpers.getField(act.findViewById(id), field);
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The pie's percentages as drawn: {distance from the centre, angle in degrees clockwise from 3 o'clock}. */
    private static List<double[]> percentages(View pie) {
        // The centre comes from the view's own fields; the anonymous Canvas keeps only texts
        // ending in %, so slice labels are recorded and all other text is ignored.
        int cx = ReflectionHelpers.getField(pie, "centerx"), cy = ReflectionHelpers.getField(pie, "centery");
        List<double[]> at = new ArrayList<>();
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                // Screen y grows downward, so atan2 turns clockwise from 3 o'clock; adding 360 and
                // taking the remainder maps -90 to 270, keeping angles in 0 to 360.
                if (s.endsWith("%")) at.add(new double[]{Math.hypot(x - cx, y - cy), (Math.toDegrees(Math.atan2(y - cy, x - cx)) + 360) % 360});
            }
        });
        return at;
    }

    @Test
    public void dashboardFromTheMineTabNeedsACard() {
        interactions(me.get("uid"));
        // With hpcard 0 and a fresh sign-in, the customer manager entry must lead to publishing a
        // card first.
        me.put("hpcard", "0");
        Ui.signIn("1391720" + n + "00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_rb_mine).performClick();
        Ui.quiet();
        main.findViewById(R.id.ll_customer_manager).performClick();
        assertEquals(PublishPostCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After hpcard returns to 1 and another sign-in, the same entry opens the dashboard.
        me.put("hpcard", "1");
        Ui.signIn("1391720" + n + "00");
        main.findViewById(R.id.ll_customer_manager).performClick();
        assertEquals(CustomerManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        CustomerManagerActivity act = start(CustomerManagerActivity.class);
        // Index 3 is the view count; waiting for it means the figures have loaded before the whole
        // array is compared.
        Ui.until("the figures", () -> numbers(act, R.id.vl_data_count, "number")[3] == 1);
        assertArrayEquals(new int[]{1, 1, 1, 1, 0, 0}, numbers(act, R.id.vl_data_count, "number")); // zan collect follow view shares zixun
        Ui.until("today's pie", () -> numbers(act, R.id.pv_today_add, "number")[0] == 1); // new customers, views, shares, consultations
        assertArrayEquals(new int[]{1, 1, 0, 0}, numbers(act, R.id.pv_today_add, "number"));
        Ui.quiet();
        act.findViewById(R.id.ll_yestoday).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.vl_data_count_yesterday).getVisibility());
        // Yesterday holds only b's collect and follow, at indices 1 and 2.
        assertArrayEquals(new int[]{0, 1, 1, 0, 0, 0}, numbers(act, R.id.vl_data_count_yesterday, "number1"));
        LineData line = ReflectionHelpers.getField(act.findViewById(R.id.chart), "data");
        // The second data set has one entry per day for seven days, today last at index 6.
        assertEquals(7, line.dataSets.get(1).entries.size());
        assertEquals(2f, line.dataSets.get(1).entries.get(6).getY(), 0); // today: a view and a like
        act.findViewById(R.id.tv_all_data).performClick();
        assertEquals(MyCustomerActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyDashboardPerDepartmentAndItsEmployees() {
        // user_type 3 and a fresh sign-in give the company dashboard, with a tab for the
        // department after the first tab.
        me.put("user_type", "3");
        Ui.signIn("1391720" + n + "00");
        Map<String, Object> e = Ui.user("1391720" + n + "03", "1");
        Object dep = db.insert("departments", "cid", me.get("uid"), "name", "销售部").get("id");
        db.insert("employees", "cid", me.get("uid"), "uid", e.get("uid"), "depart_id", dep);
        // The card activity is seeded on the employee, not on me, so the company figures come only
        // from the employee.
        interactions(e.get("uid"));
        CustomerManagerActivity act = start(CustomerManagerActivity.class);
        TabLayout tabs = act.findViewById(R.id.tab_layout);
        Ui.until("the departments", () -> tabs.getTabCount() == 2);
        assertEquals("销售部", tabs.getTabAt(1).getText().toString());
        // Index 1 is b's collect of the employee's card, counted in the company's figures.
        Ui.until("the company's figures", () -> numbers(act, R.id.vl_data_count, "number")[1] == 1);
        act.findViewById(R.id.m_right).performClick();
        assertEquals(CompanyEmployeeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        CompanyEmployeeActivity emp = start(CompanyEmployeeActivity.class);
        Ui.until("the employees", () -> {
            RecyclerView rv = emp.findViewById(R.id.recycler_view);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
        });
        // layout from ReceiptsTest gives the list its children, so the row's department and counts
        // can be read.
        layout(emp.findViewById(R.id.recycler_view));
        assertEquals("销售部", text(emp, R.id.tv_department));
        // The visit is a's footmark and the follow is b's, both on the employee.
        assertEquals("1", text(emp, R.id.tv_visit));
        assertEquals("1", text(emp, R.id.tv_focus));
    }

    @Test
    public void myCustomersByTypeAndFilterUpgradeLowerAndPush() {
        interactions(me.get("uid"));
        Ui.signIn("1391720" + n + "00");
        MyCustomerActivity act = start(MyCustomerActivity.class);
        TabLayout tabs = act.findViewById(R.id.tab_layout);
        Ui.until("the types", () -> tabs.getTabCount() == 4);
        // Both a and b are my customers, and both start as potential customers.
        assertEquals("全部客户(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("潜在客户(2)", tabs.getTabAt(1).getText().toString());
        RecyclerView rv = act.findViewById(R.id.recycler_view);
        Ui.until("the customers", () -> rv.getAdapter().getItemCount() >= 2);
        layout(rv);
        assertEquals(a.get("nickname"), ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The type icon steps the customer: the first click gives type 2 with 升级成功, the second 3,
        // the third back to 2 with 降级成功.
        rv.getChildAt(0).findViewById(R.id.iv_type).performClick();
        Ui.until("upgraded", () -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        // c is the stored row, and the later waits read its type as the stub updates it.
        Map<String, Object> c = db.find("client_user", "sh_uid", me.get("uid"), "uid", a.get("uid"));
        assertEquals("2", c.get("type"));
        layout(rv);
        rv.getChildAt(0).findViewById(R.id.iv_type).performClick();
        Ui.until("an old customer", () -> "3".equals(c.get("type")));
        Ui.quiet();
        layout(rv);
        rv.getChildAt(0).findViewById(R.id.iv_type).performClick();
        Ui.until("lowered", () -> "降级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", c.get("type"));
        rv.getChildAt(1).performClick();
        assertEquals(b.get("uid"), shadowOf(act).getNextStartedActivity().getStringExtra("uid"));

        // The title opens the type filter; picking 收藏过名片 must leave two adapter items, no longer
        // with a first, and put that filter's name in the title.
        act.findViewById(R.id.m_title).performClick();
        View types = act.findViewById(R.id.ll_type);
        layout(types);
        assertTrue(click(types, "收藏过名片"));
        Ui.until("only the collector", () -> rv.getAdapter().getItemCount() == 2 && !a.get("nickname").equals(text(act, R.id.tv_name)));
        assertEquals("收藏过名片", text(act, R.id.m_title));

        act.findViewById(R.id.m_right).performClick();
        // The menu from the right button is a PopupWindow, so it is found through the application
        // shadow and its first push entry clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_push_1).performClick();
        assertEquals(GroupSendingMessageActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneCustomersFiguresAndLog() {
        interactions(me.get("uid"));
        Ui.signIn("1391720" + n + "00");
        // The detail page takes the customer's uid and name as String extras; a has a like and a
        // view on my card.
        NewCustomerPersonDataActivity act = start(NewCustomerPersonDataActivity.class, "uid", "" + a.get("uid"), "name", "A");
        RecyclerView rv = act.findViewById(R.id.recycler_view);
        Ui.until("the log", () -> rv.getAdapter().getItemCount() >= 2);
        layout(rv);
        // The log lists a's like before the view.
        assertEquals("点赞了你的名片", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("浏览了你的名片", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        Ui.quiet();
        assertEquals("未关注", text(act, R.id.tv_focus));
        assertArrayEquals(new int[]{1, 0, 0, 1, 0, 0}, numbers(act, R.id.hlv_data, "number")); // zans shares replys views zixuns papers
        assertTrue(shadowOf((View) act.findViewById(R.id.hlv_data)).wasInvalidated()); // drawn again with them
        // The older page for b shows the follow and the collect, and no visits, since b has no
        // footmark.
        CustomerPersonDataActivity old = start(CustomerPersonDataActivity.class, "uid", "" + b.get("uid"), "name", "B");
        Ui.until("the old page", () -> text(old, R.id.tv_focus).equals("已关注"));
        assertEquals("已收藏", text(old, R.id.tv_collect));
        assertEquals("0", text(old, R.id.tv_visit));
        // Started without a uid, the page toasts and finishes.
        Activity none = start(NewCustomerPersonDataActivity.class);
        assertEquals("uid不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void oldDashboardWithYesterdaysRates() {
        interactions(me.get("uid"));
        Ui.signIn("1391720" + n + "00");
        CustomerManagerItemFragment f = new CustomerManagerItemFragment();
        Bundle args = new Bundle();
        // department 0 is passed as a String argument, and the fragment is hosted in a bare
        // FragmentActivity to test it alone.
        args.putString("department", "0");
        f.setArguments(args);
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the waits below.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        Ui.until("today", () -> text(act, R.id.tv_visit).equals("+1"));
        Ui.quiet();
        assertEquals("1", text(act, R.id.tv_great_1));
        // The yesterday tab switches to b's figures: one collect, no likes and a collect rate of
        // 100%.
        act.findViewById(R.id.ll_yestoday).performClick();
        assertEquals("1", text(act, R.id.tv_collect_1));
        assertEquals("0", text(act, R.id.tv_great_1));
        assertEquals("100%", text(act, R.id.tv_collect_rate_1));
    }

    @Test
    public void aPickedChartCategoryKeepsItsNameOnRefresh() throws Exception {
        interactions(me.get("uid"));
        Ui.signIn("1391720" + n + "00");
        CustomerManagerActivity act = start(CustomerManagerActivity.class);
        Ui.until("the chart", () -> ReflectionHelpers.getField(act.findViewById(R.id.chart), "data") != null);
        Ui.quiet();
        act.findViewById(R.id.tv_all_data_select).performClick();
        // Picks the like count as the chart's category in the dialog.
        Ui.click(Cards.dialog().findViewById(R.id.recycler_view), "点赞数");
        Ui.quiet();
        java.lang.reflect.Field f = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mPtrHandler"); // the pull gesture's end
        f.setAccessible(true);
        // Calling the handler's onRefreshBegin runs the refresh as if the pull had finished, with
        // no touch gesture.
        View ptr = act.findViewById(R.id.ptr);
        ((in.srain.cube.views.ptr.PtrHandler) f.get(ptr)).onRefreshBegin((in.srain.cube.views.ptr.PtrFrameLayout) ptr);
        Ui.quiet();
        LineData line = ReflectionHelpers.getField(act.findViewById(R.id.chart), "data");
        // After the refresh, the second data set must keep the picked name and show today's single
        // like.
        assertEquals("点赞数", line.dataSets.get(1).label);
        assertEquals(1f, line.dataSets.get(1).entries.get(6).getY(), 0); // today: a's like
    }

    @Test
    public void newFiguresRedrawTheComparisonAndThePie() throws Exception {
        interactions(me.get("uid"));
        Ui.signIn("1391720" + n + "00");
        CustomerManagerActivity act = start(CustomerManagerActivity.class);
        // Index 2 of yesterday's bars is b's follow; waiting for it means the first load is done.
        Ui.until("the figures", () -> numbers(act, R.id.vl_data_count_yesterday, "number1")[2] == 1);
        act.findViewById(R.id.ll_yestoday).performClick();
        Ui.quiet();
        View bars = act.findViewById(R.id.vl_data_count_yesterday), pie = act.findViewById(R.id.pv_today_add);
        // Invalidation flags are cleared so the checks below see only redraws caused by the
        // refresh.
        shadowOf(bars).clearWasInvalidated();
        shadowOf(pie).clearWasInvalidated();
        long now = System.currentTimeMillis() / 1000 - 60;
        // a's follow a day back and b's footmark today raise yesterday's follows and today's views
        // to 2 each.
        db.insert("follows", "uid", a.get("uid"), "fuid", me.get("uid"), "ctime", now - 86400);
        db.insert("footmarks", "uid", b.get("uid"), "cuid", me.get("uid"), "day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        java.lang.reflect.Field f = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mPtrHandler"); // the pull gesture's end
        f.setAccessible(true);
        View ptr = act.findViewById(R.id.ptr);
        ((in.srain.cube.views.ptr.PtrHandler) f.get(ptr)).onRefreshBegin((in.srain.cube.views.ptr.PtrFrameLayout) ptr);
        Ui.quiet();
        assertEquals(2, numbers(act, R.id.vl_data_count_yesterday, "number1")[2]);
        assertEquals(2, numbers(act, R.id.pv_today_add, "number")[1]);
        // Both views must be redrawn with the new numbers, not just have their fields changed.
        assertTrue(shadowOf(bars).wasInvalidated());
        assertTrue(shadowOf(pie).wasInvalidated());
    }

    @Test
    @Config(qualifiers = "w400dp")
    public void todaysPieStaysHalfAsTallAsItIsWide() {
        Ui.signIn("1391720" + n + "00");
        PieView pie = start(CustomerManagerActivity.class).findViewById(R.id.pv_today_add);
        Ui.quiet();
        pie.setData(new int[]{1, 1, 0, 0}); // new figures: the pie alone is measured again
        Ui.quiet();
        // With the w400dp qualifier the pie is 400 wide and must keep half that, 200, as its
        // height after the new data measures it again.
        assertEquals(400, pie.getWidth());
        assertEquals(200, pie.getHeight());
    }

    @Test
    public void piePercentagesSitMidRingInTheMiddleOfTheirSlices() {
        interactions(me.get("uid"));
        // A second footmark, b's, gives today 1 new customer and 2 views, three in all.
        db.insert("footmarks", "uid", b.get("uid"), "cuid", me.get("uid"), "day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Ui.signIn("1391720" + n + "00");
        CustomerManagerActivity act = start(CustomerManagerActivity.class);
        View pie = act.findViewById(R.id.pv_today_add);
        Ui.until("today's pie", () -> numbers(act, R.id.pv_today_add, "number")[1] == 2);
        List<double[]> at = percentages(pie); // 1 new customer, 2 views: 120° from 0° and 240° from 120°
        // The expected radius is the ring's middle: inner radius plus half the stroke width.
        int r = (int) ReflectionHelpers.getField(pie, "inner_r") + (int) ReflectionHelpers.getField(pie, "stoke") / 2;
        assertEquals(2, at.size());
        assertEquals(r, at.get(0)[0], 1);
        // 1 of 3 spans 0° to 120°, so its label sits at 60°; 2 of 3 spans 120° to 360°, so its
        // label is at 240°.
        assertEquals(60, at.get(0)[1], 1);
        assertEquals(r, at.get(1)[0], 1);
        assertEquals(240, at.get(1)[1], 1);
    }

    @Test
    public void slicesUnderOnePercentStillTurnTheLaterPercentages() {
        Ui.signIn("1391720" + n + "00");
        CustomerManagerActivity act = start(CustomerManagerActivity.class);
        Ui.quiet();
        PieView pie = act.findViewById(R.id.pv_today_add);
        pie.setData(new int[]{3, 3, 3, 351}); // three unlabelled slices of 3°, then one from 9° to 360°
        List<double[]> at = percentages(pie);
        // Each 3 is 3 of 360, under one percent, so only the last slice is labelled; its middle is
        // (9 + 360) / 2 = 184.5°, which holds only if the unlabelled slices still advanced the
        // start angle.
        assertEquals(1, at.size());
        assertEquals(184.5, at.get(0)[1], 1);
    }
}
