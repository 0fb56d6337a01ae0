/*
 * Shows a paged list of seckill coupons fetched from a POST endpoint, where pull-to-refresh and
 * load-more both call the same load method. The shared page counter decides what a reply does:
 * page 1 replaces the adapter data and ends the refresh, and a later page is appended. The counter
 * only advances after a reply parses. Tapping a row opens the seckill detail screen with that
 * row's coupon id and uid. init relies on findViews having already assigned both views.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.adapter.GetSpikeTicketAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetSecKill;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillDetailActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import com.lzy.okgo.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GetSpikeTicketFragment extends BaseFragment {

    RecyclerView rv_content;

    PtrClassicFrameLayout ptr_frame_layout;
    GetSpikeTicketAdapter mAdapter;
    /**
     * Backing list handed to the adapter when it is built in init; later replies go through
     * setNewData or addData on the adapter.
     */
    List<GetSecKill.SecKill> list= new ArrayList<>();

    /**
     * Number of the next page to request; starts at 1 and is reset to 1 by each pull-to-refresh.
     */
    int page =1;

    @Override
    protected void findViews(View view) {
        rv_content = view.findViewById(R.id.rv_content);
        ptr_frame_layout = view.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        rv_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created in init rather than at field declaration, so it only exists once
        // init has run.
        mAdapter = new GetSpikeTicketAdapter(R.layout.layout_spike_ticket,list);
        rv_content.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent1 = new Intent(getActivity(), SeckillDetailActivity.class);
                // Both ids are put as Strings by string concatenation, so the detail screen has to
                // read them as String extras.
                intent1.putExtra("SeckillCouponId",""+mAdapter.getData().get(position).getCoupon_id());
                intent1.putExtra("Uid",""+mAdapter.getData().get(position).getUid());


                startActivity(intent1);
            }
        });
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the next reply replace the list instead of appending to it.
                page=1;
                load();
            }
        });
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses load with the current page, which the last successful reply
                // already advanced.
                load();
            }
        });
    }


    @Override
    protected void loadData() {
        load();
    }

    public void load(){
        // The request carries the token, the coordinates held in App, the page number as text and
        // a fixed state value, and it is tagged with this fragment.
        OkGo.<String>post("https://api.redpacket.example//v_1_0_1/seckill_Coupon/centerList.html")
            .tag(this)
            .params("token", NewUserInfo.getInstance().getToken())
            .params("lng", App.mLongitude)
            .params("lat",App.mLatitude)
            .params("page",""+page)
            .params("state","1")
            .execute(new StringCallback() {
                @Override
                public void onSuccess(String o, Call call, Response response) {
                    // The raw body goes through StringUtil.decode before Gson parses it.
                    String decode = StringUtil.decode(o);
                    LogUtil.e("TAG", decode);

                    // A bad body, a null result or a null data list throws inside the try below.
                    // When that happens, page does not advance and the refresh or load-more ends.
                    try {
                        GetSecKill getSecKill = new Gson().fromJson(decode, GetSecKill.class);

                        List<GetSecKill.SecKill> data = getSecKill.getData();

                        // a page shorter than 10 items is the last one
                        if (data.size()<10){
                        mAdapter.loadMoreEnd(true);
                        }else {
                        mAdapter.loadMoreComplete();

                        }
                    // Example: a refresh sends page=1, setNewData replaces the rows and page
                    // becomes 2; the next load-more sends page=2, its rows are appended and page
                    // becomes 3.
                    if (page==1){
                    mAdapter.setNewData(data);
                    ptr_frame_layout.refreshComplete();
                    }else {
                    mAdapter.addData(data);
                    }
                    page=page+1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (page==1){
                        ptr_frame_layout.refreshComplete();
                        }else {
                        mAdapter.loadMoreFail();
                        }
                    }


                    // Runs on both the parsed and the failed path, after the adapter state calls.
                    mAdapter.notifyDataSetChanged();


                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);

                    // page is left unchanged here, so a retried refresh or load-more asks for the
                    // same page again.
                    ToastUtil.showErrorToast(getActivity());
                    if (page==1){
                    ptr_frame_layout.refreshComplete();
                    }else {
                    mAdapter.loadMoreFail();
                    }

                }
            });
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_spike_ticket;
    }
}
