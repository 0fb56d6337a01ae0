package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/** Replacement for SimpleRatingBar (not served): the rating bar the layouts use. */
public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context) { super(context); }

    public ScaleRatingBar(Context context, AttributeSet attrs) { super(context, attrs); }
}
