/*
 * Collects delivery details for a won prize and sends them to the server. loadData reads the
 * "ActivityId" extra and the JSON "AwardInfo" extra, which Gson parses into
 * BearCoinAwardInfoResult, to fill the prize views. Tapping the area field runs AddressInitTask
 * and opens an AddressPicker, whose choice fills tvReceiveArea and the area field. The submit
 * button runs submitInfo, which checks each field in turn and posts them with the user's token.
 * The activity is the one click listener for back, submit and area, dispatching on the view id.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.BearCoinAwardInfoResult;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.task.AddressInitTask;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureAddressActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivImg;
    TextView tvGoods;
    // 参与期号
    TextView tvParticipateId;
    // 获奖号码
    TextView tvWinAwardId;
    // 开奖时间
    TextView tvTime;
    // 购买数量
    TextView tvNums;
    // 填写收件人信息
    EditText etReceiveName;
    EditText etReceiveMobile;
    TextView tvReceiveArea;
    EditText etReceiveAddress;
    TextView tvSubmit;

    final Gson gson = new Gson();

    /**
     * Stays null when the "AwardInfo" extra is absent, since Gson returns null for null input; the
     * prize views then keep their layout contents.
     */
    BearCoinAwardInfoResult result ;

    /**
     * Province, city and county names joined without spaces and sent as "area". It stays "" until
     * an address is picked.
     */
    private String area = "";
    /**
     * Area ids of the last pick. They are reset to empty strings on each pick, so a missing city
     * or county leaves its code empty.
     */
    String provinceCode;
    String cityCode;
    String townCode;
    private String activityId = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_submit:
                submitInfo();
                break;
            case R.id.tv_receive_area:
                this.onAddressPicker(tvReceiveArea);
                break;
        }
    }

    @Override
    protected void findViews() {
        ivImg = findViewById(R.id.iv_img);
        tvGoods = findViewById(R.id.tv_goods);
        tvParticipateId = findViewById(R.id.tv_participate_id);
        tvWinAwardId = findViewById(R.id.tv_win_award_id);
        tvTime = findViewById(R.id.tv_time);
        tvNums = findViewById(R.id.tv_nums);
        etReceiveName = findViewById(R.id.et_receive_name);
        etReceiveMobile = findViewById(R.id.et_receive_mobile);
        tvReceiveArea = findViewById(R.id.tv_receive_area);
        etReceiveAddress = findViewById(R.id.et_receive_address);
        tvSubmit = findViewById(R.id.tv_submit);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        tvReceiveArea.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarColor(this, 0x55000000);
    }

    @Override
    protected void loadData() {
        activityId = getIntent().getStringExtra("ActivityId");
        result = gson.fromJson(getIntent().getStringExtra("AwardInfo"),BearCoinAwardInfoResult.class);
        // A missing ActivityId shows a toast and finishes the screen. submitInfo checks the id
        // again before sending.
        if (TextUtils.isEmpty(activityId)){
            ToastUtil.showToast(this,"活动不存在~");
            finish();
        }
        if (result!=null) {
            Glide.with(this).load(result.getData().getGood_pic()).transform(new CornersTransform(this)).into(ivImg);
            tvGoods.setText(""+result.getData().getGood_name());
            tvParticipateId.setText("参与期号："+result.getData().getIssue());
            tvWinAwardId.setText("获奖号码："+result.getData().getLucky_code());
            tvTime.setText("开奖时间："+result.getData().getAward_time());
            tvNums.setText("购买数量："+result.getData().getTotal());
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_treasure_address;
    }

    /**
     * 选择地址
     */
    public void onAddressPicker(final TextView tvArea){
        // The picker is built only in onDataInitSuccess, after AddressInitTask has delivered the
        // province list. On failure just a toast is shown.
        AddressInitTask task = new AddressInitTask(TreasureAddressActivity.this, new AddressInitTask.InitCallback() {
            @Override
            public void onDataInitFailure() {
                ToastUtil.showToast(TreasureAddressActivity.this,"数据初始化失败~");
            }

            @Override
            public void onDataInitSuccess(ArrayList<Province> data) {
                AddressPicker picker = new AddressPicker(TreasureAddressActivity.this, data);
                picker.setDividerConfig(null);
                picker.setTextSize(18);
                picker.setTextColor(Color.BLACK);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {

                        // Codes are cleared first so that a pick without a city or county does not
                        // keep codes from an earlier pick.
                        provinceCode="";
                        cityCode = "";
                        townCode = "";
                        String provinceName = province.getName();
                        provinceCode = province.getAreaId();
                        String cityName = "";
                        if (city != null) {
                            cityName = city.getName();
                            cityCode = city.getAreaId();
                            // The placeholder city names "市辖区", "市" and "县" are dropped from the
                            // text. For province P, city "市辖区" and county C, the view shows "P  C"
                            // with two spaces and area becomes "PC".
                            if (cityName.equals("市辖区")){
                                cityName = "";
                            }
                            if (cityName.equals("市")){
                                cityName = "";
                            }
                            if (cityName.equals("县")){
                                cityName = "";
                            }
                        }
                        String countyName = "";
                        if (county != null) {
                            countyName = county.getName();
                            townCode = county.getAreaId();
                        }

                        tvArea.setText(provinceName+ " " + cityName  +  " " + countyName);
                        area = provinceName+cityName+countyName;
                    }
                });
                picker.show();
            }
        });
        task.execute();
    }

    public void submitInfo(){
        // Fields are checked in this order: name, activity id, mobile, area text, address. The
        // first empty one shows its own toast and stops, so nothing is sent.
        if (TextUtils.isEmpty(etReceiveName.getText().toString())){
            ToastUtil.showToast(this,"收件人不能为空~");
            return;
        }

        if (TextUtils.isEmpty(activityId)){
            ToastUtil.showToast(this,"活动不存在~");
            return;
        }

        if (TextUtils.isEmpty(etReceiveMobile.getText().toString())){
            ToastUtil.showToast(this,"手机号码不能为空~");
            return;
        }

        if (TextUtils.isEmpty(tvReceiveArea.getText().toString())){
            ToastUtil.showToast(this,"地区不能为空~");
            return;
        }

        if (TextUtils.isEmpty(etReceiveAddress.getText().toString())){
            ToastUtil.showToast(this,"详细地址不能为空~");
            return;
        }

        // The area sent is the joined names from the picker, not the spaced text shown in
        // tvReceiveArea.
        OkGo.post("https://mp.sampleapp.example/v_1_0_1/Bear_Coin/take_delivery.html").params("token", NewUserInfo.getInstance().getToken())
                .params("activity_id",activityId)
                .params("consignee",etReceiveName.getText().toString())
                .params("mobile",etReceiveMobile.getText().toString())
                .params("area",area)
                .params("address",etReceiveAddress.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        String decode = StringUtil.decode(body);
                        try {
                            JSONObject jsonObject = new JSONObject(decode);
                            // Code 0 closes the screen, and the server's "msg" is shown as a toast
                            // in either case. A body that is not valid JSON, or that lacks these
                            // keys, is only logged.
                            if (jsonObject.getInt("code") == 0){
                                finish();
                            }
                            ToastUtil.showToast(TreasureAddressActivity.this, jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
