/*
 * Opens the system content picker as soon as the screen loads, turns the chosen item into a local
 * file path, decides whether it is a video and forwards it to PublishFindActivity. loadData builds
 * the picker intent, onActivityResult checks the result and builds the forwarding intent, and
 * toFile resolves or copies the Uri. The screen finishes on every outcome.
 */
package com.example.administrator.redpacket.modlues.find;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a photo or a short video for PublishFindActivity and hands it back through its onNewIntent
 * (extras cameraType "1" + imgPath, or "2" + videoPath). With no camera here, the user picks an
 * existing file; with the "type" extra "1" (pictures already chosen) only a photo.
 */
public class VideoRecoderActivity extends BaseActivity {
    /**
     * Matched in onActivityResult so that results of other requests are ignored.
     */
    private static final int PICK_REQUEST_CODE = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_video_recoder;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void init() {
    }

    @Override
    protected void loadData() {
        // CATEGORY_OPENABLE limits the choices to items openInputStream can read, which toFile
        // relies on.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if ("1".equals(getIntent().getStringExtra("type"))) {
            intent.setType("image/*");
        } else {
            intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        try {
            startActivityForResult(intent, PICK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No app can handle the pick, so the screen closes without sending anything back.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST_CODE) return;
        // A cancel, a missing data Uri or a failed copy all give null, and the screen then just
        // closes.
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? toFile(data.getData()) : null;
        if (path == null) {
            finish();
            return;
        }
        String mime = getContentResolver().getType(data.getData());
        // The resolver's MIME type is used first; without one, the extension is matched
        // case-insensitively, so "clip.MP4" counts as a video and "a.jpg" as a photo.
        boolean video = mime != null ? mime.startsWith("video/") : path.matches("(?i).*\\.(mp4|3gp|mkv|webm|mov)$");
        // CLEAR_TOP together with SINGLE_TOP reuses an existing PublishFindActivity and hands it
        // this intent, instead of stacking a new copy.
        Intent intent = new Intent(this, PublishFindActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("cameraType", video ? "2" : "1")
                .putExtra(video ? "videoPath" : "imgPath", path);
        startActivity(intent);
        finish();
    }

    /** The file behind the picked Uri; content is copied into the cache dir. */
    private String toFile(Uri uri) {
        // A file: Uri already names a path, so no copy is made.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // Gives the copy a timestamped name in the cache dir; when the MIME type has no known
        // extension, the file gets none either.
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        // try-with-resources closes both streams, and any failure, a null input stream included,
        // returns null.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int len; (len = in.read(buffer)) > 0; ) out.write(buffer, 0, len);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
