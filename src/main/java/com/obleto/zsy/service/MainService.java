/*
 * Downloads an installer package in the background and hands it to the system installer.
 * onStartCommand acts only on an intent whose SERVICE_KEY extra equals DOWNLOAD_APK. A new thread
 * then streams downloadurl into the file <package name>.apk in external storage and posts a
 * MessageEvent carrying the percentage each time it changes. After a successful download it posts
 * a MessageEvent marked as ended and calls PackageUtils.installNormal; a failed download posts no
 * end event. Either way the thread stops the service for this start.
 */
package com.obleto.zsy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.obleto.zsy.entity.MessageEvent;
import com.obleto.zsy.utils.PackageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台服务: SERVICE_KEY 100 下载 downloadurl 的安装包, 进度和结束通过 EventBus 的 MessageEvent 发出, 下载完成后安装
 */
public class MainService extends Service {

    public static final int DOWNLOAD_APK = 100;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && intent.getIntExtra("SERVICE_KEY", 0) == DOWNLOAD_APK) {
            // The file name is fixed per package, so each download overwrites the previous one.
            final File apk = new File(Environment.getExternalStorageDirectory(), getPackageName() + ".apk");
            new Thread() {
                @Override
                public void run() {
                    if (download(intent.getStringExtra("downloadurl"), apk)) {
                        MessageEvent end = new MessageEvent();
                        end.setDownLoadEnd(true);
                        EventBus.getDefault().post(end);
                        PackageUtils.installNormal(MainService.this, apk.getPath());
                    }
                    // stopSelf(startId) stops the service only if no newer start request has
                    // arrived meanwhile.
                    stopSelf(startId);
                }
            }.start();
        }
        // If the process is killed, the system does not restart the service to redeliver the
        // command.
        return START_NOT_STICKY;
    }

    /**
     * 下载到 file, 每个百分比发一次进度
     */
    private boolean download(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length; progress then stays at 0.
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                int percent = -1;
                // read blocks until data arrives and returns -1 at end of stream, which ends the
                // loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The multiplication is done in long so it cannot overflow past about 21 MB.
                    // Example: done 8192 of total 200000 gives 819200 / 200000 = 4 percent.
                    int now = total > 0 ? (int) (done * 100L / total) : 0;
                    // An event is posted only when the whole percentage changes, so there are at
                    // most about 101 events however small the reads are.
                    if (now != percent) {
                        percent = now;
                        MessageEvent event = new MessageEvent();
                        event.setDownLoadPro(percent);
                        EventBus.getDefault().post(event);
                    }
                }
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
