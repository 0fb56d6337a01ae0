/*
 * Shows the user's coupons in a paged RecyclerView with pull-to-refresh and a footer link to
 * invalid coupons. The shared page counter drives every request: refresh resets it to 1, each
 * successful parse advances it, and the adapter's load-more listener requests the next page. Page
 * 1 replaces the adapter's data, while later pages append to it. A page with fewer than 10 items
 * tells the adapter there is nothing more to load.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.activity.InvalidCardTicketActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DisaccountAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的卡券
 */

public class MyCouponFragment extends BaseFragment{
    RecyclerView mRecyclerView;
    /**
     * Created with an empty list at construction time; loadData fills it through setNewData and
     * addData.
     */
    DisaccountAdapter disaccountAdapter = new DisaccountAdapter(R.layout.layout_disaccount,new ArrayList<>());
    /**
     * Next page to request, starting at 1. Only a successful parse moves it forward, so after a
     * failure the same page is requested again.
     */
    int page = 1;
    PtrClassicFrameLayout ptrFrameLayout;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_my_coupon;
    }

    @Override
    protected void findViews(View view) {
        mRecyclerView = view.findViewById(R.id.rv_content);
        ptrFrameLayout = view.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(disaccountAdapter);
        TextView textView = new TextView(getActivity());
        textView.setText("查看无效券 >");
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(DeviceUtils.dip2px(5),DeviceUtils.dip2px(5),DeviceUtils.dip2px(5),DeviceUtils.dip2px(5));
        // The footer stays below the coupon rows however many pages are loaded.
        disaccountAdapter.addFooterView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InvalidCardTicketActivity.class);
                // The "0" type extra is passed to InvalidCardTicketActivity as is.
                intent.putExtra("type","0");
                startActivity(intent);
            }
        });
        disaccountAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        disaccountAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 before loading makes the success handler replace the list rather
                // than append to it.
                page =1;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // Sends the stored token and the current page; the response body goes through
        // StringUtil.decode before Gson parses it.
        OkGo.post("https://mp.service.example/api/Coupon/user_coupon.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",page+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {

                            Gson gson = new Gson();
                            GetDisaccout getDisaccout = gson.fromJson(s, GetDisaccout.class);

                            // Only page 1 ends the pull-to-refresh animation and swaps in new
                            // data.
                            if (page == 1){
                                ptrFrameLayout.refreshComplete();
                                disaccountAdapter.setNewData(getDisaccout.getData());
                            }else {
                                disaccountAdapter.addData(getDisaccout.getData());
                            }
                            page++;
                            // Example: page 1 with 10 coupons calls loadMoreComplete and leaves
                            // page at 2. If page 2 then returns 4 coupons, they are appended, page
                            // becomes 3, and loadMoreEnd(true) stops further requests.
                            if (getDisaccout.getData().size()<10){
                                disaccountAdapter.loadMoreEnd(true);
                            }else {
                                disaccountAdapter.loadMoreComplete();
                            }
                        }catch (Exception e){
                            // A parse failure or a missing data list ends up here, which stops
                            // both the refresh and load-more indicators.
                            e.printStackTrace();
                            ptrFrameLayout.refreshComplete();
                            disaccountAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network errors show an error toast and leave page unchanged.
                        ToastUtil.showErrorToast(getActivity());
                        ptrFrameLayout.refreshComplete();
                        disaccountAdapter.loadMoreFail();
                    }
                });


    }
}
