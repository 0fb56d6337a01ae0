/*
 * Composes a pushed message tied to one red-packet entry and posts it to the server. onCreate
 * binds the views and click handlers, sets up the photo picker and the theme colours, then loads
 * the red-packet entries and preselects the first one into rpid. Customer type is picked in a
 * bottom dialog whose two option grids are fetched separately; the picks sit in temp_ fields and
 * are copied to type and data_type only on OK. An optional single image comes back through
 * takeSuccess into image. Every request is tagged with the activity, so onDestroy cancels
 * whichever are still pending.
 */
package com.example.administrator.redpacket.modlues.find;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.chat.adapter.RedPacketContentAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.GetRedPacketContentBean;
import com.example.administrator.redpacket.modlues.mine.adapter.TradeType1Adapter;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Extends TakePhotoActivity, so picker results come back through the takeSuccess, takeFail and
 * takeCancel overrides below rather than through onActivityResult.
 */
public class GroupSendingMessageActivity extends TakePhotoActivity implements View.OnClickListener {


    View footView;
    View ll_choose_red_packet;
    View ll_red_packet;
    private TakePhoto takePhoto;
    RecyclerView recyclerView;
    LinearLayout llChoose;
    int imgLimit = 9;
    TextView etTitle, tv_customer_type;
    EditText etContent;
    TextView tvRedPacketTitle;
    RecyclerView recyclerImg;
    /**
     * Id of the selected red-packet entry. It is set to the first entry by loadData and replaced
     * on each list tap; submit refuses to send while it is null or empty.
     */
    String rpid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: findViews must assign the fields before initEvent and init
        // dereference them. loadData runs last because its callback writes into recyclerView and
        // tvRedPacketTitle.
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected void findViews() {
        ll_choose_red_packet = findViewById(R.id.lL_choose_red_packet);
        ll_red_packet = findViewById(R.id.ll_red_packet);
        recyclerView = findViewById(R.id.recycler_view);
        llChoose = findViewById(R.id.ll_choose);
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        tvRedPacketTitle = findViewById(R.id.tv_red_packet_title);
        tv_customer_type = findViewById(R.id.tv_customer_type);
        recyclerImg = findViewById(R.id.recycler_img);
        ivImg = findViewById(R.id.iv_img);
        // This row's listener is registered here rather than in initEvent, but it still routes to
        // onClick like the others.
        findViewById(R.id.ll_customer_type).setOnClickListener(this);
    }

    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        ll_choose_red_packet.setOnClickListener(this);
        llChoose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click listener set in findViews and initEvent points back here and is dispatched
        // by view id.
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.ll_customer_type:
                selectCustomType();
                break;
            case R.id.lL_choose_red_packet:
                // Toggles the red-packet panel. Showing it slides it from one own height above
                // (-1.0) down to 0. Hiding it slides from 0 up to -1.0. Both take 500 ms, and
                // visibility is switched as soon as the animation starts.
                if (ll_red_packet.getVisibility() == View.GONE) {
                    TranslateAnimation mHiddenAction = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                    );
                    mHiddenAction.setDuration(500);
                    ll_red_packet.startAnimation(mHiddenAction);
                    ll_red_packet.setVisibility(View.VISIBLE);
                } else {
                    TranslateAnimation mHiddenAction = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, -1.0f
                    );
                    mHiddenAction.setDuration(500);
                    ll_red_packet.startAnimation(mHiddenAction);
                    ll_red_packet.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_choose:
                // initProperty runs before every pick, so takePhoto gets a fresh timestamped
                // output file and reapplied options. onPickMultiple(1) allows a single image,
                // which arrives in takeSuccess.
                initProperty();
                takePhoto.onPickMultiple(1);
                break;
        }
    }


    /**
     * Confirmed customer-type choice. These stay empty until the dialog's OK copies the temp_
     * values in, so submit is blocked until the user has confirmed at least once.
     */
    String type = "", data_type = "", type_value = "", data_type_value = "";

    /**
     * Checks run in order: customer type, red-packet entry, title, then content. The first failure
     * shows its toast and returns without sending any request.
     */
    private void submit() {
        String title = etTitle.getText().toString();
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(data_type)) {
            ToastUtil.showToast(this, "请选择客户类型");
            return;
        }
        if (TextUtils.isEmpty(rpid)) {
            ToastUtil.showToast(this, "请选择商圈活动");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请填写标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请填写内容");
            return;
        }
        PostRequest postRequest = OkGo.post("https://api.redpacket.example/api/redpaper_push/red_push.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("title", title)
                .params("content", content).tag(this);
        // An image is attached only after a successful pick. It is sent as a file part built from
        // the compressed path.
        if (!TextUtils.isEmpty(this.image)) {
            postRequest.params("image", new File(this.image));
        }
        postRequest.params("rpid", rpid);
        postRequest.params("type", type);
        postRequest.params("data_type", data_type);

        // The progress dialog is dismissed in both onSuccess and onError, so it never outlives the
        // request.
        SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The raw body goes through StringUtil.decode before it is logged or parsed as
                // JSON.
                s = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + s);
                Gson gson = new Gson();
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    // The code is compared as the string "0". Only that value closes the screen.
                    // The server msg is toasted in either case. If parsing fails, the screen stays
                    // open and the error toast is shown.
                    if (object.getString("code").equals("0")) {
                        finish();
                    }
                    ToastUtil.showToast(GroupSendingMessageActivity.this, object.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(GroupSendingMessageActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
                ToastUtil.showErrorToast(GroupSendingMessageActivity.this);
            }
        });

    }

    ImgAdapter imgAdapter;
    /**
     * Preview of the picked photo. takeSuccess makes it visible and loads the image into it.
     */
    ImageView ivImg;

    /**
     * takePhoto must be obtained before initProperty, because configCompress and
     * configTakePhotoOption both call on it. The top bar and status bar take App.getMainColor
     * through Color.parseColor, and list rows are separated by a 10 dp divider.
     */
    protected void init() {
        takePhoto = getTakePhoto();
        initProperty();
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, DeviceUtils.dip2px(10), getResources().getColor(R.color.window_background)));
    }

    /**
     * Fetches the red-packet entries that can be pushed and fills recyclerView. If parsing fails
     * or the request errors, an error toast is shown and the screen finishes.
     */
    protected void loadData() {
        SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.post("https://api.redpacket.example/api/redpaper_push/redPaperLists.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                LogUtil.e(TAG, "onSuccess: " + s);
                Gson gson = new Gson();
                dialog.dismiss();
                try {
                    GetRedPacketContentBean getRedPacketContentBean = gson.fromJson(s, GetRedPacketContentBean.class);
                    RedPacketContentAdapter redPacketContentAdapter = new RedPacketContentAdapter(R.layout.layout_red_packet_content, getRedPacketContentBean.getData());
                    // Example: with three entries, entry 0 is flagged selected and its rpid, pic
                    // and title become the defaults. With zero entries, rpid stays null, the
                    // empty-view text is shown, and submit later stops at the red-packet check.
                    if (getRedPacketContentBean.getData().size() > 0) {
                        getRedPacketContentBean.getData().get(0).setSelect(true);
                        rpid = getRedPacketContentBean.getData().get(0).getRpid();
                        oldImage = getRedPacketContentBean.getData().get(0).getPic();
                        tvRedPacketTitle.setText(getRedPacketContentBean.getData().get(0).getTitle());
                    } else {
                        TextView tv = new TextView(GroupSendingMessageActivity.this);
                        tv.setPadding(DeviceUtils.dip2px(15), DeviceUtils.dip2px(15), 0, 0);
                        tv.setText("暂无可用推送的红包");
                        redPacketContentAdapter.setEmptyView(tv);

                    }
                    recyclerView.setAdapter(redPacketContentAdapter);
                    redPacketContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Clears every select flag and then sets the tapped one, so only one
                            // entry stays marked. notifyDataSetChanged redraws the rows, and
                            // performClick runs the toggle in onClick, which hides ll_red_packet
                            // when it is showing.
                            for (GetRedPacketContentBean.RedPacketContent item : getRedPacketContentBean.getData()) {
                                item.setSelect(false);
                            }
                            tvRedPacketTitle.setText(getRedPacketContentBean.getData().get(position).getTitle());
                            rpid = getRedPacketContentBean.getData().get(position).getRpid();
                            getRedPacketContentBean.getData().get(position).setSelect(true);
                            adapter.notifyDataSetChanged();
                            ll_choose_red_packet.performClick();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(GroupSendingMessageActivity.this);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
                ToastUtil.showErrorToast(GroupSendingMessageActivity.this);
                finish();
            }
        });
    }

 
    /**
     * Log tag used by the LogUtil calls in the request callbacks.
     */
    public static final String TAG = "TAG";

    /**
     * Layout resource that onCreate inflates before findViews looks up the ids.
     */
    protected int setLayoutId() {
        return R.layout.activity_group_sending_message;
    }

    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity, which covers the list, option and
        // submit posts.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        LogUtil.e("tag", "takeCancel: ");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        LogUtil.e("tag", "takeFail: ");
    }

    /**
     * Compressed file path of the picked photo. It is null until takeSuccess runs, and submit
     * attaches it only when it is non-empty.
     */
    String image;
    /**
     * Picture of the first red-packet entry, set by loadData when the list is non-empty.
     */
    String oldImage;

    @Override
    public void takeSuccess(TResult result) {
        // Only the first image's compressed path is kept. Glide loads that file with
        // CornersTransform into ivImg.
        super.takeSuccess(result);
        ivImg.setVisibility(View.VISIBLE);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        if (null != images && images.size() > 0) {
            image = images.get(0).getCompressPath();
            LogUtil.i("tag", "image:" + image);
            Glide.with(this).load(new File(image)).transform(new CornersTransform(this)).into(ivImg);
        }
    }

    private Uri imageUri;

    /**
     * Builds a timestamped .jpg path under the external-storage /temp/ folder and creates the
     * folder if it is missing. Up to API 23 (M) the Uri is a plain file Uri. Above that, for
     * example on SDK 24, it comes from FileProvider using the authority from ProviderUtils.
     */
    private void initProperty() {
        File outPutFile = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" + System.currentTimeMillis() + ".jpg");
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
        if (!file.exists()) file.mkdirs();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(outPutFile);
        } else {
            imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), outPutFile);
        }
        configCompress();
        configTakePhotoOption();
    }

    private void configTakePhotoOption() {
        // Turns on the library's own gallery and image correction for picks made through
        // takePhoto.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 拍照的压缩配置
     */
    private void configCompress() {
        // Compressed output is capped at 100 * 1024 = 102,400 bytes and 800 pixels, and the
        // uncompressed original is not kept.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(800)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Pending choice inside the dialog. selectCustomType resets these to key "0" each time it
     * opens, so pressing OK without tapping anything commits "0" for both type and data_type.
     */
    String temp_type = "0", temp_data_type = "0", temp_type_value = "全部", temp_data_type_value = "全部";

    /**
     * Opens a bottom dialog with two three-column grids filled by two independent requests. Each
     * response writes only its own grid and its own pair of temp_ fields, so the order they arrive
     * in does not matter.
     */
    public void selectCustomType() {
        final Dialog customerTypeDialog = new Dialog(this, R.style.alert_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_customer_type, null);
        customerTypeDialog.setContentView(view);
        temp_type = "0";
        temp_data_type = "0";
        temp_type_value = "全部";
        temp_data_type_value = "全部";
        // Closing discards the pending temp_ picks; the confirmed fields and the label keep their
        // previous values.
        view.findViewById(R.id.m_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerTypeDialog.dismiss();
            }
        });
        view.findViewById(R.id.m_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK commits all four temp_ values and shows the label as data_type_value, a dash,
                // then type_value.
                customerTypeDialog.dismiss();
                type = temp_type;
                data_type = temp_data_type;
                type_value = temp_type_value;
                data_type_value = temp_data_type_value;
                tv_customer_type.setText(data_type_value + "-" + type_value);
                tv_customer_type.setText(data_type_value + "-" + type_value);
            }
        });
        final RecyclerView recyclerCustomType = view.findViewById(R.id.recycler_custom_type);
        final RecyclerView recyclerDataType = view.findViewById(R.id.recycler_data_type);
        recyclerCustomType.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerDataType.setLayoutManager(new GridLayoutManager(this, 3));
        // The client_user_data options fill the data-type grid. A network error here toasts and
        // dismisses the dialog. A parse error only prints the stack trace and leaves the grid
        // empty.
        OkGo.post("https://api.redpacket.example/api/index/getOption.html").tag(this)
                .params("type", "client_user_data")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, s);
                        try {
                            Gson gson = new Gson();
                            final GetKeyValue getKeyValue = gson.fromJson(s, GetKeyValue.class);
                            // A key "0" entry is inserted at the front and flagged selected,
                            // matching the temp_ reset. Example: a server list [A, B] becomes [0,
                            // A, B]. Tapping B sets temp_data_type to B's key, clears the other
                            // flags and redraws the grid.
                            getKeyValue.getData().add(0, new GetKeyValue.KeyValue("0", "全部", true));
                            final TradeType1Adapter tradeType1Adapter = new TradeType1Adapter(R.layout.layout_instruct_type_3, getKeyValue.getData());
                            recyclerDataType.setAdapter(tradeType1Adapter);
                            tradeType1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    temp_data_type = getKeyValue.getData().get(position).getKey();
                                    temp_data_type_value = getKeyValue.getData().get(position).getValue();
                                    for (GetKeyValue.KeyValue item : getKeyValue.getData()) {
                                        item.setSelect(false);
                                    }
                                    getKeyValue.getData().get(position).setSelect(true);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupSendingMessageActivity.this);
                        customerTypeDialog.dismiss();
                    }
                });

        // The client_user_type options fill the customer-type grid and temp_type in the same way.
        // Unlike the data-type request, an error here only toasts and leaves the dialog open.
        OkGo.post("https://api.redpacket.example/api/index/getOption.html").tag(this)
                .params("type", "client_user_type")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e(TAG, s);
                        try {
                            Gson gson = new Gson();
                            final GetKeyValue getKeyValue = gson.fromJson(s, GetKeyValue.class);
                            getKeyValue.getData().add(0, new GetKeyValue.KeyValue("0", "全部", true));
                            final TradeType1Adapter tradeType1Adapter = new TradeType1Adapter(R.layout.layout_instruct_type_3, getKeyValue.getData());
                            recyclerCustomType.setAdapter(tradeType1Adapter);
                            tradeType1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    temp_type = getKeyValue.getData().get(position).getKey();
                                    temp_type_value = getKeyValue.getData().get(position).getValue();
                                    for (GetKeyValue.KeyValue item : getKeyValue.getData()) {
                                        item.setSelect(false);
                                    }
                                    getKeyValue.getData().get(position).setSelect(true);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(GroupSendingMessageActivity.this);
                    }
                });

        // getWindow can return null, hence the check. The window spans the full width, wraps its
        // height, sits at the bottom and uses the AnimBottom animation.
        Window dialogWindow = customerTypeDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
        }
        customerTypeDialog.show();
    }
}
