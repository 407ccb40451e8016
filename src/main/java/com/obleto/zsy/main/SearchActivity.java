/*
 * Takes a keyword and opens ProductListActivity with it. The businessid this screen was started
 * with is passed along, and it is null when none was given.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 搜索: type 2 为店铺内搜索 (businessid), 结果在 ProductListActivity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        et_search = find(R.id.et_search);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(mContext, ProductListActivity.class);
                // A search always starts from category "全部" with an empty second-level name.
                intent.putExtra("typename1", "全部");
                intent.putExtra("typename2", "");
                intent.putExtra("businessid", getIntent().getStringExtra("businessid"));
                // The keyword is trimmed, so input of only spaces becomes an empty string. It is
                // sent even when empty.
                intent.putExtra("keywords", et_search.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }
}
