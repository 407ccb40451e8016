/*
 * Uploads a file as a multipart form POST to the upload host described by an AliPostImginfoModel,
 * doing the network work off the calling thread. putFile starts a plain thread that calls post. It
 * then delivers post's result as an empty message to a Handler on the main looper, so the callback
 * always runs on the UI thread. post writes a "key" part and then a "file" part, streams the file
 * body, closes the request and returns the HTTP status code.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obleto.zsy.entity.AliPostImginfoModel;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传 (应用自己的工具, 不属于 OSS SDK): 按 sys.upload.policy 给的凭证,
 * 以 multipart 表单 (key = dir + suffix, file) POST 到 host
 */
public class PutFileUtils {

    /**
     * 后台上传, 完成后在主线程回调 callback: what 为 HTTP 状态码 (200 成功), 连接失败为 -1
     */
    public static void putFile(Context context, final AliPostImginfoModel model, final File file, final String suffix, Handler.Callback callback) {
        // The Handler is built on the main looper rather than the caller's looper, so putFile can
        // be called from any thread and the callback still runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper(), callback);
        new Thread() {
            @Override
            public void run() {
                int code;
                try {
                    // The upload key is the policy directory followed by the caller's suffix, for
                    // example dir "img/" and suffix "a.jpg" give "img/a.jpg"; any exception thrown
                    // while building or sending the request becomes code -1.
                    code = post(model.getHost(), model.getDir() + suffix, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    code = -1;
                }
                handler.sendEmptyMessage(code);
            }
        }.start();
    }

    private static int post(String host, String key, File file) throws Exception {
        // The boundary gets a random UUID with its dashes removed, which makes it unlikely to
        // occur inside the file bytes.
        String boundary = "----zsy" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = (HttpURLConnection) new URL(host).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // writeBytes keeps only the low byte of each char, so it is used for ASCII-only protocol
        // text; the key and the filename may hold other characters and are written as UTF-8 bytes
        // instead.
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"key\"\r\n\r\n");
            out.write(key.getBytes("UTF-8"));
            out.writeBytes("\r\n--" + boundary + "\r\n");
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies the file in 8 KB chunks and stops when read returns -1 at end of file, so
                // the whole file never has to be held in memory.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The closing boundary ends with an extra "--" to mark the end of the body; the
            // try-with-resources block then closes the stream before the status is read.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
        }
        // getResponseCode completes the exchange and reads the status line; disconnect runs in
        // finally so the connection is released even when reading the status throws.
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
