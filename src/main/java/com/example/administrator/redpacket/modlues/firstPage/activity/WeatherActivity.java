/*
 * Shows a weather web page for a city id passed through the intent, with a loading dialog kept up
 * until the page finishes loading.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class WeatherActivity extends BaseActivity {
    /**
     * The extra key is the string "URL", but the value read under it is used as a city id; callers
     * must put the id under this key.
     */
    public static final String CITYID = "URL";
    @Override
    protected int setLayoutId() {
        return R.layout.activity_weather;
    }

    WebView mWebView;
    @Override
    protected void findViews() {
        mWebView = findViewById(R.id.web_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.weather_green));
        String cityId = getIntent().getStringExtra(CITYID);
        // The city id is appended as-is, without encoding, as the cityid query parameter.
        mWebView.loadUrl("https://mp.example/api/Page/Weather.html?cityid=" + cityId);
        // Clearing both the color and the background alpha lets the layout behind the WebView show
        // through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getBackground().setAlpha(0);
        final Dialog dialog = SpotsUtils.getSpotsDialog(this);
        dialog.show();
        // The client dismisses the dialog when the page finishes.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
