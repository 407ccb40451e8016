/*
 * Shows the splash screen, then after a delay opens MainActivity and closes itself, unless it was
 * only brought back to the front, in which case it finishes at once. On start it makes sure a
 * random identifier is stored in preferences and copies it into Config._uuid. On window focus it
 * stores the screen size string once and copies it into Config._dpi. Both values are created on
 * the first run and reused on every later launch.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;

import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.value.Config;

import java.util.UUID;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed launch runs on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes and
        // returns before posting the launch or saving the identifier, so no second main screen is
        // started.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // After 2500 ms, open the main screen and close the splash; a splash left before then
        // drops it in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, MainActivity.class), false);
                finish();
            }
        }, 2500);
        swipePanel.setLeftEnabled(false);
        saveUUID();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void saveUUID() {
        // An empty stored value means no identifier yet; one is generated and saved only then, and
        // Config._uuid is set in both cases.
        String _uuid = AppPrefer.getInstance(this).getString("_uuid", "");
        if (_uuid.isEmpty()) {
            _uuid = UUID.randomUUID().toString();
            AppPrefer.getInstance(this).put("_uuid", _uuid);
        }
        Config._uuid = _uuid;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus changes can fire many times, but the size is measured only while the stored value
        // is empty; a point of (1080, 2340) is stored as "1080*2340".
        String _dpi = AppPrefer.getInstance(mContext).getString("_dpi", "");
        if (_dpi.isEmpty()) {
            Point point = ViewHelper.getWindowRealize(this);
            _dpi = point.x + "*" + point.y;

            AppPrefer.getInstance(mContext).put("_dpi", _dpi);
        }
        Config._dpi = _dpi;
    }
}
