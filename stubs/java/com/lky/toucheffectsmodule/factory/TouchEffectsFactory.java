/* Replacement for TouchEffects (not served by the registry): gives every clickable view of the activity a ripple. */
package com.lky.toucheffectsmodule.factory;

import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.lky.toucheffectsmodule.types.TouchEffectsWholeType;

public class TouchEffectsFactory {

    public static void initTouchEffects(final AppCompatActivity activity, TouchEffectsWholeType type) {
        // Called before the content is set: the views get their ripple once the window has them.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                addRipple(activity, activity.getWindow().getDecorView());
            }
        });
    }

    private static void addRipple(AppCompatActivity activity, View view) {
        if (view.isClickable() && view.getForeground() == null) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            view.setForeground(a.getDrawable(0));
            a.recycle();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addRipple(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
