/*
 * Builds a picker from a ScrollView with one vertical column of TextViews. setItems pads offset
 * blank rows at each end, so a scroll of k row heights puts real item k in the middle row. Once
 * the row height is known, the view is exactly 2*offset+1 rows tall. Each scroll change recolours
 * the rows. After a touch ends, a runnable polls every 50 ms until the scroll stops, snaps once to
 * the nearest row, waits for that scroll to stop and then reports the item. setOffset must come
 * before setItems, because the padding and height use the offset at that time.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll-wheel picker: shows offset items above and below the selected one, which sits in the
 * middle in dark text. After the user scrolls, the wheel snaps to the nearest item and reports it
 * (index in the list given to setItems, and its text). setSeletion moves the wheel without
 * reporting.
 */
public class WheelView extends ScrollView {
    private LinearLayout views;
    /**
     * Holds the padding blanks too, so real item i is at i + offset.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Default 1 shows three rows: one above the selected row, the selected row and one below.
     */
    private int offset = 1;
    /**
     * Stays 0 until the first setItems measures a row, and is then kept for every row and later
     * call.
     */
    private int itemHeight;
    /**
     * The scroll y seen at the last poll; -1 forces at least one more poll.
     */
    private int lastY;
    /**
     * Set while the snap scroll runs, so the settle step does not snap again.
     */
    private boolean snapping;
    private OnWheelViewListener onWheelViewListener;

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    /** Number of items shown above (and below) the selected one. */
    public void setOffset(int offset) {
        // Takes effect only at the next setItems and measure.
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        // For example offset 1 and [a, b, c] give ["", a, b, c, ""].
        for (int i = 0; i < offset; i++) items.add("");
        items.addAll(list);
        for (int i = 0; i < offset; i++) items.add("");
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setText(item);
            // Only the first row, a blank one, is measured with unspecified specs, so the height
            // comes from the 12dp padding and one line of text.
            if (itemHeight == 0) {
                tv.measure(0, 0);
                itemHeight = tv.getMeasuredHeight();
            }
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Colours the rows for the current scroll before any scroll change happens.
        refreshItems(getScrollY());
        // Asks for a new measure so that onMeasure can use the new row height.
        requestLayout();
    }

    public void setSeletion(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                // Scrolling to position row heights centres real item position. The post runs
                // after layout, and no settle loop starts, so nothing is reported.
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // For example a row of 100px and offset 1 fix the height at 300px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItems(t);
    }

    /** Darkens the item in the middle row, greys the others. */
    private void refreshItems(int y) {
        if (itemHeight == 0) return;
        // The nearest row plus offset is the middle child; with y 230 and a row of 100, round(2.3)
        // = 2, so child 3.
        int middle = Math.round((float) y / itemHeight) + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == middle ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ScrollView still does the dragging and flinging.
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            snapping = false;
            // Drops any pending settle so only one polling loop runs after each release.
            removeCallbacks(mSettle);
            postDelayed(mSettle, 50);
        }
        return handled;
    }

    /** Waits until the scroll stops, snaps to the nearest item, then reports it. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Still scrolling, for example during a fling, so check again in 50 ms.
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            if (itemHeight == 0) return;
            // Nearest row; with y 260 and a row of 100, round(2.6) = 3.
            int index = Math.round((float) y / itemHeight);
            // Between rows, so snap once; lastY -1 makes the loop wait for the snap scroll to
            // finish before reporting.
            if (y % itemHeight != 0 && !snapping) {
                snapping = true;
                smoothScrollTo(0, index * itemHeight);
                lastY = -1;
                postDelayed(this, 50);
                return;
            }
            snapping = false;
            // Clamps to the real items; size - 2*offset - 1 is the last index of the list given to
            // setItems.
            index = Math.max(0, Math.min(index, items.size() - 2 * offset - 1));
            // Skips reporting when setItems got an empty list, leaving only the blanks.
            if (onWheelViewListener != null && items.size() > 2 * offset) {
                // index + offset is the same item in the padded list.
                onWheelViewListener.onSelected(index, items.get(index + offset));
            }
        }
    };
}
