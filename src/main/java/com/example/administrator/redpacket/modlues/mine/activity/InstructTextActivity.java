/*
 * Loads the user's business-card description, shows its text parts in an editable field, and posts
 * the edited text back as the new description. onCreate runs the findViews, initEvent, init,
 * loadData sequence itself, and both requests are tagged with the activity so onDestroy can cancel
 * them. The right button copies the field into title before submit sends it, and tapping the
 * header title opens a video-recording screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.GetUserPostCard;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhotoActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class InstructTextActivity extends TakePhotoActivity implements View.OnClickListener {

    TextView et_title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because its findViewById calls need it, and
        // et_title must exist before loadData's callback writes into it.
        setContentView(setLayoutId());
        findViews();
        initEvent();
        init();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests tagged with this activity; loadData and submit both use that tag.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    protected void findViews() {
        et_title = findViewById(R.id.et_title);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InstructTextActivity.this,TestRecordVideoActivity.class));
            }
        });
    }

    protected void initEvent() {

    }

    protected void init() {

    }

    protected void loadData() {
        OkGo.post("https://api.example/v_1_0_1/Business_Card/showcard.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("uid", NewUserInfo.getInstance().getUid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String message = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + message);
                        Gson gson = new Gson();
                        try {
                            GetUserPostCard getUserPostCard = gson.fromJson(message, GetUserPostCard.class);
                            // Text parts are joined with no separator, so the parts "Hello", an
                            // image, then " there" give "Hello there". A card with no text parts
                            // leaves the field empty, and a part with a null type throws and ends
                            // in the error toast.
                            StringBuilder sb = new StringBuilder("");
                            int len = getUserPostCard.getData().getDescription().size();
                            // only the text parts of the description are shown
                            for (int i = 0; i < len; i++) {
                                if (getUserPostCard.getData().getDescription().get(i).getTypeX().equals("text")) {
                                    sb.append(getUserPostCard.getData().getDescription().get(i).getContent());

                                }
                            }
                            et_title.setText(sb);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(InstructTextActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: " );
                        ToastUtil.showErrorToast(InstructTextActivity.this);
                    }
                });
    }

    protected int setLayoutId() {
        return R.layout.activity_instruct_text;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.m_right:
                // title is a field because submit takes no parameter and sends the text read here;
                // an empty field stops before any request is made.
                title = et_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showToast(this, "欢迎语不能为空");
                    return;
                }
                submit();
                break;
        }
    }

    String title = "";

    public void submit() {
        // Posts the token and title as "desc". On success the server's "msg" is shown as a toast
        // whatever it says, and a reply that is not JSON or has no "msg" is only printed.
        OkGo.post("https://api.example/api/Business_card/editDesc.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("desc", title)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String message = StringUtil.decode(s);
                        LogUtil.e("tag", "rpid onSuccess: " + message);
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            ToastUtil.showToast(InstructTextActivity.this, jsonObject.getString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtil.e("tag", "onError: " );
                        ToastUtil.showErrorToast(InstructTextActivity.this);
                    }
                });
    }
}
