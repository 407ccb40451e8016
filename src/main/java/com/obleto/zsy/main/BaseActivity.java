/*
 * Base for the app's activities. onCreate installs the touch ripple, the layout from getLayoutId,
 * status and navigation bar styling, and an edge-swipe panel that finishes the screen, then calls
 * initView and then initData for subclasses to fill. The startActivity, startActivityForResult and
 * finish overrides go through variants that add slide animations, which MainActivity skips.
 * getResources pins the font scale to 1, and onResume refreshes the shared network type in Config
 * on a background thread.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.swipepanel.SwipePanel;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnNavigationBarListener;
import com.lky.toucheffectsmodule.factory.TouchEffectsFactory;
import com.lky.toucheffectsmodule.types.TouchEffectsWholeType;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.value.Config;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity {


    public Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate and setContentView, so it is in place before the layout
        // is inflated.
        TouchEffectsFactory.initTouchEffects(this, TouchEffectsWholeType.RIPPLE);//水波纹

        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(getLayoutId());

        // Full screen depends on the navigation bar: it is off when the device has one and on when
        // it does not. The listener turns it on whenever the bar is hidden, and none of these
        // settings take effect until init().
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarDarkFont(true)//状态栏字体变暗
                .keyboardEnable(true)//键盘不会挡住输入框
                .fullScreen(false)
                .setOnNavigationBarListener(new OnNavigationBarListener() {//设置监听
                    @Override
                    public void onNavigationBarChange(boolean show) {
                        if (!show) {
                            immersionBar.fullScreen(true);

                        }
                    }
                });
        if (ImmersionBar.hasNavigationBar(this)) {//是否有导航栏
            immersionBar.fullScreen(false);
            LogUtils.e("有导航栏");

        } else {
            immersionBar.fullScreen(true);
            LogUtils.e("无导航栏");

        }
        immersionBar.init();

        swipePanel = new SwipePanel(this);

        swipePanel.setLeftEdgeSize(ViewHelper.dp2px(this, 10));
        swipePanel.setLeftDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_sliding_back));
        // Wraps the root view of the layout set above, so setContentView must come first. A full
        // swipe from the left edge, 10 dp wide, finishes the activity.
        swipePanel.wrapView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        swipePanel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                finish();
                swipePanel.close(direction);
            }
        });
        // initView runs before initData, so subclasses can look up views in initView and fill them
        // when loading data.
        initView(savedInstanceState);
        initData();

    }

    /**
     * 获取网络类型信息
     */
    public void getNetworkType() {
        // Stores the enum constant's name in the static Config._network.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        Config._network = networkType.name();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** =======子线程获取网络类型 ========*/
        new Thread() {
            @Override
            public void run() {
                super.run();
                // A new thread starts on every resume, so Config._network is updated some time
                // after onResume returns rather than before it.
                getNetworkType();
            }
        }.start();

    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to; a wrong type throws
     * ClassCastException at the call site, not here.
     */
    protected <T extends View> T find(int resId) {
        return (T) super.findViewById(resId);
    }

    protected SwipePanel swipePanel;

    /**
     * 页面布局
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始View
     */
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * 初试数据
     */
    protected void initData() {

    }

    // 以下代码用于移除app切换字体大小影响
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Example: with a system font scale of 1.3, the configuration is reset to 1 and applied
        // again, so sp-sized text keeps its design size. When the scale is already 1, nothing is
        // updated.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    //状态栏、下方导航栏--------------------
    protected ImmersionBar immersionBar;

    // 以下代码用于实现滑动跳转界面控制
    @Override
    public void startActivity(Intent intent) {
        // Plain startActivity calls from any subclass get the right-in, left-out slide; pass false
        // to the boolean overload to skip it.
        startActivity(intent, true);
    }

    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        super.startActivity(intent);
        // MainActivity skips overridePendingTransition and keeps the default transition.
        if (!(this instanceof MainActivity)) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void startActivity(Intent intent, boolean animation) {
        if (animation) {
            startActivity(intent, R.anim.act_right_in, R.anim.act_left_out);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, true);
    }

    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        super.startActivityForResult(intent, requestCode);
        if (!(this instanceof MainActivity)) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean animation) {
        if (animation) {
            startActivityForResult(intent, requestCode, R.anim.act_right_in, R.anim.act_left_out);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void finish() {
        // Every plain finish, including the swipe panel's full swipe, reverses the slide with
        // left-in, right-out.
        finish(true);
    }

    public void finish(int enterAnim, int exitAnim) {
        super.finish();
        if (!(this instanceof MainActivity)) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void finish(boolean animation) {
        if (animation) {
            finish(R.anim.act_left_in, R.anim.act_right_out);
        } else {
            super.finish();
        }
    }

}
