/*
 * Lets the user create or edit a business card, taking payment first when the server asks for it.
 * loadData fetches any existing card, fills the form and sets type from the response code, which
 * later picks the add or edit endpoint. Pickers for location, industry, duty text and photos
 * return through onActivityResult into the form and into latitude, longitude, tradId and pathList.
 * Submit validates the form, asks whether payment is needed, then posts the card or opens a VIP
 * price dialog for WeChat, Alipay or balance payment. A successful payment re-runs submit through
 * upData, and WeChat orders are confirmed by polling UpPay from onResume.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.LocationActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.InstructType2Activity;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.modlues.mine.been.GetPostCard;
import com.example.administrator.redpacket.modlues.mine.been.GetPostCardType;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.WheelView;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in findViews as the click listener for most controls, so onClick below switches on
 * the view id.
 */
public class PublishPostCardActivity extends BaseActivity implements View.OnClickListener {
    EditText etCompany;
    TextView etAddress;
    EditText etJob;
    EditText etName;
    EditText etDoor;
    EditText etLink;
    TextView et_instruct;
    EditText etTelPhone;
    TextView etJobDetail;
    EditText etWelcome;
    EditText etPhone;
    TextView etIndutry;
    TextView tvSubmit;
    TextView tvFixed;
    TextView tvMove;
    ImageView ivHead;
    TextView tv_url_type_1;
    TextView tv_url_type_2;
    TextView tv_url_type_3;
    LinearLayout ll_link_type;
    /**
     * Holds the id of the view last passed to mOnClickListener.
     */
    int catid = 0;
    /**
     * Industry label copied from the loaded card in loadData.
     */
    String trade_str = "";
    String cat = "";
    /**
     * 1-发布 0-修改
     */
    String type = "1";
    /**
     * Request codes handed to startActivityForResult; onActivityResult tells the returning screens
     * apart only by these values, so each must stay distinct. REQUEST_SYSTEM_PIC belongs to the
     * album picker opened by openAlbum.
     */
    int REQUEST_SYSTEM_PIC = 1;
    int REQUEST_SYSTEM_Location = 2;
    int REQUEST_type = 3;
    int REQUEST_instruct = 4;
    int REQUEST_jobDetail = 5;
    /**
     * Path of the last image displayImage managed to load; handleImageOnKitkat declares a local
     * variable of the same name, so only displayImage writes this field.
     */
    String imagePath = "";
    //  纬度
    String latitude = "";
    //    经度
    String longitude = "";
    /**
     * 名片类型：是否移动名片（0否，1是）
     */
    String postCardType = "";
    /**
     * 网址类型:1、2、3，为3时另外提交自定义文字
     */
    int link_url_type = 1;

    List<GetPostCardType.CatagoryBean> category;
    List<GetPostCardType.TradeBean> trade;
    /**
     * Industry list fetched on the first tap of etIndutry and reused afterwards; it stays null
     * after a failed fetch or parse, so the next tap fetches again.
     */
    GetNewTrade getCardType;
    /**
     * Description text, taken from the loaded card or from what PostCardPicActivity returns.
     */
    String instruct = "";

    /**
     * WeChat API handle created and registered in init; the WeChat pay branch uses it to send the
     * PayReq.
     */
    private IWXAPI api;
    /**
     * Message.what value for the Alipay result that the pay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Order number of the last WeChat payment request, written only in the WeChat branch of
     * showADDialog. While it is empty UpPay does nothing; once set, every onResume queries that
     * order.
     */
    String out_trade_no;

    /**
     * Receives the runtime-permission outcome that onRequestPermissionsResult forwards through
     * AndPermission. Only request code 100 is acted on: a grant opens the album, and a permanent
     * denial shows the library's default settings dialog under the same code.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
// 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                openAlbum();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
// 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(PublishPostCardActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(PublishPostCardActivity.this, 100)
                            .show();
                }
            }
        }

    };
    /**
     * Card photo entries, mixing server addresses that start with "http" and local file paths.
     * loadData appends the saved photos, and the PostCardPicActivity result replaces the whole
     * list.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Progress dialog created in loadData and reused by the submit request, which shows it without
     * creating it, so loadData must have run before a submit.
     */
    SpotsDialog mDialog;

    /**
     * Marks the clicked child of ll_link_type as selected: every child gets the unselected icon
     * first, then the clicked view gets the selected one, so exactly one icon is red. Every child
     * must be a TextView or the cast throws.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            catid = v.getId();
            for (int i = 0; i < ll_link_type.getChildCount(); i++) {
                Drawable drawable = getResources().getDrawable(R.mipmap.gray_unselect);
                // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing
                // until the drawable has bounds, hence the explicit setBounds to its natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ((TextView) ll_link_type.getChildAt(i)).setCompoundDrawables(drawable, null, null, null);
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.red_select);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ((TextView) v).setCompoundDrawables(drawable, null, null, null);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish_post_card;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored avatar on every resume, cropped to a circle, over whatever ivHead
        // showed before.
        Glide.with(this)
                .load(NewUserInfo.getInstance().getAvatarurl())
                .transform(new CircleTransform(this))
                .into(ivHead);
        // Returns at once unless a WeChat order is pending; when the user comes back to this
        // screen after paying, this is where that order gets checked.
        UpPay();

    }

    @Override
    protected void initEvent() {

    }

    /**
     * Binds the form views and registers this activity as their click listener; the ids registered
     * here must match the cases in onClick, or the taps fall through to the default branch.
     */
    @Override
    protected void findViews() {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etTelPhone = findViewById(R.id.et_telphone);
        etCompany = findViewById(R.id.et_company);
        etJob = findViewById(R.id.et_job);
        etJobDetail = findViewById(R.id.et_job_detail);
        etAddress = findViewById(R.id.et_address);
        etIndutry = findViewById(R.id.et_indutry);
        etLink = findViewById(R.id.et_link);
        etDoor = findViewById(R.id.et_door);
        ll_link_type = findViewById(R.id.ll_link_type);
        etIndutry.setOnClickListener(this);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        ivHead = findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
        etAddress.setOnClickListener(this);
        etWelcome = findViewById(R.id.et_welcome);
        tvFixed = findViewById(R.id.tv_fixed);
        tvFixed.setOnClickListener(this);
        tvMove = findViewById(R.id.tv_move);
        tvMove.setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.ll_instruct).setOnClickListener(this);
        findViewById(R.id.ll_job_detail).setOnClickListener(this);
        et_instruct = findViewById(R.id.et_instruct);
        tv_url_type_1 = findViewById(R.id.tv_url_type_1);
        tv_url_type_2 = findViewById(R.id.tv_url_type_2);
        tv_url_type_3 = findViewById(R.id.tv_url_type_3);
        tv_url_type_1.setOnClickListener(this);
        tv_url_type_2.setOnClickListener(this);
        // The third link type reacts to touch instead of click; returning false leaves the event
        // unconsumed, so the view still handles the touch after switchUrltype(3) records the
        // choice.
        tv_url_type_3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switchUrltype(3);
                return false;
            }
        });
    }

    /**
     * Dispatches every tap registered in findViews by view id; the submit case does the
     * validation, the payment check and the card upload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right:
                startActivity(new Intent(PublishPostCardActivity.this, MyShareTaskActivity.class));
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                // The checks run in form order and stop at the first empty field with its own
                // toast, so only one problem is reported per tap. For example an empty name
                // together with an empty phone only reports the name.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUtil.showToast(this, "名字不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtil.showToast(this, "手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etJob.getText().toString())) {
                    ToastUtil.showToast(this, "职位不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etCompany.getText().toString())) {
                    ToastUtil.showToast(this, "单位不能为空");
                    return;
                }
                // etJobDetail is not typed into here; its text comes back from JobDetailActivity
                // or from the loaded card.
                if (TextUtils.isEmpty(etJobDetail.getText().toString())) {
                    ToastUtil.showToast(this, "我负责不能为空");
                    return;
                }
                // tradId comes from the industry picker or the loaded card, not from the label, so
                // a visible label without an id is still rejected.
                if (TextUtils.isEmpty(tradId)) {
                    ToastUtil.showToast(this, "行业不能为空");
                    return;
                }
                // The address requirement is checked on longitude, which only the location picker
                // result or the loaded card sets; text in etAddress alone does not pass.
                if (TextUtils.isEmpty(longitude)) {
                    ToastUtil.showToast(this, "地址不能为空");
                    return;
                }
                // Asks the server whether publishing needs a payment. A data value of "1" opens
                // the VIP price dialog instead of submitting; any other value uploads the card. A
                // body that is not JSON or lacks data is only printed.
                OkGo.get("https://api.redpacket.example/api/business_card/isNeedPay.html")
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // Every response in this screen is passed through
                                // StringUtil.decode before its JSON is parsed.
                                s= StringUtil.decode(s);
                                LogUtil.i("tag", s);
                                try {
                                    JSONObject jsonObject1=new JSONObject(s);
                                    String data=jsonObject1.getString("data");
                                    if("1".equals(data)){
                                        showADDialog();
                                    }else {
                                        // Shown while the upload runs and dismissed in both the
                                        // success and the error callback.
                                        mDialog.show();
                                        List<String> remotePic = new ArrayList<>();
                                        List<File> localPic = new ArrayList<>();
                                        // Splits pathList by the "http" prefix: entries already on
                                        // the server go to remotePic and local paths are wrapped
                                        // as files in localPic. Example: "/sdcard/a.jpg" becomes a
                                        // File, while an entry beginning with "http" stays a
                                        // string.
                                        for (int i = 0; i < pathList.size(); i++) {
                                            String path = pathList.get(i);
                                            LogUtil.i("tag", path);
                                            if (path.startsWith("http")) {
                                                remotePic.add(path);
                                            } else {
                                                localPic.add(new File(path));
                                            }
                                        }
                                        PostRequest postRequest;
                                        // type is "1" unless loadData replaced it with the server
                                        // code; only "1" posts to the add endpoint, and any other
                                        // value posts to the edit endpoint with dosubmit set to 1.
                                        if (type.equals("1")) {
                                            postRequest = OkGo.post("https://api.redpacket.example/api/Business_card/addCard.html");
                                        } else {
                                            postRequest = OkGo.post("https://api.redpacket.example/api/Business_card/editCard.html");
                                            postRequest.params("dosubmit", "1");
                                        }
                                        // link_cateid carries the current choice from
                                        // switchUrltype; the custom text in link_text is only sent
                                        // for type 3.
                                        postRequest.params("link_cateid", link_url_type);
                                        postRequest.params("link_url", etLink.getText().toString());
                                        // Forces a multipart body even though only text parameters
                                        // are added here.
                                        postRequest.isMultipart(true);
                                        if (link_url_type == 3) {
                                            postRequest.params("link_text", tv_url_type_3.getText().toString());
                                        }
                                        postRequest.params("token", NewUserInfo.getInstance().getToken())
                                                .params("truename", etName.getText().toString())
                                                .params("mobile", etPhone.getText().toString())
                                                .params("tel", etTelPhone.getText().toString())
                                                .params("position", etJob.getText().toString())
                                                .params("company_cname", etCompany.getText().toString())
                                                .params("duty", etJobDetail.getText().toString())
                                                .params("address", etAddress.getText().toString())
                                                .params("detailed_address", etDoor.getText().toString())
                                                .params("industry", tradId)
                                                .params("lng", longitude)
                                                .params("lat", latitude)
                                        ;
                                        // Empty when a new card never had fixed or move chosen,
                                        // since only those two taps or loadData set it.
                                        postRequest.params("is_move", postCardType);
                                        postRequest.execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                s = StringUtil.decode(s);
                                                LogUtil.i("tag", s);
                                                // The dialog is dismissed before parsing, so a
                                                // malformed body cannot leave it on screen.
                                                mDialog.dismiss();
                                                try {
                                                    JSONObject jsonObject = new JSONObject(s);
                                                    ToastUtil.showToast(PublishPostCardActivity.this,
                                                            jsonObject.getString("msg"));
                                                    // The server message is toasted whatever the code;
                                                    // only code "0" finishes the screen. A user whose
                                                    // real_status is 0 is sent to UpdataPhotoActivity
                                                    // first.
                                                    if (jsonObject.getString("code").equals("0")) {
                                                        if (NewUserInfo.getInstance().getReal_status() == 0) {
                                                            startActivity(new Intent(PublishPostCardActivity.this, UpdataPhotoActivity.class));
                                                        }

                                                        finish();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                // Network or HTTP failure of the upload: dismisses
                                                // the progress dialog and shows the generic error
                                                // toast; the form stays filled for another try.
                                                super.onError(call, response, e);
                                                mDialog.dismiss();
                                                ToastUtil.showErrorToast(PublishPostCardActivity.this);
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
                                ToastUtil.showErrorToast(PublishPostCardActivity.this);
                            }
                        });
                break;
            case R.id.iv_head:
                startActivity(new Intent(PublishPostCardActivity.this, BigHeadActivity.class));
                break;
            case R.id.ll_address:
            case R.id.et_address:
                // Location picking starts with type "0"; the chosen address and coordinates come
                // back under REQUEST_SYSTEM_Location.
                Intent intent = new Intent(this, LocationActivity.class);
                intent.putExtra("type", "0");
                startActivityForResult(intent, REQUEST_SYSTEM_Location);
                break;
            case R.id.tv_location:
                // Copies the app-wide address text only; latitude and longitude keep their earlier
                // values, and those coordinates are what the submit check and request use.
                etAddress.setText(App.mAddress);
                break;
            case R.id.ll_job_detail:
                // Hands the current duty text to JobDetailActivity for editing; the edited text
                // returns under REQUEST_jobDetail.
                Intent intent2 = new Intent(this, JobDetailActivity.class);
                intent2.putExtra("content", etJobDetail.getText().toString());
                startActivityForResult(intent2, REQUEST_jobDetail);
                break;
            case R.id.et_indutry:
                // With the industry list cached, InstructType2Activity opens at once with its data
                // passed as a Serializable ArrayList; the picked id and label return under
                // REQUEST_type.
                if (getCardType != null) {
                    ArrayList<GetNewTrade.NewTradeBean> data=getCardType.getData();
                    Intent intent1 = new Intent(PublishPostCardActivity.this, InstructType2Activity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("data",data);
                    intent1.putExtras(bundle);
                    startActivityForResult(intent1, REQUEST_type);
                } else {
                    // Without a cached list, a spinner is shown while the list is fetched, then
                    // the picker opens with the fresh data. The spinner is dismissed on both
                    // outcomes.
                    final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
                    dialog.show();
                    OkGo.get("https://api.redpacket.example/v_1_0_1/Trade/lists.html")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    s = StringUtil.decode(s);
                                    LogUtil.i("tag", s);
                                    dialog.dismiss();
                                    try {
                                        // A parse failure toasts and returns before opening the
                                        // picker, leaving getCardType as it was, so a later tap
                                        // retries the fetch.
                                        getCardType = new Gson().fromJson(s, GetNewTrade.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showErrorToast(PublishPostCardActivity.this);
                                        return;
                                    }
                                    ArrayList<GetNewTrade.NewTradeBean> data=getCardType.getData();
                                    Intent intent1 = new Intent(PublishPostCardActivity.this, InstructType2Activity.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("data",data);
                                    intent1.putExtras(bundle);
                                    startActivityForResult(intent1, REQUEST_type);
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    dialog.dismiss();
                                    ToastUtil.showErrorToast(PublishPostCardActivity.this);
                                }
                            });
                }

                break;
            case R.id.ll_instruct:
                // Sends the current photo list and description to PostCardPicActivity; both come
                // back together under REQUEST_instruct.
                Intent intent1 = new Intent(PublishPostCardActivity.this, PostCardPicActivity.class);
                intent1.putExtra("pathList", pathList);
                intent1.putExtra("content", et_instruct.getText().toString());
                startActivityForResult(intent1, REQUEST_instruct);
                break;
            case R.id.tv_fixed:
                // The fixed or move choice can only change while creating a card; in edit mode
                // these taps do nothing, and loadData has hidden the option not in use. Selecting
                // fixed stores "0" in postCardType.
                if ("1".equals(type)) {
                    tvFixed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_select, 0, 0, 0);
                    tvMove.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                    postCardType = "0";
                }
                break;

            case R.id.tv_move:
                if ("1".equals(type)) {
                    tvFixed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                    tvMove.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_select, 0, 0, 0);
                    // Selecting move stores "1", the value sent as is_move.
                    postCardType = "1";
                }
                break;
            case R.id.tv_url_type_1:
                switchUrltype(1);
                break;
            case R.id.tv_url_type_2:
                switchUrltype(2);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the system picker for any image type; the result returns under REQUEST_SYSTEM_PIC and
     * is resolved to a path by the handlers below.
     */
    private void openAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_SYSTEM_PIC);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 把结果交给AndPermission处理，最后回调：
        // 成功回调onSucceed(int, List)、失败回调onFailed(int, List)；
        // 调用了rationale()并且用户允许后回调onSucceed(int, List)。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picture and location branches check resultCode and data themselves; the later blocks
        // rely on the single resultCode guard below.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SYSTEM_PIC && resultCode == RESULT_OK && data != null) {
            // From API 19 (KitKat) the picker may return document URIs that need the
            // DocumentsContract handling; older versions get a URI that is queried directly.
            if (Build.VERSION.SDK_INT >= 19) {
                handleImageOnKitkat(data);
            } else {
                handleImageBeforeKitkat(data);
            }
        } else if (requestCode == REQUEST_SYSTEM_Location && resultCode == RESULT_OK && data != null) {
            // The picked location replaces the address and coordinates only when its "attress"
            // text differs from what is shown; picking the same address again keeps the old
            // latitude and longitude.
            if (!etAddress.getText().toString().equals(data.getStringExtra("attress"))) {
                etAddress.setText(data.getStringExtra("attress"));
                latitude = data.getStringExtra("latitude");
                longitude = data.getStringExtra("longitude");
            }
        }
        // Everything below needs a successful result; a cancelled screen leaves the form
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_instruct) {
            instruct = data.getStringExtra("instruct");
            et_instruct.setText(instruct);
            // The returned photo list replaces pathList rather than merging, so removals made in
            // PostCardPicActivity take effect.
            pathList.clear();
            pathList.addAll(data.getStringArrayListExtra("pic"));
        }
        if (requestCode == REQUEST_jobDetail) {
                // The edited duty text overwrites the field as returned, including an empty
                // string.
                etJobDetail.setText(data.getStringExtra("content"));
        }
        if (requestCode == REQUEST_type) {
            // Both the id sent as industry and the label shown come from the picker's result.
            tradId = data.getStringExtra("id");
            etIndutry.setText(data.getStringExtra("type"));
        }
    }

    /**
     * Turns the picked URI into a file path. Media documents carry an id after the colon that is
     * looked up in the external images table; download documents carry a numeric id appended to
     * the public downloads URI; other content URIs are queried directly; file URIs already hold
     * the path. Any other shape leaves the path null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitkat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form type:number, for example "image:42", so index 1
                // of the split is the row id, giving the selection "_id=42".
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Long.valueOf throws NumberFormatException when the download document id is not
                // purely numeric.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        displayImage(imagePath);
    }

    /**
     * Before KitKat the returned URI is queried directly for its file path.
     */
    private void handleImageBeforeKitkat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    /**
     * Reads the DATA column of the first matching row, returning null when the query gives no
     * cursor or no rows; the cursor is closed whenever one was returned.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Shows the image circle-cropped in the avatar view and remembers its path; a null path,
     * meaning the URI could not be resolved, only produces a toast.
     */
    private void displayImage(String imagePath) {
        if (imagePath != null) {
            Glide.with(this).load(new File(imagePath))
                    .transform(new CircleTransform(this))
                    .into(ivHead);
            this.imagePath = imagePath;
        } else {
            Toast.makeText(this, "failed to getInvoteUsers image", Toast.LENGTH_SHORT).show();
        }
    }

    String tempIncome = "全部";
    List<String> incomelist = new ArrayList<>();
    List<String> tradelist = new ArrayList<>();
    List<String> tradelist1 = new ArrayList<>();
    List<String> tradelist2 = new ArrayList<>();
    List<String> tradeIDlist = new ArrayList<>();
    List<String> tradeIDlist1 = new ArrayList<>();
    List<String> tradeIDlist2 = new ArrayList<>();
    /**
     * Industry id sent with the card; set by loadData and by the industry picker, and an empty
     * value blocks submit.
     */
    String tradId = "";

    /**
     * tempIncome starts at the item the wheel shows and changes as the wheel moves. It is written
     * to etIndutry only on OK, and cancel leaves the field untouched.
     */
    private void showIncomeDialog(final Context context, @LayoutRes int layout) {
        if (incomelist.size() > 0) {
            // indexOf gives -1 when the current label is not in the list, and Math.max turns that
            // into 0, so the start value falls back to the first item. Example: a label absent
            // from a five-item list gives index 0.
            tempIncome = incomelist.get(Math.max(0, incomelist.indexOf(etIndutry.getText().toString())));
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layout, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                etIndutry.setText(tempIncome);
            }
        });
        WheelView wheelView = view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        wheelView.setItems(incomelist);
        wheelView.setSeletion(incomelist.indexOf(etIndutry.getText().toString()));

        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Only the scratch value changes while the wheel scrolls.
                tempIncome = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The dialog spans the screen width, wraps its content height and sits at the bottom edge
        // with the AnimBottom animation.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * One-time setup: registers the app with WeChat so later PayReq calls can be sent, shows a
     * placeholder avatar, and tints the status bar and top bar with the app's main colour.
     */
    @Override
    protected void init() {
        api = WXAPIFactory.createWXAPI(this, App.wechat_id);

        // 将该app注册到微信
        api.registerApp(App.wechat_id);
        Glide.with(this).load(R.mipmap.icon_photo).transform(new CircleTransform(this)).into(ivHead);

        StatusBarCompat.compat(PublishPostCardActivity.this, Color.parseColor(App.getMainColor()));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        // The dialog created here is the same mDialog later reused by submit.
        mDialog = SpotsUtils.getSpotsDialog(PublishPostCardActivity.this);
        mDialog.show();
        // Fetches the user's existing card with only the token; the same endpoint receives
        // dosubmit when a card is saved.
        OkGo.get("https://api.redpacket.example/api/Business_card/editCard.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        mDialog.dismiss();
                        try{
                            GetPostCard getPostCard = new Gson().fromJson(s, GetPostCard.class);
                            // type takes the raw response code. Code "0" fills the form and
                            // relabels submit as edit; any other code still posts to the edit
                            // endpoint on submit, since only "1" chooses add. A parse failure
                            // before this line leaves type at "1".
                            type = getPostCard.code;
                            if ("0".equals(getPostCard.code)) {
                                tvSubmit.setText("编辑");
                                GetPostCard.DataBean data = getPostCard.getData();
                                // Appends the saved photos to pathList; entries starting with
                                // "http" are treated as remote at submit.
                                pathList.addAll(data.getPhotos());
                                etName.setText(data.getTruename());
                                etPhone.setText(data.getMobile());
                                etTelPhone.setText(data.getTel());
                                etCompany.setText(data.getCompany_cname());
                                etJob.setText(data.getPosition());
                                etJobDetail.setText(data.getDuty());
                                etAddress.setText(data.getAddress());
                                etDoor.setText(data.getDetailed_address());
                                trade_str = data.getIndustry_text();
                                tradId = data.getIndustry();
                                etIndutry.setText(data.getIndustry_text());
                                // A trade state of 0 locks the industry: the label can no longer
                                // be tapped and its compound drawables are cleared.
                                if(data.getTrade().getState()==0){
                                    etIndutry.setEnabled(false);
                                    etIndutry.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                                }
                                // The saved coordinates satisfy the address check on submit
                                // without revisiting the location picker.
                                latitude = data.getLat();
                                longitude = data.getLng();
                                postCardType = data.getIs_move();
                                // The saved is_move decides which option stays visible: "0" keeps
                                // only fixed, anything else keeps only move. Together with the
                                // type guard in onClick this makes the card kind read-only while
                                // editing.
                                if ("0".equals(data.getIs_move())) {
                                    tvFixed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_select, 0, 0, 0);
                                    tvMove.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                                    tvMove.setVisibility(View.GONE);
                                } else {
                                    tvFixed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                                    tvMove.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_select, 0, 0, 0);
                                    tvFixed.setVisibility(View.GONE);
                                }
                                // A saved head face replaces the placeholder avatar shown by init.
                                if (!TextUtils.isEmpty(data.getHead_face())) {
                                    Glide.with(PublishPostCardActivity.this).load(data.getHead_face()).transform(new CircleTransform(PublishPostCardActivity.this)).into(ivHead);
                                }
                                etWelcome.setText(data.getWelcome());
                                et_instruct.setText(data.getDescription());
                                instruct = data.getDescription();
                                etLink.setText(data.getLink_url());
                                // Restores the link type and its radio icons; for type 3 the
                                // custom label text comes back too.
                                switchUrltype(data.getLink_cateid());
                                if (data.getLink_cateid() == 3) {
                                    tv_url_type_3.setText(data.getLink_text());
                                }
                            }
                        }catch (Exception e){
                            // Any parse or field error leaves the form partly filled with no
                            // message.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the form stays empty and type keeps "1", so a submit would
                        // use the add endpoint.
                        super.onError(call, response, e);
                        mDialog.dismiss();
                        ToastUtil.showErrorToast(PublishPostCardActivity.this);
                    }
                });
    }

    /**
     * Records the link type sent on submit and marks its icon, greying the other two. Values
     * outside 1 to 3 are still stored but leave the icons unchanged.
     */
    private void switchUrltype(int link_cateid) {
        link_url_type = link_cateid;
        switch (link_cateid) {
            case 1:
                tv_url_type_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_select, 0, 0, 0);
                tv_url_type_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                tv_url_type_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                break;
            case 2:
                tv_url_type_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                tv_url_type_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_select, 0, 0, 0);
                tv_url_type_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                break;
            case 3:
                tv_url_type_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                tv_url_type_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_unselect, 0, 0, 0);
                tv_url_type_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_select, 0, 0, 0);
                break;
            default:
                break;
        }
    }
    String tempTrad;
    String tempTrad1;
    String tempTrad2;
    /**
     * Created during construction on the main thread, so its messages run there; it receives the
     * Alipay result from the pay thread and also carries the delayed checkPayAgain posts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PublishPostCardActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // A paid order re-runs submit so the card is uploaded right after payment.
                        upData();
                    } else {
                        Toast.makeText(PublishPostCardActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Simulates a tap on submit, so validation and the payment check run again; if the server
     * still reports that payment is needed, the price dialog opens once more.
     */
    public void upData() {
        tvSubmit.performClick();
    }


    /**
     * Dialog selections: payment method position and code, plus the chosen price option's cateid
     * and promote price. showADDialog resets them every time it runs.
     */
    int payTypePostion = 0;
    String vip_Pay_type = "weixin";
    String vip_pay_time = "";
    String vip_price = "";

    /**
     * Loads the VIP price options, then builds the purchase dialog with an agreement toggle, three
     * payment methods and one card per price option. A non-zero code returns without showing
     * anything. The pay button branches on vip_Pay_type, and each branch ends on success in upData
     * or in the UpPay polling.
     */
    private void showADDialog() {
        payTypePostion = 0;
        vip_Pay_type = "weixin";
        vip_pay_time = "";
        vip_price = "";
        OkGo.get("https://api.redpacket.example/api/vip/price.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            String code = jsonObject1.getString("code");
                            if (!"0".equals(code)) {
                                return;
                            }
                            View inflate = getLayoutInflater().inflate(R.layout.dialog_pay_vip, null);
                            final AlertDialog dialog = new AlertDialog.Builder(PublishPostCardActivity.this, R.style.custom_dialog)
                                    .setView(inflate)
                                    .create();
                            // Only the height is set on the attributes; the width comes from the
                            // 90 percent minimum width given to the content view.
                            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            inflate.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.9));
                            ImageView tv_rule = inflate.findViewById(R.id.iv_rule);
                            tv_rule.setVisibility(View.VISIBLE);
                            // The rule image closes the dialog and opens the member centre.
                            tv_rule.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    startActivity(new Intent(PublishPostCardActivity.this, MemberCenterVIPActivity.class));
                                }
                            });
                            final ImageView iv_vip = inflate.findViewById(R.id.iv_vip);
                            // The tag holds the agreement state as a Boolean, starting as agreed;
                            // each tap flips it and its icon, and the pay button refuses to
                            // continue while it is false.
                            iv_vip.setTag(true);
                            iv_vip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ((boolean) iv_vip.getTag()) {
                                        iv_vip.setTag(false);
                                        iv_vip.setImageResource(R.mipmap.vip_unselect);
                                    } else {
                                        iv_vip.setTag(true);
                                        iv_vip.setImageResource(R.mipmap.vip_select);
                                    }
                                }
                            });
                            GridView gv_pay = inflate.findViewById(R.id.gv_pay);
                            // Fixed three-cell grid whose positions map to weixin, alipay and
                            // balance; the cell at payTypePostion gets the highlighted border, so
                            // notifyDataSetChanged after a tap redraws the selection.
                            final BaseAdapter adapter = new BaseAdapter() {
                                @Override
                                public int getCount() {
                                    return 3;
                                }

                                @Override
                                public Object getItem(int position) {
                                    return null;
                                }

                                @Override
                                public long getItemId(int position) {
                                    return 0;
                                }

                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    TextView inflate = (TextView) getLayoutInflater().inflate(R.layout.layout_paty_type, null);
                                    if (position == 0) {
                                        inflate.setText("微信支付");
                                        inflate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wx, 0, 0, 0);
                                    } else if (position == 1) {
                                        inflate.setText("支付宝");
                                        inflate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.zfb, 0, 0, 0);
                                    } else if (position == 2) {
                                        inflate.setText("零钱支付");
                                        inflate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ye, 0, 0, 0);
                                    }
                                    if (position == payTypePostion) {
                                        inflate.setBackgroundResource(R.drawable.dark_yellow_border_shape);
                                    } else {
                                        inflate.setBackgroundResource(R.drawable.gray_bold_border_shape);
                                    }
                                    return inflate;
                                }
                            };
                            gv_pay.setAdapter(adapter);
                            gv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Storing the position before notifyDataSetChanged makes the
                                    // redraw highlight the tapped cell; the code string later sent
                                    // as pay_code is set alongside.
                                    payTypePostion = position;
                                    adapter.notifyDataSetChanged();
                                    if (position == 0) {
                                        vip_Pay_type = "weixin";
                                    } else if (position == 1) {
                                        vip_Pay_type = "alipay";
                                    } else if (position == 2) {
                                        vip_Pay_type = "balance";
                                    }
                                }
                            });
                            // Price options from the server; each entry needs name, promote,
                            // amount and cateid, and a missing key throws into the outer catch, so
                            // no dialog appears.
                            final JSONArray data = jsonObject1.getJSONArray("data");
                            final List<View> viewList = new ArrayList<>();
                            // Behaves as a single choice: all cards are reset to grey first, card
                            // 0 with its own grey background, then the tapped card gets the
                            // highlighted background matching its position. Its tag index then
                            // selects the entry whose cateid and promote price become the pending
                            // purchase. Example: tapping the card tagged 2 takes data[2].
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int i = 0; i < viewList.size(); i++) {
                                        if (i == 0) {
                                            viewList.get(i).setBackgroundResource(R.mipmap.good_bg_gray);
                                        } else {
                                            viewList.get(i).setBackgroundResource(R.mipmap.good_bg_gray_no);
                                        }
                                    }
                                    // The tag is an Integer, so equals(0) compares with a boxed 0
                                    // and is true only for the first card.
                                    if (v.getTag().equals(0)) {
                                        v.setBackgroundResource(R.mipmap.good_bg);
                                    } else {
                                        v.setBackgroundResource(R.mipmap.good_bg_no);
                                    }
                                    try {
                                        vip_pay_time = data.getJSONObject((int) v.getTag()).getString("cateid");
                                        vip_price = data.getJSONObject((int) v.getTag()).getString("promote");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            LinearLayout ll_year = inflate.findViewById(R.id.ll_year);
                            // The first option is preselected: its cateid and promote price are
                            // stored as defaults and its card keeps the layout's own background.
                            // Later cards get a 10 dp left margin, the grey background and a
                            // hidden tv_good label, and hide the old price when it equals the
                            // promote price.
                            for (int i = 0; i < data.length(); i++) {
                                if (i == 0) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            DeviceUtils.dip2px(130),
                                            DeviceUtils.dip2px(170));
                                    View inflate1 = getLayoutInflater().inflate(R.layout.layout_pay_time_type, null);
                                    ll_year.addView(inflate1, layoutParams);
                                    TextView tv_time = inflate1.findViewById(R.id.tv_time);
                                    TextView tv_promote = inflate1.findViewById(R.id.tv_promote);
                                    TextView tv_price = inflate1.findViewById(R.id.tv_price);
                                    tv_time.setText(data.getJSONObject(i).getString("name"));
                                    tv_promote.setText(data.getJSONObject(i).getString("promote"));
                                    tv_price.setText(data.getJSONObject(i).getString("amount"));
                                    // setFlags replaces the paint's whole flag set with
                                    // strike-through, so the old amount is drawn crossed out.
                                    tv_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
                                    inflate1.setTag(i);
                                    inflate1.setOnClickListener(onClickListener);
                                    viewList.add(inflate1);
                                    vip_pay_time = data.getJSONObject(i).getString("cateid");
                                    vip_price = data.getJSONObject(i).getString("promote");
                                } else {
                                    View inflate1 = getLayoutInflater().inflate(R.layout.layout_pay_time_type, null);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            DeviceUtils.dip2px(130),
                                            DeviceUtils.dip2px(170));
                                    layoutParams.leftMargin = DeviceUtils.dip2px(10);
                                    ll_year.addView(inflate1, layoutParams);
                                    TextView tv_time = inflate1.findViewById(R.id.tv_time);
                                    TextView tv_promote = inflate1.findViewById(R.id.tv_promote);
                                    TextView tv_price = inflate1.findViewById(R.id.tv_price);
                                    tv_time.setText(data.getJSONObject(i).getString("name"));
                                    tv_promote.setText(data.getJSONObject(i).getString("promote"));
                                    tv_price.setText(data.getJSONObject(i).getString("amount"));
                                    inflate1.setBackgroundResource(R.mipmap.good_bg_gray_no);
                                    if (data.getJSONObject(i).getString("amount").equals(data.getJSONObject(i).getString("promote"))) {
                                        tv_price.setVisibility(View.GONE);
                                    }
                                    inflate1.setTag(i);
                                    tv_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
                                    inflate1.setOnClickListener(onClickListener);
                                    viewList.add(inflate1);
                                    inflate1.findViewById(R.id.tv_good).setVisibility(View.INVISIBLE);
                                }
                            }
                            // Paying needs the agreement toggle on; the price dialog closes before
                            // the chosen method runs.
                            inflate.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (((boolean) iv_vip.getTag())) {
                                        dialog.dismiss();

                                        // Balance payment first needs a pay password; with
                                        // paypwd_status "0" the user is sent to set one and
                                        // nothing is charged.
                                        if ("balance".equals(vip_Pay_type)) {
                                            if ("0".equals(NewUserInfo.getInstance().getPaypwd_status())) {
                                                startActivity(new Intent(PublishPostCardActivity.this, SetPayPasswordActivity.class));
                                                return;
                                            }
                                            // Password prompt at 80 percent of screen width that
                                            // only the close icon or a finished entry dismisses,
                                            // since back presses and outside taps are disabled.
                                            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(PublishPostCardActivity.this, R.style.alert_dialog).create();
                                            final View payView = getLayoutInflater().inflate(R.layout.layout_pay, null);
                                            dialog.setView(payView);
                                            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                                            attributes.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                                            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                            payView.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                                            dialog.getWindow().setAttributes(attributes);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(false);
                                            TextView tv_money = payView.findViewById(R.id.tv_money);
                                            // Shows the promote price of the selected option as
                                            // the amount to pay.
                                            tv_money.setText(vip_price);
                                            payView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            final GridPasswordView pswView = payView.findViewById(R.id.pswView);
                                            pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                                                String wish = "";

                                                @Override
                                                public void onTextChanged(String psw) {

                                                }

                                                @Override
                                                public void onInputFinish(String psw) {
                                                    OkGo.post("https://api.redpacket.example/Api/Vip/pay.html")
                                                            .params("token", NewUserInfo.getInstance().getToken())
                                                            .params("pay_code", vip_Pay_type)
                                                            .params("cateid", vip_pay_time)
                                                            .params("lng", "" + App.mLongitude)
                                                            .params("lat", "" + App.mLatitude)
                                                            .params("paypwd", psw)
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onSuccess(String s, Call call, Response response) {
                                                                    s = StringUtil.decode(s);
                                                                    LogUtil.i("tag", s);
                                                                    try {
                                                                        // The keyboard is closed and the prompt dismissed
                                                                        // after 30 ms whatever the server answers; the
                                                                        // message is toasted, and code "0" resubmits the
                                                                        // card.
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                KeyBoardUtils.closeKeybord(pswView, PublishPostCardActivity.this);
                                                                                dialog.dismiss();
                                                                            }
                                                                        }, 30);
                                                                        JSONObject jsonObject = new JSONObject(s);
                                                                        String code = jsonObject.getString("code");
                                                                        String msg = jsonObject.getString("msg");
                                                                        ToastUtil.showToast(PublishPostCardActivity.this, msg);
                                                                        if (code.equals("0")) {
                                                                            upData();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(Call call, Response response, Exception e) {
                                                                    super.onError(call, response, e);
                                                                    ToastUtil.showErrorToast(PublishPostCardActivity.this);
                                                                }
                                                            });
                                                }
                                            });
                                            dialog.show();
                                            // The soft keyboard is requested 100 ms after the
                                            // dialog is shown, once the password view is on
                                            // screen.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    InputMethodManager inputManager =
                                                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    inputManager.showSoftInput(pswView, 2);
                                                    inputManager.toggleSoftInput(2, 1);
                                                }
                                            }, 100);

                                        } else if ("alipay".equals(vip_Pay_type)) {
                                            // Alipay: a non-zero code toasts the message;
                                            // otherwise data is the order string handed to the
                                            // SDK.
                                            OkGo.get("https://api.redpacket.example/Api/Vip/pay.html")
                                                    .params("token", NewUserInfo.getInstance().getToken())
                                                    .params("pay_code", vip_Pay_type)
                                                    .params("cateid", vip_pay_time)
                                                    .params("lng", "" + App.mLongitude)
                                                    .params("lat", "" + App.mLatitude)
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            s = StringUtil.decode(s);
                                                            LogUtil.i("tag", s);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                String code = jsonObject.getString("code");
                                                                String msg = jsonObject.getString("msg");
                                                                if (!code.equals("0")) {
                                                                    ToastUtil.showToast(PublishPostCardActivity.this, msg);
                                                                    return;
                                                                }
                                                                final String orderInfo = jsonObject.getString("data");
                                                                // PayTask.payV2 blocks until the Alipay flow ends,
                                                                // so it runs on a new thread and reports back
                                                                // through mHandler with SDK_PAY_FLAG.
                                                                Runnable payRunnable = new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        PayTask alipay = new PayTask(PublishPostCardActivity.this);
                                                                        Map<String, String> result = alipay.payV2(orderInfo, true);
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
                                                            ToastUtil.showErrorToast(PublishPostCardActivity.this);

                                                        }
                                                    });
                                        } else if ("weixin".equals(vip_Pay_type)) {
                                            // WeChat: code "0" turns the data object into a PayReq
                                            // and hands it to the WeChat app; the outcome is not
                                            // delivered here but checked later by UpPay using
                                            // out_trade_no.
                                            OkGo.get("https://api.redpacket.example/Api/Vip/pay.html")
                                                    .params("token", NewUserInfo.getInstance().getToken())
                                                    .params("pay_code", vip_Pay_type)
                                                    .params("cateid", vip_pay_time)
                                                    .params("lng", "" + App.mLongitude)
                                                    .params("lat", "" + App.mLatitude)
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(String s, Call call, Response response) {
                                                            s = StringUtil.decode(s);
                                                            LogUtil.i("tag", s);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                String code = jsonObject.getString("code");
                                                                String msg = jsonObject.getString("msg");
                                                                if (code.equals("0")) {
                                                                    JSONObject jo = jsonObject.getJSONObject("data");
                                                                    PayReq request = new PayReq();
                                                                    request.appId = jo.getString("appid");
                                                                    request.partnerId = jo.getString("partnerid");
                                                                    request.prepayId = jo.getString("prepayid");
                                                                    request.nonceStr = jo.getString("noncestr");
                                                                    request.timeStamp = jo.getString("timestamp");
                                                                    request.packageValue = jo.getString("package");
                                                                    request.sign = jo.getString("sign");
                                                                    request.extData = "app data"; // optional
                                                                    // Storing the order number is what makes the next
                                                                    // onResume start polling.
                                                                    out_trade_no = jo.getString("out_trade_no");
                                                                    api.sendReq(request);
                                                                } else {
                                                                    ToastUtil.showToast(PublishPostCardActivity.this, msg);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Call call, Response response, Exception e) {
                                                            super.onError(call, response, e);
                                                            ToastUtil.showErrorToast(PublishPostCardActivity.this);
                                                        }
                                                    });
                                        }
                                    } else {
                                        // Without agreement nothing is charged and the price
                                        // dialog stays open.
                                        ToastUtil.showToast(PublishPostCardActivity.this, "请同意注册使用协议");
                                    }
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PublishPostCardActivity.this);
                    }
                });
    }

    /**
     * Delayed step of the pay polling, posted on mHandler so that onDestroy and UpPay can remove
     * it.
     */
    private final Runnable checkPayAgain = new Runnable() {
        @Override
        public void run() {
            UpPay();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending recheck and cancels the requests tagged with this activity, namely the
        // price list and the pay check.
        mHandler.removeCallbacks(checkPayAgain);
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Confirms a WeChat order after the app comes back to the foreground. It runs from onResume
     * and returns at once until the WeChat branch of showADDialog has stored out_trade_no. While
     * the server answers data "0", the same order is queried again 5 seconds later, until the
     * screen is destroyed. Any other value resubmits the card through upData(). A body that is not
     * JSON or has no "data" ends the polling without a message.
     */
    public void UpPay() {
        if (TextUtils.isEmpty(out_trade_no)) {
            return;
        }
        // Clearing any queued recheck first keeps a single polling chain when onResume runs while
        // one is still pending.
        mHandler.removeCallbacks(checkPayAgain);
        OkGo.get("https://api.redpacket.example/Api/Pay/checkPay.html")
                .tag(this)
                .params("out_trade_no", out_trade_no)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String data = jsonObject.getString("data");
                            // 未支付完成时继续查询
                            if (data.equals("0")) {
                                mHandler.postDelayed(checkPayAgain, 5000);
                            } else {
                                // Any other data value resubmits the card; out_trade_no is left
                                // set, so a later onResume queries the same order again.
                                upData();
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed query shows the error toast and schedules no recheck; the next
                        // onResume tries again.
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(PublishPostCardActivity.this);
                    }
                });
    }
}
