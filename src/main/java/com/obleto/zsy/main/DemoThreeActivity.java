/*
 * Demo screen exercising an app-update dialog, a camera permission request and three web-view
 * screens. Tapping tv_1 fills an UpdataModel and shows UpdataDialog, and confirming calls
 * isDownload, which either installs a newer local APK or starts MainService to download one.
 * Download progress comes back as MessageEvent posts through EventBus; the activity registers in
 * onStart, unregisters in onStop, and onMessageEvent pushes progress into the dialog while it is
 * still showing. Permission results go through EasyPermissions to the granted and denied
 * callbacks.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.MessageEvent;
import com.obleto.zsy.entity.UpdataModel;
import com.obleto.zsy.fragment.AFragment;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.service.MainService;
import com.obleto.zsy.utils.PackageUtils;
import com.obleto.zsy.widget.UpdataDialog;
import com.obleto.zsy.x5web.BrowserActivity;
import com.obleto.zsy.x5web.FilechooserActivity;
import com.obleto.zsy.x5web.FullScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description : 第三个页面
 *
 */
public class DemoThreeActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo_three;
    }

    private UpdataDialog updataDialog;


    /**
     * These are parallel arrays indexed alike. Position 2 has no label and uses the same add_image
     * icon in both states.
     */
    private String[] tabText = {"首页", "发现", "", "消息", "我的"};
    private int[] normalIcon = {R.mipmap.index, R.mipmap.find, R.mipmap.add_image, R.mipmap.message, R.mipmap.me};
    private int[] selectIcon = {R.mipmap.index1, R.mipmap.find1, R.mipmap.add_image, R.mipmap.message1, R.mipmap.me1};

    private List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.tv_web1).setOnClickListener(this);
        findViewById(R.id.tv_web2).setOnClickListener(this);
        findViewById(R.id.tv_web3).setOnClickListener(this);

        // Writes a preference and reads it straight back into the error log.
        AppPrefer.getInstance(mContext).put("abc", "123456789");
        LogUtils.e(AppPrefer.getInstance(mContext).getString("abc", ""));


        fragments.add(new AFragment());
        fragments.add(new AFragment());
        fragments.add(new AFragment());
        fragments.add(new AFragment());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                UpdataModel upModel = new UpdataModel();
                upModel.setTitle("版本1.2.0");
                upModel.setInfo("1,修复了若干BUG\n2,增加了很多的新功能\n3,优化了很多的细节");
                upModel.setUpdate("1");
                // Version values are passed on as strings; new_version later becomes the
                // versionName extra for the download service.
                upModel.setNew_version("105000");
                upModel.setUrl("http://a7.pc6.com/lyx6/huobiOTC.apk");
                updataDialog = new UpdataDialog(mContext, upModel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.tv_ok) {
                            // The APK path is the package name under the external storage root,
                            // and it is the same file that isDownload checks for an already
                            // downloaded package.
                            isDownload(upModel, Environment.getExternalStorageDirectory() + "/" + mContext.getPackageName() + ".apk");
                        } else {
                            updataDialog.cancel();
                        }
                    }
                });
                updataDialog.show();
                break;
            case R.id.tv_2:
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    FancyToast.showToast(mContext, "已授权", FancyToast.SUCCESS, true);
                } else {
                    // Request code 100 identifies this request when EasyPermissions reports the
                    // result to the callbacks below.
                    EasyPermissions.requestPermissions(
                            this, "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 100, Manifest.permission.CAMERA);
                }
                break;
            case R.id.tv_web1:
                startActivity(new Intent(mContext, BrowserActivity.class));
                break;
            case R.id.tv_web2:
                startActivity(new Intent(mContext, FilechooserActivity.class));
                break;
            case R.id.tv_web3:
                startActivity(new Intent(mContext, FullScreenActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the results to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied; without it neither callback runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        FancyToast.showToast(mContext, "同意授权", FancyToast.WARNING, true);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        FancyToast.showToast(mContext, "拒绝授权", FancyToast.WARNING, true);

        // When the user chose not to be asked again, a system-settings prompt is the only way left
        // to grant the permission.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * 本地安装包版本高于当前应用则直接安装,否则启动下载服务
     */
    public void isDownload(UpdataModel upModel, String path) {
        // Stops early when external storage is not mounted, because the local APK is read from
        // there.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FancyToast.showToast(mContext, getString(R.string.no_sdcard), FancyToast.ERROR, true);
            return;
        }
        // A local APK whose version code exceeds the installed app's is installed directly. An
        // equal or lower one leads to a fresh download.
        if (PackageUtils.getApkVisonCode(mContext, path) > PackageUtils.getAppVersionCode(mContext)) {
            PackageUtils.installNormal(mContext, path);
        } else {
            //下载服务
            if (upModel.getUpdate().equals("1")) {
                updataDialog.cancel();
            }

            Intent intent = new Intent(mContext, MainService.class);
            intent.putExtra("SERVICE_KEY", MainService.DOWNLOAD_APK);
            intent.putExtra("downloadurl", upModel.getUrl());
            intent.putExtra("versionName", upModel.getNew_version());
            startService(intent);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so progress events posted while the activity
        // is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (updataDialog != null && updataDialog.isShowing()) {
            // Negative progress values are skipped. The end flag is checked separately, so one
            // event can both set progress and mark the download finished.
            if (event.getDownLoadPro() >= 0) {
                updataDialog.setProgressBar(event.getDownLoadPro());
            }

            if (event.isDownLoadEnd()) {
                updataDialog.setDownLoadEnd();
            }
        }
    }
}
