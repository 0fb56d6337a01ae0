/*
 * Draws a donut chart in the left half of the view and a four-row legend in the right half.
 * setData sums the counts and turns each into a sweep angle, giving any float shortfall to the
 * last slice. onDraw first draws a full ring in the first colour, then the legend with each count.
 * If the total is positive it then draws the slices clockwise from 0 degrees, with a percentage
 * label on each slice large enough to round to a non-zero percent. onMeasure makes the height half
 * the width, and onSizeChanged centres the ring a quarter of the width from the left and top
 * edges.
 */
package com.example.administrator.redpacket.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形百分比统计图
 */

public class PieView extends View {

    Context context;

    RectF mRect;
    /**
     * Radius of the ring's centreline, which is half of mRect's side; the stroke spreads stoke/2
     * to each side of it.
     */
    int inner_r;
    int stoke;
    int centerx;
    int centery;
    int width;

    /**
     * Counts by index, matched to catogery, colors and degrees.
     */
    int[] number=new int[]{0,0,0,0};
    int[] colors=new int[]{Color.parseColor("#fc796c"),Color.parseColor("#ffdc28"),
            Color.parseColor("#9f90fc"),Color.parseColor("#6dd8ff"),Color.parseColor("#7df9d8"),Color.parseColor("#f583ff")};
    String[] catogery=new String[]{"潜在客户","名片访问","名片转发","今日订单"};

    private Paint mPaint;
    private TextPaint mTextPaint;
    Paint mPaint1;

    /**
     * Sweep angle of each slice in degrees; setData writes one entry per count, so it expects at
     * most four counts.
     */
    float[] degrees=new float[4];
    int all_number=0;

    public PieView(Context context) {
        super(context);
        init(context);
    }

    public PieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {

        this.context=context;

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(dip2px(context, 12));

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        // A 40dp stroke turns the arc into the thick body of the donut.
        stoke=dip2px(context, 40);
        mPaint.setStrokeWidth(stoke);

        mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    public void setData(int[] number) {
        this.number=number;
        all_number=0;
        for (int i:number){
            all_number+=i;
        }
        // With a zero total the old degrees are kept, and onDraw stops before drawing slices.
        if(all_number>0){
            float last_degree=0;
            for (int i = 0; i < number.length; i++) {
                // e.g. counts {1,1,1,0} give 120, 120, 120 and 0 degrees.
                degrees[i]=1.0f*number[i]/all_number*360;
                last_degree+=degrees[i];
            }
            // Float division can leave the sum just under 360; the gap goes to the last slice so
            // the ring closes.
            float remain_degree=360-last_degree;
            if(remain_degree>0){
                degrees[degrees.length-1]+=remain_degree;
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(colors[0]);
        // Full ring in the first colour, so the donut still shows when all counts are zero.
        canvas.drawArc(mRect,0,360,false,mPaint);
        mTextPaint.setColor(Color.BLACK);
        // Legend rows are a quarter of the ring's diameter apart, the first one quarter down from
        // its top.
        int h=(int) ((mRect.bottom-mRect.top)/4);
        for (int i = 0; i < catogery.length; i++) {
            // Legend column starts 20dp right of the view's horizontal centre.
            int x=width/2+dip2px(context,20);
            int y=(int) (mRect.top+h*(i+1));
            mPaint1.setColor(colors[i]);
            mTextPaint.setFakeBoldText(false);
            // Colour dot of radius 5dp, centred 5dp left of and above the label's baseline start.
            canvas.drawCircle(x-dip2px(context,5),y-dip2px(context,5),dip2px(context,5),mPaint1);
            canvas.drawText(catogery[i],x+dip2px(context,30),y,mTextPaint);
            Rect r=new Rect();
            mTextPaint.getTextBounds(catogery[i],0,catogery.length,r);
            mTextPaint.setFakeBoldText(true);
            // The bold count follows the measured label bounds plus a 5dp gap.
            canvas.drawText("+"+number[i],x+dip2px(context,30)+r.right-r.left+dip2px(context,5),y,mTextPaint);
        }

        if(all_number<=0){
            return;
        }
        // Slices start at 0 degrees (3 o'clock) and run clockwise; offset is an int, so the added
        // float sweeps are truncated.
        int offset=0;
        for (int i = 0; i < degrees.length; i++) {
            mPaint.setColor(colors[i]);
            canvas.drawArc(mRect,offset,degrees[i],false,mPaint);
            offset+=degrees[i];
        }
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setFakeBoldText(false);
        offset=0;
        for (int i = 0; i < degrees.length; i++) {
            // Percent truncates: 119.9 degrees gives 33, and any slice under 3.6 degrees gives 0
            // and gets no label.
            int percent= (int) (degrees[i]/360*100);
            if(percent!=0){
                float start_degree=degrees[i];
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                // Labels sit on the ring's outer edge, stoke/2 beyond the centreline radius.
                int r= inner_r+stoke/2;
                // 扇形中线所在的角度
                int degree= (int) (2*offset+degrees[i])/2;
                float x;
                float y;
                // Each quadrant branch works out the same point, centre plus r times (cos, sin) of
                // degree; because screen y points down, angles grow clockwise.
                if(degree<=90){
                    x = centerx+r*(float)Math.cos(Math.toRadians(degree));
                    y = centery+r*(float)Math.sin(Math.toRadians(degree));
                    canvas.drawText(percent+"%",x,y,mTextPaint);
                }else if(degree>90&&degree<=180){
                    x = centerx-r*(float)Math.sin(Math.toRadians(degree-90));
                    y = centery+r*(float)Math.cos(Math.toRadians(degree-90));
                    canvas.drawText(percent+"%",x,y,mTextPaint);
                }else if(degree>180&&degree<=270){
                    x = centerx-r*(float)Math.cos(Math.toRadians(degree-180));
                    y = centery-r*(float)Math.sin(Math.toRadians(degree-180));
                    canvas.drawText(percent+"%",x,y,mTextPaint);
                }else if(degree>270){
                    x = centerx+r*(float)Math.sin(Math.toRadians(degree-270));
                    y = centery-r*(float)Math.cos(Math.toRadians(degree-270));
                    canvas.drawText(percent+"%",x,y,mTextPaint);
                }

            }
            offset+=degrees[i];
        }
    }

    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centre at (w/4, w/4), the middle of the left square, since the height is w/2.
        centerx=w/4;
        centery=w/4;
        width=w;
        // The ring's outer edge ends 15dp inside w/4; e.g. w = 1080 at density 3 gives stoke 120
        // and inner_r = 270 - 45 - 60 = 165.
        inner_r=w/4-dip2px(context,15)-stoke/2;
        mRect=new RectF(centerx-inner_r,centery-inner_r,centerx+inner_r,centery+inner_r);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always half the width; the height spec is ignored.
        int w=MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w,w/2);
    }
}
