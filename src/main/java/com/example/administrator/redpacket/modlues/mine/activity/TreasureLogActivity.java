/*
 * Shows the user's purchase records as a paged list with pull-to-refresh and load-more. The
 * refresh handler and the load-more listener both go through loadData. loadData posts the token
 * and the current page, then hands the parsed rows to the adapter. The page field is the shared
 * state: a refresh resets it to 1, and each successful load advances it, so the next load-more
 * asks for the following page. A page with fewer than 10 rows ends paging.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.TreasureLogAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetTreasureLog;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 购买记录列表，下拉刷新并分页加载
 */
public class TreasureLogActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView rv_content;
    PtrClassicFrameLayout ptr_frame_layout;
    /**
     * Starts with an empty list so the RecyclerView can be bound in init before any data arrives.
     */
    TreasureLogAdapter adapter = new TreasureLogAdapter(R.layout.layout_treasure_log_item, new ArrayList<>());

    /**
     * Next page to request, counted from 1. Only a successful parse increments it, so after a
     * failure the same page is requested again.
     */
    int page = 1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_back) {
            finish();
        }
    }

    @Override
    protected void findViews() {
        rv_content = findViewById(R.id.rv_content);
        ptr_frame_layout = findViewById(R.id.ptr_frame_layout);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_treasure_log;
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);

        rv_content.setLayoutManager(new LinearLayoutManager(this));
        rv_content.setAdapter(adapter);
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting before loading makes the response replace the list instead of
                // appending to it.
                page = 1;
                loadData();
            }
        });

        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        PostRequest postRequest = OkGo.post("https://mp.redpacket.example/v_1_0_1/Bear_Coin/BuyLists.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", page);
        // Captures the page this request was sent for, so the response can be matched against the
        // current page when it arrives.
        final int requestPage = page;
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Drops replies that no longer match. If a refresh resets page to 1 while a
                // request for page 3 is in flight, that reply arrives with requestPage 3 and is
                // ignored.
                if (requestPage != page) return;
                String decode = StringUtil.decode(s);
                LogUtil.e("TAG", decode);
                Gson gson = new Gson();
                try {
                    // If data is missing, list is null and the size check below throws, which
                    // lands in the catch branch.
                    List<GetTreasureLog.TreasureLog> list = gson.fromJson(decode, GetTreasureLog.class).getData();
                    if (page == 1) {
                        ptr_frame_layout.refreshComplete();
                        adapter.setNewData(list);
                    } else
                        adapter.addData(list);

                    // A short page is taken as the last one. With 7 rows, loadMoreEnd(true) stops
                    // further load-more requests and hides the footer; exactly 10 rows keeps
                    // paging open.
                    if (list.size() < 10)
                        adapter.loadMoreEnd(true);
                    else
                        adapter.loadMoreComplete();
                    page++;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure is reported to whichever widget started the load: the refresh
                    // header for page 1, the load-more footer otherwise.
                    if (page == 1)
                        ptr_frame_layout.refreshComplete();
                    else
                        adapter.loadMoreFail();
                    ToastUtil.showErrorToast(TreasureLogActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Same split as for parse failures. Page stays unchanged, so a retry asks for the
                // same page.
                if (page == 1)
                    ptr_frame_layout.refreshComplete();
                else
                    adapter.loadMoreFail();
                ToastUtil.showErrorToast(TreasureLogActivity.this);
            }
        });
    }
}
