/*
 * Runs the withdrawal screen: it shows the balance passed in the launching intent, loads the fee
 * percentage from the server and shows the fee while the user types an amount. The user picks a
 * pay way, either the default "2" or a bank card ("1"). The card comes from a bottom-sheet list
 * fetched on demand or from MyBankActivity's result. On submit, pay way "2" first asks the server
 * whether a collection openid is bound and, if not, runs a Umeng authorization on the WEIXIN
 * platform to bind one. Otherwise withdraw opens a payment-password dialog whose completion posts
 * the withdrawal. The fields pay_way, chooseBank, rate and allMoney are shared state between these
 * callbacks.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetBankBean;
import com.example.administrator.redpacket.modlues.mine.been.MyBankBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {


    TextView tvBankName;
    /**
     * Fee as a fraction of the amount; stays 0 until loadData's request succeeds, so fees typed
     * before then show as 0.0.
     */
    double rate;
    /**
     * Card the withdrawal goes to; assigned together with pay_way "1" in both the list dialog and
     * onActivityResult, and its id is sent as bankid.
     */
    MyBankBean chooseBank;
    ImageView ivBank;
    TextView tvCardNumber,tvRate;
    TextView tvAllMoney;
    /**
     * Balance string from the intent extra "money"; tv_all_withdraw copies it into the amount
     * field.
     */
    String allMoney;
    EditText etMoney;
    String cardID;
    String cardNumber;
    /**
     * These two views show the currently chosen pay way's icon and label.
     */
    ImageView iv_image;
    TextView tv_pay_name;
    /**
     * Request code passed to MyBankActivity and matched in onActivityResult.
     */
    static final int requestBank=1;
    String pay_way="2";//1代表银行卡，2代表微信
    @Override
    protected void findViews() {
        tvAllMoney = findViewById(R.id.tv_all_money);
        tvRate = findViewById(R.id.tv_rate);
        tvCardNumber = findViewById(R.id.tv_card_number);
        ivBank = findViewById(R.id.iv_bank);
        etMoney = findViewById(R.id.et_money);
        tv_pay_name=findViewById(R.id.tv_pay_name);
        iv_image=findViewById(R.id.iv_image);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_all_withdraw).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.ll_bank).setOnClickListener(this);
        findViewById(R.id.ll_pay_way).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting the text fires the TextWatcher from init, so the fee line updates to the
            // full balance's fee.
            case R.id.tv_all_withdraw:
                etMoney.setText(allMoney);
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                if(TextUtils.isEmpty(pay_way)){
                    ToastUtil.showToast(this,"请选择支付方式");
                    return;
                }
                // WeChat withdrawals need a bound openid; the server's "data" of "1" means bound,
                // and any other value asks the user to bind one first.
                if("2".equals(pay_way)){
                    final SpotsDialog dialog1=SpotsUtils.getSpotsDialog(this);
                    dialog1.show();
                    PostRequest postRequest = OkGo.post("https://mp.redpacket.example/Api/Member/hasCollectOpenid.html").tag(this)
                            .params("token", NewUserInfo.getInstance().getToken());
                    postRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Every response body in this class goes through StringUtil.decode
                            // before being parsed as JSON.
                            String decode = StringUtil.decode(s);
                            dialog1.dismiss();
                            LogUtil.e("TAG", decode);
                            try {
                                JSONObject jsonObject=new JSONObject(decode);
                                if(!("1".equals(jsonObject.getString("data")))){
                                    new AlertDialog.Builder(WithdrawActivity.this)
                                            .setTitle("请绑定你的微信号")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Requests user info with authorization; the result
                                                    // lands in umAuthListener, which posts the openid to
                                                    // the server.
                                                    UMShareConfig config = new UMShareConfig();
                                                    config.isNeedAuthOnGetUserInfo(true);
                                                    UMShareAPI umShareAPI = UMShareAPI.get(WithdrawActivity.this);
                                                    umShareAPI.setShareConfig(config);
                                                    umShareAPI.getPlatformInfo(WithdrawActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                            .create()
                                            .show();
                                }else{
                                    // Already bound, so go straight to the password dialog.
                                    withdraw();
                                }
                            } catch (JSONException e) {
                                // A malformed reply only logs; the spinner is already dismissed,
                                // so the screen just stays as it is.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(WithdrawActivity.this);
                            dialog1.dismiss();
                        }
                    });
                }else{
                    // Bank-card withdrawals skip the openid check.
                    withdraw();
                }
                break;
            case R.id.ll_pay_way:
                // Fetches the user's saved cards and shows them as a bottom sheet together with
                // the fixed WeChat and add-card rows.
                PostRequest request = OkGo.post("https://mp.redpacket.example/api/Userbank/lists.html").tag(this)
                        .params("token", NewUserInfo.getInstance().getToken());
                request.execute(new StringCallback() {

                    @Override
                    public void onSuccess(String info, Call call, Response response) {
                        String decode = StringUtil.decode(info);
                        LogUtil.e("TAG",decode);
                        GetBankBean getBankBean;
                        try {
                            getBankBean=new Gson().fromJson(decode,GetBankBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(WithdrawActivity.this);
                            return;
                        }
                        final List<MyBankBean> list=new ArrayList<>();
                        list.addAll(getBankBean.getData());

                        final Dialog dialog=new Dialog(WithdrawActivity.this,R.style.dialog);
                        View view = View.inflate(WithdrawActivity.this, R.layout.dialog_pay_way, null);
                        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ListView listView=view.findViewById(R.id.list_view);
                        BaseAdapter baseAdapter = new BaseAdapter() {
                            @Override
                            public int getCount() {
                                // Row layout is WeChat at 0, cards at 1..n and "add card" at n+1.
                                // With 2 cards the count is 4, rows 1 and 2 map to list indexes 0
                                // and 1, and row 3 is "add card".
                                return list.size()+2;
                            }

                            @Override
                            public Object getItem(int position) {
                                return null;
                            }

                            @Override
                            public long getItemId(int position) {
                                return 0;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = getLayoutInflater().inflate(R.layout.latyout_pay_way, null);
                                ImageView iv_image= view.findViewById(R.id.iv_image);
                                TextView tv_name=view.findViewById(R.id.tv_name);
                                if(position==0){
                                    iv_image.setImageResource(R.mipmap.weixin);
                                    tv_name.setText("微信");
                                }else if(position==list.size()+1){
                                    tv_name.setText("添加银行卡");
                                    iv_image.setImageResource(R.mipmap.blue_bank);
                                }else{
                                    Glide.with(WithdrawActivity.this).load(list.get(position-1).getBank_pic())
                                            .into(iv_image);
                                    // Label is bank name plus the last four characters of the card
                                    // number, e.g. a number ending "5678" shows "(5678)".
                                    tv_name.setText(list.get(position-1).getBank_name()+"("+list.get(position-1).getCard_no().substring(list.get(position-1).getCard_no().length()-4)+")");
                                }
                                return view;
                            }
                        };
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Positions follow the same layout as getView above.
                                if(position==0){
                                    iv_image.setImageResource(R.mipmap.weixin);
                                    tv_pay_name.setText("微信");
                                    pay_way="2";
                                }else if(position==list.size()+1){
                                    // Opening AddBankActivity leaves pay_way and chooseBank
                                    // unchanged; the new card appears only when the list is
                                    // fetched again.
                                    startActivity(new Intent(WithdrawActivity.this,AddBankActivity.class));
                                }else{
                                    chooseBank=list.get(position-1);
                                    // Choosing a card switches pay_way to "1", so withdraw will
                                    // add bankid.
                                    pay_way="1";
                                    Glide.with(WithdrawActivity.this).load(list.get(position-1).getBank_pic())
                                            .into(iv_image);
                                    tv_pay_name.setText(list.get(position-1).getBank_name()+"("+list.get(position-1).getCard_no().substring(list.get(position-1).getCard_no().length()-4)+")");
                                }
                                dialog.dismiss();
                            }
                        });
                        listView.setAdapter(baseAdapter);
                        dialog.setContentView(view);
                        Window dialogWindow = dialog.getWindow();
                        // Sheet spans the screen width, is 300dp tall and slides in at the bottom.
                        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        dialogWindow.setWindowAnimations(R.style.AnimBottom);
                        dialog.show();
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(WithdrawActivity.this);
                    }
                });
                break;
            case R.id.ll_bank:
                Intent intent1 = new Intent(this, MyBankActivity.class);
                // MyBankActivity returns the picked card through onActivityResult under
                // requestBank.
                intent1.putExtra("type", "0");
                startActivityForResult(intent1, requestBank);
                break;
        }
    }
    /**
     * Shows a password dialog over the typed amount; when the grid reports input finished, it
     * posts the withdrawal with token, pay_way, amount and password, plus bankid for a card. A
     * reply code of "0" closes the activity, and every reply's msg is toasted.
     */
    public void withdraw(){
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.alert_dialog).create();
        View view = getLayoutInflater().inflate(R.layout.layout_pay, null);
        dialog.setView(view);

        ListView listView=view.findViewById(R.id.list_view);
        // Dialog is 80% of the screen width and cannot be cancelled by back or outside taps, so
        // only iv_close or finishing input dismisses it.
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = (int) (DeviceUtils.getScreenWdith() * 0.8); // 宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.tv_money)).setText(etMoney.getText().toString());
        ((TextView) view.findViewById(R.id.tv_type)).setText("提现金额");
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final GridPasswordView pswView = view.findViewById(R.id.pswView);
        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            String wish = "";
            @Override
            public void onTextChanged(String psw) {
            }
            @Override
            public void onInputFinish(String psw) {
                // The dialog closes before the request, so a failed request leaves the user on
                // this screen to submit again.
                dialog.dismiss();
                PostRequest request = OkGo.post("https://mp.redpacket.example/api/Member/newwithdraw.html").tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("type", pay_way)
                        .params("amount", etMoney.getText().toString())
                        .params("paypwd", psw);
                // pay_way "1" is only set alongside chooseBank, so chooseBank is non-null here.
                if(pay_way.equals("1")){
                    request.params("bankid", chooseBank.getId());
                }
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        String decode = StringUtil.decode(data);
                        LogUtil.e("TAG", decode);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // The msg is shown for success and failure alike; only code "0" ends
                            // the screen.
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            ToastUtil.showToast(WithdrawActivity.this, msg);
                            if (code.equals("0")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(WithdrawActivity.this);
                    }
                });
            }
        });
        // After 100 ms the password grid receives a simulated click, so input starts without the
        // user tapping it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pswView.performClick();
            }
        },100);
        dialog.show();
    }
    @Override
    protected void init() {
        // The top bar, status bar and submit button all take the app's main colour; the button
        // gets 5dp rounded corners.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));

        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_commit).setBackgroundDrawable(drawable);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)){
                    allMoney=getIntent().getStringExtra("money");
                    tvAllMoney.setText("可用余额"+allMoney);
                }else{
                    try {
                        // The fee is narrowed to float before display, so it prints with float
                        // precision.
                        float fee = (float) (Double.valueOf(Double.parseDouble(s.toString()))*rate);
                        tvAllMoney.setText("手续费"+fee+"元");
                    } catch (NumberFormatException e) {
                        tvAllMoney.setText("可用余额"+allMoney);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The card picked in MyBankActivity becomes the chosen card, as a card row of the pay-way
        // dialog does.
        if (requestCode == requestBank && resultCode == RESULT_OK) {
            // The extras are put under the JSON names MyBankBean reads, then Gson turns the map
            // into a bean. The extras "band_name" and "band_pic" must keep those exact keys.
            HashMap<String, String> card = new HashMap<>();
            card.put("id", data.getStringExtra("id"));
            card.put("bank_name", data.getStringExtra("band_name"));
            card.put("bank_pic", data.getStringExtra("band_pic"));
            card.put("card_no", data.getStringExtra("card_number"));
            chooseBank = new Gson().fromJson(new Gson().toJsonTree(card), MyBankBean.class);
            // Same effect as picking a card row: pay_way "1" plus icon and last-four label.
            pay_way = "1";
            Glide.with(this).load(chooseBank.getBank_pic()).into(iv_image);
            tv_pay_name.setText(chooseBank.getBank_name() + "(" + chooseBank.getCard_no().substring(chooseBank.getCard_no().length() - 4) + ")");
        }
    }

    @Override
    protected void loadData() {
        allMoney=getIntent().getStringExtra("money");
        tvAllMoney.setText("可用余额"+allMoney);
        final SpotsDialog dialog1=SpotsUtils.getSpotsDialog(this);
        dialog1.show();
        OkGo.post("https://mp.redpacket.example/api/member/Casefee.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG",decode);
                        dialog1.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(decode);
                            String rate1=jsonObject.getString("data");
                            rate=Double.parseDouble(rate1)/100;
                            tvRate.setText("提现金额(收取"+rate1+"%手续费)");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog1.dismiss();
                        ToastUtil.showErrorToast(WithdrawActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_withdraw;
    }

    /**
     * Receives the WEIXIN user info requested from the bind prompt in onClick and registers its
     * openid with the server.
     */
    private UMAuthListener umAuthListener=new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            // only the keys are logged, the values may hold access tokens
            for (Map.Entry<String, String> entry : map.entrySet()) {
                LogUtil.e("tag", "key= " + entry.getKey());
            }
            try {
                String openid = map.get("openid");
                String name = map.get("name");
                String iconurl = map.get("iconurl");
                String gender = map.get("gender");
                String language = map.get("language");
                String city = map.get("city");
                String province = map.get("province");
                LogUtil.e("tag", "uid=" + openid + "->name=" + name + "->iconurl="
                        + iconurl);
                // Emoji are stripped from the nickname before it is stored.
                String newName = StringUtil.filterEmoji(name);
                LogUtil.e("tag", "newName=" + newName + "->newName.length()="
                        + newName.length());
                if (TextUtils.isEmpty(language)) {
                    language = "zh_CN";
                }

                String unionid = map.get("unionid");
                LogUtil.i("tag", "unionid:" + unionid);
                // Accounts without a unionid use the openid in its place, so unionid is never
                // empty when openid isn't.
                if (TextUtils.isEmpty(unionid))
                    unionid = openid;

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("openId", openid);
                hashMap.put("language", language);
                hashMap.put("nickName", newName);
                hashMap.put("city", city);
                hashMap.put("province", province);
                hashMap.put("country", "");
                hashMap.put("unionid", unionid);
                hashMap.put("avatarurl", iconurl);

                // Maps the gender text to codes: "男" → "1", "女" → "2", "保密" → "0"; any other value
                // is kept unchanged.
                if ("男".equals(gender))
                    gender = "1";
                else if ("女".equals(gender))
                    gender = "2";
                else if ("保密".equals(gender))
                    gender = "0";
                hashMap.put("gender", gender);

                // Only unionid, openid and token are sent to bind the collection account.
                PostRequest postRequest = OkGo.post("https://mp.redpacket.example/api/Member/AddCollectOpenid.html").tag(this)
                        .params("unionid", unionid)
                        .params("openid", openid)
                        .params("token", NewUserInfo.getInstance().getToken());

                postRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.e("TAG", decode);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            ToastUtil.showToast(WithdrawActivity.this, jsonObject.getString("msg"));
                            // On code "0" the activity is set as the submit button's click
                            // listener once more.
                            if(jsonObject.getString("code").equals("0")){
                                findViewById(R.id.tv_commit).setOnClickListener(WithdrawActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(WithdrawActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            throwable.printStackTrace();
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
}
