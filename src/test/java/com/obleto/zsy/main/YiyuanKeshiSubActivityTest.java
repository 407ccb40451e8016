package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class YiyuanKeshiSubActivityTest extends AppTestBase {

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job 34: a department on the hospital page opens the two-level picker preselected on it; another first level refills the second; a second level lists its doctors, whose booking opens the booking centre. */
    @Test
    public void departmentToDoctors() throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YiyuanKeshiActivity.class).putExtra("id", "4");
        YiyuanKeshiActivity hospital = Robolectric.buildActivity(YiyuanKeshiActivity.class, intent).setup().get();
        final RecyclerView departs = hospital.findViewById(R.id.recyclerView);
        waitFor(() -> departs.getAdapter().getItemCount() == 4);
        row(departs, 1).performClick();

        YiyuanKeshiSubActivity picker = Robolectric.buildActivity(YiyuanKeshiSubActivity.class, shadowOf(hospital).getNextStartedActivity()).setup().get();
        final RecyclerView level1 = picker.findViewById(R.id.recyclerView);
        final RecyclerView level2 = picker.findViewById(R.id.recyclerView2);
        waitFor(() -> level1.getAdapter().getItemCount() == 4);
        assertEquals("妇科", text(row(level2, 0), R.id.tv_text1));
        row(level1, 3).performClick();
        assertEquals("肿瘤内科", text(row(level2, 0), R.id.tv_text1));
        row(level1, 0).performClick();
        row(level2, 0).performClick();

        intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(YiyuanYishengListActivity.class.getName(), intent.getComponent().getClassName());
        YiyuanYishengListActivity doctors = Robolectric.buildActivity(YiyuanYishengListActivity.class, intent).setup().get();
        assertEquals("消化内科", ((TextView) doctors.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = doctors.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("黄国平", text(row(list, 0), R.id.tv_text1));
        row(list, 0).findViewById(R.id.tv_text4).performClick();
        intent = shadowOf(doctors).getNextStartedActivity();
        assertEquals(YuyueCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("hospid"));
        assertEquals("103", intent.getStringExtra("departid"));
    }
}
