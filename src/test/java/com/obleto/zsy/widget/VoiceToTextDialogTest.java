/*
 * Tests the hold-to-talk voice dialog opened from the hospital list's microphone icon.
 * SpeechRecognizer's static setUtterance fixes what recognition returns, and the @After method
 * resets it to null so one test's phrase does not carry into the next. Touch events on the talk
 * button drive the dialog: pressing changes its prompt, and releasing either hands the text to the
 * list, which starts a search, or resets the prompt. In both cases the dialog is closed once 500
 * ms of main-looper time has passed.
 */
package com.obleto.zsy.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YingyongYiyuanActivity;
import com.obleto.zsy.main.YiyuanSearchResultActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceToTextDialogTest extends AppTestBase {

    @After
    public void silence() {
        SpeechRecognizer.setUtterance(null);
    }

    private static void touch(View v, int action) {
        // Sends one MotionEvent at (0,0) with the given action, then idles the main looper so any
        // work posted by the touch has run before the caller checks.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** With the microphone allowed, opens the voice dialog from the hospital list's microphone and holds its talk button. */
    private Dialog holdToTalk(YingyongYiyuanActivity list) {
        // RECORD_AUDIO is granted before the tap, since the dialog is only expected to show with
        // the microphone allowed.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        list.findViewById(R.id.iv_voice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        touch(dialog.findViewById(R.id.tv), MotionEvent.ACTION_DOWN);
        assertEquals("松开结束", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        return dialog;
    }

    /** Job 14: held and released, the dialog hands what was said to the caller, which searches for it. */
    @Test
    public void spokenTextOpensTheCallersSearch() {
        YingyongYiyuanActivity list = Robolectric.buildActivity(YingyongYiyuanActivity.class).setup().windowFocusChanged(true).get();
        // The utterance must be set before the button is held, so the recognizer has it ready when
        // the button is released.
        SpeechRecognizer.setUtterance("仁和医院");
        Dialog dialog = holdToTalk(list);
        touch(dialog.findViewById(R.id.tv), MotionEvent.ACTION_UP);

        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(YiyuanSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("仁和医院", search.getStringExtra("keyword"));
        // The close is delayed, so the looper is advanced 500 ms before the dialog is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    /** Job 14: nothing heard gives no result; the dialog resets and closes. */
    @Test
    public void silenceSearchesNothing() {
        YingyongYiyuanActivity list = Robolectric.buildActivity(YingyongYiyuanActivity.class).setup().windowFocusChanged(true).get();
        // No utterance is set here, so releasing the button yields no text.
        Dialog dialog = holdToTalk(list);
        touch(dialog.findViewById(R.id.tv), MotionEvent.ACTION_UP);

        // The prompt returns from the release text to the idle text.
        assertEquals("按住说话", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
