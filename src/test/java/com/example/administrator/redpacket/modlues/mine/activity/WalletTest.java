/*
 * Tests the wallet screens: balance and transactions, recharge, withdrawal to a card, and
 * withdrawal of income to WeChat. open seeds the user's balance and pay password in the stored
 * user map and signs in. It then opens the wallet into the wallet field and waits until the shown
 * balance equals the seeded text. next builds whichever activity the wallet last started, so it
 * only works after open. After each flow the tests check toasts, the user map and the rows in
 * StubServer.store.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.Pay;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The wallet: balance and transactions, recharge, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Set by open and read by next; each test replaces it.
     */
    private MyWalletActivity wallet;

    private Map<String, Object> open(String mobile, String money) {
        Map<String, Object> u = Ui.user(mobile, "123456");
        u.put("money", money);
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        Ui.signIn(mobile);
        wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // Compared as text, so the seeded string must match the screen's format exactly, e.g.
        // 88.50 rather than 88.5.
        Ui.until("balance", () -> money.equals(text(wallet, R.id.tv_money)));
        return u;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private <T extends android.app.Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }

    static void password(Dialog d, String psw) {
        ViewGroup grid = d.findViewById(R.id.pswView);
        // Writes the whole password into every EditText child of pswView rather than one digit per
        // cell; children of other types are skipped.
        for (int i = 0; i < grid.getChildCount(); i++) if (grid.getChildAt(i) instanceof EditText) ((EditText) grid.getChildAt(i)).setText(psw);
    }

    @Test
    public void balanceAndTransactionsByType() {
        Map<String, Object> u = open("13550000001", "88.50");
        assertEquals("已设置", text(wallet, R.id.tv_set_pay_password));
        // Both money moves are written while holding the store's monitor.
        synchronized (StubServer.store) {
            Pay.move(StubServer.store, u, 100, "充值", 1, "1");
            // A +100 recharge and a -11.5 purchase give the summary of spending 11.50 and income
            // 100.00 checked below.
            Pay.move(StubServer.store, u, -11.5, "消费-小店", 10, "2");
        }
        wallet.findViewById(R.id.m_right).performClick();
        MoneyDetailActivity d = next(MoneyDetailActivity.class);
        RecyclerView rv = d.findViewById(R.id.recycler_view);
        Ui.until("transactions", () -> rv.getAdapter().getItemCount() >= 2);
        assertEquals("支出 ¥11.50  收入 ¥100.00", text(d, R.id.tv_all_money));
        d.findViewById(R.id.tv_trade_type).performClick();
        RecyclerView types = d.findViewById(R.id.recycler_view1);
        Ui.until("trade types", () -> types.getAdapter() != null);
        // Row 6 of the trade type list keeps only purchases, so income drops to 0.00 while
        // spending stays 11.50.
        Ui.row(types, 6).performClick();
        Ui.until("only purchases", () -> "支出 ¥11.50  收入 ¥0.00".equals(text(d, R.id.tv_all_money)));
        // The one remaining entry opens a detail screen showing the amount signed with two
        // decimals, -11.50.
        Ui.row(rv, 0).performClick();
        MoneyDetailItemActivity item = Robolectric.buildActivity(MoneyDetailItemActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        Ui.until("entry", () -> "-11.50".equals(text(item, R.id.tv_money)));
        assertEquals("消费-", text(item, R.id.tv_name));
        assertEquals("交易成功", text(item, R.id.tv_statu));
    }

    @Test
    public void rechargeByAlipayStaysUnpaid() {
        Map<String, Object> u = open("13550000002", "0.00");
        wallet.findViewById(R.id.tv_charge).performClick();
        PayTypeActivity p = next(PayTypeActivity.class);
        p.findViewById(R.id.tv_submit).performClick();
        // An empty amount is refused by the greater-than-zero check.
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_money)).setText("50");
        p.findViewById(R.id.tv_submit).performClick();
        // Confirms the payment dialog; the test then expects the Alipay failure toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Ui.until("alipay answered", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order of type 1 for 50.00 stays at status 0 and the balance is still 0.00, so a
        // failed payment records the order but credits nothing.
        assertNotNull(StubServer.store.find("orders", "uid", u.get("uid"), "type", 1, "money", "50.00", "status", "0"));
        assertEquals("0.00", u.get("money"));
    }

    @Test
    public void withdrawToABankCardWithThePayPassword() {
        Map<String, Object> u = open("13550000003", "100.00");
        StubServer.store.insert("bank_cards", "uid", u.get("uid"), "bank_name", "中国工商银行", "card_no", "6222021234567890", "bank_pic", "", "bank_bg", "");
        // Only the second card's id is kept, because the final withdrawal must point at it.
        Object other = StubServer.store.insert("bank_cards", "uid", u.get("uid"), "bank_name", "中国建设银行", "card_no", "6217001234561234", "bank_pic", "", "bank_bg", "").get("id");
        wallet.findViewById(R.id.tv_withdraw).performClick();
        WithdrawActivity w = next(WithdrawActivity.class);
        // The 0.6% fee rate in tv_rate is the sign that the screen has loaded.
        Ui.until("fee", () -> text(w, R.id.tv_rate).contains("0.6%"));
        w.findViewById(R.id.ll_pay_way).performClick();
        Ui.until("ways", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Item 1 of the ways list chooses a bank card and fills in the first card, ending 7890.
        shadowOf(ways).performItemClick(1);
        assertEquals("中国工商银行(7890)", text(w, R.id.tv_pay_name));
        w.findViewById(R.id.ll_bank).performClick();
        // The card picker is started for a result; the test builds it from that intent, clicks a
        // card and hands its result code and data back to the withdrawal screen.
        ShadowActivity.IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
        MyBankActivity banks = Robolectric.buildActivity(MyBankActivity.class, pick.intent).setup().get();
        Ui.until("my cards", () -> Ui.find(Ui.rows(banks.findViewById(R.id.recycler_view)), "中国建设银行") != null);
        Ui.click(banks.findViewById(R.id.recycler_view), "中国建设银行");
        shadowOf(w).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行(1234)", text(w, R.id.tv_pay_name));
        ((EditText) w.findViewById(R.id.et_money)).setText("30");
        w.findViewById(R.id.tv_commit).performClick();
        // A wrong password only gives a toast, so commit is tapped again to get a new password
        // dialog.
        password(ShadowDialog.getLatestDialog(), "000000");
        Ui.until("wrong password", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        w.findViewById(R.id.tv_commit).performClick();
        password(ShadowDialog.getLatestDialog(), "123456");
        Ui.until("withdrawn", w::isFinishing);
        // 100.00 minus 30 leaves 70.00; the money log gets a -30.00 entry of type 2, and the
        // withdraw row names the second card.
        assertEquals("70.00", u.get("money"));
        assertNotNull(StubServer.store.find("money_log", "uid", u.get("uid"), "type", 2, "money", "-30.00"));
        assertNotNull(StubServer.store.find("withdraws", "uid", u.get("uid"), "bankid", other));
    }

    @Test
    public void withdrawalAmountTypedFromItsDecimalPoint() {
        open("13550000005", "10.00");
        wallet.findViewById(R.id.tv_withdraw).performClick();
        WithdrawActivity w = next(WithdrawActivity.class);
        Ui.until("fee", () -> text(w, R.id.tv_rate).contains("0.6%"));
        ((EditText) w.findViewById(R.id.et_money)).setText(".");
        // A lone decimal point is not an amount, so the line keeps showing the available balance.
        assertEquals("可用余额10.00", text(w, R.id.tv_all_money));
        ((EditText) w.findViewById(R.id.et_money)).setText(".5");
        // .5 is read as 0.5, and 0.6% of it gives a fee of 0.003.
        assertEquals("手续费0.003元", text(w, R.id.tv_all_money));
    }

    @Test
    public void incomeWithdrawalBindsWeChatThenWithdrawsToIt() {
        Map<String, Object> u = open("13550000004", "20.00");
        // rl_money opens the income screen, whose withdraw button first asks to bind WeChat.
        wallet.findViewById(R.id.rl_money).performClick();
        MyMoneyActivity m = next(MyMoneyActivity.class);
        Ui.until("income", () -> "20.00".equals(text(m, R.id.tv_money)));
        m.findViewById(R.id.tv_withdraw).performClick();
        Ui.until("bind prompt", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until("bound", () -> shadowOf(m).peekNextStartedActivity() != null);
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // Accepting the prompt binds WeChat, which sets collect_openid before the withdrawal
        // screen opens.
        assertNotNull(u.get("collect_openid"));
        ((EditText) w.findViewById(R.id.et_money)).setText("8");
        w.findViewById(R.id.tv_commit).performClick();
        Ui.until("the pay password", () -> ShadowDialog.getLatestDialog().findViewById(R.id.pswView) != null);
        password(ShadowDialog.getLatestDialog(), "123456");
        Ui.until("withdrawn to WeChat", w::isFinishing);
        // 20.00 minus 8 leaves 12.00; the withdraw row holds type "2" as a string and an amount of
        // 8.00.
        assertEquals("12.00", u.get("money"));
        assertNotNull(StubServer.store.find("withdraws", "uid", u.get("uid"), "type", "2", "amount", "8.00"));
    }
}
