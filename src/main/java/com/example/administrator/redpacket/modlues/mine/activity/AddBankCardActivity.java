/*
 * Collects a cardholder name and card number, resolves the card's type and bank through the
 * server, and hands everything to AddBankCardCompleteActivity. The number can be typed, or filled
 * from a photo. For a photo, iv_scan asks for storage and camera permissions under request code
 * 100, the listener opens the camera writing to cameraPath, and onActivityResult uploads that file
 * through scanBankCard, which fills etId, cardType, bank and card_no. The next button checks the
 * inputs. If cardType or bank is still missing, distinguishBankCard looks them up and starts the
 * next screen itself on success; otherwise the button starts it directly.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    EditText etName;
    EditText etId;
    // 1: personal account, 2: corporate account
    int cateid = 1;
    TextView mSwitch;
    TextView tvTips;
    ImageView ivscanner;
    /**
     * cardType and bank are filled only by a server response (scan or lookup) and cleared on every
     * edit of etId, so a non-empty pair always belongs to the number currently in the field.
     */
    String cardType;
    String bank;
    String card_no;

    @Override
    protected void findViews() {
        mSwitch = findViewById(R.id.m_switch);
        tvTips = findViewById(R.id.tv_tips);
        ivscanner = findViewById(R.id.iv_scan);
        etName = findViewById(R.id.et_name);
        etId = findViewById(R.id.et_id);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        ivscanner.setOnClickListener(this);
        etId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The number follows the field here. Any edit clears cardType and bank, so btn_next
                // looks them up again for the new number.
                card_no = etId.getText().toString();
                cardType = null;
                bank = null;
            }
        });
    }

    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException if App.getMainColor() returns a string
        // it cannot parse, so that value must be a valid colour string.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_switch:
                // Flips the account kind and swaps the tip and button text to match; cateid
                // changes only if it is exactly 1 or 2.
                if (cateid == 1) {
                    tvTips.setText("请绑定对公账户的银行卡");
                    mSwitch.setText("切换个人账户");
                    cateid = 2;
                } else if (cateid == 2) {
                    tvTips.setText("请绑定个人账户的银行卡");
                    mSwitch.setText("切换对公账户");
                    cateid = 1;
                }
                break;
            case R.id.iv_scan:
                // The grant or denial reaches onRequestPermissionsResult, which hands it to
                // listener; request code 100 is what makes listener open the camera.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.btn_next:
                // Read again here so the checks and extras use exactly what the field shows when
                // the button is pressed.
                card_no = etId.getText().toString();
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUtil.showToast(this, "请填写持卡人姓名~");
                    return;
                }
                if (TextUtils.isEmpty(card_no)) {
                    ToastUtil.showToast(this, "请输入卡号~");
                    return;
                }

                // With no resolved type or bank, the lookup runs instead, and on success it starts
                // the next screen itself. On failure it shows the server's msg, and the user stays
                // on this screen and can press the button again.
                if (TextUtils.isEmpty(cardType) || TextUtils.isEmpty(bank)) {
                    distinguishBankCard(card_no);
                    return;
                }

                Intent intent = new Intent(AddBankCardActivity.this, AddBankCardCompleteActivity.class);
                intent.putExtra("name", etName.getText().toString());
                intent.putExtra("cardType", cardType);
                intent.putExtra("bank", bank);
                intent.putExtra("cardNo", card_no);
                intent.putExtra("cateid", cateid);
                startActivity(intent);
                finish();
                break;
        }
    }
    public void scanBankCard(String imgPath){


        // A null or empty path returns before the progress dialog is shown, so nothing needs
        // dismissing.
        if (TextUtils.isEmpty(imgPath)){
            return;
        }



        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        // Uploads the photo as the multipart file field "pic"; the reply body goes through
        // StringUtil.decode before it is parsed as JSON.
        OkGo.post("https://mp.redpacket.example//v_1_0_1/index/bankCard.html")
                .params("pic", new File(imgPath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        spotsDialog.dismiss();

                        String decode = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // A code of 0 means the card was recognised; any other code shows the
                            // server's msg and leaves the fields unchanged.
                            if (jsonObject.getInt("code") == 0) {


                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                // Must come before cardType and bank are assigned. setText runs
                                // afterTextChanged at once, which clears both, so setting them
                                // first would leave them null and force a second lookup on the
                                // next button.
                                etId.setText( jsonObject1.getString("card_no"));

                                cardType = jsonObject1.getString("cardType");

                                bank = jsonObject1.getString("bank");

                                card_no = jsonObject1.getString("card_no");
                                ToastUtil.showToast(AddBankCardActivity.this, "银行卡号识别成功，请校对银行卡号是否正确！");

                            } else {
                                ToastUtil.showToast(AddBankCardActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the dialog was already dismissed
                            // above, so the screen stays usable.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Dismisses the dialog on network or HTTP failure; no message is shown to
                        // the user.
                        super.onError(call, response, e);
                        spotsDialog.dismiss();
                    }
                });

    }
    public void distinguishBankCard(String cardNo) {

        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();

        // Sends the signed-in user's token and the card number. On code 0 it stores the returned
        // type and bank and goes straight to the completion screen.
        OkGo.post("https://mp.redpacket.example//v_1_0_1/Userbank/identification.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("card", cardNo)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        spotsDialog.dismiss();

                        String decode = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            if (jsonObject.getInt("code") == 0) {

                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");


                                cardType = jsonObject1.getString("cardType");

                                bank = jsonObject1.getString("bank");


                                Intent intent = new Intent(AddBankCardActivity.this, AddBankCardCompleteActivity.class);
                                intent.putExtra("name", etName.getText().toString());
                                intent.putExtra("cardType", cardType);
                                intent.putExtra("bank", bank);
                                // Passes the card_no field rather than the cardNo parameter; on
                                // the btn_next path both hold the same text, read from etId just
                                // before the call.
                                intent.putExtra("cardNo", card_no);
                                intent.putExtra("cateid", cateid);
                                startActivity(intent);
                                finish();

                            } else {
                                ToastUtil.showToast(AddBankCardActivity.this, jsonObject.getString("msg"));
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

    /**
     * Ends with a separator so a file name can be appended directly, as openCamera does for
     * cameraPath.
     */
    private String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "redpacket" + File.separator;

    /**
     * Gets the permission results that onRequestPermissionsResult passes through AndPermission;
     * requestCode tells apart the requests made with different codes.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                openCamera();
            }

        }

        // Only when the user has chosen never to be asked again for request 100 does it show
        // AndPermission's default dialog that leads to the app settings; an ordinary denial does
        // nothing.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(AddBankCardActivity.this, deniedPermissions) && requestCode == 100) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(AddBankCardActivity.this,100).show();

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Without this forwarding, listener would never be called and the camera would not open
        // after the permissions are granted.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Set by openCamera just before the camera starts and read in onActivityResult; it stays null
     * until the camera has been opened once.
     */
    private String cameraPath;

    private void openCamera() {
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            // The file name is the current time in milliseconds plus ".png", so each photo gets a
            // new file in the shared directory.
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径

            File path = new File(SAVED_IMAGE_DIR_PATH);
            // mkdirs also creates any missing parent directories; its boolean result is not
            // checked.
            if (!path.exists()){
                path.mkdirs();
            }
            File cameraFile = new File(cameraPath);
            Uri fileUri;

            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
                fileUri=Uri.fromFile(cameraFile);
            }else {
                fileUri= FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this),cameraFile);

            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
            // Reuses 100 as the result code; onActivityResult matches on it to pick up the photo.
            startActivityForResult(intent,100);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns RESULT_CANCELED, so nothing is uploaded and cameraPath keeps
        // the unused path.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (cameraPath != null){
                    File file=new File(cameraPath);
                    // The media-scan broadcast adds the new photo to the system media index, so it
                    // shows up in gallery apps.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);
                    scanBankCard(cameraPath);

                }
            }
        }

    }
}
