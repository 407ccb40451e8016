/*
 * Reads a ShareData from the extra "shareData" and hands it to the system chooser as plain text.
 * The activity then finishes at once, so no screen of its own stays open.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;

import com.obleto.zsy.entity.ShareData;

/**
 * 分享: 把 extra "shareData" 的标题、描述和链接交给系统分享面板, 然后关闭
 */
public class ShareHelperActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_helper;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ShareData sd = (ShareData) getIntent().getSerializableExtra("shareData");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, sd.getTitle());
        // The title also goes in as the subject. For example, title "A", description "B" and url
        // "C" give the text "A\nB\nC".
        send.putExtra(Intent.EXTRA_TEXT, sd.getTitle() + "\n" + sd.getDescription() + "\n" + sd.getUrl());
        startActivity(Intent.createChooser(send, "分享到"), false);
        finish(false);
    }
}
