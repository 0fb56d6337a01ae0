package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Replacement for ViewPagerIndicator (not served): a row of dots, the current page's dot filled. */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 3 * getResources().getDisplayMetrics().density;
    private int count, current;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageSelected(int position) { current = count == 0 ? 0 : position % count; invalidate(); }
    };

    public ViewPagerIndicator(Context context) { this(context, null); }

    public ViewPagerIndicator(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
    }

    /** count: the number of real pages (a looping adapter may report more). */
    public void setViewPager(ViewPager viewPager, int count) {
        if (pager != null) pager.removeOnPageChangeListener(listener);
        pager = viewPager;
        this.count = count;
        viewPager.addOnPageChangeListener(listener);
        listener.onPageSelected(viewPager.getCurrentItem());
        requestLayout();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (radius * 4 * Math.max(count, 1)), widthMeasureSpec), resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        float start = (getWidth() - radius * 4 * count) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
