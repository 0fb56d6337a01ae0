/*
 * Lays the children side by side so that child i covers [i*width, (i+1)*width), and shows a page
 * by scrolling the group itself. The intercept step takes a gesture from the children only after
 * its horizontal travel passes the touch slop; onTouchEvent then drags the scroll offset and, on
 * release, picks a page from position and fling speed and passes it to setCurrentItem.
 * setCurrentItem animates through the Scroller, which computeScroll steps frame by frame, and
 * tells the listener only when the page index changes. mCurrent is the one page index that layout,
 * dragging and snapping all share.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager over its child views (added with addView), one page per child, each as large
 * as the pager. A swipe or fling snaps to the next or previous page; while setCanMoveNext(false)
 * the user cannot go past the current page.
 */
public class MyViewPager extends ViewGroup {
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop, mMinFling;
    private float mDownX, mLastX;
    private int mCurrent;
    private boolean canMoveNext = true;
    private OnPageScrollListener mListener;

    public interface OnPageScrollListener {
        void onPageSelected(int position);
    }

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        mListener = listener;
    }

    public void setCanMoveNext(boolean canMoveNext) {
        this.canMoveNext = canMoveNext;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The pager is as tall as its tallest child, limited by the parent's height spec.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * w, 0, (i + 1) * w, h);
        }
        // Realigns to the current page after a size change, but not mid-animation, which would cut
        // the snap short.
        if (mScroller.isFinished()) scrollTo(mCurrent * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well because a child may consume the DOWN, leaving onTouchEvent
                // to see the gesture first at MOVE.
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true steals the rest of the gesture from the child; taps stay with the
                // children.
                return Math.abs(ev.getX() - mDownX) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll offset; the content follows the finger.
                int target = (int) (getScrollX() + mLastX - ev.getX());
                // With width 1080 and 3 children the limit is 2160; while forward moves are
                // blocked it is the current page's offset.
                int max = (canMoveNext ? getChildCount() - 1 : mCurrent) * getWidth();
                scrollTo(Math.max(0, Math.min(max, target)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float vx = mVelocityTracker.getXVelocity();
                // Nearest page by position: an offset of 600 at width 1080 rounds to page 1.
                // Math.max keeps the divisor at least 1 while the width is 0.
                int page = Math.round((float) getScrollX() / Math.max(1, getWidth()));
                // Positive velocity means the finger moved right, toward earlier pages; a fast
                // enough fling moves one page from mCurrent even when rounding did not.
                if (vx > mMinFling && page >= mCurrent) page = mCurrent - 1;
                else if (vx < -mMinFling && page <= mCurrent) page = mCurrent + 1;
                setCurrentItem(page);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    private void setCurrentItem(int page) {
        // Clamps fling results such as -1 or past the last child into range.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        // Blocks forward moves from flings too, not only from dragging.
        if (page > mCurrent && !canMoveNext) page = mCurrent;
        // Snaps from wherever the drag left off to the page over 300 ms; invalidate leads to
        // computeScroll.
        mScroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 300);
        invalidate();
        if (page != mCurrent) {
            mCurrent = page;
            if (mListener != null) mListener.onPageSelected(page);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Asks for another frame until the Scroller finishes.
            postInvalidate();
        }
    }
}
