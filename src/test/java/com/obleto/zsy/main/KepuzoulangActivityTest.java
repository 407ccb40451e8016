/*
 * Tests KepuzoulangActivity's list against the stub server's home feed. The first test covers
 * paging, the feed cache kept in preferences, and a row click that opens WebviewActivity. The
 * second covers items whose logo array is empty. Both tests log in, build the activity and wait
 * for a first page of 10 rows before reading any views.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KepuzoulangActivityTest extends AppTestBase {

    /** Job 10: the science corridor pages through the home feed's science group, caches the feed, and a row opens its page. */
    @Test
    public void pagesScienceAndOpensRow() throws Exception {
        login(USER);
        final KepuzoulangActivity activity = Robolectric.buildActivity(KepuzoulangActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The feed is written to the homecache preference, so the test checks that the stored text
        // contains the science key.
        assertTrue(pref("homecache").contains("science"));
        // requestData(null) is called directly to load more rows: the 10 rows grow to 13, so 3
        // more items arrive.
        activity.requestData(null);
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        // settle() lets the list bind its rows, so a view holder exists for position 0.
        settle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("脐带血为什么值得保存", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
        first.itemView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.host() + "/page/science1", web.getStringExtra("url"));
    }

    /** Articles of the one-picture, large-picture and picture-only layouts that come without a picture still show. */
    @Test
    public void showsArticlesWithoutPicture() throws Exception {
        JsonArray science = server.object("home").getAsJsonArray("science");
        for (int i : new int[]{0, 1, 3}) {
            // Items 0, 1 and 3 get an empty logo array, leaving three items of picture layouts
            // with no picture to bind.
            science.get(i).getAsJsonObject().add("logo", new JsonArray());
        }
        login(USER);
        final KepuzoulangActivity activity = Robolectric.buildActivity(KepuzoulangActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        settle();
        assertEquals("干细胞能治疗哪些疾病", ((TextView) rowView(list, 1).findViewById(R.id.tv_title)).getText().toString());
        // Item 3 keeps view type 4 even with no logo, and building its row view must not throw,
        // which is all the last call checks.
        assertEquals(4, list.getAdapter().getItemViewType(3));
        rowView(list, 3);
    }
}
