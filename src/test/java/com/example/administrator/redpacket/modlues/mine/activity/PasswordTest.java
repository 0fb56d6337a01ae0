/*
 * Robolectric tests for password flows against StubServer, the in-memory server store. Each test
 * types into fields through type(), clicks submit and checks a toast. Local length and match
 * checks are asserted at once. Server answers are awaited with Ui.until, and the tests end by
 * reading the stored user map.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Forgotten login password, forgotten pay password, setting/changing the pay password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Clears any earlier code for the number first, so the wait can only be satisfied by a code
     * this click requested. Then it returns that fresh code from the stub store.
     */
    private static String sms(Activity a, String mobile) {
        StubServer.store.smsCodes.remove(mobile);
        type(a, R.id.et_phone, mobile);
        a.findViewById(R.id.tv_send).performClick();
        Ui.until("SMS code", () -> StubServer.store.smsCodes.containsKey(mobile));
        return StubServer.store.smsCodes.get(mobile);
    }

    @Test
    public void resetLoginPasswordBySms() {
        Ui.signOut();
        Map<String, Object> u = Ui.user("13540000001", "111111");
        FogetPasswordActivity f = Robolectric.buildActivity(FogetPasswordActivity.class).setup().get();
        String code = sms(f, "13540000001");
        type(f, R.id.et_code, code);
        type(f, R.id.et_password, "12345");
        type(f, R.id.et_quepassword, "12345");
        f.findViewById(R.id.tv_submit).performClick();
        // A 5-character password is refused before any request is sent, so the toast is checked
        // without waiting.
        assertEquals("密码长度为6位以上", ShadowToast.getTextOfLatestToast());
        // Picks a code that can never equal the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(f, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(f, R.id.et_password, "222222");
        type(f, R.id.et_quepassword, "222222");
        f.findViewById(R.id.tv_submit).performClick();
        // A wrong code is judged by the server, so its toast arrives asynchronously and must be
        // waited for.
        Ui.until("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Both password fields still hold 222222, so only the code needs retyping before the last
        // submit.
        type(f, R.id.et_code, code);
        f.findViewById(R.id.tv_submit).performClick();
        Ui.until("reset", f::isFinishing);
        // Reads the map returned by Ui.user, so it expects that map to be the record the server
        // changed.
        assertEquals("222222", u.get("pwd"));
    }

    @Test
    public void resetPayPasswordBySmsFromTheWallet() {
        Map<String, Object> u = Ui.signIn("13540000002");
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        w.findViewById(R.id.rl_set_pay_password).performClick();
        // The intent the wallet row started is reused to build the screen, so any extras it
        // carries reach it.
        ForgetPayPasswordActivity f = Robolectric.buildActivity(ForgetPayPasswordActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        type(f, R.id.et_code, sms(f, "13540000002"));
        type(f, R.id.et_password, "12345");
        // Only 5 digits are typed and the repeat field is empty; the length rule is the one that
        // fires.
        f.findViewById(R.id.tv_submit).performClick();
        assertEquals("支付密码长度为6位", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_password, "135790");
        type(f, R.id.et_repassword, "135790");
        f.findViewById(R.id.tv_submit).performClick();
        Ui.until("pay password reset", f::isFinishing);
        assertEquals("135790", u.get("pay_pwd"));
    }

    @Test
    public void setThenChangePayPassword() {
        Map<String, Object> u = Ui.signIn("13540000003");
        SetPayPasswordActivity s = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        type(s, R.id.edit_password, "123456");
        // 123456 against 123450 differs in the last digit, so the match check fails locally.
        type(s, R.id.edit_quepassword, "123450");
        s.findViewById(R.id.tv_submit).performClick();
        assertEquals("输入新密码不一致", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edit_quepassword, "123456");
        s.findViewById(R.id.tv_submit).performClick();
        Ui.until("set", s::isFinishing);
        // Besides the stored pay_pwd, the NewUserInfo singleton must report status "1" once a pay
        // password exists.
        assertEquals("1", NewUserInfo.getInstance().getPaypwd_status());
        assertEquals("123456", u.get("pay_pwd"));

        // A second screen opened after the status is "1" uses the change path with the
        // old-password field.
        SetPayPasswordActivity c = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        type(c, R.id.edit_pre_password, "000000");
        type(c, R.id.edit_password, "654321");
        type(c, R.id.edit_quepassword, "654321");
        c.findViewById(R.id.tv_submit).performClick();
        // 000000 is not the pay password set above, so the server refuses it. The last submit then
        // reuses the new password already typed.
        Ui.until("wrong old", () -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(c, R.id.edit_pre_password, "123456");
        c.findViewById(R.id.tv_submit).performClick();
        Ui.until("changed", c::isFinishing);
        assertEquals("654321", u.get("pay_pwd"));
    }
}
