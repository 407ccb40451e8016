/*
 * Reads version codes and starts the system installer for a downloaded package. getApkVisonCode
 * and getAppVersionCode each return -1 instead of throwing. installNormal builds an ACTION_VIEW
 * intent with the package MIME type and picks a file or content URI depending on the Android
 * version.
 */
package com.obleto.zsy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 版本号与安装包
 */
public class PackageUtils {

    /**
     * 安装包文件的 versionCode; 文件不存在或无法解析时返回 -1
     */
    public static int getApkVisonCode(Context context, String apkPath) {
        // getPackageArchiveInfo returns null for a missing or unparsable file; that null becomes
        // -1.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 当前应用的 versionCode
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 打开系统安装界面
     */
    public static void installNormal(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the caller may be a non-Activity context, such as
        // MainService.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(apkPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
            // Without this grant the installer could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
