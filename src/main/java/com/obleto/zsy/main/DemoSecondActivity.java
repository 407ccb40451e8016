/*
 * Builds a demo screen with an auto-playing image banner, a tab strip bound to a ViewPager, and a
 * row of buttons that each open a different kongzue dialog style or the next demo screen. initView
 * wires the buttons, feeds two BannerModel items to the XBanner with a Glide loader, sets up the
 * pager from mDataList, and then builds the tab navigator from the same list. onResume and onPause
 * start and stop banner auto-play, so it runs only while the screen is in the foreground.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.Notification;
import com.kongzue.dialog.v3.TipDialog;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.ExamplePagerAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class DemoSecondActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo_second;
    }

    private XBanner mXBanner;

    private static final String[] CHANNELS = new String[]{"KITKAT", "NOUGAT", "DONUT"};
    /**
     * This is a fixed-size view over CHANNELS, shared by the pager adapter and the tab navigator,
     * so both report the same three pages. Change the entries in CHANNELS rather than adding to or
     * removing from this list.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ViewPager mViewPager;

    private ExamplePagerAdapter mExamplePagerAdapter;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        findViewById(R.id.tv_4).setOnClickListener(this);
        findViewById(R.id.tv_5).setOnClickListener(this);
        findViewById(R.id.tv_6).setOnClickListener(this);


        List<BannerModel> bannerList = new ArrayList<>();
        // Two default-constructed models give the banner two slides; each slide's image URL comes
        // from getXBannerUrl when it is loaded.
        bannerList.add(new BannerModel());
        bannerList.add(new BannerModel());

        mXBanner = findViewById(R.id.xbanner);
        mXBanner.setBannerData(bannerList);
        // XBanner calls this for each slide, passing the matching model set above. The view is
        // cast to ImageView as the Glide target, loaded with the shared
        // GlideRequestOptions.OPTIONS_600_300 settings.
        mXBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerModel item = (BannerModel) model;
                Glide.with(mContext).load(item.getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
            }
        });


        mViewPager = findViewById(R.id.view_pager);
        mExamplePagerAdapter = new ExamplePagerAdapter(mDataList);
        mViewPager.setAdapter(mExamplePagerAdapter);

        // Runs after mViewPager is assigned, since the tab click handlers and the final bind use
        // that field.
        initMagicIndicator4();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopAutoPlay in onPause so slides do not keep cycling while the activity is
        // not visible.
        mXBanner.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mXBanner.stopAutoPlay();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                MessageDialog.show(DemoSecondActivity.this, "提示",
                        "这是一条双按钮消息", "确定", "取消");
                break;
            case R.id.tv_2:
                InputDialog.show(DemoSecondActivity.this, "提示",
                        "请输入密码", "确定", "取消").setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        return false;
                    }
                });
                break;
            case R.id.tv_3:
                // The warning tip is shown for 2000 ms.
                TipDialog.show(DemoSecondActivity.this, "警告提示", TipDialog.TYPE.WARNING).setTipTime(2000);
                break;
            case R.id.tv_4:
                // The three menu labels are matched by position. The click callback receives the
                // tapped text and its index, and does nothing with either.
                BottomMenu.show(DemoSecondActivity.this, new String[]{"菜单1", "菜单2", "菜单3"}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {

                    }
                }).setTitle("这里是标题文字");

                break;
            case R.id.tv_5:
                Notification.build(DemoSecondActivity.this, "提示信息")
                        .setTitle("提示")
                        .setStyle(DialogSettings.STYLE.STYLE_IOS)//此演示为ios样式
                        .showNotification();
                break;
            case R.id.tv_6:
                startActivity(new Intent(mContext, DemoThreeActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Builds a tab strip with one title per mDataList entry. Titles fade between black and white
     * as the pager scrolls, and tapping one jumps the pager to that index. A white line indicator
     * sized to the title content marks the current tab.
     */
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because index is final, each title's listener keeps its own position;
                        // tapping the third title calls setCurrentItem(2).
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // An empty ColorDrawable with an intrinsic width of 15 dp acts as invisible spacing.
        // SHOW_DIVIDER_MIDDLE draws it only between titles, not at the ends.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext,15);
            }
        });

        // Forwards the pager's scroll and selection callbacks to the indicator so the highlighted
        // title follows swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


}
