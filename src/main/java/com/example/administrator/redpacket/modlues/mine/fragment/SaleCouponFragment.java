/*
 * Shows the merchant's coupons as a paged list fetched by POST, 10 items to a full page.
 * Pull-to-refresh sets page to 1 and calls load(). Scrolling to the end makes the adapter call
 * load() for the next page. onResume starts an automatic refresh, so the list reloads from page 1
 * each time the fragment resumes. The page field is shared by load(), both handlers and the reply
 * callbacks. A reply is applied only if page still holds the value it was sent with. init() uses
 * the views that findViews() looks up, so it needs them set first.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.adapter.SaleDisaccountAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetSaleDisaccout;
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
 * 商家优惠券
 */

public class SaleCouponFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout ptr_frame_layout;
    ArrayList<GetSaleDisaccout.SaleDisaccout> list;
    SaleDisaccountAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_sale_coupon;
    }

    @Override
    protected void findViews(View mView) {
        mRecyclerView = mView.findViewById(R.id.rv_content);
        ptr_frame_layout = mView.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        list = new ArrayList<>();
        // The adapter starts on this empty list, and the inflated empty view is shown while it has
        // no items.
        mAdapter = new SaleDisaccountAdapter(R.layout.layout_saler_disaccount, list);
        mAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_not_disaccount, null));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Load-more sends the current page, which a successful reply has already advanced past the
        // last page shown.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load();
            }
        });
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                load();
            }
        });
    }

    /**
     * Next page to request. It is set back to 1 by pull-to-refresh and raised by one after each
     * reply that parses.
     */
    int page = 1;

    protected void load() {
        PostRequest post = OkGo.post("https://api.redpacket.example/api/Coupon/lists.html");
        post.params("token", NewUserInfo.getInstance().getToken());
        post.params("page", page + "");
        // Captures the page this request asks for so a stale reply can be dropped. Example:
        // load-more sends page 3, then the user refreshes and page becomes 1; when the page-3
        // reply arrives, 3 != 1 and it is ignored.
        final int requestPage = page;
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (requestPage != page) {
                    return;
                }
                String decode = StringUtil.decode(s);
                LogUtil.i("tag", decode);
                // A response that cannot be parsed is printed and ends the current refresh or
                // load-more. The list is left as it was and page is not advanced.
                try {
                    GetSaleDisaccout getSaleDisaccout = new Gson().fromJson(decode, GetSaleDisaccout.class);
                    ArrayList<GetSaleDisaccout.SaleDisaccout> data = getSaleDisaccout.getData();
                    // Page 1 replaces the whole list and ends the refresh spinner; any later page
                    // is appended below what is already shown.
                    if (page == 1) {
                        mAdapter.setNewData(data);
                        ptr_frame_layout.refreshComplete();
                    } else {
                        mAdapter.addData(data);
                    }
                    page++;
                    // A page shorter than 10 is taken as the last one. For example, 7 items call
                    // loadMoreEnd(true) and no further load-more is requested, while exactly 10
                    // leaves load-more open.
                    if (data.size() < 10) {
                        mAdapter.loadMoreEnd(true);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (page == 1) {
                        ptr_frame_layout.refreshComplete();
                    } else {
                        mAdapter.loadMoreFail();
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The toast and the state reset follow the current page value, so page 1 ends the
                // refresh and any other page marks the load-more as failed.
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
                if (page == 1) {
                    ptr_frame_layout.refreshComplete();
                } else {
                    mAdapter.loadMoreFail();
                }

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
        // Each time the fragment resumes, this starts a refresh, which runs onRefreshBegin and
        // reloads page 1.
        ptr_frame_layout.autoRefresh();
    }
}
