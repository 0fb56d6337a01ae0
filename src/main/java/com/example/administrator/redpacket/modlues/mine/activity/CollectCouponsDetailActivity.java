/*
 * Shows a paged list of the people who received one coupon, picked by the "id" intent extra, and
 * opens a chat with a tapped receiver. The overridden base-activity hooks bind views, set the back
 * and pull-to-refresh listeners, build the adapter, and start the first load. Both the first load
 * and a refresh call getCouponDetailList, which posts the token, id and pageNum. It then parses
 * the decoded reply and either replaces or appends adapter rows. pageNum is the shared state:
 * refresh resets it to 1 and each successful response advances it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.CouponReceiveSituationAdapter;
import com.example.administrator.redpacket.modlues.mine.been.CouponReceiveSituationResult;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 领取详情
 */

public class CollectCouponsDetailActivity extends BaseActivity implements View.OnClickListener {
    PtrClassicFrameLayout ptrLayout;
    RecyclerView recyclerView;
    CouponReceiveSituationAdapter mAdapter;

    final Gson gson = new Gson();
    /**
     * Next page to request; it advances only after a code-0 response, so a failed request leaves
     * it unchanged.
     */
    int pageNum = 1;
    /**
     * Coupon id read from the launching intent and sent with every list request; it stays null if
     * the extra is absent.
     */
    String id;

    @Override
    protected void findViews() {
        ptrLayout = findViewById(R.id.ptr_layout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to 1 makes the success handler replace the list instead of appending
                // to it.
                pageNum = 1;
                getCouponDetailList();
            }
        });
    }

    @Override
    protected void init() {
        id = getIntent().getStringExtra("id");
        // The adapter starts with an empty list so rows can be replaced or appended once the first
        // response arrives.
        mAdapter = new CouponReceiveSituationAdapter(R.layout.item_coupons_details, new ArrayList<CouponReceiveSituationResult.DataBean>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_view_divider_m_l_72));
        recyclerView.addItemDecoration(divider);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Compares the tapped receiver's uid, turned into text, with the logged-in user's
                // uid, so a user cannot open a chat with themselves.
                if(String.valueOf(mAdapter.getData().get(position).getUid()).equals(NewUserInfo.getInstance().getUid())){
                    ToastUtil.showToast(getApplicationContext(), "自己不能和自己聊天");
                    return;
                }if (mAdapter.getData() == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕");
                    return;
                }
                // The chat screen gets the receiver's uid as text, nickname and avatar under the
                // ChatActivity keys.
                Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, String.valueOf(mAdapter.getData().get(position).getUid()));
                intent.putExtra(ChatActivity.NAME, mAdapter.getData().get(position).getNickname());
                intent.putExtra(ChatActivity.HEAD, mAdapter.getData().get(position).getAvatar());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        getCouponDetailList();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_collect_coupons_detail;
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    //领取详情
    public void getCouponDetailList() {

        PostRequest request = OkGo.post("https://mp.service.example//v_1_0_1/Coupon/receive.html")
                .params("token", NewUserInfo.getInstance().getToken());
        request.params("id", id);
        request.params("page", pageNum);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The reply text goes through StringUtil.decode before Gson parses it.
                s = StringUtil.decode(s);

                CouponReceiveSituationResult result;
                // A parse failure still stops the refresh animation and shows the generic error
                // toast, without advancing pageNum.
                try {
                    result = gson.fromJson(s, CouponReceiveSituationResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ptrLayout.refreshComplete();
                    ToastUtil.showErrorToast(CollectCouponsDetailActivity.this);
                    return;
                }
                // Code 0 means success; any other code shows the server's msg text and stops the
                // refresh animation.
                if (result.getCode() == 0) {
                    // Page 1 is requested only by the first load or a refresh, so only then does
                    // the pull-to-refresh animation need ending.
                    if (pageNum == 1) {
                        ptrLayout.refreshComplete();
                        mAdapter.setNewData(result.getData());
                    } else {
                        mAdapter.addData(result.getData());
                    }

                    // Treats 10 rows as a full page: for example, 7 rows ends further loading,
                    // while exactly 10 allows another page.
                    if (result.getData().size() < 10) {
                        mAdapter.loadMoreEnd(true);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                    // After page 1 loads, the next request asks for page 2.
                    pageNum++;
                } else {
                    ptrLayout.refreshComplete();
                    ToastUtil.showToast(CollectCouponsDetailActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network or HTTP failure the refresh animation stops and a generic error
                // toast shows, with pageNum unchanged.
                super.onError(call, response, e);
                ptrLayout.refreshComplete();
                ToastUtil.showErrorToast(CollectCouponsDetailActivity.this);
            }
        });
    }
}
