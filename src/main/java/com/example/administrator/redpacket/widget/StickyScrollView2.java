/*
 * Sends this scroll view's touch input through a GestureDetector instead of the normal drag
 * handling. Any drag the detector sees jumps the content to 219dp, disables the view and clears
 * the static isTouch flag, and scrollTop undoes all three. onInterceptTouchEvent feeds events to
 * the same detector, and it lets the base class intercept only while isTouch is true and a child's
 * last request was to block interception. Nested pre-scroll from children is partly taken over at
 * fixed dp thresholds, and flings do nothing.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.redpacket.util.LogUtil;
import com.maning.cameralibrary.utils.SystemUtils;
import com.se7en.utils.DeviceUtils;

/**
 * 类描述：可滚动的视图添加了滑动监听功能
 */
public class StickyScrollView2 extends NestedScrollView {

    private OnScrollListener onScrollListener;

    /**
     * 手指触摸控制滑动
     */
    public static boolean isTouch = true;
    /**
     * Both flags are static, so every instance shares them; onScrollChanged sets this one back to
     * true whenever the offset is under 200dp.
     */
    public static boolean isTouch1 = true;//用于滑动自动判断状态

    public StickyScrollView2(Context context) {
        super(context);
    }

    public StickyScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 设置滑动监听
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 当有滑动时触发这个方法
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getScrollY() < DeviceUtils.dip2px(200)) {
            isTouch1 = true;
        }

        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);

        }
    }

    /**
     * 监听手指的触摸情况，交给手势检测处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The detector's result is returned as is, so NestedScrollView's own drag-to-scroll
        // handling is not run here.
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * 滚动到最上面，可以重写改变滑动距离
     */
    public void scrollTop() {
        Log.i("tag", "scrollTop");
        scrollTo(0, 0);
        isTouch = true;
        setEnabled(true);
    }

    /**
     * 滑动到最底端
     */
    public void scrollBottom() {
        // Jumps without animation to a fixed 219dp offset. Clearing isTouch keeps
        // onInterceptTouchEvent returning false until scrollTop is called.
        scrollTo(0, DeviceUtils.dip2px(219f));
        Log.i("tag", "smoothScrollTo" + getScrollY());
        setEnabled(false);
        isTouch = false;
        this.stopNestedScroll();
        if (onScrollListener != null) {
            onScrollListener.onTouchScrol();
        }
    }

    /**
     * 监听手势
     */
    GestureDetector.OnGestureListener gesturelistener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * 拖动事件
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Any drag movement, of any direction or length, triggers the jump on each onScroll
            // callback, so onTouchScrol can fire many times in one gesture.
            scrollBottom();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * 判断事件的滑动
     */
    GestureDetector gestureDetector = new GestureDetector(gesturelistener);


    /**
     * 监听手指的拖动事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The detector is fed even when interception is refused, so drags that start over children
        // can still reach onScroll.
        gestureDetector.onTouchEvent(ev);
        if (isTouch && disallowInterceptTouchEvent) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Holds the last value a child passed to requestDisallowInterceptTouchEvent; it starts false,
     * so by default this view never intercepts.
     */
    private boolean disallowInterceptTouchEvent = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        LogUtil.e("onNestedPreScroll", "dx=" + dx + ",dy=" + dy + ",target.getScrollY=" + target.getScrollY());
        // Example at density 2: 180dp is 360px, so an upward move (dy > 0) while scrolled less
        // than 360px reports nothing consumed. A dy of -500 is not below -660 (330dp), so neither
        // branch runs.
        if (dy > 0 && getScrollY() < SystemUtils.dp2px(getContext(), 180)) {
            consumed[1] = 0;
        } else if (dy < 0 && dy < -SystemUtils.dp2px(getContext(), 330)) {
            consumed[1] = dy;
            // Only a single step beyond 330dp is taken over whole: this view scrolls by dy and
            // reports all of it consumed. super still runs afterwards with that array.
            scrollBy(0, dy);//完全自己处理滑动事件
        }
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    /**
     * Does not call super, so scroll a child leaves unconsumed is only logged.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LogUtil.e("onNestedScroll", "dx=" + dxConsumed + ",dy=" + dyConsumed + ",dyUnconsumed=" + dyUnconsumed);
    }

    /**
     * Empty body: fling velocity never moves this view.
     */
    @Override
    public void fling(int velocityY) {
        return;
    }

    public interface OnScrollListener {
        /**
         * 回调方法，返回滑动的距离
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt);

        public void onTouchScrol();
    }

}
