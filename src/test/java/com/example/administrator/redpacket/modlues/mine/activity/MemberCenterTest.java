/*
 * Tests the two VIP screens against the stub server. user() creates a signed-in user with a given
 * balance and an enabled pay password of 123456. plans() opens the plan dialog on
 * MemberCenter1Activity and picks the third plan. The tests buy with balance after a wrong
 * password and are refused for a low balance. They check that the pay call to Api/Vip/pay.html
 * carries paypwd in its body, and that an Alipay attempt leaves an unpaid order. They also check
 * the renewal text for existing members, including when the stub's vip_center price is changed.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The VIP centre: status and privileges, buying VIP by balance (in force: pay password, balance) or Alipay, in both VIP screens. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {
    /**
     * Reads the current text of the view with the given id; that view must be a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The balance and pay password fields are set on the user before signing in; a paypwd_status
     * of "1" marks the pay password as set.
     */
    private static Map<String, Object> user(String mobile, String money) {
        Map<String, Object> u = Ui.user(mobile, "123456");
        u.put("money", money);
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        Ui.signIn(mobile);
        return u;
    }

    /**
     * Opens the plan dialog from tv_pay, waits for its grid, and picks item 2. The dialog is
     * returned so the caller can press its own tv_pay.
     */
    private static Dialog plans(MemberCenter1Activity m) {
        m.findViewById(R.id.tv_pay).performClick();
        Ui.until("plans", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gv_pay) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Item 2 is the plan that takes 300.00 down to 102.00, so it costs 198.00.
        shadowOf((GridView) d.findViewById(R.id.gv_pay)).performItemClick(2);
        return d;
    }

    @Test
    public void buyVipWithBalance() {
        Map<String, Object> u = user("13580000001", "300.00");
        MemberCenter1Activity m = Robolectric.buildActivity(MemberCenter1Activity.class).setup().get();
        Ui.until("not a member", () -> "立即开通".equals(text(m, R.id.tv_pay)));
        Dialog d = plans(m);
        // The first tap on iv_vip leaves the agreement unaccepted, so paying is refused; the
        // second tap accepts it again.
        d.findViewById(R.id.iv_vip).performClick();
        d.findViewById(R.id.tv_pay).performClick();
        assertEquals("请同意注册使用协议", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.iv_vip).performClick();
        d.findViewById(R.id.tv_pay).performClick();
        WalletTest.password(ShadowDialog.getLatestDialog(), "000000");
        // A wrong pay password is answered with a toast, and is_vip stays "0".
        Ui.until("wrong password", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", u.get("is_vip"));
        // The plan dialog is opened and the plan picked again before the right password is
        // entered.
        plans(m).findViewById(R.id.tv_pay).performClick();
        WalletTest.password(ShadowDialog.getLatestDialog(), "123456");
        Ui.until("member", () -> text(m, R.id.tv_time).startsWith("VIP到期时间"));
        assertEquals("1", u.get("is_vip"));
        // The balance is 300.00 minus the 198.00 plan.
        assertEquals("102.00", u.get("money"));
        m.findViewById(R.id.tv_all_private).performClick();
        VipPrivateActivity p = Robolectric.buildActivity(VipPrivateActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        Ui.until("privileges", () -> ((ViewPager) p.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(4, ((ViewPager) p.findViewById(R.id.viewpager)).getAdapter().getCount());
        ViewPager pages = p.findViewById(R.id.viewpager);
        // Page 0's view is built with instantiateItem so that its web_view can be reached.
        android.webkit.WebView first = ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.web_view);
        // The privilege text arrives through loadDataWithBaseURL, so its data is what gets
        // checked.
        Ui.until("the privilege's text", () -> shadowOf(first).getLastLoadDataWithBaseURL().data.contains("名片展示会员专属标识"));
    }

    @Test
    public void vipWithTooLittleBalanceIsRefused() {
        Map<String, Object> u = user("13580000002", "10.00");
        MemberCenter1Activity m = Robolectric.buildActivity(MemberCenter1Activity.class).setup().get();
        Ui.until("loaded", () -> "立即开通".equals(text(m, R.id.tv_pay)));
        plans(m).findViewById(R.id.tv_pay).performClick();
        WalletTest.password(ShadowDialog.getLatestDialog(), "123456");
        // A balance of 10.00 cannot cover the 198.00 plan: the right password still ends in 余额不足,
        // and is_vip stays "0".
        Ui.until("refused", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", u.get("is_vip"));
    }

    @Test
    public void payPasswordIsPostedNotPutInTheUrl() {
        user("13580000006", "300.00");
        MemberCenter1Activity m = Robolectric.buildActivity(MemberCenter1Activity.class).setup().get();
        Ui.until("loaded", () -> "立即开通".equals(text(m, R.id.tv_pay)));
        plans(m).findViewById(R.id.tv_pay).performClick();
        // The wrong password is entered first so that a pay request has been made before its body
        // is checked.
        WalletTest.password(ShadowDialog.getLatestDialog(), "000000");
        Ui.until("wrong password", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Ui.inBody("Api/Vip/pay.html", "paypwd"));
    }

    @Test
    public void vipCentrePostsThePayPassword() {
        user("13580000007", "300.00");
        MemberCenterVIPActivity m = Robolectric.buildActivity(MemberCenterVIPActivity.class).setup().get();
        Ui.until("centre", () -> "立即开通".equals(text(m, R.id.tv_pay)));
        m.findViewById(R.id.fl_pay).performClick();
        Ui.until("pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_type) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type).performClick();
        // Row 2 of the payment method list is the choice that leads to the pay password prompt.
        Ui.row(ShadowDialog.getLatestDialog().findViewById(R.id.recyler_view), 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        WalletTest.password(ShadowDialog.getLatestDialog(), "000000");
        Ui.until("wrong password", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Ui.inBody("Api/Vip/pay.html", "paypwd"));
    }

    @Test
    public void vipCentreShowsPrivilegesAlipayStaysUnpaidBalancePays() {
        Map<String, Object> u = user("13580000003", "300.00");
        MemberCenterVIPActivity m = Robolectric.buildActivity(MemberCenterVIPActivity.class).setup().get();
        RecyclerView head = m.findViewById(R.id.rv_head);
        Ui.until("centre", () -> "立即开通".equals(text(m, R.id.tv_pay)) && head.getAdapter() != null);
        assertEquals(4, head.getAdapter().getItemCount());
        m.findViewById(R.id.fl_pay).performClick();
        Ui.until("pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        // Confirming without choosing a method takes the path that answers 支付失败 here and leaves an
        // unpaid order.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Ui.until("alipay answered", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid order must remain in the store after the failed attempt.
        assertNotNull(StubServer.store.find("orders", "uid", u.get("uid"), "type", 6, "status", "0"));
        assertEquals("0", u.get("is_vip"));
        m.findViewById(R.id.fl_pay).performClick();
        // Waits until the latest dialog is showing again after the second tap on fl_pay.
        Ui.until("pay dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type).performClick();
        Ui.row(ShadowDialog.getLatestDialog().findViewById(R.id.recyler_view), 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        WalletTest.password(ShadowDialog.getLatestDialog(), "123456");
        Ui.until("member", () -> "立即续费".equals(text(m, R.id.tv_pay)));
        // The same 198.00 plan is deducted from 300.00.
        assertEquals("102.00", u.get("money"));
    }

    @Test
    public void memberSeesRenewalAndEndDate() {
        Map<String, Object> u = Ui.user("13580000004", "123456");
        u.put("is_vip", "1");
        // vip_end is in seconds, 30 days ahead: now/1000 + 86400 * 30 = now/1000 + 2592000.
        u.put("vip_end", System.currentTimeMillis() / 1000 + 86400 * 30);
        Ui.signIn("13580000004");
        MemberCenterVIPActivity m = Robolectric.buildActivity(MemberCenterVIPActivity.class).setup().get();
        Ui.until("member", () -> "立即续费".equals(text(m, R.id.tv_pay)));
        assertTrue(text(m, R.id.tv_time).startsWith("服务截止时间"));
    }

    @Test
    public void memberSeesRenewalAtAPromotionalPrice() {
        Map<String, Object> u = Ui.user("13580000005", "123456");
        u.put("is_vip", "1");
        u.put("vip_end", System.currentTimeMillis() / 1000 + 86400 * 30);
        Ui.signIn("13580000005");
        // vip_center is an entry in the shared store, so changing its price affects every test
        // until it is put back.
        @SuppressWarnings("unchecked") Map<String, Object> price = (Map<String, Object>) StubServer.store.data.get("vip_center");
        Object was = price.put("price", "398.00");
        try {
            MemberCenterVIPActivity m = Robolectric.buildActivity(MemberCenterVIPActivity.class).setup().get();
            Ui.until("member", () -> "立即续费".equals(text(m, R.id.tv_pay)));
            assertTrue(text(m, R.id.tv_time).startsWith("服务截止时间"));
        } finally {
            // The old price is restored in finally, so later tests see it even when this test
            // fails.
            price.put("price", was);
        }
    }
}
