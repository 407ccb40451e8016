/*
 * Drives the settings screen as a logged-in user and covers several behaviours: the cache size
 * label and cache clearing, the version label, the rows that open web pages or feedback, and
 * logout. Each check clicks a view, then reads the started intent, the stored preferences or the
 * text shown. confirm() answers the latest dialog and drains the main looper, so the confirmed
 * action has run before any assertion.
 */
package com.obleto.zsy.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.instance.AppPrefer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineSettingActivityTest extends AppTestBase {

    /**
     * Presses the positive button of the most recently shown dialog, then idles the main looper so
     * work posted by that click finishes. It must come after the click that opened the dialog.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Job 64: cache size and clearing, version, and the contact and statement pages of the stored user. */
    @Test
    public void housekeeping() throws Exception {
        login(USER);
        // This first instance only supplies the external cache directory path; its cache label was
        // computed before the file below existed.
        MineSettingActivity activity = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        File cached = new File(activity.getExternalCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[3000]);
        out.close();
        // A second instance is built so the cache size is measured after the 3000-byte file is on
        // disk.
        activity = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        TextView tv_cache = activity.findViewById(R.id.tv_cache);
        // 3000 / 1024 = 2.9297, which the label shows rounded as 2.93KB; after clearing it reads
        // 0KB.
        assertEquals("2.93KB", tv_cache.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString().startsWith("V"));

        activity.findViewById(R.id.rl_cache).performClick();
        confirm();
        assertFalse(cached.exists());
        assertEquals("0KB", tv_cache.getText().toString());

        activity.findViewById(R.id.rl_lxwm).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is matched to its
        // own intent, in click order.
        assertEquals(server.host() + "/page/contactus", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.rl_shengming).performClick();
        assertEquals(server.host() + "/page/tips", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.rl_fankui).performClick();
        assertEquals(FankuiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 66: logging out (after confirming) clears the token and userinfo and opens LoginActivity with event 1; backing out of it opens a fresh, logged-out main screen. */
    @Test
    public void logoutClearsLoginAndOpensLogin() throws Exception {
        login("13800000002");
        MineSettingActivity activity = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        activity.findViewById(R.id.tv_exit_login).performClick();
        confirm();
        assertEquals("", pref(AppPrefer.mtoken));
        assertEquals("", pref(AppPrefer.userinfo));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("event", 0));
        assertTrue(activity.isFinishing());

        // The logout intent is fed straight into LoginActivity, so that screen sees the same
        // extras, including event 1.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(R.id.iv_back).performClick();
        Intent home = started(login, MainActivity.class);
        // Masking with the flag checks that CLEAR_TASK is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The tab switch may post work; settle lets it run before the logged-out labels and hidden
        // order entries are read.
        settle();
        assertEquals("Hi，请先登录", text(main, R.id.nickname_tv));
        assertEquals("", text(main, R.id.rolename_tv));
        assertEquals(View.GONE, main.findViewById(R.id.tv_order6).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_order5).getVisibility());
    }
}
