/*
 * Lists the seller's discount vouchers page by page with load-more, and reloads from the first
 * page whenever the screen resumes after the first time. page, list and mAdapter are shared
 * between loadData and initAdapter. A reply for page 1 rebuilds the adapter on a fresh list, each
 * reply appends its rows and advances page, and the load-more listener calls loadData for the next
 * page.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.SaleDisaccountAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetSaleDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SalerDisccountActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView mRecyclerView;
    SaleDisaccountAdapter mAdapter;
    SpotsDialog mDialog;
    /**
     * Next page to request. It starts at 1 and is advanced only after a reply parses.
     */
    int page = 1;
    ArrayList<GetSaleDisaccout.SaleDisaccout> list;
    boolean first;//首次打开Activity

    public SalerDisccountActivity() {
        first = true;
    }

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SalerDisccountActivity.this, ReleaseOfSeckillVoucherActivity.class));
            }
        });
    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDialog = SpotsUtils.getSpotsDialog(this);
        // The loading dialog shown here is dismissed in both loadData callbacks.
        mDialog.show();
        initAdapter();
    }

    public void initAdapter() {

        list = new ArrayList<>();
        mAdapter = new SaleDisaccountAdapter(R.layout.layout_saler_disaccount, list);
        // The empty view shows while list has no rows.
        mAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_not_disaccount, null));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears the flag. Later resumes, such as returning from a publish
        // screen, reset page to 1 so that the reply rebuilds the list.
        if (first) {
            first = false;
        } else {
            page = 1;
            loadData();
        }
    }

    @Override
    protected void loadData() {
        OkGo.post("https://api.app.example/api/Coupon/lists.html").params("token", NewUserInfo.getInstance().getToken()).params("page",
                page + "").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                mDialog.dismiss();
                String str = StringUtil.decode(s);
                LogUtil.i("tag", str);
                ArrayList<GetSaleDisaccout.SaleDisaccout> data;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(str, GetSaleDisaccout.class).getData();
                    if (page == 1) {
                        // A page-1 reply rebuilds the adapter and the list, so a reload drops the
                        // old rows instead of appending duplicates.
                        initAdapter();
                    }
                    list.addAll(data);
                    page++;
                    // A reply with fewer than 10 rows is taken as the last page. For example,
                    // replies of 10 rows and then 4 rows leave page at 3 and stop further
                    // load-more requests.
                    if (data.size() < 10) {
                        mAdapter.loadMoreEnd(true);
                    } else {
                        mAdapter.loadMoreComplete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(SalerDisccountActivity.this);
                    // page is not advanced on failure, so the next load-more asks for the same
                    // page again.
                    mAdapter.loadMoreFail();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mDialog.dismiss();
                ToastUtil.showErrorToast(SalerDisccountActivity.this);
                mAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                startActivity(new Intent(this, PublishDisccountActivity.class));
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_saler_disccount;
    }
}
