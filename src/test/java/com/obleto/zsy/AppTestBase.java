package com.obleto.zsy;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.value.Config;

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

    /** Waits for the list's row at this position, lays the list out and taps the row. */
    public static void clickRow(final RecyclerView list, final int position) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static String pref(String key) {
        return AppPrefer.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }
}
