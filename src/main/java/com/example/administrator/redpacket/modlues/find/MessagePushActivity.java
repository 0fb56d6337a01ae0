/*
 * Runs the SMS push screen: the user picks a recipient filter and a holiday template, edits the
 * text, pays, and the message is sent. loadData fills four grids from the server, and the filter
 * clicks keep type, data_type and their labels up to date while showNumber shows the matching
 * recipient count. Submit re-fetches the count and the unit price, then opens showPayDialog with
 * their product. showPayDialog and showPayTypeDialog reopen each other when the payment method
 * changes. The balance, Alipay and WeChat branches each post the send request with a pay_code.
 * Alipay and WeChat store out_trade_no, and UpPay checks it on every onResume until the server
 * reports the order paid.
 */
package com.example.administrator.redpacket.modlues.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.GetData;
import com.example.administrator.redpacket.been.GetDataUtil;
import com.example.administrator.redpacket.modlues.mine.activity.SetPayPasswordActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.TradeType1Adapter;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.MsgTemplete;
import com.example.administrator.redpacket.modlues.mine.been.MsgTmpleteAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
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

import dmax.dialog.SpotsDialog;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click listener set in initEvent is this activity, so onClick dispatches all screen taps by
 * view id, and the network callbacks write back into the fields declared below.
 */
public class MessagePushActivity extends BaseActivity implements View.OnClickListener{

    /**
     * View references bound in findViews; each id must exist in the layout returned by
     * setLayoutId, or the lookup yields null and the first call on that view throws.
     */
    ImageView m_back;
    ImageView iv_customer;
    ImageView iv_festival;
    /**
     * Header row that toggles ll_choose_customer_type; tv_customer_type inside it shows
     * "dataLabel-typeLabel", with "(count)" appended once showNumber returns.
     */
    LinearLayout ll_customer_type;
    TextView tv_customer_type;
    /**
     * Header row that toggles ll_choose_festival_type; tv_festival_title shows the name of the
     * holiday last picked there.
     */
    LinearLayout ll_festival_type;
    TextView tv_festival_title;
    /**
     * Filled with a template's text when one is clicked, and still editable; its current text is
     * what submit reads into content.
     */
    EditText et_content;
    /**
     * Grid of data-type filter options; choosing one sets data_type and data_type_value.
     */
    RecyclerView rv_choose_customer_type_1;
    /**
     * Grid of customer-type filter options; choosing one sets type and type_value.
     */
    RecyclerView rv_choose_customer_type_2;
    /**
     * Grid of templates for the chosen holiday; changeTemplete replaces its adapter on every
     * holiday pick.
     */
    RecyclerView rv_message_type;
    RecyclerView rv_festival_type;
    TextView tv_submit;
    /**
     * Collapsible panel holding both filter grids; hidden by its header row or by tv_ok.
     */
    LinearLayout ll_choose_customer_type;
    LinearLayout ll_choose_festival_type;
    /**
     * Closes only the customer filter panel; the filter values were already stored by the grid
     * clicks themselves.
     */
    TextView tv_ok;

    /**
     * The returned layout must contain every id that findViews and initEvent look up.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_message_push;
    }

    /**
     * Looks up each view once; the generic findViewById casts to the field type, so a view of the
     * wrong class in the layout fails here with ClassCastException.
     */
    @Override
    protected void findViews() {
        m_back = findViewById(R.id.m_back);
        iv_customer = findViewById(R.id.iv_customer);
        iv_festival = findViewById(R.id.iv_festival);
        ll_customer_type = findViewById(R.id.ll_customer_type);
        tv_customer_type = findViewById(R.id.tv_customer_type);
        ll_festival_type = findViewById(R.id.ll_festival_type);
        tv_festival_title = findViewById(R.id.tv_festival_title);
        et_content = findViewById(R.id.et_content);
        rv_choose_customer_type_1 = findViewById(R.id.rv_choose_customer_type_1);
        rv_choose_customer_type_2 = findViewById(R.id.rv_choose_customer_type_2);
        rv_message_type = findViewById(R.id.rv_message_type);
        rv_festival_type = findViewById(R.id.rv_festival_type);
        tv_submit = findViewById(R.id.tv_submit);
        ll_choose_customer_type = findViewById(R.id.ll_choose_customer_type);
        ll_choose_festival_type = findViewById(R.id.ll_choose_festival_type);
        tv_ok = findViewById(R.id.tv_ok);
    }

    /**
     * All five listeners point to this activity; tv_submit is looked up again by id instead of
     * through its field, which refers to the same view.
     */
    @Override
    protected void initEvent() {
        m_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_customer_type.setOnClickListener(this);
        ll_festival_type.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    /**
     * WeChat API handle created in init and used only by the "weixin" branch of showPayDialog to
     * hand a PayReq to WeChat.
     */
    private IWXAPI api;
    @Override
    protected void init() {

        // The app id is registered right after creating the handle, so the later sendReq in the
        // WeChat branch goes out under this app id.
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);
        api.registerApp(App.wechat_id);

        // Top bar and status bar take the app's main colour string; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // All four option grids use three columns; the adapters are attached later, when each
        // response arrives.
        rv_message_type.setLayoutManager(new GridLayoutManager(this, 3));
        rv_festival_type.setLayoutManager(new GridLayoutManager(this, 3));
        rv_choose_customer_type_1.setLayoutManager(new GridLayoutManager(this, 3));
        rv_choose_customer_type_2.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Starts four independent requests at once: the initial count, two filter option lists and the
     * holiday list. Their responses can arrive in any order and only touch their own grid, except
     * that each filter click also updates the shared label and count.
     */
    @Override
    protected void loadData() {
        // Only the data-type request dismisses this spinner, on success or error; the other three
        // requests never touch it.
        SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        // The first count uses the defaults "0"/"0" from the fields below, i.e. the "全部" entry in
        // both filters.
        showNumber();
        // Data-type filter options; the selected key becomes data_type, which is sent with every
        // count and send request.
        OkGo.<String>post("https://api.example/api/index/getOption.html").tag(this)
                .params("type","client_user_data")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Every response in this class goes through StringUtil.decode before it is
                        // logged or parsed.
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        try {
                            Gson gson = new Gson();
                            // The spinner is dismissed before parsing, so a malformed body still
                            // clears it; the parse error is then swallowed by the catch below.
                            dialog.dismiss();
                            GetKeyValue getKeyValue = gson.fromJson(s, GetKeyValue.class);
                            // Inserts an extra preselected "全部" entry with key "0" at index 0,
                            // matching the field defaults, so the grid starts in step with
                            // data_type. Click positions therefore include this extra entry:
                            // position 1 is the server's first option.
                            getKeyValue.getData().add(0,new GetKeyValue.KeyValue("0","全部",true));
                            TradeType1Adapter adapter = new TradeType1Adapter(R.layout.layout_instruct_type_3,getKeyValue.getData());
                            rv_choose_customer_type_1.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Reads key and label from the same list the adapter shows, so
                                    // the position maps straight to an entry, including the extra
                                    // one at 0.
                                    data_type = getKeyValue.getData().get(position).getKey();
                                    data_type_value = getKeyValue.getData().get(position).getValue();
                                    // Keeps a single selection: clear every flag, set the clicked
                                    // one, then redraw the whole grid.
                                    for(GetKeyValue.KeyValue bean:getKeyValue.getData()){
                                        bean.setSelect(false);
                                    }
                                    getKeyValue.getData().get(position).setSelect(true);
                                    adapter.notifyDataSetChanged();
                                    // The label is set at once without a count; showNumber
                                    // rewrites it with "(count)" when its response arrives.
                                    tv_customer_type.setText(data_type_value+"-"+type_value);
                                    showNumber();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MessagePushActivity.this);
                        dialog.dismiss();
                    }
                });
        // Customer-type filter options, handled like the data-type list but writing type and
        // type_value.
        OkGo.<String>post("https://api.example/api/index/getOption.html").tag(this)
                .params("type","client_user_type")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        try {
                            Gson gson = new Gson();
                            GetKeyValue getKeyValue = gson.fromJson(s, GetKeyValue.class);
                            // Same extra "全部" entry with key "0", matching the default type, so
                            // position 0 always means no customer-type filter.
                            getKeyValue.getData().add(0,new GetKeyValue.KeyValue("0","全部",true));
                            TradeType1Adapter adapter = new TradeType1Adapter(R.layout.layout_instruct_type_3,getKeyValue.getData());
                            rv_choose_customer_type_2.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Stores the key sent as "type" in the count and send
                                    // requests; the label keeps the other filter's current value.
                                    type = getKeyValue.getData().get(position).getKey();
                                    type_value = getKeyValue.getData().get(position).getValue();
                                    for(GetKeyValue.KeyValue bean:getKeyValue.getData()){
                                        bean.setSelect(false);
                                    }
                                    getKeyValue.getData().get(position).setSelect(true);
                                    adapter.notifyDataSetChanged();
                                    tv_customer_type.setText(data_type_value+"-"+type_value);
                                    showNumber();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Unlike the data-type request, a failure here only shows a toast; the spinner
                    // is left to the other request.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MessagePushActivity.this);
                    }
                });
        // Holiday list for this user's token; picking one loads that holiday's templates through
        // changeTemplete.
        OkGo.<String>post("https://api.example/api/Client_sms/holiday.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        try {
                            Gson gson = new Gson();
                            GetHolidayBean dataBean = gson.fromJson(s, GetHolidayBean.class);
                            // The adapter starts with an empty list and then receives the parsed
                            // items; selection below sets flags on dataBean's items and redraws
                            // the grid.
                            HolidayAdapter adapter = new HolidayAdapter(R.layout.layout_trade_type);
                            rv_festival_type.setAdapter(adapter);
                            adapter.setNewData(new ArrayList<GetHolidayBean.DataBean>());
                            adapter.addData(dataBean.getData());
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                    // Single selection over the holidays, done the same way as the
                                    // filter grids.
                                    for(GetHolidayBean.DataBean bean:dataBean.getData()){
                                        bean.setSelect(false);
                                    }
                                    dataBean.getData().get(position).setSelect(true);
                                    adapter.notifyDataSetChanged();

                                    tv_festival_title.setText(dataBean.getData().get(position).getCname());

                                    // Slides the panel up by its own height over 500 ms (Y from 0
                                    // to -1 relative to itself) while setting it GONE, closing the
                                    // holiday panel after a pick.
                                    TranslateAnimation mShowAction = new TranslateAnimation(
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  0.0f,
                                            Animation.RELATIVE_TO_SELF, -1.0f);
                                    mShowAction.setDuration(500);
                                    ll_choose_festival_type.startAnimation(mShowAction);
                                    ll_choose_festival_type.setVisibility(View.GONE);
                                    // The holiday id is joined with "" to turn it into the String
                                    // that changeTemplete posts, whatever its numeric type.
                                    changeTemplete(dataBean.getData().get(position).getId()+"");
                                    // Puts the header arrow back to 0 degrees, its closed state;
                                    // 90 degrees marks an open panel.
                                    iv_festival.animate().rotation(0).start();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MessagePushActivity.this);
                    }
                });
    }

    /**
     * Posts the current type and data_type and writes the returned integer count into the label.
     * It runs once at load and after every filter click. For example, with both labels "全部" and a
     * count of 200 the label reads "全部-全部(200)". A null parse result leaves the label without a
     * count.
     */
    private void showNumber(){
        //计算num
        OkGo.<String>post("https://api.example/api/Client_sms/getTypeNums.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", type)
                .params("data_type", data_type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        try {
                            Gson gson = new Gson();
                            // The body's data field is parsed as an Integer and appended as is.
                            GetData getData = GetDataUtil.fromJsonObject(s,Integer.class);
                            if(getData!=null){
                                tv_customer_type.setText(data_type_value+"-"+type_value+"("+getData.getData()+")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MessagePushActivity.this);
                    }
                });
    }

    /**
     * Fetches the templates for one holiday id and puts a new adapter on rv_message_type, dropping
     * the shown selection. smstpl_id keeps its previous value until a new template is clicked.
     */
    private void changeTemplete(String holiday){
        OkGo.<String>post("https://api.example/api/Client_sms/templete.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("holiday", holiday)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG",s);
                        try {
                            Gson gson = new Gson();
                            // The data field is parsed as a list of MsgTemplete; the cast below
                            // relies on that shape.
                            GetData getData = GetDataUtil.fromJsonListObject(s,MsgTemplete.class);
                            if(getData!=null){
                                // This list backs both the adapter and the click handler, so a
                                // click position indexes the template that was drawn there.
                                List<MsgTemplete> list = (List<MsgTemplete>) getData.getData();
                                MsgTmpleteAdapter adapter = new MsgTmpleteAdapter(R.layout.layout_trade_type,list);
                                rv_message_type.setAdapter(adapter);
                                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // The template id sent with the send request; it stays 0
                                        // if no template is ever clicked.
                                        smstpl_id = list.get(position).getSmstpl_id();
                                        for(MsgTemplete msgTemplete:list){
                                            msgTemplete.setSelect(false);
                                        }
                                        list.get(position).setSelect(true);
                                        adapter.notifyDataSetChanged();

                                        // Overwrites whatever the user typed with the template
                                        // text; later edits survive because content is read only
                                        // at submit.
                                        et_content.setText(list.get(position).getContent());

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
                        ToastUtil.showErrorToast(MessagePushActivity.this);
                    }
                });
    }

    /**
     * Current filter keys and labels. Key "0" and "全部" match the extra first entry of each option
     * grid. The keys go to the count and send requests; the labels build tv_customer_type's text.
     */
    String type = "0";
    String data_type = "0";
    String type_value = "全部";
    String data_type_value = "全部";
    /**
     * Set only on submit from et_content and then read by all three send branches, so the text
     * that is paid for is the text at submit time.
     */
    String content;
    /**
     * Template id from the last template click; sent as smstpl_id with each payment method.
     */
    int smstpl_id = 0;
    /**
     * Dispatches every tap registered in initEvent by view id; ids not listed fall to default and
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_customer_type:
                // Hides the soft keyboard before a panel opens or closes; both the focused view
                // and its window token are checked because either can be null.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Toggles by visibility. A GONE panel slides down from -1 to 0 of its height,
                // becomes VISIBLE and turns the arrow to 90. Otherwise it slides up, becomes GONE
                // and the arrow returns to 0.
                if(ll_choose_customer_type.getVisibility()==View.GONE){

                    // From Y -1 to Y 0 relative to itself: the panel enters from one panel-height
                    // above its place.
                    TranslateAnimation mShowAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    mShowAction.setDuration(500);
                    ll_choose_customer_type.startAnimation(mShowAction);
                    ll_choose_customer_type.setVisibility(View.VISIBLE);
                    iv_customer.animate().rotation(90).start();
                }else{
                    TranslateAnimation mShowAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f);
                    mShowAction.setDuration(500);
                    ll_choose_customer_type.startAnimation(mShowAction);
                    ll_choose_customer_type.setVisibility(View.GONE);
                    iv_customer.animate().rotation(0).start();
                }
                break;
            // Same keyboard hiding and toggle for the holiday panel and its arrow.
            case R.id.ll_festival_type:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm1.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Same show/hide choice as the customer panel, driven by the holiday panel's own
                // visibility.
                if(ll_choose_festival_type.getVisibility()==View.GONE){
                    TranslateAnimation mShowAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                    mShowAction.setDuration(500);
                    ll_choose_festival_type.startAnimation(mShowAction);
                    ll_choose_festival_type.setVisibility(View.VISIBLE);
                    iv_festival.animate().rotation(90).start();
                }else{
                    TranslateAnimation mShowAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f);
                    mShowAction.setDuration(500);
                    ll_choose_festival_type.startAnimation(mShowAction);
                    ll_choose_festival_type.setVisibility(View.GONE);

                    iv_festival.animate().rotation(0).start();
                }
                break;
            // Closes the customer panel with the upward slide and resets its arrow; it never opens
            // the panel, so a tap while it is hidden just replays the hide.
            case R.id.tv_ok:
                TranslateAnimation mShowAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                mShowAction.setDuration(500);
                ll_choose_customer_type.startAnimation(mShowAction);
                ll_choose_customer_type.setVisibility(View.GONE);

                iv_customer.animate().rotation(0).start();
                break;
            // Submit runs a chain: empty text stops with a toast, then the count is fetched again,
            // then the unit price, and only with both does the pay dialog open. The order matters
            // because the amount needs both numbers.
            case R.id.tv_submit:
                content = et_content.getText().toString();
                // An empty or null text aborts before any request is sent.
                if(TextUtils.isEmpty(content)){
                    ToastUtil.showToast(this,"短信内容不能为空");
                    return;
                }
                // The count is requested again with the current filters rather than read from the
                // label, so the charge uses the server's present number.
                OkGo.<String>post("https://api.example/api/Client_sms/getTypeNums.html").tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("type", type)
                        .params("data_type", data_type)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                s = StringUtil.decode(s);
                                LogUtil.e("TAG",s);
                                try {
                                    // A null result aborts with the "数据异常" toast below and no
                                    // price request is sent.
                                    GetData getData = GetDataUtil.fromJsonObject(s,Integer.class);
                                    if(getData!=null){
                                        // The price request is nested inside the count callback,
                                        // so getData, the count, is still in scope when the amount
                                        // is built.
                                        OkGo.<String>post("https://api.example/api/Client_sms/sms_price.html").tag(this)
                                                .params("token", NewUserInfo.getInstance().getToken())
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        s = StringUtil.decode(s);
                                                        LogUtil.e("TAG",s);
                                                        try {
                                                            // The unit price is parsed as a Double; a null
                                                            // result shows the same "数据异常" toast and no dialog.
                                                            GetData data = GetDataUtil.fromJsonObject(s,Double.class);
                                                            if(data!=null){
                                                                // Amount = recipient count × unit price, computed as a
                                                                // decimal and joined into a String. For example, 200 × 0.5
                                                                // gives "100.0". The pay dialog always opens with
                                                                // Alipay preselected.
                                                                showPayDialog(MessagePushActivity.this,BigDecimal.valueOf((double)data.getData()).multiply(BigDecimal.valueOf((int)getData.getData())).toPlainString(),"alipay");
                                                            }else{
                                                                ToastUtil.showToast(MessagePushActivity.this,"数据异常");
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        super.onError(call, response, e);
                                                        ToastUtil.showErrorToast(MessagePushActivity.this);
                                                    }
                                                });

                                    }else{
                                        ToastUtil.showToast(MessagePushActivity.this,"数据异常");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(MessagePushActivity.this);
                            }
                        });

                break;
            default:break;
        }
    }

    /**
     * Bottom sheet showing the amount and the chosen method. Confirm dispatches on payType:
     * "balance" asks for the pay password, "alipay" opens Alipay with the server's order string,
     * "weixin" opens WeChat with a PayReq. Any other value only dismisses the sheet. money is
     * passed on unchanged to the method picker and the password dialog.
     */
    private void showPayDialog(Context context, String money, String payType) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        // Closing the sheet sends nothing and keeps out_trade_no, so onResume still checks any
        // earlier order.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the chosen branch runs, so failures below are
                // shown as toasts over the screen, not in the sheet.
                dialog.dismiss();
                if ("balance".equals(payType)) {
                    // A pay password status of "0" routes to SetPayPasswordActivity and returns,
                    // so nothing is sent and the user must confirm again afterward.
                    if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                        startActivity(new Intent(MessagePushActivity.this, SetPayPasswordActivity.class));
                        return;
                    }
                    // Password dialog at 80% of screen width that can't be cancelled by back or an
                    // outside tap; only iv_close or a finished send dismisses it.
                    final android.support.v7.app.AlertDialog show = new android.support.v7.app.AlertDialog.Builder(MessagePushActivity.this, R.style.alert_dialog).create();
                    View view = getLayoutInflater().inflate(R.layout.layout_pay, null);
                    show.setView(view, 0, 0, 0, 0);
                    android.view.WindowManager.LayoutParams params = show.getWindow().getAttributes();
                    params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                    show.getWindow().setAttributes(params);
                    show.setCanceledOnTouchOutside(false);
                    show.setCancelable(false);

                    ((TextView) view.findViewById(R.id.tv_money)).setText(money + "元");
                    view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show.dismiss();
                        }
                    });
                    final GridPasswordView pswView = view.findViewById(R.id.pswView);
                    // Only onInputFinish acts, once every cell of the grid is filled, so a partly
                    // typed password sends nothing.
                    pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        @Override
                        public void onTextChanged(String psw) {

                        }

                        @Override
                        public void onInputFinish(final String psw) {
                            // Balance send: the same fields as the other branches plus paypwd; no
                            // out_trade_no is stored, so onResume's UpPay has nothing to check for
                            // this path.
                            OkGo.<String>post("https://api.example/api/Client_sms/send.html").tag(MessagePushActivity.this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("smstpl_id", smstpl_id)
                                    .params("content", content)
                                    .params("type", type)
                                    .params("data_type", data_type)
                                    .params("pay_code",payType)
                                    .params("paypwd", psw)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(MessagePushActivity.this);
                                            // Keyboard and dialog are closed 30 ms later through a
                                            // new Handler, on both error and success.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    KeyBoardUtils.closeKeybord(pswView, MessagePushActivity.this);
                                                    show.dismiss();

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
                                                    KeyBoardUtils.closeKeybord(pswView, MessagePushActivity.this);
                                                    show.dismiss();
                                                }
                                            }, 30);
                                            Intent mIntent = new Intent();
                                            try {
                                                // Code "0" closes the screen; any other code shows
                                                // the server's msg. A body that isn't JSON is
                                                // swallowed, but the dialog is still closed by the
                                                // delayed task above.
                                                JSONObject jsonObject = new JSONObject(s);
                                                String code = jsonObject.getString("code");
                                                String tag = jsonObject.getString("msg");
                                                if (code.equals("0")) {
                                                    finish();
                                                } else {
                                                    ToastUtil.showToast(MessagePushActivity.this, tag);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                    show.show();
                    // The password grid is clicked 100 ms after the dialog is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            pswView.performClick();
                        }
                    }, 100);
                } else if ("alipay".equals(payType)) {
                    // Alipay send: on code "0" the data field holds the Alipay order string that
                    // payV2 consumes.
                    OkGo.<String>post("https://api.example/api/Client_sms/send.html").tag(MessagePushActivity.this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("smstpl_id", smstpl_id)
                            .params("content", content)
                            .params("type", type)
                            .params("data_type", data_type)
                            .params("pay_code",payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(MessagePushActivity.this);
                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag", s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        String tag = jsonObject.getString("msg");
                                        if (code.equals("0")) {
                                            String data = jsonObject.getString("data");
                                            // A URL-decoded copy is made only to extract
                                            // out_trade_no; payV2 below gets the undecoded data
                                            // field.
                                            data = URLDecoder.decode(data, "utf-8");
                                            // Matches out_trade_no":"digits", inside the decoded
                                            // string. For example, data containing
                                            // out_trade_no":"12345", gives the match
                                            // out_trade_no":"12345",.
                                            String pattern="out_trade_no\":\"(\\d+)\",";
                                            Pattern compile = Pattern.compile(pattern);
                                            Matcher matcher = compile.matcher(data);
                                            if(matcher.find()){
                                                String out_trade_no = matcher.group();
                                                // Strips the fixed prefix out_trade_no":" (15
                                                // characters) and the trailing ", (2 characters):
                                                // out_trade_no":"12345", becomes 12345.
                                                out_trade_no = out_trade_no.substring(15, out_trade_no.length()-2);
                                                // Saved for UpPay; if the pattern doesn't match,
                                                // out_trade_no keeps whatever value it had before.
                                                MessagePushActivity.this.out_trade_no = out_trade_no;
                                                LogUtil.i("tag", "out_trade_no:"+matcher.group());
                                                LogUtil.i("tag", "out_trade_no:"+out_trade_no);
                                            }
                                            final String finalData = jsonObject.getString("data");
                                            // payV2 runs on a new thread, and its result map
                                            // returns to the main thread as an SDK_PAY_FLAG
                                            // message to mHandler.
                                            Runnable payRunnable = new Runnable() {

                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(MessagePushActivity.this);
                                                    // The second argument true lets the Alipay SDK show
                                                    // its own loading indicator while it runs.
                                                    Map<String, String> result = alipay.payV2(finalData, true);
                                                    Log.i("msp", result.toString());

                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        } else {
                                            ToastUtil.showToast(MessagePushActivity.this,tag);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else if ("weixin".equals(payType)) {

                    // WeChat send: on code "0" the data object carries the signed fields that are
                    // copied one by one into a PayReq.
                    OkGo.<String>post("https://api.example/api/Client_sms/send.html").tag(MessagePushActivity.this)
                            .params("token", NewUserInfo.getInstance().getToken())
                            .params("smstpl_id", smstpl_id)
                            .params("content", content)
                            .params("type", type)
                            .params("data_type", data_type)
                            .params("pay_code",payType)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag", s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String code = jsonObject.getString("code");
                                        String tag = jsonObject.getString("msg");
                                        if (code.equals("0")) {
                                            // Each getString throws JSONException if a key is
                                            // missing; the catch swallows it and no request
                                            // reaches WeChat.
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            PayReq request = new PayReq();
                                            request.appId = data.getString("appid");
                                            request.partnerId = data.getString("partnerid");
                                            request.prepayId = data.getString("prepayid");
                                            request.nonceStr = data.getString("noncestr");
                                            request.timeStamp = data.getString("timestamp");
                                            request.packageValue = data.getString("package");
                                            request.sign = data.getString("sign");
                                            request.extData = "app data";
                                            // Stored before sendReq, so when the user returns from
                                            // WeChat, onResume's UpPay already has the order
                                            // number to check.
                                            MessagePushActivity.this.out_trade_no = data.getString("out_trade_no");
                                            // Hands the request to WeChat; this activity learns
                                            // the outcome only through UpPay when it resumes.
                                            api.sendReq(request);
                                        } else {
                                            ToastUtil.showToast(MessagePushActivity.this,tag);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(MessagePushActivity.this);
                                }
                            });
                }

            }
        });
        // Changing the method closes this sheet and opens the picker with the same amount; the
        // picker reopens this sheet with the chosen type.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayTypeDialog(context, money);
            }
        });
        ((TextView) view.findViewById(R.id.tv_money)).setText(money);

        // Label and icon follow payType; an unknown value leaves whatever the layout defines.
        TextView tv_type = view.findViewById(R.id.tv_type);
        ImageView iv_head = view.findViewById(R.id.iv_head);
        if ("alipay".equals(payType)) {
            tv_type.setText("支付宝支付");
            iv_head.setImageResource(R.mipmap.zfb);
        } else if ("weixin".equals(payType)) {
            tv_type.setText("微信支付");
            iv_head.setImageResource(R.mipmap.wx);
        } else if ("balance".equals(payType)) {
            tv_type.setText("余额支付");
            iv_head.setImageResource(R.mipmap.icon_pay_balance);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        // The sheet is full width, 300 dp high, pinned to the bottom with the AnimBottom window
        // animation.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Picker for the payment method. It resets its state to Alipay at position 0 on every call, so
     * closing without a choice reopens the pay sheet with "alipay" whatever was chosen before.
     * Taps are ignored until the wallet balance has loaded and set initPayType.
     */
    private void showPayTypeDialog(Context context, final String money) {
        initPayType = false;
        tempPayType = "alipay";
        tempPosition = 0;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayDialog(context, money, tempPayType);
            }
        });
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.show();
        RecyclerView recyclerView = view.findViewById(R.id.recyler_view);
        // Fixed three entries whose positions map to codes in the click handler: 0 "alipay", 1
        // "weixin", 2 "balance".
        final List<PayTypeBean> list = new ArrayList<>();
        PayTypeBean payTypeBean = new PayTypeBean();
        payTypeBean.setIcon(R.mipmap.zfb);
        payTypeBean.setName("支付宝支付");
        payTypeBean.setSelected(true);
        payTypeBean.setEnoughMoney(true);
        list.add(payTypeBean);
        PayTypeBean payTypeBean1 = new PayTypeBean();
        payTypeBean1.setIcon(R.mipmap.wx);
        payTypeBean1.setName("微信支付");
        payTypeBean1.setSelected(false);
        payTypeBean1.setEnoughMoney(true);
        list.add(payTypeBean1);
        // Kept as a final local so the wallet callback can rename it with the balance and set
        // whether it covers the amount.
        final PayTypeBean payTypeBean2 = new PayTypeBean();
        payTypeBean2.setIcon(R.mipmap.icon_pay_balance);
        payTypeBean2.setName("余额支付");
        payTypeBean2.setSelected(false);
        list.add(payTypeBean2);
        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color));
        recyclerView.addItemDecoration(divider);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // If the wallet request fails, initPayType stays false and no entry can be picked;
                // only iv_close leaves the picker.
                if (!initPayType) {
                    return;
                }
                // Tapping the current entry does nothing; since tempPosition starts at 0, tapping
                // Alipay right away leaves the picker open.
                if (position == tempPosition) {
                    return;
                }
                // Balance can be chosen only when the wallet response marked it as enough for the
                // amount.
                if (position == 2 && !list.get(2).isEnoughMoney()) {
                    return;
                }
                // Moves the single selection from the old position to the new one before the
                // redraw.
                list.get(tempPosition).setSelected(false);
                list.get(position).setSelected(true);
                tempPosition = position;
                mAdapter.notifyDataSetChanged();
                if (position == 0) {
                    tempPayType = "alipay";
                } else if (position == 1) {
                    tempPayType = "weixin";
                } else if (position == 2) {
                    tempPayType = "balance";
                }
                // A valid choice closes the picker at once and reopens the pay sheet with the new
                // code.
                dialog.dismiss();
                showPayDialog(context, money, tempPayType);
            }
        });


        // Fetches the wallet to show the balance and decide whether balance payment covers money.
        OkGo.<String>post("https://api.example/Api/Member/MyWallet.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        Gson gson = new Gson();
                        // The views, the adapter and initPayType are updated inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                // Set before parsing, so even if the body fails to parse, picking
                                // is enabled with the balance entry's state left unchanged.
                                initPayType = true;

                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    String balance = jsonObject.getJSONObject("data").getString("balance");
                                    payTypeBean2.setName("余额支付 (剩余：" + balance + ")");
                                    // Both amounts are scaled by 10000 and truncated to int before
                                    // comparing. For example, balance "12.5" gives 125000 and
                                    // money "100.0" gives 1000000, so the balance entry is marked
                                    // not enough.
                                    if ((int) (Double.parseDouble(balance) * 10000) >= (int) (Double.parseDouble(money) * 10000)) {
                                        payTypeBean2.setEnoughMoney(true);
                                    } else {
                                        payTypeBean2.setEnoughMoney(false);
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
                        ToastUtil.showErrorToast(MessagePushActivity.this);
                    }
                });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * what code of the Message that carries an Alipay result map from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Order number of the latest Alipay or WeChat payment. It is set by those send branches,
     * cleared when the Alipay SDK reports a non-success status, and checked by UpPay on every
     * resume.
     */
    String out_trade_no;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity; the Alipay thread posts its results here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2, wrapped in PayResult to read its
                    // status.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status "9000" changes nothing here and leaves out_trade_no for UpPay. Any
                    // other status clears out_trade_no, so the next resume sends no check, and
                    // shows "支付失败".
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        out_trade_no = null;

                        Toast.makeText(MessagePushActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Picker state: the last chosen code, its position, and whether the wallet response has
     * arrived; showPayTypeDialog resets all three before use.
     */
    String tempPayType = "ailpay";
    boolean initPayType = false;
    int tempPosition = 0;

    /**
     * Runs UpPay on every resume, including the first one, when out_trade_no is still null and
     * nothing is sent; returning from Alipay or WeChat triggers the order check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UpPay();
    }

    /**
     * Sends the stored order number to the pay-check endpoint. Data "1" closes the screen; any
     * other value calls UpPay again at once, issuing a new request. This repeats until the order
     * reports "1", a request fails with a toast, or the body can't be parsed.
     */
    public void UpPay() {
        // No request is made when out_trade_no is null or empty, as after a balance payment or a
        // failed Alipay result.
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo.<String>get("https://api.example/Api/Pay/checkPay.html").tag(this)
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            s = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String data = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Only the data field decides the outcome; it overwrites the code
                                // value read just above.
                                data = jsonObject.getString("data");
                                if (data.equals("1")) {
                                    finish();
                                } else {
                                    UpPay();
                                }
                            } catch (JSONException e) {
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(MessagePushActivity.this);
                        }
                    });
        }
    }
}
