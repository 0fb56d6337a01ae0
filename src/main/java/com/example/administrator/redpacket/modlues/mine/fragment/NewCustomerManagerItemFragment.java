/*
 * Shows a customer-activity dashboard: a pie of today's totals, a bar view that switches between
 * today's and yesterday's counts, optional seller totals, and a seven-point line chart for one
 * chosen category. A pull-to-refresh gesture calls loadData, which sends up to four POST requests
 * in parallel and then calls loadline for the chart. Each reply is decoded, parsed as JSON and
 * drawn into its own view, and replies may arrive in any order. The detail replies also keep their
 * JSON objects in fields so the today/yesterday toggle can redraw without a new request. The
 * category dialog sets the type field and reloads only the chart, and a request counter makes sure
 * a late chart reply cannot overwrite a newer one.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.activity.MyCustomerActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.CustomDataTradeTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.GetSevenData;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.chart.DoubleVerticalLineView;
import com.example.administrator.redpacket.widget.chart.PieView;
import com.example.administrator.redpacket.widget.chart.VerticalLineView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as the click listener for the today/yesterday toggle, the join-in button and the two
 * entries that open the full customer list; the other click handlers are anonymous classes.
 */
public class NewCustomerManagerItemFragment extends BaseFragment implements View.OnClickListener {
    PtrClassicFrameLayout         ptr;
    PieView                       pv_today_add;
    TextView                      tv_yestoday;
    TextView                      tv_sum;
    LinearLayout                  ll_yestoday;
    VerticalLineView              vl_data_count;
    DoubleVerticalLineView        vl_data_count_yesterday;
    View                          fl_join_in;
    LineChart                     chart;
    /**
     * False while today's single bar view is showing; flipped at the end of every accepted toggle
     * click.
     */
    boolean                       isyestoday        = false;
    View                          ll_seller;
    /**
     * Empty until init reads it from NewUserInfo; the value "2" shows the seller panel, adds the
     * seller request in loadData and makes the pie's fourth slice use order_nums instead of zixun.
     */
    String user_type     = "";
    /**
     * Sent as the "department" parameter with every request; replaced in init by the fragment
     * argument of the same name when arguments are present.
     */
    String department    = "";
    TextView                      tv_sum_moeny;
    TextView                      tv_sum_accout;
    TextView tv_all_data_select;
    //今日详细数据
    JSONObject data;
    //昨日详细数据
    JSONObject data1;
    /**
     * Yesterday's "p_data" object, passed as the first of two arrays to the double bar view,
     * alongside data1.
     */
    JSONObject data1_1;
    /**
     * Yesterday's "rate" object; besides the null check in the toggle, it is only handed to
     * showSumRate.
     */
    JSONObject data2;
    //分类 0全部 1点赞 2收藏 3关注 4访问 5转发 6咨询
    String type=  "0";
    /**
     * Every chart request sends this key; the dialog writes it before calling loadline so the new
     * request carries the chosen category.
     */
    @Override
    protected void findViews(View view) {
        ll_seller=view.findViewById(R.id.ll_seller);
        tv_sum_moeny=view.findViewById(R.id.tv_sum_money);
        tv_sum_accout=view.findViewById(R.id.tv_sum_accout);
        ptr = view.findViewById(R.id.ptr);
        pv_today_add = view.findViewById(R.id.pv_today_add);
        tv_yestoday = view.findViewById(R.id.tv_yestday);
        tv_sum = view.findViewById(R.id.tv_sum);
        ll_yestoday = view.findViewById(R.id.ll_yestoday);
        vl_data_count = view.findViewById(R.id.vl_data_count);
        vl_data_count_yesterday = view.findViewById(R.id.vl_data_count_yesterday);
        chart = view.findViewById(R.id.chart);
        view.findViewById(R.id.tv_all_data).setOnClickListener(this);
        view.findViewById(R.id.ll_data_2).setOnClickListener(this);
        ll_yestoday.setOnClickListener(this);
        fl_join_in = view.findViewById(R.id.fl_join_in);
        // swallow clicks so they do not reach the views underneath
        fl_join_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view.findViewById(R.id.tv_join_in).setOnClickListener(this);
        // Both bar views are drawn with a software layer instead of a hardware-accelerated one.
        vl_data_count.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        vl_data_count_yesterday.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv_all_data_select=view.findViewById(R.id.tv_all_data_select);
        view.findViewById(R.id.tv_all_data_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and a new seven-entry list are built on every click, so no
                // selection state is kept between openings except the label text.
                final Dialog dialog=new Dialog(getActivity(),R.style.dialog);
                LayoutInflater inflater=getActivity().getLayoutInflater();
                View layout=inflater.inflate(R.layout.layout_data_type_popupwindow,null);
                dialog.setContentView(layout);
                dialog.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                RecyclerView recycler_view=layout.findViewById(R.id.recycler_view);

                // Keys "0" to "6" match the categories in the comment on the type field; each
                // label is what the selector shows once picked.
                List<GetKeyValue.KeyValue> listdata=new ArrayList<GetKeyValue.KeyValue>();
                GetKeyValue.KeyValue keyValue=new GetKeyValue.KeyValue();
                keyValue.setKey("0");
                keyValue.setSelect(false);
                keyValue.setValue("全部数据");
                GetKeyValue.KeyValue keyValue1=new GetKeyValue.KeyValue();
                keyValue1.setKey("1");
                keyValue1.setSelect(false);
                keyValue1.setValue("点赞数");
                GetKeyValue.KeyValue keyValue2=new GetKeyValue.KeyValue();
                keyValue2.setKey("2");
                keyValue2.setSelect(false);
                keyValue2.setValue("收藏数");
                GetKeyValue.KeyValue keyValue3=new GetKeyValue.KeyValue();
                keyValue3.setKey("3");
                keyValue3.setSelect(false);
                keyValue3.setValue("关注数");
                GetKeyValue.KeyValue keyValue4=new GetKeyValue.KeyValue();
                keyValue4.setKey("4");
                keyValue4.setSelect(false);
                keyValue4.setValue("访问数");
                GetKeyValue.KeyValue keyValue5=new GetKeyValue.KeyValue();
                keyValue5.setKey("5");
                keyValue5.setSelect(false);
                keyValue5.setValue("转发数");
                GetKeyValue.KeyValue keyValue6=new GetKeyValue.KeyValue();
                keyValue6.setKey("6");
                keyValue6.setSelect(false);
                keyValue6.setValue("咨询数");
                listdata.add(keyValue);
                listdata.add(keyValue1);
                listdata.add(keyValue2);
                listdata.add(keyValue3);
                listdata.add(keyValue4);
                listdata.add(keyValue5);
                listdata.add(keyValue6);
                // Marks as selected the entry whose label equals the selector's current text; if
                // no label matches, nothing starts selected.
                for (int i=0;i<listdata.size();i++){
                    if (tv_all_data_select.getText().toString().equals(listdata.get(i).getValue())){
                        listdata.get(i).setSelect(true);
                    }
                }
                // Four columns, so the seven entries fill one row of four and one row of three.
                recycler_view.setLayoutManager(new GridLayoutManager(getActivity(),4));
                final CustomDataTradeTypeAdapter tradeTypeAdapter=new CustomDataTradeTypeAdapter(R.layout.layout_trade_type,listdata);
                recycler_view.setAdapter(tradeTypeAdapter);
                tradeTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Single choice: every entry is cleared first, then only the tapped one is
                        // marked before the grid is redrawn.
                        for (int i=0;i<tradeTypeAdapter.getData().size();i++){
                            tradeTypeAdapter.getData().get(i).setSelect(false);
                        }
                        tradeTypeAdapter.getData().get(position).setSelect(true);
                        tradeTypeAdapter.notifyDataSetChanged();
                        // type must be assigned before loadline, because loadline reads the field
                        // for its "type" parameter; the label is passed separately and becomes the
                        // legend text of the line.
                        type=tradeTypeAdapter.getData().get(position).getKey();
                        loadline(tradeTypeAdapter.getData().get(position).getValue());
                        tv_all_data_select.setText(tradeTypeAdapter.getData().get(position).getValue());
                        dialog.dismiss();
                    }
                });
                Window window=dialog.getWindow();
                // The sheet fills the screen width, is 500dp tall and is anchored to the bottom
                // with a slide animation.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(getActivity(),500));
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.AnimBottom);
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_yestoday:
                // The toggle needs today's detail (data) and yesterday's detail and rate (data1,
                // data2), which arrive from separate requests; until all three are set it only
                // shows a wait message and leaves the state unchanged.
                if (data == null || data1 == null || data2 == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                // isyestoday still holds the state before this click: true means yesterday is
                // showing, so this branch switches back to today and redraws from the stored today
                // object.
                if (isyestoday) {
                    ll_yestoday.setBackgroundResource(R.mipmap.solid_red_left);
                    tv_sum.setTextColor(getResources().getColor(R.color.white));
                    tv_yestoday.setTextColor(getResources().getColor(R.color.red));
                    vl_data_count.setVisibility(View.VISIBLE);
                    vl_data_count_yesterday.setVisibility(View.GONE);
                    showSum(data);
                } else {
                    // Switching to yesterday: the double bar view becomes visible and is filled
                    // from data1_1 and data1, which the yesterday reply stored earlier.
                    ll_yestoday.setBackgroundResource(R.mipmap.solid_red_right);
                    tv_sum.setTextColor(getResources().getColor(R.color.red));
                    tv_yestoday.setTextColor(getResources().getColor(R.color.white));
                    vl_data_count.setVisibility(View.GONE);
                    vl_data_count_yesterday.setVisibility(View.VISIBLE);
                    showSumRate(data2);
                    showSum(data1_1, data1);
                }
                // Flipped only after a successful switch, so a click turned away by the null guard
                // does not change the state.
                isyestoday = !isyestoday;
                break;
            case R.id.tv_join_in:
                startActivity(new Intent(getActivity(), PublishPostCardActivity.class));
                break;
            // Both ids open the same customer list screen.
            case R.id.tv_all_data:
            case R.id.ll_data_2:
                startActivity(new Intent(getActivity(), MyCustomerActivity.class));
                break;
        }
    }

    @Override
    protected void initEvent() {
        // Pulling down reloads everything; the refresh indicator is stopped by the seller and
        // today callbacks.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void init() {
        ll_yestoday.setBackgroundResource(R.mipmap.solid_red_left);
        tv_sum.setTextColor(getResources().getColor(R.color.white));
        tv_yestoday.setTextColor(getResources().getColor(R.color.red));
        vl_data_count.setVisibility(View.VISIBLE);
        vl_data_count_yesterday.setVisibility(View.GONE);
        // loadData depends on user_type, so the seller request and the pie's choice of fourth
        // field only apply once this has run.
        user_type = NewUserInfo.getInstance().getUser_type();
        // Only the value "2" makes the seller panel visible; for other values this code never
        // changes its visibility.
        if ("2".equals(user_type)) {
            ll_seller.setVisibility(View.VISIBLE);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            department = bundle.getString("department");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_new_customer_manager_item;
    }

    /**
     * Fills the today bar view with six counts in a fixed order: zan, collect, follow, view,
     * shares, zixun. Each value is read as a string and parsed, e.g. "12" becomes 12; a missing
     * key or a non-integer value throws, the whole update is skipped and the view keeps what it
     * last showed.
     */
    private void showSum(JSONObject jsonObject) {
        try {
            int[] data = new int[6];
            data[0] = Integer.parseInt(jsonObject.getString("zan"));
            data[1] = Integer.parseInt(jsonObject.getString("collect"));
            data[2] = Integer.parseInt(jsonObject.getString("follow"));
            data[3] = Integer.parseInt(jsonObject.getString("view"));
            data[4] = Integer.parseInt(jsonObject.getString("shares"));
            data[5] = Integer.parseInt(jsonObject.getString("zixun"));
            vl_data_count.setData(data);
            vl_data_count.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two six-value arrays in the same order as the single-object version, the first from
     * the first argument and the second from the second, and hands both to the double bar view. A
     * parse failure in either object skips the update.
     */
    private void showSum(JSONObject jsonObject, JSONObject jsonObject1) {
        try {
            int[] data = new int[6];
            data[0] = Integer.parseInt(jsonObject.getString("zan"));
            data[1] = Integer.parseInt(jsonObject.getString("collect"));
            data[2] = Integer.parseInt(jsonObject.getString("follow"));
            data[3] = Integer.parseInt(jsonObject.getString("view"));
            data[4] = Integer.parseInt(jsonObject.getString("shares"));
            data[5] = Integer.parseInt(jsonObject.getString("zixun"));

            int[] data1 = new int[6];
            data1[0] = Integer.parseInt(jsonObject1.getString("zan"));
            data1[1] = Integer.parseInt(jsonObject1.getString("collect"));
            data1[2] = Integer.parseInt(jsonObject1.getString("follow"));
            data1[3] = Integer.parseInt(jsonObject1.getString("view"));
            data1[4] = Integer.parseInt(jsonObject1.getString("shares"));
            data1[5] = Integer.parseInt(jsonObject1.getString("zixun"));

            vl_data_count_yesterday.setData(data, data1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSumRate(JSONObject jsonObject) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume: the join-in overlay covers the dashboard unless the user's
        // hpcard value is exactly "1"; a null value also shows it.
        if (!"1".equals(NewUserInfo.getInstance().getHpcard())) {
            fl_join_in.setVisibility(View.VISIBLE);
        } else {
            fl_join_in.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        if ("2".equals(user_type)) {
            OkGo.post("https://api.backend.example/api/Client_User/seller.html")
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("department", department)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Stops the refresh indicator before parsing, so it ends even when the
                            // reply cannot be parsed.
                            ptr.refreshComplete();
                            // The raw body goes through StringUtil.decode before JSON parsing in
                            // every callback in this class.
                            s = StringUtil.decode(s);
                            LogUtil.i("tag", s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                Gson gson = new Gson();
                                JSONObject data = jsonObject.getJSONObject("data");
                                // amount and count are shown exactly as the server's strings, with
                                // no number formatting.
                                tv_sum_moeny.setText(data.getString("amount"));
                                tv_sum_accout.setText(data.getString("count"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showErrorToast(getActivity());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(getActivity());
                        }
                    });

        }
        // Today's summary feeds the four-slice pie; this is the request whose error also stops the
        // refresh indicator.
        OkGo.post("https://api.backend.example/api/Client_User/todayData.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("department", department)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ptr.refreshComplete();
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Gson gson = new Gson();
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Slices are nums, view, share and then a fourth value that depends on
                            // user type: order_nums for sellers, zixun otherwise. A missing key or
                            // non-integer value leaves the pie unchanged.
                            if ("2".equals(user_type)) {
                                int[] data2 = new int[4];
                                data2[0] = Integer.parseInt(data.getString("nums"));
                                data2[1] = Integer.parseInt(data.getString("view"));
                                data2[2] = Integer.parseInt(data.getString("share"));
                                data2[3] = Integer.parseInt(data.getString("order_nums"));
                                pv_today_add.setData(data2);
                            } else {
                                int[] data1 = new int[4];
                                data1[0] = Integer.parseInt(data.getString("nums"));
                                data1[1] = Integer.parseInt(data.getString("view"));
                                data1[2] = Integer.parseInt(data.getString("share"));
                                data1[3] = Integer.parseInt(data.getString("zixun"));
                                pv_today_add.setData(data1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ptr.refreshComplete();
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
        // Keeps the today detail object in the data field so the toggle can redraw it later, then
        // draws it at once.
        OkGo.post("https://api.backend.example/api/Client_User/pandet.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("department", department)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Gson gson = new Gson();
                            // data is assigned before showSum parses it, so even if parsing fails
                            // the toggle's null check passes and later redraws reuse the same
                            // object.
                            data = jsonObject.getJSONObject("data");
                            showSum(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
        // The reply nests three objects under "data": "data", "p_data" and "rate".
        OkGo.post("https://api.backend.example/api/Client_User/yesterday_pandet.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("department", department)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Gson gson = new Gson();
                            // Assigned one after another, so a missing later key leaves the
                            // earlier fields updated and the rest unchanged, and the draw calls
                            // below are skipped.
                            data1 = jsonObject.getJSONObject("data").getJSONObject("data");
                            data1_1 = jsonObject.getJSONObject("data").getJSONObject("p_data");
                            data2 = jsonObject.getJSONObject("data").getJSONObject("rate");
                            showSumRate(data2);
                            showSum(data1_1, data1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                    }
                });

        // For type "0" the fixed all-data label is used; otherwise the selector's current text,
        // which the dialog set to the chosen label.
        loadline("0".equals(type) ? "全部数据" : tv_all_data_select.getText().toString());

    }
    /**
     * Counts chart requests; each request keeps its own number so its reply can tell whether a
     * newer request has started.
     */
    int lineRequestId = 0;

    private void loadline(final String str_type) {
        // Example: the category is changed twice quickly, giving ids 1 and 2; when the first reply
        // arrives the counter is already 2, so that reply is dropped even if it arrives first.
        final int requestId = ++lineRequestId;
        OkGo.post("https://api.backend.example/api/Client_User/data_total.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("department", department)
                .params("type",type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // only the reply to the last chart request is drawn
                        if (requestId != lineRequestId) {
                            return;
                        }
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            Gson gson = new Gson();
                            // The whole body is mapped to GetSevenData; the axes and gestures
                            // below are set again on every reply.
                            final GetSevenData getSevenData = gson.fromJson(s, GetSevenData.class);
                            chart.getAxisRight().setEnabled(false);
                            YAxis axisLeft = chart.getAxisLeft();
                            axisLeft.setEnabled(true);
                            axisLeft.setDrawGridLines(true);
                            // The Y axis starts at 0 and its labels drop the fraction, so 2.7 is
                            // shown as "2".
                            axisLeft.setAxisMinimum(0);
                            axisLeft.setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return (int) value + "";
                                }
                            });
                            XAxis xAxis = chart.getXAxis();
                            xAxis.setTextColor(Color.parseColor("#333333"));
                            xAxis.setTextSize(11);
                            // X values are list indexes starting at 0; granularity 1 keeps labels
                            // on whole numbers so each one lines up with an entry.
                            xAxis.setAxisMinimum(0);
                            xAxis.setDrawAxisLine(true);
                            xAxis.setDrawGridLines(false);
                            xAxis.setDrawLabels(true);
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            xAxis.setGranularity(1f);
                            // Dragging and zooming are turned off, so the chart always shows the
                            // full range.
                            chart.setDragEnabled(false);
                            chart.setScaleEnabled(false);
                            chart.setPinchZoom(false);
                            chart.getLegend().setForm(Legend.LegendForm.CIRCLE);
                            Description description=new Description();
                            description.setEnabled(false);
                            chart.setDescription(description);
                          // With no data list, the chart is cleared so it shows no series.
                          if (getSevenData.getData()==null){
                              Log.i("tag","NewUrlUtil.Client_Userdata_total 没有数据");
                              LineData lineData=new LineData();
                              List<Entry> values = new ArrayList<Entry>();
                              values.add(new Entry(5.1f, 20));
                              values.add(new Entry(5.2f, 30));
                              values.add(new Entry(5.3f, 40));
                              values.add(new Entry(5.5f, 60));
                              values.add(new Entry(5.7f, 70));
                              values.add(new Entry(5.8f,100));
                              LineDataSet set1 = new LineDataSet(values, str_type+"");
                              set1.setColor(getResources().getColor(R.color.red));
                              set1.setCircleColor(getResources().getColor(R.color.red));
                              set1.setDrawCircles(true);
                              set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                              set1.setValueFormatter(new IValueFormatter() {
                                  @Override
                                  public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                      return (int)value+"";
                                  }
                              });
                              lineData.addDataSet(set1);
                              chart.clear();
                          }else {
                              LineData lineData=new LineData();
                              List<Entry> values = new ArrayList<Entry>();
                              List<Entry> values1 = new ArrayList<Entry>();
                              // Each item becomes a point with x set to its index and y set to its
                              // num; the helper series gets only the point (0, 20).
                              for (int i=0;i<getSevenData.getData().size();i++){
                                  values.add(new Entry(i,getSevenData.getData().get(i).getNum()));
                                  if (i==0){
                                      values1.add(new Entry(i,20));
                                  }
                              }
                              LineDataSet set1 = new LineDataSet(values, str_type+"");
                              set1.setColor(getResources().getColor(R.color.red));
                              set1.setCircleColor(getResources().getColor(R.color.red));
                              set1.setDrawCircles(true);
                              set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                              set1.setValueFormatter(new IValueFormatter() {
                                  @Override
                                  public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                      return (int)value+"";
                                  }
                              });
                              // invisible helper series drawn in transparent colours
                              LineDataSet set2=new LineDataSet(values1,"走势图");
                              set2.setColor(getResources().getColor(R.color.transparent));
                              set2.setCircleColor(getResources().getColor(R.color.transparent));
                              set2.setValueTextColor(getResources().getColor(R.color.transparent));
                              set2.setDrawCircles(false);
                              set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                              // The helper series is added first, so the visible category line is
                              // the second data set in the chart data.
                              lineData.addDataSet(set2);
                              lineData.addDataSet(set1);
                              chart.setData(lineData);
                              xAxis.setDrawLabels(true);
                              // Turns an axis position back into the item's date; e.g. position
                              // 3.0 becomes index 3 and shows the date of the fourth item.
                              xAxis.setValueFormatter(new IAxisValueFormatter() {
                                  @Override
                                  public String getFormattedValue(float value, AxisBase axis) {
                                      return getSevenData.getData().get((int)value).getDate();
                                  }
                              });
                          }
                            // Installs an identity matrix in the view port and redraws, which
                            // drops any leftover pan or zoom and shows the new data at its default
                            // scale.
                            chart.getViewPortHandler().refresh(new Matrix(),chart,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }


}
