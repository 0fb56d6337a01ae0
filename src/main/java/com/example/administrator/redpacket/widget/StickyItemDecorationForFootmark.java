/*
 * Groups a RecyclerView's rows by a title that ISticky gives for each adapter position, then draws
 * and spaces them around those groups. getItemOffsets reserves a header band above each row for
 * which isFirstPosition is true, a wider gap after a group's last row, and a 1px gap elsewhere.
 * onDraw paints an indented grey line in the gap above each visible row. onDrawOver then paints,
 * on top of the rows, a white band with the group title for each group's first visible row. That
 * band stays pinned at the top until the next group's row pushes it up.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

public class StickyItemDecorationForFootmark extends RecyclerView.ItemDecoration {
        /**
         * Kept in dp and converted to pixels on every onDraw pass.
         */
        int line_left=108;
        int line_heigh=40;
    private int mRectHeight;
    private int mTextPaintSize;
    private Paint mTxtPaint;
    private Paint mRectPaint;
    private ISticky mISticky;

        public StickyItemDecorationForFootmark(Context context, ISticky isticky) {
            this.mISticky = isticky;

            // UI
            mRectHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());
            // Replaces the field's initial value with a pixel size; it becomes the gap left after
            // a group's last row.
            line_heigh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            mTextPaintSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics());

            // Paint
            mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTxtPaint.setColor(Color.BLACK);
            mTxtPaint.setTextSize(mTextPaintSize);

            mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mRectPaint.setStyle(Paint.Style.FILL);
            mRectPaint.setColor(Color.WHITE);
            mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mDividerPaint.setStyle(Paint.Style.FILL);
            mDividerPaint.setColor(Color.parseColor("#e7e3e3"));
        }
    /**
     * Assigned in the constructor; fills the 1px grey lines in both draw passes.
     */
    private Paint mDividerPaint;
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int count = parent.getChildCount();
            for (int layoutPos = 0; layoutPos < count; layoutPos++) {

                final View child = parent.getChildAt(layoutPos);
                 // At density 2, 108 dp gives left = 216 px, so each line starts that far in from
                 // the left padding.
                 int left=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, line_left, parent.getContext().getResources().getDisplayMetrics());
                // The strip is 1px high, ending at the child's top, so it falls inside the gap
                // that getItemOffsets reserved below the previous row.
                c.drawRect(left
                        +parent.getPaddingLeft(), child.getTop()-1, parent.getWidth() - parent.getPaddingRight(), child.getTop(), mDividerPaint);
            }
        }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int itemCount = parent.getChildCount();
        int totalCount = state.getItemCount();
        // Starting empty means the first visible child gets a band unless its own title is empty.
        String preGroup = "";
        String curGroup;
        String nextGroup;

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        View child;

        // 绘制制定范围内的悬浮条
        for (int layoutPos = 0; layoutPos < itemCount; layoutPos++) {
            child = parent.getChildAt(layoutPos);
            int childPos = parent.getChildLayoutPosition(child);

            curGroup = mISticky.getGroupTitle(childPos);
            // 判断是否需要绘制StickyHeader
            if (!curGroup.equals(preGroup)) {
                // 获取需要绘制的视图的边界：top,bottom等
                int top = child.getTop();
                // The band's bottom never goes above mRectHeight, so it stays fully on screen.
                // With mRectHeight 90 and a child top of -30, top2 is 90 and the band spans 0 to
                // 90.
                int top2 = Math.max(mRectHeight, top);

                int bottom = child.getBottom();

                String name = mISticky.getGroupTitle(childPos);

                // 如果当前ItemView不是当前组的最后一项，但滑动到了下一个Group的显示区域，将View顶上去
                if (childPos + 1 < totalCount) {

                    nextGroup = mISticky.getGroupTitle(childPos + 1);

                    // When the next position starts another group, the band's bottom follows this
                    // child's bottom. With bottom 60, the band spans -30 to 60, so the next header
                    // pushes it up.
                    if (!nextGroup.equals(curGroup) && bottom < top2) {
                        top2 = bottom;
                    }
                }

                // 绘制指定的范围
                Rect rect = new Rect(left, top2 - mRectHeight, right, top2);
                c.drawRect(rect, mRectPaint);
                rect = new Rect(left, top2-1, right, top2);
                c.drawRect(rect, mDividerPaint);

                // Ascent is negative, so this is the text's height above the baseline minus its
                // descent.
                int offset = (int) Math.abs(mTxtPaint.getFontMetrics().descent + mTxtPaint.getFontMetrics().ascent);

                // This centres the text vertically. With mRectHeight 90 and offset 30, the
                // baseline sits at top2 - 30.
                c.drawText(name, left, top2 - (mRectHeight - offset) / 2, mTxtPaint);
            }

            preGroup = curGroup;
        }
    }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildLayoutPosition(view);

            // 判断是否需要指定ItemView向上偏移，来为StickyHeader预留位置
            if (mISticky.isFirstPosition(pos)) {
                // Leaves room above the row for the band that onDrawOver draws.
                outRect.top = mRectHeight;
                outRect.bottom = 1;
            } else {
                outRect.bottom = 1;

            }

            String group = mISticky.getGroupTitle(pos);
            String nextGroup = mISticky.getGroupTitle(pos+1);

            // Whatever was set above, the final bottom gap is decided here and by the empty check
            // below.
            if (!group.equals(nextGroup)) {
                outRect.bottom = line_heigh;
            } else {
                outRect.bottom = 1;
            }
             // TextUtils.isEmpty also accepts null, so a null or empty next title leaves no bottom
             // gap.
             if(TextUtils.isEmpty(nextGroup)){
                 outRect.bottom = 0;

             }

        }
    }
