/*
 * Two-page message center. initView puts a notice fragment and a yuyue fragment into a ViewPager
 * through MyFragmentAdapter. The two TextView tabs above the pager switch pages in onClick, and
 * each tap sets both tabs' selected state and the pager position together.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.fragment.MessageCenterNoticeFragment;
import com.obleto.zsy.fragment.MessageCenterYuyueFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_notice, tv_yuyue;
    private ViewPager view_pager;
    private MyFragmentAdapter myFragmentAdapter;
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        find(R.id.tv_back).setOnClickListener(this);

        tv_notice = (TextView) find(R.id.tv_notice);
        tv_notice.setOnClickListener(this);
        // The notice tab starts selected to match page 0, which the pager shows first.
        tv_notice.setSelected(true);

        tv_yuyue = (TextView) find(R.id.tv_yuyue);
        tv_yuyue.setOnClickListener(this);
        fragments = new ArrayList<>();
        fragments.add(new MessageCenterNoticeFragment());
        fragments.add(new MessageCenterYuyueFragment());
        // List order sets the page indexes: the notice fragment is 0 and the yuyue fragment is 1,
        // which matches the setCurrentItem calls in onClick.
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        view_pager = (ViewPager) find(R.id.view_pager);
        view_pager.setAdapter(myFragmentAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_notice:
                // Each tap sets both tabs, so exactly one of them stays selected.
                tv_notice.setSelected(true);
                tv_yuyue.setSelected(false);
                view_pager.setCurrentItem(0);
                break;
            case R.id.tv_yuyue:
                tv_notice.setSelected(false);
                tv_yuyue.setSelected(true);
                view_pager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
