/*
 * Builds a flash-sale home screen from three independent requests: a banner carousel, a flipping
 * news ticker, and tabs over a ViewPager holding one SeckillItemFragment per server category.
 * loadData starts all three; pull-to-refresh reruns the banner and news requests and reloads page
 * one of the visible tab. The parsed categories are kept in a field that builds the tabs and, as
 * JSON, is passed by two entry images to SeckillCategoryActivity. An app bar offset listener fades
 * in the collapsed title and allows the outer pull-to-refresh only while the header is fully
 * expanded; each child page's own pull-to-refresh is switched off so the two gestures don't
 * compete.
 */
package com.example.administrator.redpacket.modlues.seckill.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillCategoryActivity;
import com.example.administrator.redpacket.modlues.seckill.adapter.SeckillViewPagerAdapter;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillBannerResult;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillCategoryResult;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillNewsFlashResult;
import com.example.administrator.redpacket.service.UpdateLocationService;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Supplies BaseFragment's hooks: the layout id, view lookup, listeners, list setup and data
 * loading; requestNetData is left empty.
 */
public class SeckillFragment extends BaseFragment {
    PtrClassicFrameLayout ptrLayout;
    AppBarLayout appBarLayout;
    LinearLayout mTitle;
    Banner banner;
    ImageView ivFree;
    ImageView ivRecommend;
    ViewFlipper viewFlipper;
    TextView tvStatu;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Banner image addresses taken from each ad's ad_code; cleared and refilled on every banner
     * response.
     */
    ArrayList<String> imgList;
    /**
     * Tab titles, parallel to fragmentArrayList: index i of both comes from category i of
     * categoryResult, so they must be filled in the same order.
     */
    ArrayList<String> titleList;
    ArrayList<Fragment> fragmentArrayList;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * One Gson instance parses all three responses and also serializes categoryResult for the
     * entry-image intents.
     */
    final Gson gson = new Gson();
    SeckillViewPagerAdapter seckillViewPagerAdapter;
    /**
     * Null until the category request first parses; the entry-image clicks treat null as still
     * loading. A failed parse leaves the earlier value in place.
     */
    SeckillCategoryResult categoryResult;
    Color color = new Color();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_seckill;
    }

    /**
     * Views are looked up once here and then read directly by the listeners and network callbacks,
     * which therefore rely on this having run first.
     */
    @Override
    protected void findViews(View view) {
        ptrLayout = view.findViewById(R.id.ptr_layout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = view.findViewById(R.id.ctl_layout);
        mTitle = view.findViewById(R.id.m_title);
        banner = view.findViewById(R.id.banner);
        ivFree = view.findViewById(R.id.iv_free);
        ivRecommend = view.findViewById(R.id.iv_recommend);
        viewFlipper = view.findViewById(R.id.view_flipper);
        tvStatu = view.findViewById(R.id.tv_statu);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewPager);

        // The spacer under the translucent status bar gets the status bar height plus 5dp; for
        // example a 72px status bar with 5dp at 15px gives an 87px spacer.
        ViewGroup.LayoutParams layoutParams = tvStatu.getLayoutParams();
        layoutParams.height = DeviceUtils.getStatuBarHeight() + DeviceUtils.dip2px(5f);
        tvStatu.setLayoutParams(layoutParams);


        //  设置折叠布局的最小高度
        collapsingToolbarLayout.setMinimumHeight(DeviceUtils.getStatuBarHeight() + DeviceUtils.dip2px(49f));
    }


    @Override
    protected void initEvent() {
        // Both entry images open the same category screen and differ only in the CateId extra, "1"
        // here and "2" for ivFree; the whole category result goes along as JSON under KeyValue.
        ivRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until categories arrive, a "loading, please wait" toast is shown instead of
                // opening the category screen without data.
                if (categoryResult == null) {
                    ToastUtil.showToast(getActivity(), "数据加载中，请稍等~");
                } else {
                    Intent intent = new Intent(getActivity(), SeckillCategoryActivity.class);
                    intent.putExtra("CateId", "1");
                    intent.putExtra("KeyValue", gson.toJson(categoryResult));
                    startActivity(intent);
                }
            }
        });

        ivFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryResult == null) {
                    ToastUtil.showToast(getActivity(), "数据加载中，请稍等~");
                } else {
                    Intent intent = new Intent(getActivity(), SeckillCategoryActivity.class);
                    intent.putExtra("CateId", "2");
                    intent.putExtra("KeyValue", gson.toJson(categoryResult));
                    startActivity(intent);
                }
            }
        });


        //  页面刷新
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            // Each pull restarts the location service, reloads the visible tab's list from page 1,
            // and refetches the news and banner; the categories themselves are not refetched.
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The service start is posted to the layout's message queue, so it runs after this
                // callback returns rather than inside it.
                ptrLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        //更新位置信息
                        getActivity().startService(new Intent(getActivity(), UpdateLocationService.class));
                    }
                });
                //  ViewPager下面的列表刷新
                if (viewPager.getChildCount() > 0) {
                    ((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).pageNum = 1;
                    ((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).getSeckillList();
                }
                //  快讯
                getNewsFlash();
                getBanner();
                // The refresh spinner is closed after a fixed 1000 ms, whether or not the requests
                // above have answered by then.
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 1000);
            }
        });

        //  监听滚动布局
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //    mTitle布局的透明度
                float alpha = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                if (mTitle != null) {
                    mTitle.setAlpha(alpha);
                }

                // Outer pull-to-refresh is on only at alpha 0, the fully expanded header; any
                // partial or full collapse turns it off.
                if (alpha <= 0f) {
                    //允许下拉刷新
                    ptrLayout.setEnabled(true);
                    //    标题栏上边距
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
                    layoutParams.topMargin = 0;
                    mTitle.setLayoutParams(layoutParams);
                } else if (alpha > 0f && alpha < 1f) {
                    //禁止下拉刷新
                    ptrLayout.setEnabled(false);
                    //    标题栏上边距
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
                    layoutParams.topMargin = 0;
                    mTitle.setLayoutParams(layoutParams);
                } else {
                    //禁止下拉刷新
                    ptrLayout.setEnabled(false);
                    //    标题栏下移一个状态栏高度
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
                    // Once fully collapsed, the title is pushed down by the status bar height so
                    // it sits below the translucent status bar; in the other two states its margin
                    // is 0.
                    layoutParams.topMargin = DeviceUtils.getStatuBarHeight();
                    mTitle.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Empty; all requests start from loadData.
     */
    @Override
    protected void requestNetData() {

    }

    /**
     * Sets up the translucent status bar and creates the three lists the network callbacks append
     * to, so the lists must exist before any response arrives.
     */
    @Override
    protected void init() {
        setTranslucentStatus();
        imgList = new ArrayList<>();
        fragmentArrayList = new ArrayList<>();
        titleList = new ArrayList<>();
    }

    /**
     * The three requests are independent and their responses may come back in any order; only the
     * tab setup depends on the category response.
     */
    @Override
    protected void loadData() {
        getBanner();
        getTabTitleList();
        getNewsFlash();
    }

    /**
     * Lets content draw under a transparent status bar; when setStatusBarDarkTheme returns false,
     * the status bar colour is set instead.
     */
    public void setTranslucentStatus() {
        NewStatusBarUtil.setRootViewFitsSystemWindows(getActivity(), false);
        //设置状态栏透明
        NewStatusBarUtil.setTranslucentStatus(getActivity());
        //设置状态栏文字图标风格，不支持时改为设置状态栏颜色
        if (!NewStatusBarUtil.setStatusBarDarkTheme(getActivity(), false)) {
            // A fully transparent colour, so the status bar still shows the content behind it.
            NewStatusBarUtil.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        }
    }

    /**
     * Fetches categories with the user token, then builds the titles, one SeckillItemFragment per
     * category, the adapter, the custom tab views and their selection styling, all within one
     * success callback.
     */
    public void getTabTitleList() {
        OkGo.get("https://mp.shop.example//v_1_0_1/seckill_Coupon/category.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The page may have been left before the categories came.
                        if (getContext() == null) {
                            return;
                        }
                        // The body passes through StringUtil.decode before parsing, as the banner
                        // body does; the news flash body does not.
                        String value = StringUtil.decode(s);
                        // If parsing throws, the callback stops here: no tabs are built and
                        // categoryResult keeps its earlier value.
                        try {
                            categoryResult = gson.fromJson(value, SeckillCategoryResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        for (SeckillCategoryResult.DataBean dataBean : categoryResult.getData()) {
                            titleList.add(dataBean.getCname());
                        }

                        // Titles and fragments are built from the same getData() list, so fragment
                        // i gets the id of category i; with three categories, three pages are
                        // created, each carrying its id as TradeId.
                        for (int i = 0; i < titleList.size(); i++) {
                            SeckillItemFragment seckillItemFragment = new SeckillItemFragment();
                            Bundle bundle = new Bundle();
                            // Concatenating with an empty string turns the id into a String
                            // whatever its type, since the argument is stored with putString.
                            bundle.putString("TradeId", "" + categoryResult.getData().get(i).getId());
                            seckillItemFragment.setArguments(bundle);
                            fragmentArrayList.add(seckillItemFragment);
                        }
                        seckillViewPagerAdapter = new SeckillViewPagerAdapter(getActivity(), getChildFragmentManager(), fragmentArrayList, titleList);
                        viewPager.setAdapter(seckillViewPagerAdapter);
                        // Keeps two pages on each side of the current one alive; with five
                        // categories and page 0 shown, pages 0 to 2 are kept.
                        viewPager.setOffscreenPageLimit(2);
                        // Creates one tab per adapter page; the tabs exist only after this call,
                        // so their custom views are set below it.
                        tabLayout.setupWithViewPager(viewPager);

                        //  禁用子fragment的下拉刷新，解决滑动冲突
                        if (((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).ptrLayout != null) {
                            ((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).ptrLayout.setEnabled(false);
                            ((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).ptrLayout.setClickable(false);
                            ((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).ptrLayout.setFocusableInTouchMode(false);
                        }

                        // The same switch-off is repeated for each newly selected page, whose
                        // ptrLayout may not have existed when the tabs were first built.
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                if (((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).ptrLayout != null) {
                                    ((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).ptrLayout.setEnabled(false);
                                    ((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).ptrLayout.setClickable(false);
                                    ((SeckillItemFragment) seckillViewPagerAdapter.getItem(viewPager.getCurrentItem())).ptrLayout.setFocusableInTouchMode(false);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        // Replaces each tab's look with the adapter's custom view for that index;
                        // getTabAt can return null, hence the check.
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            if (tab != null) {
                                tab.setCustomView(seckillViewPagerAdapter.getTabView(i));
                            }
                        }

                        // Tab 0 is already selected before the listener below is added, and the
                        // listener isn't called for that earlier selection, so its selected style
                        // (indicator shown, 18sp bold text) is applied by hand.
                        if (tabLayout.getTabCount() > 0) {
                            TabLayout.Tab tab = tabLayout.getTabAt(0);
                            View tabView = tab.getCustomView();
                            if (tabView != null) {
                                TextView txTitle = tabView.findViewById(R.id.tv_tab);
                                ImageView ivIndicator = tabView.findViewById(R.id.iv_indicator);
                                ivIndicator.setVisibility(View.VISIBLE);
                                txTitle.setTextColor(getResources().getColor(R.color.black_text_color));
                                txTitle.setTextSize(18);
                                txTitle.getPaint().setFakeBoldText(true);
                            }
                        }

                        // Selected tabs get the indicator and 18sp bold text; deselected tabs lose
                        // the indicator and fall back to 16sp regular text. The colour is the same
                        // in both states, and reselecting changes nothing.
                        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                View tabView = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                                if (tabView != null) {
                                    TextView txTitle = tabView.findViewById(R.id.tv_tab);
                                    ImageView ivIndicator = tabView.findViewById(R.id.iv_indicator);
                                    ivIndicator.setVisibility(View.VISIBLE);
                                    txTitle.setTextColor(getResources().getColor(R.color.black_text_color));
                                    txTitle.setTextSize(18);
                                    txTitle.getPaint().setFakeBoldText(true);
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                View tabView = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                                if (tabView != null) {
                                    TextView txTitle = tabView.findViewById(R.id.tv_tab);
                                    ImageView ivIndicator = tabView.findViewById(R.id.iv_indicator);
                                    ivIndicator.setVisibility(View.GONE);
                                    txTitle.setTextColor(getResources().getColor(R.color.black_text_color));
                                    txTitle.setTextSize(16);
                                    txTitle.getPaint().setFakeBoldText(false);
                                }
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                    }
                });
    }

    /**
     * Fetches ads with cateid 9 and no token, collects each ad_code into imgList and restarts the
     * banner with that list; runs on first load and on every pull-to-refresh.
     */
    public void getBanner() {
        OkGo.get("https://mp.shop.example/Api/Ad/listshow.html")
                .params("cateid", 9)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String value = StringUtil.decode(s);
                        SeckillBannerResult result;
                        try {
                            result = gson.fromJson(value, SeckillBannerResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getContext() != null) {
                                ToastUtil.showErrorToast(getContext());
                            }
                            return;
                        }
                        // Old images are cleared before the code check, so a non-zero code leaves
                        // the banner started with an empty list.
                        imgList.clear();
                        if (result.getCode() == 0) {
                            for (SeckillBannerResult.DataBean dataBean : result.getData()) {
                                imgList.add(dataBean.getAd_code());
                            }
                        }

                        // The loader is set again on every response; each slide is loaded by Glide
                        // from the string stored in imgList.
                        banner.setImageLoader(new ImageLoader() {
                            @Override
                            public void displayImage(Context context, Object path, ImageView imageView) {
                                Glide.with(context).load(path).into(imageView);
                            }
                        });
                        //设置banner样式
                        banner.setBannerStyle(1);
                        //设置图片集合
                        banner.setImages(imgList);
                        //设置自动轮播
                        banner.isAutoPlay(true);
                        //设置轮播时间
                        banner.setDelayTime(3000);
                        //设置指示器位置（当banner模式中有指示器时）
                        banner.setIndicatorGravity(BannerConfig.CENTER);
                        //banner设置方法全部调用完毕时最后调用
                        banner.start();
                    }

                    // Network failures only toast, and only while the fragment is attached; the
                    // banner keeps whatever it showed before.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (getContext() != null) {
                            ToastUtil.showErrorToast(getContext());
                        }
                    }
                });
    }

    /**
     * Posts the token to the news flash endpoint and rebuilds the ViewFlipper with one inflated
     * view per item, then starts flipping.
     */
    public void getNewsFlash() {
        OkGo.post("https://mp.shop.example//v_1_0_1/seckill_Coupon/newsflash.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The page may have been left before the news flash came.
                        if (getContext() == null) {
                            return;
                        }
                        SeckillNewsFlashResult result;
                        try {
                            // Unlike the other two responses, this body is parsed as is, without
                            // StringUtil.decode.
                            result = gson.fromJson(s, SeckillNewsFlashResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(getActivity());
                            return;
                        }
                        // On a non-zero code the server message is toasted and the old ticker
                        // entries stay in place.
                        if (result.getCode() == 0) {
                            //  刷新时先清除旧的快讯
                            viewFlipper.removeAllViews();
                            for (int i = 0; i < result.getData().size(); i++) {
                                // Each item gets its own view holding two optional rows, a buyer
                                // row and a referee row.
                                View view = getLayoutInflater().inflate(R.layout.viewflipper_seckill_news_flash, null);
                                LinearLayout llBuy = view.findViewById(R.id.ll_buy);
                                LinearLayout llReferee = view.findViewById(R.id.ll_referee);

                                // The buyer row is hidden only when both the user name and the
                                // title are empty; an item with a name but no title still shows
                                // the row, with a blank title.
                                if (TextUtils.isEmpty(result.getData().get(i).getUser_name()) && TextUtils.isEmpty(result.getData().get(i).getTitle())) {
                                    llBuy.setVisibility(View.GONE);
                                } else {
                                    llBuy.setVisibility(View.VISIBLE);
                                    TextView tvBuyName = view.findViewById(R.id.tv_buy_name);
                                    TextView tvBuy = view.findViewById(R.id.tv_buy);
                                    tvBuyName.setText(result.getData().get(i).getUser_name());
                                    tvBuy.setText(result.getData().get(i).getTitle());
                                }

                                // The referee row follows the same rule with referee and profit,
                                // so an item with both pairs empty still adds a blank view to the
                                // flipper.
                                if (TextUtils.isEmpty(result.getData().get(i).getReferee()) && TextUtils.isEmpty(result.getData().get(i).getProfit())) {
                                    llReferee.setVisibility(View.GONE);
                                } else {
                                    llReferee.setVisibility(View.VISIBLE);
                                    TextView tvRefereeName = view.findViewById(R.id.tv_referee_name);
                                    TextView tvMoney = view.findViewById(R.id.tv_money);
                                    tvRefereeName.setText(result.getData().get(i).getReferee());
                                    // Concatenating with an empty string hands setText the profit
                                    // as a String.
                                    tvMoney.setText("" + result.getData().get(i).getProfit());
                                }

                                viewFlipper.addView(view);
                            }
                            // Flipping starts only after every view is added; an empty data list
                            // leaves the flipper empty after the removal above.
                            viewFlipper.startFlipping();
                        } else {
                            ToastUtil.showToast(getActivity(), result.getMsg());
                        }
                    }

                    // Transport errors toast only while the fragment is attached, leaving the
                    // previous ticker entries in place.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (getContext() != null) {
                            ToastUtil.showErrorToast(getActivity());
                        }
                    }
                });
    }

}
