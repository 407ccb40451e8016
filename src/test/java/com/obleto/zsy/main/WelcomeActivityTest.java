/*
 * Checks the splash screen's delayed hand-off. On start it saves a generated id and the screen
 * size, then opens MainActivity once 2.5 s have passed on the main looper. If it is torn down
 * first, it opens nothing.
 */
package com.obleto.zsy.main;

import android.content.Intent;

import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.value.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void freshPreferences() {
        AppPrefer.appPreferences = null;
    }

    /** Job 1: the splash stores _uuid and _dpi, then opens MainActivity after 2.5 s and closes. */
    @Test
    public void splashStoresIdsThenOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true).get();

        String uuid = AppPrefer.getInstance(welcome).getString("_uuid", "");
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, Config._uuid);
        // The stored size is two runs of digits joined by an asterisk.
        assertTrue(AppPrefer.getInstance(welcome).getString("_dpi", "").matches("\\d+\\*\\d+"));

        // Idling 2400 ms and then 100 ms more brackets the delay: nothing has started at 2400 ms,
        // and MainActivity has started by 2500 ms.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** Job 1: a splash left before 2.5 s opens nothing afterwards. */
    @Test
    public void leftSplashOpensNothing() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Pausing, stopping and destroying the splash before any time passes must cancel the
        // pending start, so idling the full 2500 ms afterwards starts nothing.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
