/*
 * Loads a rules article chosen by the type extra and renders it as HTML in a WebView. loadData
 * checks the extra, shows a progress dialog and posts the token and type. On reply, the data field
 * of the JSON body goes into the WebView. The dialog is dismissed in both the success and the
 * error callback.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NewStatusBarUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import dmax.dialog.SpotsDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *  按 type 加载规则文章并在 WebView 中显示
 */
public class TreasureRuleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A WebView, despite the text-style name. init configures it through WebViewUtils before any
     * content is loaded.
     */
    WebView tv_content;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_back) {
            finish();
        }
    }

    @Override
    protected void findViews() {
         tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.m_back).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_treasure_rule;
    }

    @Override
    protected void init() {
        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        NewStatusBarUtil.setStatusBarColor(this, Color.WHITE);

        NewStatusBarUtil.setStatusBarDarkTheme(this, true);
        WebViewUtils.initWebView(tv_content, this);
    }

    @Override
    protected void loadData() {
        String type = getIntent().getStringExtra("type");
        // A missing or empty type closes the screen and shows a parameter error toast without
        // sending any request.
        if (TextUtils.isEmpty(type)) {
            finish();
            ToastUtil.showToast(this, "参数出错");
            return;
        }
        // Shown for the duration of the request; each callback below dismisses it.
        SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        PostRequest postRequest = OkGo.post("https://mp.redpacket.example/v_1_0_1/Bear_Coin/getArticle.html").tag(this)
                .params("token", NewUserInfo.getInstance().getToken())
                .params("type", type);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only the log uses the decoded text; the JSON below is parsed from the raw body
                // s.
                LogUtil.e("TAG", StringUtil.decode(s));
                Gson gson = new Gson();
                // Dismissed before parsing, so a parse failure still closes the dialog.
                dialog.dismiss();
                try {
                    // The data field of the JSON body is taken as an HTML string. A parse failure
                    // or a missing field leaves the WebView blank and shows an error toast.
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.getString("data");
                    // With a null base URL, relative links in the article have no page to resolve
                    // against. The string is read as UTF-8 HTML.
                    tv_content.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showErrorToast(TreasureRuleActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network or HTTP failure the dialog closes, a generic error toast appears,
                // and the WebView keeps whatever it already showed.
                super.onError(call, response, e);
                dialog.dismiss();
                ToastUtil.showErrorToast(TreasureRuleActivity.this);
            }
        });
    }
}
