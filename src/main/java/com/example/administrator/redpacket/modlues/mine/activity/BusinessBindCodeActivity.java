/*
 * Lets the user bind numbered codes to the account, unbind them, and list the bound codes of one
 * of two categories chosen by tab. Selecting a tab sets cateid, which getBindingQRCodeList sends
 * with the token; a bind or unbind that answers code "0" reloads that list. The scan button
 * requests camera and storage permissions; once granted, the permission listener opens the scanner
 * with request code 10. onActivityResult then copies the mcode parameter of a matching invite link
 * into the input field, where the bind button reads it. Each request here shows a spinner dialog
 * and dismisses it in both its success and error callbacks.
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

public class BusinessBindCodeActivity extends BaseActivity implements View.OnClickListener{

    TextView mTitle;
    TabLayout tabLayout;
    EditText etInputCode;
    SwipeRecyclerView recyclerViewCode;
    BindingQRCodeAdapter bindingQRCodeAdapter;
    String uid;
    /**
     * Sent as the cateid parameter of the list request. onTabSelected maps tab 0 to 2 and tab 1 to
     * 1, and the initial value 2 is what the first loadData request uses before any tab event.
     */
    int cateid = 2;//2:收款码   //1:推广码
    Gson gson = new Gson();
    String tabList[]={"收款码","推广码"};
    /**
     * Incremented by every list request. A response whose captured number no longer equals this
     * value is dropped, so only the most recently started list call can change the adapter.
     */
    int listRequestSeq = 0;
    /**
     * Spinner of the most recent list request, kept so that starting a newer list request can
     * close the older spinner instead of stacking a second one on top.
     */
    SpotsDialog listSpotsDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_business_bind_code;
    }
    @Override
    protected void findViews() {
        mTitle = findViewById(R.id.m_title);
        tabLayout= findViewById(R.id.tab_layout);
        etInputCode=findViewById(R.id.et_intput_code);
        recyclerViewCode=findViewById(R.id.recycler_code);
    }
    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_binding).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==0){
                    cateid=2;
                }else if(tab.getPosition()==1){
                    cateid=1;
                }
                // cateid is read when the request is built. If the user switches tabs quickly,
                // only the response to the latest request fills the list.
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
        uid=getIntent().getStringExtra("uid");
        // Keeps the soft keyboard closed when the screen opens, even though the layout holds an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mTitle.setText(NewUserInfo.getInstance().getNickname());

        recyclerViewCode.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list and is filled only by the list response through
        // setNewData.
        bindingQRCodeAdapter=new BindingQRCodeAdapter(R.layout.layout_binding_code_item,new ArrayList<GetBindingQRCodeResult.DataBean>());
        recyclerViewCode.setAdapter(bindingQRCodeAdapter);
        // The adapter reports the clicked child view, the row position and the record id. Only the
        // delete icon is handled: position is used to show the row's code in the dialog, and id is
        // what the unbind request sends.
        bindingQRCodeAdapter.setAddChildViewClickListener(new BindingQRCodeAdapter.AddChildViewClickListener() {
            @Override
            public void addChildViewClickListener(View view, int position, int id) {
                if(view.getId()==R.id.iv_del){
                    showTipsDialog(position,id);
                }
            }
        });
    }
    @Override
    protected void loadData() {
        getBindingQRCodeList();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.iv_scan:
                //申请权限
                AndPermission.with(this)
                        .requestCode(106)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE,Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.btn_binding:
                bindingQRCode();
                break;
        }
    }
    //解绑二维码
    public void showTipsDialog(int position, final int id){
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        View inflate1 = View.inflate(this, R.layout.layout_binding_code_dialog_unbind, null);
        TextView tvCode=inflate1.findViewById(R.id.tv_code);
        TextView tvcancle = inflate1.findViewById(R.id.tv_cancle);
        tvcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView commit = inflate1.findViewById(R.id.tv_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                unBindingQRCode(id);
            }
        });
        // Shows the code of the tapped row, so the user can see which code is about to be unbound.
        tvCode.setText(String.valueOf(bindingQRCodeAdapter.getData().get(position).getCode()));
        dialog.setContentView(inflate1);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Wrap-content width and height make the dialog take the size of its layout instead of
            // the window default.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCancelable(true);
        dialog.show();
    }
    //绑定二维码
    public void bindingQRCode(){
        if(TextUtils.isEmpty(etInputCode.getText().toString())){
            ToastUtil.showToast(this,"二维码编号不能为空哦~");
            return;
        }
        final SpotsDialog spotsDialog= SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        OkGo.post("https://mp.redpacket.example/v_1_0_1/associated/bindUserCode.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("code",etInputCode.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        // Every response in this screen is passed through StringUtil.decode before
                        // it is parsed.
                        String unicodeToUtf=StringUtil.decode(s);
                        LogUtil.i("tag",unicodeToUtf);
                        try {
                            JSONObject jsonObject=new JSONObject(unicodeToUtf);
                            ToastUtil.showToast(BusinessBindCodeActivity.this,jsonObject.getString("msg"));
                            // code is compared as the string "0". Any other value leaves the list
                            // unchanged and shows only the server message.
                            if(jsonObject.getString("code").equals("0")){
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
                        spotsDialog.dismiss();
                    }
                });
    }
    //解绑
    public void unBindingQRCode(int id){
        final SpotsDialog spotsDialog= SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        OkGo.post("https://mp.redpacket.example/v_1_0_1/associated/cancel.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("id",id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        String unicodeToUtf=StringUtil.decode(s);
                        LogUtil.i("tag",unicodeToUtf);
                        try {
                            JSONObject jsonObject=new JSONObject(unicodeToUtf);
                            ToastUtil.showToast(BusinessBindCodeActivity.this,jsonObject.getString("msg"));
                            if(jsonObject.getString("code").equals("0")){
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
    //获取二维码列表
    public void getBindingQRCodeList(){
        // Closes the spinner of an earlier list request that may still be waiting, because its
        // callback will now return early.
        if(listSpotsDialog!=null){
            listSpotsDialog.dismiss();
        }
        // Example: opening the screen starts request 1, and a quick tab switch starts request 2.
        // If response 1 arrives last, 1 differs from 2, so it is dropped after closing its own
        // spinner.
        final int requestSeq=++listRequestSeq;
        final SpotsDialog spotsDialog= SpotsUtils.getSpotsDialog(this);
        listSpotsDialog=spotsDialog;
        spotsDialog.show();
        OkGo.post("https://mp.redpacket.example/v_1_0_1/associated/userCateCode.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("cateid",cateid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The spinner is dismissed before the staleness check, so a dropped
                        // response still closes its dialog.
                        spotsDialog.dismiss();
                        String unicodeToUtf=StringUtil.decode(s);
                        LogUtil.i("tag",unicodeToUtf);
                        if(requestSeq!=listRequestSeq){
                            return;
                        }
                        GetBindingQRCodeResult getBindingQRCodeResult;
                        try{
                            // A parse failure returns, and so does a null result, which Gson gives
                            // for empty input; in both cases the list keeps its current rows.
                            getBindingQRCodeResult=gson.fromJson(unicodeToUtf,GetBindingQRCodeResult.class);
                        }catch (JsonParseException e){
                            e.printStackTrace();
                            return;
                        }
                        if(getBindingQRCodeResult==null){
                            return;
                        }
                        // On any non-zero code the list is cleared rather than left as it was.
                        // Switching to a category with no codes therefore shows an empty list
                        // instead of the previous tab's rows.
                        if(getBindingQRCodeResult.getCode()==0){
                           bindingQRCodeAdapter.setNewData(getBindingQRCodeResult.getData());
                        }else{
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
     * Receives AndPermission results forwarded from onRequestPermissionsResult. A grant for
     * request 106 opens the scanner. A denial opens the settings dialog only when a permission was
     * denied permanently.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 106) {
                Intent intent = new Intent(BusinessBindCodeActivity.this, CaptureActivity.class);
                /**ZxingConfig是配置类，这里设置扫描框颜色等
                 * */
                ZxingConfig config = new ZxingConfig();
                // Sets the scanner frame and scan-line colours, turns off full-screen scanning and
                // hides the scanner's bottom layout.
                config.setReactColor(R.color.colorAccent);
                config.setScanLineColor(R.color.colorAccent);
                config.setFullScreenScan(false);
                config.setShowbottomLayout(false);
                intent.putExtra("zxingConfig", config);
                intent.putExtra("show_money", false);
                // Request code 10 is the value onActivityResult checks before reading
                // codedContent.
                startActivityForResult(intent, 10);

            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。

            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(BusinessBindCodeActivity.this, deniedPermissions) && requestCode == 106) {
                AndPermission.defaultSettingDialog(BusinessBindCodeActivity.this, 106)
                        .show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which calls onSucceed or onFailed on the
        // listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10 == requestCode) {
            // When the scanner returns no result intent, nothing changes.
            if (data == null) {
                return;
            }
            try {
                if (!TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                    String qrcodecontent = data.getStringExtra("codedContent");
                    // Non-http content is shown raw in a toast. An http link that does not start
                    // with urlHead is ignored with no message.
                    if (qrcodecontent.startsWith("http")) {

                        LogUtil.i("tag",qrcodecontent);
                        String urlHead="https://mp.redpacket.example/apipage/invite/index.html?";
                        if (qrcodecontent.startsWith(urlHead)) {

                            // The query after the prefix is split on "&". For example,
                            // "type=Receipt&pid=7&mcode=500" gives "type=Receipt", "pid=7" and
                            // "mcode=500".
                            String urlCode = qrcodecontent.substring(urlHead.length());
                            String[] arr = urlCode.split("&");

                            String type = "";//type=addFriend&pid=1754
                            String pid = "";//邀请人id
                            String user_type = "";//user_type=1&
                            String money = "";//money=1&
                            String remark="";//remark=消费返利&
                            String mcode="";//mcode=11209
                            for (int i = 0; i < arr.length; i++) {
                                // "user_type=" also contains "type=", so it is excluded here. When
                                // two segments match the same key, the later one wins.
                                if (arr[i].contains("type=") && !arr[i].contains("user_type")) {
                                    type = arr[i];
                                }
                                if (arr[i].contains("pid=")) {
                                    pid = arr[i];
                                }
                                if (arr[i].contains("user_type=")) {
                                    user_type = arr[i];
                                }
                                if (arr[i].contains("money=")) {
                                    money = arr[i];
                                }
                                if (arr[i].contains("remark=")) {
                                    remark = arr[i];
                                }
                                if (arr[i].contains("mcode=")) {
                                    mcode = arr[i];
                                }
                            }
                            type = type.replace("&", "");
                            // Friend-invite links are recognised but change nothing on this
                            // screen.
                            if (type.contains("addFriend")) {
                                return;
                            }
                            //type=Discover&pid=3129&money=0.00&remark=转账&mcode=11128
                            //        发现码
                            if(type.contains("Receipt")){//收款码
                                pid = pid.replace("&", "");
                                pid = pid.replace("pid=", "");
                                money = money.replace("&", "");
                                money = money.replace("money=", "");
                                remark =remark.replace("&","");
                                remark=remark.replace("remark=","");
                                mcode = mcode.replace("&", "");
                                mcode = mcode.replace("mcode=", "");

                                if(TextUtils.isEmpty(pid)){

                                }

                                if(!TextUtils.isEmpty(mcode)){
                                    etInputCode.setText(String.valueOf(mcode));
                                }

                                return;
                            }
                            if(type.contains("Discover")){//发现码
                                pid = pid.replace("&", "");
                                pid = pid.replace("pid=", "");
                                money = money.replace("&", "");
                                money = money.replace("money=", "");
                                remark =remark.replace("&","");
                                remark=remark.replace("remark=","");
                                mcode = mcode.replace("&", "");
                                mcode = mcode.replace("mcode=", "");

                                if(TextUtils.isEmpty(pid)){

                                }

                                if(!TextUtils.isEmpty(mcode)){
                                    etInputCode.setText(String.valueOf(mcode));
                                }

                                return;
                            }
                        }
                    } else {
                        ToastUtil.showToast(BusinessBindCodeActivity.this, data.getStringExtra("codedContent"));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
