/*
 * Robolectric tests that open the system message, welfare and video recorder screens directly with
 * hand-built intents. The recorder tests click start and catch the capture intent. They rebuild
 * the output path from that intent's file name and stage metadata, a frame or an exception for it
 * in ShadowMediaMetadataRetriever. Then they deliver RESULT_OK and check the preview image and the
 * sampleapp/img folder.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A system message, the welfare page and the test video recorder (screens no code opens). */
@RunWith(RobolectricTestRunner.class)
public class MessageAndVideoTest {
    @Test
    public void systemMessageAndWelfarePage() {
        // The dateline extra is a string of epoch seconds, not milliseconds.
        SystemMsgActivity m = Robolectric.buildActivity(SystemMsgActivity.class,
                new Intent().putExtra("note", "您的提现已到账").putExtra("dateline", "1700000000")).setup().get();
        assertEquals("您的提现已到账", ((TextView) m.findViewById(R.id.tv_content)).getText().toString());
        // The expected text multiplies the same seconds by 1000 (1700000000 s gives 1700000000000
        // ms) and formats them in the JVM's default zone, so the check holds in any time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700000000000L)), ((TextView) m.findViewById(R.id.tv_time)).getText().toString());
        // The welfare page is only checked to open without finishing itself.
        assertFalse(Robolectric.buildActivity(WelfareActivity.class).setup().get().isFinishing());
    }

    @Test
    public void recordAVideoAndShowItsFirstFrame() {
        Ui.storage(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestRecordVideoActivity t = Robolectric.buildActivity(TestRecordVideoActivity.class).setup().get();
        t.findViewById(R.id.btn_start).performClick();
        // Robolectric launches nothing, so the intent the click started is read back here and
        // later handed back with a result.
        Intent rec = shadowOf(t).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, rec.getAction());
        String name = ((Uri) rec.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        // Only the file name is taken from the uri, so this folder must match where the screen
        // writes. If they differ, the staged metadata is keyed to a path the screen never reads.
        String path = Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator + "video" + File.separator + name;
        DataSource video = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "48");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // 500000 microseconds is 0.5 s, the midpoint of the 1000 ms duration staged above, on a
        // 48×48 bitmap matching the staged size.
        ShadowMediaMetadataRetriever.addFrame(video, 500000, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        // The result carries no data intent, so the screen has to work from the path it chose
        // before starting the recorder.
        shadowOf(t).receiveResult(rec, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) t.findViewById(R.id.ivShow)).getDrawable());
        File frames = new File(Environment.getExternalStorageDirectory(), "sampleapp/img");
        // Exactly one frame file is expected; list() returns null if the folder was never created.
        assertTrue(frames.list().length == 1);
    }

    @Test
    public void aRecordingThatLeftNoVideoSavesNoFrame() {
        Ui.storage(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestRecordVideoActivity t = Robolectric.buildActivity(TestRecordVideoActivity.class).setup().get();
        t.findViewById(R.id.btn_start).performClick();
        Intent rec = shadowOf(t).getNextStartedActivity();
        String name = ((Uri) rec.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        String path = Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator + "video" + File.separator + name;
        // as on a device, where no file at the path makes setDataSource throw
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException());
        shadowOf(t).receiveResult(rec, Activity.RESULT_OK, null);
        // A failed read must leave the screen open and must not even create the img folder.
        assertFalse(t.isFinishing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "sampleapp/img").exists());
    }
}
