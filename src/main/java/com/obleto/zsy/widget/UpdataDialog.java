/*
 * Shows an untitled dialog at 80% of screen width with the model's title and info. One listener
 * serves both tv_ok and tv_cancel, so the caller tells them apart by view id. The caller drives
 * the download state: it calls setProgressBar repeatedly while downloading, then setDownLoadEnd.
 */
package com.obleto.zsy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obleto.zsy.entity.UpdataModel;
import com.obleto.zsy.main.R;

/**
 * 版本更新提示: 标题、更新说明, tv_ok 下载 / tv_cancel 取消 (点击都交给 listener); 下载中显示进度
 */
public class UpdataDialog extends Dialog {

    private ProgressBar pb_download;
    private TextView tv_ok;

    public UpdataDialog(Context context, UpdataModel model, View.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_updata);
        // Outside taps do not close it, so only the two buttons or the back key end the prompt.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(model.getTitle());
        ((TextView) findViewById(R.id.tv_info)).setText(model.getInfo());
        pb_download = findViewById(R.id.pb_download);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(listener);
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
        // Width is 80% of the screen width in pixels, e.g. 864 px on a 1080 px screen; height
        // follows the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 下载进度 0..100; 下载中不能再点下载
     */
    public void setProgressBar(int progress) {
        pb_download.setVisibility(View.VISIBLE);
        pb_download.setProgress(progress);
        // For example, progress 45 sets the button text to "下载中 45%".
        tv_ok.setText("下载中 " + progress + "%");
        tv_ok.setEnabled(false);
    }

    /**
     * 下载完成: 再点 tv_ok 安装已下载的包
     */
    public void setDownLoadEnd() {
        // The bar stays visible and is forced to 100, even if the last reported progress was
        // lower.
        pb_download.setProgress(100);
        tv_ok.setText("立即安装");
        tv_ok.setEnabled(true);
    }
}
