/*
 * Shows one red packet's content as pages in a MyViewPager. It fetches the sender's profile first,
 * then the packet's content, and turns them into one content page. Unless `type` is "0", it also
 * adds an "open" page with an ad grid. The open button checks whether the user's own profile is
 * filled in, then calls openRedPacket, which fetches the packet state and shows a dialog that can
 * claim it. The `avatar` field is set in loadData and read later by openRedPacket, so that dialog
 * shows the sender's picture only once the profile request has succeeded. The float-button helpers
 * build a draggable overlay that opens a URL; setTouchListener needs the views that addFloatBtn
 * creates.
 */
package com.example.administrator.redpacket.modlues.grap;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.find.FindDisaccountAdapter;
import com.example.administrator.redpacket.modlues.find.PublishFindActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.mine.activity.FillPersonDataActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.recommend.adapter.AdAdapter;
import com.example.administrator.redpacket.modlues.recommend.been.GetNewAD;
import com.example.administrator.redpacket.modlues.recommend.been.GetRedPacketContentBean;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.FloatTouchListener;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.MyViewPager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its layout and setup come through the BaseActivity hooks (setLayoutId, findViews, initEvent,
 * init, loadData). It is itself the click listener for the more icon, the guide's close text, the
 * guide container and the two popup entries, all handled by the one switch in onClick.
 */
public class RedPacketContent2Activity extends BaseActivity implements View.OnClickListener {
    MyViewPager mvp;
    /**
     * Copied from the "type" intent extra in init. The value "0" turns off both the countdown in
     * limiteTime and the extra open page that addAD appends.
     */
    String type;
    ImageView ivBack;
    ImageView ivMore;
    TextView tvTime;
    /**
     * The sender's user id and the packet id, read from the extras keyed by UID and RPID. uid
     * drives the profile request and the chat target; rpid drives the content, info and pull
     * requests.
     */
    String uid, rpid;
    /**
     * Intent extra keys that callers use to pass the sender id and packet id into this activity.
     */
    public static String UID = "UID", RPID = "RPID";
    int maxIndex = 0;
    /**
     * Created anew on each tap of the more icon. The two entries inside it dismiss it, and they
     * can only be tapped while it exists, so it is non-null when they use it.
     */
    PopupWindow popupWindow;
    String mCurrentLon, mCurrentLat;
    /**
     * State for the draggable overlay button. addFloatBtn fills the wrapper, its absolute layout
     * params and the root overlay. setTouchListener computes the bounds rectangle, the edge
     * padding and the touch listener once layout has happened.
     */
    private RelativeLayout mFloatBtnWrapper;
    private AbsoluteLayout.LayoutParams mFloatBtnWindowParams;
    private Rect mFloatViewBoundsInScreens;
    private int mEdgePadding;
    private AbsoluteLayout mFloatRootView;
    private RelativeLayout mMainLayout;
    private FloatTouchListener mFloatTouchListener;
    /**
     * Set from the profile response in loadData. openRedPacket loads it into the dialog head, so
     * it stays null if the dialog is built before the profile has arrived.
     */
    String avatar;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_red_packet_content2;
    }

    public static String TAG = "tag";

    @Override
    protected void findViews() {
        mvp = findViewById(R.id.mvp);
        ivBack = findViewById(R.id.iv_back);
        ivMore = findViewById(R.id.iv_more);
        tvTime = findViewById(R.id.tv_time);
        mMainLayout = findViewById(R.id.rl_main);
        findViewById(R.id.tv_close).setOnClickListener(this);
        llFinger = findViewById(R.id.ll_finger);
        llFinger.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.ivMore.setOnClickListener(this);
        mvp.setOnPageScrollListener(new MyViewPager.OnPageScrollListener() {
            @Override
            public void onPageSelected(int position) {
                mvp.setCanMoveNext(true);
            }
        });
    }

    /**
     * Blocks swiping to the next page for three seconds and shows a countdown in tvTime. Sleeping
     * happens on a separate thread so the UI thread stays free; every view change is posted back
     * with runOnUiThread.
     */
    public void limiteTime() {

        // With type "0" there is no open page to guard, so no lock or countdown is set.
        if ("0".equals(type)) return;
        mvp.setCanMoveNext(false);
        new Thread(new Runnable() {
            // Field of the anonymous Runnable rather than a local, so that the posted UI runnables
            // can read its current value.
            long time = 3 * 1000;

            @Override
            public void run() {

                time = 3 * 1000;
                while (time > 0) {
                    try {
                        // An interrupt is only printed. time is still reduced by 1000 afterwards,
                        // so the loop ends after exactly three passes either way.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time -= 1000;
                    // The posted runnable reads `time` when it runs, not when it is posted. With
                    // the usual timing the label reads "2s", "1s", then "0s" a second apart.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTime.setText(time / 1000 + "s");
                        }
                    });
                }
                // Runs after the third pass: it allows the next page again and clears the label.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mvp.setCanMoveNext(true);
                        tvTime.setText("");
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_more:

                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_red_packet_content1, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable is set so that, with outside touch enabled, tapping
                // outside the popup dismisses it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                TextView tvBlackPerson = contentView.findViewById(R.id.tv_black_person);
                tvBlackPerson.setOnClickListener(this);
                View tvReportPerson = contentView.findViewById(R.id.tv_report_person);
                tvReportPerson.setOnClickListener(this);
                popupWindow.setWidth(DeviceUtils.dip2px(120));
                // The x offset of -120dp plus the icon's width lines the popup's right edge up
                // with the icon's right edge. For example, a 120dp-wide popup under a 40dp icon is
                // shifted 80dp to the left.
                popupWindow.showAsDropDown(ivMore, -DeviceUtils.dip2px(120) + view.getWidth(), 0);
                break;
            case R.id.tv_close:
                // Stores the "red_packet_finger" flag in the "config" preferences so init no
                // longer shows the guide. commit writes it synchronously before the overlay is
                // hidden.
                SharedPreferences redPacketFinger = getSharedPreferences("config", MODE_PRIVATE);
                redPacketFinger.edit().putBoolean("red_packet_finger", true).commit();
                llFinger.setVisibility(View.GONE);
                break;
            case R.id.tv_black_person:
                popupWindow.dismiss();
                startActivity(new Intent(RedPacketContent2Activity.this, PublishFindActivity.class));
                break;
            case R.id.tv_report_person:
                // Closes the screen first and then dismisses the popup. The popup is dismissed in
                // the same call, before the activity is torn down.
                finish();
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Guide overlay. It starts hidden in the layout and is shown by init only until the close text
     * sets the preference flag.
     */
    View llFinger;

    @Override
    protected void init() {
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra(UID);
        rpid = getIntent().getStringExtra(RPID);
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mCurrentLon = getIntent().getStringExtra("mCurrentLon");
        mCurrentLat = getIntent().getStringExtra("mCurrentLat");
        SharedPreferences redPacketFinger = getSharedPreferences("config", MODE_PRIVATE);
        // A missing key reads as false, so the guide shows on first use and stays hidden once
        // tv_close has stored true.
        if (!redPacketFinger.getBoolean("red_packet_finger", false)) {
            llFinger.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void loadData() {
        OkGo.get("https://mp.redpacket.example/api/Discovery/userinfo.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Every response in this activity goes through StringUtil.decode before
                        // any JSON or Gson parsing.
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            JSONObject data = object.getJSONObject("data");
                            avatar = data.getString("avatar");
                            // If the profile JSON lacks any of these keys, an error is shown and
                            // the activity closes, as on a network error.
                            addAD(data.getString("avatar"), data.getString("sign"), data.getString("nickname"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                            finish();
                        }
                    }

                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                        finish();
                    }
                });
    }

    /**
     * Fetches the packet content for rpid and inflates the pages into mvp. The three parameters
     * come from the profile and are captured by the chat and header views of each page.
     */
    private void addAD(final String avatar, final String singature, final String username) {
        OkGo.get("https://mp.redpacket.example/api/redpaper/rpad.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("rpid", rpid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, "rpid onSuccess: " + s);
                        Gson gson = new Gson();
                        try {
                            final GetRedPacketContentBean bean = gson.fromJson(s, GetRedPacketContentBean.class);
                            final GetRedPacketContentBean.LinkBean link = bean.getData().getLink();
                            // The response holds one title, content and picture list, so they are
                            // wrapped into a single RedPacketContent. The list therefore has one
                            // entry and the loop below builds one content page.
                            GetRedPacketContentBean.RedPacketContent content = new GetRedPacketContentBean.RedPacketContent();
                            content.setContent(bean.getData().getContent());
                            content.setPics(bean.getData().getPics());
                            content.setTitle(bean.getData().getTitle());
                            final List<GetRedPacketContentBean.RedPacketContent> lists = new ArrayList<>();
                            // The new list is stored back on the bean before it is filled. Both
                            // refer to the same list object, so the item added next is visible
                            // through the bean too.
                            bean.getData().setLists(lists);
                            lists.add(content);
                            String address = "地址：" + bean.getData().getAddress();
                            // Each pass inflates a layout_new_red_packet_content2 view and adds it
                            // to the pager in list order. All pages share the same link, author
                            // and coupon data; only title, content and pictures come from the list
                            // item.
                            for (int i = 0; i < lists.size(); i++) {
                                View inflate = getLayoutInflater().inflate(R.layout.layout_new_red_packet_content2, null);
                                mvp.addView(inflate);
                                TextView tvLinkTtile = inflate.findViewById(R.id.tv_link_title);
                                TextView tvLinkContent = inflate.findViewById(R.id.tv_link_content);
                                // The link box opens Ad2Activity with the link URL. It is hidden
                                // below when the URL is too short to use.
                                inflate.findViewById(R.id.ll_link).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(RedPacketContent2Activity.this, Ad2Activity.class);
                                        intent.putExtra("url", link.getUrl());
                                        startActivity(intent);
                                    }
                                });
                                tvLinkContent.setText(link.getTitle());
                                tvLinkTtile.setText(link.getText());
                                if (TextUtils.isEmpty(link.getUrl()) || link.getUrl().length() < 10) {
                                    inflate.findViewById(R.id.ll_link).setVisibility(View.GONE);
                                }
                                inflate.findViewById(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Compares the signed-in user's uid with the page's uid.
                                        // Equal ids stop the chat with a toast instead of opening
                                        // ChatActivity.
                                        if (NewUserInfo.getInstance().getUid().equals(uid)) {
                                            ToastUtil.showToast(RedPacketContent2Activity.this, "不能和自己聊天");
                                            return;
                                        }
                                        Intent chatIntent = new Intent(RedPacketContent2Activity.this, ChatActivity.class);
                                        chatIntent.putExtra(ChatActivity.TOUID, uid);
                                        chatIntent.putExtra(ChatActivity.NAME, username);
                                        chatIntent.putExtra(ChatActivity.HEAD, avatar);
                                        startActivity(chatIntent);
                                    }
                                });
                                ImageView ivHead = inflate.findViewById(R.id.iv_head);
                                Glide.with(RedPacketContent2Activity.this).load(avatar).transform(new CircleTransform(RedPacketContent2Activity.this)).into(ivHead);
                                TextView tvName = inflate.findViewById(R.id.tv_name);
                                tvName.setText(username);
                                TextView tvSignature = inflate.findViewById(R.id.tv_singature);
                                if (TextUtils.isEmpty(singature)) {
                                    tvSignature.setText("该用户很懒，没有留下签名");
                                } else {
                                    tvSignature.setText(singature);
                                }
                                TextView tvTitle = inflate.findViewById(R.id.tv_title);
                                tvTitle.setText(lists.get(i).getTitle());
                                TextView tvContent = inflate.findViewById(R.id.tv_content);
                                // The content is treated as HTML, so markup such as paragraph or
                                // line-break tags is rendered rather than shown as text.
                                tvContent.setText(Html.fromHtml(lists.get(i).getContent()));
                                RecyclerView rvDisaccount = inflate.findViewById(R.id.rv_disccount);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RedPacketContent2Activity.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                rvDisaccount.setLayoutManager(linearLayoutManager);
                                // The coupon list comes straight from the bean and is shown in a
                                // vertical list; tapping a row claims that coupon.
                                FindDisaccountAdapter disaccountAdapter = new FindDisaccountAdapter(R.layout.layout_find_disaccount, bean.getData().getCoupon());
                                rvDisaccount.setAdapter(disaccountAdapter);
                                disaccountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // Sends the id of the coupon at the tapped position and
                                        // shows the server's "msg" as a toast, whether the claim
                                        // worked or not. Here `this` is the anonymous listener, so
                                        // the request is tagged with it rather than with the
                                        // activity.
                                        OkGo.post("https://mp.redpacket.example/api/Coupon/receive.html")
                                                .tag(this)
                                                .params("token", NewUserInfo.getInstance().getToken())
                                                .params("id", bean.getData().getCoupon().get(position).getId())
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        s = StringUtil.decode(s);
                                                        LogUtil.e("TAG", s);
                                                        Gson gson = new Gson();
                                                        try {
                                                            JSONObject object = new JSONObject(s);
                                                            String msg = object.getString("msg");
                                                            ToastUtil.showToast(RedPacketContent2Activity.this, msg);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        super.onError(call, response, e);
                                                        ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                                                    }
                                                });
                                    }
                                });
                                RecyclerView rvImage = inflate.findViewById(R.id.rv_image);
                                rvImage.setLayoutManager(new GridLayoutManager(RedPacketContent2Activity.this, 3));
                                // Three-column grid of the page's pictures. A separate ArrayList
                                // copy is built because putStringArrayListExtra needs an
                                // ArrayList.
                                FindImageAdapter imageAdapter = new FindImageAdapter(R.layout.layout_image, lists.get(i).getPics());
                                rvImage.setAdapter(imageAdapter);
                                final ArrayList<String> pathList = new ArrayList<>();
                                pathList.addAll(lists.get(i).getPics());
                                imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Intent intent = new Intent(RedPacketContent2Activity.this, ImgDetailsActivity.class);
                                        // ImgDetailsActivity receives the tapped index under "tag"
                                        // and the full list under "pathList", so it can open at
                                        // that picture.
                                        intent.putExtra("tag", position);
                                        intent.putStringArrayListExtra("pathList", pathList);
                                        startActivity(intent);
                                    }
                                });
                                TextView tvAddress = inflate.findViewById(R.id.tv_address);
                                tvAddress.setText(address);
                            }
                            // Any type other than "0" (null included) appends the open page after
                            // the content pages. limiteTime delays swiping onto it.
                            if (!"0".equals(type)) {
                                View open = getLayoutInflater().inflate(R.layout.layout_open_red_packet, null);
                                mvp.addView(open);
                                final RecyclerView mRecyclerView = open.findViewById(R.id.recycler_view1);
                                open.findViewById(R.id.iv_open).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Before opening, the server is asked whether the user's
                                        // profile is complete. A "data" of "1" goes on to
                                        // openRedPacket; any other value sends the user to
                                        // FillPersonDataActivity with type "0". A JSON error is
                                        // only printed, so nothing happens on that tap.
                                        OkGo.get("https://mp.redpacket.example/api/Member/fill_info.html")
                                                .params("token", NewUserInfo.getInstance().getToken())
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(String s, okhttp3.Call call, Response response) {
                                                        s = StringUtil.decode(s);
                                                        LogUtil.i("tag", s);
                                                        try {
                                                            JSONObject object = new JSONObject(s);
                                                            String data = object.getString("data");
                                                            if ("1".equals(data)) {
                                                                openRedPacket();
                                                            } else {
                                                                Intent intent = new Intent(RedPacketContent2Activity.this, FillPersonDataActivity.class);
                                                                intent.putExtra("type", "0");
                                                                startActivity(intent);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                    }
                                });
                                mRecyclerView.setLayoutManager(new GridLayoutManager(RedPacketContent2Activity.this, 3));
                                // Loads up to 9 ads from category 6 into the three-column grid of
                                // the open page. A failure only shows an error toast; the open
                                // button still works.
                                OkGo.get("https://mp.redpacket.example/Api/Ad/listshow.html")
                                        .tag(this)
                                        .params("cateid", "6")
                                        .params("limit", "9")
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, okhttp3.Call call, Response response) {
                                                s = StringUtil.decode(s);
                                                LogUtil.e("TAG", "onSuccess:" + s);
                                                Gson gson = new Gson();
                                                try {
                                                    GetNewAD data = gson.fromJson(s, GetNewAD.class);
                                                    final List<GetNewAD.NewAD> mAdData = data.getData();
                                                    AdAdapter adAdapter = new AdAdapter(R.layout.layout_open_ad, mAdData);
                                                    // The scale is the grid's height less 38dp divided
                                                    // by its width less 45dp, measured when the response
                                                    // arrives. For example, with a 900×1000 px view at
                                                    // density 3: (900−114)/(1000−135) = 786/865 ≈ 0.91.
                                                    // If the view has not been laid out yet, both sizes
                                                    // are 0 and the result is negative.
                                                    adAdapter.setScale((mRecyclerView.getHeight() - DeviceUtils.dip2px(38)) / (mRecyclerView.getWidth() * 1.0f - DeviceUtils.dip2px(45)));
                                                    adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                            Intent adIntent = new Intent(RedPacketContent2Activity.this, Ad2Activity.class);
                                                            adIntent.putExtra("url", mAdData.get(position).getAd_link());
                                                            startActivity(adIntent);
                                                        }
                                                    });
                                                    mRecyclerView.setAdapter(adAdapter);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Any exception while building the pages is only printed. Pages
                            // already added to mvp stay, and pages not yet built are missing.
                            e.printStackTrace();
                        }
                    }

                    // As in loadData, a parse failure is only logged and the pager keeps whatever
                    // it had.
                    @Override
                    public void parseError(Call call, Exception e) {
                        super.parseError(call, e);
                        LogUtil.e(TAG, "parseError: ");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e(TAG, "onError: ");
                        ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                    }
                });
    }

    /**
     * Fetches the packet's state for rpid and shows a dialog built from it. The dialog has three
     * outcomes: already claimed (amount plus a details button), all taken (message plus a details
     * button), or still open (an open button that pulls the packet).
     */
    public void openRedPacket() {
        OkGo.get("https://mp.redpacket.example/api/redpaper/info.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("rpid", rpid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            final JSONObject data = object.getJSONObject("data");
                            String uid = data.getString("uid");
                            String send_nickname = data.getString("send_nickname");

                            /*
                             * user_status: 0 未领取, 1 已领取
                             */
                            String user_status = data.getString("user_status");
                            String user_money = data.getString("user_money");

                            // The dialog cannot be dismissed by tapping outside; only the close
                            // icon, the details button or a completed pull dismisses it.
                            final Dialog dialog = new Dialog(RedPacketContent2Activity.this, R.style.ThemeRedPacketDialog);
                            dialog.setCanceledOnTouchOutside(false);
                            View view = LayoutInflater.from(RedPacketContent2Activity.this).inflate(R.layout.dialog_red_packet, null);
                            dialog.setContentView(view);
                            final TextView tvOpen = view.findViewById(R.id.tv_open);
                            final TextView tvLook = view.findViewById(R.id.tv_look);
                            TextView tvHead = view.findViewById(R.id.tv_head);
                            tvHead.setText(send_nickname + "\n给你发了一个红包");
                            final TextView tvMessage = view.findViewById(R.id.tv_message);
                            ImageView ivHead = view.findViewById(R.id.iv_head);
                            // Uses the `avatar` field from the profile request rather than a value
                            // from this response.
                            Glide.with(RedPacketContent2Activity.this).load(avatar).transform(new CornersTransform(RedPacketContent2Activity.this)).into(ivHead);
                            final EditText editText = view.findViewById(R.id.et_answer);
                            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // Opens the details screen built from this info response. A key
                            // missing from "data" throws JSONException, which is printed after the
                            // dialog has already been dismissed, so the screen does not open.
                            tvLook.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    try {
                                        Intent intent = new Intent(RedPacketContent2Activity.this, GroupRedPacketOpenActivity.class);
                                        intent.putExtra("type", "0");
                                        intent.putExtra("nickname", data.getString("send_nickname"));
                                        intent.putExtra("paper_id", data.getString("rpid"));
                                        intent.putExtra("avator", data.getString("avatar"));
                                        intent.putExtra("wish", "恭喜发财，万事如意");
                                        intent.putExtra("status", data.getString("state"));
                                        intent.putExtra("receive_nums", data.getString("receive_nums"));
                                        intent.putExtra("nums", data.getString("nums"));
                                        intent.putExtra("money", data.getString("user_money"));
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            if ("1".equals(user_status)) {// 已领取
                                // The amount gets a 32dp size span over every character except the
                                // final "元". For example, "5.20元" has length 5, so the span covers
                                // indices 0–4, which is "5.20".
                                String money = user_money + "元";
                                SpannableStringBuilder builder = new SpannableStringBuilder(money);
                                AbsoluteSizeSpan span = new AbsoluteSizeSpan(DeviceUtils.dip2px(32));
                                builder.setSpan(span, 0, money.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                tvMessage.setText(builder);
                                tvOpen.setVisibility(View.GONE);
                                tvLook.setVisibility(View.VISIBLE);

                            } else {//未领取
                                // Claimed count and total are compared as strings. Equal values
                                // such as "10" and "10" mean nothing is left, so the open button
                                // is swapped for the details button.
                                if (data.getString("nums").equals(data.getString("receive_nums"))) {//已抢完
                                    tvMessage.setText("手慢了，红包派送完");
                                    tvOpen.setVisibility(View.GONE);
                                    tvLook.setVisibility(View.VISIBLE);
                                } else {
                                    // Still claimable: the message and answer field are hidden and
                                    // tvOpen stays as the only action.
                                    tvMessage.setVisibility(View.GONE);
                                    editText.setVisibility(View.GONE);
                                }
                            }
                            tvOpen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The animation is assigned as tvOpen's background and started
                                    // from there. It keeps running until the dialog closes,
                                    // including when the pull fails.
                                    tvOpen.setBackgroundResource(R.drawable.open_red_packet_anim);
                                    AnimationDrawable drawable = (AnimationDrawable) tvOpen.getBackground();
                                    drawable.start();
                                    // Claims the packet, sending the App-wide longitude and
                                    // latitude with the token and rpid.
                                    OkGo.get("https://mp.redpacket.example/api/redpaper/pull.html")
                                            .tag(this)
                                            .params("token", NewUserInfo.getInstance().getToken())                 // 设置请求参数
                                            .params("lng", App.mLongitude)
                                            .params("lat", App.mLatitude)
                                            .params("rpid", rpid)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    s = StringUtil.decode(s);
                                                    LogUtil.e("TAG", "onSuccess" + s);
                                                    try {
                                                        JSONObject object = new JSONObject(s);
                                                        String code = object.getString("code");
                                                        String msg = object.getString("msg");
                                                        // Code "0" means the claim succeeded. The details
                                                        // screen is then filled from the pull response's own
                                                        // "data" fields; note that they are named "avator"
                                                        // and "money" here, unlike the info response.
                                                        if (code.equals("0")) {
                                                            object = object.getJSONObject("data");
                                                            Intent intent = new Intent(RedPacketContent2Activity.this, GroupRedPacketOpenActivity.class);
                                                            intent.putExtra("type", "0");
                                                            intent.putExtra("nickname", object.getString("nickname"));
                                                            intent.putExtra("paper_id", object.getString("paper_id"));
                                                            intent.putExtra("avator", object.getString("avator"));
                                                            intent.putExtra("wish", "恭喜发财，万事如意");
                                                            intent.putExtra("status", object.getString("state"));
                                                            intent.putExtra("receive_nums", object.getString("receive_nums"));
                                                            intent.putExtra("nums", object.getString("nums"));
                                                            intent.putExtra("money", object.getString("money"));
                                                            startActivity(intent);
                                                        } else {
                                                            ToastUtil.showToast(RedPacketContent2Activity.this, msg);
                                                        }
                                                        // Runs for both success and refusal codes: the
                                                        // dialog is dismissed and the activity finishes
                                                        // after either result. A JSON error skips both,
                                                        // leaving the dialog open.
                                                        dialog.dismiss();
                                                        finish();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    // A network failure only shows an error toast; the
                                                    // dialog stays open with its animation running.
                                                    super.onError(call, response, e);

                                                    ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                                                }
                                            });
                                }
                            });
                            dialog.show();

                            // The size is set after show(): 60% of the screen height and 80% of
                            // its width. For example, a 1920×1080 px screen gives 1152×864 px.
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.height = (int) (DeviceUtils.getScreenHeight() * 0.6);
                            lp.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                            window.setAttributes(lp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(RedPacketContent2Activity.this);
                    }
                });

    }

    /**
     * Adds a full-size AbsoluteLayout on top of mMainLayout and places the float button inside it.
     * This must run before setTouchListener, which reads mFloatRootView, mFloatBtnWrapper and
     * mFloatBtnWindowParams.
     */
    private void addFloatBtn(String text) {
        mFloatBtnWrapper = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.float_btn, null, false);
        TextView textView = mFloatBtnWrapper.findViewById(R.id.tv_content);
        textView.setText(text);
        // The starting position is 48dp from the right edge, at half the screen height. For
        // example, on a 1080×1920 px screen at density 3 it starts at x = 1080−144 = 936 and y =
        // 960.
        mFloatBtnWindowParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(48), DeviceUtils.getScreenHeight() / 2);
        mFloatRootView = new AbsoluteLayout(this);
        mMainLayout.addView(mFloatRootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFloatRootView.addView(mFloatBtnWrapper, mFloatBtnWindowParams);
    }

    /**
     * Makes the float button draggable within mMainLayout and, on click, opens `url` in
     * Ad2Activity. The setup waits for a layout pass so that the on-screen position and sizes are
     * known.
     */
    private void setTouchListener(final String url) {
        // 10dp converted to pixels and rounded by adding 0.5 before truncating. For example,
        // density 3 gives 30.5, which becomes 30 px.
        mEdgePadding = (int) (10 * getResources().getDisplayMetrics().density + 0.5);
        mFloatRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the bounds and the
                        // touch listener are built only once.
                        mFloatRootView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        mFloatViewBoundsInScreens = new Rect();
                        int[] location = new int[2];
                        Math.max(location[1],
                                mFloatBtnWrapper.getTop());
                        // The bounds rectangle is mMainLayout's on-screen area. For example, a
                        // layout at (0, 72) sized 1080×1848 gives the rectangle (0, 72, 1080,
                        // 1920).
                        mMainLayout.getLocationOnScreen(location);
                        mFloatViewBoundsInScreens.set(location[0],
                                location[1], location[0]
                                        + mMainLayout.getWidth(),
                                location[1] + mMainLayout.getHeight());
                        // Receives the bounds, the button wrapper, its layout params, the layout's
                        // top on screen and the edge padding, so the listener can move the button
                        // by changing those params.
                        mFloatTouchListener = new FloatTouchListener(
                                RedPacketContent2Activity.this,
                                mFloatViewBoundsInScreens, mFloatBtnWrapper,
                                mFloatBtnWindowParams, location[1], mEdgePadding);
                        mFloatTouchListener
                                .setFloatButtonCallback(new FloatTouchListener.FloatButtonCallback() {

                                    // Both callbacks are empty, so position changes and touches
                                    // have no further effect in this activity.
                                    @Override
                                    public void onPositionChanged(int left, int top, int parentW, float ratio) {
                                    }

                                    @Override
                                    public void onTouch() {
                                    }
                                });
                        mFloatBtnWrapper
                                .setOnTouchListener(mFloatTouchListener);
                        mFloatBtnWrapper
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent(RedPacketContent2Activity.this, Ad2Activity.class);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                    }
                                });

                    }
                });
    }
}
