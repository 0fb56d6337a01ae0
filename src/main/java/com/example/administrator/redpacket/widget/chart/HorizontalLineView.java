/*
 * Draws a horizontal bar chart with one row per fixed category: a label, a colored bar sized by
 * the value's share of the largest value, and the number after the bar. caculateWwidth finds the
 * widest label, the widest number and the largest value. onMeasure turns these into the longest
 * bar length and the view height. onDraw places rows in bands one text height tall, separated by
 * equal gaps.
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

public class HorizontalLineView extends View {
    int width;//控件宽度
    TextPaint mTextPaint = null;//字体画笔
    Paint mPaint;
    /**
     * padding_content1, 2 and 3 are 18dp, 12dp and 40dp: the gap after the label column, the gap
     * between bar end and number, and room subtracted from the bar length.
     */
    int padding_left, padding_top, padding_bottom, padding_right, padding_content1, padding_content2,padding_content3;//各类填充空隙
    int textHeight;
    int dy;
    int[] colors = new int[]{
            Color.parseColor("#fc796c"),
            Color.parseColor("#ffdc28"),
            Color.parseColor("#9f90fc"),
            Color.parseColor("#6dd8ff"),
            Color.parseColor("#7df9d8"),
            Color.parseColor("#f583ff")};
    String[] categorys = new String[]{"点赞", "转发", "评论", "访问", "咨询", "领红包"};
    int[] number = new int[]{0, 0, 0, 0, 0, 0};
    int t_width;
    int t_width2 =1;
    int max_num =0;
    int max_width;

    public HorizontalLineView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#222222"));
        mTextPaint.setTextSize(dip2px(context, 12));
        padding_content1 = dip2px(context, 18);
        padding_content2 = dip2px(context, 12);
        padding_content3 = dip2px(context, 40);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // 用于计算baseline
        textHeight = (int) (fm.bottom - fm.top);
        // dy is the non-negative gap between the font's top and ascent lines; onDraw sets each
        // baseline twice this distance above its band's bottom edge.
        dy = (int) (fm.ascent - fm.top);

        caculateWwidth();
    }

    /**
     * 计算宽度
     */
    void caculateWwidth() {
        t_width = 0;
        for (String key : categorys) {
            Rect r = new Rect();
            mTextPaint.getTextBounds(key, 0, key.length(), r);
            int widht = r.right - r.left;
            if (widht > t_width)
                t_width = widht;
        }
        t_width2 = 0;
        max_num =0;
        for (int n : number) {
            Rect r = new Rect();
            mTextPaint.getTextBounds(n+"", 0, (n+"").length(), r);
            int widht = r.right - r.left;
            if (widht > t_width2)
                t_width2 = widht;
            if (n > max_num)
                max_num =n;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < categorys.length; i++) {
            int start_x = padding_left;
            // Row i's band spans from padding_top + 2i·textHeight down one textHeight, so the
            // bands alternate with gaps of equal height.
            int tex_y = textHeight * (i * 2 + 1) - dy * 2 + padding_top;

            int line_start_x = start_x + t_width + padding_content1;
            int line_start_y = textHeight * 2 * i + padding_top;

            // Example: max_width 500, value 30 and max_num 60 give a 250px bar, and the largest
            // value spans the full max_width.
            int x = line_start_x + (int) (max_width * 1.0f* number[i]/max_num);
            int y = line_start_y + textHeight;

            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(categorys[i], start_x, tex_y, mTextPaint);

            mPaint.setColor(colors[i]);
            canvas.drawRect(line_start_x,line_start_y,x,y,mPaint);

            tex_y = textHeight * (i * 2 + 1) - dy*2+ padding_top;
            canvas.drawText(number[i]+"",x+ padding_content2 ,tex_y ,mTextPaint);
        }
    }

    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);

        padding_left = getPaddingLeft();
        padding_top = getPaddingTop();
        padding_bottom = getPaddingBottom();
        padding_right = getPaddingRight();

        // Whatever is left after padding, the two text columns and the three gaps becomes the
        // longest bar.
        max_width = width - padding_right - padding_left - t_width - t_width2 - padding_content1-padding_content2-padding_content3;

        // n rows take 2n-1 text heights, so six categories take 11.
        int height = textHeight * ((categorys.length - 1) * 2 + 1) + padding_top + padding_bottom;
        setMeasuredDimension(width, height);
    }


    public void setData(int[] paramData) {
        // The array is kept by reference and needs at least one entry per category, since onDraw
        // reads number[i] for each.
        this.number = paramData;
        caculateWwidth();
        // requestLayout is needed because max_width in onMeasure depends on the new widest number.
        requestLayout();
        invalidate();
    }
}
