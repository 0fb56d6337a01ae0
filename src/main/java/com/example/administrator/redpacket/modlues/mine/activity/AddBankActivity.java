/*
 * Binds a bank card for the signed-in user. loadData first sends users whose pay-password status
 * is not "1" to the set-pay-password screen and closes this one. On submit, ismay copies the
 * holder, card and password fields into the str fields and checks them. Only then does
 * submitToService post those values with the token, and a reply with code "0" returns RESULT_OK to
 * the caller and closes the screen. The eye icon toggles the password field between masked and
 * plain text.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：添加银行卡
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener {
    private EditText editPw;
    private EditText etCard;
    private EditText etHolder;
    private ImageView ivHide;
    private TextView tvSubmit;
    //持卡人
    String strHolder;
    //卡号
    String strCard;
    /**
     * Holds the pay password. Like strHolder and strCard it is filled by ismay and read by
     * submitToService, so validation must run before each submit.
     */
    String strPassword;
    @Override
    protected void findViews() {
        editPw = this.findViewById(R.id.edit_password);
        etCard = this.findViewById(R.id.et_card);
        etHolder = this.findViewById(R.id.et_holer);
        ivHide = this.findViewById(R.id.iv_hide);
        tvSubmit = this.findViewById(R.id.tv_submit);
    }

    /**
     * Starts false, so the first eye tap applies masking and the hide icon; each later tap flips
     * both.
     */
    private boolean isHide;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.iv_hide:
                // True means the text is currently masked, so this branch shows it plainly and
                // switches to the show icon.
                if (isHide) {
                    editPw.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    ivHide.setImageResource(R.mipmap.icon_show);
                } else {
                    editPw.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    ivHide.setImageResource(R.mipmap.icon_hide);
                }
                isHide = !isHide;
                break;
            case R.id.tv_submit:
                //校验
                if (ismay()) {
                    //上传服务器
                    submitToService();
                }
                break;
        }
    }

    /**
     * 绑定银行卡：提交持卡人、卡号和支付密码
     */
    private void submitToService() {
        //OkGo请求
        OkGo.post("https://mp.redpacket.example/Api/Userbank/binding.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("username", strHolder)
                .params("card", strCard)
                .params("paypwd", strPassword)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Decoded with StringUtil before parsing as JSON.
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", s);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            //code = 0是正常
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // The server's msg is toasted whether or not the bind succeeded.
                            ToastUtil.showToast(AddBankActivity.this, msg);
                            // code is read with getString, so a numeric 0 in the reply also
                            // compares equal to "0".
                            if (code.equals("0")) {
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(AddBankActivity.this);
                    }
                });
    }
//校验
    private boolean ismay() {
       // Besides validating, this method is what copies the three inputs into fields for
       // submitToService.
       strHolder = etHolder.getText().toString();
        strCard = etCard.getText().toString();
        strPassword = editPw.getText().toString();
        // Any empty field fails first; otherwise the password must be exactly 6 characters, so
        // 12345, for example, gets the length toast.
        if(TextUtils.isEmpty(strHolder)||TextUtils.isEmpty(strCard)||TextUtils.isEmpty(strPassword)){
            ToastUtil.showToast(AddBankActivity.this,"内容不能为空");
            return false;
        }else if(strPassword.length()!=6){
            ToastUtil.showToast(AddBankActivity.this,"密码长度为6位");
            return false;
        }
       return true;
    }


    @Override
    protected void initEvent() {
        this.findViewById(R.id.m_back).setOnClickListener(this);
        ivHide.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color
                .parseColor(App.getMainColor()));
        StatusBarCompat.compat(
                AddBankActivity.this,
                Color.parseColor(App
                        .getMainColor()));


        // Rounded 5dp background in the app's main color for the submit button.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        this.findViewById(R.id.tv_submit).setBackgroundDrawable(drawable);
    }

    @Override
    protected void loadData() {
        // Calling equals on the literal "1" means a null status also redirects. finish removes
        // this screen from the back stack, so returning from the pay-password screen does not land
        // here.
        if(!"1".equals(NewUserInfo.getInstance().getPaypwd_status())){
            startActivity(new Intent(AddBankActivity.this,SetPayPasswordActivity.class));
            finish();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_bank;
    }
}
