/*
 * Drives the real-name and merchant verification screens end to end under Robolectric. Each test
 * signs in, fills the two photo slots with fake camera results and submits. It then builds the
 * form from the intent the photo screen started, fills it, and checks the user map for the fields
 * the server changed. shoot names the picture file in one of two ways to suit the two photo
 * screens. pick taps a row of the latest dialog's list once that list has enough rows. Before each
 * test, the storage and camera permissions are passed to Ui.storage so the slots can start the
 * camera.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Real-name and merchant verification, and changing the merchant's withdrawal method. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyTest {
    @Before
    public void camera() {
        Ui.storage(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Taps a photo slot and answers the camera with a picture, as the camera screen does. */
    private static void shoot(Activity a, int slot, boolean fileExtra) throws Exception {
        a.findViewById(slot).performClick();
        // The click must have started the camera; getNextStartedActivity also takes it off the
        // queue, so a later call sees only activities started after it.
        Intent cam = shadowOf(a).getNextStartedActivity();
        // With fileExtra the picture goes to the cache directory, named after the slot's resource
        // id plus .jpg; otherwise it must sit where the camera intent's EXTRA_OUTPUT uri points,
        // under the haocai folder of external storage, because that is where the screen looks.
        File f = fileExtra ? new File(a.getCacheDir(), slot + ".jpg")
                : new File(Environment.getExternalStorageDirectory(), "haocai/" + ((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(f)) {
            // Writes a real 40 by 30 bitmap so the screen has an image it can decode; the bytes
            // are PNG even when the name ends in .jpg.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        // Answers the camera intent the way the camera screen does, with the file path in the
        // IntentKeyFilePath extra.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("IntentKeyFilePath", f.getPath()));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void pick(int row) {
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.recyler_view);
        // The adapter can fill after the dialog shows, so pick waits until it has more than row
        // items; pick(1), for example, needs at least two rows.
        Ui.until("choices", () -> rv.getAdapter().getItemCount() > row);
        Ui.row(rv, row).performClick();
    }

    @Test
    public void realNameWithIdCardPhotos() throws Exception {
        // The returned map holds the stored user, so the asserts at the end see what the server
        // wrote.
        Map<String, Object> u = Ui.signIn("13610000001");
        UpdataPhotoActivity p = Robolectric.buildActivity(UpdataPhotoActivity.class).setup().get();
        // Submitting with no photos is refused with a toast before anything is uploaded.
        p.findViewById(R.id.tv_submit).performClick();
        assertEquals("请拍摄完正反面照片", ShadowToast.getTextOfLatestToast());
        shoot(p, R.id.iv_positive, true);
        shoot(p, R.id.iv_back, true);
        p.findViewById(R.id.tv_submit).performClick();
        // The photo screen finishes once the upload is done, and the activity it started is the
        // name form.
        Ui.until("uploaded", p::isFinishing);
        RealNameActivity r = Robolectric.buildActivity(RealNameActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        // An empty name is the first check the form makes.
        r.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_name, "王五");
        type(r, R.id.et_number, "440300199001011234");
        r.findViewById(R.id.tv_submit).performClick();
        Ui.until("submitted", r::isFinishing);
        assertEquals("1", u.get("realname_verify"));
        assertEquals("王五", u.get("realname"));
    }

    @Test
    public void merchantVerification() throws Exception {
        Map<String, Object> u = Ui.signIn("13610000002");
        UpdatePhoto1Activity p = Robolectric.buildActivity(UpdatePhoto1Activity.class).setup().get();
        p.findViewById(R.id.tv_submit).performClick();
        assertEquals("请拍摄营业执照和门头照", ShadowToast.getTextOfLatestToast());
        // This screen reads the file named by the camera's EXTRA_OUTPUT, hence false.
        shoot(p, R.id.iv_positive, false);
        shoot(p, R.id.iv_back, false);
        p.findViewById(R.id.tv_submit).performClick();
        Ui.until("uploaded", p::isFinishing);
        RealNameSalerActivity s = Robolectric.buildActivity(RealNameSalerActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        type(s, R.id.et_name, "李四");
        type(s, R.id.et_number, "91440300MA5XXXXX1X");
        s.findViewById(R.id.tv_submit).performClick();
        // With name and number filled but no trade chosen, submission stops at the trade check.
        assertEquals("请选择行业类型", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.ll_trade).performClick();
        Ui.until("trades", () -> shadowOf(s).peekNextStartedActivity() != null);
        // Answers the trade list screen as it would, with an id, a type and a service rate; the id
        // 11 is what shop_trade must hold later.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "11").putExtra("type", "中餐").putExtra("service", "0.6"));
        s.findViewById(R.id.ll_drawing).performClick();
        // Row 0 of the withdrawal-method dialog sets the first method in tv_drawing.
        pick(0);
        assertEquals("微信", ((TextView) s.findViewById(R.id.tv_drawing)).getText().toString());
        s.findViewById(R.id.tv_submit).performClick();
        Ui.until("submitted", s::isFinishing);
        assertEquals("1", u.get("business_verify"));
        assertEquals("11", u.get("shop_trade"));
    }

    @Test
    public void merchantBacksOutOfTheCameraAndTheSlotStaysEmpty() throws Exception {
        Ui.signIn("13610000004");
        UpdatePhoto1Activity p = Robolectric.buildActivity(UpdatePhoto1Activity.class).setup().get();
        shoot(p, R.id.iv_positive, false);
        p.findViewById(R.id.iv_back).performClick();
        // The second camera request is cancelled with no data, which must leave that slot empty so
        // submit still asks for both photos.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        p.findViewById(R.id.tv_submit).performClick();
        assertEquals("请拍摄营业执照和门头照", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedMerchantChangesWithdrawalToABankCard() {
        Map<String, Object> u = Ui.user("13610000003", "123456");
        // business_verify 2 is set before signing in, so the form opens for an already verified
        // merchant.
        u.put("business_verify", "2");
        // The card belongs to this user; its generated id is what tx_bankid must hold at the end.
        Map<String, Object> card = StubServer.store.insert("bank_cards", "uid", u.get("uid"), "bank_name", "中国银行", "card_no",
                "6216611234567890", "bank_pic", "", "cardtype", "借记卡", "cateid", 1);
        Ui.signIn("13610000003");
        // salerAuth true opens the form in its change-method mode, where submitting nothing new is
        // refused.
        RealNameSalerActivity s = Robolectric.buildActivity(RealNameSalerActivity.class, new Intent().putExtra("salerAuth", true)).setup().get();
        s.findViewById(R.id.tv_submit).performClick();
        assertEquals("请修改需要的提现方式~", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.ll_drawing).performClick();
        Dialog ways = ShadowDialog.getLatestDialog();
        // Row 1 of the method dialog opens a second dialog that lists the user's cards.
        pick(1);
        // the list of cards ends with a row for adding one
        Ui.until("the bank cards", () -> ShadowDialog.getLatestDialog() != ways
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyler_view)).getAdapter().getItemCount() > 1);
        // Row 0 is the inserted card; its label joins bank name, card type and the last four
        // digits, 7890.
        pick(0);
        assertEquals("中国银行 借记卡 (7890)", ((TextView) s.findViewById(R.id.tv_drawing)).getText().toString());
        s.findViewById(R.id.tv_submit).performClick();
        Ui.until("changed", () -> "提现方式修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing a bank card stores tx_type 2 together with that card's id.
        assertEquals("2", u.get("tx_type"));
        assertEquals(card.get("id"), u.get("tx_bankid"));
    }
}
