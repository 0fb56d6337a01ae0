/*
 * Draws a grouped bar chart of six fixed categories. Each category has a gray bar from number and
 * a colored bar from number1, plus axes, a legend, five y labels and a value label tilted 45
 * degrees above each bar. onMeasure fixes the height at 60% of the width and stores the padding
 * and the content area. setData stores both arrays, rounds the axis maximum up to a step and
 * triggers a new measure and draw. onDraw uses the sizes onMeasure saved, so it relies on a
 * measure pass having run.
 */
package com.example.administrator.redpacket.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class DoubleVerticalLineView extends View {

    Context context;
    Paint mPaint;
    TextPaint mTextPaint;

    /**
     * Divisor for every bar height and y label; it starts at 10, and setData never leaves it below
     * 10.
     */
    int max_value = 10;
    /**
     * onDraw indexes both value arrays by category position, so each needs at least as many
     * entries as categorys.
     */
    int[] number = new int[]{0,0, 0, 0, 0, 0};
    int[] number1 = new int[]{0,0, 0, 0, 0, 0};
    String[] categorys = new String[]{"点赞", "收藏", "关注", "访问", "转发", "咨询"};
    int[] colors = new int[]{
            Color.parseColor("#fc796c"),
            Color.parseColor("#ffdc28"),
            Color.parseColor("#9f90fc"),
            Color.parseColor("#6dd8ff"),
            Color.parseColor("#7df9d8"),
            Color.parseColor("#f583ff")};
    int contentWidth;
    int contentHeight;
    int content_margin_bottom, content_margin_left, content_margin_top;
    int grayColor = Color.parseColor("#e6e6e6");
    String yestoday = "前一天数据";
    Rect yestodayrect;
    int textSize;

    public DoubleVerticalLineView(Context context) {
        super(context);
        init(context);
    }


    public DoubleVerticalLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleVerticalLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        content_margin_left = dip2px(context, 14);
        content_margin_top = dip2px(context, 14);
        content_margin_bottom = dip2px(context, 14);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(grayColor);
        textSize = dip2px(context, 12);
        mTextPaint.setTextSize(textSize);
        yestodayrect = new Rect();
        mTextPaint.getTextBounds(yestoday, 0, yestoday.length(), yestodayrect);
    }

    public void setData(int[] data1, int[] data2) {
        this.number = data1;
        this.number1 = data2;
        max_value = 0;
        for(int n : data1){
            if (n>max_value)
                max_value=n;
        }
        for(int n : data2){
            if (n>max_value)
                max_value=n;
        }
        // Rounds the largest value up with strict less-than tests: 7 gives 10, 37 gives 50, and
        // exactly 10 gives 20. Values of 100000 or more are left unchanged.
        if (max_value < 10 ){
            max_value=10;
        }else if (max_value < 20 ){
            max_value=20;
        }
        else if (max_value < 50 ){
            max_value=50;
        }   else if (max_value < 100 ){
            max_value=100;
        }    else if (max_value < 200 ){
            max_value=200;
        }else if (max_value < 500 ){
            max_value=500;
        }else if (max_value < 1000 ){
            max_value=1000;
        }else if (max_value < 2000 ){
            max_value=2000;
        }  else if (max_value < 2000 ){
            max_value=2000;
        }else if (max_value < 5000 ){
            max_value=5000;
        }   else if (max_value < 10000 ){
            max_value=10000;
        }   else if (max_value < 20000 ){
            max_value=20000;
        }  else if (max_value < 50000 ){
            max_value=50000;
        }  else if (max_value < 100000 ){
            max_value=100000;
        }
        requestLayout();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int s_x = paddingLeft + content_margin_left;
        int s_y = paddingTop + content_margin_top;

        int e_x = paddingLeft + content_margin_left;
        int e_y = paddingTop + content_margin_top + contentHeight;

        mPaint.setColor(Color.parseColor("#999999"));
        canvas.drawLine(s_x, s_y, e_x, e_y, mPaint);
        canvas.drawLine(e_x, e_y, e_x + contentWidth, e_y, mPaint);

        //图例
        mPaint.setColor(grayColor);
        // The legend square is textSize wide and tall and ends textSize left of the legend text,
        // which ends at the right padding edge.
        canvas.drawRect(getWidth() - (yestodayrect.right - yestodayrect.left) - textSize * 2-paddingRight, paddingTop, getWidth() - (yestodayrect.right - yestodayrect.left) - textSize-paddingRight, paddingTop + textSize, mPaint);
        canvas.drawText(yestoday, getWidth() - (yestodayrect.right - yestodayrect.left)-paddingRight, paddingTop + textSize, mTextPaint);

        int num = contentHeight / 5;
        mTextPaint.setColor(Color.parseColor("#999999"));
        canvas.drawText("数量", paddingLeft, paddingTop + textSize, mTextPaint);

        for (int i = 0; i < 5; i++) {
            // Uses integer division: with max_value 50 the labels read 50, 40, 30, 20, 10 from the
            // top down; with 10 they read 10, 8, 6, 4, 2.
            canvas.drawText("" + (max_value / 5 * (5 - i)), paddingLeft, paddingTop + num * i + content_margin_top + dip2px(context, 14), mTextPaint);
        }
        mTextPaint.setColor(Color.parseColor("#666666"));
        int per_number_width = contentWidth / (categorys.length);

        for (int i = 0; i < categorys.length; i++) {
            // The label and gray bar start at the slot's midpoint: with a 972px content width,
            // slots are 162px, and slot 0 starts at 28 + 81 = 109 plus left padding (28px margin).
            int start_x = (int) (paddingLeft + content_margin_left + (0.5 + i) * per_number_width);
            int tex_y = paddingTop + content_margin_top + contentHeight + textSize;
            canvas.drawText(categorys[i], start_x, tex_y, mTextPaint);

            int end_y = paddingTop + content_margin_top + contentHeight;

            // Each bar is a quarter of a slot wide, and the colored bar begins 5dp right of the
            // gray one.
            int _width = per_number_width / 4;
            int end_x = start_x + _width;
            // Height is the value's share of max_value: 25 against 50 in a 544px area gives 272px.
            // The float division keeps the share from truncating to zero.
            int new_h = (int) (contentHeight * (number[i] * 1.0f / max_value));
            int text_y = end_y - new_h - dip2px(context, 5);

            mTextPaint.setColor(grayColor);
            mPaint.setColor(grayColor);
            int textWidth = getTextWidth(mTextPaint, String.valueOf(number[i]));
            canvas.save();
            // Rotates 45 degrees about the label's own start point. That point is shifted right by
            // textWidth*(1-√2/2) and up by textWidth*√2/2 from 5dp above the bar top; save/restore
            // limits the rotation to this label.
            canvas.rotate(45, (float) (start_x + (textWidth - Math.sqrt(2) * textWidth / 2)), (float) (text_y - Math.sqrt(2) * textWidth / 2));
            canvas.drawText("" + (number[i]), (float) (start_x + (textWidth - Math.sqrt(2) * textWidth / 2)), (float) (text_y - Math.sqrt(2) * textWidth / 2), mTextPaint);
            canvas.restore();
            canvas.drawRect(start_x, end_y, end_x, end_y - new_h, mPaint);

            start_x = end_x + dip2px(context, 5);
            end_x = start_x + _width;
            end_y = paddingTop + content_margin_top + contentHeight;
            new_h = (int) (contentHeight * (number1[i] * 1.0f / max_value));
            text_y = end_y - new_h - dip2px(context, 5);
            mTextPaint.setColor(Color.BLACK);
            mPaint.setColor(colors[i]);
            textWidth = getTextWidth(mTextPaint, String.valueOf(number1[i]));
            canvas.save();
            canvas.rotate(45, (float) (start_x + (textWidth - Math.sqrt(2) * textWidth / 2)), (float) (text_y - Math.sqrt(2) * textWidth / 2));
            canvas.drawText("" + (number1[i]), (float) (start_x + (textWidth - Math.sqrt(2) * textWidth / 2)), (float) (text_y - Math.sqrt(2) * textWidth / 2), mTextPaint);
            canvas.restore();
            canvas.drawRect(start_x, end_y, end_x, end_y - new_h, mPaint);
        }
    }


    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 14dp at density 2.75 is 38.5,
        // which gives 39.
        return (int) (dpValue * scale + 0.5f);
    }


    int paddingBottom, paddingTop, paddingLeft, paddingRight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension below replaces what super measured, and only the width spec's size
        // is used, whatever its mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        contentWidth = width - paddingLeft - paddingRight - content_margin_left;
        // Example with a 1000px width, no padding and 28px margins: height 600, contentWidth 972,
        // contentHeight 544.
        int height = (int) (width * 0.6);
        contentHeight = height - paddingBottom - paddingTop - content_margin_top - content_margin_bottom;
        setMeasuredDimension(width, height);
    }

    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each character's width is rounded up before summing; null or empty text gives 0.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
}
