package com.obleto.zsy;

import android.app.Activity;
import android.widget.EditText;

import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.Server;

import static org.junit.Assert.assertTrue;

/** Runs the server replacement for each test and points the app at it; logs seeded users in through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String USER = "13800000001";
    public static final String PASSWORD = "123456";

    protected Server server;

    @Before
    public void startServer() throws Exception {
        AppPrefer.appPreferences = null;
        LoadingDialog.instance = null;
        server = Server.start(0);
        Config.server = server.apiUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run, with the server's replies, until the condition holds (or fails after 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    /** Lets pending replies arrive and the main looper run. */
    public static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Fills LoginActivity's form and taps login. */
    public static LoginActivity submitLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    /** Logs the seeded user in through LoginActivity, as the app does. */
    public static void login(String mobile) throws Exception {
        final Activity login = submitLogin(mobile, PASSWORD);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    public static String pref(String key) {
        return AppPrefer.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }
}
