/*
 * Tests for the account and security screens. Each test signs in, builds AccountActivity, clicks
 * one of its rows, and builds the started screen from that Intent through from. The test then
 * types into EditTexts, submits, and waits for a toast or for the screen to finish. Finally it
 * checks the signed-in user's map or the store.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Account and security: change the password, rebind the phone, recent login devices. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * Clicks the row, consumes the Intent it started, and builds the activity of class cls with
     * that Intent.
     */
    private static <T extends Activity> T from(Activity a, int row, Class<T> cls) {
        a.findViewById(row).performClick();
        return Robolectric.buildActivity(cls, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void changePassword() {
        Map<String, Object> u = Ui.signIn("13530000001");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ChangePasswordActivity c = from(account, R.id.change_password, ChangePasswordActivity.class);
        type(c, R.id.edit_password_old, "123456");
        type(c, R.id.edit_password, "654321");
        type(c, R.id.edit_quepassword, "654320");
        c.findViewById(R.id.tv_submit).performClick();
        // The mismatch between 654321 and 654320 is caught before any request, so the toast is
        // checked without waiting.
        assertEquals("输入新密码不一致", ShadowToast.getTextOfLatestToast());
        type(c, R.id.edit_password_old, "000000");
        // Makes the confirmation match so that only the old password, 000000, is wrong and the
        // server answers.
        type(c, R.id.edit_quepassword, "654321");
        c.findViewById(R.id.tv_submit).performClick();
        Ui.until("wrong old password", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(c, R.id.edit_password_old, "123456");
        c.findViewById(R.id.tv_submit).performClick();
        Ui.until("changed", c::isFinishing);
        // The user's map reflects the server-side change, so a finished screen is expected to
        // leave pwd at "654321".
        assertEquals("654321", u.get("pwd"));
    }

    @Test
    public void rebindPhone() {
        Map<String, Object> u = Ui.signIn("13530000002");
        RebindPhoneActivity r = from(Robolectric.buildActivity(AccountActivity.class).setup().get(), R.id.bind_phone, RebindPhoneActivity.class);
        // The old-number label ends with the signed-in mobile.
        assertEquals(true, ((TextView) r.findViewById(R.id.tv_old_phone)).getText().toString().endsWith("13530000002"));
        type(r, R.id.et_phone, "13530000012");
        r.findViewById(R.id.tvGetCode).performClick();
        Ui.until("code sent", () -> StubServer.store.smsCodes.containsKey("13530000012"));
        // Picks a code different from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000". This guarantees the first submit is wrong.
        type(r, R.id.et_code, "000000".equals(StubServer.store.smsCodes.get("13530000012")) ? "111111" : "000000");
        r.findViewById(R.id.tv_submit).performClick();
        Ui.until("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The code the stub recorded for that number, so this submit succeeds and the user's
        // mobile changes.
        type(r, R.id.et_code, StubServer.store.smsCodes.get("13530000012"));
        r.findViewById(R.id.tv_submit).performClick();
        Ui.until("rebound", r::isFinishing);
        assertEquals("13530000012", u.get("mobile"));
    }

    @Test
    public void realNameCertificationOpensThePhotoStep() {
        Ui.signIn("13530000004");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.real_name_certification).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(UpdataPhotoActivity.class.getName(), photo.intent.getComponent().getClassName());
        // The certification row starts UpdataPhotoActivity for a result with request code 1001.
        assertEquals(1001, photo.requestCode);
    }

    @Test
    public void recentDevicesAndRemovingOne() {
        Map<String, Object> u = Ui.signIn("13530000003");
        // Exactly one device row for this user, which is why the list is expected to reach a count
        // of 1.
        StubServer.store.insert("devices", "uid", u.get("uid"), "model", "Pixel 7", "cname", "我的手机", "dateline", 1700000000);
        RecentLoginRecordActivity r = from(Robolectric.buildActivity(AccountActivity.class).setup().get(), R.id.recent_login_record,
                RecentLoginRecordActivity.class);
        RecyclerView rv = r.findViewById(R.id.recycler_content);
        Ui.until("devices", () -> rv.getAdapter().getItemCount() == 1);
        // Clicking the row opens a dialog whose btn_del deletes the device. Both the list and the
        // store must then be empty.
        Ui.row(rv, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
        Ui.until("removed", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertNull(StubServer.store.find("devices", "uid", u.get("uid")));
    }
}
