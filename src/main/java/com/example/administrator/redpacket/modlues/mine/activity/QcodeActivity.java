/*
 * Shows the signed-in user's QR code card, which loadData fetches and draws into the header views.
 * The top-bar right button opens a bottom dialog with two actions. One saves a half-size JPEG
 * snapshot of the card layout to external storage and the gallery. The other opens a scanner, but
 * only after a permission request that comes back through onRequestPermissionsResult and listener
 * and succeeds. Scanned text returns in onActivityResult under request code 10: invite links are
 * parsed by their query pieces and routed to a profile, cashier, main-screen or card lookup flow,
 * other http links open in a web page, and plain text is shown as a toast.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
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
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.QrcodeWebActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the four views that loadData's callback fills; they are assigned in findViews and are null
 * until it runs.
 */
public class QcodeActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivHead;
    ImageView ivQCode;
    TextView tvName;
    TextView tvID;

    @Override
    public void onClick(View view) {
        // The right button opens the save/scan dialog; the back button closes the screen.
        switch (view.getId()) {
            case R.id.m_right:
                showDialog(this,R.layout.dialog_qrcode);
                break;
            case R.id.m_back:
                finish();
                break;
        }
    }

    public void SaveBitmapFromView(View v) {
        // Renders the view at its current laid-out size; a view with zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap screenBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenBitmap);  //v为要截屏的视图
        v.draw(canvas);

        Matrix matrix = new Matrix();
        // Scaling by 0.5 on both axes halves each side, so an 800 by 1200 capture becomes 400 by
        // 600, a quarter of the pixels.
        matrix.postScale(0.5f,0.5f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(screenBitmap,0,0,screenBitmap.getWidth(),screenBitmap.getHeight(),matrix,true);

        // The name has one-second resolution, so two saves in the same second get the same name,
        // and saveBitmap then deletes the first file before writing the second.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime=sdf.format(new Date());

        //照片名称为当前时间
        saveBitmap(resizeBmp,currentTime+".JPEG");
    }

    /**
     * Writes the bitmap to a path under the external storage DCIM folder, registers it with the
     * gallery and asks the media scanner to index it. An exception while opening or writing the
     * file ends the method early through the catch blocks.
     */
    public void saveBitmap(Bitmap mBitmap,String PicName){
        String SavePath="";
        // One brand value selects the DCIM/Camera subfolder; every other device writes straight
        // into DCIM.
        if (Build.BRAND.equals("Xiaomi")){ // 小米手机
            SavePath=Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"+ PicName;
        }else{
            SavePath=Environment.getExternalStorageDirectory().getPath() + "/DCIM/"+ PicName;
        }
        File filePic = new File(SavePath);
        // Removes any earlier file with the same name so the new stream starts from an empty file.
        if (filePic.exists()) {
            filePic.delete();
        }
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(filePic);

                // JPEG quality is 90 of 100. If compress returns false, the flush, close and
                // gallery insert are skipped, but because no exception was thrown the method still
                // goes on to the broadcast and toast.
                if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    fos.flush();
                    fos.close();

                    //把文件插入到系统图库
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), filePic.getAbsolutePath(), PicName, null);

                 }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                // Closes the stream on every exit path, including the early returns from the catch
                // blocks; after the close in the normal path, this second close has no further
                // effect.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        //保存图片后发送广播通知更新数据库
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + SavePath)));
        // Reached only when the try block completed without an exception.
        ToastUtil.showToast(this,"保存成功");
    }

    /**
     * Builds a full-width dialog anchored at the bottom of the screen from the given layout. The
     * layout must contain tv_save_picture, tv_scan_qrcode and tv_cancel, or findViewById returns
     * null and setting the listener throws. Each button dismisses the dialog before doing its
     * action.
     */
    private void showDialog(Context context, @LayoutRes int layoutResId) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View inflate = View.inflate(context, layoutResId, null);
        inflate.findViewById(R.id.tv_save_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This findViewById is the activity's, not the dialog's, so the captured view is
                // the rl_qrcode card layout on the screen behind the dialog.
                SaveBitmapFromView(findViewById(R.id.rl_qrcode));
            }
        });
        inflate.findViewById(R.id.tv_scan_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Request code 106 ties this request to the checks in listener; the grant result
                // comes back through onRequestPermissionsResult, which hands it to listener.
                AndPermission.with(QcodeActivity.this).requestCode(106)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.VIBRATE,
                                Manifest.permission.CAMERA)
                        .send();

            }
        });
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);//可以设置dialog的位置
        dialogWindow.setWindowAnimations(R.style.AnimBottom); //设置窗口弹出动画
        dialog.show();
    }

    /**
     * Receives permission outcomes forwarded from onRequestPermissionsResult. On success for
     * request 106 it launches the scanner. On failure it acts only when a permission was denied
     * permanently, offering the system settings dialog.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if(requestCode==106) {
                Intent intent = new Intent(QcodeActivity.this, CaptureActivity.class);
                /*ZxingConfig是配置类  可以设置是否显示底部布局，闪光灯，相册， 是否播放提示音  震动等动能*/
                ZxingConfig config = new ZxingConfig();
                config.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色
                config.setScanLineColor(R.color.colorAccent);//设置扫描线的颜色
                config.setFullScreenScan(false);//是否全屏扫描  设为false则只会在扫描框中扫描
                // Scanning is limited to the frame, and the scanner's bottom toolbar is hidden.
                config.setShowbottomLayout(false);

                intent.putExtra("zxingConfig", config);
                intent.putExtra("show_money", false);
                // Request code 10 is what onActivityResult matches to read the scanned text.
                startActivityForResult(intent, 10);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(QcodeActivity.this, deniedPermissions)) {
                if (requestCode == 106) {
                    // 100 is the request code passed to the settings dialog.
                    AndPermission.defaultSettingDialog(QcodeActivity.this, 100).show();
                }
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding the listener is never called, so the scanner would not open
        // after permissions are granted.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,listener);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The whole result handling is wrapped so that any exception from parsing or launching is
        // caught and printed rather than thrown out of the callback.
        try {
            /**
             * 处理二维码扫描结果
             */
            if (10 == requestCode) {
                // A null result intent, such as when the scanner closes without a scan, ends
                // handling here.
                if (intent == null) {
                    return;
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("codedContent"))) {
                    String url = intent.getStringExtra("codedContent");
                    // Only text starting with http is treated as a link; anything else goes to the
                    // else branch and is shown as a toast.
                    if (url.startsWith("http")) {
                        LogUtil.i("tag",url);
                        if(url.startsWith("https://mp.host.example/apipage/invite/index.html?")){
                            // The query part after the fixed invite prefix is split on '&'. Each
                            // piece is kept whole with its key, so type holds something like
                            // "type=addFriend" until the key is stripped below.
                            String substring = url.substring("https://mp.host.example/apipage/invite/index.html?".length());
                            String[] split = substring.split("&");
                            String type = "";
                            String pid = "";
                            String user_type = "";
                            String money = "";
                            String remark = "";
                            String mcode  = "";

                            for(int i = 0 ; i < split.length;i++){
                                // "user_type=" also contains "type=", so this extra check keeps
                                // the user_type piece out of type. When several pieces match the
                                // same key, the last one wins.
                                if(split[i].contains("type=")&&!split[i].contains("user_type")){
                                    type = split[i];
                                }
                                if(split[i].contains("pid=")){
                                    pid = split[i];
                                }
                                if(split[i].contains("user_type=")){
                                    user_type = split[i];
                                }
                                if(split[i].contains("money=")){
                                    money = split[i];
                                }
                                if(split[i].contains("remark=")){
                                    remark = split[i];
                                }
                                if(split[i].contains("mcode=")){
                                    mcode = split[i];
                                }
                            }
                            type = type.replace("&","");
                            // The branch is chosen by a substring anywhere in the type piece.
                            // Example: the query "type=addFriend&pid=12&user_type=2" splits into
                            // three pieces, type matches addFriend, pid becomes "12" and user_type
                            // becomes "2", and both are passed to PostCard3Activity.
                            if(type.contains("addFriend")){
                                pid = pid.replace("&","").replace("pid=","");
                                ToastUtil.showToast(this,"pid"+pid);

                                user_type = user_type.replace("&","").replace("user_type=","");
                                LogUtil.i("tag","user_type"+user_type);
                                Intent intent1 = new Intent(this, PostCard3Activity.class);
                                intent1.putExtra("uid",pid);
                                intent1.putExtra("type",user_type);
                                startActivity(intent1);
                                return;
                            }else if(type.contains("Receipt")){
                                pid = pid.replace("&","").replace("pid=","");
                                // money and remark are final so the network callback below can
                                // read them.
                                final String temp_money = money.replace("&","").replace("money=","");
                                final String temp_remark = remark.replace("&","").replace("remark=","");

                                mcode = mcode.replace("&","").replace("mcode=","");
                                // A non-empty pid opens the cashier directly with it as sh_uid.
                                // Otherwise a non-empty mcode is first resolved to a uid on the
                                // server. If both are empty nothing opens, but the method still
                                // returns.
                                if(!TextUtils.isEmpty(pid)) {
                                    Intent intent1 = new Intent(this, CasherActivity.class);
                                    intent1.putExtra("sh_uid", pid);
                                    intent1.putExtra("money",temp_money);
                                    intent1.putExtra("remark",temp_remark);
                                    startActivity(intent1);
                                }else if(!TextUtils.isEmpty(mcode)){
                                    OkGo.post("https://mp.host.example/api/card/getShInfo.html")
                                            .params("mcode",mcode)
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String s, Call call, Response response) {
                                                    String decode = StringUtil.decode(s);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(decode);
                                                        // The cashier opens only if the response has
                                                        // data.uid. A missing key throws JSONException,
                                                        // which is caught and printed, so the user sees
                                                        // nothing.
                                                        JSONObject data = jsonObject.getJSONObject("data");

                                                        Intent intent1 = new Intent(QcodeActivity.this, CasherActivity.class);
                                                        intent1.putExtra("sh_uid",data.getString("uid"));
                                                        intent1.putExtra("money",temp_money);
                                                        intent1.putExtra("remark",temp_remark);
                                                        startActivity(intent1);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    ToastUtil.showErrorToast(QcodeActivity.this);
                                                }
                                            });
                                }
                                return;
                            }else if(type.contains("Discover")){
                                Intent intent1 = new Intent(this, MainActivity.class);
                                intent1.putExtra("showFindFlag",true);
                                startActivity(intent1);
                                // The scan screen is finished so the user lands in MainActivity
                                // rather than back here.
                                finish();
                                return;
                            } else if(TextUtils.isEmpty(type)&&!TextUtils.isEmpty(mcode)){
                                mcode = mcode.replace("&","").replace("mcode=","");
                                try {
                                    getMcodeToCard(mcode);
                                }catch (Exception e){
                                    LogUtil.e("tag",e.getMessage());
                                }
                                return;
                            }
                        }
                        // 其余链接用内置网页打开
                        Intent sDIntent = new Intent(this, QrcodeWebActivity.class);
                        sDIntent.putExtra("url",url);
                        startActivity(sDIntent);
                    } else {
                        ToastUtil.showToast(this, intent.getStringExtra("codedContent"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token and the scanned mcode to the card endpoint. When the response code is "0" it
     * opens PostCard3Activity with the returned uid and type; other codes produce no visible
     * result.
     */
    private void getMcodeToCard(String mcode) {
        OkGo.post("https://mp.host.example/v_1_0_1/Business_Card/showcard.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("mcode",mcode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        Gson gson = new Gson();
                        GetUserPostCard getUserPostCard;
                        try {
                            // A response that Gson cannot parse ends the callback here.
                            getUserPostCard = gson.fromJson(decode, GetUserPostCard.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (getUserPostCard.getCode().equals("0")) {
                            Intent intent = new Intent(QcodeActivity.this, PostCard3Activity.class);
                            intent.putExtra("uid", getUserPostCard.getData().getUid());
                            intent.putExtra("type", getUserPostCard.getData().getType());
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void findViews() {
        tvName = findViewById(R.id.tv_name);
        tvID = findViewById(R.id.tv_id);
        ivQCode = findViewById(R.id.iv_qcode);
        ivHead = findViewById(R.id.iv_head);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException if the configured main color string is
        // not a valid color.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {
        // Posts the token and decodes the response with StringUtil.decode before parsing. From the
        // data object, Glide loads the qrcode and avatar URLs, with the avatar cropped through
        // CircleTransform, and nickname and uid fill the text views. If data or a key is missing,
        // the JSONException is caught; the steps run in order, so the views may end up partly
        // filled.
        OkGo.post("https://mp.host.example/api/Member/myQrcode.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess: " + decode);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            JSONObject data = jsonObject.getJSONObject("data");
                            Glide.with(QcodeActivity.this).load(data.getString("qrcode")).into(ivQCode);
                            Glide.with(QcodeActivity.this).load(data.getString("avatar")).transform(new CircleTransform(QcodeActivity.this)).into(ivHead);
                            tvName.setText(data.getString("nickname"));
                            tvID.setText("id:" + data.getString("uid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(QcodeActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_qcode;
    }
}
