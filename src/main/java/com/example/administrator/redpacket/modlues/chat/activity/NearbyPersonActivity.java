/*
 * Lists people near the location App stored, one page at a time. loadData posts the token,
 * coordinates and current page, appends the decoded rows to mList and tells the adapter whether
 * more may follow. BaseActivity calls loadData once for the first page, and the adapter's
 * load-more callback calls it again for each later page. The friend request posts my token, the
 * person's uid and a greeting, and its reply message is shown as a toast.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.NearbyPersonAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.NearbyPersonBean;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * People near my location (Api/Friend/near.html, 10 a page). A row opens a chat, the avatar opens
 * the profile card and "加好友" sends a friend request.
 */
public class NearbyPersonActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    RecyclerView mRecyclerView;
    NearbyPersonAdapter adapter;
    /**
     * Shared with the adapter. Rows are only ever appended here, never reset.
     */
    List<NearbyPersonBean.DataBean> mList = new ArrayList<>();
    /**
     * The next page to request. It advances only after a page is parsed, so a failed request asks
     * for the same page again.
     */
    int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_nearby_person;
    }

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        adapter = new NearbyPersonAdapter(R.layout.layout_nearby_person_item, mList);
        mRecyclerView.setAdapter(adapter);
        // Load-more is attached to mRecyclerView, so scrolling to the end calls
        // onLoadMoreRequested.
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NearbyPersonBean.DataBean bean = mList.get(position);
                Intent intent = new Intent(NearbyPersonActivity.this, ChatActivity.class);
                // The chat screen gets the uid, name and avatar through ChatActivity's extra keys.
                intent.putExtra(ChatActivity.TOUID, bean.getUid());
                intent.putExtra(ChatActivity.NAME, bean.getNickname());
                intent.putExtra(ChatActivity.HEAD, bean.getAvatar());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NearbyPersonBean.DataBean bean = mList.get(position);
                // Child clicks are told apart by view id; any other child id is ignored.
                if (view.getId() == R.id.iv_icon) {
                    Intent intent = new Intent(NearbyPersonActivity.this, PostCard3Activity.class);
                    intent.putExtra("uid", bean.getUid());
                    intent.putExtra("type", bean.getUser_type());
                    startActivity(intent);
                } else if (view.getId() == R.id.tv_add) {
                    addFriend(bean.getUid());
                }
            }
        });
    }

    private void addFriend(String uid) {
        // The greeting is a fixed prefix followed by my nickname. The reply's msg is shown as is,
        // without checking any result code.
        OkGo.post("https://mp.redpacket.example/Api/Friend/Request.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("fuid", uid)
                .params("greet", "你好我是" + NewUserInfo.getInstance().getNickname())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            ToastUtil.showToast(NearbyPersonActivity.this, new JSONObject(StringUtil.decode(s)).getString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network failures show a generic error toast. A reply that cannot be
                        // parsed only prints its stack trace.
                        ToastUtil.showErrorToast(NearbyPersonActivity.this);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses loadData, which reads page, so each call fetches the page after the last one
        // loaded.
        loadData();
    }

    @Override
    protected void loadData() {
        OkGo.post("https://mp.redpacket.example/Api/Friend/near.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("page", "" + page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        // Every decoded reply is written to the log.
                        LogUtil.e("TAG", decode);
                        try {
                            // A reply without data makes addAll throw, and the catch turns that
                            // into the end of loading.
                            List<NearbyPersonBean.DataBean> list = new Gson().fromJson(decode, NearbyPersonBean.class).getData();
                            mList.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Fewer than 10 rows means the last page: with 10 rows the list stays
                            // open for more, and with 7 it ends. A last page of exactly 10 leads
                            // to one more request, and that short reply ends loading.
                            if (list.size() < 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                            // Advanced after the rows are added, ready for the next load-more
                            // call.
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure stops further loading rather than retrying.
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Marks the load as failed without changing page, so the adapter's retry
                        // requests the same page.
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(NearbyPersonActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests still running under this activity's tag; both calls here are tagged
        // with it.
        OkGo.getInstance().cancelTag(this);
    }
}
