/*
 * Lists months grouped by year and returns the first day of the chosen month to the caller. init
 * gives the RecyclerView a linear layout. loadData fetches the yearly receipt list and hands its
 * data to a ChooseMonthAdapter, whose item click reports a group index and a month index. The
 * click builds a yyyyMMdd string for the first of that month and returns it as the "day" extra
 * with RESULT_OK. Parse failures and network errors toast and close the screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.ChooseMonthAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetReceiptyDayMoney;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ChooseMonthActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
    }


    @Override
    protected void initEvent() {
        //返回
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void init() {
        // A LinearLayoutManager built from just a context lays items out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void loadData() {
        OkGo.<String>post("https://app.redpacket.example/api/Receipts/yearList.html")
                .tag(this)
                .params("token",NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG",decode);

                        // 创建Gson对象
                        Gson gson = new Gson();
                        try {
                            // 解析json字符串
                            GetReceiptyDayMoney getReceiptyDayMoney = gson.fromJson(decode, GetReceiptyDayMoney.class);
                            // The adapter reuses the layout_choose_week item layout and is given
                            // the parsed data list.
                            ChooseMonthAdapter adapter = new ChooseMonthAdapter(R.layout.layout_choose_week, getReceiptyDayMoney.getData());
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnItemClick(new ChooseMonthAdapter.onItemClick() {
                                @Override
                                public void onItemClick(int parent, int child) {
                                    // parent indexes the year group and child indexes the month
                                    // inside it. getReceiptyDayMoney is captured here, so the list
                                    // must stay unchanged after the adapter is set.
                                    GetReceiptyDayMoney.ReceiptyDayMoney receiptyDayMoney = getReceiptyDayMoney.getData().get(parent);
                                    String name = receiptyDayMoney.getName();
                                    // Drops the last char of the group name, so "2023年" gives
                                    // "2023".
                                    String year = name.substring(0,name.length()-1);
                                    String month = receiptyDayMoney.getList().get(child).getMonth();
                                    Intent intent = new Intent();
                                    StringBuilder day = new StringBuilder(year);
                                    // Pads a one-digit month with a zero, while a month like "12"
                                    // is appended as is. For example, year "2023" and month "3"
                                    // give "20230301".
                                    if (month.length() ==1){
                                        day.append("0");
                                    }
                                    day.append(month);
                                    day.append("01");
                                    // The value has no separators, unlike the yyyy-MM-dd value
                                    // ChooseDayActivity returns under the same key.
                                    intent.putExtra("day", day.toString());
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }
                            });

                        } catch (Exception e) {
                            // Any exception while parsing the reply or binding the adapter closes
                            // the screen with the data error toast and no result.
                            ToastUtil.showToast(ChooseMonthActivity.this,"数据出错");
                            finish();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ChooseMonthActivity.this);
                        // No result is set, so the caller receives RESULT_CANCELED.
                        finish();
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_month;
    }
}
