/*
 * A ViewPager that acts as an endless auto-rolling banner. Its inner adapter reports
 * Integer.MAX_VALUE pages and maps each one to a real BannerAdapter position by modulo. It starts
 * near page 10000 so swiping works in both directions. A Handler message advances one page every
 * 3.5 seconds and then re-posts itself. Touch down stops the roll, and lifting or cancelling
 * restarts it. Rolling only begins once starRoll is called.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.redpacket.util.LogUtil;

import java.lang.reflect.Field;

public class BannerViewPager extends ViewPager implements View.OnTouchListener {
    private static int WAIT_TIME = 3500;
    private BannerAdapter mBannerAdapter;
    private final int SCROLL_MSG = 0X0011;
    private FixedSpeedScroller mScroller;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        //这里处理ViewPager的滑速度
        try {
            // Swaps ViewPager's private mScroller for a FixedSpeedScroller so the slide duration
            // can be set. If the lookup fails, the exception is only printed and the default
            // scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mScroller = new FixedSpeedScroller(context);
            mField.setAccessible(true);
            mField.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOnTouchListener(this);
    }

    public void setScrollerDuration(int duration){
        mScroller.setmDuration(duration);
    }

    /**
     * Each message moves forward one page and schedules the next one, forming a loop until
     * stopRoll or detach removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setCurrentItem(getCurrentItem() + 1);
            starRoll();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(SCROLL_MSG);
        // Pending roll messages are dropped; the handler stays usable if the view is attached again.
    }

    public void setAdapter(BannerAdapter adapter) {
        mBannerAdapter = adapter;
        if (mBannerAdapter == null) {
            throw new NullPointerException("adapter 是空");
        }
        super.setAdapter(new MyPagerAdapter());
        // Starts on a multiple of the real count, so real page 0 shows first. With a count of 3,
        // 10000 % 3 = 1 gives 9999. A count of 0 throws ArithmeticException here.
        setCurrentItem(10000 - 10000 % adapter.getCount());
    }

    // 自动轮播
    public void starRoll() {
        //为了保证消息队列中一直只有一个轮播消息
        handler.removeMessages(SCROLL_MSG);
        // WAIT_TIME is 3500 ms between page advances.
        handler.sendEmptyMessageDelayed(SCROLL_MSG, WAIT_TIME);
    }

    // 停止轮播
    public void stopRoll() {
        handler.removeMessages(SCROLL_MSG);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //按下
                LogUtil.e("ACTION_DOWN");
                stopRoll();
                break;
            case MotionEvent.ACTION_UP:  //抬起
            case MotionEvent.ACTION_CANCEL:
                LogUtil.e("ACTION_UP");
                starRoll();
                break;
        }
        // Returning false lets ViewPager still receive the touch, so manual swiping keeps working.
        return false;
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For example, page 10001 with 3 real views maps to real position 2.
            int realPosition = position % mBannerAdapter.getCount();
            // ViewGroup.getChildAt returns null for an index at or beyond the child count, and
            // that null is what the BannerAdapter then receives as convertView.
            View view = mBannerAdapter.getView(realPosition, container.getChildAt(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The huge count makes paging effectively endless in both directions from the start
            // page.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity comparison is enough.
            return view == object;
        }
    }
}
