/*
 * Settings screen. initView wires each row to onClick and shows the external cache size and the
 * app version. onClick opens profile, feedback and web pages, and the web pages take their URLs
 * from the stored UserModel. Cache clearing and logout each wait for confirmation in a
 * MessageDialog. getDicAllSize and deleteAllCache walk the same external cache tree recursively:
 * the first sums file lengths, the second deletes files. bytes2kb turns the byte total into the
 * label text.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.instance.AppPrefer;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置
 */

public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_cache, tv_version, tvVerity;
    private RelativeLayout rl_auth_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.rl_acc_set).setOnClickListener(this);
        find(R.id.rl_cache).setOnClickListener(this);
        find(R.id.tv_exit_login).setOnClickListener(this);
        find(R.id.rl_fankui).setOnClickListener(this);
        find(R.id.rl_shengming).setOnClickListener(this);
        find(R.id.rl_lxwm).setOnClickListener(this);

        rl_auth_name = (RelativeLayout) find(R.id.rl_auth_name);
        rl_auth_name.setOnClickListener(this);
        tvVerity = (TextView) find(R.id.tv_verity);

        tv_cache = (TextView) find(R.id.tv_cache);
        tv_version = (TextView) find(R.id.tv_version);

        // The size is measured once, when the screen is built; after clearing, the label is set
        // directly rather than measured again.
        tv_cache.setText(getCacheSize());
        tv_version.setText(getAppVersionName(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_acc_set:
                startActivity(new Intent(mContext, MyInfoActivity.class));
                break;
            case R.id.rl_fankui:
                startActivity(new Intent(mContext, FankuiActivity.class));
                break;
            case R.id.rl_lxwm:
                // With no stored user model the tap does nothing; otherwise the contact URL from
                // its data opens in WebviewActivity.
                UserModel userModel = AppPrefer.getUserModel(mContext);
                if (userModel == null) {
                    return;
                }
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", userModel.getData().getContactusUrl());
                startActivity(intent);
                break;
            case R.id.rl_shengming:
                UserModel umodel = AppPrefer.getUserModel(mContext);
                if (umodel == null) {
                    return;
                }
                Intent intent2 = new Intent(mContext, WebviewActivity.class);
                intent2.putExtra("url", umodel.getData().getTipsUrl());
                startActivity(intent2);
                break;
            case R.id.rl_cache:
                MessageDialog.show(MineSettingActivity.this, null, getString(R.string.is_clearcache), getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Only files are deleted, so emptied subdirectories remain;
                                // getDicAllSize counts them as zero bytes.
                                deleteAllCache(mContext.getExternalCacheDir());
                                FancyToast.showToast(mContext, getString(R.string.cache_cleared), FancyToast.SUCCESS, true);
                                tv_cache.setText("0KB");
                                return false;
                            }
                        });
                break;

            case R.id.tv_exit_login://退出账号
                MessageDialog.show(MineSettingActivity.this, null, getString(R.string.is_loginout), getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                AppPrefer.getInstance(mContext).remove("userinfo");
                                AppPrefer.getInstance(mContext).remove("mtoken");
                                AppPrefer.getInstance(mContext).clear();
                                // The login screen is started with "event" set to 1, and finish
                                // removes this settings screen so it is not left behind it.
                                startActivity(new Intent().putExtra("event", 1).setClass(mContext, LoginActivity.class));
                                finish();
                                return false;
                            }
                        });
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 1、获取应用程序缓存&删除应用程序缓存
     */

    public String getCacheSize() {
        long totalSize = getDicAllSize(mContext.getExternalCacheDir()); //现在mContext 所有文件的大小
        return bytes2kb(totalSize);
    }


    /**
     * @param dic 从缓存获取Size
     */

    public long getDicAllSize(File dic) {
        // No external cache (storage unmounted) counts as empty.
        if (dic == null)
            return 0;
        // Adds up the length of every file, recursing into each subdirectory; the directories
        // themselves add nothing.
        File[] currentFiles;
        currentFiles = dic.listFiles();
        long size = 0;
        for (int i = 0; i < currentFiles.length; i++) {
            if (currentFiles[i].isDirectory()) {
                size += getDicAllSize(currentFiles[i]);
            } else {
                size += currentFiles[i].length();
            }
        }
        return size;
    }


    /**
     * @param filePath 删除缓存文件
     */

    public void deleteAllCache(File filePath) {
        // Returns at once for a null directory, as getExternalCacheDir gives when external storage
        // is unavailable.
        if (filePath == null)
            return;
        File[] currentFiles;
        currentFiles = filePath.listFiles();
        for (int i = 0; i < currentFiles.length; i++) {
            if (currentFiles[i].isDirectory()) {
                deleteAllCache(currentFiles[i]);
            } else {
                // The result of delete is ignored, so a file that cannot be removed is skipped
                // silently and the loop carries on.
                currentFiles[i].delete();
            }
        }
    }

    /**
     * Divides by 1048576 to two decimals and uses MB only when the result is above 1, otherwise
     * KB. For example, 1572864 bytes gives "1.5MB", and 512000 bytes gives 0.49 MB and so
     * "500.0KB". Exactly 1048576 bytes gives 1.0 MB, which is not above 1, so it shows "1024.0KB".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);

        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // ROUND_UP rounds away from zero, so any non-zero remainder raises the last digit: 1 byte
        // shows "0.01KB", while 0 bytes shows "0.0KB".
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return (returnValue + "KB");
    }

    /**
     * 2、获取当前版本号
     */


    public static String getAppVersionName(Context context) {
        // Stays "" if getPackageInfo throws, so the method then returns just "V".
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A missing or empty versionName falls back to "V1.0.0"; otherwise the name is
            // returned with "V" in front.
            if (versionName == null || versionName.length() <= 0) {
                return "V1.0.0";
            }
        } catch (Exception e) {
            Log.e("Version", "Exception", e);
        }
        return "V" + versionName;
    }
}
