/*
 * Full-screen viewer for a single image whose source string arrives as an extra under the IMAGE
 * key. Strings starting with "http" are loaded through Glide. Anything else is decoded as Base64
 * bytes into a bitmap. Tapping either the image or the back button closes the screen. The top bar
 * and status bar take the app's main colour.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {


    ImageView ivBack, ivImage;
    /**
     * Callers must put the image string under this exact constant, whose value is used as the
     * extra's key.
     */
    public static String IMAGE = "IAMGE";

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        ivImage = findViewById(R.id.iv_image);
    }

    @Override
    protected void initEvent() {
        ivImage.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_image:
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        String iamge = getIntent().getStringExtra(IMAGE);
        // The extra must be present, because its text is tested directly.
        if (iamge.startsWith("http")) {
            Glide.with(this).load(iamge).into(ivImage);
        } else {
            byte[] decode = Base64.decode(iamge, Base64.DEFAULT);
            // If the bytes are not a decodable image, decodeByteArray returns null and the view is
            // left without a picture.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            ivImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void loadData() {

    }
}
