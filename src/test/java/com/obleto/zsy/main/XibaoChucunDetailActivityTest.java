/*
 * Drives the product screen for productid 2. It checks the page loaded into a web view added at
 * run time, and the intents or dialog that the bar's buttons start. It then collects and
 * uncollects, checking against the stub server's collects list.
 */
package com.obleto.zsy.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.ShareData;
import com.obleto.zsy.x5web.X5WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class XibaoChucunDetailActivityTest extends AppTestBase {

    private int collects() {
        // Counts stored collections with objtype "3" and objid "2", which are this product's.
        return Server.where(Server.where(server.list("collects"), "objtype", "3"), "objid", "2").size();
    }

    /**
     * Jobs 43 and 44: the product's page is shown with the token added; its institution, a call to it, the share
     * sheet and the booking screen open from the bar; the heart collects and uncollects the product.
     */
    @Test
    public void showsProductAndCollectsIt() throws Exception {
        login(USER);
        XibaoChucunDetailActivity a = open(XibaoChucunDetailActivity.class, "productid", "2");
        ViewGroup page = a.findViewById(R.id.webView1);
        // The web view can only be read once it has been added to the container, so the test waits
        // for that one child.
        waitFor(() -> page.getChildCount() == 1);
        WebView web = (WebView) ((X5WebView) page.getChildAt(0)).getView();
        // The product address has no query, so the token is joined with "?":
        // /page/product2?mtoken= followed by the stored token and then &_v=A1.1.0.
        assertEquals(server.host() + "/page/product2?mtoken=" + pref("mtoken") + "&_v=A1.1.0", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.ll_yuyue2).getVisibility());

        a.findViewById(R.id.tv_jigou).performClick();
        assertEquals("1", started(a, XibaoChucunDanweiActivity.class).getStringExtra("cellbankid"));
        a.findViewById(R.id.tv_zixun).performClick();
        // The consult button first shows a dialog; only its positive button starts the dial intent
        // with the institution's number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-810-6600", dial.getDataString());
        a.findViewById(R.id.iv_share).performClick();
        // The shared address is the bare product page, without the token and version that the
        // loaded one carries.
        assertEquals(server.host() + "/page/product2",
                ((ShareData) started(a, ShareHelperActivity.class).getSerializableExtra("shareData")).getUrl());
        a.findViewById(R.id.tv_yuyue).performClick();
        Intent booking = started(a, YuyueCenterActivity.class);
        assertEquals("2", booking.getStringExtra("type"));
        assertEquals("2", booking.getStringExtra("productid"));

        a.findViewById(R.id.iv_cllect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, collects());
        a.findViewById(R.id.iv_cllect).performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, collects());
    }
}
