/*
 * Lets the user photograph the front and back of an ID card, uploads both, and passes the
 * recognised name, number and stored picture references to RealNameActivity. Tapping either
 * preview requests storage and camera permissions under code 100 for the front or 101 for the
 * back. The camera is then started with the same code, and onActivityResult uses it to fill
 * path1/ivPositive or path2/ivBack. Submit needs both paths and uploads side 1; only after that
 * succeeds does it upload side 2. One progress dialog spans both uploads and is dismissed on every
 * ending path.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.maning.cameralibrary.utils.CameraUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 拍摄并上传证件正反面照片，识别后跳转实名认证
 */
public class UpdataPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preview for the back side; tapping it starts the code-101 capture.
     */
    ImageView ivBack;
    /**
     * Preview for the front side; tapping it starts the code-100 capture.
     */
    ImageView ivPositive;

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
    protected int setLayoutId() {
        return R.layout.activity_updata_photo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:    //依次上传正面和反面照片
                // Both photos must exist. path1 and path2 stay null until onActivityResult stores
                // a captured picture.
                if (path1 == null || path2 == null) {
                    ToastUtil.showToast(this, "请拍摄完正反面照片");
                    return;
                }
                SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
                dialog.show();
                // First upload: a multipart request carrying side 1 and the front photo file.
                PostRequest postRequest = OkGo.<String>post("https://mp.redpacket.example/api/Index/IdCard.html").tag(this)
                        .isMultipart(true)
                        .params("side", "1")
                        .params("file", new File(path1));
                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Code "0" means success. Any other code shows the server's msg and
                            // stops, so the back side is never uploaded.
                            if (code.equals("0")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Name, card number and the front picture reference come from the
                                // side-1 reply. The side-2 callback captures them and forwards
                                // them only after it also succeeds.
                                String username = data.getString("username");
                                String cardno = data.getString("cardno");
                                String pic1 = data.getString("pic");
                                // Inside the callback, this refers to the callback object, so this
                                // request is tagged with that object rather than the activity.
                                PostRequest postRequest = OkGo.<String>post("https://mp.redpacket.example/api/Index/IdCard.html").tag(this)
                                        .isMultipart(true)
                                        .params("side", "2")
                                        .params("file", new File(path2));
                                postRequest.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String decode = StringUtil.decode(s);
                                        LogUtil.e("TAG", "onSuccess" + decode);
                                        try {
                                            JSONObject jsonObject = new JSONObject(decode);
                                            String code = jsonObject.getString("code");
                                            String msg = jsonObject.getString("msg");
                                            if (code.equals("0")) {
                                                dialog.dismiss();
                                                // An empty name or number only warns that the photo
                                                // may be too blurry. The flow still continues to
                                                // RealNameActivity with the empty values.
                                                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(cardno)) {
                                                    ToastUtil.showToast(UpdataPhotoActivity.this, "照片太模糊，可能审核不过，建议你重新拍摄");
                                                }
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                String pic2 = data.getString("pic");
                                                // Passes the server's picture references, not the
                                                // local paths, under the keys path1 and path2. The
                                                // name and card number go under name and code.
                                                Intent intent = new Intent(UpdataPhotoActivity.this, RealNameActivity.class);
                                                intent.putExtra("path1", pic1);
                                                intent.putExtra("path2", pic2);
                                                intent.putExtra("name", username);
                                                intent.putExtra("code", cardno);
                                                startActivity(intent);
                                                // Closes this screen, so going back from
                                                // RealNameActivity does not return here.
                                                finish();
                                            } else {
                                                dialog.dismiss();
                                                ToastUtil.showToast(UpdataPhotoActivity.this, msg);
                                            }
                                        } catch (Exception e) {
                                            // Any JSON problem in the side-2 reply ends here with
                                            // the dialog closed, for example a missing data or pic
                                            // field.
                                            dialog.dismiss();
                                            ToastUtil.showToast(UpdataPhotoActivity.this, "数据出错了");
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        // Side 1 already succeeded, but nothing is passed on.
                                        // Submit must be tapped again, which redoes both uploads.
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(UpdataPhotoActivity.this);
                                        dialog.dismiss();
                                    }

                                    // Upload progress is not displayed; the dialog stays until a
                                    // callback ends the flow.
                                    @Override
                                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                                    }
                                });
                            } else {
                                dialog.dismiss();
                                ToastUtil.showToast(UpdataPhotoActivity.this, msg);
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            ToastUtil.showToast(UpdataPhotoActivity.this, "数据出错了");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(UpdataPhotoActivity.this);
                        dialog.dismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
                break;
            case R.id.iv_positive:
                // Code 100 marks the front side. It travels through the permission result into the
                // camera call and back into onActivityResult.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.iv_back:
                // Code 101 marks the back side along the same path.
                AndPermission.with(this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .send();
                break;
        }
    }

    /**
     * Receives AndPermission's verdict; it acts only on codes 100 and 101.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @android.support.annotation.NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                // The camera result comes back to onActivityResult with this same code.
                CameraUtil.getInstance().startCamera(UpdataPhotoActivity.this, 100);
            } else if (requestCode == 101) {
                CameraUtil.getInstance().startCamera(UpdataPhotoActivity.this, 101);
            }
        }

        @Override
        public void onFailed(int requestCode, @android.support.annotation.NonNull List<String> deniedPermissions) {

            // Only permissions denied for good open the settings dialog. A plain denial does
            // nothing, and the user can tap the preview again.
            if (AndPermission.hasAlwaysDeniedPermission(UpdataPhotoActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(UpdataPhotoActivity.this, 100).show();
                } else if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(UpdataPhotoActivity.this, 101).show();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        // Forwards the system's answer to AndPermission, which calls listener.onSucceed or
        // listener.onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Captured photo files, used for the gallery insert and the media scan.
     */
    File file1, file2;
    /**
     * Local paths of the captured photos. Submit checks them and uploads the files they name.
     */
    String path1, path2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without returned data nothing is read, and any earlier photo for that side stays in
        // place.
        if (data == null) {
            return;
        }
        if (requestCode == 100) {//拍照成功的返回
            //获取拍照成功的图片路径
            String resultPhotoPath = data.getStringExtra("IntentKeyFilePath");

            file1 = new File(resultPhotoPath);

            try {
                // Copies the picture into the system gallery. A missing file is only logged, and
                // path1 is still set below.
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        file1.getAbsolutePath(), file1.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            path1 = resultPhotoPath;

            Intent intent = new Intent();
            // Asks the media scanner to index the file so it shows up in gallery apps.
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file1));
            sendBroadcast(intent);
            // Shows the photo in the front preview. Taking it again overwrites path1 and the
            // preview.
            Glide.with(this).load(resultPhotoPath).into(ivPositive);
        }
        // Same steps for the back side, filling file2, path2 and ivBack.
        if (requestCode == 101) {//拍照成功的返回
            //获取拍照成功的图片路径
            String resultPhotoPath = data.getStringExtra("IntentKeyFilePath");

            file2 = new File(resultPhotoPath);
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), file2.getAbsolutePath(), file2.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            path2 = resultPhotoPath;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file2));
            sendBroadcast(intent);
            Glide.with(this).load(resultPhotoPath).into(ivBack);
        }
    }

    @Override
    protected void init() {
        // Colours the top bar and status bar from App.getMainColor(). Color.parseColor throws if
        // that string is not a valid colour.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }
}
