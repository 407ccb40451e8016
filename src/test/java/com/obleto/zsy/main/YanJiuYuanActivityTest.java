/*
 * Exercises the research institute screen's four pages, each a fragment with its own list,
 * covering paging, a header tab, sorting, filters and the intents a row starts. open logs in and
 * stores the activity in the field that page and tapRow read, so every test sets that field before
 * using them. page finds a fragment by class, and list and rows read that fragment's RecyclerView
 * and adapter data. tapRow treats adapter position 0 as a header and offsets by one.
 */
package com.obleto.zsy.main;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.KejichengguoModel;
import com.obleto.zsy.entity.ZhuanjiajiangtangModel;
import com.obleto.zsy.fragment.YanjiuyuanKejichengguoFragment;
import com.obleto.zsy.fragment.YanjiuyuanYuanshiFragment;
import com.obleto.zsy.fragment.YanjiuyuanZhuanjiajiangtangFragment;
import com.obleto.zsy.fragment.YanjiuyuanZhuanjiakuFragment;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class YanJiuYuanActivityTest extends AppTestBase {

    private YanJiuYuanActivity activity;

    private YanJiuYuanActivity open() throws Exception {
        login(USER);
        activity = Robolectric.buildActivity(YanJiuYuanActivity.class).setup().get();
        return activity;
    }

    private Fragment page(Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // A page that is not attached fails the test with its class named.
        throw new AssertionError(type);
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    private static List<?> rows(Fragment page) {
        return ((BaseQuickAdapter) list(page).getAdapter()).getData();
    }

    /** Taps data row i (the header is row 0) and returns what it started. */
    private Intent tapRow(Fragment page, int i) throws Exception {
        settle();
        // Position i + 1 skips the header, so tapRow(page, 0) taps the first data row.
        list(page).findViewHolderForAdapterPosition(i + 1).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Jobs 49-52: a load-more answered while the screen is paused still ends each page's footer, so paging goes on. */
    @Test
    public void loadMoreEndsWhilePaused() throws Exception {
        login(USER);
        ActivityController<YanJiuYuanActivity> controller = Robolectric.buildActivity(YanJiuYuanActivity.class).setup();
        activity = controller.get();
        Class<?>[] types = {YanjiuyuanZhuanjiakuFragment.class, YanjiuyuanYuanshiFragment.class, YanjiuyuanZhuanjiajiangtangFragment.class, YanjiuyuanKejichengguoFragment.class};
        for (Class<?> type : types) {
            final Fragment f = page(type);
            // Every page must finish its first load of 10 rows before load-more is tried, so each
            // footer's load follows a completed first page.
            waitFor(() -> rows(f).size() == 10);
        }
        // footers[i] is the refresh layout of types[i], so a failed assertion below names the page
        // whose footer stayed in Loading.
        SmartRefreshLayout[] footers = new SmartRefreshLayout[types.length];
        for (int i = 0; i < types.length; i++) {
            footers[i] = page(types[i]).getView().findViewById(R.id.swipeRefreshLayout);
        }
        loadMoreWhilePaused(controller, footers);
        for (int i = 0; i < types.length; i++) {
            assertNotEquals(types[i].getSimpleName(), RefreshState.Loading, footers[i].getState());
        }
    }

    /** Job 49: the experts page shows the institute's banners and pages through the experts; a row opens its page. */
    @Test
    public void expertsPageAndOpen() throws Exception {
        open();
        final Fragment experts = page(YanjiuyuanZhuanjiakuFragment.class);
        final ViewPager banner = (ViewPager) ((ViewGroup) experts.getView().findViewById(R.id.xbanner)).getChildAt(0);
        // The banner's pages come from the ViewPager that is the xbanner view's first child; this
        // page expects 3.
        waitFor(() -> rows(experts).size() == 10 && banner.getAdapter().getCount() == 3);
        ((YanjiuyuanZhuanjiakuFragment) experts).requestData();
        // requestData fetched the next page: 10 rows plus 3 more gives the 13 waited for here.
        waitFor(() -> rows(experts).size() == 13);
        assertEquals(server.host() + "/page/expert1", tapRow(experts, 0).getStringExtra("url"));
    }

    /** Job 50: the header tab turns to the academicians; a row opens the academician's details. */
    @Test
    public void academiciansAndDetail() throws Exception {
        open();
        final Fragment experts = page(YanjiuyuanZhuanjiakuFragment.class), academicians = page(YanjiuyuanYuanshiFragment.class);
        waitFor(() -> rows(experts).size() > 0 && rows(academicians).size() == 10);
        settle();
        experts.getView().findViewById(R.id.tv_tab2).performClick();
        // The header's second tab moves the outer pager to item 1, the academicians page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        Intent detail = tapRow(academicians, 0);
        assertEquals("1", detail.getStringExtra("naid"));

        // Robolectric only records the started intent, so the detail screen is built here from
        // that intent to check its content.
        final YuanshiDetailActivity na = Robolectric.buildActivity(YuanshiDetailActivity.class, detail).setup().get();
        waitFor(() -> ((TextView) na.findViewById(R.id.tv_text1)).getText().toString().equals("杨丽华院士"));
        assertEquals("中国科学院院士", ((TextView) na.findViewById(R.id.tv_text2)).getText().toString());
        assertEquals("中国科学院干细胞与再生医学研究所", ((TextView) na.findViewById(R.id.tv_text3)).getText().toString());
    }

    /** Job 51: sorting the lectures by views puts the most viewed first; a row opens the course. */
    @Test
    public void lecturesSortAndOpen() throws Exception {
        open();
        final Fragment lectures = page(YanjiuyuanZhuanjiajiangtangFragment.class);
        waitFor(() -> rows(lectures).size() == 10);
        settle();
        lectures.getView().findViewById(R.id.tv_sort3).performClick();
        // The wait ends once lecture 3 is first, and the count staying at 10 shows the list was
        // replaced rather than appended to.
        waitFor(() -> ((ZhuanjiajiangtangModel) rows(lectures).get(0)).getId().equals("3"));
        assertEquals(10, rows(lectures).size());
        Intent course = tapRow(lectures, 0);
        assertEquals(KechengDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("3", course.getStringExtra("forumid"));
    }

    /** Job 52: the tech results filter by field and by examination date; a row opens its page. */
    @Test
    public void techResultsFilters() throws Exception {
        // Today's date, in the form the screen shows, is written into the first tech's examination
        // time before the screen opens, so the date filter below has a record to match. This
        // format and the Calendar below both use the default time zone, so the two agree.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ((JsonObject) server.object("research").getAsJsonArray("techs").get(0)).addProperty("examtime", today);
        open();
        final Fragment techs = page(YanjiuyuanKejichengguoFragment.class);
        waitFor(() -> rows(techs).size() == 10);
        settle();
        techs.getView().findViewById(R.id.tv_choose_lingyu).performClick();
        // The field chooser is a list dialog; picking item 1 narrows the list to three results and
        // sets the label.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> rows(techs).size() == 3);
        assertEquals("干细胞", ((TextView) techs.getView().findViewById(R.id.tv_choose_lingyu)).getText().toString());

        techs.getView().findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(techs).size() == 1);
        assertEquals(today, ((TextView) techs.getView().findViewById(R.id.tv_date)).getText().toString());
        assertEquals("临床级间充质干细胞无血清培养体系", ((KejichengguoModel) rows(techs).get(0)).getName());
        assertEquals(server.host() + "/page/tech1", tapRow(techs, 0).getStringExtra("url"));
    }

    /** Job 50: an academician the server holds no info for opens with empty fields. */
    @Test
    public void academicianWithoutInfo() throws Exception {
        // Replaces the stub's nainfo handler so it answers with an empty object, leaving the
        // details screen nothing to fill.
        server.op("research.index.nainfo", r -> new JsonObject());
        YuanshiDetailActivity na = open(YuanshiDetailActivity.class, "naid", "1");
        settle();
        assertEquals("", text(na, R.id.tv_text1));
    }
}
