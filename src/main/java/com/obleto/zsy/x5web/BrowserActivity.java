/*
 * Hosts a web view, created in code inside fl_web, under an address field with back and go
 * buttons. The address field serves as both input and output: tv_go loads what was typed, and each
 * finished page writes its URL back into the field. Back walks the page history before closing the
 * activity, and onDestroy releases the web view before the activity's own teardown.
 */
package com.obleto.zsy.x5web;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obleto.zsy.main.BaseActivity;
import com.obleto.zsy.main.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 浏览器: 地址栏 + 网页
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_url;
    private X5WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        et_url = find(R.id.et_url);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
        webView = new X5WebView(this, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After redirects, the field shows the URL that finished loading rather than the
                // text that was typed.
                et_url.setText(url);
            }
        });
        ((FrameLayout) find(R.id.fl_web)).addView(webView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_go:
                String url = et_url.getText().toString().trim();
                webView.loadUrl(url.contains("://") ? url : "http://" + url);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and iv_back come here, so each press steps back one page
        // until there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is released before super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }
}
