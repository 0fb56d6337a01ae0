/*
 * Composes and pays for a location-bound red packet post: title, content, up to nine uploaded
 * images or one uploaded video, an optional link with a fetched title and logo, audience filters,
 * a reach scope and chosen coupons. onCreate binds views and listeners, builds the adapters, then
 * restores either a locally cached draft or an existing post from the server. The fields it fills
 * are the shared state that every later request and the draft cache read. Publishing starts from
 * the right title button: a location check, a server permission check, a minimum-limits dialog, a
 * pay sheet, then a create request paid by balance, Alipay or WeChat. If the server refuses, a VIP
 * purchase runs instead and its success presses the publish button again; WeChat results are
 * confirmed in onResume, Alipay results arrive through mHandler.
 */
package com.example.administrator.redpacket.modlues.find;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.find.presenter.WXImgPickerPresenter;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.mine.activity.MemberCenter1Activity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishDisccountActivity;
import com.example.administrator.redpacket.modlues.mine.activity.SetPayPasswordActivity;
import com.example.administrator.redpacket.modlues.mine.activity.VideoPlayerActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.modlues.mine.been.GetSaleDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.MoneyTextWatcher;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CustomTakeValueArticle;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.example.administrator.redpacket.widget.dragrecycler.IDragListener;
import com.example.administrator.redpacket.widget.dragrecycler.OnItemTouchCallbackListener;
import com.example.administrator.redpacket.widget.dragrecycler.TouchCallback;
import com.example.administrator.redpacket.widget.dragrecycler.TouchHelper;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so the take-photo callbacks takeSuccess, takeFail and takeCancel
 * arrive here. It implements OnItemTouchCallbackListener and IDragListener so the image grid's
 * TouchHelper can report moves and swipes, and View.OnClickListener so one onClick switch serves
 * most of the buttons bound in findViews and initEvent.
 */
public class PublishFindActivity extends TakePhotoActivity implements OnItemTouchCallbackListener,
        View.OnClickListener, IDragListener {

    View tv_link_ok;
    /**
     * Request code passed to NewChooseAddressActivity. onActivityResult reads the street, lat and
     * lng extras only for this code, and only when the result is RESULT_OK; any other outcome
     * leaves the label and coordinates unchanged.
     */
    private static final int location_request_code = 4;
    /**
     * WeChat API handle, created and registered with App.wechat_id in init. Both WeChat payment
     * branches, for the post and for the VIP purchase, call sendReq on it, so init must have run
     * before any payment starts.
     */
    private IWXAPI api;
    private String TAG = "tag";
    /**
     * Request code used when launching VideoRecoderActivity. onActivityResult does not branch on
     * it; captured image and video paths are accepted in onNewIntent, keyed by the cameraType
     * extra.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private int VIDEO_EDIT_CODE = 23;
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/haocai/";
    /**
     * Obtained from getTakePhoto in init; configCompress and configTakePhotoOption both
     * dereference it, so they can only be used after init.
     */
    private TakePhoto takePhoto;
    private Uri imageUri;
    private String cameraPath;
    /**
     * Maximum number of images in pathList. The album picker is asked for limit minus the current
     * count, e.g. 9 - 4 = 5 more, and both the album and the camera entry refuse with a toast once
     * the count reaches 9.
     */
    private int limit = 9;
    /**
     * iconGroup is the whole photo sheet whose visibility the enter and exit animations switch;
     * animBox is the inner part that actually slides.
     */
    private RelativeLayout iconGroup;
    private LinearLayout animBox;
    TextView tvAlbum, tvCamera, tvCancel;
    /**
     * Server-side image paths, filled by upImg, a restored draft or the details of an existing
     * post, in display order. The grid adapter, the draft cache, ImgDetailsActivity and the
     * wx_image[] parameter of every create request all read this same list instance, so it is
     * mutated in place and never replaced.
     */
    ArrayList<String> pathList = new ArrayList<>();
    FindImgRecyclerAdapter mPicAdapter;
    RecyclerView rv_image;
    /**
     * ll_link is the link input panel toggled by the link icon; cv_link is the card that shows a
     * confirmed link with its logo and name.
     */
    View ll_link, cv_link;
    ImageView iv_link_photo;
    TextView tv_link_name;
    View tv_link_cancle;
    EditText et_link;
    RecyclerView rv_condition;
    View ll_codition;
    EditText et_title;
    EditText et_content;
    RecyclerView rv_red_packet;
    /**
     * Static, so the coordinates are shared by every instance of this screen. init seeds them from
     * App, the location picker and a restored draft overwrite them, and all three create request
     * branches send them as lat and lng.
     */
    public static String mLatitude = "";
    public static String mLongitude = "";
    TextView tv_location;
    TextView tv_select_distance;
    /**
     * Values for Message.what on mHandler: SDK_PAY_FLAG marks an Alipay result for the post
     * itself, SDK_PAY_FLAG2 an Alipay result for a VIP purchase; each leads to a different
     * follow-up on success.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_PAY_FLAG2 = 2;
    /**
     * Created by the field initializer on the thread that constructs the activity, so
     * handleMessage runs on the main thread. The Alipay payment threads post their result maps
     * here because they cannot touch toasts or finish the activity themselves.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PublishFindActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // A paid post ends the screen; clearing the draft afterwards means a later
                        // launch with isFindPublish restores nothing.
                        finish();
                        clearEditCache();
                    } else {
                        Toast.makeText(PublishFindActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_PAY_FLAG2: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PublishFindActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // A paid VIP purchase re-runs the whole publish flow through upData, which
                        // now passes the server's permission check and reaches the amount dialog.
                        upData();
                    } else {
                        Toast.makeText(PublishFindActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Video preview frame, made visible once a video is uploaded or restored and hidden again by
     * the delete icon.
     */
    View fl_video;
    /**
     * Server path of the uploaded video, or empty. A non-empty value blocks the album and camera
     * entries, is cached in drafts, triggers the preview frame on restore and is sent as the video
     * parameter of the create request.
     */
    String video_path = "";
    ImageView iv_video;
    /**
     * Grid of the coupons confirmed in the coupon panel; it receives a fresh
     * FindSaleDisaccountAdapter1 every time that panel's OK button is pressed.
     */
    RecyclerView rv_disaccount;

    protected int setLayoutId() {
        return R.layout.activity_publish_find;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    /**
     * Binds views and attaches this activity, or cityClick for the region chips, as click
     * listener. It also configures the distance slider and the coupon grid, and assigns ll_type,
     * ll_city, ll_distance and ll_red_packet, which later clicks and the slider listeners rely on.
     */
    protected void findViews() {
        findViewById(R.id.iv_image).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        iconGroup = findViewById(R.id.photo_icon_group);
        animBox = findViewById(R.id.camera_anim_box);
        tvAlbum = findViewById(R.id.tv_album);
        tvCamera = findViewById(R.id.tv_camera);
        tvCancel = findViewById(R.id.cancel_camera);
        rv_image = findViewById(R.id.rv_image);
        findViewById(R.id.m_right).setOnClickListener(this);

        ll_link = findViewById(R.id.ll_link);
        tv_link_ok = findViewById(R.id.tv_link_ok);
        tv_link_cancle = findViewById(R.id.tv_link_cancle);
        ll_link.setOnClickListener(this);
        tv_link_ok.setOnClickListener(this);

        tv_link_cancle.setOnClickListener(this);

        findViewById(R.id.iv_link).setOnClickListener(this);

        ll_codition = findViewById(R.id.ll_condition);
        ll_codition.setOnClickListener(this);
        findViewById(R.id.tv_condition_cancle).setOnClickListener(this);
        findViewById(R.id.tv_condition_ok).setOnClickListener(this);

        rv_condition = findViewById(R.id.rv_condition);

        findViewById(R.id.tv_age).setOnClickListener(this);
        findViewById(R.id.tv_trade).setOnClickListener(this);
        findViewById(R.id.tv_sex).setOnClickListener(this);
        findViewById(R.id.tv_marriage).setOnClickListener(this);
        findViewById(R.id.tv_income).setOnClickListener(this);
        findViewById(R.id.iv_condition).setOnClickListener(this);
        ll_type = findViewById(R.id.ll_type);

        // Distance slider. Its cursor and track bitmaps are set before the first invalidate so the
        // initial draw already has them.
        CustomTakeValueArticle customTakeValueArticle = findViewById(R.id.ctv);
        customTakeValueArticle.setCursorBmp(BitmapFactory.decodeResource(getResources(), R.mipmap
                .set_button_0));
        customTakeValueArticle.setTrunkBmp(BitmapFactory.decodeResource(getResources(), R.mipmap
                .cursor_line_red));
        customTakeValueArticle.setTrunkBmpDeep(BitmapFactory.decodeResource(getResources(),
                R.mipmap
                .cursor_line_red_deep));
        customTakeValueArticle.setIsProfit(false);

        customTakeValueArticle.setOnScrollListener(new CustomTakeValueArticle.OnScrollListener
                () {
            // Dragging the slider replaces any region chip: every child of ll_city returns to the
            // grey unselected look, scropId becomes 4 and distance_str holds the raw value as
            // text, e.g. 12.6 gives "12.6" while the label shows "13km".
            @Override
            public String onScroll(double value) {
                // ll_city is assigned further down in findViews; this listener only dereferences
                // it when the user moves the slider, after onCreate has completed.
                for (int i = 0; i < ll_city.getChildCount(); i++) {
                    ll_city.getChildAt(i).setBackgroundResource(R.drawable.solid_grayec_shape);
                    TextView tv = (TextView) ll_city.getChildAt(i);
                    tv.setBackgroundResource(R.drawable.solid_grayec_shape);
                    tv.setTextColor(getResources().getColor(R.color.black_text_color));
                }
                // 4 is the scope value paired with a distance, while the region chips set scropId
                // to their own index inside ll_city through cityClick.
                scropId = 4;
                distance_str = "" + value;
                changeScrollBarValue(value, tv_select_distance);
                return String.valueOf(value);
            }
        });
        customTakeValueArticle.setOnClickListener(new CustomTakeValueArticle.OnClickListener() {
            // Tapping the slider applies the same reset as dragging: chips back to grey, scropId
            // set to 4, distance_str and the km label updated with the tapped value.
            @Override
            public String onClick(double value) {
                for (int i = 0; i < ll_city.getChildCount(); i++) {
                    TextView tv = (TextView) ll_city.getChildAt(i);
                    tv.setBackgroundResource(R.drawable.solid_grayec_shape);
                    tv.setTextColor(getResources().getColor(R.color.black_text_color));
                }
                scropId = 4;
                distance_str = "" + value;
                changeScrollBarValue(value, tv_select_distance);
                return String.valueOf(value);
            }
        });
        customTakeValueArticle.setType(true);
        customTakeValueArticle.setXValue(0);
        // The slider's scale runs from 0 to 50 and it starts at 0, matching the "0" default of
        // distance_str; the listeners format whatever value it reports as kilometres.
        customTakeValueArticle.setValueScale(0, 50);
        customTakeValueArticle.invalidate();

        tv_select_distance = findViewById(R.id.tv_select_distance);


        ll_distance = findViewById(R.id.ll_distance);
        ll_distance.setOnClickListener(this);
        findViewById(R.id.iv_distance).setOnClickListener(this);
        findViewById(R.id.tv_distance_cancle).setOnClickListener(this);
        findViewById(R.id.tv_distance_ok).setOnClickListener(this);

        ll_red_packet = findViewById(R.id.ll_red_packet);
        ll_red_packet.setOnClickListener(this);
        findViewById(R.id.iv_red_packet).setOnClickListener(this);

        findViewById(R.id.tv_red_packet_ok).setOnClickListener(this);
        findViewById(R.id.tv_red_packet_cancle).setOnClickListener(this);
        rv_red_packet = findViewById(R.id.rv_red_packet);

        tv_location = findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);

        cv_link = findViewById(R.id.cv_link);
        findViewById(R.id.iv_link_close).setOnClickListener(this);
        iv_link_photo = findViewById(R.id.iv_link_photo);
        tv_link_name = findViewById(R.id.tv_link_name);

        et_link = findViewById(R.id.et_link);
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);

        // The four region chips share cityClick, which stores the tapped chip's index in ll_city
        // as scropId and highlights it.
        findViewById(R.id.tv_nation).setOnClickListener(cityClick);
        findViewById(R.id.tv_province).setOnClickListener(cityClick);
        findViewById(R.id.tv_city).setOnClickListener(cityClick);
        findViewById(R.id.tv_town).setOnClickListener(cityClick);
        ll_city = findViewById(R.id.ll_city);

        rv_disaccount = findViewById(R.id.rv_disaccount);
        // Two-column grid with 15 dp transparent spacing for the confirmed coupons.
        rv_disaccount.setLayoutManager(new GridLayoutManager(this, 2));
        rv_disaccount.addItemDecoration(new DividerItemDecoration(this, 2,
                DeviceUtils.dip2px(15), getResources().getColor(R.color
                .transparent)));


        fl_video = findViewById(R.id.fl_video);
        findViewById(R.id.iv_video_delete).setOnClickListener(this);
        iv_video = findViewById(R.id.iv_video);
    }
    /**
     * Trade numbers of pending WeChat payments: out_trade_no belongs to the post, out_trade_no1 to
     * a VIP purchase. onResume checks each one with checkPay while it is non-empty.
     */
    String out_trade_no;
    String out_trade_no1;
    @Override
    protected void onResume() {
        super.onResume();
        // Only builds the coupon adapter while RedPacketlist is empty, so returning from
        // PublishDisccountActivity with no coupons loaded reloads page 1.
        SetRedPacketAdapter();

        // out_trade_no1 is set by the WeChat branch of the VIP purchase in showADDialog.
        if (!TextUtils.isEmpty(out_trade_no1)) {
            OkGo.<String>get("https://api.service.example/Api/Pay/checkPay.html")
                    .tag(this)
                    .params("out_trade_no", out_trade_no1)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String str = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + str);
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // data equal to "1" means checkPay confirmed the payment; the
                                // trade number is emptied before upData so a later resume does not
                                // start the publish flow again for the same purchase.
                                if (jsonObject.getString("data").equals("1")) {
                                    out_trade_no1 = "";
                                    upData();
                                }
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PublishFindActivity.this);
                        }
                    });

        }

        // out_trade_no is set by the WeChat branch of the publish payment in showPayDialog.
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo.<String>get("https://api.service.example/Api/Pay/checkPay.html")
                    .tag(this)
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String str = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + str);
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // A confirmed payment finishes the screen; clearEditCache runs
                                // whenever the response parses as JSON with a data field,
                                // confirmed or not.
                                if (jsonObject.getString("data").equals("1")) {
                                    finish();
                                }
                                clearEditCache();
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PublishFindActivity.this);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        keepEidt();
    }

    /**
     * Builds the coupon picker when RedPacketlist is empty: the adapter, an empty view linking to
     * PublishDisccountActivity, infinite scroll backed by loadRedPacket and tap-to-toggle
     * selection. The first page request starts here, right after red_packet_page is reset to 1.
     */
    public void SetRedPacketAdapter() {
        if (RedPacketlist.size() != 0)
            return;
        mredPacketAdapter = new FindSaleDisaccountAdapter(R.layout.layout_saler_disaccount, RedPacketlist);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_not_disaccount, null);
        emptyView.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishFindActivity.this, PublishDisccountActivity.class);
                startActivity(intent);
            }
        });
        mredPacketAdapter.setEmptyView(emptyView);
        rv_red_packet.setAdapter(mredPacketAdapter);
        rv_red_packet.setLayoutManager(new LinearLayoutManager(this));
        // Reset before the first load so loadRedPacket asks for page 1; each successful page then
        // advances the counter.
        red_packet_page = 1;
        loadRedPacket();
        mredPacketAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRedPacket();
            }
        });
        mredPacketAdapter.setLoadMoreView(new RecyclerLoadMore1View());
        mredPacketAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a coupon only flips its select flag; the selection is copied into
                // selectRedPacketlist when the panel's OK button is pressed.
                RedPacketlist.get(position).setSelect(!RedPacketlist.get(position).isSelect());
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Fetches one page of enabled coupons (enable=1) for red_packet_page, marks every received
     * coupon as selected, appends it and advances the page. A page shorter than 10 ends paging: 10
     * items on page 1 let page 2 load on scroll, and 4 items on page 2 call loadMoreEnd(true),
     * which hides the load-more footer.
     */
    protected void loadRedPacket() {
        OkGo.<String>post("https://api.service.example/api/Coupon/lists.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", "" + red_packet_page)
                .params("enable", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String s1 = StringUtil.decode(s);
                        LogUtil.i("tag", s1);
                        try {
                            ArrayList<GetSaleDisaccout.SaleDisaccout> list = new Gson().fromJson(s1, GetSaleDisaccout.class).getData();
                            for (GetSaleDisaccout.SaleDisaccout saleDisaccout : list) {
                                // New coupons arrive pre-selected, so confirming the panel without
                                // touching it uses every coupon loaded so far.
                                saleDisaccout.setSelect(true);
                            }
                            RedPacketlist.addAll(list);
                            red_packet_page++;
                            if (list.size() < 10)
                                mredPacketAdapter.loadMoreEnd(true);
                            else
                                mredPacketAdapter.loadMoreComplete();

                            mredPacketAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mredPacketAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PublishFindActivity.this);
                        mredPacketAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Writes the slider value into the label as a whole number of kilometres without grouping
     * separators. NumberFormat rounds half-even, so 12.6 shows "13km" and 12.5 shows "12km", while
     * distance_str keeps the unrounded value.
     */
    private void changeScrollBarValue(double value, TextView scrollBarValueTv) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setGroupingUsed(false);
        scrollBarValueTv.setText(numberFormat.format(value) + "km");
    }

    /**
     * Overwrites the draft stored under the current uid followed by "RedPacketInfo" with an empty
     * string; loadData's Gson parse then yields null and restores nothing.
     */
    public void clearEditCache() {
        getSharedPreferences("RedPacketPublishInfo", MODE_PRIVATE).edit().putString(NewUserInfo.getInstance().getUid() + "RedPacketInfo", "").apply();
    }

    /**
     * Asks whether to keep the unfinished post. Discard clears the cached draft and finishes; keep
     * serializes title, content, image paths, video path, link, nearby distance, scope, the four
     * filter ids, address and coordinates into a RedPacketCacheResult JSON under the per-user key,
     * which loadData restores when the screen is opened with isFindPublish true.
     */
    public void keepEidt() {
        final Dialog dialog = new Dialog(this, R.style.dialog_custom_m40);
        View view = getLayoutInflater().inflate(R.layout.dialog_keep_red_packet_tips, null);
        dialog.setContentView(view);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearEditCache();
                finish();
            }
        });
        view.findViewById(R.id.btn_keep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Gson gson = new Gson();
                RedPacketCacheResult cacheBean = new RedPacketCacheResult();
                if (!TextUtils.isEmpty(et_title.getText().toString())) {
                    cacheBean.setTitle("" + et_title.getText().toString());
                }
                if (!TextUtils.isEmpty(et_content.getText().toString())) {
                    cacheBean.setContent("" + et_content.getText().toString());
                }

                if (pathList != null) {
                    // Paths are added to the bean's own pics list one by one, so getPics must
                    // return a non-null list for a fresh RedPacketCacheResult.
                    for (int i = 0; i < pathList.size(); i++)
                        cacheBean.getPics().add(pathList.get(i));
                }

                if (!TextUtils.isEmpty(video_path)) {
                    cacheBean.setVideo_path(video_path);
                }

                // tv_link_name holds the typed link until the title fetch replaces it with the
                // page title, so either text may end up cached as link_text.
                if (!TextUtils.isEmpty(tv_link_name.getText().toString())) {
                    cacheBean.setLink_text(tv_link_name.getText().toString());
                }

                if (!TextUtils.isEmpty(link)) {
                    cacheBean.setLink_url(link);
                }

                if (!TextUtils.isEmpty(distance_str)) {
                    cacheBean.setNearby(distance_str);
                }

                // String.valueOf of an int is never empty, so the scope is stored in every case,
                // -1 included; the age, marriage and revenue checks below behave the same way.
                if (!TextUtils.isEmpty(String.valueOf(scropId))) {
                    cacheBean.setScope(scropId);
                }

                if (!TextUtils.isEmpty(String.valueOf(yearId))) {
                    cacheBean.setAge(yearId);
                }

                if (!TextUtils.isEmpty(String.valueOf(marriageId))) {
                    cacheBean.setMarry(marriageId);
                }

                cacheBean.setGender(sexId);

                if (!TextUtils.isEmpty(String.valueOf(incomeId))) {
                    cacheBean.setRevenue(incomeId);
                }

                if (!TextUtils.isEmpty(tv_location.getText().toString())) {
                    cacheBean.setAddress(tv_location.getText().toString());
                }
                // Coordinates are cached even when no address is shown; loadData restores them
                // only together with a non-empty cached address.
                cacheBean.setmLatitude(mLatitude);
                cacheBean.setmLongitude(mLongitude);
                // apply commits to memory at once and writes to disk in the background, so the
                // finish that follows does not wait for the write.
                getSharedPreferences("RedPacketPublishInfo", MODE_PRIVATE).edit().putString
                        (NewUserInfo.getInstance().getUid() + "RedPacketInfo", gson.toJson
                                (cacheBean)).apply();
                finish();

            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                keepEidt();
                break;
            case R.id.tv_album:
                // The sheet slides out first, so it also closes when the video check below aborts.
                startExitAnim();
                // Images and a video are exclusive: while a video path is set, the album is
                // refused until the video is deleted.
                if (!TextUtils.isEmpty(video_path)) {
                    ToastUtil.showToast(PublishFindActivity.this, "已经选择视频，请删除视频，再重新选择");
                    return;
                }
                if (pathList.size() < limit) {
                    int count = limit - pathList.size();
                    // Asks the picker for at most the remaining slots. Each picked file is
                    // announced to the media scanner and uploaded on its own, and its path joins
                    // pathList only when that upload succeeds.
                    ImagePicker.withMulti(new WXImgPickerPresenter())//指定presenter
                            .setMaxCount(count) //设置选择的最大数
                            .setColumnCount(4) //设置列数
                            .mimeType(MimeType.ofAll())//设置要加载的文件类型
                            .showCamera(false)
                            .setPreview(true)  //是否开启预览
                            .setVideoSinglePick(true)
                            .setSinglePickImageOrVideoType(true)
                            .setLastImageList(null)
                            .setShieldList(null)
                            .pick(this, new OnImagePickCompleteListener() {
                                @Override
                                public void onImagePickComplete(ArrayList<ImageItem> items) {
                                    for (int j = 0; j < items.size(); j++) {
                                        File file = new File(items.get(j).getPath());
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(Uri.fromFile(file));
                                        sendBroadcast(intent);
                                        upImg(items.get(j).getPath());
                                    }
                                }
                            });
                } else {
                    ToastUtil.showToast(this, "图片已达上限");
                }
                break;
            case R.id.tv_camera:
                startExitAnim();
                if (!TextUtils.isEmpty(video_path)) {
                    ToastUtil.showToast(PublishFindActivity.this, "已经选择视频，请删除视频，再重新选择");
                    return;
                }
                if (pathList.size() < limit) {
                    // Before Marshmallow the permissions are granted at install time, so the
                    // recorder opens directly; on later versions listener.onSucceed with request
                    // code 101 opens it once the user grants them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AndPermission.with(this)
                                .requestCode(101)
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.CAMERA)
                                .send();
                    } else {
                        openCamera();
                    }

                } else {
                    ToastUtil.showToast(this, "图片已达上限");
                }
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            case R.id.iv_image:
                // The keyboard is hidden first so the sliding sheet is not covered by the input
                // method.
                View v1 = this.getCurrentFocus();
                if (v1 != null) {
                    KeyBordUtil.hideInputMethod(this, v1);
                }
                startEnterAnim();
                break;
            case R.id.iv_video:
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("mediaVideoUrl", video_path);
                startActivity(intent);
                break;
            // Deleting the video only clears the local path and hides the preview; the album and
            // camera entries become usable again.
            case R.id.iv_video_delete:
                fl_video.setVisibility(View.GONE);
                video_path = "";
                break;
            case R.id.tv_link_ok:
                if (TextUtils.isEmpty(et_link.getText())) {
                    ToastUtil.showToast(this, "请输入链接");
                    return;
                }
                link = et_link.getText().toString();
                if (!link.startsWith("http://") && !link.startsWith("https://")) {
                    link = "http://" + link;
                }
                ll_link.setVisibility(View.GONE);
                tv_link_name.setText(link);
                cv_link.setVisibility(View.VISIBLE);
                iv_link_photo.setImageResource(R.mipmap.icon_photo);
                OkGo.<String>post("https://api.service.example/api/index/getWebTileAndLogo.html")
                        .tag(this)
                        .params("url", link)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String str = StringUtil.decode(s);
                                LogUtil.e("TAG", str);
                                try {
                                    JSONObject object = new JSONObject(str);
                                    String code = object.getString("code");
                                    String msg = object.getString("msg");
                                    // A response without data, logo or title throws JSONException
                                    // and leaves the placeholder icon and the raw link on the
                                    // card.
                                    String logo = object.getJSONObject("data").getString("logo");
                                    Glide.with(PublishFindActivity.this).load(logo).into
                                            (iv_link_photo);
                                    tv_link_name.setText(object.getJSONObject("data").getString
                                            ("title"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(PublishFindActivity.this);
                            }
                        });
                break;
            case R.id.tv_link_cancle:
                ll_link.setVisibility(View.GONE);
                break;
            case R.id.iv_link_close:
                cv_link.setVisibility(View.GONE);
                // Closing the card drops the link entirely, so it is neither cached in a draft nor
                // sent as link_url.
                link = "";
                et_link.setText("");
                break;
            case R.id.iv_link:
                ll_link.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_condition_cancle:
                ll_codition.setVisibility(View.GONE);
                break;
            case R.id.iv_distance:
                ll_distance.setVisibility(View.VISIBLE);
                break;
            // Opens the filter panel. The option lists are fetched once, with an empty agelist
            // serving as the not-yet-loaded marker, and the gender list is shown first after the
            // fetch.
            case R.id.iv_condition:
                ll_codition.setVisibility(View.VISIBLE);
                if (agelist.size() == 0) {
                    OkGo.<String>get("https://api.service.example/api/redpaper/options.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String str = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + str);
                                    try {
                                        JSONObject object = new JSONObject(str);
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");
                                        Gson gson = new Gson();
                                        // code "0" means success. All four lists are filled from
                                        // one response, which is why an empty agelist alone
                                        // decides whether any tab fetches again.
                                        if (code.equals("0")) {
                                            JSONObject data = object.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(age
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                agelist.add(bean);
                                            }

                                            JSONArray sex = data.getJSONArray("sex");
                                            for (int i = 0; i < sex.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(sex
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                genderlist.add(bean);
                                            }

                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(marry
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                marrylist.add(bean);
                                            }

                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(revenue
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                revenuelist.add(bean);
                                            }
                                            rv_condition.setAdapter(genderAdapter);
                                        } else {
                                            ToastUtil.showToast(PublishFindActivity.this, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PublishFindActivity.this);
                                }
                            });
                }
                break;
            case R.id.tv_condition_ok:
                // Commits the panel: for each single-choice list, the key of the first selected
                // item is parsed into its id. A list with no selection leaves the previous id,
                // which starts at 0.
                ll_codition.setVisibility(View.GONE);
                for (GetKeyValue.KeyValue bean : agelist) {
                    if (bean.isSelect()) {
                        // Keys must be integer strings; a non-numeric key throws
                        // NumberFormatException at this parse.
                        yearId = Integer.parseInt(bean.getKey());
                        break;
                    }
                }
                for (GetKeyValue.KeyValue bean : marrylist) {
                    if (bean.isSelect()) {
                        marriageId = Integer.parseInt(bean.getKey());
                        break;
                    }
                }
                for (GetKeyValue.KeyValue bean : genderlist) {
                    if (bean.isSelect()) {
                        sexId = Integer.parseInt(bean.getKey());
                        break;
                    }
                }
                for (GetKeyValue.KeyValue bean : revenuelist) {
                    if (bean.isSelect()) {
                        incomeId = Integer.parseInt(bean.getKey());
                        break;
                    }
                }
                // Trades are multi-choice: selected keys are joined with commas, e.g. keys A and B
                // give "A,B", and no selection gives an empty string.
                StringBuilder builder = new StringBuilder();
                for (GetKeyValue.KeyValue bean : tradelist) {
                    if (bean.isSelect())  {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(bean.getKey());
                    }
                }

                hobbitId = builder.toString();

                break;
            // Each filter tab greys every child of ll_type and whitens itself, then shows its own
            // list, fetching all option lists first if they are still missing.
            case R.id.tv_age:
                for (int i = 0; i < ll_type.getChildCount(); i++) {
                    ll_type.getChildAt(i).setBackgroundColor(getResources()
                            .getColor(R.color.window_background));
                }
                v.setBackgroundColor(getResources().getColor(R.color.white));

                if (agelist.size() == 0) {
                    OkGo.<String>get("https://api.service.example/api/redpaper/options.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String str = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + str);
                                    try {
                                        JSONObject object = new JSONObject(str);
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");
                                        Gson gson = new Gson();
                                        if (code.equals("0")) {
                                            JSONObject data = object.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(age
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                agelist.add(bean);
                                            }

                                            JSONArray sex = data.getJSONArray("sex");
                                            for (int i = 0; i < sex.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(sex
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                genderlist.add(bean);
                                            }

                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(marry
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                marrylist.add(bean);
                                            }

                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(revenue
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                revenuelist.add(bean);
                                            }
                                            rv_condition.setAdapter(ageAdapter);
                                        } else {
                                            ToastUtil.showToast(PublishFindActivity.this, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PublishFindActivity.this);
                                }
                            });
                } else {
                    rv_condition.setAdapter(ageAdapter);
                }
                break;
            case R.id.tv_sex:
                for (int i = 0; i < ll_type.getChildCount(); i++) {
                    ll_type.getChildAt(i).setBackgroundColor(getResources()
                            .getColor(R.color.window_background));
                }
                v.setBackgroundColor(getResources().getColor(R.color.white));

                if (agelist.size() == 0) {
                    OkGo.<String>get("https://api.service.example/api/redpaper/options.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String str = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + str);
                                    try {
                                        JSONObject object = new JSONObject(str);
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");
                                        Gson gson = new Gson();
                                        if (code.equals("0")) {
                                            JSONObject data = object.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(age
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                agelist.add(bean);
                                            }

                                            JSONArray sex = data.getJSONArray("sex");
                                            for (int i = 0; i < sex.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(sex
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                genderlist.add(bean);
                                            }

                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(marry
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                marrylist.add(bean);
                                            }

                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(revenue
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                revenuelist.add(bean);
                                            }
                                            rv_condition.setAdapter(genderAdapter);
                                        } else {
                                            ToastUtil.showToast(PublishFindActivity.this, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PublishFindActivity.this);
                                }
                            });
                }else{
                    rv_condition.setAdapter(genderAdapter);
                }
                break;
            case R.id.tv_marriage:
                for (int i = 0; i < ll_type.getChildCount(); i++) {
                    ll_type.getChildAt(i).setBackgroundColor(getResources()
                            .getColor(R.color.window_background));
                }
                v.setBackgroundColor(getResources().getColor(R.color.white));

                if (agelist.size() == 0) {
                    OkGo.<String>get("https://api.service.example/api/redpaper/options.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String str = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + str);
                                    try {
                                        JSONObject object = new JSONObject(str);
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");
                                        Gson gson = new Gson();
                                        if (code.equals("0")) {
                                            JSONObject data = object.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(age
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                agelist.add(bean);
                                            }

                                            JSONArray sex = data.getJSONArray("sex");
                                            for (int i = 0; i < sex.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(sex
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                genderlist.add(bean);
                                            }

                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(marry
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                marrylist.add(bean);
                                            }

                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(revenue
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                revenuelist.add(bean);
                                            }
                                            rv_condition.setAdapter(marryAdapter);
                                        } else {
                                            ToastUtil.showToast(PublishFindActivity.this, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PublishFindActivity.this);
                                }
                            });
                }else {
                rv_condition.setAdapter(marryAdapter);
                }
                break;
            case R.id.tv_income:
                for (int i = 0; i < ll_type.getChildCount(); i++) {
                    ll_type.getChildAt(i).setBackgroundColor(getResources()
                            .getColor(R.color.window_background));
                }
                v.setBackgroundColor(getResources().getColor(R.color.white));

                if (agelist.size() == 0) {
                    OkGo.<String>get("https://api.service.example/api/redpaper/options.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String str = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + str);
                                    try {
                                        JSONObject object = new JSONObject(str);
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");
                                        Gson gson = new Gson();
                                        if (code.equals("0")) {
                                            JSONObject data = object.getJSONObject("data");
                                            JSONArray age = data.getJSONArray("age");
                                            for (int i = 0; i < age.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(age
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                agelist.add(bean);
                                            }

                                            JSONArray sex = data.getJSONArray("sex");
                                            for (int i = 0; i < sex.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(sex
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                genderlist.add(bean);
                                            }

                                            JSONArray marry = data.getJSONArray("marry");
                                            for (int i = 0; i < marry.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(marry
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                marrylist.add(bean);
                                            }

                                            JSONArray revenue = data.getJSONArray("revenue");
                                            for (int i = 0; i < revenue.length(); i++) {
                                                GetKeyValue.KeyValue bean = gson.fromJson(revenue
                                                        .getString(i), GetKeyValue.KeyValue.class);
                                                revenuelist.add(bean);
                                            }
                                            rv_condition.setAdapter(revenueAdapter);
                                        } else {
                                            ToastUtil.showToast(PublishFindActivity.this, msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PublishFindActivity.this);
                                }
                            });
                }else {
                    rv_condition.setAdapter(revenueAdapter);
                }
                break;
            // The trade tab reloads the trade list on every press, clearing earlier entries and
            // any changed selection; each trade's cname becomes both key and value of its item.
            case R.id.tv_trade:
                for (int i = 0; i < ll_type.getChildCount(); i++) {
                    ll_type.getChildAt(i).setBackgroundColor(getResources()
                            .getColor(R.color.window_background));
                }
                v.setBackgroundColor(getResources().getColor(R.color.white));
                OkGo.<String>get("https://api.service.example/Api/Trade/Lists.html")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String s1 = StringUtil.decode(s);
                                LogUtil.i("tag", s1);
                                try {
                                    GetNewTrade getNewTrade = new Gson().fromJson(s1, GetNewTrade.class);
                                    tradelist.clear();
                                    for (GetNewTrade.NewTradeBean bean : getNewTrade.getData()) {
                                        tradelist.add(new GetKeyValue.KeyValue(bean.getCname(), bean.getCname(), true));
                                    }
                                    rv_condition.setAdapter(tradeAdapter);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(PublishFindActivity.this);
                            }
                        });
                break;
            // Publish button. Without a usable App latitude, empty or "0", it requests location
            // permission with code 100 and stops; otherwise it asks powerSend whether this user
            // may publish.
            case R.id.m_right:
                if (TextUtils.isEmpty(App.mLatitude) || "0".equals(App.mLatitude)) {
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .send();
                } else {
                    OkGo.<String>get("https://api.service.example/api/redpaper/powerSend.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String s1 = StringUtil.decode(s);
                                    LogUtil.i("tag", s1);
                                    try {
                                        // data 0 continues to the amount dialog; any other value
                                        // opens the VIP purchase dialog instead.
                                        int type = new JSONObject(s1).getInt("data");
                                        if (type == 0) {
                                            // restrict returns, for the current scropId, the
                                            // minimum number of packets and the minimum total
                                            // price that the amount dialog enforces.
                                            OkGo.<String>get("https://api.service.example/api/redpaper/restrict.html")
                                                    .params("token", NewUserInfo.getInstance().getToken())
                                                    .params("scope", scropId + "")
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            String str = StringUtil.decode(s);

                                                            try {
                                                                LayoutInflater inflater = getLayoutInflater();
                                                                View view = inflater.inflate(R.layout.dialog_find_red_packet, null);
                                                                final EditText et_money = view.findViewById(R.id.et_money);
                                                                final EditText et_nums = view.findViewById(R.id.et_nums);
                                                                final TextView tv_money = view.findViewById(R.id.tv_money);
                                                                JSONObject object = new JSONObject(str);
                                                                JSONObject jsonObject = object.getJSONObject("data");
                                                                // Both limits arrive as strings and are parsed here;
                                                                // when either field is missing the JSONException is
                                                                // caught and no dialog appears.
                                                                final int redpaper_start_num = Integer.parseInt(jsonObject.getString("redpaper_start_num"));
                                                                final double redpaper_min_price = Double.parseDouble(jsonObject.getString("redpaper_min_price"));
                                                                // The hints show 最低 ("minimum") followed by the
                                                                // limit, e.g. a minimum price of 1 gives "最低1.00"
                                                                // and a start count of 5 gives "最低5".
                                                                et_money.setHint("最低" + new DecimalFormat("0.00").format(redpaper_min_price));
                                                                et_nums.setHint("最低" + redpaper_start_num);
                                                                // Next to MoneyTextWatcher, a second watcher mirrors
                                                                // the amount into tv_money with two decimals: "5"
                                                                // shows "5.00", and text that does not parse, such
                                                                // as an empty field, shows "0.00".
                                                                et_money.addTextChangedListener(new MoneyTextWatcher(et_money));
                                                                et_money.addTextChangedListener(new TextWatcher() {
                                                                    @Override
                                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                                    }

                                                                    @Override
                                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                                    }

                                                                    @Override
                                                                    public void afterTextChanged(Editable s) {
                                                                        DecimalFormat format = new DecimalFormat("0.00");
                                                                        double amount = 0;
                                                                        try {
                                                                            amount = Double.parseDouble(s.toString());
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        tv_money.setText(format.format(amount));
                                                                    }
                                                                });
                                                                final AlertDialog builder = new AlertDialog.Builder(PublishFindActivity.this, R.style.CustomDialog).setView(view).create();
                                                                builder.show();
                                                                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view1) {
                                                                        builder.dismiss();
                                                                    }
                                                                });
                                                                view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view1) {
                                                                        builder.dismiss();
                                                                    }
                                                                });


                                                                view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view1) {
                                                                        // The dialog closes before validation, so after a
                                                                        // rejected value the user has to reopen it through
                                                                        // the publish button.
                                                                        builder.dismiss();

                                                                        // address is read from the location label at
                                                                        // confirmation time and is the value the create
                                                                        // request sends.
                                                                        address = tv_location.getText().toString();

                                                                        if (TextUtils.isEmpty(et_money.getText().toString())) {
                                                                            ToastUtil.showToast(PublishFindActivity.this, "金额不能为空");
                                                                            return;
                                                                        }

                                                                        if (TextUtils.isEmpty(et_nums.getText().toString())) {
                                                                            ToastUtil.showToast(PublishFindActivity.this, "数量不能为空");
                                                                            return;
                                                                        }

                                                                        if (TextUtils.isEmpty(address)) {
                                                                            ToastUtil.showToast(PublishFindActivity.this, "请选择位置");
                                                                            return;
                                                                        }
                                                                        DecimalFormat format = new DecimalFormat("0.00");
                                                                        // amount and nums are kept as typed strings in
                                                                        // fields; the create request sends these raw
                                                                        // strings, while the pay sheet shows the amount
                                                                        // reformatted to two decimals.
                                                                        amount = et_money.getText().toString();
                                                                        nums = et_nums.getText().toString();

                                                                        double mAmount = 0;
                                                                        mAmount = Double.parseDouble(amount);

                                                                        // Limits are checked after the empty checks: with
                                                                        // redpaper_start_num 5, entering 3 packets is
                                                                        // refused; with redpaper_min_price 1.0, a total of
                                                                        // 0.5 is refused. nums must be an integer string for
                                                                        // parseInt.
                                                                        if (Integer.parseInt(nums) < redpaper_start_num) {
                                                                            ToastUtil.showToast(PublishFindActivity.this, "红包个数最低" + redpaper_start_num + "个");
                                                                            return;
                                                                        }


                                                                        if (mAmount < redpaper_min_price) {
                                                                            ToastUtil.showToast(PublishFindActivity.this, "红包总金额最低" + redpaper_min_price + "元");
                                                                            return;
                                                                        }

                                                                        // From the amount dialog the pay sheet opens with
                                                                        // Alipay; the user can switch methods through its
                                                                        // payment-type row.
                                                                        showPayDialog(PublishFindActivity.this, format.format(mAmount) + "", "alipay");
                                                                    }
                                                                });
                                                                // The layout params are read after show, once the
                                                                // dialog has added the view to its window, and the
                                                                // view is then forced to 500 dp tall.
                                                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                                                params.height = DeviceUtils.dip2px(500);
                                                                view.setLayoutParams(params);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            ToastUtil.showErrorToast(PublishFindActivity.this);
                                                        }
                                                    });
                                        } else {
                                            showADDialog(PublishFindActivity.this);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PublishFindActivity.this);
                                }
                            });

                }
                break;
            case R.id.iv_red_packet:
                ll_red_packet.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_red_packet_cancle:
                ll_red_packet.setVisibility(View.GONE);
                break;
            case R.id.tv_red_packet_ok:
                // Confirming the coupon panel rebuilds selectRedPacketlist from the current flags
                // in RedPacketlist. A child click in the confirmed grid removes that coupon from
                // the selection only; its flag in RedPacketlist stays set.
                ll_red_packet.setVisibility(View.GONE);

                selectRedPacketlist.clear();
                for (GetSaleDisaccout.SaleDisaccout saleDisaccout : RedPacketlist) {
                    if (saleDisaccout.isSelect()) {
                        selectRedPacketlist.add(saleDisaccout);
                    }
                }

                mselectredPacketAdapter = new FindSaleDisaccountAdapter1(R.layout.layout_publish_find_disaccount, selectRedPacketlist);
                rv_disaccount.setAdapter(mselectredPacketAdapter);
                mselectredPacketAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        selectRedPacketlist.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.tv_location:
                Intent intent6 = new Intent(this, NewChooseAddressActivity.class);
                // The chosen street and coordinates come back in onActivityResult under
                // location_request_code.
                startActivityForResult(intent6, location_request_code);
                break;
            case R.id.tv_distance_cancle:
                ll_distance.setVisibility(View.GONE);
                break;
            case R.id.tv_distance_ok:
                ll_distance.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Bottom sheet showing the price and the chosen payment type. Its OK button joins the selected
     * coupon ids and sends the create request for that type; its type row swaps to
     * showPayTypeDialog, which reopens this sheet with the new type.
     */
    private void showPayDialog(Context context, String price, String tempPayType) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Coupon ids joined by commas, e.g. ids 3 and 7 give "3,7"; with no coupons the
                // parameter is an empty string.
                StringBuilder builder = new StringBuilder();
                boolean flag2 = true;
                for (GetSaleDisaccout.SaleDisaccout saleDisaccout : selectRedPacketlist) {
                    if (flag2) {
                        builder.append(saleDisaccout.getId());
                        flag2 = false;
                    } else {
                        builder.append(",");
                        builder.append(saleDisaccout.getId());
                    }
                }

                String coupon = builder.toString();
                if ("balance".equals(tempPayType)) {
                    // Balance payment needs a payment password: unless paypwd_status is "1", the
                    // user is sent to set one and nothing is charged.
                    if (!"1".equals(NewUserInfo.getInstance().getPaypwd_status())) {//未设置支付密码
                        Intent intent = new Intent(PublishFindActivity.this, SetPayPasswordActivity.class);
                        startActivity(intent);
                        return;
                    }

                    final AlertDialog dialog1 = new AlertDialog.Builder(PublishFindActivity.this, R.style.alert_dialog).create();
                    View view = getLayoutInflater().inflate(R.layout.layout_pay, null);
                    dialog1.setView(view, 0, 0, 0, 0);

                    // The password dialog takes 80% of the screen width and cannot be cancelled by
                    // an outside touch or back; only its close icon or the request callbacks
                    // dismiss it.
                    WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
                    lp.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                    dialog1.getWindow().setAttributes(lp);

                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.setCancelable(false);
                    final TextView tv_money = view.findViewById(R.id.tv_money);
                    tv_money.setText(price + "元");
                    view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });

                    final GridPasswordView pswView = view.findViewById(R.id.pswView);
                    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        String wish = "";

                        @Override
                        public void onInputFinish(String psw) {


                            Map<String, String> map = new HashMap<>();
                            map.put("title", et_title.getText().toString());
                            map.put("content", et_content.getText().toString());
                            PostRequest request = OkGo.<String>post("https://api.service.example/api/redpaper/create.html")
                                    .tag(PublishFindActivity.this)
                                    .params(map)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("amount", amount)
                                    .params("nums", nums)
                                    .params("link_text", "")
                                    .params("link_url", link)
                                    .params("lng", mLongitude)
                                    .params("lat", mLatitude)
                                    .params("coupon", coupon)
                                    .params("cateid", "1")
                                    .params("money", "0")
                                    .params("paypwd", psw);
                            request.params("scope", scropId + "");
                            request.params("address", address);
                            // A filter is sent only when its id is not -1; the ids start at 0, so
                            // they are sent as "0" until a selection or a restored value changes
                            // them.
                            if (-1 != marriageId) {
                                request.params("marry", marriageId + "");
                            }
                            if (-1 != sexId) {
                                request.params("gender", sexId + "");
                            }
                            if (-1 != yearId) {
                                request.params("age", yearId + "");
                            }
                            if (-1 != incomeId) {
                                request.params("revenue", incomeId + "");
                            }
                            request.params("pay_code", tempPayType);
                            // trade is sent unless hobbitId is exactly "-1", so the empty default
                            // goes out as an empty value.
                            if (!"-1".equals(hobbitId)) {
                                request.params("trade", hobbitId);
                            }
                            if (!TextUtils.isEmpty(distance_str))
                                request.params("nearby", distance_str);
                            if (!TextUtils.isEmpty(video_path))
                                request.params("video", video_path);
                            ArrayList<String> pathList1 = new ArrayList<>();
                            ArrayList<String> pathList2 = new ArrayList<>();
                            // Image paths go out as repeated wx_image[] URL parameters, in
                            // pathList order.
                            request.addUrlParams("wx_image[]", pathList);
                            request.execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PublishFindActivity.this);
                                    // Closing is posted 30 ms later, after the keyboard is hidden,
                                    // on both the error and the success path.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            KeyBoardUtils.closeKeybord(pswView,
                                                    PublishFindActivity.this);
                                            dialog1.dismiss();
                                        }
                                    }, 30);
                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String str = StringUtil.decode(s);
                                    LogUtil.i("tag", "tag:" + str);
                                    LogUtil.i("tag", "SUCCESS");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            KeyBoardUtils.closeKeybord(pswView,
                                                    PublishFindActivity.this);
                                            dialog1.dismiss();
                                        }
                                    }, 30);
                                    try {
                                        JSONObject object = new JSONObject(str);
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");
                                        ToastUtil.showToast(PublishFindActivity.this, msg);
                                        // code "0" means the paid post was created: the screen
                                        // finishes and the draft is cleared; other codes only show
                                        // msg.
                                        if (code.equals("0")) {
                                            finish();
                                            clearEditCache();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onTextChanged(String psw) {

                        }
                    });

                    dialog1.show();

                    // The click on the password view is posted 100 ms after show, once the dialog
                    // window is on screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pswView.performClick();
                        }
                    }, 100);
                } else if ("alipay".equals(tempPayType)) {
                    // Alipay: the create request returns the signed order string in data, which
                    // PayTask.payV2 needs.
                    Map<String, String> map = new HashMap<>();
                    map.put("title", et_title.getText().toString());
                    map.put("content", et_content.getText().toString());
                    PostRequest request = OkGo.<String>post("https://api.service.example/api/redpaper/create.html")
                            .tag(PublishFindActivity.this)
                            .params(map)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("amount", amount)
                            .params("nums", nums)
                            .params("link_text", "")
                            .params("link_url", link)
                            .params("lng", mLongitude)
                            .params("lat", mLatitude)
                            .params("cateid", "1")
                            .params("coupon", coupon)
                            .params("money", "0");
                    request.params("scope", scropId + "");
                    request.params("address", address);
                    if (-1 != marriageId) {
                        request.params("marry", marriageId + "");
                    }
                    if (-1 != sexId) {
                        request.params("gender", sexId + "");
                    }
                    if (-1 != yearId) {
                        request.params("age", yearId + "");
                    }
                    if (-1 != incomeId) {
                        request.params("revenue", incomeId + "");
                    }
                    request.params("pay_code", tempPayType);
                    if (!"-1".equals(hobbitId)) {
                        request.params("trade", hobbitId);
                    }
                    if (!TextUtils.isEmpty(video_path))
                        request.params("video", video_path);
                    if (!TextUtils.isEmpty(distance_str))
                        request.params("nearby", distance_str);
                    ArrayList<String> pathList1 = new ArrayList<>();
                    ArrayList<String> pathList2 = new ArrayList<>();
                    request.addUrlParams("wx_image[]", pathList);
                    request.execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PublishFindActivity.this);
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            LogUtil.i("tag", s);
                            try {
                                // The body is parsed as received, without StringUtil.decode.
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (!"0".equals(code)) {
                                    ToastUtil.showToast(PublishFindActivity.this, msg);
                                    return;
                                }
                                String orderInfo = jsonObject.getString("data");
                                // payV2 blocks until the Alipay flow returns, so it runs on a new
                                // thread and hands its result map to mHandler with SDK_PAY_FLAG.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(PublishFindActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else if ("weixin".equals(tempPayType)) {
                    // WeChat: data carries the fields of a PayReq. out_trade_no is stored so
                    // onResume can confirm the payment with checkPay when the user comes back.
                    Map<String, String> map = new HashMap<>();
                    map.put("title", et_title.getText().toString());
                    map.put("content", et_content.getText().toString());
                    PostRequest request = OkGo.<String>post("https://api.service.example/api/redpaper/create.html")
                            .tag(PublishFindActivity.this)
                            .params(map)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("amount", amount)
                            .params("nums", nums)
                            .params("link_text", "")
                            .params("link_url", link)
                            .params("lng", mLongitude)
                            .params("lat", mLatitude)
                            .params("cateid", "1")
                            .params("coupon", coupon);
                    request.params("money", "0");
                    request.params("scope", scropId + "");
                    request.params("address", address);
                    if (-1 != marriageId) {
                        request.params("marry", marriageId + "");
                    }
                    if (-1 != sexId) {
                        request.params("gender", sexId + "");
                    }
                    if (-1 != yearId) {
                        request.params("age", yearId + "");
                    }
                    if (-1 != incomeId) {
                        request.params("revenue", incomeId + "");
                    }
                    request.params("pay_code", tempPayType);
                    if (!"-1".equals(hobbitId)) {
                        request.params("trade", hobbitId);
                    }
                    if (!TextUtils.isEmpty(video_path))
                        request.params("video", video_path);
                    if (!TextUtils.isEmpty(distance_str))
                        request.params("nearby", distance_str);
                    ArrayList<String> pathList1 = new ArrayList<>();
                    ArrayList<String> pathList2 = new ArrayList<>();
                    request.addUrlParams("wx_image[]", pathList);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String str = StringUtil.decode(s);
                            LogUtil.i("tag", str);
                            try {
                                JSONObject object = new JSONObject(str);
                                String code = object.getString("code");
                                String msg = object.getString("msg");
                                if (code.equals("0")) {
                                    JSONObject data = object.getJSONObject("data");

                                    PayReq req = new PayReq();
                                    req.appId = data.getString("appid");
                                    req.partnerId = data.getString("partnerid");
                                    req.prepayId = data.getString("prepayid");
                                    req.nonceStr = data.getString("noncestr");
                                    req.timeStamp = data.getString("timestamp");
                                    req.packageValue = data.getString("package");
                                    req.sign = data.getString("sign");
                                    req.extData = "app data";

                                    out_trade_no = data.getString("out_trade_no");
                                    // sendReq hands the request to the WeChat app; this screen
                                    // learns the outcome only through the onResume check.
                                    api.sendReq(req);
                                } else {
                                    ToastUtil.showToast(PublishFindActivity.this, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PublishFindActivity.this);
                        }
                    });
                }
            }
        });
        // Changing the type closes this sheet and opens the type list, which reopens this sheet
        // when a type is chosen or the list is closed.
        view.findViewById(R.id.ll_type).setOnClickListener(new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showPayTypeDialog(context, price);
                    }
                });
        ((TextView) view.findViewById(R.id.tv_money)).setText(price);
        TextView tv_type = view.findViewById(R.id.tv_type);
        ImageView iv_head = view.findViewById(R.id.iv_head);


        if ("alipay".equals(tempPayType)) {
            tv_type.setText("支付宝支付");
            iv_head.setImageResource(R.mipmap.icon_pay_ali);
        } else if ("weixin".equals(tempPayType)) {
            tv_type.setText("微信支付");
            iv_head.setImageResource(R.mipmap.icon_pay_wx);
        } else if ("balance".equals(tempPayType)) {
            tv_type.setText("余额支付");
            iv_head.setImageResource(R.mipmap.icon_pay_change);
        }

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // The display width is stored for showPayTypeDialog, which uses it as the height of its
        // own sheet.
        payDialogWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    int payDialogWidth = 0;
    /**
     * tempPayType and tempPosition hold the choice inside showPayTypeDialog; payTypePostion,
     * vip_Pay_type, vip_pay_time and vip_price hold the VIP dialog's method index, method, plan
     * cateid and promotional price.
     */
    String tempPayType = "alipay";
    boolean initPayType = false;
    int tempPosition = 0;
    int payTypePostion = 0;
    String vip_Pay_type = "weixin";
    String vip_pay_time = "";
    String vip_price = "";
    /**
     * Lists Alipay, WeChat and balance, starting each time from Alipay at position 0. Taps are
     * ignored until the wallet balance has loaded; choosing a different enabled row sets
     * tempPayType and reopens the pay sheet with it, and the close icon reopens it with the
     * current tempPayType.
     */
    private void showPayTypeDialog(Context context, String price) {
        initPayType = false;
        tempPosition = 0;
        tempPayType = "alipay";
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayDialog(context, price, tempPayType);
            }
        });

        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);

        avi.show();
        RecyclerView recylerView = view.findViewById(R.id.recyler_view);

        List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean payTypeBean = new PayTypeBean();
        payTypeBean.setIcon(R.mipmap.icon_pay_ali);
        payTypeBean.setName("支付宝支付");
        payTypeBean.setSelected(true);
        payTypeBean.setEnoughMoney(true);
        mData.add(payTypeBean);

        PayTypeBean payTypeBean2 = new PayTypeBean();
        payTypeBean2.setIcon(R.mipmap.icon_pay_wx);
        payTypeBean2.setName("微信支付");
        payTypeBean2.setSelected(false);
        payTypeBean2.setEnoughMoney(true);
        mData.add(payTypeBean2);

        final PayTypeBean payTypeBean3 = new PayTypeBean();
        payTypeBean3.setIcon(R.mipmap.icon_pay_change);
        payTypeBean3.setName("零钱支付");
        payTypeBean3.setSelected(false);
        mData.add(payTypeBean3);
        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        recylerView.setLayoutManager(new LinearLayoutManager(this));
        recylerView.setAdapter(mAdapter);
        recylerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Before the wallet response initPayType is false and taps do nothing; if the
                // wallet request fails it stays false.
                if (initPayType) {
                    if (position == tempPosition)
                        return;

                    // Position 2 is the balance row, disabled while the balance is below the
                    // price.
                    if (position == 2 && !payTypeBean3.isEnoughMoney()) {
                        return;
                    }

                    mData.get(tempPosition).setSelected(false);
                    mData.get(position).setSelected(true);
                    tempPosition = position;
                    mAdapter.notifyDataSetChanged();
                    if (position == 0) {
                        tempPayType = "alipay";
                    } else if (position == 1) {
                        tempPayType = "weixin";
                    } else if (position == 2) {
                        tempPayType = "balance";
                    }
                    dialog.dismiss();
                    showPayDialog(context, price, tempPayType);
                }
            }
        });


        OkGo.<String>post("https://api.service.example/Api/Member/MyWallet.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final String str = StringUtil.decode(s);
                        LogUtil.e("TAG", str);
                        new Gson();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                initPayType = true;
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    String balance = jsonObject.getJSONObject("data").getString("balance");
                                    payTypeBean3.setName("余额支付 (剩余：" + balance + ")");
                                    // Amounts are compared in units of 1/10000 after truncation to
                                    // int: balance "12.50" and price "12.50" both give 125000, so
                                    // the balance counts as enough; balance "12.49" gives 124900
                                    // and does not.
                                    int money1 = (int) (Double.parseDouble(balance) * 10000);
                                    int money2 = (int) (Double.parseDouble(price) * 10000);

                                    if (money1 >= money2) {
                                        payTypeBean3.setEnoughMoney(true);
                                    } else {
                                        payTypeBean3.setEnoughMoney(false);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PublishFindActivity.this);
                    }
                });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        // The height is payDialogWidth, the display width recorded by showPayDialog, so this sheet
        // relies on having been opened from the pay sheet.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, payDialogWidth);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Uploads one local file behind a progress dialog. On code 0 the server path in data is
     * appended to pathList and the grid is refreshed; otherwise msg is shown. Several uploads can
     * run at once, and paths are appended in the order their responses arrive.
     */
    public void upImg(String path) {
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.<String>post("https://api.service.example/api/member/upImage.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("file", new File(path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        String str = StringUtil.decode(s);
                        try {
                            JSONObject object = new JSONObject(str);
                            int codeNum = object.getInt("code");
                            if (codeNum == 0) {
                                pathList.add(object.getString("data"));
                                mPicAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(PublishFindActivity.this, object.getString
                                        ("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(PublishFindActivity.this);
                    }
                });
    }

    /**
     * Re-runs the publish flow by clicking the publish button in code, so the location, powerSend
     * and limit checks all happen again.
     */
    public void upData(){
        findViewById(R.id.m_right).performClick();
    }

    /**
     * VIP purchase dialog shown when powerSend refuses publishing. It resets the choice to WeChat
     * with no plan, loads the plans from vip/price, builds one card per plan with the first
     * preselected, and pays with the chosen method. Success returns to publishing through upData:
     * directly for balance, via mHandler for Alipay and via onResume for WeChat.
     */
    private void showADDialog(final Context context) {
        payTypePostion = 0;
        vip_Pay_type = "weixin";
        vip_pay_time = "";
        vip_price = "";
        OkGo.<String>get("https://api.service.example/api/vip/price.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String str = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + str);

                        try {
                            final JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("code");
                            if ("0".equals(code)) {
                                View view = LayoutInflater.from(context).inflate(R.layout
                                        .dialog_pay_vip, null);
                                final android.support.v7.app.AlertDialog ad = new android.support.v7.app.AlertDialog.Builder(context, R.style
                                        .custom_dialog).setView(view).create();
                                WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.9));
                                ImageView iv_rule = view.findViewById(R.id.iv_rule);
                                iv_rule.setVisibility(View.VISIBLE);
                                // The rules icon leaves the purchase dialog for
                                // MemberCenter1Activity.
                                iv_rule.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ad.dismiss();
                                        startActivity(new Intent(context, MemberCenter1Activity
                                                .class));
                                    }
                                });
                                final ImageView iv_vip = view.findViewById(R.id.iv_vip);
                                // The tag holds the agreement checkbox state, starting true;
                                // paying is refused while it is false.
                                iv_vip.setTag(true);
                                iv_vip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if ((Boolean) iv_vip.getTag()) {
                                            iv_vip.setTag(false);
                                            iv_vip.setImageResource(R.mipmap.vip_unselect);
                                        } else {
                                            iv_vip.setTag(true);
                                            iv_vip.setImageResource(R.mipmap.vip_select);
                                        }
                                    }
                                });

                                GridView gv_pay = view.findViewById(R.id.gv_pay);
                                // Fixed three payment options: position 0 WeChat, 1 Alipay, 2
                                // balance. The highlighted cell follows payTypePostion, which the
                                // grid's item click updates before redrawing.
                                final BaseAdapter gvPayAdapter = new BaseAdapter() {
                                    @Override
                                    public int getCount() {
                                        return 3;
                                    }

                                    @Override
                                    public Object getItem(int i) {
                                        return null;
                                    }

                                    @Override
                                    public long getItemId(int i) {
                                        return 0;
                                    }

                                    @Override
                                    public View getView(int i, View view, ViewGroup viewGroup) {
                                        TextView tv = (TextView) LayoutInflater.from(context)
                                                .inflate(R.layout.layout_paty_type, null);
                                        if (i == 0) {
                                            tv.setText("微信支付");
                                            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap
                                                    .icon_pay_wx, 0, 0, 0);
                                        } else if (i == 1) {
                                            tv.setText("支付宝");
                                            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap
                                                    .icon_pay_ali, 0, 0, 0);
                                        } else if (i == 2) {
                                            tv.setText("零钱支付");
                                            tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap
                                                    .ye, 0, 0, 0);
                                        }
                                        if (i == payTypePostion) {
                                            tv.setBackgroundResource(R.drawable.dark_yellow_border_shape);
                                        } else {
                                            tv.setBackgroundResource(R.drawable.gray_bold_border_shape);
                                        }
                                        return tv;
                                    }
                                };
                                gv_pay.setAdapter(gvPayAdapter);
                                gv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        payTypePostion = i;
                                        gvPayAdapter.notifyDataSetChanged();
                                        if (i == 0) {
                                            vip_Pay_type = "weixin";
                                        } else if (i == 1) {
                                            vip_Pay_type = "alipay";
                                        } else if (i == 2) {
                                            vip_Pay_type = "balance";
                                        }

                                    }
                                });

                                final JSONArray data = jsonObject.getJSONArray("data");
                                final List<View> viewList = new ArrayList<>();
                                // Card click: every card returns to a grey background, the first
                                // card with its good_bg variant and the others with the _no
                                // variant, then the tapped card is highlighted the same way. Its
                                // cateid and promote become the plan and price to pay.
                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        for (int i = 0; i < viewList.size(); i++) {
                                            if (i == 0) {
                                                viewList.get(i).setBackgroundResource(R.mipmap
                                                        .good_bg_gray);
                                            } else {
                                                viewList.get(i).setBackgroundResource(R.mipmap
                                                        .good_bg_gray_no);
                                            }
                                        }
                                        // Tags are boxed Integers, so equals(0) is true only for
                                        // the first card.
                                        if (view.getTag().equals(0)) {
                                            view.setBackgroundResource(R.mipmap.good_bg);
                                        } else {
                                            view.setBackgroundResource(R.mipmap.good_bg_no);
                                        }

                                        try {
                                            vip_pay_time = data.getJSONObject((int) view.getTag()).getString("cateid");
                                            vip_price = data.getJSONObject((int) view.getTag()).getString("promote");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                };
                                LinearLayout ll_year = view.findViewById(R.id.ll_year);
                                // Card 0 is preselected: its cateid and promote seed vip_pay_time
                                // and vip_price, so paying without tapping buys the first plan.
                                // Its original amount is struck through unconditionally.
                                for (int i = 0; i < data.length(); i++) {
                                    if (i == 0) {
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(130), DeviceUtils.dip2px(170));
                                        View subView = LayoutInflater.from(context).inflate(R.layout.layout_pay_time_type, null);

                                        ll_year.addView(subView, layoutParams);
                                        TextView tv_time = subView.findViewById(R.id.tv_time);
                                        TextView tv_promote = subView.findViewById(R.id.tv_promote);
                                        TextView tv_price = subView.findViewById(R.id.tv_price);
                                        tv_time.setText(data.getJSONObject(i).getString("name"));
                                        tv_promote.setText(data.getJSONObject(i).getString("promote"));
                                        tv_price.setText(data.getJSONObject(i).getString("amount"));
                                        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                                        subView.setTag(i);
                                        subView.setOnClickListener(onClickListener);

                                        viewList.add(subView);

                                        vip_pay_time = data.getJSONObject(i).getString("cateid");
                                        vip_price = data.getJSONObject(i).getString("promote");
                                    } else {
                                        View subView = LayoutInflater.from(context).inflate(R.layout.layout_pay_time_type, null);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(130), DeviceUtils.dip2px(170));
                                        layoutParams.leftMargin = DeviceUtils.dip2px(10);
                                        ll_year.addView(subView, layoutParams);
                                        TextView tv_time = subView.findViewById(R.id.tv_time);
                                        TextView tv_promote = subView.findViewById(R.id.tv_promote);
                                        TextView tv_price = subView.findViewById(R.id.tv_price);
                                        tv_time.setText(data.getJSONObject(i).getString("name"));
                                        tv_promote.setText(data.getJSONObject(i).getString("promote"));
                                        tv_price.setText(data.getJSONObject(i).getString("amount"));
                                        subView.setBackgroundResource(R.mipmap.good_bg_gray_no);

                                        // On later cards the struck-through original amount is
                                        // hidden when it equals the promotional price, and the
                                        // tv_good marker is made invisible.
                                        if(data.getJSONObject(i).getString("amount").equals(data.getJSONObject(i).getString("promote"))){
                                            tv_price.setVisibility(View.GONE);
                                        }

                                        subView.setTag(i);
                                        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                        subView.setOnClickListener(onClickListener);

                                        viewList.add(subView);
                                        subView.findViewById(R.id.tv_good).setVisibility(View.INVISIBLE);
                                    }
                                }

                                view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The agreement must be accepted before anything is
                                        // charged.
                                        if (!(Boolean) iv_vip.getTag()) {
                                            ToastUtil.showToast(context, "请同意注册使用协议");
                                            return;
                                        }

                                        ad.dismiss();

                                        if ("balance".equals(vip_Pay_type)) {
                                            // Here only paypwd_status "0" sends the user to set a
                                            // password, while the publish payment requires "1".
                                            if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())) {//未设置支付密码
                                                startActivity(new Intent(context, SetPayPasswordActivity.class));
                                                return;
                                            }

                                            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context, R.style.alert_dialog).create();
                                            View payView = LayoutInflater.from(context).inflate(R.layout.layout_pay, null);
                                            dialog.setView(payView);

                                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                            lp.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            payView.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                                            dialog.getWindow().setAttributes(lp);

                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(false);
                                            final TextView tv_money = ((TextView) payView.findViewById(R.id.tv_money));
                                            tv_money.setText(vip_price);
                                            payView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });

                                            final GridPasswordView pswView = payView.findViewById(R.id.pswView);
                                            pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                                                String wish = "";

                                                @Override
                                                public void onInputFinish(String psw) {
                                                    // Balance VIP payment posts the password with plan,
                                                    // method and App coordinates; code "0" re-runs
                                                    // publishing through upData.
                                                    OkGo.<String>post("https://api.service.example/Api/Vip/pay.html")
                                                            .params("token", NewUserInfo
                                                                    .getInstance().getToken())
                                                            .params("pay_code", vip_Pay_type)
                                                            .params("cateid", vip_pay_time)
                                                            .params("lng", App.mLongitude + "")
                                                            .params("lat", App.mLatitude + "")
                                                            .params("paypwd", psw)
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String s,
                                                                                      Call call,
                                                                                      Response
                                                                                              response) {
                                                                    final String str = StringUtil
                                                                            .decode(s);
                                                                    LogUtil.i("tag", str);
                                                                    try {
                                                                        // The password dialog closes 30 ms after the
                                                                        // response, whatever the code.
                                                                        new Handler().postDelayed
                                                                                (new Runnable() {
                                                                                     @Override
                                                                                     public void run
                                                                                             () {
                                                                                         KeyBoardUtils
                                                                                                 .closeKeybord
                                                                                                         (pswView,
                                                                                                                 context);
                                                                                         dialog
                                                                                                 .dismiss
                                                                                                         ();
                                                                                     }
                                                                                 },
                                                                                30);
                                                                        JSONObject jsonObject =
                                                                                new JSONObject
                                                                                        (str);
                                                                        String code = jsonObject
                                                                                .getString("code");
                                                                        String msg = jsonObject
                                                                                .getString("msg");
                                                                        ToastUtil.showToast
                                                                                (context, msg);
                                                                        if (code.equals("0")) {
                                                                            upData();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Call call,
                                                                                    Response
                                                                                            response,
                                                                                    Exception e) {
                                                                    super.onError(call, response,
                                                                            e);
                                                                    ToastUtil.showErrorToast
                                                                            (context);
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onTextChanged(String psw) {

                                                }
                                            });
                                            dialog.show();

                                            // 100 ms after showing, the soft keyboard is requested
                                            // for the password view and forced visible.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    InputMethodManager
                                                            inputMethodManager =
                                                            (InputMethodManager) context
                                                                    .getSystemService
                                                                            (Context
                                                                                    .INPUT_METHOD_SERVICE);
                                                    inputMethodManager.showSoftInput(pswView, 2);
                                                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager
                                                            .HIDE_IMPLICIT_ONLY);
                                                }
                                            }, 100);
                                        } else if ("alipay".equals(vip_Pay_type)) {
                                            // Alipay VIP: the order string in data goes to
                                            // PayTask.payV2 on a new thread, and the result
                                            // returns to mHandler as SDK_PAY_FLAG2, whose success
                                            // calls upData.
                                            OkGo.<String>get("https://api.service.example/Api/Vip/pay.html")
                                                    .params("token", NewUserInfo.getInstance().getToken())
                                                    .params("pay_code", vip_Pay_type)
                                                    .params("cateid", vip_pay_time)
                                                    .params("lng", App.mLongitude + "")
                                                    .params("lat", App.mLatitude + "")
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            final String str = StringUtil.decode(s);
                                                            LogUtil.i("tag", str);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(str);
                                                                String code = jsonObject.getString("code");
                                                                String msg = jsonObject.getString("msg");
                                                                if (!code.equals("0")) {
                                                                    ToastUtil.showToast(context, msg);
                                                                    return;
                                                                }
                                                                final String orderInfo = jsonObject.getString("data");
                                                                Runnable payRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        PayTask alipay = new PayTask(PublishFindActivity.this);
                                                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                                                        Log.i("msp", result.toString());

                                                                        Message msg = new Message();
                                                                        msg.what = SDK_PAY_FLAG2;
                                                                        msg.obj = result;
                                                                        mHandler.sendMessage(msg);
                                                                    }
                                                                };
                                                                Thread payThread = new Thread(payRunnable);
                                                                payThread.start();

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            ToastUtil.showErrorToast(context);
                                                        }
                                                    });
                                        } else if ("weixin".equals(vip_Pay_type)) {
                                            // WeChat VIP: the trade number is stored in
                                            // out_trade_no1 so onResume can confirm it with
                                            // checkPay and then call upData.
                                            OkGo.<String>get("https://api.service.example/Api/Vip/pay.html")
                                                    .params("token", NewUserInfo.getInstance().getToken())
                                                    .params("pay_code", vip_Pay_type)
                                                    .params("cateid", vip_pay_time)
                                                    .params("lng", App.mLongitude + "")
                                                    .params("lat", App.mLatitude + "")
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            final String str = StringUtil.decode(s);
                                                            LogUtil.i("tag", str);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(str);
                                                                String code = jsonObject.getString("code");
                                                                String msg = jsonObject.getString("msg");
                                                                if (code.equals("0")) {
                                                                    JSONObject data = jsonObject.getJSONObject("data");
                                                                    PayReq req = new PayReq();
                                                                    req.appId = data.getString("appid");
                                                                    req.partnerId = data.getString("partnerid");
                                                                    req.prepayId = data.getString("prepayid");
                                                                    req.nonceStr = data.getString("noncestr");
                                                                    req.timeStamp = data.getString("timestamp");
                                                                    req.packageValue = data.getString("package");
                                                                    req.sign = data.getString("sign");
                                                                    req.extData = "app data";
                                                                    out_trade_no1 = data.getString("out_trade_no");
                                                                    api.sendReq(req);
                                                                } else {
                                                                    ToastUtil.showToast(context, msg);
                                                                }
                                                            } catch
                                                                    (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            ToastUtil.showErrorToast(context);
                                                        }
                                                    });
                                        }
                                    }
                                });

                                ad.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(context);
                    }
                });
    }

    /**
     * Returns a frame of the video at videoUrl via MediaMetadataRetriever, or null when the source
     * is rejected with IllegalArgumentException; the retriever is released in either case. It runs
     * on the calling thread.
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return bitmap;
    }

    /**
     * 添加城市 监听器
     */
    View.OnClickListener cityClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ll_city.getChildCount(); i++) {
                TextView tv = (TextView) ll_city.getChildAt(i);
                tv.setBackgroundResource(R.drawable.solid_grayec_shape);
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            scropId = ll_city.indexOfChild(v);
            v.setBackgroundResource(R.drawable.solid_red_shape);
            TextView tv = (TextView) v;
            tv.setTextColor(Color.WHITE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }
        if (requestCode == location_request_code) {
            tv_location.setText(data.getStringExtra("street"));
            mLatitude = data.getStringExtra("lat");
            mLongitude = data.getStringExtra("lng");
        }
    }

    /**
     * Coupons loaded page by page for the picker, each carrying its own select flag.
     */
    ArrayList<GetSaleDisaccout.SaleDisaccout> RedPacketlist = new ArrayList<>();
    /**
     * Coupons confirmed in the picker; their ids form the coupon parameter of the create request.
     */
    ArrayList<GetSaleDisaccout.SaleDisaccout> selectRedPacketlist = new ArrayList<>();
    FindSaleDisaccountAdapter mredPacketAdapter;
    FindSaleDisaccountAdapter1 mselectredPacketAdapter;

    /**
     * Next coupon page to request; reset to 1 whenever the picker adapter is rebuilt.
     */
    int red_packet_page = 1;

    /**
     * Uploads a recorded video as multipart with type 2. On code 0 the preview appears with a
     * frame taken from the local file and video_path takes the server path; msg is shown whatever
     * the code.
     */
    private void upFilm(final String url) {
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        final PostRequest request = OkGo.<String>post("https://api.service.example/api/member/upFile.html")
                .isMultipart(true)
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("file", new File(url))
                .params("type", "2");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String str = StringUtil.decode(s);
                LogUtil.e("TAG", str);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(PublishFindActivity.this, msg);
                    if (code.equals("0")) {
                        fl_video.setVisibility(View.VISIBLE);
                        iv_video.setImageBitmap(getNetVideoBitmap(url));
                        video_path = jsonObject.getString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
                ToastUtil.showErrorToast(PublishFindActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Hands the system result to AndPermission, which calls listener with the request code:
        // 100 for location, 101 for camera, audio and storage.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();

            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(PublishFindActivity.this,
                    deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PublishFindActivity.this, 101).show();
                }
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(PublishFindActivity.this, 100).show();
                }
            }
            if (requestCode == 100) {
                ToastUtil.showToast(PublishFindActivity.this, "没有定位权限，发布不了红包");
            }
        }
    };

    /**
     * Opens the recorder only when external storage is mounted, passing type "1" when images
     * already exist. onActivityResult ignores this request code; onNewIntent is where image and
     * video paths are accepted.
     */
    private void openCamera() {
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(this, VideoRecoderActivity.class);
            if (pathList.size() > 0) {
                intent.putExtra("type", "1");
            }
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the photo sheet and slides animBox up from one parent height below its place to its
     * place over 500 ms.
     */
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);
        // 底部栏移入动画
        TranslateAnimation animation = new TranslateAnimation(Animation
                .RELATIVE_TO_PARENT, 0f, Animation
                .RELATIVE_TO_PARENT, 0f, Animation
                .RELATIVE_TO_PARENT, 1f, Animation
                .RELATIVE_TO_PARENT, 0f);
        animation.setDuration(500);
        animBox.startAnimation(animation);

    }

    /**
     * Slides animBox down by one parent height over 500 ms and hides iconGroup only when the
     * animation ends, so the sheet stays visible while it leaves.
     */
    private void startExitAnim() {
        TranslateAnimation animation = new TranslateAnimation(Animation
                .RELATIVE_TO_PARENT, 0f, Animation
                .RELATIVE_TO_PARENT, 0f, Animation
                .RELATIVE_TO_PARENT, 0f, Animation
                .RELATIVE_TO_PARENT, 1f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animBox.startAnimation(animation);
    }

    /**
     * The sheet backdrop, its album, camera and cancel entries and the video preview all route to
     * onClick.
     */
    protected void initEvent() {
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        iv_video.setOnClickListener(this);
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
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e("tag", "takeSuccess:path-> " + images.get(i).getCompressPath
                ());
                upImg(images.get(i).getCompressPath());
            }
            mPicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Prepares a timestamped JPEG under the temp folder of external storage, creating the folder
     * if needed, and its Uri: a file Uri up to Marshmallow, a FileProvider Uri above, since later
     * versions reject file Uris shared with other apps. It then applies compression and options.
     */
    private void initProperty() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                "/temp/" + System.currentTimeMillis() + ".jpg");
        File fileFolder = new File(Environment.getExternalStorageDirectory().getPath(),
                "/temp/");
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this),
                    file);
        }
        configCompress();
        configTakePhotoOption();
    }

    /**
     * Uses TakePhoto's own gallery and corrects image rotation.
     */
    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Compression targets at most 102400 bytes (1024 * 100) and 1600 pixels without keeping the
     * raw file; the second argument of onEnableCompress shows a progress dialog during
     * compression.
     */
    private void configCompress() {
        //创建压缩配置对象
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(1024 * 100)
                .setMaxPixel(1600)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Attached to the image grid in init with drag and swipe both turned off.
     */
    TouchHelper touchHelper;
    /**
     * Option lists for the filter panel: the four filled from redpaper/options are single-choice,
     * tradelist from the trade endpoint is multi-choice. Each adapter wraps its list directly, so
     * adding to a list and notifying is enough to update it.
     */
    List<GetKeyValue.KeyValue> agelist = new ArrayList<>();
    FindCoditionAdapter ageAdapter = new FindCoditionAdapter(R.layout.layout_find_condition,
            agelist);

    List<GetKeyValue.KeyValue> tradelist = new ArrayList<>();
    FindCoditionAdapter tradeAdapter = new FindCoditionAdapter(R.layout.layout_find_condition,
            tradelist);

    List<GetKeyValue.KeyValue> genderlist = new ArrayList<>();
    FindCoditionAdapter genderAdapter = new FindCoditionAdapter(R.layout.layout_find_condition,
            genderlist);

    List<GetKeyValue.KeyValue> marrylist = new ArrayList<>();
    FindCoditionAdapter marryAdapter = new FindCoditionAdapter(R.layout.layout_find_condition, marrylist);

    List<GetKeyValue.KeyValue> revenuelist = new ArrayList<>();
    FindCoditionAdapter revenueAdapter = new FindCoditionAdapter(R.layout.layout_find_condition, revenuelist);
    /**
     * Bound in findViews: ll_type holds the filter tabs, ll_city the region chips whose index is
     * the scope, ll_distance the slider panel.
     */
    LinearLayout ll_type, ll_city, ll_distance;
    View ll_red_packet;

    /**
     * Registers the WeChat API, seeds location from App, styles the status bar, and builds the
     * image grid and the filter adapters' click rules; it needs the views from findViews and must
     * precede loadData.
     */
    protected void init() {
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
        tv_location.setText(App.street);

        mLatitude = App.mLatitude;
        mLongitude = App.mLongitude;

        StatusBarUtil.StatusBarDarkMode(this, StatusBarUtil.StatusBarLightMode(this));
        StatusBarCompat.compat(this, Color.parseColor("#fffffe"));

        takePhoto = this.getTakePhoto();
        mPicAdapter = new FindImgRecyclerAdapter(this, pathList, this);
        rv_image.setLayoutManager(new GridLayoutManager(this, 3));
        rv_image.setAdapter(mPicAdapter);
        mPicAdapter.setOnItemClickListener(new FindImgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                Intent intent = new Intent(PublishFindActivity.this, ImgDetailsActivity.class);
                // ImgDetailsActivity receives the tapped index as tag and the whole pathList.
                intent.putExtra("tag", pos);
                intent.putStringArrayListExtra("pathList", pathList);
                startActivity(intent);
            }
        });


        touchHelper = new TouchHelper(new TouchCallback(this));
        //不能拖动 不能侧滑
        touchHelper.setEnableDrag(false);
        touchHelper.setEnableSwipe(false);
        touchHelper.attachToRecyclerView(rv_image);

        rv_condition.setLayoutManager(new GridLayoutManager(this, 2));
        rv_condition.addItemDecoration(new DividerItemDecoration(this, 2,
                DeviceUtils.dip2px(10), getResources().getColor(R.color
                .transparent)));

        // Trade items toggle independently of each other.
        tradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                tradelist.get(position).setSelect(!tradelist.get(position).isSelect());
                adapter.notifyDataSetChanged();
            }
        });

        // Age, gender, marriage and revenue are single-choice: a tap clears every flag in the list
        // before setting the tapped one.
        ageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (GetKeyValue.KeyValue bean : agelist) {
                    bean.setSelect(false);
                }
                agelist.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });

        genderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (GetKeyValue.KeyValue bean : genderlist) {
                    bean.setSelect(false);
                }
                genderlist.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });

        marryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (GetKeyValue.KeyValue bean : marrylist) {
                    bean.setSelect(false);
                }
                marrylist.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });

        revenueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (GetKeyValue.KeyValue bean : revenuelist) {
                    bean.setSelect(false);
                }
                revenuelist.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder holder) {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(70);
        // 开始拖曳
        touchHelper.startDrag(holder);
    }

    @Override
    public void onSwiped(int adapterPosition) {
        if (pathList == null || adapterPosition < 0 || adapterPosition >= pathList.size()) {
            return;
        }
        pathList.remove(adapterPosition);
        mPicAdapter.notifyItemRemoved(adapterPosition);
    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        if (pathList == null || pathList.size() == 0) {
            return false;
        }
        // 更换数据源中的数据Item的位置
        if (srcPosition < 0 || srcPosition >= pathList.size() || targetPosition < 0 ||
                targetPosition >= pathList.size()) {
            return false;
        }
        Collections.swap(pathList, srcPosition, targetPosition);

        // 更新UI中的Item的位置
        mPicAdapter.notifyItemMoved(srcPosition, targetPosition);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String cameraType = intent.getStringExtra("cameraType");
        if ("1".equals(cameraType)) {
            String path = intent.getStringExtra("imgPath");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            Intent intentService = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentService.setData(Uri.fromFile(file));
            sendBroadcast(intentService);
            upImg(path);
        } else if ("2".equals(cameraType)) {
            String path = intent.getStringExtra("videoPath");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            Intent intentService = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentService.setData(Uri.fromFile(file));
            sendBroadcast(intentService);
            upFilm(path);
        }
    }

    /**
     * Form state read by the create requests and the draft cache. scropId -1 means no scope chosen
     * yet, the four filter ids start at 0 and are sent whenever they differ from -1, hobbitId
     * holds comma-joined trade keys, and distance_str is the slider value as text, "0" until
     * moved.
     */
    String link = "";
    String amount = "";
    String nums = "";
    int scropId = -1;
    String address = "";
    int marriageId = 0;
    int sexId = 0;
    int yearId = 0;
    int incomeId = 0;
    String hobbitId = "";
    String distance_str = "0";

    /**
     * Fills the form either from the cached draft, when launched with isFindPublish true, or from
     * an existing post named by the id extra; with neither, the form keeps its defaults. Both
     * paths push paths into pathList and need mPicAdapter from init.
     */
    protected void loadData() {
        boolean isFindPublish = getIntent().getBooleanExtra("isFindPublish", false);

        if (isFindPublish) {
            String json = getSharedPreferences("RedPacketPublishInfo", MODE_PRIVATE).getString
                    (NewUserInfo.getInstance().getUid() + "RedPacketInfo", "");
            Gson gson = new Gson();
            // An empty or cleared cache gives a null bean, and nothing is restored.
            RedPacketCacheResult cacheBean = gson.fromJson(json, RedPacketCacheResult.class);

            if (cacheBean != null) {

                sexId = cacheBean.getGender();
                marriageId = cacheBean.getMarry();
                yearId = cacheBean.getAge();
                incomeId = cacheBean.getRevenue();

                // A cached link shows the card with the raw link as its name; the page title and
                // logo are not fetched again.
                if (!TextUtils.isEmpty(cacheBean.getLink_url())) {
                    cv_link.setVisibility(View.VISIBLE);
                    et_link.setText(cacheBean.getLink_url());
                    link = cacheBean.getLink_url();
                    tv_link_name.setText(link);
                }

                if (!TextUtils.isEmpty(cacheBean.getVideo_path())) {
                    video_path = cacheBean.getVideo_path();
                }

                if (!TextUtils.isEmpty(cacheBean.getTitle())) {
                    et_title.setText(cacheBean.getTitle());
                }

                if (!TextUtils.isEmpty(cacheBean.getContent())) {
                    et_content.setText(cacheBean.getContent());
                }

                if (cacheBean.getPics() != null) {
                    pathList.addAll(cacheBean.getPics());
                }
                mPicAdapter.notifyDataSetChanged();


                if (!TextUtils.isEmpty(cacheBean.getNearby())) {
                    distance_str = cacheBean.getNearby();
                }

                if (!TextUtils.isEmpty(String.valueOf(cacheBean.getScope()))) {
                    scropId = (cacheBean.getScope());
                }

                // Cached coordinates replace App's only when a cached address exists, so label and
                // coordinates come from the same source.
                if (!TextUtils.isEmpty(cacheBean.getAddress())) {
                    tv_location.setText(cacheBean.getAddress());
                    mLatitude = cacheBean.getmLatitude();
                    mLongitude = cacheBean.getmLongitude();
                }

                if (!TextUtils.isEmpty(video_path)) {
                    fl_video.setVisibility(View.VISIBLE);
                    // Frame extraction can be slow for a remote path, so it runs on a worker
                    // thread and posts the bitmap, possibly null, back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap frameAtTime;
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(video_path, new HashMap());
                                frameAtTime = retriever.getFrameAtTime();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                frameAtTime = null;
                            } finally {
                                try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
                            }
                            final Bitmap bitmap = frameAtTime;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_video.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }).start();
                }
            }
        } else {
            // Editing an existing post: details fills filters, title, content, link, images,
            // distance, scope and video. A missing field throws JSONException and stops the fill
            // at that point.
            id = getIntent().getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                OkGo.<String>get("https://api.service.example/api/redpaper/details.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("rpid", id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String s1 = StringUtil.decode(s);
                                LogUtil.i("tag", s1);
                                try {
                                    JSONObject jsonObject = new JSONObject(s1);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // gender, marry, age and revenue arrive as strings and must be
                                    // integer text for parseInt.
                                    sexId = Integer.parseInt(data.getString(
                                            "gender"));
                                    marriageId = Integer.parseInt(data.getString(
                                            "marry"));
                                    yearId = Integer.parseInt(data.getString(
                                            "age"));
                                    incomeId = Integer.parseInt(data.getString(
                                            "revenue"));

                                    JSONObject ads = data.getJSONObject("ads");
                                    et_title.setText(ads.getString("title"));
                                    et_content.setText(ads.getString("content"));

                                    JSONArray picArr = ads.getJSONArray("pics");

                                    et_link.setText(data.getString("link_url"));
                                    link = data.getString("link_url");

                                    for (int i = 0; i < picArr.length(); i++) {
                                        pathList.add(picArr.getString(i));
                                    }
                                    mPicAdapter.notifyDataSetChanged();

                                    distance_str = data.getString("nearby");
                                    scropId = data.getInt("scope");
                                    video_path = ads.getString("video_path");

                                    if (!TextUtils.isEmpty(video_path)) {
                                        fl_video.setVisibility(View.VISIBLE);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap frameAtTime;
                                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                                try {
                                                    retriever.setDataSource(video_path, new HashMap());
                                                    //获得第一帧图片
                                                    frameAtTime = retriever.getFrameAtTime();
                                                } catch (IllegalArgumentException e) {
                                                    e.printStackTrace();
                                                    frameAtTime = null;
                                                } finally {
                                                    try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
                                                }
                                                final Bitmap bitmap = frameAtTime;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        iv_video.setImageBitmap(bitmap);
                                                    }
                                                });
                                            }
                                        }).start();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(PublishFindActivity.this);
                            }
                        });
            }
        }
    }


    /**
     * Id of the post being edited, taken from the id extra; it stays empty for a new post.
     */
    String id = "";
}
