/*
 * Shows a form for publishing a coupon, then sends it to the coupon add endpoint. The user types
 * the amounts, coupon count, per-person limit, title and note. Start and end dates come from
 * DatePicker dialogs, and the usage type comes from a bottom wheel dialog built on typeList.
 * submitData stops at the first empty required field. Otherwise it posts the fields, sending the
 * usage type as its index in typeList. When the server answers code "0" the screen closes, and the
 * server's msg is toasted either way.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.WheelView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 发布优惠券界面
 */
public class PublishDisccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are filled by the pickers and the type dialog rather than typed, and submitData reads
     * their text back.
     */
    TextView tvStartTime, tvEndTiem, tvType;    //开始时间、结束时间、使用类型
    EditText etMoney, etdownMoney, etNum, etPersonNum, etTitle, etNote;    //优惠券金额、下单金额、数量、限领张数、标题、描述
    /**
     * Holds the wheel's choice while the type dialog is open; it reaches tvType only when OK is
     * pressed, so Cancel keeps the earlier type.
     */
    String tempType = "仅有";    //临时的类型选择评估，用于对话框取消和确定的时候传递数据
    /**
     * Order matters: an entry's position is the "prerequisite" value sent to the server, so "每周"
     * sends 2.
     */
    List<String> typeList = new ArrayList<>();    //优惠券使用条件（日期）

    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish_disccount;
    }

    /**
     * The constructor fills the list once per instance, before any lifecycle callback, so the
     * dialog and submitData always see all five entries.
     */
    public PublishDisccountActivity() {
        typeList.add("仅有");
        typeList.add("每天");
        typeList.add("每周");
        typeList.add("每月");
        typeList.add("每年");
    }

    @Override
    protected void findViews() {
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTiem = findViewById(R.id.tv_end_time);
        tvType = findViewById(R.id.tv_type);
        etMoney = findViewById(R.id.et_money);
        etdownMoney = findViewById(R.id.et_down_money);
        etNum = findViewById(R.id.et_number);
        etPersonNum = findViewById(R.id.et_person_num);
        etTitle = findViewById(R.id.et_title);
        etNote = findViewById(R.id.et_note);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_end_time).setOnClickListener(this);
        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.ll_type).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    //    提交信息到接口
    public void submitData() {
        // Amounts and counts are sent as raw text; only emptiness is checked, not whether they
        // parse as numbers.
        String money = etMoney.getText().toString();
        String downMoney = etdownMoney.getText().toString();
        String num = etNum.getText().toString();
        String personNum = etPersonNum.getText().toString();
        String stime = tvStartTime.getText().toString();
        String etime = tvEndTiem.getText().toString();

        // Checks run in this order and stop at the first empty field, so one message shows at a
        // time; the title and note may be blank.
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast(this, "优惠券金额不能空");
            return;
        } else if (TextUtils.isEmpty(downMoney)) {
            ToastUtil.showToast(this, "优惠券最低订单金额不能空");
            return;
        } else if (TextUtils.isEmpty(num)) {
            ToastUtil.showToast(this, "优惠券数量不能空");
            return;
        } else if (TextUtils.isEmpty(personNum)) {
            ToastUtil.showToast(this, "限领张数不能为空");
            return;
        } else if (TextUtils.isEmpty(stime)) {
            ToastUtil.showToast(this, "起始时间不能为空");
            return;
        } else if (TextUtils.isEmpty(etime)) {
            ToastUtil.showToast(this, "结束时间不能为空");
            return;
        }
        // The spinner is dismissed in both callbacks before any toast.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.<String>post("https://mp.examplecity.example/api/Coupon/add.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("full", downMoney)
                .params("discount", money)
                .params("limit", personNum)
                .params("total", num)
                .params("prerequisite", typeList.indexOf(tvType.getText().toString()))
                .params("stime", stime)
                .params("title", etTitle.getText().toString())
                .params("etNote", etNote.getText().toString())
                .params("etime", etime)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        String s1 = StringUtil.decode(s);
                        LogUtil.i("tag", s1);
                        try {
                            JSONObject jsonObject = new JSONObject(s1);
                            // Code "0" closes the screen; the msg toast below runs for success and
                            // failure alike.
                            if ("0".equals(jsonObject.getString("code"))) {
                                finish();
                            }

                            ToastUtil.showToast(PublishDisccountActivity.this, jsonObject.getString("msg"));

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(PublishDisccountActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(PublishDisccountActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:    //返回
                finish();
                break;
            case R.id.tv_submit:    //提交
                submitData();
                break;
            case R.id.ll_type:    //使用类型
                showTypeDialog(this);
                break;
            case R.id.ll_start_time:    //生效时间
                // The start date picker allows today through the same day 20 years ahead and opens
                // on today.
                final DatePicker picker = new DatePicker(this);
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(ConvertUtils.toPx(this, 10));
                picker.setRangeEnd(Integer.parseInt(getCurrentYear()) + 20, Integer.parseInt(getCurrentMonth()), Integer.parseInt(getCurrentDay()));
                picker.setRangeStart(Integer.parseInt(getCurrentYear()), Integer.parseInt(getCurrentMonth()), Integer.parseInt(getCurrentDay()));
                picker.setSelectedItem(Integer.parseInt(getCurrentYear()), Integer.parseInt(getCurrentMonth()), Integer.parseInt(getCurrentDay()));
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picker supplies year, month and day strings, which are joined with
                        // "-" to give the text submitData sends as stime.
                        tvStartTime.setText(year + "-" + month + "-" + day);
                    }
                });
                // Each wheel change rewrites the title with the moved value plus the other two
                // current selections, so the title always shows the full date being chosen.
                picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                    }
                });
                picker.show();
                break;
            case R.id.ll_end_time:    //失效时间
                // Set up like the start picker; the chosen date goes to tvEndTiem and is sent as
                // etime.
                final DatePicker picker1 = new DatePicker(this);
                picker1.setCanceledOnTouchOutside(true);
                picker1.setUseWeight(true);
                picker1.setTopPadding(ConvertUtils.toPx(this, 10));
                picker1.setRangeEnd(Integer.parseInt(getCurrentYear()) + 20, Integer.parseInt(getCurrentMonth()), Integer.parseInt(getCurrentDay()));
                picker1.setRangeStart(Integer.parseInt(getCurrentYear()), Integer.parseInt(getCurrentMonth()), Integer.parseInt(getCurrentDay()));
                picker1.setSelectedItem(Integer.parseInt(getCurrentYear()), Integer.parseInt(getCurrentMonth()), Integer.parseInt(getCurrentDay()));
                picker1.setResetWhileWheel(false);
                picker1.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        tvEndTiem.setText(year + "-" + month + "-" + day);
                    }
                });
                picker1.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker1.setTitleText(year + "-" + picker1.getSelectedMonth() + "-" + picker1.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker1.setTitleText(picker1.getSelectedYear() + "-" + month + "-" + picker1.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker1.setTitleText(picker1.getSelectedYear() + "-" + picker1.getSelectedMonth() + "-" + day);
                    }
                });
                picker1.show();
                break;
        }
    }

    //    选择使用时间类型
    private void showTypeDialog(Context context) {

        // A new dialog is built on every tap, so the wheel always starts from the type currently
        // shown.
        final Dialog dialog = new Dialog(context, R.style.dialog);

        View view = View.inflate(context, R.layout.dialog_year, null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvType.setText(tempType);
            }
        });

        WheelView wheelView = view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        wheelView.setItems(typeList);
        // The wheel opens on the shown type, and tempType is reset to it, so pressing OK without
        // scrolling leaves the type unchanged.
        wheelView.setSeletion(typeList.indexOf(tvType.getText().toString()));
        tempType = tvType.getText().toString();

        // onSelected updates only tempType; tvType changes solely through the OK button.
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempType = item;
            }
        });

        // The content is set before the window is styled, so the bottom gravity, full width and
        // animation apply to the finished dialog.
        dialog.setContentView(view);

        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置窗口宽度铺满、高度为包裹内容
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出动画
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();//显示对话框
    }

    //    获取当前时间的年份
    public static String getCurrentYear() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    //    获取当前时间的月份
    public static String getCurrentMonth() {
        // Gives a zero-padded month such as "03", which Integer.parseInt in the pickers reads as
        // 3.
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    //    获取当前时间的天
    public static String getCurrentDay() {
        // Gives a zero-padded day of the month such as "07", which Integer.parseInt in the pickers
        // reads as 7.
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
}
