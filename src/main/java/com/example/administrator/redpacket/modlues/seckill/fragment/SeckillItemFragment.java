/*
 * Shows a paged, pull-to-refresh list of seckill coupons for one category and opens a detail
 * screen when an item is tapped. loadData reads TradeId and Cate from the fragment arguments and
 * fetches the first page. Pull-to-refresh resets pageNum to 1 and also starts a location update
 * service, while the adapter's load-more callback fetches the next page. Every fetch goes through
 * getSeckillList, which either replaces the list (page 1) or appends to it and then advances
 * pageNum. pageNum is the shared state that lets late responses be recognised and dropped.
 */
package com.example.administrator.redpacket.modlues.seckill.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillDetailActivity;
import com.example.administrator.redpacket.modlues.seckill.adapter.SeckillItemAdapter;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillResult;
import com.example.administrator.redpacket.service.UpdateLocationService;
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

public class SeckillItemFragment extends BaseFragment {

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_seckill_item;
    }

    /**
     * Left empty; the first fetch happens in loadData instead.
     */
    @Override
    protected void requestNetData() {

    }

    PtrClassicFrameLayout ptrLayout;
    RecyclerView recyclerView;
    SeckillItemAdapter seckillItemAdapter;
    /**
     * Both stay null when no arguments bundle is set, and getSeckillList then takes the cateid
     * branch with a null TradeId.
     */
    private String TradeId, Cate;
    //网络解析器
    final Gson gson = new Gson();

    @Override
    protected void findViews(View view) {
        ptrLayout = view.findViewById(R.id.ptr_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEvent() {
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 before the request makes the response replace the list. It also
                // makes any in-flight load-more response stale, since that response's captured
                // page no longer matches.
                pageNum = 1;
                // The posted service start runs after this callback returns, so getSeckillList
                // below is issued first.
                ptrLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().startService(new Intent(getActivity(), UpdateLocationService.class));
                    }
                });
                getSeckillList();
            }
        });
    }

    @Override
    protected void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; data arrive only through setNewData and addData in
        // getSeckillList.
        seckillItemAdapter = new SeckillItemAdapter(R.layout.item_seckill, new ArrayList<>());
        recyclerView.setAdapter(seckillItemAdapter);
        // Load-more calls getSeckillList with the current pageNum, which the last successful
        // response already advanced to the next page.
        seckillItemAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        seckillItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getSeckillList();
            }
        });
        // A full-size centred image serves as the adapter's empty view, shown when the list holds
        // no items.
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.bg_seckill_empty));
        seckillItemAdapter.setEmptyView(imageView);
        seckillItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), SeckillDetailActivity.class);
                // Concatenating with "" makes both extras String values, whatever types getUid and
                // getCoupon_id return.
                intent.putExtra("Uid", "" + seckillItemAdapter.getItem(position).getUid());
                intent.putExtra("SeckillCouponId", "" + seckillItemAdapter.getItem(position).getCoupon_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            TradeId = bundle.getString("TradeId");
            Cate = bundle.getString("Cate");
        }
        // The initial load uses pageNum as it stands, which is 1 on first creation.
        getSeckillList();
    }

    /**
     * This is the next page to request, starting at 1. It rises only after a successful response
     * and is reset to 1 on refresh.
     */
    public int pageNum = 1;

    public void getSeckillList() {
        PostRequest postRequest = OkGo.post("https://mp.app-server.example//v_1_0_1/seckill_Coupon/lists.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page", pageNum);
        // The page is captured so the callbacks can compare it with pageNum when the response
        // arrives.
        final int page = pageNum;
        // With no Cate, cateid=TradeId is sent. Cate "hot" or "free" sends that flag as 1 instead
        // of cateid, and any other Cate falls back to cateid. Example: Cate "hot" gives hot=1 and
        // no cateid.
        if (TextUtils.isEmpty(Cate)) {
            postRequest.params("cateid", TradeId);
        } else {
            if (Cate.equals("hot")) {
                postRequest.params("hot", 1);
            } else if (Cate.equals("free")) {
                postRequest.params("free", 1);
            } else {
                postRequest.params("cateid", TradeId);
            }
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A response for a page other than the one now expected is stale and dropped.
                if (page != pageNum) {
                    return;
                }
                // The body goes through StringUtil.decode before JSON parsing.
                String decode = StringUtil.decode(s);
                SeckillResult seckillResult;
                try {
                    seckillResult = gson.fromJson(decode, SeckillResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(getActivity());
                    if (page == 1) {
                        ptrLayout.refreshComplete();
                    } else {
                        seckillItemAdapter.loadMoreFail();
                    }
                    return;
                }
                if (seckillResult.getCode() == 0) {
                    // pageNum equals page here, because stale responses returned earlier.
                    if (pageNum == 1) {
                        ptrLayout.refreshComplete();
                        seckillItemAdapter.setNewData(seckillResult.getData());
                    } else {
                        seckillItemAdapter.addData(seckillResult.getData());
                    }
                    // A page shorter than 10 items is taken as the last one. Example: 7 items end
                    // load-more, while exactly 10 keep it open; the next request may then return 0
                    // items, which ends it.
                    if (seckillResult.getData().size() < 10) {
                        //不够一页时结束加载更多，且不显示没有更多数据布局
                        seckillItemAdapter.loadMoreEnd(true);
                    } else {
                        seckillItemAdapter.loadMoreComplete();
                    }
                    // pageNum advances only on success, so after page 1 succeeds it becomes 2 and
                    // the next load-more asks for page 2.
                    pageNum++;
                } else {
                    // For a non-zero code the server's message is shown, and pageNum stays put so
                    // the page can be retried.
                    ToastUtil.showToast(getActivity(), seckillResult.getMsg());
                    if (page == 1) {
                        ptrLayout.refreshComplete();
                    } else {
                        seckillItemAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The error toast appears even for a stale response; only the refresh and
                // load-more updates are skipped.
                ToastUtil.showErrorToast(getActivity());
                if (page != pageNum) {
                    return;
                }
                if (page == 1) {
                    ptrLayout.refreshComplete();
                } else {
                    seckillItemAdapter.loadMoreFail();
                }
            }
        });
    }
}
