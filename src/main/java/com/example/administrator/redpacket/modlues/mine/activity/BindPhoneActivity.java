/*
 * Binds a phone number to a third-party login, whose openid and unionid arrive in the launching
 * intent, and then logs the user in. The get-code button asks the server for an SMS code and runs
 * a 60-second countdown on the button. Submit checks the fields, then sends a bind request with
 * device and location data. On code "0" it saves the phone number and the returned token in the
 * "config" preferences and calls getUserData. That method loads the profile into the NewUserInfo
 * singleton, starts MessageService and may open FillPersonDataActivity before finishing. Every
 * request is tagged with this activity so that onDestroy can cancel it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText etCode;
    TextView tvGetCode;
    TextView tvSubmit;
    ImageView ivBack;
    public String TAG = "BindPhoneActivity";
    /**
     * One progress dialog, created in init, shared by the bind request and getUserData.
     */
    SpotsDialog mDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        // Both top bars and the status bar take the app's main colour; parseColor throws if the
        // colour string is invalid.
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        // Gives the get-code button a background in the main colour with 5 dp rounded corners.
        GradientDrawable button_bg = new GradientDrawable();
        button_bg.setColor(Color.parseColor(App.getMainColor()));
        button_bg.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tvGetCode).setBackgroundDrawable(button_bg);
        // Pre-fills the phone number stored under "phone_number" in "config", the same key a
        // successful bind writes.
        SharedPreferences mSharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        String phone_str = mSharedPreferences.getString("phone_number", "");
        etPhone.setText(phone_str);
        mDialog = SpotsUtils.getSpotsDialog(this);
    }

    @Override
    protected void findViews() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvSubmit = findViewById(R.id.tv_submit);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvent() {
        tvGetCode.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone number is read on every click and declared final so that the callbacks below
        // can save it.
        final String phone = etPhone.getText().toString();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:

                String code = etCode.getText().toString();
                // The checks run in order: phone, code, openid, unionid. The first one that fails
                // shows a toast and returns before the dialog is shown or any request is sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "电话号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, "验证码不能为空");
                    return;
                }
                Intent intent = getIntent();
                // openid and unionid come only from the launching intent; if either is missing,
                // the bind is blocked.
                final String openid = intent.getStringExtra("openid");
                if (TextUtils.isEmpty(openid)) {
                    ToastUtil.showToast(this, "openid不能为空");
                    return;
                }
                String unionid = intent.getStringExtra("unionid");
                if (TextUtils.isEmpty(unionid)) {
                    ToastUtil.showToast(this, "unionid不能为空");
                    return;
                }

                mDialog.show();
                String model = Build.MODEL;
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // The Bluetooth adapter name is sent as the device name, or an empty string when
                // the device has no adapter.
                String cname = bluetoothAdapter != null ? bluetoothAdapter.getName() : "";
                // The bind is a GET carrying the latitude and longitude statics from App, the
                // device model and the name. The second chain adds ym_token, the phone number, the
                // code, both ids, and the intent's "otherType" as "type".
                GetRequest getRequest = OkGo.get("https://api.example/api/User/userBind.html").tag(this)
                        .params("lat", App.mLatitude)
                        .params("lng", App.mLongitude)
                        .params("model", model)
                        .params("cname", cname);
                App application = (App) getApplication();
                getRequest.params("ym_token", App.ym_token)
                        .params("mobile", phone)
                        .params("code", code)
                        .params("openid", openid)
                        .params("unionid", unionid)
                        .params("type", getIntent().getStringExtra("otherType"))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String s = StringUtil.decode(body);
                                LogUtil.e(TAG, "onSuccess");
                                mDialog.dismiss();
                                try {
                                    JSONObject jsonobj = new JSONObject(s);
                                    String resultCode = jsonobj.getString("code");
                                    String msg = jsonobj.getString("msg");
                                    // On "0", data holds the token. It is saved with the phone
                                    // number through commit, which writes synchronously, before
                                    // the profile is fetched, so it stays stored even if
                                    // getUserData fails.
                                    if ("0".equals(resultCode)) {
                                        String token = jsonobj.getString("data");
                                        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("phone_number", phone);
                                        editor.putString("TOKEN", token);
                                        editor.commit();
                                        getUserData(token);
                                    } else {
                                        ToastUtil.showToast(BindPhoneActivity.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showErrorToast(BindPhoneActivity.this);
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                mDialog.dismiss();
                                ToastUtil.showErrorToast(BindPhoneActivity.this);
                            }
                        });

                break;
            case R.id.tvGetCode:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "电话号码不能为空");
                    return;
                }
                // Disabled before the request so the code cannot be requested twice. It is
                // re-enabled on a network error, on an unreadable reply, on a non-"0" code, or when
                // the countdown ends.
                tvGetCode.setEnabled(false);
                // cateid is always sent as "1" from this screen.
                OkGo.get("https://api.example/api/sms/getCode.html").tag(this)
                        .params("mobile", phone)
                        .params("cateid", "1")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String s = StringUtil.decode(body);
                                LogUtil.e(TAG, "onSuccess: " + s);
                                try {
                                    JSONObject jsonobj = new JSONObject(s);
                                    String resultCode = jsonobj.getString("code");
                                    String msg = jsonobj.getString("msg");
                                    // The server's msg is shown whatever the code is.
                                    ToastUtil.showToast(BindPhoneActivity.this, msg);
                                    if (resultCode.equals("0")) {
                                        // Counts down 60000 ms in 1000 ms ticks and shows the
                                        // whole seconds left, for example 59400 ms shows "59".
                                        // onFinish restores the label and enables the button
                                        // again.
                                        new CountDownTimer(60000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tvGetCode.setText((millisUntilFinished / 1000) + "");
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
                                    ToastUtil.showErrorToast(BindPhoneActivity.this);
                                    tvGetCode.setEnabled(true);
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(BindPhoneActivity.this);
                                tvGetCode.setEnabled(true);
                            }
                        });

                break;
        }
    }

    public void getUserData(final String token) {
        // The dialog is shown again here because the bind callback dismissed it just before
        // calling this method.
        mDialog.show();
        OkGo.post("https://api.example/api/Member/baseInfo.html")
                .tag(this)
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String s = StringUtil.decode(body);
                        LogUtil.e(TAG, "onSuccess: " + s);
                        mDialog.dismiss();
                        try {
                            JSONObject jsonobj = new JSONObject(s);
                            String resultCode = jsonobj.getString("code");
                            String msg = jsonobj.getString("msg");
                            if ("0".equals(resultCode)) {
                                SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                                SharedPreferences.Editor edit = config.edit();
                                // Clears the "date" and "closePostcard" entries from "config"
                                // before the new user's profile is installed.
                                edit.remove("date");
                                edit.remove("closePostcard");
                                edit.commit();
                                String data = jsonobj.getString("data");
                                Gson gson = new Gson();
                                // Gson maps the data JSON onto a new NewUserInfo, which replaces
                                // the singleton. Its status is then set to "1" and it gets the
                                // token from the bind reply.
                                NewUserInfo newUserInfo = gson.fromJson(data, NewUserInfo.class);
                                NewUserInfo.setInstance(newUserInfo);
                                NewUserInfo.getInstance().setStatus("1");
                                NewUserInfo.getInstance().setToken(token);
                                Intent intent = new Intent(BindPhoneActivity.this, MessageService.class);
                                startService(intent);
                                // A fill_info of "0" also opens FillPersonDataActivity with type
                                // "0". In either case this activity finishes, and it does so only
                                // on code "0".
                                if ("0".equals(newUserInfo.getFill_info())) {
                                    Intent intent1 = new Intent(BindPhoneActivity.this, FillPersonDataActivity.class);
                                    intent1.putExtra("type", "0");
                                    startActivity(intent1);
                                }
                                finish();
                            } else {
                                ToastUtil.showToast(BindPhoneActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(BindPhoneActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                        ToastUtil.showErrorToast(BindPhoneActivity.this);
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending SMS, bind or profile request tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
