/*
 * Shows a rule text in a WebView, chosen by the "type" extra. For "0" it titles the page 名片规则 and
 * renders HTML fetched from the article endpoint with code owner_profit. For any other value,
 * including a missing extra, it opens a route of the bundled index.html asset instead.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.util.WebViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分利规则
 */
public class BonusRuleActivity extends BaseActivity implements View.OnClickListener {


    WebView tvRule;
    TextView m_title;

    @Override
    protected void findViews() {
        tvRule = findViewById(R.id.tv_rule);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        // m_title is looked up here but used in init, so init depends on initEvent having run
        // first.
        m_title = findViewById(R.id.m_title);
    }

    @Override
    protected void init() {
        // Colours the top bar and status bar from App.getMainColor; Color.parseColor throws on a
        // string it cannot parse.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        String type = getIntent().getStringExtra("type");
        // Writing "0".equals(type) means a missing extra gives false instead of throwing, so the
        // layout's default title stays.
        if ("0".equals(type)) {
            m_title.setText("名片规则");
        }
    }

    /**
     * 初始化数据;
     */
    @Override
    protected void loadData() {
        // WebView setup runs before either content source is loaded.
        WebViewUtils.initWebView(tvRule, this);
        String type = getIntent().getStringExtra("type");
        if ("0".equals(type)) {
        OkGo.get("https://mp.app.example/Api/Article/sysArt.html")
                .params("code", "owner_profit")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String result = StringUtil.decode(s);
                        LogUtil.i("tag", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The data field is taken as an HTML string and rendered as UTF-8 with
                            // no base URL. A reply that is not JSON, or has no data field, shows
                            // the error toast instead.
                            String data = jsonObject.getString("data");
                            tvRule.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast(BonusRuleActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(BonusRuleActivity.this);
                    }
                });
        } else {
            // Any type other than "0" shows the cityHostRules route of the bundled asset page,
            // with no network request.
            tvRule.loadUrl("file:///android_asset/index.html#/cityHostRules");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bonus_rule;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
        }
    }
}
