/*
 * Drives SettingActivity under Robolectric and checks what each row does. The about row opens
 * AboutActivity, the email row copies the shown address to the clipboard with a toast, the hotline
 * row starts a dial intent whether call permission is granted or denied, and the cache row toasts.
 * The tone and sale checkboxes write their state to the "config" preferences. Each test signs in
 * its own mobile through Ui before opening the screen. The last test sets is_vip on the user map
 * and expects the card-move box to follow it, and its click to reach that same map.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings: contacts and about, copy, dial, clear cache, the sound and banner switches, the moving-card switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Builds and fully sets up a fresh SettingActivity, then calls Ui.quiet before handing it
     * back, so every test reads views only after that call.
     */
    private SettingActivity open() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Ui.quiet();
        return s;
    }

    @Test
    public void aboutUsShowsTheServersTexts() {
        Ui.signIn("13520000001");
        SettingActivity s = open();
        s.findViewById(R.id.about_we).performClick();
        // The intent recorded by the about row's click is replayed to build AboutActivity, so the
        // about screen gets the extras the real launch carries.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.tv_content)).getText().toString().contains("本应用是一款"));
        assertEquals("© 版权所有", ((TextView) a.findViewById(R.id.tv_banquan)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_version)).getText().toString().startsWith("V"));
    }

    @Test
    public void contactsCopyDialAndClearCache() {
        Ui.signIn("13520000002");
        SettingActivity s = open();
        assertEquals("service@redpacket.example", ((TextView) s.findViewById(R.id.tv_emeail)).getText().toString());
        s.findViewById(R.id.rl_email).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@redpacket.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Granting CALL_PHONE here sends the hotline click down the granted path; the next test
        // covers the denied path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        s.findViewById(R.id.customer_service_hotline).performClick();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        s.findViewById(R.id.clean_cathe).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialsTheHotlineAfterTheCallPermissionIsDenied() {
        Ui.signIn("13520000006");
        SettingActivity s = open();
        s.findViewById(R.id.customer_service_hotline).performClick();
        // Nothing is granted in this test, so the click leaves a permission request. Its own
        // request code and permissions are fed back with a DENIED result to reach the activity's
        // denial branch.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void soundAndBannerSwitchesAreKept() {
        Ui.signIn("13520000005");
        SettingActivity s = open();
        CheckBox tone = s.findViewById(R.id.checkbox_warning_tone), sale = s.findViewById(R.id.checkbox_sale_private);
        tone.performClick();
        sale.performClick();
        android.content.SharedPreferences sp = s.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The fallback default is the negation of the box state, so this passes only if the key
        // was written with the current state. A missing key would return the opposite value and
        // fail.
        assertEquals(tone.isChecked(), sp.getBoolean("OPEN_VOICE_NOTICE", !tone.isChecked()));
        assertEquals(sale.isChecked(), sp.getBoolean("OPEN_SALE_PRIVATE", !sale.isChecked()));
        // A second SettingActivity, opened afterwards, must restore the tone box from the stored
        // preference.
        assertEquals(tone.isChecked(), ((CheckBox) open().findViewById(R.id.checkbox_warning_tone)).isChecked());
    }

    @Test
    public void movingCardIsForVipsOnly() {
        Ui.signIn("13520000003");
        CheckBox box = open().findViewById(R.id.checkbox_card_move);
        Ui.until("position status", () -> box.getAlpha() >= 0);
        assertFalse(box.isEnabled());

        // The map Ui.user returns is read again after the click below, so the changes the screen
        // makes to this user show up in it. Setting is_vip before sign-in makes the second screen
        // see a VIP.
        Map<String, Object> vip = Ui.user("13520000004", "123456");
        vip.put("is_vip", "1");
        Ui.signIn("13520000004");
        CheckBox box2 = open().findViewById(R.id.checkbox_card_move);
        Ui.until("enabled for a VIP", box2::isEnabled);
        box2.performClick();
        // The click must reach the user record: card_position becomes "1" on the same map that
        // is_vip was set on.
        Ui.until("switched on", () -> "1".equals(vip.get("card_position")));
    }
}
