/*
 * Checks the paging of a hospital's project list and the path to a project and its sign-up. The
 * first page fills ten rows and a load-more adds two. The tapped row's id travels as an extra to
 * the detail screen and then to ApplyActivity.
 */
package com.obleto.zsy.main;

import android.support.v7.widget.RecyclerView;

import com.obleto.zsy.AppTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
public class YiyuanGanxibaoXiangmuActivityTest extends AppTestBase {

    /** Job 33: a hospital's projects list in pages; a row opens the project, whose sign-up opens the recruitment form. */
    @Test
    public void projectsPageAndOpenSignUp() throws Exception {
        login(USER);
        YiyuanGanxibaoXiangmuActivity activity = open(YiyuanGanxibaoXiangmuActivity.class, "hospid", "1");
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).autoLoadMore();
        // Runs main-looper tasks that fall due within the next second, so work the load-more posts
        // with a delay can run before the next wait.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        rowView(list, 0).performClick();
        YiyuanGanxibaoXiangmuDetailActivity detail = follow(activity, YiyuanGanxibaoXiangmuDetailActivity.class);
        assertEquals("1", detail.getIntent().getStringExtra("id"));
        waitFor(() -> text(detail, R.id.tv_hospital).equals("仁和医院"));
        assertEquals("人脐带间充质干细胞治疗膝骨关节炎临床研究", text(detail, R.id.tv_name));
        // A fresh project shows zero sign-ups.
        assertEquals("已报名 0 人", text(detail, R.id.tv_count));
        detail.findViewById(R.id.tv_apply).performClick();
        assertEquals("1", started(detail, ApplyActivity.class).getStringExtra("id"));
    }
}
