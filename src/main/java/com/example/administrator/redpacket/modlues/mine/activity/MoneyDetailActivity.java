/*
 * Shows a paged list of account transactions for one month and one trade type, with expense and
 * income totals. init sets the filter to the current month. The year-month picker and the
 * trade-type grid each change one filter field (stime or type), reset page to 1 and call loadData.
 * loadData installs a fresh adapter on page 1 and posts the filters and page number to the list
 * endpoint; the adapter's load-more callback calls loadData again for later pages. Every request
 * callback shares the page counter and the current adapter, and compares adapters to drop stale
 * replies. Requests are tagged with the activity so onDestroy can cancel them.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.demo.mytimetest.DatePicker;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.MoneyDetailAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.TradeType1Adapter;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.GetMoneyDetailBean;
import com.example.administrator.redpacket.modlues.mine.been.MoneyDetailBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 资产明细
 */

public class MoneyDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Holds the transaction list; mRecyclerView1 below is the three-column trade-type grid inside
     * the ll_trade panel.
     */
    RecyclerView mRecyclerView;
    RecyclerView mRecyclerView1;
    View ll_trade;
    /**
     * Current list adapter. loadData replaces it on every page-1 load, and request callbacks
     * compare against it to tell whether their reply is still wanted.
     */
    MoneyDetailAdapter adapter;
    /**
     * Next page number to request. loadData sends it and then increments it, and failed loads
     * decrement it back, so after page 1 succeeds it holds 2.
     */
    int page = 1;
    /**
     * Backing list shared with the adapter. It is cleared on page-1 loads, grows as pages arrive,
     * and is read by the item click to find the tapped record's id.
     */
    List<MoneyDetailBean> list = new ArrayList<>();
    TextView tv_condition;
    int maxPage = 1;
    /**
     * Index of the chosen entry in the trade-type list, used to mark it selected again when the
     * list is fetched anew.
     */
    int tradeType = 0;
    TextView tv_all_money;
    /**
     * Today's date as numbers, set by init; the picker uses it as its upper bound and initial
     * selection.
     */
    int year, month, day;
    /**
     * Month filter sent as stime: the first day of the chosen month, written as year-month-1.
     */
    String stime = "";
    /**
     * Trade type key sent as the type parameter; it is "0" until a grid item is tapped, then that
     * item's key.
     */
    String type = "0";

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView1 = findViewById(R.id.recycler_view1);
        tv_condition = findViewById(R.id.tv_condition);
        tv_all_money = findViewById(R.id.tv_all_money);
        ll_trade = findViewById(R.id.ll_trade);

        mRecyclerView1.setLayoutManager(new GridLayoutManager(this, 3));

        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_trade_type).setOnClickListener(this);
        tv_condition.setOnClickListener(this);
    }

    /**
     * Each helper formats the current time with one SimpleDateFormat pattern in the default time
     * zone. init parses the results with Integer.valueOf, so a month such as "03" becomes 3.
     */
    public static String getCurrentYear() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    public static String getCurrentMonth() {
        return new SimpleDateFormat("MM").format(new Date());
    }

    public static String getCurrentDay() {
        return new SimpleDateFormat("dd").format(new Date());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the trade-type panel without changing the filter.
            case R.id.tv_cancel:
                ll_trade.setVisibility(View.GONE);
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_condition:
                // year-month picker mode
                final DatePicker picker = new DatePicker(this, 1);
                picker.setGravity(Gravity.CENTER);
                picker.setWidth((int) (picker.getScreenWidthPixels() * 0.6));
                picker.setTextColor(Color.BLACK, 0xFF999999);
                picker.setTextSize(20);
                picker.setRangeStart(2018, 1, 1);//开始范围
                // The picker cannot go past the date init stored, and it opens on that year and
                // month.
                picker.setRangeEnd(year, month, day);//结束范围
                picker.setSelectedItem(year, month);//今天
                picker.setTopLineColor(Color.parseColor("#ff0062"));
                picker.setTopLineHeight(2);
                picker.setLineColor(Color.parseColor("#ff0062"));
                picker.setTitleTextSize(18);
                picker.setTitleTextColor(Color.parseColor("#ff0062"));
                // The title starts at the initial selection, and the wheel listener below keeps it
                // in step while the user scrolls.
                picker.setTitleText(picker.getSelectedYear() + "年" + picker.getSelectedMonth() + "月");
                picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        tv_condition.setText(year + "年" + month + "月");
                        // A new month restarts paging. With page back at 1, loadData clears the
                        // list and installs a new adapter, which also makes replies to earlier
                        // requests be ignored.
                        stime = year + "-" + month + "-1";
                        page = 1;
                        loadData();

                    }
                });

                picker.setOnWheelListener(new DatePicker.OnWheelListener() {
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
                break;
            case R.id.tv_trade_type:
                // The panel shows at once, and the trade-type list is fetched again each time it
                // opens; the grid fills when the reply arrives.
                ll_trade.setVisibility(View.VISIBLE);
                OkGo.post("https://mp.redpacket.example/api/Account/TradeType.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String json, Call call, Response response) {
                                // As with the list request, the body goes through
                                // StringUtil.decode before Gson parses it; a parse failure shows a
                                // toast and leaves the grid unchanged.
                                String decode = StringUtil.decode(json);
                                LogUtil.e("TAG", decode);
                                final GetKeyValue getKeyValue;
                                try {
                                    getKeyValue = new Gson().fromJson(decode, GetKeyValue.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showErrorToast(MoneyDetailActivity.this);
                                    return;
                                }
                                // Marks the previously chosen type. The size check skips this when
                                // the new list is shorter than the stored index, e.g. tradeType 4
                                // with only 3 entries.
                                if (getKeyValue.getData().size() > tradeType)
                                    getKeyValue.getData().get(tradeType).setSelect(true);
                                TradeType1Adapter adapter = new TradeType1Adapter(R.layout.layout_instruct_type_3, getKeyValue.getData());
                                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // The tapped item's key becomes the type filter. Every
                                        // mark is cleared and only the tapped one set, then paging
                                        // restarts from page 1 with the new filter.
                                        type = getKeyValue.getData().get(position).getKey();
                                        ll_trade.setVisibility(View.GONE);
                                        tradeType = position;
                                        for (GetKeyValue.KeyValue keyValue : getKeyValue.getData()) {
                                            keyValue.setSelect(false);
                                        }
                                        getKeyValue.getData().get(tradeType).setSelect(true);
                                        adapter.notifyDataSetChanged();
                                        page = 1;
                                        loadData();
                                    }
                                });
                                mRecyclerView1.setAdapter(adapter);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(MoneyDetailActivity.this);
                            }
                        });
                break;
        }
    }

    @Override
    protected void init() {
        // Needs findViews to have assigned tv_condition; both the label and stime default to the
        // current month.
        year = Integer.valueOf(MoneyDetailActivity.getCurrentYear());
        month = Integer.valueOf(MoneyDetailActivity.getCurrentMonth());
        day = Integer.valueOf(MoneyDetailActivity.getCurrentDay());
        tv_condition.setText(year + "年" + month + "月");
        stime = year + "-" + month + "-1";
        // App.getMainColor is parsed as a colour string for both the top bar and the status bar.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    protected void loadData() {
        // A page-1 load starts over: it empties the list and installs a new adapter bound to it,
        // with the load-more and item-click listeners.
        if (page == 1) {
            list.clear();
            adapter = new MoneyDetailAdapter(R.layout.layout_new_money_detatil, list);
            adapter.setLoadMoreView(new RecyclerLoadMoreView());
            adapter.setOnLoadMoreListener(this, mRecyclerView);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(MoneyDetailActivity.this, MoneyDetailItemActivity.class);
                    // position indexes list directly, since that list is the adapter's data.
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
            });
        }
        // Captures the adapter current at send time. If a page-1 load replaces adapter before the
        // reply comes, the callbacks see the mismatch and leave the paging state alone.
        final MoneyDetailAdapter requestAdapter = adapter;
        OkGo.post("https://mp.redpacket.example/api/Account/Lists.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("stime", stime)
                .params("type", ""+type)
                .params("page", page++)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        // Drops replies meant for a list that has since been reset.
                        if (requestAdapter != adapter) return;
                        String decode = StringUtil.decode(json);
                        LogUtil.e("TAG", decode);
                        GetMoneyDetailBean bean;
                        try {
                            bean = new Gson().fromJson(decode, GetMoneyDetailBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MoneyDetailActivity.this);
                            // Undoes the increment so the next load-more asks for the same page
                            // again.
                            page--;
                            adapter.loadMoreFail();
                            return;
                        }
                        list.addAll(bean.getData().getLists());
                        // A page with fewer than 10 records counts as the last one and stops
                        // further load-more; 10 or more keeps load-more on.
                        if (bean.getData().getLists().size() < 10)
                            adapter.loadMoreEnd();
                        else
                            adapter.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                        // Each reply carries the totals, so the most recent successful page sets
                        // this text.
                        tv_all_money.setText("支出 ¥"+bean.getData().getTotal().getExpend() +"  收入 ¥"+bean.getData().getTotal().getIncome());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The toast shows for any failed request, but only a request for the
                        // current adapter rolls back page and marks load-more failed.
                        ToastUtil.showErrorToast(MoneyDetailActivity.this);
                        if (requestAdapter != adapter) return;
                        page--;
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both kinds of request sent from this screen are tagged with this, so this cancels any
        // still pending.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_money_detail;
    }

}
