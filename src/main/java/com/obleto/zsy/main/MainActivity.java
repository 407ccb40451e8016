/*
 * Hosts four tab fragments under bottom tabs and, at creation, tries to get one network location.
 * The tabs array and the fragments array share indices, so tab i shows fragments[i], and showTab
 * keeps current as the index of the visible one. Location is requested only once coarse location
 * permission is held. The coordinates are written to Config in the listener, then the city is
 * looked up on a separate thread and written there. Scroll events reach this screen through
 * EventBus only between onStart and onStop.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obleto.zsy.entity.MessageEvent;
import com.obleto.zsy.fragment.MainDiscoverFragment;
import com.obleto.zsy.fragment.MainHomeFragment;
import com.obleto.zsy.fragment.MainMineFragment;
import com.obleto.zsy.fragment.MainYuyueFragment;
import com.obleto.zsy.value.Config;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主页: 底部标签 首页 / 预约 / 发现 / 我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView[] tabs;
    /**
     * Created once with the activity; index 1 must stay the MainYuyueFragment, because
     * setYuyueTopAlpha casts that entry.
     */
    private final Fragment[] fragments = {new MainHomeFragment(), new MainYuyueFragment(), new MainDiscoverFragment(), new MainMineFragment()};
    /**
     * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Turns off the left side of the inherited swipePanel for this screen.
        swipePanel.setLeftEnabled(false);
        tabs = new TextView[]{find(R.id.tv_tab_home), find(R.id.tv_tab_yuyue), find(R.id.tv_tab_discover), find(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
        locate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 列表停止滑动: 向上滑 (dy > 0) 收起底部标签, 向下滑显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A value of 0 carries no direction and leaves the tab bar as it is.
        if (event.getRecyclerUpDown() != 0) {
            find(R.id.ll_tab).setVisibility(event.getRecyclerUpDown() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 预约页的子页滚动时, 顶部栏随之变色
     */
    public void setYuyueTopAlpha(int scrollY) {
        ((MainYuyueFragment) fragments[1]).setTopAlpha(scrollY);
    }

    /**
     * 定位: 经纬度和所在城市写入 Config
     */
    private void locate() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Request code 300; the user's answer arrives in onRequestPermissionsResult, which
            // calls locate() again once the permission is held.
            EasyPermissions.requestPermissions(this, "\"" + getString(R.string.app_name) + "\"需要获取定位权限，为您推荐附近的机构", 300, Manifest.permission.ACCESS_COARSE_LOCATION);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A single fix from the network provider; a null looper delivers it on the calling
        // thread's looper, which is the main thread here because initView runs there.
        manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                Config.longitude = String.valueOf(location.getLongitude());
                Config.latitude = String.valueOf(location.getLatitude());
                // Geocoder lookups can block on the network, so this runs on its own thread;
                // Config.currentCity stays unchanged when no address comes back or the lookup
                // throws.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            List<Address> addresses = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (!addresses.isEmpty()) {
                                Config.currentCity = addresses.get(0).getLocality();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission itself is checked rather than the request code, so any permission result
        // that arrives while location is granted starts a new location attempt.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locate();
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by reference to find the index of the tapped view.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setSelected(false);
        }
        // A fragment is added on its first show and only hidden afterwards, so each keeps its
        // views and state while other tabs are visible.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.commit();
        tabs[index].setSelected(true);
        current = index;
    }
}
