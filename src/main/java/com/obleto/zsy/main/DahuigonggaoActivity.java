/*
 * Hosts three DahuiNewsFragment pages in a MyViewPager, each built with a "type" argument of 1, 2
 * or 3. setTopAlpha is public and receives a scroll offset from outside this class. It fades in
 * the top bar views and switches the back icon and status bar text between light and dark.
 */
package com.obleto.zsy.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.fragment.DahuiNewsFragment;
import com.obleto.zsy.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class DahuigonggaoActivity extends BaseActivity implements View.OnClickListener {

    public MyViewPager mvp_content;
    private MyFragmentAdapter mfrFragmentAdapter;
    private List<Fragment> mList;
    private View v_top;
    private View bar_top;
    private ImageView iv_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dahuigonggao;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.iv_back).setOnClickListener(this);
        mvp_content = (MyViewPager) find(R.id.mvp_content);
        v_top = find(R.id.v_top);
        bar_top = find(R.id.bar_top);
        iv_back = (ImageView) find(R.id.iv_back);

        mList = new ArrayList<>();
        // i runs from 1 to 3, so the pager holds three fragments whose "type" argument matches
        // their order.
        for (int i = 1; i < 4; i++) {
            DahuiNewsFragment frgament = new DahuiNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            frgament.setArguments(bundle);
            mList.add(frgament);
        }
        mfrFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mList);
        mvp_content.setAdapter(mfrFragmentAdapter);
    }

    /**
     * Clamps scrollY to at most 300 and maps it linearly onto alpha. For example, 150 gives 0.5,
     * and 450 is clamped to 300, giving 1.0. Values below 0 are not clamped.
     */
    public void setTopAlpha(int scrollY) {
        if (scrollY >= 300) {
            scrollY = 300;
        }

        float alpha = scrollY / (float) 300;
        v_top.setAlpha(alpha);
        // bar_top fades only below API 23; on newer versions its alpha is left as is.
        if (Build.VERSION.SDK_INT < 23)
            bar_top.setAlpha(alpha);
        // Past 30 the dark back icon and dark status bar text are used; at 30 or below, the white
        // icon and light text are used. ImmersionBar is re-initialised on every call.
        if (scrollY > 30) {
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back));
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else {
            iv_back.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_back_white));
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
