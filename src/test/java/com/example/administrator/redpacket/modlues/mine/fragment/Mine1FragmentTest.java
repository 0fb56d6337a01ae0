/*
 * Exercises the Mine tab of MainActivity. openMine signs in, builds a new MainActivity into main,
 * selects the tab and waits for its views. text reads a TextView through the attached
 * Mine1Fragment. scan answers the capture screen with decoded text and returns the next activity
 * started, or null if none was. Tests seed StubServer rows or user fields first, then check the
 * shown texts, toasts, started intents and the user map.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.mine.activity.CasherActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SaleCouponActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SettingActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The Mine tab: overview, sign-in, city agent, scanning a code, logging out, the merchant gate. */
@RunWith(RobolectricTestRunner.class)
public class Mine1FragmentTest {
    /**
     * Replaced by each openMine, so a test that opens twice works with the newest activity.
     */
    private MainActivity main;

    private Map<String, Object> openMine(String mobile) {
        Map<String, Object> u = Ui.signIn(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_rb_mine).performClick();
        // The sign-in icon is used as the sign that the tab's layout is in place.
        Ui.until("the Mine tab", () -> main.findViewById(R.id.iv_sing_in) != null);
        return u;
    }

    private String text(int id) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof Mine1Fragment) return ((TextView) f.getView().findViewById(id)).getText().toString();
        throw new AssertionError("no Mine tab");
    }

    @Test
    public void overviewShowsCountsVerificationAndPrivileges() {
        Map<String, Object> u = Ui.user("13510000001", "123456");
        u.put("realname_verify", "2");
        StubServer.store.insert("collects", "uid", u.get("uid"));
        StubServer.store.insert("footmarks", "uid", u.get("uid"));
        // One collect row and two footmark rows give the counts 1 and 2 checked below.
        StubServer.store.insert("footmarks", "uid", u.get("uid"));
        openMine("13510000001");
        Ui.until("counts", () -> "2".equals(text(R.id.tv_footmark_number)));
        assertEquals("1", text(R.id.tv_postcard_num));
        assertEquals("用户0001", text(R.id.tv_name));
        // realname_verify 2 shows as verified, while the merchant line stays unverified.
        Ui.until("verification", () -> "认证成功".equals(text(R.id.tv_person_auth)));
        assertEquals("未认证", text(R.id.tv_saler_auth));
        Ui.until("privileges", () -> ((ViewFlipper) main.findViewById(R.id.view_flipper)).getChildCount() == 4);
    }

    @Test
    public void signInAndCityAgent() {
        Map<String, Object> u = openMine("13510000002");
        main.findViewById(R.id.iv_sing_in).performClick();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_agent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        // The first application inserts a city_owner_apply row; the second is refused with a
        // message that starts with the already-applied text.
        Ui.until("applied", () -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StubServer.store.find("city_owner_apply", "uid", u.get("uid")));
        main.findViewById(R.id.ll_agent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        Ui.until("second apply", () -> ShadowToast.getTextOfLatestToast().startsWith("您已提交过申请"));
    }

    private Intent scan(String code) {
        // Grants on the application shadow the permissions the scanner needs, VIBRATE included,
        // before the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_scan).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        // The capture result carries the text in codedContent, and the activity started after it
        // is what the scan led to.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void scanPaymentCodeOpensCashierAndPlainTextIsShown() {
        openMine("13510000003");
        // A Receipt link with pid and money opens the cashier at once, passing pid as sh_uid and
        // money unchanged.
        Intent next = scan("https://mp.app.example/apipage/invite/index.html?type=Receipt&pid=2001&money=5");
        assertEquals(CasherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("sh_uid"));
        assertEquals("5", next.getStringExtra("money"));
        // With mcode instead of pid nothing starts at once; the code is looked up in user_codes,
        // and the cashier opens later for that row's uid, 2002.
        StubServer.store.insert("user_codes", "code", "M1001", "uid", "2002", "cateid", 2);
        assertEquals(null, scan("https://mp.app.example/apipage/invite/index.html?type=Receipt&mcode=M1001"));
        Ui.until("merchant of the sticker", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("2002", shadowOf(main).getNextStartedActivity().getStringExtra("sh_uid"));
        // Text that is not a link starts nothing and is shown as a toast.
        assertEquals(null, scan("hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOut() {
        Map<String, Object> u = openMine("13510000004");
        main.findViewById(R.id.iv_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        s.findViewById(R.id.tv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_que).performClick();
        Ui.until("logged out", s::isFinishing);
        // Confirming the exit dialog finishes settings with result code 13 and blanks the stored
        // token.
        assertEquals(13, shadowOf(s).getResultCode());
        assertEquals("", u.get("token"));
        // Handing code 13 back to MainActivity shows the logged-out layout and clears the status
        // in NewUserInfo.
        shadowOf(main).receiveResult(settings, 13, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unlogin).getVisibility());
        assertTrue(NewUserInfo.getInstance().getStatus() == null);
    }

    @Test
    public void merchantCouponsNeedAVerifiedVipMerchant() {
        Map<String, Object> u = Ui.user("13510000005", "123456");
        u.put("business_verify", "1");
        openMine("13510000005");
        Ui.quiet();
        main.findViewById(R.id.ll_saler_disccount).performClick();
        // With business_verify 1 the coupon entry is refused with an in-review toast.
        assertEquals("认证中", ShadowToast.getTextOfLatestToast());
        u.put("business_verify", "2");
        Ui.vip(u);
        // After marking the merchant verified and VIP, the tab is opened again so it loads the new
        // status.
        openMine("13510000005");
        Ui.quiet();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.ll_saler_disccount).performClick();
        assertEquals(SaleCouponActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
