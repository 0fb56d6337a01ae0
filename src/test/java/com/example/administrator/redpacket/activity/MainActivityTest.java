/*
 * Exercises MainActivity against the stub server's shared store: restoring a saved login, the
 * login gate on tabs and on the quick menu, switching tabs, the unread red dot, the VIP renewal
 * reminder, the business-card prompts and the app update. Each test sets up the session and rows
 * through Ui and Store, builds a fresh activity with start(), and then reads the outcome from
 * started intents, shown dialogs, toasts or store rows. Ui.until polls for results that arrive
 * asynchronously, and Ui.quiet runs before a dialog's absence is asserted. The store is a static
 * field that outlives a test, so changes to Api.ahead or the stored version are undone in finally
 * blocks.
 */
package com.example.administrator.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.activity.GroupActivity;
import com.example.administrator.redpacket.modlues.chat.activity.MyFriendActivity;
import com.example.administrator.redpacket.modlues.chat.activity.NearbyPersonActivity;
import com.example.administrator.redpacket.modlues.chat.fragment.MessageFragment;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.find.Find1Fragment;
import com.example.administrator.redpacket.modlues.firstPage.fragment.Home1Fragment;
import com.example.administrator.redpacket.modlues.mine.activity.BannerSettingActivity;
import com.example.administrator.redpacket.modlues.mine.activity.InstructManagerActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MemberCenterVIPActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.Mine1Fragment;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragment;
import com.example.administrator.redpacket.server.Api;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.server.UserApi;
import com.example.administrator.redpacket.service.AppUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** The main screen: session restore, tabs and their login gate, quick menu, red dot, VIP, card prompt, update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stub server's store; rows inserted here are what the activity loads through its
     * requests.
     */
    private final Store db = StubServer.store;
    /**
     * ctrl and main are replaced by each start(), so a test that starts twice keeps working only
     * with the newest activity.
     */
    private ActivityController<MainActivity> ctrl;
    private MainActivity main;

    private void start() {
        // setup() runs the lifecycle up to a resumed, visible activity, so its views can be
        // clicked as soon as start returns.
        ctrl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctrl.get();
    }

    private String next() {
        // Consumes one entry from the application's queue of started activities and returns its
        // class name, or null when nothing was started. Each call therefore checks exactly one
        // navigation.
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as fragment transactions,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Class<?> shownTab() {
        // Hidden fragments stay attached to the home container, so the visible one decides the
        // tab; returns null when none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.home_framelayout && !f.isHidden()) return f.getClass();
        return null;
    }

    /** The shown dialog holding a view with that id. */
    private Dialog dialogWith(int id) {
        // Only dialogs still showing count, and the first one that holds the id wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    @Test
    public void restoresTheSavedSession() {
        Map<String, Object> u = Ui.signIn("13109100001");
        Ui.signOut(); // the app starts anew with the saved token only
        start();
        // The status becomes "1" only after the activity has restored the session from the saved
        // token in the background.
        Ui.until("restored", () -> "1".equals(NewUserInfo.getInstance().getStatus()));
        assertEquals("13109100001", NewUserInfo.getInstance().getMobile());
        assertEquals(u.get("token"), main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("TOKEN", ""));
        // Restoring the session also starts MessageService.
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Ui.until("the region of the location", () -> "440304".equals(App.town_id)); // 福田区 of the location stand-in
    }

    @Test
    public void aSessionEndedElsewhereStaysLoggedOut() {
        Map<String, Object> u = Ui.signIn("13109100002");
        Ui.signOut();
        // Logging the same user in again on the server makes the saved token stale, so the restore
        // is refused with a please-log-in toast and the status never becomes "1".
        UserApi.login(u);
        start();
        Ui.until("refused", () -> ShadowToast.showedToast("请先登录"));
        assertNotEquals("1", NewUserInfo.getInstance().getStatus());
    }

    @Test
    public void tabsNeedALogin() {
        Ui.signOut();
        start();
        // While signed out, every tab except home redirects to LoginActivity and leaves the home
        // fragment shown.
        for (int id : new int[]{R.id.home_rb_recommend, R.id.home_rb_kandian, R.id.home_rb_game, R.id.home_rb_mine}) {
            click(id);
            assertEquals(LoginActivity.class.getName(), next());
        }
        assertEquals(Home1Fragment.class, shownTab());
    }

    @Test
    public void movesBetweenTabs() {
        Ui.signIn("13109100003");
        start();
        assertEquals("首页", ((TextView) main.findViewById(R.id.home_rb_near)).getText().toString());
        // tabs and shown are parallel arrays: clicking tabs[i] must show shown[i] and select that
        // button. Home comes last, so the round ends where it began.
        int[] tabs = {R.id.home_rb_recommend, R.id.home_rb_kandian, R.id.home_rb_game, R.id.home_rb_mine, R.id.home_rb_near};
        Class<?>[] shown = {Find1Fragment.class, SeckillFragment.class, MessageFragment.class, Mine1Fragment.class, Home1Fragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            assertEquals(shown[i], shownTab());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // Going back to a tab already visited in the round shows its fragment again.
        click(R.id.home_rb_game);
        assertEquals(MessageFragment.class, shownTab());
    }

    @Test
    public void quickMenu() {
        Ui.signOut();
        start();
        // The publish button opens the quick-menu box, whose entries are gated by login like the
        // tabs.
        click(R.id.home_rb_publish);
        assertEquals(View.VISIBLE, main.findViewById(R.id.publish_box).getVisibility());
        click(R.id.tv_my_friend);
        assertEquals(LoginActivity.class.getName(), next());
        // Signing in without rebuilding the activity is enough for the next click to pass the
        // gate, so the gate reads the login state on each click.
        Ui.signIn("13109100004");
        click(R.id.tv_my_friend);
        assertEquals(MyFriendActivity.class.getName(), next());
        click(R.id.tv_my_group);
        assertEquals(GroupActivity.class.getName(), next());
        click(R.id.tv_location);
        assertEquals(NearbyPersonActivity.class.getName(), next());
        main.findViewById(R.id.rl_close).performClick();
        // Closing the box is not immediate; the looper is advanced 400 ms before the box is
        // expected to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, main.findViewById(R.id.publish_box).getVisibility());
    }

    @Test
    public void redDotShowsUnreadGroupMessages() {
        Map<String, Object> u = Ui.signIn("13109100005"), other = Ui.user("13109100015", "1");
        // The group is created directly in the store with both users as members whose read_id is
        // 0. The other user then sends one text, which leaves one unread message for the signed-in
        // user.
        String qid = db.nextId();
        db.insert("qun", "qid", qid, "qname", "老同学", "uid", other.get("uid"), "headimg", "");
        for (Map<String, Object> m : Arrays.asList(other, u)) db.insert("qun_members", "qid", qid, "uid", m.get("uid"), "read_id", "0");
        Ui.call(other, "api/qun_Chat/send.html?type=text&message=好久不见&qid=" + qid);
        start();
        View dot = main.findViewById(R.id.tv_red_point);
        Ui.until("red dot", () -> dot.getVisibility() == View.VISIBLE);
        Ui.call(u, "api/qun_Chat/read.html?qid=" + qid); // as the group chat does when opened
        // Pausing and resuming makes the activity query the unread count again, now that the read
        // call has cleared it.
        ctrl.pause().resume();
        Ui.until("no red dot", () -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void remindsToRenewVipInItsLastWeekOncePerDayThenItLapses() {
        // A balance of 28.00 and a pay password let the balance payment for cateid 3 go through.
        Map<String, Object> u = Ui.user("13109100006", "123456");
        u.put("money", "28.00");
        u.put("pay_pwd", "123456");
        Ui.signIn("13109100006");
        Ui.call(u, "Api/Vip/pay.html?cateid=3&pay_code=balance&paypwd=123456"); // a month
        start();
        Ui.quiet();
        assertNull(dialogWith(R.id.tv_day)); // 30 days left
        try {
            // Api.ahead is set to 25 days in seconds (25 × 86400 = 2160000). With 30 days bought,
            // the reminder then shows 30 − 25 = 5 days left.
            Api.ahead = 25 * 86400;
            start();
            Ui.until("the reminder", () -> dialogWith(R.id.tv_day) != null);
            Dialog d = dialogWith(R.id.tv_day);
            assertEquals("5", ((TextView) d.findViewById(R.id.tv_day)).getText().toString());
            // The reminder's pay button leads to the VIP center.
            d.findViewById(R.id.tv_pay).performClick();
            assertEquals(MemberCenterVIPActivity.class.getName(), next());
            Ui.quiet();
            // At 31 days ahead the bought month has run out, so on resume the VIP flag reads "0"
            // and no reminder shows.
            Api.ahead = 31 * 86400;
            ctrl.pause().resume();
            Ui.until("VIP lapsed", () -> "0".equals(NewUserInfo.getInstance().getIs_vip()));
            assertNull(dialogWith(R.id.tv_day));
        } finally {
            // Api.ahead is static, so it is reset even when an assertion fails, keeping later
            // tests at offset zero.
            Api.ahead = 0;
        }
    }

    /**
     * Builds a fresh activity, expects the card prompt with the given tip, follows its go button
     * to the expected screen, and then dismisses every shown dialog so the next start finds only
     * its own prompt.
     */
    private void prompt(String tips, Class<?> opens) {
        start();
        Ui.quiet();
        Dialog d = dialogWith(R.id.tv_tips);
        assertEquals(tips, ((TextView) d.findViewById(R.id.tv_tips)).getText().toString());
        d.findViewById(R.id.tv_go).performClick();
        assertEquals(opens.getName(), next());
        for (Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
    }

    @Test
    public void promptsToFinishTheBusinessCard() {
        Object uid = Ui.signIn("13109100008").get("uid");
        // Each insert completes one part of the card, moving the prompt from card info to the
        // introduction to the banner settings. Once all three rows exist, no prompt appears.
        prompt("填写名片信息", PublishPostCardActivity.class);
        db.insert("cards", "uid", uid);
        prompt("填写我的简介", InstructManagerActivity.class);
        db.insert("card_intro", "uid", uid);
        prompt("设置名片管理", BannerSettingActivity.class);
        db.insert("card_banners", "uid", uid);
        start();
        Ui.quiet();
        assertNull(dialogWith(R.id.tv_tips));
    }

    @Test
    public void updatesTheApp() throws Exception {
        Ui.signOut();
        start();
        Ui.quiet();
        assertNull(dialogWith(android.R.id.button1)); // the server has this version
        // The store's version entry is what the app compares with its own version; raising num to
        // 2 makes the server announce a newer build.
        Map<String, Object> version = (Map<String, Object>) db.data.get("version");
        version.put("num", 2);
        try {
            start();
            Ui.until("update offered", () -> dialogWith(android.R.id.button1) != null);
            AlertDialog d = (AlertDialog) dialogWith(android.R.id.button1);
            assertTrue(Ui.texts(d.getWindow().getDecorView()).contains("有新版本更新"));
            // Storage permissions and the ability to request installs are granted before
            // confirming, so the click goes straight to starting AppUpdateService.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
            // The service intent carries the version entry's download url and a savePath where the
            // package is written.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
            assertEquals(version.get("android_down_url"), service.getStringExtra("url"));
            // Robolectric only records started services, so the service is built and its start
            // command is run by hand.
            Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
            File apk = new File(service.getStringExtra("savePath"));
            // After downloading, the service starts the package installer, and the saved file
            // holds the stub server's package for version 2.
            Ui.until("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
            assertEquals("package of version 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            // Putting num back to 1 keeps later tests from being offered an update.
            version.put("num", 1);
        }
    }
}
