/*
 * Drives the main screen's photo-source picker through three paths: the camera with no external
 * storage, the camera with storage mounted, then the album. The user is signed in and the storage
 * and camera permissions are granted before the activity is built. The Mine tab must be attached
 * before the picker group is looked up, so the steps have to run in this order. showCamera is
 * called again before each click, so every path starts from an open picker.
 */
package com.example.administrator.redpacket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.fragment.Mine1Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Picking a photo from the album or the camera on the main screen. No code calls
 * MainActivity.showCamera(), so the test calls it; the photo goes to the Mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPhotoTest {
    @Test
    public void takesAPhotoOrPicksOne() {
        Ui.signIn("13810100001");
        // Permissions are granted on the application before the activity exists, so none of the
        // clicks below stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_rb_mine).performClick();
        // Ui.until polls until a Mine1Fragment is among the attached fragments, because the tab
        // switch does not finish synchronously with the click.
        Ui.until("the Mine tab", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Mine1Fragment));
        View group = main.findViewById(R.id.photo_icon_group);

        // The picker group becomes visible only through showCamera; its visibility is the first
        // state checked.
        main.showCamera();
        assertEquals(View.VISIBLE, group.getVisibility());
        main.findViewById(R.id.tv_camera_change).performClick();
        // Robolectric's external storage starts out unmounted, so the camera branch only shows the
        // SD-card toast and starts nothing.
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());

        // Once the shadowed storage is mounted, the same click goes on to start a capture intent
        // for a result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.showCamera();
        main.findViewById(R.id.tv_camera_change).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Starting the capture also hides the picker group.
        assertEquals(View.GONE, group.getVisibility());
        // Feeding back RESULT_OK with a null data intent completes the capture, and the activity
        // then sends a media-scan broadcast for the saved file.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, and its file path must contain a haocai directory.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().contains("/haocai/"));

        // The album entry starts a pick intent for a result instead of a capture.
        main.showCamera();
        main.findViewById(R.id.tv_album).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
