/*
 * Paints the source into a same-sized bitmap through a shader with a rounded rectangle, then fills
 * back the corners that should stay square. The corner flags and radius are part of the cache key.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation rounding, by radius px, only the corners chosen with setNeedCorner (all
 * four until then).
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private int radius;
    /**
     * All four corners are rounded until setNeedCorner is called.
     */
    private boolean leftTop = true, rightTop = true, leftBottom = true, rightBottom = true;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    /**
     * Calling this changes getId, so results cached under other settings are not reused.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth(), h = source.getHeight();
        // The pool may have no bitmap of this size, so a new one is made.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // radius is used as given, in pixels, for both corner axes.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Corners that stay square are painted over with plain squares.
        if (!leftTop) canvas.drawRect(0, 0, radius, radius, paint);
        // The paint still carries the source shader, so each square shows the source's own pixels
        // there.
        if (!rightTop) canvas.drawRect(w - radius, 0, w, radius, paint);
        if (!leftBottom) canvas.drawRect(0, h - radius, radius, h, paint);
        if (!rightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    @Override
    public String getId() {
        // A radius of 10 rounding only the top corners gives the class name followed by
        // "10truetruefalsefalse".
        return getClass().getName() + radius + leftTop + rightTop + leftBottom + rightBottom;
    }
}
