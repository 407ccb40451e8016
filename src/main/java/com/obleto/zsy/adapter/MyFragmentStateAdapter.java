/*
 * Serves a fixed list of fragments and titles to a ViewPager. FragmentStatePagerAdapter keeps only
 * the saved state of pages that leave the screen, and getItem is called again when they come back.
 */
package com.obleto.zsy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 同 MyFragmentAdapter, 但离开的页面只保存状态, 不保留 Fragment 实例
 */
public class MyFragmentStateAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public MyFragmentStateAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike MyFragmentAdapter, titles has no null check here, so it must be given and must
        // cover every position.
        return titles.get(position);
    }
}
