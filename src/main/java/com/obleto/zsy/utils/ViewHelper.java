/*
 * Static helpers for converting dp to pixels, sizing a view from the screen width, hiding the soft
 * keyboard and reading the display size.
 */
package com.obleto.zsy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸、键盘工具
 */
public class ViewHelper {

    public static int dp2px(Context context, float dp) {
        // The added 0.5f rounds to the nearest pixel rather than truncating: 10dp at density 2.75
        // gives 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 高度 = 屏幕宽度 * ratio
     */
    public static void setHeight(Context context, View view, float ratio) {
        // The view must already have layout params, meaning it was inflated into or added to a
        // parent; otherwise params is null.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: ratio 0.5 on a screen 1080 px wide gives a height of 540.
        params.height = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
        view.setLayoutParams(params);
    }

    /**
     * 宽度 = 屏幕宽度 * ratio
     */
    public static void setWidth(Context context, View view, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width, like the height, is scaled from the screen width, so 0.25 on a screen 1080 px
        // wide gives 270.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
        view.setLayoutParams(params);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only if it belongs to the window of the view that was passed in.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 屏幕真实尺寸(px)
     */
    public static Point getWindowRealize(Activity activity) {
        Point point = new Point();
        // getRealSize includes the system decoration areas such as the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 窗口尺寸(px)
     */
    public static Point getWindowSize(Activity activity) {
        Point point = new Point();
        // getSize leaves out system decoration areas, so it can be smaller than getWindowRealize.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }
}
