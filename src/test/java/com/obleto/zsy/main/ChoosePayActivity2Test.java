/*
 * Drives the payment cashier for one order from the stub server. It waits for the amount to show,
 * tries WeChat, then pays through Alipay's web page and the browser. It then checks what the
 * screen returns once the status query reports the order unpaid. The controller is paused before
 * the browser hop and resumed after it, because the status check follows the return.
 */
package com.obleto.zsy.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChoosePayActivity2Test extends AppTestBase {

    /**
     * Job 88: the cashier shows the amount; WeChat is not installed, so it only says so; Alipay opens its page, then
     * the browser, and on return the status query answers unpaid (-1), and the order stays unpaid.
     */
    @Test
    public void paysByAlipayAndComesBackUnpaid() throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayActivity2.class)
                .putExtra("orderNo", "ZSY202505010001");
        ActivityController<ChoosePayActivity2> controller = Robolectric.buildActivity(ChoosePayActivity2.class, intent).setup();
        ChoosePayActivity2 activity = controller.get();
        TextView amount = activity.findViewById(R.id.amount_tv);
        // The amount arrives over the network, so the label is polled until it reads ¥268.00.
        waitFor(() -> amount.getText().toString().equals("¥268.00"));

        activity.findViewById(R.id.ll_pay_weichat).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "请安装微信端!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.ll_pay_alipay).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        // peek leaves the intent queued, so the next line can still take it and inspect it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.host() + "/page/alipay_ZSY202505010001", web.getStringExtra("url"));
        assertFalse(web.getBooleanExtra("isAddToken", true));
        assertTrue(web.getBooleanExtra("isAlipyWeb", false));

        controller.pause();
        shadowOf(activity).receiveResult(web, 1001, new Intent().putExtra("url", "alipays://platformapi/startapp"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser comes back cancelled with no data, as when the user leaves without paying.
        shadowOf(activity).receiveResult(browser, Activity.RESULT_CANCELED, null);
        controller.resume();
        // Idling the main looper for 1.5 seconds lets the delayed work after the resume run, after
        // which the screen finishes.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitFor(activity::isFinishing);
        // The cashier finishes with result code 220. A resultCode of -1 in its data is the unpaid
        // answer, and the order's status on the server stays 1.
        assertEquals(220, shadowOf(activity).getResultCode());
        assertEquals(-1, shadowOf(activity).getResultIntent().getIntExtra("resultCode", 0));
        assertEquals("1", Server.str(server.list("orders").get(0).getAsJsonObject(), "status"));
    }
}
