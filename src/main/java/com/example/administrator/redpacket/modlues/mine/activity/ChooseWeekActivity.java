/*
 * Lists weeks grouped by month and returns the start day of the chosen week. It follows the month
 * picker's flow: init sets a linear layout, and loadData fetches the weekly receipt list into a
 * ChooseWeekAdapter. That adapter's click listener uses ChooseMonthAdapter's onItemClick interface
 * and passes a group index and a week index. The click joins the group's year and month with the
 * week's start day into a "day" extra and returns it with RESULT_OK. Parse failures and network
 * errors toast and close the screen.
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
import com.example.administrator.redpacket.modlues.mine.adapter.ChooseWeekAdapter;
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

public class ChooseWeekActivity extends BaseActivity {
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void loadData() {
        OkGo.<String>post("https://app.redpacket.example/api/Receipts/weekList.html")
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
                            // The adapter gets the same item layout and data type as the month
                            // picker.
                            ChooseWeekAdapter adapter = new ChooseWeekAdapter(R.layout.layout_choose_week, getReceiptyDayMoney.getData());
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnItemClick(new ChooseMonthAdapter.onItemClick() {
                                @Override
                                public void onItemClick(int parent, int child) {
                                    GetReceiptyDayMoney.ReceiptyDayMoney receiptyDayMoney = getReceiptyDayMoney.getData().get(parent);
                                    String name = receiptyDayMoney.getName();
                                    // Both 年 and 月 become dashes, so "2023年3月" turns into
                                    // "2023-3-", ready for the day to be appended.
                                    String yearMonth = name.replace("年", "-").replace("月", "-");
                                    // Expects the week's time as start and end joined by a dash,
                                    // each written as month.day, for example "3.6-3.12".
                                    String week = receiptyDayMoney.getList().get(child).getTime();
                                    // split[0] is the start, "3.6". Its dot becomes a dash to give
                                    // "3-6", and the part after that dash, "6", is the start day.
                                    String[] split = week.split("-");
                                    String weekStart = split[0].replace(".","-");
                                    String[] split1 = weekStart.split("-");
                                    String startDay = split1[1];
                                    Intent intent = new Intent();
                                    // For example, the result is "2023-3-6". Month and day are not
                                    // zero-padded, unlike ChooseDayActivity's yyyy-MM-dd.
                                    intent.putExtra("day", yearMonth + startDay);
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }
                            });

                        } catch (Exception e) {
                            // Any exception while parsing the reply or binding the adapter closes
                            // the screen with the data error toast and no result.
                            ToastUtil.showToast(ChooseWeekActivity.this,"数据出错");
                            finish();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ChooseWeekActivity.this);
                        // No result is set, so the caller receives RESULT_CANCELED.
                        finish();
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_week;
    }
}
