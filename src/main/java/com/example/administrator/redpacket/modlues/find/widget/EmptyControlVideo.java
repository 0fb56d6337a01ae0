/*
 * Video player with the standard player's UI, drawn from its own layout. Double-tap pause does
 * nothing, and after the full-screen drag handler runs, the seek, volume and brightness flags are
 * cleared.
 */
package com.example.administrator.redpacket.modlues.find.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.administrator.redpacket.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 带完整ui，但是没有触摸事件的播放器
 */

public class EmptyControlVideo extends StandardGSYVideoPlayer {


    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The flags are cleared only after the superclass has run, so whatever it set from the
        // drag deltas is undone and the drag changes neither position, volume nor brightness.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_empty_control_video;
    }
}
