/*
 * Lets a user reset the login password by asking for an SMS code and then posting the code, phone
 * number and new password. findViews must fill the view fields before initEvent attaches the click
 * listeners. Tapping send calls sendSms with category 3. That disables the tapped label until the
 * server answers, and on success it runs a 60-second countdown. Tapping submit first runs
 * isChange, which copies the four inputs into the phone, code, password and rePassword fields.
 * sendCHangeMsgToService then posts those fields, so it must only run after isChange returns true.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FogetPasswordActivity extends BaseActivity implements View.OnClickListener {
    EditText etPhone,et_code,et_password,et_quepassword;
    TextView tv_send,tv_submit;
    /**
     * The values validated by isChange. The reset request reads these fields, not the EditTexts,
     * so it sends exactly what was checked.
     */
    String phone,code,password,rePassword;
    @Override
    protected void findViews() {
        etPhone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_quepassword = findViewById(R.id.et_quepassword);
        tv_send = findViewById(R.id.tv_send);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void initEvent() {
        tv_send.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_foget_password;
    }

    /**
     * Reads all four inputs and checks them in order: none empty, both passwords at least 6
     * characters, then both equal. The first check that fails shows a toast and returns false. For
     * example, "abc12" typed twice fails the length check before equality is tested.
     */
    private boolean isChange(){

        phone = etPhone.getText().toString();
        code = et_code.getText().toString();
        password = et_password.getText().toString();
        rePassword = et_quepassword.getText().toString();
        if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)||TextUtils.isEmpty(password)||TextUtils.isEmpty(rePassword)){
            ToastUtil.showToast(this,"输入不能为空");
            return false;
        }
        if (password.length()<6||rePassword.length()<6){
            ToastUtil.showToast(this,"密码长度为6位以上");
            return false;
        }
        if (!password.equals(rePassword)){
            ToastUtil.showToast(this,"密码输入不一致");
            return false;
        }
        return true;
    }
    private void sendCHangeMsgToService(){
        // A progress dialog covers the request. Both callbacks dismiss it before doing anything
        // else, so it never outlives the call.
        final SpotsDialog dialog= SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.post("https://api.redpacket.example/api/User/forgetPwd.html")
                .tag(this)
                .params("mobile",phone)
                .params("newpwd",password)
                .params("code",code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        // The body goes through StringUtil.decode before parsing, and it must then
                        // be JSON with string "code" and "msg" keys.
                        s = StringUtil.decode(s);
                        LogUtil.e("tag","onSuccess: "+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // The server message is shown whatever the code. Only code "0" closes
                            // the screen, so for any other code the user stays on the form and can
                            // retry.
                            ToastUtil.showToast(FogetPasswordActivity.this,msg);
                            if (code.equals("0")){
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dialog.dismiss();
                        super.onError(call, response, e);
                        LogUtil.e("tag","onError:sendRegisterMsgToService: ");
                        ToastUtil.showErrorToast(FogetPasswordActivity.this);
                    }
                });
    }
    /**
     * Asks the server to send an SMS code to the number in editText, passing cateid as a request
     * parameter. The button is disabled before the request so repeated taps cannot start
     * overlapping requests. It becomes usable again on a non-zero code, a parse failure, a network
     * error, or when the countdown ends.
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
                            ToastUtil.showToast(FogetPasswordActivity.this,msg);
                            if (code.equals("0")){
                                // Runs for 60000 ms and ticks every 1000 ms. The label shows whole
                                // seconds left by integer division: 59400 ms left shows "59".
                                new CountDownTimer(60000,1000){
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        btn_verification.setText(millisUntilFinished/1000+"");
                                    }

                                    @Override
                                    public void onFinish() {
                                        // The label is re-enabled and its prompt text restored
                                        // only here, once the full minute has passed.
                                        btn_verification.setEnabled(true);
                                        btn_verification.setText("获取验证码");
                                    }
                                }.start();
                            }else {
                                btn_verification.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            btn_verification.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(FogetPasswordActivity.this);
                        btn_verification.setEnabled(true);
                    }
                });
    }
    @Override
    public void onClick(View v) {
        // Back closes the screen. Send passes the tapped view itself as the countdown label.
        // Submit posts only when isChange accepts the inputs.
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_send:
                sendSms(etPhone,(TextView) v,3);
                break;
            case R.id.tv_submit:
                if (isChange()){
                    sendCHangeMsgToService();
                }
                break;
        }
    }
    @Override
    protected void init() {
        // Both top bars and the status bar use App.getMainColor(). Color.parseColor throws
        // IllegalArgumentException if that string is not a colour it recognises.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }
}
