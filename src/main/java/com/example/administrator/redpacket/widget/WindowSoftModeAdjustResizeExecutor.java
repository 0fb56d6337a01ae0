/*
 * Keeps an activity's content view sized to the visible part of the window, such as the area above
 * a soft keyboard. A global layout listener on the content frame's first child reads the visible
 * display frame on each layout pass. When that height changes, the listener sets the child's
 * layout height to it and requests layout.
 */
package com.example.administrator.redpacket.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WindowSoftModeAdjustResizeExecutor {
    public static void assistActivity(Activity activity) {
        // The instance is reachable only through its listener. Call this after setContentView,
        // since the content frame must already have a child at index 0.
        new WindowSoftModeAdjustResizeExecutor(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private WindowSoftModeAdjustResizeExecutor(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {   //如果两次高度没有变化，就直接返回了
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight(); // 获取屏幕的高度,整个View的根视图的高度
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;  //做差为键盘的高度
            // This simplifies to usableHeightNow: with a 2000px root and a 1200px visible frame,
            // the difference is 800 and the height set is 1200.
            frameLayoutParams.height = usableHeightSansKeyboard-heightDifference; //把Activity可用高度设置为：屏幕高度 - 键盘高度.
            mChildOfContent.requestLayout();// 请求重新布局
            usableHeightPrevious = usableHeightNow;  //把当前高度赋给“上一次”高度
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // From Lollipop on, only the bottom edge is used, so the height also counts the area above
        // the frame's top, such as a status bar.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? (r.bottom - r.top) : r.bottom;
    }

}
