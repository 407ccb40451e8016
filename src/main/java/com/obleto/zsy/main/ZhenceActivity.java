/*
 * Shows a fixed screen where tapping the background image only shows a toast with a string
 * resource, and the back icon closes the activity. Each window focus change measures the window
 * with ViewHelper, logs the height-to-width ratio, and sets the inherited immersionBar to dark
 * status bar text in full screen.
 */
package com.obleto.zsy.main;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.utils.ViewHelper;

public class ZhenceActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_bg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhence;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.iv_back).setOnClickListener(this);
        iv_bg = (ImageView) find(R.id.iv_bg);
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FancyToast.showToast(mContext, getString(R.string.updateing_qidai),FancyToast.DEFAULT,true);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus, since hasFocus is not checked.
        Point point = ViewHelper.getWindowRealize(this);

        // Only logged; e.g. 1080 by 2340 gives r of about 2.17. This is float division, so a zero
        // width yields infinity rather than an exception.
        float r = (float)point.y/point.x;

        LogUtils.e(point.x+"*"+point.y+"  r="+r);

        immersionBar.statusBarDarkFont(true);
        immersionBar.fullScreen(true);
        immersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
