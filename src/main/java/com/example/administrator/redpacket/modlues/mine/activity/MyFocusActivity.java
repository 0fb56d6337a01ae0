/*
 * Lists the users the current user follows, fetching them page by page from the server, and shows
 * recommended users instead when nothing is followed yet. loadData, which the adapter's load-more
 * callback also calls, appends entries it has not seen to the shared list that mFocusAdapter
 * renders, advances page, and re-binds the follow-button handler. If list is still empty after a
 * load, loadNoData puts a RecommendFocusAdapter into the same RecyclerView. Following someone
 * there copies that user into list and puts mFocusAdapter back. Tapping a row opens
 * PostCard3Activity with that user's uid and type.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MyFocusAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.RecommendFocusAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMyFocus;
import com.example.administrator.redpacket.modlues.mine.been.GetRecommendFocus;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyFocusActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView mRecyclerView;
    /**
     * Handed to mFocusAdapter when it is built. The code then adds and removes entries here and
     * calls notifyDataSetChanged, rather than passing new data to the adapter. Positions from
     * mFocusAdapter's callbacks index straight into this list.
     */
    ArrayList<GetMyFocus.MyFocus> list = new ArrayList<>();
    MyFocusAdapter mFocusAdapter = new MyFocusAdapter(R.layout.laytout_recommend_focus,list);
    /**
     * Next page to request, starting at 1. It goes up by one only after a response parses, so a
     * failed request is retried with the same number. After an unfollow it steps back by one.
     */
    int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_focus;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void init() {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,0,1,getResources().getColor(R.color.line_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // When the list is scrolled to its end, the adapter shows RecrelerLoadMore1View's footer
        // and calls loadData, which requests whatever page currently holds.
        mFocusAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mFocusAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
        mRecyclerView.setAdapter(mFocusAdapter);
        // Fires only while mFocusAdapter is attached, so position refers to list. The recommend
        // adapter registers only a child-click handler and no item-click handler.
        mFocusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyFocusActivity.this,PostCard3Activity.class);
                intent.putExtra("uid",list.get(position).getUid());
                intent.putExtra("type",list.get(position).getUser_type());
                startActivity(intent);
                }
        });
    }

    // Shows recommended users when the user follows nobody yet.
    protected void loadNoData(){
        // Sends only the token. The decoded reply is parsed into GetRecommendFocus, and its data
        // is shown through a new RecommendFocusAdapter with a header row. This adapter replaces
        // mFocusAdapter in the RecyclerView until the first follow.
        OkGo.<String>post("https://mp.service.example/api/Member/recommend.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Every reply in this file passes through StringUtil.decode before it is
                        // logged or parsed.
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        Gson gson = new Gson();

                        try {
                            // A reply that does not parse is only printed. The RecyclerView keeps
                            // whatever adapter it had.
                            GetRecommendFocus getRecommendFocus = gson.fromJson(s,GetRecommendFocus.class);
                            RecommendFocusAdapter adapter = new RecommendFocusAdapter(R.layout.laytout_recommend_focus,getRecommendFocus.getData());
                            adapter.addHeaderView(getLayoutInflater().inflate(R.layout.layout_no_focus_header,null));
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                                    switch (view.getId()){
                                        case R.id.tv_focus:
                                            // The button stays disabled until either callback
                                            // runs, so repeated taps cannot send overlapping
                                            // requests for the same row.
                                            view.setEnabled(false);
                                            OkGo.<String>post("https://mp.service.example/Api/Member/addFollow.html")
                                                    .tag(this)
                                                    .params("token", NewUserInfo.getInstance().getToken())
                                                    .params("fuid", getRecommendFocus.getData().get(position).getUid())
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            s = StringUtil.decode(s);
                                                            LogUtil.e("TAG",s);
                                                            Gson gson = new Gson();
                                                            view.setEnabled(true);

                                                            try {
                                                                // The local focus flag is flipped and the recommend
                                                                // list redrawn before the body is read. This happens
                                                                // whatever code the reply carries.
                                                                getRecommendFocus.getData().get(position).setFocus(!getRecommendFocus.getData().get(position).isFocus());
                                                                adapter.notifyDataSetChanged();
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                // getString throws if "msg" is absent. The catch
                                                                // below then skips adding the user to list.
                                                                String msg = jsonObject.getString("msg");
                                                                ToastUtil.showToast(MyFocusActivity.this,msg);

                                                                // Copies the chosen recommendation into a MyFocus
                                                                // entry marked as focused, with mutual set to "0".
                                                                // It is appended to list, and mFocusAdapter is
                                                                // attached again, so the screen leaves the
                                                                // recommendations after the first successful follow.
                                                                GetMyFocus.MyFocus focus = new GetMyFocus.MyFocus();
                                                                focus.setAvatar(getRecommendFocus.getData().get(position).getAvatar());
                                                                focus.setFocus(true);
                                                                focus.setMutual("0");
                                                                focus.setNickname(getRecommendFocus.getData().get(position).getNickname());
                                                                focus.setSign(getRecommendFocus.getData().get(position).getSign());
                                                                focus.setUid(getRecommendFocus.getData().get(position).getUid());
                                                                focus.setUser_type(getRecommendFocus.getData().get(position).getUser_type());
                                                                list.add(focus);
                                                                mRecyclerView.setAdapter(mFocusAdapter);
                                                            }catch (Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            // Re-enables the button so the follow can be tried
                                                            // again. The focus flag is left as it was.
                                                            view.setEnabled(true);
                                                            ToastUtil.showErrorToast(MyFocusActivity.this);

                                                        }

                                                    })


                                            ;
                                            break;
                                    }

                                }

                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MyFocusActivity.this);
                    }
                });
    }

    @Override
    protected void loadData() {
        // Requests the current page of followed users with the token. On success, each returned
        // entry whose uid is not already in list is appended. A page fetched a second time
        // therefore adds only the entries that are new.
        OkGo.<String>post("https://mp.service.example/Api/Member/follow.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",""+page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        Gson gson = new Gson();

                        try {
                            GetMyFocus getMyFocus = gson.fromJson(s,GetMyFocus.class);
                            for (GetMyFocus.MyFocus focus : getMyFocus.getData()) {
                                // Deduplication is what makes the refetch after an unfollow safe.
                                // The repeated page would otherwise append the same users again.
                                if (!containsUid(focus)) {
                                    list.add(focus);
                                }
                            }
                            // Checked after adding, so recommendations are only requested while
                            // the accumulated list is still empty.
                            if(list.size()==0){
                                loadNoData();
                            }
                            // A reply with fewer than 10 entries counts as the last page.
                            // loadMoreEnd(true) stops further load-more calls; 10 or more keeps
                            // paging open. The count uses the raw reply, so duplicates skipped
                            // above still count. For example, a refetched page of 10 known users
                            // adds nothing but leaves paging open, while 7 results end it.
                            if(getMyFocus.getData().size()<10){
                                mFocusAdapter.loadMoreEnd(true);
                            }else{
                                mFocusAdapter.loadMoreComplete();
                            }
                            mFocusAdapter.notifyDataSetChanged();
                            // Advances only after a full successful parse. The catch below leaves
                            // page unchanged for a retry.
                            page++;

                            // Set again on every successful load, which replaces the previous
                            // handler. Setting it once would work the same, since the handler
                            // reads list when it runs.
                            mFocusAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                                    switch (view.getId()){
                                        case R.id.tv_focus:
                                            // The entry is captured now, and it is later removed
                                            // as an object rather than by index. Positions can
                                            // shift while the request is in flight, for instance
                                            // when a load-more appends rows.
                                            final GetMyFocus.MyFocus item = list.get(position);
                                            view.setEnabled(false);
                                            OkGo.<String>post("https://mp.service.example/Api/Member/addFollow.html")
                                                    .tag(this)
                                                    .params("token", NewUserInfo.getInstance().getToken())
                                                    .params("fuid", list.get(position).getUid())
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            s = StringUtil.decode(s);
                                                            LogUtil.e("TAG",s);
                                                            Gson gson = new Gson();
                                                            // Re-enabled before parsing, so a malformed reply
                                                            // still leaves the button usable.
                                                            view.setEnabled(true);

                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                String msg = jsonObject.getString("msg");
                                                                // Any code other than "0" shows the server's message
                                                                // and leaves list and page untouched.
                                                                if (!"0".equals(jsonObject.getString("code"))) {
                                                                    ToastUtil.showToast(MyFocusActivity.this, msg);
                                                                    return;
                                                                }
                                                                // Removes the entry that was tapped.
                                                                list.remove(item);
                                                                // adapter is the callback's parameter, which is
                                                                // mFocusAdapter, since this handler is registered
                                                                // only on it.
                                                                adapter.notifyDataSetChanged();
                                                                // Later entries moved up a place on the server, so
                                                                // the last loaded page is requested again and only
                                                                // entries not yet listed are appended. For example,
                                                                // after pages 1 and 2 it requests page 2.
                                                                page--;
                                                                loadData();
                                                            }catch (Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            view.setEnabled(true);
                                                            ToastUtil.showErrorToast(MyFocusActivity.this);

                                                        }

                                                    })


                                            ;
                                            break;
                                    }

                                }

                            });
                        }catch (Exception e){
                            // loadMoreFail shows the footer's retry state. Tapping it calls
                            // loadData again with the unchanged page.
                            e.printStackTrace();
                            mFocusAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MyFocusActivity.this);
                        mFocusAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Linear scan of list that compares uids by their String.valueOf text, so the check does not
     * depend on getUid's return type. It is called once per incoming entry.
     */
    private boolean containsUid(GetMyFocus.MyFocus focus) {
        for (GetMyFocus.MyFocus f : list) {
            if (String.valueOf(f.getUid()).equals(String.valueOf(focus.getUid()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        // m_right opens RecommendFocusActivity and leaves this screen on the back stack. m_back
        // finishes this one.
        switch (v.getId()){
            case R.id.m_right:
                startActivity(new Intent(this,RecommendFocusActivity.class));
                break;
            case R.id.m_back:
                finish();
                break;
        }
    }
}
