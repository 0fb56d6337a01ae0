/*
 * Shows the user's coupon list from the coupon endpoint in a paged RecyclerView with
 * pull-to-refresh. init connects the adapter, its empty view, the load-more footer and the
 * pull-to-refresh handler, then shows a loading dialog. loadData posts the token and the current
 * page, then passes the parsed items to the adapter. The page field is shared state: refresh
 * resets it to 1, each parsed reply advances it, and a reply whose page no longer matches is
 * ignored. Page 1 replaces the list, later pages append, and a page with fewer than ten items ends
 * paging.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InvalidCardTicketActivity  extends BaseActivity implements View.OnClickListener {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_invalid_card_ticket;
    }

    @Override
    protected void findViews() {
        mRecyclerView=findViewById(R.id.recycler_view);
        ptr_frame_layout=findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
    }
    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built in its field initializer, which runs before any lifecycle method,
        // so it already exists here.
        mRecyclerView.setAdapter(disaccountAdapter);
        // Inflated without a parent; the adapter shows it while its data is empty, e.g. when page
        // 1 comes back with no items.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_not_my_disaccount,null);
        disaccountAdapter.setEmptyView(emptyView);
        disaccountAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Called by the adapter when the user scrolls to the footer; loadData requests the page
        // the field holds, which the last success has already advanced.
        disaccountAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });

        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting first sends the next reply down the replace branch, and any older page
                // still in flight then fails the stale check.
                page = 1;
                loadData();
            }
        });
        // The dialog is only dismissed in loadData's callbacks, so it stays up until the first
        // reply or error arrives.
        mDialog= SpotsUtils.getSpotsDialog(this);
        mDialog.show();
    }
    @Override
    protected void loadData() {
        PostRequest postRequest = OkGo.post("https://mp.redpacket.example/api/Coupon/user_coupon.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",page+"")
                ;
        String type=getIntent().getStringExtra("type");
        postRequest = postRequest.params("type","0");
        // Snapshot of the page this request asks for, compared with the live field in the
        // callback.
        final int requestPage=page;
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Dismissed before the stale check, so the dialog closes even when the reply is
                // dropped.
                mDialog.dismiss();
                // Drops a late reply, e.g. page 3 arriving after a refresh has set page back to 1.
                if(requestPage!=page) return;
                String accountMsg=StringUtil.decode(s);
                LogUtil.i("tag",accountMsg);
                try {
                    Gson gson=new Gson();
                    GetDisaccout getDisaccout=gson.fromJson(accountMsg,GetDisaccout.class);
                    // A JSON error, or a missing list that makes items.size() throw, lands in the
                    // catch below.
                    ArrayList<GetDisaccout.Disaccout> items=getDisaccout.getData();
                    if(page==1){
                        ptr_frame_layout.refreshComplete();
                        disaccountAdapter.setNewData(items);
                    }else {
                        disaccountAdapter.addData(items);
                    }
                    // Advanced only after a successful parse, so a failed page is requested again
                    // under the same number.
                    page++;
                    // Ten counts as a full page: page 1 with 10 items leaves paging open and sets
                    // page to 2, while page 2 with 4 items appends them, sets page to 3 and ends
                    // paging.
                    if (items.size()<10){
                        disaccountAdapter.loadMoreEnd(true);
                    }else {
                        disaccountAdapter.loadMoreComplete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // page still holds the requested number here, since it only advances on
                    // success.
                    if(page==1){
                        ptr_frame_layout.refreshComplete();
                    }else {
                        disaccountAdapter.loadMoreFail();
                    }
                    ToastUtil.showErrorToast(InvalidCardTicketActivity.this);
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call,response, e);
                mDialog.dismiss();
                // page is not advanced, so the next pull or scroll asks for the same page again.
                if(page==1){
                    ptr_frame_layout.refreshComplete();
                }else {
                    disaccountAdapter.loadMoreFail();
                }
                ToastUtil.showErrorToast(InvalidCardTicketActivity.this);
            }
        });
    }
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout ptr_frame_layout;
    /**
     * Backing list handed to the adapter at construction; later changes go through setNewData and
     * addData.
     */
    List<GetDisaccout.Disaccout> list = new ArrayList<>();
    DisaccountAdapter disaccountAdapter=new DisaccountAdapter(R.layout.layout_invalid_card_ticket,list);
    SpotsDialog mDialog;
    /**
     * Next page to request, counted from 1.
     */
    int page=1;

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener in initEvent.
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
        }
    }
}
