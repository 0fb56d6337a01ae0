package com.example.administrator.redpacket.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** Shrinks a picture to at most 1280 px a side, as JPEG (quality 80), into the temp folder. */
public class ImageCompressUtil {

    public static class CompressListener {
        public void compressSingelPathSuccessed(String path) {
        }

        public void failed() {
        }
    }

    /** Runs on the calling thread; the listener gets the new file's path or failed(). */
    public static void compressSingelPath(String path, CompressListener listener) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 1280) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) {
            listener.failed();
            return;
        }
        File out = new File(System.getProperty("java.io.tmpdir"), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            listener.failed();
            return;
        }
        listener.compressSingelPathSuccessed(out.getAbsolutePath());
    }
}
