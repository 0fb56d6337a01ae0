/*
 * Lists the results of previous rounds for one activity in a paged list. loadData reads
 * "ActivityId" from the arguments when they are present, then always calls getPrevArawd; load-more
 * calls it again. A response with code 0 replaces the list when pageNum is 1 or appends to it
 * otherwise, and then increments pageNum.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.adapter.XiaoXiongOldTakePartAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PrevArawdResult;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 往期参加
 * */
public class XiaoXiongOldTakePartFragment extends BaseFragment {
    final Gson gson = new Gson();
    /**
     * Sent as activity_id; stays empty when the fragment has no arguments, and the request is
     * still made.
     */
    private String ActivityId = "";
    /**
     * Next page to request, starting at 1 and going up only after a response with code 0.
     */
    private int pageNum = 1;

    RecyclerView rv_content;
    XiaoXiongOldTakePartAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_xiao_xiong_old_take_part;
    }

    @Override
    protected void findViews(View view) {
        rv_content = view.findViewById(R.id.rv_content);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        rv_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new XiaoXiongOldTakePartAdapter(R.layout.layout_xiao_xiong_old_take_part, new ArrayList<>());
        rv_content.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new RecyclerLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getPrevArawd();
            }
        }, rv_content);



    }

    @Override
    protected void loadData() {
        Bundle arguments = getArguments();
        if (arguments != null){
            ActivityId = arguments.getString("ActivityId");
        }

        // Runs whether or not arguments were supplied.
        getPrevArawd();
    }

    @Override
    protected void requestNetData() {

    }

    public void getPrevArawd(){
        OkGo.post("https://mp.app.example/v_1_0_1/Bear_Coin/prev_arawd.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("activity_id",ActivityId)
                .params("page",pageNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);

                        // Stays null if parsing throws, which sends the response to loadMoreFail.
                        PrevArawdResult prevArawdResult = null;
                        try {
                            prevArawdResult = gson.fromJson(json, PrevArawdResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A non-zero code or a failed parse marks load-more failed and keeps
                        // pageNum, so the same page is requested next time.
                        if (prevArawdResult != null && prevArawdResult.getCode() == 0){
                            if (pageNum == 1){
                                mAdapter.setNewData(prevArawdResult.getData());
                            }else {
                                mAdapter.addData(prevArawdResult.getData());
                            }

                            // A page of fewer than 10 items, e.g. 3, ends load-more; a full page
                            // of 10 allows another.
                            if (prevArawdResult.getData().size() < 10){
                                mAdapter.loadMoreEnd();
                            }else{
                                mAdapter.loadMoreComplete();
                            }
                            pageNum++;

                        }else {
                            mAdapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network errors mark load-more failed and leave pageNum unchanged.
                        mAdapter.loadMoreFail();
                    }
                });

    }
}
