package com.valtevik.sdk.identify;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Anti-addiction reminder started by STSSAggTimeCalculation: shows the "url" extra in a WebView,
 * handing the page the "json" extra as the query parameter json.
 */
public class STSSAggGameIDActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = Uri.parse(getIntent().getStringExtra("url")).buildUpon()
                .appendQueryParameter("json", getIntent().getStringExtra("json")).build().toString();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }
}
