/*
 * Builds a screen where the user writes a push message with a title, content and an optional
 * picture, ties it to one of their red packets, picks two audience filters and uploads it.
 * onCreate binds the views, wires the click handlers, sets up photo picking and the lists, and
 * then loadData starts three POST requests. One request fills the red packet list and the other
 * two fill the filter grids. Item clicks in those lists write the shared fields rpid, type and
 * data_type, which submit reads later when it builds its request. Every request is tagged with the
 * activity so onDestroy can cancel the ones still running.
 */
package com.example.administrator.redpacket.modlues.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONObject;

/**
 * 商圈信息
 */
public class GroupMessageActivity extends TakePhotoActivity implements View.OnClickListener {

    /**
     * Header row whose click slides the ll_red_packet panel open or closed. It is also clicked
     * from code after a packet is picked, so that the open panel closes.
     */
    View ll_choose_red_packet;
    View ll_red_packet;
    /**
     * Holds the red packet list. recyclerView_1 holds the client_user_type options, which set
     * type, and recyclerView_2 holds the client_user_data options, which set data_type.
     */
    RecyclerView recyclerView;
    RecyclerView recyclerView_1;
    RecyclerView recyclerView_2;
    View ll_choose_custome_type;
    ImageView ivChoose;

    /**
     * Taken from the base class in init, before initProperty runs, because both config methods
     * call into it.
     */
    private TakePhoto takePhoto;


    TextView etTitle;
    EditText etContent;
    TextView tvRedPacketTitle;
    TextView tv_customer_type;
    /**
     * Local path of the compressed picked photo, set in takeSuccess. While it is null or empty,
     * submit sends no image part.
     */
    String image;
    /**
     * Id of the selected red packet. It is set to the first entry when the list loads and changed
     * by item clicks, and stays null if the list is empty or fails to load.
     */
    String rpid;
    String oldImage;
    /**
     * The "0" defaults match the key of the "全部" entry inserted at the head of each option list.
     * That entry starts out selected, so the fields and the grids agree before any click.
     */
    String type = "0";
    String data_type = "0";
    /**
     * Labels for the current selections, shown together in tv_customer_type as
     * data_type_value-type_value.
     */
    String type_value = "全部";
    String data_type_value = "全部";

    public static final String TAG = "TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        // findViews must run first because initEvent and init dereference the fields it fills.
        // init must set the layout managers and takePhoto before loadData's callbacks attach
        // adapters.
        findViews();
        initEvent();
        init();
        loadData();
    }


    protected void findViews() {
        ll_choose_red_packet = findViewById(R.id.lL_choose_red_packet);
        ll_red_packet = findViewById(R.id.ll_red_packet);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView_1 = findViewById(R.id.recycler_view_1);
        recyclerView_2 = findViewById(R.id.recycler_view_2);
        ivChoose = findViewById(R.id.iv_choose);
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        tvRedPacketTitle = findViewById(R.id.tv_red_packet_title);
        tv_customer_type = findViewById(R.id.tv_customer_type);
        ll_choose_custome_type = findViewById(R.id.ll_choose_customer_type);
        // Registers the filter header's listener here, so the ll_customer_type case in onClick
        // depends on findViews having run.
        findViewById(R.id.ll_customer_type).setOnClickListener(this);

    }


    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        ll_choose_red_packet.setOnClickListener(this);
        ivChoose.setOnClickListener(this);
        // Gives the title an empty click listener, so taps on it do nothing.
        findViewById(R.id.m_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. Only ids registered in findViews or initEvent reach this switch.
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.ll_customer_type:
                // Uses the panel's current visibility to decide direction. For the show case, a Y
                // delta of -1 relative to self starts the panel one full height above its place
                // and slides it down to 0 over 500 ms.
                if (ll_choose_custome_type.getVisibility() == View.GONE) {
                    //如果搜索条件为隐藏的话,就向下移入
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    translateAnimation.setDuration(500);
                    ll_choose_custome_type.startAnimation(translateAnimation);
                    // Visibility changes right after the animation starts, so the next click
                    // already sees the new state even while the animation is still running.
                    ll_choose_custome_type.setVisibility(View.VISIBLE);
                } else {
                    //将搜索条件在次隐藏,向上移出
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
                    // The hide animation runs from 0 to -1 of the panel's own height. GONE is set
                    // immediately, and the running animation still plays.
                    translateAnimation.setDuration(500);
                    ll_choose_custome_type.startAnimation(translateAnimation);
                    ll_choose_custome_type.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_ok:
                // The confirm button only hides the filter panel, with no visibility check,
                // because item clicks have already stored type and data_type.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
                translateAnimation.setDuration(500);
                ll_choose_custome_type.startAnimation(translateAnimation);
                ll_choose_custome_type.setVisibility(View.GONE);
                break;
            case R.id.lL_choose_red_packet:
                // Same slide-in and slide-out toggle as the filter panel, applied to the red
                // packet list.
                if (ll_red_packet.getVisibility() == View.GONE) {
                    //如果搜索条件为隐藏的话,就向下移入
                    TranslateAnimation translateAnimation1 = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    translateAnimation1.setDuration(500);
                    ll_red_packet.startAnimation(translateAnimation1);
                    ll_red_packet.setVisibility(View.VISIBLE);
                } else {
                    //将搜索条件在次隐藏,向上移出
                    TranslateAnimation translateAnimation1 = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
                    translateAnimation1.setDuration(500);
                    ll_red_packet.startAnimation(translateAnimation1);
                    ll_red_packet.setVisibility(View.GONE);
                }

                break;
            case R.id.iv_choose:
                // Re-applies the compression and gallery options before each pick.
                // onPickMultiple(1) allows a single image, and the result arrives in takeSuccess.
                initProperty();
                takePhoto.onPickMultiple(1);

                break;
        }
    }

    /**
     * Validates the form and then posts it along with the current selections. Nothing is sent
     * unless title, content and rpid are all non-empty.
     */
    private void submit() {
        String title = etTitle.getText().toString();
        String content = etContent.getText().toString();

        // Checks run in order, and only the first missing field is reported. rpid is empty when
        // the red packet list came back empty, so submitting is blocked then.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this, "请填写标题");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请填写内容");
        } else if (TextUtils.isEmpty(rpid)) {
            ToastUtil.showToast(this, "请选择商圈活动");
        } else {
            // Tagged with the activity so that onDestroy's cancelTag also stops this upload.
            PostRequest request = OkGo.post("https://mp.redpacket-service.example/api/redpaper_push/red_push.html")
                    .params("token", NewUserInfo.getInstance().getToken())
                    .params("title", title)
                    .params("content", content)
                    .tag(this);
            if (!TextUtils.isEmpty(image)) {

                // Adds the picture as a File parameter only when one was picked, so a text-only
                // message posts without it.
                request.params("image", new File(image));
            }
            // rpid, type and data_type are always sent. With no filter clicks, type and data_type
            // go out as "0".
            request.params("rpid", rpid);
            request.params("type", type);
            request.params("data_type", data_type);
            // Shown until one of the two callbacks dismisses it.
            final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
            dialog.show();
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, okhttp3.Response response) {
                    // Every response in this class is passed through StringUtil.decode before
                    // parsing.
                    final String result = StringUtil.decode(s);
                    LogUtil.e(TAG, "onSuccess: " + result);
                    Gson gson = new Gson();
                    // The dialog is closed before parsing, so a malformed reply still hides it.
                    // The parse error shows the error toast.
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A code of "0" finishes the screen. The server's msg is shown as a toast
                        // in both outcomes, so its text appears on success as well as on
                        // rejection. A reply missing code or msg throws and falls into the catch.
                        if (jsonObject.getString("code").equals("0")) {
                            finish();
                        }
                        ToastUtil.showToast(GroupMessageActivity.this, jsonObject.getString("msg"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showErrorToast(GroupMessageActivity.this);
                    }


                }

                @Override
                public void onError(Call call, okhttp3.Response response, Exception e) {
                    super.onError(call, response, e);
                    dialog.dismiss();
                    ToastUtil.showErrorToast(GroupMessageActivity.this);
                }
            });
        }
    }


    /**
     * Sets up photo picking, colours and list layouts. It makes no network calls; loadData does
     * that afterwards.
     */
    protected void init() {
        takePhoto = getTakePhoto();

        initProperty();
        // App.getMainColor must return a string that Color.parseColor accepts, otherwise this
        // throws during onCreate.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        // Both filter grids show three options per row.
        recyclerView_1.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView_2.setLayoutManager(new GridLayoutManager(this, 3));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Separates the red packet rows with a 10dp gap drawn in the window background colour.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, DeviceUtils.dip2px(10), getResources().getColor(R.color.window_background)));

    }

    protected void loadData() {
        // One dialog is shared by all three requests. It is dismissed by the red packet callbacks
        // and by the client_user_data callbacks, whichever returns first. The client_user_type
        // callbacks never touch it.
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);

        //获取红包信息
        dialog.show();
        OkGo.post("https://mp.redpacket-service.example/api/redpaper_push/redPaperLists.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        final String result = StringUtil.decode(s);
                        LogUtil.e(TAG, "onSuccess: " + result);
                        Gson gson = new Gson();
                        dialog.dismiss();
                        try {
                            // If the body does not parse, or data is null, the following
                            // getData().size() throws. The catch then shows an error and closes
                            // the screen.
                            final GetRedPacketContentBean getRedPacketContentBean = gson.fromJson(result, GetRedPacketContentBean.class);
                            final RedPacketContentAdapter adapter = new RedPacketContentAdapter(R.layout.layout_red_packet_content, getRedPacketContentBean.getData());
                            // Preselects the first packet so that submit can work without a click.
                            // For example, with three packets, row 0 is flagged selected and rpid,
                            // oldImage and the header title come from row 0.
                            if (getRedPacketContentBean.getData().size() > 0) {
                                getRedPacketContentBean.getData().get(0).setSelect(true);
                                rpid = getRedPacketContentBean.getData().get(0).getRpid();
                                oldImage = getRedPacketContentBean.getData().get(0).getPic();
                                tvRedPacketTitle.setText(getRedPacketContentBean.getData().get(0).getTitle());
                            } else {
                                // For an empty list, a padded hint becomes the adapter's empty
                                // view. rpid stays null, so submit reports the missing activity.
                                TextView textView = new TextView(GroupMessageActivity.this);
                                textView.setPadding(DeviceUtils.dip2px(15), DeviceUtils.dip2px(15), 0, 0);
                                textView.setText("暂无可用推送的红包");
                                adapter.setEmptyView(textView);
                            }
                            // The adapter is attached after the select flag is set, so the first
                            // row draws as selected on its first layout.
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Clears every flag and then flags the clicked row, keeping
                                    // exactly one packet selected in the shared bean.
                                    for (GetRedPacketContentBean.RedPacketContent data : getRedPacketContentBean.getData()) {
                                        data.setSelect(false);
                                    }
                                    tvRedPacketTitle.setText(getRedPacketContentBean.getData().get(position).getTitle());
                                    rpid = getRedPacketContentBean.getData().get(position).getRpid();
                                    oldImage = getRedPacketContentBean.getData().get(position).getPic();
                                    getRedPacketContentBean.getData().get(position).setSelect(true);
                                    adapter.notifyDataSetChanged();
                                    // The panel is open when its rows can be clicked, so this
                                    // toggle closes it after a choice.
                                    ll_choose_red_packet.performClick();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(GroupMessageActivity.this);
                            finish();
                        }


                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // A failed packet request also closes the screen, after the dialog is
                        // dismissed and an error is shown.
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtil.showErrorToast(GroupMessageActivity.this);
                        finish();
                    }
                });


        // Loads the client_user_data options into recyclerView_2. Clicks there set data_type and
        // data_type_value.
        final PostRequest okRequest1 = OkGo.post("https://mp.redpacket-service.example/api/index/getOption.html")
                .tag(this)
                .params("type", "client_user_data");
        okRequest1.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                final String result = StringUtil.decode(s);
                LogUtil.e(TAG, result);
                try {
                    Gson gson = new Gson();
                    dialog.dismiss();

                    final GetKeyValue getKeyValue = gson.fromJson(result, GetKeyValue.class);
                    // Inserts the "全部" entry at index 0, already selected, which shifts the server
                    // entries down by one. Click positions index this same list. For example, with
                    // two server options the list has three rows and position 2 is the server's
                    // second entry.
                    getKeyValue.getData().add(0, new GetKeyValue.KeyValue("0", "全部", true));
                    TradeType1Adapter tradeType1Adapter1 = new TradeType1Adapter(R.layout.layout_instruct_type_3, getKeyValue.getData());
                    recyclerView_2.setAdapter(tradeType1Adapter1);
                    tradeType1Adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Stores both the key for the request and the label for the summary
                            // text before redrawing the grid with the new selection.
                            data_type = getKeyValue.getData().get(position).getKey();
                            data_type_value = getKeyValue.getData().get(position).getValue();
                            for (GetKeyValue.KeyValue keyValue1 : getKeyValue.getData()) {
                                keyValue1.setSelect(false);
                            }
                            getKeyValue.getData().get(position).setSelect(true);
                            adapter.notifyDataSetChanged();
                            // The summary reads data first, then type. It stays "全部-全部" until both
                            // grids are changed.
                            tv_customer_type.setText(data_type_value + "-" + type_value);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                // Shows an error and dismisses the shared dialog, but the screen stays open.
                super.onError(call, response, e);
                ToastUtil.showErrorToast(GroupMessageActivity.this);
                dialog.dismiss();
            }
        });

        // Loads the client_user_type options into recyclerView_1. Clicks there set type and
        // type_value, using the same head entry and single-selection logic as above.
        final PostRequest okRequest = OkGo.post("https://mp.redpacket-service.example/api/index/getOption.html")
                .tag(this)
                .params("type", "client_user_type");
        okRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                final String result = StringUtil.decode(s);
                LogUtil.e(TAG, result);
                try {
                    Gson gson = new Gson();

                    final GetKeyValue getKeyValue = gson.fromJson(result, GetKeyValue.class);
                    getKeyValue.getData().add(0, new GetKeyValue.KeyValue("0", "全部", true));
                    TradeType1Adapter tradeType1Adapter = new TradeType1Adapter(R.layout.layout_instruct_type_3, getKeyValue.getData());
                    recyclerView_1.setAdapter(tradeType1Adapter);
                    tradeType1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            type = getKeyValue.getData().get(position).getKey();
                            type_value = getKeyValue.getData().get(position).getValue();
                            for (GetKeyValue.KeyValue keyValue1 : getKeyValue.getData()) {
                                keyValue1.setSelect(false);
                            }
                            getKeyValue.getData().get(position).setSelect(true);
                            adapter.notifyDataSetChanged();
                            tv_customer_type.setText(data_type_value + "-" + type_value);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                // Only an error toast is shown. This branch leaves the shared dialog alone.
                super.onError(call, response, e);
                ToastUtil.showErrorToast(GroupMessageActivity.this);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity before the base class tears the activity
        // down.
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
        // A failed pick is only logged, leaving image and the preview unchanged.
        super.takeFail(result, msg);
        LogUtil.e("tag", "takeFail: ");

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        // Takes the first image's compressed path, which is set because compression is enabled in
        // configCompress. A later pick overwrites image and the rounded-corner preview in
        // ivChoose.
        if (images.size() > 0) {
            image = images.get(0).getCompressPath();
            LogUtil.i("tag", "image:" + image);
            Glide.with(this).load(new File(image))
                    .transform(new CornersTransform(this))
                    .into(ivChoose);
        }

    }

    /**
     * Applies the compression settings first and then the picker options, both to the shared
     * takePhoto.
     */
    private void initProperty() {
        configCompress();//压缩
        configTakePhotoOption();//调用相册
    }

    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses the library's own gallery and corrects the image orientation.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress() {
        // Limits output to 100 * 1024 = 102400 bytes with a longest side of 800 pixels.
        // enableReserveRaw(false) keeps only the compressed file.
        int maxSize = 100 * 1024;
        int width = 800;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(width)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * Returns the layout that onCreate inflates. findViews expects every id it looks up to exist
     * in this layout.
     */
    protected int setLayoutId() {
        return R.layout.activity_group_message;
    }


}
