/*
 * Input field that opens the custom keypad in place of the system keyboard. Each constructor casts
 * its context to IkeyboradAcitivy, so the field works only inside such an activity, and stores the
 * input method manager on that activity. On touch it takes focus, hides the system keyboard and,
 * if no pad is showing, asks the activity to build one.
 */
package com.example.administrator.redpacket.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardEditText extends EditText {

    //所在的Activity实例
    IkeyboradAcitivy activity;

    public KeyboardEditText(Context context) {
        super(context);
        activity = (IkeyboradAcitivy) context;
        activity.inputManager_ = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (IkeyboradAcitivy) context;
        activity.inputManager_ = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (IkeyboradAcitivy) context;
        activity.inputManager_ = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * super is never called and false is returned, so EditText's own touch handling, such as
     * moving the cursor, does not run, and the event counts as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //获取焦点
        this.requestFocus();
        //隐藏系统输入法
        activity.inputManager_.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        //键盘未显示时才创建并显示
        if (!(activity.dlg != null && activity.dlg.isShowing())) {
            if (isEnabled()) {
                //在点击输入框，显示键盘，并获取焦点
                this.requestFocus();
                //由Activity创建并显示自定义键盘
                activity.OnCreateInputWindow(this);
            }
        }
        //不交给系统处理触摸事件
        return false;
    }
}
