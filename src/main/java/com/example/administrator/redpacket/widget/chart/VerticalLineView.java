/*
 * Draws a bar chart of six fixed categories: a y axis with five tick values up to a rounded
 * maximum, category labels under the x axis, and one coloured bar per category with its count
 * above it. setData stores the counts and rounds the largest up to the next value in a 10/20/50
 * series, so the tick values come out whole. onMeasure makes the height 60% of the width and works
 * out the plot area from padding and margins. onDraw then reads those fields.
 */
package com.example.administrator.redpacket.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖线统计图
 */

public class VerticalLineView extends View {
    Context context;

    TextPaint mTextPaint;
    Paint mPaint;


    int paddingTop;
    int paddingLeft;
    int paddingRight;
    int paddingBottom;

    /**
     * Plot area set in onMeasure: width less horizontal padding and the left margin, height less
     * vertical padding and the top and bottom margins.
     */
    int contentWidth;
    int contentHeight;

    /**
     * content margin
     */
    int content_margin_left;
    int content_margin_top;
    int content_margin_bottom;

    /**
     * Value at the top of the y axis; starts at 10 and is recomputed by setData.
     */
    int max_value=10;
    /**
     * Counts by index, matched to categorys and colors.
     */
    int[] number=new int[]{0,0,0,0,0,0};
    int textSize;

    String[] categorys=new String[]{"点赞","收藏","关注","访问","转发","咨询"};
    int[] colors=new int[]{Color.parseColor("#fc796c"),Color.parseColor("#ffdc28"),
            Color.parseColor("#9f90fc"),Color.parseColor("#6dd8ff"),Color.parseColor("#7df9d8"),Color.parseColor("#f583ff")};

    public VerticalLineView(Context context) {
        super(context);
        init(context);
    }

    public VerticalLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context=context;

        content_margin_left=dip2px(context,14);
        content_margin_top=dip2px(context,14);
        content_margin_bottom =dip2px(context,14);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.RED);
        textSize=dip2px(context, 12);
        mTextPaint.setTextSize(dip2px(context, 12));
    }

    public void setData(int[] number){
        this.number=number;
        // Starting from 0 means negative counts never lower the maximum.
        max_value=0;
        for (int i : number) {
            if(i>max_value){
                max_value=i;
            }
        }
        // adjust max_value
        if(max_value<10){
            max_value=10;
        }else if(max_value<20){
            max_value=20;
        }else if(max_value<50){
            max_value=50;
        }else if(max_value<100){
            max_value=100;
        }else if(max_value<200){
            max_value=200;
        }else if(max_value<500){
            max_value=500;
        }else if(max_value<1000){
            max_value=1000;
        }else if(max_value<2000){
            max_value=2000;
        }else if(max_value<5000){
            max_value=5000;
        } else if(max_value<10000){
            max_value=10000;
        } else if(max_value<20000){
            max_value=20000;
        } else if(max_value<50000){
            max_value=50000;
        } else if(max_value<100000){
            max_value=100000;
        }
        requestLayout();
    }

    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Plot rectangle, offset from the view edges by padding plus the 14dp margins.
        int left=paddingLeft+ content_margin_left;
        int top=paddingTop+ content_margin_top;
        int right=left+contentWidth;
        int bottom=top+ contentHeight;

        mPaint.setColor(Color.parseColor("#999999"));
        canvas.drawLine(left,top,left, bottom,mPaint);
        canvas.drawLine(left, bottom,right, bottom,mPaint);

        // draw 数量
        mTextPaint.setColor(Color.parseColor("#999999"));
        // Axis title at the top left, with its baseline one text height below the top padding.
        canvas.drawText("数量",paddingLeft,paddingTop+textSize,mTextPaint);

        // draw y 轴 value
        int h=contentHeight/5;
        for (int i=0;i<5;i++){
            canvas.drawText(""+(5-i)*(max_value/5),paddingLeft,paddingTop+ content_margin_top +i*h+dip2px(context,14),mTextPaint);
        }

        // draw x 轴 title and data
        int w=contentWidth/categorys.length;
        for (int i = 0; i < categorys.length; i++) {
            // Centre of column i, e.g. with w = 100 column 2 sits 250 px right of the axis.
            int x= (int) (paddingLeft+ content_margin_left +(i+0.5)*w);
            // Category labels sit one top margin below the x axis.
            int y=paddingTop+ content_margin_top +contentHeight+ content_margin_top;
            mTextPaint.setColor(Color.parseColor("#999999"));
            canvas.drawText(categorys[i],x,y,mTextPaint);

            // draw data
            int r_b=paddingTop+ content_margin_top +contentHeight;
            int r_c=x+w/4;
            // Bar height scales the count against max_value: a count of 25 with a max of 50 fills
            // half of contentHeight.
            int r_t= r_b- (int) (contentHeight*(number[i]*1.0f/max_value));
            // The count is drawn 5dp above the bar top.
            int c_y=r_t-dip2px(context,5);
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(""+number[i],x,c_y,mTextPaint);
            mPaint.setColor(colors[i]);
            canvas.drawRect(x,r_b,r_c,r_t,mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first, and setMeasuredDimension below replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width=MeasureSpec.getSize(widthMeasureSpec);

        paddingBottom=getPaddingBottom();
        paddingTop=getPaddingTop();
        paddingLeft=getPaddingLeft();
        paddingRight=getPaddingRight();

        contentWidth=width-paddingLeft-paddingRight- content_margin_left;
        // Height is 60% of the width whatever the height spec says, e.g. 1000 px wide gives 600 px
        // tall.
        int h= (int) (width*0.6);
        contentHeight=h-paddingBottom-paddingTop- content_margin_top - content_margin_bottom;
        setMeasuredDimension(width,h);
    }
}
