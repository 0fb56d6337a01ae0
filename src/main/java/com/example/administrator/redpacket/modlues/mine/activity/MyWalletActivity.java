/*
 * Shows the user's wallet. loadData fetches the balance and the received total and shows each with
 * two decimals, and it sets the pay-password label from the cached user info rather than from the
 * reply. Each tappable row opens its own screen, and withdrawal passes the displayed balance text
 * along as the money extra.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.activity.RedPacketHistoryActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    TextView tvMoney;
    TextView tvSetPayPassword;
    TextView tvReceiveMoney;

    @Override
    protected void findViews() {
        tvMoney = findViewById(R.id.tv_money);
        tvSetPayPassword = findViewById(R.id.tv_set_pay_password);
        tvReceiveMoney = findViewById(R.id.tv_receive_money);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.rl_money).setOnClickListener(this);
        findViewById(R.id.rl_wallet).setOnClickListener(this);
        findViewById(R.id.rl_set_pay_password).setOnClickListener(this);
        findViewById(R.id.rl_receive_money).setOnClickListener(this);
        findViewById(R.id.tv_charge).setOnClickListener(this);
        findViewById(R.id.tv_withdraw).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_right:
                startActivity(new Intent(this, MoneyDetailActivity.class));
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.rl_set_pay_password:
                startActivity(new Intent(this, ForgetPayPasswordActivity.class));
                break;
            case R.id.rl_money:
                startActivity(new Intent(this, MyMoneyActivity.class));
                break;
            case R.id.rl_receive_money:
                startActivity(new Intent(this, RedPacketHistoryActivity.class));
                break;
            case R.id.tv_charge:
                startActivity(new Intent(this, PayTypeActivity.class));
                break;
            case R.id.rl_wallet:
                startActivity(new Intent(this, MyBankActivity.class));
                break;
            case R.id.tv_withdraw:
                Intent intent = new Intent(this, WithdrawActivity.class);
                // Passes the displayed text rather than a fresh value: the two-decimal string from
                // the last loaded reply, or whatever the layout shows before that reply arrives.
                intent.putExtra("money", tvMoney.getText().toString());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void init() {
        // Draws the screen under a translucent status bar. When dark status-bar icons cannot be
        // set, the colour 0x55000000 is laid over instead: black at alpha 0x55, about one third
        // opaque.
        NewStatusBarUtil.setRootViewFitsSystemWindows(this, false);
        NewStatusBarUtil.setTranslucentStatus(this);
        if (!NewStatusBarUtil.setStatusBarDarkTheme(this, false)) {
            //如果不支持设置深色风格, 设置一个半透明的状态栏颜色
            NewStatusBarUtil.setStatusBarColor(this ,0x55000000);

        }
    }

    @Override
    protected void loadData() {
        OkGo.<String>post("https://mp.app.example/Api/Member/MyWallet.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        t = StringUtil.decode(t);
                        LogUtil.e("TAG", t);
                        Gson gson = new Gson();
                        try {
                            // A reply without data, balance or revice throws JSONException, which
                            // shows the error toast and leaves any label not yet set unchanged.
                            JSONObject jsonObject = new JSONObject(t);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String money = data.getString("balance");
                            // The pattern "0.00" forces exactly two decimals: a balance of "12.5"
                            // shows as 12.50 and "3" shows as 3.00. The received total also gets
                            // the 元 suffix.
                            DecimalFormat fnum = new DecimalFormat("0.00");
                            tvMoney.setText(fnum.format(Double.parseDouble(money)));
                            tvReceiveMoney.setText(fnum.format(Double.parseDouble(data.getString("revice"))) + "元");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(MyWalletActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(MyWalletActivity.this);
                    }
                });
        // Runs at once rather than in the callback, using the status cached in NewUserInfo. Only
        // "1" counts as set; any other value, including null, shows as unset.
        if ("1".equals(NewUserInfo.getInstance().getPaypwd_status()))
            tvSetPayPassword.setText("已设置");
        else
            tvSetPayPassword.setText("未设置");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_wallet;
    }
}
