/*
 * Draws a list of labels in equal slots and highlights one in bold, which the list keeps in step
 * through setPosition. A touch maps y to a label. Down always reports it and move reports only a
 * changed label, both with isHidden false. Up or cancel reports the current label again with
 * isHidden true and no scroll. When moving to a later label, the scroll flag is granted only if
 * the listener's isCanScroll agrees.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bar of the list's initials. The current one is highlighted (setPosition follows the
 * list); touching a letter selects it and tells the listener, which shows it large and jumps the
 * list there. Jumping to a later letter needs the list to still be able to scroll down.
 */
public class SideView extends View {
    /**
     * Starts empty, so drawing and touches are skipped until setData.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Defaults to 0, so the first label is highlighted once data arrives.
     */
    private int mPosition;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextClickListener mListener;

    public interface OnTextClickListener {
        void showTextView(String word, boolean scrollToPosition, boolean isHidden, int position);

        boolean isCanScroll();
    }

    public SideView(Context context) {
        this(context, null);
    }

    public SideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        mListener = listener;
    }

    public void setData(List<String> data) {
        mData = data;
        invalidate();
    }

    public void setPosition(int position) {
        // Out-of-range positions such as -1 or the list size are ignored and keep the old
        // highlight.
        if (position >= 0 && position < mData.size()) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is twice the text size plus padding.
        int width = (int) (mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stops before the slot height divides by zero.
        if (mData.isEmpty()) return;
        float itemHeight = (float) getHeight() / mData.size();
        for (int i = 0; i < mData.size(); i++) {
            mPaint.setColor(i == mPosition ? Color.parseColor("#e94335") : Color.parseColor("#666666"));
            // The paint is shared, so bold must be switched off again for every other label.
            mPaint.setFakeBoldText(i == mPosition);
            canvas.drawText(mData.get(i), getWidth() / 2f, itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) return false;
        // The same slot mapping; with 10 labels, height 500 and y 260, 260/500*10 = 5.2 gives
        // label 5.
        int index = (int) (event.getY() / getHeight() * mData.size());
        index = Math.max(0, Math.min(mData.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down reports even the already selected label, so a tap on it still shows it.
                if (event.getAction() == MotionEvent.ACTION_DOWN || index != mPosition) {
                    // Moving up or staying always scrolls. Moving down, for example from 3 to 7,
                    // scrolls only if the listener says the list can still scroll, and it always
                    // scrolls when there is no listener.
                    boolean scroll = index <= mPosition || mListener == null || mListener.isCanScroll();
                    mPosition = index;
                    invalidate();
                    if (mListener != null) mListener.showTextView(mData.get(index), scroll, false, index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the current label is sent with scroll false and isHidden true.
                if (mListener != null) mListener.showTextView(mData.get(mPosition), false, true, mPosition);
                break;
        }
        return true;
    }
}
