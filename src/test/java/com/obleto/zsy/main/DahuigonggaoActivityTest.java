/*
 * Checks the notice screen's three pager pages. Each page's fragment carries a type argument one
 * above its index, each list holds a set number of items, and a tab in each page's header moves
 * the pager to another page.
 */
package com.obleto.zsy.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class DahuigonggaoActivityTest extends AppTestBase {

    private DahuigonggaoActivity activity;

    /** The view of page i (the fragment of type i + 1). */
    private View page(int i) throws Exception {
        settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matching on the type argument gives page i whatever order the fragment manager lists
            // its fragments in.
            if (f.getArguments().getInt("type") == i + 1) {
                return f.getView();
            }
        }
        // No fragment with that type means the page was never created; the index becomes the
        // failure message.
        throw new AssertionError(i);
    }

    private int rows(int i) throws Exception {
        return ((RecyclerView) page(i).findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Job 99: three notice pages (ads, news, media grid) with placeholder rows under a header; each page's header tabs switch pages. */
    @Test
    public void headerTabsSwitchPages() throws Exception {
        activity = Robolectric.buildActivity(DahuigonggaoActivity.class).setup().get();
        // 12, 3 and 7 are the item counts expected on pages 0, 1 and 2.
        assertEquals(12, rows(0));
        page(0).findViewById(R.id.ll_tab2).performClick();
        assertEquals(1, activity.mvp_content.getCurrentItem());
        assertEquals(3, rows(1));
        page(1).findViewById(R.id.ll_tab3).performClick();
        assertEquals(2, activity.mvp_content.getCurrentItem());
        assertEquals(7, rows(2));
        page(2).findViewById(R.id.ll_tab1).performClick();
        assertEquals(0, activity.mvp_content.getCurrentItem());
    }
}
