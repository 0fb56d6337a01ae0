/*
 * page is the shared cursor. Pull-to-refresh resets it to 1, load-more reuses it, and each load
 * sends it and advances it only after a response parses. Every success is checked against the page
 * it was sent with. Page 1 replaces the adapter data and ends the refresh animation, later pages
 * append, and a page shorter than 10 items stops further load-more.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.SpikeTicket2Adapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMySpikeTicket;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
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

/**
 * Lists the user's seckill coupons with the state its caller passes as "type" ("0": the invalid
 * ones), page by page, with pull-to-refresh and load-more.
 */
public class TimeOutSpikeTicketActivity extends BaseActivity {

    RecyclerView rv_content;
    PtrClassicFrameLayout ptr_frame_layout;
    /**
     * Next page to request. It starts at 1, is reset on refresh and is incremented only after a
     * successfully parsed response.
     */
    int page = 1;
    SpikeTicket2Adapter spikeTicket2Adapter;
    /**
     * The adapter starts from this empty list; a page-1 response is passed to setNewData instead
     * of being added to it.
     */
    List<GetMySpikeTicket.DataBean> list = new ArrayList<>();

    @Override
    protected void findViews() {
        rv_content = findViewById(R.id.rv_content);
        ptr_frame_layout = findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        load();
    }

    @Override
    protected void init() {
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        rv_content.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.line_color)));
        spikeTicket2Adapter = new SpikeTicket2Adapter(R.layout.layout_spike_ticket1, list);
        rv_content.setAdapter(spikeTicket2Adapter);
        // Restarting at page 1 makes the next success replace the shown data instead of appending
        // to it.
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                load();
            }
        });
        spikeTicket2Adapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Called by the adapter when the list is scrolled to its end. load uses page as already
        // advanced by the previous success.
        spikeTicket2Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load();
            }
        });
    }

    public void load() {
        // requestPage records the page at send time. A response is dropped if page changed
        // meanwhile: a refresh that resets page to 1 while a page-3 request is in flight makes the
        // late page-3 answer fail the check and be ignored.
        final int requestPage = page;
        // The request is tagged with this activity and sends the token, the page and the "type"
        // extra as state.
        OkGo.post("https://mp.sampleapp.example//v_1_0_1/seckill_Coupon/userLists.html").tag(this).params("token", NewUserInfo.getInstance().getToken()).params("page", page + "").params("state", getIntent().getStringExtra("type")).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (requestPage != page) return;
                String decode = StringUtil.decode(body);
                LogUtil.e("TAG", decode);
                // A body that is not valid JSON, or a null result or data list, throws here; the
                // error is logged and shown, and the loading indicator is released. In that
                // case page is not advanced, so the next load asks for the same page again.
                try {
                    GetMySpikeTicket getMySpikeTicket = new Gson().fromJson(decode, GetMySpikeTicket.class);
                    List<GetMySpikeTicket.DataBean> data = getMySpikeTicket.getData();
                    // Fewer than 10 items counts as the last page. For example, 7 items end
                    // load-more, while 10 items complete it so scrolling can fetch the next page.
                    if (data.size() < 10) {
                        spikeTicket2Adapter.loadMoreEnd(true);
                    } else spikeTicket2Adapter.loadMoreComplete();

                    if (page == 1) {
                        spikeTicket2Adapter.setNewData(data);
                        ptr_frame_layout.refreshComplete();
                    } else {
                        spikeTicket2Adapter.addData(data);
                    }
                    page++;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (page == 1) {
                        ptr_frame_layout.refreshComplete();
                    } else {
                        spikeTicket2Adapter.loadMoreFail();
                    }
                    ToastUtil.showErrorToast(TimeOutSpikeTicketActivity.this);
                }

                spikeTicket2Adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (page == 1) {
                    ptr_frame_layout.refreshComplete();
                } else {
                    spikeTicket2Adapter.loadMoreFail();
                }
                ToastUtil.showErrorToast(TimeOutSpikeTicketActivity.this);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_time_out_spike_ticket;
    }
}
