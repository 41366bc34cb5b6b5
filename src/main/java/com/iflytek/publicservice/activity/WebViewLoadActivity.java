/*
 * Shows the web page of a home banner item. It reads the HomeImageDataBO passed as the "data"
 * extra, uses its name as the title and loads its path in a JavaScript-enabled WebView. A back
 * icon in the action bar finishes the activity.
 */
package com.iflytek.publicservice.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.publicservice.R;
import com.iflytek.publicservice.bean.HomeImageDataBO;
import com.iflytek.socialservices.lib.base.BaseActivity;

/**
 * 显示轮播图对应的网页（extra data 的 path）.
 */
public class WebViewLoadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setAbContentView(R.layout.activity_webview_load);
        // Requires the caller to put a HomeImageDataBO under "data"; without it, data is null and
        // the next line fails.
        HomeImageDataBO data = (HomeImageDataBO) getIntent().getSerializableExtra("data");
        setTitleText(data.name);
        View leftView = mInflater.inflate(R.layout.photo_back_icon, null);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addLeftView(leftView);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(data.path);
    }
}
