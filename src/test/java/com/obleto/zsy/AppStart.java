/*
 * Walks the app from its launch screen. It starts the test server, points Config.server at it,
 * then repeatedly builds whichever activity the previous screen started. For each screen it lets
 * the looper settle, prints the visible text and saves a PNG screenshot. At MainActivity it clicks
 * three tabs, records each one and stops. The server is stopped in finally even when a step
 * throws.
 */
package com.obleto.zsy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.WelcomeActivity;
import com.obleto.zsy.value.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the server replacement, launches WelcomeActivity under Robolectric and follows
 * the screens it opens, printing each screen's visible text and saving a screenshot under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and apiUrl reports the one it chose.
        Server server = Server.start(0);
        Config.server = server.apiUrl();
        try {
            // Window focus is delivered explicitly because Robolectric's setup does not deliver
            // it.
            Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true).get();
            // The loop ends when a screen starts nothing more, or at MainActivity's break. The
            // counter prefixes each name so the screenshots sort in visiting order.
            for (int screen = 1; activity != null; screen++) {
                settle();
                show(screen + "-" + activity.getClass().getSimpleName(), activity);
                if (activity instanceof MainActivity) {
                    int[] tabs = {R.id.tv_tab_yuyue, R.id.tv_tab_discover, R.id.tv_tab_mine};
                    for (int tab = 0; tab < tabs.length; tab++) {
                        activity.findViewById(tabs[tab]).performClick();
                        settle();
                        // Names run from tab2 to tab4 because the first tab was already recorded
                        // as the screen itself.
                        show(screen + "-MainActivity-tab" + (tab + 2), activity);
                    }
                    break;
                }
                Intent next = nextScreen(activity);
                if (next == null) {
                    // A second chance: three seconds of scheduled main-looper time lets delayed
                    // launches, such as timed transitions, post their start.
                    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                    next = nextScreen(activity);
                }
                activity = next == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /** The next activity of the app's that this one started (a permission request is not one). */
    static Intent nextScreen(Activity activity) {
        // getNextStartedActivity removes each intent it returns. Intents without a component, such
        // as permission requests, are skipped until an app screen or nothing remains.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Lets the main looper and the server's replies run until nothing is left. */
    static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give the server's replies about a second of real time, with the
        // looper drained after each wait.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static void show(String name, Activity activity) throws Exception {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        System.out.println("== " + name + " ==" + text);
        View root = activity.getWindow().getDecorView();
        // createBitmap needs a width and height above zero, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collectText(View view, StringBuilder text) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their text is collected; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
