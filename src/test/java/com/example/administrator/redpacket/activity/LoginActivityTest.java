/*
 * Robolectric tests that drive the login screen through its widgets against the stub server.
 * Before each test the signed-in user, the "config" prefs and recorded starts are cleared, then
 * MainActivity's mine tab is tapped and the login screen it starts is built. Steps answered by the
 * server are awaited with Ui.until, which idles the main looper until a toast, a finishing
 * activity or similar appears. A successful login is checked through NewUserInfo's status and
 * mobile, the stored token and a recorded MessageService start.
 */
package com.example.administrator.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.BindPhoneActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Logging in (password, SMS code, WeChat/QQ, device), registering, binding a phone, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Rebuilt by openFromTheMineTab, which some tests call again halfway through.
     */
    private LoginActivity login;

    @Before
    public void openFromTheMineTab() {
        Ui.signOut();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Cleared so that next() sees only the starts caused by this test's taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A signed-out user tapping the mine tab is sent to LoginActivity, which next() asserts.
        main.findViewById(R.id.home_rb_mine).performClick();
        login = next(main, LoginActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Built with the recorded intent, so its extras reach the new activity.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitToast(String text) {
        // Toasts that follow a server answer appear only after the looper runs, so this polls.
        Ui.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for an SMS code with the button and answers the code the server sent. */
    private static String smsCode(Activity a, int button, String phone) {
        // Removes any older code, so the value read afterwards is the one this click sent.
        StubServer.store.smsCodes.remove(phone);
        click(a, button);
        waitToast("验证码已发送");
        // After sending, the button stays disabled.
        assertFalse(a.findViewById(button).isEnabled());
        return StubServer.store.smsCodes.get(phone);
    }

    private void loggedIn(Activity a, String mobile) {
        // Finishing the login screen marks the login as done.
        Ui.until("logged in", a::isFinishing);
        assertEquals("1", NewUserInfo.getInstance().getStatus());
        assertEquals(mobile, NewUserInfo.getInstance().getMobile());
        Map<String, Object> u = StubServer.store.userByMobile(mobile);
        // The token saved in prefs must equal the one the server stored for this user.
        assertEquals(u.get("token"), a.getSharedPreferences("config", Context.MODE_PRIVATE).getString("TOKEN", ""));
        // Login starts the message service, and Robolectric only records that start.
        assertEquals(MessageService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void passwordLogin() {
        // Creates the user in the server store with this password, logged out.
        Ui.user("13109000001", "secret1");
        type(login, R.id.login_edit_username, "13109000001");
        type(login, R.id.login_edit_password, "secret1");
        click(login, R.id.login_tv_login);
        loggedIn(login, "13109000001");
    }

    @Test
    public void passwordLoginChecksAccountAndPassword() {
        click(login, R.id.login_tv_login);
        // Empty fields are checked locally, so the toast is already there without waiting.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        Ui.user("13109000002", "secret1");
        type(login, R.id.login_edit_username, "13109000002");
        type(login, R.id.login_edit_password, "wrong1");
        click(login, R.id.login_tv_login);
        // A wrong password comes back from the server and the screen stays open.
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsLogin() {
        Ui.user("13109000003", "secret1");
        click(login, R.id.tv_change_type);
        // After switching to code login, the label offers password login again.
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.tv_change_type)).getText().toString());
        click(login, R.id.tv_login_code);
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edit_username, "13109000003");
        String code = smsCode(login, R.id.tv_login_code, "13109000003");
        // Picks a code sure to differ from the sent one: 111111 if 000000 was sent, otherwise
        // 000000.
        type(login, R.id.et_login_code, "000000".equals(code) ? "111111" : "000000");
        click(login, R.id.login_tv_login);
        waitToast("验证码错误");
        type(login, R.id.et_login_code, code);
        click(login, R.id.login_tv_login);
        loggedIn(login, "13109000003");
    }

    @Test
    public void registerThenLogIn() {
        click(login, R.id.rb_register);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_register).getVisibility());
        type(login, R.id.register_edit_username, "13109000004");
        type(login, R.id.register_edit_password, "secret1");
        // The confirmation differs on purpose, while the code is valid, so only the mismatch check
        // can fail.
        type(login, R.id.register_edit_quepassword, "secret2");
        type(login, R.id.et_regidt_code, smsCode(login, R.id.tv_regedit_send, "13109000004"));
        click(login, R.id.register_tv_register);
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_edit_quepassword, "secret1");
        click(login, R.id.register_tv_register);
        Ui.until("registered", login::isFinishing);
        // Registering closes the login screen and opens the profile-filling screen.
        assertEquals(FillPersonDataActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Logging in again with the new password proves the server kept the account.
        Ui.signOut();
        openFromTheMineTab();
        type(login, R.id.login_edit_username, "13109000004");
        type(login, R.id.login_edit_password, "secret1");
        click(login, R.id.login_tv_login);
        loggedIn(login, "13109000004");
    }

    @Test
    public void registerChecksItsFields() {
        click(login, R.id.rb_register);
        click(login, R.id.register_tv_register);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_edit_username, "13109000005");
        type(login, R.id.et_regidt_code, "123456");
        // A 5-character password fails the length check even though every field is filled.
        type(login, R.id.register_edit_password, "12345");
        type(login, R.id.register_edit_quepassword, "12345");
        click(login, R.id.register_tv_register);
        assertEquals("密码长度为6位以上", ShadowToast.getTextOfLatestToast());
    }

    /** A new WeChat/QQ/device account binds a phone first; the next time it logs in at once. */
    private void thirdParty(int button, String phone) {
        click(login, button);
        // A new third-party account closes the login screen and opens BindPhoneActivity.
        Ui.until("not bound", login::isFinishing);
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        click(bind, R.id.tv_submit);
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.tv_submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // No code has been requested for this phone yet, so the server rejects this one.
        type(bind, R.id.et_code, "999999");
        click(bind, R.id.tv_submit);
        waitToast("验证码错误");
        type(bind, R.id.et_code, smsCode(bind, R.id.tvGetCode, phone));
        click(bind, R.id.tv_submit);
        Ui.until("bound", bind::isFinishing);
        // The bound phone becomes the session's mobile.
        assertEquals(phone, NewUserInfo.getInstance().getMobile());

        Ui.signOut();
        openFromTheMineTab();
        // The same button now logs straight in with the bound phone.
        click(login, button);
        loggedIn(login, phone);
    }

    @Test
    public void weChatLogin() {
        thirdParty(R.id.weixin_login, "13109000006");
        // Accounts made through WeChat get a nickname with this prefix.
        assertTrue(NewUserInfo.getInstance().getNickname().startsWith("微信用户"));
    }

    @Test
    public void qqLogin() {
        thirdParty(R.id.qq_login, "13109000007");
    }

    @Test
    public void deviceLogin() {
        thirdParty(R.id.fast_login, "13109000008");
    }

    @Test
    public void deviceLoginWithoutBluetooth() {
        // Without Bluetooth the device login must still end with the login screen finishing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        click(login, R.id.fast_login);
        Ui.until("answered", login::isFinishing);
    }

    @Test
    public void agreement() {
        click(login, R.id.tv_agreement);
        // The agreement screen must show the agreement's title.
        assertTrue(Ui.texts(next(login, AgreementActivity.class)).contains("用户协议免责条款"));
    }
}
