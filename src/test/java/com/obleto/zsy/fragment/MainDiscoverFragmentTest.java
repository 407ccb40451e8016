/*
 * Runs MainActivity under Robolectric, switches to the Discover tab and checks its category pager:
 * the tabs, the first page's popular list, banner title and guess strip, the 换一批 refresh, a row
 * opening WebviewActivity and the second tab's research list. Pages fill after server replies, so
 * each check waits with waitFor, and adapters read once are reused so later waits watch the same
 * lists change.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.DiscoverListModel;
import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainDiscoverFragmentTest extends AppTestBase {

    /**
     * Reads a page's RecyclerView adapter as a BaseQuickAdapter so its data list can be checked;
     * it gives null while the view has no adapter yet.
     */
    private static BaseQuickAdapter<DiscoverListModel, ?> list(View page, int id) {
        return (BaseQuickAdapter<DiscoverListModel, ?>) ((RecyclerView) page.findViewById(id)).getAdapter();
    }

    /** Job 96: the Discover tab shows one page per category with its own banners, popular list and "猜你喜欢". */
    @Test
    public void categoriesShowTheirListsAndOpenRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_discover).performClick();
        ShadowLooper.idleMainLooper();

        final ViewPager pager = main.findViewById(R.id.view_pager);
        // The first child of the tabs container holds one view per tab, so its child count is the
        // number of categories.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("健康", ((TextView) tabs.getChildAt(0)).getText().toString());

        final View health = pager.getChildAt(0);
        // The rv_head null check comes first because that adapter may not be set yet; the wait
        // ends once popular holds 10 rows and guesses 3.
        waitFor(() -> list(health, R.id.rv_head) != null && list(health, R.id.recyclerView).getData().size() == 10
                && list(health, R.id.rv_head).getData().size() == 3);
        final BaseQuickAdapter<DiscoverListModel, ?> popular = list(health, R.id.recyclerView);
        final BaseQuickAdapter<DiscoverListModel, ?> guess = list(health, R.id.rv_head);
        assertTrue(popular.getData().get(0).getTitle().startsWith("健康"));
        assertEquals("发现细胞的力量", ((TextView) health.findViewById(R.id.tv_b_title)).getText().toString());
        // The first batch's first guess ends in （12）; after 换一批 the same adapter's first title
        // ends in （9）.
        assertTrue(guess.getData().get(0).getTitle().endsWith("（12）"));

        // "换一批" brings the next batch of guesses.
        health.findViewById(R.id.tv_more).performClick();
        waitFor(() -> guess.getData().get(0).getTitle().endsWith("（9）"));

        // A row with a link opens it in the web page.
        RecyclerView rows = health.findViewById(R.id.recyclerView);
        // Scrolling first lays the row out so findViewHolderForAdapterPosition(1) finds a holder.
        rows.scrollToPosition(1);
        settle();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(popular.getData().get(0).getUrl(), web.getStringExtra("url"));

        // The second tab holds the research category.
        tabs.getChildAt(1).performClick();
        // Idling the main looper lets the tab click's page switch finish before the pager's
        // current item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        final BaseQuickAdapter<DiscoverListModel, ?> research = list(pager.getChildAt(1), R.id.recyclerView);
        waitFor(() -> research.getData().size() == 6);
        assertTrue(research.getData().get(5).getTitle().startsWith("科研"));
        assertEquals("细胞治疗临床研究进展", ((TextView) pager.getChildAt(1).findViewById(R.id.tv_b_title)).getText().toString());
    }
}
