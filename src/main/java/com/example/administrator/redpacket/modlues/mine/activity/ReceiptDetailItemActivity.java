/*
 * Shows one receipt record in detail. init reads the record id from the launching intent's "id"
 * extra. loadData posts that id as trade_no, with type "1" and the session token, and on code "0"
 * fills the text views from the reply's data object. A non-zero code or any parse failure shows a
 * message and closes the screen, while a network error only shows an error toast.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ReceiptDetailItemActivity extends BaseActivity {

    /**
     * These views are filled only from a successful reply and keep their layout text until then.
     */
    TextView tv_name, tv_disaccount, tv_money, tv_pay_way, tv_time, tv_statu, tv_order_id;

    /**
     * Replaced in init by the intent extra, which is null if the launcher did not supply one.
     */
    String id="";
    @Override
    protected int setLayoutId() {
        return R.layout.activity_receipt_detail_item;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        tv_disaccount = findViewById(R.id.tv_disaccount);
        tv_statu = findViewById(R.id.tv_statu);
        tv_pay_way = findViewById(R.id.tv_pay_way);
        tv_time = findViewById(R.id.tv_time);
        tv_order_id = findViewById(R.id.tv_order_id);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        id=getIntent().getStringExtra("id");
        // A missing or empty id only shows a toast, and the screen stays open.
        if(TextUtils.isEmpty(id)){
            ToastUtil.showToast(this,"参数错误");
            return;
        }
    }

    @Override
    protected void loadData() {
        OkGo.post("https://mp.redpacket.example/api/Account/particulars.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type","1")
                .params("trade_no",""+id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        Gson gson=new Gson();
                        try {
                            JSONObject jsonObject=new JSONObject(decode);
                            String code=jsonObject.getString("code");
                            String msg=jsonObject.getString("msg");
                            if(code.equals("0")){
                                // Each field is read with getString, so a missing key throws and
                                // reaches the catch below, which closes the screen.
                                JSONObject json_data=jsonObject.getJSONObject("data");
                                tv_name.setText(json_data.getString("nickname"));
                                tv_money.setText(json_data.getString("amount"));
                                tv_statu.setText(json_data.getString("status_text"));
                                tv_pay_way.setText(json_data.getString("pay_way"));
                                tv_time.setText(json_data.getString("order_time"));
                                tv_order_id.setText(json_data.getString("order_sn"));
                                // Compared against 0.0001 rather than exact zero, so "0.00" hides
                                // the discount line. A non-numeric coupon_amount throws here,
                                // which shows an error and closes the screen.
                                if(Double.parseDouble(json_data.getString("coupon_amount"))<=0.0001){
                                    tv_disaccount.setVisibility(View.GONE);
                                }
                                // The discount text is set in both cases, and when the amount is
                                // at or below the threshold the line is already gone. For example,
                                // "1.50" is shown as the amount inside the discount label.
                                tv_disaccount.setText("(已优惠"+json_data.getString("coupon_amount")+"元)");
                            }else{
                                ToastUtil.showToast(ReceiptDetailItemActivity.this,msg);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(ReceiptDetailItemActivity.this);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // After a network error the screen stays open with its fields unfilled.
                        ToastUtil.showErrorToast(ReceiptDetailItemActivity.this);
                    }
                });
    }

}
