/*
 * Recharge screen that takes an amount and pays it through Alipay or WeChat. Submitting a positive
 * amount opens a bottom payment dialog set to Alipay. Tapping its method row swaps it for a
 * chooser, and closing or picking in the chooser reopens the payment dialog, so one dialog shows
 * at a time. Confirming asks the server for an order with token, amount and method. Alipay orders
 * run through the Alipay SDK on a worker thread, with the result returning via mHandler. WeChat
 * orders go to the WeChat app, and their trade number is polled in onResume until the server
 * reports it paid.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */

public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    /**
     * Read on submit; empty text counts as 0 and is rejected.
     */
    EditText etMoney;

    /**
     * Message code that mHandler treats as an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created and registered in init; WeChat orders are sent through it.
     */
    private IWXAPI api;//微信支付

    @Override
    protected int setLayoutId() {
        return R.layout.activity_pay_type;
    }

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recyler_view);
        etMoney = findViewById(R.id.et_money);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));//设置头部的颜色
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));//设置系统状态栏颜色

        // The app id is registered with the WeChat API before any sendReq, and both calls use the
        // same id from App.
        api = WXAPIFactory.createWXAPI(this,App.wechat_id);
        api.registerApp(App.wechat_id);

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                String strMoney = etMoney.getText().toString();
                // Empty input becomes "0" and is rejected below. An entry such as 10 parses to
                // 10.0, and the string concatenation passes it on as "10.0", which is the amount
                // shown and sent.
                double money = Double.parseDouble(TextUtils.isEmpty(strMoney)?"0":strMoney);
                if(money<=0){
                    ToastUtil.showToast(PayTypeActivity.this,"充值金额必须大于0");
                    return;
                }
                // The payment dialog always opens on Alipay; WeChat is reached only through the
                // chooser.
                showPayDialog(this,""+money,"alipay");
                break;
        }
    }

    int position = 0;

    //支付弹窗
    private void showPayDialog(final Context context, final String price, final String payType) {

        // Builds and shows the bottom payment dialog for one amount and method. Every button
        // dismisses it first. The method row hands over to showPayTypeDialog with the same price,
        // and confirming starts the server order for payType. A payType other than alipay or
        // weixin leaves the method label as laid out, and confirming then sends nothing.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context,R.layout.dialog_pay,null);
        //关闭按钮
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //提交按钮
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once; the outcome is reported only by toasts or by the
                // screen finishing.
                dialog.dismiss();
                if("alipay".equals(payType)){
                    // The same order request is used for both methods, and only the handling of
                    // data differs: a plain order string for Alipay, an object of signed fields
                    // for WeChat.
                    OkGo.<String>get("https://mp.shop.example/Api/Recharge/pay.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("amount",""+price)
                            .params("pay_code",payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    final String decode = StringUtil.decode(s);
                                    LogUtil.e("tag","onSuccess: "+decode);
                                    try{
                                        JSONObject jsonObject = new JSONObject(decode);
                                        // getString throws if code or msg is missing, which skips
                                        // both the payment and the toast.
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        // Only code "0" goes on to pay; any other code shows the
                                        // server's msg.
                                        if(code.equals("0")){
                                            final String data = jsonObject.getString("data");

                                            // payV2 blocks until the Alipay flow ends, so it runs
                                            // on a new thread and hands the result map back
                                            // through mHandler for UI work on the main thread.
                                            Runnable payRunnable = new Runnable() {

                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(PayTypeActivity.this);
                                                    Map<String, String> result = alipay.payV2(data,true);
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
                                            ToastUtil.showToast(PayTypeActivity.this,msg);
                                        }


                                    }catch (JSONException ex){
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    // A request failure shows the generic error toast; the payment
                                    // dialog is already closed.
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PayTypeActivity.this);
                                }
                            });
                }else if("weixin".equals(payType)){//微信支付
                    OkGo.<String>get("https://mp.shop.example/Api/Recharge/pay.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("amount",""+price)
                            .params("pay_code",payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    final String decode = StringUtil.decode(s);
                                    LogUtil.e("tag","onSuccess: "+decode);
                                    try{
                                        JSONObject jsonObject = new JSONObject(decode);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if(code.equals("0")){
                                            // Each field is copied verbatim into the PayReq. A
                                            // missing key throws JSONException, which is caught,
                                            // and no request is sent.
                                            final JSONObject data = jsonObject.getJSONObject("data");


                                            PayReq request = new PayReq();
                                            request.appId = data.getString("appid");
                                            request.partnerId = data.getString("partnerid");
                                            request.prepayId= data.getString("prepayid");
                                            request.nonceStr= data.getString("noncestr");
                                            request.timeStamp= data.getString("timestamp");
                                            request.packageValue = data.getString("package");
                                            request.sign= data.getString("sign");
                                            request.extData= "app data";

                                            // Saved before sendReq so that onResume, which runs
                                            // when the user comes back from WeChat, can poll this
                                            // order.
                                            out_trade_no = data.getString("out_trade_no");
                                            api.sendReq(request);


                                        }else {
                                            ToastUtil.showToast(PayTypeActivity.this,msg);
                                        }


                                    }catch (JSONException ex){
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PayTypeActivity.this);
                                }
                            });
                }

            }
        });
        //可调整支付类型的区域
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {//选择支付方式弹窗
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The price string is passed on unchanged so the chooser can reopen the payment
                // dialog with it.
                showPayTypeDialog(context,price);
            }
        });
        //设置充值金额
        ((TextView)view.findViewById(R.id.tv_money)).setText(price);
        //设置充值方式
        TextView tv_type = view.findViewById(R.id.tv_type);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        if("alipay".equals(payType)){
            tv_type.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.icon_pay_ali);
        }else if("weixin".equals(payType)){
            tv_type.setText("微信支付");
            ivHead.setImageResource(R.mipmap.icon_pay_wx);
        }

        dialog.setContentView(view);
        Window mWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);

        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The screen width captured here later serves as the chooser window's height. The chooser
        // is only opened from this dialog, so the value is set by then.
        dialogWidth = mWindow.getWindowManager().getDefaultDisplay().getWidth();//获取屏幕宽度
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }
    int dialogWidth = 0;

    /**
     * Selection state of the open chooser, reset to Alipay in row 0 each time the chooser is
     * built.
     */
    String tempPayType = "alipay";
    int tempPosition = 0;

    //选择支付方式的弹窗
    private void showPayTypeDialog(final Context context, final String price) {
        // The chooser lists Alipay in row 0 and WeChat in row 1 and always starts on Alipay. So
        // closing it without a pick reopens the payment dialog on Alipay, even if WeChat was
        // chosen before.
        tempPosition = 0;
        tempPayType = "alipay";
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context,R.layout.dialog_pay_type,null);
        //关闭按钮
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayDialog(context,price,tempPayType);
            }
        });
        ((AVLoadingIndicatorView)view.findViewById(R.id.avi)).hide();//关闭菊花加载

        RecyclerView mRecyclerView = view.findViewById(R.id.recyler_view);
        // The two rows are built locally with no request, which is why the loading indicator is
        // hidden straight away.
        final List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean item1 = new PayTypeBean();
        item1.setIcon(R.mipmap.icon_pay_ali);
        item1.setName("支付宝支付");
        item1.setSelected(true);
        item1.setEnoughMoney(true);
        mData.add(item1);
        PayTypeBean item2 = new PayTypeBean();
        item2.setIcon(R.mipmap.icon_pay_wx);
        item2.setName("微信支付");
        item2.setSelected(false);
        item2.setEnoughMoney(true);
        mData.add(item2);
        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type,mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(PayTypeActivity.this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(PayTypeActivity.this,LinearLayoutManager.HORIZONTAL,1,getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping the row that is already selected does nothing and keeps the chooser
                // open, so right after opening, a tap on Alipay is ignored.
                if(position == tempPosition){
                    return;
                }
                if(position ==2&&!mData.get(2).isEnoughMoney()){
                    return;
                }

                // Moves the single selection flag from the previous row to the tapped one before
                // redrawing. Tapping row 1 clears row 0, sets row 1 and makes tempPayType weixin.
                mData.get(tempPosition).setSelected(false);
                mData.get(position).setSelected(true);
                tempPosition = position;
                mAdapter.notifyDataSetChanged();
                if(position == 0){
                    tempPayType = "alipay";
                }else if(position == 1){
                    tempPayType = "weixin";
                }
                dialog.dismiss();
                showPayDialog(context,price,tempPayType);
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window mWindow = dialog.getWindow();
        view = View.inflate(context,R.layout.dialog_pay,null);
        // Width fills the screen; height is dialogWidth as stored by showPayDialog.
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogWidth);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }


    /**
     * Trade number of the last WeChat order; it stays null until one is created, so onResume skips
     * polling before then.
     */
    String out_trade_no;

    /**
     * Runs on every resume. With a saved WeChat trade number it asks the server about that order
     * and finishes the screen when data is "1". Any other value leaves the screen open, and the
     * next resume polls again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(out_trade_no)){
            OkGo.<String>get("https://mp.shop.example/Api/Pay/checkPay.html")
                    .tag(this)
                    .params("out_trade_no",out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String decode = StringUtil.decode(s);
                            LogUtil.e("tag","onSuccess: "+decode);
                            try{
                                JSONObject jsonObject = new JSONObject(decode);
                                String data = jsonObject.getString("data");
                                if(data.equals("1")){
                                    finish();
                                }
                            }catch (JSONException ex){
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PayTypeActivity.this);
                        }
                    });
        }
    }

    /**
     * Built as a field while the activity is constructed, so it is tied to the main thread's
     * looper and handleMessage runs there, which lets the Alipay result update the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case SDK_PAY_FLAG:
                    // Wraps the map returned by payV2; only resultStatus decides the outcome.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayTypeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Any other status shows the failure toast and keeps the screen open.
                        Toast.makeText(PayTypeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };



}
