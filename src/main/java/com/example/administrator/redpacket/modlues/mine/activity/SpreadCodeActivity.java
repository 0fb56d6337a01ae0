/*
 * Shows the signed-in user's promotion card, with nickname, avatar and a QR code fetched from the
 * server, and lets the user share it or save it as an image. loadData posts the stored token and
 * fills the string fields that share() reads later; share() will not open its sheet until share is
 * non-empty. The share button and the save button both request storage permissions through
 * AndPermission first. The system result comes back through onRequestPermissionsResult into
 * listener, which runs share() for request code 101 or a gallery save for 102. Image shares and
 * saves both snapshot the fsl layout with getCacheBitmapFromView.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.FixedScaeLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SpreadCodeActivity extends BaseActivity {


    /**
     * These views are bound in findViews, and init, initEvent and the share and save paths
     * dereference them, so binding must happen before any of those run.
     */
    TextView tvName;
    FixedScaeLayout fsl;
    ImageView ivQRCode;
    ImageView ivhead;
    /**
     * All stay null until loadData's response arrives. share holds the reg_url value and gates
     * share(); the other five build the mini-program card for the WEIXIN option.
     */
    String wx_page, wx_param, wx_username, title, pic, share;

    @Override
    protected void findViews() {
        fsl = findViewById(R.id.fsl);
        tvName = findViewById(R.id.tv_name);
        ivQRCode = findViewById(R.id.iv_qrcode);
        ivhead = findViewById(R.id.iv_head);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Request code 101 tells listener to open the share sheet once both storage permissions
        // are granted.
        findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(SpreadCodeActivity.this)
                        .requestCode(101)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving starts only after the storage write permission is granted.
                AndPermission.with(SpreadCodeActivity.this)
                        .requestCode(102)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .send();
            }
        });
    }

    /**
     * Hands the system result to AndPermission, which matches it against the pending request and
     * calls onSucceed or onFailed on listener with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * One callback serves both request codes, so a new permission request needs its own code and
     * its own branch here.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 101) {
                share();
            } else if (requestCode == 102) {
                Bitmap bitmap = getCacheBitmapFromView(fsl);
                // The current time in milliseconds is the file name, so each save produces a new
                // file rather than overwriting an earlier one.
                saveBmp2Gallery(bitmap, System.currentTimeMillis() + "");
            }
        }

        // Only a permanent denial on request 101 leads to the settings dialog. Other denials,
        // including every denial for the save request, end without any message.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(SpreadCodeActivity.this, deniedPermissions)) {
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(SpreadCodeActivity.this, 101).show();
                }
            }
        }
    };


    /**
     * Opens the system contact-insert screen with the name, a phone number and a third number
     * already filled in. It is static, so any Context can call it.
     */
    public static void addContact(Context context, String name, String phone, String other) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;//获得ContentProvider操作联系人的Uri
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);//执行插入联系人操作，系统提供的Activity
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);//传递联系人姓名
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);//传递手机号码
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, other);//可以传递各种电话号码，可参考系统
        context.startActivity(intent);
    }

    private void share() {
        // An empty share means the loadData response has not arrived yet or lacked one of its keys.
        if (TextUtils.isEmpty(share)) {
            ToastUtil.showToast(this, "等待数据加载完毕");
            return;
        }
        // The view is inflated with a null parent, so its root layout parameters are dropped and
        // the window layout set below decides the sheet's size.
        View v = getLayoutInflater().inflate(R.layout.layout_choose_share_type_1, null);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(v);
        Window dlgwin = dialog.getWindow();
        dlgwin.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT and WRAP_CONTENT give a full-width sheet pinned to the bottom.
        dlgwin.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Each option dismisses the sheet first and takes its snapshot at click time, so the
        // shared image shows whatever fsl displays at that moment.
        v.findViewById(R.id.iv_weixin_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                UMImage image = new UMImage(SpreadCodeActivity.this, getCacheBitmapFromView(fsl));
                new ShareAction(SpreadCodeActivity.this)
                        .withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).share();
            }
        });
        v.findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                UMImage image = new UMImage(SpreadCodeActivity.this, getCacheBitmapFromView(fsl));
                new ShareAction(SpreadCodeActivity.this)
                        .withMedia(image)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).share();

            }
        });
        v.findViewById(R.id.iv_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                UMImage image = new UMImage(SpreadCodeActivity.this, getCacheBitmapFromView(fsl));
                new ShareAction(SpreadCodeActivity.this)
                        .withMedia(image)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener).share();

            }
        });
        v.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // share is passed as the card's URL, and the path joins page and query. For
                // example, wx_page pages/index and wx_param id=5 give pages/index?id=5.
                UMMin umMin = new UMMin(share);
                umMin.setThumb(new UMImage(SpreadCodeActivity.this, pic)); //缩略图
                umMin.setTitle(title);
                umMin.setDescription("AI智能名片推广、熟客管理以及新客引流系统，最低1毛钱把广告投放到大街小巷。");
                umMin.setPath(wx_page + "?" + wx_param);
                umMin.setUserName(wx_username);
                new ShareAction(SpreadCodeActivity.this)
                        .withMedia(umMin)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).share();
            }
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException if App.getMainColor() returns a string it
     * cannot parse, such as an empty one. The name text always gets the invitation line appended
     * as a second line.
     */
    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(SpreadCodeActivity.this, Color.parseColor(App.getMainColor()));
        tvName.setText(NewUserInfo.getInstance().getNickname() + "\n" + "邀请你一起领红包");
        Glide.with(this).load(NewUserInfo.getInstance().getAvatarurl()).transform(new CircleTransform(this)).into(ivhead);
    }

    /**
     * Writes bmp as a PNG named picName.png into DCIM/Camera on external storage. It then inserts
     * the bitmap into MediaStore and broadcasts a media scan for the written file. The quality
     * value 90 has no effect, because PNG is lossless. FileOutputStream does not create missing
     * directories, so a missing Camera folder ends in the catch with the failure toast.
     */
    public void saveBmp2Gallery(Bitmap bmp, String picName) {
        String fileName = null;
        //系统相册目录
        String galleryPath = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;

        // 声明文件对象
        File file = null;
        // 声明输出流
        FileOutputStream outStream = null;

        try {
            // 以picName为名称的png文件
            file = new File(galleryPath, picName + ".png");

            // 获得文件路径
            fileName = file.toString();
            // 获得输出流，覆盖已有内容
            outStream = new FileOutputStream(fileName);
            if (null != outStream) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            }

        } catch (Exception e) {
            // Exceptions are not rethrown here. A failed write shows a failure message and stops.
            e.printStackTrace();
            ToastUtil.showToast(this, "图片保存失败");
            return;
        } finally {
            // This runs after a successful write and also after the catch's return, so the stream
            // is closed on both paths.
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when the file write succeeded. insertImage stores the bitmap once more in
        // the media store and uses the file path as its title.
        MediaStore.Images.Media.insertImage(this.getContentResolver(), bmp, fileName, null);
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        ToastUtil.showToast(this, "图片保存成功");
    }


    /**
     * Shared by every share option in share(). It only logs and shows toasts, and onStart does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.e("plat", "platform" + platform);
            ToastUtil.showToast(SpreadCodeActivity.this, "分享成功啦");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(SpreadCodeActivity.this, "分享失败啦");
            if (t != null) {
                LogUtil.e("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(SpreadCodeActivity.this, "分享取消啦");
        }
    };

    /**
     * Draws the view through its drawing cache and copies the result with createBitmap. The copy
     * is needed because disabling the cache afterwards releases the cached bitmap. If the cache
     * cannot be built, for example because the view has zero width or height, the method returns
     * null.
     */
    private Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Tags the request with this activity so OkGo can cancel it by tag. On success the body goes
     * through StringUtil.decode before parsing, the qrcode URL is loaded into ivQRCode, and the
     * share fields are stored. A network error shows the generic error toast and leaves every
     * field null.
     */
    @Override
    protected void loadData() {
        OkGo.<String>post("https://mp.redpacket.example/api/Member/share_qrcode.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess: " + s);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(s).getJSONObject("data");
                            // share is assigned first. If a later key is missing, the catch
                            // clears share again, so share() keeps waiting for complete data.
                            share = jsonObject.getString("reg_url");
                            Glide.with(SpreadCodeActivity.this).load(jsonObject.getString("qrcode")).into(ivQRCode);
                            // The five values come from a nested object, so the expected shape is
                            // data.share.wx_page and similar, next to data.reg_url and
                            // data.qrcode.
                            wx_page = jsonObject.getJSONObject("share").getString("wx_page");
                            wx_param = jsonObject.getJSONObject("share").getString("wx_param");
                            wx_username = jsonObject.getJSONObject("share").getString("wx_username");
                            title = jsonObject.getJSONObject("share").getString("title");
                            pic = jsonObject.getJSONObject("share").getString("pic");
                        } catch (JSONException e) {
                            share = null;
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(SpreadCodeActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_spread_code;
    }
}
