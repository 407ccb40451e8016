/*
 * Runs under the plain Robolectric runner, with no login or stub server. It checks that
 * ShareHelperActivity turns a ShareData extra into a chooser wrapping an ACTION_SEND intent.
 */
package com.obleto.zsy.main;

import android.content.Intent;

import com.obleto.zsy.entity.ShareData;
import com.obleto.zsy.instance.AppPrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperActivityTest {

    /**
     * Clears the static preferences reference before each test, because a static field outlives
     * the application Robolectric builds anew for each test.
     */
    @Before
    public void freshPreferences() {
        AppPrefer.appPreferences = null;
    }

    /** Job 98: the share data goes to the platform's share sheet, and the helper closes. */
    @Test
    public void sharesThroughChooser() {
        ShareData sd = new ShareData();
        sd.setTitle("脐带血储存");
        sd.setDescription("为孩子留一份生命保障");
        sd.setImage("http://127.0.0.1:8765/img/1.png");
        sd.setUrl("http://127.0.0.1:8765/page/product1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHelperActivity.class);
        intent.putExtra("shareData", sd);

        ShareHelperActivity activity = Robolectric.buildActivity(ShareHelperActivity.class, intent).setup().get();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("脐带血储存", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the title, description and url joined by newlines; the image is not
        // part of it.
        assertEquals("脐带血储存\n为孩子留一份生命保障\nhttp://127.0.0.1:8765/page/product1", send.getStringExtra(Intent.EXTRA_TEXT));
        // The helper finishes during setup, right after starting the chooser.
        assertTrue(activity.isFinishing());
    }
}
