/*
 * Collects an amount and an optional wish for a one-to-one red packet. The user pays with Alipay,
 * WeChat or the wallet balance through bottom dialogs, and the created packet's paper_id and wish
 * go back to the caller through setResult before the screen finishes. Tapping submit checks the
 * amount and opens the payment dialog with Alipay preselected, and the pay-type list reopens that
 * dialog with the chosen type. Balance payment sends the pay password and finishes on a code of
 * "0". Alipay and WeChat payment hand the server's order to the payment SDK and keep its trade
 * number in out_trade_no, which onResume then polls until a paper id comes back. Every network
 * call is tagged with the activity and cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SetPayPasswordActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the hooks findViews, initEvent, init, loadData and setLayoutId from BaseActivity; the
 * launching Intent must carry the recipient id in its to_id extra, and the caller reads paper_id
 * and wish from the result Intent.
 */
public class PersonRedPacketActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivBack;
    private EditText etMoney;
    private EditText etMessage;
    private TextView tvMoney;
    private TextView tvSubmit;
    /**
     * Value of Message.what for the Alipay result, so mHandler can tell it apart; any other what
     * is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Trade number of the pending Alipay or WeChat order, shared by the send callbacks, mHandler
     * and UpPay; while it is null or empty, onResume does no polling.
     */
    String out_trade_no;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map that PayTask.payV2 returned; the unchecked cast depends
                    // on SDK_PAY_FLAG being sent only from the pay thread below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        // Clearing the trade number keeps onResume from polling for an order that
                        // was not paid; on success it is kept so UpPay can fetch the paper id.
                        out_trade_no = null;

                        Toast.makeText(PersonRedPacketActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected void findViews() {
        // initEvent uses these fields directly, so they have to be bound before it runs.
        etMoney = findViewById(R.id.et_money);
        etMessage = findViewById(R.id.et_message);
        tvMoney = findViewById(R.id.tv_money);
        tvSubmit = findViewById(R.id.tv_submit);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void initEvent() {
        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Limits the amount to at most two decimal places and mirrors the current text into
        // tvMoney.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断是否已.开头
                if (s.toString().trim().startsWith(".")) {
                    s = "0" + s;
                    etMoney.setText(s);
                    etMoney.setSelection(2);
                }

                //判断有两位小数
                if (s.toString().contains(".")) {
                    // Digits after the dot are length - 1 - dot index. For "1.234" that is 5 - 1 -
                    // 1 = 3, so the text is cut to indexOf(".") + 3 = 4 characters, "1.23", and
                    // the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etMoney.setText(s);
                        etMoney.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // A second guard on the final Editable: posDot > 0 skips text that starts with a
                // dot, and with more than two decimals the one character at posDot + 3 is removed,
                // so "2.505" loses its last 5.
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                // tvMoney shows the amount exactly as typed, with no unit or formatting.
                tvMoney.setText(s);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:

                // Empty text is rejected before parsing, so parseDouble never gets an empty
                // string.
                if (TextUtils.isEmpty(etMoney.getText().toString())){
                    ToastUtil.showToast(this,"请输入金额");
                    return;
                }
                // Zero amounts such as "0" or "0.00" stop here; the watcher has already turned a
                // leading dot into "0." so ".5" arrives as "0.5".
                if (Double.parseDouble(etMoney.getText().toString())<=0){
                    ToastUtil.showToast(this,"金额必须大于0");
                    return;
                }

                // The payment dialog always opens on Alipay, and the user can switch type from
                // inside it.
                showPayDialog(this,etMoney.getText().toString(),"alipay");

                break;
        }
    }

    /**
     * Display width recorded in showPayDialog; showPayTypeDialog, which is only opened from that
     * dialog, uses it as its window height.
     */
    int payDialogWidth=0;
    boolean payFinish = false;

    /**
     * Builds and shows the bottom payment dialog for the given price and pay type ("alipay",
     * "weixin" or "balance"). The confirm button runs the flow for that type, the type row swaps
     * this dialog for showPayTypeDialog, and the close icon only dismisses it. price is the raw
     * amount text and is shown unchanged.
     */
    private void showPayDialog(final Context context, final String price, final String payType) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm dismisses the payment dialog first and then branches on payType; a value
                // other than the three handled ones does nothing more.
                dialog.dismiss();

                //零钱支付
                if ("balance".equals(payType)){

                    // A pay-password status of "0" sends the user to set a password instead of
                    // charging the balance; no packet is sent and this screen stays open.
                    if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())){
                        Intent intent = new Intent(PersonRedPacketActivity.this, SetPayPasswordActivity.class);
                        startActivity(intent);
                    }else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(PersonRedPacketActivity.this, R.style.alert_dialog);
                        // From here on, `dialog` inside this branch is the password dialog, which
                        // shadows the payment dialog captured above.
                        final AlertDialog dialog = builder.create();

                        View payView = getLayoutInflater().inflate(R.layout.layout_pay, null);
                        dialog.setView(payView,0,0,0,0);
                        WindowManager.LayoutParams params = dialog.getWindow()
                                .getAttributes();
                        // Width is 80% of the screen width, for example 864 px on a 1080 px
                        // screen; the content view gets the same minimum so the layout fills the
                        // window.
                        params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        payView.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                        dialog.getWindow().setAttributes(params);
                        // The password dialog can be closed only by its close icon or by the
                        // request callbacks.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);

                        TextView tvMoney = payView.findViewById(R.id.tv_money);
                        tvMoney.setText(price+"元");

                        payView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });


                        final GridPasswordView pswView = payView.findViewById(R.id.pswView);
                        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                            String wish = "";
                            @Override
                            public void onTextChanged(String psw) {
                            }

                            @Override
                            public void onInputFinish(String psw) {
                                wish = etMessage.getText().toString();
                                // An empty message falls back to the hint text, so a wish is
                                // always sent; the send branches and UpPay all use this same
                                // fallback.
                                if (TextUtils.isEmpty(wish)) {
                                    wish = etMessage.getHint().toString();
                                }
                                getIntent().getStringExtra("from_id");
                                // The recipient id comes from the launching Intent's to_id extra.
                                String to_id=getIntent().getStringExtra("to_id");

                                OkGo.post("https://mp.redpacket.example/api/Paper_Chat/Send.html")//
                                        .tag(PersonRedPacketActivity.this)//
                                        .params("token",NewUserInfo.getInstance().getToken())
                                        .params("act","sendSingle")
                                        .params("touid",to_id)
                                        .params("amount",etMoney.getText().toString())
                                        .params("wish", wish)
                                        .params("pay_code", payType)
                                        .params("timestamp",System.currentTimeMillis() + "")
                                        .params("paypwd",psw)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                s = StringUtil.decode(s);
                                                LogUtil.i("tag","tag:"+ s);
                                                LogUtil.i("tag","SUCCESS");
                                                // Success and error both close the keyboard and the
                                                // password dialog through a runnable posted 30 ms
                                                // later, whatever code the server returned.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView, PersonRedPacketActivity.this);
                                                        dialog.dismiss();
                                                    }
                                                }, 30);



                                                try {
                                                    Intent intent = new Intent();
                                                JSONObject jsonObject = new JSONObject(s);
                                                String code = jsonObject.getString("code");
                                                String msg = jsonObject.getString("msg");
                                                // Code "0" means the packet was created: its
                                                // paper_id and the wish go back with RESULT_OK and
                                                // the screen finishes. Any other code shows the
                                                // server's msg and leaves the screen open for
                                                // another try.
                                                if (code.equals("0")){
                                                    JSONObject data = jsonObject.getJSONObject("data");
                                                    String paper_id = data.getString("paper_id");
                                                    intent.putExtra("paper_id",paper_id);
                                                    intent.putExtra("wish", wish);
                                                    setResult(Activity.RESULT_OK,intent);
                                                    finish();
                                                }else {
                                                    ToastUtil.showToast(PersonRedPacketActivity.this, msg);
                                                }
                                                } catch (JSONException e) {
                                                    // A malformed body is only logged; the delayed
                                                    // runnable above still closes the dialog.
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(PersonRedPacketActivity.this);

                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView, PersonRedPacketActivity.this);
                                                        dialog.dismiss();
                                                    }
                                                }, 30);
                                            }
                                        });

                            }
                        });


                        dialog.show();

                        // The password grid is clicked in code 100 ms after the dialog is shown,
                        // once it is on screen.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                pswView.performClick();
                            }
                        }, 100);
                    }
                    //支付宝支付
                }else if ("alipay".equals(payType)){
                    String wish = etMessage.getText().toString();
                    if (TextUtils.isEmpty(wish)) {
                        wish = etMessage.getHint().toString();
                    }
                    getIntent().getStringExtra("from_id");
                    String to_id=getIntent().getStringExtra("to_id");

                    // The same send request as the balance branch but without paypwd; a code of
                    // "0" comes back with an Alipay order string in data instead of a paper id.
                    OkGo.post("https://mp.redpacket.example/api/Paper_Chat/Send.html")//
                            .tag(PersonRedPacketActivity.this)//
                            .params("token",NewUserInfo.getInstance().getToken())
                            .params("act","sendSingle")
                            .params("touid",to_id)
                            .params("amount",etMoney.getText().toString())
                            .params("timestamp",System.currentTimeMillis() + "")
                            .params("wish", wish)
                            .params("pay_code", payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag",  s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if ("0".equals(code)){
                                            // data is passed unchanged to payV2; only its
                                            // URL-decoded copy is searched for the trade number.
                                            String data = jsonObject.getString("data");
                                            String decode = URLDecoder.decode(data,"utf-8");
                                            // Example: a decoded segment out_trade_no":"12345",
                                            // matches. The prefix is 15 characters and the match
                                            // is 22, so the substring from 15 to 20 gives 12345.
                                            // With no match, out_trade_no keeps whatever value it
                                            // had before.
                                            Pattern pattern = Pattern.compile("out_trade_no\":\"" + "(\\d+)\",");
                                            Matcher matcher = pattern.matcher(decode);
                                            if (matcher.find()) { //必须使用find方法,此时start()和end()才有值.
                                                String group = matcher.group();
                                                //group.length()-2是为了把最后的 ",去掉
                                                out_trade_no = group.substring("out_trade_no\":\"".length(), group.length() - 2);
                                                LogUtil.i("tag","out_trade_no:"+ group);
                                                LogUtil.i("tag","out_trade_no:"+ out_trade_no);
                                            }

                                            Runnable payRunnable = new Runnable() {

                                                @Override
                                                public void run() {

                                                    // payV2 runs on a new worker thread, and its result
                                                    // map is posted to mHandler as SDK_PAY_FLAG so the
                                                    // status check runs on the handler's thread.
                                                    PayTask alipay = new PayTask(PersonRedPacketActivity.this);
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

                                        }else {
                                            ToastUtil.showToast(PersonRedPacketActivity.this,msg);
                                        }
                                    } catch (Exception e) {
                                        // Any exception here, including a failed decode or a
                                        // missing field, is only logged and no payment starts.
                                        e.printStackTrace();
                                    }
                                }
                            });

                    //微信支付
                }else if ("weixin".equals(payType)){

                    String wish = etMessage.getText().toString();
                    if (TextUtils.isEmpty(wish)) {
                        wish = etMessage.getHint().toString();
                    }
                    getIntent().getStringExtra("from_id");
                    String to_id=getIntent().getStringExtra("to_id");

                    OkGo.post("https://mp.redpacket.example/api/Paper_Chat/Send.html")//
                            .tag(PersonRedPacketActivity.this)//
                            .params("token",NewUserInfo.getInstance().getToken())
                            .params("act","sendSingle")
                            .params("touid",to_id)
                            .params("amount",etMoney.getText().toString())
                            .params("timestamp",System.currentTimeMillis() + "")
                            .params("wish", wish)
                            .params("pay_code", payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag",  s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if (code.equals("0")) {
                                            // Each field of the server's data object is copied
                                            // unchanged into the WeChat PayReq. A missing field
                                            // throws and is caught below, so no request reaches
                                            // WeChat.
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
                                            // Stored before sendReq so the next onResume, after
                                            // control comes back from WeChat, polls for the paper
                                            // id.
                                            out_trade_no = data.getString("out_trade_no");
                                            // api is the IWXAPI created and registered in init.
                                            api.sendReq(request);

                                        }else {
                                            ToastUtil.showToast(PersonRedPacketActivity.this,msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                                }
                            });
                }
            }
        });

        // Changing type closes this dialog and opens the type list, which later reopens a fresh
        // payment dialog, so only one of the two is on screen at a time.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPayTypeDialog(context,price);
            }
        });

        ((TextView) (view.findViewById(R.id.tv_money))).setText(price);

        TextView textView = view.findViewById(R.id.tv_type);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        // Only the three known types set the label and icon; any other value keeps the layout's
        // defaults.
        if ("alipay".equals(payType)) {
            textView.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.icon_pay_ali);
        }else if ("weixin".equals(payType)){
            textView.setText("微信支付");
            ivHead.setImageResource(R.mipmap.icon_pay_wx);

        }else if ("balance".equals(payType)){
            textView.setText("零钱支付");
            ivHead.setImageResource(R.mipmap.icon_pay_change);
        }


        dialog.setContentView(view);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        // A full-width window anchored to the bottom, shown with the AnimBottom animation.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Recorded here so the pay-type dialog opened from this one can size itself from it.
        payDialogWidth=window.getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen checks for a pending order, for example after a payment app
        // hands control back.
        UpPay();
    }

    /**
     * Asks the server for the paper id of the order in out_trade_no. On code "0", data is that id,
     * and it goes back with the wish just as in the balance path. On any other code it calls
     * itself again at once, so requests repeat until the server reports "0". The loop also stops
     * when a request fails (error toast) or when the body cannot be parsed as JSON (no message).
     */
    public void UpPay()
    {
        if(!TextUtils.isEmpty(out_trade_no)) {
            OkGo.get("https://mp.redpacket.example/api/Index/api/Index/getPaperId.html.html").tag(this).
                    params("ordersn",out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: "+ s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("code");
                                jsonObject.getString("msg");
                                // data is read before the code check, so a body with no data field
                                // throws and ends the polling whatever the code is.
                                String data = jsonObject.getString("data");
                                if (code.equals("0")) {

                                    String wish = etMessage.getText().toString();
                                    if (TextUtils.isEmpty(wish)) {
                                        wish = etMessage.getHint().toString();
                                    }

                                    Intent intent = new Intent();
                                    intent.putExtra("paper_id", data);
                                    intent.putExtra("wish", wish);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }else {
                                    UpPay();
                                }
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                        }
                    });


        }
    }

    /**
     * Selection state of the pay-type list, reset each time it opens: the pay_code the payment
     * dialog is reopened with, matching row tempPosition.
     */
    String tempPayType="alipay";

    /**
     * Stays false until the wallet response is applied, and list taps are ignored until then; if
     * the wallet request fails it stays false for that dialog.
     */
    boolean initPayType=false;

    int tempPosition=0;

    /**
     * Shows the pay-type list under a loading indicator, fetches the wallet balance to decide
     * whether the balance row can be picked, and on a valid tap replaces itself with a new payment
     * dialog for the chosen type.
     */
    private void showPayTypeDialog(final Context context, final String price) {
        // The selection always restarts at Alipay in row 0, whatever type the payment dialog was
        // showing.
        initPayType=false;
        tempPosition=0;
        tempPayType="alipay";

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing reopens the payment dialog with tempPayType. A row tap also dismisses
                // this dialog, so the close icon is only reachable before any selection, and the
                // value here is "alipay".
                showPayDialog(context,price,tempPayType);
            }
        });

        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.show();
        //支付方式列表
        RecyclerView recyclerView = view.findViewById(R.id.recyler_view);

        // Row order is fixed and must match the position mapping in the click listener: 0 is
        // Alipay, 1 is WeChat, 2 is balance.
        final List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean payTypeBeanAli=new PayTypeBean();
        payTypeBeanAli.setIcon(R.mipmap.icon_pay_ali);
        payTypeBeanAli.setName("支付宝支付");
        payTypeBeanAli.setSelected(true);
        payTypeBeanAli.setEnoughMoney(true);
        mData.add(payTypeBeanAli);

        PayTypeBean payTypeBeanWx=new PayTypeBean();
        payTypeBeanWx.setIcon(R.mipmap.icon_pay_wx);
        payTypeBeanWx.setName("微信支付");
        payTypeBeanWx.setSelected(false);
        payTypeBeanWx.setEnoughMoney(true);
        mData.add(payTypeBeanWx);

        // The balance row's enough-money flag is not set here; it comes from the wallet response.
        PayTypeBean payTypeBeanChange=new PayTypeBean();
        payTypeBeanChange.setIcon(R.mipmap.icon_pay_change);
        payTypeBeanChange.setName("零钱支付");
        payTypeBeanChange.setSelected(false);

        mData.add(payTypeBeanChange);
        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(
                this, 0, 1, getResources().getColor(R.color.line_color));

        recyclerView.addItemDecoration(decoration);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (initPayType){


                    // Tapping the row that is already selected changes nothing and keeps the
                    // dialog open.
                    if(position == tempPosition) {
                        return;
                    }
                    // Balance cannot be chosen when the wallet showed too little money; rows 0 and
                    // 1 are always marked as having enough.
                    if(position == 2 && !mData.get(position).isEnoughMoney()) {
                        return;
                    }


                    // The selected flag moves from the old row to the tapped one before the
                    // redraw, so only one row is ever marked.
                    mData.get(tempPosition).setSelected(false);
                    mData.get(position).setSelected(true);
                    tempPosition = position;
                    mAdapter.notifyDataSetChanged();

                    if (position==0){
                        tempPayType="alipay";
                    }else if (position==1){
                        tempPayType="weixin";
                    }else  if (position==2){
                        tempPayType="balance";
                    }
                    dialog.dismiss();
                    showPayDialog(context,price,tempPayType);
                }



            }
        });


        // Fetches the wallet balance with the user's token; only data.balance is used from the
        // response.
        OkGo.post("https://mp.redpacket.example/Api/Member/MyWallet.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        final String json =s;
                        Gson gson = new Gson();

                        // The result is applied through runOnUiThread because it updates the
                        // indicator, the row label and the adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                // Taps are enabled before parsing, so even an unparseable body
                                // lets the user pick a row. In that case the balance row's
                                // enough-money flag stays unset.
                                initPayType=true;
                                try {
                                    JSONObject jsonObject=new JSONObject(json);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String balance = data.getString("balance");
                                    payTypeBeanChange.setName("零钱支付 (剩余："+balance+")");

                                    // Both amounts are scaled by 10000 and cut to int before
                                    // comparing. Balance "12.5" gives 125000 and price "3.25"
                                    // gives 32500, so balance can pay. Balance "3" gives 30000,
                                    // which is less than 32500, so the balance row is blocked.
                                    int  waitPayCount=(int)(Double.parseDouble(balance)*10000);

                                    int sum=(int)(Double.parseDouble(price)*10000);
                                    if(waitPayCount >= sum)
                                    {
                                        payTypeBeanChange.setEnoughMoney(true);
                                    }else
                                    {
                                        payTypeBeanChange.setEnoughMoney(false);
                                    }
                                    mAdapter.notifyDataSetChanged();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PersonRedPacketActivity.this);
                    }
                });


        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The height is payDialogWidth, the display width recorded by showPayDialog.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, payDialogWidth);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkGo requests tagged with this activity, which covers the send, wallet and
        // polling calls.
        OkGo.getInstance().cancelTag(this);
    }


    @Override
    protected void init() {


        // Creates the WeChat API object that the weixin branch uses to send its PayReq.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        // 将该app注册到微信
        api.registerApp(App.wechat_id);

        // The top bar, status bar and submit button all take App's main color, and the button gets
        // a background with 5 dp rounded corners.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(App.getMainColor()));
        gradientDrawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_submit).setBackgroundDrawable(gradientDrawable);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_red_packet;
    }

    /**
     * WeChat API handle, assigned in init before any weixin order can come back.
     */
    private IWXAPI api;

}
