/*
 * Lets the user fill in and submit a consignee application made up of a receiver name, mobile
 * number, province/city/county and a detailed address. When the screen loads it posts the user's
 * token to fetch the linked user's details, fills the form and keeps the three region codes. The
 * address picker can overwrite those codes, and the apply button checks all six values before
 * posting them with the token. The three code fields are the state shared by the prefill response,
 * the picker and the submission. On startup a bundled region database is copied into app storage
 * once, and getCityNameForBean reads two levels of regions from that copy by parent id.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.CorrelationUserResult;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.task.AddressInitTask;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.example.administrator.redpacket.modlues.mine.activity
 * @Description:    申请收货人
 */
public class ApplyReceiptShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Form widgets are bound in findViews, which the base activity is expected to run before
     * initEvent and loadData use them.
     */
    EditText etReceive;
    EditText etReceiveMobile;
    TextView tvReceiveAdd;
    EditText etReceiveAddDetail;
    Button btnApply;

    /**
     * One Gson instance is reused by every response this screen parses.
     */
    final Gson gson = new Gson();


    @Override
    protected int setLayoutId() {
        return R.layout.activity_apply_receipt_show;
    }

    /**
     * Region codes for the chosen province, city and county. An empty or null code makes
     * applyReceiptShow stop with a prompt, so all three must come from either the prefill response
     * or the picker.
     */
    String provinceCode;
    String cityCode;
    String townCode;

    @Override
    protected void findViews() {
        etReceive = findViewById(R.id.et_receive);
        etReceiveMobile = findViewById(R.id.et_receive_mobile);
        tvReceiveAdd = findViewById(R.id.tv_receive_add);
        etReceiveAddDetail = findViewById(R.id.et_receive_add_detail);
        btnApply = findViewById(R.id.btn_apply);

    }

    @Override
    protected void initEvent() {
        tvReceiveAdd.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        findViewById(R.id.m_title).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Copies the region database before any query, because getCityNameForBean opens the file
        // at the path that writeDB sets.
        writeDB();
    }

    /**
     * Stays empty until writeDB runs, and opening the database before then would use an empty
     * name.
     */
    String databasePath = "";

    @Override
    protected void loadData() {
        // 获取关联人接口信息
        String url = "https://api.example//v_1_0_1/member/correlation_user.html";
        // The token is the only parameter, so the server picks the linked user from the session.
        PostRequest postRequest = OkGo.post(url).params("token", NewUserInfo.getInstance().getToken());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The raw body goes through StringUtil.decode before JSON parsing, and the submit
                // response is handled the same way.
                String decodeStr = StringUtil.decode(s);
                CorrelationUserResult correlationUserResult;
                // If the body does not parse, the method returns and the form is left as it was.
                try {
                    correlationUserResult = gson.fromJson(decodeStr, CorrelationUserResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Only code 0 fills the form. Any other code is ignored and no message is shown.
                if (correlationUserResult.getCode() == 0) {
                    etReceive.setText(correlationUserResult.getData().getUsername());
                    etReceiveMobile.setText(correlationUserResult.getData().getMobile());
                    // The three names are joined with single spaces, in the same format the picker
                    // writes.
                    tvReceiveAdd.setText(correlationUserResult.getData().getProvince_text()+" "+correlationUserResult.getData().getCity_text()+" "+correlationUserResult.getData().getTown_text());

                    // The detailed address is always cleared, so the user has to type it before
                    // applying.
                    etReceiveAddDetail.setText("");


                    // The codes are kept as strings so they can be sent unchanged as request
                    // parameters.
                    provinceCode = String.valueOf(correlationUserResult.getData().getProvince());
                    cityCode = String.valueOf(correlationUserResult.getData().getCity());
                    townCode = String.valueOf(correlationUserResult.getData().getTown());
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        // The title bar, the address field and the apply button all route here. Any id without a
        // case does nothing.
        switch (v.getId()) {
            case R.id.tv_receive_add:
                onAddressPicker(v);
                break;
            case R.id.btn_apply:
                applyReceiptShow();
                break;

            case R.id.m_back:
                this.finish();
                break;
        }
    }

    /**
     * 申请收货人
     */
    public void applyReceiptShow() {
        // 申请收货人接口信息
        if (TextUtils.isEmpty(provinceCode)) {
            // Each check stops at the first failure, so only one prompt is shown per tap, in the
            // order province, city, county, mobile, address, name.
            ToastUtil.showToast(this, "请选择省份!");
            return;
        }
        if (TextUtils.isEmpty(cityCode)) {
            ToastUtil.showToast(this, "请选择城市!");
            return;
        }
        if (TextUtils.isEmpty(townCode)) {
            ToastUtil.showToast(this, "请选择县区!");
            return;
        }
        if (TextUtils.isEmpty(etReceiveMobile.getText().toString())) {
            ToastUtil.showToast(this, "请填写手机号码!");
            return;
        }
        if (TextUtils.isEmpty(etReceiveAddDetail.getText().toString())) {
            ToastUtil.showToast(this, "请填写正确的地址!");
            return;
        }
        if (TextUtils.isEmpty(etReceive.getText().toString())) {
            ToastUtil.showToast(this, "请填写收件人!");
            return;
        }

        String url = "https://api.example//v_1_0_1/Correlation/apply.html";
        PostRequest postRequest = OkGo.post(url).params("token", NewUserInfo.getInstance().getToken())
                .params("province", provinceCode)
                .params("city", cityCode)
                .params("town", townCode)
                .params("mobile", etReceiveMobile.getText().toString())
                .params("address", etReceiveAddDetail.getText().toString())
                .params("username", etReceive.getText().toString())
                ;
        // The button stays disabled while the request is in flight, and both onSuccess and onError
        // turn it back on so it cannot stay locked.
        btnApply.setEnabled(false);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                btnApply.setEnabled(true);
                String decodeStr = StringUtil.decode(s);
                try {
                    // The server's msg is shown whether the apply succeeded or not. A body with no
                    // msg field or bad JSON only prints a stack trace.
                    JSONObject jsonObject = new JSONObject(decodeStr);
                    ToastUtil.showToast(ApplyReceiptShowActivity.this,
                            jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                btnApply.setEnabled(true);
                ToastUtil.showErrorToast(ApplyReceiptShowActivity.this);
            }
        });

    }

    /**
     * 省市区选择器
     */
    public void onAddressPicker(View view) {
        // Region data is loaded by AddressInitTask, and the picker is built only when that data is
        // ready. On failure a toast is shown and the codes are left unchanged.
        AddressInitTask task = new AddressInitTask(this, new AddressInitTask.InitCallback() {
            @Override
            public void onDataInitSuccess(ArrayList<Province> data) {
                AddressPicker picker = new AddressPicker(ApplyReceiptShowActivity.this, data);
                picker.setDividerConfig(null);
                picker.setTextSize(18);
                picker.setTextColor(Color.BLACK);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // All codes are reset first so that a pick with no city or county leaves
                        // that code empty, and submission then rejects it rather than sending an
                        // old code.
                        provinceCode = "";
                        cityCode = "";
                        townCode = "";
                        String provinceName = province.getName();
                        provinceCode = province.getAreaId();
                        String cityName = "";
                        String countyName = "";
                        if (city != null) {
                            cityName = city.getName();
                            cityCode = city.getAreaId();
                            // Generic city-level names are hidden from the label only, while
                            // cityCode still holds their id. For example, province P with city
                            // "市辖区" and county C shows "P  C" with two spaces.
                            if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")) {
                                cityName = "";
                            }

                        }
                        if (county != null) {
                            countyName = county.getName();
                            townCode = county.getAreaId();
                        }

                        tvReceiveAdd.setText(provinceName + " " + cityName + " " + countyName);
                    }
                });
                picker.show();
            }

            @Override
            public void onDataInitFailure() {
                ToastUtil.showToast(ApplyReceiptShowActivity.this, "数据初始化失败");
            }
        });
        task.execute();
    }

    /**
     * 获取地址
     *
     * @param pid 父id
     */
    public List<GetNewTrade.NewTradeBean> getCityNameForBean(String pid) {
        // Returns the regions whose pid matches, each with a child list of its own sub-regions,
        // and each sub-region gets an empty child list. That makes three query levels, and the
        // third cursor is closed without being read.
        ArrayList<GetNewTrade.NewTradeBean> cBeen = new ArrayList<>();
        // Opens the copy that writeDB placed at databasePath, so writeDB must have run first.
        SQLiteDatabase database = openOrCreateDatabase(databasePath, Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("pre_app_region", null, "pid=?", new
                String[]{pid}, null, null, null);
        while (cursor.moveToNext()) {

            String id = cursor.getString(cursor.getColumnIndex("id"));
            String area_name = cursor.getString(cursor.getColumnIndex("area_name"));
            GetNewTrade.NewTradeBean newTradeBean = new GetNewTrade.NewTradeBean();
            newTradeBean.setCname(area_name);
            newTradeBean.setId(id);
            LogUtil.d("tag", "_id : " + id + " , name : " + area_name);
            cBeen.add(newTradeBean);

            Cursor cursor1 = database.query("pre_app_region", null, "pid=?", new
                    String[]{id}, null, null, null);
            ArrayList<GetNewTrade.NewTradeBean> nestList = new ArrayList<>();
            newTradeBean.setChild(nestList);
            while (cursor1.moveToNext()) {
                String id1 = cursor1.getString(cursor.getColumnIndex("id"));
                String area_name1 = cursor1.getString(cursor1.getColumnIndex("area_name"));
                GetNewTrade.NewTradeBean newTradeBean1 = new GetNewTrade.NewTradeBean();
                newTradeBean1.setCname(area_name1);
                newTradeBean1.setId(id1);
                nestList.add(newTradeBean1);
                Cursor cursor2 = database.query("pre_app_region", null, "pid=?", new
                        String[]{id1}, null, null, null);
                List<GetNewTrade.NewTradeBean> city2 = new ArrayList<>();
                newTradeBean1.setChild(city2);
                // The grandchild query only gives each sub-region its empty list, so its cursor is
                // closed right away.
                cursor2.close();

            }
            cursor1.close();
        }
        cursor.close();
        // The database is closed before returning, which is possible because the beans hold only
        // copied strings.
        database.close();
        return cBeen;

    }

    public void writeDB() {
        // The target path is built from the app's private files directory, and later runs use the
        // same name to detect the copy.
        databasePath = getFilesDir() + "\\" + "databases" + "\\" + "a1.db";
        File file = new File(databasePath);
        // If the file exists the copy is skipped, so the raw resource is copied only on the first
        // run.
        if (file.exists()) {
            // 判断如果存在就不拷贝 return 不让代码继续执行
            return;
        }

        // 利用流  资源中的数据 读取出来  写到 我们创建的文件中去
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // 打开原始的db文件 输入流
            is = this.getResources().openRawResource(R.raw.location);
            fos = new FileOutputStream(new File(databasePath));
            // Data moves in 128-byte chunks, and only count bytes are written each time. For
            // example, a 300-byte resource takes three reads of 128, 128 and 44.
            byte[] buffer = new byte[128];
            int count = 0;
            // 循环读取
            while ((count = is.read(buffer)) != -1) {
                // 写出到另外一个文件中去

                fos.write(buffer, 0, count);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed read or write the partial file is deleted, so the exists check does
            // not skip the copy on the next run.
            file.delete();
        } finally {
            // The streams are closed one at a time, so a failure while closing the output still
            // lets the input close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
