/*
 * Lets the user change a member nickname inside one group. init reads the group id and the current
 * nickname from the launching intent and puts the nickname in the edit box. Tapping the top bar's
 * right-hand button posts the box's text with the group id and token, and a reply code of "0"
 * closes the screen.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupPersonNameActivity extends BaseActivity implements View.OnClickListener {

    EditText etGroupName;
    /**
     * Group id from the "group_id" extra, sent as "qid".
     */
    String qid;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.m_right:
                // The nickname is sent exactly as typed, with no empty check.
                OkGo.<String>post("https://api.example/api/qun/EditNickname.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("qid",qid)
                        .params("nickname",etGroupName.getText().toString())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                LogUtil.e("tag","" +json);
                                try {
                                    // code and msg come from the decoded reply. msg is toasted
                                    // even after finish is called, and any code other than "0"
                                    // keeps the screen open for another edit.
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    if (code.equals("0")) {
                                        finish();
                                    }
                                    ToastUtil.showToast(EditGroupPersonNameActivity.this,msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showErrorToast(EditGroupPersonNameActivity.this);
                                }
                            }
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // A network failure shows the generic error toast and leaves the
                                // edit box unchanged.
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(EditGroupPersonNameActivity.this);
                            }
                        });
                break;
        }
    }

    @Override
    protected void findViews() {
        etGroupName = findViewById(R.id.et_group_name);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Both extras are read here. If the nickname extra is missing, the box starts empty.
        qid = getIntent().getStringExtra("group_id");

        etGroupName.setText(getIntent().getStringExtra("group_person_name"));
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_group_person_name;
    }
}
