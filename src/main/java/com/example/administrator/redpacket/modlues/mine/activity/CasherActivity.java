/*
 * Checkout screen for paying a merchant, identified by the "sh_uid" intent extra, an amount typed
 * on the custom keyboard. Each edit of the amount resets any chosen coupon, recomputes the payable
 * total and asks the server how many coupons apply. The user then pays from the wallet balance
 * (behind a pay-password dialog), through WeChat or through Alipay, or combines the balance with
 * one of them. pay() posts the order and branches on the channel the server names. The returned
 * out_trade_no is stored so that upPay(), started from onResume, can poll the order status every
 * five seconds until the server reports it paid and payOK() opens the success screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetMySaleDisaccoutBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.keyboard.IkeyboradAcitivy;
import com.example.administrator.redpacket.widget.keyboard.KeyboardEditText;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CasherActivity extends IkeyboradAcitivy implements View.OnClickListener {

    /**
     * Message "what" code that tags the Alipay result sent from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request code for the coupon picker; onActivityResult matches it. It shares the value 1 with
     * SDK_PAY_FLAG, but the two are used on different channels.
     */
    private static final int request_disaccout = 1;


    //微信
    private IWXAPI api;
    /**
     * Count of coupons the server lists as usable for the current amount, set by the lookup in the
     * text watcher.
     */
    int disaccount_num;
    LinearLayout ll_money;
    KeyboardEditText etMoney;
    TextView tv_disaccount, tv_disaccount_num;
    TextView tv_prefix_money;
    TextView tv_real_money;
    TextView tv_money;
    View llBalance;
    ImageView ivBalace;
    ImageView ivAlipay;
    ImageView ivWeixin;
    /**
     * Wallet balance parsed from the MyWallet response; it gates the balance toggle and the
     * balance-only sufficiency check.
     */
    double hasMoney;
    String sh_uid;
    /**
     * Id of the chosen coupon, sent to the pay endpoint; "0" means none and is restored on every
     * amount edit.
     */
    String coupon_id = "0";
    /**
     * Amount to pay after any coupon discount; this is what the total label and the password
     * dialog show, while pay() sends the raw typed amount.
     */
    double realmoney;
    /**
     * Chosen external channel: "" for none, "weixin" or "alipay"; the two row handlers keep at
     * most one selected.
     */
    String pay_code = "";
    /**
     * Whether the wallet balance is used, as the string "1" or "0"; it is sent as-is to the pay
     * endpoint.
     */
    String balance = "0";
    /**
     * Order number of the last payment request; upPay() polls only while it is non-empty.
     */
    String out_trade_no;
    /**
     * Time in milliseconds of the last accepted pay tap, used to ignore repeated taps.
     */
    long time = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_casher;
    }


    @Override
    protected void findViews() {
        ll_money = findViewById(R.id.ll_money);
        tv_prefix_money = findViewById(R.id.tv_prefix_money);
        tv_money = findViewById(R.id.tv_money);
        tv_disaccount = findViewById(R.id.tv_disaccount);
        tv_disaccount_num = findViewById(R.id.tv_disaccount_num);
        tv_real_money = findViewById(R.id.tv_real_money);
        etMoney = findViewById(R.id.et_money);
        llBalance = findViewById(R.id.ll_balance);
        ivBalace = findViewById(R.id.iv_balance);
        ivAlipay = findViewById(R.id.iv_alipay);
        ivWeixin = findViewById(R.id.iv_weixin);

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_disccount).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.ll_weixin).setOnClickListener(this);
        findViewById(R.id.ll_alipay).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        llBalance.setOnClickListener(this);
        ll_money.setOnClickListener(this);
    }

    @Override
    protected void init() {
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
        // Runs on every edit, including the programmatic setText calls in this class and the
        // prefill at the end of init().
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                if (TextUtils.isEmpty(etMoney.getText())) {
                    tv_prefix_money.setVisibility(View.GONE);
                    etMoney.setHint("询问商家后输入");

                } else if (etMoney.getText().toString().equals("0")) {
                    tv_prefix_money.setVisibility(View.VISIBLE);
                    etMoney.setText("");
                    etMoney.setHint("询问商家后输入");
                } else {
                    tv_prefix_money.setVisibility(View.VISIBLE);
                    etMoney.setHint("");
                }

                etMoney.setLayoutParams(layoutParams);
                // Any earlier coupon choice was priced for the old amount, so it is dropped and
                // the coupon count label is shown instead.
                tv_disaccount.setVisibility(View.GONE);
                tv_disaccount_num.setVisibility(View.VISIBLE);
                tv_disaccount.setText("");
                coupon_id = "0";
                try {
                    // An empty field zeroes the total and returns before the coupon lookup, so no
                    // request goes out for an empty amount.
                    if (editable.toString().equals("")) {
                        clearMoney("0.00");
                        return;
                    } else if (!editable.toString().contains("¥")) {
                        realmoney = Double.parseDouble(editable.toString());
                    } else {
                        realmoney = Double.parseDouble(editable.toString());
                    }

                    // For example, typing "12.5" sets realmoney to 12.5 and the label to "12.50".
                    String money = (new DecimalFormat("0.00").format(realmoney));
                    tv_real_money.setText(money);

                } catch (Exception e) {
                    e.printStackTrace();

                    etMoney.setText("");
                    clearMoney("0.00");
                    return;
                }

                // Asks for coupons usable at this merchant for the typed amount; only the size of
                // the "enable" list is used here.
                PostRequest post = OkGo.post("https://mp.redpacket.example/v_1_0_1/Coupon/sellerCoupon.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("sh_uid", sh_uid)
                        .params("money", editable.toString())
                        .params("type", "0");
                post.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            // Parsing into a JSONObject first makes a non-JSON body throw, so it
                            // lands in the catch and shows "no usable coupons".
                            new JSONObject(s);
                            Gson gson = new Gson();
                            GetMySaleDisaccoutBean getMyDisaccoutBean = gson.fromJson(s, GetMySaleDisaccoutBean.class);
                            disaccount_num = getMyDisaccoutBean.getData().getEnable().size();
                            if (disaccount_num == 0) {
                                tv_disaccount_num.setText("无可用优惠券");
                                tv_disaccount_num.setVisibility(View.VISIBLE);
                                tv_disaccount_num.setTextColor(getResources().getColor(R.color.light_gray_text_color));
                                tv_disaccount.setVisibility(View.GONE);

                            } else {
                                tv_disaccount_num.setText(disaccount_num + "张优惠券可领用");
                                tv_disaccount_num.setVisibility(View.VISIBLE);
                                tv_disaccount_num.setTextColor(getResources().getColor(R.color.gray_text_color));
                                tv_disaccount.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            tv_disaccount_num.setText("无可用优惠券");
                            tv_disaccount_num.setVisibility(View.VISIBLE);
                            tv_disaccount_num.setTextColor(getResources().getColor(R.color.light_gray_text_color));
                            tv_disaccount.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });

            }
        });
        // The watcher is already registered and sh_uid is set before the prefill below, so a
        // prefilled amount triggers the coupon lookup with the merchant id.
        Intent intent = getIntent();
        sh_uid = intent.getStringExtra("sh_uid");
        // Without a merchant id the screen only toasts, and the amount prefill is skipped.
        if (TextUtils.isEmpty(sh_uid)) {
            ToastUtil.showToast(CasherActivity.this, "商户sh_uid不能为空");
            return;
        }
        String money = intent.getStringExtra("money");
        // A passed amount of "0" is not prefilled, the same value the watcher would clear.
        if (!TextUtils.isEmpty(money) && !"0".equals(money)) {
            etMoney.setText(money);
            etMoney.setSelection(money.length());
        }

    }

    /**
     * Resets the payable total to zero and shows "0.00"; the argument is not used.
     */
    private void clearMoney(String money1) {

        this.realmoney = 0.00;
        String money = (new DecimalFormat("0.00").format(realmoney));
        tv_real_money.setText(money);
    }

    /**
     * Issues two independent requests: the merchant's name, which becomes the screen title, and
     * the user's wallet balance.
     */
    @Override
    protected void loadData() {
        OkGo.get("https://mp.redpacket.example/api/card/getCardTruename.html").params("uid", sh_uid).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e("tag", "onSuccess: " + decode);
                try {
                    JSONObject jsonObject = new JSONObject(decode);
                    String data = jsonObject.getString("data");
                    TextView tv_tile = findViewById(R.id.m_title);
                    tv_tile.setText(data);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(CasherActivity.this);

            }
        });
        PostRequest post = OkGo.post("https://mp.redpacket.example/Api/Member/MyWallet.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken());
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e("TAG", s);

                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String balance = data.getString("balance");


                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    hasMoney = Double.parseDouble(balance);

                    tv_money.setText(df.format(hasMoney));

                    // A balance of at least 0.001 turns on the balance option by default and shows
                    // it as selected.
                    if (hasMoney >= 0.001) {
                        CasherActivity.this.balance = "1";
                        ivBalace.setImageResource(R.mipmap.select);
                    }
                    // A row with an empty balance is dimmed; its click handler also refuses to
                    // select it.
                    if (hasMoney < 0.00001) {
                        llBalance.setAlpha(0.5f);
                    } else {
                        llBalance.setAlpha(1f);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(CasherActivity.this);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                CasherActivity.this.finish();
                break;
            case R.id.ll_money:
                // Tapping the amount row gives focus to the edit field and puts the cursor after
                // the last digit.
                etMoney.performClick();
                etMoney.setFocusable(true);
                etMoney.setFocusableInTouchMode(true);
                etMoney.requestFocus();
                etMoney.setSelection(etMoney.getText().length());
                break;
            case R.id.ll_disccount:
                // Opens the coupon picker with the merchant and the current amount; the chosen
                // coupon comes back through onActivityResult.
                String money = etMoney.getText().toString();
                Intent intent = new Intent(CasherActivity.this, MySaleDisaccountDialogActivity.class);
                intent.putExtra("sh_uid", sh_uid);
                intent.putExtra("money", money);
                startActivityForResult(intent, request_disaccout);
                break;
            case R.id.ll_weixin:
                // The two channel rows work as toggles: tapping the selected one clears pay_code,
                // and tapping the other switches to it.
                if (!pay_code.equals("weixin")) {
                    ivWeixin.setImageResource(R.mipmap.select);
                    ivAlipay.setImageResource(R.mipmap.unselect);
                    pay_code = "weixin";

                } else {
                    ivWeixin.setImageResource(R.mipmap.unselect);
                    pay_code = "";
                }
                break;
            case R.id.ll_alipay:
                if (!pay_code.equals("alipay")) {
                    ivWeixin.setImageResource(R.mipmap.unselect);
                    ivAlipay.setImageResource(R.mipmap.select);
                    pay_code = "alipay";
                } else {
                    ivAlipay.setImageResource(R.mipmap.unselect);
                    pay_code = "";

                }
                break;
            case R.id.ll_balance:
                // The balance toggle works only when the wallet holds more than 0.00001.
                if ((hasMoney - 0) < 0.00001) {
                    ToastUtil.showToast(CasherActivity.this, "当前没有余额");
                    return;
                }

                if (balance.equals("0")) {
                    ivBalace.setImageResource(R.mipmap.select);
                    balance = "1";

                } else {
                    ivBalace.setImageResource(R.mipmap.unselect);
                    balance = "0";
                }
                break;
            case R.id.tv_pay:
                // Taps within 1000 ms of the last accepted tap are dropped, so a double tap does
                // not send two payments.
                if (Long.valueOf(System.currentTimeMillis()) - time < 1000) {
                    return;
                }
                time = System.currentTimeMillis();
                String money1 = etMoney.getText().toString();
                try {
                    // An amount that does not parse, is zero or is negative is rejected before any
                    // payment choice is checked.
                    if (!(Double.parseDouble(money1) > 0)) {
                        ToastUtil.showToast(CasherActivity.this, "请输入正确消费金额");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(CasherActivity.this, "请输入正确消费金额~");
                    return;
                }
                if (balance.equals("0") && pay_code.equals("")) {
                    ToastUtil.showToast(CasherActivity.this, "请选择支付方式~");
                    return;
                }
                // When the balance is the only source, it must cover the discounted total. Both
                // sides are compared as ints scaled by 10000: a balance of 10.00 and a total of
                // 10.50 give 100000 - 105000 < 0, so the user is asked to add a channel.
                if (balance.equals("1") && pay_code.equals("")) {
                    LogUtil.i("tag", "hasMoney:" + hasMoney);
                    LogUtil.i("tag", "realmoney:" + realmoney);
                    LogUtil.i("tag", "hasMoney-realmoney:" + (hasMoney - realmoney));
                    if (((int) (hasMoney * 10000) - (int) (realmoney * 10000)) < 0) {
                        ToastUtil.showToast(CasherActivity.this, "当前余额不足，请添加支付方式~");
                        return;
                    }
                }

                // Any payment that uses the balance needs the pay password; a user without one is
                // sent to set it first and the payment stops.
                if ("1".equals(balance)) {
                    if (!"1".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                        startActivity(new Intent(CasherActivity.this, SetPayPasswordActivity.class));
                        return;
                    }
                    // The password dialog is 80% of the screen wide and can't be dismissed by a
                    // back press or an outside touch; only the close icon cancels it.
                    final AlertDialog alertDialog = new AlertDialog.Builder(CasherActivity.this, R.style.alert_dialog).create();
                    View inflate = getLayoutInflater().inflate(R.layout.layout_pay, null);
                    alertDialog.setView(inflate, 0, 0, 0, 0);
                    WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
                    attributes.width = (int) (DeviceUtils.getScreenWdith() * 0.8d);
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    inflate.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8d));
                    alertDialog.getWindow().setAttributes(attributes);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);

                    String payMoney = (new DecimalFormat("0.00").format(realmoney));
                    ((TextView) inflate.findViewById(R.id.tv_money)).setText(payMoney + "元");
                    inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    final GridPasswordView pswView = inflate.findViewById(R.id.pswView);
                    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        @Override
                        public void onTextChanged(String psw) {

                        }

                        @Override
                        public void onInputFinish(String psw) {
                            alertDialog.dismiss();
                            pay(pay_code, balance, psw, money1);
                        }
                    });
                    alertDialog.show();

                    // After a 100 ms delay the password grid is clicked, so it takes focus once
                    // the dialog is on screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pswView.performClick();
                        }
                    }, 100);

                } else {
                    // With no balance use, only the chosen external channel is paid, with an empty
                    // password.
                    if ("weixin".equals(pay_code)) {
                        pay(pay_code, balance, "", money1);
                    } else if ("alipay".equals(pay_code)) {
                        pay(pay_code, balance, "", money1);
                    }
                }

                break;
        }

    }

    /**
     * Returning from WeChat, Alipay or any other screen restarts the order-status poll. Pending
     * checks and queued retries are cancelled first so that only one poll chain runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OkGo.getInstance().cancelTag(handler);
        handler.removeCallbacksAndMessages(null);
        upPay();
    }

    /**
     * Opens the success screen for the stored order number and closes the checkout.
     */
    private void payOK() {
        Intent intent = new Intent(CasherActivity.this, PayOkActivity.class);
        intent.putExtra("out_trade_no", out_trade_no);
        CasherActivity.this.startActivity(intent);
        CasherActivity.this.finish();
    }

    /**
     * Serves as the tag for checkPay requests and as the queue for retry posts, so cancelling by
     * this object stops the whole poll.
     */
    Handler handler = new Handler();

    /**
     * Polls the order status. A "data" of "1" means paid and leads to payOK(); any other value
     * schedules another check in 5000 ms. A network error or an unparsable body ends the chain
     * until the next onResume.
     */
    public void upPay() {
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo.get("https://mp.redpacket.example/Api/Pay/checkPay.html")
                    .tag(handler)
                    .params("out_trade_no", out_trade_no).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    s = StringUtil.decode(s);
                    LogUtil.e("tag", "onSuccess: " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.getString("data");
                        if (data.equals("1")) {
                            CasherActivity.this.payOK();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CasherActivity.this.upPay();
                                }
                            }, 5000);
                        }
                    } catch (JSONException e) {

                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtil.showErrorToast(CasherActivity.this);

                }
            });
        }
    }

    /**
     * Stops the poll so that no check or retry runs after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(handler);
        handler.removeCallbacksAndMessages(null);

    }


    /**
     * Receives the Alipay result on the main thread, because payV2 blocks and runs on the worker
     * thread started in pay().
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CasherActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        CasherActivity.this.payOK();
                    } else {
                        Toast.makeText(CasherActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Only a confirmed result is handled. A cancelled coupon picker leaves the current coupon
     * state as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == request_disaccout) {
            coupon_id = data.getStringExtra("coupon_id");
            String discount = data.getStringExtra("discount");
            tv_disaccount.setVisibility(View.VISIBLE);
            tv_disaccount.setText("-" + discount);
            tv_disaccount_num.setVisibility(View.GONE);
            // The total is the typed amount minus the coupon's discount, for example 50 - 5 = 45,
            // shown as "45.00".
            realmoney = Double.parseDouble(etMoney.getText().toString()) - Double.parseDouble(discount);
            tv_disaccount_num.setText("");
            String money = (new DecimalFormat("0.00").format(realmoney));
            tv_real_money.setText(money);

        }

    }

    /**
     * Submits the payment. A "code" of "0" means accepted, and "msg" then names the channel to
     * finish with. Any other code shows "msg" to the user as the error.
     */
    private void pay(String pay_code, String balance, String paypwd, final String money) {
        PostRequest post = OkGo.post("https://mp.redpacket.example/api/Consume/pay.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("coupon_id", coupon_id)
                .params("sh_uid", sh_uid)
                .params("money", money)
                .params("balance", balance)
                .params("pay_code", pay_code)
                .params("paypwd", paypwd);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e("TAG", s);

                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("msg");
                    String string = jsonObject.getString("code");
                    if ("0".equals(string)) {
                        // A balance-only payment completes on the server, so the success screen
                        // opens right away.
                        if ("balance".equals(msg)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            CasherActivity.this.out_trade_no = data.getString("out_trade_no");
                            payOK();
                        } else if ("alipay".equals(msg)) {
                            // For Alipay, "data" is the order string handed to the SDK; the order
                            // number is read from its URL-decoded form so that onResume can poll
                            // it.
                            final String data = jsonObject.getString("data");
                            try {
                                String decode = URLDecoder.decode(data, "utf-8");
                                // The match includes the 15-character prefix out_trade_no":" and
                                // the 2-character suffix ",; for out_trade_no":"12345", the
                                // substring below keeps only 12345.
                                Pattern r = Pattern.compile("out_trade_no\":\"(\\d+)\",");
                                Matcher m = r.matcher(decode);
                                if (m.find()) {
                                    String out_trade_no = m.group();
                                    CasherActivity.this.out_trade_no = out_trade_no.substring(15, out_trade_no.length() - 2);
                                    LogUtil.i("tag", "out_trade_no:" + out_trade_no);
                                    LogUtil.i("tag", "out_trade_no:" + CasherActivity.this.out_trade_no);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            final Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {

                                    PayTask alipay = new PayTask(CasherActivity.this);
                                    Map<String, String> result = alipay.payV2(data, true);
                                    Log.i("msp", result.toString());

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else if ("weixin".equals(msg)) {

                            // The WeChat request is built from the server's signed fields. The
                            // order number is stored before sendReq, so the poll can confirm the
                            // payment when the user comes back from WeChat.
                            JSONObject data = jsonObject.getJSONObject("data");
                            PayReq request = new PayReq();
                            request.appId = data.getString("appid");
                            request.partnerId = data.getString("partnerid");
                            request.prepayId = data.getString("prepayid");
                            request.nonceStr = data.getString("noncestr");
                            request.timeStamp = data.getString("timestamp");
                            request.packageValue = data.getString("package");
                            request.sign = data.getString("sign");
                            request.extData = "app data";
                            CasherActivity.this.out_trade_no = data.getString("out_trade_no");
                            api.sendReq(request);


                        }
                    } else {
                        ToastUtil.showToast(CasherActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(CasherActivity.this);

            }
        });
    }


}
