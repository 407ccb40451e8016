/*
 * Opens a link according to its type: urltype "2" opens the url in WebviewActivity, and every
 * other value does nothing.
 */
package com.obleto.zsy.utils;

import android.content.Context;
import android.content.Intent;

import com.obleto.zsy.main.WebviewActivity;

/**
 * 按 urltype 跳转: "2" 打开网页, 其他类型不可点击 (同首页 banner)
 */
public class EnterByTypeUtils {

    public static void enterType(Context context, String urltype, String url, String name) {
        // Writing "2".equals puts the constant first, so a null urltype simply does nothing.
        if ("2".equals(urltype)) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }
}
