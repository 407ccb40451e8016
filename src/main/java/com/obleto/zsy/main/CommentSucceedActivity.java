/*
 * A static confirmation screen. The back arrow and the OK button share one listener, and either
 * one closes the screen.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.view.View;

/**
 * 评价成功
 */
public class CommentSucceedActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_succeed;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No check on which view was tapped, since both wired views do the same thing.
        finish();
    }
}
