/*
 * Shows the user's wallet balance and sends them to the detail, withdraw and charge screens.
 * loadData posts two token-authenticated requests: one for the balance, formatted into tvMoney,
 * and one for the bank card list. Success on the balance call sets InitFinish, which gates the
 * withdraw buttons. Withdrawing first asks the server whether a WeChat openid is on file. If it
 * is, WithdrawActivity opens with the shown balance. If not, a prompt starts a UMeng WeChat login,
 * and umAuthListener posts the openid and unionid before opening WithdrawActivity.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetBankBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入
 */

public class MyMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the balance as formatted text. That text, not a number, is what goes to
     * WithdrawActivity as the "money" extra.
     */
    TextView tvMoney;
    /**
     * Only the auth listener logs under this field; the other handlers pass the literal "TAG" or
     * "tag".
     */
    String TAG = "tag";

    @Override
    protected void findViews() {
        tvMoney = findViewById(R.id.tv_money);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.tv_withdraw).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        findViewById(R.id.rl_charge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                startActivity(new Intent(this, MoneyDetailActivity.class));
                break;
            case R.id.tv_withdraw:
            case R.id.rl_bg:
                // InitFinish turns true only after a balance response has been parsed, so tvMoney
                // holds a server value before anything is passed on. Once set, it stays true even
                // if a later reload fails.
                if (!InitFinish) {
                    ToastUtil.showToast(this, "等待数据加载完毕");
                    return;
                }
                // The loading dialog is dismissed in both onSuccess and onError, so each way the
                // request can end closes it.
                final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
                dialog.show();
                // The tag ties this request to the activity, so the cancelTag call in onDestroy
                // drops it if the screen closes first.
                OkGo.<String>post("https://mp.redpacket.example/Api/Member/hasCollectOpenid.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {

                                // Every response here is run through StringUtil.decode before it
                                // is parsed as JSON.
                                String decoder = StringUtil.decode(s);
                                dialog.dismiss();
                                LogUtil.e("TAG", decoder);
                                try {
                                    JSONObject object = new JSONObject(decoder);
                                    // Only the exact string "1" counts as bound, and any other
                                    // value opens the binding prompt. A missing "data" key throws
                                    // instead, and an error toast is shown.
                                    if ("1".equals(object.getString("data"))) {
                                        Intent intent = new Intent(MyMoneyActivity.this, WithdrawActivity.class);
                                        // Passes the display string, for example "12.50", rather
                                        // than the raw balance from the server.
                                        intent.putExtra("money", tvMoney.getText().toString());
                                        startActivity(intent);
                                    } else {
                                        new AlertDialog.Builder(MyMoneyActivity.this)
                                                .setTitle("请绑定你的微信号")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // UMeng is set to require authorization when it
                                                        // fetches user info. The WeChat profile then arrives
                                                        // in umAuthListener.onComplete.
                                                        UMShareConfig config = new UMShareConfig();
                                                        config.isNeedAuthOnGetUserInfo(true);
                                                        UMShareAPI api = UMShareAPI.get(MyMoneyActivity.this);
                                                        api.setShareConfig(config);
                                                        api.getPlatformInfo(MyMoneyActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showErrorToast(MyMoneyActivity.this);
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(MyMoneyActivity.this);
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.rl_charge:
                startActivity(new Intent(MyMoneyActivity.this, PayTypeActivity.class));
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_money;
    }

    @Override
    protected void init() {
        // The same main colour from App tints both top bars and the status bar. Color.parseColor
        // throws IllegalArgumentException if that string is not a valid colour.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar2).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, including the openid post made
        // from umAuthListener. Their callbacks then cannot touch a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Receives the result of getPlatformInfo started from the bind prompt. Only onComplete talks
     * to the server; onError and onCancel just show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, int action, final Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            // Logs every key and value UMeng returned, which shows which profile fields this
            // platform supplied.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                LogUtil.e(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
            }
            // The broad catch covers the whole exchange. Any runtime exception from the profile
            // data is printed, and no request is sent.
            try {
                final String uid = data.get("openid");
                String name = data.get("name");
                String iconUrl = data.get("iconurl");
                String gender = data.get("gender");
                String language = data.get("language");
                String city = data.get("city");
                String province = data.get("province");
                LogUtil.e(TAG, "uid=" + uid + "->name=" + name + "->iconurl=" + iconUrl);
                //过滤掉emoji
                String newName = StringUtil.filterEmoji(name);
                LogUtil.e(TAG, "newName=" + newName + "->newName.length()=" + newName.length());
                // A missing or empty language falls back to "zh_CN".
                if (TextUtils.isEmpty(language)) {
                    language = "zh_CN";
                }
                String tmpUnionID = data.get("unionid");
                LogUtil.i("tag", "unionid:" + tmpUnionID);
                // When UMeng gives no unionid, the openid is used in its place. For example,
                // openid "abc" with no unionid sends "abc" as both the unionid and openid params.
                if (TextUtils.isEmpty(tmpUnionID)) {
                    tmpUnionID = uid;
                }

                final String unionID = tmpUnionID;
                Map<String, String> map = new HashMap<>();
                map.put("openId", uid);
                map.put("language", language);
                map.put("nickName", newName);
                map.put("city", city);
                map.put("province", province);
                map.put("country", "");
                map.put("unionid", unionID);
                map.put("avatarurl", iconUrl);
                // Maps the Chinese gender labels to codes: 男 to "1", 女 to "2", 保密 to "0". Any
                // other value, including null, is kept as is.
                if ("男".equals(gender)) {
                    gender = "1";
                } else if ("女".equals(gender)) {
                    gender = "2";
                } else if ("保密".equals(gender)) {
                    gender = "0";
                }
                map.put("gender", gender);
                // Only unionid, openid and token are posted. The request is tagged with the
                // activity, so onDestroy cancels it.
                OkGo.<String>post("https://mp.redpacket.example/api/Member/AddCollectOpenid.html")
                        .tag(MyMoneyActivity.this)
                        .params("unionid", unionID)
                        .params("openid", uid)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decoder = StringUtil.decode(s);
                                LogUtil.e("TAG", decoder);
                                try {
                                    JSONObject object = new JSONObject(decoder);
                                    // The server's msg is shown whatever the code. Only code "0"
                                    // goes on to WithdrawActivity. A missing msg or code key
                                    // throws JSONException, which is only printed, so the user
                                    // sees no error toast.
                                    ToastUtil.showToast(MyMoneyActivity.this, object.getString("msg"));
                                    if (object.getString("code").equals("0")) {
                                        Intent intent = new Intent(MyMoneyActivity.this, WithdrawActivity.class);
                                        intent.putExtra("money", tvMoney.getText().toString());
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(MyMoneyActivity.this);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            throwable.printStackTrace();
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped. After that, every return to this screen, for example from
        // WithdrawActivity or PayTypeActivity, reloads the balance and bank list.
        if (firstLoad) {
            firstLoad = false;
        } else {
            loadData();
        }
    }

    boolean firstLoad = true;
    /**
     * Set only by a successful balance parse and never reset, so it gates just the first withdraw
     * attempt.
     */
    boolean InitFinish;
    /**
     * Set to true when the bank list is non-empty. Nothing here sets it back to false, so a later
     * empty list leaves it true.
     */
    boolean hasBank;

    @Override
    protected void loadData() {
        // The balance request and the bank-list request below are sent one after the other without
        // waiting. Their responses can arrive in either order.
        OkGo.<String>post("https://mp.redpacket.example/Api/Member/MyWallet.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decoder = StringUtil.decode(s);
                        LogUtil.e("TAG", decoder);
                        Gson gson = new Gson();
                        try {
                            JSONObject object = new JSONObject(decoder);
                            // The balance comes as a string under "data". It is parsed as a double
                            // and shown with exactly two decimals, so "12.5" becomes "12.50" and
                            // "3" becomes "3.00". Only JSONException is caught here.
                            String balance = object.getJSONObject("data").getString("balance");
                            DecimalFormat format = new DecimalFormat("0.00");
                            tvMoney.setText(format.format(Double.parseDouble(balance)));
                            InitFinish = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MyMoneyActivity.this);
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MyMoneyActivity.this);
                    }
                });

        OkGo.<String>post("https://mp.redpacket.example/api/Userbank/lists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decoder = StringUtil.decode(s);
                        LogUtil.e("TAG", decoder);
                        Gson gson = new Gson();
                        GetBankBean bean;
                        // Any Gson failure shows an error toast and returns early, which leaves
                        // hasBank unchanged.
                        try {
                            bean = gson.fromJson(decoder, GetBankBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MyMoneyActivity.this);
                            return;
                        }
                        List<GetBankBean.DataBean> list = new ArrayList<>();
                        list.addAll(bean.getData());
                        if (list.size() > 0) {
                            hasBank = true;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MyMoneyActivity.this);
                    }
                });
    }
}
