/*
 * Declares an AppCompatTextView subclass that adds nothing beyond passing each constructor's
 * arguments straight to the matching superclass constructor.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CopyExpandableTextView extends AppCompatTextView {
    public CopyExpandableTextView(Context context) {
        super(context);
    }

    public CopyExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
