/*
 * Robolectric tests for the appointment tab that MainActivity shows in fl_content. That tab holds
 * a ViewPager of two child fragments, and each child lists rows in a RecyclerView backed by a
 * BaseQuickAdapter. rows(), list() and names() read those child pages, so assertions use the
 * adapter data rather than drawn views. openPage() keeps its ActivityController in the controller
 * field. Later steps in the same test use it to pause and resume that activity and to ask which
 * screen it started.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.MainYuyueModel;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.AllSearchResultActivity;
import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.XibaoChucunDanweiActivity;
import com.obleto.zsy.main.YiyuanInfoVipActivity;
import com.obleto.zsy.main.YiyuanKeshiActivity;
import com.obleto.zsy.widget.BeianDialog;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainYuyueFragmentTest extends AppTestBase {

    /**
     * Casts the page's recyclerView adapter to BaseQuickAdapter and returns its data list. A page
     * whose view is not yet created, or whose adapter is another type, fails here with an
     * exception rather than returning an empty list.
     */
    private static List<?> rows(Fragment page) {
        return ((BaseQuickAdapter) ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    /** Job 2 (Appointment tab): the tab shows the institutions page, its header tab turns to the hospitals page; job 12: the box searches type 3, an empty box is ignored. */
    @Test
    public void appointmentTabPagesAndSearch() throws Exception {
        login(USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_yuyue).performClick();
        settle();
        MainYuyueFragment tab = (MainYuyueFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The child fragments are read once, in manager order. The lambda below reads this
        // captured list later, so the pages must not be replaced while the test waits.
        final List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        // Both pages load their rows separately. The test waits until each adapter holds at least
        // one row before touching row 0 or its header views.
        waitFor(() -> rows(pages.get(0)).size() > 0 && rows(pages.get(1)).size() > 0);
        assertTrue(main.findViewById(R.id.tv_tab_yuyue).isSelected());
        assertTrue(((MainYuyueModel) rows(pages.get(0)).get(0)).getName().length() > 0);

        // The pager starts on item 0. Clicking tv_tab2 inside row 0 of the first page must move it
        // to item 1.
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        ((RecyclerView) pages.get(0).getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_tab2).performClick();
        assertEquals(1, pager.getCurrentItem());

        EditText box = tab.getView().findViewById(R.id.et_search);
        // Clears activities already queued during setup. Without this, the assertNull on an empty
        // search could see a screen that setup started instead of one the search started.
        shadowOf(main).clearNextStartedActivities();
        // The box is still empty here, so this search action must start nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity());
        box.setText("干细胞");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(AllSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("干细胞", search.getStringExtra("keyword"));
        assertEquals(3, search.getIntExtra("type", 0));
        // After a search starts the result screen, the box is expected to be cleared.
        assertEquals("", box.getText().toString());
    }

    /**
     * Set by openPage and used by the same test afterwards. JUnit builds a new test instance for
     * each test, so no value carries over between tests.
     */
    private ActivityController<MainActivity> controller;

    /** Logs in, opens the Appointment tab and gives its page (0 institutions, 1 hospitals). */
    private Fragment openPage(int index) throws Exception {
        login(USER);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tv_tab_yuyue).performClick();
        settle();
        MainYuyueFragment tab = (MainYuyueFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
        return tab.getChildFragmentManager().getFragments().get(index);
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Joins row names with single spaces, and trim removes the final space; an empty list gives
     * "". Callers split on " ", so a name that contains a space would break their index 0 checks.
     */
    private static String names(Fragment page) {
        StringBuilder out = new StringBuilder();
        for (Object m : rows(page)) {
            out.append(((MainYuyueModel) m).getName()).append(' ');
        }
        return out.toString().trim();
    }

    /** Job 22 and the list rules: sorting by popularity reorders the list, a stored city narrows it; a row opens its institution. */
    @Test
    public void institutionsSortFilterAndOpen() throws Exception {
        final Fragment jigou = openPage(0);
        // Ten rows in the unsorted first load; the first of them is checked on the next line.
        assertEquals(10, rows(jigou).size());
        assertEquals("华南细胞库", names(jigou).split(" ")[0]);

        // Picks the sort option at position 2 from tv_znpx. Only the first three names of the new
        // order are checked, through startsWith.
        sortBy((TextView) jigou.getView().findViewById(R.id.tv_znpx), 2);
        waitFor(() -> names(jigou).startsWith("华南细胞库 天府干细胞库 岭南脐血库"));

        // The city name and code are written to preferences directly instead of being picked in
        // the UI.
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("currentCity", "上海");
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("currentCityCode", "310100");
        // Pausing and resuming makes the page read the stored city again. The wait that follows
        // expects exactly the two rows for that city.
        controller.pause().resume();
        waitFor(() -> names(jigou).equals("浦东细胞工程中心 长三角细胞存储中心"));
        assertEquals("上海", ((TextView) jigou.getView().findViewById(R.id.tv_city)).getText().toString());

        // Position 1 in the now filtered two-row list. The cellbankid "10" checked next comes from
        // that row's data.
        rowView(list(jigou), 1).performClick();
        assertEquals("10", started(controller.get(), XibaoChucunDanweiActivity.class).getStringExtra("cellbankid"));
    }

    /** Jobs 23 and 25: a hot hospital opens the VIP page, others the standard one; the filing badge shows the record; a load-more ends even while the tab is paused. */
    @Test
    public void hospitalsOpenTheirPagesAndFilings() throws Exception {
        Fragment yiyuan = openPage(1);
        assertEquals("仁和医院", names(yiyuan).split(" ")[0]);

        // Row 1 must open YiyuanInfoVipActivity and row 4 YiyuanKeshiActivity, each passing that
        // row's id in the "id" extra.
        rowView(list(yiyuan), 1).performClick();
        assertEquals("1", started(controller.get(), YiyuanInfoVipActivity.class).getStringExtra("id"));
        rowView(list(yiyuan), 4).performClick();
        assertEquals("4", started(controller.get(), YiyuanKeshiActivity.class).getStringExtra("id"));

        // The tag icon in row 1 must open a BeianDialog. That dialog appears later, so the test
        // waits for it before reading its title.
        rowView(list(yiyuan), 1).findViewById(R.id.iv_tag2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BeianDialog);
        assertEquals("仁和医院干细胞临床研究备案", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // A load-more answered while the tab is paused still ends the footer.
        SmartRefreshLayout footer = yiyuan.getView().findViewById(R.id.swipeRefreshLayout);
        // The helper sets off a load-more while the controller's activity is paused. The footer
        // must not be left in the Loading state afterwards.
        loadMoreWhilePaused(controller, footer);
        assertNotEquals(RefreshState.Loading, footer.getState());
    }
}
