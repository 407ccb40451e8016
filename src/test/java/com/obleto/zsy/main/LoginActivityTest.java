/*
 * Tests login through LoginActivity, both with submitLogin and with the raw HttpRequest.post path.
 * Good credentials finish the activity with RESULT_OK and store a token and user info through
 * AppPrefer. A wrong password, or an empty phone, leaves the screen open and the token or user
 * info empty. The last test records the order of JsonResult callbacks when the stub server rejects
 * an expired token.
 */
package com.obleto.zsy.main;

import android.app.Activity;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void goodPasswordStoresTokenAndUserinfo() throws Exception {
        final LoginActivity login = submitLogin(USER, PASSWORD);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The preferences are read only after the screen has finished, so the reply has been
        // handled; the stored user must have role 1 and the full mobile used to log in.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(pref(AppPrefer.mtoken).isEmpty());
        UserModel user = AppPrefer.getUserModel(login);
        assertEquals("1", user.getData().getUserinfo().getRole());
        assertEquals(USER, user.getData().getUserinfo().getCompletemobile());
    }

    @Test
    public void wrongPasswordOrEmptyPhoneStoresNothing() throws Exception {
        final LoginActivity login = submitLogin(USER, "wrong");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The wrong password is detected through the server's error toast, and an empty token
        // shows that nothing was stored.
        assertFalse(login.isFinishing());
        assertEquals("", pref(AppPrefer.mtoken));

        LoginActivity empty = submitLogin("", PASSWORD);
        settle();
        // An empty phone gives the mobile_ string resource as the toast; settle() is enough here
        // because no success reply has to be waited for.
        assertEquals(empty.getString(R.string.mobile_), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertEquals("", pref(AppPrefer.userinfo));
    }

    /** An expired login answers 104; the failure reaches requestFailure, then requestFinish. */
    @Test
    public void expiredTokenGives104ThenFinish() throws Exception {
        login(USER);
        // expireTokens makes the stub reject the token that login just stored, so the call below
        // gets code 104.
        server.expireTokens();
        final List<String> calls = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.index.main");
        map.put("mtoken", pref(AppPrefer.mtoken));
        // A freshly built LoginActivity serves as the context for the request.
        HttpRequest.post(Robolectric.buildActivity(LoginActivity.class).setup().get(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                calls.add("success");
            }

            @Override
            public void requestFailure(int code, String msg) {
                // super runs first, so the base class's failure handling still takes place before
                // the call is recorded.
                super.requestFailure(code, msg);
                calls.add("failure " + code);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                calls.add("finish");
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two entries are expected: one of success or failure, then finish.
                return calls.size() == 2;
            }
        });
        // The list's text fixes both the order and the content: failure with code 104 first, then
        // finish, and no success.
        assertEquals("[failure 104, finish]", calls.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("登录"));
    }
}
