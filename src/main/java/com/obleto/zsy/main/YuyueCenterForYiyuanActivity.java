/*
 * Shows two YuyueCenterForYiyuanFragment tabs in a ViewPager under a MagicIndicator title bar.
 * initView reads type from the intent, defaulting to 3. It fills the parallel lists titles and
 * fragments in the same order and gives each fragment its own arguments: typedata "2" for the
 * first and "1" for the second, plus type. It then hands both lists to MyFragmentAdapter and
 * builds the indicator, which takes its tab count and labels from titles and is bound to the pager
 * so that taps and swipes stay in step.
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
import android.widget.TextView;

import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.obleto.zsy.fragment.YuyueCenterForYiyuanFragment;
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

public class YuyueCenterForYiyuanActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title;
    private LinearLayout ll_menu;
    private ViewPager mViewPager;
    private MyFragmentAdapter myFragmentAdapter;
    /**
     * Index i here must match index i in fragments. The pager adapter and the indicator both count
     * on this.
     */
    private List<String> titles;
    private  List<Fragment> fragments;
    private int type;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_yuyuecenter_for_yiyuan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        type = getIntent().getIntExtra("type", 3);
        find(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) find(R.id.tv_title);
        ll_menu = (LinearLayout) find(R.id.ll_menu);
        mViewPager = (ViewPager) find(R.id.view_pager);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Any page selection shows ll_menu as long as at least one fragment exists.
                // Nothing in this class hides it again.
                if (fragments.size() >= 1) {
                    ll_menu.setVisibility(View.VISIBLE);

                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        titles.add("存储预约");
        // The order of these adds sets the tab order: the storage tab comes first, then the doctor
        // tab.
        Bundle bundle = new Bundle();
        YuyueCenterForYiyuanFragment storageFragment = new YuyueCenterForYiyuanFragment();
        bundle.putString("typedata","2");  //1医生预约，2存储预约
        bundle.putInt("type",type);
        storageFragment.setArguments(bundle);
        fragments.add(storageFragment);
        titles.add("医生预约");
        // A new Bundle is built for the second fragment instead of changing the one already given
        // to storageFragment.
        bundle = new Bundle();
        YuyueCenterForYiyuanFragment doctorFragment = new YuyueCenterForYiyuanFragment();
        bundle.putString("typedata","1");
        bundle.putInt("type",type);
        doctorFragment.setArguments(bundle);
        fragments.add(doctorFragment);
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(myFragmentAdapter);
        initMagicIndicator4();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }



    /**
     * Must run after titles is filled and the pager adapter is set, because getCount reads
     * titles.size() and the bind at the end ties the indicator to this pager.
     */
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) find(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colors as
                // the pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main_color));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each title captures its own final index, so tapping it jumps straight to
                        // that page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is as wide as the title text and 2 dp tall.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(ViewHelper.dp2px(context, 2));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.main_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Dividers go only between titles, so the two tabs get one gap. The ColorDrawable has no
        // color set and draws nothing; its 45 dp intrinsic width just spaces the titles apart.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext, 45);
            }
        });
        // Forwards the pager's scroll and selection events to the indicator so the underline and
        // title colors follow swipes.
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



}
