/*
 * Draws group headers and dividers for the friend list, using the SectionBean tag that
 * FriendAdapter puts on each row. getItemOffsets reserves header height above rows that start a
 * group and divider height below rows inside a group. onDraw then paints a filled header bar with
 * the row's getPy text into the space above, and the divider into the space below. Header text
 * comes from the list given to setDatas, which must be set before any header is drawn and be
 * indexed like the adapter's data.
 */
package com.example.administrator.redpacket.modlues.chat.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.bean.FriendBean;
import com.example.administrator.redpacket.widget.SectionBean;
import com.se7en.utils.DeviceUtils;

import java.util.List;

public class FriendHeaderDecoration extends RecyclerView.ItemDecoration {
            private Paint mPaint;
            private Drawable mDivider;
            /**
             * Converted from dp to pixels in the constructor; for example, 30 dp at density 2
             * gives 60 px.
             */
            private int mHeaderHeight;//分组标题高度
            //分类打开的标题
            private Paint mTextPaint;
            //当前分类栏
            private Paint mSelectTextPaint;
            private List<FriendBean.DataItemBean> mDatas;

            public FriendHeaderDecoration(int headerHeight, Context mContext) {
                // Uses an opaque grey (alpha 0xFF) as the header background colour.
                this(headerHeight,0xFF888888,mContext);
            }




            public FriendHeaderDecoration(int headerHeight, @ColorInt int color,Context context) {
                mDivider = ContextCompat.getDrawable(context, R.drawable.line_space);
                mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,headerHeight,context.getResources().getDisplayMetrics());
                mPaint = new Paint();
                mPaint.setDither(true);
                mPaint.setAntiAlias(true);
                mPaint.setColor(color);


                float mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
                mSelectTextPaint = new Paint();
                mSelectTextPaint.setAntiAlias(true);
                mSelectTextPaint.setDither(true);
                mSelectTextPaint.setFakeBoldText(true);
                mSelectTextPaint.setColor(ContextCompat.getColor(context,R.color.toolbar));
                mSelectTextPaint.setTextSize(mTextSize);

                mTextPaint = new Paint();
                mTextPaint.setAntiAlias(true);
                mTextPaint.setDither(true);
                mTextPaint.setFakeBoldText(true);
                mTextPaint.setColor(ContextCompat.getColor(context,R.color.normal_text_color));
                mTextPaint.setTextSize(mTextSize);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A missing tag is treated as a row that ends a group without starting one. Such
                // rows match none of the branches below and get zero offset.
                SectionBean sectionBean = (SectionBean) view.getTag();
                if (sectionBean == null){
                    sectionBean = new SectionBean();
                    sectionBean.setGroupEnd(true);
                }
                //单独成组的item（既是组头部，也是组尾部）
                if (sectionBean.isGroupStart() && sectionBean.isGroupEnd()){
                    // A row alone in its group needs header space but no divider, since nothing of
                    // its group follows it.
                    outRect.set(0,mHeaderHeight,0,0);
                }else if (sectionBean.isGroupStart() && !sectionBean.isGroupEnd()){
                    //是头部但不是尾部
                    outRect.set(0,mHeaderHeight,0,mDivider.getIntrinsicHeight());
                }else if (!sectionBean.isGroupStart() && !sectionBean.isGroupEnd()){
                    //组中间的item
                    outRect.set(0,0,0,mDivider.getIntrinsicHeight());
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++){
                    View view = parent.getChildAt(i);
                    // Subtracts one so the index lines up with mDatas when the list has a single
                    // header view. Adapter position 0 gives -1 and gets no header or divider.
                    int position = parent.getChildAdapterPosition(view)-1;
                    SectionBean sectionBean = (SectionBean) view.getTag();
                    // Untagged rows get nothing drawn.
                    if (sectionBean == null) continue;
                    if (position != -1 &&sectionBean.isGroupStart()){
                        drawHeader(c,parent,view,position);
                    }
                    // Dividers are drawn only inside a group, matching the bottom offset that
                    // getItemOffsets reserved for rows that are not group ends.
                    if (position != -1 && !sectionBean.isGroupEnd()){
                        drawVertical(c,parent,view);
                    }
                }
            }
            /**
             * 绘制item下方的分割线
             * @param canvas
             * @param parent
             * @param child
             */
            private void drawVertical(Canvas canvas, RecyclerView parent, View child){
                // The divider spans the list's inner width and sits just below the child's bottom
                // margin, filling the mDivider intrinsic height reserved in getItemOffsets.
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left,top,right,bottom);
                mDivider.draw(canvas);
            }

            /**
             * 绘制头
             * @param canvas
             * @param parent
             * @param child
             * @param position
             */
            private void drawHeader(Canvas canvas, RecyclerView parent, View child, int position) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // The header sits directly above the child and is shifted by the child's
                // translationY, so it follows rows during item animations.
                int bottom = child.getTop() - params.topMargin + Math.round(ViewCompat.getTranslationY(child));
                int top = bottom - mHeaderHeight;
                Rect rect = new Rect(left,top,right,bottom);
                Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
                // Centres the text vertically. With top 0, bottom 60, metrics.top -30 and
                // metrics.bottom 8, the baseline is (60 + 0 - 8 + 30) / 2 = 41, which puts the
                // glyph box from 11 to 49 around the midpoint 30.
                int baseline = (int) (rect.bottom + rect.top - metrics.bottom - metrics.top) /2;
                canvas.drawRect(left,top,right,bottom,mPaint);
                // The text is inset 15 dp from the left padding. position must be a valid index in
                // mDatas, or List.get throws.
                canvas.drawText(mDatas.get(position).getPy(),left+ DeviceUtils.dip2px(15),baseline,mTextPaint);
            }

            /**
             * Keeps the given list reference, so later changes to that list show on the next draw
             * without calling this again.
             */
            public void setDatas(List<FriendBean.DataItemBean> data){
                this.mDatas = data;
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }
        }
