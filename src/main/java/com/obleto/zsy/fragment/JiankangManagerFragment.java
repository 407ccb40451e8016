/*
 * Shows the user's health page in an X5 WebView that is created in code and placed into the
 * webView1 container. initView reads the URL from the stored user model and calls init only when
 * that URL is non-empty and no web view exists yet. init configures the web view, appends the
 * stored mtoken through addTokenForUrl unless the isAddToken argument is false, and then loads the
 * page. Client callbacks drive a progress bar, swap a full-screen video view in and out, and
 * prompt on downloads. onActivityResult hands a chooser result to uploadFile, and onDestroy clears
 * queued handler messages before destroying the web view.
 */
package com.obleto.zsy.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.x5web.X5WebView;

public class JiankangManagerFragment extends BaseFragment implements View.OnClickListener {

    private String url;
    private final int mUrlStartNum = 0;
    private int mCurrentUrl = 0;
    private X5WebView mWebView;

    private ViewGroup mViewParent;
    private ProgressBar mPageLoadingProgressBar = null;
    private ValueCallback<Uri> uploadFile;

    /**
     * Read from the "isAddToken" argument, defaulting to true; when false the URL is loaded
     * exactly as stored.
     */
    private boolean isAddToken = true;

    /**
     * Bound to the looper of the thread that creates the fragment; only MSG_INIT_UI runs init,
     * while every other code, including the MSG_OPEN_TEST_URL posted after a page finishes, falls
     * through to the default handling.
     */
    private Handler mTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT_UI) {
                init();
            }
            super.handleMessage(msg);
        }
    };
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jiankang_manager;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        isAddToken = getArguments().getBoolean("isAddToken",true);
        mViewParent = (ViewGroup) find(R.id.webView1);
        UserModel userModel = AppPrefer.getUserModel(mContext);
        // Without a stored user model, or with an empty health URL, no web view is created and the
        // container stays empty.
        if(userModel!=null){
            url = userModel.getData().getHealthUrl();

            if(!url.isEmpty()){
                // Prevents a second web view from being added to the same container if initView
                // runs again while one exists.
                if (mWebView == null) {
                    init();
                }
            }
        }



    }

    private void addTokenForUrl(){
        if(!isAddToken){
            return;
        }
        if (url.contains("?")){
            url += "&mtoken=" + AppPrefer.getInstance(mContext).getString("mtoken", "")+"&_v=A1.1.0";
        } else{
            url += "?mtoken=" + AppPrefer.getInstance(mContext).getString("mtoken", "")+"&_v=A1.1.0";
        }
    }

    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) find(R.id.progressBar1);
        // A maximum of 100 matches the 0 to 100 range passed to onProgressChanged.
        mPageLoadingProgressBar.setMax(100);
        Resources resource = getResources();
        Drawable drawable= resource.getDrawable(R.drawable.color_progressbar);
        mPageLoadingProgressBar.setProgressDrawable(drawable);
    }

    private void init() {
        mWebView = new X5WebView(getActivity(), null);


        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }

        // 初始化进度条
        this.initProgressBar();

        // Returning false from shouldOverrideUrlLoading lets this web view load every navigated
        // link itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {

                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                // 5秒之后给handler发送消息
                mTestHandler.sendEmptyMessageDelayed(MSG_OPEN_TEST_URL, 5000);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mPageLoadingProgressBar.setProgress(newProgress);
                LogUtils.e(newProgress+"");
                // Shows the bar at 10 percent or less and hides it at 99 or more; values in
                // between leave visibility unchanged, e.g. 5 shows it, 50 keeps it as it was, 100
                // hides it.
                if (newProgress <= 10) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                }
                if (newProgress >= 99) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Puts the full-screen view in place of the web_filechooser frame in the same
                // parent, keeping both views and the callback so onHideCustomView can put the
                // frame back.
                FrameLayout normalView = (FrameLayout) find(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // The callback is notified once and then dropped, and the video view once swapped
                // back is dropped too, so a repeated hide changes nothing.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                    myVideoView = null;
                }
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
                LogUtils.e("url: " + url);
                // Asks before each download; each choice, and cancelling, only shows a toast.
                new AlertDialog.Builder(getActivity())
                        .setTitle("allow to download？")
                        .setPositiveButton("yes",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(getActivity(), "fake message: i'll download...", Toast.LENGTH_SHORT).show();
                                    }
                                })
                        .setNegativeButton("no",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(getActivity(), "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        Toast.makeText(getActivity(), "fake message: refuse download...", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }).show();
            }
        });

        WebSettings webSetting = mWebView.getSettings();
        // Settings are applied before loadUrl so the first page load already uses them, including
        // JavaScript and DOM storage.
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical cap on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // These cache and database directories are private to the app.
        webSetting.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Measures only addTokenForUrl and the loadUrl call; the page keeps loading
        // asynchronously, so the logged time excludes the load itself.
        long time = System.currentTimeMillis();

        addTokenForUrl();

        mWebView.loadUrl(url);

        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // The sync manager is created before getInstance is called, since an instance must exist
        // first.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        LogUtils.e("onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // On success with request code 0, the picked URI, or null when no intent came back, is
        // delivered once and the callback cleared; on cancel, null is delivered and the callback
        // cleared the same way.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 0 && uploadFile != null) {
                Uri result = intent == null || resultCode != getActivity().RESULT_OK ? null
                        : intent.getData();
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }
        } else if (resultCode == getActivity().RESULT_CANCELED) {
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the delayed message queued after each page load before the web view is destroyed,
        // so nothing left in the handler runs after teardown.
        if(mTestHandler!=null){
            mTestHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



}
