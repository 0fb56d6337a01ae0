/*
 * Drives the home page: a tab strip over a ViewPager of child fragments, two copies of a weather
 * widget, a banner whose look follows `banner_type`, and a keyword search with history and three
 * filter panels (card type, trade, region). `findViews` and `initEvent` wire the views. `init`
 * copies the region database with `writeDB`, which sets `dbPath` for every later region query.
 * `loadData` starts the hot-word, weather, ad and category requests, and `logined` starts the
 * red-packet check. Filter choices live as selection flags on the bean lists themselves, and
 * `loadSearch` turns them into request parameters while `nearPage` tracks which results page comes
 * next.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.ad_recommend.AdRecommendActivity;
import com.example.administrator.redpacket.modlues.ad_recommend.AdRecommendFragment;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.WeatherActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.CardTypeAdapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.Instruct2Adapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.Instruct4Adapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.InstructAdapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.NearCityAdapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.NewNearCardAdapter;
import com.example.administrator.redpacket.modlues.firstPage.been.GetCategory;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNearCity;
import com.example.administrator.redpacket.modlues.firstPage.been.GetNewNearCard;
import com.example.administrator.redpacket.modlues.firstPage.been.WeatherBean;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.RandomDisaccountAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.modlues.mine.been.GetRandomDisaccout;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.KeyboardChangeListener;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.StickyScrollView2;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view registered with `this` lands in `onClick`, which switches on the view id, so a new
 * clickable view needs both a `setOnClickListener(this)` call and a case there.
 */
public class Home1Fragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout ll_head;
    LinearLayout ll_search;
    private View ll_select_more;
    EditText et_search;
    private View ll_search_weather;
    private View rl_join_search;
    LinearLayout ll_search_1;
    private View tv_cancle_line;
    TextView tv_cancle;
    private TextView tv_search_show;
    RecyclerView rv_near;
    /**
     * Backs the search result adapter: a first-page load clears it and refills it, later pages
     * append to it, and item clicks index into it by adapter position.
     */
    List<GetNewNearCard.NewNearCard> nearList = new ArrayList<>();
    NewNearCardAdapter nearAdapter;
    PtrClassicFrameLayout ptr_near;
    /**
     * Tab titles in page order. The four fixed entries from the constructor map to pages 0 to 3 in
     * `MyViewPager.getItem`. `LoadCategory` appends server categories after them, so index 4 and
     * up maps to category `position - 4`.
     */
    ArrayList<String> mtitleList = new ArrayList<>();
    MyViewPager myViewPager;
    HomeItem1Fragment homeItem1Fragment;
    ViewPager mViewPager;
    TabLayout mTabLayout;
    View ll_search_comtext;
    LinearLayout ll_hot_word;
    LinearLayout ll_hot_word1;
    AppCompatImageView ivWeather;
    TextView tvWeatherDegree;
    TextView tvWeatherStatu;
    RelativeLayout rlWeather;
    AppCompatImageView ivWeather1;
    TextView tvWeatherDegree1;
    TextView tvWeatherStatu1;
    RelativeLayout rlWeather1;
    /**
     * Written by the keyboard listener registered in `onResume`; true while the soft keyboard is
     * reported shown.
     */
    boolean showKeyboard = false;
    StickyScrollView2 scrollView;
    FrameLayout fl_rv;
    View tv_search;
    ListView lvHistory;
    /**
     * Starts as "3" and is replaced by the city id from a successful weather response. The weather
     * click passes it to `WeatherActivity` under the "URL" extra.
     */
    String cityId = "3";
    LinearLayout ll_search_result;
    List<String> historyList = new ArrayList<>();
    /**
     * Shows `historyList` plus one trailing "clear history" row, so the click handler in
     * `initEvent` treats position `historyList.size()` as the clear command.
     */
    HistoryAdapter mHistoryAdapter = new HistoryAdapter();
    LinearLayout ll_tab;
    TextView tv_more_select;
    //地区
    FrameLayout flZone;
    TextView tvZone;
    LinearLayout llZoneBg;
    ListView lvZone1;
    ListView lvZone3;
    ListView lvZone2;
    //种类
    FrameLayout fltradetype;
    ListView lvtype2;
    ListView lvtype1;
    GetNewTrade getCardType;
    LinearLayout lltypeBg;
    TextView tvType;
    //距离
    FrameLayout flDistance;
    ListView lvDistance2;
    ListView lvDistance1;
    LinearLayout llDistanceBg;
    /**
     * Distance filter id. It starts as the app-wide default and the cancel button resets it to
     * that same value, which is what the `hasFilter` test in `onClick` compares against.
     */
    String requestDistanceID = App.requestDistanceID;
    String requestZoneID = "";
    String requestTypeID = "";
    TextView tvCard;
    View tv_statu;
    View rl_join;
    View tv_join_point;
    View iv_join;
    /**
     * Last page reported by `onPageSelected`; the filter button handler uses it to choose between
     * a filtered search (pages 0, 1 and 4 up), nothing (page 2) and opening the ad recommendation
     * screen (page 3).
     */
    int viewpagePositon = 0;
    View false_join_in;
    View fl_empty;
    ImageView iv_banner;
    /**
     * Header look used by `changeBannerBg` and `setIndicator`: 0 is the full banner at rest, 1 is
     * the collapsed header after scrolling, 2 is the white search mode while typing.
     */
    int banner_type = 0; // 0 1 2
    LinearLayout ll_top_tools;
    TextView iv_join_search;
    View ll_card_type;
    View fl_card_type;
    RecyclerView rv_card_type;
    TextView tv_card_cancle;
    TextView tv_card_ok;
    CardTypeAdapter mCardTypeAdapter;
    View fl_trad_type;
    View ll_trade_type;
    RecyclerView rv_trad_type_1;
    RecyclerView rv_trad_type_2;
    View ll_zone_type;
    View fl_zone_type;
    RecyclerView rv_zone_1;
    RecyclerView rv_zone_2;
    RecyclerView rv_hot_word;
    View ll_nation;
    View ll_province;
    View tv_nation_line;
    View tv_province_line;
    TextView tv_zone_ok;
    TextView tv_zone_cancle;
    List<GetKeyValue.KeyValue> distance;
    TextView tv_trade_ok;
    TextView tv_trade_cancle;
    InstructAdapter zone_adapter;
    Instruct2Adapter zone_adapter1;
    String tempTrad,tempTrad1;
    List<GetNewTrade.NewTradeBean> cityNameForBean;
    Instruct4Adapter Tradeadapter1;
    /**
     * Nearby-city chips from `getNearCity`: at most four entries, with the current area inserted
     * first. Selection is single-choice and also feeds the "areas" parameter in `loadSearch`.
     */
    List<GetNearCity.City> near_city_list;
    NearCityAdapter nearCityAdapter;
    TextView tv_city;
    TextView tv_city1;
    /**
     * Region names remembered by `toLocation` from the located province, city and district.
     */
    String tempProvince = "全部";
    String tempCity = "";
    String tempTown = "";

    /**
     * The four titles are added in the order `MyViewPager.getItem` expects: positions 0 and 1
     * build `HomeItem1Fragment`, 2 builds `HomeItem3Fragment` and 3 builds `AdRecommendFragment`.
     */
    public Home1Fragment() {
        mtitleList.add("推荐");
        mtitleList.add("附近");
        mtitleList.add("商圈");
        mtitleList.add("同城");
    }

    /**
     * Looks up the views, builds the tab strip for the fixed titles and attaches the pager
     * adapter; the button listeners set here all route through `onClick`.
     */
    @Override
    protected void findViews(View view) {
        ll_top_tools = view.findViewById(R.id.ll_top_tools);
        scrollView = view.findViewById(R.id.scrollView);
        ll_head = view.findViewById(R.id.ll_content);
        ll_search = view.findViewById(R.id.ll_search);
        et_search = view.findViewById(R.id.et_search);
        tv_search_show = view.findViewById(R.id.tv_search_show);
        fl_rv = view.findViewById(R.id.fl_rv);
        ll_select_more = view.findViewById(R.id.ll_select_more);
        ll_search_1 = view.findViewById(R.id.ll_search_1);
        tv_cancle = view.findViewById(R.id.tv_cancel);
        rv_near = view.findViewById(R.id.rv_near);

        ptr_near = view.findViewById(R.id.ptr_near);
        mViewPager = view.findViewById(R.id.view_pager);
        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the host activity.
        myViewPager = new MyViewPager(getChildFragmentManager());
        mViewPager.setAdapter(myViewPager);
        ll_tab = view.findViewById(R.id.ll_tab);
        // One tab view is inflated per title. Tab 0 gets the selected styling (18sp, bold, black,
        // underline visible) and the rest get 14sp grey with a 15dp left margin, matching what
        // `setIndicator` applies later.
        for (int i = 0; i < mtitleList.size(); i++) {
            View ll = getActivity().getLayoutInflater().inflate(R.layout.layout_tab, null);
            TextView tv_content = ll.findViewById(R.id.tv_content);
            tv_content.setText(mtitleList.get(i));
            TextView tv_line = ll.findViewById(R.id.tv_line);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(i==0){
                tv_line.setVisibility(View.VISIBLE);
                tv_content.setTextSize(18);
                tv_content.setTextColor(Color.BLACK);
                tv_content.getPaint().setFakeBoldText(true);
            }else{
                params.leftMargin = DeviceUtils.dip2px(15);
                tv_line.setVisibility(View.INVISIBLE);
                tv_content.setTextSize(14);
                tv_content.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                tv_content.getPaint().setFakeBoldText(false);
            }
            ll_tab.addView(ll, params);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSoftInput();
                    // The tapped view's index inside `ll_tab` is used as the page index, so tabs
                    // must be added in the same order as `mtitleList`. The keyboard is hidden
                    // first so the search UI leaves edit mode.
                    mViewPager.setCurrentItem(ll_tab.indexOfChild(ll));
                }
            });
        }
        // A limit of 3 keeps every one of the four fixed pages alive; `LoadCategory` raises it to
        // the full title count once category tabs are added.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                               @Override
                                               public void onPageScrolled(int i, float v, int i1) {

                                               }

                                               @Override
                                               public void onPageSelected(int position) {
                                                   viewpagePositon = position;
                                                   // Page 2 greys out the filter button (alpha 0.5) and
                                                   // disables it; every other page restores it.
                                                   if (position == 2) {
                                                       tv_more_select.setEnabled(false);
                                                       tv_more_select.setAlpha(0.5f);
                                                   } else {
                                                       tv_more_select.setAlpha(1.0f);
                                                       tv_more_select.setEnabled(true);
                                                   }
                                                   setIndicator(position);
                                               }

                                               @Override
                                               public void onPageScrollStateChanged(int i) {

                                               }
                                           }
        );
        ll_hot_word = view.findViewById(R.id.ll_hot_word);
        ll_hot_word1 = view.findViewById(R.id.ll_hot_word1);
        tv_search = view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        tv_more_select = view.findViewById(R.id.tv_more_select);
        tv_more_select.setOnClickListener(this);
        tv_search_show.setOnClickListener(this);
        ll_search_result = view.findViewById(R.id.ll_search_result);

        //天气
        ivWeather = view.findViewById(R.id.iv_weather);
        tvWeatherDegree = view.findViewById(R.id.tv_weather_degree);
        tvWeatherStatu = view.findViewById(R.id.tv_weather_statu);
        tv_city = view.findViewById(R.id.tv_city);
        // The header copy of the weather widget is tinted `glad1`, while the copy inside the
        // search bar (`ll_search_weather`) below is white. Both copies share view ids, so the
        // second set is looked up inside its own parent.
        tvWeatherDegree.setTextColor(getResources().getColor(R.color.glad1));
        tvWeatherStatu.setTextColor(getResources().getColor(R.color.glad1));
        tv_city.setTextColor(getResources().getColor(R.color.glad1));

        rlWeather = view.findViewById(R.id.rl_weather);

        ll_search_weather = view.findViewById(R.id.ll_search_weather);
        // Looking up the same ids inside `ll_search_weather` returns that container's own copy
        // rather than the header's.
        ivWeather1 = ll_search_weather.findViewById(R.id.iv_weather);
        tvWeatherDegree1 = ll_search_weather.findViewById(R.id.tv_weather_degree);
        tvWeatherStatu1 = ll_search_weather.findViewById(R.id.tv_weather_statu);
        tv_city1 = ll_search_weather.findViewById(R.id.tv_city);

        rlWeather1 = ll_search_weather.findViewById(R.id.rl_weather);
        tvWeatherDegree1.setTextColor(getResources().getColor(R.color.white));
        tvWeatherStatu1.setTextColor(getResources().getColor(R.color.white));
        tv_city1.setTextColor(getResources().getColor(R.color.white));

        ll_search_weather.setOnClickListener(this);
        rl_join_search = view.findViewById(R.id.rl_join_search);
        rl_join_search.setOnClickListener(this);

        tv_cancle_line = view.findViewById(R.id.tv_cancle_line);
        lvHistory = view.findViewById(R.id.lv_history);


        //地区
        lvZone1 = view.findViewById(R.id.lv_zone_1);
        lvZone2 = view.findViewById(R.id.lv_zone_2);
        lvZone3 = view.findViewById(R.id.lv_zone_3);
        flZone = view.findViewById(R.id.fl_zone);
        llZoneBg = view.findViewById(R.id.ll_zone_bg);

        lvtype1 = view.findViewById(R.id.lv_type_1);
        lvtype2 = view.findViewById(R.id.lv_type_2);
        fltradetype = view.findViewById(R.id.fl_trad_type);
        lltypeBg = view.findViewById(R.id.ll_type_bg);

        lvDistance1 = view.findViewById(R.id.lv_distance_1);
        lvDistance2 = view.findViewById(R.id.lv_distance_2);
        flDistance = view.findViewById(R.id.fl_distance);
        llDistanceBg = view.findViewById(R.id.ll_distance_bg);

        tvZone = view.findViewById(R.id.tv_zone);
        tvCard = view.findViewById(R.id.tv_card);
        tvType = view.findViewById(R.id.tv_type);

        view.findViewById(R.id.ll_zone).setOnClickListener(this);
        view.findViewById(R.id.ll_type).setOnClickListener(this);
        view.findViewById(R.id.ll_card).setOnClickListener(this);

        tv_statu = view.findViewById(R.id.tv_statu);
        ViewGroup.LayoutParams params = tv_statu.getLayoutParams();
        // Spacer height equals the status bar height plus 5dp, so the header content starts below
        // the status bar.
        params.height = DeviceUtils.getStatuBarHeight() + DeviceUtils.dip2px(5);
        tv_statu.setLayoutParams(params);

        view.findViewById(R.id.iv_red_packet).setOnClickListener(this);
        rl_join = view.findViewById(R.id.rl_join);
        tv_join_point = view.findViewById(R.id.tv_join_point);
        iv_join = view.findViewById(R.id.iv_join);
        iv_join.setOnClickListener(this);
        false_join_in = view.findViewById(R.id.false_join_in);
        fl_empty = view.findViewById(R.id.fl_empty);
        iv_banner = view.findViewById(R.id.iv_banner);
        ll_search_comtext = view.findViewById(R.id.ll_search_comtext);

        ViewGroup.LayoutParams paramsBanner = iv_banner.getLayoutParams();
        // Initial banner height is the status bar plus 180dp plus 5dp; `changeBannerBg` sets this
        // same value when `banner_type` returns to 0.
        paramsBanner.height = DeviceUtils.getStatuBarHeight() + DeviceUtils.dip2px(180) + DeviceUtils.dip2px(5);
        iv_banner.setLayoutParams(paramsBanner);

        iv_join_search = view.findViewById(R.id.iv_join_search);

        // Pan mode makes the keyboard shift the window instead of resizing it. This is set on the
        // host activity's window, so other fragments in that activity are affected too.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ll_card_type = view.findViewById(R.id.ll_card_type);
        fl_card_type = view.findViewById(R.id.fl_card_type);
        rv_card_type = view.findViewById(R.id.rv_card_type);
        tv_card_cancle = view.findViewById(R.id.tv_card_cancle);
        tv_card_ok = view.findViewById(R.id.tv_card_ok);
        // The dimmed backdrop of each panel is clickable so a tap outside the panel closes it
        // through `onClick`.
        fl_card_type.setOnClickListener(this);
        tv_card_cancle.setOnClickListener(this);
        tv_card_ok.setOnClickListener(this);

        fl_trad_type = view.findViewById(R.id.fl_trad_type);
        ll_trade_type = view.findViewById(R.id.ll_trade_type);
        rv_trad_type_1 = view.findViewById(R.id.rv_trad_type_1);
        rv_trad_type_2 = view.findViewById(R.id.rv_trad_type_2);


        ll_zone_type = view.findViewById(R.id.ll_zone_type);
        fl_zone_type = view.findViewById(R.id.fl_zone_type);
        rv_zone_1 = view.findViewById(R.id.rv_zone_1);
        rv_zone_2 = view.findViewById(R.id.rv_zone_2);
        rv_hot_word = view.findViewById(R.id.rv_hot_word);
        fl_zone_type.setOnClickListener(this);
        ll_province = view.findViewById(R.id.ll_province);
        ll_nation = view.findViewById(R.id.ll_nation);
        ll_province.setOnClickListener(this);
        ll_nation.setOnClickListener(this);

        tv_zone_cancle = view.findViewById(R.id.tv_zone_cancle);
        tv_zone_ok = view.findViewById(R.id.tv_zone_ok);
        tv_zone_ok.setOnClickListener(this);
        tv_zone_cancle.setOnClickListener(this);

        tv_province_line = view.findViewById(R.id.tv_province_line);
        tv_nation_line = view.findViewById(R.id.tv_nation_line);
        tv_trade_ok = view.findViewById(R.id.tv_trade_ok);
        tv_trade_cancle = view.findViewById(R.id.tv_trade_cancle);
        tv_trade_cancle.setOnClickListener(this);
        tv_trade_ok.setOnClickListener(this);

        // Label above the nearby-city chips; the province and nation switches in `onClick` change
        // its text.
        tv_city_type = view.findViewById(R.id.tv_city_type);

    }


    /**
     * Category response kept from `LoadCategory`; `MyViewPager.getItem` reads it for positions 4
     * and above, which exist only after it has been set.
     */
    GetCategory getCategory;
    /**
     * Restyles every tab child, including category tabs added later. The tab at `index` gets 18sp
     * bold text and a visible underline, the others 14sp with a hidden underline. When
     * `banner_type` is 1 the header is dark, so every tab's text turns white; otherwise the
     * selected tab is black and the rest use the light text color.
     */
    public void setIndicator(int index) {
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View childAt = ll_tab.getChildAt(i);
            TextView tv_content = childAt.findViewById(R.id.tv_content);
            TextView tv_line = childAt.findViewById(R.id.tv_line);
            if (i == index) {
                tv_line.setVisibility(View.VISIBLE);
                tv_content.setTextSize(18);
                if(banner_type==1){
                    tv_content.setTextColor(Color.WHITE);
                }else {
                    tv_content.setTextColor(Color.BLACK);
                }
                tv_content.getPaint().setFakeBoldText(true);
            } else {
                tv_content.getPaint().setFakeBoldText(false);
                tv_line.setVisibility(View.INVISIBLE);
                tv_content.setTextSize(14);
                if(banner_type==1){
                    tv_content.setTextColor(Color.WHITE);
                }else{
                    tv_content.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                }
            }
        }
    }

    /**
     * Runs on each resume. It registers a new keyboard listener, updates the dot on the join
     * button, and refreshes the coupon list of the ad dialog when one was built.
     */
    @Override
    public void onResume() {
        super.onResume();
        new KeyboardChangeListener(getActivity()).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                Log.d("keyboard", "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
                showKeyboard = isShow;
            }
        });
        Context context = getContext();
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Both sides are "yyyy-MM-dd" strings, so the dot shows when the saved "date" value
        // matches the current calendar day in the device's time zone, or when the "closePostcard"
        // flag is set.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String date = config.getString("date", "");
        boolean closePostCard = config.getBoolean("closePostcard", false);
        if(closePostCard){
            tv_join_point.setVisibility(View.VISIBLE);
        }else if(today.equals(date)){
            tv_join_point.setVisibility(View.VISIBLE);
        }else{
            tv_join_point.setVisibility(View.GONE);
        }
        // `recycler_view` is set when `loadAd` builds its dialog and cleared by that dialog's
        // close button, so this reload only happens while that dialog's list is held.
        if(recycler_view!=null){
            randomDisaccount(recycler_view);
        }
    }

    /**
     * Puts the page back to its resting state: scrolled to the top, search text cleared, main list
     * shown, search panels and sticky bar hidden, and banner state 0. Does nothing before
     * `findViews` has set `scrollView`.
     */
    public void ScrollTop() {
        if (scrollView != null) {
            // Passing false makes `setHideHeadHight` do nothing, so the header shortcuts are left
            // as they are before scrolling to the top.
            setHideHeadHight(false);
            scrollView.scrollTop();
            et_search.setText("");
            fl_rv.setVisibility(View.VISIBLE);
            ll_search_result.setVisibility(View.GONE);
            ll_search_1.setVisibility(View.GONE);
            ll_search.setVisibility(View.GONE);
            tv_search.setVisibility(View.VISIBLE);
            banner_type = 0;
            changeBannerBg();
        }
    }

    /**
     * Wires the scroll, touch, editor-action and history listeners that move the header between
     * its three banner states.
     */
    @Override
    protected void initEvent() {
        // After every layout change the list container is given the scroll view's height minus
        // 90dp. The params object is changed in place with no `setLayoutParams` call, so the new
        // height is used at the container's next measure.
        fl_rv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_rv.getLayoutParams();
                params.height = scrollView.getHeight() - DeviceUtils.dip2px(90);
            }
        });
        scrollView.setOnScrollListener(new StickyScrollView2.OnScrollListener() {
            @Override
            public void onScrollChanged(int i, int scrollY, int i2, int i3) {
                // Any positive scroll offset switches the search bar to show the weather and join
                // shortcuts and scrolls to the bottom through `setHideHeadHight(true)`.
                if (scrollY > 0) {
                    setHideHeadHight(true);
                }
                // Past 100dp of scroll the sticky search bar replaces the search button and the
                // header moves to state 1. For example, on a 3x density screen that threshold is
                // 300px.
                if (scrollView.getScrollY() >= DeviceUtils.dip2px(100)) {
                    ll_search.setVisibility(View.VISIBLE);
                    tv_search.setVisibility(View.GONE);
                    banner_type = 1;
                    changeBannerBg();
                }
            }

            @Override
            public void onTouchScrol() {
                LogUtil.i("tag", "datedate2closePostCard:" + scrollView.getScrollY());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (banner_type == 0) {
                            banner_type = 1;
                            changeBannerBg();
                        }
                    }
                });
                // Disables the sticky scroll view once the user has touched it; the filter button
                // handler also disables it after collapsing.
                scrollView.setEnabled(false);
            }
        });


        // A touch on the search box enters search mode. It hides the shortcuts and old results and
        // shows the history panel and cancel button. The main list becomes INVISIBLE rather than
        // GONE, so it keeps its space, and the banner moves to state 2.
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ll_search_weather.setVisibility(View.GONE);
                rl_join_search.setVisibility(View.GONE);
                ll_search_result.setVisibility(View.GONE);
                ll_search_1.setVisibility(View.VISIBLE);
                tv_cancle_line.setVisibility(View.VISIBLE);
                tv_cancle.setVisibility(View.VISIBLE);
                fl_rv.setVisibility(View.INVISIBLE);
                ll_search_comtext.requestLayout();
                et_search.requestLayout();
                et_search.setFocusable(true);
                banner_type = 2;
                changeBannerBg();
                // Returning false lets the EditText still handle the touch itself, so it takes
                // focus and places the cursor.
                return false;
            }
        });
        flZone.setOnClickListener(this);
        fltradetype.setOnClickListener(this);
        flDistance.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a search; it restarts at page 1, then
                // hides the keyboard, which also swaps in the read-only mirror of the text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ll_search_result.setVisibility(View.VISIBLE);
                    ll_search_1.setVisibility(View.GONE);
                    nearPage = 1;
                    loadSearch();
                    hideSoftInput();
                }
                return false;
            }
        });
        rlWeather.setOnClickListener(this);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The extra row `HistoryAdapter` appends sits at index `historyList.size()`.
                // Tapping it writes an empty set back under "history" and empties the in-memory
                // list. A copy of the stored set is edited, because a set returned by
                // `SharedPreferences` must not be modified.
                if (position == historyList.size()) {
                    SharedPreferences config = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                    Set<String> set = new HashSet<>(config.getStringSet("history", new HashSet<String>()));
                    set.clear();
                    historyList.clear();
                    config.edit().putStringSet("history", set).commit();
                    mHistoryAdapter.notifyDataSetChanged();
                } else {
                    // Any other row reuses that saved keyword and runs a fresh page-1 search.
                    et_search.setText(historyList.get(position));
                    nearPage = 1;
                    hideSoftInput();
                    loadSearch();
                    ll_search_result.setVisibility(View.VISIBLE);
                    ll_search_1.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Applies `banner_type` on the UI thread. State 0 uses the full banner, 180dp plus the status
     * bar tall. State 1 uses the plain background, sized to the top tools row plus the filter row
     * plus the status bar plus 15dp, so it just covers the sticky header. State 2 turns the banner
     * white and gives the search box a black border, keeping the current height. Tabs and both
     * weather icon tints are then reapplied.
     */
    public void changeBannerBg() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner_type == 0) {
                    iv_banner.setBackgroundResource(R.mipmap.home_banner_new_years_day);
                    ll_search_comtext.setBackgroundResource(R.drawable.solid_white_shape);
                    tv_more_select.setTextColor(Color.parseColor("#666666"));
                    tv_more_select.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_select, 0, 0, 0);
                    ViewGroup.LayoutParams paramsBanner = iv_banner.getLayoutParams();
                    paramsBanner.height = DeviceUtils.getStatuBarHeight() + DeviceUtils.dip2px(180) + DeviceUtils.dip2px(5);
                    paramsBanner.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    iv_banner.setLayoutParams(paramsBanner);
                } else if (banner_type == 1) {
                    tv_more_select.setTextColor(Color.WHITE);
                    tv_more_select.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.white_select, 0, 0, 0);
                    ll_search_comtext.setBackgroundResource(R.drawable.solid_white_shape);
                    iv_banner.setBackgroundResource(R.mipmap.home_banner_new_years_day_bg);
                    ViewGroup.LayoutParams paramsBanner = iv_banner.getLayoutParams();
                    // Uses measured heights, so the rows must already be laid out; before the
                    // first layout `getHeight` returns 0 and only the status bar and 15dp count.
                    paramsBanner.height = ll_top_tools.getHeight() + ll_select_more.getHeight() + DeviceUtils.getStatuBarHeight() + DeviceUtils.dip2px(15);
                    paramsBanner.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    iv_banner.setLayoutParams(paramsBanner);
                } else if (banner_type == 2) {
                    ll_search_comtext.setBackgroundResource(R.drawable.black_border_shape);
                    iv_banner.setBackgroundResource(R.mipmap.white);
                }
                setIndicator(mViewPager.getCurrentItem());
                ivWeather1.setColorFilter(getResources().getColor(R.color.white));
                ivWeather.setColorFilter(getResources().getColor(R.color.glad1));
            }
        });
    }


    /**
     * Acts only when some view has focus, that view has a window token, and the input method
     * manager is active. It then hides the keyboard and swaps the editable box for the
     * `tv_search_show` mirror. The order of the visibility calls matters: `setHideHeadHight(true)`
     * shows the weather and join shortcuts and hides cancel, and the lines after it reverse those,
     * so the final state has cancel visible and both shortcuts hidden.
     */
    private void hideSoftInput() {
        View view = getActivity().getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                tv_search_show.setText(et_search.getText());
                tv_search_show.setVisibility(View.VISIBLE);
                et_search.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                ll_search_1.setVisibility(View.GONE);
                int visibility = ll_search_result.getVisibility();

                setHideHeadHight(true);
                tv_cancle_line.setVisibility(View.VISIBLE);
                tv_cancle.setVisibility(View.VISIBLE);
                ll_search_weather.setVisibility(View.GONE);
                rl_join_search.setVisibility(View.GONE);
                fl_rv.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * The reverse of `hideSoftInput`: it shows cancel and the history panel, hides the shortcuts,
     * and asks for the keyboard on the search box. It does this only under the same focus and
     * active-manager conditions.
     */
    public void openSoftInput() {
        View view = getActivity().getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                tv_cancle_line.setVisibility(View.VISIBLE);
                tv_cancle.setVisibility(View.VISIBLE);
                ll_search_weather.setVisibility(View.GONE);
                rl_join_search.setVisibility(View.GONE);
                ll_search_1.setVisibility(View.VISIBLE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Only true has an effect. It clears the mirror text, hides cancel, shows the weather and join
     * shortcuts in the search bar, and scrolls the sticky view to its bottom, collapsing the
     * header. False leaves everything unchanged.
     */
    public void setHideHeadHight(boolean isOpen) {
        if (isOpen) {
            tv_search_show.setText(null);
            tv_cancle_line.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
            ll_search_weather.setVisibility(View.VISIBLE);
            rl_join_search.setVisibility(View.VISIBLE);
            scrollView.scrollBottom();
        }
    }

    /**
     * Every click except one on the search box first hides the keyboard, which also moves the
     * search UI out of edit mode before the per-view action runs.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.et_search) {
            hideSoftInput();
        } else {
            et_search.setCursorVisible(true);
        }
        switch (view.getId()) {
            // Cancel moves the header to state 1. With an empty box it resets every filter id and
            // returns to the main list. With text and results showing, it either clears the
            // filters and reruns the search or leaves the results, as the `hasFilter` test
            // decides.
            case R.id.tv_cancel:
                banner_type = 1;
                changeBannerBg();
                hideSoftInput();
                if (TextUtils.isEmpty(et_search.getText())) {
                    ll_search_result.setVisibility(View.GONE);
                    ll_search_1.setVisibility(View.GONE);
                    fl_rv.setVisibility(View.VISIBLE);
                    // These are string ids only. `loadSearch` builds its trades, type and areas
                    // parameters from the selection flags on `card_list`, `trade_data`,
                    // `near_city_list` and `cityNameForBean`, not from these fields.
                    requestZoneID = "";
                    requestDistanceID = App.requestDistanceID;
                    getCardType =null;
                    requestTypeID = "";
                    requestTypeID = "";
                    fltradetype.setVisibility(View.GONE);
                    lltypeBg.setVisibility(View.GONE);
                    flZone.setVisibility(View.GONE);
                    llZoneBg.setVisibility(View.GONE);
                    flDistance.setVisibility(View.GONE);
                    llDistanceBg.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                    ll_search_result.setVisibility(View.GONE);
                    ll_search_1.setVisibility(View.GONE);
                    fl_rv.setVisibility(View.VISIBLE);
                    setHideHeadHight(true);
                } else {
                    if (ll_search_result.getVisibility() == View.VISIBLE) {
                        hideSoftInput();
                        // hasFilter is true when a zone, type or non-default distance id is set.
                        // In that case cancel clears those ids and reruns the keyword search;
                        // otherwise it leaves the result list.
                        boolean hasFilter = requestDistanceID != App.requestDistanceID && !TextUtils.isEmpty(requestDistanceID) || !TextUtils.isEmpty(requestTypeID) || !TextUtils.isEmpty(requestZoneID);
                        if (hasFilter) {
                            requestZoneID = "";
                            requestDistanceID = App.requestDistanceID;
                            getCardType =null;
                            requestTypeID = "";
                            ll_search_result.setVisibility(View.VISIBLE);
                            ll_search_1.setVisibility(View.GONE);
                            ll_search.setFocusable(true);
                            ll_search.setFocusableInTouchMode(true);
                            nearPage = 1;
                            loadSearch();
                        }else{
                            et_search.setText(null);
                            tv_search_show.setText(null);
                            ll_search_result.setVisibility(View.GONE);
                            hideSoftInput();
                            fl_rv.setVisibility(View.VISIBLE);
                            setHideHeadHight(true);
                        }
                    }
                }
                break;
            case R.id.iv_red_packet:
                // A user status of "1" counts as logged in throughout this class; otherwise the
                // login screen opens. When logged in, the action is handed to
                // `MainActivity.checkFind` if that is the host.
                if (!"1".equals(NewUserInfo.getInstance().getStatus())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    FragmentActivity activity = getActivity();
                    if(activity instanceof MainActivity){
                        ((MainActivity)activity).checkFind();
                    }
                }
                break;
            case R.id.ll_zone:
                // The region panel is built on its first opening, and again on later openings
                // while `zone_adapter` is still null. Opening it closes the card and trade panels,
                // and a second tap on the same tab closes it.
                if (zone_adapter == null) initZone();
                hideChoose();
                fl_card_type.setVisibility(View.GONE);
                ll_card_type.setVisibility(View.GONE);
                ll_trade_type.setVisibility(View.GONE);
                fl_trad_type.setVisibility(View.GONE);
                if(ll_zone_type.getVisibility()==View.VISIBLE){
                    ll_zone_type.setVisibility(View.GONE);
                    fl_zone_type.setVisibility(View.GONE);
                }else{
                    ll_zone_type.setVisibility(View.VISIBLE);
                    fl_zone_type.setVisibility(View.VISIBLE);
                }
                break;
            // Toggles the trade panel and closes the others. The trade tree is fetched only while
            // `getCardType` is null; once a parse has succeeded, later openings reuse the trees
            // already built.
            case R.id.ll_type:
                hideChoose();
                fl_card_type.setVisibility(View.GONE);
                ll_card_type.setVisibility(View.GONE);
                ll_zone_type.setVisibility(View.GONE);
                fl_zone_type.setVisibility(View.GONE);
                if(ll_trade_type.getVisibility()==View.VISIBLE){
                    ll_trade_type.setVisibility(View.GONE);
                    fl_trad_type.setVisibility(View.GONE);
                }else {
                    ll_trade_type.setVisibility(View.VISIBLE);
                    fl_trad_type.setVisibility(View.VISIBLE);
                }
                if (getCardType != null) {
                    getCardType.getData();
                } else {
                    // The loading dialog is dismissed in both the success and error callbacks.
                    final SpotsDialog dialog = SpotsUtils.getSpotsDialog(getActivity());
                    dialog.show();
                    OkGo.get("https://api.service.example/v_1_0_1/Trade/lists.html")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // Every response in this class is passed through
                                    // `StringUtil.decode` before it is parsed.
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag", s);
                                    dialog.dismiss();
                                    try {
                                        // On a parse failure `getCardType` stays null, so the next
                                        // opening of the trade tab requests the list again.
                                        getCardType = new Gson().fromJson(s, GetNewTrade.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(getActivity());
                                        return;
                                    }
                                    trade_data = getCardType.getData();
                                    rv_trad_type_1.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rv_trad_type_2.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    InstructAdapter Tradeadapter = new InstructAdapter(R.layout.layout_instruct_type_1, trade_data);
                                    // Tapping a first-level trade clears the flags on every first-
                                    // and second-level entry, marks the tapped entry, and shows
                                    // its second level. Third-level picks in other groups keep
                                    // their flags and still count toward the search.
                                    Tradeadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                            for (GetNewTrade.NewTradeBean newTradeBean : trade_data) {
                                                newTradeBean.setSelect(false);
                                                if (newTradeBean.getChild() != null)
                                                    for (GetNewTrade.NewTradeBean chlid : newTradeBean.getChild()) {
                                                        chlid.setSelect(false);
                                                    }
                                            }
                                            trade_data.get(position).setSelect(true);
                                            baseQuickAdapter.notifyDataSetChanged();
                                            showLeft(trade_data.get(position).getChild());
                                        }
                                    });
                                    rv_trad_type_1.setAdapter(Tradeadapter);
                                    // Reshapes each first-level entry into three levels, so the
                                    // right column always has groups that contain leaves. Example:
                                    // children [B with [x], C with none] give C the child list
                                    // [C]. Example: children [B, C] with no grandchildren make B's
                                    // child list [B, C].
                                    if (trade_data != null) {
                                        for (GetNewTrade.NewTradeBean newTradeBean : trade_data) {
                                            if (newTradeBean.getChild() != null) {
                                                // 若有子项带下级，给没有下级的子项补上自身作为下级；
                                                // 否则把全部子项挂到第一个子项下面
                                                boolean haschild = false;
                                                // Sets `haschild` when any second-level entry
                                                // already has a non-empty child list.
                                                for (GetNewTrade.NewTradeBean newTradeBean3 : newTradeBean.getChild()) {
                                                    if (newTradeBean3.getChild() != null&&newTradeBean3.getChild().size()>0) {
                                                        haschild = true;
                                                    }
                                                }
                                                boolean havechild;
                                                ArrayList<GetNewTrade.NewTradeBean> list = new ArrayList<>();
                                                for (GetNewTrade.NewTradeBean newTradeBean2 : newTradeBean.getChild()) {
                                                    if (haschild) {
                                                        //如果自己没有child自己生成一个child
                                                        if (newTradeBean2.getChild() == null || newTradeBean2.getChild().size() == 0) {
                                                            ArrayList<GetNewTrade.NewTradeBean> arrayList = new ArrayList<>();
                                                            arrayList.add(newTradeBean2);
                                                            newTradeBean2.setChild(arrayList);

                                                        }
                                                        havechild = true;
                                                    } else {
                                                        list.add(newTradeBean2);
                                                        havechild = false;
                                                    }
                                                    // When no entry had children, this runs on every
                                                    // pass and sets the first child's list to the same
                                                    // `list` object, so it ends up holding all the
                                                    // children, the first one included.
                                                    if (!havechild & newTradeBean.getChild().size() > 0) {
                                                        //把list copy 上去
                                                        newTradeBean.getChild().get(0).setChild(list);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The second pass removes second-level entries that still have
                                    // no children. In the [B, C] example, C is removed, leaving A
                                    // with just B, whose child list is [B, C].
                                    if (trade_data != null) {
                                        for (GetNewTrade.NewTradeBean newTradeBean : trade_data) {
                                            List<GetNewTrade.NewTradeBean> childlist = new ArrayList<>();
                                            if (newTradeBean.getChild() != null) {
                                                for (GetNewTrade.NewTradeBean newTradeBean3 : newTradeBean.getChild()) {
                                                    if (newTradeBean3.getChild() == null || newTradeBean3.getChild().size() == 0){
                                                        childlist.add(newTradeBean3);
                                                    }
                                                }

                                                newTradeBean.getChild().removeAll(childlist);
                                            }

                                        }
                                        // Opens the panel with the first top-level trade selected
                                        // and its groups shown.
                                        if(trade_data.size()>0){
                                            trade_data.get(0).setSelect(true);
                                            showLeft(trade_data.get(0).getChild());
                                        }
                                    }


                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    dialog.dismiss();
                                    ToastUtil.showErrorToast(getActivity());
                                }
                            });
                }
                break;
            // The search button only collapses the header into the sticky bar with the cursor
            // shown; focus and the keyboard come from touching the box.
            case R.id.tv_search:
                setHideHeadHight(true);
                et_search.setCursorVisible(true);
                banner_type = 1;
                changeBannerBg();
                break;
            // Toggles the card-type panel after closing the trade and region panels.
            case R.id.ll_card:
                ll_trade_type.setVisibility(View.GONE);
                fl_trad_type.setVisibility(View.GONE);
                ll_zone_type.setVisibility(View.GONE);
                fl_zone_type.setVisibility(View.GONE);
                hideChoose();
                if(ll_card_type.getVisibility()==View.VISIBLE){
                    ll_card_type.setVisibility(View.GONE);
                    fl_card_type.setVisibility(View.GONE);
                }else {
                    ll_card_type.setVisibility(View.VISIBLE);
                    fl_card_type.setVisibility(View.VISIBLE);
                }
                break;
            // The city id is passed under the "URL" extra; it holds "3" until a weather response
            // has replaced it.
            case R.id.rl_weather:
                Intent intent = new Intent(getActivity(), WeatherActivity.class);
                intent.putExtra("URL", cityId);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_join:
                if (!"1".equals(NewUserInfo.getInstance().getStatus())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PublishPostCardActivity.class));
                }
                break;
            // Pages other than 2 and 3 (including category pages 4 and up) collapse the header and
            // run a page-1 filtered search in banner state 2. Page 3 opens the ad recommendation
            // screen, and page 2 does nothing.
            case R.id.tv_more_select:
                if (viewpagePositon != 3 && viewpagePositon != 2) {
                    scrollView.scrollBottom();
                    scrollView.setEnabled(false);
                    ll_search_result.setVisibility(View.VISIBLE);
                    ll_search_1.setVisibility(View.GONE);
                    nearPage = 1;
                    banner_type = 2;
                    changeBannerBg();
                    loadSearch();
                }
                if (viewpagePositon == 3) {
                    startActivity(new Intent(getActivity(), AdRecommendActivity.class));
                }
                break;
            // The search bar's copies of the weather and join views forward to the header views
            // with `performClick`, so each click passes through `onClick` twice.
            case R.id.ll_search_weather:
                rlWeather.performClick();
                break;
            case R.id.rl_join_search:
                iv_join.performClick();
                break;
            // Tapping the read-only mirror brings back the editable box with the cursor at the end
            // of its text, asks for the keyboard, and sets search-mode styling.
            case R.id.tv_search_show:
                tv_search_show.setVisibility(View.GONE);
                et_search.setVisibility(View.VISIBLE);
                et_search.findFocus();
                et_search.requestFocus();
                et_search.setSelection(et_search.getText().length());
                et_search.performClick();
                openSoftInput();
                banner_type = 2;
                changeBannerBg();
                break;
            // Tapping the backdrop closes the card panel without searching; the chosen card types
            // stay selected.
            case R.id.fl_card_type:
                fl_card_type.setVisibility(View.GONE);
                ll_card_type.setVisibility(View.GONE);
                break;
            // Clears every card-type flag and resets the counter label to zero; no search runs
            // until the apply button is pressed.
            case R.id.tv_card_cancle:
                for (GetKeyValue.KeyValue keyValue : card_list) {
                    keyValue.setSelect(false);
                }
                mCardTypeAdapter.notifyDataSetChanged();
                tv_card_ok.setText("完成(已选" + 0 + ")");
                break;
            // Applies the card-type choice by rerunning the search from page 1; the type parameter
            // comes from the flags on `card_list`.
            case R.id.tv_card_ok:
                fl_card_type.setVisibility(View.GONE);
                ll_card_type.setVisibility(View.GONE);
                nearPage = 1;
                loadSearch();
                break;
            case R.id.fl_trad_type:
                ll_trade_type.setVisibility(View.GONE);
                fl_trad_type.setVisibility(View.GONE);
                break;
            // Clears only the third-level flags, which are the ones `showLeft` counts and
            // `loadSearch` sends. Nothing happens before the trade tree has loaded and a right
            // column exists.
            case R.id.tv_trade_cancle:
                if (trade_data == null || Tradeadapter1 == null) break;
                for (GetNewTrade.NewTradeBean datum : trade_data) {
                    if (datum.getChild() != null) {
                        for (GetNewTrade.NewTradeBean newTradeBean : datum.getChild()) {
                            if (newTradeBean.getChild() != null) {
                                for (GetNewTrade.NewTradeBean newTradeBean1 : newTradeBean.getChild()) {
                                    newTradeBean1.setSelect(false);
                                }
                            }
                        }
                    }
                }
                Tradeadapter1.notifyDataSetChanged();
                tv_trade_ok.setText("完成(已选" + 0 + ")");
                break;
            case R.id.tv_trade_ok:
                ll_trade_type.setVisibility(View.GONE);
                fl_trad_type.setVisibility(View.GONE);
                nearPage = 1;
                loadSearch();
                break;
            case R.id.fl_zone_type:
                ll_zone_type.setVisibility(View.GONE);
                fl_zone_type.setVisibility(View.GONE);
                break;
            // Switches the region panel to the located province: the left column lists its cities,
            // the first is preselected, and the nearby chips are fetched with category 2.
            case R.id.ll_province:
                //省
                tv_city_type.setText("附近省市");
                String province_id = App.province_id;
                // A province id of "0" means no location is known. The toast is shown and `return`
                // leaves `onClick` entirely, so the labels and lists stay as they were.
                if("0".equals(province_id)){
                    ToastUtil.showToast(getActivity(),"无法获取位置请打开Gps");
                    return;
                }

                cityNameForBean = getCityNameForBean(province_id);
                zone_adapter.setNewData(cityNameForBean);
                if (cityNameForBean.size() > 0) {
                    showLeft1(cityNameForBean.get(0).getChild());
                    cityNameForBean.get(0).setSelect(true);
                    zone_adapter.notifyDataSetChanged();
                }
                getNearCity(2);
                tv_nation_line.setVisibility(View.GONE);
                tv_province_line.setVisibility(View.VISIBLE);
                break;
            // Switches the region panel to the top of the hierarchy (parent id "0"), preselects
            // the first entry, and fetches nearby chips with category 1. It does nothing until
            // `initZone` has created `zone_adapter`.
            case R.id.ll_nation:
                //国
                if (zone_adapter == null) break;
                tv_city_type.setText("附近市县");
                cityNameForBean = getCityNameForBean("0");
                zone_adapter.setNewData(cityNameForBean);
                if (cityNameForBean.size() > 0) {
                    showLeft1(cityNameForBean.get(0).getChild());
                    cityNameForBean.get(0).setSelect(true);
                    zone_adapter.notifyDataSetChanged();
                }
                getNearCity(1);
                tv_nation_line.setVisibility(View.VISIBLE);
                tv_province_line.setVisibility(View.GONE);
                break;
            // Clears both kinds of region pick, the nearby chips and the second-level regions, and
            // resets the counter to zero.
            case R.id.tv_zone_cancle:
                if (near_city_list != null) {
                    for (int i = 0; i < near_city_list.size(); i++) {
                        near_city_list.get(i).setSelect(false);
                    }
                    nearCityAdapter.notifyDataSetChanged();
                }
                if (cityNameForBean != null) {
                    for (GetNewTrade.NewTradeBean newTradeBean : cityNameForBean) {
                        List<GetNewTrade.NewTradeBean> child = newTradeBean.getChild();
                        for (GetNewTrade.NewTradeBean bean : child) {
                            bean.setSelect(false);
                        }
                    }
                    zone_adapter1.notifyDataSetChanged();
                }
                tv_zone_ok.setText("完成(已选" + 0 + ")");
                break;
            // Applies the region choice: the panel closes and the search reruns from page 1,
            // reading `areas` from whichever pick is still flagged.
            case R.id.tv_zone_ok:
                ll_zone_type.setVisibility(View.GONE);
                fl_zone_type.setVisibility(View.GONE);
                nearPage = 1;
                loadSearch();
                break;

        }
    }

    /**
     * Builds the right-hand trade column for one group list. After each item click the counter is
     * recomputed over third-level flags in the whole of `trade_data`, not just the shown group.
     * For example, two picks under one trade and one under another show a count of 3.
     */
    private void showLeft(List<GetNewTrade.NewTradeBean> child) {
        Tradeadapter1 = new Instruct4Adapter(R.layout.layout_instruct_type_2, child);
        rv_trad_type_2.setAdapter(Tradeadapter1);
        Tradeadapter1.setOnItemClick(new Instruct4Adapter.OnItemClick() {
            @Override
            public void onItemClick(int position1, int position) {
                int  sum =0;
                for (GetNewTrade.NewTradeBean datum : trade_data) {
                    if(datum.getChild()!=null) {
                        for (GetNewTrade.NewTradeBean newTradeBean : datum.getChild()) {
                            if(newTradeBean.getChild()!=null) {
                                for (GetNewTrade.NewTradeBean newTradeBean1 : newTradeBean.getChild()) {
                                    if(newTradeBean1.isSelect()){
                                        sum++;
                                    }
                                }
                            }
                        }
                    }
                }
                tv_trade_ok.setText("完成(已选"+sum+")");
            }
        });
    }

    /**
     * Builds the right-hand region column for one list. Selection is single-choice within that
     * list: tapping toggles the entry and clears its siblings. Any region pick also clears the
     * nearby-city chips, so `loadSearch` sees one area source.
     */
    private void showLeft1(List<GetNewTrade.NewTradeBean> child) {
        zone_adapter1 = new Instruct2Adapter(R.layout.layout_instruct_type_3, child);
        rv_zone_2.setAdapter(zone_adapter1);
        zone_adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                for (int i1 = 0; i1 < child.size(); i1++) {
                    if (i1 == position) {
                        child.get(position).setSelect(!child.get(position).isSelect());
                    } else {
                        child.get(i1).setSelect(false);
                    }
                }
                baseQuickAdapter.notifyDataSetChanged();
                if (child.get(position).isSelect()) {
                    tv_zone_ok.setText("完成(已选" + 1 + ")");
                } else {
                    tv_zone_ok.setText("完成(已选" + 0 + ")");
                }
                if (near_city_list != null) {
                    for (int i1 = 0; i1 < near_city_list.size(); i1++) {
                        near_city_list.get(i1).setSelect(false);
                    }
                    nearCityAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * Wires the older three-column province/city/town chooser and fills it from the user's
     * location on first use. A province tap reloads the city column and then the town column for
     * that province's first city; a city tap reloads the towns.
     */
    private void showZoneDialog(Context context) {
        if (townList.size() == 0) {
            toLocation();
        }
        lvZone1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                cityIdList.clear();
                cityList.clear();
                cityList.addAll(getCityName(provinceIdList.get(position)));
                cityIdList.addAll(GetCityId(provinceIdList.get(position)));
                townList.clear();
                townIdList.clear();
                // The town column follows the first city of the new province, so the city and town
                // selections both reset to row 0.
                townList.addAll(getCityName(cityIdList.get(0)));
                townIdList.addAll(GetCityId(cityIdList.get(0)));
                mCityAdapter.notifyDataSetChanged();
                mTownAdapter.notifyDataSetChanged();

                lvZone2.setSelection(0);
                lvZone3.setSelection(0);
                mProvinceAdapter.setSelect(position);
                mCityAdapter.setSelect(0);
                mTownAdapter.setSelect(0);
            }
        });

        lvZone2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mCityAdapter.setSelect(position);
                townList.clear();
                townIdList.clear();
                townList.addAll(getCityName(cityIdList.get(position)));
                townIdList.addAll(GetCityId(cityIdList.get(position)));
                mTownAdapter.notifyDataSetChanged();
                lvZone3.setSelection(0);
                mTownAdapter.setSelect(0);
            }
        });
        lvZone3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mTownAdapter.setSelect(position);
            }
        });

    }


    /**
     * Fills both trade columns of the list-based chooser, each starting with a "全部" entry whose id
     * is "0". The second column then receives every top-level trade name and id, in the same index
     * order. Requires `getCardType` to be loaded.
     */
    public void toType() {
        tradelist1.clear();
        tradelist.clear();
        tradeIDlist.clear();
        tradeIDlist1.clear();
        tradelist.add("全部");
        tradeIDlist.add("0");
        tradelist1.add("全部");
        tradeIDlist1.add("0");
        mTradAdapter.setSelect(0);
        mTrad1Adapter.setSelect(0);
        for (int i = 0; i < getCardType.getData().size(); i++) {
            GetNewTrade.NewTradeBean typeBean = getCardType.getData().get(i);
            tradelist1.add(typeBean.getCname());
            tradeIDlist1.add(typeBean.getId());
        }
        lvtype1.setAdapter(mTradAdapter);
        lvtype2.setAdapter(mTrad1Adapter);
        lvtype1.setSelection(0);
        lvtype2.setSelection(0);
    }

    /**
     * Fills the type lists on first use, then makes a tap in the second column move its highlight.
     */
    private void showTypeDialog(Context context) {
        if (tradelist1.size() == 0) {
            toType();
        }
        lvtype2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mTrad1Adapter.setSelect(position);
            }
        });
    }

    /**
     * Fills the distance columns: the first holds a single "附近" entry with id "0", and the second
     * takes the value and key of each `distance` entry in order. Requires `distance` to be set.
     */
    public void toDistance() {
        distancelist.clear();
        distancelist1.clear();
        distanceIDlist.clear();
        distanceIDlist1.clear();
        distancelist.add("附近");
        distanceIDlist.add("0");
        for (int i = 0; i < distance.size(); i++) {
            GetKeyValue.KeyValue value = distance.get(i);
            distancelist1.add(value.getValue());
            distanceIDlist1.add(value.getKey());
        }
        mDistance1Adapter.setSelect(0);
        lvDistance1.setAdapter(mDistanceAdapter);
        lvDistance2.setAdapter(mDistance1Adapter);
        lvDistance1.setSelection(0);
        lvDistance2.setSelection(0);
    }

    /**
     * Fills the distance lists on first use, then makes a tap in the second column move its
     * highlight.
     */
    private void showDistanceDialog() {
        if (distanceIDlist1.size() == 0) {
            toDistance();
        }
        lvDistance2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mDistance1Adapter.setSelect(position);
            }
        });

    }

    String dbPath = "";


    /**
     * Copies the region database from the raw resource into app storage, 128 bytes per read. The
     * copy is skipped when the file already exists. `dbPath` is assigned before that check, so
     * region queries have a path even when nothing is copied.
     */
    public void writeDB() {
        dbPath = getActivity().getFilesDir() + "\\databases\\" + "a1.db";
        File file = new File(dbPath);
        if (file.exists()) {
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = getResources().openRawResource(R.raw.location);
            fos = new FileOutputStream(new File(dbPath));
            byte[] buffer = new byte[128];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, so the existence check does not accept it on
            // the next call.
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Paired name and id lists for the three-column chooser; each name list and its id list are
     * filled from the same query so their indexes match.
     */
    List<String> provinceList = new ArrayList<>();
    List<String> provinceIdList = new ArrayList<>();
    List<String> cityList = new ArrayList<>();
    List<String> cityIdList = new ArrayList<>();
    List<String> townList = new ArrayList<>();
    List<String> townIdList = new ArrayList<>();

    /**
     * Builds two levels of regions whose parent id is parentId. Regions are stored as
     * NewTradeBean so the trade adapters can render them. Each second-level node gets an empty
     * child list, so getChild() is never null there.
     */
    public List<GetNewTrade.NewTradeBean> getCityNameForBean(String parentId) {
        ArrayList<GetNewTrade.NewTradeBean> list = new ArrayList<>();
        // Each call opens and closes its own database handle. The nested loop runs one extra query
        // per region to collect its children.
        SQLiteDatabase database = getActivity().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("pre_app_region", null, "pid=?", new String[]{parentId}, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("area_name"));
            GetNewTrade.NewTradeBean newTradeBean = new GetNewTrade.NewTradeBean();
            newTradeBean.setCname(name);
            newTradeBean.setId(id);
            LogUtil.d("tag", "_id : " + id + " , name : " + name);
            list.add(newTradeBean);
            Cursor cursor1 = database.query("pre_app_region", null, "pid=?", new String[]{id}, null, null, null);
            ArrayList<GetNewTrade.NewTradeBean> child = new ArrayList<>();
            newTradeBean.setChild(child);
            while (cursor1.moveToNext()) {
                String id1 = cursor1.getString(cursor.getColumnIndex("id"));
                String name1 = cursor1.getString(cursor1.getColumnIndex("area_name"));
                GetNewTrade.NewTradeBean newTradeBean1 = new GetNewTrade.NewTradeBean();
                newTradeBean1.setCname(name1);
                newTradeBean1.setId(id1);
                child.add(newTradeBean1);
                Cursor cursor2 = database.query("pre_app_region", null, "pid=?", new String[]{id1}, null, null, null);
                ArrayList<GetNewTrade.NewTradeBean> child1 = new ArrayList<>();
                newTradeBean1.setChild(child1);
                cursor2.close();
            }
            cursor1.close();
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Returns names of regions under parentId, in query order. GetCityId returns the ids in the
     * same order, so the two lists stay index-aligned.
     */
    public List<String> getCityName(String parentId) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase database = getActivity().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("pre_app_region", null, "pid=?", new String[]{parentId}, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("area_name"));
            LogUtil.d("tag", "_id : " + id + " , name : " + name);
            list.add(name);
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Same query as `getCityName`, returning ids instead of names; calling both with the same
     * `parentId` gives index-aligned lists.
     */
    public List<String> GetCityId(String parentId) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase database = getActivity().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("pre_app_region", null, "pid=?", new String[]{parentId}, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("area_name"));
            LogUtil.d("tag", "_id : " + id + " , name : " + name);
            list.add(id);
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Resets the three-column chooser to the user's location. It loads all provinces (parent "0"),
     * the located province's cities and the located city's towns, and highlights the App's ids.
     * When an id is absent, `lastIndexOf` gives -1, which matches no row.
     */
    public void toLocation() {
        cityIdList.clear();
        cityList.clear();
        townList.clear();
        townIdList.clear();
        provinceIdList.clear();
        provinceList.clear();
        lvZone1.setAdapter(mProvinceAdapter);
        lvZone2.setAdapter(mCityAdapter);
        lvZone3.setAdapter(mTownAdapter);
        provinceIdList.addAll(GetCityId("0"));
        provinceList.addAll(getCityName("0"));
        tempProvince = App.province;
        mProvinceAdapter.setSelect(provinceIdList.lastIndexOf(App.province_id));
        lvZone1.setSelection(provinceIdList.lastIndexOf(App.province_id));
        cityIdList.addAll(GetCityId(App.province_id));
        cityList.addAll(getCityName(App.province_id));
        tempCity = App.city;
        mCityAdapter.setSelect(cityIdList.lastIndexOf(App.city_id));
        lvZone2.setSelection(cityIdList.lastIndexOf(App.city_id));
        townIdList.addAll(GetCityId(App.city_id));
        townList.addAll(getCityName(App.city_id));
        tempTown = App.district;
        mTownAdapter.setSelect(townIdList.lastIndexOf(App.town_id));
        lvZone3.setSelection(townIdList.lastIndexOf(App.town_id));

    }

    /**
     * Next results page to request. Fresh searches set it to 1 and each successful load increments
     * it, so the load-more callback asks for the following page.
     */
    int nearPage = 1;

    @Override
    protected void requestNetData() {

    }

    /**
     * Runs `writeDB` first so `dbPath` is ready. It then builds the fixed card-type grid and loads
     * the saved search history.
     */
    @Override
    protected void init() {
        writeDB();
        // Each card type's key is what `loadSearch` sends in "type"; they are listed in the order
        // 2, 3, 1, 4, and that order is kept in the joined parameter.
        GetKeyValue.KeyValue keyValue = new GetKeyValue.KeyValue();
        keyValue.setValue("商家名片");
        keyValue.setKey("2");
        card_list.add(keyValue);
        GetKeyValue.KeyValue keyValue1 = new GetKeyValue.KeyValue();
        keyValue1.setValue("企业名片");
        keyValue1.setKey("3");
        card_list.add(keyValue1);
        GetKeyValue.KeyValue keyValue2 = new GetKeyValue.KeyValue();
        keyValue2.setValue("个人名片");
        keyValue2.setKey("1");
        card_list.add(keyValue2);
        GetKeyValue.KeyValue keyValue3 = new GetKeyValue.KeyValue();
        keyValue3.setValue("公益名片");
        keyValue3.setKey("4");
        card_list.add(keyValue3);
        mCardTypeAdapter = new CardTypeAdapter(R.layout.layout_find_condition, card_list);
        rv_card_type.addItemDecoration(new DividerItemDecoration(getActivity(), 2,DeviceUtils.dip2px(5),0));
        rv_card_type.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv_card_type.setAdapter(mCardTypeAdapter);
        mCardTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Card types are multi-select; each tap flips one flag, and the counter label is
                // recomputed from all four.
                card_list.get(position).setSelect(!card_list.get(position).isSelect());
                baseQuickAdapter.notifyDataSetChanged();
                int sum = 0;
                for (GetKeyValue.KeyValue keyValue : card_list) {
                    if(keyValue.isSelect()){
                        sum++;
                    }
                }
                tv_card_ok.setText("完成(已选"+sum+")");
            }
        });

        rv_zone_1.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_zone_2.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        requestZoneID = "";
        lvHistory.setAdapter(mHistoryAdapter);
        SharedPreferences config = getActivity().getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        Set<String> stringSet = config.getStringSet("history", new HashSet<String>());
        // History comes from a set, so entries carry no insertion order, and the same keyword is
        // stored only once.
        HashSet<String> set = new HashSet<>(stringSet);
        historyList.addAll(set);
        mHistoryAdapter.notifyDataSetChanged();
    }

    /** The region panel's lists, built when the panel first opens, once App knows the region. */
    private void initZone() {
        String province_id = App.province_id;

        // With no known province the toast is shown and `zone_adapter` stays null, so the next
        // opening of the region tab tries again.
        if(!province_id.equals("0")) {
            cityNameForBean = getCityNameForBean(province_id);
             zone_adapter = new InstructAdapter(R.layout.layout_instruct_type_1, cityNameForBean);
            zone_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping a first-level region clears all region flags on both levels. Because
                    // the sub-region picks were just cleared, the counter reflects only a
                    // nearby-city pick.
                    for (GetNewTrade.NewTradeBean newTradeBean : cityNameForBean) {
                        newTradeBean.setSelect(false);
                        for (GetNewTrade.NewTradeBean newTradeBean1 : newTradeBean.getChild()) {
                            newTradeBean1.setSelect(false);
                        }
                    }
                    cityNameForBean.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                    boolean isSelect = false;
                    if(near_city_list!=null) {
                        for (int i1 = 0; i1 < near_city_list.size(); i1++) {
                            if (near_city_list.get(i1).isSelect()) {
                                isSelect = true;
                            }
                        }
                        if (isSelect) {
                            tv_zone_ok.setText("完成(已选" + 1 + ")");
                        } else {
                            tv_zone_ok.setText("完成(已选" + 0 + ")");
                        }
                    }else{
                        tv_zone_ok.setText("完成(已选" + 0 + ")");
                    }
                    showLeft1(cityNameForBean.get(position).getChild());
                }
            });
            rv_zone_1.setAdapter(zone_adapter);
            if (cityNameForBean.size() > 0) {
                showLeft1(cityNameForBean.get(0).getChild());
                cityNameForBean.get(0).setSelect(true);
                zone_adapter.notifyDataSetChanged();
            }
            getNearCity(2);
        }else{
            ToastUtil.showToast(getActivity(),"获取不到位置信息，请检查Gps");
        }
    }

    /**
     * Fetches nearby-city chips for the current coordinates; `id` is sent as "cateid": 1 from the
     * nation tab, 2 from the province tab and from `initZone`.
     */
    private void getNearCity(int id) {
        GetRequest request = OkGo.get("https://api.service.example/api/Region/getNearCity.html")
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .params("cateid", id);
        request.execute( new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.i("tag", "hot:" + s);
                try {
                    GetNearCity getNearCity = new Gson().fromJson(s, GetNearCity.class);
                    rv_hot_word.setLayoutManager(new GridLayoutManager(getActivity(),4));
                    // The response's own area is put in front of its list, and the result is cut
                    // to four. For example, six returned cities become seven, and the chips show
                    // the own area plus the first three.
                    near_city_list = getNearCity.getData().getList();
                    GetNearCity.City city = new GetNearCity.City();
                    city.setId(getNearCity.getData().getId());
                    city.setName(getNearCity.getData().getName());
                    near_city_list.add(0,city);
                    if(near_city_list.size()>4)
                        near_city_list = near_city_list.subList(0,4);
                    nearCityAdapter = new NearCityAdapter(R.layout.layout_instruct_type_3, near_city_list);
                    rv_hot_word.setAdapter(nearCityAdapter);
                    nearCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Chip selection is single-choice: the tapped chip toggles and sets
                            // the counter to 1 or 0, and every other chip is cleared.
                            for (int i1 = 0; i1 < near_city_list.size(); i1++) {
                                if (position == i1) {
                                    near_city_list.get(position).setSelect(!near_city_list.get(position).isSelect());
                                    if (near_city_list.get(position).isSelect()) {
                                        tv_zone_ok.setText("完成(已选" + 1 + ")");
                                    } else {
                                        tv_zone_ok.setText("完成(已选" + 0 + ")");
                                    }
                                } else {
                                    near_city_list.get(i1).setSelect(false);
                                }
                            }
                            // A chip pick clears every region flag, so the chip is the only area
                            // `loadSearch` finds.
                            if (cityNameForBean != null) {
                                for (GetNewTrade.NewTradeBean newTradeBean : cityNameForBean) {
                                    List<GetNewTrade.NewTradeBean> child = newTradeBean.getChild();
                                    for (GetNewTrade.NewTradeBean bean : child) {
                                        bean.setSelect(false);
                                    }
                                }
                                zone_adapter1.notifyDataSetChanged();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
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
    protected int setLayoutId() {
        return R.layout.fragment_home1;
    }

    /**
     * Starts the hot words, weather and categories requests. The ad request starts only when no
     * token is saved; with a token, the ad decision is left to `logined` and `loadRedPacket`.
     */
    @Override
    protected void loadData() {
        loadHot();
        loadWeather();
        if (TextUtils.isEmpty(getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("TOKEN", ""))) {
            loadAd();
        }
        LoadCategory();
    }

    public void logined() {
        loadRedPacket();
    }

    /**
     * When the latitude is "0" (no location), the server answers with a non-zero code, or the
     * paper id is 0, the ad dialog is shown instead. When a red packet exists, the saved
     * "red_account" counter alternates between the two. An even count shows the red-packet dialog
     * and an odd count shows the ad, so counts 0, 1, 2 give packet, ad, packet. The counter is
     * incremented in both cases.
     */
    private void loadRedPacket() {

        if("0".equals(App.mLatitude)){
            loadAd();
            return;
        }

        OkGo.get("https://api.service.example//v_1_0_1/Redpaper/has_receive.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("code") == 0) {
                                JSONObject data = object.getJSONObject("data");
                                final int paper_id = data.getInt("paper_id");
                                if (paper_id == 0) {
                                    loadAd();
                                } else {
                                    SharedPreferences config = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                                    int red_account = config.getInt("red_account",0);
                                    if(red_account %2 ==0) {
                                        final View redPacket = getActivity().getLayoutInflater().inflate(R.layout.laytout_red_packet_notice, null);
                                        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
                                        dialog.setContentView(redPacket);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                        ImageView iv_open = redPacket.findViewById(R.id.iv_open);
                                        Glide.with(getActivity()).load(R.mipmap.red_packet_notice_open).into(iv_open);
                                        iv_open.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The info request is sent and the dialog is
                                                // dismissed immediately, without waiting for the
                                                // response; the response then opens the packet
                                                // screen or shows the server's message.
                                                GetRequest request = OkGo.get("https://api.service.example/api/redpaper/info.html")
                                                        .tag(this);
                                                request.params("token", NewUserInfo.getInstance().getToken())
                                                        .params("rpid", paper_id)
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onSuccess(String s, Call call, Response response) {
                                                                s = StringUtil.decode(s);
                                                                LogUtil.e("TAG", "onSuccess" + s);
                                                                try {
                                                                    Activity activity = getActivity();
                                                                    // The fragment may be detached by the time the
                                                                    // response arrives, so a missing activity ends the
                                                                    // callback before any UI work.
                                                                    if (null == activity) return;
                                                                    JSONObject jsonObject = null;
                                                                    jsonObject = new JSONObject(s);
                                                                    String code = jsonObject.getString("code");
                                                                    String msg = jsonObject.getString("msg");
                                                                    if (code.equals("0")) {
                                                                        JSONObject data1 = jsonObject.getJSONObject("data");
                                                                        Intent intent = new Intent(getActivity(), GroupRedPacketOpenActivity.class);
                                                                        intent.putExtra("type", "0");
                                                                        intent.putExtra("nickname", data1.getString("send_nickname"));
                                                                        intent.putExtra("paper_id", data1.getString("rpid"));
                                                                        intent.putExtra("avator", data1.getString("avatar"));
                                                                        intent.putExtra("wish", "");
                                                                        intent.putExtra("status", data1.getString("state"));
                                                                        intent.putExtra("receive_nums", data1.getString("receive_nums"));
                                                                        intent.putExtra("nums", data1.getString("nums"));
                                                                        intent.putExtra("money", data1.getString("user_money"));
                                                                        getActivity().startActivity(intent);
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
                                                                if (getActivity() != null)
                                                                    ToastUtil.showErrorToast(getActivity());
                                                            }
                                                        });
                                                dialog.dismiss();
                                            }
                                        });
                                        redPacket.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }else{
                                        loadAd();
                                    }
                                    config.edit().putInt("red_account",red_account+1).commit();
                                }
                            } else {
                                loadAd();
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

    /**
     * Adds one tab per server category after the fixed four, styled as unselected. It then
     * refreshes the pager and keeps every page alive. Those pages are built from `getCategory` at
     * `position - 4`.
     */
    private void LoadCategory() {
        GetRequest request = OkGo.get("https://api.service.example/v_1_0_1/index/word.html")
                .tag(this);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e("tag", "onSuccess: " + s);
                try {
                     Gson gson =new Gson();
                     getCategory =  gson.fromJson(s, GetCategory.class);

                     for (GetCategory.Category category : getCategory.getData().getCategory()) {
                         mtitleList.add(category.getShorten());
                         View ll = getActivity().getLayoutInflater().inflate(R.layout.layout_tab, null);
                         TextView tv_content = ll.findViewById(R.id.tv_content);
                         tv_content.setText(category.getShorten());
                         TextView tv_line = ll.findViewById(R.id.tv_line);
                         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                         params.leftMargin = DeviceUtils.dip2px(15);
                         tv_line.setVisibility(View.INVISIBLE);
                         tv_content.setTextSize(14);
                         tv_content.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                         tv_content.getPaint().setFakeBoldText(false);
                         ll_tab.addView(ll, params);
                         ll.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View view) {
                                 hideSoftInput();
                                 mViewPager.setCurrentItem(ll_tab.indexOfChild(ll));
                             }
                         });
                    }
                     myViewPager.notifyDataSetChanged();
                     mViewPager.setOffscreenPageLimit(mtitleList.size());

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

    boolean showAD = false;

    /**
     * Shows at most one ad dialog per call. The set of shown ad ids is cleared when the saved day
     * changes, and reset when its size equals the number of ads returned. For example, with ads
     * [a, b, c] and shown {a}, this call shows b. Once three ids are saved, the next call starts
     * over with a.
     */
    private void loadAd() {
        OkGo.get("https://api.service.example/Api/Ad/listshow.html")
                .params("cateid", "3")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            JSONArray data = object.getJSONArray("data");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date();
                            String today = simpleDateFormat.format(date);
                            SharedPreferences config = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            String noticeDate = config.getString("noticeDate", "");
                            config.edit().putString("noticeDate", today).commit();
                            if (!noticeDate.equals(today)) {
                                config.edit().remove("ids").commit();
                            }
                            Set<String> ids = config.getStringSet("ids", new HashSet<String>());
                            List<String> list = new ArrayList<>(ids);
                            // Only the sizes are compared, so the rotation restarts once as many
                            // ids are saved as the server returned.
                            if (list.size() == data.length()) {
                                list.clear();
                            }
                            for (int i = 0; i < data.length(); i++) {
                                String id = data.getJSONObject(i).getString("id");
                                boolean noShow = false;
                                for (int i1 = 0; i1 < list.size(); i1++) {
                                    if (list.get(i1).equals(id)) {
                                        noShow = true;
                                        break;
                                    }
                                }
                                if (!noShow) {
                                    final String url = data.getJSONObject(i).getString("ad_link");
                                    String ad_code = data.getJSONObject(i).getString("ad_code");
                                    final View redPacket = getActivity().getLayoutInflater().inflate(R.layout.dialog_ad, null);
                                    // The dialog's coupon list is kept in `recycler_view` so
                                    // `onResume` and the change button can reload it.
                                    recycler_view = redPacket.findViewById(R.id.recycler_view);
                                    recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    recycler_view.addItemDecoration(new DividerItemDecoration(getActivity(), 0, DeviceUtils.dip2px(15), getResources().getColor(R.color.transparent)));
                                    randomDisaccount(recycler_view);
                                    showAD = true;
                                    redPacket.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            hideSoftInput();
                                            randomDisaccount(recycler_view);
                                        }
                                    });
                                    final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
                                    dialog.setContentView(redPacket);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                    ImageView iv_pic = redPacket.findViewById(R.id.iv_pic);
                                    Glide.with(getActivity()).load(ad_code).into(iv_pic);
                                    iv_pic.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            hideSoftInput();
                                            Intent intent = new Intent(getActivity(), Ad2Activity.class);
                                            intent.putExtra("url", url);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                                    redPacket.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            hideSoftInput();
                                            dialog.dismiss();
                                            showAD = false;
                                            recycler_view = null;
                                        }
                                    });
                                    // The new id is saved right after its dialog opens, so the
                                    // next call moves on to the following ad.
                                    Set<String> set = new HashSet<>(list);
                                    set.add(id);
                                    config.edit().putStringSet("ids", set).commit();
                                    break;
                                }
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

    RecyclerView recycler_view = null;

    /**
     * Requests random coupons for the current position and shows them in the given list. Only the
     * last three are kept; for example, with five entries the first two are removed from the
     * front.
     */
    private void randomDisaccount(final RecyclerView recyclerView) {
        GetRequest request = OkGo.get("https://api.service.example/api/Index/randCoupon.html")
                .tag(this);

        request.params("token", NewUserInfo.getInstance().getToken())
                .params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + s);
                        try {
                            GetRandomDisaccout disaccout = new Gson().fromJson(s, GetRandomDisaccout.class);

                            while (disaccout.getData().size()>3){
                                disaccout.getData().remove(0);
                            }
                            RandomDisaccountAdapter randomDisaccountAdapter = new RandomDisaccountAdapter(R.layout.layout_pay_ok_disaccount, disaccout.getData());
                            recyclerView.setAdapter(randomDisaccountAdapter);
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

    /**
     * Fills both copies of the weather widget from one response and stores the city id used by the
     * weather screen. The views are updated in a `post` to `ivWeather` so they change on the UI
     * thread.
     */
    public void loadWeather() {
        GetRequest request = OkGo.get("https://api.service.example/api/Weather/index.html")
                .tag(this);
        request.params("lat", App.mLatitude)
                .params("lng", App.mLongitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + s);
                        final WeatherBean weatherBean;
                        try {
                            weatherBean = new Gson().fromJson(s, WeatherBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(getContext());
                            return;
                        }
                        // A code other than "0", or an empty body, shows a failure toast and
                        // leaves the old weather shown.
                        if (weatherBean==null||!"0".equals(weatherBean.getCode())) {
                            ToastUtil.showToast(getActivity(), "获取天气失败");
                        }else{
                            ivWeather.post(new Runnable() {
                                @Override
                                public void run() {
                                    ivWeather1.setColorFilter(getResources().getColor(R.color.white));
                                    ivWeather.setColorFilter(getResources().getColor(R.color.glad1));
                                    Glide.with(getActivity()).load(weatherBean.getData().getImg())
                                            .into(ivWeather);
                                    tvWeatherDegree.setText(weatherBean.getData().getNow_temp() + "°");
                                    tvWeatherStatu.setText(weatherBean.getData().getWeather());
                                    tv_city.setText(weatherBean.getData().getTown());
                                    cityId = weatherBean.getData().getCityid();

                                    Glide.with(getActivity()).load(weatherBean.getData().getImg())
                                            .into(ivWeather1);
                                    tvWeatherDegree1.setText(weatherBean.getData().getNow_temp() + "°");
                                    tvWeatherStatu1.setText(weatherBean.getData().getWeather());
                                    tv_city1.setText(weatherBean.getData().getTown());

                                    ivWeather1.setColorFilter(getResources().getColor(R.color.white));
                                    ivWeather.setColorFilter(getResources().getColor(R.color.glad1));
                                }
                            });

                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e("tag", "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: " );
                        ToastUtil.showErrorToast(getContext());
                    }
                });
    }

    /**
     * Each keyword becomes two grey TextViews, one in the header row and one in the search panel
     * row. Both share `mOnClickListener`. Each call appends another set of views.
     */
    private void loadHot() {
        OkGo.get("https://api.service.example/api/card/hotKeyword.html")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", "hot:" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TextView textView = new TextView(getActivity());
                                textView.setText(jsonArray.getString(i));
                                textView.setPadding(DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5));
                                ll_hot_word.addView(textView);
                                textView.setTextSize(14);
                                textView.setTextColor(Color.parseColor("#cccccc"));
                                textView.setOnClickListener(mOnClickListener);
                                TextView textView1 = new TextView(getActivity());
                                textView1.setText(jsonArray.getString(i));
                                textView1.setTextSize(14);
                                textView1.setTextColor(Color.parseColor("#cccccc"));
                                textView1.setPadding(DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5), DeviceUtils.dip2px(5));
                                ll_hot_word1.addView(textView1);
                                textView1.setOnClickListener(mOnClickListener);
                            }
                        } catch (JSONException e) {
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

    /**
     * A hot-word tap puts that word in the search box and runs a page-1 search with the result
     * panel shown.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideSoftInput();
            TextView textView = (TextView) view;
            et_search.setText(textView.getText().toString());
            nearPage = 1;
            loadSearch();
            ll_search_result.setVisibility(View.VISIBLE);
            ll_search_1.setVisibility(View.GONE);
        }
    };

    /**
     * Updates the search chrome, adds a non-empty keyword to the saved history, then requests
     * `nearPage` of the results. Filters are read from the selection flags on the beans. Page 1
     * replaces the list and rebuilds the adapter; later pages append.
     */
    private void loadSearch() {
        tv_cancle_line.setVisibility(View.VISIBLE);
        tv_cancle.setVisibility(View.VISIBLE);
        ll_search_weather.setVisibility(View.GONE);
        rl_join_search.setVisibility(View.GONE);
        tv_search_show.setText(et_search.getText());
        SharedPreferences config = getActivity().getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        Set<String> set = config.getStringSet("history", new HashSet<String>());
        Set<String> set1 = new HashSet<>(set);
        historyList.clear();
        if (!TextUtils.isEmpty(et_search.getText())) {
            set1.add(et_search.getText().toString());
        }
        historyList.addAll(set1);
        config.edit().putStringSet("history", set1).commit();
        mHistoryAdapter.notifyDataSetChanged();

        GetRequest getRequest = OkGo.get("https://api.service.example/api/Card/nearLists.html").params("token", NewUserInfo.getInstance().getToken())
                .params("keyword", et_search.getText().toString())
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page", nearPage + "");
        // Trade ids are the flagged third-level entries in tree order, joined with commas, for
        // example "12,15"; the parameter is left out when none are flagged.
        StringBuilder sb_trade= new StringBuilder();
        if(trade_data!=null){
            for (GetNewTrade.NewTradeBean newTradeBean : trade_data) {
                if(newTradeBean.getChild()!=null){
                    for (GetNewTrade.NewTradeBean child : newTradeBean.getChild()) {
                        if(child.getChild()!=null){
                            for (GetNewTrade.NewTradeBean newTradeBean1 : child.getChild()) {
                                if(newTradeBean1.isSelect()){
                                    if(sb_trade.length()==0){
                                        sb_trade.append(newTradeBean1.getId());
                                    }else {
                                        sb_trade.append(",").append(newTradeBean1.getId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String tradeIds = sb_trade.toString();
        if (!TextUtils.isEmpty(tradeIds)) {
            getRequest.params("trades", tradeIds);
        }
        // Card-type keys follow `card_list` order; for example, flagging the company and personal
        // cards gives "3,1".
        StringBuilder sb_type= new StringBuilder();
        if(card_list!=null){
            for (GetKeyValue.KeyValue keyValue : card_list) {
                if(keyValue.isSelect()){
                    if(sb_type.length()==0){
                        sb_type.append(keyValue.getKey());
                    }else {
                        sb_type.append(",").append(keyValue.getKey());
                    }

                }
            }
        }
        String type = sb_type.toString();
        if (!TextUtils.isEmpty(type)) {
            getRequest.params("type", type);
        }
        // Only one area is sent. A flagged region entry is checked after the chips and overwrites
        // a chip pick, and within each list the last flagged entry wins.
        String cityIds =null;
        if(near_city_list!=null){
            for (int i = 0; i < near_city_list.size(); i++) {
                if(near_city_list.get(i).isSelect()){
                    cityIds = near_city_list.get(i).getId()+"";
                }
            }
        }
        if(cityNameForBean!=null){
            for (GetNewTrade.NewTradeBean newTradeBean : cityNameForBean) {
                List<GetNewTrade.NewTradeBean> child = newTradeBean.getChild();
                for (GetNewTrade.NewTradeBean bean : child) {
                    if(bean.isSelect()){
                        cityIds = bean.getId();
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(cityIds)) {
            getRequest.params("areas", cityIds);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.i("tag", s);
                GetNewNearCard card;
                try {
                    card = new Gson().fromJson(s,GetNewNearCard.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(getActivity());
                    ptr_near.refreshComplete();
                    if (nearPage > 1) {
                        nearAdapter.loadMoreFail();
                    }
                    return;
                }
                // A first page rebuilds the adapter and re-registers pull-to-refresh and
                // load-more. Both restart through `loadSearch`: refresh from page 1, load-more
                // from the current `nearPage`.
                if (nearPage == 1) {
                    nearList.clear();
                    nearList.addAll(card.getData());
                    ptr_near.refreshComplete();
                    nearAdapter = new NewNearCardAdapter(R.layout.layout_near_post_card, nearList);
                    nearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            if (!"1".equals(NewUserInfo.getInstance().getStatus())) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                Intent intent = new Intent(getActivity(), PostCard3Activity.class);
                                intent.putExtra("uid", nearList.get(position).getUid());
                                intent.putExtra("type", nearList.get(position).getType());
                                startActivity(intent);
                            }
                        }
                    });

                    rv_near.setAdapter(nearAdapter);
                    rv_near.setLayoutManager(new LinearLayoutManager(getActivity()));
                    ptr_near.setPtrHandler(new PtrDefaultHandler() {
                        @Override
                        public void onRefreshBegin(PtrFrameLayout frame) {
                            nearPage = 1;
                            loadSearch();
                        }
                    });
                    nearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            loadSearch();
                        }
                    });
                    // A page with fewer than 10 cards is treated as the last one. For example, 7
                    // results end loading, while 10 leave load-more enabled.
                    if (card.getData().size() < 10) {
                        nearAdapter.loadMoreEnd(true);
                    } else {
                        nearAdapter.loadMoreComplete();
                    }
                    nearAdapter.notifyDataSetChanged();
                } else {
                    nearList.addAll(card.getData());
                    if (card.getData().size() < 10) {
                        nearAdapter.loadMoreEnd(true);
                    } else {
                        nearAdapter.loadMoreComplete();
                    }
                    nearAdapter.notifyDataSetChanged();

                    nearAdapter.loadMoreComplete();
                }
                // Incremented only after a successful parse, so a failed page is requested again
                // with the same number.
                nearPage++;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(getActivity());
                ptr_near.refreshComplete();
                // A failed first page only ends the pull-to-refresh; load-more failure is reported
                // only for later pages, where the adapter already exists.
                if (nearPage > 1) {
                    nearAdapter.loadMoreFail();
                }
            }
        });
    }


    public void hideChoose() {
    }


    /**
     * Maps pager positions to page fragments as set up in the constructor and `LoadCategory`; its
     * page count follows `mtitleList`, so appending titles and calling `notifyDataSetChanged` adds
     * pages. `FragmentPagerAdapter` calls `getItem` only when no fragment for that position is
     * already held, so the callbacks set here are attached at creation.
     */
    public class MyViewPager extends FragmentPagerAdapter {

        public MyViewPager(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mtitleList.get(position);
        }

        /**
         * Position 0 gets type "0", the placeholder join view and a callback. `click` shakes the
         * join button, shows its dot and hides the overlay. `preClick` shows `fl_empty` with an
         * empty click listener, which swallows taps until `click` hides it. Position 1's fragment
         * is kept in `homeItem1Fragment`.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 3) {
                AdRecommendFragment adRecommendFragment = new AdRecommendFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                adRecommendFragment.setArguments(bundle);
                return adRecommendFragment;
            } else if (position == 2) {
                return new HomeItem3Fragment();
            } else if (position == 1) {
                homeItem1Fragment = new HomeItem1Fragment();
                return homeItem1Fragment;
            } else if (position == 0) {
                Fragment mFragment = new HomeItem1Fragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "0");
                ((HomeItem1Fragment) mFragment).setFalseView(false_join_in);
                HomeItem1Fragment fragment = (HomeItem1Fragment) mFragment;
                fragment.setPostCardCallBack(new HomeItem1Fragment.PostCardCallBack() {
                    @Override
                    public void click() {
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        rl_join.startAnimation(shake);
                        tv_join_point.setVisibility(View.VISIBLE);
                        fl_empty.setVisibility(View.GONE);

                    }

                    @Override
                    public void preClick() {
                        fl_empty.setVisibility(View.VISIBLE);
                        fl_empty.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                });
                mFragment.setArguments(bundle1);
                return mFragment;
            } else {
                Fragment mFragment = new HomeItem1Fragment();
                Bundle bundle1 = new Bundle();
                // Category pages receive the server category id; position 4 is the first category.
                bundle1.putInt("id",getCategory.getData().getCategory().get(position-4).getId());
                mFragment.setArguments(bundle1);
                return mFragment;
            }
        }



        @Override
        public int getCount() {
            return mtitleList.size();
        }
    }

    /**
     * Adds a "clear history" row after the entries, but only when there is at least one entry. For
     * example, three entries give four rows, and row 3 is the clear row.
     */
    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (historyList.size() > 0)
                return historyList.size() + 1;
            else
                return 0;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null)
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_history, null);
            ImageView iv_time = view.findViewById(R.id.iv_time);
            ImageView iv_icon = view.findViewById(R.id.iv_icon);
            TextView tv_content = view.findViewById(R.id.tv_content);
            if (position == historyList.size()) {
                iv_time.setVisibility(View.INVISIBLE);
                tv_content.setText("清除历史记录");
                iv_icon.setImageResource(R.mipmap.icon_right_arrow);
            } else {
                iv_time.setVisibility(View.VISIBLE);
                tv_content.setText(historyList.get(position));
                iv_icon.setImageResource(R.mipmap.icon45arrow);
            }
            return view;
        }
    }

    /**
     * Single-selection list adapter: the row at `select` is drawn red, and `setSelect` redraws the
     * list. `TradAdapter`, `Trad1Adapter`, `DistanceAdapter`, `Distance1Adapter`,
     * `ProvinceAdapter`, `CityAdapter` and `TownAdapter` all follow this pattern, each over its
     * own string list.
     */
    public class TradAdapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int position) {
            this.select = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tradelist.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Rows are reused when the list passes back an old view; text and color are set every
            // time, so a recycled row shows no stale highlight.
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(tradelist.get(position));
            if (position == select)
                tv.setTextColor(getResources().getColor(R.color.red));
            else
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            return view;
        }
    }

    public class Trad1Adapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int position) {
            this.select = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tradelist1.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(tradelist1.get(position));
            if (position == select)
                tv.setTextColor(getResources().getColor(R.color.red));
            else
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            return view;
        }
    }

    public class DistanceAdapter extends BaseAdapter {
        public int getSelect() {
            return select;
        }

        public void setSelect(int position) {
            this.select = position;
            notifyDataSetChanged();
        }

        int select = 0;

        @Override
        public int getCount() {
            return distancelist.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(distancelist.get(position));
            if (position == select)
                tv.setTextColor(getResources().getColor(R.color.red));
            else
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            return view;
        }
    }

    public class Distance1Adapter extends BaseAdapter {
        public int getSelect() {
            return select;
        }

        public void setSelect(int position) {
            this.select = position;
            notifyDataSetChanged();
        }

        int select = 0;

        @Override
        public int getCount() {
            return distancelist1.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(distancelist1.get(position));
            if (position == select)
                tv.setTextColor(getResources().getColor(R.color.red));
            else
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            return view;
        }
    }

    public class ProvinceAdapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int position) {
            this.select = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return provinceList.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            TextView tv = view.findViewById(R.id.tv);
            if (position == select)
                tv.setTextColor(getResources().getColor(R.color.red));
            else
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            tv.setText(provinceList.get(position));
            return view;
        }
    }

    public class CityAdapter extends BaseAdapter {
        int select = 0;

        public int getSelect() {
            return select;
        }

        public void setSelect(int position) {
            this.select = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cityList.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(cityList.get(position));
            if (position == select)
                tv.setTextColor(getResources().getColor(R.color.red));
            else
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            return view;

        }
    }

    public class TownAdapter extends BaseAdapter {
        public int getSelect() {
            return select;
        }

        public void setSelect(int position) {
            this.select = position;
            notifyDataSetChanged();
        }

        int select = 0;

        @Override
        public int getCount() {
            return townList.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null)
                view = getActivity().getLayoutInflater().inflate(R.layout.laytout_text, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(townList.get(position));
            if (position == select)
                tv.setTextColor(getResources().getColor(R.color.red));
            else
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            return view;
        }
    }
    /**
     * Name and id lists for the list-based choosers; each name list pairs with the id list of the
     * same suffix by index.
     */
    List<String> tradelist = new ArrayList<>();
    List<String> tradelist1 = new ArrayList<>();
    List<String> tradeIDlist = new ArrayList<>();
    List<String> tradeIDlist1 = new ArrayList<>();
    TradAdapter mTradAdapter = new TradAdapter();
    Trad1Adapter mTrad1Adapter = new Trad1Adapter();
    List<String> distancelist = new ArrayList<>();
    List<String> distancelist1 = new ArrayList<>();
    List<String> distanceIDlist = new ArrayList<>();
    List<String> distanceIDlist1 = new ArrayList<>();
    DistanceAdapter mDistanceAdapter = new DistanceAdapter();
    Distance1Adapter mDistance1Adapter = new Distance1Adapter();
    ProvinceAdapter mProvinceAdapter = new ProvinceAdapter();
    CityAdapter mCityAdapter = new CityAdapter();
    TownAdapter mTownAdapter = new TownAdapter();

    /**
     * The four fixed card types built in `init`; their selection flags drive the card counter and
     * the "type" parameter.
     */
    List<GetKeyValue.KeyValue> card_list = new ArrayList<>();
    /**
     * First level of the trade tree from the server, reshaped into three levels when the trade tab
     * loads; `loadSearch` and `showLeft` walk it for third-level flags.
     */
    ArrayList<GetNewTrade.NewTradeBean> trade_data;
    TextView tv_city_type;

}
