/*
 * Draws through three matrices: mBase fits the drawable to the view, mZoom holds the user's zoom
 * and pan in view coordinates, and mDraw, set to mBase then mZoom, goes to the ImageView. Gestures
 * edit only mZoom and then call apply(), which rebuilds mDraw and pushes a correcting shift back
 * into mZoom. fit() clears the zoom whenever the drawable or the view size changes.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that shows its image fitted in the centre and lets the user zoom it (pinch, or double
 * tap for 2x) from 1x to 4x and drag it while zoomed. Taps and long presses still reach the
 * click listeners.
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    /**
     * The three are reused on every update to avoid allocation.
     */
    private final Matrix mBase = new Matrix(), mZoom = new Matrix(), mDraw = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are how far the content should scroll, which is opposite to the
                // finger's motion, hence the negation.
                mZoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 tolerance absorbs float drift: zoomed in, the factor 1/zoom brings it
                // back to exactly 1x; otherwise it doubles around the tap.
                zoomBy(getZoom() > 1.01f ? 1f / getZoom() : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (mZoom == null) return; // called by the ImageView constructor, before the fields exist
        Drawable d = getDrawable();
        mZoom.reset();
        mBase.reset();
        // Drawables without a positive intrinsic width keep the identity base.
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getZoom() {
        float[] v = new float[9];
        mZoom.getValues(v);
        // mZoom only ever gets uniform scales and translations, so its X scale is the zoom factor.
        return v[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float px, float py) {
        // Zoom is clamped to [1, MAX_SCALE], and the factor is recomputed so the result lands on
        // the limit: at zoom 3 a factor of 2 becomes 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, getZoom() * factor));
        factor = target / getZoom();
        mZoom.postScale(factor, factor, px, py);
        apply();
    }

    /** Keeps the image covering the view where it is larger, centred where it is smaller. */
    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            mDraw.set(mBase);
            mDraw.postConcat(mZoom);
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDraw.mapRect(r);
            // In a 1000 px view, an 800 px wide image at left 50 shifts by 50 to sit centred; a
            // 2000 px wide image at left 100 shifts by -100 so no gap shows.
            float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                    : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
            float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                    : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
            // The same shift goes into mZoom so the corrected position is kept for the next
            // gesture.
            mZoom.postTranslate(dx, dy);
            mDraw.postTranslate(dx, dy);
            setImageMatrix(mDraw);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed in, a pager around the image must not take the drag.
        if (getParent() != null) {
            // A second finger also blocks the parent, so a pinch started at 1x is not taken as a
            // swipe.
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1.01f || event.getPointerCount() > 1);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            // Skipped while scaling so a pinch does not also pan or count as a tap.
            mGestureDetector.onTouchEvent(event);
        }
        // Always true so the detectors see the whole gesture.
        return true;
    }
}
