/*
 * Base activity for screens that swap the system keyboard for the custom numeric pad.
 * KeyboardEditText calls OnCreateInputWindow when touched. That method wraps a new MyKeyboard in a
 * bottom-anchored Dialog, stores it in dlg and shows it. The shared dlg field lets the field skip
 * rebuilding while a pad is showing and lets the keypad dismiss itself; inputManager_ is filled in
 * by the field's constructor.
 */
package com.example.administrator.redpacket.widget.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;

public abstract class IkeyboradAcitivy extends BaseActivity {
    //自定义输入法界面
    public Dialog dlg;

    //系统输入法管理器
    public InputMethodManager inputManager_;

    /*
     * 为EditText创建自定义软键盘
     * @param: edit 该键盘对应的输入框
     */
    void OnCreateInputWindow(final KeyboardEditText edit) {
        MyKeyboard keyboard = new MyKeyboard(this, edit);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(keyboard);
        dlg = new Dialog(this, R.style.popupAnimation);
        dlg.setContentView(linearLayout);
        //点击Dialog外部消失
        dlg.setCanceledOnTouchOutside(true);

        // The keypad's confirm and close keys call dismiss on this reference, so it must be set
        // before any key can be pressed.
        keyboard.dlg = dlg;//引用

        Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.popupAnimation);
        //始终隐藏系统输入法
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //软键盘显示在底部并横向铺满
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        //设置宽度铺满、高度自适应
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        if (!dlg.isShowing()) {
            dlg.show();
            // Every dismissal, from the confirm or close key or a touch outside, runs this
            // listener, which takes focus off the field the pad was built for.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (edit.isFocused()) {
                        edit.clearFocus();
                    }
                }
            });
        }
    }
}
