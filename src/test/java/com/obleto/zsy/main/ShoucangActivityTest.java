/*
 * Drives the favourites screen against the stub server. Each test seeds collections, either
 * through a detail screen's heart or by appending rows straight to the server's collects list,
 * then builds ShoucangActivity and checks each tab's rows and the intent a tapped row starts. list
 * switches to a tab, waits for its adapter to hold the expected count and lays the RecyclerView
 * out; open then reads a bound row. Both helpers read the activity field, so each test assigns it
 * first. A collection appended later is expected to show higher in its tab.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShoucangActivityTest extends AppTestBase {

    private ShoucangActivity activity;

    /** Tab {@code page}'s list once it holds n rows, laid out. */
    private RecyclerView list(int page, final int n) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.ll_tabs)).getChildAt(page).performClick();
        // The fragment is taken by the same index as the tab, so the fragment manager's order must
        // match the tab row's order.
        final RecyclerView rv = activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the adapter holds exactly n rows; with n of 0 this waits for a
                // refresh to empty the tab.
                return rv.getAdapter().getItemCount() == n;
            }
        });
        // A RecyclerView that was never measured and laid out binds no view holders, so
        // findViewHolderForAdapterPosition would return null; the fixed 1080 by 4000 size gives
        // the rows room to be bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private Intent open(RecyclerView rv, int position, String name) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // The title is checked before the click, so a row in the wrong order fails here on its
        // name rather than later on the intent's extras.
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_text1)).getText().toString());
        row.performClick();
        // getNextStartedActivity consumes the recorded intent, so this returns the start caused by
        // this click.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 84: an institution collected on its page, and a hospital, listed under their tabs (newest first) and opened from there. */
    @Test
    public void collectedInstitutionsAndHospitals() throws Exception {
        login(USER);
        Intent bankPage = new Intent(RuntimeEnvironment.getApplication(), XibaoChucunDanweiActivity.class).putExtra("cellbankid", "2");
        final XibaoChucunDanweiActivity bank = Robolectric.buildActivity(XibaoChucunDanweiActivity.class, bankPage).setup().get();
        settle();
        // The institution is collected through its own screen's heart. The test waits for the
        // confirming toast so that the server holds this row before the hospitals are appended
        // after it.
        bank.findViewById(R.id.iv_cllect).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Objtype "2" is the kind the hospitals tab lists. Hospital 1 is appended last, so it is
        // expected at row 0 below.
        collect("2", "3");
        collect("2", "1");

        activity = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
        // The expected name is read from the seeded institutions at index 1 rather than written
        // out, so it follows the stub data.
        String bankName = server.object("cellbanks").getAsJsonArray("banks").get(1).getAsJsonObject().get("name").getAsString();
        Intent opened = open(list(0, 1), 0, bankName);
        assertEquals(XibaoChucunDanweiActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("cellbankid"));

        // Two hospitals were collected; row 0 is hospital 1, the later of the two, and it opens
        // the departments screen with id "1".
        RecyclerView hospitals = list(1, 2);
        opened = open(hospitals, 0, "仁和医院");
        assertEquals(YiyuanKeshiActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("id"));
    }

    /** Job 85: collected storage products, with their institution, open the product. */
    @Test
    public void collectedProducts() throws Exception {
        login(USER);
        collect("3", "1");
        activity = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
        RecyclerView rv = list(2, 1);
        assertEquals("华南细胞库", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_text3)).getText().toString());
        Intent opened = open(rv, 0, "华南细胞库脐带血存储");
        assertEquals(XibaoChucunDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("productid"));
    }

    /** Job 86: a course collected from its detail is listed under the courses tab, newest first, and opens the course; uncollected there, it is gone; with none left, a refresh empties the tab. */
    @Test
    public void collectedCourses() throws Exception {
        login(USER);
        collect("4", "3");
        // Course 3 is seeded first and course 2 is collected through its detail screen, so course
        // 2 is the newer one and appears at row 0.
        heart(open(KechengDetailActivity.class, "forumid", "2"), "收藏成功");
        activity = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
        View row = list(3, 2).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("间充质干细胞制备质量控制", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // follow picks up the course screen that the row click started; tapping its heart there
        // uncollects course 2, so the rebuilt list holds only course 3.
        heart(follow(activity, KechengDetailActivity.class), "取消成功");
        activity = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
        row = list(3, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("脐带血存储的科学与实践", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // Removing the stored row directly on the server leaves the open tab unaware of it; only
        // the pull-to-refresh below can bring the empty state.
        server.list("collects").remove(0);
        View tab = activity.getSupportFragmentManager().getFragments().get(3).getView();
        pull((SmartRefreshLayout) tab.findViewById(R.id.swipeRefreshLayout));
        list(3, 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_data).getVisibility());
    }

    /** Taps a loaded course's heart and waits for the toast. */
    private static void heart(final KechengDetailActivity course, final String toast) throws Exception {
        // A non-empty title marks that the course's data has arrived, so the heart acts on a
        // loaded course.
        waitFor(() -> !text(course, R.id.tv_title).isEmpty());
        course.findViewById(R.id.iv_cllect).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A collection as user.public.docollect stores it. */
    private void collect(String objtype, String objid) {
        JsonObject c = new JsonObject();
        c.addProperty("userid", "1");
        c.addProperty("objtype", objtype);
        c.addProperty("objid", objid);
        // Appended at the end, so each call makes a collection newer than the ones before it.
        server.list("collects").add(c);
    }
}
