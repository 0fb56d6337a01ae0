/*
 * Lists the QR codes bound to the user given by the "uid" extra, split by two tabs into category 2
 * (tab 0) and category 1 (tab 1), and lets the user bind or unbind codes. Bind and unbind post to
 * the server and, on reply code "0", reload the current category through getBindingQRCodeList. The
 * scan button requests camera and storage permissions under code 106. Once they are granted, the
 * scanner opens under request code 10, and onActivityResult copies an mcode parameter from a
 * recognised invite link into the input box. List requests share a sequence counter and a tracked
 * progress dialog so only the newest reply fills the adapter.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.BindingQRCodeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetBindingQRCodeResult;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingQRCodeActivity extends BaseActivity implements View.OnClickListener {

    TextView mTitle;
    TabLayout tabLayout;
    EditText etInputCode;
    SwipeRecyclerView recyclerViewCode;
    BindingQRCodeAdapter bindingQRCodeAdapter;
    /**
     * Category sent with each list request: 2 for tab position 0 and 1 for tab position 1. It
     * starts at 2, so the first load from loadData, before any tab event, asks for the tab-0
     * category.
     */
    int cateid = 2;
    /**
     * Incremented once per list request. Each callback compares its captured value with this field
     * and drops its reply if a newer request has started since.
     */
    int listRequestSeq = 0;
    /**
     * Progress dialog of the most recent list request, kept so that a new request can close it
     * before showing its own.
     */
    SpotsDialog listSpotsDialog;
    String uid;

    /**
     * One Gson instance is reused to parse every list reply into GetBindingQRCodeResult.
     */
    final Gson gson = new Gson();
    String[] tabList = new String[]{"收款码", "推广码"};

    @Override
    protected void findViews() {
        mTitle = findViewById(R.id.m_title);
        tabLayout = findViewById(R.id.tab_layout);
        etInputCode = findViewById(R.id.et_intput_code);
        recyclerViewCode = findViewById(R.id.recycler_code);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_binding).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);

        // Each selection maps the tab to a category and reloads the list. Re-selecting the current
        // tab does nothing because onTabReselected is empty.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    cateid = 2;
                } else if (tab.getPosition() == 1) {
                    cateid = 1;
                }
                // Reloads even when the position is neither 0 nor 1; in that case cateid keeps its
                // previous value.
                getBindingQRCodeList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    protected void init() {
        // Owner whose codes are listed, bound and unbound; it is sent as the uid parameter of all
        // three requests.
        uid = getIntent().getStringExtra("uid");

        // Keeps the keyboard hidden when the screen opens, even though the screen contains the
        // code input box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mTitle.setText(NewUserInfo.getInstance().getNickname());
        recyclerViewCode.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; getBindingQRCodeList replaces or clears its data
        // after each reply.
        bindingQRCodeAdapter = new BindingQRCodeAdapter(R.layout.layout_binding_code_item, new ArrayList<>());
        recyclerViewCode.setAdapter(bindingQRCodeAdapter);
        // Only taps on a row's delete icon open the unbind confirmation. The row position picks
        // the code that is displayed, and id is the value sent to the server.
        bindingQRCodeAdapter.setAddChildViewClickListener(((view, position, id) -> {
            if (view.getId() == R.id.iv_del) {
                showTipsDialog(position, id);
            }
        }));
    }

    @Override
    protected void loadData() {
        getBindingQRCodeList();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_binding_qrcode;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.iv_scan:
                // Asks for the four permissions under request code 106. The result goes through
                // onRequestPermissionsResult to listener, whose onSucceed opens the scanner only
                // for that code.
                AndPermission.with(this)
                        .requestCode(106)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.VIBRATE, Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.btn_binding:
                bindingQRCode();
                break;
        }
    }

    /**
     * Builds a centered confirmation dialog showing the code of row postion. Confirming dismisses
     * it and calls unBindingQRCode with id; cancelling only dismisses it. postion must be a valid
     * index into the adapter's current data, because the code is read from it before the dialog
     * shows.
     */
    public void showTipsDialog(int postion, int id) {
        Dialog dialog = new Dialog(this, R.style.alert_dialog);
        View view = View.inflate(this, R.layout.layout_binding_code_dialog_unbind, null);
        TextView tvCode = view.findViewById(R.id.tv_code);

        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                unBindingQRCode(id);
            }
        });
        // String concatenation turns whatever getCode returns into text for setText.
        tvCode.setText("" + bindingQRCodeAdapter.getData().get(postion).getCode());

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Window attributes are set after setContentView, sizing the dialog to its content and
            // centering it. getWindow can return null, in which case this step is skipped.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 绑定二维码
     */
    public void bindingQRCode() {
        // An empty input stops here with a toast and sends no request. Otherwise the text is read
        // again below as the code parameter.
        if (TextUtils.isEmpty(etInputCode.getText().toString())) {
            ToastUtil.showToast(this, "二维码编号不能为空哦~");
            return;
        }
        SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        OkGo.post("https://mp.app.example/v_1_0_1/Correlation/bindUserCode.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .params("code", etInputCode.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        // The raw body goes through StringUtil.decode before it is parsed as JSON.
                        String result = StringUtil.decode(s);
                        LogUtil.i("tag", result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The server's msg is shown whatever the outcome. Only a code equal to
                            // "0" counts as success and reloads the list; a numeric 0 in the JSON
                            // also matches, because getString converts it to text.
                            ToastUtil.showToast(BindingQRCodeActivity.this, jsonObject.getString("msg"));
                            if (jsonObject.getString("code").equals("0")) {
                                getBindingQRCodeList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            spotsDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Closes the progress dialog on a failed request; the list stays as it
                        // was.
                        spotsDialog.dismiss();
                    }
                });
    }

    /**
     * 解绑二维码
     */
    public void unBindingQRCode(int id) {
        // Sends the server-side id of the code, not the row position, together with the token and
        // uid. The reply is handled as in bindingQRCode: msg is toasted and code "0" reloads the
        // list.
        SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        OkGo.post("https://mp.app.example/v_1_0_1/Correlation/cancel.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        String result = StringUtil.decode(s);
                        LogUtil.i("tag", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            ToastUtil.showToast(BindingQRCodeActivity.this, jsonObject.getString("msg"));
                            if (jsonObject.getString("code").equals("0")) {
                                getBindingQRCodeList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                    }
                });
    }

    /**
     * 获取绑定二维码列表
     */
    public void getBindingQRCodeList() {
        // Closing the previous request's dialog first leaves only one progress dialog on screen
        // when requests overlap, for example after quick tab switches.
        if (listSpotsDialog != null) {
            listSpotsDialog.dismiss();
        }
        // Captured per request. For example, two tab switches send requests 1 and 2; if request 1
        // replies last, 1 != 2 and its data is ignored.
        final int requestSeq = ++listRequestSeq;
        SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        listSpotsDialog = spotsDialog;
        spotsDialog.show();
        // Sends the current cateid, so the reply belongs to whichever tab was active when this
        // request started.
        OkGo.post("https://mp.app.example//v_1_0_1/Correlation/userCateCode.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", uid)
                .params("cateid", cateid)//类别  1是推广码 2是收款码
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The dialog is dismissed before the staleness check, so even an ignored
                        // reply closes its own dialog.
                        spotsDialog.dismiss();
                        String result = StringUtil.decode(s);
                        LogUtil.i("tag", result);
                        // Stale replies return here without touching the adapter.
                        if (requestSeq != listRequestSeq) {
                            return;
                        }

                        GetBindingQRCodeResult getBindingQRCodeResult;
                        try {
                            getBindingQRCodeResult =
                                    gson.fromJson(result, GetBindingQRCodeResult.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (getBindingQRCodeResult == null) {
                            return;
                        }
                        // Code 0 replaces the adapter's data with the returned list. Any other
                        // code empties the list in place and refreshes the view, so a failed
                        // category shows no rows rather than the previous tab's rows.
                        if (getBindingQRCodeResult.getCode() == 0)
                            bindingQRCodeAdapter.setNewData(getBindingQRCodeResult.getData());
                        else {
                            bindingQRCodeAdapter.getData().clear();
                            bindingQRCodeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                    }
                });
    }

    /**
     * Forwards every permission result to AndPermission, which calls listener's onSucceed or
     * onFailed with the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 此处一定要调用AndPermission.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                listener);
    }

    /**
     * Acts only on request code 106 from the scan button; other codes are ignored in both
     * callbacks.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            switch (requestCode) {
                case 106: {
                    // 打开扫码页面
                    Intent intent = new Intent(BindingQRCodeActivity.this, CaptureActivity.class);
                    // Scanner options: accent-coloured frame corners and scan line, a framed
                    // rather than full-screen scan area, and no bottom bar. The extra show_money
                    // is passed as false alongside the config.
                    ZxingConfig config = new ZxingConfig();
                    config.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色
                    config.setScanLineColor(R.color.colorAccent);//设置扫描线的颜色
                    config.setFullScreenScan(false);//是否全屏扫描
                    config.setShowbottomLayout(false);
                    intent.putExtra("zxingConfig", config);
                    intent.putExtra("show_money", false);
                    // Request code 10 is what onActivityResult checks to pick up the scan result.
                    startActivityForResult(intent, 10);
                    break;
                }
            }
        }

        // Runs only when a denied permission was refused permanently and the code is 106. It then
        // shows AndPermission's default settings dialog; a plain denial does nothing.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(BindingQRCodeActivity.this, deniedPermissions)
                    && requestCode == 106) {
                // 用AndPermission默认的提示语。
                AndPermission.defaultSettingDialog(BindingQRCodeActivity.this, 106).show();
            }
        }
    };

    /**
     * Handles the scanner's return. Only request code 10 with a non-empty codedContent extra is
     * read, and anything thrown while parsing is caught at the end and only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            //获取扫描结果
            if (10 == requestCode) {
                if (data != null) {
                    //获取扫描二维码回传的String类型url
                    if (!TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                        String url = data.getStringExtra("codedContent");
                        // Content that does not start with "http" is not parsed and is shown as a
                        // toast instead. http content outside the invite-page prefix is only
                        // logged.
                        if (url.startsWith("http")) {
                            LogUtil.i("tag", url);


                            if (url.startsWith("https://mp.app.example/apipage/invite/index.html?")) {
                                // Drops the fixed invite-page prefix so only the query string
                                // remains, then splits it into name=value pieces on '&'.
                                url = url.substring("https://mp.app.example/apipage/invite/index.html?".length());
                                String[] str_list = url.split("&");
                                String type = "", pid = "", user_type = "", money = "", remark = "", mcode = "";
                                // For each parameter, keeps the last piece whose text contains its
                                // name. The type check skips pieces containing user_type, because
                                // "user_type=" also contains "type=". Example:
                                // "type=Receipt&pid=5&mcode=A12" yields the pieces "type=Receipt",
                                // "pid=5" and "mcode=A12".
                                for (int i = 0; i < str_list.length; i++) {
                                    if (str_list[i].contains("type=") && !str_list[i].contains("user_type")) {
                                        type = str_list[i];
                                    }
                                    if (str_list[i].contains("pid=")) {
                                        pid = str_list[i];
                                    }
                                    if (str_list[i].contains("user_type=")) {
                                        user_type = str_list[i];
                                    }
                                    if (str_list[i].contains("money=")) {
                                        money = str_list[i];
                                    }
                                    if (str_list[i].contains("remark=")) {
                                        remark = str_list[i];
                                    }
                                    if (str_list[i].contains("mcode=")) {
                                        mcode = str_list[i];
                                    }
                                }
                                type = type.replace("&", "");
                                // The branch is picked by a substring of the type piece. An
                                // addFriend link changes nothing here, while Receipt and Discover
                                // links both extract mcode the same way.
                                if (type.contains("addFriend")) {

                                } else if (type.contains("Receipt")) {
                                    // Strips each "name=" prefix to get bare values. With the
                                    // example above, mcode becomes "A12" and is put in the input
                                    // box ready for the bind button. An absent mcode stays empty
                                    // and leaves the box unchanged.
                                    pid = pid.replace("&", "");
                                    pid = pid.replace("pid=", "");
                                    money = money.replace("&", "");
                                    money = money.replace("money=", "");
                                    remark = remark.replace("&", "");
                                    remark = remark.replace("remark=", "");
                                    mcode = mcode.replace("&", "");
                                    mcode = mcode.replace("mcode=", "");
                                    if (!TextUtils.isEmpty(mcode))
                                        etInputCode.setText(String.valueOf(mcode));

                                } else if (type.contains("Discover")) {
                                    pid = pid.replace("&", "");
                                    pid = pid.replace("pid=", "");
                                    money = money.replace("&", "");
                                    money = money.replace("money=", "");
                                    remark = remark.replace("&", "");
                                    remark = remark.replace("remark=", "");
                                    mcode = mcode.replace("&", "");
                                    mcode = mcode.replace("mcode=", "");
                                    if (!TextUtils.isEmpty(mcode))
                                        etInputCode.setText(String.valueOf(mcode));
                                }
                            }

                        } else {
                            ToastUtil.showToast(this, data.getStringExtra("codedContent"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
