/*
 * Lets the user change their password. isMay reads and checks the three fields, and only when
 * every check passes does submitToService post the old, new and repeated password with the token
 * from NewUserInfo. isMay copies the field text into oldPw, pw and pwAganin, which submitToService
 * then sends, so it must run before each submit. The server's code decides whether the screen
 * closes, and its msg is toasted either way. onTouch and dispatchTouchEvent share the fields'
 * cursor state: touching a field shows its cursor, and a down touch that dismisses the keyboard
 * hides all three cursors.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView ivBack;
    private EditText editOldPw;
    private EditText editPw;
    private EditText editPwAgain;
    private TextView tvSubmit;
    private String TAG = "ChangePasswordActivity";
    /**
     * Filled by isMay from the edit fields and read by submitToService, so they hold whatever
     * isMay read last.
     */
    private String oldPw;
    private String pw;
    private String pwAganin;
    private boolean isHideOld;
    private boolean isHide;
    private boolean isHideAgain;

    @Override
    protected void findViews() {
        // initEvent and dispatchTouchEvent use these references without null checks, so findViews
        // has to have set them first.
        ivBack = findViewById(R.id.iv_back);
        editOldPw = findViewById(R.id.edit_password_old);
        editPw = findViewById(R.id.edit_password);
        editPwAgain = findViewById(R.id.edit_quepassword);
        tvSubmit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // One listener serves all three fields, and onTouch tells them apart by view id.
        editPwAgain.setOnTouchListener(this);
        editPw.setOnTouchListener(this);
        editOldPw.setOnTouchListener(this);
    }

    @Override
    protected void init() {
        //设置主题颜色
        View top = findViewById(R.id.topbar);
        // parseColor throws IllegalArgumentException if the theme string is not in a form it
        // accepts, such as #RRGGBB. The status bar is tinted with the same colour.
        top.setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so moves and lifts do not repeat the keyboard
        // check.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBordUtil.isShouldHideInput(v, ev)) {
                // Cursors are hidden only when the keyboard was actually dismissed. onTouch shows
                // a cursor again when its field is touched.
                if (KeyBordUtil.hideInputMethod(this, v)) {
                    editPw.setCursorVisible(false);
                    editOldPw.setCursorVisible(false);
                    editPwAgain.setCursorVisible(false);
                }
            }
        }
        // The event is always passed on, so a tap still reaches the view under it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request that submitToService tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                if (isMay()) {
                    submitToService();
                }
                break;
        }
    }

    private void submitToService() {
        // The values sent come from the fields isMay last read, not from the EditTexts directly.
        OkGo.<String>post("https://app.redpacket.example/api/Member/setPwd.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("oldpwd", oldPw)
                .params("pwd", pw)
                .params("repwd", pwAganin)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // getString throws JSONException when code or msg is missing. That
                            // lands in the catch below, and no toast is shown.
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Only the string "0" closes the screen. Any other code leaves it open
                            // for another try, and the server's msg is toasted in both cases.
                            if (code.equals("0")) {
                                finish();
                            }
                            ToastUtil.showToast(ChangePasswordActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ChangePasswordActivity.this);
                    }
                });
    }

    /**
     * Returns true only when all three fields are non-empty, each is 6 to 12 chars long, and the
     * new password equals the repeat. Only the first failing check is toasted. For example, old
     * "abc" fails on length before the new passwords are compared, while "abcdef" and "abcdeg"
     * pass length but fail the match.
     */
    private boolean isMay() {
        oldPw = editOldPw.getText().toString();
        pw = editPw.getText().toString();
        pwAganin = editPwAgain.getText().toString();
        if (TextUtils.isEmpty(oldPw) || TextUtils.isEmpty(pw) || TextUtils.isEmpty(pwAganin)) {
            ToastUtil.showToast(this, "内容不能为空");
            return false;
        }
        // The range is inclusive: lengths 6 and 12 pass, while 5 and 13 get the "6~12" toast.
        if (oldPw.length() >= 6 && oldPw.length() <= 12) {
            if (pw.length() >= 6 && pw.length() <= 12) {
                if (pwAganin.length() >= 6 && pwAganin.length() <= 12) {

                } else {
                    ToastUtil.showToast(this, "密码长度为6~12位");
                    return false;
                }
            } else {
                ToastUtil.showToast(this, "密码长度为6~12位");
                return false;
            }
        } else {
            ToastUtil.showToast(this, "密码长度为6~12位");
            return false;
        }
        // The old password is not compared with the new one here.
        if (!pw.equals(pwAganin)) {
            ToastUtil.showToast(this, "输入新密码不一致");
            return false;
        }
        return true;
    }

    /**
     * Returns false, so the touch is not consumed and the EditText still handles it normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edit_password_old:
                editOldPw.setCursorVisible(true);
                break;
            case R.id.edit_password:
                editPw.setCursorVisible(true);
                break;
            case R.id.edit_quepassword:
                editPwAgain.setCursorVisible(true);
                break;
        }
        return false;
    }
}
