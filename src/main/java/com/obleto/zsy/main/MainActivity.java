package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

/**
 * 主页: 底部标签 首页 / 预约 / 发现 / 我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView[] tabs;
    private final Fragment[] fragments = new Fragment[4];
    private int current = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        swipePanel.setLeftEnabled(false);
        tabs = new TextView[]{find(R.id.tv_tab_home), find(R.id.tv_tab_yuyue), find(R.id.tv_tab_discover), find(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == current || fragments[index] == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setSelected(false);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.commit();
        tabs[index].setSelected(true);
        current = index;
    }
}
