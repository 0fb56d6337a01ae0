/*
 * Checks the merchant cashier features against the stub server. It covers the receipt QR code with
 * an amount and saving it as a PNG, the receipt list and one receipt's detail, searching by a date
 * range, and the day, week and month statistics pages. Before each test, a new payer and merchant
 * are created, and the payments are made with pay(), which can date a receipt in the past. The
 * static layout() and click() helpers give views a real size and click rows by their text.
 * ChooseWeek and the other picker screens are run for real, and their results are handed back to
 * the statistics activity.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.fragment.DayStatisticsFragment;
import com.example.administrator.redpacket.server.Api;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A merchant's receipt QR code, the receipts of payments at the cashier, search by date and statistics by day, week and month. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {
    /**
     * The counter is static, so each test gets new phone numbers. For example, n = 3 gives the
     * payer "1391710399" and the merchant "1391710300".
     */
    private static int n;
    private Map<String, Object> me, payer;

    @Before
    public void merchant() {
        // The payer is created but not signed in; only the merchant signed in on the next line is
        // the current user.
        payer = Ui.user("1391710" + (++n) + "99", "1");
        payer.put("money", "100.00");
        payer.put("pay_pwd", "123456");
        me = Ui.signIn("1391710" + n + "00");
    }

    /** The payer pays me at the cashier by balance (with a claimed coupon of mine, or "0"), ago seconds back; answers the trade number. */
    private String pay(long ago, String money, String couponId) {
        // Api.ahead is set to minus ago only around this one call, so the receipt is dated ago
        // seconds back.
        Api.ahead = -ago;
        try {
            Ui.call(payer, "api/Consume/pay.html?balance=1&paypwd=123456&sh_uid=" + me.get("uid") + "&money=" + money + "&coupon_id=" + couponId);
        } finally {
            // Reset in finally so a failing call doesn't leave later requests shifted in time.
            Api.ahead = 0;
        }
        List<Map<String, Object>> mine = StubServer.store.where("receipts", "uid", me.get("uid"));
        // The trade number is taken from the newest receipt row for the merchant, which is the one
        // this call just added.
        return (String) mine.get(mine.size() - 1).get("trade_no");
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // With no intent given, the helper builds an explicit intent for the class itself.
        return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void layout(View v) {
        // The width is fixed at 1080 px and the height capped at 4000 px. The layout height is at
        // least 1920 px, so a RecyclerView has room to create its first rows before getChildAt is
        // used.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1920));
    }

    /** Clicks (the clickable row of) the first text under root that contains the text. */
    static boolean click(View root, String text) {
        // The search is depth-first in child order, so the first matching text in that order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            // performClick returns false when no listener ran. The search then continues with the
            // next children, so a text with no clickable ancestor does not end it.
            return v.performClick();
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void receiptCodeWithAnAmountAndSavingIt() throws Exception {
        PaymentCodeActivity a = start(PaymentCodeActivity.class, null);
        a.findViewById(R.id.tv_set_money).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.tv_ok).performClick();
        // Confirming without an amount is refused with a toast, and the dialog stays usable for
        // the next steps.
        assertEquals("请设置金额", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_money)).setText("8.8");
        d.findViewById(R.id.tv_set_visabe_note).performClick();
        ((EditText) d.findViewById(R.id.et_note)).setText("午餐");
        d.findViewById(R.id.tv_ok).performClick();
        assertEquals("¥8.8", text(a, R.id.tv_money_1));
        assertEquals("清除金额", text(a, R.id.tv_set_money));
        Ui.until("the code", () -> ((ImageView) a.findViewById(R.id.iv_icon)).getDrawable() != null);
        a.findViewById(R.id.tv_save).performClick();
        Ui.until("saved", () -> "保存图片成功~".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "redpacket").listFiles((dir, f) -> f.startsWith(me.get("uid") + "ReceiptQrcode"));
        assertEquals(1, saved.length);
        // 0x89 is the first byte of the PNG file signature.
        assertEquals((byte) 0x89, Files.readAllBytes(saved[0].toPath())[0]); // a PNG
    }

    @Test
    public void receiptRecordsAndOneReceipt() {
        // The coupon takes 2 off orders of at least 10. Its dates span any current date, so it is
        // valid when the payer claims it next.
        Object coupon = StubServer.store.insert("coupons", "uid", me.get("uid"), "title", "", "full", "10", "discount", "2", "total", 5,
                "start_time", "2000-01-01", "end_time", "2999-12-31", "remark", "").get("id");
        Ui.call(payer, "api/Coupon/receive.html?id=" + coupon);
        // Paying 14.50 with the coupon charges 12.50, because 14.50 minus the 2 discount is 12.50.
        // That trade number is kept to match the clicked row later.
        String first = pay(0, "14.50", String.valueOf(coupon));
        pay(0, "7.50", "0");
        ReceiptDetailActivity a = start(ReceiptDetailActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        Ui.until("the records", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > 0);
        layout(rv);
        View day = rv.getChildAt(0);
        // The day header counts both payments and sums them: 12.50 + 7.50 = 20.00.
        assertEquals("2", text(day, R.id.tv_acccount));
        assertEquals("¥20.00", text(day, R.id.tv_sum_moeny));
        ViewGroup rows = day.findViewById(R.id.ll_content);
        // Rows are newest first, so row 0 is the 7.50 payment and row 1 is the first, coupon
        // payment.
        assertEquals("¥7.50", text(rows.getChildAt(0), R.id.tv_money));
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(first, next.getStringExtra("id"));
        ReceiptDetailItemActivity item = start(ReceiptDetailItemActivity.class, next);
        Ui.until("the receipt", () -> text(item, R.id.tv_name).equals(payer.get("nickname")));
        assertEquals("12.50", text(item, R.id.tv_money));
        assertEquals("(已优惠2.00元)", text(item, R.id.tv_disaccount));
        assertEquals("余额", text(item, R.id.tv_pay_way));
    }

    @Test
    public void searchByDateRangeNeedsBothDates() throws Exception {
        // The ago value is the seconds from 2018-01-01 10:00 up to now, so this receipt is dated
        // that morning. The 9.00 payment made today falls outside the range searched below.
        pay(System.currentTimeMillis() / 1000 - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2018-01-01 10:00").getTime() / 1000, "3.00", "0");
        pay(0, "9.00", "0");
        ReceiptDetailSearchActivity a = start(ReceiptDetailSearchActivity.class, null);
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("请选择开始时间!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_start_time).performClick(); // the wheels open on 2018-01-01
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("请选择结束时间!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_end_time).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the end wheel unchanged also gives 2018-01-01, so the range is that single
        // day.
        assertEquals("2018-01-01", text(a, R.id.tv_end_time));
        a.findViewById(R.id.tv_search).performClick();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // More than one item means the day header plus at least one receipt row.
        Ui.until("the result", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        layout(rv);
        assertEquals("1", text(rv.getChildAt(0), R.id.tv_acccount));
        assertEquals("¥3.00", text(rv.getChildAt(0), R.id.tv_sum_moeny));
        assertEquals("3.00", text(rv.getChildAt(1), R.id.tv_money).replace("¥", ""));
    }

    /**
     * The statistics pages are found by their "type" argument: "1" is the day page, "2" the week
     * page and "3" the month page. The helper answers null when the page is not created yet.
     */
    private DayStatisticsFragment page(ReceiptStatisticsActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.equals(f.getArguments().getString("type"))) return (DayStatisticsFragment) f;
        return null;
    }

    /** Picks in the picker the request of the page's date row opened, and hands the result back. */
    private void pick(ReceiptStatisticsActivity a, DayStatisticsFragment f, Class<? extends Activity> picker, String amount) {
        f.getView().findViewById(R.id.ll_date).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        // The date row must start the expected picker class for this page.
        assertEquals(picker.getName(), req.getComponent().getClassName());
        Activity p = start(picker, req);
        View list = p.getWindow().getDecorView();
        Ui.until("the amounts", () -> {
            // The list is laid out again on each try, because the picker's rows appear only after
            // its data loads.
            layout(list);
            return click(list, amount);
        });
        // Clicking an amount row finishes the picker, and its result intent is then handed back to
        // the statistics screen.
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(p).getResultIntent());
    }

    @Test
    public void statisticsOfADayPickedInTheCalendar() {
        pay(0, "12.00", "0");
        // The second payment is dated three days back, so today's total is only 12.00 with one
        // customer.
        pay(3 * 86400, "5.00", "0");
        ReceiptStatisticsActivity a = start(ReceiptStatisticsActivity.class, null);
        DayStatisticsFragment day = page(a, "1");
        Ui.until("today", () -> text(day.getView(), R.id.tv_sum_moeny).equals("12.00"));
        assertEquals("1", text(day.getView(), R.id.tv_customer_acccount));
        pick(a, day, ChooseDayActivity.class, "¥5.00");
        // The expected title is the date three days back in the screen's "yyyy年MM月dd日" format.
        // With one 5.00 payment that day, the average is also 5.00.
        String d = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        Ui.until("the picked day", () -> text(day.getView(), R.id.tv_title).equals(d));
        assertEquals("5.00", text(day.getView(), R.id.tv_average_money));
    }

    @Test
    public void statisticsOfAWeekAndAMonthPickedWithTheirAmounts() {
        pay(0, "6.00", "0");
        ReceiptStatisticsActivity a = start(ReceiptStatisticsActivity.class, null);
        DayStatisticsFragment week = page(a, "2");
        Ui.until("this week", () -> text(week.getView(), R.id.tv_sum_moeny).equals("6.00"));
        String span = text(week.getView(), R.id.tv_sub_title);
        // The current week's subtitle is itself the text clicked in the week picker, so the same
        // week is picked again.
        pick(a, week, ChooseWeekActivity.class, span);
        Ui.quiet();
        // Picking the week already shown must leave its subtitle and its 6.00 total unchanged.
        assertEquals(span, text(week.getView(), R.id.tv_sub_title));
        assertEquals("6.00", text(week.getView(), R.id.tv_sum_moeny));
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The month page may only be created after the pager moves to it, so the helper waits
        // until its view exists.
        Ui.until("the month page", () -> page(a, "3") != null && page(a, "3").getView() != null);
        DayStatisticsFragment month = page(a, "3");
        pick(a, month, ChooseMonthActivity.class, "¥6.00");
        String m = new SimpleDateFormat("yyyy年M月").format(new Date());
        Ui.until("the picked month", () -> text(month.getView(), R.id.tv_title).equals(m) && text(month.getView(), R.id.tv_acccount).equals("1"));
    }
}
