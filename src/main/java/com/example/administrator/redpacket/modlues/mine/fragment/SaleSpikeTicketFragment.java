/*
 * Shows limited-time sale tickets as a paged list fetched by POST, 10 items to a full page.
 * Pull-to-refresh sets page to 1 and calls load(). Reaching the list's end makes the adapter call
 * load() for the next page. onResume starts an automatic refresh, so each resume reloads page 1.
 * The shared page field, captured per request as requestPage, lets a reply that arrives after the
 * page has changed be ignored.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.adapter.SaleSpikeTicketAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetSaleSpikeTicket;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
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

import okhttp3.Call;
import okhttp3.Response;

/**
 * 限时抢购
 */

public class SaleSpikeTicketFragment extends BaseFragment {

    RecyclerView rv_content;
    PtrClassicFrameLayout ptr_frame_layout;
    SaleSpikeTicketAdapter mAdapter;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_spike_ticket;
    }

    @Override
    protected void findViews(View mView) {
        rv_content = mView.findViewById(R.id.rv_content);
        ptr_frame_layout = mView.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void init() {
        // Refresh always restarts at page 1, so the adapter's content is replaced instead of
        // appended.
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                load();
            }
        });
        rv_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list and is filled only by replies from load().
        mAdapter = new SaleSpikeTicketAdapter(R.layout.layout_saler_seckill, new ArrayList<>());
        rv_content.setAdapter(mAdapter);
        // Load-more is switched on here, so reaching the end of the list calls
        // onLoadMoreRequested.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load();
            }
        });

    }

    /**
     * Next page to request, starting at 1. Pull-to-refresh sets it back to 1, and each parsed
     * response for the current page advances it by one.
     */
    int page = 1;


    protected void load() {
        PostRequest post = OkGo.post("https://api.redpacket.example//v_1_0_1/Supplier_Coupon/lists.html");
        post.params("token", NewUserInfo.getInstance().getToken());
        post.params("page",  page + "");
        // Captures the page sent with this request. If a refresh resets page to 1 while page 4 is
        // in flight, the page-4 reply sees 4 != 1 and returns without touching the list.
        final int requestPage = page;
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (requestPage != page) {
                    return;
                }
                String json = StringUtil.decode(s);
                LogUtil.i("tag", json);
                // If Gson cannot parse the response, it is printed and the refresh or load-more
                // ends. The list stays unchanged and page is not advanced.
                try {
                    GetSaleSpikeTicket data = new Gson().fromJson(json, GetSaleSpikeTicket.class);
                    // Page 1 ends the refresh and replaces the list; here the load-more footer
                    // state is not set. Later pages append their items and then decide whether
                    // more can load.
                    if (page == 1) {
                        ptr_frame_layout.refreshComplete();
                        mAdapter.setNewData(data.getData());
                    } else {
                        mAdapter.addData(data.getData());
                        // A page shorter than 10 ends load-more. For example, 3 items call
                        // loadMoreEnd(true); 10 items call loadMoreComplete so the next page can
                        // be requested.
                        if (data.getData().size() < 10) {
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                    // Advanced only after a reply parses, so a failed page is asked for again on
                    // the next load-more.
                    page++;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (requestPage == 1) {
                        ptr_frame_layout.refreshComplete();
                    } else {
                        mAdapter.loadMoreFail();
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Errors are routed by the page that was requested: page 1 ends the refresh, and
                // any other page marks the load-more as failed.
                if (requestPage == 1) {
                    ptr_frame_layout.refreshComplete();
                } else {
                    mAdapter.loadMoreFail();
                }
                ToastUtil.showErrorToast(getActivity());
            }
        });

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming starts a refresh, which calls onRefreshBegin and reloads from page 1.
        ptr_frame_layout.autoRefresh();
    }
}
