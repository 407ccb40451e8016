/*
 * Shows three fragment pages in a swipeable ViewPager with a MagicIndicator tab strip above it.
 * initView fills the titles, ids and fragments lists in the same order, hands fragments and titles
 * to MyFragmentAdapter, and then calls initMagicIndicator4. That method builds one tab per title
 * and binds the strip to the pager so that taps and swipes stay in step.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.fragment.CunchuDananFragment;
import com.obleto.zsy.fragment.JiankangManagerFragment;
import com.obleto.zsy.fragment.ZhiliaoDananFragment;
import com.obleto.zsy.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 我的档案
 */
public class MyJkdaActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ViewPager mViewPager ;
    private MyFragmentAdapter myFragmentAdapter;
    /**
     * The fragments, titles and ids lists are parallel: index i in each describes the same tab.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private List<String> ids;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.tv_back).setOnClickListener(this);

        mViewPager = (ViewPager) find(R.id.view_pager);
        ids = new ArrayList<>(  );
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // The page listener has empty callbacks, so a page change has no effect beyond what the
        // pager and indicator do themselves.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) { }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
        titles.add("健康管理");
        ids.add("0");
        // The first page gets an empty argument bundle. The other two get an "id" argument equal
        // to their entry in ids ("1" and "2").
        Bundle bundle1 = new Bundle();
        JiankangManagerFragment jiankangManagerFragment = new JiankangManagerFragment();
        jiankangManagerFragment.setArguments(bundle1);
        fragments.add(jiankangManagerFragment);
        titles.add("存储档案");
        ids.add("1");
        Bundle bundle3 = new Bundle();
        bundle3.putString("id","1");
        CunchuDananFragment cunchuDanangFragment = new CunchuDananFragment();
        cunchuDanangFragment.setArguments(bundle3);
        fragments.add(cunchuDanangFragment);
        titles.add("治疗档案");
        ids.add("2");
        Bundle bundle4 = new Bundle();
        bundle4.putString("id","2");
        ZhiliaoDananFragment zhiliaoDananFragment  = new ZhiliaoDananFragment();
        zhiliaoDananFragment.setArguments(bundle4);
        fragments.add(zhiliaoDananFragment);
        // All three lists must be complete before initMagicIndicator4 runs, because getCount and
        // getTitleView read titles.
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(),fragments, titles);
        mViewPager.setAdapter(myFragmentAdapter);
        initMagicIndicator4();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_jkda;
    }

    @Override
    public void onClick(View views) {
        switch (views.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
        }
    }
    /**
     * Builds the tab strip: one colour-fading title per entry in titles and a 2dp underline that
     * wraps the title text. Spacing goes between titles, and the strip is then bound to
     * mViewPager.
     */
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) find(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so titles and fragments must keep the same
                // size.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext,R.color.main_tab_text_n));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext,R.color.main_color));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tab tap moves the pager to the same index, and the bound indicator
                        // follows the pager.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The underline is 2dp thick, converted to pixels for this device's density.
                int height = ViewHelper.dp2px(context, 2);
                indicator.setLineHeight(height);
                indicator.setColors(ContextCompat.getColor(mContext,R.color.main_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set is transparent, so this divider only adds a 35dp gap
        // between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext, 35);
            }
        });
        // Keeps the indicator's selection and underline in step with pager swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();

    }
    /**
     * Does nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }


}
