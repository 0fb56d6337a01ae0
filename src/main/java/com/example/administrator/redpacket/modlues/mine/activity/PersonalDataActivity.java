/*
 * Shows and edits the signed-in user's profile. The profile is fetched with the stored token and
 * decoded, and fillData copies its values into the rows and into fields. Each row is edited in a
 * child activity, a date picker or a bottom wheel dialog; onActivityResult and the dialog OK
 * buttons write the choice back into the views and fields. On submit, isMay snapshots the QQ and
 * signature text, then submitData turns the marriage and income texts back into server keys and
 * sends everything to the edit endpoint. Avatar changes go through a slide-up sheet, a runtime
 * permission request, then the gallery or the camera, ending in setPath.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetPersonCatery;
import com.example.administrator.redpacket.modlues.mine.been.NewPersonalInfo;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the click handling, it implements the BaseActivity hooks (setLayoutId, findViews,
 * initEvent, init, loadData). init and loadData use views and the dialog, so they rely on
 * findViews having run first.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private String TAG = "PersonalDataActivity";
    private ImageView ivBack;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvSubmit;
    /**
     * Server code for gender. "0" is shown as 保密 (undisclosed), and only while it is "0" does the
     * sex row open the editor.
     */
    private String gender = "0";
    private RelativeLayout photoIconGroup;
    private LinearLayout cameraAnimBox;
    private TextView tvCameraChange;
    private TextView tvAlbum;
    private TextView tvCancel;
    /**
     * Request codes for startActivityForResult. onActivityResult tells results apart only by these
     * values, so they must stay distinct from one another. The permission requests use 100 and 101
     * on a separate callback path.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private int ALBUM_REQUEST_CODE = 2;
    private int Crop_picture_REQUEST_CODE = 10;
    private int qq_REQUEST_CODE = 4;
    private int singature_REQUEST_CODE = 5;
    private int sex_REQUEST_CODE = 6;
    private int hobbit_REQUEST_CODE = 7;
    private int nickname_REQUEST_CODE = 8;
    private String qqStr;
    private String signatureStr;
    private String cameraPath;
    TextView tvQQ;
    TextView tvSingature;
    TextView tvSex;
    TextView tvDate;
    TextView tvIncome;
    TextView tvMarriage;
    TextView tvNickname;
    TextView tvWork;

    /**
     * Directory for camera photos, built from the external storage root when the activity object
     * is created. openCamera creates it on demand.
     */
    private String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/haocai/";// 保存目录
    /**
     * Progress dialog shown during the profile load, and dismissed in both of loadData1's
     * callbacks.
     */
    SpotsDialog dialog;
    /**
     * Trade id from the profile or from HobbitActivity. It is sent as the "trade" parameter.
     */
    String hobbitId = "";
    /**
     * Birthday as returned by the server. While it is empty, the date row opens the picker; the
     * picker writes only tvDate, so this field keeps the server value.
     */
    String birthday;
    /**
     * Numeric server keys for marriage and income. fillData sets them, and submitData recomputes
     * them from the chosen texts when the option lists are loaded.
     */
    int marry = 0;
    int revenue = 0;

    /**
     * Display texts of the current marriage and income choices. submitData looks them up in the
     * option lists to find their keys.
     */
    String revenue_text = "";
    String marry_text = "";
    String nickName = "";
    /**
     * Verification codes from the profile. fillData uses them to choose the status label, and the
     * certification row uses them to pick a screen.
     */
    String realStatus = "";
    String business_verify;
    String realname_verify;
    boolean first = true;
    /**
     * Key/value pairs from the options endpoint. They are index-aligned with marriagelist and
     * incomelist, which hold only the values.
     */
    List<GetPersonCatery.PersonCatery> marry_key_and_value;
    List<GetPersonCatery.PersonCatery> revenue_key_and_value;
    /**
     * Pending wheel selections. They are committed to the views only when OK is pressed in the
     * dialog.
     */
    String tempMarriage = "保密";
    List<String> marriagelist = new ArrayList<>();
    String tempIncome = "保密";
    List<String> incomelist = new ArrayList<>();


    @Override

    protected void findViews() {
        // Binds every view used later. The camera sheet views (photoIconGroup, cameraAnimBox and
        // its three buttons) belong to the avatar overlay.
        ivBack = findViewById(R.id.iv_back);
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvSubmit = findViewById(R.id.tv_submit);
        tvQQ = findViewById(R.id.tv_qq);
        tvSingature = findViewById(R.id.tv_singature);
        tvSex = findViewById(R.id.tv_sex);
        tvDate = findViewById(R.id.tv_date);
        photoIconGroup = findViewById(R.id.photo_icon_group);
        tvAlbum = findViewById(R.id.tv_album);
        tvCameraChange = findViewById(R.id.tv_camera_change);
        tvCancel = findViewById(R.id.cancel_camera);
        cameraAnimBox = findViewById(R.id.camera_anim_box);
        tvIncome = findViewById(R.id.tv_income);
        tvMarriage = findViewById(R.id.tv_marriage);
        tvNickname = findViewById(R.id.tv_nickname);
        tvWork = findViewById(R.id.tv_work);
    }

    @Override
    protected void initEvent() {
        // Every clickable row shares this activity as its listener, and onClick dispatches on the
        // view id.
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCameraChange.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        photoIconGroup.setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_singature).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_certification).setOnClickListener(this);
        findViewById(R.id.ll_qcode).setOnClickListener(this);
        findViewById(R.id.ll_date).setOnClickListener(this);
        findViewById(R.id.ll_marriage).setOnClickListener(this);
        findViewById(R.id.ll_income).setOnClickListener(this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_work).setOnClickListener(this);


    }

    @Override
    protected void init() {
        // Applies the app's main colour, read from App as a colour string, to the top bar, the
        // status bar and a 5dp rounded background for the submit button.
        dialog = SpotsUtils.getSpotsDialog(this);
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(App.getMainColor()));
        gradientDrawable.setCornerRadius(DeviceUtils.dip2px(5));
        tvSubmit.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    protected void loadData() {
        // Shows the spinner before the request; loadData1 dismisses it on success or error.
        dialog.show();
        loadData1();


    }


    protected void loadData1() {
        // Posts the saved token to the profile endpoint. The body is run through StringUtil.decode
        // before fillData parses it. The request is tagged with this activity so that onDestroy
        // can cancel it.
        OkGo.<String>post("https://mp.backend.example/Api/Member/profile.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, s);
                        fillData(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showErrorToast(PersonalDataActivity.this);


                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the avatar from the shared user info on every resume, so a change made in
        // another screen shows when the user returns.
        Glide.
                with(this).
                load(NewUserInfo.getInstance().getAvatarurl()).
                transform(new CornersTransform(this)).
                into(ivIcon);

        if (first) {

            first = false;
            return;
        }
    }


    /**
     * Parses the decoded profile JSON and copies each value into the views and the state fields
     * that the rest of the class relies on.
     */
    private void fillData(String s) {
        // Gson returns null for empty input, which skips the whole fill.
        NewPersonalInfo newPersonalInfo = new Gson().fromJson(s, NewPersonalInfo.class);
        if (newPersonalInfo != null) {
            NewPersonalInfo.DataBean data = newPersonalInfo.getData();
            String realname = data.getRealname();
            gender = data.getSex();
            String qq = data.getQq();
            data.getUid();
            String sign = data.getSign();
            birthday = data.getBirthday();
            revenue_text = data.getRevenue_text();
            marry_text = data.getMarry_text();
            nickName = data.getNickname();
            realStatus = data.getReal_status();
            business_verify = data.getBusiness_verify();
            realname_verify = data.getRealname_verify();
            if (!TextUtils.isEmpty(birthday)) {
                tvDate.setText(birthday);
            }
            if (!TextUtils.isEmpty(nickName)) {
                tvNickname.setText(nickName);
            }
            // Chooses the name label from the status code: "3" enterprise, "0" unverified, "1"
            // real-name, with realname_verify as substate, and "2" merchant, with business_verify
            // as substate. Substates not listed leave the label unchanged.
            if (realStatus.equals("3")) {
                tvName.setText("企业认证");
            } else if (realStatus.equals("0")) {
                tvName.setText("未认证");
            } else if (realStatus.equals("1")) {
                switch (realname_verify) {
                    case "1":

                        tvName.setText("实名认证-待审核");
                        break;
                    case "2":
                        // A verified real-name status ("2") shows the real name itself instead of
                        // a status label.
                        tvName.setText(realname);
                        break;
                    case "3":
                        tvName.setText("实名认证-审核失败");
                        break;
                }

            } else if (realStatus.equals("2")) {
                // The constant goes first in equals, so a null business_verify just falls through.
                if ("2".equals(business_verify)) {
                    tvName.setText("商家认证");
                } else if ("3".equals(business_verify)) {
                    tvName.setText("商家认证-审核失败");
                } else if ("1".equals(business_verify)) {
                    tvName.setText("商家认证-待审核");
                }

            }


            if (!TextUtils.isEmpty(qq)) {
                tvQQ.setText(qq);
            }
            if (!TextUtils.isEmpty(sign)) {
                tvSingature.setText(sign);
            }
            // Trade id and its display text come as a pair; the id is what submitData sends.
            hobbitId = data.getTrade();
            String trade_text = data.getTrade_text();
            tvWork.setText(trade_text);
            // Maps gender codes to 保密 (undisclosed), male or female. Any other code leaves the
            // view's text unchanged. onActivityResult repeats this mapping.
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
            }

            // The numeric key is parsed only when the server also sent a display text, so an empty
            // text leaves the default 0.
            if (!TextUtils.isEmpty(revenue_text)) {
                tvIncome.setText(revenue_text);
                revenue = Integer.parseInt(data.getRevenue());
            }
            if (!TextUtils.isEmpty(marry_text)) {
                tvMarriage.setText(marry_text);
                marry = Integer.parseInt(data.getMarry());

            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // isMay must run before submitData because it fills qqStr and signatureStr, which
                // the request sends.
                if (isMay()) {
                    submitData();
                }
                break;
            case R.id.photo_icon_group:
                // Tapping the dimmed area around the sheet closes it the same way as the cancel
                // button.
                startExitAnim();

                break;
            case R.id.tv_album:
                // Code 100 marks the album flow. The listener opens the gallery once storage
                // access is granted.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE)
                        .send();


                break;
            case R.id.tv_camera_change:
                LogUtil.e(TAG, "onClick:tv_camera_change: ");
                // Code 101 marks the camera flow, which also needs the CAMERA permission.
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.ll_qq:
                // The current QQ text is passed to the editor, and the result comes back under
                // qq_REQUEST_CODE.
                Intent intent = new Intent(this, SetQQActivity.class);
                intent.putExtra("qq", tvQQ.getText().toString());
                startActivityForResult(intent, qq_REQUEST_CODE);
                break;
            case R.id.ll_singature:
                Intent intent1 = new Intent(this, SetSingatureActivity.class);
                intent1.putExtra("singature", tvSingature.getText().toString());
                startActivityForResult(intent1, singature_REQUEST_CODE);
                break;
            case R.id.ll_sex:
                // Sex can be set only while the code is still "0"; otherwise a toast says it can
                // be changed only once.
                if (gender.equals("0")) {
                    Intent intent2 = new Intent(this, SetSexActivity.class);
                    intent2.putExtra("gender", gender);
                    startActivityForResult(intent2, sex_REQUEST_CODE);
                } else {
                    ToastUtil.showToast(this, "性别只能修改一次");
                }
                break;
            case R.id.ll_certification:

                // Routes to a verification screen by status. Enterprise ("3") and merchant pending
                // or approved do nothing. Unverified, real-name failed, or merchant failed without
                // an approved real name go to UpdataPhotoActivity. Real-name pending or approved,
                // or merchant failed with an approved real name, go to UpdatePhoto1Activity.
                if (realStatus.equals("3")) {
                    return;
                } else if (realStatus.equals("0")) {
                    Intent intent3 = new Intent(this, UpdataPhotoActivity.class);
                    startActivity(intent3);
                    return;
                } else if (realStatus.equals("1")) {
                    switch (realname_verify) {
                        case "1":

                            Intent intent3 = new Intent(this, UpdatePhoto1Activity.class);
                            startActivity(intent3);
                            return;
                        case "2":
                            Intent intent5 = new Intent(this, UpdatePhoto1Activity.class);
                            startActivity(intent5);
                            return;
                        case "3":
                            Intent intent4 = new Intent(this, UpdataPhotoActivity.class);
                            startActivity(intent4);
                            return;
                    }
                } else if (realStatus.equals("2")) {

                    if ("2".equals(business_verify)) {
                        return;
                    } else if ("3".equals(business_verify)) {
                        if ("2".equals(realname_verify)) {
                            Intent intent5 = new Intent(this, UpdatePhoto1Activity.class);
                            startActivity(intent5);
                        } else {

                            Intent intent4 = new Intent(this, UpdataPhotoActivity.class);
                            startActivity(intent4);
                        }

                    } else if ("1".equals(business_verify)) {
                        return;
                    }
                }
                break;
            case R.id.ll_qcode:
                Intent intent2 = new Intent(this, QcodeActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_date:
                // The birthday can be picked only if the server had none.
                if (TextUtils.isEmpty(birthday)) {

                    DatePicker picker = new DatePicker(this);
                    picker.setCanceledOnTouchOutside(true);
                    picker.setUseWeight(true);
                    picker.setTopPadding(ConvertUtils.toPx(this, 10));
                    // The picker opens within the year range 1900 to 2111, with 1994 selected by
                    // default.
                    picker.setRangeEnd(2111, 1, 11);
                    picker.setRangeStart(1900, 8, 29);
                    picker.setSelectedItem(1994, 10, 14);
                    picker.setResetWhileWheel(false);
                    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {

                            // The picked date is written as year-month-day into tvDate, which
                            // submitData sends as "birthday".
                            tvDate.setText(year + "-" + month + "-" + day);
                        }
                    });
                    // Keeps the title showing the date currently on the wheels while each wheel
                    // scrolls.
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
                } else {
                    ToastUtil.showToast(this, "出生日期只能修改一次");
                }

                break;
            case R.id.ll_marriage:
                // The option lists are fetched only once. Later taps reuse them, because either
                // fetch fills both lists.
                if (marriagelist.size() > 0) {

                    showMarriageDialog(this, R.layout.dialog_year);

                } else {

                    OkGo.<String>get("https://mp.backend.example/Api/index/member_options.html")
                            .tag(this)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + s);

                                    try {
                                        // Clearing both lists first keeps a repeated fetch from
                                        // appending duplicates.
                                        marriagelist.clear();
                                        incomelist.clear();
                                        // Any parse or null error is caught and printed, and then
                                        // no dialog is shown.
                                        GetPersonCatery personCatery = new Gson().fromJson(s, GetPersonCatery.class);
                                        marry_key_and_value = personCatery.getData().getMarry();
                                        for (int i = 0; i < marry_key_and_value.size(); i++) {
                                            marriagelist.add(marry_key_and_value.get(i).getValue());
                                        }
                                        revenue_key_and_value = personCatery.getData().getRevenue();
                                        for (int i = 0; i < revenue_key_and_value.size(); i++) {
                                            incomelist.add(revenue_key_and_value.get(i).getValue());
                                        }

                                        // The marriage dialog opens only after both lists are
                                        // filled.
                                        showMarriageDialog(PersonalDataActivity.this, R.layout.dialog_year);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PersonalDataActivity.this);


                                }
                            });
                }
                break;
            case R.id.ll_income:
                // Same lazy fetch as the marriage row. It fills both option lists, so the marriage
                // row can then open directly.
                if (incomelist.size() > 0) {

                    showIncomeDialog(this, R.layout.dialog_year);

                } else {

                    OkGo.<String>get("https://mp.backend.example/Api/index/member_options.html")
                            .tag(this)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + s);

                                    try {
                                        marriagelist.clear();
                                        incomelist.clear();
                                        GetPersonCatery personCatery = new Gson().fromJson(s, GetPersonCatery.class);
                                        marry_key_and_value = personCatery.getData().getMarry();
                                        for (int i = 0; i < marry_key_and_value.size(); i++) {
                                            marriagelist.add(marry_key_and_value.get(i).getValue());
                                        }
                                        revenue_key_and_value = personCatery.getData().getRevenue();
                                        for (int i = 0; i < revenue_key_and_value.size(); i++) {
                                            incomelist.add(revenue_key_and_value.get(i).getValue());
                                        }

                                        showIncomeDialog(PersonalDataActivity.this, R.layout.dialog_year);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PersonalDataActivity.this);


                                }
                            });

                }

                break;
            case R.id.ll_nickname:
                // The nickname editor gets the current text and returns the new one under
                // nickname_REQUEST_CODE.
                Intent intent3 = new Intent(this, SetNickNameActivity.class);
                intent3.putExtra("nickname", tvNickname.getText().toString());
                startActivityForResult(intent3, nickname_REQUEST_CODE);


                break;
            case R.id.ll_work:
                // HobbitActivity returns both the trade text and its id, which onActivityResult
                // stores.
                Intent intent4 = new Intent(this, HobbitActivity.class);
                startActivityForResult(intent4, hobbit_REQUEST_CODE);
                break;
            case R.id.iv_icon:
                // Tapping the avatar opens the large-avatar screen. On return, onResume reloads
                // the image.
                Intent intent5 = new Intent(this, BigHeadActivity.class);
                startActivity(intent5);
                break;
        }
    }

    /**
     * Builds a bottom-sheet wheel over marriagelist. Scrolling updates only tempMarriage; OK
     * copies it to tvMarriage and marry_text, and Cancel discards it.
     */
    private void showMarriageDialog(Context context, @LayoutRes int layoutId) {

        // This local dialog shadows the loading-dialog field inside this method and its listeners.
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutId, null);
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
                tvMarriage.setText(tempMarriage);
                marry_text = tempMarriage;
            }
        });
        ((WheelView) view.findViewById(R.id.wheel_view_wv)).setOffset(2);
        ((WheelView) view.findViewById(R.id.wheel_view_wv)).setItems(marriagelist);
        // Seeding tempMarriage with the shown text means that pressing OK without scrolling keeps
        // the current value.
        tempMarriage = tvMarriage.getText().toString();
        ((WheelView) view.findViewById(R.id.wheel_view_wv)).setSeletion(marriagelist.indexOf(tvMarriage.getText().toString()));
        ((WheelView) view.findViewById(R.id.wheel_view_wv)).setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Each wheel stop records the item as the pending choice.
                tempMarriage = item;
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Full width, wrap height, pinned to the bottom and animated, so the dialog appears as a
        // bottom sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Same bottom-sheet wheel as showMarriageDialog, over incomelist. OK commits tempIncome to
     * tvIncome and revenue_text.
     */
    private void showIncomeDialog(Context context, @LayoutRes int layoutId) {

        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutId, null);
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
                revenue_text = tempIncome;
            }
        });
        ((WheelView) view.findViewById(R.id.wheel_view_wv)).setOffset(2);
        ((WheelView) view.findViewById(R.id.wheel_view_wv)).setItems(incomelist);
        ((WheelView) view.findViewById(R.id.wheel_view_wv)).setSeletion(incomelist.indexOf(tvIncome.getText().toString()));
        // tempIncome is seeded from the shown text after the selection is set, so OK without
        // scrolling keeps the current income.
        tempIncome = tvIncome.getText().toString();
        ((WheelView) view.findViewById(R.id.wheel_view_wv)).setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);

                tempIncome = item;
            }
        });


        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }


    /**
     * Makes the overlay visible first, so the sheet's slide-in animation can be seen.
     */
    public void showCamera() {

        photoIconGroup.setVisibility(View.VISIBLE);
        startEnterAnim();
    }

    /**
     * 退出动画
     */
    private void startExitAnim() {
        // Slides the sheet from its place down by one parent height over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation
                .RELATIVE_TO_PARENT, 1.0f);
        // 设置图像移动（或者说切换）的时间
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden only when the slide ends, so it does not vanish before the
                // animation finishes.
                photoIconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cameraAnimBox.startAnimation(animation);
    }

    /**
     * 进入动画
     */
    private void startEnterAnim() {
        // Starts the sheet one parent height below its place and slides it up over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation
                .RELATIVE_TO_PARENT, 0);
        // 设置图像移动（或者说切换）的时间
        animation.setDuration(500);
        cameraAnimBox.startAnimation(animation);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Hands the raw result to AndPermission, which calls listener with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Receives permission outcomes and launches the gallery or camera for codes 100 and 101.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                LogUtil.e(TAG, "PermissionListener: 相册");
                // ACTION_PICK on the external images URI asks a gallery app for one image; its
                // content URI comes back in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images
                        .Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
                // The overlay is hidden at once, with no exit animation, while the picker opens.
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
                photoIconGroup.setVisibility(View.GONE);

            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。


            if (AndPermission.hasAlwaysDeniedPermission(PersonalDataActivity.this, deniedPermissions))
            {
                // When the user has permanently denied a permission, AndPermission's settings
                // dialog is shown with the same request code.
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(PersonalDataActivity.this, 100)
                            .show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PersonalDataActivity.this, 101)
                            .show();
                }
            }

        }
    };

    private void openCamera() {
        // Runs only when external storage is mounted; otherwise it shows a toast asking the user
        // to check the SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The photo name is the current epoch milliseconds plus ".png", e.g. 123456 gives
            // .../haocai/123456.png. It is kept in cameraPath for onActivityResult.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";// 照片命名
            Intent intent = new Intent();
            // 开启系统拍照的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(SAVED_IMAGE_DIR_PATH);
            // Creates the directory tree if it is missing, so the camera app has somewhere to
            // write.
            if (!out.exists()) {
                out.mkdirs();
            }

            File file = new File(cameraPath);
            Uri uri = null;
            if (Build.VERSION.SDK_INT <= 23) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(PersonalDataActivity.this,
                        ProviderUtils.getFileProviderName(PersonalDataActivity.this),
                        file);
            }
            // The camera app writes the full image to this URI, so the result path comes from
            // cameraPath rather than from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast
                    .LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results stop here; the branches below can therefore read the
        // returned intent.
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        } else {

            //判断是否是从相册返回
            if (requestCode == ALBUM_REQUEST_CODE) {
                try {
                    Uri uri = intent.getData();
                    LogUtil.e(TAG, "onActivityResult: 从相册返回"+uri);
                    // Resolves the picked content URI to a cursor in order to find the file's path
                    // on disk.
                    Cursor cursor = getContentResolver().query(uri, null, null,
                            null, null);
                    if (cursor == null) {
                        return;
                    }
                    try {
                        if (cursor.moveToFirst()) {
                            // Reads the DATA column of the first row. getColumnIndexOrThrow throws
                            // if the column is absent, and the outer catch swallows that.
                            String path = cursor.getString(cursor
                                            .getColumnIndexOrThrow(MediaStore
                                                    .Images.Media.DATA));
                            LogUtil.e(TAG, "albumPath=" + path);
                            setPath(path);
                        }
                    } finally {
                        // The cursor is closed in finally even if reading the path throws.
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //判断是否是从相机返回
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                LogUtil.e(TAG, "onActivityResult: 从相机返回");
                LogUtil.e(TAG, "cameraPath=" + cameraPath);
                // Rebuilds the file from the path chosen in openCamera.
                File file = new File(cameraPath);
                //刷新图库
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                // A media-scan broadcast makes the new photo visible in the gallery.
                this.sendBroadcast(mediaScanIntent);

                setPath(cameraPath);
            } else if (requestCode == Crop_picture_REQUEST_CODE) {
            } else if (requestCode == qq_REQUEST_CODE) {
                // The text editors return their values under the same extra keys they were started
                // with.
                tvQQ.setText(intent.getStringExtra("qq"));
            } else if (requestCode == singature_REQUEST_CODE) {
                tvSingature.setText(intent.getStringExtra("singature"));
            } else if (requestCode == sex_REQUEST_CODE) {
                // The returned gender replaces the field that the sex row and submitData read, and
                // the label is remapped the same way as in fillData.
                gender = intent.getStringExtra("gender");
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
                }

            } else if (requestCode == nickname_REQUEST_CODE) {
                tvNickname.setText(intent.getStringExtra("nickname"));

            } else if (requestCode == hobbit_REQUEST_CODE) {
                // Stores both the trade label and its id; only the id is sent.
                tvWork.setText(intent.getStringExtra("hobbit"));
                hobbitId = intent.getStringExtra("hobbitId");
            }
        }

    }

    /**
     * Builds an intent for CropPictureActivity, carrying the image path under the "path" extra.
     */
    public void setPath(String path) {
        LogUtil.e(TAG, "cropImg: " + path);
        Intent intent = new Intent(PersonalDataActivity.this, CropPictureActivity.class);
        intent.putExtra("path", path);
    }

    /**
     * Turns the chosen texts back into server keys, then sends every field to the edit endpoint.
     */
    private void submitData() {
        if (marriagelist.size() != 0) {

            try {
                // Looks the text up by index. For example, with marriagelist [A, B] and marry_text
                // B, the index is 1, so the key of the second pair is parsed into marry. If the
                // text is not found, get(-1) throws, and marry keeps its earlier value.
                int index1 = marriagelist.indexOf(marry_text);

                String key1 = marry_key_and_value.get(index1).getKey();
                marry = Integer.parseInt(key1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same lookup for income: revenue_text gives the index into revenue_key_and_value, whose
        // key becomes revenue.
        if (incomelist.size() != 0) {

            try {
                int index2 = incomelist.indexOf(revenue_text);
                String key2 = revenue_key_and_value.get(index2).getKey();
                revenue = Integer.parseInt(key2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // qqStr and signatureStr come from isMay; birthday and nickname are read straight from
        // their views.
        OkGo.<String>get("https://mp.backend.example/Api/Member/editProfile.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("gender", gender)
                .params("qq", qqStr)
                .params("sign", signatureStr)
                .params("revenue", revenue)
                .params("marry", marry)
                .params("birthday", tvDate.getText().toString())
                .params("nickname", tvNickname.getText().toString())
                .params("trade", hobbitId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, s);
                        try {

                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // A code of "0" means success: result 1010 is set, the shared sign and
                            // nickname are updated, and the screen closes.
                            if (code.equals("0")) {
                                Intent intent = new Intent();

                                setResult(1010, intent);

                                NewUserInfo.getInstance().setSign(signatureStr);
                                NewUserInfo.getInstance().setNickname(tvNickname.getText().toString());
                                finish();

                            }
                            // The server message is shown whether or not the save succeeded.
                            ToastUtil.showToast(PersonalDataActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PersonalDataActivity.this);
                    }
                });

    }

    /**
     * Snapshots the QQ and signature text into the fields sent by submitData, and always allows
     * the submit.
     */
    private boolean isMay() {
        qqStr = tvQQ.getText().toString();
        signatureStr = tvSingature.getText().toString();
        return true;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int setLayoutId() {
        // Layout resource that BaseActivity inflates for this screen.
        return R.layout.activity_personal_data;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback runs after the activity
        // is destroyed.
        OkGo.getInstance().cancelTag(this);

    }

}
