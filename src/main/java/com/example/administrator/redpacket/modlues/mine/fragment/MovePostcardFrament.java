/*
 * Shows another user's business card, identified by the "uid" argument, over a map that marks and
 * polls where that card is. loadData fetches the card into the shared field data, which the click
 * handlers, sharing and showLocation all read. Once data arrives, showLocation stores the position
 * in ll and re-arms itself every three minutes. The same ll steers the map when the card scrolls,
 * and the scroll offset also fades the top bar in. A ViewPager under the card holds an intro list,
 * a paged discovery feed and, for cards with a link, a web page. The feed supports replies and
 * deleting one's own comments.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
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
import com.example.administrator.redpacket.modlues.mine.adapter.UserPostCardAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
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
import com.example.administrator.redpacket.widget.NotActionMapScrollView;
import com.example.administrator.redpacket.widget.NotActionMapView;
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
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * A single onClick serves every button registered here, branching on view id. Most branches need
 * data to be loaded first and return early or show a toast while it is null.
 */
public class MovePostcardFrament extends BaseFragment implements View.OnClickListener {
    TextView tvDuty, tv_company, tvTelPhone, tvPhone, tvAddress, tvGreat, tvCollect, tvFan, tvfootmark, tvAddress2, tv_web, tv_web_name;
    View tv_instruct, tv_find;
    TextView tvName, tvPosition;
    ImageView iv_head, ivType;
    View ll_card_0, ll_card_1, ll_card_2;
    View ll_post_card;
    ViewPager viewPager;
    View fl_post_card_bg;
    View ll_web;
    LinearLayout fl_content;
    NotActionMapView notActionMapView;
    NotActionMapScrollView mScrollView;
    TextView tv_focus_1, tv_collect_1, tv_greet_1;
    View ll_empty, llInput;
    EditText et_content;
    ImageView ivSend;
    View topBar;
    /**
     * Taken from mMapView in findViews. The location listener, the scroll handler, addLocation and
     * showLocation all animate or draw on it.
     */
    private BaiduMap mBaiduMap;

    LinearLayout mLinearLayout;

    /**
     * The map view from the layout, which is separate from notActionMapView. onDestroy releases
     * it.
     */
    MapView mMapView;

    ImageView mBack;
    TextView mRight;
    View statusBar;
    /**
     * Built and configured in findViews but started only from the permission listener when request
     * code 100 succeeds. The listener stops it after its first fix.
     */
    LocationClient mLocClient;
    /**
     * Shown in init and dismissed when loadData's request either succeeds or fails.
     */
    SpotsDialog mDialog;
    TextView mTilte;

    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Backing list of the discovery feed, handed to adapter at construction, so the adapter sees
     * every change made here. downloadRedPacket clears and fills it, and reply handlers look items
     * up in it by indexOf to refresh one row.
     */
    private List<GetFindBean.FindBean> mList = new ArrayList<>();
    /**
     * Feed adapter for pager page 1. Its load-more listener and comment callbacks are attached in
     * instantiateItem and findViews.
     */
    FindAdapter adapter = new FindAdapter(R.layout.layout_find_item, mList, true);

    /**
     * Receives positions from mLocClient. Each fix re-centres the map on the device at zoom 17 and
     * then stops the client. So despite the 10000 ms scan span set in findViews, one start gives
     * one recentre.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation***");
            // A fix can arrive with no location, or before the map view is bound, and nothing is
            // drawn then.
            if (location == null || mMapView == null) {
                Log.i("tag", "location == null || mMapView == null");
                return;
            }
            new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON);

            // Writes the shared ll, the same field that showLocation sets to the card's position.
            // Whichever answer comes last decides where the scroll handler recentres and where
            // addLocation places its marker.
            ll = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(17.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Stopping here turns the periodic client into a one-shot locate.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_move_post_card;
    }

    /**
     * Page count returned by the pager adapter. It is 2 (intro and feed) until loadData finds a
     * link_url longer than 10 characters and raises it to 3, which adds the web page.
     */
    int tab_size = 2;

    /**
     * Builds the whole screen before any data exists. It wires the scroll listener, adds the map
     * spacer and card view into mLinearLayout, creates the pager, configures the map and location
     * client, and hooks the keyboard and feed comment callbacks. Later methods rely on the fields
     * set here: fl_content, webView, recyclerView and the card text views.
     */
    @Override
    protected void findViews(View v) {
        ll_empty = v.findViewById(R.id.ll_empty);
        ll_empty.setOnClickListener(this);
        mTilte = v.findViewById(R.id.m_title);
        // The title, top bar and status bar all start fully transparent. onScroll raises their
        // alpha as the card is scrolled up.
        mTilte.setAlpha(0);
        v.findViewById(R.id.m_back).setOnClickListener(this);
        mLinearLayout = v.findViewById(R.id.ll_content);
        mScrollView = v.findViewById(R.id.scrollView);
        statusBar = v.findViewById(R.id.status_view);
        topBar = v.findViewById(R.id.topbar);
        // Sizes the status-bar spacer to the real status bar height, so the top bar sits just
        // below it.
        statusBar.getLayoutParams().height = DeviceUtils.getStatuBarHeight();
        statusBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topBar.setAlpha(0);
        statusBar.setAlpha(0);
        mBack = v.findViewById(R.id.m_back);
        mRight = v.findViewById(R.id.m_right);
        mRight.setOnClickListener(this);
        v.findViewById(R.id.m_back_1).setOnClickListener(this);

        tv_greet_1 = v.findViewById(R.id.tv_greet_1);
        tv_greet_1.setOnClickListener(this);
        tv_collect_1 = v.findViewById(R.id.tv_collect_1);
        tv_collect_1.setOnClickListener(this);
        tv_focus_1 = v.findViewById(R.id.tv_focus_1);
        tv_focus_1.setOnClickListener(this);
        // onScroll fades the chrome as the content moves. onScrollFinish re-aims the map once
        // scrolling stops, so the card position stays visible above the card.
        mScrollView.setOnScrollListener(new NotActionMapScrollView.OnScrollListener() {
            @Override
            public void onScrollFinish(final int y) {
                // ll stays null until a location fix or a showLocation answer has arrived, so
                // early scrolls do nothing.
                if (ll == null) {
                    return;
                }
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(17.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // Posted with no delay, so the projection is read after the current message
                // finishes rather than inside the scroll callback.
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("tag", "Y:" + y);
                        Projection projection = mBaiduMap.getProjection();
                        // The projection can be null before the map has laid out, and then the
                        // shift is skipped.
                        if (projection == null) return;
                        Point point = projection.toScreenLocation(ll);
                        if (point == null) return;
                        double addOffset = mMapView.getHeight() * 0.05;
                        // Screen y grows downward, so adding to point.y picks a point lower on
                        // screen. Centring on that point moves ll upward in view.
                        point.y = (int) (point.y + addOffset + y * 0.4);

                        LogUtil.i("tag", "point.y:" + point.y);
                        LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(point);
                        LogUtil.i("tag", "latLng:" + latLng.latitude);
                        builder.target(latLng).zoom(17.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }, 0);
            }

            @Override
            public void onScroll(int y1) {
                LogUtil.i("tag", "y1:" + y1);
                float p = y1 / 50f;

                if (p > 1) {
                    p = 1;
                } else if (p < 0) {
                    p = 0;
                }
                if (p > 1) {
                    p = 1;
                } else if (p < 0) {
                    p = 0;
                }
                fl_post_card_bg.setAlpha(p);
                // The top-bar ramp starts at start_y plus 20 dp. With a 2000 px screen (start_y
                // 800) and 20 dp = 60 px, y1 = 885 gives (885 - 800 - 60) / 50 = 0.5, and the bar
                // is fully opaque from y1 = 910.
                p = (y1 - (start_y) - DeviceUtils.dip2px(20)) / 50f;
                if (p > 1) {
                    p = 1;
                } else if (p < 0) {
                    p = 0;
                }
                LogUtil.i("tag", "p:" + p);
                statusBar.setAlpha(p);
                topBar.setAlpha(p);
                mTilte.setAlpha(p);
                // Past 0.2, which is 10 px into the ramp, the bar is opaque enough for white icons
                // without backing. Below that, gray icons on translucent white shapes stay
                // readable over the map.
                if (p > 0.2) {
                    mBack.setImageResource(R.mipmap.icon_back);
                    mRight.setTextColor(Color.WHITE);
                    mBack.setBackgroundResource(0);
                    mRight.setBackgroundResource(0);
                    mRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.white_share, 0, 0, 0);
                } else {
                    mBack.setImageResource(R.mipmap.icon_gray_back);
                    mBack.setBackgroundResource(R.mipmap.circle_transparent_white);
                    mRight.setBackgroundResource(R.mipmap.half_rect_transparent_white);
                    mRight.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                    mRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_share, 0, 0, 0);
                }
            }
        });
        // Spacer at the top of the scrolling content. It starts mapVisH tall, and loadData later
        // sets its height to the scroll view height minus the card height.
        notActionMapView = new NotActionMapView(getActivity());
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(DeviceUtils.getScreenWdith(), mapVisH);
        mLinearLayout.addView(notActionMapView, mParams);

        // Setting any click listener makes the view clickable, so taps on the spacer are consumed
        // even though the handler is empty.
        notActionMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        et_content = v.findViewById(R.id.et_content);
        llInput = v.findViewById(R.id.ll_input);
        ivSend = v.findViewById(R.id.iv_send);

        // Inflated without a parent and added to mLinearLayout further down. setClickable keeps
        // touches on the card from falling through to views behind it.
        final View mPostCardView = getActivity().getLayoutInflater().inflate(R.layout.layout_move_postcard, null);
        mPostCardView.setClickable(true);
        // These lookups search the whole card view. For styled cards, setData later points several
        // of the same fields at views inside one style block instead.
        ll_card_0 = mPostCardView.findViewById(R.id.ll_card_type_0);
        ll_card_1 = mPostCardView.findViewById(R.id.ll_card_type_1);
        ll_card_2 = mPostCardView.findViewById(R.id.ll_card_type_2);
        tvName = mPostCardView.findViewById(R.id.tv_name);
        tvPosition = mPostCardView.findViewById(R.id.tv_positon);
        tv_company = mPostCardView.findViewById(R.id.tv_company);
        iv_head = mPostCardView.findViewById(R.id.iv_head);
        tvPhone = mPostCardView.findViewById(R.id.tv_phone);
        tvTelPhone = mPostCardView.findViewById(R.id.tv_telphone);
        tvAddress = mPostCardView.findViewById(R.id.tv_address);
        tvDuty = mPostCardView.findViewById(R.id.tv_duty);
        tvGreat = mPostCardView.findViewById(R.id.tv_greet);
        tvfootmark = mPostCardView.findViewById(R.id.tv_footmark);
        tvCollect = mPostCardView.findViewById(R.id.tv_collect);
        tvFan = mPostCardView.findViewById(R.id.tv_fans);
        tvAddress.setOnClickListener(this);
        tvTelPhone.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        mPostCardView.findViewById(R.id.ll_find).setOnClickListener(this);
        mPostCardView.findViewById(R.id.ll_instruct).setOnClickListener(this);
        ll_web = mPostCardView.findViewById(R.id.ll_web);
        ll_web.setOnClickListener(this);
        tv_find = mPostCardView.findViewById(R.id.tv_find);
        tv_instruct = mPostCardView.findViewById(R.id.tv_instruct);
        tv_web = mPostCardView.findViewById(R.id.tv_web);
        tv_web_name = mPostCardView.findViewById(R.id.tv_web_name);
        ll_post_card = mPostCardView.findViewById(R.id.ll_post_card);
        fl_post_card_bg = mPostCardView.findViewById(R.id.fl_post_card_bg);

        ll_post_card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_post_card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Runs once, after the scroll view's first layout, when its height is known. For example,
        // a 1800 px scroll view, a 72 px status bar and 100 dp = 300 px give fl_more a height of
        // 1428. The view then scrolls to mapVisH, so the card starts raised over the map.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View view = mPostCardView.findViewById(R.id.fl_more);
                view.getLayoutParams().height = mScrollView.getHeight() - DeviceUtils.getStatuBarHeight() - DeviceUtils.dip2px(100);
                mScrollView.smoothScrollTo(0, mapVisH);
            }
        });
        viewPager = mPostCardView.findViewById(R.id.view_pager);
        // Keeps the three tab indicators in step with swipes: only the indicator for the selected
        // page is visible. Position 2 can occur only once tab_size is 3.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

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
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With at most three pages, a limit of two on each side keeps every created page alive. So
        // fl_content and webView stay attached while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        // Creates the pages on demand and stores their key views in fields: page 0 sets
        // fl_content, page 1 sets recyclerView, and page 2 sets webView. loadData's success
        // handler writes into fl_content and, 500 ms later, into webView. Both must have been
        // instantiated by then.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return tab_size;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                container.removeView((View) object);
            }

            // Positions 0 and 1 get fixed layouts, and any other position gets the web page.
            // Because getCount is tab_size, the else branch runs only after loadData has raised it
            // to 3.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (position == 0) {
                    //介绍
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_in_scollview, null);
                    fl_content = inflate.findViewById(R.id.fl_content);
                    container.addView(inflate);
                    return inflate;
                } else if (position == 1) {
                    //查找
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_recycler_view, null);
                    container.addView(inflate);
                    recyclerView = inflate.findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The feed adapter is shared, so pages recreated later reattach the same list
                    // and paging state.
                    recyclerView.setAdapter(adapter);
                    final Handler mHandler = new Handler();
                    adapter.setLoadMoreView(new RecyclerLoadMore1View());
                    // Load-more simply calls downloadRedPacket again. That method fetches whatever
                    // page the page counter has reached and advances it on success.
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            downloadRedPacket();
                        }
                    });
                    return inflate;
                } else {
                    //web
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_webview, null);
                    webView = inflate.findViewById(R.id.web_view);
                    WebViewUtils.initWebView(webView, getActivity());
                    // Returning true after loading the URL in the same view keeps link clicks
                    // inside this page rather than handing them to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    container.addView(inflate);
                    return inflate;
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The card spans the screen width and wraps its height. It sits below the spacer inside
        // the scroll content.
        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(DeviceUtils.getScreenWdith(), ViewGroup.LayoutParams.WRAP_CONTENT);

        mLinearLayout.addView(mPostCardView, mParams1);

        // Zoom buttons are hidden and the device-location layer is enabled. The client is set up
        // for GPS, bd09ll coordinates, a 10000 ms scan span and address lookups, but it runs only
        // once permission request 100 succeeds.
        mMapView = v.findViewById(R.id.map_view);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mLocClient = new LocationClient(getContext());
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        //是否弹出键盘
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e("test", "键盘显示 高度" + height);
            }

            // When the keyboard hides, the translucent status bar comes back, the input row is
            // hidden and the layout flag and padding that a reply cleared are put back, as a send
            // does. The UI change is posted with runOnUiThread.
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
        // Supplies the feed's comment actions: a new comment on an entry, a reply to one comment,
        // or deleting the user's own comment. Each opening call replaces the send button's
        // listener, so a send always targets the entry or comment chosen last.
        adapter.setCommendCallBack(new FindAdapter.CommendCallBack() {
            @Override
            public void openInput(final GetFindBean.FindBean item) {
                llInput.setVisibility(View.VISIBLE);
                NewStatusBarUtil.clearTranslucentStatus(getActivity());
                KeyBoardUtils.openKeybord(et_content, getActivity());
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty box only shows a toast. The row stays open so the user can
                        // type.
                        if (TextUtils.isEmpty(et_content.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "评论内容不能为空");
                            return;
                        }
                        llInput.setVisibility(View.GONE);
                        KeyBoardUtils.closeKeybord(et_content, getActivity());
                        // The text is read again when the parameters are built. Closing the
                        // keyboard just before leaves it in the box, and it is cleared only after
                        // the server accepts it.
                        OkGo.get("https://cards.example/api/Discovery/reply.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("rpid", item.getId())
                                .params("content", et_content.getText().toString())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        String s = StringUtil.decode(body);
                                        LogUtil.e("TAG", "onSuccess" + s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");
                                            String data = jsonObject.getString("data");
                                            if ("0".equals(code)) {
                                                Gson gson = new Gson();
                                                GetFindBean.ReplyBean replyBean = gson.fromJson(data, GetFindBean.ReplyBean.class);
                                                // The reply from the server replaces the item's
                                                // whole reply block.
                                                int i = mList.indexOf(item);
                                                item.setReply(replyBean);
                                                // The position is looked up in mList so only that
                                                // row is redrawn, not the whole feed.
                                                adapter.notifyItemChanged(i);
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
            public void openItemInput(final GetFindBean.FindBean item, final GetFindBean.ReplyItemBean bean) {
                if (bean.getUid().equals(NewUserInfo.getInstance().getUid())) {
                    // Created on every tap. The remove and cancel buttons and the dismiss listener
                    // all close over this one instance.
                    PopupWindow mPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final View view = getActivity().getLayoutInflater().inflate(R.layout.layout_remove_my_comment, null);
                    view.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OkGo.get("https://cards.example/api/Discovery/del_reply.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("id", bean.getId())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String body, Call call, Response response) {
                                            String s = StringUtil.decode(body);
                                            LogUtil.e("TAG", "onSuccess" + s);
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                String code = jsonObject.getString("code");
                                                String msg = jsonObject.getString("msg");
                                                if ("0".equals(code)) {
                                                    // On success the comment is removed from the entry's
                                                    // local reply list, with no refetch, and that row is
                                                    // redrawn.
                                                    List<GetFindBean.ReplyItemBean> lists = item.getReply().getLists();
                                                    lists.remove(bean);
                                                    int i = mList.indexOf(item);
                                                    adapter.notifyItemChanged(i);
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
                            // The popup closes as soon as the request is sent. The result arrives
                            // later, either as a row update or as a toast.
                            mPopWindow.dismiss();
                        }
                    });
                    view.findViewById(R.id.tv_concle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPopWindow.dismiss();
                        }
                    });
                    // Focus plus outside-touchable with a background drawable lets a tap outside
                    // the popup close it.
                    mPopWindow.setFocusable(true);
                    mPopWindow.setOutsideTouchable(true);
                    mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                    mPopWindow.setContentView(view);
                    mPopWindow.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
                    getActivity().getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    // Dims the activity to 70% while the popup shows. The dismiss listener puts
                    // alpha back to 1 on every close path.
                    lp.alpha = 0.7f;
                    getActivity().getWindow().setAttributes(lp);
                    mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            getActivity().getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 1f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                    });
                    // Without this return the user's own comment would also open the reply row
                    // below.
                    return;
                }
                llInput.setVisibility(View.VISIBLE);
                // Clears any earlier draft and puts the replied-to nickname in the hint.
                et_content.setText("");
                et_content.setHint("回复" + bean.getNickname() + ":");
                NewStatusBarUtil.clearTranslucentStatus(getActivity());
                // Clearing FLAG_LAYOUT_NO_LIMITS and zeroing the bottom padding of llparent fits
                // the layout to the window while typing. The send handler and keyBoardHide set
                // both back, padding to the navigation bar height.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                KeyBoardUtils.openKeybord(et_content, getActivity());
                getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, 0);

                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(et_content.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "评论内容不能为空");
                            return;
                        }
                        llInput.setVisibility(View.GONE);
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));
                        KeyBoardUtils.closeKeybord(et_content, getActivity());
                        // Same reply endpoint as a top-level comment, plus pid, the id of the
                        // comment being answered.
                        OkGo.get("https://cards.example/api/Discovery/reply.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("pid", bean.getId())
                                .params("rpid", item.getId())
                                .params("content", et_content.getText().toString())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String body, Call call, Response response) {
                                        String s = StringUtil.decode(body);
                                        LogUtil.e("TAG", "onSuccess" + s);
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");
                                            String data = jsonObject.getString("data");
                                            if ("0".equals(code)) {
                                                Gson gson = new Gson();
                                                GetFindBean.ReplyBean replyBean = gson.fromJson(data, GetFindBean.ReplyBean.class);
                                                int i = mList.indexOf(item);
                                                item.setReply(replyBean);
                                                adapter.notifyItemChanged(i);
                                                et_content.setText("");
                                                // The hint is reset only after a successful reply.
                                                // After a failure the nickname hint and the text
                                                // remain for a retry.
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
        });
        v.findViewById(R.id.tv_save).setOnClickListener(this);
        v.findViewById(R.id.tv_chat).setOnClickListener(this);
        v.findViewById(R.id.tv_chat_1).setOnClickListener(this);
    }

    PagerAdapter pagerAdapter;

    boolean first = true;

    RecyclerView recyclerView;

    WebView webView;


    /**
     * Shows the style block for type 0, 1 or 2 and hides the others, then fills that block from
     * data, so data must already be set. Any other type falls back to block 0 without making it
     * visible. loadData calls it with 1 for fashion_buy, 2 for hight_buy and 0 for fresh_buy.
     */
    public void setData(int type) {
        ll_card_1.setVisibility(View.GONE);
        ll_card_0.setVisibility(View.GONE);
        ll_card_2.setVisibility(View.GONE);
        View inflate = null;
        switch (type) {
            case 0:
                inflate = ll_card_0;
                ll_card_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                inflate = ll_card_1;
                ll_card_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                inflate = ll_card_2;
                ll_card_2.setVisibility(View.VISIBLE);
                break;
            default:
                inflate = ll_card_0;
                break;
        }

        // Rebinds the shared view fields to the chosen block. loadData writes into these fields
        // before calling this method, so those earlier writes land on the previously bound views,
        // and the values are written again here.
        tvName = inflate.findViewById(R.id.tv_name);
        tvPosition = inflate.findViewById(R.id.tv_positon);
        tv_company = inflate.findViewById(R.id.tv_company);
        ivType = inflate.findViewById(R.id.iv_type);
        iv_head = inflate.findViewById(R.id.iv_head);
        tvPhone = inflate.findViewById(R.id.tv_phone);
        tvTelPhone = inflate.findViewById(R.id.tv_telphone);
        tvAddress = inflate.findViewById(R.id.tv_address);
        tvAddress2 = inflate.findViewById(R.id.tv_address_2);
        tvDuty = inflate.findViewById(R.id.tv_duty);

        // The rebound views are different objects, so their click listeners must be attached
        // again.
        tvAddress.setOnClickListener(this);
        tvTelPhone.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        // The type label shows one of two badges for types "2" and "3" and is hidden for every
        // other value.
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
        // Only style block 0 clips the avatar's top-left corner with a 15 dp radius. The other
        // blocks use a plain centre crop.
        if (type == 0) {
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(getActivity(), DeviceUtils.dip2px(15));
            transformation.setNeedCorner(true, false, false, false);//使用左上角
            Glide.with(getActivity())
                    .load(data.getAvatar())
                    .transform(new CenterCrop(getActivity()), transformation).into(iv_head);
        } else {
            Glide.with(getActivity())
                    .load(data.getAvatar())
                    .transform(new CenterCrop(getActivity())).into(iv_head);
        }
        tvPhone.setText(data.getMobile());
        tvTelPhone.setText(data.getTel());
        tvDuty.setText(data.getDuty());
        tvAddress.setText(data.getAddress());
        tvAddress2.setText(data.getDetailed_address());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Expects fragment arguments carrying "uid", which every request about this card uses. The
     * loading dialog stays up until loadData's request ends.
     */
    @Override
    protected void init() {
        uid = getArguments().getString("uid");
        mDialog = SpotsUtils.getSpotsDialog(getActivity());
        mDialog.show();
    }


    /**
     * Card fetched by loadData. It is null until then, which is why most click branches check it
     * first.
     */
    GetUserPostCard.UserPostCard data;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still confirms the
     * call.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Point the map is aimed at. It is written by the location listener and by showLocation, and
     * read by onScrollFinish and addLocation.
     */
    LatLng ll;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_1:
            case R.id.m_back: {
                getActivity().finish();
                break;
            }
            // Opens a bottom share sheet. The circle option shares a web page with the card's
            // share url, picture and title. The other option shares a mini program whose path is
            // wx_page, "?" and wx_param joined. Both describe the card as mobile, company and
            // address on separate lines.
            case R.id.m_right: {
                if (data == null) {
                    return;
                }
                View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_choose_share_type, null);
                final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
                dialog.setContentView(inflate);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
                inflate.findViewById(R.id.iv_weixin_circle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UMWeb web = new UMWeb(data.getShare().getUrl());
                        UMImage image = new UMImage(getActivity(), data.getShare().getPic());
                        web.setThumb(image);  //缩略图
                        web.setTitle(data.getShare().getTitle());//标题
                        web.setDescription(data.getMobile() + "\n" + data.getCompany_cname() + "\n" + data.getAddress());//描述
                        new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                    }
                });
                inflate.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UMMin umMin = new UMMin(data.getShare().getWx_url());
                        umMin.setThumb(new UMImage(getActivity(), data.getShare().getPic()));
                        umMin.setTitle(data.getShare().getTitle());
                        umMin.setDescription(data.getMobile() + "\n" + data.getCompany_cname() + "\n" + data.getAddress());
                        umMin.setPath(data.getShare().getWx_page() + "?" + data.getShare().getWx_param());
                        umMin.setUserName(data.getShare().getWx_username());
                        new ShareAction(getActivity()).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();

                    }
                });
                inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            }
            // Passes the full address, company name and card coordinates to the route screen. The
            // address extra's key is spelled "attress", and the receiver must read that exact key.
            case R.id.tv_address: {
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                Intent intent = new Intent(getActivity(), RouteActivity.class);
                intent.putExtra("attress", data.getAddress() + data.getDetailed_address());
                intent.putExtra("name", data.getCompany_cname());
                intent.putExtra("latitude", data.getLat());
                intent.putExtra("longitude", data.getLng());
                startActivity(intent);
                break;
            }
            case R.id.tv_telphone: {
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                callPhone(data.getTel());
                break;
            }
            case R.id.tv_phone: {
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                callPhone(data.getMobile());
                break;
            }
            // Hands name, mobile and landline to the system contact editor through addContact.
            case R.id.tv_save: {
                if (data == null) {
                    ToastUtil.showToast(getContext(), "等待数据加载完毕");
                    return;
                }
                addContact(getActivity(), data.getTruename(), data.getMobile(), data.getTel());
                break;
            }
            case R.id.tv_chat:
            case R.id.tv_chat_1: {
                // The self-chat check only needs uid, so it comes before the data check and works
                // even before the card loads.
                if (uid.equals(NewUserInfo.getInstance().getUid())) {
                    ToastUtil.showToast(getContext(), "自己不能和自己聊天");
                    return;
                }
                if (data == null) {
                    ToastUtil.showToast(getContext(), "等待数据加载完毕");
                    return;
                }
                Intent intent;
                intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, uid);
                intent.putExtra(ChatActivity.NAME, data.getNickname());
                intent.putExtra(ChatActivity.HEAD, data.getAvatar());
                startActivity(intent);
                break;
            }
            // The three tab buttons set the indicators by hand and switch pages. ll_web is made
            // visible only once the web page exists.
            case R.id.ll_find: {
                tv_find.setVisibility(View.VISIBLE);
                tv_instruct.setVisibility(View.INVISIBLE);
                tv_web.setVisibility(View.INVISIBLE);
                viewPager.setCurrentItem(1);
                break;
            }
            case R.id.ll_instruct: {
                tv_find.setVisibility(View.INVISIBLE);
                tv_instruct.setVisibility(View.VISIBLE);
                tv_web.setVisibility(View.INVISIBLE);
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.ll_web: {
                tv_find.setVisibility(View.INVISIBLE);
                tv_instruct.setVisibility(View.INVISIBLE);
                tv_web.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(2);
                break;
            }
            // Disables the button until the request ends and re-enables it on both success and
            // error, so repeat taps cannot stack requests. The count comes from "data", and
            // is_follow with the icon flips locally rather than being re-read from the server.
            case R.id.tv_greet_1: {
                if (data == null) {
                    return;
                }
                final View member = v;
                v.setEnabled(false);
                OkGo.post("https://cards.example/api/Business_card/doLike.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", data.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String s = StringUtil.decode(body);
                                LogUtil.e("TAG", s);
                                Gson gson = new Gson();
                                member.setEnabled(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(getActivity(), msg);
                                    tvGreat.setText(jsonObject.getString("data"));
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
                                member.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
                break;
            }
            // Follows by uid, not card id, so it needs no data check. The disable and re-enable
            // pattern is the same as for the like button.
            case R.id.tv_focus_1: {
                final View member = v;
                v.setEnabled(false);
                OkGo.post("https://cards.example/Api/Member/addFollow.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("fuid", uid)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String s = StringUtil.decode(body);
                                LogUtil.e("TAG", s);
                                Gson gson = new Gson();
                                member.setEnabled(true);
                                try {
                                    // The icon flips only after "msg" and "data" were read,
                                    // and only for code "0".
                                    JSONObject jsonObject = new JSONObject(s);
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(getActivity(), msg);
                                    if (!"0".equals(jsonObject.getString("code"))) {
                                        return;
                                    }
                                    // "data" holds the new fan count, shown on the card's fans
                                    // label.
                                    tvFan.setText(jsonObject.getString("data"));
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
                                member.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
                break;
            }
            // Same pattern as the like button, with the server's collect count and the is_collect
            // flag.
            case R.id.tv_collect_1: {
                if (data == null) {
                    return;
                }
                final View member = v;
                v.setEnabled(false);
                OkGo.post("https://cards.example/api/Business_card/collect.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", data.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                String s = StringUtil.decode(body);
                                LogUtil.e("TAG", s);
                                Gson gson = new Gson();
                                member.setEnabled(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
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
                                member.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
                break;
            }
        }
    }

    /**
     * Shared by both share options. onStart reports a share for the card id and ignores the
     * reply's content. The other callbacks only show toasts for success, failure and cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // 统计分享次数
            OkGo.post("https://cards.example/api/Business_card/share_times.html")
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("id", data.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            String s = StringUtil.decode(body);
                            LogUtil.e("TAG", s);
                            Gson gson = new Gson();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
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
                    }
            );
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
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


    /**
     * ACTION_INSERT on the contacts URI opens the system editor pre-filled, so nothing is saved
     * until the user confirms. The landline goes into the third phone slot.
     */
    public static void addContact(Context ctx, String name, String phone, String tel) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, tel);
        ctx.startActivity(intent);
    }

    @Override
    protected void requestNetData() {

    }

    /**
     * "1" marks an active like, follow or collect. loadData seeds the flags from the card, and
     * each click handler flips its flag after a response.
     */
    String is_collect = "", is_like = "", is_follow = "";
    String uid = "";

    /**
     * Request code 100 covers location. Success starts mLocClient. A permanent denial opens the
     * settings prompt with the same code.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 相应权限申请成功
            if (requestCode == 100) {
                mLocClient.start();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 相应权限申请失败
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)
                    && requestCode == 100) {
                AndPermission.defaultSettingDialog(getActivity(), 100).show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to AndPermission, which calls listener's onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Clears every overlay, which removes the previous marker and info window, then draws an
     * animated twelve-frame marker at ll. It shows the distance in a bubble 55 dp above the
     * marker. ll must be set before this is called.
     */
    public void addLocation(String distance) {
        //构建Marker图标
        mBaiduMap.clear();
        ArrayList<BitmapDescriptor> bitmaps = new ArrayList<>();
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_1));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_2));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_3));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_4));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_5));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_6));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_7));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_8));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_9));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_10));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_11));
        bitmaps.add(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_12));
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(ll)
                .icons(bitmaps)
                .period(10);
        Marker marker = (Marker) mBaiduMap.addOverlay(option);

        if (getActivity() == null) {
            Log.i("tag", "MovePostcardFrament  getActivity ==null");
            return;
        }
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_distance, null);
        TextView tvDistance = inflate.findViewById(R.id.tv_distance);
        // The distance is cut to whole metres. Above 1000 it is divided as an int: "1234.5" gives
        // 1234 and then "1kM", "1000" stays "1000M", and "856.9" gives "856M". A value that does
        // not parse throws into showLocation's catch.
        int distance1 = (int) Double.parseDouble(distance);
        String s = distance1 + "M";
        if (distance1 > 1000) {
            s = distance1 / 1000 + "kM";
        }
        tvDistance.setText(s);

        // The negative offset lifts the bubble above the marker instead of covering it.
        InfoWindow infoWindow = new InfoWindow(inflate, ll, -DeviceUtils.dip2px(55));
        mBaiduMap.showInfoWindow(infoWindow);

    }

    /**
     * Runs the three-minute position poll. onDestroy clears all of its pending runnables.
     */
    Handler mHandler = new Handler();

    /**
     * Sends the app's stored coordinates and the card id, and receives the card's position and
     * distance. It sets ll, aims the map 0.004 degrees south of that point so the marker sits
     * above the centre, and draws the marker. It then schedules itself again in 3 * 60 * 1000 =
     * 180000 ms. data must be non-null when it runs.
     */
    public void showLocation() {
        OkGo.post("https://cards.example/api/index/cardCurrentPosition.html")
                .tag(this)
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("id", data.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String s = StringUtil.decode(body);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(s).getJSONObject("data");
                            double latitude = 0, longitude = 0;
                            // If lat or lng fails to parse, the value stays 0, and the marker goes
                            // to that coordinate rather than stopping the update.
                            try {
                                latitude = Double.parseDouble(jsonObject.getString("lat"));
                                longitude = Double.parseDouble(jsonObject.getString("lng"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ll = new LatLng(latitude, longitude);
                            LatLng latLng = new LatLng(latitude - 0.004, longitude);
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(latLng).zoom(17.0f);
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            addLocation(jsonObject.getString("distance"));
                            // A new poll is scheduled only while the fragment is attached. If
                            // parsing or addLocation throws, the outer catch is reached first and
                            // no further poll is scheduled.
                            if (getActivity() != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLocation();
                                    }
                                }, 3 * 60 * 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // After an error the poll is retried after the same three minutes rather
                        // than stopping.
                        if (getActivity() != null) {
                            ToastUtil.showErrorToast(getActivity());
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showLocation();
                                }
                            }, 3 * 60 * 1000);
                        }
                    }
                });
    }

    /**
     * With a 2000 px screen, the spacer starts at 1600 px and the top-bar fade starts at 800 px of
     * scroll.
     */
    int mapVisH = (int) (DeviceUtils.getScreenHeight() * 0.8);
    int start_y = (int) (DeviceUtils.getScreenHeight() * 0.4);

    /**
     * Requests the card and, without waiting, the first feed page. The card reply fills the pager
     * tabs, the icon states, the card views, the map spacer height and the intro list, and the
     * first reply also starts the position poll.
     */
    @Override
    protected void loadData() {
        OkGo.post("https://cards.example/v_1_0_1/Business_Card/showcard.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String s = StringUtil.decode(body);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        try {
                            mDialog.dismiss();
                            GetUserPostCard getUserPostCard = gson.fromJson(s, GetUserPostCard.class);
                            // data is assigned before the code is checked, so the UI below is
                            // filled even for a non-"0" code that still carries data. ll_empty is
                            // hidden only when the code is "0" and typeid is "1".
                            data = getUserPostCard.getData();
                            // Returns with the server's message only when both conditions hold. A
                            // non-"0" code that still carries data falls through and fills the
                            // screen.
                            if (!"0".equals(getUserPostCard.getCode()) && data == null) {
                                ToastUtil.showToast(getActivity(), new JSONObject(s).optString("msg"));
                                return;
                            }
                            if (getUserPostCard.getCode().equals("0")) {
                                if (data.getTypeid().equals("1")) {
                                    ll_empty.setVisibility(View.GONE);
                                }
                            }
                            final String link_url = data.getLink_url();
                            // A link longer than 10 characters adds the web tab. Cateid 1 and 2
                            // set fixed labels, 3 uses link_text or the first label when it is
                            // empty, and any other value leaves the label unchanged.
                            if (link_url.length() > 10) {
                                //有网址
                                tab_size = 3;
                                ll_web.setVisibility(View.VISIBLE);
                                pagerAdapter.notifyDataSetChanged();
                                switch (data.getLink_cateid()) {
                                    case 1: {
                                        tv_web_name.setText("官网");
                                        break;
                                    }
                                    case 2: {
                                        tv_web_name.setText("商城");
                                        break;
                                    }
                                    case 3: {
                                        String link_text = data.getLink_text();
                                        if (TextUtils.isEmpty(link_text)) {
                                            link_text = "官网";
                                        }
                                        tv_web_name.setText(link_text);
                                        break;
                                    }
                                }
                                // The 500 ms delay gives the pager time to create page 2 after
                                // notifyDataSetChanged, so webView is bound when loadUrl runs.
                                viewPager.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl(link_url);
                                    }
                                }, 500);
                            }


                            // Starts the position poll from this load. The poll then keeps itself
                            // going.
                            if (first) {
                                //第一次进入加载一次地图聚焦
                                showLocation();
                            }
                            // Seeds the three local flags and icons from the card. The click
                            // handlers later flip them from these starting values.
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

                            // The circle avatar goes into the currently bound head view. For
                            // styled cards, setData loads it again into its own block with that
                            // block's crop.
                            Glide.with(getActivity())
                                    .load(data.getAvatar())
                                    .transform(new CircleTransform(getActivity())).into(iv_head);
                            tvPhone.setText(data.getMobile());
                            tvTelPhone.setText(data.getTel());
                            tvDuty.setText(data.getDuty());
                            tvAddress.setText(data.getAddress() + data.getDetailed_address());
                            tvGreat.setText(data.getZan_times());
                            tvfootmark.setText(data.getView_times());
                            tvCollect.setText(data.getCollect_times());
                            tvFan.setText(data.getFans());
                            // Known styles map to a block index, and "default" or any unknown
                            // style shows the plain card. In each styled branch, setData repeats
                            // the block visibility, but it hides the others with GONE where these
                            // lines use INVISIBLE.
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
                            } else if ("default".equals(data.getStyle())) {
                                ll_card_0.setVisibility(View.INVISIBLE);
                                ll_card_1.setVisibility(View.INVISIBLE);
                                ll_card_2.setVisibility(View.INVISIBLE);
                                ll_post_card.setVisibility(View.VISIBLE);
                            } else {
                                ll_card_0.setVisibility(View.INVISIBLE);
                                ll_card_1.setVisibility(View.INVISIBLE);
                                ll_card_2.setVisibility(View.INVISIBLE);
                                ll_post_card.setVisibility(View.VISIBLE);
                            }
                            //设置地图高度
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int descHeight = mScrollView.getHeight() - ll_post_card.getHeight();
                                    ViewGroup.LayoutParams layoutParams = notActionMapView.getLayoutParams();
                                    layoutParams.height = descHeight;
                                    notActionMapView.setLayoutParams(layoutParams);
                                }
                            }, 50);
                            // The intro list cannot scroll on its own, so the outer scroll view
                            // handles all scrolling. Each successful load adds another such list
                            // to fl_content.
                            RecyclerView recyclerView = new RecyclerView(getActivity());
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            }

                            );
                            recyclerView.setBackgroundColor(getResources().getColor(R.color.window_background));
                            userPostCardAdapter = new UserPostCardAdapter(data.getDescription());
                            recyclerView.setAdapter(userPostCardAdapter);
                            fl_content.addView(recyclerView);
                            fl_content.setBackgroundColor(getResources().getColor(R.color.window_background));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(getActivity());
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                        mDialog.dismiss();
                    }


                });

        // Runs alongside the card request, so the feed does not depend on the card having loaded.
        downloadRedPacket();

    }

    /**
     * Next feed page to fetch. It starts at 1 and goes up only after a reply has been parsed, so a
     * failed page is fetched again on the next load-more.
     */
    int page = 1;
    String sid = "";

    /**
     * Fetches one page of feed entries near the app's stored position for this uid. Page 1
     * replaces the list and later pages append. Entries without ads are dropped, and each kept
     * entry's ad is wrapped as a one-element ad list for the adapter.
     */
    public void downloadRedPacket() {

        OkGo.get("https://cards.example/api/Discovery/users.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", page + "")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String s = StringUtil.decode(body);
                        LogUtil.e("TAG", "onSuccess" + s);
                        Gson gson = new Gson();
                        try {
                            GetFindBean bean = gson.fromJson(s, GetFindBean.class);
                            if (page == 1) {
                                mList.clear();
                            }
                            for (GetFindBean.FindBean item : bean.getData()) {
                                if (item.getAds() == null) {
                                    continue;
                                }
                                GetFindBean.AdsItemBean adsItemBean = new GetFindBean.AdsItemBean();
                                adsItemBean.setPics(item.getAds().getPics());
                                adsItemBean.setContent(item.getAds().getContent());
                                adsItemBean.setTitle(item.getAds().getTitle());
                                List<GetFindBean.AdsItemBean> list = new ArrayList<>();
                                list.add(adsItemBean);
                                item.getAds().setLists(list);
                                mList.add(item);
                            }


                            // The adapter pages by count, so 10 or more entries allow another
                            // load. A page of 7 ends paging and shows the end view.
                            if (bean.getData().size() >= 10) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures and network errors both mark the load as failed, so
                            // the adapter offers a retry with the same page number.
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

    UserPostCardAdapter userPostCardAdapter;

    @Override
    public void onDestroy() {
        // The intro adapter, the position poll and the map are released before the fragment
        // itself is torn down.
        if (userPostCardAdapter != null) {
            userPostCardAdapter.onDestroy();
        }
        // Drops any pending showLocation run, which stops the three-minute poll.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels requests tagged with the fragment itself, which covers loadData,
        // downloadRedPacket, showLocation and the like, follow and collect clicks. Reply, delete
        // and share-count requests are tagged with their enclosing listener objects.
        OkGo.getInstance().cancelTag(this);
        // The map view must be destroyed with its owner to release its native resources.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
