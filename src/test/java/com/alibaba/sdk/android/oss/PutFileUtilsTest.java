/*
 * Checks an upload end to end against the test server that AppTestBase starts. It logs the seeded
 * user in, requests sys.upload.policy with the saved token, posts a small temporary file through
 * PutFileUtils, and reads the file back from the policy's host. Each asynchronous step stores its
 * result in an AtomicReference, which waitFor polls while the main looper runs.
 */
package com.alibaba.sdk.android.oss;

import android.app.Activity;
import android.os.Message;

import com.google.gson.Gson;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.AliPostImginfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class PutFileUtilsTest extends AppTestBase {

    /** Upload: after login, the file posted with the upload policy is held at host/dir+suffix. */
    @Test
    public void uploadedFileIsServedBack() throws Exception {
        login(USER);
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "sys.upload.policy");
        // The token that login saved into preferences.
        params.put("mtoken", pref(AppPrefer.mtoken));
        final AtomicReference<AliPostImginfoModel> policy = new AtomicReference<>();
        HttpRequest.post(activity, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                // The reply's "data" object is turned into the policy model that putFile needs.
                policy.set(new Gson().fromJson(response.optJSONObject("data").toString(), AliPostImginfoModel.class));
            }
        });
        // The reply is delivered only while the main looper runs, so waitFor keeps idling it until
        // the policy arrives.
        waitFor(() -> policy.get() != null);

        File file = File.createTempFile("upload", ".jpeg");
        // Seven fixed bytes whose exact content is compared after the round trip.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(file.toPath(), bytes);
        final AtomicReference<Integer> what = new AtomicReference<>();
        // The upload reports its outcome through msg.what.
        PutFileUtils.putFile(activity, policy.get(), file, ".jpeg", (Message msg) -> {
            what.set(msg.what);
            return false;
        });
        waitFor(() -> what.get() != null);
        // 200 is the what value for a successful upload.
        assertEquals(200, (int) what.get());
        // The stored object is expected at host + "/" + dir + the suffix passed to putFile.
        try (InputStream in = new URL(policy.get().getHost() + "/" + policy.get().getDir() + ".jpeg").openStream()) {
            // The buffer is one byte larger than the upload, so a longer served body would return
            // a count above seven and fail the next check.
            byte[] served = new byte[bytes.length + 1];
            assertEquals(bytes.length, in.read(served));
            assertArrayEquals(bytes, java.util.Arrays.copyOf(served, bytes.length));
        }
    }
}
