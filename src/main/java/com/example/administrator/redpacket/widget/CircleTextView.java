/*
 * Draws a filled circle behind a TextView's text. onMeasure makes the view square using its larger
 * side, and draw paints a circle of that diameter with mBgPaint before the normal drawing, with
 * antialiasing turned on through a draw filter.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义圆形TextView
 */

public class CircleTextView extends TextView {
    private PaintFlagsDrawFilter pfd;//抗锯齿
    private Paint mBgPaint = new Paint();

    public CircleTextView(Context context) {
        super(context);
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Changes only the circle colour; nothing here invalidates the view, so the change shows at
     * the next redraw.
     */
    public void setBackGroundColor(int color){
        mBgPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int d = Math.max(height, width);
        //使宽高相等，即圆的外接正方形
        setMeasuredDimension(d, d);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2,
                mBgPaint);
        // Runs after the circle so the text lands on top; any regular background set on the view
        // is also drawn here, over the circle.
        super.draw(canvas);
    }
}
