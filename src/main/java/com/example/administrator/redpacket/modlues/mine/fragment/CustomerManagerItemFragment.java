/*
 * Runs a customer-statistics screen inside a pull-to-refresh layout. It shows today's counts, a
 * panel of six metrics and a line chart of one selected metric. The panel switches between one set
 * of totals and yesterday's values with percentage changes. loadData sends independent POST
 * requests that may finish in any order, and each callback fills its own views: seller totals are
 * requested only when the user type is "2", and the two panel callbacks store their JSON in data,
 * data1 and data2 and draw only if their view is the one showing. Tab clicks set type and then
 * call loadline, whose numbered requests let only the newest chart response draw.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.activity.MyCustomerActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetSevenData;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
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
import com.lzy.okgo.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CustomerManagerItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Seller-only block; init makes it visible only when the user type is "2".
     */
    View ll_seller;
    TextView tv_sum_moeny, tv_sum_accout;
    PtrClassicFrameLayout ptr;
    TextView tv_new_count, tv_visit, tv_share, tv_order;
    TextView tv_yestoday, tv_sum;
    LinearLayout ll_yestoday;
    TextView tv_order_label;
    /**
     * Paired value and rate views for the six metrics. The rate views get "%" and a colour and
     * arrow from showSumRate.
     */
    TextView tv_great_1, tv_great_rate_1,
            tv_collect_1, tv_collect_rate_1,
            tv_focus_1, tv_focus_rate_1,
            tv_visit_1, tv_visit_rate_1,
            tv_share_1, tv_share_rate_1,
            tv_ask_1, tv_ask_rate_1;
    /**
     * Rows that hold the rate views; they are hidden while the totals view is showing and shown
     * for the yesterday view.
     */
    View ll_great_1, ll_collect_1, ll_focus_1, ll_visit_1, ll_share_1, ll_ask_1;
    /**
     * Chart tabs; mOnClickListener highlights one of them and maps it to a type code from "1" to
     * "6".
     */
    TextView rb_great, rb_collect, rb_focus, rb_visit, rb_share, rb_ask;
    LineChart chart;
    /**
     * Panel JSON filled by loadData callbacks: data from the totals request, data1 and data2 from
     * the "data" and "rate" objects of the yesterday request. All three stay null until their
     * responses parse, and the toggle in onClick refuses to run until all three are set.
     */
    JSONObject data, data1, data2;

    @Override
    protected void findViews(View view) {
        ll_seller = view.findViewById(R.id.ll_seller);
        tv_sum_moeny = view.findViewById(R.id.tv_sum_money);
        tv_sum_accout = view.findViewById(R.id.tv_sum_accout);
        ptr = view.findViewById(R.id.ptr);
        tv_new_count = view.findViewById(R.id.tv_new_count);
        tv_visit = view.findViewById(R.id.tv_visit);
        tv_share = view.findViewById(R.id.tv_go);
        tv_order = view.findViewById(R.id.tv_order);
        tv_yestoday = view.findViewById(R.id.tv_yestday);
        tv_sum = view.findViewById(R.id.tv_sum);
        ll_yestoday = view.findViewById(R.id.ll_yestoday);
        tv_order_label = view.findViewById(R.id.tv_order_label);
        tv_great_1 = view.findViewById(R.id.tv_great_1);
        ll_great_1 = view.findViewById(R.id.ll_great_1);
        tv_great_rate_1 = view.findViewById(R.id.tv_great_rate_1);
        tv_collect_1 = view.findViewById(R.id.tv_collect_1);
        ll_collect_1 = view.findViewById(R.id.ll_collect_1);
        tv_collect_rate_1 = view.findViewById(R.id.tv_collect_rate_1);
        tv_focus_1 = view.findViewById(R.id.tv_focus_1);
        tv_focus_rate_1 = view.findViewById(R.id.tv_focus_rate_1);
        ll_focus_1 = view.findViewById(R.id.ll_focus_1);
        tv_visit_1 = view.findViewById(R.id.tv_visit_1);
        tv_visit_rate_1 = view.findViewById(R.id.tv_visit_rate_1);
        ll_visit_1 = view.findViewById(R.id.ll_visit_1);
        tv_share_1 = view.findViewById(R.id.tv_share_1);
        tv_share_rate_1 = view.findViewById(R.id.tv_share_rate_1);
        ll_share_1 = view.findViewById(R.id.ll_share_1);
        tv_ask_1 = view.findViewById(R.id.tv_ask_1);
        tv_ask_rate_1 = view.findViewById(R.id.tv_ask_rate_1);
        ll_ask_1 = view.findViewById(R.id.ll_ask_1);
        chart = view.findViewById(R.id.chart);
        // These three views all open the same customer list through the shared switch in onClick.
        view.findViewById(R.id.tv_all_data).setOnClickListener(this);
        view.findViewById(R.id.ll_data_1).setOnClickListener(this);
        view.findViewById(R.id.ll_data_2).setOnClickListener(this);

        // The tabs use mOnClickListener rather than this, so tab handling stays apart from the
        // navigation switch in onClick.
        rb_great = view.findViewById(R.id.rb_great);
        rb_great.setOnClickListener(mOnClickListener);
        rb_collect = view.findViewById(R.id.rb_collect);
        rb_collect.setOnClickListener(mOnClickListener);
        rb_focus = view.findViewById(R.id.rb_focus);
        rb_focus.setOnClickListener(mOnClickListener);
        rb_visit = view.findViewById(R.id.rb_visit);
        rb_visit.setOnClickListener(mOnClickListener);
        rb_share = view.findViewById(R.id.rb_share);
        rb_share.setOnClickListener(mOnClickListener);
        rb_ask = view.findViewById(R.id.rb_ask);
        rb_ask.setOnClickListener(mOnClickListener);
        ll_yestoday.setOnClickListener(this);

        // Overlay whose visibility onResume sets from the user's hpcard value; its tv_join_in
        // button is routed through onClick.
        fl_join_in = view.findViewById(R.id.fl_join_in);
        // 吞掉点击，防止穿透到下层视图
        fl_join_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.tv_join_in).setOnClickListener(this);
    }

    /**
     * Tab handler: resets all six tabs to the light colour, highlights the clicked one and sets
     * type. Then it reloads the chart using the tab's own text as the data set label. type must be
     * assigned before loadline runs, because loadline reads the field when it builds the request.
     * For example, tapping rb_share sets type "5" and requests the series for that code.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rb_great.setTextColor(getResources().getColor(R.color.light_text_color));
            rb_collect.setTextColor(getResources().getColor(R.color.light_text_color));
            rb_focus.setTextColor(getResources().getColor(R.color.light_text_color));
            rb_visit.setTextColor(getResources().getColor(R.color.light_text_color));
            rb_share.setTextColor(getResources().getColor(R.color.light_text_color));
            rb_ask.setTextColor(getResources().getColor(R.color.light_text_color));
            if (v == rb_great) {
                rb_great.setTextColor(Color.parseColor("#8D3E36"));
                type = "1";
            }
            if (v == rb_collect) {
                rb_collect.setTextColor(Color.parseColor("#8D3E36"));
                type = "2";
            }
            if (v == rb_focus) {
                rb_focus.setTextColor(Color.parseColor("#8D3E36"));
                type = "3";
            }
            if (v == rb_visit) {
                rb_visit.setTextColor(Color.parseColor("#8D3E36"));
                type = "4";
            }
            if (v == rb_share) {
                rb_share.setTextColor(Color.parseColor("#8D3E36"));
                type = "5";
            }
            if (v == rb_ask) {
                rb_ask.setTextColor(Color.parseColor("#8D3E36"));
                type = "6";
            }
            // The cast holds because only the six TextView tabs are given this listener.
            loadline(((TextView) v).getText().toString());
        }
    };

    @Override
    protected void initEvent() {
        // Pulling down runs loadData again. The spinner is stopped by ptr.refreshComplete() in the
        // seller and today callbacks, not in the panel or chart callbacks.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

    }

    @Override
    protected void init() {
        // The rate rows start hidden because isyestoday starts false, which means the totals view
        // is shown first.
        ll_ask_1.setVisibility(View.GONE);
        ll_collect_1.setVisibility(View.GONE);
        ll_focus_1.setVisibility(View.GONE);
        ll_great_1.setVisibility(View.GONE);
        ll_share_1.setVisibility(View.GONE);
        ll_visit_1.setVisibility(View.GONE);
        // loadData and the today callback branch on this value. A value other than "2" relabels
        // the order counter, and "2" reveals the seller block instead.
        user_type = NewUserInfo.getInstance().getUser_type();
        if (!"2".equals(user_type)) {
            tv_order_label.setText("今日咨询");
        } else {
            ll_seller.setVisibility(View.VISIBLE);
        }
        // Without arguments department stays "" and is still sent with every request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            department = bundle.getString("department");
        }
    }

    /**
     * Overlay view, assigned in findViews; onResume needs it, so it must be found before the
     * fragment resumes.
     */
    View fl_join_in;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_join_in:
                startActivity(new Intent(getActivity(), PublishPostCardActivity.class));
                break;
            case R.id.ll_data_1:
            case R.id.tv_all_data:
            case R.id.ll_data_2:
                startActivity(new Intent(getActivity(), MyCustomerActivity.class));
                break;
            // Toggles the panel between the totals view and the yesterday view. isyestoday true
            // means the yesterday view is on screen, so the true branch switches back to totals
            // and hides the rate rows. The false branch shows data1 and data2 with the rate rows.
            // The flag flips only after a successful switch. When any of the three objects is
            // still null, the toast returns early and the flag stays as it is.
            case R.id.ll_yestoday:
                if (data == null || data1 == null || data2 == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                if (isyestoday) {
                    ll_yestoday.setBackgroundResource(R.mipmap.solid_red_left);
                    tv_sum.setTextColor(getResources().getColor(R.color.white));
                    tv_yestoday.setTextColor(getResources().getColor(R.color.red));
                    ll_ask_1.setVisibility(View.GONE);
                    ll_collect_1.setVisibility(View.GONE);
                    ll_focus_1.setVisibility(View.GONE);
                    ll_great_1.setVisibility(View.GONE);
                    ll_share_1.setVisibility(View.GONE);
                    ll_visit_1.setVisibility(View.GONE);
                    showSum(data);
                } else {
                    ll_yestoday.setBackgroundResource(R.mipmap.solid_red_right);
                    tv_sum.setTextColor(getResources().getColor(R.color.red));
                    tv_yestoday.setTextColor(getResources().getColor(R.color.white));
                    ll_ask_1.setVisibility(View.VISIBLE);
                    ll_collect_1.setVisibility(View.VISIBLE);
                    ll_focus_1.setVisibility(View.VISIBLE);
                    ll_great_1.setVisibility(View.VISIBLE);
                    ll_share_1.setVisibility(View.VISIBLE);
                    ll_visit_1.setVisibility(View.VISIBLE);
                    showSum(data1);
                    showSumRate(data2);
                }
                isyestoday = !isyestoday;
                break;


        }
    }

    /**
     * Writes the six metric values from one JSON object into the value views; it is used for both
     * data and data1, which share the same keys. A missing key throws JSONException, caught below,
     * so the views filled before that key keep their new text and the later ones keep their old
     * text.
     */
    private void showSum(JSONObject jsonObject) {
        try {
            tv_great_1.setText(jsonObject.getString("zan"));
            tv_collect_1.setText(jsonObject.getString("collect"));
            tv_focus_1.setText(jsonObject.getString("follow"));
            tv_visit_1.setText(jsonObject.getString("view"));
            tv_share_1.setText(jsonObject.getString("shares"));
            tv_ask_1.setText(jsonObject.getString("zixun"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends "%" to each rate and styles it by sign. A value that contains "-" turns deep green
     * with a down arrow; any other value, including "0", turns red with an up arrow. For example,
     * "-12.5" shows as "-12.5%" in green, and "8" shows as "8%" in red.
     */
    private void showSumRate(JSONObject jsonObject) {
        try {
            tv_great_rate_1.setText(jsonObject.getString("zan") + "%");
            tv_collect_rate_1.setText(jsonObject.getString("collect") + "%");
            tv_focus_rate_1.setText(jsonObject.getString("follow") + "%");
            tv_visit_rate_1.setText(jsonObject.getString("view") + "%");
            tv_share_rate_1.setText(jsonObject.getString("shares") + "%");
            tv_ask_rate_1.setText(jsonObject.getString("zixun") + "%");
            // Each check reads the key again after the text is set above, so a missing key stops
            // the method before any colour is applied.
            if (jsonObject.getString("follow").contains("-")) {
                tv_focus_rate_1.setTextColor(getResources().getColor(R.color.deep_green));
                tv_focus_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.green_down, 0);

            } else {
                tv_focus_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.red_up, 0);
                tv_focus_rate_1.setTextColor(getResources().getColor(R.color.red));
            }
            if (jsonObject.getString("zixun").contains("-")) {
                tv_ask_rate_1.setTextColor(getResources().getColor(R.color.deep_green));
                tv_ask_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.green_down, 0);

            } else {
                tv_ask_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.red_up, 0);
                tv_ask_rate_1.setTextColor(getResources().getColor(R.color.red));
            }
            if (jsonObject.getString("shares").contains("-")) {
                tv_share_rate_1.setTextColor(getResources().getColor(R.color.deep_green));
                tv_share_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.green_down, 0);
            } else {
                tv_share_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.red_up, 0);
                tv_share_rate_1.setTextColor(getResources().getColor(R.color.red));
            }
            if (jsonObject.getString("view").contains("-")) {
                tv_visit_rate_1.setTextColor(getResources().getColor(R.color.deep_green));
                tv_visit_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.green_down, 0);
            } else {
                tv_visit_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.red_up, 0);
                tv_visit_rate_1.setTextColor(getResources().getColor(R.color.red));
            }
            if (jsonObject.getString("zan").contains("-")) {
                tv_great_rate_1.setTextColor(getResources().getColor(R.color.deep_green));
                tv_great_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.green_down, 0);
            } else {
                tv_great_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.red_up, 0);
                tv_great_rate_1.setTextColor(getResources().getColor(R.color.red));
            }
            if (jsonObject.getString("collect").contains("-")) {
                tv_collect_rate_1.setTextColor(getResources().getColor(R.color.deep_green));
                tv_collect_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.green_down, 0);
            } else {
                tv_collect_rate_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.red_up, 0);
                tv_collect_rate_1.setTextColor(getResources().getColor(R.color.red));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_customer_manager_item;
    }

    boolean isyestoday = false;
    String user_type = "";

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is shown for every hpcard value except "1". The check runs on each resume,
        // so it picks up any change made while another screen was open.
        if (!"1".equals(NewUserInfo.getInstance().getHpcard())) {
            fl_join_in.setVisibility(View.VISIBLE);
        } else {
            fl_join_in.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Seller totals are fetched only for user type "2", in parallel with the requests below,
        // since all of them are sent without waiting.
        if ("2".equals(user_type)) {
            PostRequest postRequest = OkGo.<String>post("https://app.example/api/Client_User/seller.html")
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("department", department);
            postRequest
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            ptr.refreshComplete();
                            // Each response goes through StringUtil.decode before JSON parsing,
                            // and the same holds in every callback in this file.
                            s = StringUtil.decode(s);
                            LogUtil.i("tag", s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                Gson gson = new Gson();
                                jsonObject = jsonObject.getJSONObject("data");
                                tv_sum_moeny.setText(jsonObject.getString("amount"));
                                tv_sum_accout.setText(jsonObject.getString("count"));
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
        // Today's counters are shown with a leading "+". The fourth counter reads order_nums for
        // sellers and zixun for the others, matching the label that init set.
        PostRequest postRequest = OkGo.<String>post("https://app.example/api/Client_User/todayData.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("department", department);
        postRequest
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ptr.refreshComplete();
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Gson gson = new Gson();
                            jsonObject = jsonObject.getJSONObject("data");
                            tv_new_count.setText("+" + jsonObject.getString("nums"));
                            tv_visit.setText("+" + jsonObject.getString("view"));
                            tv_share.setText("+" + jsonObject.getString("share"));
                            if ("2".equals(user_type)) {
                                tv_order.setText("+" + jsonObject.getString("order_nums"));
                            } else {
                                tv_order.setText("+" + jsonObject.getString("zixun"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors here also stop the refresh spinner, so a failed pull does not
                        // leave it spinning.
                        ptr.refreshComplete();
                        ToastUtil.showErrorToast(getActivity());

                    }
                });
        // Totals panel request. The result is always stored in data, but it is drawn only when the
        // totals view is showing; otherwise the next toggle in onClick draws it.
        PostRequest postRequest1 = OkGo.<String>post("https://app.example/api/Client_User/pandet.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("department", department);
        postRequest1
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Gson gson = new Gson();
                            jsonObject = jsonObject.getJSONObject("data");
                            data = jsonObject;
                            if (!isyestoday) {
                                showSum(data);
                            }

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
        // Yesterday panel request. Its response nests "data" and "rate" objects inside the outer
        // "data". They are stored in data1 and data2 and drawn only while the yesterday view is
        // showing.
        PostRequest postRequest2 = OkGo.<String>post("https://app.example/api/Client_User/yesterday_pandet.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("department", department);
        postRequest2
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Gson gson = new Gson();
                            jsonObject = jsonObject.getJSONObject("data");
                            data1 = jsonObject.getJSONObject("data");
                            data2 = jsonObject.getJSONObject("rate");
                            if (isyestoday) {
                                showSum(data1);
                                showSumRate(data2);
                            }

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
        // The chart request uses the current type, which starts at "4", the same value the
        // rb_visit tab sets, and is labelled with the last selected tab.
        loadline(lineTitle);


    }

    /**
     * Sent as a request parameter by every call; init sets it from the fragment arguments.
     */
    String department = "";

    /**
     * Chart metric code sent as the type parameter; mOnClickListener changes it before each
     * loadline call.
     */
    String type = "4";

    /**
     * Label of the last requested series, kept so a refresh redraws the chart under the same tab's
     * name.
     */
    String lineTitle = "访问数";
    /**
     * Counter that numbers chart requests. Each loadline call bumps it, and a response whose
     * captured id is no longer the latest is dropped. For example, tapping two tabs quickly sends
     * requests 1 and 2, and if request 1 answers last it returns early. Only onSuccess makes this
     * check; onError still shows its toast.
     */
    int lineRequestId = 0;

    private void loadline(String tile) {
        lineTitle = tile;
        // requestId is final so the anonymous callback can capture the number assigned to this
        // call.
        final int requestId = ++lineRequestId;
        PostRequest postRequest4 = OkGo.<String>post("https://app.example/api/Client_User/data_total.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("department", department)
                .params("type", type);
        postRequest4
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (requestId != lineRequestId) {
                            return;
                        }
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {

                            // The whole response is parsed into GetSevenData, whose data list
                            // supplies one point per item.
                            final GetSevenData sevenData = new Gson().fromJson(s, GetSevenData.class);
                            chart.getAxisRight().setEnabled(false);//不启用右Y坐标值
                            YAxis yAxis = chart.getAxisLeft();

                            yAxis.setEnabled(true);
                            yAxis.setDrawGridLines(true);
                            //左侧Y坐标轴最小值
                            yAxis.setAxisMinimum(0);
                            // Both axis and point labels cut values to whole numbers, so 12.7
                            // shows as "12".
                            yAxis.setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return (int) value + "";
                                }
                            });

                            XAxis xAxis = chart.getXAxis();
                            //X坐标轴颜色、文字大小等设置
                            xAxis.setTextColor(Color.parseColor("#333333"));
                            xAxis.setTextSize(11f);
                            // Together with a granularity of 1, the x axis starts at 0 and steps
                            // by whole indexes, which line up with the list positions used as x
                            // values below.
                            xAxis.setAxisMinimum(0);
                            xAxis.setDrawAxisLine(true);
                            xAxis.setDrawGridLines(false);
                            //是否显示X坐标轴上的文字
                            xAxis.setDrawLabels(true);
                            //设置X坐标轴文字显示位置，X坐标轴默认是在上方，可设置为在下方
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            //X轴上的每一格为1的宽度
                            xAxis.setGranularity(1f);

                            // 禁用拖动
                            chart.setDragEnabled(false);
                            // 禁用缩放
                            chart.setScaleEnabled(false);
                            chart.setPinchZoom(false);

                            Legend legend = chart.getLegend();
                            legend.setForm(Legend.LegendForm.CIRCLE);
                            Description description = new Description();
                            description.setEnabled(false);
                            chart.setDescription(description);
                            // When the response has no data list, the chart shows a fixed
                            // six-point series under the tab label and leaves the x-axis formatter
                            // unchanged.
                            if (sevenData.getData() == null) {
                                Log.i("tag", "NewUrl" +
                                        "Util.Client_Userdata_total 没有数据");
                                LineData mLineData = new LineData();
                                List<Entry> lineData = new ArrayList<>();
                                lineData.add(new Entry(5.1f, 20));
                                lineData.add(new Entry(5.2f, 30));
                                lineData.add(new Entry(5.3f, 40));
                                lineData.add(new Entry(5.5f, 60));
                                lineData.add(new Entry(5.7f, 70));
                                lineData.add(new Entry(5.8f, 100));
                                LineDataSet mLineDataSet = new LineDataSet(lineData, tile);

                                //折线的颜色
                                mLineDataSet.setColor(getResources().getColor(R.color.red));
                                //点的颜色
                                mLineDataSet.setCircleColor(getResources().getColor(R.color.red));
                                //是否画点
                                mLineDataSet.setDrawCircles(true);
                                mLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                                //点上的文字设置
                                mLineDataSet.setValueFormatter(new IValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                        return (int) value + "";
                                    }
                                });
                                mLineData.addDataSet(mLineDataSet);
                                chart.setData(mLineData);
                            } else {
                                LineData mLineData = new LineData();
                                // lineData holds one entry per day, with the list index as x.
                                // lineData1 gets a single entry, (0, 20), added only on the first
                                // pass of the loop.
                                List<Entry> lineData = new ArrayList<>();
                                List<Entry> lineData1 = new ArrayList<>();
                                for (int i = 0; i < sevenData.getData().size(); i++) {
                                    lineData.add(new Entry(i, sevenData.getData().get(i).getNum()));
                                    if (i == 0) {
                                        lineData1.add(new Entry(i, 20));
                                    }
                                }

                                LineDataSet mLineDataSet = new LineDataSet(lineData, tile);

                                //折线的颜色
                                mLineDataSet.setColor(getResources().getColor(R.color.red));
                                //点的颜色
                                mLineDataSet.setCircleColor(getResources().getColor(R.color.red));
                                //是否画点
                                mLineDataSet.setDrawCircles(true);
                                mLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                                //点上的文字设置
                                mLineDataSet.setValueFormatter(new IValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                        return ((int) value + "");
                                    }
                                });
                                // The one-point set is drawn fully transparent, but its value
                                // still counts toward the axis range, so the left axis reaches at
                                // least 20 even when every count is smaller. It is added before
                                // the visible set, so it is data set 0.
                                LineDataSet mLineDataSet1 = new LineDataSet(lineData1, "走势图");

                                //折线的颜色
                                mLineDataSet1.setColor(getResources().getColor(R.color.transparent));
                                //点的颜色
                                mLineDataSet1.setCircleColor(getResources().getColor(R.color.transparent));
                                mLineDataSet1.setValueTextColor(getResources().getColor(R.color.transparent));
                                //是否画点
                                mLineDataSet1.setDrawCircles(false);
                                mLineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                                mLineData.addDataSet(mLineDataSet1);
                                mLineData.addDataSet(mLineDataSet);
                                chart.setData(mLineData);
                                xAxis.setDrawLabels(true);
                                // Maps an x index back to its date. For example, with seven items,
                                // the label at x = 3 is the date of item 3. The formatter keeps a
                                // reference to sevenData, so it labels from this response until a
                                // later response replaces it.
                                xAxis.setValueFormatter(new IAxisValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, AxisBase axis) {
                                        //手动设置X轴的显示值
                                        return sevenData.getData().get((int) value).getDate();
                                    }
                                });
                            }
                            // Resets the viewport to an identity matrix and invalidates the chart,
                            // so the new data is drawn unzoomed and unpanned.
                            chart.getViewPortHandler().refresh(new Matrix(), chart, true);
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


    @Override
    protected void requestNetData() {

    }
}
