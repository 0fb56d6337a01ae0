/*
 * Exercises the cashier against StubServer. The covered cases are a balance payment with a claimed
 * coupon, the toasts for too little balance and for no payment method, Alipay orders that fail and
 * stay unpaid before being paid again or cancelled, and claims refused because the coupons ran
 * out. open() creates the merchant and payer in the stub store, signs in the payer and starts
 * CasherActivity for that merchant. It leaves the merchant map in shop and the activity in casher
 * for the test that called it. Tests read results straight from the maps and tables in
 * StubServer.store. Intents are passed between activities by hand, because Robolectric records a
 * started activity but does not launch it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.adapter.RandomDisaccountAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetRandomDisaccout;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Paying a merchant at the cashier: coupon, balance with pay password, result page, unpaid orders. */
@RunWith(RobolectricTestRunner.class)
public class CasherTest {
    /**
     * Set by open(); coupon() is usually called with this merchant so its coupons show at the
     * cashier.
     */
    private Map<String, Object> shop;
    private CasherActivity casher;

    /**
     * The merchant's number is the payer's first ten digits followed by 9, so a payer ending in 1
     * gets a merchant ending in 9. The payer gets the given balance, a pay password and
     * paypwd_status "1". The wait needs both the merchant's nickname in the title and the exact
     * money string in tv_money, so merchant and wallet have both loaded before the test goes on.
     */
    private Map<String, Object> open(String mobile, String money) {
        shop = Ui.user(mobile.substring(0, 10) + "9", "123456");
        shop.put("nickname", "好味小店");
        Map<String, Object> u = Ui.user(mobile, "123456");
        u.put("money", money);
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        Ui.signIn(mobile);
        Intent i = new Intent().putExtra("sh_uid", String.valueOf(shop.get("uid")));
        casher = Robolectric.buildActivity(CasherActivity.class, i).setup().get();
        Ui.until("merchant and wallet", () -> "好味小店".equals(text(casher, R.id.m_title)) && money.equals(text(casher, R.id.tv_money)));
        return u;
    }

    /**
     * The id must name a TextView or the cast throws; the text is returned as a plain String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Inserts a coupon owned by the given user: spend full to get discount off, with five
     * available and a validity window wide enough to cover the current date.
     */
    private static Map<String, Object> coupon(Map<String, Object> shop, String full, String discount) {
        return StubServer.store.insert("coupons", "uid", shop.get("uid"), "title", "", "full", full, "discount", discount, "total", 5,
                "start_time", "2000-01-01", "end_time", "2999-12-31", "remark", "");
    }

    @Test
    public void payWithBalanceAndACouponThenGrabCoupons() {
        Map<String, Object> u = open("13570000001", "100.00");
        Map<String, Object> c = coupon(shop, "50", "10");
        coupon(shop, "30", "5");
        // This third coupon belongs to a different merchant, so the cashier's count below must
        // still be two.
        coupon(Ui.user("13570000008", "123456"), "20", "5");
        ((EditText) casher.findViewById(R.id.et_money)).setText("60");
        // With 60 entered, both of this shop's coupons (thresholds 50 and 30) qualify, which gives
        // the count of two.
        Ui.until("coupons", () -> "2张优惠券可领用".equals(text(casher, R.id.tv_disaccount_num)));
        casher.findViewById(R.id.ll_disccount).performClick();
        // The picker intent is kept so the picker's result can be delivered back to the cashier
        // through receiveResult.
        Intent pick = shadowOf(casher).getNextStartedActivity();
        MySaleDisaccountDialogActivity d = Robolectric.buildActivity(MySaleDisaccountDialogActivity.class, pick).setup().get();
        RecyclerView rv = d.findViewById(R.id.recycler_view);
        Ui.until("shop coupons", () -> rv.getAdapter().getItemCount() == 2);
        Ui.row(rv, 0).findViewById(R.id.tv_btn_info).performClick();
        Ui.until("claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset between the two claims; otherwise the second wait could pass on the
        // first claim's toast.
        ShadowToast.reset();
        Ui.row(rv, 1).findViewById(R.id.tv_btn_info).performClick();
        Ui.until("the second claimed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // A third click on row 0, which is already claimed, selects it and must set RESULT_OK on
        // the picker.
        Ui.row(rv, 0).findViewById(R.id.tv_btn_info).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        shadowOf(casher).receiveResult(pick, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        // 60 entered minus the 10 discount of the coupon with threshold 50 leaves 50.00 to pay.
        assertEquals("50.00", text(casher, R.id.tv_real_money));
        casher.findViewById(R.id.tv_pay).performClick();
        WalletTest.password(ShadowDialog.getLatestDialog(), "123456");
        Ui.until("paid", casher::isFinishing);
        // Balance 100.00 minus 50.00 paid leaves 50.00, and the merchant's money is checked to be
        // 50.00.
        assertEquals("50.00", u.get("money"));
        assertEquals("50.00", shop.get("money"));
        // is_used is compared with the int 1, so the store must hold it as an Integer and not as a
        // String.
        assertEquals(1, StubServer.store.find("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id")).get("is_used"));

        // The result page is built from the intent the finished cashier started.
        PayOkActivity ok = Robolectric.buildActivity(PayOkActivity.class, shadowOf(casher).getNextStartedActivity()).setup().get();
        RecyclerView grab = ok.findViewById(R.id.recycler_view);
        Ui.until("result", () -> "好味小店".equals(text(ok, R.id.tv_name)) && grab.getAdapter() != null);
        assertEquals("(已优惠10.00元)", text(ok, R.id.tv_disaccount));
        // The number of coupons offered for grabbing is read from the adapter rather than fixed,
        // and the final count adds it to the two claimed in the picker.
        int offered = grab.getAdapter().getItemCount();
        ShadowToast.reset();
        ok.findViewById(R.id.tv_get_all).performClick();
        Ui.until("grabbed", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2 + offered, StubServer.store.where("user_coupons", "uid", u.get("uid")).size());
    }

    @Test
    public void tooLittleBalance() throws InterruptedException {
        open("13570000002", "10.00");
        ((EditText) casher.findViewById(R.id.et_money)).setText("60");
        casher.findViewById(R.id.tv_pay).performClick();
        // With 10.00 against 60, paying with the preselected balance method is refused with the
        // "balance not enough" toast.
        assertEquals("当前余额不足，请添加支付方式~", ShadowToast.getTextOfLatestToast());
        casher.findViewById(R.id.ll_balance).performClick();
        // Tapping the balance row leaves no method chosen. The test sleeps just over a second
        // before clicking pay again and depends on that gap between the two pay clicks.
        Thread.sleep(1100);
        casher.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择支付方式~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayOrderStaysUnpaidThenPayAgainOrCancel() {
        Map<String, Object> u = open("13570000003", "10.00");
        ((EditText) casher.findViewById(R.id.et_money)).setText("60");
        // Balance is deselected and Alipay chosen. Here the Alipay attempt ends in the "payment
        // failed" toast.
        casher.findViewById(R.id.ll_balance).performClick();
        casher.findViewById(R.id.ll_alipay).performClick();
        casher.findViewById(R.id.tv_pay).performClick();
        Ui.until("alipay answered", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The consume row for the payer keeps status "0" after the failed attempt.
        Map<String, Object> order = StubServer.store.find("consume", "uid", u.get("uid"));
        assertEquals("0", order.get("status"));

        MoneyDetailActivity list = Robolectric.buildActivity(MoneyDetailActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The money-detail list must show at least this order, and its first row opens the detail
        // page.
        Ui.until("unpaid order listed", () -> rv.getAdapter().getItemCount() >= 1);
        Ui.row(rv, 0).performClick();
        MoneyDetailItemActivity item = Robolectric.buildActivity(MoneyDetailItemActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The test treats fl_pay becoming visible as the detail page's unpaid state.
        Ui.until("pay row", () -> item.findViewById(R.id.fl_pay).getVisibility() == View.VISIBLE);
        assertEquals("消费-好味小店", text(item, R.id.tv_name));
        // Reset because the coming failure toast has the same text as the earlier one and would
        // otherwise satisfy the wait at once.
        ShadowToast.reset();
        item.findViewById(R.id.tv_pay).performClick();
        Ui.until("alipay again", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        item.findViewById(R.id.tv_cancel).performClick();
        Ui.until("cancelled", item::isFinishing);
        // Cancelling sets the consume row to "2", leaves the balance at 10.00 and marks the
        // matching orders row "2" by order_sn.
        assertEquals("2", order.get("status"));
        assertEquals("10.00", u.get("money"));
        assertNotNull(StubServer.store.find("orders", "order_sn", order.get("order_sn"), "status", "2"));
    }

    @Test
    public void pickAClaimedCouponOnTheOldPicker() {
        Map<String, Object> u = open("13570000004", "0.00");
        Map<String, Object> c = coupon(shop, "30", "3");
        // The claim is written directly into user_coupons, so the old picker lists the coupon
        // without any claim step.
        StubServer.store.insert("user_coupons", "uid", u.get("uid"), "coupon_id", c.get("id"), "sh_uid", shop.get("uid"), "is_used", 0);
        // money 40 meets this coupon's threshold of 30.
        Intent i = new Intent().putExtra("sh_uid", String.valueOf(shop.get("uid"))).putExtra("money", "40");
        MySaleDisaccountActivity m = Robolectric.buildActivity(MySaleDisaccountActivity.class, i).setup().get();
        RecyclerView rv = m.findViewById(R.id.recycler_view);
        Ui.until("claimed coupons", () -> rv.getAdapter().getItemCount() == 1);
        Ui.row(rv, 0).performClick();
        // The row click returns the coupon id and its discount "3" as String extras on the result
        // intent.
        assertEquals(c.get("id"), shadowOf(m).getResultIntent().getStringExtra("coupon_id"));
        assertEquals("3", shadowOf(m).getResultIntent().getStringExtra("discount"));
    }

    @Test
    public void unpaidCouponOrderPaidAgainOrCancelled() {
        Map<String, Object> u = open("13570000005", "0.00");
        // Holding the store's monitor keeps this direct charge from interleaving with other code
        // that synchronizes on the same store.
        synchronized (StubServer.store) {
            // Creates an Alipay charge of 9.9 with type 29 and the given title; the orders row is
            // then found by uid and that type.
            com.example.administrator.redpacket.server.Pay.charge(StubServer.store, u, "alipay", null, 9.9, "秒杀券-双人餐", 29, null);
        }
        Map<String, Object> order = StubServer.store.find("orders", "uid", u.get("uid"), "type", 29);
        // The detail page is opened straight from the order's id, passed as a String extra.
        MoneyDetailItemActivity item = Robolectric.buildActivity(MoneyDetailItemActivity.class,
                new Intent().putExtra("id", String.valueOf(order.get("id")))).setup().get();
        Ui.until("unpaid", () -> item.findViewById(R.id.fl_pay).getVisibility() == View.VISIBLE);
        assertEquals("秒杀券-双人餐", text(item, R.id.tv_name));
        ShadowToast.reset();
        item.findViewById(R.id.tv_pay).performClick();
        Ui.until("alipay again", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        item.findViewById(R.id.tv_cancel).performClick();
        Ui.until("cancelled", item::isFinishing);
        assertEquals("2", order.get("status"));
    }

    @Test
    public void leavingAnUnpaidOrderStopsCheckingIt() {
        Map<String, Object> u = open("13570000006", "0.00");
        synchronized (StubServer.store) {
            com.example.administrator.redpacket.server.Pay.charge(StubServer.store, u, "alipay", null, 9.9, "秒杀券-双人餐", 29, null);
        }
        Map<String, Object> order = StubServer.store.find("orders", "uid", u.get("uid"), "type", 29);
        ActivityController<MoneyDetailItemActivity> c = Robolectric.buildActivity(MoneyDetailItemActivity.class,
                new Intent().putExtra("id", String.valueOf(order.get("id")))).setup();
        MoneyDetailItemActivity item = c.get();
        Ui.until("unpaid", () -> item.findViewById(R.id.fl_pay).getVisibility() == View.VISIBLE);
        ShadowToast.reset();
        item.findViewById(R.id.tv_pay).performClick();
        Ui.until("alipay again", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        c.pause().resume(); // back from Alipay unpaid: the check answers not paid
        Ui.quiet();
        item.findViewById(R.id.m_back).performClick();
        // After back, the activity is taken through pause, stop and destroy, so any check still
        // scheduled has to outlast the teardown.
        c.pause().stop().destroy();
        order.put("status", "1"); // paid later, elsewhere
        // Advances the main looper five seconds so delayed posts run; none may start a new
        // activity, shown by the null next-started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Ui.quiet();
        assertNull(shadowOf(item).getNextStartedActivity());
    }

    @Test
    public void aRefusedGrabLeavesTheCouponsToGrab() {
        // Seeds one coupon under a separate user so the grab list is not empty.
        coupon(Ui.user("13570000069", "123456"), "30", "3");
        Ui.signIn("13570000006");
        PayOkActivity ok = Robolectric.buildActivity(PayOkActivity.class, new Intent().putExtra("out_trade_no", "1")).setup().get();
        RecyclerView grab = ok.findViewById(R.id.recycler_view);
        Ui.until("coupons to grab", () -> grab.getAdapter() != null && grab.getAdapter().getItemCount() > 0);
        // every coupon offered runs out before the user grabs it
        List<Map<String, Object>> offered = new ArrayList<>();
        List<Object> totals = new ArrayList<>();
        for (GetRandomDisaccout.Disaccout d : ((RandomDisaccountAdapter) grab.getAdapter()).getData()) {
            offered.add(StubServer.store.find("coupons", "id", d.getId()));
            // Map.put returns the previous value, so totals keeps each coupon's original total
            // while the store's copy is set to 0.
            totals.add(offered.get(offered.size() - 1).put("total", 0));
        }
        Ui.row(grab, 0).findViewById(R.id.tv_get).performClick();
        Ui.until("refused", () -> "优惠券已领完".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, row 0 keeps its "claim" label and stays enabled, so the user can try
        // again.
        assertEquals("领取", ((TextView) Ui.row(grab, 0).findViewById(R.id.tv_get)).getText().toString());
        assertEquals(true, Ui.row(grab, 0).findViewById(R.id.tv_get).isEnabled());
        ok.findViewById(R.id.tv_get_all).performClick();
        // Grab-all with every total at 0 reports that no coupons are left to claim.
        Ui.until("all refused", () -> "没有可领取的优惠券".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the original totals in the static store, which outlives this test.
        for (int i = 0; i < offered.size(); i++) offered.get(i).put("total", totals.get(i));
        assertEquals("领取", ((TextView) Ui.row(grab, 0).findViewById(R.id.tv_get)).getText().toString());
    }

    @Test
    public void aRefusedClaimInThePickerLeavesTheCouponToClaim() {
        open("13571000001", "0.00");
        Map<String, Object> c = coupon(shop, "50", "10");
        ((EditText) casher.findViewById(R.id.et_money)).setText("60");
        Ui.until("coupons", () -> "1张优惠券可领用".equals(text(casher, R.id.tv_disaccount_num)));
        casher.findViewById(R.id.ll_disccount).performClick();
        MySaleDisaccountDialogActivity d = Robolectric.buildActivity(MySaleDisaccountDialogActivity.class, shadowOf(casher).getNextStartedActivity()).setup().get();
        RecyclerView rv = d.findViewById(R.id.recycler_view);
        Ui.until("shop coupons", () -> rv.getAdapter().getItemCount() == 1);
        // The total is zeroed after the list has loaded, so the claim the UI still offers is
        // refused.
        c.put("total", 0);
        Ui.row(rv, 0).findViewById(R.id.tv_btn_info).performClick();
        Ui.until("refused", () -> "优惠券已领完".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button keeps its "claim now" label.
        assertEquals("立即领取", ((TextView) Ui.row(rv, 0).findViewById(R.id.tv_btn_info)).getText().toString());
    }
}
