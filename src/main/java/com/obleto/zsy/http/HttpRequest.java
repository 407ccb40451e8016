/*
 * Sends every API call as one URL-encoded form POST to Config.server and routes the JSON answer
 * back to a JsonResult. post copies the non-null params and appends the device fields from Config.
 * It stores the activity and optional loading dialog on the callback, then runs send on a pooled
 * background thread. The outcome is posted to the main looper: code 200 goes to reqestSuccess, and
 * anything else goes to requestFailure, including a failed connection or an unreadable body.
 * requestFinish follows either branch.
 */
package com.obleto.zsy.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.LoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: 表单 POST 到 Config.server, _apiname 选择接口
 */
public class HttpRequest {

    /**
     * A cached pool: it starts a thread per concurrent request, reuses idle threads, and has no
     * upper bound.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Callbacks touch views, so they are posted back to the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param loading null 不显示加载框; 否则显示 LoadingDialog, 文字为 loading
     */
    public static void post(Activity act, String loading, Map<String, ?> params, final JsonResult result) {
        // LinkedHashMap keeps the iteration order of params in the body, followed by the three
        // device fields.
        final Map<String, String> form = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null values are dropped rather than sent as the text "null". For example, a null
            // forumid means no forumid key in the body.
            if (entry.getValue() != null) {
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // These are put after the caller's entries, so they overwrite any caller value under the
        // same key.
        form.put("_uuid", Config._uuid);
        form.put("_dpi", Config._dpi);
        form.put("_network", Config._network);
        // Set before the request starts, so the default toast in requestFailure and the dismissal
        // in requestFinish have what they need.
        result.activity = act;
        // Only null skips the dialog. An empty string still shows it, just without text.
        if (loading != null) {
            result.loadingDialog = LoadingDialog.getInstance(act).setMessage(loading);
            result.loadingDialog.show();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                int code;
                String msg;
                try {
                    // Any exception here becomes code -1 with a fixed message. That covers a
                    // timeout, an HTTP error status, a non-JSON body or a missing code.
                    json = new JSONObject(send(form));
                    code = json.getInt("code");
                    msg = json.optString("msg");
                } catch (Exception e) {
                    code = -1;
                    msg = "网络连接失败，请稍后重试";
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final JSONObject response = json;
                final int finalCode = code;
                final String finalMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 counts as success. For example, a body with code 104
                        // reaches requestFailure with 104 and its msg.
                        if (finalCode == 200) {
                            result.reqestSuccess(response);
                        } else {
                            result.requestFailure(finalCode, finalMsg);
                        }
                        result.requestFinish();
                    }
                });
            }
        });
    }

    private static String send(Map<String, String> form) throws Exception {
        // Builds key=value pairs joined by &, with both sides UTF-8 percent-encoded. For example,
        // _apiname "a.b" and page "2" become _apiname=a.b&page=2.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.server).openConnection();
        // Allows 10 s to connect and 20 s per read. Exceeding either throws, and post then reports
        // code -1.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        // Enabling output makes HttpURLConnection send the request as a POST with a body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws for HTTP error statuses, so those also surface to post as
        // exceptions.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies chunks of up to 8192 bytes until read signals the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when reading fails, so the connection is released on every path.
            connection.disconnect();
        }
    }
}
