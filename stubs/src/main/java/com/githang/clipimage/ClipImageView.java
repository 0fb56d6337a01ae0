package com.githang.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Replacement for ClipImageView (not served): drag and pinch the image under a centred square frame; clip() cuts the frame out. */
public class ClipImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaler;
    private float lastX, lastY;

    public ClipImageView(Context context) { this(context, null); }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector d) {
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Frames the view's centre square and scales the image to cover it. */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The frame is always a centred square of 90% of the shorter side; the library's layout
        // attributes for the clip size and padding are not read here.
        float side = Math.min(getWidth(), getHeight()) * 0.9f;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        if (changed && getDrawable() != null) fit();
    }

    @Override public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null && frame.width() > 0) fit();
    }

    private void fit() {
        float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
        float s = Math.max(frame.width() / w, frame.height() / h);
        matrix.setScale(s, s);
        matrix.postTranslate(frame.centerX() - w * s / 2, frame.centerY() - h * s / 2);
        setImageMatrix(matrix);
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        scaler.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && !scaler.isInProgress()) {
            matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
            setImageMatrix(matrix);
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    /** The part of the image inside the frame, or null when there is no image or no frame yet. */
    public Bitmap clip() {
        if (!(getDrawable() instanceof BitmapDrawable) || frame.width() <= 0) return null;
        Bitmap src = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF r = new RectF(frame);
        inverse.mapRect(r);
        Rect c = new Rect(Math.max(0, (int) r.left), Math.max(0, (int) r.top), Math.min(src.getWidth(), (int) r.right), Math.min(src.getHeight(), (int) r.bottom));
        return c.isEmpty() ? null : Bitmap.createBitmap(src, c.left, c.top, c.width(), c.height());
    }
}
