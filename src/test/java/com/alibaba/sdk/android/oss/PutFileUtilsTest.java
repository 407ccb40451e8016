package com.alibaba.sdk.android.oss;

import android.os.Message;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obleto.zsy.entity.AliPostImginfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.value.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class PutFileUtilsTest {

    private Server server;

    @Before
    public void startServer() throws Exception {
        AppPrefer.appPreferences = null;
        server = Server.start(0);
        Config.server = server.apiUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the background work gives a value (at most 5 s). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return value.get();
    }

    /** Upload: after login, the file posted with the upload policy is held at host/dir+suffix. */
    @Test
    public void uploadedFileIsServedBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        String token = await(() -> AppPrefer.getInstance(login).getString(AppPrefer.mtoken, null));

        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "sys.upload.policy");
        params.put("mtoken", token);
        final AtomicReference<AliPostImginfoModel> policy = new AtomicReference<>();
        HttpRequest.post(login, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                policy.set(new Gson().fromJson(response.optJSONObject("data").toString(), AliPostImginfoModel.class));
            }
        });
        AliPostImginfoModel model = await(policy::get);

        File file = File.createTempFile("upload", ".jpeg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(file.toPath(), bytes);
        final AtomicReference<Integer> what = new AtomicReference<>();
        PutFileUtils.putFile(login, model, file, ".jpeg", (Message msg) -> {
            what.set(msg.what);
            return false;
        });

        assertEquals(200, (int) await(what::get));
        try (InputStream in = new URL(model.getHost() + "/" + model.getDir() + ".jpeg").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
            assertArrayEquals(bytes, out.toByteArray());
        }
    }
}
