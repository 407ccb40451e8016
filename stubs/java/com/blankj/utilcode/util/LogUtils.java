/* Replacement for utilcode's LogUtils (the served 1.30.7 needs androidx): the members this app calls. */
package com.blankj.utilcode.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public final class LogUtils {

    public static void e(Object... contents) {
        Log.e("LogUtils", TextUtils.join(" ", Arrays.asList(contents)));
    }
}
