/*
 * Press-and-hold voice-record button. Pressing starts recording through AudioManager and a
 * CountDownTimer that ticks each second; each tick sweeps a gradient arc around the icon and
 * reports the elapsed seconds to the listener. While the finger is held, moving it outside the
 * view's on-screen bounds swaps the icon and switches the prompt to release-to-cancel. Lifting
 * inside keeps the file, while lifting outside or a cancelled gesture discards it. Recording needs
 * external storage mounted at construction and a prior setPermission(true); without both, touches
 * are consumed with no effect. Touch handling, timer ticks and onDraw share angle, mTime, type and
 * tip.
 */
package com.example.administrator.redpacket.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.widget.AudioManager;

public class MyImageView extends AppCompatImageView {

    /**
     * Sweep of the progress arc in degrees, drawn clockwise from 12 o'clock; 360 shows a full ring
     * while idle.
     */
    int angle = 360;
    /**
     * Size from onSizeChanged; width and heght stay 0 until the first layout.
     */
    int width;
    int heght;
    private Paint mPaint;
    Context mContext;
    /**
     * Created in init only when external storage is mounted and otherwise left null, so every use
     * sits behind an isMediaMounted check.
     */
    AudioManager mAudioManager;
    /**
     * Recreated on each ACTION_DOWN that starts recording, and cancelled on ACTION_UP or
     * ACTION_CANCEL.
     */
    CountDownTimer countDownTimer;

    /**
     * 判断是否有录音权限
     */
    boolean isPermission=false;

    /**
     * 判断sd卡是否挂载,也就是说是否能进行写操作
     */
    boolean isMediaMounted=false;

    /**
     * 录制最大时长
     */
    int allTime=5*60*1000;
    /**
     * Elapsed whole seconds, counted from timer ticks rather than clock time; reset to 0 on press
     * and again after release or cancel.
     */
    int mTime=0;

    /**
     * 监听有3个回调      开始录音,录音结束回调(根据具体情况回调) 录音过程中的回调(主要用户录音回调时显示录音实际时长等信息)
     */
    private AudioFinishRecorderListener mListener;

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener){
        mListener=listener;
    }

    /**
     * Prompt prefix sent with each progress tick; ACTION_MOVE rewrites it as the finger leaves or
     * re-enters the view.
     */
    String tip="";

    /**
     * Progress type passed to onProgress: 0 while the finger is inside the view, 1 while it is
     * outside.
     */
    int type=1;

    public MyImageView(Context context) {
        super(context);
        init(context);
    }

    public MyImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext=context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dip2px(getContext(),2));
        // The 8dp padding keeps the icon inside the arc, which is inset only 3dp to 4dp from the
        // edges.
        setPadding(dip2px(getContext(),8),dip2px(getContext(),8),dip2px(getContext(),8),dip2px(getContext(),8));
        setImageResource(R.mipmap.voice_btn);

        // The mount state is checked once here, so storage mounted later does not enable recording
        // for this view.
        String dir = Environment.getExternalStorageDirectory() + "/recorder_audios";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            mAudioManager = new AudioManager(dir);
            isMediaMounted=true;
        }
        else {
            isMediaMounted=false;
        }
    }


    /**
     * 为了提示用户录音权限是否打开
     * @param isPermission
     */
    public void setPermission(boolean isPermission){
        this.isPermission=isPermission;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int[] colors=new int[]{Color.parseColor("#eb6eae"),Color.parseColor("#ba82e9")};
        // The gradient is rebuilt every frame around the view's centre, so it follows the current
        // size.
        mPaint.setShader(new SweepGradient(width / 2, heght / 2, colors, null));

        // Oval inset 3dp at left and top and 4dp at right and bottom; the 2dp stroke is centred on
        // it, so the arc stays inside the view.
        RectF oval=new RectF(dip2px(getContext(),3)+0,
                0+dip2px(getContext(),3),
                width-dip2px(getContext(),4),
                heght-dip2px(getContext(),4));
        // Starts at -90 degrees (top) and sweeps angle degrees clockwise without joining to the
        // centre.
        canvas.drawArc(oval,-90,angle,false,mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width=w;
        heght=h;
    }


    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest: 2dp at density 2.75 is 5.5 + 0.5 = 6 px.
        return (int) (dpValue * scale + 0.5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, so they match the screen-space rectangle from
        // calcViewScreenLocation.
        final float x = event.getRawX();
        final float y = event.getRawY();
        LogUtil.i("tag",""+event.getAction());
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // 开始记录语音
                if(isMediaMounted&&isPermission){
                    mAudioManager.prepareAudio();
                    tip="上滑取消";

                    type=0;

                    mTime=0;
                    // Runs for up to allTime (5 minutes) with one tick per second; each tick sets
                    // angle from the elapsed fraction, e.g. 240000 ms left of 300000 gives (1 -
                    // 0.8) * 360 = 72 degrees.
                    countDownTimer =new CountDownTimer(allTime,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            angle=(int) ((1*1.0f-millisUntilFinished*1.0f/allTime)*360);
                            invalidate();
                            mTime++;
                            if(mListener!=null){
                                // Text is the current tip followed by the seconds, e.g. tip 上滑取消
                                // and mTime 3 gives 上滑取消3'.
                                mListener.onProgress(type,tip+mTime+"'",mTime);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();

                    if(mListener!=null){
                        mListener.start();
                    }
                }else{
                    // A press that cannot record is still consumed, so the rest of the gesture
                    // comes here and is ignored by the same guard.
                    return true;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if(!isMediaMounted||!isPermission){
                    return true;
                }

                // Finger inside the view's screen rectangle: restore the normal icon and report
                // type 0.
                if (calcViewScreenLocation(this).contains(x, y)) {
                    // 手指在按钮内,不需要取消操作
                    Log.i("tag", "向上滑动取消");
                    setImageResource(R.mipmap.voice_btn);

                    if(mListener!=null){
                        mListener.onProgress(0,"上滑取消"+mTime+"'",mTime);
                    }
                    type=0;
                    tip="上滑取消";
                } else {
                    // 手指在按钮外,松开即取消
                    setImageResource(R.mipmap.voice_close_btn);
                    Log.i("tag", "放开取消");

                    // Outside the view, type 1 tells the listener that lifting now will discard
                    // the recording.
                    if(mListener!=null){
                        mListener.onProgress(1,"松开取消"+mTime+"'",mTime);
                    }
                    tip="松开取消";
                    type=1;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 结束调用mAudioManager.release()
                if(!isMediaMounted||!isPermission){
                    return true;
                }

                // Stops the timer first, so no progress tick reaches the listener after onFinish.
                countDownTimer.cancel();

                if(!isMediaMounted){
                    Toast.makeText(mContext,"sdcard 没有挂载,请安装上sdcard,再从新进入房间",Toast.LENGTH_SHORT).show();
                }
                if(!isMediaMounted){
                    Toast.makeText(mContext,"没有录音权限或者sdcard读写读写权限，",Toast.LENGTH_SHORT).show();
                }

                // Where the finger lifts decides the outcome: inside keeps the file and passes its
                // path, outside cancels it and passes null.
                if (calcViewScreenLocation(this).contains(x, y)) {
                    Log.i("tag", "ok");

                    mAudioManager.release();
                    if (mListener != null) {
                        mListener.onFinish(mTime,mAudioManager.getCurrentFilePath());
                    }
                } else {
                    mAudioManager.cancle();
                    if(mListener!=null){
                        mListener.onFinish(mTime,null);
                    }
                    Log.i("tag", "cancle");
                }
                // Reset so the idle view shows a full ring again and the next press counts from
                // zero.
                mTime=0;
                angle=360;
                setImageResource(R.mipmap.voice_btn);
                invalidate();
               break;
            case MotionEvent.ACTION_CANCEL:
                if(!isMediaMounted||!isPermission){
                    return true;
                }
                // A system-cancelled gesture is handled like a lift outside the view: the
                // recording is discarded and a null path is reported.
                countDownTimer.cancel();
                mAudioManager.cancle();
                if(mListener!=null){
                    mListener.onFinish(mTime,null);
                }
                mTime=0;
                angle=360;
                setImageResource(R.mipmap.voice_btn);
                invalidate();
               break;
            default:
               break;
        }
        // Returning true for every action keeps MOVE and UP coming to this view after DOWN.
        return true;
    }

    /**
     * 获取View在屏幕中显示的位置
     *
     * @param view
     * @return
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        // getLocationOnScreen fills in the top-left corner; adding width and height gives the
        // view's rectangle in screen space.
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    /**
     * 录音完成后的回调
     */
    public interface AudioFinishRecorderListener {

        /**
         * Called on ACTION_DOWN after prepareAudio and the timer have started.
         */
        public void start();

        /**
         *
         * @param type,type 0,手指在按钮内(正常录制)    1,手指在按钮外(松开即取消)
         * @param text,录制过程中的提示文字,带当前秒数
         * @param seconds,录制时间
         */
        void onProgress(int type,String text, int seconds);
        /**
         *   录制完成后的回调

         * @param filePath 文件路径,取消时为null
         */
        public void onFinish(int seconds,String filePath);
    }

}
