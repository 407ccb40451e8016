/*
 * Walks from hospital 4's department list into the two-level department picker, then on to the
 * doctor list and the booking. It checks that the picker starts on the tapped department and that
 * a first-level tap refills the second level. It also checks that the booking button passes the
 * hospital and department ids.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
public class YiyuanKeshiSubActivityTest extends AppTestBase {

    /**
     * Reads a TextView inside a row view; the activity overload inherited from AppTestBase is
     * still the one used for the doctor list's title.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job 34: a department on the hospital page opens the two-level picker preselected on it; another first level refills the second; a second level lists its doctors, whose booking opens the booking centre. */
    @Test
    public void departmentToDoctors() throws Exception {
        login(USER);
        YiyuanKeshiActivity hospital = open(YiyuanKeshiActivity.class, "id", "4");
        final RecyclerView departs = hospital.findViewById(R.id.recyclerView);
        waitFor(() -> departs.getAdapter().getItemCount() == 4);
        rowView(departs, 1).performClick();

        YiyuanKeshiSubActivity picker = follow(hospital, YiyuanKeshiSubActivity.class);
        final RecyclerView level1 = picker.findViewById(R.id.recyclerView);
        final RecyclerView level2 = picker.findViewById(R.id.recyclerView2);
        waitFor(() -> level1.getAdapter().getItemCount() == 4);
        // Before any tap, the second level already lists the children of the department tapped on
        // the hospital page.
        assertEquals("妇科", text(rowView(level2, 0), R.id.tv_text1));
        rowView(level1, 3).performClick();
        assertEquals("肿瘤内科", text(rowView(level2, 0), R.id.tv_text1));
        rowView(level1, 0).performClick();
        rowView(level2, 0).performClick();

        YiyuanYishengListActivity doctors = follow(picker, YiyuanYishengListActivity.class);
        assertEquals("消化内科", text(doctors, R.id.tv_title));
        final RecyclerView list = doctors.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("黄国平", text(rowView(list, 0), R.id.tv_text1));
        // The click goes to tv_text4 inside the row rather than to the row itself.
        rowView(list, 0).findViewById(R.id.tv_text4).performClick();
        Intent intent = started(doctors, YuyueCenterActivity.class);
        assertEquals("4", intent.getStringExtra("hospid"));
        assertEquals("103", intent.getStringExtra("departid"));
    }
}
