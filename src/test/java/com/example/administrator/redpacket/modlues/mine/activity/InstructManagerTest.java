/*
 * Tests the introduction editor and the description editor against the stub server. userWithIntro
 * signs a user in, gives them a card, and seeds two saved intro items: an image, then the text 你好.
 * Each test adds or edits items through the editor's buttons, saves with the header's right
 * button, and waits for the success toast. It then reads the user's card_intro rows back in store
 * order and compares their types and contents. The third test also drags the text row to the top
 * with synthetic touch events, and checks that the new image and video were recorded as uploads.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import cn.finalteam.rxgalleryfinal.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** My introduction as ordered items (text, image, video; reordered by dragging), my description as plain text. */
@RunWith(RobolectricTestRunner.class)
public class InstructManagerTest {
    /**
     * The two items are inserted in this order, so an untouched list reads image, then text.
     */
    private Map<String, Object> userWithIntro(String mobile) {
        Map<String, Object> u = Ui.signIn(mobile);
        Cards.card(u, "1", "孙一");
        StubServer.store.insert("card_intro", "uid", u.get("uid"), "type", "image", "content", "https://upload.example/files/7.png", "duration", 0);
        StubServer.store.insert("card_intro", "uid", u.get("uid"), "type", "text", "content", "你好", "duration", 0);
        return u;
    }

    @Test
    public void addsATextItemAfterTheSavedOnes() {
        Map<String, Object> u = userWithIntro("13816200001");
        // Opened through the intent Cards.mineTab gives for the introduction entry on the mine
        // tab.
        InstructManagerActivity a = Cards.start(InstructManagerActivity.class, Cards.mineTab(R.id.ll_my_instructment));
        // The two saved items must load first, so the text row added next lands after them at
        // position 2.
        Ui.until("my introduction", () -> a.instructList.size() == 2);
        a.findViewById(R.id.rl_text).performClick();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled and laid out before row 2 is looked up.
        rv.scrollToPosition(2);
        Cards.layout(rv);
        // After tv_btn is tapped, the list is laid out again so row 2's et_content is bound before
        // text is typed into it.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_btn).performClick();
        Cards.layout(rv);
        ((TextView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_content)).setText("擅长销售");
        a.findViewById(R.id.m_right).performClick();
        Ui.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> items = StubServer.store.where("card_intro", "uid", u.get("uid"));
        // The expected string joins row 0's type with the contents of rows 1 and 2: "image", "你好",
        // "擅长销售".
        assertEquals("image 你好 擅长销售", items.get(0).get("type") + " " + items.get(1).get("content") + " " + items.get(2).get("content"));
    }

    @Test
    public void editsTheDescriptionText() {
        Map<String, Object> u = userWithIntro("13816200002");
        // The description screen shows the seeded text item 你好, which the wait below looks for.
        InstructTextActivity a = Cards.start(InstructTextActivity.class, new Intent());
        TextView text = a.findViewById(R.id.et_title);
        Ui.until("the description", () -> "你好".equals(text.getText().toString()));
        text.setText("");
        a.findViewById(R.id.m_right).performClick();
        // Empty text is refused with a toast, and nothing is saved.
        assertEquals("欢迎语不能为空", ShadowToast.getTextOfLatestToast());
        text.setText("专业团队");
        a.findViewById(R.id.m_right).performClick();
        Ui.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> items = StubServer.store.where("card_intro", "uid", u.get("uid"));
        // The edit replaces the text item in place, so it still follows the image.
        assertEquals("image 专业团队", items.get(0).get("type") + " " + items.get(1).get("content"));
    }

    @Test
    public void addsAnImageAndAVideoAndDragsTheTextToTheTop() throws Exception {
        Map<String, Object> u = userWithIntro("13816200003");
        InstructManagerActivity a = Cards.start(InstructManagerActivity.class, new Intent());
        Ui.until("my introduction", () -> a.instructList.size() == 2);
        // rl_pic adds an image row at position 2, and its add_pic opens the picker popup.
        a.findViewById(R.id.rl_pic).performClick();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        Ui.row(rv, 2).findViewById(R.id.add_pic).performClick();
        Ui.popup().findViewById(R.id.tv_path).performClick();
        File png = File.createTempFile("shop", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 20x20 PNG is encoded into the temp file, so the picked file is a decodable
            // image.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Waits until row 1, the seeded text, is bound and no layout is pending, so its left and
        // top values are final.
        Ui.until("laid out", () -> rv.findViewHolderForAdapterPosition(1) != null && !rv.isLayoutRequested());
        View text = rv.findViewHolderForAdapterPosition(1).itemView;
        // The touch point is 5 pixels inside the text row's top-left corner.
        float x = text.getLeft() + 5, y = text.getTop() + 5;
        // ACTION_DOWN is sent at the row before the long click, so the drag that the long click
        // starts has a gesture in progress to follow.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.performLongClick(); // drags the text item to the top
        // The events at t=10 and 20 are ACTION_MOVE and the one at t=30 is ACTION_UP, all at y=0.
        // They move the dragged row to the top of the list and drop it there.
        for (int t = 10; t <= 30; t += 10) rv.dispatchTouchEvent(MotionEvent.obtain(0, t, t < 30 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the dropped row settles
        a.findViewById(R.id.rl_film).performClick();
        // After the drag the list reads text, image, image, so the video row added by rl_film is
        // at position 3.
        Ui.row(rv, 3).findViewById(R.id.add_film).performClick();
        Ui.popup().findViewById(R.id.tv_path).performClick();
        // The gallery is built from the intent the popup started, and Cards.pickImage picks the
        // mp4 temp file in it.
        Activity gallery = Cards.start(GalleryActivity.class, shadowOf(a).getNextStartedActivity());
        Cards.pickImage(gallery, File.createTempFile("shop", ".mp4"));
        a.findViewById(R.id.m_right).performClick();
        Ui.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> items = StubServer.store.where("card_intro", "uid", u.get("uid"));
        // Expected order after saving: the text 你好 first, then the seeded image, the new image and
        // the new video.
        assertEquals("text 你好 image image video", items.get(0).get("type") + " " + items.get(0).get("content") + " "
                + items.get(1).get("type") + " " + items.get(2).get("type") + " " + items.get(3).get("type"));
        // Both new items' content URLs must match rows in the uploads table, so the files were
        // uploaded before saving.
        assertTrue(StubServer.store.find("uploads", "url", items.get(2).get("content")) != null);
        assertTrue(StubServer.store.find("uploads", "url", items.get(3).get("content")) != null);
    }
}
