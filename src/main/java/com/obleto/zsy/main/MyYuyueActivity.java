/*
 * Shows two booking fragment pages in a ViewPager with a MagicIndicator tab strip above it.
 * initView fills the titles and fragments lists in the same order, gives them to
 * MyFragmentAdapter, and then calls initMagicIndicator4. That method creates one tab per title and
 * binds the strip to the pager. Selecting any page makes the ll_menu layout visible.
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
import com.obleto.zsy.fragment.MyYuyueCunchuFragment;
import com.obleto.zsy.fragment.MyYuyueYiyuanFragment;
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
 * 我的预约
 */
public class MyYuyueActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ViewPager mViewPager ;
    private MyFragmentAdapter myFragmentAdapter;
    private List<Fragment> fragments;
    /**
     * titles and fragments are parallel lists: entry i in each describes the same tab.
     */
    private List<String> titles;

    private LinearLayout ll_menu;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.tv_back).setOnClickListener(this);
        // ll_menu is set to visible on any page selection.
        ll_menu = (LinearLayout) find(R.id.ll_menu);
        mViewPager = (ViewPager) find(R.id.view_pager);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                // fragments always holds two entries once initView has finished, so every page
                // selection makes ll_menu visible.
                if(fragments.size()>=1){
                    ll_menu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });
        titles.add("存储预约");
        // Both pages get an empty argument bundle.
        Bundle bundle1 = new Bundle();
        MyYuyueCunchuFragment myYuyueCunchuFragment = new MyYuyueCunchuFragment();
        myYuyueCunchuFragment.setArguments(bundle1);
        fragments.add(myYuyueCunchuFragment);
        titles.add("医生预约");
        Bundle bundle2 = new Bundle();
        MyYuyueYiyuanFragment myYuyueYiyuanFragment = new MyYuyueYiyuanFragment();
        myYuyueYiyuanFragment.setArguments(bundle2);
        fragments.add(myYuyueYiyuanFragment);
        // Both lists must be filled before initMagicIndicator4 runs, because the navigator adapter
        // reads titles.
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
        return R.layout.activity_my_yuyue;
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
     * Builds the tab strip the same way as in the records screen: fading titles and a 2dp
     * underline. The gap between titles is 45dp instead of 35dp.
     */
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) find(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so titles and fragments must stay the same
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
                int height = ViewHelper.dp2px(context, 2);
                indicator.setLineHeight(height);
                indicator.setColors(ContextCompat.getColor(mContext,R.color.main_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set is transparent, so this divider only adds a 45dp gap
        // between the two titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext, 45);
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
