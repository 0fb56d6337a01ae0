/*
 * Lets the user view and complete their profile. loadData fetches the current profile and fillData
 * writes it into the labels and into the gender, hobbitId, marry and revenue fields. Gender,
 * nickname and industry are edited in child activities and come back through onActivityResult.
 * Marriage and income are picked in bottom wheel dialogs, whose option lists are fetched once and
 * then cached. The birthday comes from a date picker. Submit checks the nickname and industry,
 * maps the chosen marriage and income labels back to their numeric keys, and sends everything.
 * Every request is tagged with the activity so onDestroy can cancel them.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetPersonCatery;
import com.example.administrator.redpacket.modlues.mine.been.NewPersonalInfo;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FillPersonDataActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private String TAG = "PersonalDataActivity";
    /**
     * Gender code: "0", "1" and "2" show as 保密, 男 and 女. It is taken from the profile or from
     * SetSexActivity and submitted unchanged as the gender parameter.
     */
    private String gender = "0";
    private LinearLayout cameraAnimBox;
    private ImageView ivBack;
    private TextView tvSubmit;
    private TextView tvCancel;
    private TextView tvName;
    private TextView tvPhone;
    TextView tvSingature;
    TextView tvQQ;
    TextView tvSex;
    private ImageView ivIcon;
    private TextView tvCameraChange;
    private TextView tvAlbum;
    private RelativeLayout photoIconGroup;
    //相机相关参数
    private String cameraPath;
    private int CAMERA_REQUEST_CODE = 3;
    private int ALBUM_REQUEST_CODE = 2;
    private String qqStr;
    private int qq_REQUEST_CODE = 4;
    private String signatureStr;
    private int singature_REQUEST_CODE = 5;
    /**
     * onActivityResult checks only the sex, hobbit and nickname codes, so these three values must
     * stay distinct from each other.
     */
    private int sex_REQUEST_CODE = 6;
    private int hobbit_REQUEST_CODE = 7;
    private int nickname_REQUEST_CODE = 8;
    TextView tvDate;
    TextView tvIncome;
    TextView tvMarriage;
    TextView tvNickname;
    TextView tvWork;
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";
    /**
     * Industry id, taken from the profile's trade field or from HobbitActivity's "hobbitId" extra.
     * isMay refuses to submit while it is empty or "0"; the tvWork label is not checked.
     */
    String hobbitId = "";
    /**
     * Numeric keys sent as marry and revenue. fillData seeds them from the profile, and submitData
     * recomputes them from the labels once the option lists are loaded.
     */
    int marry = 0;
    int revenue = 0;

    /**
     * Key/value pairs from the options response. Index i here matches index i in incomelist or
     * marriagelist, and submitData relies on that to turn a label back into a key.
     */
    private List<GetPersonCatery.PersonCatery> revenue_key_and_value;
    private List<GetPersonCatery.PersonCatery> marry_key_and_value;
    /**
     * Display texts from the profile. fillData only parses the matching numeric key when the text
     * is non-empty.
     */
    String revenue_text = "";
    String marry_text = "";
    String nickName = "";
    View mRight;

    /**
     * Last wheel pick, written to the label when the dialog's OK is tapped. Each opening resets it
     * to the entry the wheel shows (the label's, else the first), so OK without moving keeps it.
     */
    String tempMarriage = "保密";
    /**
     * Wheel display values. This list stays empty until the options request succeeds, and a
     * non-empty list means the network fetch is skipped.
     */
    List<String> marriagelist = new ArrayList<>();
    String tempIncome = "保密";
    List<String> incomelist = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_fill_person_data;
    }

    @Override
    protected void init() {
        // With type "0" the right-hand close control replaces the back arrow; both of them simply
        // finish.
        String type = getIntent().getStringExtra("type");
        if ("0".equals(type)) {
            mRight.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
        }
        // Color.parseColor throws IllegalArgumentException if App.getMainColor returns a string it
        // cannot parse, so the theme color must be a valid color string.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Gives the submit button a theme-colored background with 5dp rounded corners, in place of
        // its layout background.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(App.getMainColor()));//填充颜色
        gd.setCornerRadius(DeviceUtils.dip2px(5));
        tvSubmit.setBackgroundDrawable(gd);
    }

    @Override
    protected void findViews() {
        // init reads mRight, ivBack and tvSubmit, which are assigned here, so findViews has to run
        // before init.
        ivBack = findViewById(R.id.iv_back);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSex = findViewById(R.id.tv_sex);
        tvDate = findViewById(R.id.tv_date);
        tvIncome = findViewById(R.id.tv_income);
        tvMarriage = findViewById(R.id.tv_marriage);
        tvNickname = findViewById(R.id.tv_nickname);
        tvWork = findViewById(R.id.tv_work);
        mRight = findViewById(R.id.m_right);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        mRight.setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_date).setOnClickListener(this);
        findViewById(R.id.ll_marriage).setOnClickListener(this);
        findViewById(R.id.ll_income).setOnClickListener(this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_work).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The dialog is dismissed in both callbacks, but only if it is showing.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        OkGo.post("https://mp.redpacket.example/Api/Member/profile.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Parsing uses the decoded string, not the raw body.
                        String str = StringUtil.decode(s);
                        LogUtil.e(TAG, str);
                        fillData(str);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showErrorToast(FillPersonDataActivity.this);

                    }
                });
    }

    /**
     * Copies the parsed profile into fields and labels. The birthday and nickname labels keep
     * their layout text when the server value is empty, while the work label is always
     * overwritten. A gender code outside "0"–"2" is stored but leaves tvSex unchanged. For
     * example, revenue_text "A" with revenue "3" sets the income label to "A" and revenue to 3.
     */
    private void fillData(String json) {
        Gson gson = new Gson();
        NewPersonalInfo newPersonalInfo = gson.fromJson(json, NewPersonalInfo.class);
        if (newPersonalInfo != null) {
            NewPersonalInfo.DataBean dataBean = newPersonalInfo.getData();
            dataBean.getRealname();
            gender = dataBean.getSex();
            String birthday = dataBean.getBirthday();
            revenue_text = dataBean.getRevenue_text();
            marry_text = dataBean.getMarry_text();
            nickName = dataBean.getNickname();
            if (!TextUtils.isEmpty(birthday)) {
                tvDate.setText(birthday);
            }
            if (!TextUtils.isEmpty(nickName)) {
                tvNickname.setText(nickName);
            }
            hobbitId = dataBean.getTrade();
            tvWork.setText(dataBean.getTrade_text());

            switch (gender) {
                case "0":
                    tvSex.setText("保密");
                    break;
                case "1":
                    tvSex.setText("男");
                    break;
                case "2":
                    tvSex.setText("女");
                    break;
                default:
                    break;
            }
            // The key is parsed only when the text exists; otherwise revenue and marry keep their
            // defaults of 0.
            if (!TextUtils.isEmpty(revenue_text)) {
                tvIncome.setText(revenue_text);
                revenue = Integer.parseInt(dataBean.getRevenue());
            }
            if (!TextUtils.isEmpty(marry_text)) {
                tvMarriage.setText(marry_text);
                marry = Integer.parseInt(dataBean.getMarry());

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Both controls close the screen without saving.
            case R.id.m_right:
                finish();
                break;
            case R.id.tv_submit:
                // Submission happens only when isMay passes; otherwise isMay has already shown a
                // toast.
                if (isMay()) {
                    submitData();
                }

                break;
            case R.id.ll_sex:
                // Passes the current gender code; the chosen code returns under sex_REQUEST_CODE.
                Intent intent = new Intent(this, SetSexActivity.class);
                intent.putExtra("gender", gender);
                startActivityForResult(intent, sex_REQUEST_CODE);
                break;
            case R.id.ll_marriage:
                // Cached options open the dialog at once. The return skips both the break and the
                // network call.
                if (marriagelist.size() > 0) {
                    showMarriageDialog(FillPersonDataActivity.this, R.layout.dialog_year);
                    return;
                }

                // A single options response fills both lists, so after either dialog's fetch
                // succeeds, the other dialog opens without fetching.
                OkGo.get("https://mp.redpacket.example/Api/index/member_options.html")
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String result = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + result);
                                try {
                                    // Both lists are cleared before refilling, so a second
                                    // response (for example from two quick taps) does not append
                                    // duplicate entries.
                                    marriagelist.clear();
                                    incomelist.clear();
                                    Gson gson = new Gson();
                                    GetPersonCatery getPersonCatery = gson.fromJson(result, GetPersonCatery.class);
                                    marry_key_and_value = getPersonCatery.getData().getMarry();

                                    for (int i = 0; i < marry_key_and_value.size(); i++) {
                                        marriagelist.add(marry_key_and_value.get(i).getValue());
                                    }
                                    revenue_key_and_value = getPersonCatery.getData().getRevenue();
                                    for (int i = 0; i < revenue_key_and_value.size(); i++) {
                                        incomelist.add(revenue_key_and_value.get(i).getValue());
                                    }
                                    showMarriageDialog(FillPersonDataActivity.this, R.layout.dialog_year);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(FillPersonDataActivity.this);
                            }
                        });
                break;
            case R.id.ll_income:

                // Mirrors the marriage branch but opens the income dialog.
                if (incomelist.size() > 0) {
                    showIncomeDialog(FillPersonDataActivity.this, R.layout.dialog_year);
                    return;
                }
                OkGo.get("https://mp.redpacket.example/Api/index/member_options.html")
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String result = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + result);
                                try {
                                    marriagelist.clear();
                                    incomelist.clear();
                                    Gson gson = new Gson();
                                    GetPersonCatery getPersonCatery = gson.fromJson(result, GetPersonCatery.class);
                                    marry_key_and_value = getPersonCatery.getData().getMarry();

                                    for (int i = 0; i < marry_key_and_value.size(); i++) {
                                        marriagelist.add(marry_key_and_value.get(i).getValue());
                                    }
                                    revenue_key_and_value = getPersonCatery.getData().getRevenue();
                                    for (int i = 0; i < revenue_key_and_value.size(); i++) {
                                        incomelist.add(revenue_key_and_value.get(i).getValue());
                                    }
                                    showIncomeDialog(FillPersonDataActivity.this, R.layout.dialog_year);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(FillPersonDataActivity.this);
                            }
                        });

                break;
            case R.id.ll_work:
                Intent intentHobbit = new Intent(this, HobbitActivity.class);
                startActivityForResult(intentHobbit, hobbit_REQUEST_CODE);
                break;
            case R.id.ll_nickname:
                Intent intent2 = new Intent(this, SetNickNameActivity.class);
                intent2.putExtra("nickname", tvNickname.getText().toString());
                startActivityForResult(intent2, nickname_REQUEST_CODE);
                break;
            case R.id.ll_date:
                // A new picker is built on each tap. Its range and initial selection are fixed and
                // it does not read tvDate, so each opening starts on the same preset day.
                final DatePicker picker = new DatePicker(this);
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(ConvertUtils.toPx(this, 10));
                picker.setRangeEnd(2111, 1, 11);
                picker.setRangeStart(1900, 8, 29);
                picker.setSelectedItem(1994, 10, 14);
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The label becomes year-month-day joined by hyphens, and submitData sends
                        // that text as birthday.
                        tvDate.setText(year + "-" + month + "-" + day);
                    }
                });
                // Each wheel retitles the picker with its own new value plus the current selection
                // of the other two wheels, so the title shows the full date while scrolling.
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
        }
    }

    /**
     * Requires a non-empty marriagelist; with an empty list the get on the tempMarriage line
     * throws IndexOutOfBoundsException. For example, with list [A, B, C] and label "B", indexOf
     * gives 1, so tempMarriage is "B" and the wheel is set to 1. With label "保密" missing from the
     * list, indexOf gives -1, which Math.max turns into 0, so tempMarriage becomes "A".
     */
    private void showMarriageDialog(Context context, @LayoutRes int layoutRes) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutRes, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only OK writes the pick into the label; Cancel leaves the label and the submitted key
        // unchanged.
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvMarriage.setText(tempMarriage);
            }
        });
        com.example.administrator.redpacket.widget.WheelView wheelView = view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);//偏移个数
        wheelView.setItems(marriagelist);
        tempMarriage = marriagelist.get(Math.max(0, marriagelist.indexOf(tvMarriage.getText().toString())));
        wheelView.setSeletion(marriagelist.indexOf(tvMarriage.getText().toString()));
        // Fires when the wheel settles on an item. The label is not touched until OK.
        wheelView.setOnWheelViewListener(new com.example.administrator.redpacket.widget.WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempMarriage = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The sheet spans the screen width at the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Same flow as showMarriageDialog, using incomelist, tempIncome and tvIncome. It likewise
     * requires a non-empty incomelist.
     */
    private void showIncomeDialog(Context context, @LayoutRes int layoutRes) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutRes, null);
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
                tvIncome.setText(tempIncome);
            }
        });
        com.example.administrator.redpacket.widget.WheelView wheelView = view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);//偏移个数
        wheelView.setItems(incomelist);
        tempIncome = incomelist.get(Math.max(0, incomelist.indexOf(tvIncome.getText().toString())));
        wheelView.setSeletion(incomelist.indexOf(tvIncome.getText().toString()));
        wheelView.setOnWheelViewListener(new com.example.administrator.redpacket.widget.WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempIncome = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Same bottom, full-width, animated sheet as the marriage dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Results other than RESULT_OK are only logged and change nothing. For an OK result, data must
     * be non-null, because each branch reads extras from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == sex_REQUEST_CODE) {
                // Same code-to-label mapping as fillData; the code is kept even when no label
                // matches.
                gender = data.getStringExtra("gender");
                switch (gender) {
                    case "0":
                        tvSex.setText("保密");
                        break;
                    case "1":
                        tvSex.setText("男");
                        break;
                    case "2":
                        tvSex.setText("女");
                        break;
                    default:
                        break;
                }
            } else if (requestCode == nickname_REQUEST_CODE) {
                String nickname = data.getStringExtra("nickname");
                tvNickname.setText(nickname);
            } else if (requestCode == hobbit_REQUEST_CODE) {
                String hobbit = data.getStringExtra("hobbit");
                tvWork.setText(hobbit);
                // The label and the id are updated from the same result, but isMay checks only the
                // id.
                hobbitId = data.getStringExtra("hobbitId");
            }
        } else {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
        }
    }

    /**
     * Converts the shown labels back to keys. For example, with incomelist [保密, A, B] and keys
     * ["0", "1", "2"], label "A" gives index 1 and revenue 1. A label missing from the list gives
     * index -1; get then throws, the exception is caught, and the earlier value is kept. If the
     * options were never loaded, the profile values are sent unchanged.
     */
    private void submitData() {
        if (marriagelist.size() != 0) {
            try {
                marry = Integer.parseInt(marry_key_and_value.get(marriagelist.indexOf(tvMarriage.getText().toString())).getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (incomelist.size() != 0) {
            try {
                revenue = Integer.parseInt(revenue_key_and_value.get(incomelist.indexOf(tvIncome.getText().toString())).getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Every field is sent as a query parameter. The birthday and nickname come straight from
        // their labels.
        OkGo.get("https://mp.redpacket.example/Api/Member/editProfile.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("gender", gender)
                .params("revenue", revenue)
                .params("marry", marry)
                .params("birthday", tvDate.getText().toString())
                .params("nickname", tvNickname.getText().toString())
                .params("trade", hobbitId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.e(TAG, result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Code "0" closes the screen. The server's msg is shown as a toast in
                            // every case.
                            if (code.equals("0")) {
                                finish();
                            }
                            ToastUtil.showToast(FillPersonDataActivity.this, msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(FillPersonDataActivity.this);

                    }
                });


    }

    /**
     * Only the nickname and industry are required. Gender, birthday, income and marriage can be
     * sent at their current values.
     */
    private boolean isMay() {
        if (TextUtils.isEmpty(tvNickname.getText().toString())) {
            ToastUtil.showToast(FillPersonDataActivity.this, "请填写昵称");
            return false;
        }

        if (TextUtils.isEmpty(hobbitId) || "0".equals(hobbitId)) {
            ToastUtil.showToast(FillPersonDataActivity.this, "请选择行业");
            return false;
        }
        return true;
    }

    /**
     * Returning false leaves every touch to the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback runs against views after
        // the activity is destroyed.
        OkGo.getInstance().cancelTag(this);

    }

}
