/*
 * Shows a screen of items, each with a title, picture and progress rate, plus a row of ads, and
 * checks for a pending win each time the screen resumes. loadData sends two independent requests.
 * The first fills the coin balance, a ViewFlipper of award strings and a list of item cards that
 * open TreasureDetailActivity. The second puts an AdNewAdapter into rv_content. onResume calls
 * getWinningInfoCatapult; when it gets code 0 with data, it passes the returned id to
 * getWinningInformation, which shows a win dialog leading to TreasureAddressActivity. Each
 * response is run through StringUtil.decode before Gson parses it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.BearCoinAwardInfoResult;
import com.example.administrator.redpacket.modlues.mine.been.BearCoinCatapultResult;
import com.example.administrator.redpacket.modlues.mine.been.GetNationTreasure;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.recommend.adapter.AdNewAdapter;
import com.example.administrator.redpacket.modlues.recommend.been.GetNewAD;
import com.example.administrator.redpacket.util.ColorUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.ObservableScrollView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 夺宝
 */
public class NationTreasureAtionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references stay null until findViews assigns them, and init, the scroll listener and
     * the request callbacks all use them.
     */
    TextView m_title;
    View tbbg;
    View sbh;
    ImageView m_back;
    TextView tv_bill;
    RecyclerView rv_content;
    ViewFlipper mViewFlipper;
    LinearLayout ll_treasure;
    ObservableScrollView sv_content;
    ImageView iv_no;
    /**
     * Shared by getWinningInfoCatapult, getWinningInformation and the address intent, while the
     * callbacks in loadData each make a local Gson instead.
     */
    final Gson gson = new Gson();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_nation_treasure_ation;
    }

    @Override
    protected void findViews() {
        iv_no = findViewById(R.id.iv_no);
        // These four clickable views route to onClick below, which switches on the view id, so
        // initEvent has nothing left to register.
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_xiao_xiang_treasure).setOnClickListener(this);
        findViewById(R.id.tv_bill).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        ll_treasure = findViewById(R.id.ll_treasure);
        sv_content = findViewById(R.id.sv_content);
        m_title = findViewById(R.id.m_title);
        tbbg = findViewById(R.id.tbbg);
        sbh = findViewById(R.id.sbh);
        m_back = findViewById(R.id.m_back);
        tv_bill = findViewById(R.id.tv_bill);
        rv_content = findViewById(R.id.rv_content);
        mViewFlipper = findViewById(R.id.view_flipper);
        // iv_gif is kept only as a local because nothing after this Glide load touches it.
        ImageView iv_gif = findViewById(R.id.iv_gif);
        Glide.with(this)
                .load(R.mipmap.red_gif1)
                .into(iv_gif);
    }

    @Override
    protected void init() {
        // The status bar is made translucent and the root does not fit system windows, so content
        // draws under the bar, and sbh and tbbg supply the backgrounds that the scroll listener
        // fades in.
        NewStatusBarUtil.setTranslucentStatus(this);
        NewStatusBarUtil.setRootViewFitsSystemWindows(this, false);
        NewStatusBarUtil.setStatusBarDarkTheme(this, false);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        rv_content.setHasFixedSize(true);
        // With nested scrolling off, the RecyclerView moves with the enclosing
        // ObservableScrollView rather than scrolling on its own.
        rv_content.setNestedScrollingEnabled(false);
        // The listener removes itself before acting, so the scroll position is reset to the top
        // only once, after the first layout pass.
        sv_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sv_content.scrollTo(0, 0);
            }
        });

        // Fades in the title bar over the first 250 px of scroll. The fraction is t / 250, clamped
        // to 0..1. For example, a scroll of t = 125 gives 0.5, which sets both backgrounds to half
        // alpha. The same fraction goes to ColorUtil, with white and opaque black as the
        // endpoints, to colour the title and back arrow.
        sv_content.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                float h = 250;
                float scale = t / h;
                if (scale > 1) {
                    scale = 1;
                }
                if (scale < 0) {
                    scale = 0;
                }
                int currentColor = ColorUtil.getCurrentColor(scale, Color.WHITE, 0xFF000000);
                m_title.setTextColor(currentColor);
                sbh.setAlpha(scale);
                tbbg.setAlpha(scale);
                // tintDrawable runs on every scroll event, so a freshly tinted back icon is built
                // each time the offset changes.
                m_back.setImageDrawable(tintDrawable(currentColor));
            }
        });

    }

    /**
     * Loads icon_back, wraps it with DrawableCompat so setTint works across API levels, and
     * returns the tinted drawable for the given colour.
     */
    public Drawable tintDrawable(int color) {
        Drawable mDrawable = getResources().getDrawable(R.mipmap.icon_back);
        mDrawable = DrawableCompat.wrap(mDrawable);
        DrawableCompat.setTint(mDrawable, color);
        return mDrawable;
    }

    /**
     * Left empty because click listeners are already attached in findViews.
     */
    @Override
    protected void initEvent() {

    }

    @Override
    protected void loadData() {
        // Tagged with the activity so OkGo can cancel it by tag, and authenticated with the token
        // from the NewUserInfo singleton.
        OkGo.post("https://api.redpacket.example/v_1_0_1/Bear_Coin/index.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is decoded first, and it is this decoded text that is logged
                        // and parsed.
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        // Any exception while parsing or building views, such as a missing data or
                        // lists field, is only printed, and views added before the failure stay on
                        // screen.
                        try {
                            GetNationTreasure getNationTreasure = gson.fromJson(s, GetNationTreasure.class);
                            List<GetNationTreasure.DataBean.XiaoXiongBean> lists = getNationTreasure.getData().getLists();
                            // Concatenating with an empty string turns the bear value into text
                            // whatever its type.
                            tv_bill.setText(getNationTreasure.getData().getBear() + "");
                            List<String> award = getNationTreasure.getData().getAward();
                            // One TextView is inflated per award string and appended to the
                            // ViewFlipper; nothing removes earlier children first.
                            for (String s1 : award) {
                                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.layout_tv, null);
                                tv.setText(s1);
                                mViewFlipper.addView(tv);
                            }
                            // An empty list shows iv_no, and the loop below then runs zero times,
                            // so no cards are built.
                            if (lists.size() == 0) {
                                //显示空
                                iv_no.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                // The card is inflated without a parent, so it gets its layout
                                // params only from ll_treasure.addView, which is why addView must
                                // come before the LinearLayout.LayoutParams cast below.
                                View inflate = getLayoutInflater().inflate(R.layout.layout_nation_treasure_item, null);
                                ll_treasure.addView(inflate);
                                // Every card except the first gets a 10 dp left margin, spacing it
                                // from the previous card without a gap before the first.
                                if (i != 0) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
                                    layoutParams.leftMargin = DeviceUtils.dip2px(10);
                                    inflate.setLayoutParams(layoutParams);
                                }
                                ImageView iv_content = inflate.findViewById(R.id.iv_content);
                                TextView tv_title = inflate.findViewById(R.id.tv_title);
                                TextView tv_rate = inflate.findViewById(R.id.tv_rate);
                                ProgressBar pb_rate = inflate.findViewById(R.id.pb_rate);
                                TextView tv_btn = inflate.findViewById(R.id.tv_btn);
                                // Declared final so the click listener can capture this item's id.
                                final GetNationTreasure.DataBean.XiaoXiongBean xiaoXiong = lists.get(i);
                                Glide.with(NationTreasureAtionActivity.this).load(xiaoXiong.getPic()).into(iv_content);
                                // A non-numeric or null schedule makes parseFloat throw, and the
                                // exception is caught, leaving rate at 0. For example, "37.5"
                                // shows 夺宝进度37.5% and sets the progress bar to 37, because the int
                                // cast truncates.
                                String schedule = xiaoXiong.getSchedule();
                                float rate = 0;
                                try {
                                    rate = Float.parseFloat(schedule);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                tv_title.setText(xiaoXiong.getTitle());
                                tv_rate.setText("夺宝进度" + rate + "%");
                                pb_rate.setProgress((int) rate);
                                // Clicking a card opens TreasureDetailActivity with the item id as
                                // a string extra named ActivityId.
                                inflate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(NationTreasureAtionActivity.this, TreasureDetailActivity.class);
                                        intent.putExtra("ActivityId", xiaoXiong.getId() + "");
                                        startActivity(intent);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request only shows a generic error toast, with no retry.
                        ToastUtil.showErrorToast(NationTreasureAtionActivity.this);
                    }
                });
        // The ad request runs independently of the first, so the two callbacks may finish in
        // either order.
        OkGo.post("https://api.redpacket.example/Api/Ad/listshow.html")
                .tag(this)
                .params("cateid", "10")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        Gson gson = new Gson();
                        try {
                            GetNewAD getNewAD = gson.fromJson(s, GetNewAD.class);
                            // Declared final so the click handler can index the same list that
                            // backs the adapter by the clicked position.
                            final List<GetNewAD.NewAD> data = getNewAD.getData();
                            AdNewAdapter adNewAdapter = new AdNewAdapter(R.layout.layout_open_ad, data);
                            adNewAdapter.setScale(0.45f);
                            adNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(NationTreasureAtionActivity.this, Ad2Activity.class);
                                    // The clicked ad's link is passed to Ad2Activity as the url
                                    // extra.
                                    intent.putExtra("url", data.get(position).getAd_link());
                                    startActivity(intent);
                                }
                            });
                            // A whole new adapter is set on each successful load rather than an
                            // existing one being updated.
                            rv_content.setAdapter(adNewAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(NationTreasureAtionActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each case ends with break. m_right opens TreasureRuleActivity with type "1", and tv_bill
        // opens XiaoXiongMoneyDetailActivity.
        switch (v.getId()) {
            case R.id.tv_xiao_xiang_treasure: {
                Intent intent = new Intent(this, XiaoXiongTreasureActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.m_back: {
                finish();
            }
            break;
            case R.id.tv_bill: {
                Intent intent = new Intent(this, XiaoXiongMoneyDetailActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.m_right: {
                Intent intent = new Intent(this, TreasureRuleActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
            break;
        }
    }


    public void getWinningInfoCatapult() {
        // This request has no tag and no onError override, and its catch block is empty, so a
        // failure here shows nothing.
        OkGo.post("https://api.redpacket.example/v_1_0_1/Bear_Coin/catapult.html")
                .params("token",NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s=StringUtil.decode(s);
                        try {
                            BearCoinCatapultResult catapultResult =
                                    gson.fromJson(s, BearCoinCatapultResult.class);
                            // Proceeds only on code 0 with non-null data, and then hands the id,
                            // as a string, to getWinningInformation.
                            if (catapultResult.getCode() == 0) {
                                BearCoinCatapultResult.DataBean data = catapultResult.getData();
                                if (data == null) {
                                    return;
                                }
                                String  activityId = data.getId() + "";
                                getWinningInformation(activityId);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Fetches award details for the given activity id and, on code 0, shows a dialog with the
     * goods name, issue, lucky code and award time.
     */
    public void getWinningInformation(final String ActivityId) {
        OkGo.post("https://api.redpacket.example/v_1_0_1/Bear_Coin/awardInfo.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("activity_id", ActivityId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        final BearCoinAwardInfoResult result;
                        // Parsing sits in its own try block, so a malformed body returns early
                        // before any dialog is built, and the result can stay final for the
                        // listener.
                        try {
                            result = gson.fromJson(s, BearCoinAwardInfoResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (result.getCode() == 0) {
                            final View inflate =
                                    getLayoutInflater().inflate(R.layout.dillog_treasure_win, null, false);
                            // The dialog uses the custom_dialog style with the inflated win layout
                            // as its content.
                            final Dialog dialog = new Dialog(NationTreasureAtionActivity.this, R.style.custom_dialog);
                            dialog.setContentView(inflate);
                            TextView tv_goods = inflate.findViewById(R.id.tv_goods);
                            TextView tv_participate_id = inflate.findViewById(R.id.tv_participate_id);
                            TextView tv_win_award_id = inflate.findViewById(R.id.tv_win_award_id);
                            TextView tv_time = inflate.findViewById(R.id.tv_time);
                            tv_goods.setText("获奖物品：" + result.getData().getGood_name());
                            tv_participate_id.setText("参与期号：" + result.getData().getIssue());
                            tv_win_award_id.setText("获奖号码：" + result.getData().getLucky_code());
                            tv_time.setText("开奖时间：" + result.getData().getAward_time());
                            dialog.show();
                            // tv_get dismisses the dialog before opening TreasureAddressActivity.
                            inflate.findViewById(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(NationTreasureAtionActivity.this, TreasureAddressActivity.class);
                                    // The whole result is serialized back to JSON with the shared
                                    // gson and sent as AwardInfo, together with the same
                                    // ActivityId.
                                    intent.putExtra("AwardInfo", gson.toJson(result));
                                    intent.putExtra("ActivityId", ActivityId);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the win dialog can appear again each time the screen returns
        // while the server still reports code 0.
        getWinningInfoCatapult();
    }
}
