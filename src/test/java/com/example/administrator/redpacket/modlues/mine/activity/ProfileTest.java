/*
 * Robolectric tests for profile screens against StubServer. sub() opens the screen a row starts,
 * lets a lambda work on it and forwards its result to the host. That way each value picked on a
 * child screen reaches the form before submit. The tests then read the stored user map or the
 * NewUserInfo singleton.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The profile: first fill-in, editing it, and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen a row starts for a result, lets act() work on it, and hands its result back. */
    private static <T extends Activity> void sub(Activity host, int row, Class<T> cls, java.util.function.Consumer<T> act) {
        host.findViewById(row).performClick();
        Intent i = shadowOf(host).getNextStartedActivity();
        T s = Robolectric.buildActivity(cls, i).setup().get();
        act.accept(s);
        // The code and intent come from the child's shadow after act() runs, so act() must make
        // the child set its result. Otherwise the host gets the default RESULT_CANCELED and no
        // data.
        shadowOf(host).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    @Test
    public void fillInTheProfileAfterSignUp() {
        Map<String, Object> u = Ui.signIn("13600000001");
        FillPersonDataActivity f = Robolectric.buildActivity(FillPersonDataActivity.class, new Intent().putExtra("type", "0")).setup().get();
        Ui.until("profile", () -> "用户0001".equals(text(f, R.id.tv_nickname)));
        f.findViewById(R.id.tv_submit).performClick();
        // Submitting before a trade is chosen is refused locally.
        assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
        sub(f, R.id.ll_sex, SetSexActivity.class, s -> {
            // ll2 is the second option, which shows as 女 and is stored as sex "2".
            s.findViewById(R.id.ll2).performClick();
            s.findViewById(R.id.m_right).performClick();
        });
        sub(f, R.id.ll_work, HobbitActivity.class, h -> {
            ListView l = h.findViewById(R.id.list_view);
            // The list must first load its four trades from the server.
            Ui.until("trades", () -> l.getAdapter().getCount() == 4);
            h.findViewById(R.id.m_right).performClick();
            assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());
            // Position 1 ends up as 生活服务 on the form and trade "2" in the store.
            shadowOf(l).performItemClick(1);
            h.findViewById(R.id.m_right).performClick();
        });
        assertEquals("女", text(f, R.id.tv_sex));
        assertEquals("生活服务", text(f, R.id.tv_work));
        f.findViewById(R.id.tv_submit).performClick();
        Ui.until("saved", f::isFinishing);
        assertEquals("2", u.get("sex"));
        assertEquals("2", u.get("trade"));
        // Signing out and logging in again with the password 123456 checks the form's effect on
        // login.
        Ui.signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_username)).setText("13600000001");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("123456");
        login.findViewById(R.id.login_tv_login).performClick();
        Ui.until("logged in", login::isFinishing);
        // With the profile filled, login finishes without starting any screen.
        assertNull(shadowOf(login).getNextStartedActivity()); // the form no longer opens
    }

    @Test
    public void okOnTheMarriageWheelKeepsTheShownEntry() {
        Map<String, Object> u = Ui.user("13600000004", "123456");
        // marry "2" is expected to show as 已婚.
        u.put("marry", "2");
        u.put("trade", "2");
        Ui.signIn("13600000004");
        FillPersonDataActivity f = Robolectric.buildActivity(FillPersonDataActivity.class).setup().get();
        Ui.until("profile", () -> "已婚".equals(text(f, R.id.tv_marriage)));
        f.findViewById(R.id.ll_marriage).performClick();
        Ui.until("the wheel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Pressing OK without turning the wheel must keep the shown entry, so the stored value
        // stays "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("已婚", text(f, R.id.tv_marriage));
        f.findViewById(R.id.tv_submit).performClick();
        Ui.until("saved", f::isFinishing);
        assertEquals("2", u.get("marry"));
    }

    @Test
    public void editNicknameQqAndSignatureButNotTheSexTwice() {
        Map<String, Object> u = Ui.user("13600000002", "123456");
        u.put("sex", "1");
        Ui.signIn("13600000002");
        PersonalDataActivity p = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        Ui.until("profile", () -> "男".equals(text(p, R.id.tv_sex)));
        // tv_name shows 未认证 when no real name is stored.
        assertEquals("未认证", text(p, R.id.tv_name));
        p.findViewById(R.id.ll_sex).performClick();
        // The sex is already "1", so changing it again is refused.
        assertEquals("性别只能修改一次", ShadowToast.getTextOfLatestToast());
        sub(p, R.id.ll_nickname, SetNickNameActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_group_name)).setText("小王");
            s.findViewById(R.id.m_right).performClick();
        });
        sub(p, R.id.ll_qq, SetQQActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_group_name)).setText("12345");
            s.findViewById(R.id.m_right).performClick();
        });
        sub(p, R.id.ll_singature, SetSingatureActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_group_name)).setText("你好");
            s.findViewById(R.id.m_right).performClick();
        });
        p.findViewById(R.id.tv_submit).performClick();
        Ui.until("saved", p::isFinishing);
        assertEquals("小王", u.get("nickname"));
        assertEquals("12345", u.get("qq"));
        // The signature is checked through NewUserInfo, not the stored map.
        assertEquals("你好", NewUserInfo.getInstance().getSign());
    }

    @Test
    public void changeTheAvatarWithTheCamera() throws Exception {
        Map<String, Object> u = Ui.signIn("13600000003");
        Ui.storage(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PersonalDataActivity p = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        p.findViewById(R.id.iv_icon).performClick();
        BigHeadActivity b = Robolectric.buildActivity(BigHeadActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        b.findViewById(R.id.m_right).performClick();
        b.findViewById(R.id.tv_camera_change).performClick();
        Intent camera = shadowOf(b).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 200×200 PNG under haocai/ with the file name the camera was told to use, so the
        // crop step has a picture to read.
        try (FileOutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "haocai/" + out.getLastPathSegment()))) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The camera result has no data intent; the activity then starts cropping the file it
        // named itself.
        shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(b).getNextStartedActivity();
        CropPictureActivity c = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
        c.findViewById(R.id.m_right).performClick();
        shadowOf(b).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        Ui.until("uploaded", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored avatar must be a URL from the stub upload service, and NewUserInfo must hold
        // the same value.
        assertTrue(String.valueOf(u.get("avatarurl")).startsWith("https://upload.example/files/"));
        assertEquals(u.get("avatarurl"), NewUserInfo.getInstance().getAvatarurl());
    }
}
