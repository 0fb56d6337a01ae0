/*
 * Lets the user set or change a six-digit payment password and submits it to the server. loadData
 * reads the cached pay-password status from NewUserInfo to decide whether the old-password row is
 * shown, and stores the result in first, which submitToService later reads to choose the request
 * parameters. Tapping submit runs isMay on the fields, and only a passing check sends the request.
 * A success response with code "0" marks the status as set and closes the screen. Each of the
 * three eye icons toggles masking of one field through its own boolean.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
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

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText editPw;
    private EditText editPwAgain;
    private EditText editPwOld;
    private ImageView ivHide;
    private ImageView ivHideOld;
    private ImageView ivHideAgain;
    private TextView tvSubmit;
    /**
     * Each hide flag picks the masking mode applied on the next tap of its icon and is flipped
     * after every tap; all three start false.
     */
    private boolean isHide;
    private boolean isHideOld;
    private boolean isHideAgain;
    /**
     * Field texts captured by isMay and read later by submitToService, so a submission only sees
     * values from the isMay call that preceded it.
     */
    private String pw;
    private String pwAganin;
    private String pwOld;
    LinearLayout llOldPassword;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected void findViews() {
        // Views bound here are dereferenced in initEvent, onClick, init and loadData, so this must
        // run before any of them.
        ivBack = findViewById(R.id.iv_back);
        editPw = findViewById(R.id.edit_password);
        editPwAgain = findViewById(R.id.edit_quepassword);
        editPwOld = findViewById(R.id.edit_pre_password);
        ivHide = findViewById(R.id.iv_hide);
        ivHideOld = findViewById(R.id.iv_pre_hide);
        ivHideAgain = findViewById(R.id.iv_quehide);
        tvSubmit = findViewById(R.id.tv_submit);
        llOldPassword = findViewById(R.id.ll_pre_password);

    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        ivHide.setOnClickListener(this);
        ivHideAgain.setOnClickListener(this);
        ivHideOld.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_hide:
                // When the flag is true the text is shown plainly with the show icon, otherwise it
                // is masked with the hide icon; because the flag starts false, the first tap
                // applies masking and the second reveals.
                if (isHide) {
                    editPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHide.setImageResource(R.mipmap.icon_show);
                } else {
                    editPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHide.setImageResource(R.mipmap.icon_hide);
                }
                isHide = !isHide;
                break;

            case R.id.tv_submit:
                // The request is sent only when validation passes; on failure isMay has already
                // shown its toast.
                if (isMay()) {
                    submitToService();
                }

                break;

            case R.id.iv_pre_hide:
                if (isHideOld) {
                    editPwOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHideOld.setImageResource(R.mipmap.icon_show);
                } else {
                    editPwOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHideOld.setImageResource(R.mipmap.icon_hide);
                }
                isHideOld = !isHideOld;

                break;

            case R.id.iv_quehide:
                if (isHideAgain) {
                    editPwAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHideAgain.setImageResource(R.mipmap.icon_show);
                } else {
                    editPwAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHideAgain.setImageResource(R.mipmap.icon_hide);
                }
                isHideAgain = !isHideAgain;
                break;

            default:
                break;

        }

    }


    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor((Color.parseColor(App.getMainColor())));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
       // Status "1" means a pay password already exists: the old-password row is shown and first
       // is false, so the request carries oldpwd. Any other value, null included, hides the row
       // and sends a first-time set.
       if("1".equals(NewUserInfo.getInstance().getPaypwd_status())){
           first=false;
           llOldPassword.setVisibility(View.VISIBLE);
       }else {
           first=true;
           llOldPassword.setVisibility(View.GONE);
       }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests are tagged with this activity, so cancelling the tag stops a pending request
        // from calling back into a destroyed screen.
        OkGo.getInstance().cancelTag(this);

    }


    /**
     * Reads all three fields into the shared strings and checks, in order, that both new entries
     * are non-empty, that each is exactly six characters, and that they are equal; the first
     * failing check shows a toast and returns false. For example "12345" twice fails the length
     * check, and "123456" with "123457" fails the equality check. The old password is read here
     * but not checked.
     */
    public boolean isMay() {

        pw = editPw.getText().toString();
        pwAganin = editPwAgain.getText().toString();
        pwOld = editPwOld.getText().toString();

        if (TextUtils.isEmpty(pw) || TextUtils.isEmpty(pwAganin)) {
            ToastUtil.showToast(SetPayPasswordActivity.this,"内容不能为空");
            return false;

        } else if (pw.length() != 6 || pwAganin.length() != 6) {

            ToastUtil.showToast(SetPayPasswordActivity.this,"密码长度为6位");
            return false;
        } else if (!pw.equals(pwAganin)) {
            ToastUtil.showToast(SetPayPasswordActivity.this,"输入新密码不一致");
            return false;
        }

        return true;
    }

    /**
     * Set by loadData; true selects the request without the old password.
     */
    private boolean first;

    private void submitToService() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body is decoded before JSON parsing; a body that isn't JSON, or lacks code
                // or msg, lands in the catch with only a stack trace, so the screen stays open.
                s = StringUtil.decode(s);
                LogUtil.e("TAG", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(SetPayPasswordActivity.this, msg);
                    // Only code "0" counts as success: the cached status becomes "1", so a later
                    // visit asks for the old password, and the screen closes. Any other code keeps
                    // the user here with the server message shown.
                    if (code.equals("0")) {
                        NewUserInfo.getInstance().setPaypwd_status("1");
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(SetPayPasswordActivity.this);
            }
        };

        // Both branches post to the same endpoint with the token and both new entries; only the
        // change branch adds oldpwd.
        if (first) {
            OkGo.<String>post("https://mp.service.example/api/Member/Setpaypwd.html")
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("pwd", pw)
                    .params("repwd", pwAganin)
                    .execute(callback);

        } else {
            OkGo.<String>post("https://mp.service.example/api/Member/Setpaypwd.html")
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("oldpwd", pwOld)
                    .params("pwd", pw)
                    .params("repwd", pwAganin)
                    .execute(callback);


        }


    }


}
