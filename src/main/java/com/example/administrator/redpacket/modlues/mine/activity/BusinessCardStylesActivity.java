/*
 * Shows the user's business card in the card styles the server offers, and lets the user apply,
 * preview or buy a style. loadData parses the user's card from the launching intent, then
 * getCardStyleLists fetches three style lists (paid, free, used) into three two-column grids.
 * Tapping a tile opens showCard, a preview of that style filled with the card fields. Applying a
 * style goes through useCard; an unbought paid style leads to showPayDialog, where the user picks
 * a duration and a payment method (via showPayTypeDialog) and pays by balance with a password, by
 * Alipay or by WeChat Pay. The fields buyPosition, buyCardTime, pay_price and out_trade_no carry
 * the chosen purchase across these dialogs, the Alipay result handler and the onResume-driven
 * polling in upPay, which mark the bought tile.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.BusinessCardChargeAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.BusinessCardFreeAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.BusinessCardUsedAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.BusinessCardMultipleItem;
import com.example.administrator.redpacket.modlues.mine.been.GetCardStyleListResult;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class hooks supply the layout, the view lookup, the listeners, the setup and the data load.
 * Every network reply is passed through StringUtil.decode before it is parsed as JSON.
 */
public class BusinessCardStylesActivity extends BaseActivity {
    /**
     * One Gson instance parses both the intent extra and the style list reply.
     */
    final Gson gson = new Gson();
    /**
     * The user's card, parsed in loadData from the GetUserPostCard extra. Its data fills every
     * tile and every preview, so it must be set before getCardStyleLists builds items.
     */
    GetUserPostCard getUserPostCard;
    /**
     * WeChat API handle, created and registered in init before any WeChat Pay request is sent.
     */
    private IWXAPI api;
    /**
     * The last parsed style list reply. The paid branch of showCard's button reads the price set
     * from its charge list by tile position.
     */
    GetCardStyleListResult getCardStyleListResult;
    RecyclerView recycler_charge;
    RecyclerView recycler_free;
    RecyclerView recycler_used;
    BusinessCardChargeAdapter businessCardChargeAdapter;
    BusinessCardFreeAdapter businessCardFreeAdapter;
    BusinessCardUsedAdapter businessCardUsedAdapter;
    /**
     * Index of the paid tile being bought, set when showPayDialog opens. The Alipay result
     * handler, the balance pay success path and upPay each mark getCharge().get(buyPosition) as
     * bought on the charge adapter item at that same index.
     */
    int buyPosition;
    /**
     * Duration tile last clicked in any pay sheet. It outlives its sheet, and a later
     * showPayDialog reads only its integer tag to select the same duration index again.
     */
    View selectView;
    /**
     * Message what value that marks an Alipay result posted from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the activity on the main thread, so the Alipay result handled here runs on the
     * UI thread and may update the adapters. It also serves as the tag for payment check requests
     * and as the queue for the poll runnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // On success, the tile at buyPosition is flagged bought in the shared style
                    // data and the grid is redrawn, so reopening that tile shows the plain apply
                    // text instead of a price. Every other status only shows a failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(BusinessCardStylesActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        ((BusinessCardMultipleItem)businessCardChargeAdapter.getData().get(buyPosition)).getCardStyleListResult().getCharge().get(buyPosition).setIs_buy(1);
                        businessCardChargeAdapter.notifyDataSetChanged();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(BusinessCardStylesActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    int payTypePostion = 0;
    /**
     * Duration code sent as time_limt: year, season or month. It is reset to year each time
     * showPayDialog builds its tiles, unless selectView restores another choice.
     */
    String buyCardTime = "";
    /**
     * Price text of the chosen duration, shown in the pay sheet and in the balance password
     * dialog.
     */
    String pay_price = "";
    /**
     * Payment method each new purchase sheet opened from showCard starts with. It is not
     * reassigned in this class, so a method chosen in the picker reaches showPayDialog only
     * through showPayTypeDialog's arguments.
     */
    private String prePayType = "alipay";
    /**
     * Display width, read when a pay sheet is shown. showPayTypeDialog uses it as its window
     * height; it is 0 until showPayDialog has run once.
     */
    int dialogWidth = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_business_card_styles;
    }

    @Override
    protected void findViews() {
        // The three grids hold paid styles, free styles and styles used before.
        recycler_charge = findViewById(R.id.recycler_charge);
        recycler_free = findViewById(R.id.recycler_free);
        recycler_used = findViewById(R.id.recycler_used);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Registers the WeChat app id first, so that sendReq in the WeChat branch can reach WeChat.
     * Then it gives each grid an empty adapter that getCardStyleLists fills later. Each tile click
     * passes showCard the section flag, the tile's style code and its position.
     */
    @Override
    protected void init() {
        //注册微信支付
        api = WXAPIFactory.createWXAPI(BusinessCardStylesActivity.this, App.wechat_id);
        api.registerApp(App.wechat_id);

        //付费商店
        recycler_charge.setLayoutManager(new GridLayoutManager(this, 2));
        businessCardChargeAdapter = new BusinessCardChargeAdapter(new ArrayList<BusinessCardMultipleItem>());
        recycler_charge.setAdapter(businessCardChargeAdapter);
        businessCardChargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tile's type is its style code, so the preview inflates the layout that
                // matches the tile.
                showCard("charge", businessCardChargeAdapter.getData().get(position).getType(), position);
            }
        });


        //免费商店
        recycler_free.setLayoutManager(new GridLayoutManager(this, 2));
        businessCardFreeAdapter = new BusinessCardFreeAdapter(new ArrayList<BusinessCardMultipleItem>());
        recycler_free.setAdapter(businessCardFreeAdapter);
        businessCardFreeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showCard("free", businessCardFreeAdapter.getData().get(position).getType(), position);
            }
        });


        //历史记录
        recycler_used.setLayoutManager(new GridLayoutManager(this, 2));
        businessCardUsedAdapter = new BusinessCardUsedAdapter(new ArrayList<BusinessCardMultipleItem>());
        recycler_used.setAdapter(businessCardUsedAdapter);
        businessCardUsedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        businessCardUsedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showCard("used", businessCardUsedAdapter.getData().get(position).getType(), position);
            }
        });


    }

    /**
     * The extra must hold a GetUserPostCard JSON string. It is parsed before the list request
     * because building tiles and previews dereferences its data.
     */
    @Override
    protected void loadData() {

        String getUserPostCardString = getIntent().getStringExtra("GetUserPostCard");
        getUserPostCard = gson.fromJson(getUserPostCardString, GetUserPostCard.class);
        getCardStyleLists();
    }

    /**
     * Posts the user token and rebuilds the three grids from the reply. A reply that fails to
     * parse leaves the grids unchanged. A null list leaves its grid as it was, while an empty list
     * clears it. Every tile gets the same user card data and the same full DataBean, and its type
     * is the code of its own list entry, so a tile finds its entry by indexing the list with its
     * position. Also called after a successful useCard to refresh the sections.
     */
    public void getCardStyleLists() {
        OkGo.<String>post("https://mp.cardstyle.example/v_1_0_1/CardStyle/lists.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        try {
                            getCardStyleListResult = gson.fromJson(s, GetCardStyleListResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Example: a charge list of two entries with codes fresh_buy and default
                        // yields two tiles typed fresh_buy and default, both pointing at the same
                        // DataBean.
                        if (getCardStyleListResult.getData().getCharge() != null) {
                            ArrayList<BusinessCardMultipleItem> dataList = new ArrayList<>();
                            int size = getCardStyleListResult.getData().getCharge().size();
                            for (int i = 0; i < size; i++) {
                                BusinessCardMultipleItem item = new BusinessCardMultipleItem();
                                item.setUserPostCard(getUserPostCard.getData());
                                item.setCardStyleListResult(getCardStyleListResult.getData());
                                item.setType(getCardStyleListResult.getData().getCharge().get(i).getCode());
                                dataList.add(item);
                            }
                            businessCardChargeAdapter.setNewData(dataList);
                            businessCardChargeAdapter.notifyDataSetChanged();
                        }

                        if (getCardStyleListResult.getData().getFree() != null) {
                            ArrayList<BusinessCardMultipleItem> dataList = new ArrayList<>();
                            int size = getCardStyleListResult.getData().getFree().size();
                            for (int i = 0; i < size; i++) {
                                BusinessCardMultipleItem item = new BusinessCardMultipleItem();
                                item.setUserPostCard(getUserPostCard.getData());
                                item.setCardStyleListResult(getCardStyleListResult.getData());
                                item.setType(getCardStyleListResult.getData().getFree().get(i).getCode());
                                dataList.add(item);
                            }
                            businessCardFreeAdapter.setNewData(dataList);
                            businessCardFreeAdapter.notifyDataSetChanged();
                        }

                        if (getCardStyleListResult.getData().getUsed() != null) {
                            ArrayList<BusinessCardMultipleItem> dataList = new ArrayList<>();
                            int size = getCardStyleListResult.getData().getUsed().size();
                            for (int i = 0; i < size; i++) {
                                BusinessCardMultipleItem item = new BusinessCardMultipleItem();
                                item.setUserPostCard(getUserPostCard.getData());
                                item.setCardStyleListResult(getCardStyleListResult.getData());
                                item.setType(getCardStyleListResult.getData().getUsed().get(i).getCode());
                                dataList.add(item);
                            }
                            businessCardUsedAdapter.setNewData(dataList);
                            businessCardUsedAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Opens a full-width, centered preview of one style, filled with the user's card fields, plus
     * one action button. The button's tag records the section and its text records whether
     * applying is allowed. flag is charge, free or used; show_style picks the card layout;
     * position indexes both the adapter and the matching style list.
     */
    public void showCard(String flag, String show_style, int position) {
        final Dialog dialog = new Dialog(this, R.style.show_card_dialog);
        dialog.setCancelable(true);// 可以用“返回键”取消
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_card, null);
        FrameLayout frameLayout = view.findViewById(R.id.fl_show);
        View cardView;
        // Three codes have their own layouts. The code default and every other code, including
        // unknown ones, fall back to the default layout.
        if (show_style.equals("fresh_buy")) {
            cardView = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_fresh_buy, null);
        } else if (show_style.equals("fashion_buy")) {
            cardView = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_fashion_buy, null);
        } else if (show_style.equals("hight_buy")) {
            cardView = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_height_buy, null);
        } else if (show_style.equals("default")) {
            cardView = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_default, null);
        } else {
            cardView = LayoutInflater.from(this).inflate(R.layout.cardstyle_item_default, null);
        }
        frameLayout.addView(cardView);
        dialog.setContentView(view);

        view.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Every card layout is expected to contain these views. Only tv_address_2 is checked for
        // null below, so a layout without that view still works.
        final TextView tv_use = view.findViewById(R.id.tv_use);
        ImageView iv_show_card = view.findViewById(R.id.iv_show_card);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_positon = view.findViewById(R.id.tv_positon);
        TextView tv_company = view.findViewById(R.id.tv_company);
        ImageView iv_type = view.findViewById(R.id.iv_type);
        // The type badge is always hidden in the preview.
        iv_type.setVisibility(View.GONE);


        TextView tv_phone = view.findViewById(R.id.tv_phone);
        TextView tv_telphone = view.findViewById(R.id.tv_telphone);
        TextView tv_address = view.findViewById(R.id.tv_address);
        TextView tv_address_2 = view.findViewById(R.id.tv_address_2);
        TextView tv_duty = view.findViewById(R.id.tv_duty);
        Glide.with(BusinessCardStylesActivity.this).load(getUserPostCard.getData().getAvatar()).into(iv_head);
        // Each field shows the user's value, or the placeholder text when the value is null or
        // empty.
        if (!TextUtils.isEmpty(getUserPostCard.getData().getTruename())) {
            tv_name.setText(getUserPostCard.getData().getTruename());
        } else {
            tv_name.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getPosition())) {
            tv_positon.setText(getUserPostCard.getData().getPosition());
        } else {
            tv_positon.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getCompany_cname())) {
            tv_company.setText(getUserPostCard.getData().getCompany_cname());
        } else {
            tv_company.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getMobile())) {
            tv_phone.setText(getUserPostCard.getData().getMobile());
        } else {
            tv_phone.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getTel())) {
            tv_telphone.setText(getUserPostCard.getData().getTel());
        } else {
            tv_telphone.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getAddress())) {
            tv_address.setText(getUserPostCard.getData().getAddress());
        } else {
            tv_address.setText("暂无数据");
        }
        if (tv_address_2 != null) {
            if (!TextUtils.isEmpty(getUserPostCard.getData().getDetailed_address())) {
                tv_address_2.setText(getUserPostCard.getData().getDetailed_address());
            } else {
                tv_address_2.setText("暂无数据");
            }
        }
        if (!TextUtils.isEmpty(getUserPostCard.getData().getDuty())) {
            tv_duty.setText(getUserPostCard.getData().getDuty());
        } else {
            tv_duty.setText("暂无数据");
        }


        // Button text for paid styles: a bought style (is_buy 1) shows the apply text alone; an
        // unbought one appends the monthly price, so a month price of 9 gives the apply text
        // followed by (¥9/月). Used styles that are not bought show the pay text; free styles
        // always show the apply text.
        if (flag.equals("charge")) {
            tv_use.setTag("charge");
            if (businessCardChargeAdapter.getData().get(position).getCardStyleListResult().getCharge().get(position).getIs_buy() == 1) {
                tv_use.setText("立即使用");
            } else {
                tv_use.setText("立即使用(" + "¥" + businessCardChargeAdapter.getData().get(position).getCardStyleListResult().getCharge().get(position).getPrice().getMonth() + "/月" + ")");
            }
        } else if (flag.equals("free")) {
            tv_use.setTag("free");
            tv_use.setText("立即使用");
        } else if (flag.equals("used")) {
            tv_use.setTag("used");
            if (businessCardUsedAdapter.getData().get(position).getCardStyleListResult().getUsed().get(position).getIs_buy() == 1) {
                tv_use.setText("立即使用");
            } else {
                tv_use.setText("付费");
            }

        }
        // The handler reads its state back from the button: the tag gives the section, and an
        // exact match on the plain apply text means applying is allowed. Free styles always apply.
        // Used styles apply only when bought and otherwise just close. Paid styles apply when
        // bought; otherwise the purchase sheet opens with the tile's price set and prePayType.
        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_use.getTag().toString().equals("free")) {
                    useCard(businessCardFreeAdapter.getData().get(position).getCardStyleListResult().getFree().get(position).getId());
                    dialog.dismiss();
                } else if (tv_use.getTag().toString().equals("used")) {
                    if (tv_use.getText().toString().equals("立即使用")) {
                        useCard(businessCardUsedAdapter.getData().get(position).getCardStyleListResult().getUsed().get(position).getId());
                    }
                    dialog.dismiss();
                } else {
                    if (tv_use.getText().toString().equals("立即使用")) {
                        useCard(businessCardChargeAdapter.getData().get(position).getCardStyleListResult().getCharge().get(position).getId());
                        dialog.dismiss();
                    } else {
                        // The price set comes from the stored reply, while the style id comes from
                        // the adapter item; both are read at the same position.
                        GetCardStyleListResult.DataBean.ChargeBean.PriceBean price = getCardStyleListResult.getData().getCharge().get(position).getPrice();
                        showPayDialog(BusinessCardStylesActivity.this, businessCardChargeAdapter.getData().get(position).getCardStyleListResult().getCharge().get(position).getId(), prePayType,
                                price, position);
                        dialog.dismiss();
                    }

                }
            }
        });


        // The window attributes are changed only when the dialog has a window. The width fills the
        // screen and the height wraps the content.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(p);
        }
        dialog.show();

    }

    /**
     * Posts the token and the style id to apply a style. A code of 0 reloads all three grids so
     * the change shows. The server's msg is toasted whatever the code. Bad JSON only prints a
     * stack trace.
     */
    public void useCard(int style_id) {
        OkGo.<String>post("https://mp.cardstyle.example/v_1_0_1/CardStyle/apply.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("styleid", String.valueOf(style_id))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                getCardStyleLists();
                            }
                            ToastUtil.showToast(getApplicationContext(), jsonObject.getString("msg"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Builds the bottom purchase sheet: three duration tiles, the total, the current payment
     * method and a confirm button. Its selection lives in buyCardTime, pay_price and selectView,
     * which survive from one sheet to the next. Tapping the method row closes this sheet and opens
     * showPayTypeDialog, which reopens this method with the chosen type.
     */
    private void showPayDialog(final Context context, final int styleid, final String payType,
                               GetCardStyleListResult.DataBean.ChargeBean.PriceBean priceBean, int buyPosition
    ) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_card, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // Stored before any payment starts, because the Alipay handler and upPay can run after
        // this sheet is gone.
        this.buyPosition = buyPosition;
        //选择时长
        final TextView tvMoney = view.findViewById(R.id.tv_money);
        final LinearLayout layout = view.findViewById(R.id.ll_time);
        // The three arrays share one index, and each tile's tag is that index: 0 is 12 months with
        // code year, 1 is 3 months with code season, 2 is 1 month with code month.
        String[] ss = {"12个月", "3个月", "1个月"};
        final String[] allTimeCode = {"year", "season", "month"};
        String[] allPrice = {String.valueOf(priceBean.getYear()), String.valueOf(priceBean.getSeason()), String.valueOf(priceBean.getMonth())};
        final List<View> viewList = new ArrayList<>();
        // A tile click highlights only the tile whose tag matches, makes it the selected view,
        // copies its code and price into buyCardTime and pay_price, and shows the price. For
        // example, tapping tag 1 sets season and the season price.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("View - tag " + (int) v.getTag());
                for (int i = 0; i < viewList.size(); i++) {
                    if ((int) v.getTag() == i) {
                        viewList.get(i).findViewById(R.id.fl_bg).setBackgroundResource(R.mipmap.icon_money_item_bg);
                        buyCardTime = allTimeCode[i];
                        pay_price = allPrice[i];
                        tvMoney.setText(pay_price);
                        selectView = viewList.get(i);
                    } else {
                        viewList.get(i).findViewById(R.id.fl_bg).setBackgroundResource(R.drawable.pay_card_unselected_shape);
                    }
                }
            }
        };

        // Each tile is 80 by 100 dp, with a 10 dp gap on its right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtils.dip2px(80), DeviceUtils.dip2px(100));
        layoutParams.rightMargin = DeviceUtils.dip2px(10);
        for (int i = 0; i < 3; i++) {
            // Tile 0 starts highlighted with the recommend label. Its price and year code become
            // the defaults, so confirming without a tap buys a year.
            if (i == 0) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.layout_pay_card_item, null);
                FrameLayout fl_bg = inflate.findViewById(R.id.fl_bg);
                TextView tv_time = inflate.findViewById(R.id.tv_time);
                TextView tv_price = inflate.findViewById(R.id.tv_price);
                TextView tv_recommend = inflate.findViewById(R.id.tv_recommend);
                fl_bg.setBackgroundResource(R.mipmap.icon_money_item_bg);
                tv_recommend.setVisibility(View.VISIBLE);
                tv_price.setText(allPrice[i]);
                tv_time.setText(ss[i]);
                inflate.setTag(i);
                inflate.setOnClickListener(onClickListener);
                viewList.add(inflate);
                layout.addView(inflate, layoutParams);
                pay_price = allPrice[i];
                buyCardTime = allTimeCode[i];
            } else {
                View inflate = LayoutInflater.from(this).inflate(R.layout.layout_pay_card_item, null);
                FrameLayout fl_bg = inflate.findViewById(R.id.fl_bg);
                TextView tv_time = inflate.findViewById(R.id.tv_time);
                TextView tv_price = inflate.findViewById(R.id.tv_price);
                TextView tv_recommend = inflate.findViewById(R.id.tv_recommend);
                fl_bg.setBackgroundResource(R.drawable.pay_card_unselected_shape);
                tv_recommend.setVisibility(View.GONE);
                tv_price.setText(allPrice[i]);
                tv_time.setText(ss[i]);
                inflate.setTag(i);
                inflate.setOnClickListener(onClickListener);
                viewList.add(inflate);
                layout.addView(inflate, layoutParams);
            }
        }

        // When a duration was picked in an earlier sheet, its tag index overrides the year default
        // here. For example, an earlier tap on tag 2 makes this sheet open on month with the month
        // price.
        if (selectView != null) {
            for (int i = 0; i < viewList.size(); i++) {
                if ((int) selectView.getTag() == i) {
                    viewList.get(i).findViewById(R.id.fl_bg).setBackgroundResource(R.mipmap.icon_money_item_bg);
                    buyCardTime = allTimeCode[i];
                    pay_price = allPrice[i];
                    tvMoney.setText(pay_price);
                } else {
                    viewList.get(i).findViewById(R.id.fl_bg).setBackgroundResource(R.drawable.pay_card_unselected_shape);
                }
            }
        }
        // Without an earlier selection, this shows the year price set by tile 0.
        tvMoney.setText(pay_price);

        // Confirm dismisses the sheet and branches on payType. Each branch sends the token,
        // pay_code, styleid and the duration code as time_limt.
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Balance: when paypwd_status is 0, the user is sent to set a pay password and no
                // payment is made. Otherwise a password dialog collects the password.
                if ("balance".equals(payType)) {
                    //零钱支付
                    if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                        //没设置密码，跳转设置
                        startActivity(new Intent(BusinessCardStylesActivity.this, SetPayPasswordActivity.class));
                    } else {
                        //使用零钱
                        final AlertDialog dialog =
                                new AlertDialog.Builder(BusinessCardStylesActivity.this, R.style.alert_dialog).create();
                        View dialogView = getLayoutInflater().inflate(R.layout.layout_pay, null);
                        dialog.setView(dialogView);
                        // The window is 80% of the screen width, and the view's minimum width
                        // matches it so the content fills that width.
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialogView.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                        dialog.getWindow().setAttributes(params);
                        // Neither outside touches nor the back key close this dialog; only the
                        // close icon or the reply handling dismisses it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);

                        TextView tv_money = dialogView.findViewById(R.id.tv_money);
                        // Shows the same duration price that was chosen in the sheet.
                        tv_money.setText(pay_price);

                        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        final GridPasswordView pswView = dialogView.findViewById(R.id.pswView);
                        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                            String wish = "";

                            @Override
                            public void onTextChanged(String psw) {
                            }

                            // Fires once every password cell is filled. The password is posted as
                            // paypwd together with the purchase fields, and the server decides
                            // whether it is accepted.
                            @Override
                            public void onInputFinish(String psw) {
                                //请求接口
                                OkGo.<String>post("https://mp.cardstyle.example/v_1_0_1/CardStyle/pay.html")
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("pay_code", payType)
                                        .params("styleid", styleid)
                                        .params("time_limt", buyCardTime)
                                        .params("paypwd", psw)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                s = StringUtil.decode(s);
                                                LogUtil.i("tag", s);
                                                try {
                                                    // The password dialog and the keyboard are closed
                                                    // after a 30 ms delay whatever the reply. The
                                                    // server's msg is always toasted, and code 0 flags
                                                    // the tile at buyPosition as bought.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            KeyBoardUtils.closeKeybord(pswView, BusinessCardStylesActivity.this);
                                                            dialog.dismiss();
                                                        }
                                                    }, 30);
                                                    JSONObject jsonObject = new JSONObject(s);
                                                    String code = jsonObject.getString("code");
                                                    String msg = jsonObject.getString("msg");
                                                    ToastUtil.showToast(BusinessCardStylesActivity.this, msg);
                                                    if (code.equals("0")) {
                                                        //购买成功
                                                        ((BusinessCardMultipleItem)businessCardChargeAdapter.getData().get(buyPosition)).getCardStyleListResult().getCharge().get(buyPosition).setIs_buy(1);
                                                        businessCardChargeAdapter.notifyDataSetChanged();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // A network or HTTP failure shows the generic error
                                            // toast and leaves the password dialog open.
                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(BusinessCardStylesActivity.this);
                                            }
                                        });

                            }
                        });
                        dialog.show();
                        // The password view receives a programmatic click 100 ms after the dialog
                        // is shown, once the dialog is on screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pswView.performClick();
                            }
                        }, 100);

                    }
                } else if ("alipay".equals(payType)) {
                    //支付宝支付
                    OkGo.<String>get("https://mp.cardstyle.example/v_1_0_1/CardStyle/pay.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("pay_code", payType)
                            .params("time_limt",buyCardTime)
                            .params("styleid", styleid)
                            .execute(new StringCallback() {
                                // Alipay: this request is a GET. A non-zero code toasts msg and
                                // stops. Otherwise data is the order string handed to
                                // PayTask.payV2, which blocks until the Alipay flow ends. It
                                // therefore runs on its own thread and posts the result map to
                                // mHandler as SDK_PAY_FLAG.
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag", s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if (!code.equals("0")) {
                                            //支付失败
                                            ToastUtil.showToast(BusinessCardStylesActivity.this, msg);
                                            return;
                                        }
                                        final String data = jsonObject.getString("data");

                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(BusinessCardStylesActivity.this);
                                                Map<String, String> result = alipay.payV2(data, true);
                                                Log.i("msp", result.toString());

                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // A request failure only toasts; no Alipay flow is started.
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(BusinessCardStylesActivity.this);
                                }
                            });
                } else if ("weixin".equals(payType)) {
                    //微信支付
                    OkGo.<String>get("https://mp.cardstyle.example/v_1_0_1/CardStyle/pay.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("pay_code", payType)
                            .params("styleid", styleid)
                            .params("time_limt",buyCardTime)
                            .execute(new StringCallback() {
                                // WeChat Pay: on code 0 the data object supplies every PayReq
                                // field. Its out_trade_no is stored before sendReq so that upPay
                                // can check the order when the activity resumes after WeChat
                                // returns. The tile is not marked here; upPay marks it once the
                                // server reports the order paid.
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag", s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if (code.equals("0")) {
                                            JSONObject payData = jsonObject.getJSONObject("data");
                                            PayReq request = new PayReq();
                                            request.appId = payData.getString("appid");
                                            request.partnerId = payData.getString("partnerid");
                                            request.prepayId = payData.getString("prepayid");
                                            request.nonceStr = payData.getString("noncestr");
                                            request.timeStamp = payData.getString("timestamp");
                                            request.packageValue = payData.getString("package");
                                            request.sign = payData.getString("sign");
                                            request.extData = "app data";
                                            out_trade_no = payData.getString("out_trade_no");

                                            api.sendReq(request);

                                        } else {
                                            ToastUtil.showToast(BusinessCardStylesActivity.this, msg);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(BusinessCardStylesActivity.this);
                                }
                            });
                }
            }
        });


        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayTypeDialog(context, styleid, payType, priceBean);
            }
        });
        TextView tv_type = view.findViewById(R.id.tv_type);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        // The method row mirrors payType; an unknown value leaves the layout's defaults.
        if ("alipay".equals(payType)) {
            tv_type.setText("支付宝支付");
            iv_head.setImageResource(R.mipmap.icon_pay_ali);
        } else if ("weixin".equals(payType)) {
            tv_type.setText("微信支付");
            iv_head.setImageResource(R.mipmap.icon_pay_wx);
        } else if ("balance".equals(payType)) {
            tv_type.setText("零钱支付");
            iv_head.setImageResource(R.mipmap.icon_pay_change);
        }


        // Bottom sheet that fills the width, is not closed by outside touches and slides with
        // AnimBottom. The display width is recorded here for showPayTypeDialog.
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Merchant order number of the last WeChat Pay request. While it is non-empty, upPay keeps
     * checking it; it is cleared once the order is reported paid.
     */
    String out_trade_no;

    /**
     * Posted on mHandler to run upPay again after an unpaid check.
     */
    private final Runnable pollPayRunnable = new Runnable() {
        @Override
        public void run() {
            upPay();
        }
    };

    /**
     * Every resume, including the return from the WeChat app, starts a payment check when an order
     * is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        upPay();
    }

    /**
     * Stops polling while paused. It removes a queued re-check and cancels in-flight check
     * requests, which carry mHandler as their tag; onResume restarts the check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(pollPayRunnable);
        OkGo.getInstance().cancelTag(mHandler);
    }


    /**
     * Asks the server whether out_trade_no is paid. When data equals 1, the order is cleared and
     * the tile at buyPosition is marked bought. Any other data schedules another check in 5
     * seconds, so polling goes on until the order is paid or the activity pauses. Unparsable
     * replies and request errors stop polling until the next resume; errors also toast.
     */
    public void upPay() {
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo.<String>get("https://mp.cardstyle.example/Api/Pay/checkPay.html")
                    .tag(mHandler)
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getString("data").equals("1")) {
                                    //购买成功
                                    out_trade_no = null;
                                    ((BusinessCardMultipleItem)businessCardChargeAdapter.getData().get(buyPosition)).getCardStyleListResult().getCharge().get(buyPosition).setIs_buy(1);
                                    businessCardChargeAdapter.notifyDataSetChanged();
                                } else {
                                    mHandler.postDelayed(pollPayRunnable, 5 * 1000);
                                }
                            } catch (JSONException e) {
                            }


                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(BusinessCardStylesActivity.this);
                        }
                    });
        }
    }

    /**
     * Index of the selected row in the method picker, reset to 0 each time the picker opens.
     */
    int tempPosition = 0;


    /**
     * Payment type last chosen in the picker. It outlives the picker, and the picker's close
     * button passes it back to showPayDialog.
     */
    String tempPayType = "alipay";

    /**
     * Lists Alipay, WeChat and balance in that order and pre-selects the row that matches payType.
     * Choosing a row maps index 0, 1 and 2 to alipay, weixin and balance, closes the picker and
     * reopens showPayDialog with that type, the same price set and buyPosition. Closing the picker
     * also reopens showPayDialog, with tempPayType.
     */
    private void showPayTypeDialog(final Context context, final int styleid, final String payType, GetCardStyleListResult.DataBean.ChargeBean.PriceBean priceBean) {
        tempPosition = 0;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                showPayDialog(context, styleid, tempPayType, priceBean, buyPosition);

            }
        });

        // The loading indicator is hidden from the start.
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.hide();

        final RecyclerView recyclerView = view.findViewById(R.id.recyler_view);
        final List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean payTypeBean = new PayTypeBean();
        payTypeBean.setIcon(R.mipmap.icon_pay_ali);
        payTypeBean.setName("支付宝支付");
        payTypeBean.setSelected(false);
        payTypeBean.setEnoughMoney(true);

        PayTypeBean payTypeBean1 = new PayTypeBean();
        payTypeBean1.setIcon(R.mipmap.icon_pay_wx);
        payTypeBean1.setName("微信支付");
        payTypeBean1.setSelected(false);
        payTypeBean1.setEnoughMoney(true);

        PayTypeBean payTypeBean2 = new PayTypeBean();
        payTypeBean2.setIcon(R.mipmap.icon_pay_change);
        payTypeBean2.setName("零钱支付");
        payTypeBean2.setSelected(false);

        //判断初始化哪个支付
        if (payType.equals("alipay")) {
            payTypeBean.setSelected(true);
        } else if (payType.equals("weixin")) {
            payTypeBean1.setSelected(true);
        } else if (payType.equals("balance")) {
            payTypeBean2.setSelected(true);
        }

        mData.add(payTypeBean);
        mData.add(payTypeBean1);
        mData.add(payTypeBean2);
        final DialogPayTypeAdapter mAdapter;
        mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A tap on the balance row is ignored when its isEnoughMoney is false.
                if (i == 2) {
                    if (!mData.get(2).isEnoughMoney()) {
                        return;
                    }
                }
                // Clears the flag on the row at tempPosition and sets it on the tapped row before
                // the sheet is reopened.
                mData.get(tempPosition).setSelected(false);
                mData.get(i).setSelected(true);
                tempPosition = i;
                mAdapter.notifyDataSetChanged();
                if (i == 0) {
                    tempPayType = "alipay";
                } else if (i == 1) {
                    tempPayType = "weixin";
                } else if (i == 2) {
                    tempPayType = "balance";
                }
                dialog.dismiss();
                showPayDialog(context, styleid, tempPayType, priceBean, buyPosition);

            }
        });


        // Bottom-aligned window as wide as the screen, with a height equal to dialogWidth.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        View dvView = View.inflate(context, R.layout.dialog_pay, null);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogWidth);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }

}
