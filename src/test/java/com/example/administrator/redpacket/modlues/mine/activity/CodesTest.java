/*
 * Covers the QR-sticker binding, promotion-code, QR card, invite poster and code-stand application
 * screens, each started with Cards.start after signing in. Results are checked through toasts and
 * through rows in StubServer.store. Camera and storage paths are driven by granting or denying
 * permissions on the Robolectric application shadow. Results such as a scan or a permission answer
 * are then fed back by hand.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** My QR stickers, my promotion code, my QR card, my invite poster, apply for a code stand. */
@RunWith(RobolectricTestRunner.class)
public class CodesTest {
    /**
     * Granted before the scan and share clicks; both tests that use it grant the whole set.
     */
    private static final String[] CAMERA = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.VIBRATE", "android.permission.CAMERA"};

    @Test
    public void aMerchantBindsScannedAndTypedStickersAndUnbindsOne() {
        // business_verify "2" plus Ui.vip set this user up for the promotion code;
        // thePromotionCodeIsForVerifiedMerchants shows that a plainly signed-in user is refused.
        Map<String, Object> u = Ui.user("13816500001", "1");
        u.put("business_verify", "2");
        Ui.vip(u);
        Ui.signIn("13816500001");
        PromoCodeActivity p = Cards.start(PromoCodeActivity.class, new Intent());
        Ui.until("my promotion code", () -> ((ImageView) p.findViewById(R.id.iv_promo_code)).getDrawable() != null);
        p.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.m_right).performClick();
        // m_right on the promotion-code screen starts the binding screen, whose intent is passed
        // on to Cards.start.
        BusinessBindCodeActivity a = Cards.start(BusinessBindCodeActivity.class, shadowOf(p).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        a.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        // The scan result arrives as a codedContent extra holding a link, and the screen fills the
        // code field from its mcode query parameter, as the assertion below shows.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent",
                "https://mp.redpacket.example/apipage/invite/index.html?type=Receipt&pid=1&mcode=10002"));
        TextView code = a.findViewById(R.id.et_intput_code);
        assertEquals("10002", code.getText().toString());
        a.findViewById(R.id.btn_binding).performClick();
        Ui.until("bound", () -> a.bindingQRCodeAdapter.getData().size() == 1);
        // Binding the same code a second time must be refused with the "already bound" toast.
        code.setText("10002");
        a.findViewById(R.id.btn_binding).performClick();
        Ui.until("refused", () -> "该二维码已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.recycler_code);
        Cards.layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del).performClick();
        // Deletion goes through the confirm dialog's tv_commit, after which no qr_bindings row
        // remains for the user.
        Cards.dialog().findViewById(R.id.tv_commit).performClick();
        Ui.until("unbound", () -> a.bindingQRCodeAdapter.getData().isEmpty());
        assertEquals(null, StubServer.store.find("qr_bindings", "uid", u.get("uid")));
        // Binding a different code leaves the current tab's list empty; the new sticker shows only
        // under the "promotion code" tab.
        code.setText("20002");
        a.findViewById(R.id.btn_binding).performClick();
        Ui.quiet();
        assertEquals(0, a.bindingQRCodeAdapter.getData().size());
        ((android.view.View) Ui.find(a.findViewById(R.id.tab_layout), "推广码").getParent()).performClick();
        Ui.until("the promo sticker listed", () -> a.bindingQRCodeAdapter.getData().size() == 1);
        assertEquals("20002", String.valueOf(a.bindingQRCodeAdapter.getData().get(0).getCode()));
    }

    @Test
    public void thePromotionCodeIsForVerifiedMerchants() {
        Ui.signIn("13816500002");
        Cards.start(PromoCodeActivity.class, new Intent());
        // A user without merchant verification gets the "please complete merchant verification
        // first" toast.
        Ui.until("refused", () -> "请先完成商家认证".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs in Robolectric's native graphics mode so the QR bitmap and the saved picture are really
     * drawn.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void showsAndSavesMyQrCard() {
        Map<String, Object> u = Ui.signIn("13816500003");
        QcodeActivity a = Cards.start(QcodeActivity.class, new Intent());
        TextView id = a.findViewById(R.id.tv_id);
        // tv_id must read "id:" followed by the uid, and the QR image must be drawn.
        Ui.until("my QR card", () -> ("id:" + u.get("uid")).equals(id.getText().toString())
                && ((ImageView) a.findViewById(R.id.iv_qcode)).getDrawable() != null);
        assertEquals(u.get("nickname"), ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // as on a device
        a.findViewById(R.id.m_right).performClick();
        Cards.dialog().findViewById(R.id.tv_save_picture).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesMyInvitePoster() {
        Ui.signIn("13816500004");
        SpreadCodeActivity a = Cards.start(SpreadCodeActivity.class, new Intent());
        // Both the share data and the drawn QR image must be present before the share dialog's
        // iv_weixin option is used.
        Ui.until("my poster", () -> a.share != null && ((ImageView) a.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        a.findViewById(R.id.m_right).performClick();
        Cards.dialog().findViewById(R.id.iv_weixin).performClick();
        Ui.until("shared", () -> "分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savesMyInvitePosterOnceStorageIsAllowed() {
        Ui.signIn("13816500006");
        // Storage permission is denied before the screen starts, so the save click asks for it
        // instead of saving.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        SpreadCodeActivity a = Cards.start(SpreadCodeActivity.class, new Intent());
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs(); // as on a device
        a.findViewById(R.id.tv_save).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The grant is recorded on the application shadow first, then the callback is invoked by
        // hand with PERMISSION_GRANTED, and the save succeeds.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appliesForAPaymentCodeStand() {
        Map<String, Object> u = Ui.signIn("13816500005");
        ApplyReceiptShowActivity a = Cards.start(ApplyReceiptShowActivity.class, new Intent());
        ((TextView) a.findViewById(R.id.et_receive)).setText("钱七");
        ((TextView) a.findViewById(R.id.et_receive_mobile)).setText("13816500005");
        ((TextView) a.findViewById(R.id.et_receive_add_detail)).setText("中山路1号");
        a.findViewById(R.id.btn_apply).performClick();
        // Applying without a region is refused with "please choose a province", and the button
        // stays enabled for a retry.
        assertEquals("请选择省份!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btn_apply).isEnabled());
        a.findViewById(R.id.tv_receive_add).performClick();
        // Waits for a region dialog whose views include the confirm text, then confirms its
        // default choice.
        Ui.until("the region picker", () -> Cards.dialog() != null && Ui.texts(Cards.dialog().getWindow().getDecorView()).contains("确定"));
        Cards.findText(Cards.dialog().getWindow().getDecorView(), "确定").performClick();
        a.findViewById(R.id.btn_apply).performClick();
        Ui.until("applied", () -> StubServer.store.find("correlation_apply", "uid", u.get("uid")) != null);
        assertEquals("钱七", StubServer.store.find("correlation_apply", "uid", u.get("uid")).get("username"));
        String region = ((TextView) a.findViewById(R.id.tv_receive_add)).getText().toString();
        // A fresh start of the screen must show the same region, so the choice is kept between
        // launches.
        TextView again = Cards.start(ApplyReceiptShowActivity.class, new Intent()).findViewById(R.id.tv_receive_add);
        Ui.until("the region kept", () -> region.equals(again.getText().toString()));
    }
}
