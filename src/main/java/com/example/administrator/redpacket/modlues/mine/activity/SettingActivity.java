/*
 * Builds the settings screen. It shows notification switches, contact details, cache size and the
 * app version, and it offers logout. Two switches save their state straight into the "config"
 * SharedPreferences file, and init reads that same file back. The card-move switch is different:
 * the server holds its value, so the first load reads it, and each toggle sends a request that
 * undoes the toggle if the request fails. Every network request is tagged with this activity so
 * that onDestroy can cancel the ones still pending. Contact rows copy the text shown on screen to
 * the clipboard. The hotline row asks for phone permission and then opens the dialer.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.DataCleanManager;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.SystemUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for the decoded server responses that each success callback prints.
     */
    private String TAG = "SettingActivity";
    private ImageView ivBack;
    private CheckBox checkBoxMsgPrompt;
    private CheckBox checkWarningTone;
    private CheckBox checkLocationMsg;
    private RelativeLayout serviceHotline;
    private RelativeLayout encourage;
    private RelativeLayout cleanCathe;
    private RelativeLayout aboutWe;
    private RelativeLayout llGroup;
    /**
     * Row that holds the card-move switch. init dims it to half opacity, and the posiStatus
     * response restores full opacity only when the user has the move permission.
     */
    RelativeLayout rl_move_card;
    private TextView tvExit;
    private TextView tvCache;
    private TextView tvVersion;
    private TextView tvMobile;
    private TextView tvQQ;
    private TextView tvEmail;
    private TextView tvWebsize;// 平台网址
    private String dibubanquan;// 平台底部版权
    /**
     * Null until the baseConfig response is parsed. The about_we click passes whatever value is
     * held at that moment, so a click before the response arrives sends null.
     */
    private String xinxi;// 消息  以下意见分别为xinxi，banquan传入关于我们
    private String banquan;// 版权申明
    /**
     * Mirrors a setting stored on the server, not in preferences. It is disabled until loadData
     * confirms permission.
     */
    CheckBox checkCardMove;// 允许他人移动默认设置模式
    CheckBox checkSalePrivate;// 允许他人来自微信的消息

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        checkBoxMsgPrompt = findViewById(R.id.checkbox_message_prompt);
        checkWarningTone = findViewById(R.id.checkbox_warning_tone);
        checkLocationMsg = findViewById(R.id.checkbox_location_message);
        serviceHotline = findViewById(R.id.customer_service_hotline);
        encourage = findViewById(R.id.encourage);
        cleanCathe = findViewById(R.id.clean_cathe);
        aboutWe = findViewById(R.id.about_we);
        tvExit = findViewById(R.id.tv_exit);
        tvCache = findViewById(R.id.tv_cache);
        tvVersion = findViewById(R.id.tv_version);
        llGroup = findViewById(R.id.ll_group);
        tvMobile = findViewById(R.id.tv_mobile);// 热线电话
        tvQQ = findViewById(R.id.tv_qq);// qq
        tvEmail = findViewById(R.id.tv_emeail);// 邮箱
        tvWebsize = findViewById(R.id.tv_websize);// 网址
        checkCardMove = findViewById(R.id.checkbox_card_move);// 名片移动
        checkSalePrivate = findViewById(R.id.checkbox_sale_private);// 允许来自微信的消息
        rl_move_card = findViewById(R.id.rl_move_card);// 名片移动
        // The QQ, website and email rows get their listener here rather than in initEvent. Each
        // one copies the text of its TextView.
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_web).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        serviceHotline.setOnClickListener(this);
        encourage.setOnClickListener(this);
        cleanCathe.setOnClickListener(this);
        aboutWe.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        // Every clickable row shares this activity as its listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.rl_account).setOnClickListener(this);
        //设置当前选中状态
        checkWarningTone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes to the same "config" file and key that init reads. commit writes
                // synchronously, so the value is on disk before the callback returns.
                SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("OPEN_VOICE_NOTICE", isChecked);
                edit.commit();
            }
        });
        // 允许他人来自微信消息
        checkSalePrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("OPEN_SALE_PRIVATE", isChecked);
                edit.commit();
            }
        });
        // 设置默认名片模式
        checkCardMove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Inside the anonymous class, this is the listener itself. It is kept so the
                // network callback can attach it again after reverting the checkbox.
                final CompoundButton.OnCheckedChangeListener listener = this;
                // The server takes "1" for on and "2" for off. For example, ticking the box sends
                // open=1.
                String open = isChecked ? "1" : "2";
                String url = "https://mp.service.example/api/Business_card/posiStatus.html";
                OkGo.get(url)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("dosubmit", "1")
                        .params("open", open)
                        .tag(SettingActivity.this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e(TAG, "onSuccess: " + decode);
                                try {
                                    JSONObject object = new JSONObject(decode);
                                    // Any code other than "0" counts as a refusal, including a
                                    // missing code, which optString returns as an empty string.
                                    // For example, ticking the box and getting code "1" sets it
                                    // back to unchecked.
                                    if (!"0".equals(object.optString("code"))) {
                                        revertCardMove(listener, !isChecked);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A reply that cannot be parsed is handled like a refusal, so
                                    // the box returns to its earlier state.
                                    revertCardMove(listener, !isChecked);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // The checkbox is reverted on failure, so it shows the value the
                                // server still holds.
                                revertCardMove(listener, !isChecked);
                                ToastUtil.showErrorToast(SettingActivity.this);
                            }
                        });
            }
        });
    }

    @Override
    protected void loadData() {
        // 基本信息
        String url = "https://mp.service.example/Api/Index/baseConfig.html";
        // Fetches the public contact details. No token is sent, unlike the other requests.
        OkGo.get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + decode);
                        try {
                            JSONObject object = new JSONObject(decode);
                            // getString throws when a key is missing. Because the setText calls
                            // come after every read, one missing key leaves all four text views
                            // unchanged.
                            JSONObject object2 = object.getJSONObject("data");
                            xinxi = object2.getJSONObject("base").getString("summary");//申明
                            String hotMobile = object2.getJSONObject("base").getString("mobile");//热线电话
                            banquan = object2.getJSONObject("base").getString("copyright");//版权信息
                            String qq = object2.getJSONObject("base").getString("qq");//qq
                            String email = object2.getJSONObject("base").getString("email");//email
                            String website = object2.getJSONObject("base").getString("website");//网址
                            tvWebsize.setText(website);
                            tvQQ.setText(qq);
                            tvEmail.setText(email);
                            tvMobile.setText(hotMobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SettingActivity.this);
                    }
                });
        // 名片位置信息
        url = "https://mp.service.example/api/Business_card/posiStatus.html";
        // Sends no open parameter, which makes this a read of the current card-move state. The
        // toggle handler uses the same URL with dosubmit and open to change it.
        OkGo.get(url)
                .params("token", NewUserInfo.getInstance().getToken())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + decode);
                        try {
                            JSONObject object = new JSONObject(decode);
                            JSONObject data = object.getJSONObject("data");
                            String move = data.getString("move");// 用户等级营销功能，1有权限，2无权限。
                            String position = data.getString("position");//用户当前是否开启1（是）
                            // There is no branch for other values, so the switch stays disabled
                            // and dimmed as init left it.
                            if("1".equals(move)){// 有权限时启用名片移动
                                rl_move_card.setAlpha(1.0f);
                                checkCardMove.setEnabled(true);
                            }
                            // setChecked notifies an attached change listener when the state
                            // actually changes. If initEvent's listener is already set, it then
                            // sends an update request for the value just loaded.
                            if("1".equals(position)){
                                checkCardMove.setChecked(true);
                            }  else {
                                checkCardMove.setChecked(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SettingActivity.this);
                    }
                });
    }

    @Override
    protected void init() {

        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Both switches default to true when the key has never been saved.
        boolean open_voice_notice = preferences.getBoolean("OPEN_VOICE_NOTICE", true);
        checkWarningTone.setChecked(open_voice_notice);

        boolean openSalePrivate = preferences.getBoolean("OPEN_SALE_PRIVATE", true);
        checkSalePrivate.setChecked(openSalePrivate);

        // App.getMainColor must return a string that Color.parseColor accepts. Otherwise
        // parseColor throws IllegalArgumentException.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        getCache();
        tvVersion.setText("V" + SystemUtil.getSystemVersion());

        //默认是不可使用
        rl_move_card.setAlpha(0.5f);
        // Disabled until the server grants permission, so the user cannot toggle a value the
        // server would refuse.
        checkCardMove.setEnabled(false);
    }

    /**
     * Detaching the listener first keeps the programmatic setChecked from firing onCheckedChanged.
     * Without that, each revert would send another update request and could start a loop of
     * requests and reverts.
     */
    private void revertCardMove(CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        checkCardMove.setOnCheckedChangeListener(null);
        checkCardMove.setChecked(checked);
        checkCardMove.setOnCheckedChangeListener(listener);
    }

    /**
     * Reads the total cache size as display text. If an exception occurs it is printed, and
     * tvCache keeps its earlier text.
     */
    private void getCache() {
        try {
            // DataCleanManager.getTotalCacheSize returns a formatted size string, which goes
            // straight into the label.
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            tvCache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rl_account://账号管理
                startActivity(new Intent(SettingActivity.this, AccountActivity .class));
                break;
            case R.id.customer_service_hotline://拨打热线电话
                // Request code 32 ties this request to the @PermissionYes(32) and
                // @PermissionNo(32) handlers below. AndPermission reaches them through
                // onRequestPermissionsResult.
                AndPermission.with(this)
                        .requestCode(32)
                        .permission(Manifest.permission.CALL_PHONE)
                        .send();
                break;

            case R.id.rl_email:
                // Copies whatever the view shows now. Before baseConfig loads, that is the
                // layout's initial text.
                copy(tvEmail.getText().toString());
                break;
            case R.id.rl_qq:
                copy(tvQQ.getText().toString());
                break;
            case R.id.rl_web:
                copy(tvWebsize.getText().toString());
                break;
            case R.id.clean_cathe://清除缓存
                // The success toast and the size refresh follow straight after clearAllCache
                // returns. They do not check a result.
                DataCleanManager.clearAllCache(SettingActivity.this);
                ToastUtil.showToast(this, "清理成功");
                getCache();// 清理成功后重新获取
                break;
            case R.id.about_we://关于我们
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                intent.putExtra("xinxi", xinxi);
                intent.putExtra("banquan", banquan);
                intent.putExtra("dibubanquan", dibubanquan);
                startActivity(intent);
                break;
            case R.id.tv_exit://退出当前登陆
                showPromptDialog();
                break;
        }

    }

    /**
     * Uses "text" as the clip label, then confirms with a toast. The clipboard keeps only this
     * primary clip, which replaces whatever was there before.
     */
    public void copy(String msg) {
        // 获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("text", msg);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtil.showToast(this, "复制成功");
    }

    /**
     * 退出/取消 对话框
     */
    private void showPromptDialog() {
        // Passing llGroup with attachToRoot false lets the dialog layout get layout params from a
        // parent without being added to the screen.
        View exitView = LayoutInflater.from(this).inflate(R.layout.dialog2_layout, llGroup, false);
        TextView btnQue = exitView.findViewById(R.id.dialog_btn_que);
        TextView btnQuxiao = exitView.findViewById(R.id.dialog_btn_quxiao);
        TextView dialog_msg = exitView.findViewById(R.id.dialog_msg);
        dialog_msg.setText("是否退出当前账号?");
        // Not cancelable, so the back key and taps outside do nothing. Only the two buttons close
        // the dialog.
        final AlertDialog promptDialog = new AlertDialog.Builder(this).setView(exitView).setCancelable(false).create();
            /* 点击事件监听  */
        btnQue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the logout request starts, so it does not stay open
                // while the request runs.
                promptDialog.dismiss();
                requestExit();
            }
        });
        btnQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    private void requestExit() {
        String url = "https://mp.service.example/Api/Member/Logout.html";
        // Sends the current token so the server can end that session.
        OkGo.get(url)
                .params("token", NewUserInfo.getInstance().getToken())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess:requestExit-> " + decode);
                        try {
                            JSONObject object = new JSONObject(decode);
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            if (code.equals("0")){

                            }
                            // Once the reply parses, the screen closes and shows the server's msg
                            // whatever the code is. Only a parse failure or a network error keeps
                            // the screen open.
                            exitCurrentActivity();
                            ToastUtil.showToast(SettingActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(SettingActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SettingActivity.this);
                    }
                });
    }

    private void exitCurrentActivity() {
        // Sets result code 13, which the activity that started this screen can read in
        // onActivityResult, and then closes the screen.
        setResult(13);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's permission result to AndPermission. AndPermission then calls the
        // method annotated with the matching request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(32)
    private void callPhoneYes(List<String> grantedPermissions) {
        // Dials the hotline number shown on screen. If baseConfig has not filled it yet and the
        // view is empty, nothing happens.
        String phone = tvMobile.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            call(phone);
        }
    }

    @PermissionNo(32)
    private void callPhoneNo(List<String> deniedPermissions) {
        // ACTION_DIAL needs no permission, so the dialer still opens after a denial.
        String phone = tvMobile.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            call(phone);
        }
        // 相应权限被禁止(包含始终禁止)回调方法，这里的permissions就是被禁止的权限列表。
        // 提醒用户去设置权限吧^_^，这里会显示一个dialog提示用户。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // The settings dialog appears only when the permission is denied for good. A plain
            // denial shows no dialog.
            AndPermission.defaultSettingDialog(this, 32).show();
        }
    }

    /**
     * 拨打热线电话
     */
    private void call(String num) {
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and leaves the
        // user to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + num));
        // FLAG_ACTIVITY_NEW_TASK makes the dialer start as its own task, not on this activity's
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity, including the ones tagged
        // SettingActivity.this, which is the same object. This way no callback touches views after
        // the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
