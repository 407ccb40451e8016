package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mine's 问诊管理 row opens this screen with `type` = the role (2 hospital, 3 doctor). */
public class YuyueCenterForYiyuanActivityTest extends CustomerListTestBase {

    private YuyueCenterForYiyuanActivity activity;

    /** Logs in, opens the screen as Mine does and shows the 医生预约 tab (typedata "1"). */
    private View doctorTab(String mobile, int role) throws Exception {
        login(mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuyueCenterForYiyuanActivity.class).putExtra("type", role);
        activity = Robolectric.buildActivity(YuyueCenterForYiyuanActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        return activity.getSupportFragmentManager().getFragments().get(1).getView();
    }

    /**
     * Job 81 with the list's rules: the doctor's tab opens on today's bookings; a picked date shows
     * that day's; a keyword keeps the matching clients and an empty one clears it; a row opens the detail.
     */
    @Test
    public void doctorSeesTheDaysBookingsByDateAndKeyword() throws Exception {
        seedBooking("1", "92", day(5), "userid", "1");
        seedBooking("4", "93", day(5), "userid", "4");
        View tab = doctorTab("13800000003", 3);
        final RecyclerView list = tab.findViewById(R.id.recyclerView);
        waitFor(() -> names(list).equals("[张小明]"));

        pickDate(tab, day(5));
        waitFor(() -> names(list).equals("[王研究员, 张小明]"));
        search(tab, "王");
        waitFor(() -> names(list).equals("[王研究员]"));
        search(tab, "");
        waitFor(() -> names(list).equals("[王研究员, 张小明]"));

        clickRow(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YuyueYiyuanDetailForYishengActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("93", detail.getStringExtra("appointid"));
        assertEquals("1", detail.getStringExtra("typedata"));
        assertEquals(3, detail.getIntExtra("type", 0));
    }

    /**
     * Job 81: the hospital sees the bookings with each of its doctors, a doctor only their own; the 存储预约 tab
     * (typedata "2") of both lists the storage bookings of the hospital's products only.
     */
    @Test
    public void hospitalSeesEveryDoctorsBookings() throws Exception {
        seedBooking("4", "92", day(0), "doctorid", "2");
        seedBooking("5", "93", day(0), "userid", "1");
        seedBooking("6", "94", day(0), "userid", "4");
        final RecyclerView list = doctorTab("13800000002", 2).findViewById(R.id.recyclerView);
        waitFor(() -> names(list).equals("[王研究员, 张小明]"));
        final RecyclerView storage = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        waitFor(() -> names(storage).equals("[张小明]"));

        final RecyclerView own = doctorTab("13800000003", 3).findViewById(R.id.recyclerView);
        waitFor(() -> names(own).equals("[张小明]"));
        final RecyclerView ownStorage = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        waitFor(() -> names(ownStorage).equals("[张小明]"));
    }
}
