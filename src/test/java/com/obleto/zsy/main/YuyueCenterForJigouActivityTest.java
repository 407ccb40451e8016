package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mine's 问诊管理 row opens this screen with `type` 5 for a storage institution. */
public class YuyueCenterForJigouActivityTest extends CustomerListTestBase {

    /**
     * Job 82 with the list's rules: today has no bookings; a picked date shows the bookings made with
     * this institution that day (not another bank's); a phone-number keyword keeps its client; a row
     * opens the detail with typedata "2".
     */
    @Test
    public void institutionSeesItsBookingsByDateAndKeyword() throws Exception {
        seedBooking("5", "91", day(3), "userid", "1");
        seedBooking("5", "92", day(3), "userid", "4");
        seedBooking("6", "93", day(3), "userid", "4");
        login("13800000005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuyueCenterForJigouActivity.class).putExtra("type", 5);
        YuyueCenterForJigouActivity activity = Robolectric.buildActivity(YuyueCenterForJigouActivity.class, intent).setup().get();
        final View screen = activity.findViewById(android.R.id.content);
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> screen.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        pickDate(screen, day(3));
        waitFor(() -> names(list).equals("[王研究员, 张小明]"));
        search(screen, "13800000004");
        waitFor(() -> names(list).equals("[王研究员]"));

        clickRow(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("92", detail.getStringExtra("appointid"));
        assertEquals("2", detail.getStringExtra("typedata"));
        assertEquals(5, detail.getIntExtra("type", 0));
    }
}
