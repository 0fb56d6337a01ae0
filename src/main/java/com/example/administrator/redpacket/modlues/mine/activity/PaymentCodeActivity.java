/*
 * Shows the user's receipt QR code, lets them attach an amount and an optional note to it, and
 * saves a server-made copy of the code to the device. The money and remark fields are shared
 * state: the amount dialog and the clear action in onClick set them, and loadData sends them to
 * the server to get a new code image, which fills both image views. The tv_save button asks the
 * server for a separate image URL and downloads that image into external storage. Two bitmap
 * helpers can write an image to the camera folder or copy a view's drawing cache.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款码
 */
public class PaymentCodeActivity extends BaseActivity implements View.OnClickListener {


    TextView tv_set_money;
    /**
     * Both image views always get the same bitmap; the second one sits in the layout shown
     * alongside the amount and note fields.
     */
    ImageView iv_icon, iv_icon_2;
    View ll_money, ll_save;
    TextView tv_money_1, tv_money_2, tv_note_1, tv_note_2, tv_name_2;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_payment_code;
    }

    @Override
    protected void findViews() {
        tv_set_money = findViewById(R.id.tv_set_money);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_acccount_detail).setOnClickListener(this);
        tv_set_money.setOnClickListener(this);

        iv_icon = findViewById(R.id.iv_icon);
        iv_icon_2 = findViewById(R.id.iv_icon_2);
        ll_money = findViewById(R.id.ll_money);
        ll_save = findViewById(R.id.ll_save);

        tv_money_1 = findViewById(R.id.tv_money_1);
        tv_money_2 = findViewById(R.id.tv_money_2);
        tv_note_1 = findViewById(R.id.tv_note_1);
        tv_note_2 = findViewById(R.id.tv_note_2);
        tv_name_2 = findViewById(R.id.tv_name_2);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_apply_receipt_show).setOnClickListener(this);
    }


    @Override
    protected void init() {
        // The nickname is read once here and is not refreshed after later profile changes while
        // this screen is open.
        tv_name_2.setText(NewUserInfo.getInstance().getNickname());
    }

    /**
     * Shared between onClick and loadData: they start empty, so the first load asks for a code
     * with no amount; the dialog fills them and the clear branch empties them again before
     * reloading.
     */
    String money = "", remark = "";

    @Override
    protected void loadData() {
        // The request is tagged with this activity, so OkGo can find and cancel it by that tag.
        PostRequest request = OkGo.post("https://mp.redpacket.example/api/Receipt_Code/Qrcode.html").tag(this);
        request.params("token", NewUserInfo.getInstance().getToken());
        request.params("money", money);
        request.params("remark", remark);
        request.execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(PaymentCodeActivity.this);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body goes through StringUtil.decode before it is parsed, and it is logged in
                // decoded form; the JSON "data" field holds the URL of the code image.
                s = StringUtil.decode(s);
                LogUtil.e("TAG", s);
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(s);
                    String url = jsonObject.getString("data");
                    // The bitmap is loaded at its original size into a target that is not tied to
                    // any view, so the image views are filled only by the listener below.
                    Glide.with(PaymentCodeActivity.this)
                            .load(url)
                            .asBitmap()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its normal failure
                                    // handling; the old code stays on screen.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bmp, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    iv_icon_2.setImageBitmap(bmp);
                                    iv_icon.setImageBitmap(bmp);
                                    // Returning false still lets Glide hand the bitmap to the
                                    // target; the views have already been set here.
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);


                } catch (Exception e) {
                    // A parse failure shows an error and clears the previous code from the
                    // screen.
                    e.printStackTrace();
                    iv_icon.setImageBitmap(null);
                    iv_icon_2.setImageBitmap(null);
                    ToastUtil.showErrorToast(PaymentCodeActivity.this);
                }


            }
        });
    }

    public void saveReceiptQrcode() {
        // This request is not tagged, and it sends only the token, so the saved image is made by
        // the server and not from the views on screen.
        PostRequest request = OkGo.post("https://mp.redpacket.example/api/Receipt_Code/saveQrcode.html");
        request.params("token", NewUserInfo.getInstance().getToken());
        request.execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(PaymentCodeActivity.this);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                s = StringUtil.decode(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String url = jsonObject.getString("data");
                    // The pattern gives a 14-digit timestamp, so each save gets a new file name
                    // such as uid + "ReceiptQrcode" + 14 digits + ".png" and does not overwrite an
                    // earlier one.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String path = Environment.getExternalStorageDirectory() + File.separator + "redpacket";
                    String name = NewUserInfo.getInstance().getUid() + "ReceiptQrcode" + sdf.format(new Date()) + ".png";
                    // FileCallback writes the download into the redpacket folder under the name
                    // built above and passes back the finished file.
                    OkGo.get(url).execute(new FileCallback(path, name) {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            // file 即为文件数据，文件保存在指定目录
                            Uri localUri = Uri.fromFile(file);
                            // The media scanner broadcast makes the new file show up in gallery
                            // apps without waiting for a rescan.
                            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                            getApplicationContext().sendBroadcast(localIntent);
                            ToastUtil.showToast(PaymentCodeActivity.this.getApplicationContext(), "保存图片成功~");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(PaymentCodeActivity.this);
                }
            }
        });

    }

    /**
     * @param bmp
     * @param filePath 文件名（不含扩展名）
     */
    public void saveBmp2Gallery(Bitmap bmp, String filePath) {
        // The target is DCIM/Camera under external storage; filePath is used only as the base
        // name, so "code" becomes ".../DCIM/Camera/code.png".
        String dirName = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        String fileName = null;
        File file = null;
        FileOutputStream fos = null;
        try {
            file = new File(dirName, filePath + ".png");
            fileName = file.toString();
            fos = new FileOutputStream(fileName);
            if (null != fos) {
                // PNG is lossless, so Android ignores the quality value 90 for this format.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bitmap is also put into MediaStore as its own entry, titled with the full file path,
        // in addition to the PNG written above.
        MediaStore.Images.Media.insertImage(this.getContentResolver(), bmp, fileName, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
        Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show();
    }

    private Bitmap getCacheBitmapFromView(View view) {
        final boolean drawingCacheEnabled = true;
        // The drawing cache is turned on and built only for this call, so that getDrawingCache
        // returns a bitmap of the view as it is drawn now.
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            // A copy is made because turning the cache off on the next line frees the cache
            // bitmap; returning the copy keeps the result usable after that.
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            // A null cache can happen when the view has no size yet, so callers must handle a null
            // result.
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_set_money:
                // ll_money being GONE means no amount is set, so this button either opens the
                // amount dialog or, when an amount is shown, clears it.
                if (ll_money.getVisibility() == View.GONE) {//设置金额
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_money, null);
                    final AlertDialog dialog = new AlertDialog.Builder(this)
                            .setView(dialogView).create();
                    final View ll_set_note = dialogView.findViewById(R.id.ll_set_note);
                    final EditText et_money=dialogView.findViewById(R.id.et_money);
                    final EditText et_note=dialogView.findViewById(R.id.et_note);

                    dialogView.findViewById(R.id.tv_set_visabe_note).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The note box stays hidden until the user asks for it; the link that
                            // opened it then hides itself so it can't be tapped again.
                            ll_set_note.setVisibility(View.VISIBLE);
                            view.setVisibility(View.GONE);
                        }
                    });
                    dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            money=et_money.getText().toString();
                            remark=et_note.getText().toString();
                            // An empty amount keeps the dialog open with a prompt; the note may be
                            // empty.
                            if(TextUtils.isEmpty(money)){
                                ToastUtil.showToast(PaymentCodeActivity.this,"请设置金额");
                                return;
                            }
                            dialog.dismiss();
                            // loadData runs asynchronously, so the labels below change at once
                            // while the new code image arrives later.
                            loadData();
                            ll_money.setVisibility(View.VISIBLE);
                            // The amount is shown as typed with a yen sign in front: input "12.5"
                            // shows "¥12.5".
                            tv_money_1.setText("¥" + money);
                            tv_note_1.setText(remark);
                            tv_money_2.setText("¥" + money);
                            tv_note_2.setText(remark);
                            tv_set_money.setText("清除金额");
                            tv_money_2.setVisibility(View.VISIBLE);
                            tv_note_2.setVisibility(View.VISIBLE);
                        }
                    });
                    dialog.show();


                } else {
                    tv_set_money.setText("设置金额");
                    ll_money.setVisibility(View.GONE);
                    tv_money_2.setVisibility(View.GONE);
                    tv_note_2.setVisibility(View.GONE);
                    // The fields are cleared before loadData so that the reload sends empty money
                    // and remark and gets back a plain code.
                    money="";
                    remark="";
                    loadData();
                }
                break;
            case R.id.tv_save:
                // Saving uses the server copy of the code, not the bitmaps shown in iv_icon and
                // iv_icon_2.
                saveReceiptQrcode();
                break;
            case R.id.tv_acccount_detail:
                startActivity(new Intent(this, MoneyDetailActivity.class));
                break;
            case R.id.ll_apply_receipt_show:
                startActivity(new Intent(this, ApplyReceiptShowActivity.class));
                break;
        }

    }
}
