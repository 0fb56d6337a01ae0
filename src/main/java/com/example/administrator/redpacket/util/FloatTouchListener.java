/*
 * Tracks a drag in raw screen coordinates and turns it into AbsoluteLayout positions relative to
 * bounds. Each move is clamped, and on release the view snaps to a side. The callback hears of
 * every touch down and every new position, including a vertical ratio.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;

/**
 * Lets a floating button be dragged inside bounds (screen coordinates; topOffset = screen y of
 * its parent's top). On release it snaps to the nearer side, edgePadding away from the edge. A
 * touch that doesn't move past the touch slop stays a click.
 */
public class FloatTouchListener implements View.OnTouchListener {

    public interface FloatButtonCallback {
        void onPositionChanged(int left, int top, int parentW, float ratio);

        void onTouch();
    }

    private final Rect bounds;
    private final View floatView;
    private final AbsoluteLayout.LayoutParams params;
    private final int topOffset, edgePadding, touchSlop;
    private FloatButtonCallback callback;
    /**
     * offsetX and offsetY are where the finger sits inside the view at touch down. Keeping them
     * stops the view from jumping under the finger while dragging.
     */
    private float downX, downY, offsetX, offsetY;
    private boolean dragging;

    public FloatTouchListener(Context context, Rect bounds, View floatView, AbsoluteLayout.LayoutParams params, int topOffset, int edgePadding) {
        this.bounds = bounds;
        this.floatView = floatView;
        this.params = params;
        this.topOffset = topOffset;
        this.edgePadding = edgePadding;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFloatButtonCallback(FloatButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                offsetX = downX - bounds.left - params.x;
                offsetY = downY - topOffset - params.y;
                dragging = false;
                if (callback != null) callback.onTouch();
                // Returning false on down lets the view still receive its click if no drag
                // follows.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Until the finger has moved touchSlop pixels from the down point, moves are
                // passed through so the view's own handling continues.
                if (!dragging && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < touchSlop) return false;
                dragging = true;
                move((int) (event.getRawX() - bounds.left - offsetX), (int) (event.getRawY() - topOffset - offsetY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                int w = bounds.width() - floatView.getWidth();
                // The view's centre decides the side. With bounds 1080 wide, a view 150 wide and
                // padding 20, a centre left of 540 gives x 20; otherwise x is 930 - 20 = 910.
                move(params.x + floatView.getWidth() / 2 < bounds.width() / 2 ? edgePadding : w - edgePadding, params.y);
                dragging = false;
                return true;
        }
        return false;
    }

    private void move(int x, int y) {
        int maxY = bounds.height() - floatView.getHeight() - edgePadding;
        params.x = Math.max(0, Math.min(x, bounds.width() - floatView.getWidth()));
        // x may go down to 0, but y stays at least edgePadding away from the top and bottom. For
        // example, bounds 1920 high with a view 150 high and padding 20 give maxY 1750.
        params.y = Math.max(edgePadding, Math.min(y, maxY));
        floatView.setLayoutParams(params);
        if (callback != null) {
            // The ratio is y divided by maxY, so y 875 gives 0.5. It is 0 when there is no room to
            // move.
            callback.onPositionChanged(params.x, params.y, bounds.width(), maxY > 0 ? (float) params.y / maxY : 0);
        }
    }
}
