/*
 * Shows one cell-storage product. initView reads productid, type and isAddToken from the intent,
 * then calls requestData. The server response fills in the detail URL, favourite state, phone
 * number, institution id and share data. When the URL is non-empty, init builds an X5WebView
 * inside webView1 and wires up progress, title, full-screen video and download callbacks. It then
 * appends the login token and loads the page. Until the response arrives, the share, institution
 * and favourite buttons return early. Favouriting goes through requestCollect, which flips
 * iscollect and the icon on success. Back steps through web history before finishing.
 */
package com.obleto.zsy.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;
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
import com.obleto.zsy.entity.ShareData;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.x5web.X5WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 细胞储存产品详情页面，详情内容由X5网页展示
 */
public class XibaoChucunDetailActivity extends BaseActivity implements View.OnClickListener {
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private TextView tv_title;
    private LinearLayout ll_yuyue2;

    /**
     * Taken from the intent. It is sent in both server requests and passed on to the booking
     * screen.
     */
    private String productid;
    /**
     * Filled from detailInfo. addTokenForUrl appends the token to it in place, just before
     * loading.
     */
    private String url;
    /**
     * "1" selects the ic_nav_enter_black icon and any other value the collect icon. It stays null
     * until the product response arrives, and while null the favourite button does nothing.
     */
    private String iscollect;
    private ImageView iv_cllect;
    /**
     * Stays null unless sharecontent parses; while null, the share button returns early.
     */
    private ShareData sd;
    /**
     * Number offered by the consult button's dial dialog.
     */
    private String mobile;
    /**
     * Filled from cellbankid and passed to XibaoChucunDanweiActivity; while null or empty, the
     * institution button does nothing.
     */
    private String id;
    /**
     * Only the value "2" shows the second booking bar.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xibao_chucun_detail;
    }

    /**
     * 以下为腾讯X5浏览器实现代码
     */
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;
    private final int mUrlStartNum = 0;
    private int mCurrentUrl = mUrlStartNum;
    private ProgressBar mPageLoadingProgressBar = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        productid = getIntent().getStringExtra("productid");
        type = getIntent().getStringExtra("type");
        // Defaults to true when the extra is absent, so the token is appended unless the caller
        // opts out.
        isAddToken = getIntent().getBooleanExtra("isAddToken", true);

        mViewParent = (ViewGroup) find(R.id.webView1);
        tv_title = (TextView) find(R.id.tv_title);
        ll_yuyue2 = (LinearLayout) find(R.id.ll_yuyue2);
        // The null check comes first, so a missing extra simply hides the bar.
        if (type != null && type.equals("2")) {
            ll_yuyue2.setVisibility(View.VISIBLE);
        } else {
            ll_yuyue2.setVisibility(View.GONE);
        }
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.tv_jigou).setOnClickListener(this);
        find(R.id.tv_yuyue).setOnClickListener(this);
        find(R.id.tv_yuyue2).setOnClickListener(this);
        find(R.id.tv_zixun).setOnClickListener(this);
        iv_cllect = (ImageView) find(R.id.iv_cllect);
        iv_cllect.setOnClickListener(this);
        find(R.id.iv_share).setOnClickListener(this);

        // The web view is not built here; it is created only from the request's success callback,
        // once the URL is known.
        requestData();
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "cellbank.product.info");
        params.put("productid", productid);
        // A missing token is sent as an empty string rather than being omitted.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    id = data.optString("cellbankid");
                    // optString returns "" for a missing key, so url is never null here. An empty
                    // value skips init and leaves the web area empty.
                    url = data.optString("detailInfo");
                    if(!url.isEmpty()){
                        init();
                    }
                    iscollect = data.optString("iscollect");
                    if (iscollect.equals("1")) {
                        iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_enter_black));
                    } else {
                        iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_collect_black));
                    }
                    mobile = data.optString("mobile");
                    // getJSONObject throws when sharecontent is absent. The catch below then keeps
                    // the fields already set above, and sd stays null.
                    String sharecontent = data.getJSONObject("sharecontent").toString();
                    sd = GsonUtils.fromJson(sharecontent, ShareData.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errCode, String errMessage) {
                super.requestFailure(errCode, errMessage);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Overwritten in initView from the intent's "isAddToken" extra.
     */
    private boolean isAddToken = true;

    /**
     * Example: "page.html?id=5" becomes "page.html?id=5&mtoken=<token>&_v=A1.1.0", while
     * "page.html" becomes "page.html?mtoken=<token>&_v=A1.1.0". The field is changed in place, so
     * each call appends one more token.
     */
    private void addTokenForUrl() {
        if (!isAddToken) return;
        if (url.contains("?")) {
            url += "&mtoken=" + AppPrefer.getInstance(mContext).getString("mtoken", "") + "&_v=A1.1.0";
        } else {
            url += "?mtoken=" + AppPrefer.getInstance(mContext).getString("mtoken", "") + "&_v=A1.1.0";
        }
    }

    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mPageLoadingProgressBar.setMax(100);
        // A maximum of 100 matches the 0–100 values that onProgressChanged passes to setProgress.
        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    /**
     * Requires url to be set and non-empty. Each call adds a new X5WebView to mViewParent and
     * appends the token to url again.
     */
    private void init() {
        mWebView = new X5WebView(this, null);

        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The extension may be null, so the scrollbar setting is applied only when it is present.
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }

        initProgressBar();

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view follow every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Posts MSG_OPEN_TEST_URL five seconds after each finished page; onDestroy clears
                // any that are still pending.
                mTestHandler.sendEmptyMessageDelayed(MSG_OPEN_TEST_URL, 5000);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                mPageLoadingProgressBar.setProgress(i);// 更新进度

                LogUtils.e(i + "");
                // The bar is shown at 10 or below and hidden at 99 or above. Values in between,
                // such as 50, leave its visibility as it was.
                if (i <= 10)
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                if (i >= 99) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The toolbar title follows each page's own title.
                tv_title.setText(s);
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // For full-screen content, this swaps the web_filechooser frame out of its parent
                // for the supplied view. Both views and the callback are kept so onHideCustomView
                // can reverse the swap.
                FrameLayout normalView = (FrameLayout) findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // The callback is notified once and then cleared, so a second hide does not notify
                // it again.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    // Puts the saved normal frame back into the parent that held the full-screen
                    // view.
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                LogUtils.e("url: " + downloadUrl);
                // Asks the user whether to allow the download. Yes, no and cancelling each only
                // show a toast.
                new AlertDialog.Builder(XibaoChucunDetailActivity.this).setTitle("allow to download？").setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(XibaoChucunDetailActivity.this, "fake message: i'll download...", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(XibaoChucunDetailActivity.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(XibaoChucunDetailActivity.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                    }
                }).show();
            }
        });

        WebSettings webSetting = mWebView.getSettings();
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
        // Long.MAX_VALUE places no practical limit on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache, databases and geolocation data each go in a private app directory.
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The measured time covers only addTokenForUrl, queuing loadUrl and the log call. loadUrl
        // returns before the page has loaded.
        long time = System.currentTimeMillis();
        // Must run before loadUrl so the token is part of the requested address.
        addTokenForUrl();
        mWebView.loadUrl(url);
        // 日志中隐去登录令牌
        LogUtils.e(url.replaceAll("mtoken=[^&]*", "mtoken=***"));
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // createInstance must come before getInstance, which syncs cookies after the load has been
        // queued.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onBackPressed() {
        // mWebView is null until init runs, so back simply finishes in that case.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.e("onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only requestCode 0 with RESULT_OK delivers the picked Uri; a cancel delivers null.
        // Either way uploadFile is cleared, so the pending callback is answered once.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (null != uploadFile) {
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents arriving before the web view exists are ignored.
        if (null == intent || null == mWebView)
            return;
        Uri uri = intent.getData();
        // Only http and https URIs are loaded; any other scheme is ignored.
        if (null != uri && isWebScheme(uri)) {
            mWebView.loadUrl(uri.toString());
        }
    }

    private static boolean isWebScheme(Uri uri) {
        String scheme = uri.getScheme();
        // A null scheme returns false, because equalsIgnoreCase(null) is false.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private ValueCallback<Uri> uploadFile;
    /**
     * Acts only on MSG_INIT_UI, which runs init again; other message codes pass straight to the
     * superclass.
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

    @Override
    protected void onDestroy() {
        // Pending delayed messages are removed so none is handled after the activity is destroyed.
        if (mTestHandler != null)
            mTestHandler.removeCallbacksAndMessages(null);

        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_cllect:
                // Example: iscollect "1" sends "-1"; "-1" or any other value sends "1".
                if (iscollect == null) return;
                if (iscollect.equals("1")) {
                    requestCollect("-1");
                } else {
                    requestCollect("1");
                }
                break;
            case R.id.iv_share:
                if (sd == null) return;
                Intent intent = new Intent(mContext, ShareHelperActivity.class);
                intent.putExtra("shareData", sd);
                startActivity(intent, R.anim.act_enter_top_alpha, R.anim.act_enter_bottom_alpha);
                break;
            case R.id.tv_jigou:
                // Returns early until the response supplies a non-empty cellbankid.
                if (id == null || id.isEmpty()) return;
                intent = new Intent(mContext, XibaoChucunDanweiActivity.class);
                intent.putExtra("cellbankid", id);
                startActivity(intent);
                break;
            case R.id.tv_zixun:
                MessageDialog.show(XibaoChucunDetailActivity.this, null, "是否要拨打电话?", getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // ACTION_DIAL opens the dialer with the number filled in; it does
                                // not place the call.
                                Uri uri = Uri.parse("tel:" + mobile);
                                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                startActivity(it);
                                return false;
                            }
                        });
                break;
            // Both booking buttons open the same booking screen with type "2" and this product's
            // id.
            case R.id.tv_yuyue2:
            case R.id.tv_yuyue:
                intent = new Intent(mContext, YuyueCenterActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("productid", productid);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * The UI is updated only on success. A collectType of "1" marks the item favourited; any other
     * value sets iscollect to "-1" and restores the collect icon.
     */
    public void requestCollect(final String collectType) {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.public.docollect");
        params.put("type", collectType);
        params.put("objtype", "3");
        params.put("objid", productid);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                if (collectType.equals("1")) {
                    iscollect = "1";
                    FancyToast.showToast(mContext, "收藏成功", FancyToast.SUCCESS, true);
                    iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_enter_black));
                } else {
                    iscollect = "-1";
                    FancyToast.showToast(mContext, "取消成功", FancyToast.SUCCESS, true);
                    iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_collect_black));
                }
            }

            @Override
            public void requestFailure(int errCode, String errMessage) {
                super.requestFailure(errCode, errMessage);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

}
