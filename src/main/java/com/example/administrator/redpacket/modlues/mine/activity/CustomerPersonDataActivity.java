/*
 * Shows one customer's interaction summary and a paged log of that customer's activity, both keyed
 * by the "uid" extra. init reads uid and the display name, and closes the screen when uid is
 * empty. loadData fetches the summary into the counter TextViews and wires the RecyclerView for
 * endless loading. onload fetches one log page at a time, appends it to mlist, which the adapter
 * shares, and advances page. The summary request and the log requests run independently and share
 * only the token and uid.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.CustomerPersonDataAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetCustomePersonData;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CustomerPersonDataActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    /**
     * The adapter is built over this same list, so rows are added by changing mlist and then
     * notifying the adapter, not by handing it new data.
     */
    List<GetCustomePersonData.CustomePersonData> mlist = new ArrayList<>();
    CustomerPersonDataAdapter adapter = new CustomerPersonDataAdapter(R.layout.layout_customer_person_data_item, mlist);
    /**
     * The next log page to request. It starts at 1 and only moves forward after a page parses.
     */
    int page = 1;
    String uid;

    TextView tv_focus, tv_collect, tv_great, tv_repeat, tv_remask, tv_visit, tv_ask, tv_title, tv_red_packet;

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        tv_focus = findViewById(R.id.tv_focus);
        tv_collect = findViewById(R.id.tv_collect);
        tv_great = findViewById(R.id.tv_great);
        tv_repeat = findViewById(R.id.tv_repeat);
        tv_remask = findViewById(R.id.tv_remask);
        tv_visit = findViewById(R.id.tv_visit);
        tv_ask = findViewById(R.id.tv_ask);
        tv_title = findViewById(R.id.m_title);
        tv_red_packet = findViewById(R.id.tv_red_packet);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_customer_person_data;
    }

    @Override
    protected void initEvent() {
        //客户资料
        findViewById(R.id.m_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerPersonDataActivity.this, NewCustomerPersonDataActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("name", tv_title.getText().toString());
                startActivity(intent);
            }
        });
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        uid = getIntent().getStringExtra("uid");
        // An empty or absent uid shows a toast and finishes, and the return stops the title from
        // being set.
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.showToast(this, "uid不能为空");
            finish();
            return;
        }
        tv_title.setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void loadData() {
        // The spinner covers only the summary request. It is dismissed on success before parsing
        // and on error, while log pages load without it.
        final SpotsDialog dialog=SpotsUtils.getSpotsDialog(this);
        dialog.show();
        // Both requests here are tagged with this activity, which groups them under one OkGo tag.
        PostRequest postRequest = OkGo.post("https://api.redpacket.example/api/Client_User/info.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken()).params("uid", uid);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                body = StringUtil.decode(body);
                LogUtil.e("TAG", body);
                try {
                    Gson gson = new Gson();
                    dialog.dismiss();
                    JSONObject json = new JSONObject(body);
                    JSONObject data = json.getJSONObject("data");
                    // follow and collect are read as ints, where 0 means not yet and any other
                    // value means done. Each value picks both the top icon and the label.
                    if (data.getInt("follow") == 0) {
                        tv_focus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.un_focus, 0, 0);
                        tv_focus.setText("未关注");
                    } else {
                        tv_focus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.focus, 0, 0);
                        tv_focus.setText("已关注");
                    }
                    if (data.getInt("collect") == 0) {
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.un_collect, 0, 0);
                        tv_collect.setText("未收藏");
                    } else {
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collect, 0, 0);
                        tv_collect.setText("已收藏");
                    }
                    // The six counters are copied as strings. A missing key throws JSONException,
                    // which is printed; counters set before it stay filled and the rest stay
                    // unset.
                    tv_great.setText(data.getString("zans"));
                    tv_repeat.setText(data.getString("shares"));
                    tv_remask.setText(data.getString("replys"));
                    tv_visit.setText(data.getString("views"));
                    tv_ask.setText(data.getString("zixuns"));
                    tv_red_packet.setText(data.getString("papers"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
                ToastUtil.showErrorToast(CustomerPersonDataActivity.this);
            }
        });

        // The list is set up after the summary request is sent, and the onload call below fetches
        // page 1. Later pages come from the adapter's load-more callback.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onload();
            }
        });
        onload();
    }

    private void onload() {
        PostRequest postRequest = OkGo.post("https://api.redpacket.example/api/Client_User/userLog.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", page).params("uid", uid);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                body = StringUtil.decode(body);
                LogUtil.e("TAG", body);
                try {
                    Gson gson = new Gson();
                    GetCustomePersonData getCustomePersonData = gson.fromJson(body, GetCustomePersonData.class);
                    mlist.addAll(getCustomePersonData.getData());
                    // A page with fewer than 10 rows is taken as the last. For example, 10 rows on
                    // page 1 complete the load and move page to 2, and 4 rows on page 2 then end
                    // loading.
                    if (getCustomePersonData.getData().size() < 10) {
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreComplete();
                    }
                    adapter.notifyDataSetChanged();
                    // page advances only after a successful parse, so a failed page is requested
                    // again on the next load-more.
                    page++;
                } catch (Exception e) {
                    // A body that does not fit GetCustomePersonData, or one whose data is null,
                    // lands here and marks the load as failed so it can be retried.
                    e.printStackTrace();
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network error also marks load-more as failed and leaves page unchanged.
                adapter.loadMoreFail();
                ToastUtil.showErrorToast(CustomerPersonDataActivity.this);
            }
        });
    }
}
