/*
 * Tests the city picker as reached from the hospital list. A hot city, a row from city.json under
 * its letter, or the located city is stored in preferences as a name and a code, and the picker
 * then finishes. The first test also resumes the hospital list to see it reload filtered to the
 * stored city. Config.currentCity is static state that the picker's header reads, so it is cleared
 * after each test to keep the runs independent.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.adapter.YingyongYiyuanListAdapter;
import com.obleto.zsy.entity.YingyongYiyuanModel;
import com.obleto.zsy.value.Config;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangeCitytActivityTest extends AppTestBase {

    @After
    public void forgetLocation() {
        Config.currentCity = null;
    }

    /** Opens the city picker from the hospital list's city label, as the app does. */
    private ChangeCitytActivity openFrom(YingyongYiyuanActivity list) {
        // The click on the list's city label is what starts the picker. The picker is then built
        // from the very intent the list sent, so whatever extras the list passes reach it.
        list.findViewById(R.id.tv_city).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ChangeCitytActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChangeCitytActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView rv, int position) throws Exception {
        // settle runs pending work first so rows are bound before the holder lookup, which gives
        // null for positions not yet laid out.
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Job 24: a hot city from the server is stored, and the hospital list reloads for it on return. */
    @Test
    public void hotCityIsStoredAndFiltersTheCallersList() throws Exception {
        ActivityController<YingyongYiyuanActivity> controller = Robolectric.buildActivity(YingyongYiyuanActivity.class).setup();
        final YingyongYiyuanActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        final YingyongYiyuanListAdapter adapter = (YingyongYiyuanListAdapter) rows.getAdapter();
        // The unfiltered list loads ten hospitals. Waiting for that first means the later drop to
        // two can only come from the city filter.
        waitFor(() -> adapter.getData().size() == 10);

        final ChangeCitytActivity picker = openFrom(list);
        final RecyclerView hot = picker.findViewById(R.id.gv_hot_city);
        waitFor(() -> hot.getAdapter().getItemCount() == 8);
        assertEquals("深圳市", ((TextView) row(hot, 3).findViewById(R.id.tv_city)).getText().toString());
        // Position 3 is checked to read 深圳市 before it is clicked, so the stored name and code
        // below must come from that row.
        row(hot, 3).performClick();

        assertTrue(picker.isFinishing());
        assertEquals("深圳市", pref("currentCity"));
        assertEquals("440300", pref("currentCityCode"));

        // Pausing and then resuming the list is how the return from the picker is played here. The
        // resume is where the list picks up the stored city and reloads.
        controller.pause().resume();
        assertEquals("深圳市", ((TextView) list.findViewById(R.id.tv_city)).getText().toString());
        // Two rows, each with the city name 深圳, show that the reload was filtered to the chosen
        // city.
        waitFor(() -> adapter.getData().size() == 2);
        for (YingyongYiyuanModel h : adapter.getData()) {
            assertEquals("深圳", h.getCityname());
        }
    }

    /** Job 24: cities come from city.json under their letters; a row or the located city is stored. */
    @Test
    public void listRowAndLocatedCityAreStored() throws Exception {
        ChangeCitytActivity picker = openFrom(Robolectric.buildActivity(YingyongYiyuanActivity.class).setup().get());
        RecyclerView cities = picker.findViewById(R.id.lv_city_list);
        // Row 1 is the first city of city.json (row 0 is the header), under its letter.
        TextView first = row(cities, 1).findViewById(R.id.tv_ucfirst);
        assertEquals("B", first.getText().toString());
        row(cities, 1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("北京市", pref("currentCity"));
        assertEquals("110100", pref("currentCityCode"));

        // Until the location service names a city the header waits for it, then offers it.
        picker = openFrom(Robolectric.buildActivity(YingyongYiyuanActivity.class).setup().get());
        TextView located = picker.findViewById(R.id.tv_current_city);
        // The header shows 定位中... while Config.currentCity holds no name.
        assertEquals("定位中...", located.getText().toString());
        Config.currentCity = "广州市";
        // Setting the static field changes nothing on screen by itself. Idling the main looper for
        // three seconds lets delayed main-thread work run, after which the header shows the new
        // city.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("广州市", located.getText().toString());
        located.performClick();
        assertTrue(picker.isFinishing());
        // 440100 shows that the clicked located name was mapped to its code before being stored.
        assertEquals("440100", pref("currentCityCode"));
    }
}
