/*
 * Checks how the web screen builds the address it loads and how it hands back a payment address.
 * The URL is read from the Robolectric shadow of the system WebView inside the X5 view.
 * Preferences are reset before each test so a token stored by one test does not reach the next.
 */
package com.obleto.zsy.main;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.x5web.X5WebView;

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
public class WebviewActivityTest {

    @Before
    public void freshPreferences() {
        // AppPrefer keeps a static instance; clearing it makes getInstance build a fresh one for
        // this test's application.
        AppPrefer.appPreferences = null;
    }

    private WebviewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    /** The system web view under the X5 one (tbssdk falls back to it when no X5 core is loaded). */
    private static WebView systemView(Activity activity) {
        return (WebView) ((X5WebView) activity.findViewById(R.id.webview)).getView();
    }

    /** Job 97: the page is loaded with the user's token and the app version appended. */
    @Test
    public void loadsUrlWithToken() {
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put(AppPrefer.mtoken, "t0k");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        // This address already has a query, so the token and version are joined with "&": ...?id=3
        // becomes ...?id=3&mtoken=t0k&_v=A1.1.0.
        intent.putExtra("url", "http://127.0.0.1:8765/page/news?id=3");

        WebviewActivity activity = open(intent);

        assertEquals("http://127.0.0.1:8765/page/news?id=3&mtoken=t0k&_v=A1.1.0", shadowOf(systemView(activity)).getLastLoadedUrl());
    }

    /** Job 97 (Alipay): navigating to an Alipay address returns 1001 with that address and closes. */
    @Test
    public void alipayAddressReturnsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        intent.putExtra("url", "http://127.0.0.1:8765/page/pay");
        // With the token turned off, the loaded address stays exactly as given, which the next
        // assertion checks.
        intent.putExtra("isAddToken", false);
        intent.putExtra("isAlipyWeb", true);
        WebviewActivity activity = open(intent);
        WebView view = systemView(activity);
        assertEquals("http://127.0.0.1:8765/page/pay", shadowOf(view).getLastLoadedUrl());

        String alipay = "alipays://platformapi/startapp?appId=20000067";
        // A true return means the WebView does not load the address itself; instead the screen
        // finishes with result code 1001 and puts the address in its "url" extra.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, alipay));

        assertTrue(activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals(alipay, shadowOf(activity).getResultIntent().getStringExtra("url"));
    }
}
