/*
 * Covers the booking centre's slot list. A user without real-name verification is sent to
 * AuthNameActivity and no appointment is created. Moving the date pager reloads the slots for the
 * new date. Both tests fetch the adapter's data list once and check it again after each wait.
 */
package com.obleto.zsy.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.YuyueCenterListModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class YuyueCenterActivityTest extends AppTestBase {

    /** Rule of jobs 35 and 45: without real-name verification a slot's tap offers AuthNameActivity and books nothing. */
    @Test
    public void bookingNeedsRealName() throws Exception {
        login(USER);
        YuyueCenterActivity a = open(YuyueCenterActivity.class, "type", "1", "hospid", "1", "departid", "101", "doctorid", "1");
        RecyclerView morning = a.findViewById(R.id.recyclerView);
        List<YuyueCenterListModel> slots = ((BaseQuickAdapter) morning.getAdapter()).getData();
        waitFor(() -> slots.size() == 3);
        // The appointment count before the tap is the baseline, and it must stay unchanged.
        int bookings = server.list("appointments").size();

        clickRow(morning, 0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应医院要求,预约需填写实名信息", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(a, AuthNameActivity.class);
        settle();
        // After settling, nothing beyond AuthNameActivity has started, so no booking screen
        // opened.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(bookings, server.list("appointments").size());
    }

    /** Jobs 35 and 45: swiping the pager to another date lists that date's slots. */
    @Test
    public void swipeLoadsTheDate() throws Exception {
        YuyueCenterActivity a = open(YuyueCenterActivity.class, "type", "2", "productid", "1");
        List<YuyueCenterListModel> slots = ((BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData();
        waitFor(() -> slots.size() == 2);
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Here pager index i shows the date i+1 days after today: index 2 gives today plus 3, just
        // as title 1 gives plus 2 in the storage booking test.
        String day = LocalDate.now().plusDays(3).toString();
        waitFor(() -> slots.get(0).getDatetime().startsWith(day));
    }
}
