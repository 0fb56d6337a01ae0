/*
 * A NestedScrollView that, on the first drag, jumps to a fixed 202dp offset, disables itself and
 * hands later scrolling to nested children; scrollTop jumps back to the top. Its own touch
 * handling only feeds a GestureDetector whose onScroll calls scrollBottom, and fling does nothing.
 * Two static flags shared by all instances hold state: isTouch gates interception, while isTouch1
 * is set whenever the offset is under 200dp. Nested pre-scroll from a child is adjusted by
 * direction and distance before NestedScrollView's own handling runs, and a listener hears offset
 * changes and the jump down.
 */
package com.example.administrator.redpacket.modlues.seckill.widget;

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

public class SeckillStickyScrollView extends NestedScrollView {
    private OnScrollListener onScrollListener;
    /**
     * Because it is static, every instance shares it. scrollBottom sets it to false, which stops
     * onInterceptTouchEvent from intercepting, and scrollTop sets it back to true.
     */
    public static boolean isTouch = true;
    /**
     * onScrollChanged sets it to true whenever the offset is under 200dp; this class never sets it
     * to false.
     */
    public static boolean isTouch1 = true;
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

        // Any drag movement the detector sees calls scrollBottom. Returning false leaves the event
        // unconsumed.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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

    GestureDetector gestureDetector = new GestureDetector(gesturelistener);

    public SeckillStickyScrollView(Context context) {
        super(context);
    }

    public SeckillStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeckillStickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Replacing the parent's handling means touch never scrolls this view directly; it moves
        // only through scrollTo and scrollBy calls in this class.
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Left empty, so flings do not scroll this view.
     */
    @Override
    public void fling(int velocityY) {

    }


    public void scrollTop() {
        Log.i("tag", "scrollTop");
        scrollTo(0, 0);
        isTouch = true;
        setEnabled(true);
    }

    public void scrollBottom() {
        // The 202dp offset lies just past the 200dp threshold that onScrollChanged uses for
        // isTouch1.
        scrollTo(0, DeviceUtils.dip2px(202));
        Log.i("tag", "smoothScrollTo" + getScrollY());
        setEnabled(false);
        isTouch = false;
        stopNestedScroll();
        if (onScrollListener != null) {
            onScrollListener.onTouchScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event passing through, so even drags handled by a child reach
        // onScroll and scrollBottom.
        gestureDetector.onTouchEvent(ev);
        // The parent's interception runs only when isTouch is true and the last
        // requestDisallowInterceptTouchEvent call passed true. Otherwise this method returns false
        // and events go to the children.
        if (isTouch) {
            if (disallowInterceptTouchEvent) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        return false;
    }

    private boolean disallowInterceptTouchEvent = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is recorded for onInterceptTouchEvent before the request is passed on to the
        // framework.
        this.disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        //dy>0：内部RecyclerView向上滑，手指视觉，页面向下滚动
        //dy<0：内部ReyclerView向下滑，页面向上滚动
        LogUtil.e("onNestedPreScroll", "dx=" + dx + ",dy=" + dy + ",target.getScrollY=" + target.getScrollY());
        //向上滑动且父布局未滚动到180dp时，不消耗滚动事件
        boolean hideTop = (dy > 0 && getScrollY() < SystemUtils.dp2px(getContext(), 180));
        if (hideTop) {
            consumed[1] = 0;
        } else {
            // At density 3, 330dp is 990px. Only a single step with dy below -990 makes the parent
            // scrollBy dy and report all of it consumed.
            if (dy < 0 && dy < -SystemUtils.dp2px(getContext(), 330)) {
                //向下滑动超过330dp时，父布局自己滚动并消耗掉全部纵向距离
                consumed[1] = dy;
                scrollBy(0, dy);

            }
        }
        // NestedScrollView's own handling still runs afterwards with the same consumed array.
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // This override only logs, so leftover scroll from the child is not applied here.
        LogUtil.e("onNestedScroll", "dx=" + dxConsumed + ",dy=" + dyConsumed + ",dyUnconsumed=" + dyUnconsumed);
    }

    /**
     * Callbacks for changes in scroll offset and for the moment a drag triggers scrollBottom.
     */
    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onTouchScroll();
    }

}
