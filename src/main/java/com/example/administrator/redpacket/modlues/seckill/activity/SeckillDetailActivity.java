/*
 * Shows one flash-sale coupon's detail page and runs its purchase flow. loadData reads the coupon
 * id and uid from the intent, then fires two POST requests: one fills the business card section
 * and one fills the coupon section (banner, buyer flipper, prices, countdown, detail and comment
 * pager). A scroll listener fades in a title bar and moves a three-tab indicator, using section
 * offsets that getViewHeight measures before drawing. The countdown runnable sets isOver, which
 * gates the share and buy dialogs. Buying runs from showGoodsInfoDialog through changePayType into
 * commitPay; successful payment opens SpikeFinishActivity.
 */
package com.example.administrator.redpacket.modlues.seckill.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.activity.SetPayPasswordActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.seckill.adapter.SeckillDetailAdapter;
import com.example.administrator.redpacket.modlues.seckill.adapter.SeckillDetailViewPagerAdapter;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillDetailResult;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillPayResult;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.DisplayUtils;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.TimeFormatUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.GlideCircleTransform;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the fixed views registered in initEvent share one dispatcher,
 * onClick; the dynamically built tabs and card views get their own listeners.
 */
public class SeckillDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_seckill_detail;
    }

    /**
     * Binds the layout views to fields. Most later code dereferences these fields without null
     * checks, so an id renamed in the layout must also change here.
     */
    @Override
    protected void findViews() {
        flMain = findViewById(R.id.fl_main);
        mBack = findViewById(R.id.m_back);
        mBack1 = findViewById(R.id.m_back_1);
        rlLayout = findViewById(R.id.rl_layout);
        llTab = findViewById(R.id.ll_tab);
        viewFlipper = findViewById(R.id.view_flipper);
        flHot = findViewById(R.id.fl_hot);
        tvHot = findViewById(R.id.tv_hot);
        tvBanner = findViewById(R.id.tv_banner);
        ivLimit = findViewById(R.id.iv_limit);
        tvPrice = findViewById(R.id.tv_price);
        tvOriginalPrice = findViewById(R.id.tv_original_price);
        tvNum = findViewById(R.id.tv_num);
        tvSaleNum = findViewById(R.id.tv_sale_num);
        tvDay = findViewById(R.id.tv_day);
        tvHour = findViewById(R.id.tv_hour);
        tvMinute = findViewById(R.id.tv_minute);
        tvSeconds = findViewById(R.id.tv_seconds);
        tvTitle = findViewById(R.id.tv_title);
        tvLimit = findViewById(R.id.tv_limit);
        llAttend = findViewById(R.id.ll_attend);
        tvEarnedAmount = findViewById(R.id.tv_earned_amount);
        tvInvite = findViewById(R.id.tv_invite);
        tvRule = findViewById(R.id.tv_rule);
        llPostCard = findViewById(R.id.ll_post_card);
        tvCardShow = findViewById(R.id.tv_card_show);
        cvCard = findViewById(R.id.cv_card);
        llDetail = findViewById(R.id.ll_detail);
        tabLayout = findViewById(R.id.tab_layout);
        flContent = findViewById(R.id.fl_content);
        viewPager = findViewById(R.id.view_pager);
        tvCard = findViewById(R.id.tv_card);
        tvShare = findViewById(R.id.tv_share);
        btnBuy = findViewById(R.id.btn_buy);
        scrollView = findViewById(R.id.scrollView);
        banner = findViewById(R.id.banner);
    }

    @Override
    protected void initEvent() {
        mBack.setOnClickListener(this);
        mBack1.setOnClickListener(this);
        flHot.setOnClickListener(this);
        tvCard.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        btnBuy.setOnClickListener(this);

        // Registers a one-shot pre-draw listener that fills cardHeight and detailsHeight. Until it
        // runs, both offsets are zero.
        getViewHeight();

        // The Color instance is only used to reach the argb helper inside the scroll listener
        // below.
        Color color = new Color();
        // The page opens with a translucent status bar, the same state the scroll listener
        // restores whenever scrollY is back at or below zero.
        setTranslucentStatus();

        // Maps the scroll offset to one of five bands. At the top, the floating back button shows
        // and the title bar is hidden. Over the first 44dp, the bar fades in. After that, the bar
        // is opaque and the tab indicator follows the section bands bounded by cardHeight and
        // detailsHeight.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try{
                    // Top of page: the title bar is hidden and transparent, mBack1 takes over as
                    // the back button, and the hot badge gets its dark translucent drawable.
                    if (scrollY <= 0) {//设置标题的背景颜色
                        setTranslucentStatus();
                        mBack1.setVisibility(View.VISIBLE);
                        rlLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        rlLayout.setAlpha(0);
                        rlLayout.setVisibility(View.GONE);
                        tvHot.setBackground(getResources().getDrawable(R.drawable.view_flipper_bg_black_alpha_5));
                        // Guards setIndicator against a tab row that has no children; every band
                        // repeats this guard.
                        if (llTab.getChildCount() > 0) {
                            setIndicator(0);
                        }
                    } else if ((scrollY > 0) && (scrollY <= DisplayUtil.dip2px(SeckillDetailActivity.this, 44))) {
                        float scale = (float) scrollY / DisplayUtil.dip2px(SeckillDetailActivity.this, 44);
                        NewStatusBarUtil.setStatusBarColor(SeckillDetailActivity.this, color.argb((int) (255.0F * scale), 219, 26, 48));
                        rlLayout.setVisibility(View.VISIBLE);
                        mBack1.setVisibility(View.GONE);
                        rlLayout.setBackgroundColor(getResources().getColor(R.color.red));
                        rlLayout.setAlpha(scale);

                        // The badge background is rebuilt as a rounded rectangle with a 14dp
                        // radius and a 1px white stroke. Its fill alpha follows scale, so the
                        // badge fades in step with the bar.
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(SeckillDetailActivity.this, 14));
                        gradientDrawable.setStroke(1, Color.WHITE);
                        gradientDrawable.setColor(color.argb((int) (255.0F * scale), 219, 26, 48));
                        tvHot.setBackground(gradientDrawable);
                        if (llTab.getChildCount() > 0) {
                            setIndicator(0);
                        }
                    } else if (scrollY > DisplayUtil.dip2px(SeckillDetailActivity.this, 44) && scrollY < cardHeight) {
                        NewStatusBarUtil.setStatusBarColor(SeckillDetailActivity.this, color.argb(255, 219, 26, 48));
                        rlLayout.setVisibility(View.VISIBLE);
                        mBack1.setVisibility(View.GONE);
                        rlLayout.setBackgroundColor(getResources().getColor(R.color.red));
                        rlLayout.setAlpha(1.0f);

                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(SeckillDetailActivity.this, 14));
                        gradientDrawable.setStroke(1, Color.WHITE);
                        gradientDrawable.setColor(color.argb(255, 219, 26, 48));
                        tvHot.setBackground(gradientDrawable);
                        if (llTab.getChildCount() > 0) {
                            setIndicator(0);
                        }
                    } else if (scrollY >= cardHeight && scrollY < detailsHeight) {
                        NewStatusBarUtil.setStatusBarColor(SeckillDetailActivity.this, color.argb(255, 219, 26, 48));
                        rlLayout.setVisibility(View.VISIBLE);
                        mBack1.setVisibility(View.GONE);
                        rlLayout.setBackgroundColor(getResources().getColor(R.color.red));
                        rlLayout.setAlpha(1.0f);

                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(SeckillDetailActivity.this, 14));
                        gradientDrawable.setStroke(1, Color.WHITE);
                        gradientDrawable.setColor(color.argb(255, 219, 26, 48));
                        tvHot.setBackground(gradientDrawable);
                        if (llTab.getChildCount() > 0) {
                            setIndicator(1);
                        }
                    } else if (scrollY >= detailsHeight) {
                        NewStatusBarUtil.setStatusBarColor(SeckillDetailActivity.this, color.argb(255, 219, 26, 48));
                        rlLayout.setVisibility(View.VISIBLE);
                        mBack1.setVisibility(View.GONE);
                        rlLayout.setBackgroundColor(getResources().getColor(R.color.red));
                        rlLayout.setAlpha(1.0f);

                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(DisplayUtil.dip2px(SeckillDetailActivity.this, 14));
                        gradientDrawable.setStroke(1, Color.WHITE);
                        gradientDrawable.setColor(color.argb(255, 219, 26, 48));
                        tvHot.setBackground(gradientDrawable);
                        if (llTab.getChildCount() > 0) {
                            setIndicator(2);
                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {//轮播图点击事件
                // result stays null until seckillCouponDetail parses a response, so taps on the
                // banner before then only show a toast.
                if(result == null){
                    ToastUtil.showToast(SeckillDetailActivity.this,"数据加载中，请稍后~");
                    return;
                }
                Intent intent=new Intent(SeckillDetailActivity.this,ImgDetailsActivity.class);
                // The banner's click position is reduced by one to form the "tag" index, so the
                // code treats that position as counting from 1. The full picture list goes along
                // so the viewer can page through all of the pictures.
                intent.putExtra("tag",position-1);
                ArrayList<String> list=new ArrayList<>();
                list.addAll(result.getData().getPics());
                intent.putStringArrayListExtra("pathList",list);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void init() {
        // This spotsDialog field is shared by getBalance, both share methods, umShareListener and
        // onResume.
        spotsDialog = SpotsUtils.getSpotsDialog(SeckillDetailActivity.this);

        // The three tab titles are indexed 0 to 2, matching the scroll targets 0, cardHeight and
        // detailsHeight used by the tab click handler and the bands of the scroll listener.
        titleList = new ArrayList<>();
        titleList.add("商品");
        titleList.add("名片");
        titleList.add("详情");

        // These two titles are handed to SeckillDetailViewPagerAdapter once the detail response
        // arrives.
        detailTitleList = new ArrayList<>();
        detailTitleList.add("详情");
        detailTitleList.add("评论");

        for (int i = 0; i < titleList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.layout_tab, null);
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(titleList.get(i));
            TextView tvLine = view.findViewById(R.id.tv_line);

            // The tag stores the tab index that the click listener reads back as its position.
            view.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The first tab starts highlighted with the bold, colored style that setIndicator
            // applies. The other tabs get a 15dp left margin and an invisible underline.
            if (i == 0) {
                tvLine.setVisibility(View.VISIBLE);
                tvLine.setBackgroundColor(getResources().getColor(R.color.glad));
                tvContent.setTextSize(14);
                tvContent.setTextColor(getResources().getColor(R.color.glad));
                tvContent.getPaint().setFakeBoldText(true);
            } else {
                layoutParams.leftMargin = DeviceUtils.dip2px(15);
                tvLine.setBackgroundColor(getResources().getColor(R.color.glad));
                tvLine.setVisibility(View.INVISIBLE);
                tvContent.setTextSize(14);
                tvContent.setTextColor(getResources().getColor(R.color.white));
                tvContent.getPaint().setFakeBoldText(false);
            }
            llTab.addView(view, layoutParams);

            // A tab tap highlights the tab and smooth-scrolls to its section. As the scroll passes
            // through the bands, the scroll listener re-applies the indicator for each offset it
            // reaches.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    setIndicator(position);
                    if (position == 0) {
                        scrollView.smoothScrollTo(0, 0);
                    } else if (position == 1) {
                        scrollView.smoothScrollTo(0, cardHeight);
                    } else if (position == 2) {
                        scrollView.smoothScrollTo(0, detailsHeight);
                    }
                }
            });
        }

        // setTranslucentStatus turns off fits-system-windows, so content starts at the top edge of
        // the screen. These overlay views are therefore pushed down by the status bar height plus
        // a fixed dp offset.
        ViewGroup.MarginLayoutParams menu_mlp = (ViewGroup.MarginLayoutParams) mBack1.getLayoutParams();
        menu_mlp.topMargin = DeviceUtils.getStatuBarHeight() + DisplayUtil.dip2px(SeckillDetailActivity.this, 14);
        menu_mlp.leftMargin = DisplayUtil.dip2px(SeckillDetailActivity.this, 14);
        mBack1.setLayoutParams(menu_mlp);

        ViewGroup.MarginLayoutParams rl_mlp = (ViewGroup.MarginLayoutParams) rlLayout.getLayoutParams();
        rl_mlp.topMargin = DeviceUtils.getStatuBarHeight();
        rlLayout.setLayoutParams(rl_mlp);

        ViewGroup.MarginLayoutParams flipper_mlp = (ViewGroup.MarginLayoutParams) viewFlipper.getLayoutParams();
        flipper_mlp.topMargin = DeviceUtils.getStatuBarHeight() + DisplayUtil.dip2px(SeckillDetailActivity.this, 60);
        viewFlipper.setLayoutParams(flipper_mlp);

        ViewGroup.MarginLayoutParams hot_mlp = (ViewGroup.MarginLayoutParams) flHot.getLayoutParams();
        hot_mlp.topMargin = DeviceUtils.getStatuBarHeight() + DisplayUtil.dip2px(SeckillDetailActivity.this, 6);
        flHot.setLayoutParams(hot_mlp);

        // The WeChat API is created and registered with App.wechat_id. commitPay later sends its
        // PayReq through this api.
        api = WXAPIFactory.createWXAPI(SeckillDetailActivity.this, App.wechat_id);
        api.registerApp(App.wechat_id);
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // The coupon id is required. An empty value or the literal string "null" closes the page
        // before any request is made.
        SeckillCouponId = intent.getStringExtra("SeckillCouponId");
        if(TextUtils.isEmpty(SeckillCouponId) || SeckillCouponId.equals("null") || SeckillCouponId.equals(null)){
            ToastUtil.showToast(this,"该秒杀券不存在~");
            finish();
            return;
        }
        // Uid may be null. It is passed unchanged to the card request and to PostCard3Activity.
        Uid = intent.getStringExtra("Uid");
        // Both requests run concurrently and may finish in either order. Each calls getViewHeight
        // again after filling its section, because new content shifts the section tops.
        cardInfo();
        seckillCouponDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;

            case R.id.tv_share:
                showShareDialog();
                break;

            case R.id.tv_invite:
                showShareDialog();
                break;

            case R.id.m_back_1:
                finish();
                break;

            case R.id.fl_hot:
                // The like badge is disabled before the request so repeated taps send one call.
                // doLike re-enables it only when the server reports failure or the request fails.
                flHot.setEnabled(false);
                doLike();
                break;

            case R.id.tv_card:
                // cardType is null until cardInfo succeeds, so an early tap opens
                // PostCard3Activity without a type.
                Intent intent = new Intent(SeckillDetailActivity.this, PostCard3Activity.class);
                intent.putExtra("uid", Uid);
                intent.putExtra("type", cardType);
                startActivity(intent);
                break;

            case R.id.btn_buy:
                showGoodsInfoDialog();
                break;
        }
    }

    /**
     * Highlights the child at position and resets every other child to the plain white 14sp style.
     * A position outside the child range leaves no tab highlighted.
     */
    public void setIndicator(int position) {
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View view = llTab.getChildAt(i);
            TextView tvContent = view.findViewById(R.id.tv_content);
            TextView tvLine = view.findViewById(R.id.tv_line);
            if (i == position) {
                tvLine.setVisibility(View.VISIBLE);
                tvContent.setTextColor(getResources().getColor(R.color.glad));
                tvContent.getPaint().setFakeBoldText(true);
            } else {
                tvContent.getPaint().setFakeBoldText(false);
                tvLine.setVisibility(View.INVISIBLE);
                tvContent.setTextSize(14);
                tvContent.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * One Gson instance serves cardInfo, seckillCouponDetail, queryPayResult and startPayFinish.
     */
    final Gson gson = new Gson();

    /**
     * Makes content draw under the status bar. When NewStatusBarUtil reports that it could not
     * apply the light-icon theme, the bar color is set to transparent instead.
     */
    public void setTranslucentStatus() {
        NewStatusBarUtil.setRootViewFitsSystemWindows(SeckillDetailActivity.this, false);
        NewStatusBarUtil.setTranslucentStatus(SeckillDetailActivity.this);
        if (!NewStatusBarUtil.setStatusBarDarkTheme(SeckillDetailActivity.this, false)) {
            NewStatusBarUtil.setStatusBarColor(SeckillDetailActivity.this, Color.TRANSPARENT);
        }
    }

    /**
     * The listener removes itself first, so each call measures exactly once on the next draw. Both
     * offsets subtract the 44dp title bar and the status bar, so scrolling to them puts the
     * section just under the bar. For example, with llPostCard.getTop() at 900px, 44dp as 132px
     * and a 72px status bar, cardHeight is 696.
     */
    public void getViewHeight() {
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                cardHeight = llPostCard.getTop() - DisplayUtil.dip2px(SeckillDetailActivity.this, 44) - DeviceUtils.getStatuBarHeight();
                detailsHeight = llDetail.getTop() - DisplayUtil.dip2px(SeckillDetailActivity.this, 44) - DeviceUtils.getStatuBarHeight();

                // The pager container is sized to the scroll view's height minus 94dp and the
                // status bar, so the detail pager fills the remaining viewport height rather than
                // wrapping its content.
                int height = scrollView.getHeight() - DisplayUtil.dip2px(SeckillDetailActivity.this, 94) - DeviceUtils.getStatuBarHeight();
                ViewGroup.LayoutParams layoutParams = flContent.getLayoutParams();
                layoutParams.height = height;
                flContent.setLayoutParams(layoutParams);
                // Returning true lets the pending draw proceed with the new height.
                return true;
            }
        });
    }

    public void cardInfo() {
        // Requests the card of the user in Uid, authenticated by the stored token.
        PostRequest request = OkGo.<String>post("https://mp.example/v_1_0_1/Business_Card/showcard.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", Uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Every response body goes through StringUtil.decode before parsing, except the
                // one in queryPayResult.
                String string = StringUtil.decode(s);
                GetUserPostCard body;
                try {
                    body = gson.fromJson(string, GetUserPostCard.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(SeckillDetailActivity.this);
                    return;
                }
                // code is compared as the string "0". Any other code leaves the card section empty
                // and shows no message.
                if (body.getCode().equals("0")) {
                    View view;
                    // The style string picks one of four card layouts; any unrecognised style
                    // falls back to the default layout.
                    if (body.getData().getStyle().equals("fresh_buy")) {//生鲜采购
                        view = LayoutInflater.from(SeckillDetailActivity.this).inflate(R.layout.cardstyle_item_fresh_buy, null);
                    } else if (body.getData().getStyle().equals("fashion_buy")) {//时尚设计
                        view = LayoutInflater.from(SeckillDetailActivity.this).inflate(R.layout.cardstyle_item_fashion_buy, null);
                    } else if (body.getData().getStyle().equals("hight_buy")) {//高档品牌
                        view = LayoutInflater.from(SeckillDetailActivity.this).inflate(R.layout.cardstyle_item_height_buy, null);
                    }else if(body.getData().getStyle().equals("default")){//默认
                        view=LayoutInflater.from(SeckillDetailActivity.this).inflate(R.layout.cardstyle_item_default, null);
                    } else {//默认
                        view=LayoutInflater.from(SeckillDetailActivity.this).inflate(R.layout.cardstyle_item_default, null);
                    }
                    // The inflated card is appended to cvCard, and cardType is kept for tvCard
                    // taps and card taps.
                    cvCard.addView(view);
                    cardType = body.getData().getType();
                    ImageView ivHead = view.findViewById(R.id.iv_head);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    TextView tvPosition = view.findViewById(R.id.tv_positon);
                    TextView tvCompany = view.findViewById(R.id.tv_company);
                    ImageView ivType = view.findViewById(R.id.iv_type);
                    TextView tvPhone = view.findViewById(R.id.tv_phone);
                    TextView tvTelPhone = view.findViewById(R.id.tv_telphone);
                    TextView tvAddress = view.findViewById(R.id.tv_address);
                    TextView tvAddress2 = view.findViewById(R.id.tv_address_2);
                    TextView tvDuty = view.findViewById(R.id.tv_duty);
                    Glide.with(getApplicationContext())
                            .load(body.getData().getAvatar())
                            .into(ivHead);
                    // Card types "2" and "3" show a corner badge; every other type hides it.
                    switch (body.getData().getType()){
                        case "2":
                            ivType.setVisibility(View.VISIBLE);
                            ivType.setImageResource(R.mipmap.icon_top_lable_type_2);
                            break;
                        case "3":
                            ivType.setVisibility(View.VISIBLE);
                            ivType.setImageResource(R.mipmap.icon_top_lable_type_3);
                            break;
                        default:
                            ivType.setVisibility(View.GONE);
                            break;
                    }
                    // Each empty text field shows the placeholder "暂无数据" instead of an empty view.
                    if (!TextUtils.isEmpty(body.getData().getTruename())) {
                        tvName.setText(body.getData().getTruename());
                    } else {
                        tvName.setText("暂无数据");
                    }
                    if (!TextUtils.isEmpty(body.getData().getPosition())) {
                        tvPosition.setText(body.getData().getPosition());
                    } else {
                        tvPosition.setText("暂无数据");
                    }
                    if (!TextUtils.isEmpty(body.getData().getCompany_cname())) {
                        tvCompany.setText(body.getData().getCompany_cname());
                    } else {
                        tvCompany.setText("暂无数据");
                    }
                    if (!TextUtils.isEmpty(body.getData().getMobile())) {
                        tvPhone.setText(body.getData().getMobile());
                    } else {
                        tvPhone.setText("暂无数据");
                    }
                    if (!TextUtils.isEmpty(body.getData().getTel())) {
                        tvTelPhone.setText(body.getData().getTel());
                    } else {
                        tvTelPhone.setText("暂无数据");
                    }
                    if (!TextUtils.isEmpty(body.getData().getAddress())) {
                        tvAddress.setText(body.getData().getAddress());
                    } else {
                        tvAddress.setText("暂无数据");
                    }
                    // tv_address_2 is looked up with a null check, so card layouts without that
                    // view are accepted.
                    if(tvAddress2 != null){
                        if (!TextUtils.isEmpty(body.getData().getDetailed_address())) {
                            tvAddress2.setText(body.getData().getDetailed_address());
                        } else {
                            tvAddress2.setText("暂无数据");
                        }
                    }
                    if (!TextUtils.isEmpty(body.getData().getDuty())) {
                        tvDuty.setText(body.getData().getDuty());
                    } else {
                        tvDuty.setText("暂无数据");
                    }
                    //拨打电话
                    tvPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dials whatever text the phone view currently shows.
                            callPhone(tvPhone.getText().toString());
                        }
                    });
                    //拨打座机
                    tvTelPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callPhone(tvTelPhone.getText().toString());
                        }
                    });
                    //打开导航
                    tvAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SeckillDetailActivity.this, RouteActivity.class);
                            String attress = null;
                            // The route screen gets the address joined with the detailed address,
                            // the company name, and the coordinates exactly as the server returned
                            // them.
                            attress = body.getData().getAddress() + body.getData().getDetailed_address();
                            intent.putExtra("attress", attress);
                            intent.putExtra("name", body.getData().getCompany_cname());
                            intent.putExtra("latitude", body.getData().getLat());
                            intent.putExtra("longitude", body.getData().getLng());
                            startActivity(intent);
                        }
                    });
                    //查看名片
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SeckillDetailActivity.this, PostCard3Activity.class);
                            intent.putExtra("uid", Uid);
                            intent.putExtra("type", cardType);
                            startActivity(intent);
                        }
                    });

                    // The card changes the height of the content above the detail section, so the
                    // offsets are measured again.
                    getViewHeight();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(SeckillDetailActivity.this);
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    public void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    public void seckillCouponDetail() {
        // This request uses a local progress dialog separate from the spotsDialog field, and the
        // local dialog is dismissed in both callbacks.
        SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(SeckillDetailActivity.this);
        spotsDialog.show();
        PostRequest request = OkGo.<String>post("https://mp.example//v_1_0_1/seckill_coupon/detail.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("id", SeckillCouponId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                spotsDialog.dismiss();
                String string = StringUtil.decode(s);
                try {
                    // result is assigned even when code is non-zero. The banner click and the
                    // purchase dialog check it only for null.
                    result = gson.fromJson(string, SeckillDetailResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(SeckillDetailActivity.this);
                    return;
                }
                // Here code is an int. Only code 0 fills the page and starts the countdown, so
                // isOver stays empty after any other response.
                if (result.getCode() == 0) {
                    setBanner(result.getData().getPics());
                    setViewFlipper(result.getData().getBuy());
                    setPriceText(tvPrice, result.getData().getSk_price(), 24);
                    // The original price gets a ¥ prefix, and setOriginalPrice strikes it through.
                    setOriginalPrice("\u00a5" + result.getData().getPrice());
                    setNums(result.getData().getBalance() + "");
                    tvHot.setText(result.getData().getZan() + "");
                    tvSaleNum.setText("已售" + result.getData().getBuy_nums() + "份");

                    // endTime is compared with the current time in epoch seconds. The first
                    // countdown tick runs one second after this response.
                    endTime = result.getData().getEtime();
                    handler.postDelayed(timeRunnable, 1000);
                    tvTitle.setText(result.getData().getTitle());
                    tvLimit.setText("限购" + result.getData().getLimitations() + "份");

                    // Only buyer avatars are collected. setHeadImg shows at most four of them
                    // beside the total purchase count.
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < result.getData().getBuy_user().size(); i++) {
                        list.add(result.getData().getBuy_user().get(i).getAvatar());
                    }
                    setHeadImg(list, result.getData().getBuy_nums() + "");
                    tvRule.setText(result.getData().getRule());
                    // Only the exact string "0.00" hides the earnings label and leaves the share
                    // button reading "分享". For example, "0" would still show "可赚0元".
                    if (result.getData().getShare_price().equals("0.00")) {
                        tvEarnedAmount.setVisibility(View.GONE);
                        tvShare.setText("分享");
                    } else {
                        tvEarnedAmount.setText("可赚" + result.getData().getShare_price() + "元");
                        tvShare.setText("赚¥" + result.getData().getShare_price());
                    }

                    // The pager gets the rich-text content, the replies and the two tab titles.
                    // setupWithViewPager takes its tab labels from this adapter.
                    seckillDetailViewPagerAdapter = new SeckillDetailViewPagerAdapter(SeckillDetailActivity.this, result.getData().getContent(), result.getData().getReply(), detailTitleList);
                    viewPager.setAdapter(seckillDetailViewPagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    seckillDetailViewPagerAdapter.notifyDataSetChanged();

                    // The first child of a TabLayout is its tab strip, a LinearLayout; giving it a
                    // middle divider draws a vertical bar between the two tabs.
                    LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
                    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    linearLayout.setDividerDrawable(ContextCompat.getDrawable(SeckillDetailActivity.this, R.drawable.tablayout_divider_vertical));
                    linearLayout.setDividerPadding(DisplayUtils.dip2px(SeckillDetailActivity.this, 18));

                    // The inner adapter is kept so onDestroy can release it.
                    seckillDetailAdapter = seckillDetailViewPagerAdapter.getSeckillDetailAdapter();

                    getViewHeight();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                spotsDialog.dismiss();
                ToastUtil.showErrorToast(SeckillDetailActivity.this);
            }
        });
    }

    /**
     * Scroll offsets of the card and detail sections, written by getViewHeight and read by the
     * scroll listener and the tab clicks.
     */
    private int cardHeight;
    private int detailsHeight;
    /**
     * Sale end time in epoch seconds, set from the detail response.
     */
    private int endTime;
    /**
     * Parsed detail response. The buy, share and payment-finish code all read it.
     */
    SeckillDetailResult result;
    private String Uid;
    private String cardType;

    public void setBanner(final List<String> list) {
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context)
                        .load(path)
                        .into(imageView);
            }
        });
        //设置轮播样式（没有标题默认为右边,有标题时候为左边）
        banner.setBannerStyle(0);
        // 设置轮播图片
        banner.setImages(list);
        // 设置是否自动轮播（不设置则默认自动）
        banner.isAutoPlay(true);
        // 设置轮播时间
        banner.setDelayTime(3000);
        // 设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(0);
        banner.start();

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter shows the reported page position over the list size. With one
                // picture or none, the counter is hidden.
                if (list.size() > 1) {
                    tvBanner.setText(position + "/" + list.size());
                } else {
                    tvBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Adds one flipper page per recent buyer, with a circular avatar and the nickname. Flipping
     * starts even when the list is empty.
     */
    public void setViewFlipper(List<SeckillDetailResult.DataBean.BuyBean> buyList) {
        for (int i = 0; i < buyList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.layout_seckill_viewflipper, null);
            ImageView ivBuyHead = view.findViewById(R.id.iv_buy_head);
            TextView tvBuyUser = view.findViewById(R.id.tv_buy_user);
            Glide.with(getApplicationContext())
                    .load(buyList.get(i).getAvatar())
                    .transform(new CircleTransform(getApplicationContext()))
                    .into(ivBuyHead);
            tvBuyUser.setText(buyList.get(i).getNickname() + "刚刚购买了");

            viewFlipper.addView(view);
        }

        viewFlipper.startFlipping();
    }

    /**
     * Prefixes ¥ and sizes it at the view's current size in dp minus 2. The integer part, from
     * index 1 up to the last '.', gets sizeDp dp and the decimals keep the view's size. For
     * example, "¥12.50" has its '.' at index 3, so "12" gets sizeDp dp. text is expected to
     * contain a '.'.
     */
    public void setPriceText(TextView tv, String text, int sizeDp) {
        tv.setText("\u00a5" + text);
        int index = tv.getText().toString().lastIndexOf(".");
        SpannableString spannableString = new SpannableString(tv.getText().toString());
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.px2dip(SeckillDetailActivity.this, tv.getTextSize()) - 2, true);
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(sizeDp, true);
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan1, 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);

    }

    /**
     * setFlags replaces all paint flags with strike-through only, instead of adding it to the
     * existing ones.
     */
    public void setOriginalPrice(String text) {
        tvOriginalPrice.setText(text);
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Expects TimeFormatUtil to return four colon-separated fields: days, hours, minutes and
     * seconds. A result with fewer fields throws ArrayIndexOutOfBoundsException.
     */
    public void setEndTime(int endSeconds) {
        String[] split = TimeFormatUtil.convertDetailTime(endSeconds).split(":");
        tvDay.setText(split[0]);
        tvHour.setText(split[1]);
        tvMinute.setText(split[2]);
        tvSeconds.setText(split[3]);
    }

    /**
     * "仅剩" is two characters and "份" is one, so the span from index 2 to length minus 1 covers
     * just the number. For example, "仅剩15份" has length 5, and the span [2,4) enlarges "15" to
     * 14dp.
     */
    public void setNums(String nums) {
        tvNum.setText("仅剩" + nums + "份");
        SpannableString spannableString = new SpannableString(tvNum.getText().toString());
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(sizeSpan, 2, tvNum.getText().length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvNum.setText(spannableString);
    }

    /**
     * Shows up to four 30dp circular avatars. Each is inserted at index 0, so the row shows them
     * in reverse order.
     */
    public void setHeadImg(List<String> list, String nums) {
        llAttend.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            if (i >= 4) {
                break;
            }
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this)
                    .load(list.get(i))
                    .transform(new GlideCircleTransform(this, 2, getResources().getColor(R.color.white)))
                    .into(imageView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(30), DeviceUtils.dip2px(30));
            // Every avatar except the last list entry gets a -6dp right margin, so neighbours
            // overlap. Layout direction is set to right-to-left.
            if (i != list.size() - 1) {
                layoutParams.setMargins(0, 0, -DeviceUtils.dip2px(6), 0);
            }
            layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            imageView.setLayoutParams(layoutParams);
            llAttend.addView(imageView, 0);
        }
        // The count label is added only when at least one avatar exists. Inserted at index 0, it
        // sits leftmost, with a left margin of 18 raw pixels (6 * 3).
        if (llAttend.getChildCount() > 0) {
            TextView tvAttend = new TextView(this);
            tvAttend.setPadding(DisplayUtil.dip2px(SeckillDetailActivity.this, 8), DisplayUtil.dip2px(SeckillDetailActivity.this, 3), DisplayUtil.dip2px(SeckillDetailActivity.this, 6), DisplayUtil.dip2px(SeckillDetailActivity.this, 3));
            tvAttend.setTextColor(Color.parseColor("#f43e91"));
            tvAttend.setTextSize(12);
            tvAttend.setBackground(getResources().getDrawable(R.mipmap.bg_seckill_attend_num));
            tvAttend.setText(nums + "人已参与");
            llAttend.addView(tvAttend, 0);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvAttend.getLayoutParams();
            layoutParams.setMargins(6 * 3, 0, 0, 0);
            tvAttend.setLayoutParams(layoutParams);
        }

    }

    /**
     * Sends one like for the coupon. On code 0, the badge stays disabled and shows the server's
     * new total; otherwise, the badge is re-enabled and the server message is shown.
     */
    public void doLike() {
        PostRequest request = OkGo.<String>post("https://mp.example//v_1_0_1/seckill_Coupon/dolike.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("coupon_id", SeckillCouponId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String string = StringUtil.decode(s);
                try {
                    JSONObject object = new JSONObject(string);
                    if (object.getInt("code") == 0) {
                        flHot.setEnabled(false);
                        JSONObject jData = object.getJSONObject("data");
                        tvHot.setText(jData.getInt("num") + "");
                    } else {
                        flHot.setEnabled(true);
                        ToastUtil.showToast(SeckillDetailActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(SeckillDetailActivity.this);
                flHot.setEnabled(true);
            }
        });
    }

    /**
     * Compares endTime with the current time once per second. While the sale runs, it redraws the
     * countdown, reschedules itself and sets isOver to "false". After the end, it swaps in the
     * finished image, sets isOver to "true" and stops rescheduling.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (endTime < System.currentTimeMillis() / 1000) {
                ivLimit.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_limited_time_spike_finish));
                isOver = "true";
            } else {
                setEndTime(endTime);
                handler.postDelayed(timeRunnable, 1000);
                isOver = "false";
            }
        }
    };
    SeckillDetailViewPagerAdapter seckillDetailViewPagerAdapter;
    /**
     * Created on the main thread, so the countdown runs there. onDestroy removes pending ticks.
     */
    private Handler handler = new Handler();//倒计时

    ViewFlipper viewFlipper;
    FrameLayout flHot;
    ViewPager viewPager;
    TabLayout tabLayout;
    FrameLayout flContent;
    SeckillDetailAdapter seckillDetailAdapter;
    ImageView mBack, mBack1, ivLimit;
    RelativeLayout rlLayout;
    LinearLayout llPostCard, llDetail, llTab, llAttend;
    CardView cvCard;
    NestedScrollView scrollView;
    TextView tvCard, tvShare, tvInvite, tvEarnedAmount, tvTitle, tvRule, tvLimit, tvHot, tvPrice, tvOriginalPrice, tvNum, tvSaleNum, tvDay, tvHour, tvMinute, tvSeconds, tvCardShow, tvBanner;
    Banner banner;
    FrameLayout flMain;
    Button btnBuy;
    private ArrayList<String> titleList;
    private ArrayList<String> detailTitleList;
    private String SeckillCouponId;

    /****************
     * 分享微信 朋友圈
     ***************/
    private IWXAPI api;
    SpotsDialog spotsDialog;
    /**
     * Message code that the Alipay worker thread uses to hand its result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Request code 101 shares to a WeChat chat and 102 shares to WeChat Moments. On failure, the
     * settings dialog appears only when a permission is permanently denied, and it reuses the same
     * code.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            if (requestCode == 101) {
                shareWx();
            } else if (requestCode == 102) {
                shareWxCircle();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 这里的requestCode就是申请时设置的requestCode。
            if (AndPermission.hasAlwaysDeniedPermission(SeckillDetailActivity.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(SeckillDetailActivity.this, 101)
                            .show();
                } else if (requestCode == 102) {
                    AndPermission.defaultSettingDialog(SeckillDetailActivity.this, 102)
                            .show();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards the system result to AndPermission, which calls back into listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Reached only after showShareDialog checks that isOver is set. isOver is set only after a
     * detail response with code 0, so result is parsed by then.
     */
    private void shareWx() {

        // The progress dialog stays up until umShareListener reports an outcome or onResume
        // dismisses it.
        spotsDialog.show();

        // 微信小程序
        UMImage image = new UMImage(this, result.getData().getShare().getWx_chat_pic());//网络图片
        // Builds a WeChat mini-program card from the share block. The page value is used both as
        // the fallback web URL and as the mini-program path.
        UMMin umMin = new UMMin(result.getData().getShare().getWx_page());
        umMin.setPath(result.getData().getShare().getWx_page());
        // 小程序原始id,在微信平台查询
        umMin.setUserName(result.getData().getShare().getWx_username());
        umMin.setTitle(result.getData().getShare().getTitle());// 小程序消息title
        umMin.setThumb(image); // 小程序消息封面图片
        umMin.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");// 小程序消息描述

        ShareAction shareAction = new ShareAction(this).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener);
        shareAction.share();
    }

    public void showShareDialog() {
        // isOver is empty until the first countdown tick, so sharing is refused while loading and
        // again after the sale ends.
        if(TextUtils.isEmpty(isOver)){
            ToastUtil.showToast(this,"加载中，请稍等~");
            return;
        }else if(isOver.equals("true")){
            ToastUtil.showToast(this,"秒杀结束~");
            return;
        }
        final Dialog dialog = new Dialog(SeckillDetailActivity.this, R.style.alert_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_collect_coupon_sucess_share, null);
        TextView tvShareWx = view.findViewById(R.id.tv_share_wx);
        TextView tvShareWxCircle = view.findViewById(R.id.tv_share_wx_circle);
        TextView tvCancle = view.findViewById(R.id.tv_cancle);
        tvShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing waits for storage permission. The actual share starts in
                // listener.onSucceed under the same request code.
                AndPermission.with(SeckillDetailActivity.this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                dialog.dismiss();
            }
        });
        tvShareWxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndPermission.with(SeckillDetailActivity.this)
                        .requestCode(102)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
                dialog.dismiss();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);

        }
        dialog.setCanceledOnTouchOutside(true);// 外部点击取消
        dialog.show();
    }

    /**
     * Each terminal callback shows a toast and dismisses the shared progress dialog if it is still
     * showing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            LogUtil.e("plat", "platform" + platform);

            ToastUtil.showToast(SeckillDetailActivity.this, "分享成功啦");

            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(SeckillDetailActivity.this, "分享失败啦");
            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            ToastUtil.showToast(SeckillDetailActivity.this, "分享取消啦");
            if (spotsDialog != null && spotsDialog.isShowing()) {
                spotsDialog.dismiss();
            }

        }
    };

    private void shareWxCircle() {

        spotsDialog.show();

        String sharetext = "";
        // sharetext falls back to the empty string if reading the title throws. The lines after it
        // read the same share block again.
        try {
            sharetext = result.getData().getShare().getTitle();
        } catch (Exception e) {
        }

        UMImage image = new UMImage(this, result.getData().getShare().getWx_friend_pic());//网络图片

        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
        image.setTitle(result.getData().getShare().getTitle());
        // The image is its own thumbnail, scaled with the SCALE compress style.
        image.setThumb(image);
        image.setDescription("速抢现金红包！聊同城事，看天下商机，最低1毛钱把广告投放到大街小巷。");
        new ShareAction(this).withText(sharetext)
                .withMedia(image)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .share();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a WeChat share or payment clears any progress dialog left showing.
        if (spotsDialog != null && spotsDialog.isShowing()) {
            spotsDialog.dismiss();
        }
        // OutTradeNo is set only by a WeChat payment. It is queried once on return and then
        // cleared, so later resumes do not query again.
        if (!TextUtils.isEmpty(OutTradeNo)) {
            queryPayResult(OutTradeNo);
            OutTradeNo = "";
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the runnable no longer updates views after destruction; the
        // pager's inner adapter is then released.
        handler.removeCallbacks(timeRunnable);
        if (seckillDetailAdapter != null) {
            seckillDetailAdapter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Total price shown in the purchase dialog. df always keeps two decimals; for example, 3 * 9.9
     * gives 29.700000000000003, which formats as "29.70".
     */
    private double amount = 0;//计算价格
    DecimalFormat df = new DecimalFormat("#0.00");//将double类型的值精确到小数点后两位

    /**
     * Chosen quantity. It persists between openings of the dialog and is sent by commitPay and
     * shown by startPayFinish.
     */
    private int num = 1;

    CheckBox cbPayWx;
    CheckBox cbPayali;
    CheckBox cbPayBalance;
    /**
     * Primary pay method: "balance", "weixin", "alipay", or "" when nothing is chosen. When
     * combined with balance, the external method is held in MixedPayType.
     */
    private String payType = "balance";

    /**
     * 选择商品弹窗
     */
    public void showGoodsInfoDialog() {
        // The same isOver gate as sharing, followed by a null check on result before any of its
        // fields are read.
        if(TextUtils.isEmpty(isOver)){
            ToastUtil.showToast(this,"加载中，请稍等~");
            return;
        }else if(isOver.equals("true")){
            ToastUtil.showToast(this,"秒杀已结束~");
            return;
        }
        if(result == null){
            ToastUtil.showToast(this,"加载中，请稍等~");
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_pay_seckill, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView ivImg = view.findViewById(R.id.iv_img);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvContentNum = view.findViewById(R.id.tv_num);
        FrameLayout flReduce = view.findViewById(R.id.fl_reduce);
        ImageView ivReduce = view.findViewById(R.id.iv_reduce);
        FrameLayout flAdd = view.findViewById(R.id.fl_add);
        ImageView ivAdd = view.findViewById(R.id.iv_add);
        TextView tvBalance = view.findViewById(R.id.tv_balance);
        TextView tvContentAmount = view.findViewById(R.id.tv_amount);

        // Starts the wallet request; the balance text fills in when it returns.
        getBalance(tvBalance);

        // Sets the initial state of the quantity buttons. At num <= 1, amount resets to one unit
        // price. When 1 < num < limit, neither branch runs, so the buttons keep their layout
        // defaults and amount keeps its last value.
        if (num <= 1) {
            ivAdd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_add_num));
            ivReduce.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_no_reduce_num));
            flAdd.setEnabled(true);
            flReduce.setEnabled(false);
            amount = Double.parseDouble(result.getData().getSk_price());
        } else if (num >= result.getData().getLimitations()) {
            ivAdd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_no_add_num));
            ivReduce.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_reduce_num));
            flAdd.setEnabled(false);
            flReduce.setEnabled(true);
        }

        tvTitle.setText(result.getData().getTitle());
        setPriceText(tvPrice,result.getData().getSk_price(), 20);
        setPriceText(tvContentAmount, df.format(amount), 30);

        if (result.getData().getPics() != null && result.getData().getPics().size() > 0) {
            Glide.with(this)
                    .load(result.getData().getPics().get(0))
                    .transform(new CornersTransform(this))
                    .into(ivImg);
        }

        tvContentNum.setText(String.valueOf(num));
        // The add and reduce buttons only change num and the text. The TextWatcher on that text
        // view then fixes the button states and recomputes amount, because setText fires
        // afterTextChanged.
        flAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num++;
                tvContentNum.setText(String.valueOf(num));
            }
        });

        flReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num--;
                tvContentNum.setText(String.valueOf(num));
            }
        });

        tvContentNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The limit test comes first. With a limit of 1, a quantity of 1 takes this
                // branch, which disables add and enables reduce.
                if (num >= result.getData().getLimitations()) {
                    ivAdd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_no_add_num));
                    ivReduce.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_reduce_num));
                    flAdd.setEnabled(false);
                    flReduce.setEnabled(true);
                } else if (num <= 1) {
                    ivAdd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_add_num));
                    ivReduce.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_no_reduce_num));
                    flAdd.setEnabled(true);
                    flReduce.setEnabled(false);
                } else {
                    ivAdd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_add_num));
                    ivReduce.setImageDrawable(getResources().getDrawable(R.mipmap.icon_seckill_reduce_num));
                    flAdd.setEnabled(true);
                    flReduce.setEnabled(true);
                }

                // The total is quantity times the sale price string. For example, 2 * "9.90" gives
                // 19.8, shown as "19.80".
                amount = num * Double.parseDouble(result.getData().getSk_price());
                setPriceText(tvContentAmount, df.format(amount), 30);
            }
        });

        //支付方式
        cbPayWx = view.findViewById(R.id.cb_pay_wx);
        cbPayali = view.findViewById(R.id.cb_pay_ali);
        cbPayBalance = view.findViewById(R.id.cb_pay_balance);
        LinearLayout llPayWx = view.findViewById(R.id.ll_pay_wx);
        LinearLayout llPayAli = view.findViewById(R.id.ll_pay_ali);
        LinearLayout llPayBalance = view.findViewById(R.id.ll_pay_balance);
        // The checkboxes are restored from payType. A non-empty MixedPayType then adds the balance
        // box next to its external method.
        if(payType.equals("weixin")){
            cbPayWx.setChecked(true);
            cbPayali.setChecked(false);
            cbPayBalance.setChecked(false);
        }else if(payType.equals("alipay")){
            cbPayWx.setChecked(false);
            cbPayali.setChecked(true);
            cbPayBalance.setChecked(false);
        }else if(payType.equals("balance")){
            cbPayWx.setChecked(false);
            cbPayali.setChecked(false);
            cbPayBalance.setChecked(true);
        }else{
            cbPayWx.setChecked(false);
            cbPayali.setChecked(false);
            cbPayBalance.setChecked(false);
        }
        if (!TextUtils.isEmpty(MixedPayType)) {
            if (MixedPayType.equals("weixin")) {
                cbPayWx.setChecked(true);
                cbPayali.setChecked(false);
                cbPayBalance.setChecked(true);
            } else if (MixedPayType.equals("alipay")) {
                cbPayWx.setChecked(false);
                cbPayali.setChecked(true);
                cbPayBalance.setChecked(true);
            }
        }
        //点击微信
        llPayWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePayType("weixin");
            }
        });
        llPayAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePayType("alipay");
            }
        });
        llPayBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePayType("balance");
            }
        });
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. commitPay then copies the total from tvContentAmount
                // into the password dialog.
                dialog.dismiss();
                commitPay(tvContentAmount);
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);

        }
        dialog.setCanceledOnTouchOutside(true);// 外部点击取消
        dialog.show();

    }


    /**
     * 查询余额
     *
     * @param tv_balance
     */
    public void getBalance(final TextView tv_balance) {
        // Shows the shared progress dialog and fetches the wallet. The balance string is printed
        // with two decimals, for example "12.5" becomes "12.50".
        spotsDialog.show();
        OkGo.<String>post("https://mp.example/Api/Member/MyWallet.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        String string = StringUtil.decode(s);
                        try {
                            JSONObject object = new JSONObject(string);
                            JSONObject data = object.getJSONObject("data");
                            String balance = data.getString("balance");

                            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                            double price = Double.parseDouble(balance);

                            tv_balance.setText(decimalFormat.format(price));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                        ToastUtil.showErrorToast(SeckillDetailActivity.this);
                    }
                });
    }

    /**
     * Either "", "weixin" or "alipay". It is non-empty only while payType is "balance", meaning
     * balance plus that external channel.
     */
    String MixedPayType = "";//在余额支付的基础上 混合支付微信和支付宝都有值的时候可以单独点击微信或者支付宝。如果支付宝和微信只能选择一个。

    /**
     * 选择支付方式
     *
     * @param ttype
     */
    public void changePayType(String ttype) {
        if (cbPayBalance.isChecked()) {//若余额支付被勾选,其他可以随意改
            if (ttype.equals("weixin")) {
                if (cbPayWx.isChecked()) {
                    cbPayWx.setChecked(false);
                    cbPayali.setChecked(false);
                    MixedPayType = "";
                } else {
                    cbPayWx.setChecked(true);
                    cbPayali.setChecked(false);
                    MixedPayType = "weixin";
                }
            } else if (ttype.equals("alipay")) {
                if (cbPayali.isChecked()) {
                    cbPayWx.setChecked(false);
                    cbPayali.setChecked(false);
                    MixedPayType = "";
                } else {
                    cbPayWx.setChecked(false);
                    cbPayali.setChecked(true);
                    MixedPayType = "alipay";
                }
            } else if (ttype.equals("balance")) {
                cbPayBalance.setChecked(false);//余额支付只能选中或者不选中
                if (cbPayWx.isChecked()) {
                    payType = "weixin";
                    MixedPayType = "";
                } else if (cbPayali.isChecked()) {
                    payType = "alipay";
                    MixedPayType = "";
                } else {
                    payType = "";
                    MixedPayType = "";
                }
            }
        } else {//表示普通的单选
            // Without balance, this acts as a single choice. Tapping the current method deselects
            // it, leaving payType "".
            MixedPayType = "";//清空
            if (ttype.equals(payType)) {
                if (ttype.equals("weixin")) {
                    cbPayWx.setChecked(false);
                    cbPayali.setChecked(false);
                    payType = "";
                } else if (ttype.equals("alipay")) {
                    cbPayWx.setChecked(false);
                    cbPayali.setChecked(false);
                    payType = "";
                } else if (ttype.equals("balance")) {
                    cbPayBalance.setChecked(false);
                    if (cbPayWx.isChecked()) {
                        payType = "weixin";
                    } else if (cbPayali.isChecked()) {
                        payType = "alipay";
                    } else {
                        payType = "";
                    }
                }
            } else {
                if (ttype.equals("weixin")) {
                    cbPayWx.setChecked(true);
                    cbPayali.setChecked(false);
                    payType = "weixin";
                } else if (ttype.equals("alipay")) {
                    cbPayWx.setChecked(false);
                    cbPayali.setChecked(true);
                    payType = "alipay";
                } else if (ttype.equals("balance")) {
                    // Adding balance to a single external choice keeps that choice ticked and
                    // moves it into MixedPayType. For example, "alipay" becomes payType "balance"
                    // with MixedPayType "alipay".
                    cbPayBalance.setChecked(true);
                    MixedPayType = payType.toString();
                    payType = "balance";
                }
            }
        }
    }


    /**
     * WeChat order number, kept until onResume queries its result.
     */
    private String OutTradeNo;

    /**
     * 提交购买信息
     * @param amount
     */
    public void commitPay(final TextView amount) {
        // Checked again because the sale may have ended while the purchase dialog was open.
        if(TextUtils.isEmpty(isOver)){
            ToastUtil.showToast(this,"加载中，请稍等~");
            return;
        }else if(isOver.equals("true")){
            ToastUtil.showToast(this,"秒杀已结束~");
            return;
        }
        // One request carries the token, coupon id and quantity. Each branch below adds pay_code,
        // and the balance branch also adds the password.
        final PostRequest request = OkGo.<String>post("https://mp.example//v_1_0_1/Used_Coupon/pay.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("coupon_id", SeckillCouponId)
                .params("nums", num);

        // Plain balance sends pay_code "balance". Mixed payment sends the external channel as
        // pay_code plus balance=1.
        if (payType.equals("balance")) {
            if (TextUtils.isEmpty(MixedPayType)) {
                request.params("pay_code", payType);
            } else {//混合支付
                request.params("pay_code", MixedPayType);
                request.params("balance", 1);
            }
            String paypwd_status = NewUserInfo.getInstance().getPaypwd_status();
            // A pay-password status of "0" sends the user to set a password, and nothing is
            // submitted.
            if ("0".equals(paypwd_status)) {
                //需要先设置支付密码
                Intent intenta = new Intent(SeckillDetailActivity.this, SetPayPasswordActivity.class);
                startActivity(intenta);
            } else {

                // The password dialog is 80% of the screen width, and tapping outside or pressing
                // back does not close it, so only the close icon or a finished password dismisses
                // it.
                final AlertDialog dialog = new AlertDialog.Builder(SeckillDetailActivity.this, R.style.alert_dialog).create();
                View view = getLayoutInflater().inflate(R.layout.layout_pay, null);
                dialog.setView(view);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                dialog.getWindow().setAttributes(params);
                dialog.setCanceledOnTouchOutside(false);//点击弹框以外的地方弹框不消失
                dialog.setCancelable(false);//返回键无反映

                //赋值金额
                TextView tv_money = view.findViewById(R.id.tv_money);
                tv_money.setText(amount.getText().toString());

                //关闭按钮
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                final GridPasswordView pswView = view.findViewById(R.id.pswView);
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    String wish = "";

                    @Override
                    public void onTextChanged(String s) {
                    }

                    @Override
                    public void onInputFinish(final String psw) {
                        // The password is appended to the shared request only when all digits are
                        // entered, and the request is sent then.
                        request.params("paypwd", psw);
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String string = StringUtil.decode(s);
                                LogUtil.i("tag", string);
                                try {
                                    // The keyboard is closed and the dialog dismissed 30ms later,
                                    // while the response is parsed now.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            KeyBoardUtils.closeKeybord(pswView, SeckillDetailActivity.this);
                                            dialog.dismiss();
                                        }
                                    }, 30);

                                    JSONObject object = new JSONObject(string);
                                    String code = object.getString("code");
                                    String msg = object.getString("msg");
                                    LogUtil.e("支付返回参数：" + s);
                                    // On code "0", msg names the channel the server chose:
                                    // "balance" is already paid, "weixin" returns signed PayReq
                                    // fields, and "alipay" returns an order string.
                                    if (code.equals("0")) {
                                        if (msg.equals("balance")) {//余额支付成功
                                            startPayFinish();
                                        } else if (msg.equals("weixin")) {//微信
                                            JSONObject data = object.getJSONObject("data");
                                            PayReq req = new PayReq();
                                            req.appId = data.getString("appid");
                                            req.partnerId = data.getString("partnerid");//商户号
                                            req.prepayId = data.getString("prepayid");//预支付交易会话ID 官方返回的
                                            req.nonceStr = data.getString("noncestr");//随机字符串 官方返回的
                                            req.timeStamp = data.getString("timestamp");//时间戳
                                            req.packageValue = data.getString("package");//扩展字段
                                            req.sign = data.getString("sign");//签名
                                            req.extData = "app data"; // optional
                                            OutTradeNo = data.getString("out_trade_no");
                                            // Hands the order to WeChat. The outcome is checked in
                                            // onResume through OutTradeNo rather than here.
                                            api.sendReq(req);
                                        } else if (msg.equals("alipay")) {//支付宝
                                            try {
                                                String data = object.getString("data");
                                                final String orderInfo = data;   // 订单信息
                                                Runnable payRunnable = new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        PayTask alipay = new PayTask(SeckillDetailActivity.this);
                                                        Map<String, String> result = alipay.payV2(orderInfo, true);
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
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        ToastUtil.showToast(SeckillDetailActivity.this, msg);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(SeckillDetailActivity.this);
                            }
                        });
                    }
                });

                dialog.show();
                //键盘默认弹出
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pswView.performClick();
                    }
                }, 100);
            }
        } else if (payType.equals("weixin")) {
            request.params("pay_code", payType);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String string = StringUtil.decode(s);
                    LogUtil.i("tag", string);
                    try {
                        JSONObject object = new JSONObject(string);
                        String code = object.getString("code");
                        String msg = object.getString("msg");
                        if (code.equals("0")) {//表示发送成功
                            JSONObject data = object.getJSONObject("data");

                            PayReq req = new PayReq();
                            req.appId = data.getString("appid");
                            req.partnerId = data.getString("partnerid");//商户号
                            req.prepayId = data.getString("prepayid");//预支付交易会话ID 官方返回的
                            req.nonceStr = data.getString("noncestr");//随机字符串 官方返回的
                            req.timeStamp = data.getString("timestamp");//时间戳
                            req.packageValue = data.getString("package");//扩展字段
                            req.sign = data.getString("sign");//签名
                            req.extData = "app data"; // optional
                            OutTradeNo = data.getString("out_trade_no");
                            api.sendReq(req);
                        } else {
                            ToastUtil.showToast(SeckillDetailActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A network failure on this path goes only to the base callback, and no toast is
                // shown; the Alipay path below does the same.
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                }
            });
        } else if (payType.equals("alipay")) {
            request.params("pay_code", payType);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String string = StringUtil.decode(s);
                    LogUtil.i("tag", string);
                    try {
                        JSONObject object = new JSONObject(string);
                        String code = object.getString("code");
                        String msg = object.getString("msg");
                        if (code.equals("0")) {//表示发送成功
                            String data = object.getString("data");
                            final String orderInfo = data;   // 订单信息
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(SeckillDetailActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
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
                            ToastUtil.showToast(SeckillDetailActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                }
            });
        } else {
            // With no method chosen, the purchase dialog reopens with the current quantity and
            // checkbox state.
            ToastUtil.showToast(SeckillDetailActivity.this, "请选择支付方式~");
            showGoodsInfoDialog();
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there even though the Alipay result is
     * posted from a worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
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
                        Toast.makeText(SeckillDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        startPayFinish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(SeckillDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for the status of a WeChat order. Unlike the other responses, this body is
     * parsed without StringUtil.decode. Status 1 counts as paid; any other status or non-zero code
     * shows a toast.
     */
    public void queryPayResult(String out_trade_no) {
        PostRequest request = OkGo.<String>post("https://mp.example//v_1_0_1/Used_Coupon/pay_result.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("trade_no", out_trade_no);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                SeckillPayResult result;
                try {
                    result = gson.fromJson(s, SeckillPayResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(SeckillDetailActivity.this);
                    return;
                }
                if (result.getCode() == 0) {
                    if (result.getData().getStatus() == 1) {
                        startPayFinish();
                    } else {
                        ToastUtil.showToast(SeckillDetailActivity.this, "支付失败");
                    }
                } else {
                    ToastUtil.showToast(SeckillDetailActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(SeckillDetailActivity.this);
            }
        });

    }

    /**
     * Opens the result screen with the title, the first picture or "" when there is none, the
     * quantity, the unit sale price and the share block serialized as JSON.
     */
    public void startPayFinish() {
        Intent intent = new Intent(SeckillDetailActivity.this, SpikeFinishActivity.class);
        intent.putExtra("TicketTitle", result.getData().getTitle());
        intent.putExtra("TicketImg", result.getData().getPics() != null && result.getData().getPics().size() > 0 ? result.getData().getPics().get(0) : "");
        intent.putExtra("TicketNums", String.valueOf(num));
        intent.putExtra("TicketPrice", result.getData().getSk_price());
        intent.putExtra("ShareBean", gson.toJson(result.getData().getShare()));
        startActivity(intent);
    }

    /**
     * Stays "" until the first countdown tick. showShareDialog, showGoodsInfoDialog and commitPay
     * all refuse while it is empty or "true".
     */
    private String isOver="";//true结束，false:未开始或者正在进行

}
