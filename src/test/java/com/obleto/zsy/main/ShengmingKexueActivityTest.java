/*
 * Drives the ShengmingKexueActivity screen three times against the stub server: with the seeded
 * data, after the stored opening time is moved into the past, and after the tokens are expired.
 * Each pass builds a fresh activity and checks what it shows or starts.
 */
package com.obleto.zsy.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShengmingKexueActivityTest extends AppTestBase {

    /** Job 19: the conference shows its categories and a countdown; rows, the notice centre and the expo open; after the opening it shows "会议结束"; an expired login answers 104 and opens login. */
    @Test
    public void categoriesCountdownAndLinks() throws Exception {
        login(USER);
        ShengmingKexueActivity activity = Robolectric.buildActivity(ShengmingKexueActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rlv_content);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("距大会开幕还有", ((TextView) activity.findViewById(R.id.tv_times)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_sale_time).getVisibility());

        // settle lets the RecyclerView lay out; without it, findViewHolderForAdapterPosition can
        // return null.
        settle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("大会简介", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        row.itemView.performClick();
        // Rows and the notice centre open web pages whose url is the server host plus a path, so
        // these links follow whichever server the app points at.
        assertEquals(server.host() + "/page/scol1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.rl_dahui).performClick();
        assertEquals(server.host() + "/page/scol_notice", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.rl_blh).performClick();
        assertEquals(BolanhuiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Edits the server's stored conference so that a newly built screen sees an opening time
        // that has already passed.
        server.object("alliance").getAsJsonObject("scol").addProperty("opentime", "2020-01-01 09:00:00");
        final ShengmingKexueActivity ended = Robolectric.buildActivity(ShengmingKexueActivity.class).setup().get();
        waitFor(() -> ((TextView) ended.findViewById(R.id.tv_times)).getText().toString().equals("会议结束"));
        assertEquals(View.GONE, ended.findViewById(R.id.cv_sale_time).getVisibility());

        server.expireTokens();
        ShengmingKexueActivity expired = Robolectric.buildActivity(ShengmingKexueActivity.class).setup().get();
        waitFor(() -> shadowOf(expired).peekNextStartedActivity() != null);
        // Login opens with event 1, and the stored mtoken is cleared to an empty string.
        assertEquals(1, started(expired, LoginActivity.class).getIntExtra("event", 0));
        assertEquals("", pref("mtoken"));
    }
}
