/*
 * Lets the user edit a post card's list of image paths and its text, then hands both back to the
 * screen that opened it. onCreate loads the starting paths and text from the launching intent,
 * wires the grid adapter and sets up TakePhoto compression and options. Tapping the extra slot
 * after the last image slides in a panel. From there the album route goes through TakePhoto and
 * lands in takeSuccess, while the camera route asks for permissions, opens the system camera and
 * lands in onActivityResult. Both routes append to pathList, the one list shared with the adapter,
 * and the right header button returns that list together with the text.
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
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.example.administrator.redpacket.modlues.mine.adapter.PostCardImgRecyclerAdapter;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.ToastUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends TakePhotoActivity so the library's take callbacks (takeSuccess, takeFail, takeCancel)
 * are delivered to the overrides at the end of this class.
 */
public class PostCardPicActivity extends TakePhotoActivity implements View.OnClickListener {

    private PostCardImgRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter, so every add or remove here must be
     * followed by notifyDataSetChanged for the grid to match.
     */
    private ArrayList<String> pathList;
    private RelativeLayout iconGroup;
    private LinearLayout animBox;
    private TextView tvAlbum;
    private TextView tvCamera;
    private TextView tvCancel;
    EditText et_instruct;
    private TakePhoto takePhoto;
    private Uri imageUri;
    private String cameraPath;
    /**
     * Upper bound on held images; album picks ask only for the remaining room, e.g. with 6 paths
     * held, onPickMultiple(9 - 6) requests at most 3.
     */
    private int limit = 9;
    private static final String TAG = "tag";
    //图片存储路径
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/haocai/"; //保存到SD卡路径
    //请求相机
    private int CAMERA_REQUEST_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path first so that, if the activity was recreated while the
        // camera app was open, onActivityResult can still find the photo file.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        setContentView(R.layout.activity_post_card_pic);
        // takePhoto must be assigned before initProperty runs, because the compression and option
        // setup call methods on it.
        takePhoto=getTakePhoto();
        initProperty();

        recyclerView = findViewById(R.id.recycler_view);
        iconGroup = findViewById(R.id.photo_icon_group);
        animBox = findViewById(R.id.camera_anim_box);
        tvAlbum = findViewById(R.id.tv_album);
        tvCamera = findViewById(R.id.tv_camera);
        tvCancel = findViewById(R.id.cancel_camera);
        et_instruct = findViewById(R.id.et_instruct);

        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);


        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        pathList = new ArrayList<>();
        // A grid with a single column, so images appear one per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostCardImgRecyclerAdapter(this, pathList);

        adapter.setOnItemClickListener(new PostCardImgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, final int position) {
                // A tap position equal to the list size is one past the last path, the slot the
                // adapter shows after the images; only that slot opens the album and camera panel.
                if (position == pathList.size()) {
                    startEnterAnim();
                }

            }
        });

        adapter.setOnItemLongClickListener(new PostCardImgRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, final int position) {
                // Long-presses on image items offer deletion; the extra slot is excluded because
                // it has no path to remove.
                if (position != pathList.size()) {
                    showPromptDialog(position);
                }
            }
        });

        Intent intent = getIntent();
        List<String> pic = intent.getStringArrayListExtra("pathList");
        // The launching intent must carry a "pathList" string list, since addAll would throw if
        // that extra were absent. The adapter is attached only after the list is filled.
        pathList.addAll(pic);
        et_instruct.setText(intent.getStringExtra("content"));
        recyclerView.setAdapter(adapter);

    }

    /**
     * 删除的提示框
     * @param position
     */
    private void showPromptDialog(final int position) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog2_layout, null, false);
        TextView tv_confirm = dialogView.findViewById(R.id.dialog_btn_que);
        TextView tv_cancel = dialogView.findViewById(R.id.dialog_btn_quxiao);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        // Held in a final local so that both click listeners below can dismiss this same dialog.
        final AlertDialog finalDialog = dialog;
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
                // Removes the path at the long-pressed position captured when the dialog opened,
                // then refreshes the whole grid.
                pathList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a timestamped .jpg target in a temp folder on external storage and wraps it in a Uri:
     * a plain file Uri up to API 23 and a FileProvider content Uri above that. It then reapplies
     * the compression and photo options. It runs at creation and again before each album pick.
     */
    private void initProperty() {
        //程序执行时的系统当前时间
        //图片路径/temp/  以时间加文件类型命名
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" + System.currentTimeMillis() + ".jpg");
        //创建文件夹
        File file3 = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
        // Creates the temp folder, and any missing parents, only when it does not exist yet.
        if (!file3.exists()) {
            boolean mkdirs = file3.mkdirs();
        }

        //创建文件，并获取输出地址uri，其中uri类型有绝对型uri、转换型uri两类
        if (Build.VERSION.SDK_INT <= 23) { //如果版本是7.0以前的，使用老版本的方法创建uri
            imageUri = Uri.fromFile(file);
        } else {  //7.0以后的版本，使用新的方法创建uri
            //实现content页面直接共享
            imageUri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
        }
        configCompress();  //压缩配置
        configTakePhotoOption();  //自动纠正旋转

    }

    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Album picks use TakePhoto's own gallery screen.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true); //设置纠正旋转
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress() {
        // maxSize is 100 * 1024 = 102400, and 800 is passed as the pixel cap. Picked images come
        // back as compressed copies, which is why takeSuccess reads getCompressPath.
        int maxSize = 100 * 1024;
        int width = 800;
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width).enableReserveRaw(false).create();
        takePhoto.onEnableCompress(config, true);

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Back closes without a result, and the right header button returns
        // the edits. The album and camera buttons first slide the panel away and then act only
        // while fewer than limit images are held. Cancel only hides the panel.
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                setsult();
                break;
            case R.id.tv_album:
                startExitAnim();
                if (pathList.size() < limit) {
                    initProperty();
                    takePhoto.onPickMultiple(limit - pathList.size());
                } else {
                    ToastUtil.showToast(this, "图片已达上限");
                }
                break;
            case R.id.tv_camera:
                startExitAnim();
                // This branch only asks for storage and camera permissions; the camera itself
                // opens from the permission listener once request 101 succeeds.
                if (pathList.size() < limit) {
                    /**
                     * 拍照权限
                     */
                    AndPermission.with(this)
                            .requestCode(101)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .send();


                } else {
                    ToastUtil.showToast(this, "图片已达上限");
                }
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
        }
    }

    /**
     * Returns the current paths under "pic" and the edited text under "instruct" with RESULT_OK,
     * then closes; the back button instead finishes without setting a result.
     */
    public void setsult() {
        Intent intent = new Intent();
        intent.putExtra("pic",pathList);
        intent.putExtra("instruct", et_instruct.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }


    //动态权限请求
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // 权限申请成功回调。

            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");

                //跳转到系统的拍照api界面
                openCamera();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。

            // 用户勾选了不再提示，并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(PostCardPicActivity.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(PostCardPicActivity.this, 101).show();
                }
            }
        }
    };

    /**
     * Forwards the system's permission results to AndPermission, which then calls the listener's
     * onSucceed or onFailed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 权限申请结果回调。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }


    /**
     * 调用系统相机拍照，android7.0以上使用FileProvider的方式创建文件的uri
     */
    private void openCamera() {
        //"checking SDcard";
        String state = Environment.getExternalStorageState();
        //判断是否拥有SD卡
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Each shot gets a new timestamped .png name. The path is kept in the field because
            // the camera app writes the photo to that file, and the result is later read back from
            // the field.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent cameraIntent = new Intent();
            cameraIntent.setAction("android.media.action.IMAGE_CAPTURE");

            //判断目标文件所在的目录是否存在
            File file = new File(SAVED_IMAGE_DIR_PATH);
            if (!file.exists()) {//如果目录不存在，则递归创建目录
                file.mkdirs();
            }
            File outPutFile = new File(cameraPath);
            Uri uri;
            // Same Uri choice as in initProperty: M is API 23, so a file Uri is used up to 23 and
            // a FileProvider content Uri above it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(outPutFile);
            } else {
                uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), outPutFile);
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//传递一个uri
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);

        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled camera, returns early, so no path is added.
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);
            File file = new File(cameraPath);

            //最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);

            // Appends the saved camera file's path directly; unlike album picks, this image has
            // not passed through TakePhoto compression.
            pathList.add(cameraPath);
            adapter.notifyDataSetChanged();

        }




    }

    /**
     * Makes the panel group visible, then slides animBox up over 500 ms from one full parent
     * height below to its resting place.
     */
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(500);
        animBox.startAnimation(translateAnimation);
    }

    /**
     * Slides animBox down by one parent height over 500 ms. The group is hidden only when the
     * animation ends, so the slide stays visible while it runs.
     */
    private void startExitAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animBox.startAnimation(translateAnimation);
    }

    /**
     * 图片控件回调
     */
    @Override
    public void takeCancel() {
        // Cancels and failures from TakePhoto only log; pathList is left unchanged.
        super.takeCancel();
        LogUtil.e(TAG, "takeCancel: ");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        LogUtil.e(TAG, "takeFail: ");
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each returned TImage adds its compressed path, appended after the existing paths in the
        // order the library returns them.
        ArrayList<TImage> images = result.getImages();
        LogUtil.e(TAG, "takeSuccess:images.size(): " + images.size());
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e(TAG, "takeSuccess:path-> " + images.get(i).getCompressPath());
                pathList.add(images.get(i).getCompressPath());
            }
            adapter.notifyDataSetChanged();
        }

    }
}
