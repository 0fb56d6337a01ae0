package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView of the postcard screens. The listener hears every scroll position, and the final one
 * once the user let go and the scroll came to rest.
 */
public class PostcardScrollView extends ScrollView {
    private OnScrollListener mListener;
    private int mLastY = -1;

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onScrollFinish(int scrollY);
    }

    public PostcardScrollView(Context context) {
        super(context);
    }

    public PostcardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mLastY = -1;
            removeCallbacks(mWatchStop);
            post(mWatchStop);
        }
        return handled;
    }

    /** Checks every 50 ms whether the scroll stopped moving, then reports it once. */
    private final Runnable mWatchStop = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == mLastY) {
                if (mListener != null) mListener.onScrollFinish(mLastY);
            } else {
                mLastY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) mListener.onScroll(t);
    }
}
