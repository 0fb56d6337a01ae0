/*
 * Lists the coupons the server offers for one shop (sh_uid) and payment amount (money), and lets
 * the user pick one. init reads both extras and shows a loading dialog, which either loadData
 * callback then dismisses. loadData posts the token, sh_uid, money and type "1", then appends the
 * returned items to the list the adapter displays. Tapping an enabled item returns its coupon_id
 * and discount to the caller through setResult(RESULT_OK).
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MySaleDisaccountAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMySaleDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择店铺可用的优惠券
 */
public class MySaleDisaccountActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView mRecyclerView;
    String sh_uid;
    String money;
    SpotsDialog mDialog;
    /**
     * The adapter is built on this same list object, so loadData can add to it and call
     * notifyDataSetChanged. If the field were replaced with a new list, the adapter would keep
     * showing the old one.
     */
    List<GetMySaleDisaccout.DataBean> list = new ArrayList<>();
    MySaleDisaccountAdapter disaccountAdapter = new MySaleDisaccountAdapter(R.layout.layout_disaccount, list);
    int page = 1;

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        disaccountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only items whose enable value is exactly 1 can be chosen; tapping any other item
                // does nothing.
                if (list.get(position).getEnable() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("coupon_id", list.get(position).getCoupon().getId());
                    intent.putExtra("discount", list.get(position).getCoupon().getDiscount());
                    // The caller reads "coupon_id" and "discount" from the result intent; a back
                    // press returns without setting RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_sale_disaccount;
    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(disaccountAdapter);
        // The dialog is shown before the extras are checked. It stays open until one of the
        // loadData callbacks dismisses it.
        mDialog = SpotsUtils.getSpotsDialog(this);
        mDialog.show();

        Intent intent = getIntent();
        sh_uid = intent.getStringExtra("sh_uid");
        money = intent.getStringExtra("money");
        // A missing or empty sh_uid closes the screen. The money extra is not checked and may be
        // null when it is posted.
        if (TextUtils.isEmpty(sh_uid)) {
            ToastUtil.showToast(this, "参数不够");
            finish();
        }
    }

    @Override
    protected void loadData() {
        OkGo.<String>post("https://mp.redpacket.example/api/Coupon/Record.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("sh_uid", sh_uid)
                .params("money", money)
                .params("type", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        mDialog.dismiss();
                        String decoder = StringUtil.decode(s);
                        LogUtil.i("tag", decoder);
                        try {
                            Gson gson = new Gson();
                            GetMySaleDisaccout bean = gson.fromJson(decoder, GetMySaleDisaccout.class);
                            List<GetMySaleDisaccout.DataBean> data = bean.getData();
                            // Results are appended without clearing first, so a second call to
                            // loadData would add duplicates after the existing entries.
                            list.addAll(data);
                            disaccountAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MySaleDisaccountActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        ToastUtil.showErrorToast(MySaleDisaccountActivity.this);
                    }
                });
    }
}
