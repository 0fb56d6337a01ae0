/*
 * Numeric keypad view that builds an amount string in num and mirrors it into the target
 * KeyboardEditText after every key. Digit keys pass their own label text to num(), the point key
 * goes through point_first(), and back() removes one character. num allows one decimal point and
 * at most two decimals. Clear resets the field to a displayed "0", while confirm and close dismiss
 * the dialog the activity stored in dlg.
 */
package com.example.administrator.redpacket.widget.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;

public class MyKeyboard extends FrameLayout implements View.OnClickListener {

    public Dialog dlg;

    /**
     * tv_s[i] holds the key found for ids[i], so the order of ids fixes which slot onClick reads:
     * 0 to 9 are the digits, 10 the point, 11 double zero.
     */
    private TextView[] tv_s = new TextView[15];

    private int ids[] = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4,
            R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9,
            R.id.tv_point, R.id.tv_00, R.id.tv_back, R.id.tv_clear, R.id.tv_confirm};

    //所在的Activity实例
    IkeyboradAcitivy activity;

    /**
     * Holds the typed value; empty means nothing has been typed yet, and the field then shows "0".
     */
    private String num = "";//接收输入键盘的字符串数字

    KeyboardEditText tv_show;

    public MyKeyboard(Context context, KeyboardEditText tv_show) {
        super(context);
        this.activity = (IkeyboradAcitivy) context;
        this.tv_show = tv_show;
        LayoutInflater inflater = LayoutInflater.from(context);
        View keyboard = inflater.inflate(R.layout.layout_keyboard, null);
        this.addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //关闭键盘事件
        (findViewById(R.id.iv_close)).setOnClickListener(this);
        for (int i = 0; i < ids.length; i++) {
            tv_s[i] = findViewById(ids[i]);
            tv_s[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_7:
                num(tv_s[7].getText().toString());
                break;
            case R.id.tv_8:
                num(tv_s[8].getText().toString());
                break;
            case R.id.tv_9:
                num(tv_s[9].getText().toString());
                break;
            case R.id.tv_4:
                num(tv_s[4].getText().toString());
                break;
            case R.id.tv_5:
                num(tv_s[5].getText().toString());
                break;
            case R.id.tv_6:
                num(tv_s[6].getText().toString());
                break;
            case R.id.tv_1:
                num(tv_s[1].getText().toString());
                break;
            case R.id.tv_2:
                num(tv_s[2].getText().toString());
                break;
            case R.id.tv_3:
                num(tv_s[3].getText().toString());
                break;
            case R.id.tv_00:
                num(tv_s[11].getText().toString());
                break;
            case R.id.tv_0:
                num(tv_s[0].getText().toString());
                break;
            case R.id.tv_point:
                point_first();
                break;
            case R.id.tv_back:
                back();
                break;
            case R.id.tv_confirm:
                // Only dismisses; the field keeps whatever text num last wrote.
                dlg.dismiss();
                break;
            case R.id.tv_clear:
                // Empties num but shows "0", the same state back() returns to.
                num = "";
                tv_show.setText("0");
                tv_show.setSelection(tv_show.getText().length());
                break;
            case R.id.iv_close:
                dlg.dismiss();
                break;
            default:
                break;
        }
    }

    public void num(String ed) {
        /**
         * 先判断已有字符串中是否有.号
         * **/
        if (num.contains(".")) { //如果已有字符串中包含.号，那么：
            if (ed.contains(".")) {//  判断将要输入的字符串中，是否包含了.号
                //如果包含.号，直接转化成空字符串
                ed = "";
            }
            //直接在字符串后面追加内容
            num = num + ed;
            int pos = num.indexOf(".") + 3;//小数点后最多保留两位
            while (num.length() > pos) {
                back();//去除多余的输入量
            }
            tv_show.setText(num);//填充新数据
            tv_show.setSelection(tv_show.getText().length());//将光标移到文本最后段
        } else {
            //已有字符串中不包含.号
            if (ed.contains("0") && num.equals("")) {//如果输入的是0，并且字符串为空，那么：
                tv_show.setText("0");//显示为"0"
                //setSelection(int index)将光标定位至文本第（index+1）个字符之后
                tv_show.setSelection(tv_show.getText().length());//新的文本信息一般最后追加到了末尾
            } else {
                num = num + ed;
                tv_show.setText(num);
                tv_show.setSelection(tv_show.getText().length());
            }
        }
    }

    public void back() {
        // A value of one character, or the "0." that point_first creates, goes back to the empty
        // state rather than being shortened.
        if (num.length() <= 1 || num.equals("0.")) {//如果长度不大于1，只剩下一个数字的时候，直接将其置为“0”
            tv_show.setText("0");
            num = "";//将字符串常量置空，并将光标定位至文本第“1”个字符之后
            tv_show.setSelection(tv_show.getText().length());
        } else {
            num = num.substring(0, num.length() - 1);
            tv_show.setText(num);
            tv_show.setSelection(tv_show.getText().length());
        }
    }

    /**
     * 初始屏幕直接点击.号
     */
    public void point_first() {
        // A point on an empty value becomes "0."; otherwise the point key's text goes through
        // num(), which drops it if num already has a point.
        if (num.equals("")) {
            num = "0" + ".";
            tv_show.setText(num);
            tv_show.setSelection(tv_show.getText().length());
        } else {
            num(tv_s[10].getText().toString());
            tv_show.setSelection(tv_show.getText().length());
        }
    }
}
