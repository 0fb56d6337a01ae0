/*
 * Shows the current user's avatar at full size and lets the user replace it. Tapping the
 * right-hand button slides up a chooser panel. Choosing album or camera first asks for permissions
 * through AndPermission; the listener's success branch then launches the picker or the camera. The
 * picked or captured image path goes to CropPictureActivity through setPath, and the cropped path
 * that comes back is uploaded by requestChangeIcon. On success that method stores the returned URL
 * in the NewUserInfo singleton and reloads the image. cameraPath is shared between openCamera and
 * onActivityResult, so it is saved and restored when the activity is recreated.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BigHeadActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivIcon;
    private TextView tvCancel;
    private LinearLayout cameraAnimBox;
    /**
     * Path the camera app is told to write to. It is set in openCamera and read back in
     * onActivityResult, and it is kept in the saved instance state because the activity may be
     * recreated while the camera app is in front.
     */
    private String cameraPath;
    public static String TAG = "tag";
    private RelativeLayout photoIconGroup;
    /**
     * Request codes that tell apart the three results handled in onActivityResult, so the three
     * values must stay distinct.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private int ALBUM_REQUEST_CODE = 2;
    private int Crop_picture_REQUEST_CODE = 10;
    /**
     * Directory for camera captures on external storage; openCamera creates it if it is missing
     * and names each capture by the current time in milliseconds.
     */
    private String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath()+"/haocai/";
    private TextView tvAlbum;
    private TextView tvCameraChange;

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        ivIcon = findViewById(R.id.iv);
        photoIconGroup = findViewById(R.id.photo_icon_group);
        tvAlbum = findViewById(R.id.tv_album);
        tvCameraChange = findViewById(R.id.tv_camera_change);
        tvCancel = findViewById(R.id.cancel_camera);
        cameraAnimBox = findViewById(R.id.camera_anim_box);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCameraChange.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        photoIconGroup.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Tints the top bar and the status bar with the app's main colour string; Color.parseColor
        // throws IllegalArgumentException if that string is not a valid colour.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        // Loads the avatar URL held by the NewUserInfo singleton into the large image view.
        Glide.with(this).load(NewUserInfo.getInstance().getAvatarurl()).into(ivIcon);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_big_head;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // The right-hand top-bar button only opens the chooser panel; the permission
                // request happens when an option inside the panel is tapped.
                showCamera();
                break;
            case R.id.photo_icon_group:
                // A tap on the panel's outer group closes it, in the same way as the cancel
                // button.
                startExitAnim();
                break;
            case R.id.tv_album:
                // Request code 100 marks the album path and 101 the camera path; the listener's
                // onSucceed and onFailed branch on these same numbers, so the values must match
                // there.
                AndPermission.with(this).requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).send();
                break;
            case R.id.tv_camera_change:
                LogUtil.e(TAG, "onClick:tv_camera_change: ");
                AndPermission.with(this).requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).send();
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
        }
    }

    public void showCamera() {
        // The group is made visible before the box is animated; otherwise the slide-in would run
        // unseen.
        photoIconGroup.setVisibility(View.VISIBLE);
        startEnterAnim();
    }

    private void startExitAnim() {
        // Slides the box from its laid-out position down by its own full height (Y goes from 0 to
        // 1 relative to itself) over 500 ms. The group is hidden only in onAnimationEnd, so the
        // slide stays visible to the end.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        trans.setDuration(500);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                photoIconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cameraAnimBox.startAnimation(trans);
    }

    private void startEnterAnim() {
        // Mirror of the exit animation: the box starts one full height below its place and moves
        // up to it over 500 ms. The group's visibility is left as showCamera set it.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        trans.setDuration(500);
        cameraAnimBox.startAnimation(trans);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's permission result to AndPermission, which calls the listener's
        // onSucceed or onFailed with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // After the album picker or the camera is launched, the group is hidden at once, with
            // no exit animation.
            if (requestCode == 100) {
                LogUtil.e(TAG, "PermissionListener: 相册");
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, ALBUM_REQUEST_CODE);
                photoIconGroup.setVisibility(View.GONE);
            } else if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
                photoIconGroup.setVisibility(View.GONE);
            }
        }

        // Acts only when a denial was marked as permanent: it then shows the default settings
        // dialog with the matching request code. An ordinary denial does nothing.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(BigHeadActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                if (requestCode == 100)
                    AndPermission.defaultSettingDialog(BigHeadActivity.this, 100).show();
                else if (requestCode == 101)
                    AndPermission.defaultSettingDialog(BigHeadActivity.this, 101).show();
            }
        }
    };

    /**
     * Returns with a toast when external storage is not mounted. Otherwise it builds a fresh path,
     * for example time 12345 gives the directory plus "12345.png", creates the directory and gives
     * the camera app an output URI.
     */
    private void openCamera() {
        // 创建File对象，用于存储拍照后的图片
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(getApplicationContext(),"请确认已经插入SD卡",Toast.LENGTH_LONG).show();
            return;
        }
        cameraPath = SAVED_IMAGE_DIR_PATH+System.currentTimeMillis()+".png";
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // 新建文件夹
        File dir = new File(SAVED_IMAGE_DIR_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(cameraPath);
        // Up to API 23 a file URI is passed. On newer versions a content URI comes from
        // FileProvider, with the authority taken from ProviderUtils, because exposing file URIs to
        // other apps throws FileUriExposedException from API 24.
        Uri uri = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? Uri.fromFile(file) : FileProvider.getUriForFile(this,
                ProviderUtils.getFileProviderName(this), file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped, including a cancelled crop, so the avatar
        // stays unchanged.
        if (resultCode != RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        }
        Uri uri = null;
        if (requestCode == ALBUM_REQUEST_CODE) {
            try {
                uri = data.getData();
                LogUtil.e(TAG, "onActivityResult: 从相册返回" + uri);
                ContentResolver contentResolver = this.getContentResolver();
                // The album URI is turned into a file path through the DATA column of the first
                // row. A null or empty cursor does nothing, and any exception is only printed.
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            String albumPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            LogUtil.e(TAG, "albumPath=" + albumPath);
                            setPath(albumPath);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);
            File cameraFile = new File(cameraPath);
            // The media scanner broadcast makes the new photo known to the gallery; the capture
            // then goes through the same crop step as an album pick.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(cameraFile);
            intent.setData(contentUri);
            sendBroadcast(intent);
            setPath(cameraPath);
        } else if (requestCode == Crop_picture_REQUEST_CODE) {
            // The crop activity returns the cropped file's path in the "path" extra, and that file
            // is what gets uploaded.
            String change_picturepath = data.getStringExtra("path");
            requestChangeIcon(change_picturepath);
        }
    }
    public void setPath(String path) {
        LogUtil.e(TAG, "cropImg: " + path);
        // Passes the path under the "path" key and waits for a result with
        // Crop_picture_REQUEST_CODE, which onActivityResult turns into an upload.
        Intent intent = new Intent(this, CropPictureActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, Crop_picture_REQUEST_CODE);
    }
    private void requestChangeIcon(String path) {
        final File file = new File(path);
        LogUtil.e(TAG, "requestChangeIcon:file.length-> " + file.length());
        // The progress dialog is shown before the post and dismissed in both onSuccess and
        // onError.
        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        // Multipart POST with the singleton's token and the file as "pic". It is tagged with this
        // activity so that onDestroy can cancel it.
        OkGo.post("https://api.example/Api/Member/upAvatar.html")
                .tag(this)
                .isMultipart(true)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("pic", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        spotsDialog.dismiss();
                        // The body goes through StringUtil.decode before it is parsed as JSON with
                        // code, msg and data; a missing key makes getString throw JSONException,
                        // which leads to the error toast.
                        String s = StringUtil.decode(body);
                        LogUtil.e(TAG, "requestChangeIcon:onSuccess: " + s);
                        try {
                            JSONObject jsonobj = new JSONObject(s);
                            String resultCode = jsonobj.getString("code");
                            String msg = jsonobj.getString("msg");
                            String data = jsonobj.getString("data");
                            // Only code "0" stores data as the avatar URL and reloads the image
                            // on screen.
                            if (resultCode.equals("0")) {
                                NewUserInfo.getInstance().setAvatarurl(data);
                                Glide.with(BigHeadActivity.this).load(data).into(ivIcon);
                            }
                            // Deletes the uploaded file only when the last segment of its parent
                            // directory is "compress": "/a/compress/x.png" is deleted, while
                            // "/a/crop/x.png" is kept. This happens whatever the result code.
                            String parent = file.getParent();
                            String[] split = parent.split("/");
                            String lastname = split[split.length - 1];
                            if (lastname.equals("compress")) {
                                file.delete();
                            }
                            // The server's msg is shown for both success and failure codes.
                            ToastUtil.showToast(BigHeadActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(BigHeadActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                        ToastUtil.showErrorToast(BigHeadActivity.this);
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending capture path so the camera result can still find the file after
        // recreation.
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity, here the avatar upload.
        OkGo.getInstance().cancelTag(this);
    }
}
