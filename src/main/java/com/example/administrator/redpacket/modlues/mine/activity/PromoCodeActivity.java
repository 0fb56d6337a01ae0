/*
 * Displays a promotion QR code fetched from the server and saves a screenshot of the card that
 * holds it to external storage. loadData calls getExtendedCode, which posts the user token,
 * decodes the reply with StringUtil.decode, and on code 0 has Glide load the returned data.qrcode
 * URL into ivPromoCode. The save button passes the cv_view container to SaveBitmapFromView. That
 * method renders the container, halves its size and hands the image to saveBitmap, which writes a
 * JPEG and asks the media scanner to index it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广二维码界面
 */
public class PromoCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by Glide with the QR code URL from getExtendedCode; looked up in findViews.
     */
    ImageView ivPromoCode;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_promo_code;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {
        ivPromoCode = findViewById(R.id.iv_promo_code);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        getExtendedCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:    //我要绑定
                startActivity(new Intent(this, BusinessBindCodeActivity.class));
                break;
            case R.id.btn_save:     //保存
                // Captures the whole cv_view container rather than only the QR image, so anything
                // drawn inside it is saved too.
                SaveBitmapFromView(findViewById(R.id.cv_view));
                break;
        }
    }

    //截图
    public void SaveBitmapFromView(View v) {
        // These are the laid-out pixel sizes; a view with zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);

        //等比例压缩
        Matrix matrix = new Matrix();
        // Halves both axes, so a 1080x1500 capture is stored as 540x750, a quarter of the pixels.
        matrix.postScale(0.5f, 0.5f);// 缩小的比例
        Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // Names look like uid + "PromoQrcode" + 14 timestamp digits + ".JPEG", so saves in
        // different seconds get separate files and a second save within the same second replaces
        // the first.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        saveBitmap(dstbmp, NewUserInfo.getInstance().getUid() + "PromoQrcode" + df.format(new Date()) + ".JPEG");
    }

    //存储图片
    public void saveBitmap(Bitmap bmp, final String picName) {
        // Files go into an "examplecity" folder at the external storage root; mkdirs below creates
        // it when missing and does nothing when it already exists.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "examplecity"; //保存目录
//        保存二维码的名称
        String url = NewUserInfo.getInstance().getUid() + "ReceiptQrcode.png";
        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "examplecity" + File.separator + picName;
        new File(dirPath).mkdirs();
        File myCaptureFile = new File(path);
        // An existing file of the same name is deleted first, so the new image replaces it.
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myCaptureFile);
            // JPEG at quality 90 of 100; compress returns false when encoding fails, which shows
            // the failure toast and skips the gallery broadcast.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
            } else {
                ToastUtil.showToast(this, "保存失败");
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "保存失败");
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));  //发广播通知图库更新
        ToastUtil.showToast(this, "保存成功~");
    }

    //    邀请二维码接口
    public void getExtendedCode() {
        // The spinner is dismissed in both onSuccess and onError, so it never outlives the
        // request.
        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        OkGo.<String>post("https://mp.examplecity.example//v_1_0_1/member/ExtendedCode.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        spotsDialog.dismiss();
                        String s1 = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s1);
                            // Code 0 means success; any other code shows the server's msg, and a
                            // malformed body is only logged because the spinner is already gone.
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String qrcode = object.getString("qrcode");
                                Glide.with(PromoCodeActivity.this).load(qrcode).into(ivPromoCode);
                            } else {
                                ToastUtil.showToast(PromoCodeActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                    }
                });
    }
}
