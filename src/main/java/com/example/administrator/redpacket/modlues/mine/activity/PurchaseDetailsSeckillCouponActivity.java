/*
 * Lists, page by page, the users who bought one coupon, and opens a chat with a tapped buyer. The
 * coupon id comes from the intent extra "id". getDetailList posts the token, id and pageNum.
 * pageNum is the shared state: when it is 1 the reply replaces the list and ends the
 * pull-to-refresh, and otherwise the reply is appended. A page with fewer than 10 rows ends
 * loading. Tapping a row opens ChatActivity with that buyer's uid, nickname and avatar, except on
 * the user's own row.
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
import com.example.administrator.redpacket.modlues.mine.adapter.PurchaseDetailsSeckillAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PurchaseDetailsSeckillResult;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 优惠券购买详情
 */
public class PurchaseDetailsSeckillCouponActivity extends BaseActivity implements View.OnClickListener {
    PtrClassicFrameLayout ptrLayout;
    RecyclerView recyclerView;
    PurchaseDetailsSeckillAdapter mAdapter;
    /**
     * One Gson instance parses every page.
     */
    final Gson gson = new Gson();
    /**
     * The next page to request: it starts at 1, is reset to 1 by pull-to-refresh and advances only
     * after a successful page, so it is 2 once the first load succeeds.
     */
    int pageNum = 1;
    /**
     * Read from the intent in init and sent unchanged with every page request.
     */
    String id;    //优惠券ID

    @Override
    protected int setLayoutId() {
        return R.layout.activity_purchase_details_seckill_coupon;
    }

    @Override
    protected void init() {
        id = getIntent().getStringExtra("id");
        // The adapter starts with an empty list; the first successful page fills it through
        // setNewData.
        mAdapter = new PurchaseDetailsSeckillAdapter(R.layout.item_coupons_details, new ArrayList<PurchaseDetailsSeckillResult.DataBean>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_view_divider_m_l_72));
        recyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's numeric uid is turned into a string to compare with the stored user
                // uid, which blocks opening a chat with oneself.
                if (String.valueOf(mAdapter.getData().get(position).getUid()).equals(NewUserInfo.getInstance().getUid())) {
                    ToastUtil.showToast(getApplicationContext(), "自己不能和自己聊天");
                    return;
                }
                if (mAdapter.getData() == null) {
                    ToastUtil.showToast(getApplicationContext(), "等待数据加载完毕");
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                // Passes the buyer's uid, nickname and avatar under ChatActivity's own extra keys.
                intent.putExtra(ChatActivity.TOUID, String.valueOf(mAdapter.getData().get(position).getUid()));
                intent.putExtra(ChatActivity.NAME, mAdapter.getData().get(position).getNickname());
                intent.putExtra(ChatActivity.HEAD, mAdapter.getData().get(position).getAvatar());
                startActivity(intent);
            }
        });
    }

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
                // Reset before the request so the callback treats the reply as the first page and
                // replaces the list.
                pageNum = 1;
                getDetailList();
            }
        });
    }

    @Override
    protected void loadData() {
        getDetailList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }

    //    商家优惠券购买详情列表接口
    public void getDetailList() {
        OkGo.<String>post("https://mp.examplecity.example//v_1_0_1/Supplier_Coupon/users.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("id", id)
                .params("page", pageNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String s1 = StringUtil.decode(s);
                        PurchaseDetailsSeckillResult result;
                        try {
                            // Unparseable JSON is handled like a failed page: it ends the refresh
                            // on page 1 or marks load-more failed otherwise.
                            result = gson.fromJson(s1, PurchaseDetailsSeckillResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pageNum == 1) {
                                ptrLayout.refreshComplete();
                            } else {
                                mAdapter.loadMoreFail();
                            }
                            return;
                        }
                        if (result.getCode() == 0) {

                            // Page 1 replaces the rows and closes the refresh header; later pages
                            // append.
                            if (pageNum == 1) {
                                ptrLayout.refreshComplete();
                                mAdapter.setNewData(result.getData());
                            } else {
                                mAdapter.addData(result.getData());
                            }

                            // Fewer than 10 rows means the last page: 7 rows ends loading, while
                            // exactly 10 leaves load-more open for another request.
                            if (result.getData().size() < 10) {
                                mAdapter.loadMoreEnd(true);
                            } else {
                                mAdapter.loadMoreComplete();
                            }

                            // Only a successful page advances the counter, so a failed page is
                            // requested again with the same number.
                            pageNum++;

                        } else {
                            // A non-zero code shows the server's msg and settles the refresh or
                            // load-more state without changing the list.
                            ToastUtil.showToast(PurchaseDetailsSeckillCouponActivity.this, result.getMsg());
                            if (pageNum == 1) {
                                ptrLayout.refreshComplete();
                            } else {
                                mAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network error settles the same refresh or load-more state as a parse
                        // failure, without a toast.
                        if (pageNum == 1) {
                            ptrLayout.refreshComplete();
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
