/*
 * Builds and submits a feedback form made of the typed text plus up to four images, all sent in
 * one multipart POST. Images arrive by two routes. Album picks go through the TakePhoto base class
 * and land in takeSuccess. Camera shots first need storage and camera permissions through
 * AndPermission, are written to cameraPath, and are added in onActivityResult. Both routes append
 * to pathList, which the grid adapter shares, so each change is followed by notifyDataSetChanged.
 * A slide-up panel holds the album, camera and cancel choices; it opens from the grid's trailing
 * add slot and slides closed before a choice goes ahead.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.adapter.PostImgRecyclerAdapter;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述：意见反馈
 */

public class FeedbackActivity extends TakePhotoActivity implements View.OnClickListener{
    EditText et_content;
    TextView tvAlbum, tvCamera, tvCancel;
    /**
     * The adapter holds this same list instance, so adds and removes here show up in the grid
     * after notifyDataSetChanged. It holds compressed album paths and raw camera paths in the
     * order they were added.
     */
    final List<String> pathList = new ArrayList<>();
    final PostImgRecyclerAdapter adapter = new PostImgRecyclerAdapter(this, pathList);

    private TakePhoto takePhoto;
    private String cameraPath;
    private RelativeLayout iconGroup;
    private LinearLayout animBox;
    private Uri imageUri;
    /**
     * Checked before both the album and the camera. The album request asks for the remaining room,
     * so with 1 image already chosen the picker allows 4 - 1 = 3 more. The camera adds one image
     * at a time.
     */
    private int limit = 4;  //限制能够选择的图片数量
    private String TAG = "tag";
    /**
     * Every result goes to super first and then is matched against this code in onActivityResult,
     * so it must not collide with codes the base class uses.
     */
    private int CAMERA_REQUEST_CODE = 3;
    /**
     * Folder for camera shots. It is computed when the activity is constructed and created on
     * demand in openCamera.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + "haocai" + "/";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;

            case R.id.tv_submit:
                submitData();
                break;

            case R.id.tv_album:
                //相册选择
                startExitAnim();
                if (pathList.size() < limit){
                    // Sets compression and picker options on takePhoto before every album pick.
                    // takePhoto is only assigned in init, so this needs init to have run.
                    initProperty();
                    takePhoto.onPickMultiple(limit - pathList.size());
                }else {
                    ToastUtil.showToast(this, "图片已达上限");
                }
                break;

            case R.id.tv_camera:
                //相机选择
                startExitAnim();
                if (pathList.size() < limit){
                    // This only asks for the permissions. The camera opens later from
                    // listener.onSucceed for request code 101, and the same code ties onFailed to
                    // this request.
                    AndPermission.with(this)
                            .requestCode(101)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .send();
                }else {
                    ToastUtil.showToast(this, "图片已达上限");
                }
                break;

            case R.id.cancel_camera:
                startExitAnim();
                break;
        }
    }

    /**
     * Empty text stops here before any request is made. Images are optional, and an empty pathList
     * simply sends no files.
     */
    private void submitData() {
        String content = et_content.getText().toString();
        if(TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "反馈意见不能为空");
            return;
        }
        final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        // Tagged with the activity, so onDestroy's cancelTag aborts the upload if the screen
        // closes mid-request.
        PostRequest postRequest = OkGo.post("https://mp.redpacket-api.example/api/Feedback/submit.html").tag(this);
        List<File> files = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            files.add(file);
        }
        postRequest.isMultipart(true);
        postRequest.params("content", content);
        postRequest.params("token", NewUserInfo.getInstance().getToken());
        // Every path becomes a File under the same "image[]" key, so the server receives them as
        // an array in pathList order.
        postRequest.addFileParams("image[]", files);
        postRequest.execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                String content = StringUtil.decode(s);
                LogUtil.i("tag", "tag:" + content);
                LogUtil.i("tag", "SUCCESS");
                try {
                    // The dialog is dismissed before parsing, so a malformed body still closes it
                    // and the parse error is only printed. The server message is shown for any
                    // code, and only "0" closes the screen; any other code keeps the text and
                    // images for another try.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    ToastUtil.showToast(FeedbackActivity.this, msg);
                    if(code.equals("0")) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
        // The compressed path is taken because configCompress turned compression on, so album
        // images are uploaded in compressed form.
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e("tag", "takeSuccess:images.size(): " + images.size());

        if (images != null){
            for (int i = 0; i < images.size() ; i++){
                LogUtil.e("tag", "takeSuccess:path-> " + images.get(i).getCompressPath());
                pathList.add(images.get(i).getCompressPath());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes sure a temp folder exists under external storage, then reapplies the compression and
     * picker options to takePhoto on every album pick.
     */
    private void initProperty(){
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" + System.currentTimeMillis() + ".jpg");
        File file1 = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
        if (!file1.exists())
            file1.mkdirs();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){//android 6.0 及之前的版本
            imageUri = Uri.fromFile(file);
        }else{
            //这里需要注意同一资源清单清单文件下的provider的 Name不冲突
            imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);

        }

        configCompress();
        configTakePhotoOption();
    }

    private void configTakePhotoOption(){
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // TakePhoto's own gallery is used so several images can be picked at once, and
        // correctImage has it correct image rotation.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(){
        //压缩配置
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(102400)               //最大大小
                .setMaxPixel(800)                  //长或者宽取最大值 单位：像素(px)
                .enableReserveRaw(false)   //是否保留原图
                .create();
        takePhoto.onEnableCompress(config, true);   //是否显示压缩过程进度对话框
    }

    //权限请求结果交给AndPermission处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding the listener never fires, so the camera would never open after
        // the system permission dialog.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);

    }

    //相机权限回调处理
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 101 is the only code this class requests, so results for any other code are ignored.
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
            }
        }

        // An ordinary denial shows nothing, and tapping the camera choice again repeats the
        // request.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(FeedbackActivity.this, deniedPermissions) && requestCode == 101) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(FeedbackActivity.this, 101).show();
            }
        }
    };

    //打开相机
    private void openCamera(){
        //判断sdcard是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //用于保存调用相机拍照后所生成的文件
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            //指定调用相机拍照后照片的储存路径
            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");

            // The folder has to exist before the camera app tries to write cameraPath into it.
            File folder = new File(SAVED_IMAGE_DIR_PATH);
            if (!folder.exists()) {    //如果文件夹不存在则创建
                folder.mkdirs();
            }
            Uri uri;
            File imgFile = new File(cameraPath);
            // This is the same SDK switch as in initProperty, here building the URI the camera app
            // will write to.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){//android 6.0 及之前的版本
                uri = Uri.fromFile(imgFile);
            }else{
                //这里需要注意同一资源清单清单文件下的provider的 Name不冲突
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), imgFile);

            }
            // With EXTRA_OUTPUT set, the camera writes the full image to cameraPath. That is why
            // onActivityResult reads cameraPath and ignores the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the base class first, even cancelled ones. The early return below only
        // affects the camera branch.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves cameraPath set but adds nothing to pathList.
        if (resultCode != FeedbackActivity.RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);
            //取照片路径
            File file = new File(cameraPath);
            // Asks the media scanner to index the new photo so gallery apps can list it. The path
            // is added to the list without waiting for the scan.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);

            //添加进集合
            pathList.add(cameraPath);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        // Restoring cameraPath lets onActivityResult find the photo when the activity was
        // recreated while the camera app was in front. onSaveInstanceState writes the same key.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        // The order matters: initEvent needs the views found here, and init assigns takePhoto and
        // attaches the adapter that the later callbacks use.
        findViews();
        initEvent();
        init();
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this activity, so upload callbacks do not run against
        // a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    protected void findViews(){
        iconGroup = findViewById(R.id.photo_icon_group);
        animBox = findViewById(R.id.camera_anim_box);
        tvAlbum = findViewById(R.id.tv_album);
        tvCamera = findViewById(R.id.tv_camera);
        tvCancel = findViewById(R.id.cancel_camera);
        et_content = findViewById(R.id.et_content);
    }

    protected void initEvent(){
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    protected void init(){
        takePhoto = getTakePhoto();
        RecyclerView recyclerView = findViewById(R.id.icon_recycler_view);
        // The grid has five columns, which is enough for the four-image limit plus the add slot on
        // one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        // A position equal to pathList.size() is the slot after the last image. For example, with
        // 2 images, tapping position 2 opens the panel while positions 0 and 1 do nothing.
        adapter.setOnItemClickListener(new PostImgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击添加
                if (position == pathList.size()){
                    startEnterAnim();
                }
            }
        });
        adapter.setOnItemLongClickListener(new PostImgRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press on a real image asks whether to delete it; the add slot is
                // excluded.
                if (position != pathList.size())
                    showPromptDialog(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 删除图片的确认提示
     */
    private void showPromptDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog2_layout, null, false);

        TextView sure = view.findViewById(R.id.dialog_btn_que);
        TextView canle = view.findViewById(R.id.dialog_btn_quxiao);

        // Not cancelable, so only the two buttons close the dialog.
        final AlertDialog chooseDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.dismiss();
                // Uses the position captured at the long press. Removing it shifts later images
                // down by one.
                pathList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });

        canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.dismiss();
            }
        });

        chooseDialog.show();
    }

    //弹出动画
    private void startEnterAnim(){
        // iconGroup is made visible first so the panel can be seen while it slides in.
        iconGroup.setVisibility(View.VISIBLE);
        // The Y offset goes from one parent height below to 0, so animBox slides up into place
        // over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(500); //设置动画持续时间
        animBox.startAnimation(translateAnimation);
    }

    //收起动画
    private void startExitAnim(){
        // This is the reverse slide, from offset 0 down to one parent height.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setDuration(500); //设置动画持续时间
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // iconGroup is hidden only once the slide ends, so the panel stays visible while
                // it moves out.
                iconGroup.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animBox.startAnimation(translateAnimation);
    }

    /**
     * Nothing is fetched on start; this hook runs last in onCreate.
     */
    protected void loadData(){

    }

    /**
     * onCreate passes this id to setContentView before it looks up any view.
     */
    protected int setLayoutId(){
        return R.layout.activity_feedback;
    }
}
