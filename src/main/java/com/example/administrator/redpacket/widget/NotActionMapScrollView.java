package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ScrollView laid over a map. Gestures that start on a NotActionMapView inside it are not taken,
 * so they reach the map behind; the others scroll and are reported as in PostcardScrollView.
 */
public class NotActionMapScrollView extends PostcardScrollView {

    public interface OnScrollListener extends PostcardScrollView.OnScrollListener {
    }

    public NotActionMapScrollView(Context context) {
        super(context);
    }

    public NotActionMapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && onMapView(this, (int) ev.getRawX(), (int) ev.getRawY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static boolean onMapView(View view, int rawX, int rawY) {
        if (view instanceof NotActionMapView && view.getVisibility() == VISIBLE) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            return rawX >= loc[0] && rawX < loc[0] + view.getWidth() && rawY >= loc[1] && rawY < loc[1] + view.getHeight();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onMapView(group.getChildAt(i), rawX, rawY)) return true;
            }
        }
        return false;
    }
}
