/*
 * Lists system notices for the user whose token is held in NewUserInfo, page by page, with
 * pull-to-refresh and load-more. loadData posts the token and the current page, decodes the reply
 * and parses it with Gson, appends the rows to mList, and advances page only after a successful
 * parse. A pull resets page to 1 and clears mList before reloading. Either a pull or the first
 * load can fetch page 1, so page==1 is the signal to close the pull-to-refresh header. Tapping a
 * notice passes its id as "nid" to SystemMessageContentActivity.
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
import com.example.administrator.redpacket.modlues.chat.adapter.SystemMessage2Adapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetSystemMessage2Bean;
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
import com.se7en.utils.DeviceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SystemMessage2Activity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_message2;
    }

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Backing list handed to the adapter. It is cleared and appended in place, so the adapter
     * always displays this same instance.
     */
    ArrayList<GetSystemMessage2Bean.SystemMessage2Bean> mList;

    SystemMessage2Adapter adapter;
    /**
     * Next page to request, starting at 1. It is raised only after a reply parses, so a failed
     * page is requested again with the same number.
     */
    int page = 1;

    @Override
    protected void findViews() {
        mPtrFrameLayout = findViewById(R.id.ptr_frame_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset and clear before loading so the refreshed first page replaces the old
                // rows; mList and adapter are created in init and must exist before a pull starts.
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

    }

    @Override
    protected void init() {
        mList = new ArrayList<>();
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, DeviceUtils.dip2px(7.0F), Color.parseColor("#ededed")));
        adapter = new SystemMessage2Adapter(R.layout.layout_notice2, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        // Reaching the end of the list calls onLoadMoreRequested, which runs loadData with the
        // current page.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SystemMessage2Activity.this,SystemMessageContentActivity.class);
                // The id becomes the "nid" extra, which SystemMessageContentActivity reads with
                // getStringExtra and sends as its id parameter.
                intent.putExtra("nid",mList.get(position).getId());
                startActivity(intent);
            }
        });

    }


    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    protected void loadData() {
        OkGo.post("https://mp.server.example/Api/Notify/My.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",""+ page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);

                        LogUtil.e("tag","onSuccess6: "+decode);
                        GetSystemMessage2Bean getSystemMessage2Bean;
                        try {
                            getSystemMessage2Bean = new Gson().fromJson(decode,GetSystemMessage2Bean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If page 1 fails to parse, whether from a pull or the first load, the
                            // refresh header is closed here; load-more is also ended and page is
                            // left unchanged.
                            if (page==1) {
                                mPtrFrameLayout.refreshComplete();
                            }
                            adapter.loadMoreComplete();
                            ToastUtil.showErrorToast(SystemMessage2Activity.this);
                            return;
                        }
                        mList.addAll(getSystemMessage2Bean.getData());
                        adapter.notifyDataSetChanged();
                        // Fewer than 10 rows ends paging. For example, page 1 with 10 rows gives
                        // loadMoreComplete and page becomes 2; if page 2 then returns 4 rows,
                        // loadMoreEnd stops further requests.
                        if (getSystemMessage2Bean.getData().size()<10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // This check comes before page++ so that page still holds the number of
                        // the page just loaded.
                        if (page==1) {
                            mPtrFrameLayout.refreshComplete();
                        }
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag","onError: ");
                        // A network error is handled like a parse failure: the header closes on
                        // page 1, load-more is ended, page stays the same and a toast is shown.
                        if (page==1) {
                            mPtrFrameLayout.refreshComplete();
                        }
                        adapter.loadMoreComplete();
                        ToastUtil.showErrorToast(SystemMessage2Activity.this);
                    }
                });
    }
}
