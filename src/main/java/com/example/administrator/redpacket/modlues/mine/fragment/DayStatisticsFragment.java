/*
 * Shows receipt totals for one day, week or month, chosen by the "type" argument. init sets stime
 * to today's date and reads type, showing the sub-title only for weeks. loadData posts token, type
 * and stime, decodes the reply with StringUtil, and copies name, sub_title, amount, customer_num,
 * count and avgprice from the JSON data object into the six text views. Tapping the date row opens
 * the picker for the current type under request code request_day. onActivityResult then takes the
 * returned "day" string as the new stime and reloads.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.activity.ChooseDayActivity;
import com.example.administrator.redpacket.modlues.mine.activity.ChooseMonthActivity;
import com.example.administrator.redpacket.modlues.mine.activity.ChooseWeekActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class DayStatisticsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These views are filled only from the response's data object, and nothing else in this class
     * changes their text.
     */
    TextView tv_title, tv_sub_title, tv_sum_moeny, tv_customer_acccount, tv_acccount, tv_average_money;

    /**
     * A fixed start value that init replaces with today's date, so it only matters if loadData
     * runs before init.
     */
    String stime = "2019-6-1";
    /**
     * Overwritten by the "type" argument in init; the same value is sent as the request's type and
     * decides which picker onClick opens.
     */
    String type = "1";//1日 2周 3月

    @Override
    protected int setLayoutId() {
        return R.layout.frament_day_statistics;
    }


    @Override
    protected void findViews(View view) {
        view.findViewById(R.id.ll_date).setOnClickListener(this);

        tv_title = view.findViewById(R.id.tv_title);
        tv_sub_title = view.findViewById(R.id.tv_sub_title);
        tv_sum_moeny = view.findViewById(R.id.tv_sum_moeny);
        tv_customer_acccount = view.findViewById(R.id.tv_customer_acccount);
        tv_acccount = view.findViewById(R.id.tv_acccount);
        tv_average_money = view.findViewById(R.id.tv_average_money);
    }

    @Override
    protected void init() {
        // The pattern pads month and day to two digits, so month 6 day 5 is formatted as 06-05,
        // unlike the unpadded default above.
        stime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        type = getArguments().getString("type");
        // Only the week view shows the sub-title; for the other types it keeps the layout's
        // visibility, though it still receives text from each reply.
        if ("2".equals(type)) {
            tv_sub_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {

    }


    @Override
    protected void requestNetData() {

    }

    @Override
    protected void loadData() {
        PostRequest request = OkGo.post("https://mp.redpacket.example/api/Receipts/record.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", type)
                .params("stime", stime);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String decode = StringUtil.decode(s);
                LogUtil.e("TAG", decode);
                try {
                    Gson gson = new Gson();
                    // Plain org.json reads the reply; getJSONObject and getString throw if data or
                    // any of the six keys is missing, and views set before the failing key keep
                    // their new text.
                    JSONObject jsonObject = new JSONObject(decode);
                    JSONObject data = jsonObject.getJSONObject("data");
                    tv_title.setText(data.getString("name"));
                    tv_sub_title.setText(data.getString("sub_title"));
                    tv_sum_moeny.setText(data.getString("amount"));
                    tv_customer_acccount.setText(data.getString("customer_num"));
                    tv_acccount.setText(data.getString("count"));
                    tv_average_money.setText(data.getString("avgprice"));

                } catch (Exception e) {
                    // A parse failure is only logged, with no toast unlike onError, and the views
                    // not yet reached keep their previous text.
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_date:
                // These are three separate ifs, but type holds one value, so at most one picker
                // opens; any type other than "1", "2" or "3" opens none.
                if ("2".equals(type))
                    startActivityForResult(new Intent(getActivity(), ChooseWeekActivity.class), request_day);
                if ("3".equals(type))
                    startActivityForResult(new Intent(getActivity(), ChooseMonthActivity.class), request_day);
                if ("1".equals(type))
                    startActivityForResult(new Intent(getActivity(), ChooseDayActivity.class), request_day);
                break;
        }
    }

    /**
     * All three pickers share this one code, so onActivityResult cannot tell them apart and
     * handles every result the same way.
     */
    public static final int request_day = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here, so stime keeps its old value and no reload happens.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case request_day:
                // Every picker's result is read from the "day" extra, including the week and month
                // pickers, and loadData then repeats the request with it.
                stime = data.getStringExtra("day");
                loadData();
                break;
        }
    }
}
