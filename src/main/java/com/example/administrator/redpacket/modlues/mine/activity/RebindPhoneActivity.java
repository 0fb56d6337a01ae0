/*
 * Lets the signed-in user move their account to a new mobile number in two steps. First it
 * requests an SMS code for the typed number, then it submits that code together with the new
 * number and the stored old number. Both requests run through OkGo tagged with the activity, and
 * onClick routes the taps from the get-code button, the submit button and the back arrow. The
 * countdown timer is kept in a field so that onDestroy can stop it along with any pending requests
 * tagged with this activity.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.se7en.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RebindPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag when the SMS reply is logged.
     */
    public String TAG = "BindPhoneActivity";
    EditText etPhone;
    EditText etCode;
    TextView tvGetCode;
    ImageView ivBack;
    TextView tv_old_phone;
    String token;
    /**
     * Stays null until the first accepted SMS request, and each later accepted request replaces it
     * with a new timer.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_rebind_phone;
    }

    @Override
    protected void findViews() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tvGetCode);
        tv_old_phone = findViewById(R.id.tv_old_phone);
        ivBack = findViewById(R.id.iv_back);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        tvGetCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Both top bars, the status bar and the get-code button take the same colour string from
        // App.getMainColor. Color.parseColor must be able to read that string, or init throws.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));

        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Builds the rounded background for the get-code button, with a 5 dp corner radius
        // converted to pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(App.getMainColor()));
        gradientDrawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tvGetCode).setBackgroundDrawable(gradientDrawable);

        // Shows the number currently stored in NewUserInfo, which the submit step also sends as
        // old_mobile.
        tv_old_phone.setText("更换手机后，下一次登录可用使用新的手机号登录。当前手机号：\n"+NewUserInfo.getInstance().getMobile());
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Read once for every branch. The get-code and submit branches both refuse an empty value
        // with the same toast, while the back branch ignores it.
        String phone = etPhone.getText().toString();
        switch (v.getId()) {
            case R.id.tvGetCode:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "电话号码不能为空");
                    return;
                }
                // Disabled before the request so repeated taps do not send several SMS requests.
                // It is re-enabled on a network error, on an unparsable reply, on a non-zero code,
                // or when the countdown finishes.
                tvGetCode.setEnabled(false);
                OkGo.get("https://mp.redpacket.example/api/sms/getCode.html")
                        .tag(this)
                        .params("mobile", phone)
                        .params("cateid", "5")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The body goes through StringUtil.decode before JSON parsing, and
                                // the server's msg is toasted whatever the code is.
                                String decode = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: " + decode);
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(RebindPhoneActivity.this, msg);
                                    if (code.equals("0")) {
                                        // Runs for 60 s with 1 s ticks. Each tick shows the whole
                                        // seconds left by integer division, so 59 500 ms shows
                                        // "59". onFinish restores the label and enables the
                                        // button.
                                        countDownTimer = new CountDownTimer(60000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tvGetCode.setText("" + millisUntilFinished / 1000);
                                            }

                                            @Override
                                            public void onFinish() {
                                                tvGetCode.setEnabled(true);
                                                tvGetCode.setText("获取验证码");
                                            }
                                        }.start();
                                    } else {
                                        tvGetCode.setEnabled(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    tvGetCode.setEnabled(true);

                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(RebindPhoneActivity.this);
                                tvGetCode.setEnabled(true);
                            }
                        });


                break;
            case R.id.tv_submit:
                // This local code holds the typed verification code, and the callback below
                // declares its own code for the server result.
                String code = etCode.getText().toString();
                String old_mobile = NewUserInfo.getInstance().getMobile();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "电话号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this,  "验证码不能为空");
                    return;
                }

                // Sends the session token, the new number, the stored old number and the SMS code.
                // The only check on the typed fields is that neither is empty.
                OkGo.get("https://mp.redpacket.example/api/Member/replaceMobile.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("new_mobile", phone)
                        .params("old_mobile", old_mobile)
                        .params("code", code)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(RebindPhoneActivity.this, msg);
                                    // Only code "0" closes the screen and writes the new number
                                    // into NewUserInfo. Any other code leaves the screen open with
                                    // the server message shown, and a parse failure is only
                                    // printed.
                                    if (code.equals("0")) {
                                        finish();
                                        NewUserInfo.getInstance().setMobile(phone);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Nothing is re-enabled here, because the submit button is never
                                // disabled.
                                ToastUtil.showErrorToast(RebindPhoneActivity.this);
                            }
                        });

                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still in flight for this activity so their callbacks do not reach
        // destroyed views, and cancels the timer for the same reason.
        OkGo.getInstance().cancelTag(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
