/*
 * Shows another user's company business card, loaded from the server for the "uid" passed in the
 * fragment's arguments. loadData stores the reply in data and fills the header, the counters, one
 * of three styled card layouts, an employee strip and a description list. A ViewPager holds two
 * pages, or three when the card carries a link: a description container, a paged feed loaded by
 * downloadRedPacket, and a WebView. The collect, follow and greet buttons post to the server and
 * flip local "1"/"0" flags from the reply. Sharing hands card data to a Umeng ShareAction, and
 * scrolling fades in the top bar. Feed comments are sent from an inline input bar that the feed
 * adapter's callbacks open.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.administrator.redpacket.modlues.mine.activity.MoreCampanyEmployeeActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.adapter.UserPostCardAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.SoftKeyBoardListener;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fragment whose fields are shared between view binding, the network callbacks and the click
 * handler. Most handlers guard on data, which stays null until the card request has been parsed,
 * so they do nothing or show a wait message until then.
 */
public class CompanyPostcardFragment extends BaseFragment implements View.OnClickListener {

    Banner banner;
    View ll_company;
    PostcardScrollView mScrollView;
    ImageView iv_head;
    TextView tvName, tvPosition, tv_company, tv_web_name, tvPhone, tvTelPhone, tvAddress, tvAddress2, tvDuty, tvGreat, tvfootmark, tvCollect, tvFan
            , tv_greet_1, tv_collect_1, tv_focus_1;
    View ll_web, fl_more;
    HorizontalScrollView sv_employee;
    LinearLayout ll_employee;
    /**
     * Card returned by the server. It is null before loadData succeeds, and the share, chat, save,
     * dial, route and employee actions check it first.
     */
    GetUserPostCard.UserPostCard data;
    List<GetUserPostCard.Employee> employee = new ArrayList<>();
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    RecyclerView recyclerView;
    LinearLayout ll_des;
    /**
     * Created on each successful card load and released in onDestroy, which is why onDestroy
     * checks it for null.
     */
    UserPostCardAdapter userPostCardAdapter;

    View ll_card_0, ll_card_1, ll_card_2;
    View tv_find, tv_instruct;

    View llInput, fl_content;
    EditText et_content;
    ImageView ivSend;
    /**
     * Card owner's user id, read from the arguments in init. It is sent with the card and feed
     * requests and the follow request, and is compared with the logged-in uid before opening a
     * chat.
     */
    String uid = "";
    /**
     * Empty until loadData copies data.getId() into it. The collect and greet requests send this
     * value, so a tap made before loading posts an empty id.
     */
    String card_id = "";
    /**
     * Toggle flags hold "1" when the state is on. loadData seeds them from the server, and each
     * successful button reply flips the matching one between "1" and "0".
     */
    String is_collect = "";
    String is_like = "";
    String is_follow = "";

    WebView webView;

    /**
     * Backing list handed to the adapter at construction. downloadRedPacket clears it for page 1
     * and appends to it for later pages, then notifies the adapter.
     */
    private List<GetFindBean.FindBean> mList = new ArrayList<>();
    /**
     * Feed adapter built once at field initialisation around mList. Page 1 of the pager attaches
     * it to its RecyclerView, and init registers the comment callbacks on it.
     */
    FindAdapter adapter = new FindAdapter(R.layout.layout_find_item, mList, true);
    TextView tv_web;
    /**
     * Page count read live by pagerAdapter.getCount. It starts at 2 and loadData raises it to 3
     * when the card has a link, so the WebView page appears after notifyDataSetChanged.
     */
    int tab_size = 2;
    /**
     * Lets onResume reset the scroll position only on the first resume.
     */
    boolean first = true;
    View statusBar;
    View topBar;
    ImageView mBack;
    TextView mRight;
    TextView mTilte;
    /**
     * Offset subtracted from scrollY before the fade is computed. It stays 0 in this code, so the
     * fade follows scrollY directly.
     */
    int start_y = 0;

    /**
     * Share callbacks shared by both share targets in the share dialog. onStart reports the share
     * to the server with data.getId(); data is non-null here because the share button returns
     * early while data is null.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // report the share to the server
            OkGo.post("https://mp.cardhub.example/api/Business_card/share_times.html")
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("id", data.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Replies are run through StringUtil.decode before JSON parsing, as in
                            // every callback in this class. Here the "msg" field is read but not
                            // shown, and parse errors are only printed.
                            String decode = StringUtil.decode(s);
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
                            // A failed report only shows an error toast. The share itself goes on
                            // independently through the Umeng callbacks.
                            ToastUtil.showErrorToast(getActivity());
                        }
                    });
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            // The result callbacks only show fixed toast messages. The failure callback also logs
            // the throwable's message when one is given.
            ToastUtil.showToast(getActivity(), "\u5206\u4eab\u6210\u529f\u5566");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(getActivity(), "\u5206\u4eab\u5931\u8d25\u5566");
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(getActivity(), "\u5206\u4eab\u53d6\u6d88\u5566");
        }
    };

    @Override
    protected void findViews(View rootView) {
        banner = rootView.findViewById(R.id.banner);
        fl_more = rootView.findViewById(R.id.fl_more);
        ll_company = rootView.findViewById(R.id.ll_campany);
        mScrollView = rootView.findViewById(R.id.scrollView);

        LogUtil.i("tag");

        rootView.findViewById(R.id.ll_find).setOnClickListener(this);
        rootView.findViewById(R.id.ll_instruct).setOnClickListener(this);
        rootView.findViewById(R.id.m_right).setOnClickListener(this);
        rootView.findViewById(R.id.m_back).setOnClickListener(this);

        tv_greet_1 = rootView.findViewById(R.id.tv_greet_1);
        tv_greet_1.setOnClickListener(this);
        tv_collect_1 = rootView.findViewById(R.id.tv_collect_1);
        tv_collect_1.setOnClickListener(this);
        tv_focus_1 = rootView.findViewById(R.id.tv_focus_1);
        tv_focus_1.setOnClickListener(this);

        ll_web = rootView.findViewById(R.id.ll_web);
        ll_web.setOnClickListener(this);
        tv_web = rootView.findViewById(R.id.tv_web);
        tv_web_name = rootView.findViewById(R.id.tv_web_name);
        tv_find = rootView.findViewById(R.id.tv_find);
        tv_instruct = rootView.findViewById(R.id.tv_instruct);

        fl_content = rootView.findViewById(R.id.fl_content);
        et_content = rootView.findViewById(R.id.et_content);
        llInput = rootView.findViewById(R.id.ll_input);
        ivSend = rootView.findViewById(R.id.iv_send);

        mTilte = rootView.findViewById(R.id.m_title);
        // The title starts fully transparent and is revealed by the scroll fade in initEvent.
        mTilte.setAlpha(0);

        // Holders for the default card (ll_post_card) and the three styled cards. loadData shows
        // one of them according to data.getStyle().
        ll_post_card = rootView.findViewById(R.id.ll_post_card);
        ll_card_0 = rootView.findViewById(R.id.ll_card_type_0);
        ll_card_1 = rootView.findViewById(R.id.ll_card_type_1);
        ll_card_2 = rootView.findViewById(R.id.ll_card_type_2);


        // These bindings find the first matching ids under the root. setData later rebinds the
        // same fields to the children of the chosen styled card, so which views they point to
        // depends on whether setData has run.
        tvName = rootView.findViewById(R.id.tv_name);
        tvPosition = rootView.findViewById(R.id.tv_positon);
        tv_company = rootView.findViewById(R.id.tv_company);
        iv_head = rootView.findViewById(R.id.iv_head);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        tvTelPhone = rootView.findViewById(R.id.tv_telphone);
        tvAddress = rootView.findViewById(R.id.tv_address);
        tvDuty = rootView.findViewById(R.id.tv_duty);
        tvGreat = rootView.findViewById(R.id.tv_greet);
        tvfootmark = rootView.findViewById(R.id.tv_footmark);
        tvCollect = rootView.findViewById(R.id.tv_collect);
        tvFan = rootView.findViewById(R.id.tv_fans);

        sv_employee = rootView.findViewById(R.id.sv_employee);
        ll_employee = rootView.findViewById(R.id.ll_employee);

        viewPager = rootView.findViewById(R.id.view_pager);
        // Keeps the tab indicators in step when the user swipes. onClick sets the same indicators
        // for taps on the tab headers, so both paths must be changed together.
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
        // A limit of 2 with at most three pages keeps every page attached. The ll_des,
        // recyclerView and webView references made in instantiateItem therefore keep pointing at
        // live views.
        viewPager.setOffscreenPageLimit(2);
        // getCount returns tab_size, so raising tab_size and calling notifyDataSetChanged adds the
        // WebView page without rebuilding the adapter.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return tab_size;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Page 0 inflates the description container and keeps it in ll_des. loadData later
                // adds the description RecyclerView into it.
                if (position == 0) {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.layout_in_scollview, null);
                    ll_des = view.findViewById(R.id.fl_content);
                    container.addView(view);
                    return view;
                } else if (position == 1) {
                    // Page 1 attaches the shared feed adapter. Its load-more callback calls
                    // downloadRedPacket, which requests the page number held in page.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.layout_recycler_view, null);
                    container.addView(view);
                    recyclerView = view.findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(adapter);
                    Handler handler = new Handler();
                    adapter.setLoadMoreView(new RecyclerLoadMore1View());
                    // When the list nears its end, the adapter asks for more, and
                    // downloadRedPacket replies with loadMoreComplete, loadMoreEnd or
                    // loadMoreFail.
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            downloadRedPacket();
                        }
                    });

                    return view;
                } else {
                    // Any position other than 0 or 1 builds the WebView page. Storing it in
                    // webView is what lets the delayed loadUrl in loadData reach it.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.layout_webview, null);
                    webView = view.findViewById(R.id.web_view);
                    WebViewUtils.initWebView(webView, getActivity());
                    // Returning true after loading the url in the same view keeps followed links
                    // inside this page rather than handing them to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // keep navigation inside this WebView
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

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the inflated page view itself, so a plain identity check
                // matches a page to its key.
                return view == object;
            }


        };
        viewPager.setAdapter(pagerAdapter);


        statusBar = rootView.findViewById(R.id.status_view);
        topBar = rootView.findViewById(R.id.topbar);
        // The status-bar spacer takes the system status bar height, so the top bar sits just below
        // it.
        statusBar.getLayoutParams().height = DeviceUtils.getStatuBarHeight();

        // Both bars take the app's main colour string. Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        statusBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        statusBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topBar.setBackgroundColor(Color.parseColor(App.getMainColor()));

        // Both bars start transparent. initEvent raises their alpha as the page scrolls.
        topBar.setAlpha(0);
        statusBar.setAlpha(0);

        mBack = rootView.findViewById(R.id.m_back);
        mRight = rootView.findViewById(R.id.m_right);

        // Save and chat act on the loaded card. The root-level address and phone views get
        // listeners here, and setData attaches the same listener to its card's copies.
        rootView.findViewById(R.id.tv_save).setOnClickListener(this);
        rootView.findViewById(R.id.tv_chat).setOnClickListener(this);

        rootView.findViewById(R.id.tv_more_employee).setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvTelPhone.setOnClickListener(this);
        tvPhone.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();

        if (first) {
            first = false;


            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            }, 50);
        }


    }


    @Override
    protected void requestNetData() {

    }

    @Override
    protected void initEvent() {
        // Fades the bars and title in over the first 50 px of scroll. p1 = (scrollY - start_y) /
        // 50, clamped to 0..1. For example, scrollY 25 gives 0.5, scrollY 80 gives 1, and a
        // negative overscroll gives 0.
        mScrollView.setOnScrollListener(new PostcardScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                LogUtil.i("tag", "y1:" + scrollY);
                float p = scrollY / 50;
                if (p > 1) {
                    p = 1;
                } else if (p < 0) {
                    p = 0;
                }

                // fade the title bar in over the first 50px of scrolling
                float p1 = (float) (scrollY - start_y) / 50;
                if (p1 > 1) {
                    p1 = 1;
                } else if (p1 < 0) {
                    p1 = 0;
                }

                LogUtil.i("tag", "p:" + p1);
                statusBar.setAlpha(p1);
                topBar.setAlpha(p1);
                mTilte.setAlpha(p1);
                // Above 0.2 (scrollY over 10 px while start_y is 0) the back and share buttons
                // switch to white icons without backgrounds for the coloured bar. At or below it
                // they use gray icons on translucent white shapes. Worked: scrollY 10 gives 0.2,
                // so gray; scrollY 11 gives 0.22, so white.
                if (p1 > 0.2) {
                    mBack.setImageResource(R.mipmap.icon_back);
                    mBack.setBackgroundResource(0);
                    mRight.setBackgroundResource(0);
                    mRight.setTextColor(Color.WHITE);
                    mRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.white_share, 0, 0, 0);
                } else {
                    mBack.setImageResource(R.mipmap.icon_gray_back);
                    mBack.setBackgroundResource(R.mipmap.circle_transparent_white);
                    mRight.setBackgroundResource(R.mipmap.half_rect_transparent_white);
                    mRight.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                    mRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_share, 0, 0, 0);
                }


            }

            @Override
            public void onScrollFinish(int scrollY) {

            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call,
     * so no call permission is involved.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                getActivity().finish();
                break;
            case R.id.m_right:
                // Share returns silently before loading, because the dialog reads data.getShare().
                if (data == null) {
                    return;
                }
                View view = getActivity().getLayoutInflater().inflate(R.layout.layout_choose_share_type, null);
                // Bottom sheet dialog: gravity BOTTOM with full width and wrap-content height, so
                // it slides up from the bottom edge.
                Dialog dialog = new Dialog(getActivity(), R.style.dialog);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
                view.findViewById(R.id.iv_weixin_circle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The WEIXIN_CIRCLE target shares a web link with the share thumbnail and
                        // title. The description is three lines: mobile, company name, address.
                        UMWeb web = new UMWeb(data.getShare().getUrl());
                        UMImage thumb = new UMImage(getActivity(), data.getShare().getPic());
                        web.setThumb(thumb);
                        web.setTitle(data.getShare().getTitle());
                        web.setDescription(data.getMobile() + "\n"
                                + data.getCompany_cname() + "\n"
                                + data.getAddress());
                        new ShareAction(getActivity())
                                .withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .share();
                    }
                });

                view.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The WEIXIN target shares a UMMin with the same thumbnail, title and
                        // description, plus a path and user name from the share block.
                        UMMin umMin = new UMMin(data.getShare().getWx_url());
                        UMImage thumb = new UMImage(getActivity(), data.getShare().getPic());
                        umMin.setThumb(thumb);
                        umMin.setTitle(data.getShare().getTitle());
                        umMin.setDescription(data.getMobile() + "\n"
                                + data.getCompany_cname() + "\n"
                                + data.getAddress());
                        // The path is page plus "?" plus param. For example, a page of
                        // "pages/card" with a param of "id=5" gives "pages/card?id=5".
                        umMin.setPath(data.getShare().getWx_page() + "?" + data.getShare().getWx_param());
                        umMin.setUserName(data.getShare().getWx_username());
                        new ShareAction(getActivity())
                                .withMedia(umMin)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .share();

                    }
                });


                // Cancel only dismisses the dialog. The share buttons also dismiss it before
                // starting their share.
                view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            // Each tab header sets the same indicator pattern as onPageSelected and then moves the
            // pager.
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
                // Item 2 exists only after loadData has raised tab_size to 3. That is also when it
                // makes ll_web visible.
                viewPager.setCurrentItem(2);
                break;

            case R.id.tv_chat:
                // The self-chat check comes first because uid comes from the arguments and is
                // available before the card loads. Only after that does the data check apply.
                if (uid.equals(NewUserInfo.getInstance().getUid())) {
                    ToastUtil.showToast(getContext(), "\u81ea\u5df1\u4e0d\u80fd\u548c\u81ea\u5df1\u804a\u5929");
                    return;
                }
                if (data == null) {
                    ToastUtil.showToast(getContext(), "\u7b49\u5f85\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                    return;
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(ChatActivity.TOUID, uid);
                intent.putExtra(ChatActivity.NAME, data.getNickname());
                intent.putExtra(ChatActivity.HEAD, data.getAvatar());
                startActivity(intent);
                break;
            case R.id.tv_save:
                if (data == null) {
                    ToastUtil.showToast(getContext(), "\u7b49\u5f85\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                    return;
                }
                // Opens the system contact editor with the card's name, mobile and landline. See
                // addContact.
                addContact(getActivity(), data.getTruename(), data.getMobile(), data.getTel());
                break;
            case R.id.tv_phone:
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "\u7b49\u5f85\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                    return;
                }
                // The mobile and landline views each dial their own number through callPhone.
                // Their listeners are re-attached in setData after the fields are rebound.
                this.callPhone(data.getMobile());
                break;
            case R.id.tv_telphone:
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "\u7b49\u5f85\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                    return;
                }
                this.callPhone(data.getTel());
                break;
            case R.id.tv_address:
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "\u7b49\u5f85\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                    return;
                }
                Intent intent1 = new Intent(getActivity(), RouteActivity.class);
                // The address passed on is address plus detailed address with no separator between
                // them. The extra keys must match what RouteActivity reads, so keep them exactly
                // as written.
                intent1.putExtra("attress", data.getAddress() + data.getDetailed_address());
                intent1.putExtra("name", data.getCompany_cname());
                intent1.putExtra("latitude", data.getLat());
                intent1.putExtra("longitude", data.getLng());
                startActivity(intent1);
                break;

            case R.id.tv_more_employee:
                if (data == null) {
                    return;
                }
                // Opens the full employee list for the card's company id.
                Intent employeeIntent = new Intent(getActivity(), MoreCampanyEmployeeActivity.class);
                employeeIntent.putExtra("cid", data.getConpany_id());
                startActivity(employeeIntent);
                break;
            case R.id.tv_collect_1:
                // The button stays disabled while the request is in flight and is re-enabled in
                // both onSuccess and onError, so repeated taps cannot stack requests. Re-enabling
                // before parsing means a malformed reply still frees the button.
                v.setEnabled(false);
                OkGo.post("https://mp.cardhub.example/api/Business_card/collect.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", card_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e("TAG", decode);
                                Gson gson = new Gson();
                                v.setEnabled(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(getActivity(), msg);
                                    // The collect count comes from the reply's "data". The code
                                    // field is not checked here, so any reply with "msg" and
                                    // "data" flips the flag.
                                    tvCollect.setText(jsonObject.getString("data"));

                                    // The icon state is flipped locally from the current flag
                                    // rather than read back from the server: from anything other
                                    // than "1" it goes to "1" (red), and from "1" it goes to "0"
                                    // (gray).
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
                                v.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
                break;
            case R.id.tv_focus_1:
                v.setEnabled(false);
                // Follow posts the card owner's uid as fuid, not card_id. Its result updates the
                // fans count and flips is_like.
                OkGo.post("https://mp.cardhub.example/Api/Member/addFollow.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("fuid", uid)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e("TAG", decode);
                                Gson gson = new Gson();

                                v.setEnabled(true);
                                try {
                                    // The icon flips only after "msg" and "data" were read,
                                    // and only for code "0".
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(getActivity(), msg);
                                    if (!"0".equals(jsonObject.getString("code"))) {
                                        return;
                                    }
                                    // The fans count comes from "data". is_like then flips between
                                    // "1" (red love icon) and "0" (gray).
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
                                v.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
                break;
            case R.id.tv_greet_1:
                v.setEnabled(false);
                // Greet posts card_id. Its reply fills tvGreat and flips is_follow between "1"
                // (red) and "0" (gray), with the same re-enable handling as collect.
                OkGo.post("https://mp.cardhub.example/api/Business_card/doLike.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", card_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e("TAG", decode);
                                Gson gson = new Gson();

                                v.setEnabled(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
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
                                v.setEnabled(true);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });
                break;
        }

    }

    /**
     * Static so it needs only a Context. The contact is not written directly: the user confirms it
     * in the system editor. The name goes into NAME, the mobile into PHONE and the landline into
     * TERTIARY_PHONE.
     */
    public static void addContact(Context context, String name, String phone, String tel) {
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        // open the system "new contact" screen with the card's details filled in
        Intent intent2 = new Intent(Intent.ACTION_INSERT, contactUri);
        intent2.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent2.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent2.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, tel);
        context.startActivity(intent2);
    }

    /**
     * Default card layout, shown only when the card's style matches none of the three named
     * styles.
     */
    View ll_post_card;

    /**
     * Type badge, bound only in setData from the chosen card layout.
     */
    ImageView ivType;

    /**
     * Shows one styled card and fills it. It hides all three, shows the one for type, and rebinds
     * the shared text and image fields to that card's children, so later writes reach the visible
     * card. It reads data, so it must run after data is set. Type 0 rounds the avatar and 1 or 2
     * do not. An unknown type binds to ll_card_0 without making it visible.
     */
    public void setData(int type) {

        ll_card_1.setVisibility(View.GONE);
        ll_card_0.setVisibility(View.GONE);
        ll_card_2.setVisibility(View.GONE);
        View view;
        switch (type) {
            case 0:
                view = ll_card_0;
                ll_card_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                view = ll_card_1;
                ll_card_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                view = ll_card_2;
                ll_card_2.setVisibility(View.VISIBLE);
                break;
            default:
                view = ll_card_0;
                break;
        }
        tvName = view.findViewById(R.id.tv_name);
        tvPosition = view.findViewById(R.id.tv_positon);
        tv_company = view.findViewById(R.id.tv_company);
        ivType = view.findViewById(R.id.iv_type);
        iv_head = view.findViewById(R.id.iv_head);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvTelPhone = view.findViewById(R.id.tv_telphone);
        tvAddress = view.findViewById(R.id.tv_address);
        tvAddress2 = view.findViewById(R.id.tv_address_2);
        tvDuty = view.findViewById(R.id.tv_duty);

        // The rebound views are new instances, so the click listener has to be attached again.
        tvAddress.setOnClickListener(this);
        tvTelPhone.setOnClickListener(this);
        tvPhone.setOnClickListener(this);

        // The badge is shown for card types "2" and "3", each with its own image, and hidden for
        // any other value.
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
        }
        tvName.setText(data.getTruename());
        tvPosition.setText(data.getPosition());
        tv_company.setText(data.getCompany_cname());

        // Card style 0 center-crops the avatar and rounds a single 15 dp corner, the one selected
        // by the first flag of setNeedCorner. The other styles only center-crop.
        if (type == 0) {
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(getActivity(), DeviceUtils.dip2px(15));
            transformation.setNeedCorner(true, false, false, false);
            Glide.with(getActivity())
                    .load(data.getAvatar())
                    .transform(new CenterCrop(getActivity()),
                            transformation)
                    .into(iv_head);
        } else {
            Glide.with(getActivity())
                    .load(data.getAvatar())
                    .transform(new CenterCrop(getActivity()))
                    .into(iv_head);
        }

        tvPhone.setText(data.getMobile());
        tvTelPhone.setText(data.getTel());
        tvDuty.setText(data.getDuty());
        tvAddress.setText(data.getAddress());
        // Styled cards show the detailed address on its own line, while the root-level address
        // view shows both parts joined together.
        tvAddress2.setText(data.getDetailed_address());

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_company_postcard;
    }

    @Override
    protected void init() {


        uid = getArguments().getString("uid");


        // One-shot layout listener, removed before it does any work so it only runs once. It sizes
        // fl_more to the scroll view height minus the status bar and 100 dp. For example, 1920 px
        // minus 72 px minus 300 px (100 dp at 3x) gives 1548 px.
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

        // Until the card loads, the banner shows a single local placeholder image loaded through
        // Glide.
        this.banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.nologo);
        banner.setImages(images);
        this.banner.start();

        // When the keyboard hides, the translucent status bar is restored and the comment bar is
        // hidden on the UI thread. This undoes what openInput and openItemInput set up.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e("test", "\u952e\u76d8\u663e\u793a \u9ad8\u5ea6" + height);
            }

            @Override
            public void keyBoardHide(int height) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewStatusBarUtil.setTranslucentStatus(getActivity());
                        llInput.setVisibility(View.GONE);
                    }
                });
                Log.e("test", "\u952e\u76d8\u9690\u85cf \u9ad8\u5ea6" + height);
            }
        });

        // Comment callbacks from the feed adapter. Each one opens the input bar and replaces
        // ivSend's listener, so Send always targets the item most recently opened.
        adapter.setCommendCallBack(new FindAdapter.CommendCallBack() {
            @Override
            public void openInput(GetFindBean.FindBean item) {

                llInput.setVisibility(View.VISIBLE);
                NewStatusBarUtil.clearTranslucentStatus(getActivity());
                KeyBoardUtils.openKeybord(et_content, getActivity());
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty text only shows a fixed toast and keeps the bar open.
                        if (TextUtils.isEmpty(et_content.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        // The bar and keyboard close before the request, but the text is left in
                        // et_content. The success callback reads it to build the local reply and
                        // only then clears it.
                        llInput.setVisibility(View.GONE);
                        KeyBoardUtils.closeKeybord(et_content, getActivity());
                        OkGo.get("https://mp.cardhub.example/api/Discovery/reply.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("rpid", item.getId())
                                .params("content", et_content.getText().toString())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String stringResponse = StringUtil.decode(s);
                                        LogUtil.e("TAG", "onSuccess" + stringResponse);

                                        try {
                                            JSONObject jsonObject = new JSONObject(stringResponse);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");

                                            // On code "0" the new reply is prepended locally with
                                            // the current user's uid, avatar, nickname and the
                                            // typed text, and the list is refreshed without
                                            // refetching. Any other code toasts the server's msg.
                                            if ("0".equals(code)) {

                                                GetFindBean.ReplyItemBean itemBean = new GetFindBean.ReplyItemBean();
                                                itemBean.setUid(NewUserInfo.getInstance().getUid());
                                                itemBean.setAvatar(NewUserInfo.getInstance().getAvatarurl());
                                                itemBean.setContent(et_content.getText().toString());
                                                itemBean.setNickname(NewUserInfo.getInstance().getNickname());

                                                item.getReply().getLists().add(0, itemBean);

                                                adapter.notifyDataSetChanged();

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
            public void openItemInput(GetFindBean.FindBean item, GetFindBean.ReplyItemBean replyBean) {
                llInput.setVisibility(View.VISIBLE);
                et_content.setText("");
                et_content.setHint("\u56de\u590d" + replyBean.getNickname() + ":");
                NewStatusBarUtil.clearTranslucentStatus(getActivity());
                KeyBoardUtils.openKeybord(et_content, getActivity());

                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(et_content.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                            return;
                        }
                        llInput.setVisibility(View.GONE);
                        KeyBoardUtils.closeKeybord(et_content, getActivity());
                        OkGo.get("https://mp.cardhub.example/api/Discovery/reply.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("pid", replyBean.getId())
                                .params("rpid", item.getId())
                                .params("content", et_content.getText().toString())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String stringResponse = StringUtil.decode(s);
                                        LogUtil.e("TAG", "onSuccess" + stringResponse);

                                        try {
                                            JSONObject jsonObject = new JSONObject(stringResponse);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");

                                            // Same local prepend as openInput, but the hint is
                                            // also cleared so the next comment does not show the
                                            // old reply target.
                                            if ("0".equals(code)) {
                                                GetFindBean.ReplyItemBean itemBean = new GetFindBean.ReplyItemBean();
                                                itemBean.setUid(NewUserInfo.getInstance().getUid());
                                                itemBean.setAvatar(NewUserInfo.getInstance().getAvatarurl());
                                                itemBean.setContent(et_content.getText().toString());
                                                itemBean.setNickname(NewUserInfo.getInstance().getNickname());

                                                item.getReply().getLists().add(0, itemBean);

                                                adapter.notifyDataSetChanged();

                                                et_content.setText("");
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
    }

    @Override
    protected void loadData() {
        OkGo.post("https://mp.cardhub.example/v_1_0_1/Business_Card/showcard.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        Gson gson = new Gson();
                        try {
                            // Any exception in the parsing and filling below, including a null
                            // field, is caught and ends in an error toast, leaving the remaining
                            // views unfilled.
                            GetUserPostCard userPostCard = gson.fromJson(decode, GetUserPostCard.class);
                            data = userPostCard.getData();
                            String link_url = data.getLink_url();
                            if (link_url.length() > 10) {
                                tab_size = 3;
                                ll_web.setVisibility(View.VISIBLE);
                                pagerAdapter.notifyDataSetChanged();

                                // cateid 1 and 2 use fixed labels. 3 uses the card's own link text
                                // and falls back to the same label as case 1 when it is empty.
                                // Other values keep the layout's text.
                                switch (data.getLink_cateid()) {
                                    case 1:
                                        tv_web_name.setText("\u5b98\u7f51");
                                        break;
                                    case 2:
                                        tv_web_name.setText("\u5546\u57ce");
                                        break;
                                    case 3:
                                        String link_text = data.getLink_text();
                                        if (TextUtils.isEmpty(link_text)) {
                                            link_text = "\u5b98\u7f51";
                                        }
                                        tv_web_name.setText(link_text);
                                        break;
                                }
                                // The 500 ms delay gives the pager time to create the new page and
                                // set webView before the url is loaded.
                                viewPager.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl(link_url);
                                    }
                                }, 500);
                            }

                            banner.setImageLoader(new ImageLoader() {
                                @Override
                                public void displayImage(Context context, Object path, ImageView imageView) {
                                    Glide.with(context).load(path).into(imageView);
                                }
                            });
                            // The slider replaces the placeholder only when it has images. An
                            // empty slider leaves the placeholder banner running.
                            if (data.getSlider().size() > 0) {
                                banner.setImages(data.getSlider());
                                banner.start();
                            }

                            // The three toggle flags and their icons are set from the server
                            // state, so the later taps flip from the correct starting point.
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

                            // Fills the root-level fields, which may already have been rebound by
                            // an earlier setData. For styled cards, setData below then fills the
                            // card-specific views again.
                            mTilte.setText(data.getTruename());
                            tvName.setText(data.getTruename());
                            tvPosition.setText(data.getPosition());
                            tv_company.setText(data.getCompany_cname());

                            Glide.with(getActivity())
                                    .load(data.getAvatar())
                                    .transform(new CircleTransform(getActivity()))
                                    .into(iv_head);
                            tvPhone.setText(data.getMobile());
                            tvTelPhone.setText(data.getTel());
                            tvDuty.setText(data.getDuty());
                            // The root address view shows address and detailed address joined with
                            // no separator.
                            tvAddress.setText(data.getAddress() + data.getDetailed_address());
                            tvGreat.setText(data.getZan_times());
                            tvfootmark.setText(data.getView_times());
                            tvCollect.setText(data.getCollect_times());
                            tvFan.setText(data.getFans());

                            // Style string to layout: "fashion_buy" gives card 1, "hight_buy" card
                            // 2, "fresh_buy" card 0, and anything else the default ll_post_card.
                            // setData then sets the unused cards to GONE, overriding the INVISIBLE
                            // set here.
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

                            // With no employees, the whole company section is hidden and the loop
                            // below adds nothing.
                            if (userPostCard.getData().getEmployee().size() == 0) {
                                ll_company.setVisibility(View.GONE);
                            }

                            // Inflates one row per employee into the horizontal strip. The local
                            // view variables shadow the fields of the same names, so the card
                            // fields are not touched.
                            for (int i = 0; i < userPostCard.getData().getEmployee().size(); i++) {
                                View employeeView = getActivity().getLayoutInflater().inflate(R.layout.layout_employee, null);
                                TextView tvName = employeeView.findViewById(R.id.tv_name);
                                TextView tvPosition = employeeView.findViewById(R.id.tv_positon);
                                TextView tvPhone = employeeView.findViewById(R.id.tv_phone);
                                ImageView ivHead = employeeView.findViewById(R.id.iv_head);

                                tvName.setText(userPostCard.getData().getEmployee().get(i).getUsername());
                                tvPosition.setText(userPostCard.getData().getEmployee().get(i).getPosition());
                                tvPhone.setText(" " + userPostCard.getData().getEmployee().get(i).getMobile());
                                Glide.with(getActivity()).load(userPostCard.getData().getEmployee().get(i).getHead_face())
                                        .into(ivHead);

                                ll_employee.addView(employeeView);

                                // The loop index is copied to a local, effectively final variable
                                // so the click listener can capture it. It indexes data's employee
                                // list, the same list the row was built from.
                                int tempI = i;
                                employeeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), PostCard3Activity.class);
                                        intent.putExtra("uid", data.getEmployee().get(tempI).getUid());
                                        intent.putExtra("type", "" + data.getEmployee().get(tempI).getUser_type());
                                        startActivity(intent);
                                    }
                                });
                            }

                            // Set only after all steps above succeed. If an earlier step throws,
                            // card_id keeps its old value.
                            card_id = data.getId();


                            // card description list, laid out inside the outer scroll view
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
                        ToastUtil.showErrorToast(getActivity());
                    }
                });

        downloadRedPacket();
    }

    /**
     * Next feed page to request. It starts at 1 and goes up only after a reply parses, so a failed
     * page is asked for again on the next load-more.
     */
    int page = 1;

    /**
     * Requests one feed page for this owner with the app's stored longitude and latitude. Page 1
     * replaces mList and later pages append.
     */
    public void downloadRedPacket() {

        OkGo.get("https://mp.cardhub.example/api/Discovery/users.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", page + "")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + decode);

                        Gson gson = new Gson();
                        try {
                            GetFindBean bean = gson.fromJson(decode, GetFindBean.class);

                            if (page == 1) {
                                mList.clear();
                            }
                            // Items without an ads block are skipped. Each kept item gets its ads
                            // pics, content and title copied into a one-element AdsItemBean list
                            // set back on the ads block.
                            for (GetFindBean.FindBean findBean : bean.getData()) {
                                if (findBean.getAds() == null) {
                                    continue;
                                }
                                GetFindBean.AdsItemBean itemBean = new GetFindBean.AdsItemBean();
                                itemBean.setPics(findBean.getAds().getPics());
                                itemBean.setContent(findBean.getAds().getContent());
                                itemBean.setTitle(findBean.getAds().getTitle());
                                List<GetFindBean.AdsItemBean> lists = new ArrayList<>();
                                lists.add(itemBean);
                                findBean.getAds().setLists(lists);
                                mList.add(findBean);
                            }

                            // fewer than 10 items means there is no further page
                            if (bean.getData().size() >= 10) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                            page++;

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure marks the load as failed, so the adapter shows its
                            // retry state, and page is not incremented.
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

    @Override
    public void onDestroy() {
        if (userPostCardAdapter != null) {
            userPostCardAdapter.onDestroy();
        }
        super.onDestroy();
    }
}
