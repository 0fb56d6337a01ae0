package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the GSYVideoPlayer renderer: a frame holding the layout of getLayoutId(); it plays nothing. */
public class StandardGSYVideoPlayer extends FrameLayout {
    /** Set by a drag on the surface: it seeks, changes the volume, or changes the brightness. */
    protected boolean mChangePosition, mChangeVolume, mBrightness;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
    }

    /** The layout of the player's controls; none in the stand-in. */
    public int getLayoutId() {
        return 0;
    }

    /** A double tap would pause or resume; there is nothing playing. */
    protected void touchDoubleUp() {
    }

    /** A horizontal drag seeks; a vertical one changes the volume (here: always the volume side). */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        mChangePosition = absDeltaX > absDeltaY;
        mChangeVolume = !mChangePosition;
        mBrightness = false;
    }
}
