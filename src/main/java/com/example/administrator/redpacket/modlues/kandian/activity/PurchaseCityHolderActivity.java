/*
 * Shows the terms and remaining count for buying city ownership, loads the priced areas of a
 * chosen city, and runs the purchase through Alipay, WeChat Pay or the wallet balance. init copies
 * a bundled region database into local files and fills parallel name and id lists for provinces
 * and cities. A two-wheel picker uses those lists to choose a city, whose areas are then fetched
 * into mList. Tapping an area's buy button stores its town id in areaId and opens a payment sheet,
 * and changing the method goes through a chooser that checks the wallet balance before reopening
 * the sheet. Each payment path closes the screen on a success reply, and a WeChat payment is
 * confirmed later in onResume through the saved out_trade_no.
 */
package com.example.administrator.redpacket.modlues.kandian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.kandian.adapter.CityHolderAdapter;
import com.example.administrator.redpacket.modlues.kandian.bean.GetCityBean;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the base hooks setLayoutId, findViews, initEvent, init and loadData. init, initEvent
 * and loadData use views that findViews binds, so they depend on findViews having run first.
 */
public class PurchaseCityHolderActivity extends BaseActivity {
    /**
     * Runs on every return to the screen, including the return from the WeChat app after a
     * payment. out_trade_no is set only by the WeChat branch of showPayDialog, so no check request
     * is sent until such an order exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo.get("https://mp.api.example/Api/Pay/checkPay.html")
                    .tag(this)
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String decode = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + decode);
                            try {
                                JSONObject object = new JSONObject(decode);
                                String data = object.getString("data");
                                // The server reports a paid order with data "1" and the screen
                                // closes. Any other value leaves it open, and a reply that is not
                                // JSON or has no data field is dropped by the empty catch.
                                if (data.equals("1")) {
                                    finish();
                                }
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                        }
                    });
        }
    }

    /**
     * Bound in findViews. tv_bonues, tv_desc and tv_invite_number are filled by the description
     * request in loadData, and tvCityName is set both by loadData and by the city picker.
     */
    TextView tv_bonues;
    TextView tv_desc;
    TextView tv_invite_number;
    RecyclerView recycler_view;
    TextView tvCityName;
    LinearLayout llChangeCity;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_purchase_city_holder;
    }

    @Override
    protected void findViews() {
        tv_bonues = findViewById(R.id.tv_bonues);
        tv_desc = findViewById(R.id.tv_desc);
        tv_invite_number = findViewById(R.id.tv_invite_number);
        recycler_view = findViewById(R.id.recycler_view);
        tvCityName = findViewById(R.id.tv_city_name);
        llChangeCity = findViewById(R.id.ll_change_city);
    }

    @Override
    protected void initEvent() {
        // Opens the province and city picker. The choice made there replaces the area list through
        // loadCityData.
        llChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(PurchaseCityHolderActivity.this, R.layout.dialog_location);
            }
        });
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Resets the picker to the first province and its cities each time it opens, so the previous
     * choice is not restored. provinceList must be non-empty, or get(0) throws. cityList is
     * replaced by a fresh list while cityIdList is cleared and refilled in place, which keeps the
     * two aligned by index.
     */
    private void showDialog(Context context, @LayoutRes int layout) {
        tempProvince = provinceList.get(0);
        cityList = getCityName(provinceIdList.get(0));
        cityIdList.clear();
        cityIdList.addAll(GetCityId(provinceIdList.get(0)));
        tempCity = cityList.get(0);
        Dialog mDialog = new Dialog(context, R.style.dialog);
        /** 获取 自定义布局*/
        View mContentView = View.inflate(context, layout, null);
        mContentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mContentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // The label joins the province and city names with no separator between them.
                tvCityName.setText(tempProvince + tempCity);
                // Maps the chosen name to its id through its index, which relies on cityList and
                // cityIdList coming from the same pid query in the same order. With cityList [A,
                // B] and cityIdList [11, 12], choosing B loads city id 12. If two cities in one
                // province share a name, indexOf returns the first one, so that city's id is used.
                loadCityData(cityIdList.get(cityList.indexOf(tempCity)));
            }
        });
        final WheelView wv1 = mContentView.findViewById(R.id.wheel_view_wv1);
        wv1.setOffset(2);
        wv1.setItems(provinceList);
        wv1.setSeletion(0);
        final WheelView wv2 = mContentView.findViewById(R.id.wheel_view_wv2);
        // On a province change, the city wheel is refilled with that province's cities and reset
        // to its first entry. tempCity is updated as well, so OK never pairs the new province with
        // a city from the old one.
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                tempProvince = item;
                cityIdList.clear();
                cityList.clear();
                //移除第一个child 中的所有view
                ViewGroup childAt = (ViewGroup) wv2.getChildAt(0);
                childAt.removeAllViews();
                // provinceList.indexOf(item) turns the chosen name back into its id through the
                // parallel provinceIdList. If a province has no cities, cityList.get(0) below
                // throws.
                cityList = getCityName(provinceIdList.get(provinceList.indexOf(item)));
                cityIdList.addAll(GetCityId(provinceIdList.get(provinceList.indexOf(item))));
                wv2.setItems(cityList);
                wv2.postInvalidate();
                wv2.requestLayout();
                wv2.setSeletion(0);
                tempCity = cityList.get(0);
            }
        });
        wv2.setOffset(2);
        wv2.setItems(cityList);
        wv2.setSeletion(0);
        // The city wheel only updates tempCity. Nothing is loaded until OK is tapped.
        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                tempCity = item;
            }
        });
        mDialog.setContentView(mContentView);
        Window dialogWindow = mDialog.getWindow();
        // 这里定义 dialog 的宽高有多种方式，这里只说一种
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置 dialog 的权重等
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置 dialog 显示时的动画
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        mDialog.show();
    }

    /**
     * Message code that routes the Alipay result from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper. handleMessage can therefore show toasts and call finish even
     * though the message is sent from payThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    /** 判断resultStatus 为9000则代表支付成功*/
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Any other status, including a cancelled payment, shows the failure toast
                        // and leaves the screen open so the user can try again.
                        Toast.makeText(PurchaseCityHolderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PurchaseCityHolderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Backing list shared with mAdapter. loadCityData clears and refills this same instance and
     * then notifies, so the adapter must keep referring to it.
     */
    private List<GetCityBean.CityBean> mList = new ArrayList<>();
    CityHolderAdapter mAdapter = new CityHolderAdapter(R.layout.layout_city_holder, mList);
    SpotsDialog mDialog;

    /**
     * Order matters here: writeDB sets databasePath, which getCityName and GetCityId open, so it
     * must run before the lookups. Rows whose pid is "0" fill the first wheel as provinces. The
     * cities of the first province are preloaded so the picker has data to show when it first
     * opens.
     */
    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(getResources().getColor(R.color.black_bg1));
        StatusBarCompat.compat(this, getResources().getColor(R.color.black_bg1));
        // Registers with WeChat under App.wechat_id so that api.sendReq in the WeChat payment
        // branch can hand the order to the WeChat app.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
        writeDB();
        provinceList.addAll(getCityName("0"));
        provinceIdList.addAll(GetCityId("0"));

        cityIdList.addAll(GetCityId(provinceIdList.get(0)));
        cityList.addAll(getCityName(provinceIdList.get(0)));

        recycler_view.setAdapter(mAdapter);
        recycler_view.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Only the tv_buy child of a row reacts. The confirmation title names the row's area so
        // the user sees what is being bought.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.tv_buy:
                        new AlertDialog.Builder(PurchaseCityHolderActivity.this)
                                .setTitle("你确定要购买" + mList.get(position).getArea_name() + "城主")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The town id is kept in a field because the payment
                                        // requests read areaId later, possibly after several
                                        // switches between the payment sheet and the chooser.
                                        areaId = mList.get(position).getTown_id();
                                        areaType = "1";
                                        // The payment sheet always opens with Alipay, the PAY_TYPE
                                        // default, and uses the row's price as the amount shown.
                                        showPayDialog(PurchaseCityHolderActivity.this, mList.get(position).getPrice(), PAY_TYPE);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                        break;
                }
            }
        });
    }

    /**
     * Purchase state shared across the dialogs. areaId is the town being bought, and out_trade_no
     * is the WeChat order number that onResume checks.
     */
    String areaId;
    String areaType;
    String out_trade_no;

    private IWXAPI api;

    /**
     * Builds the bottom payment sheet showing the price and the method in payWay. Tapping OK runs
     * the branch for that method, and tapping the method row swaps this sheet for
     * showPayTypeDialog. payWay is expected to be "alipay", "weixin" or "balance"; any other value
     * shows no method label, and OK then only dismisses the sheet.
     */
    private void showPayDialog(Context context, final String price, String payWay) {
        Dialog mDialog = new Dialog(context, R.style.dialog);
        /** 获取 自定义布局*/
        View mContentView = View.inflate(context, R.layout.dialog_pay, null);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mContentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Balance payment asks for the payment password in a second dialog that cannot be
                // cancelled by touch or back, sized to 80% of the screen width. For example, a
                // 1080 px wide screen gives 864 px.
                if ("balance".equals(payWay)) {
                    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
                            PurchaseCityHolderActivity.this,
                            R.style.alert_dialog).create();
                    View view_pay = getLayoutInflater().inflate(
                            R.layout.layout_pay, null);
                    dialog.setView(view_pay);
                    WindowManager.LayoutParams params = dialog.getWindow()
                            .getAttributes();
                    params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view_pay.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                    dialog.getWindow().setAttributes(params);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    ((TextView) view_pay.findViewById(R.id.tv_money)).setText(price);
                    view_pay.findViewById(R.id.iv_close).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                    final GridPasswordView pswView = view_pay.findViewById(R.id.pswView);
                    // The request is sent from onInputFinish once the grid is full. It carries the
                    // token, areaId, the method and the entered password.
                    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        String wish = "";

                        @Override
                        public void onTextChanged(String psw) {
                        }

                        @Override
                        public void onInputFinish(String psw) {
                            OkGo.post("https://mp.api.example/api/Userregion/pay.html")
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("town_id", areaId)
                                    .params("pay_code", payWay)
                                    .params("paypwd", psw)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String decode = StringUtil.decode(s);
                                            LogUtil.i("tag", decode);
                                            try {
                                                // The keyboard close and the dialog dismiss are
                                                // scheduled before the reply is parsed, so they
                                                // happen whatever the reply holds. Code "0" means
                                                // the purchase went through and the screen closes;
                                                // otherwise the server's msg is shown.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView, PurchaseCityHolderActivity.this);
                                                        dialog.dismiss();
                                                    }
                                                }, 30);
                                                JSONObject object = new JSONObject(decode);
                                                String code = object.getString("code");
                                                String msg = object.getString("msg");
                                                if (code.equals("0")) {
                                                    finish();
                                                } else {
                                                    ToastUtil.showToast(PurchaseCityHolderActivity.this, msg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            // The error path closes the keyboard and the password
                                            // dialog in the same way, so the user is not left in
                                            // front of a dead grid.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    KeyBoardUtils.closeKeybord(pswView, PurchaseCityHolderActivity.this);
                                                    dialog.dismiss();
                                                }
                                            }, 30);
                                            ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                                        }
                                    });
                        }
                    });
                    dialog.show();
                    // Taps the password grid programmatically 100 ms after the dialog is shown,
                    // once it is on screen, so entry can start without the user touching it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pswView.performClick();
                        }
                    }, 100);
                } else if ("alipay".equals(payWay)) {
                    // For Alipay, the server returns the order string in data, and that string is
                    // passed unchanged to PayTask.
                    OkGo.get("https://mp.api.example/api/Userregion/pay.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("town_id", areaId)
                            .params("pay_code", payWay)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.i("tag", decode);
                                    try {
                                        JSONObject object = new JSONObject(decode);
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");
                                        final String data = object.getString("data");
                                        // payV2 blocks until the Alipay flow ends, so it runs on
                                        // its own thread. The result map returns through mHandler
                                        // as an SDK_PAY_FLAG message, and the status is judged
                                        // there.
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                //构造PayTask 对象
                                                PayTask alipay = new PayTask(PurchaseCityHolderActivity.this);
                                                //调用支付接口，获取支付结果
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

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                                }
                            });

                } else if ("weixin".equals(payWay)) {
                    // For WeChat, a reply with code "0" carries the PayReq fields in data, and
                    // api.sendReq hands them to the WeChat app. No result is reported in this
                    // callback. Instead, out_trade_no is kept so that onResume can ask the server
                    // whether the order was paid when the user comes back.
                    OkGo.get("https://mp.api.example/api/Userregion/pay.html")
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("town_id", areaId)
                            .params("pay_code", payWay)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String decode = StringUtil.decode(s);
                                    LogUtil.i("tag", decode);
                                    try {
                                        JSONObject object = new JSONObject(decode);
                                        String code = object.getString("code");
                                        String msg = object.getString("msg");

                                        if (code.equals("0")) {
                                            JSONObject data = object.getJSONObject("data");
                                            PayReq request = new PayReq();
                                            request.appId = data.getString("appid");
                                            request.partnerId = data.getString("partnerid");
                                            request.prepayId = data.getString("prepayid");
                                            request.nonceStr = data.getString("noncestr");
                                            request.timeStamp = data.getString("timestamp");
                                            request.packageValue = data.getString("package");
                                            request.sign = data.getString("sign");
                                            request.extData = "app data";
                                            // Saved before sendReq, so the value is already in
                                            // place when the user leaves for WeChat.
                                            out_trade_no = data.getString("out_trade_no");
                                            api.sendReq(request);
                                        } else {
                                            ToastUtil.showToast(PurchaseCityHolderActivity.this, msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                                }
                            });

                }
            }
        });
        // Dismisses this sheet and opens the method chooser with the same price.
        mContentView.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                showPayTypeDialog(context, price);
            }
        });
        ((TextView) mContentView.findViewById(R.id.tv_money)).setText(price);
        TextView tvType = mContentView.findViewById(R.id.tv_type);
        ImageView ivHead = mContentView.findViewById(R.id.iv_head);
        if ("alipay".equals(payWay)) {
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.icon_pay_ali);
        } else if ("weixin".equals(payWay)) {
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.icon_pay_wx);
        } else if ("balance".equals(payWay)) {
            tvType.setText("零钱支付");
            ivHead.setImageResource(R.mipmap.icon_pay_change);
        }

        mDialog.setContentView(mContentView);
        Window dialogWindow = mDialog.getWindow();
        mDialog.setCanceledOnTouchOutside(false);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Records the display width in payDialogWidth. showPayTypeDialog reads it when sizing its
        // window, and it can only be reached from this sheet, so the value is set by then.
        payDialogWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        mDialog.show();
    }

    /**
     * Default method, used as the starting choice each time the payment sheet opens from a buy tap
     * or the chooser is reset.
     */
    private final String PAY_TYPE = "alipay";

    /**
     * The method chooser lists Alipay, WeChat and balance with Alipay selected. Taps are ignored
     * until the wallet request sets initPayType, so the balance row can be checked against the
     * price first. Picking a different allowed row closes the chooser and reopens the payment
     * sheet with that method.
     */
    private void showPayTypeDialog(final Context context, final String price) {
        // Resetting these three fields on every opening keeps tempPosition pointing at the row
        // marked selected in mData, which is Alipay at index 0.
        initPayType = false;
        tempPayType = PAY_TYPE;
        tempPosition = 0;
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        /** 获取 自定义布局*/
        View mContentView = View.inflate(context, R.layout.dialog_pay_type, null);
        // Every accepted pick dismisses this dialog, so the close button only runs while
        // tempPayType still holds the reset "alipay". Closing therefore reopens the payment sheet
        // with Alipay.
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                showPayDialog(context, price, tempPayType);
            }
        });
        final AVLoadingIndicatorView avi = mContentView.findViewById(R.id.avi);
        avi.show();
        RecyclerView recyclerView = mContentView.findViewById(R.id.recyler_view);
        List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean payTypeBean = new PayTypeBean();
        payTypeBean.setIcon(R.mipmap.icon_pay_ali);
        payTypeBean.setName("支付宝支付");
        payTypeBean.setSelected(true);
        payTypeBean.setEnoughMoney(true);
        mData.add(payTypeBean);
        PayTypeBean payTypeBean1 = new PayTypeBean();
        payTypeBean1.setIcon(R.mipmap.icon_pay_wx);
        payTypeBean1.setName("微信支付");
        payTypeBean1.setSelected(false);
        payTypeBean1.setEnoughMoney(true);
        mData.add(payTypeBean1);
        final PayTypeBean item3 = new PayTypeBean();
        item3.setIcon(R.mipmap.icon_pay_change);
        item3.setName("零钱支付");
        item3.setSelected(false);
        // No enough-money flag is set on item3 here; the wallet reply below sets it before the row
        // can be chosen.
        mData.add(item3);

        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips taps on the row that is already selected, and on the balance row when the
                // wallet cannot cover the price. Positions 0, 1 and 2 map to "alipay", "weixin"
                // and "balance".
                if (initPayType) {
                    if (position == tempPosition) {
                        return;
                    }
                    if (position == 2 && !mData.get(2).isEnoughMoney()) {
                        return;
                    }
                    mData.get(tempPosition).setSelected(false);
                    mData.get(position).setSelected(true);
                    tempPosition = position;
                    mAdapter.notifyDataSetChanged();
                    if (position == 0) {
                        tempPayType = "alipay";
                    } else if (position == 1) {
                        tempPayType = "weixin";
                    } else if (position == 2) {
                        tempPayType = "balance";
                    }
                    mDialog.dismiss();
                    showPayDialog(context, price, tempPayType);
                }
            }
        });

        // Fetches the wallet balance. Until it answers, the spinner stays visible and the list
        // does not respond. On error, initPayType stays false, so only the close button works.
        OkGo.post("https://mp.api.example/Api/Member/MyWallet.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken()).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                initPayType = true;
                                try {
                                    JSONObject object = new JSONObject(json);
                                    JSONObject data = object.getJSONObject("data");
                                    String balance = data.getString("balance");
                                    item3.setName("余额支付 (剩余：" + balance + ")");
                                    // Both amounts are scaled by 10000 and truncated to int before
                                    // comparing. For example, balance "12.5" gives 125000 and
                                    // price "10" gives 100000, so the balance is enough. A value
                                    // above about 214748 saturates at Integer.MAX_VALUE in the
                                    // double-to-int cast.
                                    int balance_a = (int) (Double.parseDouble(balance) * 10000);
                                    int price_a = (int) (Double.parseDouble(price) * 10000);
                                    if (balance_a >= price_a) {
                                        item3.setEnoughMoney(true);
                                    } else {
                                        item3.setEnoughMoney(false);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                    }
                });
        mDialog.setContentView(mContentView);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();
        // Uses payDialogWidth, recorded when the payment sheet was shown, as the second size
        // argument.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, payDialogWidth);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        mDialog.show();

    }

    /**
     * Picker state: tempProvince and tempCity hold the names currently chosen on the wheels, and
     * each name list is kept index-aligned with its id list.
     */
    String tempProvince = "全部";
    String tempCity = "";
    List<String> provinceList = new ArrayList<>();
    List<String> provinceIdList = new ArrayList<>();
    List<String> cityList = new ArrayList<>();
    List<String> cityIdList = new ArrayList<>();

    /**
     * Chooser state, reset at the start of showPayTypeDialog. tempPayType is the method string,
     * tempPosition is the selected row, and initPayType records whether the wallet reply has
     * arrived.
     */
    int payDialogWidth = 0;
    String tempPayType = PAY_TYPE;
    boolean initPayType = false;
    int tempPosition = 0;

    /**
     * Fetches the areas for a city id and replaces the whole list with them. If the body does not
     * parse, the error toast shows and the current list stays. Called from the picker's OK button
     * and from the location lookup in loadData.
     */
    public void loadCityData(String city_id) {
        OkGo.get("https://mp.api.example/Api/Cityowner/price.html")
                .params("city_id", city_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag", decode);
                        Gson gson = new Gson();
                        GetCityBean bean;
                        try {
                            bean = gson.fromJson(decode, GetCityBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                            return;
                        }
                        List<GetCityBean.CityBean> list = bean.getData();
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                    }
                });
    }

    /**
     * Sends two independent requests. One fills the description, the quota and the remaining
     * count. The other resolves App's stored coordinates to a city, labels it and loads its areas,
     * so the list starts on the current city without using the picker.
     */
    @Override
    protected void loadData() {
        OkGo.post("https://mp.api.example/Api/Cityowner/buy_desc.html")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            JSONObject data = jsonObject.getJSONObject("data");
                            tv_desc.setText(data.getString("desc"));
                            tv_bonues.setText(data.getString("quota") + "座".trim());
                            tv_invite_number.setText("本批次将在" + data.getString("overplus") + "座城寨后结束");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                    }
                });
        OkGo.get("https://mp.api.example/Api/Index/getCurrentTownid.html")
                .tag(this)
                .params("lng", App.mLongitude + "")
                .params("lat", App.mLatitude + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // loadCityData starts before the label is set. If city_id is missing,
                            // the JSONException skips both the load and the label.
                            loadCityData(data.getString("city_id"));
                            tvCityName.setText(data.getString("province") + data.getString("city"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PurchaseCityHolderActivity.this);
                    }
                });

    }

    //数据库名
    String DATABASE_NAME = "a1.db";
    /**
     * Set by writeDB and read by both region lookups, so it stays null until writeDB has run.
     */
    private String databasePath;

    /**
     * Copies the raw region database out of the app resources into local files once. An existing
     * file at the path is treated as complete and left alone. An IOException during the copy
     * deletes the partial file so a later call copies again; FileNotFoundException is caught first
     * and deletes nothing.
     */
    public void writeDB() {
        // Because Android paths use '/', the backslashes here become part of a single file name
        // inside the files directory. openOrCreateDatabase receives the same string, so the copy
        // and the lookups use one file.
        databasePath = getFilesDir() + "\\databases\\" + DATABASE_NAME;
        if (new File(databasePath).exists()) {
            return;
        }

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            //读
            inputStream = this.getResources().openRawResource(R.raw.location);
            outputStream = new FileOutputStream(new File(databasePath));

            // Copies in 128-byte chunks, writing only len bytes of each read so the last, shorter
            // chunk is not padded with old buffer contents.
            byte[] buffer = new byte[128];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                //写刚刚读到buffer数组中的数据
                outputStream.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            new File(databasePath).delete();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //通过parentId查询城市名称
    public List<String> getCityName(String ID) {
        // Returns area_name for every pre_app_region row whose pid equals ID, in cursor order; an
        // unknown ID gives an empty list. The database is opened and closed on each call.
        List<String> list = new ArrayList<String>();
        SQLiteDatabase database = openOrCreateDatabase(databasePath, Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("pre_app_region", null, "pid=?", new String[]{ID}, null, null, null);
        while (cursor.moveToNext()) {
            String _id = cursor.getString(cursor.getColumnIndex("id"));
            String area_name = cursor.getString(cursor.getColumnIndex("area_name"));
            LogUtil.d("tag", "_id : " + _id + " , name : " + area_name);
            list.add(area_name);
        }
        cursor.close();
        database.close();
        return list;
    }

    //通过parentId查询城市name_id
    public List<String> GetCityId(String ID) {
        // Runs the same query as getCityName but collects id instead, so callers pair the two
        // lists by index.
        List<String> list = new ArrayList<String>();
        SQLiteDatabase database = openOrCreateDatabase(databasePath, Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("pre_app_region", null, "pid=?", new String[]{ID}, null, null, null);
        while (cursor.moveToNext()) {
            String _id = cursor.getString(cursor.getColumnIndex("id"));
            String area_name = cursor.getString(cursor.getColumnIndex("area_name"));
            LogUtil.d("tag", "_id : " + _id + " , name : " + area_name);
            list.add(_id);
        }
        cursor.close();
        database.close();
        return list;
    }
}
