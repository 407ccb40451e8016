/*
 * Drives the hospital list screen and the hospital search screen in Robolectric. Each test logs
 * in, builds the activity and waits for rows from the server. It then clicks through and asserts
 * which screen each tap starts and with which extras. The first test shares state through the
 * AppPrefer city keys and the static Config coordinates, so these must be set before setup() and
 * the coordinates cleared afterwards. names() turns the adapter's current data into one string
 * that the waits can compare.
 */
package com.obleto.zsy.main;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.YingyongYiyuanModel;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.value.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class YingyongYiyuanActivityTest extends AppTestBase {

    /**
     * Joins each hospital_name in the adapter's data with single spaces and trims the trailing
     * one, so two rows give "A B" and an empty list gives an empty string; the casts assume a
     * BaseQuickAdapter holding YingyongYiyuanModel items.
     */
    private static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (Object m : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            out.append(((YingyongYiyuanModel) m).getHospital_name()).append(' ');
        }
        return out.toString().trim();
    }

    /** Job 27 and the list rules: opens for all cities; nearest-first reorders, a picked city narrows; rows and header links open their screens. */
    @Test
    public void browseSortFilterAndOpen() throws Exception {
        login(USER);
        // The city code and coordinates are stored before setup() so that the first load already
        // sees them.
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("currentCityCode", "310100");
        Config.latitude = "31.23";
        Config.longitude = "121.47";
        ActivityController<YingyongYiyuanActivity> controller = Robolectric.buildActivity(YingyongYiyuanActivity.class).setup();
        YingyongYiyuanActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> names(list).startsWith("仁和医院 京华协和医院"));
        assertEquals(10, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        // Although 310100 was stored above, opening the screen leaves the code at 0, the
        // all-cities setting behind the ten rows.
        assertEquals("0", pref("currentCityCode"));

        // Picks the sort option at index 1 from tv_znpx; with the coordinates above, this puts the
        // rows nearest first.
        sortBy((TextView) activity.findViewById(R.id.tv_znpx), 1);
        waitFor(() -> names(list).startsWith("浦江中山医院 申城瑞康医院"));
        assertEquals("2.5km", ((TextView) rowView(list, 1).findViewById(R.id.tv_text4)).getText().toString());

        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("currentCity", "北京");
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("currentCityCode", "110100");
        // Pausing and resuming makes the screen read the new city prefs, which narrows the list to
        // two hospitals.
        controller.pause().resume();
        waitFor(() -> names(list).equals("燕京人民医院 京华协和医院"));
        // Config fields are static, so clearing them keeps this location out of later tests.
        Config.latitude = "";
        Config.longitude = "";

        rowView(list, 2).performClick();
        assertEquals("2", started(activity, YiyuanInfoVipActivity.class).getStringExtra("id"));
        rowView(list, 1).performClick();
        assertEquals("10", started(activity, YiyuanKeshiActivity.class).getStringExtra("id"));
        activity.findViewById(R.id.tv_dxzl).performClick();
        assertEquals(server.host() + "/page/cure", started(activity, WebviewActivity.class).getStringExtra("url"));
        activity.findViewById(R.id.tv_lcyj).performClick();
        started(activity, LinchuanMoreActivity.class);
    }

    /** Job 28: a typed query opens the search results (an empty one is ignored); they list matching hospitals, and a row opens its page. */
    @Test
    public void searchHospitals() throws Exception {
        login(USER);
        YingyongYiyuanActivity activity = Robolectric.buildActivity(YingyongYiyuanActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.et_search);
        // Searching with an empty box must start no activity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        box.setText("人民");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        YiyuanSearchResultActivity results = follow(activity, YiyuanSearchResultActivity.class);
        assertEquals("人民", results.getIntent().getStringExtra("keyword"));
        // The box is emptied once it has passed the keyword on.
        assertEquals("", box.getText().toString());
        final RecyclerView list = results.findViewById(R.id.recyclerView);
        waitFor(() -> names(list).equals("鹏城人民医院 金陵人民医院 燕京人民医院 岭南省人民医院"));
        EditText query = results.findViewById(R.id.et_search);
        query.setText("西湖");
        // A second search from the results screen replaces its rows in place.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(list).equals("西湖大学附属医院"));
        rowView(list, 0).performClick();
        assertEquals("6", started(results, YiyuanKeshiActivity.class).getStringExtra("id"));
    }
}
