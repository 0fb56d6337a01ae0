/*
 * Runs the sign-in screen: password login, SMS-code login, registration with an SMS code, WeChat
 * or QQ authorisation through UMeng, and a one-tap device login. Each flow posts to the server
 * and, when the reply's code is "0", stores the returned token under "TOKEN" in the "config"
 * preferences and calls getUserData. getUserData loads the profile into the NewUserInfo singleton,
 * starts MessageService and closes the screen. When the third-party or one-tap request returns any
 * other code, BindPhoneActivity is opened instead. The shared SpotsDialog covers each request, and
 * onDestroy cancels the SMS timers and every OkGo request tagged with this activity.
 */
package com.example.administrator.redpacket.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.activity.BindPhoneActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FogetPasswordActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Filled by isRegister from the verification-code field and sent as "code" when registering.
     */
    String registerCode;
    /**
     * Prefix for every LogUtil call in this activity.
     */
    private String TAG = "LoginActivity";

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText editLoginUserName;
    private EditText editLoginPassWord;
    private TextView tvLoginForget;
    private TextView tvLoginLogin;
    private EditText editRegisterUserName;
    private EditText editRegisterPassWord;
    private EditText editRegisterPassWordAgain;
    private TextView tvRegisterRegister;
    private LinearLayout qqLogin;
    private LinearLayout weixinLogin;
    RadioGroup radioGroup;
    private LinearLayout llLoging;
    private LinearLayout llRegister;
    private TextView tvAgreement;
    RadioButton rbLogin;
    SpotsDialog mDialog;
    /**
     * loginUserName and loginPassWord are snapshots taken by isLogin, so the login request methods
     * read them only after isLogin has run.
     */
    private String loginUserName;
    private String loginPassWord;
    private String registerUserName;
    //验证码
    private int countDownSeconds;
    /**
     * Every SMS countdown that starts is added here so onDestroy can cancel it. Each successful
     * send adds one more, whether it came from the login button or the register button.
     */
    private final List<CountDownTimer> smsTimers = new ArrayList<CountDownTimer>();
    /**
     * Snapshots taken by isRegister. sendRegisterMsgToService sends registerPassWord, and
     * registerPassWordAgain is used only for the match check.
     */
    private String registerPassWord;
    private String registerPassWordAgain;
    private String username;

    /**
     * The listeners and init code dereference these views, so this binding must happen before
     * them. Several of the fields assigned here are declared further down the class.
     */
    @Override
    protected void findViews() {

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);


        editLoginUserName = findViewById(R.id.login_edit_username);
        editLoginPassWord = findViewById(R.id.login_edit_password);
        tvLoginForget = findViewById(R.id.login_forget_password);
        tvLoginLogin = findViewById(R.id.login_tv_login);

        editRegisterUserName = findViewById(R.id.register_edit_username);
        editRegisterPassWord = findViewById(R.id.register_edit_password);
        editRegisterPassWordAgain = findViewById(R.id.register_edit_quepassword);
        tvRegisterRegister = findViewById(R.id.register_tv_register);

        qqLogin = findViewById(R.id.qq_login);
        weixinLogin = findViewById(R.id.weixin_login);

        radioGroup = findViewById(R.id.radio_group);
        llLoging = findViewById(R.id.ll_login);
        llRegister = findViewById(R.id.ll_register);
        tvAgreement = findViewById(R.id.tv_agreement);

        rbLogin = findViewById(R.id.rb_login);

        tvRegidtSend = findViewById(R.id.tv_regedit_send);

        eTregidtCode = findViewById(R.id.et_regidt_code);
        llLoginCode = findViewById(R.id.ll_login_code);
        llLoginPassword = findViewById(R.id.ll_login_password);

        tv_change_type = findViewById(R.id.tv_change_type);
        et_login_code = findViewById(R.id.et_login_code);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvLoginForget.setOnClickListener(this);
        tvLoginLogin.setOnClickListener(this);
        tvRegisterRegister.setOnClickListener(this);

        tvRegidtSend.setOnClickListener(this);

        qqLogin.setOnClickListener(this);
        weixinLogin.setOnClickListener(this);


        // onTouch shows the cursor once the field is touched, and dispatchTouchEvent hides it
        // again when the keyboard is dismissed.
        editLoginUserName.setOnTouchListener(this);
        editLoginUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the login button's look follows the username. It turns red when at least
                // one character is present and gray when empty, but a click is still checked by
                // isLogin either way.
                if (s.toString().length() > 0) {
                    tvLoginLogin.setBackground(getResources().getDrawable(R.drawable.solid_red_shape));
                } else {
                    tvLoginLogin.setBackground(getResources().getDrawable(R.drawable.solid_gray_shape));
                }
            }
        });


        editLoginPassWord.setOnTouchListener(this);
        editRegisterUserName.setOnTouchListener(this);

        // Same colour rule for the register button, keyed on the register username field only.
        editRegisterUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    tvRegisterRegister.setBackground(getResources().getDrawable(R.drawable.solid_red_shape));
                } else {
                    tvRegisterRegister.setBackground(getResources().getDrawable(R.drawable.solid_gray_shape));
                }
            }
        });


        editRegisterPassWordAgain.setOnTouchListener(this);
        editRegisterPassWord.setOnTouchListener(this);

        // Switching tabs swaps which panel is visible and rewrites the agreement line so it names
        // the action ("login" or "register") about to be taken.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_login:
                        llLoging.setVisibility(View.VISIBLE);
                        llRegister.setVisibility(View.GONE);
                        tvAgreement.setText(Html.fromHtml("点击登陆即表示同意<font color=\"#FF0000\">《用户协议免责条款》</font>"));

                        break;
                    case R.id.rb_register:
                        llLoging.setVisibility(View.GONE);
                        llRegister.setVisibility(View.VISIBLE);
                        tvAgreement.setText(Html.fromHtml("点击注册即表示同意<font color=\"#FF0000\">《用户协议免责条款》</font>"));
                        break;

                }
            }
        });

        tvAgreement.setOnClickListener(this);
        findViewById(R.id.fast_login).setOnClickListener(this);

        findViewById(R.id.tv_login_code).setOnClickListener(this);
        tv_change_type.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // One dialog instance is shared by every request method. Each one shows it before sending
        // and dismisses it in both callbacks.
        mDialog = SpotsUtils.getSpotsDialog(this);

        // Starts with the login wording, matching the rb_login branch of the tab listener.
        tvAgreement.setText(Html.fromHtml("点击登陆即表示同意<font color=\"#FF0000\">《用户协议免责条款》</font>"));

        initProperty();
        // Prefills the username with the phone number saved by password login, code login or
        // registration. On first launch the default "" leaves the field empty.
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        String phone_number = sharedPreferences.getString("phone_number", "");
        String pass_word = sharedPreferences.getString("pass_word", "");
        String login_status = sharedPreferences.getString("login_status", "");
        editLoginUserName.setText(phone_number);
    }

    @Override
    protected void loadData() {

    }

    private void initProperty() {

        // The top bars and status bar take the app-wide main colour. Color.parseColor throws
        // IllegalArgumentException if that string is not a colour it can parse.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Masks all three password fields regardless of the layout's input type.
        editRegisterPassWordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editRegisterPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editLoginPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        // One click handler for every registered view, selected by view id.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

            case R.id.tv_regedit_send://注册的发送验证码
                // Uses the register username as the phone number and passes the clicked label so
                // the countdown is drawn on it. The category id sent as cateid is 2.
                sendSms(editRegisterUserName,(TextView)v,2);
                break;

            case R.id.login_forget_password://忘记密码


                startActivity(new Intent(this, FogetPasswordActivity.class));
                break;
            case R.id.fast_login://一键登录
                // otherType must be set before fastLogin because fastLogin sends it as "type" and
                // forwards it to BindPhoneActivity.
                otherType = "3";
                fastLogin();
                break;
            case R.id.tv_login_code://获取验证码
                // Same SMS flow as registration, but driven by the login username field and with
                // cateid 4.
                sendSms(editLoginUserName,(TextView)v,4);
                break;
            case R.id.tv_change_type://切换类型
                // The label names the mode the user can switch to. While it reads "短信登录" the
                // password panel is showing; clicking reveals the code panel and relabels to
                // "密码登录", and the next click reverses both.
                if(tv_change_type.getText().toString().equals("短信登录")){
                    tv_change_type.setText("密码登录");
                    llLoginCode.setVisibility(View.VISIBLE);
                    llLoginPassword.setVisibility(View.GONE);
                }else{
                    tv_change_type.setText("短信登录");
                    llLoginCode.setVisibility(View.GONE);
                    llLoginPassword.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.login_tv_login://登陆

                // isLogin requires only a non-empty username. The password or code is sent exactly
                // as typed.
                if (isLogin()) {
                    // The label still reading "短信登录" means the password panel is visible, so a
                    // password login is sent; any other label sends the SMS-code login.
                    if(tv_change_type.getText().toString().equals("短信登录")){
                    sendLoginMsgToService();
                    }else{
                        codeLoginMsgToService();
                    }
                }

                break;
            case R.id.register_tv_register://注册

                // isRegister toasts its own reason on failure, so nothing is sent unless every
                // field passes.
                if (isRegister()) {
                    sendRegisterMsgToService();
                }

                break;
            case R.id.qq_login://qq登录
                // otherType "2" marks QQ for otherLogin and for BindPhoneActivity. The platform
                // result arrives through umAuthListener.
                otherType = "2";
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                UMShareAPI.get(this).setShareConfig(config);
                break;
            case R.id.weixin_login://微信登录

                // otherType "1" marks WeChat. The auth config is applied before the platform
                // request is started.
                otherType = "1";
                UMShareConfig configs = new UMShareConfig();
                configs.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(configs);
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
        }
    }

    /**
     * Receives the results forwarded by onRequestPermissionsResult. Only request code 101 is
     * handled: a grant starts the one-tap login, and a permanent denial opens the settings dialog
     * for that same code.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                fastLogin();
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(LoginActivity.this, 101).show();
                }
            }
        }
    };

    /**
     * Bound in findViews alongside the other views.
     */
    EditText eTregidtCode;
    TextView tvRegidtSend;
    LinearLayout llLoginCode;
    EditText et_login_code;
    LinearLayout llLoginPassword;
    TextView tv_change_type;
    /**
     * Empty until a WeChat, QQ or one-tap click sets it to "1", "2" or "3". otherLogin and
     * fastLogin read it later, so it must be set before they run.
     */
    String otherType = "";

    /**
     * 获取验证码
     */
    public void sendSms(final EditText editUserName, final TextView tvGetCode, int cateId) {

        // An empty number only shows a toast and sends nothing. Otherwise the button is disabled
        // until the reply decides whether it should stay blocked.
        final String phone = editUserName.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "电话号码不能为空");
        } else {
            tvGetCode.setEnabled(false);
            String send_url = "https://mp.app-server.example/api/sms/getCode.html";
            // Tagged with the activity so OkGo's cancelTag in onDestroy drops the call if the
            // screen closes first.
            OkGo.<String>get(send_url).tag(this)//
                    .params("mobile", phone)//
                    .params("cateid",cateId+"")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Every reply in this class passes through StringUtil.decode before it
                            // is parsed as JSON.
                            String decode = StringUtil.decode(s);
                            LogUtil.e(TAG, "onSuccess: " + decode);
                            try {
                                JSONObject jsonObject = new JSONObject(decode);
                                final String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // The server message is shown whether or not the send succeeded.
                                ToastUtil.showToast(LoginActivity.this, msg);
                                // On code "0" the button stays disabled for 60 seconds, with one
                                // tick per second. Each tick shows the whole seconds left, so
                                // 45,300 ms remaining displays "45". Any other code re-enables the
                                // button at once.
                                if(code.equals("0")){
                                    // 倒计时效果
                                    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            String time = millisUntilFinished / 1000 + "";
                                            tvGetCode.setText(time);
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Restores the button label and clickability when the
                                            // full minute has elapsed.
                                            tvGetCode.setEnabled(true);
                                            tvGetCode.setText("获取验证码");
                                        }
                                    };
                                    // Kept so onDestroy can stop the ticks before they touch a
                                    // destroyed view.
                                    smsTimers.add(timer);
                                    timer.start();
                                }else{
                                    tvGetCode.setEnabled(true);

                                }

                            } catch (JSONException e) {
                                // On a parse failure the exception is only printed. The button
                                // keeps whatever enabled state it had, which is disabled here.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // A network failure shows the generic error toast and lets the user
                            // request a code again.
                            ToastUtil.showErrorToast(LoginActivity.this);
                            tvGetCode.setEnabled(true);
                        }
                    });


        }


    }


    /**
     * 1:获取权限
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to AndPermission, which calls back into listener's onSucceed or
        // onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * setUnEnabled and setEnabled toggle both third-party login buttons together. setEnabled is
     * called on each umAuthListener outcome.
     */
    private void setUnEnabled() {
        weixinLogin.setEnabled(false);
        qqLogin.setEnabled(false);
    }

    private void setEnabled() {
        weixinLogin.setEnabled(true);
        qqLogin.setEnabled(true);
    }

    /**
     * Strips every character in the class and then trims. For example, " a!b（c） " becomes "abc".
     */
    private String replace(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Called by UMeng once the WeChat or QQ authorisation started in onClick ends in success,
     * error or cancellation.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            // Logs every returned key and value before any of them is used.
            Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                LogUtil.e(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
            }

            try {
                // Keys missing from the platform's map come back null and are passed on unchanged,
                // except for the defaults filled in below.
                String uid = map.get("openid");
                String name = map.get("name");
                String iconurl = map.get("iconurl");

                String gender = map.get("gender");
                //处理 2为女 1为男  0为保密
                String language = map.get("language");
                String city = map.get("city");
                String province = map.get("province");


                LogUtil.e(TAG, "uid=" + uid + "->name=" + name + "->iconurl=" + iconurl);
                // Any exception inside this block is only printed. That skips both otherLogin and
                // setEnabled, so the buttons keep their current state.
                name = StringUtil.filterEmoji(name);
                LogUtil.e(TAG, "newName=" + name + "->newName.length()=" + name.length());

                // A raw map of profile fields that otherLogin merges into both of its requests.
                HashMap params = new HashMap();
                String unionid = map.get("unionid");
                LogUtil.i("tag", "unionid:" + unionid);

                // When the platform omits a language, "zh_CN" is sent; when it omits a unionid,
                // the openid is used as the unionid.
                if (TextUtils.isEmpty(language)) {
                    language = "zh_CN";
                }

                if (TextUtils.isEmpty(unionid)) {
                    unionid = uid;
                }

                params.put("openId", uid);//openId
                params.put("language", language);//语言
                params.put("nickName", name);//昵称
                params.put("city", city);//城市
                params.put("province", province);//省份
                // The country is always sent empty.
                params.put("country", "");//国家
                params.put("unionid", unionid);//unionid
                params.put("avatarurl", iconurl);//头像
                // Gender words are turned into codes: "男" becomes 1, "女" becomes 2 and "保密"
                // becomes 0. Any other value, including null or an existing code, is sent
                // unchanged.
                if ("男".equals(gender)) {
                    gender = "1";
                } else if ("女".equals(gender)) {
                    gender = "2";
                } else if ("保密".equals(gender)) {
                    gender = "0";
                }
                params.put("gender", gender);//性别

                // 判断是否绑定来决定跳转
                otherLogin(params, uid, iconurl);

                // The request in otherLogin is asynchronous, so the buttons are re-enabled before
                // the server has answered.
                setEnabled();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // A failed authorisation only toasts and re-enables the buttons; no request is sent.
            throwable.printStackTrace();

            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
            setEnabled();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            setEnabled();
        }
    };

    /**
     * 微信or qq登录
     *
     * @param map
     */
    private void otherLogin(HashMap map, final String uid, final String iconurl) {
        // The first step asks thirdParty whether this openid is known, sending the login type,
        // location, ym_token and the profile map.
        mDialog.show();
        PostRequest stringPostRequest = OkGo.<String>post("https://mp.app-server.example/api/User/thirdParty.html").tag(this)//
                .params("openid", uid)//
                .params("type", otherType)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("ym_token", App.ym_token)
                .params(map, true);

        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                mDialog.dismiss();
                String str = StringUtil.decode(s);


                LogUtil.e(TAG, "otherLogin-> " + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("msg");
                    // On code "0" the token is saved first, and then the profile map is posted to
                    // WxUserinfo. Only a "0" from that second call leads to getUserData; otherwise
                    // its message is toasted.
                    if ("0".equals(code)) {
                       final String token = jsonObject.getString("data");

                        //将token写入本地
                        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("TOKEN", token);
                        ed.commit();
                                // The dialog was dismissed when the first reply arrived, so it is
                                // shown again for the second request.
                                mDialog.show();
                                // Inside the callback, this refers to the callback object, so the
                                // activity is named explicitly to keep the tag that onDestroy
                                // cancels.
                                OkGo.<String>post("https://mp.app-server.example/api/User/WxUserinfo.html").tag(LoginActivity.this)//
                                        .params(map,true)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                String str =StringUtil.decode(s);

                                                LogUtil.e(TAG, "otherLogin-> " + str);
                                                mDialog.dismiss();
                                                try {
                                                    JSONObject jsonObject = new JSONObject(str);
                                                    String code = jsonObject.getString("code");
                                                    String message = jsonObject.getString("msg");
                                                    if ("0".equals(code)) {
                                                        getUserData(token);
                                                    } else {
                                                        ToastUtil.showToast(LoginActivity.this, message);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                mDialog.dismiss();
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(LoginActivity.this);
                                            }
                                        });


                    } else {

                        // Any non-"0" code sends the user to bind a phone number, carrying the
                        // openid, the login type and the unionid, which already holds the openid
                        // fallback. The login screen then closes.
                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        intent.putExtra("openid", "" + uid);
                        intent.putExtra("otherType", otherType);
                        intent.putExtra("unionid",  (String)map.get("unionid") );
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mDialog.dismiss();
                super.onError(call, response, e);
                ToastUtil.showErrorToast(LoginActivity.this);
            }
        });
    }

    /**
     * 一键登录/注册
     */
    private void fastLogin() {
        // The one-tap login identifies the device: it sends the model, the Bluetooth name, and the
        // App device token as both openid and unionid.
        mDialog.show();
        String model = Build.MODEL; // 手机型号

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, in which case an empty name
        // is sent.
        String bluetoothName = adapter != null ? adapter.getName() : "";//蓝牙名称

        PostRequest stringPostRequest = OkGo.<String>post("https://mp.app-server.example/api/User/thirdParty.html").params("type", otherType).tag(this)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("model",model)
                .params("cname", bluetoothName)//
                .params("unionid", ((App)getApplication()).getDeviceToken())//
                .params("openid", ((App)getApplication()).getDeviceToken())
                .params("ym_token", App.ym_token);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                mDialog.dismiss();
                String str =  StringUtil.decode(s);


                LogUtil.e(TAG, "otherLogin-> " + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("msg");
                    // Unlike otherLogin, a "0" here goes straight to getUserData after saving the
                    // token, with no second profile request.
                    if ("0".equals(code)) {
                        String token = jsonObject.getString("data");

                        //将token写入本地
                        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("TOKEN", token);
                        ed.commit();

                        getUserData(token);

                    } else {
                        // The binding screen receives the device token as both ids. The "" +
                        // prefix turns a null token into the text "null".
                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        intent.putExtra("openid", ""+((App)getApplication()).getDeviceToken());
                        intent.putExtra("unionid", ""+((App)getApplication()).getDeviceToken());
                        intent.putExtra("otherType", otherType);

                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mDialog.dismiss();
                LogUtil.e(TAG, "onError:sendRegisterMsgToService: ");
                ToastUtil.showErrorToast(LoginActivity.this);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param token
     */
    public void getUserData(final String token) {
        // Every successful login and registration path ends here with the token the server
        // returned.
        mDialog.show();

        OkGo.<String>post("https://mp.app-server.example/api/Member/baseInfo.html").tag(this)//
                .params("token", token)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String str = StringUtil.decode(s);

                        LogUtil.e(TAG, "onSuccess: " + str);
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("msg");
                            // On code "0" the "date" and "closePostcard" keys are cleared first,
                            // so nothing from a previous account carries over. The data object is
                            // then parsed into NewUserInfo and installed as the shared instance,
                            // with status "1" and the token set.
                            if ("0".equals(code)) {

                                //清除缓存和明信片计数
                                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.remove("date");
                                ed.remove("closePostcard");
                                ed.commit();

                                String data = jsonObject.getString("data");
                                NewUserInfo newUserInfo = new Gson().fromJson(data, NewUserInfo.class);

                                NewUserInfo.setInstance(newUserInfo);
                                //设置登录状态
                                NewUserInfo.getInstance().setStatus("1");
                                //设置token
                                NewUserInfo.getInstance().setToken(token);
                                // A profile hpcard of "1" sets closePostcard again right after the
                                // clear above.
                                if (newUserInfo.getHpcard().equals("1")) {
                                    sp.edit().putBoolean("closePostcard", true).commit();
                                }
                                // A fill_info of "0" opens the profile-completion screen with type
                                // "0". The message service still starts and this screen still
                                // closes, because the steps below run either way.
                                if ("0".equals(newUserInfo.getFill_info())) {
                                    Intent intent = new Intent(LoginActivity.this, FillPersonDataActivity.class);
                                    intent.putExtra("type", "0");
                                    startActivity(intent);
                                }
                                //绑定im

                                Intent intent = new Intent(LoginActivity.this, MessageService.class);
                                // The message service starts after the user instance and token are
                                // in place.
                                startService(intent);
                                finish();

                            } else {
                                // A non-"0" reply leaves the user on this screen with the server
                                // message. The token saved by the caller stays in preferences.
                                ToastUtil.showToast(LoginActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                        ToastUtil.showErrorToast(LoginActivity.this);
                    }
                });
    }

    /**
     * 发送登陆消息给服务器
     */
    private void sendLoginMsgToService() {
        // Sends the loginUserName and loginPassWord that isLogin captured, together with the
        // location and ym_token.
        mDialog.show();
        OkGo.<String>post("https://mp.app-server.example/api/User/mobileLogin.html").tag(this)//
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("mobile", loginUserName)
                .params("ym_token", App.ym_token).params("pwd", loginPassWord)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String str = StringUtil.decode(s);

                        LogUtil.e(TAG, "onSuccess: " + str);
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("msg");
                            if ("0".equals(code)) {
                                String token = jsonObject.getString("data");

                                //将账号和token写入本地
                                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                // The number saved here is the one init prefills on the next
                                // visit.
                                ed.putString("phone_number", loginUserName);
                                ed.putString("TOKEN", token);
                                ed.commit();

                                getUserData(token);
                            } else {
                                ToastUtil.showToast(LoginActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                        ToastUtil.showErrorToast(LoginActivity.this);
                    }
                });
    }

    /**
     * 验证码登录
     */
    private void codeLoginMsgToService() {
        // Reads the code straight from the field at call time, because isLogin does not capture
        // it. This method is sent as a GET.
        LogUtil.e(TAG, "loginUserName: "+loginUserName);
        mDialog.show();
        OkGo.<String>get("https://mp.app-server.example/api/User/smsLogin.html").tag(this)//
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("mobile", loginUserName)
                .params("ym_token", App.ym_token)
                .params("code", et_login_code.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String str = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + str);
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("msg");
                            if ("0".equals(code)) {
                                String token = jsonObject.getString("data");
                                //将账号和token写入本地
                                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putString("phone_number", loginUserName);
                                ed.putString("TOKEN", token);
                                ed.commit();

                                getUserData(token);
                            } else {
                                ToastUtil.showToast(LoginActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        LogUtil.e(TAG, "onError:sendLoginMsgToService: ");
                        ToastUtil.showErrorToast(LoginActivity.this);
                    }
                });
    }

    /**
     * 判断是不是登陆条件
     *
     * @return
     */
    private boolean isLogin() {
        // Both fields are captured even when the password is not used, as in the code-login path.
        loginUserName = editLoginUserName.getText().toString();
        loginPassWord = editLoginPassWord.getText().toString();
        if (TextUtils.isEmpty(loginUserName)) {
            ToastUtil.showToast(LoginActivity.this, "账号不能为空");
            return false;
        }

        return true;
    }

    /**
     * 注册  1.发送网络请求 2.成功即可跳转到完善信息
     */
    private void sendRegisterMsgToService() {
        // Posts the values captured by isRegister: the phone number, the password as "newpwd" and
        // the SMS code.
        mDialog.show();
        OkGo.<String>post("https://mp.app-server.example/api/User/Register.html").tag(this)//
                .params("mobile", registerUserName)
                .params("newpwd", registerPassWord)
                .params("code",registerCode)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("ym_token", App.ym_token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String str =StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess:sendRegisterMsgToService-> " + str);
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("msg");
                            if ("0".equals(code)) {

                                String token = jsonObject.getString("data");
                                //成功登录 将账号和token写入本地
                                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                // Saving the registered number makes it the prefilled login name
                                // next time.
                                ed.putString("phone_number", registerUserName);
                                ed.putString("TOKEN", token);
                                ed.commit();

                                getUserData(token);


                            } else {
                                ToastUtil.showToast(LoginActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        LogUtil.e(TAG, "onError:sendRegisterMsgToService: ");
                        ToastUtil.showErrorToast(LoginActivity.this);
                    }
                });
    }


    /**
     * Checks run in order: all four fields must be non-empty, then both passwords must be at least
     * 6 characters, then they must match. For example, "12345" twice fails on length, and "abc123"
     * with "abc124" fails on the match.
     */
    private boolean isRegister() {
        registerUserName = editRegisterUserName.getText().toString();
        registerCode = eTregidtCode.getText().toString();
        registerPassWord = editRegisterPassWord.getText().toString();
        registerPassWordAgain = editRegisterPassWordAgain.getText().toString();
        if (!TextUtils.isEmpty(registerUserName) && !TextUtils.isEmpty(registerCode)&& !TextUtils.isEmpty(registerPassWord) && !TextUtils.isEmpty(registerPassWordAgain)) {
            if (registerPassWord.length() >= 6 && registerPassWordAgain.length() >= 6) {
                if (registerPassWord.equals(registerPassWordAgain)) {
                    return true;
                } else {
                    ToastUtil.showToast(LoginActivity.this, "密码输入不一致");
                    return false;
                }
            } else {
                ToastUtil.showToast(LoginActivity.this, "密码长度为6位以上");
                return false;
            }
        } else {
            ToastUtil.showToast(LoginActivity.this, "输入不能为空");
            return false;
        }
    }

    //设置有焦点

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the EditText still take the touch for focus and the keyboard. This
        // handler only makes the cursor visible.
        switch (v.getId()) {
            case R.id.login_edit_username:
                editLoginUserName.setCursorVisible(true);
                break;
            case R.id.login_edit_password:
                editLoginPassWord.setCursorVisible(true);
                break;
            case R.id.register_edit_username:
                editRegisterUserName.setCursorVisible(true);
                break;
            case R.id.register_edit_password:
                editRegisterPassWord.setCursorVisible(true);
                break;
            case R.id.register_edit_quepassword:
                editRegisterPassWordAgain.setCursorVisible(true);
                break;

        }

        return false;
    }

    /**
     * Messages posted here reach only Handler's default handling.
     */
    private Handler handlerCountDown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Sets the counter to 120 and queues a what=1 message one second out. onDestroy removes any
     * such message still pending.
     */
    private void countDown() {

        countDownSeconds = 120;

        Message msg = handlerCountDown.obtainMessage(1);
        handlerCountDown.sendMessageDelayed(msg, 1000);
    }


    /**
     * 点击空白 隐藏键盘
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, KeyBordUtil decides whether the touch falls outside the focused input.
        // Only when the keyboard is actually hidden do all five fields drop their cursors. super
        // is always called, so the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBordUtil.isShouldHideInput(v, ev)) {
                if (KeyBordUtil.hideInputMethod(this, v)) {
                    editLoginPassWord.setCursorVisible(false);
                    editLoginUserName.setCursorVisible(false);
                    editRegisterPassWord.setCursorVisible(false);
                    editRegisterPassWordAgain.setCursorVisible(false);
                    editRegisterUserName.setCursorVisible(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMeng's authorisation result comes back as an activity result, and forwarding it is what
        // lets umAuthListener fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending handler messages and every SMS countdown so no tick or finish touches
        // views after destroy. It then releases UMShareAPI and cancels all OkGo requests tagged
        // with this activity, including the nested ones tagged through LoginActivity.this.
        handlerCountDown.removeMessages(1);
        for (CountDownTimer timer : smsTimers) {
            timer.cancel();
        }
        smsTimers.clear();
        UMShareAPI.get(this).release();
        OkGo.getInstance().cancelTag(this);
    }
}
