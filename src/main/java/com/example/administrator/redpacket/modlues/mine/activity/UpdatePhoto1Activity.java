/*
 * Lets the user photograph two documents and upload them to start seller verification. Tapping
 * ivPositive or ivBack first asks for the storage and camera permissions with request code 100 or
 * 101. The permission listener then opens the camera under the same code, so the photo returns
 * through onActivityResult and fills path1 or path2. Submitting uploads path1 and then path2, one
 * after the other. It hands both returned picture references, with the fields read from the second
 * response, to RealNameSalerActivity and closes this screen. cameraPath and cameraPath1 hold the
 * file of a pending capture and survive recreation through the saved-instance bundle.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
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

import org.json.JSONObject;

public class UpdatePhoto1Activity extends BaseActivity implements View.OnClickListener {


    /**
     * ivBack is the second photo slot: tapping it starts the 101 flow, and the photo stored in
     * path2 is previewed in it. ivPositive is the slot for the 100 flow and path1.
     */
    ImageView ivBack;
    ImageView ivPositive;
    Dialog mDialog1;
    Dialog mDialog2;
    /**
     * Target file of the pending capture for request codes 100 and 101. Each is set just before
     * its camera launch and read back in onActivityResult.
     */
    private String cameraPath, cameraPath1;
    /**
     * Built once when the activity is created. The trailing slash matters because file names are
     * appended to it directly.
     */
    private String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/haocai/";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_photo1;
    }

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        ivPositive = findViewById(R.id.iv_positive);

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        ivPositive.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Request code 101 is reused as the camera's activity request code, so this tap
                // ends up filling path2 and the ivBack preview.
                AndPermission.with(this)
                        .requestCode(101)
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                        .send();
                // 调起相机拍照
                break;
            case R.id.iv_positive:

                // Request code 100 leads to openCamera, and its result fills path1 and the
                // ivPositive preview.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                        .send();
                // 调起相机拍照

                break;
            case R.id.tv_submit:
                // Both photos must have been captured. Each path is null until its camera result
                // comes back with RESULT_OK.
                if (path1 == null || path2 == null) {
                    ToastUtil.showToast(this, "请拍摄营业执照和门头照");
                    return;
                }
                // One progress dialog spans both uploads. Each success, error, server-failure and
                // parse-failure branch below dismisses it.
                final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
                spotsDialog.show();
                // The first upload sends the path1 photo as a multipart file together with the
                // user's token. On success the response's data field is read as a plain string.
                OkGo.<String>post("https://api.redpacket.example/api/member/upImage.html")
                        .tag(this)
                        .isMultipart(true)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("file", new File(path1))
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String s1 = StringUtil.decode(s);
                                LogUtil.e("TAG", "onSuccess" + s1);
                                try {
                                    JSONObject object = new JSONObject(s1);
                                    String code = object.getString("code");
                                    String msg = object.getString("msg");
                                    // The code is compared as the string "0". Any other value
                                    // shows the server's msg and stops before the second upload.
                                    if (code.equals("0")) {
                                        // Declared final so the nested callback of the second
                                        // request can pass it on as the first picture.
                                        final String pic1 = object.getString("data");
                                        // The second upload starts only after the first one
                                        // succeeded, so the two run strictly in sequence. This
                                        // request carries no token.
                                        OkGo.<String>post("https://api.redpacket.example/api/Index/license.html")
                                                .tag(this)
                                                .isMultipart(true)
                                                .params("file", new File(path2))
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(String s, Call call, Response response) {
                                                        String s1 = StringUtil.decode(s);
                                                        LogUtil.e("TAG", "onSuccess" + s1);
                                                        try {
                                                            JSONObject object = new JSONObject(s1);
                                                            String code = object.getString("code");
                                                            String msg = object.getString("msg");
                                                            if (code.equals("0")) {
                                                                spotsDialog.dismiss();
                                                                // Here data is an object, unlike the string in the
                                                                // first response. Any of the six keys read from it
                                                                // missing throws, and the catch below handles it.
                                                                JSONObject object1 = object.getJSONObject("data");
                                                                String pic2 = object1.getString("pic");
                                                                // Carries both picture references and the recognised
                                                                // name, unify code, address and shop name. finish
                                                                // removes this screen so Back does not return to it.
                                                                Intent intent = new Intent(UpdatePhoto1Activity.this, RealNameSalerActivity.class);
                                                                intent.putExtra("path1", pic1);
                                                                intent.putExtra("path2", pic2);
                                                                intent.putExtra("name", object1.getString("user_name"));
                                                                intent.putExtra("code", object1.getString("unify_code"));
                                                                intent.putExtra("address", object1.getString("address"));
                                                                intent.putExtra("shop_name", object1.getString("shop_name"));
                                                                startActivity(intent);
                                                                finish();
                                                            } else {
                                                                spotsDialog.dismiss();
                                                                ToastUtil.showToast(UpdatePhoto1Activity.this, msg);
                                                            }
                                                        } catch (Exception e) {
                                                            spotsDialog.dismiss();
                                                            ToastUtil.showToast(UpdatePhoto1Activity.this, "数据出错了");
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Call call, Response response, Exception e) {
                                                        // A transport or HTTP failure of the second upload
                                                        // lands here. The first picture is already on the
                                                        // server by this point.
                                                        super.onError(call, response, e);
                                                        ToastUtil.showErrorToast(UpdatePhoto1Activity.this);
                                                        spotsDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                                                    }
                                                });
                                    } else {
                                        spotsDialog.dismiss();
                                        ToastUtil.showToast(UpdatePhoto1Activity.this, msg);
                                    }
                                } catch (Exception e) {
                                    spotsDialog.dismiss();
                                    ToastUtil.showToast(UpdatePhoto1Activity.this, "数据出错了");
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(UpdatePhoto1Activity.this);
                                spotsDialog.dismiss();
                            }

                            @Override
                            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                            }
                        });
                break;
            case R.id.m_back:
                finish();
                break;
        }
    }

    File file1;

    private void openCamera() {
        // The capture file lives on external storage, so without mounted storage no camera is
        // launched and only a toast is shown.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // A millisecond-stamped name keeps each capture distinct; for example, a clock value
            // of 12345 gives the folder path followed by 12345.png.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            // 指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File file_dir = new File(SAVED_IMAGE_DIR_PATH);
            // The folder is created on first use so the camera app has somewhere to write the
            // file.
            if (!file_dir.exists()) {
                file_dir.mkdirs();
            }
            File file1 = new File(cameraPath);

            Uri photoURI;
            if (Build.VERSION.SDK_INT <= 23) {
                photoURI = Uri.fromFile(file1);
            } else {
                photoURI = FileProvider.getUriForFile(this,
                        ProviderUtils.getFileProviderName(this),
                        file1);
            }
            // EXTRA_OUTPUT makes the camera write the full-size image to cameraPath instead of
            // returning a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoURI);
            // Request code 100 matches the first branch of onActivityResult, which copies
            // cameraPath into path1.
            startActivityForResult(intent, 100);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    File file2;

    /**
     * Same flow as openCamera, but it writes to cameraPath1 and uses request code 101, so the
     * result goes to path2 and the ivBack preview.
     */
    private void openCamera1() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            cameraPath1 = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            // 指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File file_dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!file_dir.exists()) {
                file_dir.mkdirs();
            }
            File file2 = new File(cameraPath1);

            Uri photoURI;
            if (Build.VERSION.SDK_INT <= 23) {
                photoURI = Uri.fromFile(file2);
            } else {
                photoURI = FileProvider.getUriForFile(this,
                        ProviderUtils.getFileProviderName(this),
                        file2);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoURI);
            // Request code 101 matches the second branch of onActivityResult.
            startActivityForResult(intent, 101);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Holds the first captured photo's file path. It is assigned only in onActivityResult and read
     * by the submit check and the first upload.
     */
    String path1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission inspects the grant results and calls onSucceed or onFailed on listener
        // with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // The permission request code decides which photo slot the camera fills: 100 for
            // path1, 101 for path2.
            if (requestCode == 100) {
                openCamera();
            } else if (requestCode == 101) {
                openCamera1();
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The settings dialog appears only when a permission is permanently denied. An
            // ordinary denial does nothing, and the user can tap the photo again.
            if (AndPermission.hasAlwaysDeniedPermission(UpdatePhoto1Activity.this, deniedPermissions)) {

                //弹窗提示去设置app权限
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(UpdatePhoto1Activity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(UpdatePhoto1Activity.this, 101).show();
                }

            }

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system may destroy this activity while the camera app is in front. Without these
        // values, cameraPath would be null on return, and new File(null) in onActivityResult would
        // throw a NullPointerException.
        outState.putString("cameraPath", cameraPath);
        outState.putString("cameraPath1", cameraPath1);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
        cameraPath1 = savedInstanceState.getString("cameraPath1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch runs only when the camera returns RESULT_OK, so path1 is set once a photo is taken.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The camera has already written to this path, because it was passed as EXTRA_OUTPUT.
            // The data intent is not read.
            File file = new File(cameraPath);
            Intent intent = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            path1 = cameraPath;
            Glide.with(UpdatePhoto1Activity.this).load(cameraPath).into(ivPositive);
        }
        // A separate if, not else-if, but only one branch can match because the two request codes
        // differ.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            File file = new File(cameraPath1);
            Intent intent = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            path2 = cameraPath1;
            Glide.with(UpdatePhoto1Activity.this).load(cameraPath1).into(ivBack);
        }
    }

    /**
     * Holds the second captured photo's file path. It is set from cameraPath1 on a successful 101
     * capture, and the submit check requires it.
     */
    String path2;
}
