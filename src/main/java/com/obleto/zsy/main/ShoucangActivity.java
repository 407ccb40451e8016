/*
 * Hosts the user's favourites as four swipeable pages with a matching row of tab labels. initView
 * creates one fragment per TITLES entry and gives it an "id" argument from "1" to "4". It also
 * inflates a tab for each page whose click moves the ViewPager to that page. onPageSelected then
 * marks only the tab at the current position as selected.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.fragment.ShoucangChucunKechengFragment;
import com.obleto.zsy.fragment.ShoucangChucunXiangmuFragment;
import com.obleto.zsy.fragment.ShoucangDanweAndYiyuanFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: one page per collect objtype (1 storage institutions, 2 hospitals, 3 storage products, 4 courses),
 * switched by the tab row or by swiping.
 */
public class ShoucangActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * This order fixes both the tab order and each page's id: index i gets id i + 1.
     */
    private static final String[] TITLES = {"存储机构", "医院", "存储项目", "课程"};
    private ViewPager view_pager;
    private LinearLayout ll_tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoucang;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_tabs = find(R.id.ll_tabs);
        view_pager = find(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // Indices 0 and 1 both get ShoucangDanweAndYiyuanFragment and differ only by id. Index
            // 2 gets ShoucangChucunXiangmuFragment and index 3 gets ShoucangChucunKechengFragment.
            Fragment fragment = i < 2 ? new ShoucangDanweAndYiyuanFragment() : i == 2 ? new ShoucangChucunXiangmuFragment() : new ShoucangChucunKechengFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(i + 1));
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // Copied into a final local so each tab's listener keeps its own page index.
            final int index = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_shoucang_tab, ll_tabs, false);
            tab.setText(TITLES[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view_pager.setCurrentItem(index);
                }
            });
            ll_tabs.addView(tab);
        }
        // A limit equal to the page count keeps all four fragments alive once created, so
        // switching pages does not rebuild them.
        view_pager.setOffscreenPageLimit(TITLES.length);
        view_pager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments));
        view_pager.addOnPageChangeListener(this);
        // Called directly because the listener is not told about the initial page, so the first
        // tab would otherwise start unselected.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < ll_tabs.getChildCount(); i++) {
            // Tab child i matches page i because both are added in the same loop.
            ll_tabs.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
