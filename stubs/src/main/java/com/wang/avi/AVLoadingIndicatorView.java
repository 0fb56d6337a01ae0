package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Replacement for AVLoadingIndicatorView (not served): an indeterminate spinner that can be shown and hidden. */
public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) { this(context, null); }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void show() { setVisibility(VISIBLE); }

    public void hide() { setVisibility(GONE); }
}
