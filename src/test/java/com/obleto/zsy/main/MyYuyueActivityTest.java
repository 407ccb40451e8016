/*
 * Tests the bookings screen for the logged-in user. Each test selects a ViewPager tab, reads the
 * rows of that tab's list, taps one row and checks that the matching detail screen was started
 * with the booking's id.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mine's 预约管理 row opens MyYuyueActivity (role 1) with no extras. */
public class MyYuyueActivityTest extends AppTestBase {

    /**
     * Set by each test before tab() is called, since tab() reads its pager and fragments.
     */
    private MyYuyueActivity activity;

    /**
     * Switches the pager, lets pending work run, and returns the RecyclerView of the fragment at
     * the same index; this relies on the fragment list following the tab order.
     */
    private RecyclerView tab(int index) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        settle();
        return activity.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.recyclerView);
    }

    private static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be read this way.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Job 79: my storage bookings, newest first; a row opens the booking (YuyueJigouDetailForUserActivity). */
    @Test
    public void storageBookingsOpenTheirDetail() throws Exception {
        login(USER);
        activity = Robolectric.buildActivity(MyYuyueActivity.class).setup().get();
        RecyclerView list = tab(0);
        clickRow(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("京津冀干细胞库脐带血存储", text(list, 0, R.id.tv_text1));
        assertEquals("华南细胞库", text(list, 1, R.id.tv_text3));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YuyueJigouDetailForUserActivity.class.getName(), detail.getComponent().getClassName());
        // The booking id travels as the string extra appointid; the tapped storage booking has id
        // 5.
        assertEquals("5", detail.getStringExtra("appointid"));
    }

    /** Job 80: my doctor bookings, newest first; a row opens the booking (YuyueYiyuanDetailForUserActivity). */
    @Test
    public void doctorBookingsOpenTheirDetail() throws Exception {
        login(USER);
        activity = Robolectric.buildActivity(MyYuyueActivity.class).setup().get();
        RecyclerView list = tab(1);
        clickRow(list, 2);
        assertEquals(3, list.getAdapter().getItemCount());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YuyueYiyuanDetailForUserActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped doctor booking has id 1, even though the list is ordered newest first.
        assertEquals("1", detail.getStringExtra("appointid"));
    }
}
