/*
 * Shows one bear-coin treasure activity and lets the user buy codes for it. The activity id comes
 * from the launching intent. init wires three tab fragments to a ViewPager, and loadData posts a
 * detail request. A code-0 detail response fills the header views, hands the goods content to the
 * product fragment and is stored in result. The buy button reads that stored result to open a
 * bottom pop window where the purchase count num is edited by typing, preset buttons or
 * plus/minus, each clamped to the remaining balance. Confirming posts num to the pay endpoint and
 * opens a success screen on code 0.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.TreasureDetailPagerAdapter;
import com.example.administrator.redpacket.modlues.mine.been.BearCoinDetailResult;
import com.example.administrator.redpacket.modlues.mine.been.BearCoinPayResult;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.XiaoXiongCurrentTakePartFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.XiaoXiongOldTakePartFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.XiaoXiongProductFragment;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.LastInputEditText;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class TreasureDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivGood;
    ImageView ivStatu;
    TextView tvSurplus;
    TextView tvSold;
    TextView tvProgress;
    ProgressBar progress;
    TextView tvGood;
    TextView tvIssue;
    TabLayout tab_layout;
    ViewPager view_pager;
    TextView tvTip;
    TextView tvCode;
    TreasureDetailPagerAdapter pagerAdapter;
    XiaoXiongProductFragment xiaoXiongProductFragment;
    FrameLayout flCode;
    LinearLayout llViewAll;
    View sv_content;
    View fl_content;
    /**
     * One parser is shared by both network callbacks; commitPay also uses it to re-serialize the
     * pay result into an intent extra.
     */
    final Gson gson = new Gson();

    @Override
    public void onClick(View view) {
        // m_back, m_right and tv_buy are registered in findViews, while ll_view_all is registered
        // in initEvent.
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_view_all://查看全部
                ViewAllCode();
                break;
            case R.id.m_right: //规则
                Intent intent = new Intent(TreasureDetailActivity.this, TreasureRuleActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.tv_buy://购买
                // result stays null until a detail response with code 0 arrives. Buying is
                // refused until then.
                if (result == null) {
                    ToastUtil.showToast(this, "数据加载中，请稍等~");
                } else if (result.getData().getActivity().getStatus() == 0) {//0:当前活动已下架,2:当前活动已开奖,1:进行中
                    ToastUtil.showToast(this, "夺宝已下架~");
                } else if (result.getData().getActivity().getStatus() == 2) {//0:当前活动已下架,2:当前活动已开奖,1:进行中
                    ToastUtil.showToast(this, "夺宝已开奖~");
                } else {//可参与夺宝
                    //弹出
                    View popupView = getLayoutInflater().inflate(R.layout.popwindow_buy_treasure, null);
                    // A new pop window is built on every buy click: full width, wrap height,
                    // dimmed background at 0.7 alpha, dismissed by touching outside, and shown at
                    // the bottom of the buy button's window.
                    final CustomPopWindow customPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(popupView).enableBackgroundDark(true).setBgDarkAlpha(0.7f).enableOutsideTouchableDissmiss(true).setAnimationStyle(R.style.AnimBottom).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).create();
                    customPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    //关闭
                    popupView.findViewById(R.id.m_window_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customPopWindow.dissmiss();
                        }
                    });
                    ((TextView) popupView.findViewById(R.id.tv_money_surplus)).setText("剩余小熊比: " + result.getData().getBear());
                    ((TextView) popupView.findViewById(R.id.tv_window_surplus)).setText("剩余" + result.getData().getActivity().getBalance() + "个夺宝码");
                    final TextView tvAmount = popupView.findViewById(R.id.tv_amount);
                    // num keeps its value between openings, so it is clamped here; with num 5 and
                    // a balance of 3 the window opens showing 3, and a balance of 0 makes it open
                    // at 0.
                    if (num > result.getData().getActivity().getBalance()) {
                        num = result.getData().getActivity().getBalance();
                    }
                    tvAmount.setText("" + num);
                    final LastInputEditText etInput = popupView.findViewById(R.id.et_input);
                    etInput.setText("" + num);
                    // Puts the cursor after the last digit, so typing appends to the preset count.
                    etInput.setSelection(etInput.getText().length());
                    // The watcher re-reads the whole field after every edit; its own setText calls
                    // re-enter afterTextChanged with the corrected text.
                    etInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                // Clearing the field counts as zero: num becomes 0 and "0" is
                                // written back, which triggers the watcher once more with "0".
                                if (TextUtils.isEmpty(etInput.getText().toString())) {
                                    num = 0;
                                    etInput.setText("0");
                                } else {
                                    // Text that is not a valid int, such as a value past
                                    // Integer.MAX_VALUE, throws here. The empty catch below
                                    // absorbs it, leaving num and the amount label at their
                                    // previous values.
                                    num = Integer.valueOf(etInput.getText().toString());
                                }
                                // Only one leading zero is stripped per pass; for example "05"
                                // becomes "5", and the rewritten text re-enters the watcher and
                                // parses as 5.
                                if (etInput.getText().length() > 1) {//判断不为开头的0
                                    if (etInput.getText().toString().startsWith("0")) {
                                        etInput.setText(etInput.getText().toString().substring(1, etInput.getText().toString().length()));
                                    }
                                }
                                // Typed counts above the balance are pulled back; with a balance
                                // of 10, typing 25 sets num to 10, rewrites the field to "10" and
                                // shows the remaining-codes toast.
                                if (num > result.getData().getActivity().getBalance()) {
                                    num = result.getData().getActivity().getBalance();
                                    etInput.setText("" + result.getData().getActivity().getBalance());
                                    ToastUtil.showToast(TreasureDetailActivity.this, "剩余" + num + "个夺宝码");
                                }
                                tvAmount.setText("" + num);
                            } catch (Exception e) {
                            }
                        }
                    });
                    final LinearLayout llNum = popupView.findViewById(R.id.ll_num);
                    // Every child of ll_num is a preset count button; the click handler casts it
                    // to TextView and parses its label as the number to buy.
                    for (int i = 0; i < llNum.getChildCount(); i++) {
                        llNum.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // All presets are reset to the gray shape first, so only the
                                // tapped one keeps the yellow highlight.
                                for (int j = 0; j < llNum.getChildCount(); j++) {
                                    llNum.getChildAt(j).setBackground(getResources().getDrawable(R.drawable.solid_gray_e7_shape));
                                }
                                TextView v = (TextView) view;
                                v.setBackground(getResources().getDrawable(R.drawable.solid_yellow_bg_yellow_border_shape));
                                etInput.setText(v.getText().toString());
                                // The preset label is parsed and clamped to the balance. The
                                // second setText below overwrites the unclamped label written just
                                // above.
                                num = Integer.valueOf(v.getText().toString());
                                if (num > result.getData().getActivity().getBalance()) {
                                    num = result.getData().getActivity().getBalance();
                                    ToastUtil.showToast(TreasureDetailActivity.this, "剩余" + num + "个夺宝码");
                                }
                                etInput.setText("" + num);
                                tvAmount.setText("" + num);
                            }
                        });
                    }
                    //图片
                    ImageView ivGood = popupView.findViewById(R.id.iv_good);
                    // The product picture is loaded into the pop window's own image view with
                    // rounded corners, separate from the header image field.
                    Glide.with(this).load(result.getData().getGoods().getPic()).transform(new CornersTransform(this)).into(ivGood);
                    //减
                    popupView.findViewById(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Minus never goes below zero; pressing it at 0 keeps num at 0.
                            num -= 1;
                            if (num < 0) {
                                num = 0;
                            }
                            etInput.setText("" + num);
                            tvAmount.setText("" + num);
                        }
                    });
                    //加
                    popupView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Plus stops at the balance; at num equal to the balance, a press
                            // leaves num unchanged and shows the remaining-codes toast.
                            num += 1;
                            if (num > result.getData().getActivity().getBalance()) {
                                num = result.getData().getActivity().getBalance();
                                ToastUtil.showToast(TreasureDetailActivity.this, "剩余" + num + "个夺宝码");
                            }
                            etInput.setText("" + num);
                            tvAmount.setText("" + num);
                        }
                    });
                    //确定
                    popupView.findViewById(R.id.tv_comfirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // commitPay reads the num field as it stands when confirm is pressed,
                            // not a copy taken when the window opened.
                            commitPay(customPopWindow);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        // Binds the header, code box, tab and pager views that init, getDetails and ViewAllCode
        // dereference.
        ivGood = findViewById(R.id.iv_good);
        ivStatu = findViewById(R.id.iv_statu);
        tvSurplus = findViewById(R.id.tv_surplus);
        tvSold = findViewById(R.id.tv_sold);
        tvProgress = findViewById(R.id.tv_progress);
        progress = findViewById(R.id.progress);
        tvGood = findViewById(R.id.tv_good);
        tvIssue = findViewById(R.id.tv_issue);
        tvTip = findViewById(R.id.tv_tip);
        flCode = findViewById(R.id.fl_code);
        tvCode = findViewById(R.id.tv_code);
        sv_content = findViewById(R.id.sv_content);
        fl_content = findViewById(R.id.fl_content);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        llViewAll = findViewById(R.id.ll_view_all);

        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        llViewAll.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default of the field.
        ActivityId = getIntent().getStringExtra("ActivityId");
        // 解决ViewPager 嵌套 ScrollView的 高度问题
        sv_content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout pass, so the height
                        // below is applied once.
                        sv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams lp = fl_content.getLayoutParams();
                        // The pager container is sized to the scroll view minus the tab strip;
                        // with a 1600 px scroll view and 120 px tabs it becomes 1480 px, so the
                        // pager fills the space under the tabs.
                        lp.height = sv_content.getHeight() - tab_layout.getHeight();
                        fl_content.setLayoutParams(lp);
                    }
                });
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        // The current-participation and past-reveal fragments each get their own Bundle holding
        // ActivityId. The product fragment gets its arguments later in getDetails, once goods
        // content has arrived.
        XiaoXiongCurrentTakePartFragment xiaoXiongCurrentTakePartFragment = new XiaoXiongCurrentTakePartFragment();
        list.add(xiaoXiongCurrentTakePartFragment);
        XiaoXiongOldTakePartFragment xiaoXiongOldTakePartFragment = new XiaoXiongOldTakePartFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ActivityId", ActivityId);
        xiaoXiongOldTakePartFragment.setArguments(arguments);
        Bundle arguments1 = new Bundle();
        arguments1.putString("ActivityId", ActivityId);
        xiaoXiongCurrentTakePartFragment.setArguments(arguments1);
        list.add(xiaoXiongOldTakePartFragment);
        xiaoXiongProductFragment = new XiaoXiongProductFragment();
        list.add(xiaoXiongProductFragment);
        ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add("本期参与");
        listTitle.add("往期揭晓");
        listTitle.add("商品详情");
        // Titles are matched to fragments by position: current participation, past reveals, goods
        // details.
        pagerAdapter = new TreasureDetailPagerAdapter(getSupportFragmentManager(), list, listTitle);
        view_pager.setAdapter(pagerAdapter);
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    protected void loadData() {
        // Dark status bar icons on a white status bar are set before the detail request is sent.
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);
        getDetails();
    }

    /**
     * Shows the full purchased-code text in a dialog. It copies whatever tvCode currently holds,
     * which getDetails fills only when the user has bought codes.
     */
    public void ViewAllCode() {
        //这里用自定义对话框
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_treasure_num, null);
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialogView.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText("我的夺宝码");
        ((TextView) dialogView.findViewById(R.id.tv_code)).setText(tvCode.getText().toString());
        // 300 dp is converted to pixels so the dialog keeps a minimum width across screen
        // densities.
        dialogView.setMinimumWidth(DeviceUtils.dip2px(300));
        dialog.setContentView(dialogView);
        dialog.show();
    }

    private String ActivityId = "";
    /**
     * Stays null until a code-0 detail response arrives. The buy button and all pop window
     * controls read the balance from it.
     */
    BearCoinDetailResult result;
    /**
     * Purchase count, starting at 1. It is shared by the text field, presets, plus/minus, the pay
     * request and the success screen extra.
     */
    int num = 1;

    /**
     * 详情
     */
    public void getDetails() {
        // The request is tagged with this activity, so onDestroy's cancelTag drops it if the
        // screen closes first.
        OkGo.post("https://mp.app-server.example/v_1_0_1/Bear_Coin/detail.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("activity_id", ActivityId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The response body passes through StringUtil.decode before JSON parsing.
                        s = StringUtil.decode(s);
                        // result is assigned only on code 0, as a refusal carries no data.
                        BearCoinDetailResult detail;
                        try {
                            // A parse failure returns early, leaving result and the views as they
                            // were.
                            detail = gson.fromJson(s, BearCoinDetailResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // A non-zero code leaves result and all views unchanged.
                        if (detail.getCode() == 0) {
                            result = detail;
                            Glide.with(TreasureDetailActivity.this).load(result.getData().getGoods().getPic()).into(ivGood);
                            tvGood.setText(result.getData().getGoods().getTitle());
                            if (result.getData().getActivity().getStatus() == 1) {//0:当前活动已下架,2:当前活动已开奖,1:进行中
                                ivStatu.setImageDrawable(getResources().getDrawable(R.mipmap.treasure_conduct));
                            } else if (result.getData().getActivity().getStatus() == 2) {
                                ivStatu.setImageDrawable(getResources().getDrawable(R.mipmap.treasure_lottery));
                            } else if (result.getData().getActivity().getStatus() == 0) {
                                ivStatu.setImageDrawable(getResources().getDrawable(R.mipmap.treasure_end));
                            }
                            tvSurplus.setText("仅剩" + result.getData().getActivity().getBalance() + "个夺宝码");
                            tvSold.setText("已售" + result.getData().getActivity().getSold() + "个夺宝码");
                            tvProgress.setText("开奖进度" + result.getData().getActivity().getSchedule() + "%");
                            // The schedule is read as a float and truncated for the progress bar;
                            // for example 66.7 becomes 66.
                            float progressNum = Float.valueOf(result.getData().getActivity().getSchedule());
                            progress.setProgress((int) progressNum);
                            tvIssue.setText("期号: " + result.getData().getActivity().getIssue());
                            Bundle arguments = new Bundle();
                            arguments.putString("GoodDetail", result.getData().getGoods().getContent());
                            // The product tab receives the goods content only here, after the
                            // detail has loaded.
                            xiaoXiongProductFragment.setArguments(arguments);
                            // An empty code text or a count of zero is treated as not taking part,
                            // and the code box is hidden.
                            if (TextUtils.isEmpty(result.getData().getBuy().getCode())||result.getData().getBuy().getNums()==0) {//未购买商品
                                tvTip.setText("您没有参与本次活动");
                                flCode.setVisibility(View.GONE);
                            } else {
                                tvCode.setText(result.getData().getBuy().getCode());
                                tvTip.setText("已购买" + result.getData().getBuy().getNums() + "个");
                                //判断是否大于两行
                                if (tvCode.getLayout().getLineCount() > 2) {
                                    // More than two laid-out lines of codes reveal the view-all
                                    // link, which opens ViewAllCode with the full text.
                                    llViewAll.setVisibility(View.VISIBLE);
                                } else {
                                    llViewAll.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 购买
     */
    public void commitPay(final CustomPopWindow customPopWindow) {
        // Sends the current num with the token and activity id. Unlike the detail request, this
        // one is not tagged.
        OkGo.post("https://mp.app-server.example/v_1_0_1/Bear_Coin/Pay.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("activity_id", ActivityId)
                .params("nums", num)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        try {
                            // This local result is the pay response; it shadows the detail field
                            // of the same name inside this callback.
                            BearCoinPayResult result = gson.fromJson(s, BearCoinPayResult.class);
                            if (result.getCode() == 0) {
                                // On success the window closes, and the success screen gets the
                                // pay result re-serialized as JSON and num as a string under
                                // "Consume".
                                customPopWindow.dissmiss();
                                Intent intent = new Intent(TreasureDetailActivity.this, BuyTreasureSuccessActivity.class);
                                intent.putExtra("PayResult", gson.toJson(result));
                                intent.putExtra("Consume", num + "");
                                startActivity(intent);
                            } else {
                                // On any other code the server message is shown and the pop window
                                // stays open, so the user can change num and retry.
                                ToastUtil.showToast(TreasureDetailActivity.this, result.getMsg());
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops a pending detail callback from touching views after the screen
        // is destroyed.
        OkGo.getInstance().cancelTag(this);
        // Detaches the pager's child views as the screen is torn down.
        view_pager.removeAllViewsInLayout();
        view_pager.removeAllViews();
    }

    @Override
    protected int setLayoutId() {
        // Supplies the layout whose ids findViews resolves.
        return R.layout.activity_treasure_detail;
    }
}
