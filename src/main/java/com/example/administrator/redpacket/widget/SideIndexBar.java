/*
 * Draws a fixed column of 28 index entries in equal-height slots and turns a touch's vertical
 * position into one of them. Down and move events highlight the touched slot and call the listener
 * only when the slot changes. Up or cancel clears the highlight without calling the listener. The
 * width comes from the first entry's text plus one text size and padding, while the height is
 * whatever the parent gives.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Index bar "热门", A to Z, "#". Touching or sliding over it reports each newly touched entry and
 * its index (0 = "热门", the top of the list).
 */
public class SideIndexBar extends View {
    /**
     * The listener receives the entry's array index as its position, so 0 is the first entry and
     * 27 is the last.
     */
    private static final String[] INDEX_ITEMS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * -1 means no entry is highlighted, because no drawn index ever equals it.
     */
    private int mCurrent = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexTouchedChangedListener mListener;

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp is converted to pixels for the screen density.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first entry, two wide characters, sets the text width, and one text size is added as
        // side margin.
        int width = (int) (mPaint.measureText(INDEX_ITEMS[0]) + mPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each entry gets an equal share of the height, for example 560px gives 20px per entry.
        float itemHeight = (float) getHeight() / INDEX_ITEMS.length;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            mPaint.setColor(i == mCurrent ? Color.parseColor("#e94335") : Color.parseColor("#666666"));
            // The baseline sits at the slot top plus half of (slot + text size), roughly centring
            // the text; for slot 20 and text 15, entry 2 is drawn at 40 + 17.5 = 57.5.
            canvas.drawText(INDEX_ITEMS[i], getWidth() / 2f, itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fraction of the height times 28 picks the slot; with height 560 and y 100,
        // 100/560*28 = 5, which is "E".
        int index = (int) (event.getY() / getHeight() * INDEX_ITEMS.length);
        // Clamps the slot, because a finger dragged above or below the view gives a negative y or
        // a y of at least the height.
        index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A drag inside one slot therefore reports it only once.
                if (index != mCurrent) {
                    mCurrent = index;
                    invalidate();
                    if (mListener != null) mListener.onIndexChanged(INDEX_ITEMS[index], index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = -1;
                invalidate();
                break;
        }
        // Returning true claims the gesture, so the move and up events keep arriving.
        return true;
    }
}
