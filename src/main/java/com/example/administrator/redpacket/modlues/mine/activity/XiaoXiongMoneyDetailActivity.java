/*
 * Shows a paged list of account entries for one chosen month, with two totals above it. init reads
 * today's date, labels the current month and sets stime to its first day. loadData and the
 * adapter's load-more both call getAccount, which posts token, stime and page. A success on page 1
 * replaces the list, a later page appends, and then page goes up by one. Picking a month in
 * SelectTime resets stime and page and fetches again. Replies whose stime or page no longer match
 * the fields are dropped.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.XiaoXiongMoneyDetailAdapter;
import com.example.administrator.redpacket.modlues.mine.been.BearCoinAccountResult;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 小熊币流水
 */
public class XiaoXiongMoneyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the selected year and month, and opens the month picker when tapped.
     */
    TextView tvCondition;
    /**
     * Filled from the response total's consume value on each accepted success.
     */
    TextView tvGetMoney;
    /**
     * Filled from the response total's used value on each accepted success.
     */
    TextView tvPayMoney;
    RecyclerView recycler_view;

    XiaoXiongMoneyDetailAdapter mAdapter;

    /**
     * Today's date, set once in init. It sets the picker's latest allowed date and its first
     * selection, and is not changed by a pick.
     */
    int year;
    int month;
    int day;

    final Gson gson = new Gson();

    /**
     * Request filter in the form year-month-1, for example a year Y with month 3 gives "Y-3-1".
     */
    String stime = "";

    /**
     * The next page to request. It starts at 1 and rises only after an accepted success with code
     * 0.
     */
    int page =1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_xiao_xiong_money_detail;
    }

    @Override
    protected void findViews() {

        tvCondition = findViewById(R.id.tv_condition);
        tvGetMoney = findViewById(R.id.tv_get_money);
        tvPayMoney = findViewById(R.id.tv_pay_money);
        findViewById(R.id.m_back).setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Parsing the zero-padded strings drops the leading zero, so "03" becomes 3 and the label
        // and stime use 3.
        year = Integer.parseInt(getCurrentYear());
        month = Integer.parseInt(getCurrentMonth());
        day = Integer.parseInt(getCurrentDay());
        tvCondition.setText(year + "年" + month + "月");
        stime = year + "-" + month + "-1";
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new XiaoXiongMoneyDetailAdapter(R.layout.layout_xiao_xiong_money_detail,new ArrayList<>());
        recycler_view.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new RecyclerLoadMoreView());
        // Passing recycler_view lets the adapter trigger getAccount with the current page when the
        // list end is reached.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getAccount();
            }
        },recycler_view);
    }

    @Override
    protected void initEvent() {
        tvCondition.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // First fetch, using page 1 and the current month's stime set in init.
        getAccount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_condition:
                SelectTime(tvCondition);
                break;
            case R.id.m_back:
                finish();
            default:
                break;
        }
    }

    /**
     * Formats the current time with the default locale and time zone, as do the two methods below.
     */
    public static String getCurrentYear(){
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    public static String getCurrentMonth(){
        return new SimpleDateFormat("MM").format(new Date());
    }

    public static String getCurrentDay(){
        return new SimpleDateFormat("dd").format(new Date());
    }

    public void SelectTime(final TextView textView) {
        // A year-and-month picker allowed from the first month of 2018 up to today, starting on
        // the current month.
        final DatePicker picker = new DatePicker(this, cn.qqtheme.framework.picker.DatePicker.YEAR_MONTH);
        picker.setGravity(Gravity.CENTER);
        picker.setWidth((int) (picker.getScreenWidthPixels() * 0.6));
        picker.setTextColor(0xFF000000, 0xFF999999);
        picker.setTextSize(20);
        picker.setRangeStart(2018, 1, 1);
        picker.setRangeEnd(year, month, day);
        picker.setSelectedItem(year, month);
        picker.setTopLineColor(Color.parseColor("#ff0062"));
        picker.setTopLineHeight(2);
        picker.setLineColor(Color.parseColor("#ff0062"));
        picker.setTitleTextSize(18);
        picker.setTitleTextColor(Color.parseColor("#ff0062"));
        // The title starts from the selected item and is kept in step by the wheel listener below.
        picker.setTitleText(picker.getSelectedYear() + "年" + picker.getSelectedMonth() + "月");
        picker.setOnDatePickListener(new cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                textView.setText(year + "年" + month + "月");
                stime = year + "-" + month + "-1";
                // Resetting page to 1 makes the next success replace the list through setNewData
                // instead of appending to the old month.
                page =1;
                getAccount();
            }
        });
        picker.setOnWheelListener(new cn.qqtheme.framework.picker.DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "年" + picker.getSelectedMonth() + "月");
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "年" + month + "月");
            }

            @Override
            public void onDayWheeled(int index, String day) {

            }
        });
        picker.show();
    }

    /**
     * Posts token, stime and page, and on success updates the list, the load-more state, page and
     * the two totals.
     */
    public void getAccount(){
        PostRequest request =
                OkGo.post("https://app.example/v_1_0_1/Bear_Coin/Account.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("stime", stime)
                        .params("page", page);
        // Snapshots of the filter this request was sent with, compared against the live fields
        // when the reply arrives.
        final String requestStime = stime;
        final int requestPage = page;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Drops stale replies. For example, page 2 of one month is in flight when the user
                // picks another month, which sets page to 1 and changes stime. The old reply then
                // fails this check and leaves the list alone.
                if (!requestStime.equals(stime) || requestPage != page) {
                    return;
                }
                String decode = StringUtil.decode(s);
                final BearCoinAccountResult bearCoinAccountResult;
                try {
                    // On a parse failure an error toast is shown and load-more is marked failed.
                    // page is not raised, so a retry asks for the same page.
                    bearCoinAccountResult = gson.fromJson(decode, BearCoinAccountResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(XiaoXiongMoneyDetailActivity.this);
                    mAdapter.loadMoreFail();
                    return;
                }
                if (bearCoinAccountResult.getCode() == 0) {
                        if(page == 1){
                            mAdapter.setNewData(bearCoinAccountResult.getData().getLists());
                        }else{
                            mAdapter.addData(bearCoinAccountResult.getData().getLists());
                        }
                    // A page with fewer than 10 entries ends loading, for example 7 entries. With
                    // 10 or more, load-more can fire again.
                    if(bearCoinAccountResult.getData().getLists().size()<10){
                        mAdapter.loadMoreEnd();
                    }else{
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.notifyDataSetChanged();
                    page++;
                    // The totals are overwritten from every accepted page, not summed.
                    tvGetMoney.setText(""+bearCoinAccountResult.getData().getTotal().getConsume());
                    tvPayMoney.setText(""+bearCoinAccountResult.getData().getTotal().getUsed());
                } else {
                    // A non-zero code marks load-more failed and leaves page unchanged.
                    mAdapter.loadMoreFail();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(XiaoXiongMoneyDetailActivity.this);
                mAdapter.loadMoreFail();
            }
        });
    }


}
