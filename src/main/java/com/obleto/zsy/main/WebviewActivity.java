/*
 * Shows a web page in an X5 WebView with a title bar and a progress bar. initView reads the extras
 * url, isAddToken (default true) and isAlipyWeb (default false), appends the session token to the
 * url when asked, then loads it. With isAlipyWeb set, a navigation to an Alipay address is not
 * loaded here. Instead the activity ends with result code 1001 and that address in the "url"
 * extra. Back steps through the page history before closing.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.x5web.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 通用网页 (X5). extra: url; isAddToken (默认 true, 地址后加 mtoken 和 _v);
 * isAlipyWeb (支付宝支付页: 跳到支付宝地址时以 1001 返回该地址, 由调用方打开)
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    private X5WebView mWebView;
    private TextView tv_title;
    private ProgressBar mPageLoadingProgressBar;
    private String url;
    private boolean isAddToken;
    private boolean isAlipyWeb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        url = getIntent().getStringExtra("url");
        isAddToken = getIntent().getBooleanExtra("isAddToken", true);
        isAlipyWeb = getIntent().getBooleanExtra("isAlipyWeb", false);

        find(R.id.iv_back).setOnClickListener(this);
        tv_title = find(R.id.tv_title);
        mPageLoadingProgressBar = find(R.id.progressBar1);
        mWebView = find(R.id.webview);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matches the "alipays:" scheme or any url containing "alipay". Returning true
                // stops the WebView from loading it, while false lets every other link load inside
                // this view.
                if (isAlipyWeb && (url.startsWith("alipays:") || url.contains("alipay"))) {
                    setResult(1001, new Intent().putExtra("url", url));
                    finish();
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                mPageLoadingProgressBar.setProgress(i);
                // The bar is hidden at 99 or more and shown below that.
                mPageLoadingProgressBar.setVisibility(i >= 99 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                tv_title.setText(s);
            }
        });
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);

        // Must run before loadUrl, since it rewrites the url field that is then loaded.
        addTokenForUrl();
        mWebView.loadUrl(url);
    }

    private void addTokenForUrl() {
        if (!isAddToken) return;
        // Picks the separator: "a" becomes "a?mtoken=…&_v=A1.1.0", and "a?b=1" becomes
        // "a?b=1&mtoken=…&_v=A1.1.0". An unset token is sent as an empty value.
        if (url.contains("?")) {
            url += "&mtoken=" + AppPrefer.getInstance(mContext).getString("mtoken", "") + "&_v=A1.1.0";
        } else {
            url += "?mtoken=" + AppPrefer.getInstance(mContext).getString("mtoken", "") + "&_v=A1.1.0";
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes only at the first page; the iv_back button
        // goes through here too.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView when the activity ends, before the base class runs its own
        // teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
