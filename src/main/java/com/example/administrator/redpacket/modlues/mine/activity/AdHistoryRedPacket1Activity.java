/*
 * Lists the user's ad red-packet history page by page. loadData requests the page held in page,
 * then decodes and parses the reply with Gson. It copies each item's ad content, title and
 * pictures into a one-element list stored back on that ad, appends the items to mlist and
 * refreshes the adapter. The adapter's load-more listener calls loadData again, so the same method
 * serves the first page and every later one, and page is advanced only after a parse succeeds.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.find.PublishFindActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.HistoryRedPacketAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetAdRedPacketContent;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 广告纪录1
 */
public class AdHistoryRedPacket1Activity extends BaseActivity {
    RecyclerView mRecyclerView;
    /**
     * The adapter is built on this same list object, so appending here and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<GetAdRedPacketContent.AdRedPacketContent> mlist = new ArrayList<>();
    HistoryRedPacketAdapter mAdapter = new HistoryRedPacketAdapter(R.layout.layout_ad_history_red_packet1,mlist);
    /**
     * One-based number of the next page to request.
     */
    int page = 1;
    @Override
    protected void findViews() {
        mRecyclerView = this.findViewById(R.id.mRecyclerView);
        // Transparent 15dp dividers act as spacing between the cards.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, 0, DeviceUtils.dip2px(15), this.getResources().getColor(R.color.transparent)));
    }

    @Override
    protected void initEvent() {
        this.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdHistoryRedPacket1Activity.this.finish();
            }
        });
        // The right-hand top-bar button opens the publish screen.
        this.findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AdHistoryRedPacket1Activity.this, PublishFindActivity.class));
            }
        });
    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        // Fires when the list reaches the load-more footer and re-enters loadData with whatever
        // page now holds.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // 分页请求历史广告红包
        OkGo.get("https://mp.redpacket.example/api/redpaper/history.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("paid", "1")
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is decoded with StringUtil before Gson sees it.
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        Gson gson = new Gson();
                        try {
                            GetAdRedPacketContent getAdRedPacketContent = gson.fromJson(s, GetAdRedPacketContent.class);
                            // If data or an item's ads is null, the NullPointerException lands in
                            // the catch below, and since addAll comes after this loop, nothing
                            // from this page is added.
                            for(GetAdRedPacketContent.AdRedPacketContent item: getAdRedPacketContent.getData()){
                                List<GetAdRedPacketContent.Ad> adList = new ArrayList<>();
                                GetAdRedPacketContent.Ad ad = new GetAdRedPacketContent.Ad();
                                ad.setContent(item.getAds().getContent());
                                ad.setTitle(item.getAds().getTitle());
                                ad.setPics(item.getAds().getPics());
                                adList.add(ad);

                                item.getAds().setLists(adList);
                            }
                            mlist.addAll(getAdRedPacketContent.getData());
                            mAdapter.notifyDataSetChanged();
                            // A full page of 10 means more may follow, so loading stays enabled;
                            // fewer ends it. For example, if page 3 returns 4 items, loadMoreEnd
                            // stops further loads. If the last page holds exactly 10, one more
                            // request returns 0 items and ends it then.
                            if (getAdRedPacketContent.getData().size() == 10) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                            // Only reached after the items were added, so a failed parse retries
                            // the same page.
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A toast shows and load-more is marked failed; page is unchanged, so
                        // tapping the fail row retries the same page.
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AdHistoryRedPacket1Activity.this);
                        mAdapter.loadMoreFail();
                    }
                });

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ad_history_red_packet1;
    }
}
