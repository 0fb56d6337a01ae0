/*
 * Drives the share-text, welcome-text and card-photo settings screens under Robolectric, then
 * checks what each save wrote into the signed-in user's card map. Each test signs in a fresh
 * number, creates a card with Cards.card and starts the screen. It then waits for the loaded data
 * and first provokes the empty-input toast before making a valid save. Photo choices go through
 * pick, which clicks the album row and hands a small temp PNG to Cards.pickImage.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Share text and image, welcome text, card photos. */
@RunWith(RobolectricTestRunner.class)
public class CardSettingsTest {
    /**
     * Cards.files() is called before the album click, so that click always comes after it. The
     * temp file holds three arbitrary bytes, and the later assertions check only the URL prefix of
     * the uploaded result, not the image content.
     */
    private static void pick(Activity a) throws Exception {
        Cards.files();
        a.findViewById(R.id.tv_album).performClick();
        File png = File.createTempFile("pic", ".png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        Cards.pickImage(a, png);
    }

    @Test
    public void setsTheShareTextAndImage() throws Exception {
        // The card map returned here is the same object the save updates, so the final assertions
        // read share_title and share_pic straight from it.
        Map<String, Object> u = Ui.signIn("13816600001");
        Map<String, Object> card = Cards.card(u, "1", "吴一");
        ShareTextSettingActivity a = Cards.start(ShareTextSettingActivity.class, Cards.mineTab(R.id.ll_share_text));
        TextView content = a.findViewById(R.id.tv_content);
        // Waits until tv_content shows the template text, so the tv_use click below has a template
        // to apply.
        Ui.until("the templates", () -> "您好，这是我的名片，请惠存。".equals(content.getText().toString()));
        a.findViewById(R.id.tv_use).performClick();
        // Saving with text set but no image chosen must be refused with the "photo cannot be
        // empty" toast.
        a.findViewById(R.id.m_right).performClick();
        assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());
        pick(a);
        // The second save, made after an image is picked, must end in the "set successfully" toast
        // before the card fields are compared.
        a.findViewById(R.id.m_right).performClick();
        Ui.until("saved", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您好，这是我的名片，请惠存。", card.get("share_title"));
        // Only the prefix is compared because this test does not fix the uploaded file's name.
        assertEquals(true, String.valueOf(card.get("share_pic")).startsWith("https://upload.example/files/"));
    }

    @Test
    public void setsTheWelcomeText() {
        Map<String, Object> u = Ui.signIn("13816600002");
        Map<String, Object> card = Cards.card(u, "1", "吴二");
        WelcomeTextSettingActivity a = Cards.start(WelcomeTextSettingActivity.class, Cards.mineTab(R.id.ll_welcome_text));
        TextView welcome = a.findViewById(R.id.et_title);
        // Both conditions must hold: the editable title starts empty and the templates have
        // loaded, so the first save tests the empty-text rule.
        Ui.until("my welcome text and the templates", () -> welcome.getText().length() == 0
                && "欢迎光临我的名片，期待与您合作。".equals(((TextView) a.findViewById(R.id.tv_content)).getText().toString()));
        a.findViewById(R.id.m_right).performClick();
        // With an empty title the save is refused with the "share text cannot be empty" toast
        // instead of writing the card.
        assertEquals("分享语不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_title)).setText("欢迎来访");
        a.findViewById(R.id.m_right).performClick();
        // Success is judged by the card's welcome field rather than by a toast.
        Ui.until("saved", () -> "欢迎来访".equals(card.get("welcome")));
    }

    @Test
    public void addsAndDeletesCardPhotos() throws Exception {
        Map<String, Object> u = Ui.signIn("13816600003");
        Map<String, Object> card = Cards.card(u, "1", "吴三");
        // This is the card's own list, so the URL added here is one existing photo, and the later
        // size checks see the screen's upload and delete.
        List<String> photos = (List<String>) card.get("photos");
        photos.add("https://upload.example/files/9.png");
        PostcardPhotoSettingActivity a = Cards.start(PostcardPhotoSettingActivity.class, new Intent());
        // With one seeded photo the screen's list holds two entries, and position 1 is the one
        // whose fl_choose starts the pick.
        Ui.until("my photos", () -> a.pathList_2.size() == 2);
        RecyclerView rv = a.findViewById(R.id.recycler_view_2);
        // View holders exist only after the RecyclerView has been measured and laid out, so layout
        // runs before each findViewHolderForAdapterPosition. It runs again after the upload
        // because the list has changed.
        Cards.layout(rv);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_choose).performClick();
        pick(a);
        Ui.until("uploaded", () -> photos.size() == 2);
        Cards.layout(rv);
        // Deleting position 0, the seeded photo, must bring the card back to one photo: the
        // uploaded one.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        Ui.until("deleted", () -> photos.size() == 1);
        assertEquals(new ArrayList<>(photos).get(0).startsWith("https://upload.example/files/"), true);
    }
}
