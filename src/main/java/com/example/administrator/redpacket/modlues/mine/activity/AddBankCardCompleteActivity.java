/*
 * Final step of adding a card: it shows the bank and card type passed in by AddBankCardActivity
 * and asks for the mobile number held by the bank. It then posts the binding with the user's
 * token, card number, holder name, that mobile number and cateid. The extras read in init use the
 * keys the previous screen sets. When the server returns code 0 the screen closes, and the
 * server's msg is shown as a toast whatever the code.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardCompleteActivity extends BaseActivity implements View.OnClickListener {


    TextView tvType;
    EditText etMobile;
    Button btnAdd;

    private String name;
    private String cardType;
    private String bank;
    private String cardNo;
    private int cateid;

    @Override
    protected void findViews() {
        tvType = findViewById(R.id.tv_type);
        etMobile = findViewById(R.id.et_mobile);
        btnAdd = findViewById(R.id.btn_add);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_bank_card_complete;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    @Override
    protected void init() {
        name = getIntent().getStringExtra("name");
        cardType = getIntent().getStringExtra("cardType");
        bank = getIntent().getStringExtra("bank");
        cardNo = getIntent().getStringExtra("cardNo");
        // Falls back to 0 if the extra is absent; the previous screen sends 1 or 2.
        cateid = getIntent().getIntExtra("cateid", 0);
        // For example, bank "X" and cardType "Y" display as "X Y".
        tvType.setText(bank + " " + cardType);
    }

    @Override
    protected void loadData() {

    }
    public void bindingBankCard() {

        // The dialog is shown before the mobile check, so the empty-input branch must dismiss it
        // before returning.
        final SpotsDialog spotsDialog = SpotsUtils.getSpotsDialog(this);
        spotsDialog.show();
        if (TextUtils.isEmpty(etMobile.getText().toString())) {
            spotsDialog.dismiss();
            ToastUtil.showToast(this, "请输入银行预留手机号~");
            return;
        }
        // tag(this) links the request to this activity instance, so requests can be grouped by
        // that tag.
        OkGo.post("https://mp.redpacket.example//v_1_0_1/Userbank/binding.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("card", cardNo)
                .params("username", name)
                .params("mobile", etMobile.getText().toString())
                .params("cateid", cateid)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        spotsDialog.dismiss();

                        String decode = StringUtil.decode(s);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // Success closes the screen but does not skip the toast below.
                            if (jsonObject.getInt("code") == 0) {

                                finish();
                            }
                                // Runs for every parsed reply, so on success the server's msg
                                // still shows after finish(), and on failure it tells the user why
                                // while the screen stays open.
                                ToastUtil.showToast(AddBankCardCompleteActivity.this, jsonObject.getString("msg"));

                        } catch (JSONException e) {
                            // A malformed reply is only logged; the dialog was already dismissed,
                            // so the user can press the button again.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_add:
                bindingBankCard();
                break;
        }
    }
}
