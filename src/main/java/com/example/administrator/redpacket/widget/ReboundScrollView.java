/*
 * Lets the only child be pulled past either edge by moving it with layout() while the ScrollView
 * cannot scroll further that way, and puts it back on release. onLayout records the child's
 * resting bounds, dispatchTouchEvent shifts the child from those bounds and restore() returns it
 * there; mMoved tells them the child is displaced.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled past its top or bottom edge (by half the finger's
 * travel) and springs back when released. Scroll changes go to its OnScrollChangeListener.
 */
public class ReboundScrollView extends ScrollView {
    private View mContent;
    /**
     * The child's resting bounds, the reference for every pull offset.
     */
    private final Rect mOriginal = new Rect();
    private float mStartY;
    private boolean mMoved;
    private OnScrollChangeListener mListener;

    public interface OnScrollChangeListener {
        void onScrollChanged(ReboundScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) mListener.onScrollChanged(this, l, t, oldl, oldt);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mContent = getChildCount() > 0 ? getChildAt(0) : null;
        // Skipped while pulled, so a layout pass mid-pull does not save the shifted bounds as the
        // resting ones.
        if (mContent != null && !mMoved) {
            mOriginal.set(mContent.getLeft(), mContent.getTop(), mContent.getRight(), mContent.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContent != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - mStartY;
                    // Pulling down at the top or up at the bottom; 200 px of finger travel moves
                    // the content 100 px.
                    if ((dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                        int offset = (int) (dy / 2);
                        mContent.layout(mOriginal.left, mOriginal.top + offset, mOriginal.right, mOriginal.bottom + offset);
                        mMoved = true;
                    } else {
                        // Resetting the start point makes the next pull count from where the edge
                        // was reached, not from the touch-down point.
                        mStartY = ev.getY();
                        // Snapping back without animation at once lets normal scrolling take over.
                        if (mMoved) restore(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mMoved) restore(true);
                    break;
            }
        }
        // Always passed on, so ScrollView still scrolls and reports changes.
        return super.dispatchTouchEvent(ev);
    }

    private void restore(boolean animate) {
        if (animate) {
            // The animation starts at the pulled offset and ends at 0, so the child appears to
            // slide back even though layout below moves it at once.
            TranslateAnimation anim = new TranslateAnimation(0, 0, mContent.getTop() - mOriginal.top, 0);
            anim.setDuration(300);
            mContent.startAnimation(anim);
        }
        mContent.layout(mOriginal.left, mOriginal.top, mOriginal.right, mOriginal.bottom);
        mMoved = false;
    }
}
