/*
 * Lets the user crop an image file passed in the "path" extra and returns the cropped result as a
 * JPEG path. init colors the top bar and status bar from App.getMainColor and loads the bitmap
 * into the ClipImageView. The m_right click clips the image, writes a file into the cache
 * directory and finishes with RESULT_OK and a "path" extra, while m_back finishes without setting
 * a result.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.ToastUtil;
import com.githang.clipimage.ClipImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropPictureActivity extends BaseActivity implements View.OnClickListener {

    ClipImageView mClipImageView;

    @Override
    protected void findViews() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        mClipImageView = findViewById(R.id.clip_image_view);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_crop_picture;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                // clip() yields the selected region. The file name is the current time in
                // milliseconds, so each crop gets a new name unless two happen in the same
                // millisecond.
                Bitmap bitmap = mClipImageView.clip();
                try {
                    File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    if (bitmap != null) {
                        // Quality 100 is the highest JPEG quality. The stream is closed before the
                        // path is handed back, so the caller reads a complete file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        Intent intent = new Intent();
                        intent.putExtra("path", file.getAbsolutePath());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        fos.close();
                        // On a null clip the activity stays open and shows a toast instead of
                        // returning a result.
                        ToastUtil.showToast(this, "裁剪出错了");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void init() {
        View topbar = findViewById(R.id.topbar);
        // Color.parseColor throws IllegalArgumentException if the main color string is not a color
        // it can parse.
        topbar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        String path = getIntent().getStringExtra("path");
        // decodeFile returns null when the path is absent or not a decodable image, which leaves
        // the view without a picture.
        mClipImageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    protected void loadData() {

    }
}
