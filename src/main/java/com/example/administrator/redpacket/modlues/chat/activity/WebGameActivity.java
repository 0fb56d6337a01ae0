/*
 * Loads the server's game page in a WebView with JavaScript and DOM storage turned on, passing my
 * token as a query parameter; the back button steps back through the page history before it closes
 * the activity.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.StatusBarCompat;

/**
 * The group mini-game: the game page of the server in a WebView, signed in with my token.
 */
public class WebGameActivity extends BaseActivity {
    WebView mWebView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_web_game;
    }

    @Override
    protected void findViews() {
        mWebView = findViewById(R.id.web_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void loadData() {
        // The token is concatenated as it is, so a null token becomes the text null in the URL.
        mWebView.loadUrl("https://api.redpacket.example/api/Game/index.html?token=" + NewUserInfo.getInstance().getToken());
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
