/*
 * Shows the VIP membership centre: loadData fetches the member's profile and status plus a
 * privilege list, then fills the header, the price labels and two grids. Tapping the pay area
 * fetches the first price option and opens a bottom pay dialog. A second dialog lets the user
 * switch between alipay, weixin and balance; each of the two dialogs dismisses itself and reopens
 * the other with the chosen type. On confirm the type picks the route: a password dialog for
 * balance, an Alipay PayTask run on a worker thread and reported back through mHandler, or a
 * WeChat PayReq sent through api, which init sets up. A successful payment reloads the page,
 * either directly or, for WeChat, from onResume once out_trade_no is set.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.PrivilegeDetailAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.PrivilegeHeadAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetVipPrivilegeResult;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RoundImageView;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's lifecycle hooks are the BaseActivity overrides below: setLayoutId supplies the
 * layout, findViews binds views and the pay click, init prepares the status bar and WeChat API,
 * and loadData fills the page.
 */
public class MemberCenterVIPActivity extends BaseActivity {

    LinearLayout llVip;
    FrameLayout flPay;
    TextView tvPrice, tvPay;
    ImageView ivVipPreferential;
    /**
     * Value of Message.what that tags the Alipay result posted from the pay thread; mHandler
     * ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. That lets handleMessage show toasts and call loadData after the background
     * Alipay thread finishes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MemberCenterVIPActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Reloading after success refreshes the status, the end time and the pay
                        // button text so they match the new membership.
                        loadData();

                    } else {
                        Toast.makeText(MemberCenterVIPActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    TextView tvName;
    TextView tv_time;
    RecyclerView rv_head;
    RecyclerView rvPrivate;
    /**
     * Hidden for non-members; shown for both active and expired members.
     */
    View ll_super_vip;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_member_center_vip;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void findViews() {
        llVip = findViewById(R.id.ll_vip);
        flPay = findViewById(R.id.fl_pay);
        // The back control simply finishes this activity.
        findViewById(R.id.m_back).setOnClickListener(view -> MemberCenterVIPActivity.this.finish());
        tvPrice = findViewById(R.id.tv_price);
        tvPay = findViewById(R.id.tv_pay);
        ivVipPreferential = findViewById(R.id.iv_vip_preferential);
        // The listener's own fields hold the order being built. vip_Pay_type starts as "alipay"
        // and is never changed here, so the pay dialog always first opens with alipay.
        // vip_pay_time and vip_price are filled from the price response on each tap.
        flPay.setOnClickListener(new View.OnClickListener() {
            int payTypePostion = 0;
            String vip_Pay_type = "alipay";
            String vip_pay_time = "";
            String vip_price = "";

            @Override
            public void onClick(View view) {
                // Every tap refetches the price list with the user's token. Inside this anonymous
                // listener, tag(this) tags the request with the listener object, not the activity.
                GetRequest request = OkGo.get("https://api.redpacket.example/api/vip/price.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken());
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String news = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + news);
                        try {
                            JSONObject jsonObject = new JSONObject(news);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if ("0".equals(code)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                try {
                                    // Only the first element of data is used: its cateid is later
                                    // sent as cateid to the pay endpoint, and its promote is the
                                    // price shown. An empty array throws JSONException here, which
                                    // ends in the generic error toast.
                                    vip_pay_time = jsonArray.getJSONObject(0).getString("cateid");
                                    vip_price = jsonArray.getJSONObject(0).getString("promote");
                                    showPayDialog(MemberCenterVIPActivity.this, vip_price, vip_Pay_type, vip_pay_time);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showErrorToast(MemberCenterVIPActivity.this);
                                }
                            } else {
                                // A non-zero code shows the server's own message, and no dialog
                                // opens.
                                ToastUtil.showToast(MemberCenterVIPActivity.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MemberCenterVIPActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MemberCenterVIPActivity.this);
                    }
                });
            }
        });
        iv_image = findViewById(R.id.iv_image);
        tvName = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        ll_super_vip = findViewById(R.id.ll_super_vip);
        rv_head = findViewById(R.id.rv_head);
        rvPrivate = findViewById(R.id.rv_private);
        tvPrice = findViewById(R.id.tv_price);
        tvPromote = findViewById(R.id.tv_promote);
    }

    /**
     * WeChat API handle created in init; the weixin branch relies on it being ready before
     * sendReq.
     */
    private IWXAPI api;

    @Override
    protected void init() {
        NewStatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //设置状态栏透明
        NewStatusBarUtil.setTranslucentStatus(this);
        if (!NewStatusBarUtil.setStatusBarDarkTheme(this, false)) {
            //不支持设置状态栏文字风格时, 设置半透明的状态栏颜色
            NewStatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // Registering with App.wechat_id lets later sendReq calls reach the WeChat app under that
        // id.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
    }

    /**
     * Null until a weixin order is created. It is only ever assigned, never cleared, so after one
     * WeChat order every later resume reloads the page.
     */
    String out_trade_no;

    @Override
    protected void onResume() {
        super.onResume();
        //用来从支付成功页面返回的时候刷新界面
        if (!TextUtils.isEmpty(out_trade_no)) {
            loadData();
        }
    }

    RoundImageView iv_image;
    TextView tvPromote;

    @Override
    protected void loadData() {
        // Fires two independent requests, the member info and the privilege list. They may
        // complete in either order, and each fills only its own views. A non-zero code from either
        // one closes the activity.
        GetRequest request = OkGo.get("https://api.redpacket.example/Api/Member/vipCenter.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String news = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess" + news);
                try {
                    JSONObject jsonObject = new JSONObject(news);
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Glide.with(MemberCenterVIPActivity.this).load(data.getString("avatar")).into(iv_image);
                        tvName.setText(data.getString("nickname"));
                        // Equal list and promoted prices hide the list price. Otherwise the list
                        // price appears struck through: price 198 and promote 98 show a crossed
                        // "¥198/年" beside 98.
                        if (data.getString("price").equals(data.getString("promote"))) {
                            tvPrice.setVisibility(View.GONE);
                        } else {
                            tvPrice.setText("¥" + data.getString("price") + "/年");
                            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        tvPromote.setText(data.getString("promote"));
                            // Status "0" is a non-member, "1" is an active member, and any other
                            // value is treated as expired. tvPay is only relabelled in the first
                            // two branches, so an expired member keeps whatever text the button
                            // already had.
                            if ("0".equals(data.getString("status"))) {//非会员状态,需要购买
                                ll_super_vip.setVisibility(View.GONE);
                                llVip.setBackground(getResources().getDrawable(R.mipmap.vip_bg_non_member));
                                tvPay.setText("立即开通");
                            } else if ("1".equals(data.getString("status"))) {//已经开通,可以续费
                                ll_super_vip.setVisibility(View.VISIBLE);
                                llVip.setBackground(getResources().getDrawable(R.mipmap.vip_bg_member));
                                tv_time.setText("服务截止时间 ：" + data.getString("endtime"));
                                tvPay.setText("立即续费");
                            } else {
                                ll_super_vip.setVisibility(View.VISIBLE);
                                llVip.setBackground(getResources().getDrawable(R.mipmap.vip_bg_non_member));
                                tv_time.setText("已过期，失去全部尊享专属特权");
                            }

                    } else {
                        // Any non-zero code closes the whole page rather than showing an error.
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(MemberCenterVIPActivity.this);
            }
        });
        // The privilege list is requested without a token, so it is the same for every user.
        GetRequest getRequest = OkGo.get("https://api.redpacket.example/v_1_0_1/vip/Privilege.html").tag(this);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String news = StringUtil.decode(s);
                LogUtil.e("TAG", "尊贵服务onSuccess" + news);
                try {
                    JSONObject jsonObject = new JSONObject(news);
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        Gson gson = new Gson();
                        // Gson maps the whole response into GetVipPrivilegeResult. Its head list
                        // feeds rv_head and its detail list feeds rvPrivate.
                        GetVipPrivilegeResult result = gson.fromJson(news, GetVipPrivilegeResult.class);
                        GridLayoutManager layoutManager = new GridLayoutManager(MemberCenterVIPActivity.this, 4);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        // rv_head is laid out by a new four-column grid manager with the default
                        // vertical orientation.
                        rv_head.setLayoutManager(new GridLayoutManager(MemberCenterVIPActivity.this, 4));

                        PrivilegeHeadAdapter privilegeHeadAdapter = new PrivilegeHeadAdapter(R.layout.layout_vip_head_item, result.getData().getHead());
                        rv_head.setAdapter(privilegeHeadAdapter);

                        // The details are shown two per row.
                        rvPrivate.setLayoutManager(new GridLayoutManager(MemberCenterVIPActivity.this, 2));
                        PrivilegeDetailAdapter privilegeDetailAdapter = new PrivilegeDetailAdapter(R.layout.layout_vip_detail_item, result.getData().getDetail());
                        rvPrivate.setAdapter(privilegeDetailAdapter);
                    } else {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(MemberCenterVIPActivity.this);
            }
        });

    }

    /**
     * Builds the bottom-sheet confirm dialog for one price and one payment type. The lambdas
     * capture vip_price, pay_type and vip_pay_time, so changing the type means closing this dialog
     * and building a new one through showPayTypeDialog.
     */
    private void showPayDialog(Context context, String vip_price, String pay_type, String vip_pay_time) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_pay, null);
        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The dialog closes first, then the branch runs. A pay_type matching none of the three
            // values just closes the dialog.
            dialog.dismiss();
                if ("balance".equals(pay_type)) {
                    //零钱支付
                    if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                        //尚未设置支付密码
                        startActivity(new Intent(MemberCenterVIPActivity.this, SetPayPasswordActivity.class));
                    } else {
                        // The password dialog cannot be cancelled by the back key or an outside
                        // tap; only iv_close or the scheduled dismiss after a reply closes it.
                        AlertDialog pwdDialog = new AlertDialog.Builder(MemberCenterVIPActivity.this, R.style.alert_dialog).create();
                        View pwdView = getLayoutInflater().inflate(R.layout.layout_pay, null);
                        pwdDialog.setView(pwdView);


                        WindowManager.LayoutParams params = pwdDialog.getWindow().getAttributes();
                        // The width is 80% of the screen: on a 1080 px wide screen, (int) (1080 *
                        // 0.8) = 864 px. The same value is set as the content's minimum width.
                        params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                        pwdView.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));

                        pwdDialog.getWindow().setAttributes(params);
                        pwdDialog.setCanceledOnTouchOutside(false);
                        pwdDialog.setCancelable(false);
                        ((TextView) pwdView.findViewById(R.id.tv_money)).setText(vip_price);
                        pwdView.findViewById(R.id.iv_close).setOnClickListener(v1 -> pwdDialog.dismiss());
                        GridPasswordView pswView = pwdView.findViewById(R.id.pswView);
                        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                            String wish = "";

                            @Override
                            public void onTextChanged(String psw) {

                            }

                            @Override
                            public void onInputFinish(String psw) {
                                // Called once the grid is full. It posts the balance payment with
                                // the typed password, the chosen cateid and the current location;
                                // every completed entry sends a new request.
                                PostRequest request = OkGo.post("https://api.redpacket.example/Api/Vip/pay.html")
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("pay_code", pay_type)
                                        .params("cateid", vip_pay_time)
                                        .params("lng", "" + App.mLongitude)
                                        .params("lat", "" + App.mLatitude)
                                        .params("paypwd", psw);
                                request.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String news = StringUtil.decode(s);
                                        LogUtil.i("tag", news);
                                        try {
                                            // The keyboard close and dismiss are scheduled 30 ms
                                            // later, before the reply is parsed. The dialog
                                            // therefore closes whether the payment succeeded,
                                            // failed or could not be parsed.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    KeyBoardUtils.closeKeybord(pswView, MemberCenterVIPActivity.this);
                                                    pwdDialog.dismiss();
                                                }
                                            }, 30L);
                                            JSONObject jsonObject = new JSONObject(news);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");
                                            // The server message is always shown; only code "0"
                                            // reloads the page.
                                            ToastUtil.showToast(MemberCenterVIPActivity.this, msg);
                                            if (code.equals("0")) {
                                                loadData();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(MemberCenterVIPActivity.this);
                                    }
                                });
                            }
                        });
                        pwdDialog.show();
                        // Simulates a tap on the password grid 100 ms after show, once the dialog
                        // window exists.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                pswView.performClick();
                            }
                        }, 100L);
                    }
                } else if ("alipay".equals(pay_type)) {
                    //阿里支付
                    GetRequest request = OkGo.get("https://api.redpacket.example/Api/Vip/pay.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("pay_code", pay_type)
                            .params("cateid", vip_pay_time)
                            .params("lng", "" + App.mLongitude)
                            .params("lat", "" + App.mLatitude);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String news = StringUtil.decode(s);
                            LogUtil.i("tag", news);
                            try {
                                JSONObject jsonObject = new JSONObject(news);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (!code.equals("0")) {
                                    ToastUtil.showToast(MemberCenterVIPActivity.this, msg);
                                } else {
                                    String data = jsonObject.getString("data");
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // payV2 blocks until the payment finishes, which is
                                            // why it runs on its own thread. Its result map
                                            // travels to mHandler as msg.obj under SDK_PAY_FLAG.
                                            PayTask alipay = new PayTask(MemberCenterVIPActivity.this);
                                            Map<String, String> result = alipay.payV2(data, true);
                                            Log.i("msp", result.toString());
                                            // This msg is a new Message and shadows the msg string
                                            // of the enclosing callback.
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(MemberCenterVIPActivity.this);
                        }
                    });
                } else if ("weixin".equals(pay_type)) {
                    //微信支付
                    GetRequest request = OkGo.get("https://api.redpacket.example/Api/Vip/pay.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("pay_code", pay_type)
                            .params("cateid", vip_pay_time)
                            .params("lng", "" + App.mLongitude)
                            .params("lat", "" + App.mLatitude);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String news = StringUtil.decode(s);
                            LogUtil.i("tag", news);
                            try {
                                JSONObject jsonObject = new JSONObject(news);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (code.equals("0")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    PayReq payReq = new PayReq();
                                    payReq.appId = data.getString("appid");
                                    payReq.partnerId = data.getString("partnerid");
                                    payReq.prepayId = data.getString("prepayid");
                                    payReq.nonceStr = data.getString("noncestr");
                                    payReq.timeStamp = data.getString("timestamp");
                                    payReq.packageValue = data.getString("package");
                                    payReq.sign = data.getString("sign");
                                    payReq.extData = "app data"; // optional
                                    //赋值，在返回支付页面刷新的时候用到。
                                    out_trade_no = data.getString("out_trade_no");
                                    // Hands the request to the WeChat app. This activity never
                                    // inspects the outcome; the page is refreshed on return
                                    // through onResume.
                                    api.sendReq(payReq);
                                } else {
                                    ToastUtil.showToast(MemberCenterVIPActivity.this, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(MemberCenterVIPActivity.this);
                        }
                    });
                }
            }
        );
        // Tapping the payment-type row closes this dialog and opens the chooser with the current
        // type preselected.
        dialogView.findViewById(R.id.ll_type).setOnClickListener(v ->

        {
            dialog.dismiss();
            showPayTypeDialog(context, vip_price, vip_pay_time, pay_type);
        });
        ((TextView) dialogView.findViewById(R.id.tv_money)).setText(vip_price);

        TextView tvType = dialogView.findViewById(R.id.tv_type);
        ImageView ivHead = dialogView.findViewById(R.id.iv_head);
        // The label and icon follow pay_type; any other value leaves the layout's defaults.
        if ("alipay".equals(pay_type)) {
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.icon_pay_ali);
        } else if ("weixin".equals(pay_type)) {
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.icon_pay_wx);
        } else if ("balance".equals(pay_type)) {
            tvType.setText("零钱支付");
            ivHead.setImageResource(R.mipmap.icon_pay_change);
        }
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();

        dialog.setCanceledOnTouchOutside(false);
        // Full width, wrapped height, bottom gravity and the AnimBottom animation make this a
        // bottom sheet. dialogWidth stores the display width for the type chooser.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWidth = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Selection state shared by the chooser's list and its close button. It is reset on every
     * showPayTypeDialog call and then set from pay_type.
     */
    String tempPayType = "alipay";
    int tempPosition = 0;
    int dialogWidth = 0;

    private void showPayTypeDialog(Context context, String vip_price, String vip_pay_time, String pay_type) {
        // Resetting here keeps an earlier choice from carrying over. For example, pay_type
        // "weixin" then sets tempPosition 1 and tempPayType "weixin".
        tempPosition = 0;
        tempPayType = "alipay";
        Dialog dialog = new Dialog(context, R.style.dialog);
        View dialogView = View.inflate(context, R.layout.dialog_pay_type, null);
        // Closing reopens the pay dialog with tempPayType. Because an item tap also closes the
        // chooser, this is always the type that was in effect when the chooser opened.
        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            showPayDialog(context, vip_price, tempPayType, vip_pay_time);
        });
        ((AVLoadingIndicatorView) dialogView.findViewById(R.id.avi)).hide();
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyler_view);
        List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean payTypeBean = new PayTypeBean();
        payTypeBean.setIcon(R.mipmap.icon_pay_ali);
        payTypeBean.setName("支付宝支付");
        payTypeBean.setSelected(false);
        payTypeBean.setEnoughMoney(true);

        PayTypeBean payTypeBean1 = new PayTypeBean();
        payTypeBean1.setIcon(R.mipmap.icon_pay_wx);
        payTypeBean1.setName("微信支付");
        payTypeBean1.setSelected(false);
        payTypeBean1.setEnoughMoney(true);

        // The balance entry never gets setEnoughMoney, so whether a tap on it is accepted depends
        // on PayTypeBean's default.
        PayTypeBean payTypeBeanBalance = new PayTypeBean();
        payTypeBeanBalance.setIcon(R.mipmap.icon_pay_change);
        payTypeBeanBalance.setName("零钱支付");
        payTypeBeanBalance.setSelected(false);
        // Exactly one entry is marked selected, matching pay_type; tempPosition and tempPayType
        // follow it so the first tap can clear the right entry.
        if (pay_type.equals("alipay")) {
            payTypeBean.setSelected(true);
        } else if (pay_type.equals("weixin")) {
            payTypeBean1.setSelected(true);
            tempPosition = 1;
            tempPayType = "weixin";
        } else if (pay_type.equals("balance")) {
            payTypeBeanBalance.setSelected(true);
            tempPosition = 2;
            tempPayType = "balance";
        }
        // The add order fixes the positions 0 alipay, 1 weixin and 2 balance, which the click
        // handler and tempPosition depend on.
        mData.add(payTypeBean);
        mData.add(payTypeBean1);
        mData.add(payTypeBeanBalance);
        DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on balance without enough money is ignored. Any other tap moves the
                // selected flag, records the type, closes the chooser and reopens the pay dialog
                // with the new choice.
                if (position == 2 && !mData.get(2).isEnoughMoney()) {
                    return;
                } else {
                    mData.get(tempPosition).setSelected(false);
                    mData.get(position).setSelected(true);
                    tempPosition = position;
                    mAdapter.notifyDataSetChanged();
                    if (position == 0) {
                        tempPayType = "alipay";
                    } else if (position == 1) {
                        tempPayType = "weixin";
                    } else if (position == 2) {
                        tempPayType = "balance";
                    }
                    dialog.dismiss();
                    showPayDialog(context, vip_price, tempPayType, vip_pay_time);
                }
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        View.inflate(context, R.layout.dialog_pay, null);
        // The window height is dialogWidth, the display width saved when the pay dialog was last
        // shown.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogWidth);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();


    }


}
