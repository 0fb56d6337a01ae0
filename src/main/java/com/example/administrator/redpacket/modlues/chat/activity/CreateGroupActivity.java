/*
 * Collects the settings for a new chat group and submits them to the server. loadData fetches the
 * category list into typeData, and the category dropdown will not open until that list has
 * arrived. The other dropdown picks a join-validation mode from three fixed labels, and the
 * address row launches LocationActivity, whose result fills the address text and the coordinates.
 * On commit, isMay checks the inputs and saves the group name; create then resolves province, city
 * and town ids from the coordinates and, only once those arrive, posts the create request. Every
 * request is tagged with the activity, so onDestroy can cancel them together.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.bean.GetGroupType;
import com.example.administrator.redpacket.modlues.chat.bean.GroupPerson;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {


    TextView tv_address;
    TextView tvGroupType;
    EditText etName, etPassword;
    /**
     * One-based index of the chosen join-validation mode, sent as "validate". The default 1
     * matches the first label, which init shows on the dropdown at start.
     */
    int checkPositon = 1;
    /**
     * Validation labels filled by init. Their order fixes the number sent for each mode (first
     * label 1, second 2, third 3).
     */
    List<String> checklist = new ArrayList<>();
    /**
     * Group categories from loadData. This stays null until that request succeeds and parses, and
     * the category dropdown checks for that null.
     */
    List<GetGroupType.GroupType> typeData;
    /**
     * Id of the chosen category, sent as "cateid". It stays empty until a choice is made, and
     * isMay refuses to submit while it is empty.
     */
    String groupType2 = "";
    TextView tvGroupType2;
    /**
     * Coordinates returned by LocationActivity as strings. Both must be non-empty before create
     * runs, because they are the whole query of the region-id lookup.
     */
    private String latitude, longitude;

    @Override
    protected void findViews() {
        // init writes to tvGroupType, so these lookups must have run before it.
        tvGroupType = findViewById(R.id.tv_group_type);
        etName = findViewById(R.id.et_name);
        etPassword = findViewById(R.id.et_password);
        tvGroupType2 = findViewById(R.id.tv_group_type_2);
        tv_address = findViewById(R.id.tv_address);
    }

    @Override
    protected void initEvent() {
        // Taps on the two dropdown rows, the back icon, the address row and the commit button all
        // go to onClick.
        findViewById(R.id.ll_group_type).setOnClickListener(this);
        findViewById(R.id.ll_group_type_2).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // isMay also copies the name box into the name field that create reads, so it has
                // to run first.
                if (isMay()) {
                    create();
                }

                break;
            case R.id.ll_group_type_2:
                // The category list comes from the asynchronous loadData request. Until it lands,
                // the popup has nothing to show, so the tap is refused with a wait message.
                if (typeData == null) {
                    ToastUtil.showToast(this,"等待数据加载完毕，后再操作");
                    return;
                }
                // The popup is exactly as wide as the tapped row and as tall as its list, and it
                // opens directly below that row.
                final PopupWindow popupWindow = new PopupWindow(view.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                View popView = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView = popView.findViewById(R.id.list_view);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Shows the chosen category's name and keeps its id for the create
                        // request. Position indexes typeData directly because the adapter lists
                        // the categories in the same order.
                        tvGroupType2.setText(typeData.get(position).getCname());
                        popupWindow.dismiss();
                        groupType2 = typeData.get(position).getId();
                    }
                });
                listView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return typeData.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        // Each row is a freshly inflated TextView showing the category name.
                        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.layout_textview, null);
                        tv.setText(typeData.get(position).getCname());
                        return tv;
                    }
                });
                // An outside-touchable popup with a background drawable is dismissed by a tap
                // outside it.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setContentView(popView);
                popupWindow.showAsDropDown(view);
                break;
            case R.id.ll_group_type:

                final PopupWindow popupWindow1 = new PopupWindow(view.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                View popView1 = getLayoutInflater().inflate(R.layout.layout_group_type, null);
                ListView listView1 = popView1.findViewById(R.id.list_view);
                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Stores position plus one, so picking the third label (position 2) later
                        // sends validate "3".
                        tvGroupType.setText(checklist.get(position));
                        popupWindow1.dismiss();
                        checkPositon = position + 1;
                    }
                });
                listView1.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return checklist.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup viewGroup) {
                        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.layout_textview, null);
                        tv.setText(checklist.get(position));
                        return tv;
                    }
                });
                popupWindow1.setOutsideTouchable(true);
                popupWindow1.setBackgroundDrawable(new BitmapDrawable());
                popupWindow1.setContentView(popView1);
                popupWindow1.showAsDropDown(view);
                break;
            case R.id.ll_address:
                // Asks LocationActivity for a place, passing type "0". The answer comes back in
                // onActivityResult under REQUEST_SYSTEM_Location.
                Intent intent = new Intent(this, LocationActivity.class);
                intent.putExtra("type", "0");
                startActivityForResult(intent, REQUEST_SYSTEM_Location);
                break;
        }
    }

    /**
     * Request code 2, which pairs the LocationActivity launch with its result.
     */
    private int REQUEST_SYSTEM_Location = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data updates the screen. A cancelled pick keeps any
        // earlier address and coordinates.
        if (requestCode == REQUEST_SYSTEM_Location
                && resultCode == RESULT_OK
                && data != null) {
            // The displayed address is read from the "attress" extra, and create later sends this
            // text as "address".
            tv_address.setText(data.getStringExtra("attress"));
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
        }
    }

    /**
     * Region ids filled by the lookup in create and passed straight into the create request.
     */
    String provinceID;
    String cityID;
    String townID;

    // Resolves the region ids of the chosen location first, then creates the group
    private void create() {
        // First request: the token plus lat and lng go to the region lookup. Its decoded reply
        // must hold a "data" object with all three ids.
        OkGo.<String>get("https://api.example/Api/Index/getCurrentTownid.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .tag(this)
                .params("lat", latitude)
                .params("lng", longitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decodes = StringUtil.decode(s);
                        LogUtil.e("", "onSuccess: " + decodes);
                        try {
                            // If the "data" object or any of the three ids is missing, an
                            // exception is thrown and caught below. The group is then never
                            // created and an error toast is shown.
                            JSONObject jsonObject = new JSONObject(decodes).getJSONObject("data");
                            provinceID = jsonObject.getString("province_id");
                            cityID = jsonObject.getString("city_id");
                            townID = jsonObject.getString("town_id");
                            // Second request, started only from the first one's success. It sends
                            // validate as the one-based mode, qname as the name saved by isMay,
                            // cateid as the chosen category and address as the displayed text. It
                            // is tagged with the activity like the first request, so onDestroy
                            // cancels it too.
                            OkGo.<String>post("https://api.example/api/qun/create.html")
                                    .tag(CreateGroupActivity.this)
                                    .params("token", NewUserInfo.getInstance().getToken())
                                    .params("validate", checkPositon + "")
                                    .params("qname", name)
                                    .params("province_id", provinceID)
                                    .params("city_id", cityID)
                                    .params("town_id", townID)
                                    .params("cateid", groupType2)
                                    .params("address", tv_address.getText().toString())
                                    .execute(new StringCallback() {

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(CreateGroupActivity.this);
                                        }

                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            String decodes = StringUtil.decode(s);
                                            LogUtil.i("tag", decodes);
                                            try {
                                                // The reply carries "code" and "msg". msg is shown
                                                // in every case; code "0" closes the screen, and any
                                                // other code leaves the form open for another try.
                                                JSONObject jsonObject = new JSONObject(decodes);
                                                String code = jsonObject.getString("code");
                                                String msg = jsonObject.getString("msg");
                                                ToastUtil.showToast(CreateGroupActivity.this, msg);
                                                if (code.equals("0")) finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                ToastUtil.showErrorToast(CreateGroupActivity.this);
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(CreateGroupActivity.this);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError:sendLoginMsgToService: ");
                        ToastUtil.showErrorToast(CreateGroupActivity.this);
                    }
                });

    }

    String name, passwrod;

    /**
     * Returns true only when the name, the coordinates and the category are all set. It checks
     * them in that order and shows a toast for the first one missing. As a side effect it stores
     * the name and password box texts in fields.
     */
    private boolean isMay() {
        name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "群名称必填");
            return false;
        }
        passwrod = etPassword.getText().toString();
        // TextUtils.isEmpty treats null and "" alike, so a screen that never received a location
        // result fails this check.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            ToastUtil.showToast(this, "地址必填");
            return false;
        }
        if (TextUtils.isEmpty(groupType2)) {
            ToastUtil.showToast(this, "群分类必填");
            return false;
        }
        return true;
    }

    @Override
    protected void init() {
        // Colours the top bar, the status bar and a commit button with 5 dp rounded corners from
        // the app's main colour. It then fills the three validation labels and shows the first one
        // as the default.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(App.getMainColor()));
        drawable.setCornerRadius(DeviceUtils.dip2px(5));
        findViewById(R.id.tv_commit).setBackgroundDrawable(drawable);
        checklist.add("需验证");
        checklist.add("拒绝加入");
        checklist.add("允许加入");
        tvGroupType.setText(checklist.get(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity: the category load, the region
        // lookup and the nested create post.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void loadData() {
        // Fetches the category list once. If Gson cannot parse the body, typeData stays null and
        // the category dropdown keeps refusing to open.
        OkGo.<String>get("https://api.example/api/qun/Catelist.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String decode = StringUtil.decode(s);
                        LogUtil.i("tag", "onsuccess:" + decode);
                        GetGroupType getGroupType;
                        try {
                            getGroupType = new Gson().fromJson(decode, GetGroupType.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        typeData = getGroupType.getData();
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_group;
    }

    List<GroupPerson> list;

}
