/*
 * Reuses the browser layout with its address bar hidden and loads an inline page holding a single
 * file input. When the page asks for a file, the chrome client saves the page's callback in
 * filePathCallback and starts the system content picker. onActivityResult then answers that
 * callback with the picked Uri, or null, and clears it. That field is the only link between the
 * two steps.
 */
package com.obleto.zsy.x5web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obleto.zsy.main.BaseActivity;
import com.obleto.zsy.main.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 网页选择文件: 页面的文件输入框打开系统的文件选择
 */
public class FilechooserActivity extends BaseActivity {

    /**
     * Ties the picker's result back to the file request in onActivityResult.
     */
    private static final int REQUEST_FILE = 10;
    private ValueCallback<Uri[]> filePathCallback;
    private X5WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.ll_address).setVisibility(android.view.View.GONE);
        webView = new X5WebView(this, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Stored so onActivityResult can answer the page after the picker returns.
                filePathCallback = callback;
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), REQUEST_FILE);
                // Returning true tells the web view that the app will answer the callback itself.
                return true;
            }
        });
        ((FrameLayout) find(R.id.fl_web)).addView(webView);
        // The page is given inline with a null base URL, so nothing is fetched from the network.
        webView.loadDataWithBaseURL(null, "<html><body><h3>选择文件</h3><input type=\"file\"/></body></html>", "text/html", "utf-8", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && filePathCallback != null) {
            // A cancelled pick, or a result without a Uri, answers null, which the page takes as
            // no file chosen.
            filePathCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
            // Cleared so a later result with the same request code cannot answer a callback that
            // was already used.
            filePathCallback = null;
        }
    }
}
