/*
 * Shows an inline page with one video player in a full-screen window, using the browser layout
 * without its address bar. When the page asks to show a custom view for full-screen video, the
 * chrome client adds that view to fl_web and remembers it. When asked to hide it, the client
 * removes that same view.
 */
package com.obleto.zsy.x5web;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obleto.zsy.main.BaseActivity;
import com.obleto.zsy.main.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * X5 全屏网页: 窗口全屏, 视频全屏播放时铺满窗口
 */
public class FullScreenActivity extends BaseActivity {

    private FrameLayout fl_web;
    private X5WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Hides the status bar so the page uses the whole screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        find(R.id.ll_address).setVisibility(View.GONE);
        fl_web = find(R.id.fl_web);
        webView = new X5WebView(this, null);
        webView.setWebChromeClient(new WebChromeClient() {
            // Shared between show and hide so the hide call can remove the exact view that was
            // added.
            private View customView;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                customView = view;
                // Added after the web view, so in the FrameLayout it is drawn on top and covers
                // the page.
                fl_web.addView(view);
            }

            @Override
            public void onHideCustomView() {
                fl_web.removeView(customView);
            }
        });
        fl_web.addView(webView);
        webView.loadDataWithBaseURL(null, "<html><body><h3>全屏播放</h3><video controls width=\"100%\"></video></body></html>", "text/html", "utf-8", null);
    }
}
