/*
 * Publishes a paid share task for the user's business card. loadData first fetches the minimum
 * unit price and quantity, then the card itself, and only then enables submit to validate the
 * input and open a bottom payment dialog. The target scope comes from the region tabs in ll_city
 * (scropId = tab index) or from the distance slider (scropId = 4, distance_str = km value).
 * showPayDialog and showPayTypeDialog reopen each other, passing along the total price string and
 * the chosen method; confirming posts the task with money, nums, scope, distance and the card's
 * lat/lng. Alipay results come back through mHandler, and WeChat or Alipay orders store
 * out_trade_no so that upPay, started from onResume, polls every 5 seconds until the order is
 * confirmed; every confirmed path ends in updata, which closes the activity.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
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
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CustomTakeValueArticle;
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

import dmax.dialog.SpotsDialog;

import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//发布分享任务
public class AddMyShareTaskActivity extends BaseActivity {
    /**
     * Message code under which the Alipay worker thread posts its result map; it is the only case
     * mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Caches the region row and the distance label that the slider and tab listeners both use, and
     * gives all four region tabs the same cityClick listener. The scope sent to the server for a
     * tab is its position inside ll_city.
     */
    @Override
    protected void findViews() {
        ll_city = findViewById(R.id.ll_city);
        tv_select_distance = findViewById(R.id.tv_select_distance);
        findViewById(R.id.tv_nation).setOnClickListener(cityClick);
        findViewById(R.id.tv_province).setOnClickListener(cityClick);
        findViewById(R.id.tv_city).setOnClickListener(cityClick);
        findViewById(R.id.tv_town).setOnClickListener(cityClick);
    }

    /**
     * The back button only closes the screen; an order already sent to a payment app is not
     * tracked after that.
     */
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // The WeChat API handle is created and registered with the app id here, so it is ready
        // before the weixin branch of showPayDialog calls api.sendReq.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);
       final CustomTakeValueArticle ctv =  findViewById(R.id.ctv);
        //设置游标图片
        Bitmap cursorbt = BitmapFactory.decodeResource(this.getResources(), R.mipmap.set_button_0);
        //拖动时的图片
        ctv.setCursorBmp(cursorbt);
        //背景图片
        Bitmap trunkbt = BitmapFactory.decodeResource(this.getResources(), R.mipmap.cursor_line_red);
        ctv.setTrunkBmp(trunkbt);
        //覆盖背景图片
        Bitmap trunkbt_above = BitmapFactory.decodeResource(this.getResources(), R.mipmap.cursor_line_red_deep);
        ctv.setTrunkBmpDeep(trunkbt_above);

        //滚动条覆盖
        ctv.setIsProfit(false);
        // Dragging the slider turns the choice into a distance scope. Every region tab is reset to
        // the grey, black-text style so no tab looks selected, scropId becomes 4, and the raw
        // slider value is kept as distance_str for the add request. The returned string goes back
        // to the widget.
        ctv.setOnScrollListener(new CustomTakeValueArticle.OnScrollListener() {
            @Override
            public String onScroll(double value) {
                for (int j = 0; j < ll_city.getChildCount(); j++) {
                    ll_city.getChildAt(j).setBackgroundResource(R.drawable.solid_grayec_shape);
                    TextView textView = (TextView) ll_city.getChildAt(j);
                    textView.setBackgroundResource(R.drawable.solid_grayec_shape);
                    textView.setTextColor(getResources().getColor(R.color.black_text_color));
                }
                scropId = 4;
                // distance_str keeps full precision, but the label is rounded. For example,
                // dragging to 12.5 sends nearby "12.5" while changeScrollBarValue shows "12km".
                distance_str = value+"";
                changeScrollBarValue(value, tv_select_distance);
                return String.valueOf(value);
            }
        });
        //滚动条点击覆盖
        ctv.setOnClickListener(new CustomTakeValueArticle.OnClickListener() {
            @Override
            public String onClick(double value) {
                for (int j = 0; j < ll_city.getChildCount(); j++) {
                    TextView textView = (TextView) ll_city.getChildAt(j);
                    textView.setBackgroundResource(R.drawable.solid_grayec_shape);
                    textView.setTextColor(getResources().getColor(R.color.black_text_color));
                }
                scropId = 4;
                distance_str = value+"";
                changeScrollBarValue(value, tv_select_distance);
                return String.valueOf(value);
            }
        });
        //类型
        ctv.setType(true);
        //设置x轴点
        ctv.setXValue(0);
        //设置每个标尺的值
        ctv.setValueScale(0, 50);
        // Redraws the slider after its images, type and 0 to 50 scale have been set, so the new
        // settings show at once.
        ctv.invalidate();
    }

    /**
     * Shared by the four region tabs. It restyles every child of ll_city as unselected, then
     * paints the tapped one red with white text. scropId becomes that child's index, so tapping
     * the third child sets scope 2. distance_str is not reset here, so it keeps the last slider
     * value.
     */
    View.OnClickListener cityClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int j = 0; j < ll_city.getChildCount(); j++) {
                TextView textView = (TextView) ll_city.getChildAt(j);
                textView.setBackgroundResource(R.drawable.solid_grayec_shape);
                textView.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            // The index is taken from ll_city, so reordering the tabs in the layout changes which
            // scope number each one sends.
            scropId = ll_city.indexOfChild(v);
            v.setBackgroundResource(R.drawable.solid_red_shape);
            ((TextView) v).setTextColor(Color.WHITE);
        }
    };

    /**
     * Builds the distance label from a formatter with zero fraction digits and grouping off, then
     * appends "km". NumberFormat's default half-even rounding applies, so 37.6 shows "38km" and
     * 2.5 shows "2km". Only temp1 produces the text.
     */
    private void changeScrollBarValue(double value, TextView mMiles) {
        NumberFormat temp = NumberFormat.getInstance();
        temp.setMaximumFractionDigits(2);
        temp.setMinimumFractionDigits(2);
        temp.setGroupingUsed(false);
        NumberFormat temp1 = NumberFormat.getInstance();
        temp1.setMaximumFractionDigits(0);
        temp1.setMinimumFractionDigits(0);
        temp1.setGroupingUsed(false);
        String mile = temp1.format(value);
        mMiles.setText(mile + "km");
    }
    /**
     * Assigned in findViews and read by cityClick and both slider listeners, so findViews must run
     * before any of those can fire.
     */
    LinearLayout ll_city;
    TextView tv_select_distance;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_my_share_task;
    }

    /**
     * Runs two chained requests under one spinner. The limit request comes first, because its
     * low_num and hit_price are captured as final locals that the card callback needs for the
     * input hints and the submit checks. A network error or parse failure on the first request
     * closes the activity, and so does a non-"0" code or a network error on the card request.
     */
    @Override
    protected void loadData() {
        final SpotsDialog mDialog = SpotsUtils.getSpotsDialog(AddMyShareTaskActivity.this);
        mDialog.show();
        OkGo.<String>get("https://mp.example/api/card_share/restrict.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        // Each response body is passed through StringUtil.decode before JSON
                        // parsing, and all parsing below expects that decoded form.
                        s = StringUtil.decode(s);
                        LogUtil.i("tag",s);
                        try {
                            JSONObject js = new JSONObject(s);
                            // Both limits are read from the "data" object. If either key or the
                            // object is missing, a JSONException is thrown, and the outer catch
                            // dismisses the spinner, shows an error and closes the screen.
                            final int low_num = js.getJSONObject("data").getInt("low_num");
                            final double hit_price = js.getJSONObject("data").getDouble("hit_price");

                            // The card request is nested inside the limit callback, so it never
                            // starts until the limits are known.
                            OkGo.<String>get("https://mp.example/api/Business_card/editCard.html")
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            s = StringUtil.decode(s);
                                            LogUtil.i("tag",s);
                                            // The spinner is dismissed before parsing, so it goes
                                            // away even when Gson or a getter throws; that
                                            // exception is only printed by the catch below.
                                            mDialog.dismiss();
                                            try {
                                                Gson gson = new Gson();
                                                final GetPostCard bean = gson.fromJson(s, GetPostCard.class);
                                                // Only code "0" fills in the card views and wires
                                                // submit. Any other code is taken to mean the user
                                                // has no card yet, so the screen shows a toast and
                                                // closes.
                                                if ("0".equals(bean.code)) {
                                                    ImageView iv_head = findViewById(R.id.iv_head);
                                                    ImageView iv_auth = findViewById(R.id.iv_auth);
                                                    TextView tv_name = findViewById(R.id.tv_name);
                                                    TextView tv_positon = findViewById(R.id.tv_positon);
                                                    TextView tv_company = findViewById(R.id.tv_company);
                                                    TextView tv_address = findViewById(R.id.tv_address);
                                                    TextView tv_submit = findViewById(R.id.tv_submit);
                                                    final EditText et_money = findViewById(R.id.et_money);
                                                    final EditText et_nums = findViewById(R.id.et_nums);
                                                    et_money.setHint("最低"+hit_price);
                                                    et_nums.setHint("最低"+low_num);


                                                    // Maps the card type code to its badge; any value
                                                    // other than "1" to "4" leaves iv_auth with whatever
                                                    // the layout gives it.
                                                    if ("1".equals(bean.getData().getType())) {
                                                        iv_auth.setImageResource(R.mipmap.person_auth);
                                                    } else if ("2".equals(bean.getData().getType())) {
                                                        iv_auth.setImageResource(R.mipmap.sale_auth);
                                                    } else if ("3".equals(bean.getData().getType())) {
                                                        iv_auth.setImageResource(R.mipmap.comapy_auth);
                                                    } else if ("4".equals(bean.getData().getType())) {
                                                        iv_auth.setImageResource(R.mipmap.public_auth);
                                                    }
                                                    Glide.with(AddMyShareTaskActivity.this).load(bean.getData().getHead_face()).
                                                            transform(new CircleTransform(AddMyShareTaskActivity.this)).into(iv_head);
                                                    tv_name.setText(bean.getData().getTruename());
                                                    tv_positon.setText(bean.getData().getPosition());
                                                    tv_company.setText(bean.getData().getCompany_cname());
                                                    tv_address.setText(bean.getData().getAddress());

                                                     // The card's coordinates are kept as strings and
                                                     // sent as lng/lat with every add request as the task
                                                     // location.
                                                     lat = bean.getData().getLat();
                                                     lng = bean.getData().getLng();
                                                    // Checks unit price, then quantity, and stops at the
                                                    // first problem with a toast. For example, with
                                                    // hit_price 0.1 and low_num 100, a price of "0.05"
                                                    // gives the minimum-price message, "abc" throws
                                                    // NumberFormatException and gives the generic
                                                    // prompt, and a quantity of "99" gives the
                                                    // minimum-quantity message. The money and nums
                                                    // fields keep the raw text, and that text, not the
                                                    // parsed number, is what the add request sends.
                                                    tv_submit.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            money = et_money.getText().toString();
                                                            if (TextUtils.isEmpty(money)) {
                                                                ToastUtil.showToast(AddMyShareTaskActivity.this, "请输入单价");
                                                                return;
                                                            }
                                                            double money_d = 0;
                                                            try {
                                                                money_d = Double.parseDouble(money);
                                                                if (money_d <= 0) {
                                                                    ToastUtil.showToast(AddMyShareTaskActivity.this, "请输入单价");
                                                                    return;
                                                                } else if (money_d < hit_price) {
                                                                    ToastUtil.showToast(AddMyShareTaskActivity.this, "最低单价"+hit_price);
                                                                    return;
                                                                }
                                                            } catch (Exception e) {
                                                                ToastUtil.showToast(AddMyShareTaskActivity.this, "请输入单价");
                                                                e.printStackTrace();
                                                                return;
                                                            }

                                                            nums = et_nums.getText().toString();
                                                            if (TextUtils.isEmpty(nums)) {
                                                                ToastUtil.showToast(AddMyShareTaskActivity.this, "请输入数量");
                                                                return;
                                                            }
                                                            double nums_d = 0;
                                                            try {
                                                                // Quantity is parsed as a double, so a fractional
                                                                // entry such as "150.5" passes as long as it is at
                                                                // least low_num.
                                                                nums_d = Double.parseDouble(nums);
                                                                if (nums_d <= 0) {
                                                                    ToastUtil.showToast(AddMyShareTaskActivity.this, "请输入数量");
                                                                    return;
                                                                } else if (nums_d < low_num) {
                                                                    ToastUtil.showToast(AddMyShareTaskActivity.this, "最低数量"+low_num);
                                                                    return;
                                                                }
                                                            } catch (Exception e) {
                                                                ToastUtil.showToast(AddMyShareTaskActivity.this, "请输入数量");
                                                                e.printStackTrace();
                                                                return;
                                                            }

                                                            // The total is the product of the parsed values
                                                            // turned into a string with Double's default form,
                                                            // so 0.5 × 100 becomes "50.0". That string is the
                                                            // price shown in both pay dialogs and compared with
                                                            // the wallet balance. The first dialog always starts
                                                            // with Alipay selected.
                                                            showPayDialog(AddMyShareTaskActivity.this, money_d * nums_d + "", "alipay");
                                                        }
                                                    });
                                                } else {
                                                    ToastUtil.showToast(AddMyShareTaskActivity.this, "请先发布名片");
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // If the card request fails, the user sees an error and
                                        // the screen closes. The spinner is dismissed after finish
                                        // is called.
                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(AddMyShareTaskActivity.this);
                                            finish();
                                            mDialog.dismiss();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            ToastUtil.showErrorToast(AddMyShareTaskActivity.this);
                            finish();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AddMyShareTaskActivity.this);
                        mDialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Created on the activity's thread and receives the Alipay result map from the worker thread.
     * Status "9000" leads to updata, which closes the screen. Any other status clears
     * out_trade_no, so the polling in upPay will not run for the failed order, and then shows a
     * failure toast.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        updata();
                    } else {
                        out_trade_no = null;
                        Toast.makeText(AddMyShareTaskActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Defaults used if the user never touches the tabs or slider: scope 1 and distance "0" are
     * sent.
     */
    int scropId = 1;
    String distance_str = "0";
    /**
     * money and nums hold the submitted text exactly as typed; lat and lng come from the loaded
     * card.
     */
    String money,nums,lat,lng;
    private IWXAPI api;
    /**
     * Order number of the latest Alipay or WeChat order. While it is non-empty, upPay keeps
     * checking it; only a failed Alipay result clears it.
     */
    String out_trade_no;

    /**
     * Used both as the OkGo request tag and as the poster of retry runnables, so cancelTag plus
     * removeCallbacksAndMessages stops the whole polling loop at once.
     */
    Handler handler = new Handler();
    /**
     * Screen width recorded each time the pay dialog is shown. showPayTypeDialog later passes it
     * as the height of its window.
     */
    int payDialogWidth = 0;
    /**
     * Polls the server for the stored order. Data "1" means paid and leads to updata; any other
     * value schedules another check 5000 ms later. For example, a pending order gives "0", then
     * "0" again five seconds on, and so forth until "1" arrives or onResume or onDestroy cancels
     * the loop. A JSON error ends the loop without a message, and a network error shows a toast
     * and does not retry.
     */
    public void upPay() {
        if(!TextUtils.isEmpty(out_trade_no)){
            OkGo.<String>get("https://mp.example/Api/Pay/checkPay.html").tag(handler)
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + s);
                            try {
                                JSONObject js = new JSONObject(s);
                                String data = js.getString("data");
                                if(data.equals("1")){
                                    updata();
                                }else{
                                    // The retry is posted on handler, not on a fresh Handler, so
                                    // onResume and onDestroy can remove it.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            upPay();
                                        }
                                    },5000);

                                }
                            } catch (JSONException e) {
                                return;
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(AddMyShareTaskActivity.this);
                        }
                    });
        }
    }

    /**
     * Returning from the WeChat or Alipay app lands here. Any pending check and retry are
     * cancelled before a new check starts, so at most one polling loop runs at a time. On first
     * launch out_trade_no is null and upPay does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OkGo.getInstance().cancelTag(handler);
        handler.removeCallbacksAndMessages(null);
        upPay();
    }

    /**
     * Stops the polling loop before teardown so no status check or retry outlives the activity.
     */
    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(handler);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Method picked in the pay-type dialog. Each time that dialog opens it is reset to "alipay",
     * and it is passed back to showPayDialog when the chooser closes.
     */
    String tempPayType = "alipay";
    /**
     * Shows a bottom sheet with the total and the method in payType. The close icon only dismisses
     * it. The method row swaps it for the type chooser, and OK dismisses it and starts the flow
     * for payType. All three flows post the same add request with the same task fields: balance
     * adds the typed pay password, Alipay hands the returned order string to PayTask, and WeChat
     * builds a PayReq from the returned data.
     */
    private void showPayDialog(final Context context, final String price, final String payType) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Balance payment needs a pay password. When paypwd_status is "0", the user is
                // sent to set one and nothing is posted.
                if ("balance".equals(payType)) {
                    if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                        startActivity(new Intent(AddMyShareTaskActivity.this, SetPayPasswordActivity.class));
                    } else {
                        // The password dialog is 80% of the screen wide and cannot be dismissed by
                        // back or an outside tap; it closes only through its close icon or after
                        // the add request returns.
                        final AlertDialog alertDialog = new AlertDialog.Builder(AddMyShareTaskActivity.this, R.style.alert_dialog).create();
                        View view = getLayoutInflater().inflate(R.layout.layout_pay, null);
                        alertDialog.setView(view, 0, 0, 0, 0);
                        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                        // 设置宽度
                        lp.width = (int) (DeviceUtils.getScreenWdith() * 0.80); // 宽度
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.80));
                        alertDialog.getWindow().setAttributes(lp);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);

                        TextView tv_money = view.findViewById(R.id.tv_money);
                        tv_money.setText(price + "元");

                        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        final GridPasswordView pswView = view.findViewById(R.id.pswView);
                        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                            String wish = "";

                            @Override
                            public void onTextChanged(String psw) {
                            }

                            @Override
                            public void onInputFinish(String psw) {
                                OkGo.<String>post("https://mp.example/api/card_share/add.html")
                                        .tag(AddMyShareTaskActivity.this)
                                        .params("token", NewUserInfo.getInstance().getToken())
                                        .params("hit_price", money + "")
                                        .params("num", nums + "")
                                        .params("pay_code", payType)
                                        .params("scope", scropId + "")
                                        .params("nearby", distance_str)
                                        .params("lng", lng)
                                        .params("lat", lat)
                                        .params("paypwd", psw)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtil.showErrorToast(AddMyShareTaskActivity.this);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView, AddMyShareTaskActivity.this);
                                                        alertDialog.dismiss();
                                                    }
                                                }, 30);
                                            }

                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                s = StringUtil.decode(s);
                                                LogUtil.i("tag", "tag:" + s);
                                                LogUtil.i("tag", "SUCCESS");
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView, AddMyShareTaskActivity.this);
                                                        alertDialog.dismiss();
                                                    }
                                                }, 30);
                                                try {
                                                    Intent data = new Intent();
                                                    JSONObject js = new JSONObject(s);
                                                    String code = js.getString("code");
                                                    String msg = js.getString("msg");
                                                    // Code "0" means the task was created and paid from
                                                    // the balance, so the screen closes. Otherwise the
                                                    // server's msg is shown.
                                                    if (code.equals("0")) {
                                                        updata();
                                                    } else {
                                                        ToastUtil.showToast(AddMyShareTaskActivity.this, msg);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        });
                        alertDialog.show();
                        // Clicks the grid 100 ms after the dialog is shown, once it is on screen,
                        // so the password input starts at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pswView.performClick();
                            }
                        }, 100);
                    }
                } else if ("alipay".equals(payType)) {
                    // On code "0", data carries the order string for the Alipay SDK. The order
                    // number is pulled from a URL-decoded copy, while the undecoded string is what
                    // goes to PayTask.
                    OkGo.<String>post("https://mp.example/api/card_share/add.html")
                            .tag(AddMyShareTaskActivity.this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("hit_price", money + "")
                            .params("num", nums + "")
                            .params("pay_code", payType)
                            .params("scope", scropId + "")
                            .params("nearby", distance_str)
                            .params("lng", lng)
                            .params("lat", lat)
                            .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(AddMyShareTaskActivity.this);
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.i("tag", s);
                            try {
                                JSONObject js = new JSONObject(s);
                                String code = js.getString("code");
                                String msg = js.getString("msg");
                                if ("0".equals(code)) {
                                    String order_string = js.getString("data");
                                    String order_string_code = URLDecoder.decode(order_string,"utf-8");
                                    // The match text has the form out_trade_no":"123", and is
                                    // exactly 15 characters before the digits and 2 after them.
                                    // substring(15, length - 2) therefore leaves "123". If nothing
                                    // matches, out_trade_no keeps its previous value.
                                    Pattern pattern = Pattern.compile("out_trade_no\":\"(\\d+)\",");
                                    Matcher match = pattern.matcher(order_string_code);
                                    if (match.find()) {
                                        String string = match.group();
                                        out_trade_no = string.substring(15,string.length() - 2);
                                        LogUtil.i("tag","out_trade_no:"+string);
                                        LogUtil.i("tag","out_trade_no:"+out_trade_no);
                                    }
                                    final String order_info = order_string;
                                    // The result map is wrapped in an SDK_PAY_FLAG message and
                                    // sent to mHandler, so status handling and finish run on the
                                    // activity's thread instead of the worker thread.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(AddMyShareTaskActivity.this);
                                            Map<String, String> result = alipay.payV2(order_info, true);
                                            Log.i("msp", result.toString());
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    ToastUtil.showToast(AddMyShareTaskActivity.this, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if ("weixin".equals(payType)) {
                    // On code "0", data must contain every PayReq field; a missing one throws and
                    // is only printed. out_trade_no is stored before sendReq, so when the user
                    // returns, onResume's upPay polls this order. Nothing here reads the WeChat
                    // result itself; payment is detected only by that polling.
                    OkGo.<String>post("https://mp.example/api/card_share/add.html")
                            .tag(AddMyShareTaskActivity.this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("hit_price", money + "")
                            .params("num", nums + "")
                            .params("pay_code", payType)
                            .params("scope", scropId + "")
                            .params("nearby", distance_str)
                            .params("lng", lng)
                            .params("lat", lat)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag", s);
                                    try {
                                        JSONObject js = new JSONObject(s);
                                        String code = js.getString("code");
                                        String msg = js.getString("msg");
                                        if (code.equals("0")) {
                                            JSONObject jsonObject = js.getJSONObject("data");
                                            PayReq request = new PayReq();
                                            request.appId = jsonObject.getString("appid");
                                            request.partnerId = jsonObject.getString("partnerid");
                                            request.prepayId = jsonObject.getString("prepayid");
                                            request.nonceStr = jsonObject.getString("noncestr");
                                            request.timeStamp = jsonObject.getString("timestamp");
                                            request.packageValue = jsonObject.getString("package");
                                            request.sign = jsonObject.getString("sign");
                                            request.extData = "app data"; // optional

                                            out_trade_no = jsonObject.getString("out_trade_no");
                                            api.sendReq(request);

                                        } else {
                                            ToastUtil.showToast(AddMyShareTaskActivity.this, msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(AddMyShareTaskActivity.this);
                                }
                            });
                }
            }
        });
        // Swaps the pay sheet for the method chooser and carries the same price string across.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayTypeDialog(context, price);
            }
        });
        // The total is shown exactly as passed in, for example "50.0".
        TextView priceView = view.findViewById(R.id.tv_money);
        priceView.setText(price);
        TextView textView = view.findViewById(R.id.tv_type);
        ImageView ivhead = view.findViewById(R.id.iv_head);
        if ("alipay".equals(payType)) {
            textView.setText("支付宝支付");
            ivhead.setImageResource(R.mipmap.icon_pay_ali);
        } else if ("weixin".equals(payType)) {
            textView.setText("微信支付");
            ivhead.setImageResource(R.mipmap.icon_pay_wx);
        } else if ("balance".equals(payType)) {
            textView.setText("零钱支付");
            ivhead.setImageResource(R.mipmap.icon_pay_change);
        }
        dialog.setContentView(view);//将布局设置给Dialog
        Window dialogWindow = dialog.getWindow();//获取Dialog所在的窗体
        dialog.setCanceledOnTouchOutside(false);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Recorded here and reused by showPayTypeDialog, which always opens from this dialog, so a
        // value is in place by then.
        payDialogWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置Dialog从窗体底部弹出
        dialogWindow.setWindowAnimations(R.style.AnimBottom);//设置窗体的动画
        dialog.show();
    }

    /**
     * Every successful payment path ends here, and it only closes the activity without setting a
     * result.
     */
    private void updata() {
        finish();
    }


    /**
     * initPayType keeps the chooser from reacting to taps until the wallet response arrives.
     * tempPosition is the index of the highlighted row, where 0 is Alipay, 1 is WeChat and 2 is
     * balance.
     */
    boolean initPayType = false;
    int tempPosition = 0;

    /**
     * Opens a bottom chooser listing Alipay, WeChat and balance in that fixed order, with the
     * selection reset to Alipay. The wallet request then labels the balance row with the amount
     * available and decides whether that row can be picked for this price. Picking a new row
     * closes the chooser and reopens the pay dialog with that method.
     */
    private void showPayTypeDialog(final Context context, final String price) {
        initPayType = false;
        tempPosition = 0;
        tempPayType = "alipay";
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The selection is reset to "alipay" when the chooser opens, and any other pick
                // closes the chooser itself, so closing through this icon always reopens the pay
                // dialog with Alipay.
                showPayDialog(context, price, tempPayType);
            }
        });
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.show();
        RecyclerView recyclerView = view.findViewById(R.id.recyler_view);
        final List<PayTypeBean> mData = new ArrayList<>();
        PayTypeBean pay = new PayTypeBean();
        pay.setName("支付宝支付");
        pay.setIcon(R.mipmap.icon_pay_ali);
        pay.setSelected(true);
        pay.setEnoughMoney(true);
        mData.add(pay);

        PayTypeBean wxfay = new PayTypeBean();
        wxfay.setIcon(R.mipmap.icon_pay_wx);
        wxfay.setName("微信支付");
        wxfay.setSelected(false);
        wxfay.setEnoughMoney(true);
        mData.add(wxfay);

        final PayTypeBean balancePay = new PayTypeBean();
        balancePay.setIcon(R.mipmap.icon_pay_change);
        balancePay.setName("零钱支付");
        balancePay.setSelected(false);
        mData.add(balancePay);

        final DialogPayTypeAdapter mAdapter;
        mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        // Taps are ignored before the wallet loads, on the row already selected, and on the
        // balance row when the balance is too low. Tapping Alipay while it is still selected
        // therefore leaves the chooser open.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!initPayType) {
                    return;
                }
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
                dialog.dismiss();
                showPayDialog(context, price, tempPayType);
            }
        });
        // Tagged with the activity, not with handler, so the cancelTag calls in onResume and
        // onDestroy do not cover this request.
        OkGo.<String>post("https://mp.example/Api/Member/MyWallet.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        Gson gson = new Gson();
                        // The row labels, the enough-money flag and the adapter refresh are all
                        // applied inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                // The chooser is unlocked before the balance is parsed, so rows
                                // become tappable even if the wallet data cannot be read.
                                initPayType = true;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String balance = data.getString("balance");
                                    balancePay.setName("余额支付" + " (剩余：" + balance + ")");
                                    // priceInt holds the balance and myBalance holds the price,
                                    // both scaled by 10000 and truncated to int, so they are
                                    // compared to four decimals. For example, balance "12.35"
                                    // gives 123500 and price "50.0" gives 500000, so the balance
                                    // row stays disabled.
                                    int priceInt = (int) (Double.parseDouble(balance) * 10000);
                                    int myBalance = (int) (Double.parseDouble(price) * 10000);
                                    if (priceInt >= myBalance) {
                                        balancePay.setEnoughMoney(true);
                                    } else {
                                        balancePay.setEnoughMoney(false);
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
                        ToastUtil.showErrorToast(AddMyShareTaskActivity.this);
                    }
                });
        dialog.setContentView(view);//将布局设置给Dialog
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();//获取Dialog所在的窗体
        // The window fills the screen width, and its height is the screen width recorded by the
        // last showPayDialog call.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, payDialogWidth);
        dialogWindow.setGravity(Gravity.BOTTOM);//设置Dialog从窗体底部弹出
        dialogWindow.setWindowAnimations(R.style.AnimBottom);//设置窗体的动画
        dialog.show();
    }
}
