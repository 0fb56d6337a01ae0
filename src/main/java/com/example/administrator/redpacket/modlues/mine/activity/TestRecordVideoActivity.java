/*
 * Records a video with the system camera app and shows its first frame. The start button asks
 * AndPermission for camera, audio and storage permissions under request code 1023, and
 * onRequestPermissionsResult hands the answer to listener, whose success branch calls shootVideo.
 * shootVideo picks one UUID-based name for both the .mp4 and the .jpg, then launches
 * ACTION_VIDEO_CAPTURE with request code 123. onActivityResult rebuilds the video path from
 * videoFileName, makes a micro thumbnail, saves it as a JPEG under the img folder and shows it in
 * ivShow. Both names are kept in the saved instance state.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class TestRecordVideoActivity extends AppCompatActivity {
    /**
     * All four are requested as one batch by the start button under request code 1023.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    ImageView ivShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the names written in onSaveInstanceState. Without this, a recreated activity
        // would have a null videoFileName when the camera result arrives, and the rebuilt path
        // would end in "null".
        if (savedInstanceState != null) {
            videoFileName = savedInstanceState.getString("videoFileName");
            imgFileName = savedInstanceState.getString("imgFileName");
        }
        setContentView(R.layout.activity_test_record_video);
        ivShow = findViewById(R.id.ivShow);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(TestRecordVideoActivity.this)
                        .requestCode(1023)
                        .permission(
                                PERMISSIONS
                        )
                        .send();
            }
        });
        findViewById(R.id.btn_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoFileName", videoFileName);
        outState.putString("imgFileName", imgFileName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing listener lets AndPermission route the result to onSucceed or onFailed with the
        // same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);

    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode==1023){
                LogUtil.e("开启录像");
                shootVideo(TestRecordVideoActivity.this);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Only permissions the user has denied for good lead to the settings dialog. An
            // ordinary denial does nothing, so the button can simply be pressed again.
            if (AndPermission.hasAlwaysDeniedPermission(TestRecordVideoActivity.this, deniedPermissions)) {
                if (requestCode==1023){
                    AndPermission.defaultSettingDialog(TestRecordVideoActivity.this, 101).show();
                }
            }
        }
    };

    /**
     * Shared by shootVideo and onActivityResult. Both names come from one UUID, e.g. "<uuid>.mp4"
     * and "<uuid>.jpg", so the saved thumbnail matches its video.
     */
    String videoFileName = null;
    String imgFileName = null;
    /**
     * 拍摄视频
     */
    public String shootVideo(Activity activity) {
        // The returned name is ready at once, but the recording only exists after the camera app
        // returns to onActivityResult with request code 123.
        videoFileName = null;
        UUID uuid = UUID.randomUUID();
        videoFileName = uuid + ".mp4";
        imgFileName = uuid + ".jpg";
            // Videos go to sampleapp/video on external storage, and mkdirs also creates any
            // missing parent folders.
            File fileDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator + "video");
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            File file = new File(fileDirectory, videoFileName);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        Uri videoUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= 24){
            videoUri = FileProvider.getUriForFile(activity, ProviderUtils.getFileProviderName(this), file);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 24){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // EXTRA_OUTPUT asks the camera app to write to this Uri, which is why onActivityResult can
        // find the video by name alone.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        activity.startActivityForResult(intent, 123);
        return videoFileName;
    }


    /**
     * 保存Bitmap到本地
     */
    public static String saveBitmap(Context context,Bitmap mBitmap, String imgName) {
        String savePath;
        File filePic;
        // Writes to sampleapp/img/<imgName>, creating the parent folders and the file when absent;
        // an existing file is overwritten. The result is the absolute path, or null when any
        // IOException occurs.
        savePath = Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator + "img";
        try {
            filePic = new File(savePath + File.separator + imgName);
            if (!filePic.exists()) {
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            try {
                // Quality 100 is the highest JPEG quality. The scanner broadcast then asks the
                // system to index the new image.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(filePic)));
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return filePic.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed recording returns here, so no thumbnail is made.
        if (resultCode!=RESULT_OK) return;

        switch (requestCode){
            case 123:
                String savePath;
                savePath = Environment.getExternalStorageDirectory() + File.separator + "sampleapp" + File.separator + "video"+ File.separator + videoFileName;
                if (!TextUtils.isEmpty(savePath)) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(savePath);
                    } catch (RuntimeException e) {
                        // No readable video at the path, e.g. the recorder wrote none.
                        e.printStackTrace();
                        break;
                    }
                    // MICRO_KIND gives a small image of the first frame. The result can be null,
                    // in which case saving is skipped and setImageBitmap(null) leaves ivShow
                    // empty.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(savePath,MediaStore.Images.Thumbnails.MICRO_KIND);//获取视频第一帧图像
                    if (bitmap != null) {
                        saveBitmap(this,bitmap,imgFileName);
                    }
                    ivShow.setImageBitmap(bitmap);
                    media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try {
                        // Wrapped in its own try so that a failing release only logs.
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }
}
