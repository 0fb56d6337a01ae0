/*
 * Forwards each scroll change, after ScrollView's own handling, to at most one listener, passing
 * this view first so one listener can serve several views.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to its OnScollChangedListener.
 */
public class ObservableScrollView extends ScrollView {
    private OnScollChangedListener mListener;

    public interface OnScollChangedListener {
        void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new listener replaces the old one; null stops the reports.
     */
    public void setOnScollChangedListener(OnScollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new horizontal and vertical offsets in px, oldl and oldt the previous
        // ones.
        if (mListener != null) mListener.onScrollChanged(this, l, t, oldl, oldt);
    }
}
