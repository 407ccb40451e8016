package com.obleto.zsy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.LoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the server replacement for each test and points the app at it; logs seeded users in through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String USER = "13800000001";
    public static final String PASSWORD = "123456";

    protected Server server;

    @Before
    public void startServer() throws Exception {
        AppPrefer.appPreferences = null;
        SpeechRecognizer.setUtterance(null);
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

    /** Pulls the layout's refresh header as a user would; its animation runs on to the refresh call. */
    public static void pull(SmartRefreshLayout layout) {
        layout.autoRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Asks each layout for its next page while the screen is paused, lets the replies arrive, then resumes the screen. */
    public static void loadMoreWhilePaused(ActivityController<?> screen, SmartRefreshLayout... layouts) throws Exception {
        screen.pause();
        for (SmartRefreshLayout layout : layouts) {
            layout.autoLoadMore();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        screen.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Makes the storage refuse the next upload and take the ones after it; the flag turns false once the refused policy is handed out. */
    protected boolean[] refuseNextUpload() {
        boolean[] refuse = {true};
        server.op("sys.upload.policy", r -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("dir", "u/" + System.nanoTime());
            policy.addProperty("host", server.host() + (refuse[0] ? "/refused" : "/upload"));
            refuse[0] = false;
            return policy;
        });
        return refuse;
    }

    /** Lets pending replies arrive and the main looper run. */
    public static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the screen with the string extras (name, value pairs) its caller puts. */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent of the screen the activity started last, checked to be of that class. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen the activity started last, with the intent it was given. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** Says the text into the screen's voice dialog (the speech stand-in hears it): the voice button, press, release. */
    public static void speak(Activity screen, int voiceButton, String text) throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.onWindowFocusChanged(true);
        screen.findViewById(voiceButton).performClick();
        View hold = ShadowDialog.getLatestDialog().findViewById(R.id.tv);
        SpeechRecognizer.setUtterance(text);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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

    /** Waits for the list's row at this position, lays the list out tall enough to hold it and taps the row. */
    public static void clickRow(final RecyclerView list, final int position) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static String pref(String key) {
        return AppPrefer.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /** The row view at an adapter position of a list, scrolled into view (the window is laid out again). */
    public static View rowView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a list header's sort label and picks ZhinengSortPop's option (0 default, 1 nearest, 2 most viewed). */
    public static void sortBy(TextView sortLabel, int option) {
        sortLabel.performClick();
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) pop.getChildAt(0)).getChildAt(option).performClick();
    }
}
