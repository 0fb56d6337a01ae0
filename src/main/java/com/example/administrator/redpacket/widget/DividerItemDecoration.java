package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers of a RecyclerView. In a list (orientation 0 or 1) a divider follows every item along
 * the list's own direction; with GRID (2) every cell gets one on its right and bottom. The divider
 * is either a dividerHeight px band of dividerColor, or a drawable (the theme's listDivider unless
 * setDrawable gives another).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Equals LinearLayoutManager.VERTICAL, which is 1.
     */
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;
    public static final int GRID = 2;

    /**
     * Only GRID is acted on; otherwise the direction comes from the layout manager.
     */
    private int mOrientation;
    private int mDividerHeight;
    /**
     * Null in the drawable constructor, where mDivider is used instead.
     */
    private Paint mPaint;
    private Drawable mDivider;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // The theme drawable also sets the band thickness.
        setDrawable(a.getDrawable(0));
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
        // A drawable with no intrinsic height reports -1, which becomes 0 here, so no gap is left.
        mDividerHeight = drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
    }

    private boolean vertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager and is judged by its orientation. Any
        // other manager counts as vertical.
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == GRID) {
            // The space reserved here must match the bands that onDraw paints.
            outRect.set(0, 0, mDividerHeight, mDividerHeight);
        } else if (vertical(parent)) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean grid = mOrientation == GRID, vertical = vertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Bands start past the child's margins.
            int right = child.getRight() + lp.rightMargin, bottom = child.getBottom() + lp.bottomMargin;
            if (grid || vertical) {
                // In a list the band spans the padded width of the RecyclerView. In a grid it
                // spans the cell plus one divider width, which fills the corner where the two
                // bands meet. Example: height 2 with child bottom 100 paints y 100 to 102.
                int left = grid ? child.getLeft() - lp.leftMargin : parent.getPaddingLeft();
                int end = grid ? right + mDividerHeight : parent.getWidth() - parent.getPaddingRight();
                draw(c, left, bottom, end, bottom + mDividerHeight);
            }
            if (grid || !vertical) {
                int top = grid ? child.getTop() - lp.topMargin : parent.getPaddingTop();
                // Grid vertical bands stop at the cell bottom, because the horizontal band already
                // covers the corner.
                int end = grid ? bottom : parent.getHeight() - parent.getPaddingBottom();
                draw(c, right, top, right + mDividerHeight, end);
            }
        }
    }

    private void draw(Canvas c, int left, int top, int right, int bottom) {
        if (mDivider != null) {
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        } else {
            // Reached only with the colour constructor, whose mPaint is set.
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
