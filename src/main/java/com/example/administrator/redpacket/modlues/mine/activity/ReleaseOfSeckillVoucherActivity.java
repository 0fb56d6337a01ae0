/*
 * Runs a form screen that creates a seckill voucher or, when given an id, loads an existing one
 * for editing, then sends it to the server. Prices, count and bonus are typed in. Purchase limit,
 * use count, expiry, category and dates come from pickers, and each picker stores a server key in
 * a string field while its TextView shows the label. Title and rich content come back from child
 * activities through onActivityResult. Main images go through TakePhoto, then a crop activity,
 * then a single-file upload whose returned reference is added to imgList. Publishing runs upMsg
 * recursively over the content blocks, uploading local media one at a time, and posts everything
 * with publishSupplierCoupon once the last block is done.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.adapter.SpikeTicketImgEditAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.SpikeTicketContentResult;
import com.example.administrator.redpacket.modlues.mine.been.SpikeTicketInfoResult;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillCategoryResult;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.ZipUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so the photo library reports picks through takeSuccess, takeFail and
 * takeCancel. One onClick handles every clickable form view, dispatching on the view id.
 */
public class ReleaseOfSeckillVoucherActivity extends TakePhotoActivity implements View.OnClickListener {


    TextView tvTitle;
    TextView tvContent;
    EditText etPriceSpike;
    EditText etPrice;
    TextView tvStartTime;
    TextView tvEndTime;
    EditText etNum;
    TextView tvConditions;
    TextView tvFrequency;
    TextView tvTime;
    TextView tvCate;
    RecyclerView recyclerImg;
    EditText etSingleBonus;
    Button btnPublish;
    /**
     * Parsed expiry-option response; together with the size of mConditionTimeList, it tells
     * onClick whether the expiry options still have to be fetched.
     */
    GetKeyValue getKeyValue;

    SpikeTicketImgEditAdapter imgEditAdapter;
    private Uri imageUri;
    /**
     * Remaining image slots out of three; takeSuccess sets it to 3 minus the current image count,
     * and each removal raises it by one.
     */
    private int imgLimit = 3;//可选择的图片的数量

    /**
     * Footer "add" tile of the image list; it is removed once no slots remain and put back when an
     * image is removed.
     */
    ImageView ivAddImg;
    /**
     * Image references returned by the upload endpoint or by the detail response; the same list
     * object backs imgEditAdapter and is sent as pics[] on publish.
     */
    private ArrayList<String> imgList;
    /**
     * Content blocks with int types 0 text, 1 image, 2 voice, 3 video. It is handed to the content
     * editor and replaced by its result; upMsg overwrites local media paths in it with uploaded
     * references.
     */
    ArrayList<SpikeTicketContentResult> contentList = new ArrayList<>();
    /**
     * Category id sent as cateid; it is replaced by a picked id or by setCategory when an existing
     * voucher's category is matched.
     */
    private String cateId = "1";
    SeckillCategoryResult categoryResult;
    /**
     * Parallel to cateNameList: index i of one list matches index i of the other, so a picker
     * index maps a shown name to its id.
     */
    ArrayList<String> cateIdList;
    ArrayList<String> cateNameList;
    /**
     * Request codes that onActivityResult uses to tell the title editor, the content editor and
     * the crop screen apart.
     */
    private int TITLE_CODE = 1;
    private int CONTENT_CODE = 2;
    private int Crop_Picture_REQUEST_CODE = 3;
    final Gson gson = new Gson();
    /**
     * Full "y-m-d h:min" strings sent as stime and etime; the TextViews show only the dotted date.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Keys "0" to "20" in the same order as the 21 labels in SelectCondition, so index 0, the
     * unlimited label, maps to "0".
     */
    private ArrayList<String> conditionList = new ArrayList<>();
    private String condition = "";
    /**
     * Keys "1" to "20" in the same order as the 20 labels in SelectUseFrequency, so index i maps
     * to i+1.
     */
    private ArrayList<String> frequencyList = new ArrayList<>();
    /**
     * Voucher id from the intent; empty means a new voucher. It is also sent as id when
     * publishing.
     */
    private String SpikeTicketId;
    private String frequency = "";
    /**
     * Expiry labels shown in the picker; mConditionTimeKeyList holds the matching keys at the same
     * indexes.
     */
    ArrayList<String> mConditionTimeList;//限制条件 时间
    ArrayList<String> mConditionTimeKeyList = new ArrayList<>();
    private TakePhoto takePhoto;
    /**
     * Expiry key sent as the expire parameter.
     */
    private String time = "";
    /**
     * Gson Type for a list of SpikeTicketContentResult, captured through an anonymous TypeToken
     * subclass because generic arguments are erased at runtime.
     */
    Type typeToken = new TypeToken<ArrayList<SpikeTicketContentResult>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before initEvent attaches listeners and init
        // builds the adapter, and loadData runs last because the detail request fills those views
        // and imgList.
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected int setLayoutId() {
        return R.layout.activity_release_of_seckill_voucher;
    }


    /**
     * Binds every form view into its field; all later steps read these fields.
     */
    protected void findViews() {
        etPriceSpike = findViewById(R.id.et_price_spike);
        etPrice = findViewById(R.id.et_price);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        etNum = findViewById(R.id.et_num);
        tvConditions = findViewById(R.id.tv_conditions);
        tvFrequency = findViewById(R.id.tv_frequency);
        tvTime = findViewById(R.id.tv_time);
        tvCate = findViewById(R.id.tv_cate);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        etSingleBonus = findViewById(R.id.et_single_bonus);
        btnPublish = findViewById(R.id.btn_publish);
        recyclerImg = findViewById(R.id.recycler_img);
    }

    /**
     * Routes all form clicks, including the back button, to this activity's onClick.
     */
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvConditions.setOnClickListener(this);
        tvFrequency.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvCate.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
    }


    /**
     * Builds the add-image footer, sets up TakePhoto and the horizontal image list, and handles
     * removal of an image through its close button.
     */
    protected void init() {
        ivAddImg = new ImageView(this);
        ivAddImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_choose1));
        // The 84dp tile size is converted to pixels because LayoutParams take pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(this, 84), DisplayUtil.dip2px(this, 84));
        ivAddImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAddImg.setLayoutParams(layoutParams);
        ivAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rebuilds the temp file Uri and reapplies compression and options before
                // the pick starts.
                initProperty();
                // Asks TakePhoto to pick with a limit of 1; the result arrives in takeSuccess.
                takePhoto.onPickMultiple(1);
            }
        });
        cateIdList = new ArrayList<>();
        cateNameList = new ArrayList<>();
        // takePhoto must be assigned before initProperty, because configCompress and
        // configTakePhotoOption call methods on it.
        takePhoto = getTakePhoto();
        initProperty();

        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mConditionTimeList = new ArrayList<>();

        imgList = new ArrayList<>();
        recyclerImg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter shares the imgList object, so adding to or removing from imgList and then
        // calling notifyDataSetChanged refreshes the row.
        imgEditAdapter = new SpikeTicketImgEditAdapter(R.layout.item_spike_ticket_image_edit, imgList);
        recyclerImg.setAdapter(imgEditAdapter);
        imgEditAdapter.setFooterView(ivAddImg);

        imgEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_close:
                        // Frees one slot, and puts the footer back if the third image had removed
                        // it.
                        imgList.remove(position);
                        imgLimit++;
                        if (imgEditAdapter.getFooterLayoutCount() == 0) {
                            imgEditAdapter.setFooterView(ivAddImg);
                        }
                        imgEditAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Builds the index-to-key lists for the two fixed pickers, then loads an existing voucher when
     * an id was passed. For example, picking "3张" gives index 3 and key "3", while picking "3次"
     * gives index 2 and key "3".
     */
    protected void loadData() {
        for (int i = 0; i <= 20; i++) {
            if (i == 0) {
                conditionList.add(i + "");
            } else {
                conditionList.add(i + "");
                frequencyList.add(i + "");
            }
        }
        // A missing or empty extra leaves the form blank for a new voucher.
        SpikeTicketId = getIntent().getStringExtra("SpikeTicketId");
        if (!TextUtils.isEmpty(SpikeTicketId)) {
            getSeckillCouponDetail();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_content:
                Intent intent1 = new Intent(this, SpikeTicketContentActivity.class);
                // The current blocks go to the editor as a Serializable extra, so editing starts
                // from what was loaded or entered before.
                intent1.putExtra("TicketContent", contentList);
                startActivityForResult(intent1, CONTENT_CODE);
                break;
            case R.id.m_back:
                //返回
                finish();
                break;
            case R.id.tv_title:
                Intent intent = new Intent(this, SpikeTicketTitleActivity.class);
                intent.putExtra("TicketTitle", tvTitle.getText().toString());
                startActivityForResult(intent, TITLE_CODE);
                break;
            case R.id.tv_time:
                // The first tap fetches the expiry options and shows the picker from the response
                // callback; later taps show the picker straight away. In edit mode
                // setLimitConditionsTime has already filled the lists.
                if (getKeyValue == null && mConditionTimeList.size() == 0) {
                    getLimitConditionsTime();
                } else {
                    SelectConditionTime(tvTime);
                }
                break;
            case R.id.tv_end_time:
                SelectTime(tvEndTime);
                break;
            case R.id.tv_start_time:
                SelectTime(tvStartTime);
                break;
            case R.id.tv_frequency:
                SelectUseFrequency(tvFrequency);
                break;
            case R.id.tv_conditions:
                SelectCondition(tvConditions);
                break;

            case R.id.tv_cate:
                // Same lazy pattern as the expiry options: categories are fetched on the first
                // tap, or again after a failed response reset categoryResult to null.
                if (categoryResult == null && cateNameList.size() == 0) {
                    getCategory();
                } else {
                    SelectCateId(tvCate);
                }
                break;
            case R.id.btn_publish:
                //上传秒杀券信息
                //遍历秒杀券详细信息
                JSONArray jsonArray = new JSONArray();
                upMsg(contentList, 0, jsonArray);
                break;
        }
    }

    /**
     * 选择限制条件
     */
    private void SelectCondition(final TextView textView) {
        // 21 labels, an unlimited label first and then 1 to 20 tickets, matching conditionList
        // index by index.
        OptionPicker picker = new OptionPicker(this, new String[]{
                "不限", "1张", "2张", "3张", "4张", "5张", "6张", "7张", "8张", "9张", "10张", "11张", "12张", "13张", "14张", "15张", "16张", "17张", "18张", "19张", "20张"
        });
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerConfig(null);
        //设置选中项
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextColor(Color.BLACK);
        picker.setTextSize(14);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Stores the key for the request and shows the label; upMsg checks the label to
                // decide whether a limit was chosen.
                condition = conditionList.get(index);
                textView.setText(item);
            }
        });
        picker.show();
    }

    /**
     * 选择日期
     */
    private void SelectTime(final TextView textView) {
        // Date-time picker whose range runs from a fixed start year to the end of the year fifty
        // years from now, opening at the current date and time.
        DateTimePicker picker = new DateTimePicker(this, 3);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give the 1 to 12 month the picker
        // expects.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        picker.setDateRangeStart(2017, 1, 1);
        picker.setDateRangeEnd(currentYear + 50, 12, 31);
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);
        picker.setSelectedItem(currentYear, currentMonth, currentDay, currentHour, currentMinute);
        picker.setCycleDisable(true);
        picker.setTextColor(Color.BLACK);
        picker.setTextSize(14);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerConfig(null);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // With picker strings y, m, d, h and min, the label becomes "y.m.d" and the stored
                // value "y-m-d h:min", routed to startTime or endTime by the view's id.
                textView.setText(year + "." + month + "." + day);
                if (textView.getId() == R.id.tv_start_time) {
                    startTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                } else if (textView.getId() == R.id.tv_end_time) {
                    endTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                }
            }
        });
        picker.show();
    }

    /**
     * 选择限制条件  有效期限
     */
    private void SelectConditionTime(final TextView textView) {
        // The labels come from the server list; the wheel opens at index 2.
        OptionPicker picker = new OptionPicker(this, mConditionTimeList);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerConfig(null);
        //设置选中项
        picker.setSelectedIndex(2);
        picker.setCycleDisable(true);
        picker.setTextColor(Color.BLACK);
        picker.setTextSize(14);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The chosen index reads the key at the same position in mConditionTimeKeyList.
                time = mConditionTimeKeyList.get(index);
                textView.setText(item);
            }
        });
        picker.show();
    }

    /**
     * 选择使用次数
     */
    private void SelectUseFrequency(final TextView textView) {
        // 20 labels for 1 to 20 uses, matching frequencyList, which has no zero entry.
        OptionPicker picker = new OptionPicker(this, new String[]{
                "1次", "2次", "3次", "4次", "5次", "6次", "7次", "8次", "9次", "10次", "11次", "12次", "13次", "14次", "15次", "16次", "17次", "18次", "19次", "20次"
        });
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerConfig(null);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextColor(Color.BLACK);
        picker.setTextSize(14);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                frequency = frequencyList.get(index);
                textView.setText(item);
            }
        });
        picker.show();
    }

    /**
     * Shows the fetched category names; the chosen index maps to the id at the same position in
     * cateIdList.
     */
    public void SelectCateId(final TextView textView) {
        OptionPicker picker = new OptionPicker(this, cateNameList);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerConfig(null);
        picker.setCycleDisable(true);
        picker.setTextColor(Color.BLACK);
        picker.setTextSize(14);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                cateId = cateIdList.get(index);
                textView.setText(item);
            }
        });
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK, including a cancelled child screen, returns before data
        // is read.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        if (requestCode == TITLE_CODE) {
            String ticketTitle = data.getStringExtra("TicketTitle");
            tvTitle.setText(ticketTitle);
        }

        if (requestCode == CONTENT_CODE) {
            // Replaces the whole block list with the editor's result. The summary text joins only
            // the non-empty text blocks, each followed by a newline, so a list with no text leaves
            // tvContent empty and upMsg then refuses to publish.
            contentList = (ArrayList<SpikeTicketContentResult>) data.getSerializableExtra("TicketContent");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < contentList.size(); i++) {
                if (!TextUtils.isEmpty(contentList.get(i).getText())) {
                    stringBuilder.append(contentList.get(i).getText());
                    stringBuilder.append("\n");
                }
            }
            tvContent.setText(stringBuilder);
        }

        // The crop screen returns a path in the "path" extra; an empty path uploads nothing.
        if (requestCode == Crop_Picture_REQUEST_CODE) {
            if (!TextUtils.isEmpty(data.getStringExtra("path"))) {
                UpImg(data.getStringExtra("path"));
            }
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        LogUtil.e("tag", "takeCancel: ");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        LogUtil.e("tag", "takeFail: ");
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each picked image's compressed path is sent to the crop screen; every crop result then
        // comes back separately through onActivityResult and is uploaded there.
        ivAddImg.setVisibility(View.VISIBLE);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                String compressPath = images.get(i).getCompressPath();
                LogUtil.i("tag", "image:" + compressPath);
                //跳转到剪切
                cropImg(compressPath);
            }

        }
        // Slots are counted from imgList as it is now; images picked in this call join it only
        // after crop and upload finish.
        imgLimit = 3 - imgEditAdapter.getData().size();
        if (imgLimit <= 0) {
            imgEditAdapter.removeFooterView(ivAddImg);
        } else {
            if (imgEditAdapter.getFooterLayout() == null) {
                imgEditAdapter.setFooterView(ivAddImg);
            }
        }
    }

    /**
     * 拍照初始化
     */
    private void initProperty() {

        // Builds a timestamped jpg path under a temp folder on external storage and creates that
        // folder if it is missing.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" + System.currentTimeMillis() + ".jpg");

        File file1 = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");

        if (!file1.exists()) {
            file1.mkdirs();
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
        }
        configCompress();
        configTakePhotoOption();
    }

    //配置TakePhotoOption
    private void configTakePhotoOption() {
        // Uses TakePhoto's own gallery and lets it correct image rotation.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    //配置TakePhoto压缩属性：压缩后图片大小/最大像素/不保留原图/显示压缩进度
    private void configCompress() {
        // Compresses to at most 100 * 1024 bytes and 800 pixels, shows a progress bar, and keeps
        // no raw copy.
        boolean showProgressBar = true;
        int sizeMaxPx = 800;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(sizeMaxPx)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, showProgressBar);
    }


    /**
     * 获取限制条件的时间
     */
    private void getLimitConditionsTime() {
        // Fetches the expiry options, adds each label and key to the parallel lists, and opens the
        // picker. A parse failure only closes the dialog, so the next tap fetches again.
        SpotsDialog m_dialog = SpotsUtils.getSpotsDialog(this);
        m_dialog.show();
        OkGo.post("https://api.shop.example/api/index/getOption.html")
                .params("type", "seckill_expire")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        try {
                            getKeyValue = gson.fromJson(s, GetKeyValue.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            m_dialog.dismiss();
                            return;
                        }
                        // Labels and keys are appended in the same loop step, which keeps their
                        // indexes aligned.
                        for (GetKeyValue.KeyValue keyValue : getKeyValue.getData()) {
                            mConditionTimeList.add(keyValue.getValue());
                            mConditionTimeKeyList.add(keyValue.getKey());
                        }
                        m_dialog.dismiss();
                        SelectConditionTime(tvTime);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        m_dialog.dismiss();
                    }
                });
    }

    /**
     * 请求获取秒杀券的类别
     */
    private void getCategory() {
        // Fetches categories for the token. Code 0 fills the parallel id and name lists; any other
        // code shows a toast and resets categoryResult so a later tap fetches again.
        SpotsDialog m_dialog = SpotsUtils.getSpotsDialog(this);
        m_dialog.show();
        OkGo.post("https://api.shop.example//v_1_0_1/seckill_Coupon/category.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        try {
                            categoryResult = gson.fromJson(s, SeckillCategoryResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            m_dialog.dismiss();
                            return;
                        }
                        if (categoryResult.getCode() == 0) {
                            for (SeckillCategoryResult.DataBean dataBean : categoryResult.getData()) {
                                cateIdList.add(dataBean.getId() + "");
                                cateNameList.add(dataBean.getCname());
                            }
                        } else {
                            ToastUtil.showToast(ReleaseOfSeckillVoucherActivity.this, "获取数据失败,请重新获取~");
                            categoryResult = null;
                        }
                        m_dialog.dismiss();
                        // The picker opens either way; after a failed response it lists only names
                        // loaded earlier.
                        SelectCateId(tvCate);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        m_dialog.dismiss();
                    }
                });
    }

    /**
     * The crop screen answers with Crop_Picture_REQUEST_CODE, which onActivityResult sends to
     * UpImg.
     */
    public void cropImg(String originalPath) {
        Intent intent = new Intent(this, CropPictureActivity.class);
        intent.putExtra("path", originalPath);
        startActivityForResult(intent, Crop_Picture_REQUEST_CODE);
    }

    //上传图片
    public void UpImg(String CompressImagePath) {
        // Uploads one cropped image. On code 0 the returned data string is added to imgList and
        // shown; otherwise the server message is shown as a toast.
        SpotsDialog m_dialog = SpotsUtils.getSpotsDialog(this);
        m_dialog.show();
        OkGo.post("https://api.shop.example/api/member/upImage.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("file", new File(CompressImagePath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        m_dialog.dismiss();
                        s = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                imgList.add(jsonObject.getString("data"));
                                imgEditAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(ReleaseOfSeckillVoucherActivity.this, jsonObject.getString("msg"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        m_dialog.dismiss();
                        ToastUtil.showErrorToast(ReleaseOfSeckillVoucherActivity.this);
                    }
                });
    }


    /**
     * 发布秒杀券的信息
     */
    public void publishSupplierCoupon(String content) {
        SpotsDialog m_dialog = SpotsUtils.getSpotsDialog(this);
        m_dialog.show();
        // Posts every form field along with the content JSON built by upMsg. Prices, count and
        // bonus are sent as typed text, while limit, use count, expiry, category and times are
        // sent as the stored keys.
        OkGo.post("https://api.shop.example//v_1_0_1/Supplier_Coupon/add.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("id", SpikeTicketId)
                .params("price", etPrice.getText().toString())
                .params("sk_price", etPriceSpike.getText().toString())
                .params("nums", etNum.getText().toString())
                .params("limitations", condition)//限制条件
                .params("stime", startTime)//开始时间
                .params("etime", endTime)//结束时间
                .params("title", tvTitle.getText().toString())
                .params("content", content)
                .params("expire", time)
                .addUrlParams("pics[]", imgList)//图片数组
                .params("cateid", cateId)//类别
                .params("share_price", etSingleBonus.getText().toString())
                .params("use_num", frequency)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        m_dialog.dismiss();
                        s = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            ToastUtil.showToast(ReleaseOfSeckillVoucherActivity.this, jsonObject.getString("msg"));
                            // The server message is always shown, but the screen closes only on
                            // code 0, so a rejected publish keeps the form for another try.
                            if (jsonObject.getInt("code") == 0) {
                                finish();//退出当前Activity
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        m_dialog.dismiss();
                        ToastUtil.showErrorToast(ReleaseOfSeckillVoucherActivity.this);
                    }
                });
    }


    /**
     * Validates the form and then walks the blocks from position, adding one JSON object per
     * block. Local media is uploaded before the walk continues from the upload callback, and after
     * the last block the array is published. The checks run again at every step of the recursion.
     */
    public void upMsg(List<SpikeTicketContentResult> results, int position, JSONArray jsonArray) {
        if (TextUtils.isEmpty(etPrice.getText().toString())) {
            ToastUtil.showToast(this, "请输入原价~");
            return;
        }
        if (TextUtils.isEmpty(etPriceSpike.getText().toString())) {
            ToastUtil.showToast(this, "请输入秒杀价~");
            return;
        }
        if (TextUtils.isEmpty(etPriceSpike.getText().toString())) {
            ToastUtil.showToast(this, "请输入秒杀价~");
            return;
        }
        if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
            ToastUtil.showToast(this, "请选择开始时间~");
            return;
        }
        if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
            ToastUtil.showToast(this, "请选择结束时间~");
            return;
        }
        if (TextUtils.isEmpty(etNum.getText().toString())) {
            ToastUtil.showToast(this, "请输入数量~");
            return;
        }
        if (TextUtils.isEmpty(tvConditions.getText().toString())) {
            ToastUtil.showToast(this, "请选择限购条件~");
            return;
        }
        if (TextUtils.isEmpty(tvFrequency.getText().toString())) {
            ToastUtil.showToast(this, "请选择秒杀券的使用次数~");
            return;
        }
        if (TextUtils.isEmpty(tvTime.getText().toString())) {
            ToastUtil.showToast(this, "请选择秒杀券的有效期限~");
            return;
        }
        if (TextUtils.isEmpty(tvCate.getText().toString())) {
            ToastUtil.showToast(this, "请选择秒杀券的类别~");
            return;
        }
        if (TextUtils.isEmpty(tvTitle.getText().toString())) {
            ToastUtil.showToast(this, "请输入秒杀券的标题信息~");
            return;
        }
        if (TextUtils.isEmpty(tvContent.getText().toString())) {
            ToastUtil.showToast(this, "秒杀券的详细内容文本不能为空哦~");
            return;
        }
        if (imgList.size() <= 0) {
            ToastUtil.showToast(this, "请选择主展示图~");
            return;
        }
        // For example, a text "hi" followed by a local image gives
        // [{"content":"hi","type":"text"}], then an upload, then {"content":<returned
        // data>,"type":"image"}, and then the publish.
        if (position < results.size()) {
            // Blocks flagged as having no content add nothing and move straight to the next
            // position.
            if (!results.get(position).isHasContent()) {
                //为空继续
                upMsg(results, position + 1, jsonArray);
            } else {
                //文本
                if (results.get(position).getType() == 0) {
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("content", results.get(position).getText());
                        jsonObject1.put("type", "text");
                        jsonArray.put(jsonObject1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    upMsg(results, position + 1, jsonArray);
                } else {
                    //图片、语音、视频：网络资源直接使用，本地文件压缩后上传
                    File file = null;
                    // Upload type codes follow the parameter note: 3 for a local image, 1 for
                    // voice, 2 for video. A block that is already an http(s) URL is added as is
                    // and never uploaded.
                    int type = 1;
                    if (results.get(position).getType() == 1) {
                        type = 2;
                        if (isUrl(results.get(position).getImage())) {
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("content", results.get(position).getImage());
                                jsonObject1.put("type", "image");
                                jsonArray.put(jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            upMsg(results, position + 1, jsonArray);
                            return;
                        } else {
                            file = new File(results.get(position).getImage());
                            type = 3;
                        }

                    } else if (results.get(position).getType() == 2) {
                        type = 1;
                        if (isUrl(results.get(position).getVoicePath())) {
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("content", results.get(position).getVoicePath());
                                // Voice entries also carry their duration, both when they are
                                // already remote and after an upload.
                                jsonObject1.put("duration", results.get(position).getDuration());
                                jsonObject1.put("type", "voice");
                                jsonArray.put(jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            upMsg(results, position + 1, jsonArray);
                            return;
                        } else {
                            file = new File(results.get(position).getVoicePath());
                        }
                    } else if (results.get(position).getType() == 3) {
                        type = 2;
                        if (isUrl(results.get(position).getFilm_path())) {
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("content", results.get(position).getFilm_path());
                                jsonObject1.put("type", "video");
                                jsonArray.put(jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            upMsg(results, position + 1, jsonArray);
                            return;
                        } else {
                            file = new File(results.get(position).getFilm_path());
                        }
                    }
                    // The local file is replaced by the File that ZipUtil returns for a zip made
                    // in its parent folder. If zipping throws, a toast is shown and file keeps the
                    // original path, which is then uploaded.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ZipOutputStream zos = new ZipOutputStream(baos);
                    try {
                        file = ZipUtil.zipFile(file, file.getParent(), zos, "");
                    } catch (IOException e) {
                        ToastUtil.showToast(this, "压缩失败");
                        e.printStackTrace();
                    }

                    //上传文件
                    SpotsDialog m_dialog = SpotsUtils.getSpotsDialog(this);
                    m_dialog.show();
                    // Uploads the media file as multipart, tagged with this activity; the walk
                    // continues only inside onSuccess.
                    OkGo.post("https://api.shop.example/api/member/upFile.html")
                            .isMultipart(true)
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("file", file)//压缩后的文件
                            .params("type", type)//1 voice 2 video 3 image
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.e("TAG", s);
                                    m_dialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        ToastUtil.showToast(ReleaseOfSeckillVoucherActivity.this, msg);
                                        // Only code "0" continues. Any other code, a parse failure
                                        // or a network error stops the walk without publishing,
                                        // and the user has to press publish again.
                                        if (code.equals("0")) {
                                            //上传成功
                                            JSONObject jsonObject1 = null;
                                            try {
                                                jsonObject1 = new JSONObject();

                                                jsonObject1.put("content", jsonObject.getString("data"));
                                                if (results.get(position).getType() == 1) {
                                                    jsonObject1.put("type", "image");
                                                    results.get(position).setImage(jsonObject.getString("data"));
                                                } else if (results.get(position).getType() == 2) {
                                                    jsonObject1.put("type", "voice");
                                                    jsonObject1.put("duration", results.get(position).getDuration());
                                                    results.get(position).setVoicePath(jsonObject.getString("data"));
                                                } else if (results.get(position).getType() == 3) {
                                                    jsonObject1.put("type", "video");
                                                    results.get(position).setFilm_path(jsonObject.getString("data"));
                                                }
                                                jsonArray.put(jsonObject1);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            upMsg(results, position + 1, jsonArray);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    m_dialog.dismiss();
                                    ToastUtil.showErrorToast(ReleaseOfSeckillVoucherActivity.this);
                                }
                            });

                }
            }

        } else {
            // Reached once position equals the list size, so an empty list publishes "[]".
            publishSupplierCoupon(jsonArray.toString());
        }
    }


    /**
     * @param path 资源路径
     * @return 以 "http://" 或 "https://" 开头为网络资源，否则为本地资源
     */
    public boolean isUrl(String path) {
        if (path.startsWith("http://")) {
            return true;
        }
        if (path.startsWith("https://")) {
            return true;
        }
        return false;
    }


    /**
     * 请求获取秒杀券的详细信息
     */
    public void getSeckillCouponDetail() {
        // Loads the voucher for SpikeTicketId and fills every field, both the shown labels and the
        // stored keys. Expiry and category labels are resolved by two further requests.
        SpotsDialog m_dialog = SpotsUtils.getSpotsDialog(this);
        m_dialog.show();
        OkGo.post("https://api.shop.example//v_1_0_1/seckill_Coupon/showInfo.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("id", SpikeTicketId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        m_dialog.dismiss();
                        s = StringUtil.decode(s);
                        SpikeTicketInfoResult spikeTicketInfoResult;
                        try {
                            spikeTicketInfoResult = gson.fromJson(s, SpikeTicketInfoResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(ReleaseOfSeckillVoucherActivity.this);
                            return;
                        }
                        if (spikeTicketInfoResult.getCode() == 0) {
                            etPriceSpike.setText(spikeTicketInfoResult.getData().getSk_price() + "");
                            etPrice.setText(spikeTicketInfoResult.getData().getPrice() + "");
                            etNum.setText(spikeTicketInfoResult.getData().getNums() + "");
                            // A limit of 0 shows the unlimited label and any other n shows n
                            // followed by "张", matching the picker's labels. The numeric value
                            // becomes the condition key.
                            if (spikeTicketInfoResult.getData().getLimitations() == 0) {
                                tvConditions.setText("不限");
                            } else {
                                tvConditions.setText(spikeTicketInfoResult.getData().getLimitations() + "张");
                            }
                            condition = spikeTicketInfoResult.getData().getLimitations() + "";
                            tvFrequency.setText(spikeTicketInfoResult.getData().getUse_num() + "次");
                            frequency = spikeTicketInfoResult.getData().getUse_num() + "";
                            // Only keys are known here, so these calls fetch the option and
                            // category lists and pick the label whose key matches.
                            setLimitConditionsTime(spikeTicketInfoResult.getData().getExpire());
                            setCategory(spikeTicketInfoResult.getData().getCateid());
                            time = spikeTicketInfoResult.getData().getExpire() + "";
                            tvTitle.setText(spikeTicketInfoResult.getData().getTitle());
                            // Existing image references are added to the list behind the adapter
                            // and shown.
                            imgList.addAll(spikeTicketInfoResult.getData().getPics());
                            imgEditAdapter.notifyDataSetChanged();
                            List<SpikeTicketInfoResult.DataBean.ContentBean> content = spikeTicketInfoResult.getData().getContent();
                            StringBuilder stringBuilder = new StringBuilder();
                            // Maps the server's "text", "image", "voice" and "video" strings back
                            // to the int types 0 to 3 that upMsg reads, marking each block as
                            // having content. Entries of any other type are dropped, and only text
                            // entries go into the summary.
                            for (int i = 0; i < content.size(); i++) {
                                if (spikeTicketInfoResult.getData().getContent().get(i).getType().equals("text")) {
                                    SpikeTicketContentResult spikeTicketContentResult = new SpikeTicketContentResult();
                                    spikeTicketContentResult.setText(content.get(i).getContent());
                                    spikeTicketContentResult.setType(0);
                                    stringBuilder.append(content.get(i).getContent());
                                    stringBuilder.append("\n");
                                    spikeTicketContentResult.setHasContent(true);
                                    contentList.add(spikeTicketContentResult);
                                }
                                if (spikeTicketInfoResult.getData().getContent().get(i).getType().equals("image")) {
                                    SpikeTicketContentResult spikeTicketContentResult = new SpikeTicketContentResult();
                                    spikeTicketContentResult.setImage(content.get(i).getContent());
                                    spikeTicketContentResult.setType(1);
                                    spikeTicketContentResult.setHasContent(true);
                                    contentList.add(spikeTicketContentResult);
                                }
                                if (spikeTicketInfoResult.getData().getContent().get(i).getType().equals("voice")) {
                                    SpikeTicketContentResult spikeTicketContentResult = new SpikeTicketContentResult();
                                    spikeTicketContentResult.setVoicePath(content.get(i).getContent());
                                    spikeTicketContentResult.setType(2);
                                    spikeTicketContentResult.setHasContent(true);
                                    contentList.add(spikeTicketContentResult);
                                }
                                if (spikeTicketInfoResult.getData().getContent().get(i).getType().equals("video")) {
                                    SpikeTicketContentResult spikeTicketContentResult = new SpikeTicketContentResult();
                                    spikeTicketContentResult.setFilm_path(content.get(i).getContent());
                                    spikeTicketContentResult.setType(3);
                                    spikeTicketContentResult.setHasContent(true);
                                    contentList.add(spikeTicketContentResult);
                                }
                            }
                            tvContent.setText(stringBuilder);
                            // The bonus field is filled only when the server sends a non-empty
                            // value.
                            if (!TextUtils.isEmpty(spikeTicketInfoResult.getData().getShare_price())) {
                                etSingleBonus.setText(spikeTicketInfoResult.getData().getShare_price());
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        m_dialog.dismiss();
                        ToastUtil.showErrorToast(ReleaseOfSeckillVoucherActivity.this);
                    }
                });
    }

    /**
     * 根据时间key回显时间
     * 回显限制条件的生效时间
     */
    private void setLimitConditionsTime(final int key) {
        // Repeats the expiry-option fetch, which also fills the lists so a later tap on tvTime
        // skips the request. It then shows the label whose key equals the decimal string of key;
        // if several match, the last one wins.
        SpotsDialog m_dialog = SpotsUtils.getSpotsDialog(this);
        m_dialog.show();
        OkGo.post("https://api.shop.example/api/index/getOption.html")
                .params("type", "seckill_expire")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        try {
                            getKeyValue = gson.fromJson(s, GetKeyValue.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            m_dialog.dismiss();
                            return;
                        }
                        for (GetKeyValue.KeyValue keyValue : getKeyValue.getData()) {
                            mConditionTimeList.add(keyValue.getValue());
                            mConditionTimeKeyList.add(keyValue.getKey());
                        }
                        m_dialog.dismiss();
                        for (int i = 0; i < mConditionTimeKeyList.size(); i++) {
                            if (mConditionTimeKeyList.get(i).equals(key + "")) {
                                tvTime.setText(mConditionTimeList.get(i));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        m_dialog.dismiss();
                    }
                });
    }

    /**
     * 回显秒杀券的类别
     */
    private void setCategory(int key) {
        // Repeats the category fetch without opening the picker, which fills the id and name lists
        // for later taps on tvCate.
        SpotsDialog m_dialog = SpotsUtils.getSpotsDialog(this);
        m_dialog.show();
        OkGo.post("https://api.shop.example//v_1_0_1/seckill_Coupon/category.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        try {
                            categoryResult = gson.fromJson(s, SeckillCategoryResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            m_dialog.dismiss();
                            return;
                        }
                        if (categoryResult.getCode() == 0) {
                            for (SeckillCategoryResult.DataBean dataBean : categoryResult.getData()) {
                                cateIdList.add(dataBean.getId() + "");
                                cateNameList.add(dataBean.getCname());
                            }
                        } else {
                            ToastUtil.showToast(ReleaseOfSeckillVoucherActivity.this, "获取数据失败,请重新获取~");
                            categoryResult = null;
                        }
                        m_dialog.dismiss();
                        // The matching id is shown and kept as cateId; no match leaves tvCate
                        // blank and cateId at its default.
                        for (int i = 0; i < cateIdList.size(); i++) {
                            if (cateIdList.get(i).equals(key + "")) {
                                tvCate.setText(cateNameList.get(i));
                                cateId = cateIdList.get(i);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        m_dialog.dismiss();
                    }
                });
    }
}
