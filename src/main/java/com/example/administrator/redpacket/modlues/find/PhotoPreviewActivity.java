/*
 * Shows a captured photo for review and hands it on for publishing. The image path and camera type
 * arrive as extras. With no path, a toast is shown and the screen finishes; otherwise Glide loads
 * the image into a zoomable view.
 */
package com.example.administrator.redpacket.modlues.find;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.PinchImageView;

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {
    PinchImageView ivPreview;
    String type;
    String imgPath;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void findViews() {
        ivPreview = findViewById(R.id.iv_preview);
    }

    @Override
    protected void loadData() {
        type = getIntent().getStringExtra("cameraType");
        imgPath = getIntent().getStringExtra("imgPath");
        // An empty or absent path ends the screen before either button can forward it.
        if(!TextUtils.isEmpty(imgPath)) {
            Glide.with(this)
                    .load(imgPath)
                    .into(ivPreview);
        }else {
            ToastUtil.showToast(getApplicationContext(),"图片不存在，请重新拍照~");
            finish();
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_camara_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_camara_back:
                finish();
                break;
            case R.id.tv_ok:
                Intent intent = new Intent(this,PublishFindActivity.class);
                intent.putExtra("cameraType",type);
                intent.putExtra("imgPath",imgPath);
                startActivity(intent);
                // Finishing here means that backing out of the publish screen does not return to
                // this preview.
                finish();
                break;
        }
    }

    @Override
    protected void init() {

    }

}
