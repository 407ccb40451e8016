/*
 * Walks the demo screens in order, each reached through the intent the previous one started, and
 * runs the update download end to end. The update prompt's OK is checked to start MainService with
 * key 100 and the demo's download address. That intent is then pointed at an image on the stub
 * server and run as a real service. This lets the prompt's progress bar and button text, the saved
 * apk file and the install intent be checked. Last come the camera permission toast and the three
 * X5 web screens.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.service.MainService;
import com.obleto.zsy.x5web.BrowserActivity;
import com.obleto.zsy.x5web.FilechooserActivity;
import com.obleto.zsy.x5web.FullScreenActivity;
import com.obleto.zsy.x5web.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemoFirstActivityTest extends AppTestBase {

    /**
     * Job 101: the demo leads first → second (dialogs) → third; the dialogs show; the update prompt starts the download service
     * with the demo's address; the service, run on a file of the test's own server, shows progress and the end
     * on the prompt and then asks to install; the camera check and the X5 demos open.
     */
    @Test
    public void demoScreensAndUpdateDownload() throws Exception {
        DemoFirstActivity first = Robolectric.buildActivity(DemoFirstActivity.class).setup().get();
        settle();
        first.findViewById(R.id.tv_1).performClick();
        DemoSecondActivity second = follow(first, DemoSecondActivity.class);
        // Each of the five buttons is clicked in turn, and only the dialog showing last is
        // checked.
        for (int dialog : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5}) {
            second.findViewById(dialog).performClick();
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        second.findViewById(R.id.tv_6).performClick();
        DemoThreeActivity three = follow(second, DemoThreeActivity.class);

        // The apk is saved under external storage, so storage is marked mounted before the
        // download is requested.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        three.findViewById(R.id.tv_1).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("版本1.2.0", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        prompt.findViewById(R.id.tv_ok).performClick();
        // The prompt closes on OK, so a second click below is needed to have one showing while the
        // download runs.
        assertFalse(prompt.isShowing());
        Intent download = shadowOf(three).getNextStartedService();
        assertEquals(MainService.class.getName(), download.getComponent().getClassName());
        assertEquals(100, download.getIntExtra("SERVICE_KEY", 0));
        assertEquals("http://a7.pc6.com/lyx6/huobiOTC.apk", download.getStringExtra("downloadurl"));

        // The prompt again while the download runs, here from the test's own server.
        three.findViewById(R.id.tv_1).performClick();
        final Dialog again = ShadowDialog.getLatestDialog();
        // Changing the extra on the recorded intent makes the service fetch from the stub server
        // instead of the demo address. startCommand then runs the service with that intent.
        download.putExtra("downloadurl", server.host() + "/img/x.png");
        Robolectric.buildService(MainService.class, download).create().startCommand(0, 1);
        // The OK button reads 立即安装 once the download ends, so this wait ends at completion.
        waitFor(() -> ((TextView) again.findViewById(R.id.tv_ok)).getText().toString().equals("立即安装"));
        ProgressBar bar = again.findViewById(R.id.pb_download);
        assertTrue(bar.isShown());
        assertEquals(100, bar.getProgress());
        // The saved file is named after the package plus .apk and must hold the downloaded bytes.
        File apk = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName() + ".apk");
        assertTrue(apk.length() > 0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null); // installs right after the end
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Only CAMERA is granted before the check, which then toasts 已授权.
        shadowOf(three.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        three.findViewById(R.id.tv_2).performClick();
        assertEquals("已授权", ShadowToast.getTextOfLatestToast());

        three.findViewById(R.id.tv_web1).performClick();
        BrowserActivity browser = follow(three, BrowserActivity.class);
        ((EditText) browser.findViewById(R.id.et_url)).setText(server.host() + "/page/demo");
        browser.findViewById(R.id.tv_go).performClick();
        // The X5 view in the frame's first child wraps a platform WebView; shadowing it exposes
        // the last URL it loaded.
        WebView page = (WebView) ((X5WebView) ((FrameLayout) browser.findViewById(R.id.fl_web)).getChildAt(0)).getView();
        assertEquals(server.host() + "/page/demo", shadowOf(page).getLastLoadedUrl());
        three.findViewById(R.id.tv_web2).performClick();
        assertNotNull(follow(three, FilechooserActivity.class));
        three.findViewById(R.id.tv_web3).performClick();
        assertNotNull(follow(three, FullScreenActivity.class));
    }
}
