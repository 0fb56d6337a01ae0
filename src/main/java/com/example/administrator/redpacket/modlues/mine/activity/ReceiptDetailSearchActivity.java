/*
 * Lets the user pick a start day and an end day, then pages through receipt records for that span
 * from the Receipts/Search endpoint. The two date pickers in onClick limit each other through the
 * current_start_* and current_end_* fields, so a pick on one side narrows what the other side
 * offers to a window of 31 days. Pressing search needs both stime and etime. It resets page to 1,
 * advances searchId and calls onLoad. onLoad tags each request with that page and searchId, so
 * only the answer to the newest request is applied. The first page rebuilds the adapter and the
 * header totals, and later pages are appended through the adapter's load-more callback, which
 * calls onLoad again.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.ReceiptDetailSearchAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetReceiptSearchDetail;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ReceiptDetailSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Earliest day either picker offers. It is the lower bound when no end day is picked, and the
     * floor of the start picker's 31-day window when one is.
     */
    String earlyyear="2018";
    String earlymonth="1";
    String earlyday="1";
    /**
     * Upper bound a picker uses while the other side is unpicked. These stay "0" until init
     * replaces them with today's year, month and day.
     */
    String maxyear="0";
    String maxmonth="0";
    String maxday="0";

    TextView tv_acccount;
    TextView tv_sum_moeny;


    /**
     * Parts of the last picked start day. An empty current_start_day tells the end picker that no
     * start day has been picked.
     */
    String current_start_year="";
    String current_start_month="";
    String current_start_day="";

    /**
     * Parts of the last picked end day. An empty current_end_year tells the start picker that no
     * end day has been picked.
     */
    String current_end_year="";
    String current_end_month="";
    String current_end_day="";

    /**
     * Format used to turn the picked parts, with a midnight time appended, back into epoch
     * milliseconds through getStringToDate.
     */
    String pattern = "yyyy-MM-dd HH:mm:ss";

    RecyclerView recycler_view;
    TextView tv_start_time;
    TextView tv_end_time;
    /**
     * Backs the adapter. It is cleared on each first page and extended on later ones, and the item
     * click handler reads it to find the tapped record.
     */
    private List<GetReceiptSearchDetail.ReceiptDetailItem> mlist = new ArrayList<>();
    ReceiptDetailSearchAdapter mAdapter = null;
    /**
     * Next page to request. Search sets it to 1, and onSuccess advances it only after a page is
     * parsed, so a failed page is asked for again on the next load-more.
     */
    int page =1;
    /**
     * Advanced by every new search, so responses to an earlier search are ignored.
     */
    int searchId = 0;
    /**
     * Values sent as stime and etime, in the picker's year-month-day form. An empty value blocks
     * the search.
     */
    String stime = "";
    String etime = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_receipt_detail_search;
    }

    @Override
    protected void findViews() {
        recycler_view = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_end_time).setOnClickListener(this);
        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);


        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);

    }

    /**
     * Parses dateString with pattern into epoch milliseconds in the default time zone. If parsing
     * fails, the exception is printed and the time of the call is returned, because date keeps its
     * new Date() value.
     */
    public static long getStringToDate(String dateString, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Formats an epoch time with pattern. onClick calls it with "yyyy", "MM" and "dd" to split a
     * computed day into the three parts the pickers take.
     */
    public static String getDateToString(long time,String pattern) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        return sf.format(d);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_search:
                // Both bounds must be picked before a search starts. Each missing one stops the
                // search with its own toast and sends no request.
                if(TextUtils.isEmpty(stime)){
                    ToastUtil.showToast(this,"请选择开始时间!");
                    return;
                }
                if(TextUtils.isEmpty(etime)){
                    ToastUtil.showToast(this,"请选择结束时间!");
                    return;
                }
                // A new search restarts at page 1 and bumps searchId, so onLoad ignores callbacks
                // from any earlier search.
                page=1;
                searchId++;
                onLoad();
                break;

            case R.id.ll_start_time:
                String s_earlyyear="";
                String s_earlymonth="";
                String s_earlyday="";

                String s_maxyear="";
                String s_maxmonth="";
                String s_maxday="";
                // With no end day picked, the start picker spans from the earliest day to today.
                // Otherwise it spans from 31 days before the end day, clipped at the earliest day,
                // up to the end day itself.
                if(TextUtils.isEmpty(current_end_year)){
                    s_earlyyear = earlyyear;
                    s_earlymonth = earlymonth;
                    s_earlyday = earlyday;
                    s_maxyear = maxyear;
                    s_maxmonth = maxmonth;
                    s_maxday = maxday;
                }else{
                    String time2 = current_end_year+"-"+current_end_month+"-"+current_end_day+" 00:00:00";
                    long time = getStringToDate(time2,pattern);
                    Log.i("tag","time2:"+time);
                    // 31 days is 2,678,400,000 ms, which is more than an int can hold. The cast to
                    // long on the first factor keeps the whole product in long arithmetic.
                    time = time-(long)31*24*3600*1000;
                    Log.i("tag","time1;"+time);
                    String time3 = earlyyear+"-"+earlymonth+"-"+earlyday+" 00:00:00";

                    long e3 = getStringToDate(time3,pattern);
                    // Keeps the later of the two times, so the window never starts before
                    // earlyyear-earlymonth-earlyday.
                    time=(time>e3?time:e3);

                    // Splits the time back into parts. "MM" and "dd" give zero-padded text, which
                    // Integer.parseInt below reads as plain numbers, e.g. "03" as 3.
                    s_earlyyear=getDateToString(time,"yyyy");
                    s_earlymonth=getDateToString(time,"MM");
                    s_earlyday=getDateToString(time,"dd");

                    s_maxyear = current_end_year;
                    s_maxmonth = current_end_month;
                    s_maxday = current_end_day;
                }
                LogUtil.i("tag","s:"+s_earlyyear+"-"+s_earlymonth+"-"+s_earlyday);
                LogUtil.i("tag","e:"+s_maxyear+"-"+s_maxmonth+"-"+s_maxday);


                DatePicker picker2 = new DatePicker(this);
                picker2.setCanceledOnTouchOutside(true);
                picker2.setUseWeight(true);
                picker2.setTopPadding(ConvertUtils.toPx(this, 10));
                // The range ends at the picked end day, which keeps a newly picked start day from
                // falling after it.
                picker2.setRangeEnd(Integer.parseInt(s_maxyear), Integer.parseInt(s_maxmonth), Integer.parseInt(s_maxday));
                picker2.setRangeStart(Integer.parseInt(s_earlyyear), Integer.parseInt(s_earlymonth), Integer.parseInt(s_earlyday));
                // Preselects the start of the range, so the wheels open on the earliest allowed
                // day.
                picker2.setSelectedItem(Integer.parseInt(s_earlyyear), Integer.parseInt(s_earlymonth), Integer.parseInt(s_earlyday));
                picker2.setResetWhileWheel(false);
                picker2.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // Stores the pick in the label, in the fields the end picker reads, and in
                        // stime for the search.
                        tv_start_time.setText(year + "-" + month + "-" + day);
                        current_start_day=day;
                        current_start_month=month;
                        current_start_year=year;
                        stime = year+"-"+month+"-"+day;
                    }
                });
                // Mirrors the wheel positions in the dialog title while they move, before a date
                // is confirmed.
                picker2.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker2.setTitleText(year + "-" + picker2.getSelectedMonth() + "-" + picker2.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker2.setTitleText(picker2.getSelectedYear() + "-" + month + "-" + picker2.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker2.setTitleText(picker2.getSelectedYear() + "-" + picker2.getSelectedMonth() + "-" + day);
                    }
                });
                picker2.show();
                break;
            case R.id.ll_end_time:

                String s_earlyyear2="";
                String s_earlymonth2="";
                String s_earlyday2="";

                String s_maxyear2="";
                String s_maxmonth2="";
                String s_maxday2="";
                // Mirror of the start case. With no start day picked, the range runs from the
                // earliest day to today. Otherwise it runs from the start day to 31 days later,
                // capped at the current time so no future day is offered.
                if(TextUtils.isEmpty(current_start_day)){
                    s_earlyyear2 = earlyyear;
                    s_earlymonth2 = earlymonth;
                    s_earlyday2 = earlyday;
                    s_maxyear2 = maxyear;
                    s_maxmonth2 = maxmonth;
                    s_maxday2 = maxday;
                }else{
                    String time4 = current_start_year+"-"+current_start_month+"-"+current_start_day+" 00:00:00";
                    long time5 = getStringToDate(time4,pattern);
                    LogUtil.i("tag","time:");
                    time5 = time5+(long)31*24*3600*1000;
                    long e3 = System.currentTimeMillis();
                    s_earlyyear2=current_start_year;
                    s_earlymonth2=current_start_month;
                    s_earlyday2=current_start_day;
                    // Keeps the earlier of start plus 31 days and now.
                    time5=(time5>e3?e3:time5);
                    s_maxyear2=getDateToString(time5,"yyyy");
                    s_maxmonth2=getDateToString(time5,"MM");
                    s_maxday2=getDateToString(time5,"dd");
                }
                LogUtil.i("tag","s:"+s_earlyyear2+"-"+s_earlymonth2+"-"+s_earlyday2);
                LogUtil.i("tag","e:"+s_maxyear2+"-"+s_maxmonth2+"-"+s_maxday2);


                DatePicker picker3 = new DatePicker(this);
                picker3.setCanceledOnTouchOutside(true);
                picker3.setUseWeight(true);
                picker3.setTopPadding(ConvertUtils.toPx(this, 10));
                picker3.setRangeEnd(Integer.parseInt(s_maxyear2), Integer.parseInt(s_maxmonth2), Integer.parseInt(s_maxday2));
                picker3.setRangeStart(Integer.parseInt(s_earlyyear2), Integer.parseInt(s_earlymonth2), Integer.parseInt(s_earlyday2));
                // Opens on the start day itself, which is the first allowed value.
                picker3.setSelectedItem(Integer.parseInt(s_earlyyear2), Integer.parseInt(s_earlymonth2), Integer.parseInt(s_earlyday2));
                picker3.setResetWhileWheel(false);
                picker3.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        tv_end_time.setText(year + "-" + month + "-" + day);
                        current_end_day=day;
                        current_end_month=month;
                        current_end_year=year;
                        etime=year+"-"+month+"-"+day;
                    }
                });
                picker3.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker3.setTitleText(year + "-" + picker3.getSelectedMonth() + "-" + picker3.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker3.setTitleText(picker3.getSelectedYear() + "-" + month + "-" + picker3.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker3.setTitleText(picker3.getSelectedYear() + "-" + picker3.getSelectedMonth() + "-" + day);
                    }
                });
                picker3.show();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    public static String getCurrentYear(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(new Date());
    }

    public static String getCurrentMonth(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
        return dateFormat.format(new Date());
    }

    public static String getCurrentDay(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        return dateFormat.format(new Date());
    }

    /**
     * Sets today's date as the upper bound the pickers use while the other side is unpicked.
     */
    @Override
    protected void init() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        maxyear = getCurrentYear();
        maxmonth = getCurrentMonth();
        maxday = getCurrentDay();

    }
    /**
     * Posts the token, stime, etime and the current page, tagged with this activity. The search
     * button calls it, and so does the load-more callback for the following pages.
     */
    public void onLoad(){
        PostRequest request = OkGo.<String>post("https://mp.app.example/api/Receipts/Search.html")
                .tag(this).params("token", NewUserInfo.getInstance().getToken())
                .params("stime",stime).params("etime",etime)
                .params("page",page+"");
        // Captured at send time. The callback compares them with the live fields to tell whether
        // this is still the newest request.
        final int reqPage = page;
        final int reqId = searchId;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Drops the response if a new search has started or another response has already
                // advanced page. For example, if two load-more calls for page 3 are both sent
                // before either returns, the first reply sets page to 4 and the second is ignored.
                if (reqId != searchId || reqPage != page) {
                    return;
                }
                // The body goes through StringUtil.decode before Gson parses it. A parse failure
                // or missing data ends up in the catch below.
                String res = StringUtil.decode(s);
                LogUtil.e("TAG", res);
                try {
                    GetReceiptSearchDetail result = new Gson().fromJson(res, GetReceiptSearchDetail.class);
                    List<GetReceiptSearchDetail.ReceiptDetailItem> alist = result.getData().getList();
                    // The first page of a search replaces the adapter. It inflates a fresh header
                    // showing the search's total count and amount, and wires up load-more and item
                    // clicks again.
                    if (reqPage == 1) {
                        mlist.clear();
                        mAdapter = new ReceiptDetailSearchAdapter(R.layout.layout_receipt_item, mlist);
                        View headView = getLayoutInflater().inflate(R.layout.header_receipt_search_detail, null);
                        mAdapter.addHeaderView(headView);
                        tv_acccount = headView.findViewById(R.id.tv_acccount);
                        tv_sum_moeny = headView.findViewById(R.id.tv_sum_moeny);
                        tv_acccount.setText(""+result.getData().getCount());
                        tv_sum_moeny.setText("¥"+result.getData().getAmount());
                        recycler_view.setAdapter(mAdapter);
                        mAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                        // Load-more reuses onLoad, which sends the page number that was already
                        // advanced.
                        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                onLoad();
                            }
                        });
                        // Opens the detail screen with the tapped record's trade number under the
                        // extra "id".
                        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(ReceiptDetailSearchActivity.this, ReceiptDetailItemActivity.class);
                                intent.putExtra("id",mlist.get(position).getTrade_no());
                                startActivity(intent);
                            }
                        });
                    }
                    // Appended on every page, including the first, after the clear above.
                    mlist.addAll(alist);
                    page++;
                    //长度已经小于10了,说明没有更多数据了,显示加载完全,点击也不能加载了
                    if (alist.size() < 10) {
                        mAdapter.loadMoreEnd();
                    } else {
                        // A full page leaves load-more enabled for the next one.
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // mAdapter stays null until a first page succeeds, hence the check.
                    if (mAdapter != null) {
                        mAdapter.loadMoreFail();
                    }
                    ToastUtil.showErrorToast(ReceiptDetailSearchActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Marks load-more as failed when an adapter exists, then shows the generic error
                // toast.
                if (mAdapter != null) {
                    mAdapter.loadMoreFail();
                }
                ToastUtil.showErrorToast(ReceiptDetailSearchActivity.this);
            }
        });
    }
}
