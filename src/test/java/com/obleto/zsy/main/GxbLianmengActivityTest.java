/*
 * Logs in, opens GxbLianmengActivity, waits for the title the stub server supplies, then taps one
 * button. The started intent's url extra must be the stub host plus the members page path.
 */
package com.obleto.zsy.main;

import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GxbLianmengActivityTest extends AppTestBase {

    /** Job 18: the stem-cell alliance shows its title, and its buttons open the server's pages. */
    @Test
    public void titleAndButtons() throws Exception {
        login(USER);
        GxbLianmengActivity activity = Robolectric.buildActivity(GxbLianmengActivity.class).setup().get();
        final TextView title = activity.findViewById(R.id.tv_title);
        // Waiting on the title text makes sure the reply has been applied before the button is
        // tapped.
        waitFor(() -> title.getText().toString().equals("干细胞联盟"));
        activity.findViewById(R.id.tv_lmgg).performClick();
        assertEquals(server.host() + "/page/stem_members", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
