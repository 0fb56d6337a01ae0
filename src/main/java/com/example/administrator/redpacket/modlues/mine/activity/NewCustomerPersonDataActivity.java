/*
 * Shows a user's profile summary and a paged activity log for the uid passed in the intent. init
 * reads the uid and name extras and finishes the activity if uid is empty. loadData shows a
 * SpotsDialog while one info request sets the follow and collect labels and passes six counts to
 * HorizontalLineView. It then wires the adapter's load-more and fetches the first log page through
 * onload. onload appends each page to mlist, which also backs the adapter, and moves to the next
 * page only after a successful parse.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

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
import com.example.administrator.redpacket.widget.chart.HorizontalLineView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class NewCustomerPersonDataActivity extends BaseActivity {

    String uid;
    TextView tv_title;
    RecyclerView mRecyclerView;
    TextView tv_focus;
    TextView tv_collect;
    HorizontalLineView hlv_data;
    /**
     * The adapter is built on this same list instance, so addAll followed by notifyDataSetChanged
     * is enough to show a new page.
     */
    List<GetCustomePersonData.CustomePersonData> mlist=new ArrayList<>();
    CustomerPersonDataAdapter adapter=new CustomerPersonDataAdapter(R.layout.layout_customer_person_data_item,mlist);
    /**
     * Starts at 1 and is incremented only after a page parses successfully.
     */
    int page=1;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_customer_person_data;
    }

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        tv_title = findViewById(R.id.m_title);
        tv_focus = findViewById(R.id.tv_focus);
        tv_collect = findViewById(R.id.tv_collect);
        hlv_data = findViewById(R.id.hlv_data);
    }

    @Override
    protected void init() {
        // Both the info and the log requests send this uid, so an empty one ends the screen at
        // once.
        uid=getIntent().getStringExtra("uid");
        if(TextUtils.isEmpty(uid)){
            ToastUtil.showToast(this,"uid不能为空");
            finish();
            return;
        }
        tv_title.setText(getIntent().getStringExtra("name"));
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
        // Dismissed on both the success and the error path.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.post("https://api.redpacket.example/api/Client_User/info.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid",uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        try {
                            // Dismissing before parsing means a malformed body still closes the
                            // loading dialog.
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A follow value of 0 gives a gray 未关注 label, and any other value
                            // gives a black 已关注 label; collect is handled the same way below.
                            if(data.getInt("follow")==0){
                                tv_focus.setTextColor(getResources().getColor(R.color.gray_text_color));
                                tv_focus.setText("未关注");
                            }else{
                                tv_focus.setTextColor(getResources().getColor(R.color.black_text_color));
                                tv_focus.setText("已关注");
                            }
                            if(data.getInt("collect")==0){
                                tv_collect.setTextColor(getResources().getColor(R.color.gray_text_color));
                                tv_collect.setText("未收藏");
                            }else{
                                tv_collect.setTextColor(getResources().getColor(R.color.black_text_color));
                                tv_collect.setText("已收藏");
                            }
                            // The counts arrive as strings in the order zans, shares, replys,
                            // views, zixuns, papers, and that index order is what hlv_data
                            // receives. A non-integer value throws, and the catch below then
                            // leaves the chart unset.
                            int[] numbers={Integer.parseInt(data.getString("zans")),
                                    Integer.parseInt(data.getString("shares")),
                                    Integer.parseInt(data.getString("replys")),
                                    Integer.parseInt(data.getString("views")),
                                    Integer.parseInt(data.getString("zixuns")),
                                    Integer.parseInt(data.getString("papers")),};
                            hlv_data.setData(numbers);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(NewCustomerPersonDataActivity.this);
                    }
                });
        // The list is set up after the info request is sent, and the two requests run
        // independently.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        // The adapter calls onload when the user scrolls to the footer.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onload();
            }
        });
        // The first page is requested directly, and later pages come through the load-more
        // listener.
        onload();
    }

    private void onload() {
        OkGo.post("https://api.redpacket.example/api/Client_User/userLog.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page",page)
                .params("uid",uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        try {
                            GetCustomePersonData data = gson.fromJson(s,GetCustomePersonData.class);
                            mlist.addAll(data.getData());
                            // A page of fewer than 10 items ends loading, while a full page allows
                            // another request. For example, a page of 4 items calls
                            // loadMoreEnd(true), and a page of exactly 10 triggers one more
                            // request, which ends loading only if it returns fewer than 10.
                            if(data.getData().size()<10){
                                adapter.loadMoreEnd(true);
                            }else{
                                adapter.loadMoreComplete();
                            }
                            adapter.notifyDataSetChanged();
                            // Because page is not advanced on failure, the next attempt asks for
                            // the same page again.
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure, including a null data list reaching addAll, marks
                            // the load-more footer as failed.
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(NewCustomerPersonDataActivity.this);
                    }
                });
    }
}
