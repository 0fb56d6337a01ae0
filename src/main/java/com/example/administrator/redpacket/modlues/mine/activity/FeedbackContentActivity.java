/*
 * Shows one help article chosen by the "id" extra and records whether it solved the user's
 * problem. init reads the id, and loadData posts it with the user token, then fills the title and
 * a WebView from the returned "data" object. The two answer buttons post the same id to a solve
 * endpoint, with state "1" for yes and "0" for no. Every request is tagged with the activity. A
 * reply code of "0" to either answer closes the screen; any other code only shows the server
 * message.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FeedbackContentActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    WebView mWebView;
    /**
     * Set in init and sent by loadData and both answers, so init has to run before loadData.
     */
    String id;

    @Override
    protected void findViews() {
        mWebView = findViewById(R.id.web_view);
        tvTitle = findViewById(R.id.tv_title);

        // The buttons are wired here, which is why initEvent is left empty.
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_no).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // State "1" records that the article solved the problem.
            case R.id.tv_ok: {
                // The dialog is dismissed in both the error and the success callback.
                final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
                OkGo.post("https://mp.redpacket-api.example/api/Feedback/solve.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("state", "1")
                        .params("id", id)
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String content = StringUtil.decode(s);
                                LogUtil.i("tag", "tag:" + content);
                                LogUtil.i("tag", "SUCCESS");
                                try {
                                    // The dialog is dismissed before parsing, so a bad body still
                                    // closes it and the error is only printed. Any code other than
                                    // "0" keeps the screen open so the user can answer again.
                                    dialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(content);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(FeedbackContentActivity.this, msg);
                                    if (code.equals("0")) {
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            }
            case R.id.tv_no: {
                // Same request as tv_ok except for state "0"; the reply is handled the same way.
                final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
                OkGo.post("https://mp.redpacket-api.example/api/Feedback/solve.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .params("state", "0")
                        .params("id", id)
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String content = StringUtil.decode(s);
                                LogUtil.i("tag", "tag:" + content);
                                LogUtil.i("tag", "SUCCESS");
                                try {
                                    dialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(content);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showToast(FeedbackContentActivity.this, msg);
                                    if (code.equals("0")) {
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                break;
            }
            case R.id.m_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // Null if the caller did not supply the extra.
        id = intent.getStringExtra("id");
    }

    @Override
    protected void loadData() {
        // Sends the token and the id read in init.
        OkGo.post("https://mp.redpacket-api.example/api/Article/readHelp.html")
                .tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String content = StringUtil.decode(s);
                        LogUtil.e("TAG", content);
                        Gson gson = new Gson();

                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // If "data" or either of its fields is missing, an error toast is
                            // shown and the title and page stay blank.
                            JSONObject object = jsonObject.getJSONObject("data");
                            String cname = object.getString("cname");
                            tvTitle.setText(cname);
                            String content1 = object.getString("content");
                            // With a null base URL the HTML is rendered from the string alone, so
                            // relative links and resources have nothing to resolve against.
                            mWebView.loadDataWithBaseURL(null, content1, "text/html", "utf-8", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(FeedbackContentActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network or HTTP failure shows the same error toast as a bad body,
                        // leaving the title and page empty.
                        ToastUtil.showErrorToast(FeedbackContentActivity.this);
                    }
                });
    }

    @Override
    protected int setLayoutId() {
        // Returns the layout resource for the article screen.
        return R.layout.activity_feedback_content;
    }
}
