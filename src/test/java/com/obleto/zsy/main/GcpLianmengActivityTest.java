/*
 * Checks that GcpLianmengActivity's three buttons work only once the alliance reply that holds
 * their links has been applied, and that a banner page opens WebviewActivity. The test edits the
 * stub server's alliance object in place between requests, so the first and later replies differ.
 * It waits on the banner's adapter count and then reads each started intent's url extra.
 */
package com.obleto.zsy.main;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GcpLianmengActivityTest extends AppTestBase {

    /** Job 17: a tap before the data has arrived only re-requests (the first reply lacks the buttons); then the three buttons and a banner of urltype 2 open their pages. */
    @Test
    public void buttonsAndBannerOpenPages() throws Exception {
        login(USER);
        JsonObject union = server.object("alliance").getAsJsonObject("union");
        // Removing the button array from the stub makes the first reply come without links; it is
        // added back once the screen has loaded, so any later request returns them.
        JsonElement buttons = union.remove("button");
        GcpLianmengActivity activity = Robolectric.buildActivity(GcpLianmengActivity.class).setup().get();
        settle();
        union.add("button", buttons);
        activity.findViewById(R.id.tv_lmgk).performClick();
        // With no links loaded, the tap starts no activity; the wait below depends on that tap
        // fetching the data again.
        assertNull(shadowOf(activity).getNextStartedActivity());
        XBanner banner = activity.findViewById(R.id.xbanner);
        // The cast takes the banner's first child as its ViewPager; an adapter count of 2 is the
        // sign that the full reply has been applied.
        final ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor(() -> pager.getAdapter().getCount() == 2);

        activity.findViewById(R.id.tv_lmgk).performClick();
        assertEquals(server.host() + "/page/union_about", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.tv_lmgg).performClick();
        assertEquals(server.host() + "/page/union_members", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.tv_pxhy).performClick();
        assertEquals(server.host() + "/page/union_join", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // The pager is measured and laid out by hand so that its page views exist before the first
        // one is clicked.
        pager.measure(0, 0);
        pager.layout(0, 0, 600, 300);
        ((ViewGroup) pager).getChildAt(0).performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
