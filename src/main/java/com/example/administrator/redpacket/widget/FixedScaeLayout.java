/*
 * FrameLayout that takes the width it is offered and forces its height to that width times scale,
 * ignoring the parent's height spec.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height is always its width times scale (1 until setScale).
 */
public class FixedScaeLayout extends FrameLayout {
    private float scale = 1.0f;

    public FixedScaeLayout(Context context) {
        super(context);
    }

    public FixedScaeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Needed for the new ratio to take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 720 and scale 0.5 give an exact height of 360. The float product is
        // truncated.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (width * scale), View.MeasureSpec.EXACTLY));
    }
}
