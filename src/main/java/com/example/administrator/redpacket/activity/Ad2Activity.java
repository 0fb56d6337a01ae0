/*
 * Loads the page given in the "url" extra into a WebView set up by WebViewUtils. The title of each
 * page is shown in the top bar as it arrives. The back key walks back through the page history
 * before closing the screen.
 */
package com.example.administrator.redpacket.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.WebViewUtils;

/** Shows the web page of an ad or link: the Intent extra "url", titled with the page's title. */
public class Ad2Activity extends BaseActivity {
    private WebView webView;
    private TextView mTitle;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ad2;
    }

    @Override
    protected void findViews() {
        webView = findViewById(R.id.web_view);
        mTitle = findViewById(R.id.m_title);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Set up in init, which BaseActivity runs before loadData, so the settings and title
        // listener are in place before the first load.
        WebViewUtils.initWebView(webView, this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called for every page loaded, so the title follows links the user opens as well.
                mTitle.setText(title);
            }
        });
    }

    @Override
    protected void loadData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first, and only at the first page does it close the
        // screen.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
