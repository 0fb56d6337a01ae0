package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * TextView with clickable spans (set with LinkMovementMethod) that keeps only the touches landing
 * on a span; any other touch goes on to the row behind it.
 */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (text instanceof Spanned && layout != null) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            if (((Spanned) text).getSpans(off, off, ClickableSpan.class).length > 0) {
                return super.onTouchEvent(event);
            }
        }
        return false;
    }
}
