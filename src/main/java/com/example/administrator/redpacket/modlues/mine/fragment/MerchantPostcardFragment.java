/*
 * Shows one merchant's business card, fetched for the uid in the fragment arguments, along with
 * that merchant's coupons, flash-sale items, a feed of posts and, when the card carries a link, a
 * web page. findViews must run before init, initEvent and loadData, because all three use the
 * views it looks up. init shows the progress dialog that loadData's card request later dismisses,
 * and loadData also starts the first feed page through downloadRedPacket. The card response is
 * kept in data and its id in card_id; click handlers check both and only show a toast or return
 * while they are unset. A ViewPager holds two or three pages (description, feed, web) whose count
 * is read from tab_size, and a scroll listener fades the top bar in as the card scrolls.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RouteActivity;
import com.example.administrator.redpacket.modlues.find.FindAdapter;
import com.example.administrator.redpacket.modlues.find.GetFindBean;
import com.example.administrator.redpacket.modlues.mine.activity.CasherActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.UserPostCardAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillDetailActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NavigationUtill;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.SoftKeyBoardListener;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.example.administrator.redpacket.widget.PostcardScrollView;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.example.administrator.redpacket.widget.RoundedCornersTransformation;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Every clickable view registered in findViews and setData is routed to the one onClick switch
 * below, which tells them apart by view id.
 */
public class MerchantPostcardFragment extends BaseFragment implements View.OnClickListener {
    ImageView mBack;
    TextView mRight;
    TextView mTilte;


    /**
     * Starts visible and is hidden only when the card response has code "0" and typeid "1"; any
     * other response leaves it on screen.
     */
    View ll_emtpy;
    EditText et_content;
    View llInput;
    ImageView ivSend;


    LinearLayout ll_employee;
    /**
     * Created only after the card response is parsed, so it stays null if loading fails; onDestroy
     * checks for that before releasing it.
     */
    UserPostCardAdapter userPostCardAdapter;
    Banner banner;
    ViewPager viewPager;
    RecyclerView recyclerView;
    /**
     * Assigned only when the pager instantiates its third page, which exists only after loadData
     * raises tab_size to 3; until then it is null.
     */
    WebView webView;
    View ll_company, ll_post_card;
    View ll_card_0, ll_card_1, ll_card_2;
    View ll_web;

    /**
     * These first point at the views in the fragment's main layout. setData later rebinds most of
     * them to the matching views inside the chosen card style, so text set after setData goes to
     * that style's views.
     */
    TextView tv_company, tvName, tvPosition, tvPhone, tvTelPhone, tvAddress, tvAddress2, tvDuty, tvGreat, tvfootmark, tvCollect, tvFan;
    PostcardScrollView mScrollView;

    PagerAdapter pagerAdapter;

    ImageView ivType, iv_head;
    /**
     * Null until the card request succeeds and is parsed. The address, phone, chat and share
     * handlers check it before reading any field.
     */
    GetUserPostCard.UserPostCard data;
    List<GetUserPostCard.Employee> employee = new ArrayList<>();

    LinearLayout ll_des;
    View fl_more;
    /**
     * ll_spike_ticket is the whole flash-sale section and is hidden when the card has no
     * flash-sale items; ll_spike_ticket1 is the container that addSecKill appends rows to.
     */
    LinearLayout ll_spike_ticket, ll_spike_ticket1;

    TextView tv_web;
    View tv_find, tv_instruct;
    /**
     * uid is the merchant whose card is shown and comes from the arguments in init. card_id is
     * copied from the card near the end of loadData's success path; while it is empty, the like,
     * collect and follow buttons return without sending anything.
     */
    String uid = "", card_id = "";
    TextView tv_greet_1, tv_collect_1, tv_focus_1;

    /**
     * Each holds "1" when the matching button is active. loadData sets them from the card, and
     * each toggle response flips its flag locally instead of reading the state back.
     */
    String is_collect = "", is_like = "", is_follow = "";
    /**
     * The feed rows shared with adapter. downloadRedPacket fills it, and the comment callbacks
     * look items up in it by indexOf to refresh a single row.
     */
    private List<GetFindBean.FindBean> mList = new ArrayList<>();
    FindAdapter adapter = new FindAdapter(R.layout.layout_find_item, mList, true);
    /**
     * Page count read by the pager adapter's getCount. It starts at 2 (description and feed) and
     * loadData raises it to 3 when the card has a web link.
     */
    int tab_size = 2;

    /**
     * Both start fully transparent in findViews; the scroll listener in initEvent raises their
     * alpha as the card scrolls up.
     */
    View topBar, statusBar;
    TextView tv_web_name;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_merchant_postcard;
    }

    /**
     * Looks up every view, wires the click listeners and builds the pager. All other methods
     * depend on the fields set here, so it must run first.
     */
    @Override
    protected void findViews(View view) {
        ll_emtpy = view.findViewById(R.id.ll_empty);
        mTilte = view.findViewById(R.id.m_title);
        mTilte.setAlpha(0);
        banner = view.findViewById(R.id.banner);
        ll_company = view.findViewById(R.id.ll_campany);
        mScrollView = view.findViewById(R.id.scrollView);
        fl_more = view.findViewById(R.id.fl_more);
        ll_spike_ticket = view.findViewById(R.id.ll_spike_ticket);
        ll_spike_ticket1 = view.findViewById(R.id.ll_spike_ticket1);
        LogUtil.i("tag");
        view.findViewById(R.id.ll_find).setOnClickListener(this);
        view.findViewById(R.id.ll_instruct).setOnClickListener(this);
        view.findViewById(R.id.m_right).setOnClickListener(this);
        view.findViewById(R.id.m_back).setOnClickListener(this);
        view.findViewById(R.id.m_back_1).setOnClickListener(this);
        tv_greet_1 = view.findViewById(R.id.tv_greet_1);
        tv_greet_1.setOnClickListener(this);
        tv_collect_1 = view.findViewById(R.id.tv_collect_1);
        tv_collect_1.setOnClickListener(this);
        tv_focus_1 = view.findViewById(R.id.tv_focus_1);
        tv_focus_1.setOnClickListener(this);

        ll_web = view.findViewById(R.id.ll_web);
        ll_web.setOnClickListener(this);
        tv_web = view.findViewById(R.id.tv_web);
        tv_web_name = view.findViewById(R.id.tv_web_name);
        tv_find = view.findViewById(R.id.tv_find);
        tv_instruct = view.findViewById(R.id.tv_instruct);

        fl_content = view.findViewById(R.id.fl_content);

        statusBar = view.findViewById(R.id.status_view);
        topBar = view.findViewById(R.id.topbar);
        // Makes the coloured strip exactly as tall as the system status bar, and paints it and the
        // top bar in the app's main colour.
        statusBar.getLayoutParams().height = DeviceUtils.getStatuBarHeight();
        statusBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topBar.setAlpha(0);
        statusBar.setAlpha(0);

        mBack = view.findViewById(R.id.m_back);
        mRight = view.findViewById(R.id.m_right);

        et_content = view.findViewById(R.id.et_content);
        llInput = view.findViewById(R.id.ll_input);
        ivSend = view.findViewById(R.id.iv_send);


        ll_post_card = view.findViewById(R.id.ll_post_card);
        ll_card_0 = view.findViewById(R.id.ll_card_type_0);
        ll_card_1 = view.findViewById(R.id.ll_card_type_1);
        ll_card_2 = view.findViewById(R.id.ll_card_type_2);

        tvName = view.findViewById(R.id.tv_name);
        tvPosition = view.findViewById(R.id.tv_positon);
        tv_company = view.findViewById(R.id.tv_company);
        iv_head = view.findViewById(R.id.iv_head);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvTelPhone = view.findViewById(R.id.tv_telphone);
        tvAddress = view.findViewById(R.id.tv_address);
        tvDuty = view.findViewById(R.id.tv_duty);
        tvGreat = view.findViewById(R.id.tv_greet);
        tvfootmark = view.findViewById(R.id.tv_footmark);
        tvCollect = view.findViewById(R.id.tv_collect);
        tvFan = view.findViewById(R.id.tv_fans);


        sv_employee = view.findViewById(R.id.sv_employee);
        ll_employee = view.findViewById(R.id.ll_employee);

        viewPager = view.findViewById(R.id.view_pager);
        // Keeps the three tab underlines in step when the user swipes. Page 0 shows tv_instruct,
        // page 1 shows tv_find and page 2 shows tv_web; the ll_instruct, ll_find and ll_web taps
        // in onClick set the same states.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_find.setVisibility(View.INVISIBLE);
                    tv_instruct.setVisibility(View.VISIBLE);
                    tv_web.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    tv_find.setVisibility(View.VISIBLE);
                    tv_instruct.setVisibility(View.INVISIBLE);
                    tv_web.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    tv_find.setVisibility(View.INVISIBLE);
                    tv_instruct.setVisibility(View.INVISIBLE);
                    tv_web.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // There are never more than three pages, so a limit of two keeps every page attached once
        // it has been created. The fields set in instantiateItem (ll_des, recyclerView, webView)
        // therefore keep pointing at live views after a swipe.
        viewPager.setOffscreenPageLimit(2);
        // Builds each page by position instead of from a data list: 0 is the description holder, 1
        // is the feed list and anything higher is the web page.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return tab_size;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // ll_des is bound to the page's fl_content; loadData later adds the description
                // RecyclerView into it, so this page has to exist before the card response is
                // handled.
                if (position == 0) {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.layout_in_scollview, null);
                    ll_des = view.findViewById(R.id.fl_content);
                    container.addView(view);
                    return view;
                } else if (position == 1) {
                    // The feed page shares the field adapter and mList. Each load-more request
                    // calls downloadRedPacket, which fetches the page number currently held in
                    // page.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.layout_recycler_view, null);
                    container.addView(view);
                    recyclerView = view.findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(adapter);
                    Handler handler = new Handler();
                    adapter.setLoadMoreView(new RecyclerLoadMore1View());
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            downloadRedPacket();
                        }
                    });
                    return view;
                } else {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.layout_webview, null);
                    webView = view.findViewById(R.id.web_view);
                    WebViewUtils.initWebView(webView, getActivity());
                    // Loading each clicked URL into the same WebView and returning true keeps
                    // navigation inside this page instead of handing links to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    container.addView(view);
                    return view;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                container.removeView((View) object);
            }

            // Each page's key object is the page view itself, as returned by instantiateItem.
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        viewPager.setAdapter(pagerAdapter);

        view.findViewById(R.id.tv_chat).setOnClickListener(this);
        view.findViewById(R.id.tv_chat_1).setOnClickListener(this);
        view.findViewById(R.id.tv_casher).setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvTelPhone.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
    }

    /**
     * start_y stays 0 in the shown code, so the top-bar fade in initEvent is measured from the
     * very top of the scroll view.
     */
    View fl_content;
    int start_y = 0;

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void initEvent() {
        mScrollView.setOnScrollListener(new PostcardScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                LogUtil.i("tag", "y1:" + y);
                float y1 = y / 50;
                if (y1 > 1) {
                    y1 = 1;
                } else if (y1 < 0) {
                    y1 = 0;
                }
                float p;
                if (y1 > 1) {
                    p = 1;
                } else if (y1 < 0) {
                    p = 0;
                } else {
                    p = y1;
                }
                // fade the top bar in over the first 50px of scrolling
                float p1 = (y - start_y) / 50f;
                if (p1 > 1) {
                    p1 = 1;
                } else if (p1 < 0) {
                    p1 = 0;
                }
                LogUtil.i("tag", "p:" + p1);
                statusBar.setAlpha(p1);
                topBar.setAlpha(p1);
                mTilte.setAlpha(p1);
                // Above 0.2 the header is opaque enough for the white back and share icons without
                // their round backgrounds; for example, y = 15 gives p1 = 0.3 (white icons), while
                // y = 5 gives 0.1 (gray icons on translucent backgrounds).
                if (p1 > 0.2) {
                    mBack.setImageResource(R.mipmap.icon_back);
                    mRight.setTextColor(Color.WHITE);
                    mBack.setBackgroundResource(0);
                    mRight.setBackgroundResource(0);
                    mRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.white_share, 0, 0, 0);
                } else {
                    mBack.setBackgroundResource(R.mipmap.circle_transparent_white);
                    mRight.setBackgroundResource(R.mipmap.half_rect_transparent_white);
                    mBack.setImageResource(R.mipmap.icon_gray_back);
                    mRight.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                    mRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_share, 0, 0, 0);
                }
            }

            @Override
            public void onScrollFinish(int y) {

            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address:
                // The address, phone and chat views can be tapped before the card request has
                // returned, so each of these cases checks data and shows a toast instead of
                // reading null fields.
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                Intent intent = new Intent(getActivity(), RouteActivity.class);
                // The address sent is the region part and the detailed part joined with no
                // separator, the same text tvAddress shows in the default layout.
                intent.putExtra("attress", data.getAddress() + data.getDetailed_address());
                intent.putExtra("name", data.getCompany_cname());
                intent.putExtra("latitude", data.getLat());
                intent.putExtra("longitude", data.getLng());
                startActivity(intent);
                break;
            case R.id.tv_telphone:
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                callPhone(data.getTel());
                break;
            case R.id.tv_phone:
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                callPhone(data.getMobile());
                break;
            // The tab buttons set the underline states directly and then move the pager;
            // onPageSelected then sets the same states again for the new page.
            case R.id.ll_instruct:
                tv_find.setVisibility(View.INVISIBLE);
                tv_instruct.setVisibility(View.VISIBLE);
                tv_web.setVisibility(View.INVISIBLE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_find:
                tv_find.setVisibility(View.VISIBLE);
                tv_instruct.setVisibility(View.INVISIBLE);
                tv_web.setVisibility(View.INVISIBLE);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_web:
                tv_find.setVisibility(View.INVISIBLE);
                tv_instruct.setVisibility(View.INVISIBLE);
                tv_web.setVisibility(View.VISIBLE);
                // ll_web is made visible only in the branch of loadData that also raises tab_size
                // to 3, so this case is reached only when a third page exists.
                viewPager.setCurrentItem(2);
                break;
            // Needs only uid, which init sets before any click can arrive, so there is no data
            // check here.
            case R.id.tv_casher:
                Intent intent1 = new Intent(getActivity(), CasherActivity.class);
                intent1.putExtra("sh_uid", uid);
                startActivity(intent1);
                break;
            // Sharing reads its title, link and picture from data.getShare(), so the dialog is
            // only offered once the card has loaded.
            case R.id.m_right:
                if (data == null) {
                    return;
                }
                View view1 = getActivity().getLayoutInflater().inflate(R.layout.layout_choose_share_type, null);
                // The share chooser is a dialog pinned to the bottom of the window, full width and
                // as tall as its content.
                Dialog dialog = new Dialog(getActivity(), R.style.dialog);
                dialog.setContentView(view1);

                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();

                // Shares the card as a web link to the circle target. The description is three
                // lines: mobile number, company name and address.
                view1.findViewById(R.id.iv_weixin_circle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        UMWeb web = new UMWeb(data.getShare().getUrl());
                        UMImage image = new UMImage(getActivity(), data.getShare().getPic());
                        web.setThumb(image);  //缩略图
                        web.setTitle(data.getShare().getTitle());//标题
                        web.setDescription(data.getMobile() + "\n" + data.getCompany_cname() + "\n" + data.getAddress());//描述
                        // umShareListener's onStart reports the share to the server, and its other
                        // callbacks only show toasts.
                        new ShareAction(getActivity()).withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener).share();
                    }
                });

                // Shares the card as a mini program. Its path is wx_page and wx_param joined with
                // "?"; for example, "pages/card" and "id=5" give "pages/card?id=5".
                view1.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        UMMin umMin = new UMMin(data.getShare().getWx_url());
                        umMin.setThumb(new UMImage(getActivity(), data.getShare().getPic()));  //缩略图
                        umMin.setTitle(data.getShare().getTitle());  //标题
                        umMin.setDescription(data.getMobile() + "\n" + data.getCompany_cname() + "\n" + data.getAddress());//描述
                        umMin.setPath(data.getShare().getWx_page() + "?" + data.getShare().getWx_param());//小程序页面路径
                        umMin.setUserName(data.getShare().getWx_username());//小程序原始id
                        new ShareAction(getActivity()).withMedia(umMin)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener).share();
                    }
                });
                view1.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            // Both back buttons, one per header state, close the hosting activity instead of
            // popping this fragment.
            case R.id.m_back:
            case R.id.m_back_1:
                getActivity().finish();
                break;
            case R.id.tv_chat:
            case R.id.tv_chat_1: {
                // The self-chat check runs before the data check because it needs only uid and the
                // logged-in user's uid.
                if (uid.equals(NewUserInfo.getInstance().getUid())) {
                    ToastUtil.showToast(getContext(), "自己不能和自己聊天");
                    return;
                }
                if (data == null) {
                    ToastUtil.showToast(getContext(), "等待数据加载完毕");
                    return;
                }

                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                chatIntent.putExtra(ChatActivity.TOUID, uid);
                chatIntent.putExtra(ChatActivity.NAME, data.getNickname());
                chatIntent.putExtra(ChatActivity.HEAD, data.getAvatar());
                startActivity(chatIntent);
                break;
            }
            // Sends the card id to the like request. The button stays disabled until either
            // callback runs, so repeated taps cannot start parallel requests.
            case R.id.tv_greet_1:
                if (TextUtils.isEmpty(card_id)) {
                    return;
                }
                view.setEnabled(false);
                OkGo.post("https://mp.postcard.example/api/Business_card/doLike.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", card_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String decode = StringUtil.decode(body);
                                LogUtil.e("TAG", decode);
                                Gson gson = new Gson();
                                view.setEnabled(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(getActivity(), msg);
                                    // The "data" field of the response is the new like count and
                                    // replaces the number shown on the card.
                                    tvGreat.setText(jsonObject.getString("data"));
                                    // The icon state is flipped locally whatever code the server
                                    // returns; is_follow, loaded from the card's is_follow field,
                                    // tracks this button.
                                    if (!"1".equals(is_follow)) {
                                        is_follow = "1";
                                        tv_greet_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                        tv_greet_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.red_postcard_good, 0, 0);
                                    } else {
                                        is_follow = "0";
                                        tv_greet_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                        tv_greet_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.gray_postcard_good, 0, 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                view.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });

                break;
            // Guarded by card_id like the other toggles, but the request sends the merchant's uid
            // as fuid instead of the card id.
            case R.id.tv_focus_1:
                if (TextUtils.isEmpty(card_id)) {
                    return;
                }
                view.setEnabled(false);
                OkGo.post("https://mp.postcard.example/Api/Member/addFollow.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("fuid", uid)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String decode = StringUtil.decode(body);
                                LogUtil.e("TAG", decode);
                                Gson gson = new Gson();
                                view.setEnabled(true);
                                try {
                                    // The icon flips only after "msg" and "data" were read,
                                    // and only for code "0".
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(getActivity(), msg);
                                    if (!"0".equals(jsonObject.getString("code"))) {
                                        return;
                                    }
                                    tvFan.setText(jsonObject.getString("data"));
                                    // is_like, loaded from the card's is_like field, tracks this
                                    // button; "data" in the response is the new fan count.
                                    if (!"1".equals(is_like)) {
                                        is_like = "1";
                                        tv_focus_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                        tv_focus_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.red_postcard_love, 0, 0);
                                    } else {
                                        is_like = "0";
                                        tv_focus_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                        tv_focus_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.gray_postcard_love, 0, 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                view.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });

                break;
            // Sends the card id to the collect request. As with the like button, the icon flips
            // locally and the returned "data" replaces the collect count.
            case R.id.tv_collect_1:
                if (TextUtils.isEmpty(card_id)) {
                    return;
                }
                view.setEnabled(false);
                OkGo.post("https://mp.postcard.example/api/Business_card/collect.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", card_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String decode = StringUtil.decode(body);
                                LogUtil.e("TAG", decode);
                                Gson gson = new Gson();
                                view.setEnabled(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(getActivity(), msg);
                                    tvCollect.setText(jsonObject.getString("data"));

                                    if (!"1".equals(is_collect)) {
                                        is_collect = "1";
                                        tv_collect_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                        tv_collect_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.red_postcatd_collect, 0, 0);
                                    } else {
                                        is_collect = "0";
                                        tv_collect_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                        tv_collect_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.gray_postcatd_collect, 0, 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {

                                super.onError(call, response, e);
                                view.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
                break;

            default:
                break;
        }
    }

    /**
     * Created and shown in init and dismissed by either outcome of loadData's card request, so
     * init must run before loadData.
     */
    SpotsDialog mDialog;

    /**
     * Sets up everything that does not need the card response: the progress dialog, uid, the feed
     * area's height, a placeholder banner, the keyboard listener and the comment callbacks of the
     * feed adapter.
     */
    @Override
    protected void init() {
        mDialog = SpotsUtils.getSpotsDialog(getActivity());
        mDialog.show();
        // The fragment must be created with arguments holding "uid"; the chat handler calls
        // uid.equals, so uid must not end up null.
        uid = getArguments().getString("uid");
        // The listener is removed on its first call, so the height is set once, after the first
        // layout gives the scroll view a real height. For example, a 1800 px scroll view, a 72 px
        // status bar and 100 dp at density 3 (300 px) give 1800 − 72 − 300 = 1428 px.
        fl_more.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fl_more.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = mScrollView.getHeight() - DeviceUtils.getStatuBarHeight() - DeviceUtils.dip2px(100);
                ViewGroup.LayoutParams layoutParams = fl_more.getLayoutParams();
                layoutParams.height = height;
                fl_more.setLayoutParams(layoutParams);
            }
        });
        // Shows a single bundled image until loadData replaces it with the card's slider pictures,
        // so the banner is never blank while loading.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        List list = new ArrayList();
        list.add(R.mipmap.nologo);
        banner.setImages(list);
        banner.start();
        // Only a hidden keyboard changes anything. It puts back the translucent status bar, hides
        // the input bar, sets FLAG_LAYOUT_NO_LIMITS again and pads llparent by the navigation bar
        // height, undoing what opening a comment box changed.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e("test", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewStatusBarUtil.setTranslucentStatus(getActivity());
                        llInput.setVisibility(View.GONE);
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));
                    }
                });
                Log.e("test", "键盘隐藏 高度" + height);
            }
        });
        // The feed adapter calls back here when the user wants to comment on a post (openInput) or
        // on someone's reply (openItemInput).
        adapter.setCommendCallBack(new FindAdapter.CommendCallBack() {
            @Override
            public void openInput(GetFindBean.FindBean item1) {
                // Replaces ivSend's listener on every call, so a send always targets the post
                // whose comment box was opened last.
                llInput.setVisibility(View.VISIBLE);
                NewStatusBarUtil.clearTranslucentStatus(getActivity());
                KeyBoardUtils.openKeybord(et_content, getActivity());
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(et_content.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "评论内容不能为空");
                            return;
                        }
                        llInput.setVisibility(View.GONE);
                        KeyBoardUtils.closeKeybord(et_content, getActivity());
                        // Only rpid is sent, which posts a top-level comment on item1; the reply
                        // path in openItemInput adds pid as well.
                        OkGo.get("https://mp.postcard.example/api/Discovery/reply.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("rpid", item1.getId())
                                .params("content", et_content.getText().toString())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        String decode = StringUtil.decode(body);
                                        LogUtil.e("TAG", "onSuccess" + decode);
                                        try {
                                            JSONObject jsonObject = new JSONObject(decode);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");
                                            String data = jsonObject.getString("data");
                                            if ("0".equals(code)) {
                                                Gson gson = new Gson();
                                                GetFindBean.ReplyBean replyBean = gson.fromJson(data, GetFindBean.ReplyBean.class);
                                                // The whole reply block of item1 is replaced by the
                                                // ReplyBean returned by the server.
                                                int indexOfItem = mList.indexOf(item1);
                                                item1.setReply(replyBean);
                                                adapter.notifyItemChanged(indexOfItem);
                                                et_content.setText("");
                                            } else {
                                                ToastUtil.showToast(getActivity(), msg);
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
                    }
                });
            }

            @Override
            public void openItemInput(GetFindBean.FindBean item1, GetFindBean.ReplyItemBean item2) {
                if (item2.getUid().equals(NewUserInfo.getInstance().getUid())) {
                    PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View popView = getActivity().getLayoutInflater().inflate(R.layout.layout_remove_my_comment, null);
                    popView.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OkGo.get("https://mp.postcard.example/api/Discovery/del_reply.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("id", item2.getId())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String body, Call call, Response response) {
                                            String decode = StringUtil.decode(body);
                                            LogUtil.e("TAG", "onSuccess" + decode);
                                            try {
                                                JSONObject jsonObject = new JSONObject(decode);
                                                String code = jsonObject.getString("code");
                                                String msg = jsonObject.getString("msg");
                                                if ("0".equals(code)) {
                                                    // The reply is removed from item1's local list only
                                                    // after the server returns code "0", and then just
                                                    // that row is redrawn.
                                                    item1.getReply().getLists().remove(item2);
                                                    adapter.notifyItemChanged(mList.indexOf(item1));
                                                } else {
                                                    ToastUtil.showToast(getActivity(), msg);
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
                            // The popup closes as soon as the delete request is sent; the result
                            // arrives later in the callbacks above.
                            popupWindow.dismiss();
                        }
                    });
                    popView.findViewById(R.id.tv_concle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });
                    // A focusable popup with a background drawable that accepts outside touches
                    // closes when the user taps outside it.
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setContentView(popView);
                    popupWindow.showAtLocation(((ViewGroup) (getActivity().findViewById(android.R.id.content))).getChildAt(0), Gravity.BOTTOM, 0, 0);
                    getActivity().getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    // The activity window is dimmed to 70% opacity while the popup is shown; the
                    // dismiss listener sets it back to fully opaque.
                    lp.alpha = 0.7f;
                    getActivity().getWindow().setAttributes(lp);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            getActivity().getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                    });
                } else {
                    llInput.setVisibility(View.VISIBLE);
                    et_content.setText("");
                    // The hint names the person being answered, and the text is cleared first so a
                    // previous draft is not sent to the wrong reply.
                    et_content.setHint("回复" + item2.getNickname() + ":");
                    NewStatusBarUtil.clearTranslucentStatus(getActivity());
                    // While the reply box is open, FLAG_LAYOUT_NO_LIMITS is cleared and the
                    // llparent padding is set to zero. The send handler below and a hidden keyboard
                    // restore both, with padding equal to the navigation bar height.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    KeyBoardUtils.openKeybord(et_content, getActivity());
                    getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, 0);
                    ivSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(et_content.getText().toString())) {
                                ToastUtil.showToast(getActivity(), "评论内容不能为空");
                                return;
                            }
                            // Undoes the layout changes made when the box opened, in the same way
                            // as the keyboard-hide listener in init.
                            llInput.setVisibility(View.GONE);
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));
                            KeyBoardUtils.closeKeybord(et_content, getActivity());
                            OkGo.get("https://mp.postcard.example/api/Discovery/reply.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("pid", item2.getId())
                                    .params("rpid", item1.getId())
                                    .params("content", et_content.getText().toString())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String body, Call call, Response response) {
                                            String decode = StringUtil.decode(body);
                                            LogUtil.e("TAG", "onSuccess" + decode);
                                            try {
                                                JSONObject jsonObject = new JSONObject(decode);
                                                String code = jsonObject.getString("code");
                                                String msg = jsonObject.getString("msg");
                                                String data = jsonObject.getString("data");
                                                if ("0".equals(code)) {
                                                    Gson gson = new Gson();
                                                    GetFindBean.ReplyBean replyBean = gson.fromJson(data, GetFindBean.ReplyBean.class);
                                                    int indexOfItem = mList.indexOf(item1);
                                                    item1.setReply(replyBean);
                                                    adapter.notifyItemChanged(indexOfItem);
                                                    et_content.setText("");
                                                    // The hint is also cleared, so the next top-level
                                                    // comment box does not still show the previous name.
                                                    et_content.setHint("");
                                                } else {
                                                    ToastUtil.showToast(getActivity(), msg);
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
                        }
                    });
                }

            }
        });
    }

    /**
     * Requests the card for uid and fills the whole screen from it. downloadRedPacket is called
     * right after the request is sent, so the first feed page loads alongside the card instead of
     * waiting for it.
     */
    @Override
    protected void loadData() {
        OkGo.post("https://mp.postcard.example/v_1_0_1/Business_Card/showcard.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String decode = StringUtil.decode(body);
                        LogUtil.e("TAG", decode);
                        Gson gson = new Gson();

                        // Dismissed before parsing, so the dialog also closes when the body fails
                        // to parse.
                        mDialog.dismiss();
                        try {
                            GetUserPostCard card = gson.fromJson(decode, GetUserPostCard.class);
                            data = card.getData();

                            final String link_url = data.getLink_url();
                            // A link longer than 10 characters counts as real and adds the web
                            // tab. A null link_url throws here, inside the try, so the rest of the
                            // card is left unfilled and the error toast shows.
                            if (link_url.length() > 10) {
                                tab_size = 3;
                                ll_web.setVisibility(View.VISIBLE);
                                // notifyDataSetChanged makes the pager read the new count of 3 and
                                // build the web page.
                                pagerAdapter.notifyDataSetChanged();
                                // Category 3 uses the card's own label, or a default when it is
                                // empty; 1 and 2 use fixed labels, and any other value leaves
                                // tv_web_name as it was.
                                switch (data.getLink_cateid()) {
                                    case 3:
                                        String link_text = data.getLink_text();
                                        if (TextUtils.isEmpty(link_text)) {
                                            link_text = "官网";
                                        }
                                        tv_web_name.setText(link_text);
                                        break;
                                    case 1:
                                        tv_web_name.setText("官网");
                                        break;
                                    case 2:
                                        tv_web_name.setText("商城");
                                        break;
                                }
                                // webView is only assigned when the pager builds its third page
                                // after the notify above, so the load waits 500 ms instead of
                                // running at once.
                                viewPager.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl(link_url);
                                    }
                                }, 500);
                            }

                            if (card.getCode().equals("0") && data.getTypeid().equals("1")) {
                                ll_emtpy.setVisibility(View.GONE);
                            }

                            banner.setImageLoader(new ImageLoader() {
                                @Override
                                public void displayImage(Context context, Object path, ImageView imageView) {
                                    Glide.with(context).load(path).into(imageView);
                                }
                            });
                            // With an empty slider list the placeholder image set in init stays.
                            if (data.getSlider().size() > 0) {
                                banner.setImages(data.getSlider());
                                banner.start();
                            }
                            // The three toggle flags and icons start from the server's state; the
                            // click handlers then flip them locally after each response.
                            is_collect = data.getIs_collect();
                            if ("1".equals(is_collect)) {
                                tv_collect_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                tv_collect_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.red_postcatd_collect, 0, 0);
                            } else {
                                tv_collect_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                tv_collect_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.gray_postcatd_collect, 0, 0);
                            }
                            is_like = data.getIs_like();
                            if ("1".equals(is_like)) {
                                tv_focus_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                tv_focus_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.red_postcard_love, 0, 0);
                            } else {
                                tv_focus_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                tv_focus_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.gray_postcard_love, 0, 0);
                            }
                            is_follow = data.getIs_follow();
                            if ("1".equals(is_follow)) {
                                tv_greet_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                tv_greet_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.red_postcard_good, 0, 0);
                            } else {
                                tv_greet_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                tv_greet_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.gray_postcard_good, 0, 0);
                            }
                            mTilte.setText(data.getTruename());
                            tvName.setText(data.getTruename());
                            tvPosition.setText(data.getPosition());
                            tv_company.setText(data.getCompany_cname());
                            // These fill the views of the default layout. For the three styled
                            // layouts, setData rebinds the fields and fills them again.
                            Glide.with(getActivity()).load(data.getAvatar()).transform(new CircleTransform(getActivity())).into(iv_head);
                            tvPhone.setText(data.getMobile());
                            tvTelPhone.setText(data.getTel());
                            tvDuty.setText(data.getDuty());
                            tvAddress.setText(data.getAddress() + data.getDetailed_address());
                            tvGreat.setText(data.getZan_times());
                            tvfootmark.setText(data.getView_times());
                            tvCollect.setText(data.getCollect_times());
                            tvFan.setText(data.getFans());

                            // The style string chooses the card layout: fashion_buy uses layout 1,
                            // hight_buy layout 2, fresh_buy layout 0, and any other value,
                            // including null, uses the default ll_post_card.
                            if ("fashion_buy".equals(data.getStyle())) {
                                ll_card_0.setVisibility(View.INVISIBLE);
                                ll_card_1.setVisibility(View.VISIBLE);
                                ll_card_2.setVisibility(View.INVISIBLE);
                                ll_post_card.setVisibility(View.INVISIBLE);
                                setData(1);
                            } else if ("hight_buy".equals(data.getStyle())) {
                                ll_card_0.setVisibility(View.INVISIBLE);
                                ll_card_1.setVisibility(View.INVISIBLE);
                                ll_card_2.setVisibility(View.VISIBLE);
                                ll_post_card.setVisibility(View.INVISIBLE);
                                setData(2);
                            } else if ("fresh_buy".equals(data.getStyle())) {
                                ll_card_0.setVisibility(View.VISIBLE);
                                ll_card_1.setVisibility(View.INVISIBLE);
                                ll_card_2.setVisibility(View.INVISIBLE);
                                ll_post_card.setVisibility(View.INVISIBLE);
                                setData(0);
                            } else {
                                ll_card_0.setVisibility(View.INVISIBLE);
                                ll_card_1.setVisibility(View.INVISIBLE);
                                ll_card_2.setVisibility(View.INVISIBLE);
                                ll_post_card.setVisibility(View.VISIBLE);
                            }
                            // With no coupons the whole coupon section is hidden; addDisaccout
                            // still runs below and adds only its trailing spacer.
                            if (data.getCoupon().size() == 0) {
                                ll_company.setVisibility(View.GONE);
                            }

                            if (data.getSeckill() == null || data.getSeckill().size() == 0) {
                                ll_spike_ticket.setVisibility(View.GONE);
                            } else {
                                // At most three flash-sale rows are shown at first, followed by a
                                // "more" label. For example, with 5 items, 3 rows and the label
                                // appear; tapping the label clears the container, the label
                                // included, and adds all 5.
                                if (data.getSeckill().size() > 3) {
                                    addSecKill(data.getSeckill().subList(0, 3));
                                } else {
                                    addSecKill(data.getSeckill());
                                }
                                if (data.getSeckill().size() > 3) {
                                    final TextView textView = new TextView(getActivity());
                                    textView.setText("更多秒杀券");
                                    textView.setTextSize(12);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setPadding(DeviceUtils.dip2px(10), DeviceUtils.dip2px(0), DeviceUtils.dip2px(10), DeviceUtils.dip2px(10));
                                    ll_spike_ticket1.addView(textView);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ll_spike_ticket1.removeAllViews();
                                            addSecKill(data.getSeckill());
                                        }
                                    });
                                }
                            }
                            // Coupons follow the same three-then-more rule; removeAllViews also
                            // clears the spacer, which addDisaccout adds again at the end.
                            if (data.getCoupon().size() > 3) {
                                addDisaccout(data.getCoupon().subList(0, 3));
                            } else {
                                addDisaccout(data.getCoupon());
                            }
                            if (data.getCoupon().size() > 3) {
                                final TextView textView = new TextView(getActivity());
                                textView.setText("更多优惠券");
                                textView.setTextSize(12);
                                textView.setGravity(Gravity.CENTER);
                                textView.setPadding(DeviceUtils.dip2px(10), DeviceUtils.dip2px(0), DeviceUtils.dip2px(10), DeviceUtils.dip2px(10));
                                ll_employee.addView(textView);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ll_employee.removeAllViews();
                                        addDisaccout(data.getCoupon());
                                    }
                                });
                            }
                            // Set only after everything above has run; if any earlier step throws,
                            // card_id stays empty and the like, collect and follow buttons keep
                            // doing nothing.
                            card_id = data.getId();
                            // This local list is separate from the feed's recyclerView field.
                            // Vertical scrolling is turned off so the outer scroll view scrolls
                            // the description along with the card.
                            RecyclerView recyclerView = new RecyclerView(getActivity());
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            });
                            recyclerView.setBackgroundColor(getResources().getColor(R.color.window_background));
                            userPostCardAdapter = new UserPostCardAdapter(data.getDescription());
                            recyclerView.setAdapter(userPostCardAdapter);
                            // Relies on the pager having already built page 0, which sets ll_des;
                            // if it has not, the call throws and the catch shows the error toast.
                            ll_des.addView(recyclerView);
                            ll_des.setBackgroundColor(getResources().getColor(R.color.window_background));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(getActivity());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
        downloadRedPacket();
    }


    HorizontalScrollView sv_employee;

    /**
     * Shows only the chosen card layout and points the shared TextView and ImageView fields at the
     * views inside it, so later text and click handling apply there. An unknown type binds
     * ll_card_0 but leaves all three layouts hidden.
     */
    public void setData(int type) {
        ll_card_1.setVisibility(View.GONE);
        ll_card_0.setVisibility(View.GONE);
        ll_card_2.setVisibility(View.GONE);
        View item;
        switch (type) {
            case 0:
                item = ll_card_0;
                ll_card_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                item = ll_card_1;
                ll_card_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                item = ll_card_2;
                ll_card_2.setVisibility(View.VISIBLE);
                break;
            default:
                item = ll_card_0;
                break;
        }
        tvName = item.findViewById(R.id.tv_name);
        tvPosition = item.findViewById(R.id.tv_positon);
        tv_company = item.findViewById(R.id.tv_company);
        ivType = item.findViewById(R.id.iv_type);
        iv_head = item.findViewById(R.id.iv_head);
        tvPhone = item.findViewById(R.id.tv_phone);
        tvTelPhone = item.findViewById(R.id.tv_telphone);
        tvAddress = item.findViewById(R.id.tv_address);
        tvAddress2 = item.findViewById(R.id.tv_address_2);
        tvDuty = item.findViewById(R.id.tv_duty);
        // The click listeners are registered again because the fields now refer to different views
        // than the ones wired in findViews.
        tvAddress.setOnClickListener(this);
        tvTelPhone.setOnClickListener(this);
        tvPhone.setOnClickListener(this);

        // Types "2" and "3" show their own label image; any other type hides the label.
        switch (data.getType()) {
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
        tvName.setText(data.getTruename());
        tvPosition.setText(data.getPosition());
        tv_company.setText(data.getCompany_cname());
        // Layout 0 rounds only the corner picked by the first flag, with a 15 dp radius; the other
        // layouts only centre-crop the avatar.
        if (type == 0) {
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(getActivity(), DeviceUtils.dip2px(15));
            transformation.setNeedCorner(true, false, false, false);
            Glide.with(getActivity()).load(data.getAvatar()).transform(new CenterCrop(getActivity()), transformation).into(iv_head);
        } else {
            Glide.with(getActivity()).load(data.getAvatar()).transform(new CenterCrop(getActivity())).into(iv_head);
        }

        tvPhone.setText(data.getMobile());
        tvTelPhone.setText(data.getTel());
        tvDuty.setText(data.getDuty());
        // The styled layouts show the region and the detailed address in two views; the default
        // layout joins them in one.
        tvAddress.setText(data.getAddress());
        tvAddress2.setText(data.getDetailed_address());
    }

    /**
     * Appends one row per item to ll_spike_ticket1 without clearing it first; callers call
     * removeAllViews when they want a full redraw.
     */
    public void addSecKill(List<GetUserPostCard.UserPostCard.Seckill> list) {

        for (final GetUserPostCard.UserPostCard.Seckill item : list) {
            View inflate = getLayoutInflater().inflate(R.layout.layout_card_spike_ticket, null);
            ImageView iv_conent = inflate.findViewById(R.id.iv_content);
            TextView tv_title = inflate.findViewById(R.id.tv_title);
            TextView tv_disaccount_price = inflate.findViewById(R.id.tv_disaccount_price);
            TextView tv_price = inflate.findViewById(R.id.tv_price);

            TextView tv_time = inflate.findViewById(R.id.tv_time);
            TextView tv_btn = inflate.findViewById(R.id.tv_btn);
            Glide.with(getActivity()).load(item.getMain_pic()).into(iv_conent);
            tv_title.setText(item.getTitle());
            tv_disaccount_price.setText(item.getSk_price());
            tv_price.setText("¥" + item.getPrice());
            // The paint flag strikes through the original price, so it reads as crossed out next
            // to sk_price.
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_time.setText(item.getStime() + "-" + item.getEtime());

            // Tapping the row and tapping its button both open the detail screen for the item's
            // coupon id and the merchant's uid.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SeckillDetailActivity.class);
                    intent.putExtra("SeckillCouponId", "" + item.getCoupon_id());
                    intent.putExtra("Uid", uid);
                    startActivity(intent);
                }
            });
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SeckillDetailActivity.class);
                    intent.putExtra("SeckillCouponId", item.getCoupon_id());
                    intent.putExtra("Uid", uid);
                    startActivity(intent);
                }
            });
            ll_spike_ticket1.addView(inflate);
        }
    }

    /**
     * Adds one coupon row per entry to ll_employee with 10 dp top and 14 dp side margins, then a
     * small blank TextView as bottom spacing. Tapping a row claims that coupon.
     */
    public void addDisaccout(List<GetUserPostCard.Coupon> list) {
        for (int j = 0; j < list.size(); j++) {
            // The listener indexes data.getCoupon(), not list. Since list is either the whole
            // coupon list or its prefix subList(0, 3), position j names the same coupon in both.
            final int tempI = j;
            View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_post_card_disaccout, null);
            TextView tv_money = inflate.findViewById(R.id.tv_money);
            TextView tv_condition = inflate.findViewById(R.id.tv_condition);
            TextView tv_end_time = inflate.findViewById(R.id.tv_end_time);
            TextView tv_title = inflate.findViewById(R.id.tv_title);
            TextView tv_note = inflate.findViewById(R.id.tv_note);
            tv_money.setText(list.get(j).getDiscount_amount());
            // Shows the spend threshold; for example, a full_amount of 100 gives "满100元使用".
            tv_condition.setText("满" + list.get(j).getFull_amount() + "元使用");
            tv_end_time.setText("有效期" + list.get(j).getStart_time() + "-" + list.get(j).getEnd_time());
            String title = list.get(j).getTitle();
            // An empty title or remark falls back to fixed default text, so every row shows both
            // lines.
            if (TextUtils.isEmpty(title)) {
                title = "优惠券";
            }
            tv_title.setText(title);
            String remark = list.get(j).getRemark();
            if (TextUtils.isEmpty(remark)) {
                remark = "仅限该店使用，不与其他优惠同享";
            }
            tv_note.setText(remark);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DeviceUtils.dip2px(10);
            params.leftMargin = DeviceUtils.dip2px(14);
            params.rightMargin = DeviceUtils.dip2px(14);
            ll_employee.addView(inflate, params);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row stays disabled until the claim request returns either way, which
                    // blocks duplicate claims from quick taps.
                    view.setEnabled(false);
                    OkGo.post("https://mp.postcard.example/api/Coupon/receive.html")
                            .tag(this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("id", data.getCoupon().get(tempI).getId())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String body, Call call, Response response) {
                                    String decode = StringUtil.decode(body);
                                    LogUtil.e("TAG", decode);
                                    Gson gson = new Gson();
                                    view.setEnabled(true);
                                    try {
                                        JSONObject jsonObject = new JSONObject(decode);
                                        String msg = jsonObject.getString("msg");
                                        ToastUtil.showToast(getActivity(), msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    view.setEnabled(true);
                                    ToastUtil.showErrorToast(getActivity());
                                }
                            });
                }
            });
        }
        TextView tv = new TextView(getActivity());
        tv.setText(" ");
        tv.setTextSize(8);
        ll_employee.addView(tv);
    }

    /**
     * Makes the scroll reset in onResume run only on the first resume, so returning from another
     * screen keeps the user's scroll position.
     */
    boolean first = true;

    @Override
    public void onResume() {
        super.onResume();
        if (first) {
            first = false;
            // Posted with a 50 ms delay so the scroll to the top runs after the layout work that
            // is still pending.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            }, 50);
        }
    }

    /**
     * Next feed page to request. It starts at 1, rises only after a successful parse, and a failed
     * load keeps it, so the retry asks for the same page.
     */
    int page = 1;

    /**
     * Fetches one feed page of the merchant's posts, sending the device location kept in App, and
     * reports the outcome to the adapter's load-more state.
     */
    public void downloadRedPacket() {
        OkGo.get("https://mp.postcard.example/api/Discovery/users.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", "" + page)
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String decode = StringUtil.decode(body);
                        LogUtil.e("TAG", "onSuccess" + decode);
                        Gson gson = new Gson();
                        try {
                            GetFindBean findBean = gson.fromJson(decode, GetFindBean.class);
                            // Page 1 replaces the list; later pages append to it.
                            if (page == 1) {
                                mList.clear();
                            }
                            // Items without an ads block are skipped. Each kept item gets its ads'
                            // pictures, content and title copied into a one-element lists before
                            // it is added.
                            for (GetFindBean.FindBean bean : findBean.getData()) {
                                if (bean.getAds() == null) {
                                    continue;
                                }
                                GetFindBean.AdsItemBean itemBean = new GetFindBean.AdsItemBean();
                                itemBean.setPics(bean.getAds().getPics());
                                itemBean.setContent(bean.getAds().getContent());
                                itemBean.setTitle(bean.getAds().getTitle());
                                List<GetFindBean.AdsItemBean> list = new ArrayList<>();
                                list.add(itemBean);
                                bean.getAds().setLists(list);
                                mList.add(bean);
                            }
                            // The check counts all returned items, skipped ones included. For
                            // example, 10 items of which 3 have no ads add only 7 rows but still
                            // allow another page, while 9 items end the paging.
                            if (findBean.getData().size() >= 10) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        adapter.loadMoreFail();
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
    }

    /**
     * Releases the description adapter before the base class tears down; it is null when the card
     * never loaded.
     */
    @Override
    public void onDestroy() {
        if (userPostCardAdapter != null) {
            userPostCardAdapter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Shared by both share buttons. Share dialogs open only once data is set, so onStart can read
     * data.getId() when it reports the share to the server.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            OkGo.post("https://mp.postcard.example/api/Business_card/share_times.html")
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("id", data.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            String decode = StringUtil.decode(body);
                            LogUtil.e("TAG", decode);
                            Gson gson = new Gson();
                            try {
                                JSONObject jsonObject = new JSONObject(decode);
                                String msg = jsonObject.getString("msg");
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
        public void onResult(SHARE_MEDIA platform) {
            // The result, error and cancel callbacks only log and show a toast; none of them sends
            // anything to the server.
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(getActivity(), "分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(getActivity(), "分享失败啦");
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(getActivity(), "分享取消啦");
        }
    };
}
