/*
 * Shows a VIP membership screen and sells membership through a pay dialog. onCreate binds views,
 * styles the status bar, registers the WeChat API, then loadData fetches the member's VIP state
 * and the privilege grid in two independent requests. Tapping the pay button fetches the price
 * plans and builds a dialog where the user picks a plan card, a payment method and the agreement
 * toggle, kept in fields of that button's listener. Balance payment asks for a pay password and
 * posts the order, Alipay runs its SDK on a worker thread and reports through mHandler, and WeChat
 * hands a PayReq to the WeChat app, with onResume refreshing once out_trade_no is set.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.adapter.PrivateAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetVipPrivate;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RoundImageView;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is chosen by setLayoutId and the set-up steps are split into protected methods run
 * from onCreate, so a subclass can override any single step.
 */
public class MemberCenter1Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before findViews, because every findViewById in findViews
        // returns null until the layout is inflated.
        setContentView(setLayoutId());
        // The order matters: findViews binds the fields that loadData writes into, and init
        // creates the WeChat api before any payment can reach api.sendReq.
        findViews();
        initEvent();
        init();
        loadData();
    }

    /**
     * Besides binding the views, this wires the back arrow and the whole purchase flow on tvPay,
     * so findViews must run once before the pay button can do anything.
     */
    protected void findViews() {
        tvPay = findViewById(R.id.tv_pay);
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The four fields below belong to this listener object, not to a dialog, so they outlive
        // each dialog. The chosen payment method carries over to the next time the dialog is
        // opened, while vip_pay_time and vip_price are reset to the first plan whenever plans are
        // rebuilt.
        tvPay.setOnClickListener(new View.OnClickListener() {

            int payTypePostion = 0;// 默认微信支付
            String vip_Pay_type = "weixin";
            String vip_pay_time = "";
            String vip_price = "";
            @Override
            public void onClick(View v) {
                // Each tap on the pay button asks the server for the current plan list before any
                // dialog is built, so the dialog always shows the plans from this response.
                OkGo.<String>get("https://api.example/api/vip/price.html").tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // Every response in this class goes through StringUtil.decode
                                // before it is parsed as JSON.
                                s = StringUtil.decode(s);
                                LogUtil.e("TAG", "onSuccess" + s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    // Only code "0" builds the dialog; any other code, or a body
                                    // without code or msg, ends in the catch below and nothing is
                                    // shown.
                                    if ("0".equals(code)) {
                                        View view = getLayoutInflater().inflate(R.layout.dialog_pay_vip, null);
                                        AlertDialog dialog = new AlertDialog.Builder(MemberCenter1Activity.this, R.style.custom_dialog).setView(view).create();
                                        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        // The dialog content is forced to at least 90% of the
                                        // screen width, e.g. 972 px on a 1080 px wide screen.
                                        view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.9));
                                        ImageView iv_vip = view.findViewById(R.id.iv_vip);
                                        // The view's tag holds the agreement state as a Boolean
                                        // and starts true, so the agreement counts as accepted
                                        // until the user taps to clear it; the pay button reads
                                        // the same tag.
                                        iv_vip.setTag(true);
                                        iv_vip.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if ((Boolean) iv_vip.getTag()) {
                                                    iv_vip.setTag(false);
                                                    iv_vip.setImageResource(R.mipmap.vip_unselect);
                                                } else {
                                                    iv_vip.setTag(true);
                                                    iv_vip.setImageResource(R.mipmap.vip_select);
                                                }
                                            }
                                        });
                                        GridView gridView = view.findViewById(R.id.gv_pay);
                                        // A fixed three-item adapter for the payment methods:
                                        // position 0 is WeChat, 1 is Alipay and 2 is balance,
                                        // matching the pay codes set in the click listener below.
                                        BaseAdapter gvPayAdapter = new BaseAdapter() {
                                            @Override
                                            public int getCount() {
                                                return 3;
                                            }

                                            @Override
                                            public Object getItem(int position) {
                                                return null;
                                            }

                                            @Override
                                            public long getItemId(int position) {
                                                return 0;
                                            }

                                            @Override
                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                // convertView is not reused, so each
                                                // notifyDataSetChanged inflates all three items
                                                // again; with three items this stays cheap.
                                                TextView view = (TextView) getLayoutInflater().inflate(R.layout.layout_paty_type, null);
                                                if (position == 0) {
                                                    view.setText("微信支付");
                                                    view.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wx, 0, 0, 0);
                                                } else if (position == 1) {
                                                    view.setText("支付宝");
                                                    view.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zfb, 0, 0, 0);

                                                } else if (position == 2) {
                                                    view.setText("零钱支付");
                                                    view.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ye, 0, 0, 0);
                                                }
                                                // The item whose position equals payTypePostion gets
                                                // the highlighted border and the others the gray
                                                // one, so redrawing after a click moves the
                                                // highlight.
                                                if (position == payTypePostion) {
                                                    view.setBackgroundResource(R.drawable.dark_yellow_border_shape);
                                                } else {
                                                    view.setBackgroundResource(R.drawable.gray_bold_border_shape);
                                                }
                                                return view;
                                            }
                                        };
                                        gridView.setAdapter(gvPayAdapter);
                                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // payTypePostion drives the highlight and
                                                // vip_Pay_type drives which payment branch runs
                                                // later; both are set together so the highlighted
                                                // item and the chosen method match.
                                                payTypePostion = position;
                                                gvPayAdapter.notifyDataSetChanged();
                                                if (position == 0) {
                                                    vip_Pay_type = "weixin";
                                                } else if (position == 1) {
                                                    vip_Pay_type = "alipay";
                                                } else if (position == 2) {
                                                    vip_Pay_type = "balance";
                                                }
                                            }
                                        });
                                        // Plans come from the data array; a missing array throws
                                        // into the outer catch, and the dialog is then never
                                        // shown.
                                        final JSONArray data = jsonObject.getJSONArray("data");
                                        final List<View> viewList = new ArrayList<>();
                                        // Shared click handler for every plan card. It resets all
                                        // cards to gray, then highlights the tapped one and copies
                                        // that plan's cateid and promote price into vip_pay_time
                                        // and vip_price.
                                        View.OnClickListener onClickListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View priceView) {
                                                for (int i = 0; i < viewList.size(); i++) {
                                                    // Card 0 uses its own background pair (good_bg_gray
                                                    // and good_bg) while the other cards use the _no
                                                    // variants, so the first card keeps its distinct
                                                    // look when reset.
                                                    if (i == 0) {
                                                        viewList.get(i).setBackgroundResource(R.mipmap.good_bg_gray);
                                                    } else {
                                                        viewList.get(i).setBackgroundResource(R.mipmap.good_bg_gray_no);
                                                    }
                                                }
                                                // The tag is the card's index stored as an Integer,
                                                // so equals(0) is true only for the first card.
                                                // Example: tapping the third card gives tag 2, it
                                                // gets good_bg_no, and vip_pay_time becomes
                                                // data[2].cateid.
                                                if (priceView.getTag().equals(0)) {
                                                    priceView.setBackgroundResource(R.mipmap.good_bg);
                                                } else {
                                                    priceView.setBackgroundResource(R.mipmap.good_bg_no);
                                                }
                                                try {
                                                    vip_pay_time = data.getJSONObject((Integer) priceView.getTag()).getString("cateid");
                                                    vip_price = data.getJSONObject((Integer) priceView.getTag()).getString("promote");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        LinearLayout ll_year = view.findViewById(R.id.ll_year);
                                        // Builds one card per plan in ll_year. With an empty array
                                        // no card is added and vip_pay_time and vip_price keep
                                        // whatever values they held before.
                                        for (int i = 0; i < data.length(); i++) {
                                            if (i == 0) {
                                                // Cards are 130 by 170 dp, converted to pixels by
                                                // DeviceUtils.dip2px; the first card gets no left
                                                // margin.
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(130), DeviceUtils.dip2px(170));
                                                View priceView = getLayoutInflater().inflate(R.layout.layout_pay_time_type, null);
                                                ll_year.addView(priceView, layoutParams);
                                                TextView tvYear = priceView.findViewById(R.id.tv_time);
                                                TextView tvYearMoney = priceView.findViewById(R.id.tv_promote);
                                                TextView tvYearMoneyOld = priceView.findViewById(R.id.tv_price);
                                                tvYear.setText(data.getJSONObject(i).getString("name"));
                                                tvYearMoney.setText(data.getJSONObject(i).getString("promote") + "");
                                                tvYearMoneyOld.setText(data.getJSONObject(i).getString("amount") + "");
                                                tvYearMoneyOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                priceView.setTag(i);
                                                priceView.setOnClickListener(onClickListener);
                                                viewList.add(priceView);
                                                // The first plan is the preselected one, so its
                                                // cateid and promote price become the defaults used
                                                // if the user pays without tapping a card.
                                                vip_pay_time = data.getJSONObject(i).getString("cateid");
                                                vip_price = data.getJSONObject(i).getString("promote");
                                            } else {
                                                View priceView = getLayoutInflater().inflate(R.layout.layout_pay_time_type, null);
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(130), DeviceUtils.dip2px(170));
                                                // Cards after the first are spaced 10 dp from their
                                                // left neighbour.
                                                layoutParams.leftMargin = DeviceUtils.dip2px(10);
                                                ll_year.addView(priceView, layoutParams);
                                                TextView tvYear = priceView.findViewById(R.id.tv_time);
                                                TextView tvYearMoney = priceView.findViewById(R.id.tv_promote);
                                                TextView tvYearMoneyOld = priceView.findViewById(R.id.tv_price);
                                                tvYear.setText(data.getJSONObject(i).getString("name"));
                                                tvYearMoney.setText(data.getJSONObject(i).getString("promote") + "");
                                                tvYearMoneyOld.setText(data.getJSONObject(i).getString("amount") + "");
                                                priceView.setBackgroundResource(R.mipmap.good_bg_gray_no);
                                                // When the list price equals the promote price the
                                                // struck-through old price is hidden for this card;
                                                // this check is made only for cards after the first.
                                                if (data.getJSONObject(i).getString("amount").equals(data.getJSONObject(i).getString("promote"))) {
                                                    tvYearMoneyOld.setVisibility(View.GONE);
                                                }
                                                priceView.setTag(i);
                                                tvYearMoneyOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                priceView.setOnClickListener(onClickListener);
                                                viewList.add(priceView);
                                                // The tv_good marker stays visible only on the first
                                                // card; every later card hides it while keeping its
                                                // space, since it is INVISIBLE rather than GONE.
                                                View viewById = priceView.findViewById(R.id.tv_good);
                                                viewById.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                        view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The agreement toggle must be on; otherwise a toast
                                                // asks the user to accept the agreement and the plan
                                                // dialog stays open.
                                                if ((Boolean) iv_vip.getTag() == false) {
                                                    ToastUtil.showToast(MemberCenter1Activity.this, "请同意注册使用协议");
                                                    return;
                                                }
                                                // The plan dialog is closed before branching, so
                                                // each payment method continues without it.
                                                dialog.dismiss();
                                                if ("balance".equals(vip_Pay_type)) {
                                                    // A pay password status of "0" sends the user to set
                                                    // a pay password first, and no order is placed in
                                                    // that case.
                                                    if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                                                        startActivity(new Intent(MemberCenter1Activity.this, SetPayPasswordActivity.class));
                                                        return;
                                                    }
                                                    // This dialog shadows the outer dialog and view
                                                    // names; inside this branch they refer to the
                                                    // password dialog and its layout.
                                                    final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(MemberCenter1Activity.this, R.style.alert_dialog).create();
                                                    final View view = getLayoutInflater().inflate(R.layout.layout_pay, null);
                                                    dialog.setView(view);
                                                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                                    // The password dialog is 80% of the screen width,
                                                    // e.g. 864 px on a 1080 px screen, and cannot be
                                                    // cancelled by back or an outside tap, so only
                                                    // iv_close or a server reply closes it.
                                                    params.width = (int) (DeviceUtils.getScreenWdith() * 0.80);
                                                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                    view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.80));
                                                    dialog.getWindow().setAttributes(params);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.setCancelable(false);

                                                    TextView tvMoney = view.findViewById(R.id.tv_money);
                                                    // Shows the promote price of the selected plan,
                                                    // taken from vip_price.
                                                    tvMoney.setText(vip_price);
                                                    view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    final GridPasswordView pswView = view.findViewById(R.id.pswView);
                                                    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                                                        String wish = "";

                                                        @Override
                                                        public void onTextChanged(String psw) {
                                                        }

                                                        @Override
                                                        public void onInputFinish(String psw) {
                                                            OkGo.<String>post("https://api.example/Api/Vip/pay.html").params("token", NewUserInfo.getInstance().getToken()).params("pay_code", vip_Pay_type).params("cateid", vip_pay_time).params("lng", "" + App.mLongitude).params("lat", "" + App.mLatitude).params("paypwd", psw).execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String s, Call call, Response response) {
                                                                    s = StringUtil.decode(s);
                                                                    LogUtil.i("tag", s);
                                                                    try {
                                                                        // The close is scheduled before parsing, so the
                                                                        // keyboard and dialog go away 30 ms later even when
                                                                        // the body is not valid JSON.
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                KeyBoardUtils.closeKeybord(pswView, MemberCenter1Activity.this);
                                                                                dialog.dismiss();
                                                                            }
                                                                        }, 30);
                                                                        JSONObject jsonObject = new JSONObject(s);
                                                                        String code = jsonObject.getString("code");
                                                                        String msg = jsonObject.getString("msg");
                                                                        // The server's msg is shown for success and failure
                                                                        // alike; only code "0" reloads the member data so
                                                                        // the new VIP state appears.
                                                                        ToastUtil.showToast(MemberCenter1Activity.this, msg);
                                                                        if (code.equals("0"))
                                                                            loadData();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Call call, Response response, Exception e) {
                                                                    super.onError(call, response, e);
                                                                    ToastUtil.showErrorToast(MemberCenter1Activity.this);
                                                                }
                                                            });
                                                        }
                                                    });
                                                    dialog.show();
                                                    // The password grid is clicked 100 ms after show,
                                                    // once the dialog is on screen, so the user can
                                                    // start typing without tapping it first.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            pswView.performClick();
                                                        }
                                                    }, 100);
                                                } else if ("alipay".equals(vip_Pay_type)) {
                                                    // Alipay and WeChat orders use GET without a
                                                    // password, while the balance order above uses POST
                                                    // with paypwd.
                                                    OkGo.<String>get("https://api.example/Api/Vip/pay.html").params("token", NewUserInfo.getInstance().getToken()).params("pay_code", vip_Pay_type).params("cateid", vip_pay_time).params("lng", "" + App.mLongitude).params("lat", "" + App.mLatitude).execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            s = StringUtil.decode(s);
                                                            LogUtil.i("tag", s);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                String code = jsonObject.getString("code");
                                                                String msg = jsonObject.getString("msg");
                                                                // A non-"0" code shows the server's message and
                                                                // stops here, so the SDK is never started for a
                                                                // failed order.
                                                                if (!code.equals("0")) {
                                                                    ToastUtil.showToast(MemberCenter1Activity.this, msg);
                                                                    return;
                                                                }
                                                                // The data field is a string handed straight to the
                                                                // Alipay SDK as the order info.
                                                                final String data = jsonObject.getString("data");
                                                                // payV2 waits for the payment to finish, so it runs
                                                                // on its own thread and the result map is passed
                                                                // back to the main thread through mHandler under
                                                                // SDK_PAY_FLAG.
                                                                Runnable payRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        PayTask alipay = new PayTask(MemberCenter1Activity.this);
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
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            ToastUtil.showErrorToast(MemberCenter1Activity.this);
                                                        }
                                                    });
                                                } else if ("weixin".equals(vip_Pay_type)) {
                                                    OkGo.<String>get("https://api.example/Api/Vip/pay.html").params("token", NewUserInfo.getInstance().getToken()).params("pay_code", vip_Pay_type).params("cateid", vip_pay_time).params("lng", "" + App.mLongitude).params("lat", "" + App.mLatitude).execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            s = StringUtil.decode(s);
                                                            LogUtil.i("tag", s);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                String code = jsonObject.getString("code");
                                                                String msg = jsonObject.getString("msg");
                                                                // For code "0" every listed field of data must be
                                                                // present; any missing key throws into the catch
                                                                // below and no request is sent.
                                                                if (code.equals("0")) {
                                                                    JSONObject data = jsonObject.getJSONObject("data");
                                                                    final PayReq request = new PayReq();
                                                                    request.appId = data.getString("appid");
                                                                    request.partnerId = data.getString("partnerid");
                                                                    request.prepayId = data.getString("prepayid");
                                                                    request.nonceStr = data.getString("noncestr");
                                                                    request.timeStamp = data.getString("timestamp");
                                                                    request.packageValue = data.getString("package");
                                                                    request.sign = data.getString("sign");
                                                                    request.extData = "app data";
                                                                    // Storing out_trade_no is what makes onResume reload
                                                                    // the member data when the user returns from the
                                                                    // WeChat app; the payment result itself is not
                                                                    // handled in this class.
                                                                    out_trade_no = data.getString("out_trade_no");
                                                                    // Hands the signed request to the WeChat app through
                                                                    // the api created in init.
                                                                    api.sendReq(request);
                                                                } else {
                                                                    ToastUtil.showToast(MemberCenter1Activity.this, msg);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            ToastUtil.showErrorToast(MemberCenter1Activity.this);
                                                        }
                                                    });

                                                }
                                            }
                                        });
                                        // The dialog is shown only after every card and listener
                                        // is wired, so no choice can be made on a half-built
                                        // dialog.
                                        dialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(MemberCenter1Activity.this);
                            }
                        });
            }
        });
        iv_image = findViewById(R.id.iv_image);
        tvName = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        ll_super_vip = findViewById(R.id.ll_super_vip);
        iv_super_vip = findViewById(R.id.iv_super_vip);
        rvPrivate = findViewById(R.id.rv_private);
        tvPrice = findViewById(R.id.tv_price);
        tvPromote = findViewById(R.id.tv_promote);
        ll_price = findViewById(R.id.ll_price);
    }

    protected void init() {
        // The content is drawn under a translucent status bar; when dark status-bar text cannot be
        // set, the bar is tinted 0x55000000, black at alpha 0x55 (85 of 255, about one third).
        NewStatusBarUtil.setRootViewFitsSystemWindows(this, false);
        NewStatusBarUtil.setTranslucentStatus(this);
        if (!NewStatusBarUtil.setStatusBarDarkTheme(this, false)) {
            NewStatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        // The WeChat api is created and registered with App.wechat_id; it must exist before the
        // WeChat branch of the pay dialog calls sendReq.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // out_trade_no is set only after a WeChat request is sent, so this reload happens only on
        // returns after such an order; isEmpty also covers the initial null. Once set, every later
        // resume reloads.
        if (!TextUtils.isEmpty(out_trade_no))
            loadData();
    }

    /**
     * Starts two independent requests whose replies may arrive in either order: the member's VIP
     * state and prices, then the privilege list. It is run at start-up and again after each
     * successful payment.
     */
    protected void loadData() {
        OkGo.<String>get("https://api.example/Api/Member/vipCenter.html").tag(this).params("token", NewUserInfo.getInstance().getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        // From here jsonObject refers to the data object, and every field read
                        // below must be present or the catch skips the rest of the update.
                        jsonObject = jsonObject.getJSONObject("data");
                        Glide.with(MemberCenter1Activity.this).load(jsonObject.getString("avatar")).into(iv_image);
                        tvName.setText(jsonObject.getString("nickname"));
                        tvPrice.setText("¥" + jsonObject.getString("price"));
                        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvPromote.setText(jsonObject.getString("promote") + "");
                        // When the list price equals the promote price the whole price row is
                        // hidden, since there is no discount to show.
                        if (jsonObject.getString("price").equals(jsonObject.getString("promote"))) {
                            ll_price.setVisibility(View.GONE);
                        }
                        // Status "0" means no membership: the promo image shows and the pay button
                        // reads "open now". "1" shows the expiry time from endtime, and any other
                        // value shows the expired message. The pay button text is changed only in
                        // the "0" case.
                        if ("0".equals(jsonObject.getString("status"))) {
                            ll_super_vip.setVisibility(View.GONE);
                            iv_super_vip.setVisibility(View.VISIBLE);
                            tvPay.setText("立即开通");
                        } else if ("1".equals(jsonObject.getString("status"))) {
                            ll_super_vip.setVisibility(View.VISIBLE);
                            iv_super_vip.setVisibility(View.GONE);
                            tv_time.setText("VIP到期时间 ：" + jsonObject.getString("endtime"));
                        } else {
                            ll_super_vip.setVisibility(View.VISIBLE);
                            iv_super_vip.setVisibility(View.GONE);
                            tv_time.setText("已过期，失去全部vip特权");
                        }
                    } else {
                        // A non-"0" code from either request closes the screen instead of showing
                        // partial data.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(MemberCenter1Activity.this);
            }
        });
        OkGo.<String>get("https://api.example/Api/Vip/Privilege_index.html").tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        // The body is parsed twice: once as a JSONObject to check the code, then
                        // with Gson into GetVipPrivate for the adapter.
                        GetVipPrivate vipPrivate = new Gson().fromJson(s, GetVipPrivate.class);
                        // Privileges are laid out four per row, and the layout manager and adapter
                        // are replaced each time loadData runs.
                        rvPrivate.setLayoutManager(new GridLayoutManager(MemberCenter1Activity.this, 4));
                        PrivateAdapter privateAdapter = new PrivateAdapter(R.layout.layout_private, vipPrivate.getData());
                        rvPrivate.setAdapter(privateAdapter);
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
                ToastUtil.showErrorToast(MemberCenter1Activity.this);
            }
        });
        // setOnClickListener replaces any earlier listener, so running loadData again does not
        // stack handlers.
        findViewById(R.id.tv_all_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberCenter1Activity.this, VipPrivateActivity.class));
            }
        });
    }

    /**
     * Empty hook run between findViews and init.
     */
    protected void initEvent() {

    }

    /**
     * The layout that onCreate passes to setContentView.
     */
    protected int setLayoutId() {
        return R.layout.activity_member_center1;
    }

    /**
     * The what value that marks an Alipay result message; it is the only case mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    RoundImageView iv_image;
    TextView tvName, tvPay;
    TextView tv_time;
    View ll_super_vip, iv_super_vip;
    RecyclerView rvPrivate;
    TextView tvPrice, tvPromote;
    LinearLayout ll_price;

    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on that thread's looper; this lets the worker thread's Alipay result reach the UI.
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
                        Toast.makeText(MemberCenter1Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // A successful payment reloads the member data so the new VIP state and
                        // expiry time are shown.
                        loadData();
                    } else {
                        Toast.makeText(MemberCenter1Activity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Created in init and used only to send WeChat pay requests.
     */
    private IWXAPI api;
    /**
     * Order number of the last WeChat payment request; it starts null and is never cleared, so it
     * switches on the reload in onResume.
     */
    String out_trade_no;
}
