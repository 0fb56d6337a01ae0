package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for the Umeng share service: an image to share, by URL or bitmap. */
public class UMImage extends BaseMediaObject {
    String url;
    Bitmap bitmap;
    /** How a big image is made small enough to share. */
    public CompressStyle compressStyle = CompressStyle.SCALE;

    public enum CompressStyle { SCALE }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
