/*
 * Lets the signed-in user manage up to five banner slider images and choose a card style,
 * including paying for charged styles. onCreate runs findViews, initEvent, init and loadData in
 * that order. loadData fires getBanner, which places the server's slider entries into five slots
 * by their sort value, and showCard, which loads the user's card and then the style list before
 * building the style pager. A banner slot either deletes itself or opens a sliding panel; its
 * album or camera choice ends in submit, which uploads the file and passes the returned value to
 * upImage for the pager's current slot, and getBanner then reloads. Choosing a style opens a
 * preview that applies it or opens the pay dialog, which shares buyPosition, buyCardTime,
 * pay_price, selectView and tempPayType with the pay type dialog it swaps with. A successful
 * balance, Alipay or polled WeChat payment marks the charge item at the bought position as bought
 * in the shared style data and redraws the style pager.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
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
import com.example.administrator.redpacket.modlues.mine.adapter.BannerSettingAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.CardManagementCardAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.CardManagementToolResult;
import com.example.administrator.redpacket.modlues.mine.been.GetCardStyleListResult;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.modlues.mine.util.BusinessBannerTransformer;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity, so album picks come back through takeSuccess, takeFail and
 * takeCancel. Camera captures come back through onActivityResult. The back button and the panel
 * buttons are dispatched by this class's own onClick.
 */
public class BannerSettingActivity extends TakePhotoActivity implements View.OnClickListener {
    /**
     * Holds the card style pages. Its adapter is created only after both requests started by
     * showCard succeed, so the pager stays empty if either fails.
     */
    ViewPager vp_card;
    /**
     * Holds the five banner slots. Its current item, not the tapped position, decides which slot a
     * newly picked or captured picture is uploaded to.
     */
    ViewPager vp_banner;
    /**
     * Obtained from getTakePhoto in findViews. It must be set before any album pick, because
     * configTakePhotoOption and onClick both call it.
     */
    private TakePhoto takePhoto;
    /**
     * Set by initProperty before each album pick: a file Uri on API 23 and below, a FileProvider
     * content Uri above that.
     */
    private Uri imageUri;
    ViewPagerIndicator mViewPagerIndicator;
    /**
     * Full-screen group made visible by startEnterAnim and hidden only when the exit slide ends,
     * so the panel stays drawn while it slides out.
     */
    RelativeLayout iconGroup;
    /**
     * The panel holding the album, camera and cancel buttons; it is the view the enter and exit
     * translations move.
     */
    LinearLayout animBox;
    //展出界面
    TextView tvCancel;
    TextView tvAlbum;
    TextView tvCamera;
    /**
     * Starts with an empty list in init; getBanner replaces the list with the padded five-slot
     * data on each successful load.
     */
    BannerSettingAdapter bannerSettingAdapter;
    /**
     * openCamera appends a millisecond timestamp and ".png" directly to this string with no
     * separator. The capture therefore lands in the cardapp folder under a name that begins with
     * img, while mkdirs creates the img directory itself.
     */
    private String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory() + File.separator + "cardapp" + File.separator + "img";
    /**
     * Path of the pending camera capture. It is saved in onSaveInstanceState and restored in
     * onCreate, so onActivityResult can still find the file if the activity was recreated while
     * the camera app was in front.
     */
    private String cameraPath;
    /**
     * Identifies the camera intent's result in onActivityResult; results for other codes are left
     * to TakePhotoActivity through the super call.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private String TAG = "tag";
    /**
     * When true, the album button checks pathList against limit before opening the picker; when
     * false it always opens a single-image picker.
     */
    boolean add = true;
    /**
     * Counted by the album branch of onClick; an entry equal to empty does not count toward the
     * limit.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * Maximum number of images the album picker may return, and the base of the size check in
     * onClick.
     */
    int limit = 1;
    /**
     * Marker value whose presence in pathList raises the allowed size by one in the album check.
     */
    String empty = "";
    /**
     * Shared parser for the banner and style list responses; showCard and submit create their own
     * Gson instances instead.
     */
    final Gson gson = new Gson();
    /**
     * Created in showCard's second callback. The payment paths and the preview's bought check read
     * its card data, so they need the style list to have loaded first.
     */
    CardManagementCardAdapter cardManagementCardAdapter;
    /**
     * Null until showCard's first response parses. The preview dialog and the tv_show_all handler
     * read it, so a style tap before it loads has no card to show.
     */
    GetUserPostCard getUserPostCard;//用户名片数据
    /**
     * Filled by showCard's second request; its charge and free lists are indexed by the position
     * that the card adapter's item click supplies.
     */
    GetCardStyleListResult getCardStyleListResult;//名片数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first: TakePhotoActivity sets up its own state there, and
        // getTakePhoto in findViews depends on it.
        super.onCreate(savedInstanceState);
        // Only non-null when the system recreates the activity, for example after it was killed
        // while the camera app was open.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        setContentView(setLayoutId());
        // Views must be bound before initEvent and init attach listeners and adapters to them, or
        // those calls would hit null fields.
        findViews();
        initEvent();
        // Creates the banner adapter and the WeChat API object before loadData, so the banner
        // callback has an adapter to fill and later payments have an API to send through.
        init();
        // Starts the banner request and the card chain in parallel; neither waits for the other.
        loadData();
    }

    protected int setLayoutId() {
        return R.layout.activity_banner_setting;
    }

    protected void findViews() {
        vp_banner = findViewById(R.id.vp_banner);
        mViewPagerIndicator = findViewById(R.id.indicator_circle);
        iconGroup = findViewById(R.id.photo_icon_group);
        animBox = findViewById(R.id.camera_anim_box);
        tvAlbum = findViewById(R.id.tv_album);
        tvCamera = findViewById(R.id.tv_camera);
        tvCancel = findViewById(R.id.tv_cancel);
        vp_card = findViewById(R.id.vp_card);
        // The TakePhoto instance comes from the base activity and is kept for the album picker and
        // its options.
        takePhoto = getTakePhoto();

    }

    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Opens the full style list with the user card passed as a JSON extra. If showCard has not
        // returned yet, getUserPostCard is null and Gson serializes it as the text null.
        findViewById(R.id.tv_show_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BannerSettingActivity.this, BusinessCardStylesActivity.class);
                intent.putExtra("GetUserPostCard", new Gson().toJson(getUserPostCard));
                startActivity(intent);
            }
        });
    }

    protected void init() {
        // The API object is registered with the app id from App. The WeChat branch of
        // showPayDialog later sends its PayReq through it.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
        //轮播图初始化
        bannerSettingAdapter = new BannerSettingAdapter(this, new ArrayList<>(), vp_banner);
        vp_banner.setAdapter(bannerSettingAdapter);
        // Keeping two pages off screen on each side and turning off child clipping lets
        // neighbouring slots show beside the current one while BusinessBannerTransformer scales
        // them.
        vp_banner.setOffscreenPageLimit(2);
        vp_banner.setClipChildren(false);
        vp_banner.setPageTransformer(true, new BusinessBannerTransformer());
        vp_banner.setOffscreenPageLimit(2);
        vp_banner.setClipChildren(false);
        vp_banner.setPageTransformer(true, new BusinessBannerTransformer());
        // The indicator is first bound with five dots; getBanner rebinds it with the actual list
        // size once data arrives.
        mViewPagerIndicator.setViewPager(vp_banner, 5);
        mViewPagerIndicator.setViewPager(vp_banner);
        // Each slot view reports clicks here. The delete view removes the slot at the reported
        // position, and any other view opens the source panel.
        bannerSettingAdapter.setCallBack(new BannerSettingAdapter.IcallBack() {
            @Override
            public void callBack(View view, int position) {
                if (view.getId() == R.id.tv_del) {
                    deleteBanner(position);
                } else {
                    // The picture chosen after this panel opens goes to
                    // vp_banner.getCurrentItem(), so the tapped slot should be the current page
                    // for it to land there.
                    startEnterAnim();
                }
            }
        });

    }

    /**
     * Banner and card requests are independent and finish in any order.
     */
    protected void loadData() {
        getBanner();
        showCard();
    }

    public void getBanner() {
        // Sends only the token. The response body passes through StringUtil.decode before JSON
        // parsing, as it does for every request in this class.
        OkGo.<String>post("https://api.cardapp.example/v_1_0_1/Business_Card/cardTool.html")
                .params("token", NewUserInfo.getInstance().token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag", decode);
                        CardManagementToolResult cardManagementToolResult;
                        try {
                            // A parse failure is only logged and returns, leaving the current
                            // banner data on screen.
                            cardManagementToolResult = gson.fromJson(decode, CardManagementToolResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Code is read as an int here. Any non-zero code leaves the banner list
                        // unchanged without a message.
                        if (cardManagementToolResult.getCode() == 0) {
                            ArrayList<CardManagementToolResult.DataBean.SliderBean> sliderBeanTemp = new ArrayList<>();
                            // Only the first five server entries are placed; any beyond that are
                            // ignored.
                            int size = cardManagementToolResult.getData().getSlider().size();
                            if (size > 5) {
                                size = 5;
                            }
                            // Slot index for each entry is its sort minus one, so sort 1 goes to
                            // slot 0 and sort 5 to slot 4. A sort outside 1 to 5 never matches a
                            // slot, and its place is padded with an empty bean.
                            Integer[] position = new Integer[size];
                            for (int i = 0; i < position.length; i++) {
                                position[i] = cardManagementToolResult.getData().getSlider().get(i).getSort() - 1;
                            }

                            // 按 sort 排到 5 个位置上，空位补空的 SliderBean
                            for (int i = 0; i < 5; i++) {
                                // For each slot, every entry with that slot index is appended,
                                // then an empty bean pads the list if it is still too short. Sorts
                                // 2 and 4 give positions 1 and 3 and the list becomes empty, s2,
                                // empty, s4, empty. Two entries with the same sort are both
                                // appended, so later ones shift right and the list can grow past
                                // five.
                                for (int j = 0; j < position.length; j++) {

                                    if (i == position[j]) {
                                        sliderBeanTemp.add(cardManagementToolResult.getData().getSlider().get(j));
                                    }
                                }
                                // The list size after slot i is at least i plus one only when
                                // something filled that slot; otherwise an empty SliderBean keeps
                                // the adapter's page index equal to the slot number.
                                if (sliderBeanTemp.size() <= i) {
                                    sliderBeanTemp.add(new CardManagementToolResult.DataBean.SliderBean());
                                }
                            }

                            bannerSettingAdapter.setNewData(sliderBeanTemp);
                            bannerSettingAdapter.notifyDataSetChanged();
                            // After padding, the dot count matches the number of pages, which is
                            // five unless duplicate sorts made the list longer.
                            mViewPagerIndicator.setViewPager(vp_banner, sliderBeanTemp.size());

                        }
                    }
                });
    }

    //加载用户名片和名片风格列表
    public void showCard() {
        // The loading dialog covers only the first request. The chained style list request runs
        // without it.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.<String>post("https://api.cardapp.example/v_1_0_1/Business_Card/showcard.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", NewUserInfo.getInstance().getUid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed before parsing, so the dialog closes even when the body fails
                        // to parse.
                        dialog.dismiss();
                        String decode = StringUtil.decode(s);
                        try {
                            // A parse failure shows the generic error toast and returns; the
                            // activity stays open with no style pager.
                            getUserPostCard = new Gson().fromJson(decode, GetUserPostCard.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(BannerSettingActivity.this);
                            return;
                        }
                        // Code is a String in this response and is compared with "0". Any other
                        // value shows a toast and closes the activity, so the screen is only
                        // usable for users whose card lookup succeeds.
                        if (getUserPostCard.getCode().equals("0")) {
                            // Fetches the style list only after the user card is known, because
                            // the card adapter needs both objects.
                            OkGo.<String>post("https://api.cardapp.example/v_1_0_1/CardStyle/lists.html")
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String decode = StringUtil.decode(s);
                                            LogUtil.i("tag", decode);
                                            try {
                                                // On a parse failure the adapter is never created,
                                                // so style taps and every payment path that uses
                                                // cardManagementCardAdapter stay unavailable.
                                                getCardStyleListResult = gson.fromJson(decode, GetCardStyleListResult.class);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            // The adapter receives the user card and the style
                                            // data object; later payments update is_buy on this
                                            // same data and pass it back through setCardDataBean.
                                            cardManagementCardAdapter = new CardManagementCardAdapter(BannerSettingActivity.this, getUserPostCard, getCardStyleListResult.getData(), vp_card);
                                            vp_card.setAdapter(cardManagementCardAdapter);
                                            vp_card.setOffscreenPageLimit(2);
                                            vp_card.setClipChildren(false);
                                            vp_card.setPageTransformer(true, new BusinessBannerTransformer());
                                            // The adapter reports the list kind (charge or free),
                                            // the style key that picks the preview layout, and the
                                            // index within that list.
                                            cardManagementCardAdapter.setItemClickListener(new CardManagementCardAdapter.ItemClickListener() {
                                                @Override
                                                public void onItemClick(String buyType, String code, int position) {
                                                    showCard(buyType, code, position);
                                                }
                                            });
                                        }
                                    });
                        } else {
                            ToastUtil.showToast(BannerSettingActivity.this, "用户尚未认证");
                            finish();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(BannerSettingActivity.this);
                    }
                });
    }

    /**
     * Builds and shows a preview of the user card in the chosen style. buyType selects the charge
     * or free list, type selects the inner layout, and position indexes that list.
     */
    public void showCard(String buyType, final String type, final int position) {

        final Dialog dialog = new Dialog(this, R.style.show_card_dialog);
        dialog.setCancelable(true);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_card, null);
        FrameLayout fl_show = view.findViewById(R.id.fl_show);
        View content = null;
        // Each known style key picks its own item layout; any other key falls back to the default
        // layout, the same as "default".
        if (type.equals("fresh_buy")) {
            content = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_fresh_buy, null);
        } else if (type.equals("fashion_buy")) {
            content = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_fashion_buy, null);
        } else if (type.equals("hight_buy")) {
            content = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_height_buy, null);
        } else if (type.equals("default")) {
            content = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_default, null);
        } else {
            content = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_default, null);
        }
        // The style layout is added to fl_show before the field lookups below, so findViewById on
        // the dialog view also reaches views inside it.
        fl_show.addView(content);
        dialog.setContentView(view);
        View m_back = view.findViewById(R.id.m_back);
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final TextView tv_use = view.findViewById(R.id.tv_use);
        ImageView iv_show_card = view.findViewById(R.id.iv_show_card);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_positon = view.findViewById(R.id.tv_positon);
        TextView tv_company = view.findViewById(R.id.tv_company);
        View iv_type = view.findViewById(R.id.iv_type);
        // The type marker is always hidden in this preview.
        iv_type.setVisibility(View.GONE);
        TextView tv_phone = view.findViewById(R.id.tv_phone);
        TextView tv_telphone = view.findViewById(R.id.tv_telphone);
        TextView tv_address = view.findViewById(R.id.tv_address);
        TextView tv_address_2 = view.findViewById(R.id.tv_address_2);
        TextView tv_duty = view.findViewById(R.id.tv_duty);
        // The avatar is loaded by URL; the text fields below each fall back to a placeholder
        // string when their value is null or empty.
        Glide.with(this).load(getUserPostCard.getData().getAvatar()).into(iv_head);
        if (!TextUtils.isEmpty(getUserPostCard.getData().getTruename())) {
            tv_name.setText(getUserPostCard.getData().getTruename());
        } else {
            tv_name.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getPosition())) {
            tv_positon.setText(getUserPostCard.getData().getPosition());
        } else {
            tv_positon.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getCompany_cname())) {
            tv_company.setText(getUserPostCard.getData().getCompany_cname());
        } else {
            tv_company.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getMobile())) {
            tv_phone.setText(getUserPostCard.getData().getMobile());
        } else {
            tv_phone.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getTel())) {
            tv_telphone.setText(getUserPostCard.getData().getTel());
        } else {
            tv_telphone.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getAddress())) {
            tv_address.setText(getUserPostCard.getData().getAddress());
        } else {
            tv_address.setText("暂无数据");
        }
        // tv_address_2 is checked for null because the lookup spans whichever style layout was
        // added, and it is the only field guarded this way.
        if (tv_address_2 != null) {
            if (!TextUtils.isEmpty(getUserPostCard.getData().getDetailed_address())) {
                tv_address_2.setText(getUserPostCard.getData().getDetailed_address());
            } else {
                tv_address_2.setText("暂无数据");
            }
        }

        if (!TextUtils.isEmpty(getUserPostCard.getData().getDuty())) {
            tv_duty.setText(getUserPostCard.getData().getDuty());
        } else {
            tv_duty.setText("暂无数据");
        }
        // The tag stored here, not the text alone, decides what the use button does when tapped.
        if (buyType.equals("charge")) {
            tv_use.setTag("charge");
            // Bought state is read from the adapter's data, while the price below comes from
            // getCardStyleListResult. Payments keep the two in step by updating is_buy and passing
            // the same data back to the adapter.
            if (cardManagementCardAdapter.getCardDataBean().getCharge().get(position).getIs_buy() == 1) {//已购买
                tv_use.setText("立即使用");
            } else {
                // For an unbought charged style the label adds the monthly price, which later
                // tells the click handler to open payment instead of applying the style.
                tv_use.setText("立即使用(¥" + getCardStyleListResult.getData().getCharge().get(position).getPrice().getMonth() + "/月)");
            }
        } else if (buyType.equals("free")) {
            tv_use.setTag("free");
            tv_use.setText("立即使用");
        }
        // Free styles are applied directly. Charged styles are applied only when the label is
        // exactly the plain use text, meaning already bought; otherwise the pay dialog opens with
        // prePayType and that style's price bean.
        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_use.getTag().toString().equals("free")) {
                    useCard(getCardStyleListResult.getData().getFree().get(position).getId());
                    dialog.dismiss();
                } else if (tv_use.getTag().toString().equals("charge")) {
                    if (tv_use.getText().toString().equals("立即使用")) {
                        useCard(getCardStyleListResult.getData().getCharge().get(position).getId());
                        dialog.dismiss();
                    } else {
                        showPayDialog(BannerSettingActivity.this, getCardStyleListResult.getData().getCharge().get(position).getId(), prePayType, getCardStyleListResult.getData().getCharge().get(position).getPrice(), position);
                        dialog.dismiss();
                    }
                }


            }
        });
        // The dialog window is centred and widened to the screen width; its height follows the
        // content.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        dialog.show();

    }

    /**
     * Posts the chosen style id as a string and shows the server's msg. A body that is not JSON or
     * lacks msg is only logged.
     */
    public void useCard(int styleid) {
        OkGo.<String>post("https://api.cardapp.example/v_1_0_1/CardStyle/apply.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("styleid", String.valueOf(styleid))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            ToastUtil.showToast(getApplicationContext(), jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Order number of the last WeChat payment. While it is non-empty, each onResume starts the
     * polling in upPay, and a confirmed payment clears it.
     */
    String out_trade_no;
    /**
     * Created and registered in init; used only by the WeChat branch of the pay dialog.
     */
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread. That lets the Alipay result from the pay thread update the adapter, and it also
     * queues upPayRunnable and tags the polling requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages carry a pay result; anything else is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(BannerSettingActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Marks the charge item at buyPosition, which showPayDialog set when it
                        // opened, then refreshes the style pager so its card shows as bought.
                        getCardStyleListResult.getData().getCharge().get(buyPosition).setIs_buy(1);
                        cardManagementCardAdapter.setCardDataBean(getCardStyleListResult.getData());
                        cardManagementCardAdapter.notifyDataSetChanged();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(BannerSettingActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Duration code sent as time_limt. It is reset to the first option (year) each time the pay
     * dialog builds its items, then updated by the selection.
     */
    String buyCardTime = "";
    /**
     * Price shown for the selected duration, taken from the same index as buyCardTime.
     */
    String pay_price = "";
    /**
     * showCard passes this as the pay dialog's initial payment type. Choices made in
     * showPayTypeDialog go to tempPayType instead.
     */
    private String prePayType = "alipay";


    /**
     * Binds an already uploaded image value to banner slot p. The server index is p plus one, so
     * slot 0 is sent as 1, matching the sort numbering getBanner reads.
     */
    public void upImage(final String image, int p) {

        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.<String>post("https://api.cardapp.example/v_1_0_1/Business_Card/upSliderImage.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("image", image)
                .params("index", 1 + p)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + decode);
                        // The loading dialog closes before parsing so it never stays up on a
                        // malformed body.
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            ToastUtil.showToast(getApplicationContext(), jsonObject.getString("msg"));
                            // Reloads the banners; the new list arrives in getBanner's own
                            // callback.
                            getBanner();
                            bannerSettingAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(getApplicationContext());
                    }
                });
    }

    /**
     * Removes the banner in the given slot on the server, then reloads the list.
     */
    public void deleteBanner(int position) {
        // Slot to server index: slot 2 is sent as index 3, the same offset upImage uses.
        final int bannerPosition = position + 1;
        LogUtil.e("bannerPosition" + bannerPosition);
        OkGo.<String>post("https://api.cardapp.example/v_1_0_1/Business_Card/delPhoto.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("index", bannerPosition)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final String decode = StringUtil.decode(s);
                        LogUtil.i("tag", decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            int code = jsonObject.getInt("code");
                            // Here code is an int. Both outcomes show the server's msg, but only
                            // code 0 triggers a reload.
                            if (code == 0) {
                                ToastUtil.showToast(BannerSettingActivity.this, jsonObject.getString("msg"));
                                getBanner();
                                bannerSettingAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(BannerSettingActivity.this, jsonObject.getString("msg"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Uploads a local image file, then passes the server's data value and the slot index to
     * upImage. The two steps must run in that order, because upImage needs the value this upload
     * returns.
     */
    @SuppressLint("SdCardPath")
    public void submit(final String image, final String index) {
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        // Sent as a multipart upload with the File; the type value is passed as is.
        OkGo.<String>post("https://api.cardapp.example/api/member/upFile.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", 3)
                .params("file", new File(image))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + decode);
                        Gson gson = new Gson();
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            ToastUtil.showToast(BannerSettingActivity.this, jsonObject.getString("msg"));
                            LogUtil.e("submit" + jsonObject.getString("data"));
                            // The index arrives as the text form of vp_banner's current item, for
                            // example "2", and is parsed back to 2. A missing data field or a
                            // non-numeric index lands in the catch and is only logged.
                            upImage(jsonObject.getString("data"), Integer.valueOf(index));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        dialog.dismiss();
                        ToastUtil.showErrorToast(BannerSettingActivity.this);
                    }
                });
    }


    /**
     * Shows the overlay, then slides the panel from one parent height below its place up into
     * position over 500 ms.
     */
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);
        /**
         * fromXType fromXValue
         * toXType toXValue
         * fromYType fromYValue
         * toYType toYValue 的作用类似
         */
        TranslateAnimation enterAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f
        );
        enterAnim.setDuration(500);
        animBox.startAnimation(enterAnim);
    }

    /**
     * Slides the panel from its place down by one parent height over 500 ms; the overlay is hidden
     * only when the slide ends.
     */
    private void startExitAnim() {
        TranslateAnimation exitAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f
        );
        exitAnim.setDuration(500);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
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
        animBox.startAnimation(exitAnim);
    }

    /**
     * Receives results of AndPermission requests. The camera button uses request code 101, so only
     * that code opens the camera once granted.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
            }
            // Request code 100 is only logged on success; no request with this code appears in the
            // shown code.
            if (requestCode == 100) {
                LogUtil.e(TAG, "PermissionListener: 相机");
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(BannerSettingActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                if (requestCode == 101) {
                    // The settings dialog is offered only when a permission was denied with
                    // do-not-ask-again. A plain denial does nothing.
                    AndPermission.defaultSettingDialog(BannerSettingActivity.this, 101).show();
                }
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(BannerSettingActivity.this, 100).show();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system callback to AndPermission, which calls listener; without this the
        // camera would never open after a grant.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Starts the system camera with an output file. The result returns to onActivityResult under
     * CAMERA_REQUEST_CODE, which reads cameraPath set here.
     */
    private void openCamera() {
        LogUtil.e("打开相机成功");
        String status = Environment.getExternalStorageState();
        // Requires mounted external storage; otherwise it only shows a toast and no camera starts.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // A fresh timestamped path is used for each capture, so earlier captures are not
            // overwritten.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            final Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(SAVED_IMAGE_DIR_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File vFile = new File(cameraPath);
            // Up to API 23 a plain file Uri is handed to the camera app. Above that a FileProvider
            // content Uri is used, since API 24 and later reject file Uris passed to other apps.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(vFile));
            } else {
                Uri imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), vFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Prepares the temp folder and imageUri, then applies compression and picker options. onClick
     * calls it before every album pick.
     */
    private void initProperty() {
        // The file name is a millisecond timestamp with .jpg in a temp folder at the storage root;
        // the folder is created below if missing.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" + System.currentTimeMillis() + ".jpg");
        File file2 = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
        }
        configCompress();
        configTakePhotoOption();
    }

    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses TakePhoto's own gallery screen and lets it correct image rotation.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress() {
    }


    /**
     * Cancel and failure only log after the base class runs, so the user gets no message and the
     * banner is unchanged.
     */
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

    /**
     * Takes the original path of each picked image and uploads only the first one, to vp_banner's
     * current slot.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        if (images != null) {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e("tag", "takeSuccess:path-> " + images.get(i).getCompressPath());
                // The original path is collected even though the compressed path is logged, so the
                // full-size file is the one uploaded.
                paths.add(images.get(i).getOriginalPath());

            }
            // An empty result uploads nothing.
            if (paths.size() > 0) {
                submit(paths.get(0), vp_banner.getCurrentItem() + "");
            }

        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps cameraPath across recreation; onCreate reads it back from the same key.
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets TakePhotoActivity handle its own album results before the camera
        // check.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result ends here, including a cancelled camera capture.
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);

            // Builds a file from the saved path; if the activity was recreated, cameraPath came
            // back through onCreate.
            File pic_one_file = new File(cameraPath);
            //广播
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(pic_one_file));
            // The media scan broadcast makes the new capture visible to gallery apps before it is
            // uploaded.
            sendBroadcast(scanIntent);
            // The capture goes to the slot currently shown in vp_banner, using the same index path
            // as album picks.
            submit(cameraPath, vp_banner.getCurrentItem() + "");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            // Each panel button first starts the exit slide, so the panel closes whatever happens
            // next.
            case R.id.tv_album:
                startExitAnim();
                if (add) {
                    // With limit 1 and an empty pathList, 0 is less than 1 plus 0, so the picker
                    // opens for at most one image; with one non-empty path stored, the limit toast
                    // shows instead.
                    int contains = pathList.contains(empty) ? 1 : 0;
                    if (pathList.size() < limit + contains) {
                        initProperty();
                        takePhoto.onPickMultiple(limit);
                    } else {
                        ToastUtil.showToast(this, "图片已达上限");
                    }
                } else {
                    initProperty();
                    takePhoto.onPickMultiple(1);
                }
                break;
            case R.id.tv_camera:
                startExitAnim();
                // Asks for storage and camera permissions under request code 101; openCamera runs
                // only from the listener once they are granted.
                AndPermission.with(this)
                        .requestCode(101)
                        .permission("android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.CAMERA")
                        .send();
                break;
            case R.id.tv_cancel:
                startExitAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the bottom purchase sheet for one charged style with three durations and the current
     * payment type. It records position in buyPosition, which the Alipay handler and upPay later
     * read.
     */
    private void showPayDialog(final Context context, final int styleid, final String payType, final GetCardStyleListResult.DataBean.ChargeBean.PriceBean price, final int position) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_card, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buyPosition = position;
        final TextView tv_money = view.findViewById(R.id.tv_money);
        LinearLayout ll_time = view.findViewById(R.id.ll_time);
        // The three arrays are parallel: index 0 is year, 1 season, 2 month. Each item view's tag
        // holds its index into them.
        final String[] time = {"12个月", "3个月", "1个月"};
        final String[] timeCode = {"year", "season", "month"};
        final String[] buyMoney = {String.valueOf(price.getYear()), String.valueOf(price.getSeason()), String.valueOf(price.getMonth())};
        final List<View> selectList = new ArrayList<>();
        // On tap, highlights the tapped item, resets the others, and copies its duration code and
        // price into buyCardTime and pay_price. It also remembers the view in selectView so the
        // choice survives a round trip through the pay type dialog.
        View.OnClickListener moneyItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.i("View" + " - tag " + (int) v.getTag());

                for (int i = 0; i < selectList.size(); i++) {
                    if ((int) v.getTag() == i) {
                        selectList.get(i).findViewById(R.id.fl_bg).setBackgroundResource(R.mipmap.icon_money_item_bg);
                        buyCardTime = timeCode[i];
                        pay_price = buyMoney[i];
                        tv_money.setText(pay_price);
                        selectView = selectList.get(i);

                    } else {
                        selectList.get(i).findViewById(R.id.fl_bg).setBackgroundResource(R.drawable.pay_card_unselected_shape);
                    }
                }
            }
        };
        // Each duration item is a fixed 80 by 100 dp box with a 10 dp right margin.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(80), DeviceUtils.dip2px(100)); //控制控件的宽高
        linearParams.rightMargin = DeviceUtils.dip2px(10);

        // Builds three items. The first, the year option, starts highlighted with its badge shown
        // and sets the default duration and price; the other two start unselected.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                View view1 = LayoutInflater.from(this).inflate(R.layout.layout_pay_card_item, null);
                FrameLayout fl_bg = view1.findViewById(R.id.fl_bg);
                TextView tv_time = view1.findViewById(R.id.tv_time);
                TextView tv_price = view1.findViewById(R.id.tv_price);
                TextView tv_recommend = view1.findViewById(R.id.tv_recommend);
                fl_bg.setBackgroundResource(R.mipmap.icon_money_item_bg);
                tv_recommend.setVisibility(View.VISIBLE);
                tv_price.setText(buyMoney[i]);
                tv_time.setText(time[i]);
                view1.setTag(i);
                view1.setOnClickListener(moneyItemClickListener);
                selectList.add(view1);
                ll_time.addView(view1, linearParams);
                pay_price = buyMoney[i];
                buyCardTime = timeCode[i];

            } else {
                View view1 = LayoutInflater.from(this).inflate(R.layout.layout_pay_card_item, null);
                FrameLayout fl_bg = view1.findViewById(R.id.fl_bg);
                TextView tv_time = view1.findViewById(R.id.tv_time);
                TextView tv_price = view1.findViewById(R.id.tv_price);
                TextView tv_recommend = view1.findViewById(R.id.tv_recommend);
                fl_bg.setBackgroundResource(R.drawable.pay_card_unselected_shape);
                tv_recommend.setVisibility(View.GONE);
                tv_price.setText(buyMoney[i]);
                tv_time.setText(time[i]);
                view1.setTag(i);
                view1.setOnClickListener(moneyItemClickListener);
                selectList.add(view1);
                ll_time.addView(view1, linearParams);
            }
        }
        // selectView is a field that persists after the dialog closes, and only its tag is read.
        // If the user picked season (tag 1), went to the pay type dialog and came back, item 1 is
        // highlighted again and buyCardTime becomes season. The field is never reset, so the
        // choice also carries over to later purchases.
        if (selectView != null) {
            for (int i = 0; i < selectList.size(); i++) {
                if ((int) selectView.getTag() == i) {
                    selectList.get(i).findViewById(R.id.fl_bg).setBackgroundResource(R.mipmap.icon_money_item_bg);
                    buyCardTime = timeCode[i];
                    pay_price = buyMoney[i];
                    tv_money.setText(pay_price);
                } else {
                    selectList.get(i).findViewById(R.id.fl_bg).setBackgroundResource(R.drawable.pay_card_unselected_shape);
                }
            }
        }
        // Covers the case where selectView is null, when the year default set in the loop is
        // shown.
        tv_money.setText(pay_price);

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sheet closes first; each branch then runs its own request or dialog.
                dialog.dismiss();
                if ("balance".equals(payType)) {
                    // Balance payment needs a pay password. A status of "0" sends the user to set
                    // one, and nothing is paid.
                    if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                        startActivity(new Intent(BannerSettingActivity.this, SetPayPasswordActivity.class));
                        return;
                    }
                    // The password dialog is 80 percent of the screen width and cannot be
                    // cancelled by touching outside it or by back; only iv_close or a finished
                    // request closes it.
                    final AlertDialog alertDialog = new AlertDialog.Builder(BannerSettingActivity.this, R.style.alert_dialog).create();
                    View view1 = getLayoutInflater().inflate(R.layout.layout_pay, null);
                    alertDialog.setView(view1);
                    WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                    params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    view1.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                    alertDialog.getWindow().setAttributes(params);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    TextView tv_money = view1.findViewById(R.id.tv_money);
                    tv_money.setText(pay_price);
                    view1.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    // The pay request fires from onInputFinish, once every password cell is
                    // filled; onTextChanged does nothing.
                    final GridPasswordView pswView = view1.findViewById(R.id.pswView);
                    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        String wish = "";


                        @Override
                        public void onTextChanged(String psw) {
                        }

                        @Override
                        public void onInputFinish(final String psw) {
                            OkGo.<String>post("https://api.cardapp.example/v_1_0_1/CardStyle/pay.html")
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("pay_code", payType)
                                    .params("styleid", styleid)
                                    .params("time_limt", buyCardTime)
                                    .params("paypwd", psw)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String decode = StringUtil.decode(s);
                                            LogUtil.i("tag", decode);
                                            try {
                                                // Keyboard closing and dialog dismissal are posted
                                                // 30 ms later, before parsing, so they happen even
                                                // if the body fails to parse.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView, BannerSettingActivity.this);
                                                        alertDialog.dismiss();
                                                    }
                                                }, 30L);
                                                JSONObject jsonObject = new JSONObject(decode);
                                                String code = jsonObject.getString("code");
                                                String msg = jsonObject.getString("msg");
                                                ToastUtil.showToast(BannerSettingActivity.this, msg);
                                                // Only code "0" marks the style at this dialog's
                                                // position as bought; the server's msg is shown in
                                                // either case.
                                                if (code.equals("0")) {
                                                    getCardStyleListResult.getData().getCharge().get(position).setIs_buy(1);
                                                    cardManagementCardAdapter.setCardDataBean(getCardStyleListResult.getData());
                                                    cardManagementCardAdapter.notifyDataSetChanged();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(BannerSettingActivity.this);
                                        }
                                    });


                        }

                    });

                    alertDialog.show();
                    // The 100 ms delay gives the dialog time to appear before the click on the
                    // password view brings up the keyboard.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pswView.performClick();//作用是点击一下键盘
                        }
                    }, 100L);//延时100弹出键盘


                } else if ("alipay".equals(payType)) {
                    // Requests an order string from the server; a code other than "0" only shows
                    // the server's msg.
                    OkGo.<String>get("https://api.cardapp.example/v_1_0_1/CardStyle/pay.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("pay_code", payType)
                            .params("time_limt", buyCardTime)
                            .params("styleid", styleid)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.i("tag", decode);
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if (code.equals("0")) {
                                            final String data = jsonObject.getString("data");


                                            // PayTask.payV2 blocks until the payment flow returns,
                                            // which is why it runs on a new thread. Its result map
                                            // is sent to mHandler on the main thread under
                                            // SDK_PAY_FLAG.
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(BannerSettingActivity.this);
                                                    Map<String, String> result = alipay.payV2(data, true);
                                                    Log.i("msp", result.toString());

                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };
                                            // 必须异步调用
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();


                                        } else {
                                            ToastUtil.showToast(BannerSettingActivity.this, msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(BannerSettingActivity.this);
                                }
                            });
                } else if ("weixin".equals(payType)) {
                    // Requests signed WeChat payment parameters. The outcome does not come back to
                    // this callback; it is checked later by upPay polling out_trade_no.
                    OkGo.<String>get("https://api.cardapp.example/v_1_0_1/CardStyle/pay.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("pay_code", payType)
                            .params("styleid", styleid)
                            .params("time_limt", buyCardTime)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.i("tag", decode);
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if (code.equals("0")) {
                                            // Each field of the server's data object is copied
                                            // into PayReq under the SDK's field names; a missing
                                            // field throws and lands in the catch, so no request
                                            // is sent.
                                            JSONObject jsonObjec1data = jsonObject.getJSONObject("data");
                                            final PayReq req = new PayReq();//微信支付参数
                                            req.appId = jsonObjec1data.getString("appid");
                                            req.partnerId = jsonObjec1data.getString("partnerid");
                                            req.prepayId = jsonObjec1data.getString("prepayid");
                                            req.nonceStr = jsonObjec1data.getString("noncestr");
                                            req.timeStamp = jsonObjec1data.getString("timestamp");
                                            req.packageValue = jsonObjec1data.getString("package");
                                            req.sign = jsonObjec1data.getString("sign");
                                            req.extData = "app data"; // optional
                                            // Stored before sending, so the next onResume after
                                            // returning from WeChat starts polling this order.
                                            out_trade_no = jsonObjec1data.getString("out_trade_no");
                                            api.sendReq(req);
                                        } else {
                                            ToastUtil.showToast(BannerSettingActivity.this, msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(BannerSettingActivity.this);
                                }
                            });
                }

            }
        });

        // Switching the payment type closes this sheet and opens the type list with the current
        // type preselected.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPayTypeDialog(context, styleid, payType, price);
            }
        });
        TextView tv_type = view.findViewById(R.id.tv_type);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        // The label and icon follow payType; any other value keeps the layout's defaults.
        if ("alipay".equals(payType)) {
            tv_type.setText("支付宝支付");
            iv_head.setImageResource(R.mipmap.icon_pay_ali);
        } else if ("weixin".equals(payType)) {
            tv_type.setText("微信支付");
            iv_head.setImageResource(R.mipmap.icon_pay_wx);
        } else if ("balance".equals(payType)) {
            tv_type.setText("零钱支付");
            iv_head.setImageResource(R.mipmap.icon_pay_change);
        }
        dialog.setContentView(view);
        final Window window = dialog.getWindow();
        // Touching outside does not close the sheet; the close icon or a finished action does.
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Stores the display width in pixels. showPayTypeDialog passes this value as its window
        // height.
        dialogWidth = window.getWindowManager().getDefaultDisplay().getWidth();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        // The sheet sits at the bottom and uses the AnimBottom window animation.
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Index into the charge list of the style being bought; set each time showPayDialog opens.
     */
    int buyPosition;
    /**
     * Last tapped duration item; showPayDialog reads its tag to restore the selection when the
     * sheet is rebuilt.
     */
    View selectView;
    /**
     * Zero until showPayDialog has run once; it then holds the display width.
     */
    int dialogWidth = 0;

    /**
     * Lists the three payment types with the current one selected. Picking one, or closing,
     * reopens showPayDialog with tempPayType for the same buyPosition.
     */
    private void showPayTypeDialog(final Context context, final int styleid, final String payType, final GetCardStyleListResult.DataBean.ChargeBean.PriceBean price) {
        // Reset on every open, so the first tap clears the selection flag on row 0 before
        // selecting the tapped row.
        tempPosition = 0;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing also reopens the purchase sheet. tempPayType holds the last type picked
                // in this dialog, or alipay if none was picked.
                showPayDialog(context, styleid, tempPayType, price, buyPosition);
            }
        });
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        // The loading indicator stays hidden; nothing in this dialog shows it.
        avi.hide();
        RecyclerView recylerView = view.findViewById(R.id.recyler_view);
        // Row order fixes the index mapping below: 0 alipay, 1 weixin, 2 balance.
        final List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean payTypeBean_ali = new PayTypeBean();
        payTypeBean_ali.setIcon(R.mipmap.icon_pay_ali);
        payTypeBean_ali.setName("支付宝支付");
        payTypeBean_ali.setSelected(false);
        payTypeBean_ali.setEnoughMoney(true);
        PayTypeBean payTypeBean_wx = new PayTypeBean();
        payTypeBean_wx.setIcon(R.mipmap.icon_pay_wx);
        payTypeBean_wx.setName("微信支付");
        payTypeBean_wx.setSelected(false);
        payTypeBean_wx.setEnoughMoney(true);
        PayTypeBean payTypeBean_change = new PayTypeBean();
        payTypeBean_change.setIcon(R.mipmap.icon_pay_change);
        payTypeBean_change.setName("零钱支付");
        payTypeBean_change.setSelected(false);
        if (payType.equals("alipay")) {
            payTypeBean_ali.setSelected(true);
        } else if (payType.equals("weixin")) {
            payTypeBean_wx.setSelected(true);
        } else if (payType.equals("balance")) {
            payTypeBean_change.setSelected(true);
        }
        mData.add(payTypeBean_ali);
        mData.add(payTypeBean_wx);
        mData.add(payTypeBean_change);

        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        recylerView.setLayoutManager(new LinearLayoutManager(this));
        recylerView.setAdapter(mAdapter);
        recylerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, this.getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The balance row is ignored while its isEnoughMoney is false; the shown code sets
                // that flag only on the other two rows.
                if (position == 2) {
                    if (!mData.get(2).isEnoughMoney()) {
                        return;
                    }
                }
                mData.get(tempPosition).setSelected(false);
                mData.get(position).setSelected(true);
                tempPosition = position;
                mAdapter.notifyDataSetChanged();
                // Maps the tapped row index to the pay_code sent to the server.
                if (position == 0) {
                    tempPayType = "alipay";
                } else if (position == 1) {
                    tempPayType = "weixin";
                } else if (position == 2) {
                    tempPayType = "balance";
                }
                dialog.dismiss();

                showPayDialog(context, styleid, tempPayType, price, buyPosition);
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        final Window window = dialog.getWindow();
        final View view2 = View.inflate(context, R.layout.dialog_pay, null);

        // The window is full width, and its height is set to dialogWidth.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogWidth);

        //设置显示动画
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }

    /**
     * Row index last selected in the type list; it tells the tap handler which row to unselect.
     */
    int tempPosition = 0;
    /**
     * Payment type chosen in the type list, passed back to showPayDialog when it reopens.
     */
    String tempPayType = "alipay";

    @Override
    protected void onResume() {
        super.onResume();
        // Checks a pending WeChat order each time the screen returns, for example after the WeChat
        // app closes; with no order number it returns at once.
        upPay();
    }

    /**
     * Reposted by upPay 5000 ms after each unpaid result, which forms the polling loop.
     */
    private final Runnable upPayRunnable = new Runnable() {
        @Override
        public void run() {
            upPay();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping both the pending delayed check and any in-flight check tagged with mHandler
        // ends polling while the screen is in the background.
        mHandler.removeCallbacks(upPayRunnable);
        OkGo.getInstance().cancelTag(mHandler);
    }

    // 有微信订单号时轮询支付结果，未支付则 5 秒后重查
    public void upPay() {
        if (TextUtils.isEmpty(out_trade_no)) {
            return;
        }
        // Tagging with mHandler lets onPause cancel this request by that tag.
        OkGo.<String>get("https://api.cardapp.example/Api/Pay/checkPay.html")
                .tag(mHandler)
                .params("out_trade_no", out_trade_no)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            String data = jsonObject.getString("data");
                            // A "data" value of "1" marks the item at buyPosition as bought. Any
                            // other value schedules another check on mHandler after 5000 ms, and
                            // the loop stops at "1" or a failed request; onPause stops it and
                            // onResume starts it again.
                            if (data.equals("1")) {
                                // Clearing the order number keeps later onResume calls from
                                // polling a finished order.
                                out_trade_no = null;
                                getCardStyleListResult.getData().getCharge().get(buyPosition).setIs_buy(1);
                                cardManagementCardAdapter.setCardDataBean(getCardStyleListResult.getData());
                                cardManagementCardAdapter.notifyDataSetChanged();
                            } else {
                                mHandler.postDelayed(upPayRunnable, 5000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON or lacks data shows the error toast and does
                            // not reschedule, so polling stops until the next onResume.
                            ToastUtil.showErrorToast(BannerSettingActivity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request shows the generic error toast and does not reschedule;
                        // the next onResume starts polling again while out_trade_no is still set.
                        ToastUtil.showErrorToast(BannerSettingActivity.this);
                    }
                });
    }
}
