/*
 * Replaces every requested scroll duration with its own, so animated page changes run at a fixed
 * length.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all take mDuration milliseconds, whatever duration the ViewPager asks.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Default is one second.
     */
    private int mDuration = 1000;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * Affects only scrolls started afterwards.
     */
    public void setmDuration(int duration) {
        mDuration = duration;
    }
}
