/*
 * Lists the user's shared cards, fetched by GET one page at a time, with 10 items to a full page.
 * Pull-to-refresh clears the shared list, builds and attaches a new adapter, resets page to 1 and
 * loads again. When the host is a BonusActivity, the refresh also asks the host to reload, and
 * each good reply sends it the total count. The adapter in use when a request is sent is captured
 * with it, and a reply is applied only if that adapter is still current. Load-more and refresh
 * both go through loadData().
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.activity.BonusActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.PostcardShareAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetShareCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShareFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout ptr_frame_layout;

    /**
     * Every adapter wraps this same list, so appending to it and calling notifyDataSetChanged
     * updates the display.
     */
    List<GetShareCard.ShareCard> mList = new ArrayList<>();
    PostcardShareAdapter mAdapter = new PostcardShareAdapter(R.layout.layout_card_share, mList);
    /**
     * Next page to request. Refresh resets it to 1 and each applied reply raises it by one.
     */
    int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_invite;
    }

    @Override
    protected void findViews(View mView) {
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        ptr_frame_layout = mView.findViewById(R.id.ptr_frame_layout);
    }

    @Override
    protected void requestNetData() {

    }
    @Override
    protected void initEvent() {
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The old adapter is told the list is now empty before being replaced. The new
                // adapter makes replies to requests sent earlier fail the identity check in
                // loadData().
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mAdapter = new PostcardShareAdapter(R.layout.layout_card_share, mList);
                mRecyclerView.setAdapter(mAdapter);
                // page is reset before loadData() runs, so the first request after a refresh asks
                // for page 1.
                page = 1;
                mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadData();
                    }
                });
                loadData();
                FragmentActivity activity = getActivity();
                if (activity instanceof BonusActivity) {
                    ((BonusActivity) activity).loadData();
                }
            }
        });
    }

    @Override
    protected void init() {

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // Sends the current page. Replies come back on the callback below and use the fields as
        // they are at that time.
        GetRequest get = OkGo.get("https://api.redpacket.example/api/card_share/myShare.html");
        get.params("token", NewUserInfo.getInstance().getToken());
        get.params("page", "" + page);
        // a reply is dropped if a refresh has replaced the adapter since the request was sent
        final PostcardShareAdapter requestAdapter = mAdapter;
        get.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (requestAdapter != mAdapter) {
                    return;
                }
                String json = StringUtil.decode(s);
                LogUtil.i("tag", json);
                // A reply that Gson cannot parse leaves this null, and the null check below treats
                // it like a missing data object.
                GetShareCard getShareCard = null;
                try {
                    getShareCard = new Gson().fromJson(json, GetShareCard.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing payload shows the error toast, ends the refresh and marks load-more as
                // failed. page is not advanced, so the same page is requested again.
                if (getShareCard == null || getShareCard.getData() == null) {
                    ToastUtil.showErrorToast(getActivity());
                    ptr_frame_layout.refreshComplete();
                    mAdapter.loadMoreFail();
                    return;
                }
                final List<GetShareCard.ShareCard> list = getShareCard.getData().getList();
                if (getActivity() instanceof BonusActivity) {
                    ((BonusActivity) getActivity()).setTvSharenum(getShareCard.getData().getTotal());
                }
                mList.addAll(list);
                // A page shorter than 10 ends load-more. For example, 4 items call
                // loadMoreEnd(true); 10 items call loadMoreComplete and allow another request.
                if (list.size() < 10) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
                mAdapter.notifyDataSetChanged();
                // Only the first page ends the refresh spinner; later pages only change the
                // load-more footer.
                if (page == 1) {
                    ptr_frame_layout.refreshComplete();
                }
                page++;
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The toast is shown even for a stale reply. Only the reply of the current adapter
                // resets the refresh and load-more states.
                ToastUtil.showErrorToast(getActivity());
                if (requestAdapter != mAdapter) {
                    return;
                }
                ptr_frame_layout.refreshComplete();
                mAdapter.loadMoreFail();
            }
        });
    }


}
