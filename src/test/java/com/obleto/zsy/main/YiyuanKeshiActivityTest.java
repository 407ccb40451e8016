/*
 * Tests the department page for hospital 4: its header data, the four section rows and what each
 * starts, the dial confirmation and the collect toggle. load() is the shared entry; it opens a new
 * activity and waits for the section list, so every assertion runs on a loaded page. The second
 * test calls it twice, so the second instance reads the collect state that the first one saved.
 */
package com.obleto.zsy.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class YiyuanKeshiActivityTest extends AppTestBase {

    /**
     * The wait condition is a non-empty section list, which is what the tests below read first.
     */
    private static YiyuanKeshiActivity load(String id) throws Exception {
        final YiyuanKeshiActivity activity = open(YiyuanKeshiActivity.class, "id", id);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView_info)).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Job 29: the hospital's name, departments and contacts show; each section opens its screen; the phone asks before dialling. */
    @Test
    public void showsHospitalAndOpensSections() throws Exception {
        login(USER);
        YiyuanKeshiActivity activity = load("4");
        assertEquals("羊城中山医院", text(activity, R.id.tv_name));
        assertEquals("020-81237900", text(activity, R.id.tv_tell));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.tv_tab2).performClick();
        RecyclerView sections = activity.findViewById(R.id.recyclerView_info);
        rowView(sections, 0).performClick();
        assertEquals("4", started(activity, YiyuanIntroduceActivity.class).getStringExtra("id"));
        rowView(sections, 1).performClick();
        assertEquals("4", started(activity, YiyuanGanxibaoXiangmuActivity.class).getStringExtra("hospid"));
        rowView(sections, 2).performClick();
        assertEquals("4", started(activity, XibaoChucunCategoryActivity.class).getStringExtra("hospitalid"));
        rowView(sections, 3).performClick();
        // The last section starts a web page whose url is the server host plus a hospital-specific
        // path.
        assertEquals(server.host() + "/page/guide4", started(activity, WebviewActivity.class).getStringExtra("url"));

        activity.findViewById(R.id.ll_tel).performClick();
        // Dialling takes the positive button of the confirmation dialog; only then does the dial
        // intent start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number already filled in; here the number comes
        // from tv_tell as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-81237900", dial.getDataString());
    }

    /** Job 31 and its rule: a collect shows as collected when the page is opened again; uncollecting removes it. */
    @Test
    public void collectShowsAfterReload() throws Exception {
        login(USER);
        YiyuanKeshiActivity activity = load("4");
        assertEquals(R.mipmap.ic_nav_collect_white, icon(activity));
        activity.findViewById(R.id.ic_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one collect record exists on the server after the tap.
        assertEquals(1, server.list("collects").size());

        // A fresh instance shows the collected icon, so the state comes from the server and not
        // from the previous view.
        activity = load("4");
        assertEquals(R.mipmap.ic_nav_enter_black, icon(activity));
        activity.findViewById(R.id.ic_collect).performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.list("collects").size());
    }

    /**
     * Returns the resource id that the Robolectric shadow records for the drawable, so icons can
     * be compared by id.
     */
    private static int icon(YiyuanKeshiActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.ic_collect)).getDrawable()).getCreatedFromResId();
    }
}
