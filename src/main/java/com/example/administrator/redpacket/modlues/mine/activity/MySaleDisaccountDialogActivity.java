/*
 * Shows a full-width sheet of coupons for one seller and order amount, lets the user claim a
 * coupon, and returns a chosen coupon to the activity that started it. onCreate shapes the window,
 * then calls findViews, initEvent, init and loadData in that order: init needs the recycler view
 * from findViews, and loadData sends the sh_uid and money that init reads. loadData fills the
 * shared list the adapter was built on, with usable coupons first, and each row tap reads and
 * updates that same list by position. Picking a claimed, usable coupon ends the activity with
 * RESULT_OK carrying its id and discount; every other way out sets no result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.adapter.MySaleDisaccountDialogAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetMySaleDisaccoutBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.message.PushAgent;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MySaleDisaccountDialogActivity extends Activity implements View.OnClickListener {

    RecyclerView mRecyclerView;
    SpotsDialog mDialog;
    TextView tvload;

    /**
     * Seller id and order amount taken from the launching intent in init and posted by loadData.
     */
    String sh_uid;
    String money;

    /**
     * Backing list given to the adapter when it is built, so loadData and the claim callbacks
     * change rows by editing this list in place and then calling a notify method.
     */
    List<GetMySaleDisaccoutBean.DataBean.EnableBean> list = new ArrayList<>();
    MySaleDisaccountDialogAdapter disaccountAdapter = new MySaleDisaccountDialogAdapter(R.layout.layout_post_card_disaccout_dialog, list);
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API 26 exactly, and only for a translucent or floating theme, the orientation is
        // reset before super.onCreate, because that release's Activity.onCreate rejects a fixed
        // orientation for such windows.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                boolean result = fixOrientation();
                Log.i("tag", "onCreate fixOrientation when Oreo, result = " + result);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());

        Window window = this.getWindow();
        //显示在底部
        window.setGravity(Gravity.BOTTOM);
        // Full width but only as tall as its content, so the list reads as a sheet rising from the
        // bottom.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        //设置动画
        window.setWindowAnimations(R.style.AnimBottom);
        findViews();
        initEvent();
        init();


        loadData();

        //统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
    }

    protected void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    protected void initEvent() {
        // Like the other close buttons, this finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.m_back_1).setOnClickListener(this);



        // Whole-row taps: the request is sent only for a view whose id is tv_btn_info and a row
        // whose is_receive is non-zero, and it posts the row's own id rather than coupon_id.
        disaccountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //领用优惠券
                if (view.getId() == R.id.tv_btn_info) {
                    if (list.get(position).getIs_receive() != 0) {

                        OkGo.post("https://mp.redpacket.example/api/Coupon/receive.html")
                                .tag(this)
                                .params("token", NewUserInfo.getInstance().getToken())
                                .params("id", list.get(position).getId())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String decode = StringUtil.decode(s);
                                        LogUtil.e("TAG",decode);
                                        Gson gson = new Gson();
                                        try {
                                            JSONObject obj = new JSONObject(decode);
                                            String msg = obj.getString("msg");
                                            // Any reply that has a msg field sets is_receive to 0
                                            // without checking code; a reply that is not JSON or
                                            // lacks msg throws into the catch and leaves the row
                                            // unchanged.
                                            list.get(position).setIs_receive(0);
                                            disaccountAdapter.notifyItemChanged(position);
                                            ToastUtil.showToast(MySaleDisaccountDialogActivity.this, msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        view.setEnabled(true);
                                        ToastUtil.showErrorToast(MySaleDisaccountDialogActivity.this);
                                    }
                                });
                    }
                }
            }
        });

        // Taps on tv_btn_info inside a row; a claimed coupon is returned only when enable is 1,
        // and a claimed but unusable one does nothing.
        disaccountAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_btn_info) {
                    //使用优惠券
                    if (list.get(position).getIs_receive() != 0) {
                        if (list.get(position).getEnable() == 1) {
                            Intent intent = new Intent();
                            // coupon_id travels as a String and discount with the getter's own
                            // type; the caller must read them under these keys after RESULT_OK.
                            intent.putExtra("coupon_id", String.valueOf(list.get(position).getCoupon_id()));
                            intent.putExtra("discount", list.get(position).getDiscount());
                            MySaleDisaccountDialogActivity.this.setResult(Activity.RESULT_OK, intent);
                            MySaleDisaccountDialogActivity.this.finish();
                        }
                    }else {
                        // Not yet received: only a usable coupon (enable == 1) is requested. On
                        // success (code 0) is_receive becomes 1, so the next tap takes the branch
                        // above; a refused claim leaves the row to claim.
                        if (list.get(position).getEnable() == 1) {
                            OkGo.post("https://mp.redpacket.example/api/Coupon/receive.html")
                                    .tag(this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("id", list.get(position).getCoupon_id())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String decode = StringUtil.decode(s);
                                            LogUtil.e("TAG",decode);
                                            Gson gson = new Gson();
                                            try {
                                                JSONObject obj = new JSONObject(decode);
                                                String msg = obj.getString("msg");
                                                // getString turns a numeric code into text, so both
                                                // 0 and "0" in the reply count as success.
                                                if ("0".equals(obj.getString("code"))) {
                                                    list.get(position).setIs_receive(1);
                                                    disaccountAdapter.notifyItemChanged(position);
                                                }
                                                ToastUtil.showToast(MySaleDisaccountDialogActivity.this, msg);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(MySaleDisaccountDialogActivity.this);
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    /**
     * The inflated load view becomes the adapter's empty view, so it shows until loadData adds
     * rows; loadData changes its text when the server reports no coupons.
     */
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        disaccountAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(disaccountAdapter);
        View loadView = LayoutInflater.from(this).inflate(R.layout.layout_load, null, false);
        tvload = loadView.findViewById(R.id.tv_load);
        disaccountAdapter.setEmptyView(loadView);
        mDialog = SpotsUtils.getSpotsDialog(this);
        // Shown here and dismissed by either loadData callback.
        mDialog.show();
        Intent intent = getIntent();
        sh_uid = intent.getStringExtra("sh_uid");
        money = intent.getStringExtra("money");
        // finish only schedules the close, so after this toast onCreate still goes on to loadData.
        if (TextUtils.isEmpty(sh_uid)){
            ToastUtil.showToast(this,"参数不够");
            finish();
        }
    }


    /*
     * 通过反射把 mActivityInfo 的 screenOrientation 重置为未指定(-1)
     */
    private boolean fixOrientation() {
        // Returns true only when every reflection step succeeds; any exception, such as the field
        // being absent, is printed and gives false, leaving the declared orientation in place.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是透明或浮动的activity
     */
    private boolean isTranslucentOrFloating() {
        // Reads the platform's internal Window styleable array, resolves it against this
        // activity's theme, and passes the values to the hidden static
        // ActivityInfo.isTranslucentOrFloating; if any lookup fails the result stays false and
        // onCreate skips the reset.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    protected void loadData() {
        // Posts the token, sh_uid, money and a fixed type of 1; the reply goes through
        // StringUtil.decode before it is parsed.
        OkGo.post("https://mp.redpacket.example/v_1_0_1/Coupon/sellerCoupon.html")
                //token、sh_uid、money、type
                .params("token", NewUserInfo.getInstance().getToken())
                .params("sh_uid", sh_uid)
                .params("money", money)
                .params("type", "1")
                .execute(new StringCallback() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // Dismissed before parsing so the spinner closes even when parsing throws.
                        mDialog.dismiss();
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag",decode);
                        LogUtil.e("优惠券 ： " + decode);
                        try {
                            Gson gson = new Gson();
                            GetMySaleDisaccoutBean getMySaleDisaccoutBean = gson.fromJson(decode, GetMySaleDisaccoutBean.class);
                            GetMySaleDisaccoutBean.DataBean data = getMySaleDisaccoutBean.getData();
                            // A total of 0 changes only the empty view's text; both arrays are
                            // still appended below.
                            if (data.getTotal() == 0){
                                tvload.setText("暂无优惠券可领用");
                            }
                            // Every coupon from the enable array is marked usable (1) here;
                            // disable coupons keep whatever enable value the server sent.
                            for (GetMySaleDisaccoutBean.DataBean.EnableBean enableBean : data.getEnable()) {
                                enableBean.setEnable(1);
                            }
                            list.addAll(data.getEnable());
                            list.addAll(data.getDisable());
                            // Sorts by enable, higher first; Collections.sort is stable, so equal
                            // rows keep server order. Example: enable [A, B] plus disable [C] with
                            // enable 0 stays A, B, C, since compare(A, C) returns -1 and
                            // compare(A, B) returns 0.
                            Collections.sort(list, new Comparator<GetMySaleDisaccoutBean.DataBean.EnableBean>() {
                                @Override
                                public int compare(GetMySaleDisaccoutBean.DataBean.EnableBean enableBean, GetMySaleDisaccoutBean.DataBean.EnableBean t1) {
                                    if (enableBean.getEnable() > t1.getEnable()) {
                                        return -1;
                                    }else if (enableBean.getEnable() == t1.getEnable()){
                                        return 0;
                                    }else {
                                        return 1;
                                    }
                                }
                            });
                            disaccountAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The spinner closes on a network failure too, so it never stays on screen
                        // after either outcome.
                        mDialog.dismiss();
                        ToastUtil.showErrorToast(MySaleDisaccountDialogActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.tv_close) {
            if (id == R.id.m_back_1) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * onCreate inflates whatever this returns, so the layout must contain recycler_view, m_back,
     * tv_close and m_back_1, which are looked up and used without null checks.
     */
    protected int setLayoutId() {
        return R.layout.dialog_my_sale_disaccount;
    }
}
