/*
 * A screen for editing a business card's share text and share picture. On creation it sends two
 * requests. One fills the title and picture with the saved values. The other fills a four-column
 * grid of template texts; picking a template shows its text, and the use and reset buttons copy
 * template text into the title. Tapping the picture slides up a panel for choosing an album image
 * or a camera photo, and either one replaces the `image` path. Saving checks both fields, uploads
 * a local picture first when needed, and then posts the picture URL with `title`.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.adapter.TradeTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.CardManagementToolResult;
import com.example.administrator.redpacket.modlues.mine.been.GetKeyValue;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.util.FileUploadUtil;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享语设置
 */

public class ShareTextSettingActivity extends TakePhotoActivity implements View.OnClickListener {
    /**
     * Editable share text; its content is read into `title` only when the save button is tapped.
     */
    TextView et_title;
    RecyclerView recycler_view;
    /**
     * Shows the text of the currently selected template; the use button copies it into the title
     * field.
     */
    TextView tv_content;
    ImageView iv_image;

    private String TAG = "tag";
    /**
     * Passed to startActivityForResult in openCamera and matched again in onActivityResult to
     * recognise the camera's result.
     */
    private int CAMERA_REQUEST_CODE = 3;//相机返回的请求码
    private static final int location_request_code = 4;
    /**
     * 存储拍完照后的图片
     */
    private String cameraPath;

    /**
     * Overlay that holds the source-choice panel, shown at the start of the enter animation and
     * hidden when the exit animation ends. Its click listener routes to onClick, where its id
     * falls to the default branch, so taps on the overlay are consumed without any action.
     */
    private RelativeLayout iconGroup;

    /**
     * The panel that slides in and out inside the overlay.
     */
    private LinearLayout animBox;
    /**
     * Camera photos are written here; the trailing slash lets openCamera append a file name
     * directly.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/";
    TextView tvAlbum,
            tvCamera,
            tvCancel;
    /*拍照工具类*/
    private TakePhoto takePhoto;
    private Uri imageUri;//图片路径
    /**
     * The album picker is asked for `limit - pathList.size()` images, so with `pathList` empty it
     * allows one.
     */
    private int limit = 1;//限制照片

    List<String> pathList = new ArrayList<>();

    /**
     * Filled from the title field when saving, and read by submit as the posted title.
     */
    String title = "";
    /**
     * Either a remote URL from the saved configuration or a local file path from the camera or
     * album. Saving tells the two apart by the "http" prefix.
     */
    String image = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated, so the pending photo path saved
        // in onSaveInstanceState is restored for onActivityResult to use.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        // Order matters: views must be found before initEvent adds listeners to them, and init
        // sets up the recycler view before loadData's callback attaches an adapter.
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    protected void findViews() {
        et_title = findViewById(R.id.et_title);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
        tv_content=findViewById(R.id.tv_content);
        findViewById(R.id.tv_use).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);

        iv_image= findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);

        iconGroup = findViewById(R.id.photo_icon_group);
        animBox = findViewById(R.id.camera_anim_box);
        tvAlbum = findViewById(R.id.tv_album);
        tvCamera = findViewById(R.id.tv_camera);
        tvCancel = findViewById(R.id.cancel_camera);
        // The same TakePhoto instance is configured by initProperty before each album pick.
        takePhoto = getTakePhoto();
    }

    /* --------------------------------------请求权限-------------------------------*/
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 101:
                    LogUtil.e(TAG, "PermissionListener: 相机");
                    openCamera();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(ShareTextSettingActivity.this, deniedPermissions)) {
                // 打开权限
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(ShareTextSettingActivity.this, 101).show();
                }
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(ShareTextSettingActivity.this, 100).show();
                }

            }
        }
    };

    /**
     * Posts the token, the given picture URL and the `title` field, then shows the server's "msg"
     * as a toast. Because it reads `title` instead of the text view, it relies on onClick having
     * set `title` first.
     */
    public void submit(String image_url) {
        OkGo.post("https://app.example/api/Business_card/share_config.html")//
                .tag(this)//
                .params("token", NewUserInfo.getInstance().getToken())
                .params("image", image_url)
                .params("title", title)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw response is decoded by StringUtil before it is parsed as JSON.
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + s);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws when "msg" is absent; the catch below only prints
                            // the error, so no toast appears in that case.
                            ToastUtil.showToast(ShareTextSettingActivity.this, jsonObject.getString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        // Network or HTTP failures show the generic error toast.
                        ToastUtil.showErrorToast(ShareTextSettingActivity.this);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                // Validation is in order: an empty title stops the save before the picture is
                // checked.
                title = et_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showToast(this, "分享语不能为空");
                    return;
                }
                if(TextUtils.isEmpty(image)){
                    ToastUtil.showToast(this, "照片不能为空");
                    return;
                }
                // A URL that is already remote is posted as is. A local path is uploaded first,
                // and the returned address is posted instead.
                if (image.startsWith("http")) {
                    submit(image);
                } else {
                    FileUploadUtil.upload(new File(image), new FileUploadUtil.FileCallback() {

                        @Override
                        public void onsucess(String upload) {
                            // The URL returned by the upload becomes the image parameter of the
                            // share request.
                            submit(upload);
                        }

                        @Override
                        public void onFail() {
                            ToastUtil.showToast(ShareTextSettingActivity.this, "上传图片失败");
                        }
                    });
                }
                break;
            case R.id.tv_use:
                // Copies the selected template text into the editable title.
                et_title.setText(tv_content.getText().toString());
                break;
            case R.id.tv_reset:
                // Templates arrive asynchronously, so the size check keeps reset from failing
                // before the list loads; it restores the first template's key (its description
                // text).
                if(list1.size()>0){
                    et_title.setText(list1.get(0).getKey());
                }
                break;
            case R.id.iv_image:
                // Hides the soft keyboard so it does not cover the sliding panel.
                View view = getCurrentFocus();
                if (view != null) {
                    KeyBordUtil.hideInputMethod(this, view);
                }
                startEnterAnim();
                break;
            case R.id.tv_album:
                startExitAnim();
                // Compression and picker options must be applied before the picker opens,
                // otherwise they do not affect this pick.
                initProperty();
                takePhoto.onPickMultiple(limit - pathList.size());
                break;
            case R.id.tv_camera:
                // The panel slides away while the permission request runs; request code 101 is the
                // one the permission listener maps to openCamera.
                startExitAnim();
                // 申请权限。
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            default:
                break;
        }
    }

    /**
     * 重写onRequestPermissionsResult()方法
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 使用AndPermission工具类中的onRequestPermissionsResult()方法即可。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /*------------------------------拍照------------------------------------*/
    //打开相机
    private void openCamera() {
        // 判断是否插入SD卡
        if (Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED)) {
            // Naming the file by the current time in milliseconds, e.g. SAVED_IMAGE_DIR_PATH +
            // "<millis>.png", avoids overwriting earlier photos. The path is stored in a field
            // because the camera result carries no path.
            cameraPath = SAVED_IMAGE_DIR_PATH
                    + System.currentTimeMillis() + ".png";// 照片命名
            Intent intent = new Intent();
            // 指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                // The directory must exist before the camera app can write the photo file into it.
                dir.mkdirs();// 创建照片的存储目录
            }
            File file = new File(cameraPath);//通过路径创建保存文件
            Uri outputUri;
            // Up to API 23 a file URI is passed directly. Newer versions throw
            // FileUriExposedException for file URIs given to other apps, so a FileProvider content
            // URI is used there.
            if (android.os.Build.VERSION.SDK_INT <= 23) {
                //从文件中创建uri
                outputUri = Uri.fromFile(file);
            } else {
                //兼容android7.0 使用共享文件的形式
                outputUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);// 指定照片保存路径（SD卡），
            // The photo is written to `cameraPath`; onActivityResult picks it up under
            // CAMERA_REQUEST_CODE.
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(ShareTextSettingActivity.this, "请确认已经插入SD卡",
                    Toast.LENGTH_LONG).show();
        }
    }

    /*-----------------选择图片来源面板的进出动画-------------------------------*/
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);
        // Y moves from 1 (one parent height below) to 0, so the panel slides up into place over
        // 500 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(500);
        animBox.startAnimation(animation);
    }

    private void startExitAnim() {
        // Reverse of the enter animation: from 0 down to one parent height below.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden only after the slide finishes, so the panel stays visible
                // while it moves out.
                iconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animBox.startAnimation(animation);
    }

    protected void initEvent() {
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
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

    @Override
    public void takeSuccess(TResult result) {
        // Each returned image is shown and stored, so with several images the last one wins for
        // `image`. With `limit` at 1 only one is expected.
        super.takeSuccess(result);
        List<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e("tag", "takeSuccess:path-> " + (images.get(i)).getCompressPath());
                Glide.with(this)
                        .load(new File((images.get(i)).getCompressPath()))
                        .into(iv_image);
                // The compressed file path, not the original, is what will be uploaded on save.
                image = (images.get(i)).getCompressPath();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across activity recreation; see the restore in onCreate.
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The base class sees every result first, so only the camera request code is handled here;
        // cancelled or failed results are only logged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            //相机拍照后的扫描更新，返回
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);// 当前拍到的图片保存在sd卡的路径
            File file = new File(cameraPath);
            // The media scanner broadcast adds the new photo to the device gallery.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri); //利用广播去扫描当前的图片 去刷新图库
            sendBroadcast(mediaScanIntent);
            // A local path, so saving will upload it before submitting.
            image = cameraPath;

            Glide.with(this)
                    .load(file)
                    .into(iv_image);
        }
    }

    /**
     * Builds a timestamped .jpg URI in a "temp" folder under external storage, using the same API
     * 23 split as openCamera, then applies the compression and picker options.
     */
    private void initProperty() {
        // 原图
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                "/temp/" + System.currentTimeMillis() + ".jpg");
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
        if (!dir.exists()) {
            dir.mkdirs();// 创建照片的存储目录
        }
        if (android.os.Build.VERSION.SDK_INT <= 23) {
            //从文件中创建uri
            imageUri = Uri.fromFile(file);
        } else {
            //兼容android7.0 使用共享文件的形式
            imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
        }
        configCompress();
        configTakePhotoOption();
    }

    //设置图片选项
    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        //使用自带相册
        builder.setWithOwnGallery(true);
        //纠正旋转
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    //设置压缩规格
    private void configCompress() {
        CompressConfig config;
        // Picked images are compressed to at most 100 KB (100 * 1024 bytes) and 800 pixels, and
        // the uncompressed copy is not kept.
        config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(800)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    protected int setLayoutId() {
        return R.layout.activity_share_text_setting;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no callback updates views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    protected void init() {
        // Templates are laid out four per row.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 4));
    }

    protected void loadData() {
        // Loads the saved share configuration. Its picture URL is put into `image`, so saving
        // without choosing a new picture posts that URL again directly.
        OkGo.post("https://app.example/v_1_0_1/Business_Card/cardTool.html")//
                .tag(this)//
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + s);
                        Gson gson = new Gson();
                        try {
                            // A missing data or share object makes a getter chain throw; the catch
                            // leaves the fields at their previous values.
                            CardManagementToolResult cardManagementToolResult = gson.fromJson(s, CardManagementToolResult.class);
                            String text_title = cardManagementToolResult.getData().getShare().getTitle();
                            et_title.setText(text_title);
                            image=cardManagementToolResult.getData().getShare().getPic();
                            Glide.with(ShareTextSettingActivity.this)
                                    .load(cardManagementToolResult.getData().getShare().getPic())
                                    .into(iv_image);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(ShareTextSettingActivity.this);
                    }
                });

        // Loads the share templates (type "1"). Each entry's "descript" and "title" become a
        // KeyValue appended to `list1`.
        OkGo.post("https://app.example/api/Business_card/templet.html")//
                .tag(this)//
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + s);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The first template starts selected, and its description is shown
                                // immediately.
                                if(i==0){
                                    // The description is passed as the key, which the reset button
                                    // and item clicks read back through getKey.
                                    list1.add(new GetKeyValue.KeyValue(jsonArray.getJSONObject(i).getString("descript"), jsonArray.getJSONObject(i).getString("title"),true));
                                    tv_content.setText(jsonArray.getJSONObject(i).getString("descript"));
                                }else{
                                    list1.add(new GetKeyValue.KeyValue(jsonArray.getJSONObject(i).getString("descript"), jsonArray.getJSONObject(i).getString("title"),false));
                                }
                            }
                            // The adapter is created only after the list is filled and is bound to
                            // the same list instance.
                            final TradeTypeAdapter tradeTypeAdapter=new TradeTypeAdapter(R.layout.layout_trade_type,list1);
                            recycler_view.setAdapter(tradeTypeAdapter);
                            tradeTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Single selection: all items are cleared before the tapped
                                    // one is marked and the grid is refreshed.
                                    for(GetKeyValue.KeyValue keyValue:list1){
                                        keyValue.setSelect(false);
                                    }
                                    list1.get(position).setSelect(true);
                                    adapter.notifyDataSetChanged();
                                    tv_content.setText(list1.get(position).getKey());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: ");
                        ToastUtil.showErrorToast(ShareTextSettingActivity.this);
                    }
                });
    }

    /**
     * Shared by the template request, the adapter and the reset button. The reference is final,
     * but every template load appends to it.
     */
    final List<GetKeyValue.KeyValue> list1 = new ArrayList<>();
}
