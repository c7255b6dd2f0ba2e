package com.norraria.ordergoods.apps.web;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * Shows the web page of the "URL" extra inside the app. Links open in the same view.
 */
public class WebActivity extends BaseActivity {

    private LLWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    public void initView() {
        // The page's own title replaces this one once it is loaded.
        setLLTitle("网页");
        webView = (LLWebView) findViewById(R.id.web_view);
        webView.setBaseActivity(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!StringUtil.isNull(title)) {
                    setLLTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra("URL");
        if (!StringUtil.isNull(url)) {
            webView.loadUrl(url);
        }
    }
}
