/* Replacement for ImmersionBar (the served 3.2.x needs androidx): a transparent status bar over the content, with the members this app calls. */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private boolean darkFont;
    private boolean keyboardEnable;
    private boolean fullScreen;
    private OnNavigationBarListener navigationBarListener;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        // Makes a fresh instance on each call, so settings from an earlier with() are not kept,
        // whereas ImmersionBar 3.x reuses one instance per activity.
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar setOnNavigationBarListener(OnNavigationBarListener listener) {
        navigationBarListener = listener;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (navigationBarListener != null) {
            // Reports only once, during init, whereas the library also calls the listener later
            // when the navigation bar is shown or hidden.
            navigationBarListener.onNavigationBarChange(hasNavigationBar(activity));
        }
    }

    /** A navigation bar takes the room between the window's size and the display's real size. */
    public static boolean hasNavigationBar(Activity activity) {
        Point size = new Point();
        Point real = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        return real.y > size.y || real.x > size.x;
    }
}
