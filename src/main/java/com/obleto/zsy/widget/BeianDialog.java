/*
 * A dialog that shows a title and a content text from its constructor arguments, closes when OK is
 * tapped, and is sized to 80% of the screen width.
 */
package com.obleto.zsy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obleto.zsy.main.R;

/**
 * 医院备案信息: 标题 + 内容, 点确定关闭
 */
public class BeianDialog extends Dialog {

    public BeianDialog(Context context, String title, String content) {
        super(context, R.style.MyDialogStyle);
        // This must come before setContentView; requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain tv_title, tv_content and tv_ok, because the lines below use each
        // of them without a null check.
        setContentView(R.layout.dialog_beian);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 宽度为屏幕的 80%
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
