/*
 * Lists the user's coupons page by page with pull-to-refresh and endless loading. page is the
 * shared cursor: onResume and the pull handler reset it to 1 and clear the list, while load-more
 * reuses it as it is. Each request captures the page it asked for, and a reply that no longer
 * matches page is dropped. init builds the list, may add a footer linking to the invalid-coupon
 * screen, and shows mDialog, which each response or error dismisses.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DisaccountAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/*
* 未使用的优惠券
* */
public class DisaccontActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout ptrFrameLayout;
    /**
     * Starts on an empty list. Rows are added only through addData and removed only through
     * getData().clear().
     */
    DisaccountAdapter disaccountAdapter = new DisaccountAdapter(R.layout.layout_disaccount, new ArrayList<>());
    /**
     * The page the next loadData call will request. It is 1 after any reset and requestPage + 1
     * after a page is applied.
     */
    int page = 1;
    SpotsDialog mDialog;

    @Override
    protected void findViews() {
        ptrFrameLayout = findViewById(R.id.ptr_frame_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_disaccont;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(disaccountAdapter);
        // Any type other than "0", including no extra at all, adds the footer. The footer opens
        // InvalidCardTicketActivity with type "0".
        String type = getIntent().getStringExtra("type");
        if (!"0".equals(type)) {
            TextView textView = new TextView(this);
            textView.setText("查看无效券 >");
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5));
            disaccountAdapter.addFooterView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DisaccontActivity.this, InvalidCardTicketActivity.class);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            });
        }
        disaccountAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        disaccountAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });

        // Shown once before any response arrives; both callbacks dismiss it.
        mDialog = SpotsUtils.getSpotsDialog(DisaccontActivity.this);
        mDialog.show();

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                // start over so the first page is not appended to the old list
                disaccountAdapter.getData().clear();
                disaccountAdapter.notifyDataSetChanged();
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // Captures the page this request is for, because a refresh or resume can reset page before
        // the reply arrives.
        final int requestPage = page;
        PostRequest postRequest = OkGo.post("https://api.redpacket.example/api/Coupon/user_coupon.html")
                .params("token", NewUserInfo.getInstance().getToken()).
                        params("page", "" + page);
        getIntent().getStringExtra("type");
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                mDialog.dismiss();
                s = StringUtil.decode(s);
                LogUtil.i("tag", s);
                // Drops stale replies. If a refresh resets page to 1 while the page 3 request is
                // in flight, requestPage 3 no longer equals page 1 and that result is ignored.
                // When two page-1 requests overlap, the first to succeed moves page to 2, so the
                // second is dropped. The dialog is dismissed before this check, so it closes even
                // for a dropped reply.
                if (requestPage != page) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    GetDisaccout getDisaccout = gson.fromJson(s, GetDisaccout.class);
                    // Page 1 replaces whatever the list holds, so a first page never lands after
                    // rows from an earlier load.
                    if (requestPage == 1) disaccountAdapter.getData().clear();
                    disaccountAdapter.addData(getDisaccout.getData());
                    // page still equals requestPage here, so this only ends the pull animation for
                    // a first-page load.
                    if (page == 1) {
                        ptrFrameLayout.refreshComplete();
                    }
                    page = requestPage + 1;
                    // Fewer than 10 coupons means there is no further page. For example, 10 rows
                    // keep load-more open with page now 2, while 6 rows end it.
                    if (getDisaccout.getData().size() < 10) {
                        disaccountAdapter.loadMoreEnd(true);
                    } else {
                        disaccountAdapter.loadMoreComplete();
                    }
                } catch (Exception e) {
                    // A parse failure, including a null data list, stops the refresh animation,
                    // marks load-more failed and leaves page unchanged, so the same page is asked
                    // for again.
                    e.printStackTrace();
                    ptrFrameLayout.refreshComplete();
                    disaccountAdapter.loadMoreFail();
                    ToastUtil.showErrorToast(DisaccontActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mDialog.dismiss();
                ToastUtil.showErrorToast(DisaccontActivity.this);
                ptrFrameLayout.refreshComplete();
                disaccountAdapter.loadMoreFail();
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
                startActivity(new Intent(DisaccontActivity.this, CollectCouponsActivity.class));
                break;
        }
    }

    /**
     * Reloads from page 1 on every resume, so coming back from CollectCouponsActivity or
     * InvalidCardTicketActivity shows a fresh list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        disaccountAdapter.getData().clear();
        disaccountAdapter.notifyDataSetChanged();
        loadData();
    }
}
