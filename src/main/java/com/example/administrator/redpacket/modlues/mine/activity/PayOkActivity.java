/*
 * Shows the result of a finished payment and offers a batch of random coupons. init reads the
 * trade number from the launching Intent. loadData then fetches the payment result by token and
 * trade number to fill in the shop name, total and discount. It also requests coupons for the
 * location stored in App. Each successful coupon fetch replaces the list adapter and rebinds the
 * claim-all button to that batch's ids, and the change button fetches a new batch the same way.
 * Claiming posts those ids and, on code 0, marks the whole batch as received.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.RandomDisaccountAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetRandomDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 支付成功界面
 */

public class PayOkActivity extends BaseActivity {
    /**
     * Filled with sh_name from the result request; tv_money and tv_disaccount below receive the
     * total and the discount text.
     */
    TextView tvName;
    TextView tv_money;
    TextView tv_disaccount;
    /**
     * Trade number from the Intent extra of the same name, sent as trade_no in the result request;
     * when empty, init shows a toast and calls finish.
     */
    String out_trade_no;
    /**
     * Its adapter is replaced on every successful coupon fetch rather than updated in place.
     */
    RecyclerView mRecyclerView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_pay_ok;
    }

    @Override
    protected void findViews() {
        tvName = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        tv_disaccount = findViewById(R.id.tv_disaccount);

        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap runs the coupon request again, so the list and the claim-all target switch to a
        // new random batch.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomDisaccount();
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Decoration built with a 15dp size converted to pixels and a transparent colour, placing
        // spacing between coupon rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.HORIZONTAL, DeviceUtils.dip2px(15), getResources().getColor(R.color.transparent)));

    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, Color.parseColor("#FFFFFE"));
        StatusBarUtil.StatusBarLightMode(this,StatusBarUtil.StatusBarLightMode(this));
        // Must be set before loadData runs, since that request sends this value as trade_no.
        out_trade_no = getIntent().getStringExtra("out_trade_no");
        if(TextUtils.isEmpty(out_trade_no)){
            ToastUtil.showToast(this,"参数错误");
            finish();
        }
    }

    @Override
    protected void loadData() {
        OkGo.<String>get("https://mp.shop.example/api/Consume/result.html")
                .tag(this)
                .params("token",NewUserInfo.getInstance().getToken())
                .params("trade_no",out_trade_no)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body goes through StringUtil.decode before parsing, and the fields
                        // come from the nested data object. Bad JSON or a missing key lands in the
                        // catch below, leaving the labels as laid out.
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag","onSuccess: "+decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            JSONObject data = jsonObject.getJSONObject("data");
                            tvName.setText(data.getString("sh_name"));
                            tv_money.setText(data.getString("total"));
                            // coupon_amount is read as a string and wrapped, so "5.00" is shown as
                            // (已优惠5.00元).
                            tv_disaccount.setText("(已优惠"+data.getString("coupon_amount")+"元)");
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network or HTTP failure only shows the generic error toast, and the
                        // labels keep their layout values.
                        ToastUtil.showErrorToast(PayOkActivity.this);
                    }
                });

        //随机代金券
        randomDisaccount();

    }

    /**
     * Fetches a random coupon batch for the position held in App.mLatitude and App.mLongitude.
     * Called from loadData and from the change button. Each success builds a new adapter over the
     * returned list and rebinds tv_get_all, so only the most recent batch can be claimed.
     */
    private void randomDisaccount() {
        OkGo.<String>get("https://mp.shop.example/api/Index/randCoupon.html")
                .tag(this)
                .params("token",NewUserInfo.getInstance().getToken())
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag","onSuccess: "+decode);
                        try {
                            final Gson gson = new Gson();
                            final GetRandomDisaccout getRandomDisaccout = gson.fromJson(decode, GetRandomDisaccout.class);

                            // The adapter wraps the parsed list itself, so the setGeted flags
                            // written after a claim show up when notifyDataSetChanged runs.
                            final RandomDisaccountAdapter mAdapter = new RandomDisaccountAdapter(R.layout.layout_pay_ok_disaccount,getRandomDisaccout.getData());
                            mRecyclerView.setAdapter(mAdapter);

                            // Joins the coupon ids with commas and no trailing comma: ids 3, 7 and
                            // 9 give "3,7,9", and an empty list gives "".
                            StringBuilder sb = new StringBuilder();
                            for(int i=0;i<getRandomDisaccout.getData().size();i++){
                                if(i==0){
                                    sb.append(getRandomDisaccout.getData().get(i).getId());
                                }else {
                                    sb.append(",");
                                    sb.append(getRandomDisaccout.getData().get(i).getId());
                                }
                            }
                            final String ids = sb.toString();

                            // An empty list returns before tv_get_all is bound. In that case, a
                            // listener bound by an earlier successful call is cleared.
                            if(TextUtils.isEmpty(ids)){
                                findViewById(R.id.tv_get_all).setOnClickListener(null);
                                ToastUtil.showToast(PayOkActivity.this,"没有可领优惠券");
                                return;
                            }

                            // The listener captures ids, the parsed batch and mAdapter from this
                            // call, so a claim always refers to the batch that was shown when it
                            // was bound.
                            findViewById(R.id.tv_get_all).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A single POST carries the token and the whole comma list, so
                                    // the batch is claimed in one call.
                                    OkGo.<String>post("https://mp.shop.example/api/Coupon/receive.html")
                                            .tag(this)
                                            .params("token", NewUserInfo.getInstance().getToken())
                                            .params("ids",ids)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    String decode = StringUtil.decode(s);
                                                    LogUtil.e("TAG",decode);
                                                    Gson gson = new Gson();
                                                    try {

                                                        JSONObject jsonObject = new JSONObject(decode);
                                                        String msg = jsonObject.getString("msg");
                                                        ToastUtil.showToast(PayOkActivity.this,msg);
                                                        // Only code 0 marks every coupon in the batch as
                                                        // received; the message is shown either way.
                                                        if("0".equals(jsonObject.getString("code"))){
                                                            for(int i=0;i<getRandomDisaccout.getData().size();i++){
                                                                getRandomDisaccout.getData().get(i).setGeted(true);
                                                            }
                                                            // Redraws every row once all coupons in the batch
                                                            // carry the received flag.
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    ToastUtil.showErrorToast(PayOkActivity.this);
                                                }
                                            });
                                }
                            });

                        }catch (Exception ex){
                            // A JSON parse failure from Gson ends here without a toast, before the
                            // adapter or the claim-all binding are touched.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed coupon fetch shows the error toast and leaves any earlier batch
                        // and its claim-all binding in place.
                        ToastUtil.showErrorToast(PayOkActivity.this);
                    }
                });
    }

    @Override
    protected void initEvent() {

    }
}
