/*
 * Tests the voucher detail screen against StubServer. setUp creates a voucher with a purchase
 * limit of 2 and a merchant card, plus a buyer with a random mobile, a balance of 15.00 and pay
 * password 123456. It then opens the detail and waits for both the loaded result and the card
 * view. goods opens the buy dialog and taps plus a given number of times, password types into the
 * password grid, and mine lists the buyer's rows in a table. Tests then check dialog state,
 * toasts, started intents and the voucher and buyer maps the server updates.
 */
package com.example.administrator.redpacket.modlues.seckill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragmentTest;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A voucher's detail, its merchant card, like, buy (balance, WeChat, mixed) and share. */
@RunWith(RobolectricTestRunner.class)
public class SeckillDetailActivityTest {
    /**
     * Stored rows: changing them changes what the screen's next request returns.
     */
    Map<String, Object> voucher, buyer;
    /**
     * Kept so a test can pause and resume the same activity.
     */
    ActivityController<SeckillDetailActivity> ctl;
    SeckillDetailActivity a;

    @Before
    public void setUp() {
        voucher = SeckillFragmentTest.voucher("13530000001", "双人套餐", "9.90");
        synchronized (StubServer.store) {
            voucher.put("limitations", 2);
            StubServer.store.insert("cards", "uid", voucher.get("uid"), "style", "default", "type", "2", "truename", "王老板",
                    "company_cname", "老王饭店", "mobile", "13530000001", "address", "深圳南山", "detailed_address", "1号");
        }
        // The suffix runs from 10000 to 99998, giving mobiles from 13530010000 to 13530099998, so
        // buyers rarely repeat between tests.
        buyer = Ui.user("135300" + (10000 + (int) (Math.random() * 89999)), "1");
        // Merges the balance and pay password pairs into the buyer.
        buyer.putAll(StubServer.store.row("money", "15.00", "pay_pwd", "123456", "paypwd_status", "1"));
        Ui.signIn((String) buyer.get("mobile"));
        Intent i = new Intent().putExtra("SeckillCouponId", "" + voucher.get("id")).putExtra("Uid", "" + voucher.get("uid"));
        ctl = Robolectric.buildActivity(SeckillDetailActivity.class, i).setup();
        a = ctl.get();
        // Reads package-visible fields of the activity: result for the loaded detail and cvCard
        // for the merchant card.
        Ui.until("the detail and the card", () -> a.result != null && a.cvCard.getChildCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lets the last dialogs lay out and go
    }

    List<Map<String, Object>> mine(String table) {
        return StubServer.store.where(table, "uid", buyer.get("uid"));
    }

    Dialog goods(int more) {
        a.btnBuy.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Each plus tap adds one, so goods(1) asks for two.
        for (int k = 0; k < more; k++) d.findViewById(R.id.fl_add).performClick();
        return d;
    }

    void password(String pwd) {
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.pswView);
        ((EditText) grid.getChildAt(grid.getChildCount() - 1)).setText(pwd);
    }

    @Test
    public void showsTheVoucherAndContactsTheMerchant() {
        assertEquals("双人套餐", a.tvTitle.getText().toString());
        // A remaining stock of 5 and a limit of 2 come from the voucher helper and setUp.
        assertEquals("仅剩5份", a.tvNum.getText().toString());
        assertEquals("限购2份", a.tvLimit.getText().toString());
        assertTrue(a.tvRule.getText().toString().contains("30天"));
        a.cvCard.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13530000001", dial.getDataString());
        a.cvCard.findViewById(R.id.tv_address).performClick();
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // The route extra joins address and detailed address with no separator.
        assertEquals("深圳南山1号", route.getStringExtra("attress"));
        a.tvCard.performClick();
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(PostCard3Activity.class.getName(), card.getComponent().getClassName());
        assertEquals("" + voucher.get("uid"), card.getStringExtra("uid"));
    }

    @Test
    public void likesOnce() {
        a.flHot.performClick();
        Ui.until("the like", () -> "1".equals(a.tvHot.getText().toString()));
        assertEquals(1, voucher.get("zan"));
        SeckillDetailActivity again = Robolectric.buildActivity(SeckillDetailActivity.class, a.getIntent()).setup().get();
        again.flHot.performClick();
        Ui.until("the refusal", () -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buysTwoWithTheBalance() {
        buyer.put("money", "25.00");
        Dialog d = goods(1);
        // At two items the limit is reached, so plus is disabled.
        assertFalse(d.findViewById(R.id.fl_add).isEnabled());
        d.findViewById(R.id.btn_pay).performClick();
        password("123456");
        Ui.until("the success page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(SpikeFinishActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("2", done.getStringExtra("TicketNums"));
        // 25.00 minus two at 9.90 leaves 5.20, and the stock drops from 5 to 3.
        assertEquals("5.20", buyer.get("money"));
        assertEquals(2, mine("seckill_tickets").size());
        assertEquals(3, voucher.get("balance"));
    }

    @Test
    public void keepsPlusOffAtTheLimitWhenReopened() {
        goods(1).findViewById(R.id.iv_close).performClick();
        // The quantity at the limit survives closing, so the reopened dialog still has plus
        // disabled.
        assertFalse(goods(0).findViewById(R.id.fl_add).isEnabled());
    }

    @Test
    public void keepsTheTopUpTickWhenReopened() {
        Dialog d = goods(0);
        d.findViewById(R.id.ll_pay_wx).performClick();
        d.findViewById(R.id.iv_close).performClick();
        d = goods(0);
        // Ticking WeChat leaves balance ticked too, and both ticks survive reopening.
        assertTrue(((CheckBox) d.findViewById(R.id.cb_pay_balance)).isChecked());
        assertTrue(((CheckBox) d.findViewById(R.id.cb_pay_wx)).isChecked());
    }

    @Test
    public void refusesAWrongPasswordOrTooLittleBalance() {
        goods(0).findViewById(R.id.btn_pay).performClick();
        password("111111");
        Ui.until("wrong password", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        buyer.put("money", "1.00");
        goods(0).findViewById(R.id.btn_pay).performClick();
        password("123456");
        Ui.until("too little", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // With 1.00 against 9.90 the payment is refused and the balance is left alone.
        assertEquals("1.00", buyer.get("money"));
    }

    @Test
    public void refusesASaleThatHasEnded() {
        synchronized (StubServer.store) {
            // An end time in the past makes a newly built screen refuse to buy.
            voucher.put("etime", "2020-01-02 00:00");
        }
        SeckillDetailActivity ended = Robolectric.buildActivity(SeckillDetailActivity.class, a.getIntent()).setup().get();
        Ui.until("the detail", () -> ended.result != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ended.btnBuy.performClick();
        assertEquals("秒杀已结束~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatAloneOrMixedEndsUnpaid() {
        Dialog d = goods(0);
        d.findViewById(R.id.ll_pay_balance).performClick();
        d.findViewById(R.id.btn_pay).performClick();
        // Unticking balance leaves no method, which is refused.
        assertEquals("请选择支付方式~", ShadowToast.getTextOfLatestToast());
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_pay_wx).performClick();
        d.findViewById(R.id.btn_pay).performClick();
        Ui.until("the WeChat order", () -> !mine("orders").isEmpty());
        assertEquals("9.90", mine("orders").get(0).get("money"));
        // OutTradeNo is read by reflection; once it is set, pausing and resuming makes the screen
        // check the payment, which comes back unpaid.
        Ui.until("the pay request", () -> org.robolectric.util.ReflectionHelpers.getField(a, "OutTradeNo") != null);
        ctl.pause().resume();
        Ui.until("unpaid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        buyer.put("money", "5.00");
        d = goods(0);
        d.findViewById(R.id.ll_pay_balance).performClick();
        d.findViewById(R.id.btn_pay).performClick();
        password("123456");
        Ui.until("the mixed order", () -> mine("orders").size() == 2);
        // With 5.00 in balance plus WeChat, the second order covers only the remaining 4.90, the
        // balance stays 5.00 and no tickets are issued.
        assertEquals("4.90", mine("orders").get(1).get("money"));
        assertEquals("5.00", buyer.get("money"));
        assertTrue(mine("seckill_tickets").isEmpty());
    }

    @Test
    public void sharesToWechat() {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.tvShare.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick();
        Ui.until("shared", () -> "分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        // The WeChat share page carries the voucher id.
        assertEquals("pages/seckill/detail?id=" + voucher.get("id"), a.result.getData().getShare().getWx_page());
    }

    @Test
    public void closesOnAMissingId() {
        // The string "null" as the id is refused during create, which shows a toast and finishes
        // the screen.
        SeckillDetailActivity b = Robolectric.buildActivity(SeckillDetailActivity.class, new Intent().putExtra("SeckillCouponId", "null")).create().get();
        assertEquals("该秒杀券不存在~", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }
}
