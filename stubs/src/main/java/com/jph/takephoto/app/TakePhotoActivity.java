package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/** Replacement for TakePhoto 4.0's TakePhotoActivity (not served): runs the system picker and hands the picked files to takeSuccess / takeFail / takeCancel. */
public class TakePhotoActivity extends Activity {
    private static final int RC_PICK = 1008;
    private int limit = 1;
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto() {
                @Override
                public void onPickMultiple(int max) {
                    limit = max;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                    if (max > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    try {
                        startActivityForResult(intent, RC_PICK);
                    } catch (ActivityNotFoundException e) {
                        takeFail(null, "没有可用的图库");
                    }
                }

                // Options are ignored in this stub, whereas TakePhoto applies them to later picks,
                // such as using its own gallery or correcting image rotation.
                @Override
                public void setTakePhotoOptions(TakePhotoOptions options) { }

                // No compression happens in this stub, whereas TakePhoto compresses each picked
                // image with this config before reporting it.
                @Override
                public void onEnableCompress(CompressConfig config, boolean showCompressDialog) { }
            };
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            takeCancel();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        ArrayList<TImage> images = new ArrayList<>();
        TResult result = new TResult(images);
        for (Uri uri : uris.subList(0, Math.min(uris.size(), Math.max(limit, 1)))) {
            String path = toFile(uri);
            if (path == null) {
                takeFail(result, "图片读取失败");
                return;
            }
            // The compress path is set to the original path, since this stub never writes a
            // compressed copy.
            images.add(new TImage(path, path));
        }
        if (images.isEmpty()) takeFail(result, "没有选择图片");
        else takeSuccess(result);
    }

    /** The file behind a picked Uri; content is copied into the cache dir. */
    private String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(getCacheDir(), "pick_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public void takeSuccess(TResult result) { }

    public void takeFail(TResult result, String msg) { }

    public void takeCancel() { }
}
