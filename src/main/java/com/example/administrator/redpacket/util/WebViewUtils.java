package com.example.administrator.redpacket.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {
    /** JavaScript and DOM storage on, pages fitted to the width, links kept in the WebView. */
    public static void initWebView(WebView webView, Context context) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
    }
}
