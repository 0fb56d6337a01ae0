/*
 * Shows a vertical calendar and returns the day the user taps to the caller. The constructor
 * records the current year and month. loadData fetches the daily receipt list, and the name of its
 * first entry gives the earliest month to show. From those two months it works out how many months
 * the calendar covers, configures it, and on a day tap returns the day as a yyyy-MM-dd "day" extra
 * with RESULT_OK. A parsing failure or network error shows a toast and closes the screen without a
 * result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetReceiptyDayMoney;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.maning.calendarlibrary.MNCalendarVertical;
import com.maning.calendarlibrary.listeners.OnCalendarRangeChooseListener;
import com.maning.calendarlibrary.model.MNCalendarVerticalConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class ChooseDayActivity extends BaseActivity {
    /**
     * Created in findViews, but only configured and initialised once the daily list arrives in
     * loadData.
     */
    MNCalendarVertical MNCalendarVertical;
    int maxyear = 0;
    int maxmonth = 0;

    /**
     * Fixes the calendar's last month from the device clock when the activity is built.
     * getCurrentMonth gives "03" for March, which parseInt turns into 3.
     */
    public ChooseDayActivity() {
        maxyear = Integer.parseInt(getCurrentYear());
        maxmonth = Integer.parseInt(getCurrentMonth());
    }


    @Override
    protected void findViews() {

        FrameLayout fl_content = findViewById(R.id.fl_content);
        // The calendar is added to the fl_content container in code rather than declared in the
        // layout.
        MNCalendarVertical = new MNCalendarVertical(this);
        fl_content.addView(MNCalendarVertical);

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

    }


    @Override
    protected void loadData() {
        OkGo.<String>post("https://app.redpacket.example/api/Receipts/dailyList.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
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
                            // get(0) throws on an empty list, and a null data list throws too.
                            // Both are caught below, where the screen closes with the data error
                            // toast.
                            GetReceiptyDayMoney.ReceiptyDayMoney firstEntry = getReceiptyDayMoney.getData().get(0);
                            String name = firstEntry.getName();
                            // Expects names like "2023年3月". The first four chars give 2023, and
                            // the text between 年 and the last char gives 3.
                            int mystartYear = Integer.parseInt(name.substring(0,4));
                            int mystartMourh = Integer.parseInt(name.substring(name.indexOf('年') + 1, name.length() - 1));

                            MNCalendarVertical.setOnCalendarRangeChooseListener(new OnCalendarRangeChooseListener() {
                                @Override
                                public void onClickDate(Date date) {
                                    // A tapped day is formatted like 2023-03-05 and sent back
                                    // under the "day" key.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String dateString = simpleDateFormat.format(date);
                                    Intent intent = new Intent();
                                    intent.putExtra("day",dateString);
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }

                                @Override
                                public void onRangeDate(Date startDate, Date endDate) {

                                }


                            });

                            // The month is passed one lower than parsed, with day 1, so March 2023
                            // goes in as 2023, 2, 1.
                            MNCalendarVertical.setDay(mystartYear,mystartMourh-1,1);
                            MNCalendarVertical.setMoney(getReceiptyDayMoney.getData());
                            int yearDiff = maxyear-mystartYear;
                            int monthDiff = maxmonth-mystartMourh;
                            // Counts the months from the first listed month to the current one,
                            // both included. For example, a start of 2023-03 with today 2024-01
                            // gives 12*1 + (1-3) = 10, and adding 1 makes 11 months.
                            int count = 12 * yearDiff + monthDiff;
                            count = count+1;
                            // A start month later than today makes the count zero or negative, so
                            // it is raised to 1 and the calendar still shows one month.
                            if (count<1){
                                count =1;
                            }
                            MNCalendarVerticalConfig mnCalendarVerticalConfig = new MNCalendarVerticalConfig.Builder()
                                    .setMnCalendar_countMonth(count)
                                    .build();
                            MNCalendarVertical.setConfig(mnCalendarVerticalConfig);

                            // Called last, after the start day, money data, month count and tap
                            // listener are set.
                            MNCalendarVertical.init();
                        } catch (Exception e) {
                            ToastUtil.showToast(ChooseDayActivity.this,"数据出错");
                            finish();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(ChooseDayActivity.this);
                        // No result is set, so the caller receives RESULT_CANCELED.
                        finish();
                    }
                });
    }

    /**
     * Uses the default locale and time zone, for example "2024". It is static, so the constructor
     * can call it.
     */
    public static String getCurrentYear() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy");

        return simpleDate.format(new Date());
    }

    public static String getCurrentMonth() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("MM");

        return simpleDate.format(new Date());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_day;
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
