/*
 * Lets the user verify a coupon code, typed in or scanned, and lists past verification records in
 * a paged, pull-to-refresh list. Scanning first asks for storage, vibrate and camera permissions,
 * then opens CaptureActivity with request 10. onActivityResult copies the pwd part of the scanned
 * text into etCode, and the submit button posts whatever etCode holds. A successful verification
 * shows a small dialog and triggers autoRefresh, which resets pageNum to 1 and reloads the list.
 * pageNum is shared by refresh, load-more and the response handlers, and the handlers drop any
 * response whose page no longer matches it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.SweepCodeVerificationAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.SweepCodeVerificationResult;
import com.example.administrator.redpacket.util.DisplayUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SweepCodeVerificationActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivSweep;
    EditText etCode;
    TextView tvSubmit;
    PtrClassicFrameLayout ptrFrameLayout;
    RecyclerView recyclerView;
    SweepCodeVerificationAdapter adapter;
    /**
     * Next page to request. It starts at 1, returns to 1 on refresh, and goes up by one only after
     * a page loads successfully.
     */
    private int pageNum = 1;
    /**
     * Request code for the scan permission request, compared again in listener.
     */
    private int SWEEP_CODE = 1;
    /**
     * One Gson instance is reused to parse every page of records.
     */
    final Gson gson = new Gson();

    @Override
    protected void findViews() {
        ivSweep = findViewById(R.id.iv_sweep);
        etCode = findViewById(R.id.et_code);
        tvSubmit = findViewById(R.id.tv_submit);
        ptrFrameLayout = findViewById(R.id.ptr_frame_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        ivSweep.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Pulling down restarts from page 1, so getVerifyRecord's page-1 branch replaces the list
        // instead of appending to it.
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                getVerifyRecord();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SweepCodeVerificationAdapter(R.layout.item_verification_sweep_code, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new RecyclerLoadMoreView());
        // Load-more asks for the current pageNum, which the last successful response has already
        // moved forward.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getVerifyRecord();
            }
        }, recyclerView);
    }

    @Override
    protected void loadData() {
        getVerifyRecord();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.iv_sweep:
                // The scanner needs the camera. All four permissions must be granted before
                // listener opens it.
                AndPermission.with(this)
                        .requestCode(SWEEP_CODE)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.VIBRATE, Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.tv_submit:
                verificationUsedCoupon();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == SWEEP_CODE) {
                // The scan result comes back through onActivityResult under request code 10.
                Intent intent = new Intent(SweepCodeVerificationActivity.this, CaptureActivity.class);
                /*ZxingConfig是配置类
                 * 这里设置扫描框颜色、扫描线颜色，
                 * 不全屏扫描，不显示底部布局
                 * */
                ZxingConfig config = new ZxingConfig();
                // Colors are passed as resource ids, not ARGB values. Full-screen scanning and the
                // bottom layout are both turned off.
                config.setReactColor(R.color.colorAccent);
                config.setScanLineColor(R.color.colorAccent);
                config.setFullScreenScan(false);
                config.setShowbottomLayout(false);
                intent.putExtra("zxingConfig", config);
                intent.putExtra("show_money", false);
                startActivityForResult(intent, 10);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(SweepCodeVerificationActivity.this, deniedPermissions)) {
                if (requestCode == SWEEP_CODE) {
                    AndPermission.defaultSettingDialog(SweepCodeVerificationActivity.this, SWEEP_CODE).show();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan can return null data or empty content, and both cases return early
        // without touching etCode.
        if (10 == requestCode) {
            if (data == null) {
                return;
            }
            try {
                if (TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    return;
                }
                // 扫码内容格式：coupon_id=...&pwd=...
                String[] codes = data.getStringExtra("codedContent").split("&");
                String couponId = codes[0].split("=")[1];
                String code = codes[1].split("=")[1];

                etCode.setText(code);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows a confirmation dialog 200 by 150 dp, centered on screen, whose single button dismisses
     * it.
     */
    public void verifacationDialog() {

        final Dialog dialog = new Dialog(this, R.style.dialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_verifacation_sweep_code, null);
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        Window dlgwin = dialog.getWindow();
        dlgwin.setLayout(DisplayUtil.dip2px(this, 200), DisplayUtil.dip2px(this, 150));
        dlgwin.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Posts the token and the current text of etCode, even when it is empty. The server's msg is
     * shown as a toast whenever the reply parses. Code 0 also opens the dialog and refreshes the
     * list.
     */
    public void verificationUsedCoupon() {
        OkGo.<String>post("https://mp.redpacket.example//v_1_0_1/Used_Coupon/verification.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("code", etCode.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                verifacationDialog();
                                ptrFrameLayout.autoRefresh();
                            }
                            ToastUtil.showToast(SweepCodeVerificationActivity.this, jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SweepCodeVerificationActivity.this);
                    }
                });

    }

    /**
     * Fetches the page for the current pageNum. page keeps that number so the callbacks can tell
     * whether a refresh or load-more has moved on since the request was sent.
     */
    public void getVerifyRecord() {
        final int page = pageNum;
        OkGo.<String>post("https://mp.redpacket.example/v_1_0_1/Supplier_Coupon/verify_record.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("page", pageNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A refresh can reset pageNum while an older load-more is still in flight.
                        // For example, if page 3 was requested and pageNum has since become 1,
                        // that reply is dropped here.
                        if (page != pageNum) {
                            return;
                        }
                        s = com.example.administrator.redpacket.util.StringUtil.decode(s);
                        SweepCodeVerificationResult bean;
                        try {
                            bean = gson.fromJson(s, SweepCodeVerificationResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopLoading();
                            return;
                        }
                        // A nonzero code leaves pageNum unchanged, so the next refresh or
                        // load-more asks for the same page again.
                        if (bean.getCode() == 0) {
                            if (pageNum == 1) {
                                adapter.setNewData(bean.getData());
                            } else {
                                adapter.addData(bean.getData());
                            }
                            if (pageNum == 1) {
                                ptrFrameLayout.refreshComplete();
                            }
                            // 少于一页（10条）说明没有更多数据
                            if (bean.getData().size() < 10) {
                                adapter.loadMoreEnd(true);
                            } else {
                                adapter.loadMoreComplete();
                            }
                            adapter.notifyDataSetChanged();
                            adapter.loadMoreComplete();
                            // pageNum advances only after a page arrives, so after a failure the
                            // retry requests the same page.
                            pageNum++;
                        } else {
                            stopLoading();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (page == pageNum) {
                            stopLoading();
                        }
                    }
                });
    }

    /**
     * Stops whichever loading indicator is active. On page 1 that is the pull-to-refresh header.
     * On later pages the list footer is marked as failed, and BaseQuickAdapter then lets the user
     * tap it to retry.
     */
    private void stopLoading() {
        if (pageNum == 1) {
            ptrFrameLayout.refreshComplete();
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_sweep_code_verification;
    }
}
