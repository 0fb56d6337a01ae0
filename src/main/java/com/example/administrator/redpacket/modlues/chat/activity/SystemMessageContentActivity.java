/*
 * Shows one system notice. loadData sends a GET with the "nid" extra as id and the user's token
 * from NewUserInfo, decodes the reply and reads its "data" object. It puts "atime" in the time
 * view, a fixed title in the title view and the "content" HTML in the WebView. Network errors and
 * missing or malformed fields both end in an error toast.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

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

import org.json.JSONObject;

public class SystemMessageContentActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_message_content;
    }

    TextView tvTitle;
    TextView tvTime;
    WebView mWebView;

    @Override
    protected void findViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        mWebView = findViewById(R.id.web_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        // A transparent WebView lets the layout's own background show behind the notice HTML.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void loadData() {
        OkGo.get("https://mp.server.example/Api/Notify/read.html").tag(this)
                .params("id",getIntent().getStringExtra("nid"))
                .params("token", NewUserInfo.getInstance().getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String string = StringUtil.decode(s);
                LogUtil.e("TAG","onSuccess"+string);
                JSONObject data;
                try {
                    data = new JSONObject(string).getJSONObject("data");
                    // Fields are set in order, so if "content" is missing, the time and title are
                    // already on screen when the exception reaches the toast.
                    tvTime.setText(data.getString("atime"));
                    tvTitle.setText("系统消息");
                    // With a null base URL the page loads as about:blank, so relative paths in the
                    // content have no base to resolve against; the markup is read as UTF-8
                    // text/html.
                    mWebView.loadDataWithBaseURL(null, data.getString("content"), "text/html", "utf-8", null);

                } catch (Exception e) {
                    // Parse failures are printed and shown as a toast, as with network errors.
                    e.printStackTrace();
                    ToastUtil.showErrorToast(SystemMessageContentActivity.this);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showErrorToast(SystemMessageContentActivity.this);
            }
        });
    }
}
