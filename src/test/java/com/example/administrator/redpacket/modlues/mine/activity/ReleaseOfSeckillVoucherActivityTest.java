/*
 * Drives the seckill voucher release screen with the stub server. It fills the form, turns the
 * date and option wheels, and runs the title, content and crop screens for real, forwarding their
 * results. It then publishes a new voucher, or opens an existing one for editing, and checks the
 * stored row. The static pick and find helpers turn and confirm whichever wheel dialog is newest,
 * and other tests reuse them. A final test checks that a voice item whose file cannot be read
 * leaves the player icon unchanged.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.been.SpikeTicketContentResult;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragmentTest;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** A merchant publishes a seckill voucher (form, pictures, title, content), and opens one to edit. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseOfSeckillVoucherActivityTest {
    /**
     * The screen under test is kept in a field because result() reads the started intents from it
     * and forwards results back to it.
     */
    ReleaseOfSeckillVoucherActivity a;

    @org.junit.Before
    public void setUp() {
        // FileProvider keeps the roots of the first test's storage dir
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    /** Picks in the latest picker: turns its first wheel by `turn`, then confirms. */
    static void pick(int turn) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Takes the first NumberPicker in depth-first order, so only a dialog's first wheel can be
        // turned this way.
        NumberPicker wheel = find(d.getWindow().getDecorView(), NumberPicker.class, null);
        // The private setValueInternal is called with notify set to true, so the value-change
        // listener runs as if the user scrolled. The public setValue does not call that listener.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, wheel.getValue() + turn),
                ClassParameter.from(boolean.class, true));
        find(d.getWindow().getDecorView(), TextView.class, "确定").performClick();
    }

    static <T extends View> T find(View v, Class<T> c, String text) {
        // When text is given, the view is read as a TextView, so only TextView types can be
        // searched by text.
        if (c.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c, text);
            if (t != null) return t;
        }
        return null;
    }

    /** Runs the screen the release screen opened, and hands its result back. */
    <T extends Activity> T result(Class<T> c, java.util.function.Consumer<T> use) {
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), i.getComponent().getClassName());
        T s = Robolectric.buildActivity(c, i).setup().get();
        // Waiting for a non-zero width makes sure the screen is laid out before use() touches its
        // rows.
        Ui.until("laid out", () -> s.getWindow().getDecorView().getWidth() > 0);
        use.accept(s);
        // The screen's own result code and intent are forwarded, so a screen that was not
        // confirmed hands back what it really set.
        shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        return s;
    }

    @Test
    public void publishesAVoucher() throws Exception {
        Map<String, Object> me = Ui.signIn("13610000001");
        me.put("is_vip", "1");
        a = Robolectric.buildActivity(ReleaseOfSeckillVoucherActivity.class).setup().get();
        a.btnPublish.performClick();
        // The original price is the first field checked, so an empty form yields this toast.
        assertEquals("请输入原价~", ShadowToast.getTextOfLatestToast());
        a.etPrice.setText("30");
        a.etPriceSpike.setText("19.9");
        a.etNum.setText("8");
        a.tvStartTime.performClick();
        pick(0);
        a.tvEndTime.performClick();
        pick(1);
        a.tvConditions.performClick();
        pick(0);
        a.tvFrequency.performClick();
        pick(0);
        a.tvTime.performClick();
        Ui.until("the validity options", () -> ShadowDialog.getLatestDialog().isShowing());
        // Turning the validity wheel two steps back from where it opens gives the expire value of
        // 7 asserted below.
        pick(-2);
        a.tvCate.performClick();
        Ui.until("the categories", () -> ShadowDialog.getLatestDialog().isShowing());
        // One step forward on the category wheel gives the cateid of 2 asserted below.
        pick(1);
        a.tvTitle.performClick();
        result(SpikeTicketTitleActivity.class, s -> {
            s.etTitle.setText("周末双人餐");
            s.findViewById(R.id.m_right).performClick();
        });
        a.tvContent.performClick();
        result(SpikeTicketContentActivity.class, s -> {
            s.findViewById(R.id.rl_text).performClick();
            // The text item added by rl_text is row 0. Its button is clicked before the content
            // text is set in that row.
            Ui.row(s.recycler_view, 0).findViewById(R.id.tv_btn).performClick();
            ((EditText) Ui.row(s.recycler_view, 0).findViewById(R.id.et_content)).setText("两荤一素");
            s.findViewById(R.id.m_right).performClick();
        });
        // A real 200×200 PNG file is written so the gallery result points to a readable image for
        // the crop screen.
        File png = File.createTempFile("dish", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.ivAddImg.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        result(CropPictureActivity.class, s -> s.findViewById(R.id.m_right).performClick());
        // Publishing waits until the cropped picture is uploaded and shown as the one entry in the
        // image adapter.
        Ui.until("the picture is uploaded", () -> a.imgEditAdapter.getData().size() == 1);
        a.btnPublish.performClick();
        Ui.until("published", a::isFinishing);
        Map<String, Object> v = com.example.administrator.redpacket.server.StubServer.store.find("seckill_coupons", "uid", me.get("uid"));
        assertEquals("周末双人餐", v.get("title"));
        // The entered "19.9" is stored formatted to two decimals.
        assertEquals("19.90", v.get("sk_price"));
        assertEquals(1, v.get("limitations"));
        assertEquals(7, v.get("expire"));
        assertEquals(2, v.get("cateid"));
        assertEquals("两荤一素", ((Map<?, ?>) ((List<?>) v.get("content")).get(0)).get("content"));
    }

    @Test
    public void opensAVoucherToEdit() {
        Map<String, Object> v = SeckillFragmentTest.voucher("13610000002", "洗车一次", "19.90");
        // The content is given as one text item, so the edit screen has content to load and keep.
        v.put("content", java.util.Collections.singletonList(Store.row("type", "text", "content", "内外精洗")));
        v.put("cateid", 3);
        Map<String, Object> me = Ui.signIn("13610000002");
        me.put("is_vip", "1");
        // The voucher id is passed as a String extra, which puts the screen into edit mode.
        a = Robolectric.buildActivity(ReleaseOfSeckillVoucherActivity.class, new Intent().putExtra("SpikeTicketId", "" + v.get("id"))).setup().get();
        // The validity and category labels are filled only after the voucher loads. Cateid 3 shows
        // as "丽人" here.
        Ui.until("the voucher", () -> "30天".equals(a.tvTime.getText().toString()) && "丽人".equals(a.tvCate.getText().toString()));
        assertEquals("20.00", a.etPrice.getText().toString());
        assertEquals("洗车一次", a.tvTitle.getText().toString());
        a.etPriceSpike.setText("15");
        a.tvStartTime.performClick();
        pick(0);
        a.tvEndTime.performClick();
        pick(1);
        a.btnPublish.performClick();
        Ui.until("published", a::isFinishing);
        List<Map<String, Object>> mine = StubServer.store.where("seckill_coupons", "uid", me.get("uid"));
        // One row for the merchant means saving updated the voucher instead of adding a new one.
        // The assertions then read the same map v.
        assertEquals(1, mine.size());
        assertEquals("15.00", v.get("sk_price"));
        assertEquals(3, v.get("cateid"));
        assertEquals("洗车一次 内外精洗 [https://upload.example/p.png]", v.get("title") + " "
                + ((Map<?, ?>) ((List<?>) v.get("content")).get(0)).get("content") + " " + v.get("pics"));
    }

    @Test
    public void aVoiceThatCannotBeReadDoesNotPlay() {
        SpikeTicketContentResult voice = new SpikeTicketContentResult();
        voice.setType(2);
        voice.setHasContent(true);
        voice.setVoicePath("/sdcard/voice/gone.mp3");
        // as on a device, where no file at the path makes setDataSource throw
        ShadowMediaPlayer.addException(DataSource.toDataSource(voice.getVoicePath()), new java.io.IOException());
        SpikeTicketContentActivity s = Robolectric.buildActivity(SpikeTicketContentActivity.class,
                new Intent().putExtra("TicketContent", new java.util.ArrayList<>(java.util.Collections.singletonList(voice)))).setup().get();
        // Clicking play on a voice whose data source throws must not switch the row to the playing
        // state.
        Ui.row(s.recycler_view, 0).findViewById(R.id.iv_player).performClick();
        ImageView icon = Ui.row(s.recycler_view, 0).findViewById(R.id.iv_player);
        // The icon is still created from the idle player resource.
        assertEquals(R.mipmap.icon_media_player, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
