/*
 * Tests LinchuanMoreActivity's paged article grid. It waits for ten rows, checks the first title,
 * forces a load-more and expects 12 rows, then clicks the last row and reads the url handed to
 * WebviewActivity.
 */
package com.obleto.zsy.main;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
public class LinchuanMoreActivityTest extends AppTestBase {

    /** Job 7: clinical-research articles list in pages in a grid; an article opens its web page. */
    @Test
    public void articlesPageAndOpen() throws Exception {
        login(USER);
        LinchuanMoreActivity activity = open(LinchuanMoreActivity.class);
        final RecyclerView list = activity.findViewById(R.id.rlv_content);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("干细胞治疗膝骨关节炎II期临床结果公布", ((TextView) rowView(list, 0).findViewById(R.id.tv_title)).getText().toString());
        ((SmartRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).autoLoadMore();
        // The load-more runs on the main looper, so the looper is advanced one second before the
        // wait for new rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Position 11 is the last of the 12 rows, the second page's final article, and its url
        // ends in article12.
        rowView(list, 11).performClick();
        assertEquals(server.host() + "/page/article12", started(activity, WebviewActivity.class).getStringExtra("url"));
    }
}
