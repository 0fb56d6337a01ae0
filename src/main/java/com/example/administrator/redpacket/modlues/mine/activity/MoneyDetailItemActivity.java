/*
 * Shows one account ledger entry, chosen by the "id" extra, and lets the user cancel or pay again
 * for an unpaid order. loadData posts the id to the particulars endpoint and fills the views
 * according to the entry's numeric type, hiding rows that type has no data for; types 10 and 29
 * also wire the cancel and pay buttons to one of two endpoint pairs. Paying first asks the server
 * for the pay way, then settles by balance, by the Alipay SDK on a worker thread whose result
 * comes back through mHandler, or by a WeChat request sent through api. Each pay path stores
 * out_trade_no when it can, and upPay, started from onResume, polls the server with it every 5
 * seconds until the order reads as paid. payOK then opens the success screen and closes this one.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetailItemActivity extends BaseActivity {

    /**
     * The what code that marks a Message as carrying an Alipay result map; mHandler acts only on
     * messages with this value and ignores all others.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * These views are bound in findViews and filled by the loadData callback, so they must be
     * bound before a response can arrive.
     */
    TextView tv_name;
    TextView tv_money;
    TextView tv_disaccount;
    TextView tv_statu;
    TextView tv_pay_way;
    TextView tv_time;
    TextView tv_order_id;
    ImageView iv_image;
    /**
     * Row containers hidden whole for entry types that have no pay way or order number; ll_pay
     * holds the cancel and pay buttons and is only made visible for unpaid orders.
     */
    View ll_pay_way, ll_order_id, ll_pay;
    /**
     * WeChat handle used by both pay paths to send a PayReq; init only creates it when the id
     * extra is non-empty.
     */
    private IWXAPI api;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_money_detail_item;
    }

    /**
     * Record id taken from the launching Intent; it starts empty, init replaces it, and it becomes
     * null if the extra is absent.
     */
    String id = "";

    @Override
    protected void init() {
        // getStringExtra gives null when the extra is missing, and TextUtils.isEmpty treats null
        // and "" alike, so both cases end in the error toast.
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showToast(this, "参数错误");
            // The return only skips the WeChat setup; it neither finishes the screen nor stops the
            // other hooks from running.
            return;
        }
        // Registering the app id with the WeChat client lets the later api.sendReq calls from pay
        // and pay1 reach it.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
    }

    @Override
    protected void loadData() {
        // Type "0" is sent on every request here; the entry's real kind comes back as data.type.
        // The token identifies the user, and the request is tagged with the activity.
        OkGo.post("https://mp.redpacket.example/api/Account/particulars.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", "0")
                .params("id", "" + id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Every callback in this class runs StringUtil.decode before parsing, so
                        // the JSON parser sees its output rather than the raw body.
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        // Any failure in here, including a key missing inside a branch or a bad
                        // number in parseDouble, lands in the catch below and leaves the views
                        // already set, with the screen still open.
                        try {
                            JSONObject json = new JSONObject(s);
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            // Code "0" means success; any other code shows the server's msg and
                            // closes the screen.
                            if (code.equals("0")) {
                                JSONObject object = json.getJSONObject("data");

                                // type picks the branch. Each branch sets the title and amount,
                                // fills or hides the pay way and order rows, and loads the icon.
                                // Every key read with getString must exist, or the branch stops at
                                // that key.
                                int type = object.getInt("type");
                                // Type 1 names the payment channel twice, once in the title after
                                // "充值-来自" and once in the pay way row.
                                if (type == 1) {
                                    tv_name.setText("充值-来自" + object.getString("payname"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_pay_way.setText(object.getString("payname"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    tv_disaccount.setVisibility(View.GONE);
                                    // Glide is bound to the activity here, so the image load
                                    // follows the activity's lifecycle; types 23, 24 and 26 to 29
                                    // bind to the application context instead.
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 2) {
                                    tv_name.setText("提现");
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_time.setText(object.getString("order_time"));
                                    ll_order_id.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 4) {
                                    tv_name.setText("发红包");
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_pay_way.setText(object.getString("payname"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 5) {
                                    tv_name.setText("红包-来自" + object.getString("nickname"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_time.setText(object.getString("order_time"));
                                    ll_order_id.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 6) {
                                    tv_name.setText("消费-购买会员");
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_pay_way.setText(object.getString("payname"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 7) {
                                    tv_name.setText("消费-购买会员");
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_pay_way.setText(object.getString("payname"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 8) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_time.setText(object.getString("order_time"));
                                    ll_order_id.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 9) {
                                    tv_name.setText("推荐收益");
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_time.setText(object.getString("order_time"));
                                    ll_order_id.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 10) {
                                    tv_name.setText("消费-" + object.getString("nickname"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_pay_way.setText(object.getString("pay_way"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    // A coupon of 0.0001 or less counts as none. For example,
                                    // "0.00" parses to 0.0 and hides the note, while "1.5" keeps
                                    // it shown as (已优惠1.5元). A non-numeric value throws
                                    // NumberFormatException, which the outer catch takes.
                                    if (Double.parseDouble(object.getString("coupon_amount")) <= 0.0001) {
                                        tv_disaccount.setVisibility(View.GONE);
                                    }
                                    // The text is set even when the view was just hidden; it then
                                    // simply stays out of sight.
                                    tv_disaccount.setText("(已优惠" + object.getString("coupon_amount") + "元)");
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                    // pay_status 0 marks the order unpaid, and only then is ll_pay
                                    // made visible; nothing here hides it again, so other statuses
                                    // leave it as it was.
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    // order_id, not the record id or order_sn, is what the cancel
                                    // and pay endpoints receive; it is copied into a final local
                                    // so the click listeners can capture it.
                                    final String order_id = object.getString("order_id");
                                    findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cancle(order_id);
                                        }
                                    });
                                    findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pay(order_id);
                                        }
                                    });
                                } else if (type == 11) {
                                    tv_name.setText("分享收益-来自" + object.getString("nickname"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_time.setText(object.getString("order_time"));
                                    ll_order_id.setVisibility(View.GONE);
                                    if (Double.parseDouble(object.getString("coupon_amount")) <= 0.0001) {
                                        tv_disaccount.setVisibility(View.GONE);
                                    }
                                    tv_disaccount.setText("(已优惠" + object.getString("coupon_amount") + "元)");
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 12) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_time.setText(object.getString("order_time"));
                                    ll_order_id.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 13) {
                                    tv_name.setText("付款人-" + object.getString("nickname"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_pay_way.setText(object.getString("pay_way"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    if (Double.parseDouble(object.getString("coupon_amount")) <= 0.0001) {
                                        tv_disaccount.setVisibility(View.GONE);
                                    }
                                    tv_disaccount.setText("(已优惠" + object.getString("coupon_amount") + "元)");
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 14) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_time.setText(object.getString("order_time"));
                                    ll_order_id.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 23) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(getApplicationContext()).load(object.getString("pic")).into(iv_image);
                                } else if (type == 24) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(getApplicationContext()).load(object.getString("pic")).into(iv_image);
                                } else if (type == 25) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    tv_disaccount.setVisibility(View.GONE);
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    Glide.with(MoneyDetailItemActivity.this).load(object.getString("pic")).into(iv_image);
                                } else if (type == 26) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(getApplicationContext()).load(object.getString("pic")).into(iv_image);
                                } else if (type == 27) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(getApplicationContext()).load(object.getString("pic")).into(iv_image);
                                } else if (type == 28) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(getApplicationContext()).load(object.getString("pic")).into(iv_image);
                                } else if (type == 29) {
                                    tv_name.setText(object.getString("title"));
                                    tv_money.setText(object.getString("amount"));
                                    tv_statu.setText(object.getString("status_text"));
                                    tv_time.setText(object.getString("order_time"));
                                    tv_order_id.setText(object.getString("order_sn"));
                                    if (object.getInt("pay_status") == 0) {
                                        ll_pay.setVisibility(View.VISIBLE);
                                    }
                                    ll_pay_way.setVisibility(View.GONE);
                                    tv_disaccount.setVisibility(View.GONE);
                                    Glide.with(getApplicationContext()).load(object.getString("pic")).into(iv_image);
                                    final String order_id1 = object.getString("order_id");
                                    findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cancle1(order_id1);
                                        }
                                    });
                                    findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pay1(order_id1);
                                        }
                                    });
                                } else {
                                    // Any type not listed above, such as 3 or 15 to 22, is refused
                                    // and the screen closes.
                                    ToastUtil.showToast(MoneyDetailItemActivity.this, "暂不支持该类型查看");
                                    finish();
                                }
                            } else {
                                ToastUtil.showToast(MoneyDetailItemActivity.this, msg);
                                finish();
                            }
                        } catch (Exception e) {
                            // The exception is only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network or HTTP failure shows a generic error toast and keeps the
                        // screen open with its views unfilled.
                        ToastUtil.showErrorToast(MoneyDetailItemActivity.this);
                    }
                });
    }


    /**
     * Asks the consume againPay endpoint how to settle order_id. In the response, msg names the
     * pay way and data carries that way's parameters. Only code "0" goes on to pay.
     */
    private void pay(final String order_id) {
        OkGo.get("https://mp.redpacket.example/api/Consume/againPay.html")
                .params("id", order_id).tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // On success msg holds the pay way, not a message; on failure the same
                            // string is shown to the user as the error text.
                            String payway = jsonObject.getString("msg");
                            if ("0".equals(jsonObject.getString("code"))) {
                                // Balance needs no client SDK, so the trade number is taken from
                                // data and payOK runs at once.
                                if ("balance".equals(payway)) { //余额支付
                                    JSONObject jsondata = jsonObject.getJSONObject("data");
                                    out_trade_no = jsondata.getString("out_trade_no");
                                    payOK();
                                } else  if ("alipay".equals(payway)) { //支付宝支付
                                    // data is the Alipay order string and goes to payV2 unchanged;
                                    // only a URL-decoded copy is searched for the trade number.
                                    final String data = jsonObject.getString("data");
                                    try {
                                        String decoded = URLDecoder.decode(data, "utf-8");
                                        // Matches the digits after out_trade_no":" up to the next
                                        // ",". For decoded text containing out_trade_no":"12345",
                                        // the whole match is 22 characters long, and substring(15,
                                        // 20) drops the 15-character prefix and the 2-character
                                        // suffix, leaving 12345.
                                        Pattern pattern = Pattern.compile("out_trade_no\":\"(\\d+)\",");
                                        Matcher matcher = pattern.matcher(decoded);
                                        // If nothing matches, out_trade_no keeps its earlier
                                        // value, which is null on a first attempt, so upPay has
                                        // nothing to poll; the SDK call still starts regardless.
                                        if (matcher.find()) {
                                            String group = matcher.group();
                                            out_trade_no = group.substring(15, group.length() - 2);
                                            LogUtil.i("tag", "out_trade_no:" + group);
                                            LogUtil.i("tag","out_trade_no:"+out_trade_no);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // payV2 blocks until the user leaves the Alipay flow, so it
                                    // runs on a new thread and hands its result map back to the
                                    // main thread through mHandler.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(MoneyDetailItemActivity.this);
                                            Map<String, String> result = alipay.payV2(data, true);
                                            Log.i("msp", result.toString());

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            // sendMessage queues the message on mHandler's thread,
                                            // so the toast and payOK in handleMessage run off this
                                            // worker thread.
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else if ("weixin".equals(payway)) { //微信支付
                                    // Each PayReq field is copied from the same-named lowercase
                                    // key of data; a missing key throws JSONException, and then no
                                    // request is sent.
                                    JSONObject jsondata = jsonObject.getJSONObject("data");
                                    PayReq req = new PayReq();
                                    req.appId = jsondata.getString("appid");
                                    req.partnerId = jsondata.getString("partnerid");
                                    req.prepayId = jsondata.getString("prepayid");
                                    req.nonceStr = jsondata.getString("noncestr");
                                    req.timeStamp = jsondata.getString("timestamp");
                                    req.packageValue = jsondata.getString("package");
                                    req.sign = jsondata.getString("sign");
                                    req.extData = "app data";

                                    // The WeChat result is not handled in this class. out_trade_no
                                    // is stored before sendReq so that onResume, which runs when
                                    // the user comes back from WeChat, can poll checkPay with it.
                                    out_trade_no = jsondata.getString("out_trade_no");
                                    api.sendReq(req);
                                }
                            } else {
                                // A non-zero code shows msg and leaves the buttons usable for
                                // another try.
                                ToastUtil.showToast(MoneyDetailItemActivity.this, payway);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MoneyDetailItemActivity.this);
                    }
                });

    }


    /**
     * Runs the same flow as pay, but against the coupon againPay endpoint; both methods write
     * out_trade_no and report through mHandler and payOK, so a change to one usually belongs in
     * the other too.
     */
    private void pay1(final String order_id) {
        OkGo.get("https://mp.redpacket.example/v_1_0_1/Used_Coupon/againPay.html")
                .params("id", order_id).tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String payway = jsonObject.getString("msg");
                            if ("0".equals(jsonObject.getString("code"))) {
                                if ("balance".equals(payway)) { //余额支付
                                    JSONObject jsondata = jsonObject.getJSONObject("data");
                                    out_trade_no = jsondata.getString("out_trade_no");
                                    payOK();
                                } else  if ("alipay".equals(payway)) { //支付宝支付
                                    final String data = jsonObject.getString("data");
                                    try {
                                        String decoded = URLDecoder.decode(data, "utf-8");
                                        Pattern pattern = Pattern.compile("out_trade_no\":\"(\\d+)\",");
                                        Matcher matcher = pattern.matcher(decoded);
                                        if (matcher.find()) {
                                            String group = matcher.group();
                                            out_trade_no = group.substring(15, group.length() - 2);
                                            LogUtil.i("tag", "out_trade_no:" + group);
                                            LogUtil.i("tag","out_trade_no:"+out_trade_no);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(MoneyDetailItemActivity.this);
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
                                } else if ("weixin".equals(payway)) { //微信支付
                                    JSONObject jsondata = jsonObject.getJSONObject("data");
                                    PayReq req = new PayReq();
                                    req.appId = jsondata.getString("appid");
                                    req.partnerId = jsondata.getString("partnerid");
                                    req.prepayId = jsondata.getString("prepayid");
                                    req.nonceStr = jsondata.getString("noncestr");
                                    req.timeStamp = jsondata.getString("timestamp");
                                    req.packageValue = jsondata.getString("package");
                                    req.sign = jsondata.getString("sign");
                                    req.extData = "app data";

                                    out_trade_no = jsondata.getString("out_trade_no");
                                    api.sendReq(req);
                                }
                            } else {
                                ToastUtil.showToast(MoneyDetailItemActivity.this, payway);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MoneyDetailItemActivity.this);
                    }
                });

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void findViews() {
        // The back arrow only finishes; any polling still queued is stopped in onDestroy.
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        tv_disaccount = findViewById(R.id.tv_disaccount);
        tv_statu = findViewById(R.id.tv_statu);
        tv_pay_way = findViewById(R.id.tv_pay_way);
        tv_time = findViewById(R.id.tv_time);
        tv_order_id = findViewById(R.id.tv_order_id);
        iv_image = findViewById(R.id.iv_image);
        // ll_pay is bound to the fl_pay container, which holds the cancel and pay buttons shown
        // for unpaid orders.
        ll_pay = findViewById(R.id.fl_pay);
        ll_pay_way = findViewById(R.id.ll_pay_way);
        ll_order_id = findViewById(R.id.ll_order_id);
    }

    /**
     * Built in a field initializer with no Looper argument, so it is bound to the thread that
     * constructs the activity, the main thread, and can safely touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the map returned by payV2; only resultStatus decides the
                    // outcome, and resultInfo is not used further.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MoneyDetailItemActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        payOK();
                    } else {
                        // Any other status shows failure and leaves the screen open; a trade
                        // number stored by pay or pay1 still lets onResume poll for it.
                        Toast.makeText(MoneyDetailItemActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Every successful path ends here: the balance path, a 9000 Alipay result and a polled paid
     * status. The current out_trade_no is passed on to PayOkActivity.
     */
    private void payOK(){
        Intent intent=new Intent(MoneyDetailItemActivity.this, PayOkActivity.class);
        intent.putExtra("out_trade_no",out_trade_no);
        startActivity(intent);
        // Finishing leads on to onDestroy, which stops any check or re-poll still pending.
        finish();
    }

    private static final int request_disaccout = 0x1;

    /**
     * Trade number of the latest payment attempt, set by pay or pay1; while it is null or empty,
     * upPay does nothing.
     */
    String out_trade_no;



    /**
     * This is used only to schedule re-polls and as the request tag for status checks, so both can
     * be cleared together in onResume and onDestroy.
     */
    Handler handler = new Handler();

    public void upPay() {
        // This does nothing until pay or pay1 has set an order number. Once started, it re-arms
        // itself every 5 seconds until the server answers data "1" or the screen is destroyed. An
        // onError or an unparseable response ends the chain until the next onResume.
        if (!TextUtils.isEmpty(out_trade_no)) {
            // No token is sent; the trade number alone identifies the order to checkPay.
            OkGo.get("https://mp.redpacket.example/Api/Pay/checkPay.html").tag(handler)
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + s);

                            try {
                                JSONObject object = new JSONObject(s);
                                // Only data equal to "1" counts as paid; any other value, for
                                // example "0", schedules another check.
                                if (object.getString("data").equals("1")) {
                                    payOK();
                                } else {
                                    // 未支付完成时 5 秒后再次查询
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each re-entry reads the field again, so if a later
                                            // attempt stored a newer out_trade_no, that is the one
                                            // checked.
                                            upPay();
                                        }
                                    }, 5000);
                                }
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // An error toasts and does not reschedule, so the user must leave and
                            // return to the screen to restart checking.
                            ToastUtil.showErrorToast(MoneyDetailItemActivity.this);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dropping any in-flight check and any queued re-poll first keeps a single polling chain.
        // onResume runs on every return to the screen, including after the Alipay or WeChat app.
        OkGo.getInstance().cancelTag(handler);
        handler.removeCallbacksAndMessages(null);
        // On first display out_trade_no is still null, so this starts nothing until a pay attempt
        // has stored a trade number.
        upPay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling ends with the screen, so a later answer cannot open the success screen.
        OkGo.getInstance().cancelTag(handler);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels the order through the consume endpoint. The server's msg is always shown, and only
     * code "0" closes the screen, so a refused cancel leaves it open to retry.
     */
    private void cancle(String id) {
        OkGo.get("https://mp.redpacket.example/api/Consume/cannel.html")
                .params("id", id)
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            ToastUtil.showToast(MoneyDetailItemActivity.this, jsonObject.getString("msg"));
                            if ("0".equals(code)) {
                                finish();
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or that lacks code or msg, is only printed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MoneyDetailItemActivity.this);
                    }
                });
    }

    /**
     * Same as cancle but against the coupon endpoint; type 29 uses this method, while type 10 uses
     * cancle.
     */
    private void cancle1(String order_id1) {
        OkGo.get("https://mp.redpacket.example/v_1_0_1/Used_Coupon/cannel.html")
                .params("id", order_id1)
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            ToastUtil.showToast(MoneyDetailItemActivity.this, jsonObject.getString("msg"));
                            if ("0".equals(code)) {
                                finish();
                            }
                        } catch (Exception e) {
                            // A failed parse is only printed; no toast is shown and the screen
                            // stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MoneyDetailItemActivity.this);
                    }
                });
    }

}
