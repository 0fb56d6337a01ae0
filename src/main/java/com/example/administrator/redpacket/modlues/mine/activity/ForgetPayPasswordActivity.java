/*
 * Lets a user reset the payment password by requesting an SMS code with category 6 and then
 * posting the code and a new 6-character password. findViews both binds the views and attaches the
 * click listeners; initEvent, loadData and init do nothing. The phone field is checked for
 * emptiness and used for the SMS request, but the reset request itself identifies the user by the
 * session token from NewUserInfo and sends no phone number. There is no progress dialog; feedback
 * comes only through toasts.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPayPasswordActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Bound in findViews; these are null before it runs.
     */
    EditText et_phone,et_code,et_password,et_repassword;
    @Override
    protected void findViews() {
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_repassword = findViewById(R.id.et_repassword);
        // tv_send is declared further down as a field, so onClick can hand the same label to
        // sendSms for the countdown.
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_forget_pay_password;
    }
    TextView tv_send;
    /**
     * Requests an SMS code for the number in editText with the given cateid. The label is disabled
     * before the request and re-enabled on a non-zero code, a network error, or when the countdown
     * ends.
     */
    public void sendSms(EditText editText,final TextView btn_verification,int cateid){

        String phones = editText.getText().toString();
        if (TextUtils.isEmpty(phones)){
            ToastUtil.showToast(this,"电话号码不能为空");
            return;
        }
        btn_verification.setEnabled(false);

        OkGo.get("https://api.redpacket.example/api/sms/getCode.html")
                .tag(this)
                .params("mobile",phones)
                .params("cateid",cateid+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag","onSuccess: "+s);
                        try {
                            JSONObject object = new JSONObject(s);
                            String code  = object.getString("code");
                            String msg = object.getString("msg");
                            ToastUtil.showToast(ForgetPayPasswordActivity.this,msg);
                            if (code.equals("0")){
                                // 60000 ms in 1000 ms ticks. Each tick shows the seconds left, for
                                // example 30500 ms shows "30", and onFinish restores the prompt
                                // text.
                                new CountDownTimer(60000,1000){
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        btn_verification.setText(millisUntilFinished/1000+"");
                                    }

                                    @Override
                                    public void onFinish() {
                                        btn_verification.setEnabled(true);
                                        btn_verification.setText("获取验证码");
                                    }
                                }.start();
                            }else {
                                btn_verification.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ForgetPayPasswordActivity.this);
                        btn_verification.setEnabled(true);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_send:
                // Category 6 is passed here, where the login-password screen passes 3, so the
                // server can tell the two kinds of SMS request apart.
                sendSms(et_phone,tv_send,6);
                break;
            case R.id.tv_submit:
                submitToService();
                break;
        }
    }

    /**
     * Reads the inputs and checks them in order: phone not empty, code not empty, password exactly
     * 6 characters, then the repeat matching it. The first failure shows a toast and returns
     * before any request is made. For example, "12345" is rejected by the length check.
     */
    private void submitToService() {
        String no = et_phone.getText().toString();
        if (TextUtils.isEmpty(no)){
            ToastUtil.showToast(this,"电话号码不能为空");
            return;
        }
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)){
            ToastUtil.showToast(this,"电话号码不能为空");
            return;
        }
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)||password.length()!=6){
            ToastUtil.showToast(this,"支付密码长度为6位");
            return;
        }
        if (!password.equals(et_repassword.getText().toString())){
            ToastUtil.showToast(this,"两次密码不一致");
            return;
        }
        OkGo.post("https://api.redpacket.example//v_1_0_1/member/changPayPwd.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("code",code)
                .params("paypwd",password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag",s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Code "0" closes the screen. The server message is shown either way,
                            // so the user also sees why a rejected reset failed.
                            if (code.equals("0")){
                                finish();
                            }
                            ToastUtil.showToast(ForgetPayPasswordActivity.this,msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ForgetPayPasswordActivity.this);
                    }
                });
    }

    @Override
    protected void init() {

    }
}
