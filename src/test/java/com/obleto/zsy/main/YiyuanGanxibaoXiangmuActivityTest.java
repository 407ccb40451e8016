package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class YiyuanGanxibaoXiangmuActivityTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 33: a hospital's projects list in pages; a row opens the project, whose sign-up opens the recruitment form. */
    @Test
    public void projectsPageAndOpenSignUp() throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YiyuanGanxibaoXiangmuActivity.class).putExtra("hospid", "1");
        YiyuanGanxibaoXiangmuActivity activity = Robolectric.buildActivity(YiyuanGanxibaoXiangmuActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).autoLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        row(list, 0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("id"));
        YiyuanGanxibaoXiangmuDetailActivity detail = Robolectric.buildActivity(YiyuanGanxibaoXiangmuDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tv_hospital).equals("仁和医院"));
        assertEquals("人脐带间充质干细胞治疗膝骨关节炎临床研究", text(detail, R.id.tv_name));
        assertEquals("已报名 0 人", text(detail, R.id.tv_count));
        detail.findViewById(R.id.tv_apply).performClick();
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
    }
}
