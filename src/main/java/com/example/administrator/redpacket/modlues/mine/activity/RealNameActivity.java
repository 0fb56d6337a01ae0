/*
 * Lets the user confirm a name and ID card number, prefilled from the launching intent along with
 * two image paths, and submit them with the session token in one multipart request. A loading
 * dialog covers the request. A response code of "0" closes the screen, and the server's message is
 * shown as a toast in either case.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    EditText etName;
    EditText etNumber;
    /**
     * Taken from the "path1" and "path2" intent extras in init and sent as card_front and
     * card_back; they are null if those extras are absent.
     */
    String path1;
    String path2;

    @Override
    protected void findViews() {
        etName = findViewById(R.id.et_name);
        etNumber = findViewById(R.id.et_number);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                // TextUtils.isEmpty only checks for zero length, so input made only of spaces
                // passes both checks.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    ToastUtil.showToast(this, "请填写姓名");
                    return;
                }
                if (TextUtils.isEmpty(etNumber.getText().toString())) {
                    ToastUtil.showToast(this, "请填写身份证");
                    return;
                }
                final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
                dialog.show();
                OkGo.post("https://mp.host.example/v_1_0_1/Userverify/upcardpic.html")
                        .tag(this)
                        .isMultipart(true)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("username", etName.getText().toString())
                        .params("card_no", etNumber.getText().toString())
                        .params("card_front", path1)
                        .params("card_back", path2)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decode = StringUtil.decode(s);
                                LogUtil.e("TAG", "onSuccess" + decode);
                                // Dismissed before parsing, so a malformed response still hides
                                // the loading dialog.
                                dialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(decode);
                                    // A missing code or msg key throws here; the exception is
                                    // caught and printed, so no toast appears and the screen stays
                                    // open.
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    if (code.equals("0")) {
                                        finish();
                                    }
                                    ToastUtil.showToast(RealNameActivity.this, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(RealNameActivity.this);
                                dialog.dismiss();
                            }
                        });

                break;
        }
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

        // etName and etNumber must already be assigned by findViews; absent "name" or "code"
        // extras leave the fields empty.
        path1 = getIntent().getStringExtra("path1");
        path2 = getIntent().getStringExtra("path2");
        etName.setText(getIntent().getStringExtra("name"));
        etNumber.setText(getIntent().getStringExtra("code"));
    }

    /**
     * Nothing is fetched here; all data arrives through the intent.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_real_name;
    }
}
