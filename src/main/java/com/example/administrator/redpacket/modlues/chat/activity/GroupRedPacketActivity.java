/*
 * Collects an amount, a count and a wish for a group red packet, then charges it through Alipay,
 * WeChat Pay or the wallet balance and returns the new packet's id to the calling screen.
 * Submitting opens a bottom payment sheet (showPayDialog) that starts on Alipay. Its type row
 * opens a picker (showPayTypeDialog), which loads the wallet balance and reopens the sheet with
 * the chosen type. Confirming posts the same Send request with a different pay_code. A balance
 * payment finishes from its own response. Alipay and WeChat store out_trade_no, and onResume then
 * polls getPaperId with it until the server reports the packet.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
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
 * The Activity itself is the click listener for the back arrow and the submit button, so both go
 * through onClick's switch on the view id.
 */
public class GroupRedPacketActivity extends BaseActivity implements View.OnClickListener {


    /**
     * etMoney's text is read again when the request is built, so what was checked at submit time
     * is not held anywhere else. etMessage supplies the wish, and its hint is used when it is
     * empty.
     */
    private EditText etMoney,etMessage,etNumber;
    private TextView tvMoney;
    private TextView tvSubmit;
    ImageView ivBack;

    @Override
    protected void findViews() {
        etMoney = findViewById(R.id.et_money);
        etMessage = findViewById(R.id.et_message);
        etNumber = findViewById(R.id.et_number);

        tvMoney = findViewById(R.id.tv_money);
        tvSubmit = findViewById(R.id.tv_submit);
        ivBack = findViewById(R.id.iv_back);
    }

    /**
     * Wires the two click targets and a watcher that keeps etMoney at two decimals at most and
     * mirrors it into tvMoney.
     */
    @Override
    protected void initEvent() {

        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Prefixes a lone leading dot with a zero, so ".5" becomes "0.5", and puts the
                // cursor after the "0." at index 2. setText re-enters this watcher with the
                // corrected text, which no longer starts with a dot.
                if(s.toString().trim().startsWith(".")){
                    s="0"+s;
                    etMoney.setText(s);
                    etMoney.setSelection(2);
                }
                if (s.toString().contains(".")) {
                    // The digits after the dot are length minus one minus the dot index. For
                    // "1.234" that is 5 - 1 - 1 = 3, which is more than 2, so the text is cut to
                    // indexOf(".") + 3 = 4 characters, giving "1.23", and the cursor moves to the
                    // end.
                    if (( s.length() - 1) - s.toString()
                            .indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        etMoney.setText(s);
                        etMoney.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldTxt = s.toString();
                int posDot = oldTxt.indexOf(".");
                // Runs a second time on the Editable itself. When more than two digits follow the
                // dot, it removes the single character at posDot + 3. posDot > 0 skips text with
                // no dot and text that begins with one.
                if (posDot > 0) {
                    if (oldTxt.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                // Every edit, including the trims above, is shown in tvMoney, so the display
                // follows the field.
                tvMoney.setText(s);
            }
        });
    }

    /**
     * Group id sent as the qid parameter of every Send request. init replaces it with the "qid"
     * intent extra.
     */
    String qid = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:

                // Checks run in order: amount present, amount above zero, count present, count
                // above zero. Each failure shows a toast and returns before any dialog opens. For
                // example "0" or "0.00" in etMoney parses to 0.0 and stops at the second check.
                if(TextUtils.isEmpty(etMoney.getText().toString())){
                    ToastUtil.showToast(this,"请输入金额");
                    return;
                }
                if(Double.parseDouble(etMoney.getText().toString())<=0){

                    ToastUtil.showToast(this,"金额必须大于0");
                    return;
                }

                if(TextUtils.isEmpty(etNumber.getText().toString())){
                    ToastUtil.showToast(this,"请输入数量");
                    return;
                }
                if(Double.parseDouble(etNumber.getText().toString())<=0){

                    ToastUtil.showToast(this,"数量必须大于0");
                    return;
                }

                // The payment sheet starts on "alipay". The user switches method only through the
                // picker reached from the sheet's type row.
                showPayDialog(GroupRedPacketActivity.this,etMoney.getText().toString(),"alipay");
                break;
            default:
                break;
        }
    }


    /**
     * 支付确认弹窗，按支付方式（alipay / weixin / balance）发送群红包
     */
    private void showPayDialog(final Context context, final String price, final String payType) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        final View view = View.inflate(context, R.layout.dialog_pay, null);

        view.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        // Confirm closes the sheet first, then branches on payType. Each branch builds its own
        // Send request from the current field values, so edits made after submit are what gets
        // sent.
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();

                if("balance".equals(payType)){

                    // A status of "0" sends the user to set a pay password instead of charging.
                    // Nothing is sent in that case, and the user must confirm again after
                    // returning.
                    String paypwd_status = NewUserInfo.getInstance().getPaypwd_status();//支付密码是否设置，0=未设置
                    if("0".equals(paypwd_status)){
                        startActivity(new Intent(GroupRedPacketActivity.this,SetPayPasswordActivity.class));
                    }else{

                        // The password dialog is 80% of the screen width, and outside touches and
                        // Back don't close it. Only its close icon or a finished request dismisses
                        // it.
                        final AlertDialog payDialog = new AlertDialog.Builder(GroupRedPacketActivity.this, R.style.alert_dialog).create();
                        final View vPay = getLayoutInflater().inflate(R.layout.layout_pay, null);
                        payDialog.setView(vPay, 0, 0, 0, 0);
                        WindowManager.LayoutParams lp = payDialog.getWindow().getAttributes();
                        lp.width = (int) (DeviceUtils.getScreenWdith() * 0.8);  //设置宽度
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        vPay.setMinimumWidth((int)(DeviceUtils.getScreenWdith() * 0.8));
                        payDialog.getWindow().setAttributes(lp);
                        payDialog.setCanceledOnTouchOutside(false);
                        payDialog.setCancelable(false);

                        final TextView tvMoney = vPay.findViewById(R.id.tv_money);
                        tvMoney.setText( price +"元");
                        vPay.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payDialog.dismiss();
                            }
                        });
                        final GridPasswordView pswView = vPay.findViewById(R.id.pswView);
                        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

                            // The wish is kept in the listener so onSuccess can put the exact text
                            // that was sent into the result intent.
                            String wish = "";

                            @Override
                            public void onTextChanged(String psw) {

                            }

                            // Fires once all password cells are filled. psw is sent as paypwd
                            // along with pay_code "balance", and the server's response decides the
                            // outcome.
                            @Override
                            public void onInputFinish(String psw) {

                                wish = etMessage.getText().toString();

                                if(TextUtils.isEmpty(wish)){
                                    wish = etMessage.getHint().toString();
                                }

                                // All three branches post to the same Send endpoint with type "1",
                                // the raw amount and nums text, the current time in milliseconds
                                // as timestamp, and the wish. The balance branch adds paypwd.
                                PostRequest request = OkGo.post("https://api.redpacket.example/api/paper_qun/Send.html")//
                                        .tag(GroupRedPacketActivity.this)//
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("qid", qid)
                                        .params("type", "1")
                                        .params("amount",etMoney.getText().toString())
                                        .params("nums",etNumber.getText().toString())
                                        .params("timestamp", System.currentTimeMillis()+"")
                                        .params("wish", wish)
                                        .params("pay_code", payType)
                                        .params("paypwd", psw);

                                request.execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(GroupRedPacketActivity.this);
                                        // On failure the keyboard is closed and the dialog
                                        // dismissed through a 30 ms postDelayed rather than
                                        // inline. The success path does the same.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                KeyBoardUtils.closeKeybord(pswView, GroupRedPacketActivity.this);
                                                payDialog.dismiss();
                                            }
                                        }, 30);
                                    }

                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {

                                        String decode = StringUtil.decode(s);
                                        LogUtil.i("tag", "tag:"+ decode);
                                        LogUtil.i("tag", "SUCCESS");
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                KeyBoardUtils.closeKeybord(pswView, GroupRedPacketActivity.this);
                                                payDialog.dismiss();
                                            }
                                        }, 30);


                                        try {
                                            Intent intent = new Intent();
                                            JSONObject jsonObject = new JSONObject(decode);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");
                                            // Only code "0" ends the flow. data.paper_id and the
                                            // sent wish go back to the caller with RESULT_OK and
                                            // the Activity finishes. Any other code shows the
                                            // server's msg and leaves the user on this screen.
                                            if(code.equals("0")){
                                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                                intent.putExtra("paper_id",jsonObjectData.getString("paper_id"));
                                                intent.putExtra("wish",wish);
                                                setResult(RESULT_OK,intent);
                                                finish();
                                            }else{
                                                ToastUtil.showToast(GroupRedPacketActivity.this,msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                        payDialog.show();

                        // Clicks the password grid 100 ms after show(), so the dialog is on screen
                        // when the click lands.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                pswView.performClick();
                            }
                        }, 100);
                    }

                }else if("alipay".equals(payType)){//支付宝支付方式

                    // An empty message falls back to the field's hint text, so a wish is always
                    // sent. The WeChat branch and UpPay repeat the same fallback.
                    String wish = etMessage.getText().toString();

                    if(TextUtils.isEmpty(wish)){
                        wish = etMessage.getHint().toString();
                    }

                    String from_id = getIntent().getStringExtra("from_id");
                    String to_id = getIntent().getStringExtra("to_id");

                    PostRequest request = OkGo.post("https://api.redpacket.example/api/paper_qun/Send.html")//
                            .tag(GroupRedPacketActivity.this)//
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("qid", qid)
                            .params("type", "1")
                            .params("amount",etMoney.getText().toString())
                            .params("nums",etNumber.getText().toString())
                            .params("timestamp", System.currentTimeMillis()+"")
                            .params("wish", wish)
                            .params("pay_code", payType);
                    request.execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupRedPacketActivity.this);
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            String decode = StringUtil.decode(s);
                            LogUtil.i("tag",decode);

                            try {
                                JSONObject jsonObject = new JSONObject(decode);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if(code.equals("0")){
                                    // data2 is the raw order string that goes to the Alipay SDK.
                                    // data is a URL-decoded copy used only to read out_trade_no.
                                    String data2 = jsonObject.getString("data");
                                    String data = URLDecoder.decode(data2, "utf-8");

                                    // Matches the literal out_trade_no":"digits", in the decoded
                                    // order. The first match is the one used.
                                    String patternText = "out_trade_no\":\"(\\d+)\",";
                                    Pattern pattern = Pattern.compile(patternText);
                                    Matcher matcher = pattern.matcher(data);
                                    if (matcher.find()) {
                                        String group = matcher.group();
                                        // The match includes the 15-character prefix
                                        // out_trade_no":" and the 2-character tail ",. For
                                        // out_trade_no":"123", (20 characters), substring(15, 18)
                                        // gives "123". If nothing matches, out_trade_no keeps its
                                        // previous value.
                                        out_trade_no = group.substring(15, group.length() - 2);
                                        LogUtil.i("tag","out_trade_no:"+group);
                                        LogUtil.i("tag","out_trade_no:"+out_trade_no);
                                    }

                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {

                                            PayTask alipay = new PayTask(GroupRedPacketActivity.this);
                                            // payV2 blocks until the Alipay flow ends, which is
                                            // why it runs on payThread. Its result map is passed
                                            // to mHandler as an SDK_PAY_FLAG message rather than
                                            // handled on this thread.
                                            Map<String, String> result = alipay.payV2(data2, true);
                                            Log.i("msp", result.toString());

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }else{
                                    ToastUtil.showToast(GroupRedPacketActivity.this,msg);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if("weixin".equals(payType)){//微信支付

                    String wish = etMessage.getText().toString();

                    if(TextUtils.isEmpty(wish)){
                        wish = etMessage.getHint().toString();
                    }

                    String from_id = getIntent().getStringExtra("from_id");
                    String to_id = getIntent().getStringExtra("to_id");

                    // Same request as the Alipay branch. Here the response data is read as a JSON
                    // object of WeChat Pay fields instead of a string.
                    PostRequest request = OkGo.post("https://api.redpacket.example/api/paper_qun/Send.html")//
                            .tag(GroupRedPacketActivity.this)//
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("qid", qid)
                            .params("type", "1")
                            .params("amount",etMoney.getText().toString())
                            .params("nums",etNumber.getText().toString())
                            .params("timestamp", System.currentTimeMillis()+"")
                            .params("wish", wish)
                            .params("pay_code", payType);

                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            String decode = StringUtil.decode(s);
                            LogUtil.i("tag",decode);

                            try {
                                JSONObject jsonObject = new JSONObject(decode);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");

                                if(code.equals("0")){
                                    // Copies the server's prepay fields one for one into a PayReq.
                                    // extData is a fixed string, and sign is taken from the server
                                    // rather than computed here.
                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                                    PayReq request = new PayReq();
                                    request.appId = jsonObjectData.getString("appid");
                                    request.partnerId = jsonObjectData.getString("partnerid");
                                    request.prepayId= jsonObjectData.getString("prepayid");
                                    request.nonceStr= jsonObjectData.getString("noncestr");
                                    request.timeStamp= jsonObjectData.getString("timestamp");
                                    request.packageValue = jsonObjectData.getString("package");
                                    request.sign= jsonObjectData.getString("sign");
                                    request.extData = "app data";

                                    // Stored before sendReq, so when WeChat returns control,
                                    // onResume finds an order number and UpPay begins polling.
                                    out_trade_no = jsonObjectData.getString("out_trade_no");

                                    api.sendReq(request);
                                }else{
                                    ToastUtil.showToast(GroupRedPacketActivity.this,msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupRedPacketActivity.this);
                        }
                    });
                }


            }
        });

        // Switching method closes this sheet and opens the picker with the same price. The picker
        // reopens a new sheet when it closes, so only one of the two is shown at a time.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                showPayTypeDialog(context,price);

            }
        });


        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(price);
        TextView tvType = view.findViewById(R.id.tv_type);
        ImageView ivHead = view.findViewById(R.id.iv_head);

        // Picks the label and icon for the three known pay types. Any other value keeps the
        // layout's defaults.
        if("alipay".equals(payType)){
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.icon_pay_ali);
        }else if("weixin".equals(payType)){
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.icon_pay_wx);
        }else if("balance".equals(payType)){
            tvType.setText("零钱支付");
            ivHead.setImageResource(R.mipmap.icon_pay_change);
        }

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();

        dialog.setCanceledOnTouchOutside(false);

        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Stores the display width reported by the window manager. showPayTypeDialog reuses this
        // number as the picker's height, so the sheet must have been shown at least once before
        // the picker opens, and the submit flow ensures it.
        payDialogWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom); // 添加动画
        dialog.show();
    }

    /**
     * State shared by the picker and the sheets: the chosen method (tempPayType), whether the
     * balance has loaded (initPayType), and the selected row (tempPosition). The picker resets all
     * three each time it opens.
     */
    int payDialogWidth = 0;
    String tempPayType = "ailpay";
    boolean initPayType = false;

    /**
     * Lists Alipay, WeChat and balance at rows 0, 1 and 2, with Alipay preselected. It then
     * fetches the wallet so the balance row can show the remaining amount and be enabled or
     * disabled.
     */
    private void showPayTypeDialog(final Context context, final String price) {

        tempPosition = 0;
        initPayType = false;
        tempPayType = "alipay";

        final Dialog dialog = new Dialog(context, R.style.dialog);
        final View view = View.inflate(context, R.layout.dialog_pay_type, null);
        // Closing the picker reopens the payment sheet with tempPayType. That value was reset to
        // "alipay" when the picker opened and changes only through a row click.
        view.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showPayDialog(context,price,tempPayType);
                    }
                });

        // The spinner stays until the wallet request succeeds. On error it is left visible and
        // rows stay unselectable.
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.show();


        RecyclerView recyclerView = view.findViewById(R.id.recyler_view);

        final List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean bean0 = new PayTypeBean();
        bean0.setIcon(R.mipmap.icon_pay_ali);
        bean0.setName("支付宝支付");
        bean0.setSelected(true);
        bean0.setEnoughMoney(true);
        mData.add(bean0);
        PayTypeBean bean1 = new PayTypeBean();
        bean1.setIcon(R.mipmap.icon_pay_wx);
        bean1.setName("微信支付");
        bean1.setSelected(false);
        bean1.setEnoughMoney(true);
        mData.add(bean1);
        // bean2 is final because the wallet callback updates its name and enough-money flag after
        // the list is already bound to the adapter.
        final PayTypeBean bean2 = new PayTypeBean();
        bean2.setIcon(R.mipmap.icon_pay_balance);
        bean2.setName("零钱支付");
        bean2.setSelected(false);
        mData.add(bean2);

        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        //添加自定义分割线
        DividerItemDecoration divider = new DividerItemDecoration(this, 0,1, getResources().getColor(R.color.line_color));
        recyclerView.addItemDecoration(divider);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Clicks are ignored until the balance has loaded, on the row already selected,
                // and on the balance row when the balance doesn't cover the price. Any other click
                // moves the selection, maps the row to a pay type, and reopens the sheet.
                if(!initPayType)
                    return;

                if(position == tempPosition)
                    return;
                if(position==2){

                    if(!mData.get(2).isEnoughMoney())
                        return;

                }
                mData.get(tempPosition).setSelected(false);
                mData.get(position).setSelected(true);

                tempPosition=position;
                mAdapter.notifyDataSetChanged();

                // Row order fixes the mapping: 0 is "alipay", 1 is "weixin", 2 is "balance". It
                // must match the order in which mData was filled above.
                if(position == 0){
                    tempPayType = "alipay";
                }else if(position == 1){
                    tempPayType = "weixin";
                }else if(position == 2){
                    tempPayType = "balance";
                }
                dialog.dismiss();
                showPayDialog(context,price,tempPayType);

            }
        });


        PostRequest request = OkGo.post("https://api.redpacket.example/Api/Member/MyWallet.html")//
                .tag(this)//
                .params("token", NewUserInfo.getInstance().getToken());
        request.execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        final String json2 = StringUtil.decode(s);
                        LogUtil.e("TAG", json2);
                        Gson gson = new Gson();
                        // The JSON handling and adapter refresh are posted with runOnUiThread, and
                        // initPayType becomes true as soon as a response arrives, even when its
                        // JSON fails to parse.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag","runOnUiThread");

                                avi.setVisibility(View.GONE);
                                initPayType=true;
                                try {
                                    JSONObject jsonObject = new JSONObject(json2);
                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                    String balance = jsonObjectData.getString("balance");
                                    bean2.setName("零钱支付"+" (剩余："+balance+")");
                                    // Both amounts are scaled by 10000 and truncated to int before
                                    // comparing. Balance "12.5" and price "12.50" both give
                                    // 125000, so the balance counts as enough.
                                    if((int)(Double.parseDouble(balance)*10000)>=(int)(Double.parseDouble(price)*10000)){//余额充足

                                        bean2.setEnoughMoney(true);

                                    }else{
                                        bean2.setEnoughMoney(false);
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
                        ToastUtil.showErrorToast(GroupRedPacketActivity.this);
                    }
                }
        );
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        // The picker fills the width, and its height is payDialogWidth, the display width captured
        // by the last payment sheet.
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, payDialogWidth);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom); // 添加动画
        dialog.show();
    }
    /**
     * Index into mData of the selected row, used to clear the old selection when another row is
     * picked.
     */
    int tempPosition = 0;


    @Override
    protected void loadData() {

    }


    /**
     * Created and registered in init with App.wechat_id. The WeChat branch uses it to send the
     * PayReq.
     */
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;


    /**
     * Every return to this screen, including coming back from the WeChat or Alipay apps, checks
     * whether an order is waiting for its packet id.
     */
    @Override
    protected void onResume() {
        super.onResume();

        UpPay();
    }


    /**
     * Order number of the last Alipay or WeChat payment. It is set from the Send response, cleared
     * by a non-success Alipay result, and read by UpPay. While it is null or empty, nothing is
     * polled.
     */
    String out_trade_no;

    /**
     * Asks the server for the packet id that belongs to out_trade_no. Code "0" returns paper_id
     * and the wish to the caller and finishes. Any other code calls UpPay again at once, so
     * polling repeats until success, a network error, or a response that fails to parse.
     */
    public void UpPay() {

        if (!TextUtils.isEmpty(out_trade_no)) {

            // The ordersn query parameter carries out_trade_no.
            GetRequest request = OkGo.get("https://api.redpacket.example/api/Index/api/Index/getPaperId.html"+ ".html")//
                    .tag(this)//
                    .params("ordersn", out_trade_no);
            request.execute(new StringCallback() {

                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                            String decode = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + decode);
                            try {
                                JSONObject jsonObject = new JSONObject(decode);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                String paperId = jsonObject.getString("data");


                                // data is read before code is checked, so a response without a
                                // data field ends in the catch block and polling stops.
                                if (code.equals("0")) {

                                    String wish = etMessage.getText().toString();

                                    if(TextUtils.isEmpty(wish)){
                                        wish = etMessage.getHint().toString();
                                    }

                                    Intent intent = new Intent();
                                    intent.putExtra("paper_id",paperId);
                                    intent.putExtra("wish",wish);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                } else {
                                    UpPay();
                                }
                            } catch (JSONException e) {
                                // malformed response is ignored
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(GroupRedPacketActivity.this);
                        }
                    }
            );
        }
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it binds
     * to the main looper. That lets the pay thread's result be handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {


                    // msg.obj is the map that payV2 returned. The value returned by getResult() is
                    // not used here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /*
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功，否则按支付失败处理
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        // Clearing out_trade_no stops onResume from polling for an order that was
                        // not paid. A successful result leaves it set, so the next onResume
                        // fetches the packet id.
                        out_trade_no = null;
                        Toast.makeText(GroupRedPacketActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_red_packet;
    }

    /**
     * Sets up the WeChat API, colors the top bar, status bar and submit button with
     * App.getMainColor(), and reads the group id.
     */
    @Override
    protected void init() {



        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);

        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));

        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(App.getMainColor()));
        gradientDrawable.setCornerRadius(DeviceUtils.dip2px(5));
        // The submit button gets a 5 dp rounded background in the main color, built in code
        // instead of from a drawable resource.
        findViewById(R.id.tv_submit).setBackgroundDrawable(gradientDrawable);

        // qid is null if the starting intent has no "qid" extra, and that value is then what the
        // Send requests carry.
        qid =  getIntent().getStringExtra("qid");
    }
}
