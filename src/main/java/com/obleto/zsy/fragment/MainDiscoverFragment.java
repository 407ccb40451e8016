/*
 * Builds the discover page from the fixed CATEGORIES table. One sub-fragment per row gets the row
 * id as its "id" argument, and the pages go into a ViewPager through MyFragmentAdapter. The tab
 * strip is styled in the main colour and then bound to that pager, so its tabs follow the page
 * titles.
 */
package com.obleto.zsy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.main.R;
import com.obleto.zsy.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页: 每个分类一页 DiscoverSubFragment (参数 "id" 为分类 id), 上方标签栏切换
 */
public class MainDiscoverFragment extends BaseFragment {

    /**
     * 分类 id 与名称, 与服务端 finds.index.index 的 id 对应
     */
    private static final String[][] CATEGORIES = {{"1", "健康"}, {"2", "科研"}, {"3", "资讯"}};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Fragments and titles are appended in the same pass, so position i in both lists always
        // refers to CATEGORIES[i]. For example, position 1 is the fragment with id "2" titled 科研.
        for (String[] category : CATEGORIES) {
            DiscoverSubFragment fragment = new DiscoverSubFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", category[0]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(category[1]);
        }
        ViewPager viewPager = find(R.id.view_pager);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragments, titles));
        PagerSlidingTabStrip tabs = find(R.id.tabs);
        // The divider is hidden, and the indicator and selected text share main_color.
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_color));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_color));
        // Bound after setAdapter, so the pager already holds its pages when the strip is attached.
        tabs.setViewPager(viewPager);
    }
}
