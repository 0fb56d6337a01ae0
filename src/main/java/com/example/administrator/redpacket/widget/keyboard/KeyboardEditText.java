package com.example.administrator.redpacket.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardEditText extends EditText {

    //所在的Activity实例
    IkeyboradAcitivy bv_;

    public KeyboardEditText(Context context) {
        super(context);
        bv_ = (IkeyboradAcitivy) context;
        bv_.inputManager_ = (InputMethodManager) bv_.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an IkeyboradAcitivy, or this cast throws.
        bv_ = (IkeyboradAcitivy) context;
        bv_.inputManager_ = (InputMethodManager) bv_.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bv_ = (IkeyboradAcitivy) context;
        bv_.inputManager_ = (InputMethodManager) bv_.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Opens the keyboard only when no keyboard dialog is showing, so repeated touches don't stack
     * dialogs. Returning false without calling super keeps EditText's own touch handling from
     * running.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //获取焦点
        this.requestFocus();
        //隐藏系统输入法
        bv_.inputManager_.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        //键盘未显示时才创建并显示
        if (!(bv_.dlg != null && bv_.dlg.isShowing())) {
            if (isEnabled()) {
                //在点击输入框，显示键盘，并获取焦点
                this.requestFocus();
                //由Activity创建并显示自定义键盘
                bv_.OnCreateInputWindow(this);
            }
        }
        //不交给系统处理触摸事件
        return false;
    }
}
