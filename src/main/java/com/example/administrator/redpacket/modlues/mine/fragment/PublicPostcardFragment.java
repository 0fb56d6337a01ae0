/*
 * Shows a user's public business card: a POST keyed by the "uid" argument fills the header,
 * counters, banner and description list, and a second GET loads that user's discovery posts into a
 * FindAdapter backed by mList. Taps on the card dial a number, open a route, save a contact, open
 * chat, toggle greet, collect and follow state through POST requests, or open a share sheet whose
 * share start is reported back to the server. The scroll listener fades the top bar and title in
 * over the first 50 pixels and swaps the back and share icons between light and dark styles.
 * Comment and reply input for the posts runs through adapter callbacks set in init, which show a
 * bottom input bar, send the text and patch the affected item in mList. The fields data, card_id
 * and the three is_* flags are written by loadData and read by the click handlers, so handlers
 * that check data show a wait toast until the card has loaded.
 */
package com.example.administrator.redpacket.modlues.mine.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.PostcardScrollView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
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
 * One onClick method serves every view registered in findViews and dispatches on the view id, so a
 * new clickable view needs both a setOnClickListener call and a case in that switch.
 */
public class PublicPostcardFragment extends BaseFragment implements View.OnClickListener {

    Banner banner;
    View ll_company;
    PostcardScrollView mScrollView;
    ImageView mBack;
    ImageView iv_head;
    TextView mTilte;
    TextView tvName;
    TextView tvPosition;
    TextView tv_company;
    TextView mRight;


    TextView tvPhone;
    TextView tvTelPhone;
    TextView tvAddress;
    TextView tvDuty;
    TextView tvGreat;
    TextView tvfootmark;
    TextView tvCollect;
    TextView tvFan;
    LinearLayout ll_des;


    /**
     * Toggle buttons whose text color and top icon mirror is_follow, is_collect and is_like: red
     * with the red icon when the flag is "1", light text color with the gray icon otherwise.
     */
    TextView tv_greet_1;
    TextView tv_collect_1;
    TextView tv_focus_1;
    View tv_find, tv_instruct;

    View topBar, statusBar;
    /**
     * llInput is the bottom comment bar; it is shown by the adapter callbacks in init and hidden
     * again on send or when the soft keyboard closes.
     */
    View fl_content, llInput;
    ImageView ivSend;
    EditText et_content;
    RecyclerView recyclerView;
    /**
     * Its height is not fixed in layout; init sets it once after the first layout pass, from the
     * scroll view height.
     */
    View fl_more;
    /**
     * Stays null until a card response parses, which is why onDestroy checks it before releasing
     * it.
     */
    UserPostCardAdapter userPostCardAdapter;
    /**
     * The parsed card; null until loadData succeeds, and the click cases for address, phones,
     * save, chat and share return early with a toast or silently while it is null.
     */
    GetUserPostCard.UserPostCard data;

    List<GetUserPostCard.Employee> employee = new ArrayList<>();

    @Override
    protected void findViews(View view) {
        // Every lookup here feeds later stages: init, initEvent and loadData all use these fields,
        // so they rely on findViews having run first.
        banner = view.findViewById(R.id.banner);
        ll_company = view.findViewById(R.id.ll_campany);
        mScrollView = view.findViewById(R.id.scrollView);
        fl_more = view.findViewById(R.id.fl_more);

        LogUtil.i("tag");

        view.findViewById(R.id.m_right).setOnClickListener(this);
        view.findViewById(R.id.m_back).setOnClickListener(this);
        tv_greet_1 = view.findViewById(R.id.tv_greet_1);
        tv_greet_1.setOnClickListener(this);
        tv_collect_1 = view.findViewById(R.id.tv_collect_1);
        tv_collect_1.setOnClickListener(this);
        tv_focus_1 = view.findViewById(R.id.tv_focus_1);
        tv_focus_1.setOnClickListener(this);
        tv_find = view.findViewById(R.id.tv_find);
        tv_instruct = view.findViewById(R.id.tv_instruct);
        fl_content = view.findViewById(R.id.fl_content);

        et_content = view.findViewById(R.id.et_content);
        llInput = view.findViewById(R.id.ll_input);
        ivSend = view.findViewById(R.id.iv_send);

        mTilte = view.findViewById(R.id.m_title);
        // The title starts invisible and is faded in by the scroll listener together with the top
        // bar.
        mTilte.setAlpha(0);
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
        ll_des = view.findViewById(R.id.ll_des);

        statusBar = view.findViewById(R.id.status_view);
        topBar = view.findViewById(R.id.topbar);
        // The placeholder view takes the system status bar height, so the top bar below it lines
        // up under the real status bar.
        statusBar.getLayoutParams().height = DeviceUtils.getStatuBarHeight();

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // App.getMainColor must return a form such as "#RRGGBB".
        statusBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topBar.setBackgroundColor(Color.parseColor(App.getMainColor()));

        statusBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        topBar.setBackgroundColor(Color.parseColor(App.getMainColor()));

        // Both bars start fully transparent so the banner shows through at the top; onScroll
        // raises their alpha as the page scrolls.
        topBar.setAlpha(0);
        statusBar.setAlpha(0);

        mBack = view.findViewById(R.id.m_back);
        mRight = view.findViewById(R.id.m_right);

        // Save, chat, address and the two phone rows all route into onClick, where each first
        // checks that the card has loaded.
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        view.findViewById(R.id.tv_chat).setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvTelPhone.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
    }

    /**
     * Resets the scroll position once per fragment instance, on the first resume only.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (first) {
            first = false;
            // Posting the scroll 50 ms later places it after work already queued on the view, so
            // the reset is not undone by a pending layout of the loaded content.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0,0);
                }
            },50);

        }
    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected void initEvent() {
        // Drives the fading header from the scroll offset reported by PostcardScrollView.
        mScrollView.setOnScrollListener(new PostcardScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y1) {

                LogUtil.i("tag", "y1:" + y1);
                float stop=0;
                float p = y1 / 50;
                if (p > 1) {
                    p = 1;
                } else if (p < 0) {
                    p = 0;
                }
                if (p > 1) {
                    stop = 1;
                } else if (p < 0) {
                    stop = -1;
                } else if (p == 0) {
                    stop = 0;
                }else {
                    stop = 1;
                }

                // Alpha grows linearly over 50 pixels past start_y and is clamped to 0..1; with
                // start_y at its initial 0, y1 = 25 gives 0.5 and any y1 of 50 or more gives 1.
                float pp = (y1 - start_y) / 50f;

                if (pp > 1) {
                    pp = 1;
                } else if (pp < 0) {
                    pp = 0;
                }


                LogUtil.i("tag", "p:" + pp);

                // Status bar, top bar and title share one alpha so they fade as a single band.
                statusBar.setAlpha(pp);
                topBar.setAlpha(pp);
                mTilte.setAlpha(pp);


                // Above 0.2 the bar is mostly opaque, so the icons switch to the white style
                // without the translucent circle backgrounds; with start_y at 0 this happens from
                // y1 = 11 (pp 0.22), while y1 = 10 gives exactly 0.2 and keeps the gray style.
                if (pp > 0.2) {

                    mBack.setImageResource(R.mipmap.icon_back);
                    mBack.setBackgroundResource(0);
                    mRight.setBackgroundResource(0);
                    mRight.setTextColor(Color.WHITE);
                    mRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.white_share,0,0,0);
                } else {
                    // Near the top the bar is see-through, so gray icons on translucent white
                    // shapes keep the back and share buttons readable over the banner.
                    mBack.setImageResource(R.mipmap.icon_gray_back);
                    mBack.setBackgroundResource(R.mipmap.circle_transparent_white);
                    mRight.setBackgroundResource(R.mipmap.half_rect_transparent_white);
                    mRight.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                    mRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_share,0,0,0);
                }

            }

            @Override
            public void onScrollFinish(int y1) {

            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and lets the user place the call, so
     * this needs no call permission; a null number becomes the text "tel:null".
     */
    public void callPhone(String phoneNum) {
        Intent intentPhone = new Intent(Intent.ACTION_DIAL);
        intentPhone.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intentPhone);
    }

    /**
     * Shared by both share targets in the share dialog; it reports each share start to the server
     * and toasts the final outcome.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Reports a share count for this card; data is non-null here because the share dialog
            // only opens after the m_right case has checked data.
            PostRequest request = OkGo.post("https://api.postcard.example/api/Business_card/share_times.html")
                    .tag(this)
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("id", data.getId());

            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // The response is decoded and parsed only to read "msg", which is not shown; a
                    // parse failure is printed and otherwise ignored, so share counting never
                    // blocks the share itself.
                    String json = StringUtil.decode(s);
                    LogUtil.e("TAG", json);
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String msg = jsonObject.getString("msg");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A failed count request shows the generic error toast, while the share flow
                    // continues on its own.
                    ToastUtil.showErrorToast(getActivity());
                }
            });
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
     * All cases that depend on the card check data first, except greet, follow and collect, which
     * send card_id or uid as they stand at tap time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                Intent intent = new Intent(getActivity(), RouteActivity.class);
                // Address and detailed address are joined with no separator, so "Main St" and "No.
                // 5" become "Main StNo. 5"; the extra key "attress" must match what RouteActivity
                // reads.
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
                // The telephone row dials the card's tel value and the phone row below dials its
                // mobile value.
                callPhone(data.getTel());

                break;
            case R.id.tv_phone:
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "等待数据加载完毕");
                    return;
                }
                callPhone(data.getMobile());

                break;
            case R.id.tv_save:
                if (data == null) {
                    ToastUtil.showToast(getContext(), "等待数据加载完毕");
                    return;
                }
                // Passes the real name, the mobile number as the main phone and the tel number as
                // the tertiary phone.
                addContact(getActivity(), data.getTruename(), data.getMobile(), data.getTel());
                break;
            case R.id.tv_chat:
                // The self-chat check runs before the data check, so tapping chat on one's own
                // card shows the self-chat toast even before the card loads.
                if (uid.equals(NewUserInfo.getInstance().getUid())) {
                    ToastUtil.showToast(getContext(), "自己不能和自己聊天");
                    return;
                }
                if (data == null) {
                    ToastUtil.showToast(getContext(), "等待数据加载完毕");
                    return;
                }
                // Chat is addressed by the card owner's uid, with nickname and avatar passed for
                // the chat header.
                Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                intent1.putExtra(ChatActivity.TOUID, uid);
                intent1.putExtra(ChatActivity.NAME, data.getNickname());
                intent1.putExtra(ChatActivity.HEAD, data.getAvatar());
                startActivity(intent1);
                break;
            case R.id.tv_greet_1:

                final View view = v;
                // The button stays disabled until either callback runs, which blocks repeated taps
                // from sending several toggle requests; both onSuccess and onError re-enable it.
                view.setEnabled(false);
                PostRequest request2 = OkGo.post("https://api.postcard.example/api/Business_card/doLike.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", card_id);
                request2.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        view.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String msg = jsonObject.getString("msg");
                            ToastUtil.showToast(getActivity(), msg);
                            // The server returns the new greet count in "data", which replaces the
                            // shown count.
                            tvGreat.setText(jsonObject.getString("data"));
                            // The local flag flips from anything other than "1" to "1" (red icon)
                            // and from "1" to "0" (gray icon), and the button style follows it;
                            // the flip happens after msg and data have been read, without reading
                            // code.
                            if(!"1".equals(is_follow)) {
                                is_follow = "1";
                                tv_greet_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                tv_greet_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.red_postcard_good,0,0);
                            } else {
                                is_follow = "0";
                                tv_greet_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                tv_greet_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.gray_postcard_good,0,0);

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
            case R.id.tv_focus_1:

                final View view2 = v;
                view2.setEnabled(false);
                // Following targets the user, so this request sends uid as fuid rather than the
                // card id.
                PostRequest request3 = OkGo.post("https://api.postcard.example/Api/Member/addFollow.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("fuid", uid);

                request3.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        view2.setEnabled(true);
                        try {
                            // The icon flips only after "msg" and "data" were read,
                            // and only for code "0".
                            JSONObject jsonObject = new JSONObject(json);
                            String msg = jsonObject.getString("msg");
                            ToastUtil.showToast(getActivity(), msg);
                            if (!"0".equals(jsonObject.getString("code"))) {
                                return;
                            }
                            // The server returns the new fan count in "data".
                            tvFan.setText(jsonObject.getString("data"));
                            if(!"1".equals(is_like)) {
                                is_like = "1";
                                tv_focus_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                tv_focus_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.red_postcard_love,0,0);
                            } else {
                                is_like = "0";
                                tv_focus_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                tv_focus_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.gray_postcard_love,0,0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        view2.setEnabled(true);
                        ToastUtil.showErrorToast(getActivity());

                    }
                });
                break;
            // Same disable, request and flip pattern as greet, keyed by card_id and tracked in
            // is_collect.
            case R.id.tv_collect_1:
                final View view1 = v;
                view1.setEnabled(false);

                PostRequest request4 = OkGo.post("https://api.postcard.example/api/Business_card/collect.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("id", card_id);

                request4.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        view1.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String msg = jsonObject.getString("msg");
                            ToastUtil.showToast(getActivity(), msg);
                            // The server returns the new collect count in "data"; the flag then
                            // flips between "1" and "0" the same way as for greet.
                            tvCollect.setText(jsonObject.getString("data"));
                            if(!"1".equals(is_collect)) {
                                is_collect = "1";
                                tv_collect_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                                tv_collect_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.red_postcatd_collect,0,0);
                           } else {
                               is_collect = "0";
                                tv_collect_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                                tv_collect_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.gray_postcatd_collect,0,0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        view1.setEnabled(true);
                        ToastUtil.showErrorToast(getActivity());

                    }
                });
                break;
            case R.id.m_back:
                // Back closes the host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.m_right:
                // Without a loaded card there is nothing to share, so the tap is ignored silently.
                if (data == null) {
                    return;
                }
                View view5 = getActivity().getLayoutInflater().inflate(R.layout.layout_choose_share_type, null);
                // The share chooser is a dialog pinned to the bottom at full width and wrapped
                // height, acting as a bottom sheet.
                Dialog dialog = new Dialog(getActivity(), R.style.dialog);
                dialog.setContentView(view5);

                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();

                // Each share target dismisses the dialog first, then builds its media from
                // data.getShare() and hands umShareListener to the share action.
                view5.findViewById(R.id.iv_weixin_circle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Shares a web link with thumbnail and title, with a description of
                        // mobile, company name and address on three lines.
                        UMWeb web = new UMWeb(data.getShare().getUrl());
                        UMImage umImage = new UMImage(getActivity(), data.getShare().getPic());
                        web.setThumb(umImage);
                        web.setTitle(data.getShare().getTitle());

                        web.setDescription(data.getMobile() + "\n" + data.getCompany_cname() + "\n" + data.getAddress());
                        new ShareAction(getActivity()).withMedia(web)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .share();
                    }
                });
                view5.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Shares a mini program card; the path is page, "?" and param, so page
                        // "pages/card" with param "id=5" gives "pages/card?id=5".
                        UMMin min = new UMMin(data.getShare().getWx_url());
                        min.setThumb(new UMImage(getActivity(), data.getShare().getPic()));
                        min.setTitle(data.getShare().getTitle());
                        min.setDescription(data.getMobile() + "\n" + data.getCompany_cname() + "\n" + data.getAddress());
                        min.setPath(data.getShare().getWx_page() + "?" + data.getShare().getWx_param());
                        min.setUserName(data.getShare().getWx_username());

                        new ShareAction(getActivity()).withMedia(min)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .share();

                    }
                });
                view5.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; no share callback runs.
                        dialog.dismiss();
                    }
                });
                break;

        }
    }

    /**
     * 添加手机联系人
     */
    public static void addContact(Context context, String name, String phone, String phone2) {

        /**
         * 联系人的Uri，也就是content://com.android.contacts/contacts
         */
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        // ACTION_INSERT on the contacts URI opens the system contact editor with these fields
        // filled in, and the user confirms the save there, so this method needs no contacts
        // permission and never writes contacts itself.
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phone2);
        context.startActivity(intent);

    }

    /**
     * Next discovery page to request; it starts at 1 and is advanced by downloadRedPacket after
     * each parsed response.
     */
    int page = 1;
    @Override
    protected void init() {
        // Requires the fragment to be created with arguments holding "uid"; every card, follow,
        // chat and discovery request is keyed by it.
        uid = getArguments().getString("uid");

        fl_more.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before changing layout params; otherwise
                // setLayoutParams would trigger another layout and run this again on every pass.
                fl_more.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              // fl_more fills the scroll view height minus the status bar and 100 dp; a 1800 px
              // scroll view, a 72 px status bar and 100 dp at density 3 (300 px) give 1428 px.
              int height = mScrollView.getHeight()-DeviceUtils.getStatuBarHeight() - DeviceUtils.dip2px(100);
                ViewGroup.LayoutParams layoutParams = fl_more.getLayoutParams();
                layoutParams.height = height;
                fl_more.setLayoutParams(layoutParams);
            }
        });

        // Until the card loads, the banner shows a single local placeholder image; loadData
        // replaces it only when the card has slider images.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        List<Integer> images = new ArrayList<Integer>();
        images.add(R.mipmap.nologo);
        banner.setImages(images);
        banner.start();

        // Keyboard events keep the comment bar and status bar style in sync with the soft
        // keyboard.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                Log.e("test", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {

                // Closing the keyboard by any means restores the translucent status bar and hides
                // the input bar, running on the UI thread since both touch views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewStatusBarUtil.setTranslucentStatus(getActivity());
                        llInput.setVisibility(View.GONE);
                    }
                });

                Log.e("test", "键盘隐藏 高度" + height);
            }
        });
        // adapter is created where it is declared, so it exists here; these callbacks handle
        // comment and reply taps inside the discovery posts.
        adapter.setCommendCallBack(new FindAdapter.CommendCallBack() {
            @Override
            public void openInput(final GetFindBean.FindBean item) {
                // Commenting on a post shows the input bar, switches the status bar out of
                // translucent mode and opens the keyboard on et_content.
                llInput.setVisibility(View.VISIBLE);
                NewStatusBarUtil.clearTranslucentStatus(getActivity());
                KeyBoardUtils.openKeybord(et_content, getActivity());
                // The send listener is replaced on each openInput call, so a send always targets
                // the post tapped most recently.
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank text is rejected before the bar closes, so the user can keep
                        // typing.
                        if (TextUtils.isEmpty(et_content.getText().toString())) {
                            ToastUtil.showToast(getActivity(), "评论内容不能为空");
                            return;
                        }
                        llInput.setVisibility(View.GONE);
                        KeyBoardUtils.closeKeybord(et_content, getActivity());
                        // A top-level comment sends only rpid, the post id; replies to a reply
                        // also send pid.
                        GetRequest request = OkGo.get("https://api.postcard.example/api/Discovery/reply.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("rpid", item.getId())
                                .params("content", et_content.getText().toString());
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                LogUtil.e("TAG", "onSuccess" + json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    String data = jsonObject.getString("data");
                                    if ("0".equals(code)) {
                                        // On code "0" the server returns the post's full reply
                                        // list, which replaces the item's reply object before its
                                        // row is refreshed.
                                        GetFindBean.ReplyBean replyBean = new Gson().fromJson(data, GetFindBean.ReplyBean.class);
                                        int position = mList.indexOf(item);
                                        item.setReply(replyBean);
                                        adapter.notifyItemChanged(position + 1);
                                        // The input is cleared only on success, so after a failure
                                        // the text stays for another attempt.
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
            public void openItemInput(final GetFindBean.FindBean item, final GetFindBean.ReplyItemBean bean2) {

                // Tapping one's own reply offers deletion in a bottom popup; tapping anyone else's
                // opens a reply input addressed to that person.
                if (bean2.getUid().equals(NewUserInfo.getInstance().getUid())) {
                    final PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    View view = getActivity().getLayoutInflater().inflate(R.layout.layout_remove_my_comment, null);
                    view.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Deletes the reply by its own id; the local list changes only once
                            // the server answers with code "0".
                            GetRequest request = OkGo.get("https://api.postcard.example/api/Discovery/del_reply.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("id", bean2.getId());
                            request.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("TAG", "onSuccess" + json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if ("0".equals(code)) {
                                            // Removes the reply from the item's local list, then
                                            // refreshes the item's row.
                                            item.getReply().getLists().remove(bean2);
                                            adapter.notifyItemChanged(mList.indexOf(item));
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
                            // The popup closes as soon as the request is sent, without waiting for
                            // the server's answer.
                            popupWindow.dismiss();

                        }
                    });
                    view.findViewById(R.id.tv_concle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });

                    // Focusable, outside-touchable and a non-null background together let a tap
                    // outside the popup or the back key dismiss it.
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setContentView(view);
                    popupWindow.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0),
                            Gravity.BOTTOM, 0, 0);
                    getActivity().getWindowManager().getDefaultDisplay();
                    // Dims the whole window to 0.7 alpha while the popup is up; the dismiss
                    // listener below restores 1.0, so every way of closing the popup undoes the
                    // dim.
                    WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();
                    p.alpha = 0.7f;
                    getActivity().getWindow().setAttributes(p);

                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            getActivity().getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();
                            p.alpha = 1.0f;
                            getActivity().getWindow().setAttributes(p);
                        }
                    });

                } else {
                    // The reply input starts empty, with a hint naming the reply's author so the
                    // user sees whom they are answering.
                    llInput.setVisibility(View.VISIBLE);
                    et_content.setText("");
                    et_content.setHint("回复" + bean2.getNickname() + ":");
                    NewStatusBarUtil.clearTranslucentStatus(getActivity());
                    // While typing, the no-limits layout flag is cleared and the root padding
                    // dropped to zero; on send the flag comes back with bottom padding equal to
                    // the navigation bar height.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.
                            FLAG_LAYOUT_NO_LIMITS);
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
                            GetRequest request = OkGo.get("https://api.postcard.example/api/Discovery/reply.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("pid", bean2.getId())
                                    .params("rpid", item.getId())
                                    .params("content", et_content.getText().toString());
                            request.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("TAG", "onSuccess" + json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        String data = jsonObject.getString("data");
                                        if ("0".equals(code)) {
                                            GetFindBean.ReplyBean replyBean = new Gson().fromJson(data, GetFindBean.ReplyBean.class);
                                            int position = mList.indexOf(item);
                                            item.setReply(replyBean);
                                            adapter.notifyItemChanged(position + 1);
                                            // Both text and hint are reset only on success, so a
                                            // failed reply keeps its text and addressee hint.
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
            }
        });
    }

    @Override
    protected void loadData() {

        // Loads the card for uid; every field shown on the card, card_id and the three toggle
        // flags come from this one response.
        PostRequest request = OkGo.post("https://api.postcard.example/v_1_0_1/Business_Card/showcard.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.e("TAG", json);
                Gson gson = new Gson();
                try {

                    // Any parse failure or missing field lands in the catch below, which prints
                    // the error and shows the error toast, leaving data as it stood if the failure
                    // came before the assignment.
                    GetUserPostCard userPostCard = gson.fromJson(json, GetUserPostCard.class);
                    data = userPostCard.getData();


                    banner.setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            Glide.with(context).load(path).into(imageView);
                        }
                    });

                    // The placeholder banner is kept when the card has no slider images.
                    if (data.getSlider().size() > 0) {
                        banner.setImages(data.getSlider());
                        banner.start();
                    }

                    // Each server flag is stored for the toggle handlers and immediately styles
                    // its button, using "1" as the active value.
                    is_collect = data.getIs_collect();
                    if ("1".equals(is_collect)) {
                        tv_collect_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                        tv_collect_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.red_postcatd_collect,0,0);
                    } else {
                        tv_collect_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                        tv_collect_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.gray_postcatd_collect,0,0);
                    }
                    is_like =  data.getIs_like();
                    if ("1".equals(is_like)) {
                        tv_focus_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                        tv_focus_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.red_postcard_love,0,0);
                    } else {
                        tv_focus_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                        tv_focus_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.gray_postcard_love,0,0);
                    }

                    is_follow = data.getIs_follow();
                    if ("1".equals(is_follow)) {
                        tv_greet_1.setTextColor(getActivity().getResources().getColor(R.color.red));
                        tv_greet_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.red_postcard_good,0,0);
                    } else {
                        tv_greet_1.setTextColor(getActivity().getResources().getColor(R.color.light_text_color));
                        tv_greet_1.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.gray_postcard_good,0,0);
                    }

                    mTilte.setText(data.getTruename());
                    tvName.setText(data.getTruename());
                    tvPosition.setText(data.getPosition());
                    tv_company.setText(data.getCompany_cname());
                    Glide.with(getActivity()).load(data.getAvatar()).transform(new CircleTransform(getActivity())).into(iv_head);
                    tvPhone.setText(data.getMobile());
                    tvTelPhone.setText(data.getTel());
                    tvDuty.setText(data.getDuty());
                    tvAddress.setText(data.getAddress() + data.getDetailed_address());
                    tvGreat.setText(data.getZan_times());
                    tvfootmark.setText(data.getView_times());
                    tvCollect.setText(data.getCollect_times());
                    tvFan.setText(data.getFans());
                    // From here on greet and collect send this card's id.
                    card_id = data.getId();

                    // The description list gets its own RecyclerView whose layout manager refuses
                    // vertical scrolling, so it lays out at full height and the outer
                    // PostcardScrollView does all scrolling.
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
                    // A new list view is appended to ll_des on every successful load.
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

        // The discovery request is sent right away, not after the card response, so the two
        // requests run independently and either may finish first.
        downloadRedPacket();
    }

    /**
     * mList is the list shared with adapter; downloadRedPacket fills it and the comment callbacks
     * patch items in place and notify by their index in it.
     */
    private List<GetFindBean.FindBean> mList = new ArrayList<>();
    FindAdapter adapter = new FindAdapter(R.layout.layout_find_item, mList, true);
    public void downloadRedPacket() {
        // The discovery request carries the page number, the app's stored location and uid, so it
        // lists that user's posts.
        GetRequest request = OkGo.get("https://api.postcard.example/api/Discovery/users.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", page + "")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String json = StringUtil.decode(s);
                LogUtil.e("TAG", "onSuccess" + json);
                Gson gson = new Gson();
                try {
                    GetFindBean findBean = gson.fromJson(json, GetFindBean.class);
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        mList.clear();
                    }
                    // Each item's ad fields are wrapped into a one-element list, which is set back
                    // onto the ad. Items without an ad object are not shown.
                    for (GetFindBean.FindBean findBeanData : findBean.getData()) {
                        if (findBeanData.getAds() == null) {
                            continue;
                        }
                        GetFindBean.AdsItemBean adsItemBean = new GetFindBean.AdsItemBean();
                        adsItemBean.setPics(findBeanData.getAds().getPics());
                        adsItemBean.setContent(findBeanData.getAds().getContent());
                        adsItemBean.setTitle(findBeanData.getAds().getTitle());
                        List<GetFindBean.AdsItemBean> adsItemBeans = new ArrayList<>();
                        adsItemBeans.add(adsItemBean);
                        findBeanData.getAds().setLists(adsItemBeans);
                        mList.add(findBeanData);
                    }
                    // A full page of 10 or more items means more may follow; fewer ends loading.
                    // The count includes items skipped for lacking an ad, so 10 returned items
                    // with 3 skipped still count as a full page.
                    if (findBean.getData().size() >= 10) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The page advances only after a parsed response, so a failed request retries
                    // the same page next time.
                    page++;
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
     * The profile owner's uid, set from the arguments in init; it starts as the empty string.
     */
    String uid = "";
    /**
     * Set from the loaded card; greet and collect requests send it.
     */
    String card_id = "";
    /**
     * Each flag holds the server's string state, with "1" meaning active; all start empty, which
     * the buttons treat as inactive.
     */
    String is_collect = "";
    String is_like = "";
    String is_follow = "";
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_public_postcard;
    }

    /**
     * Releases the description adapter only if a card load created it, before the base class
     * teardown.
     */
    @Override
    public void onDestroy() {
        if(userPostCardAdapter != null) {
            userPostCardAdapter.onDestroy();
        }
        super.onDestroy();
    }



    /**
     * True until the first onResume, which uses it to scroll to the top once.
     */
    boolean first = true;

    /**
     * Scroll offset at which the header fade begins; it starts at 0.
     */
    int start_y = 0;
}
