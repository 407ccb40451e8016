/*
 * Tests MessageCenterActivity's two message tabs, each a fragment with its own RecyclerView.
 * list() waits for rows, then measures and lays the list out at a fixed 1080 by 4000 pixels so
 * that view holders exist for row() and openRow(). openRow() clicks a row and returns the intent
 * it started. Each test sets the activity field before using these helpers.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageCenterActivityTest extends AppTestBase {

    /**
     * Assigned by each test; list() and openRow() dereference it.
     */
    private MessageCenterActivity activity;

    /** The list of the page's fragment, once it holds at least n rows. */
    private RecyclerView list(int page, final int n) throws Exception {
        // The tests use fragment 0 for system notices and fragment 1 for appointment messages.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        final RecyclerView rv = fragment.getView().findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter().getItemCount() >= n;
            }
        });
        // The exact size gives the rows room to be laid out; findViewHolderForAdapterPosition
        // returns null for any row that was not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Throws a NullPointerException if the position has no laid-out holder, so list() must run
        // first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent openRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity its own click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 15: system notices, ten a page and more on load-more; a notice opens its page. */
    @Test
    public void readsNotices() throws Exception {
        login(USER);
        activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView rv = list(0, 10);
        assertEquals("系统升级通知", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2025-05-28 09:00", ((TextView) row(rv, 0).findViewById(R.id.tv_time)).getText().toString());
        Intent web = openRow(rv, 1);
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.host() + "/page/notice2", web.getStringExtra("url"));

        ((SmartRefreshLayout) activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipeRefreshLayout)).autoLoadMore();
        // Load-more adds 2 rows to the first 10, and list() is called again to wait for the longer
        // list and lay it out.
        assertEquals(12, list(0, 12).getAdapter().getItemCount());
    }

    /** Job 16: appointment messages (tab 1); a hospital one opens the doctor appointment, a storage one the storage appointment. */
    @Test
    public void readsAppointmentMessages() throws Exception {
        login(USER);
        activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        activity.findViewById(R.id.tv_yuyue).performClick();
        RecyclerView rv = list(1, 5);
        // The wait requires at least 5 rows, and this check pins the tab to exactly 5.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("预约已取消", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());
        Intent storage = openRow(rv, 0);
        assertEquals(YuyueJigouDetailForUserActivity.class.getName(), storage.getComponent().getClassName());
        assertEquals("6", storage.getStringExtra("appointid"));
        // Row 0 opens the storage detail and row 2 the hospital detail, each with its own
        // appointid, so the screen opened depends on each row's kind.
        Intent hospital = openRow(rv, 2);
        assertEquals(YuyueYiyuanDetailForUserActivity.class.getName(), hospital.getComponent().getClassName());
        assertEquals("3", hospital.getStringExtra("appointid"));
    }
}
