/*
 * Opens the full-screen picture viewer on three remote pictures, starting at index 1, and checks
 * the 1-based position label while paging. It then long-presses a page, confirms the save dialog,
 * and checks that one file lands in the external camera folder and that a media scan broadcast was
 * sent last.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pictures full-screen: paging through them and saving one to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImgDetailsActivityTest {
    @Test
    public void swipesAndSavesAPicture() {
        // tag is the starting index, so the counter reads "2" of "/3"; paging to index 2 makes it
        // "3".
        Intent i = new Intent().putExtra("tag", 1).putStringArrayListExtra("pathList",
                new ArrayList<>(Arrays.asList("https://pics.example/1.png", "https://pics.example/2.png", "https://pics.example/3.png")));
        ImgDetailsActivity a = Robolectric.buildActivity(ImgDetailsActivity.class, i).setup().get();
        TextView count = a.findViewById(R.id.tv_count);
        assertEquals("2", count.getText().toString());
        assertEquals("/3", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        assertEquals("3", count.getText().toString());

        // The folder is created first so the saved picture has a place to go, and the count below
        // sees only this test's file.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // The last attached page view is long-pressed while the third page is current.
        pager.getChildAt(pager.getChildCount() - 1).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("你确定保存图片"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until("saved", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, camera.list().length);
        // The newest broadcast is the media scanner request, which makes the saved file show in
        // the gallery.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
    }
}
