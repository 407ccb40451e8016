/*
 * Tests the map chooser that a hospital row's map icon shows. The package manager shadow is told
 * which activities handle ACTION_VIEW on a geo URI, and that decides the outcome. With one such
 * activity, the popup lists it and a tap sends it a geo intent. With none, a toast appears and no
 * popup is created. Any package setup must happen before tapMapOfFirstRow, since the tap is what
 * triggers the lookup.
 */
package com.obleto.zsy.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YingyongYiyuanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseMapPopTest extends AppTestBase {

    /** Opens the hospital list and taps the map icon on its first row (仁和医院, 23.1290 113.2640). */
    private YingyongYiyuanActivity tapMapOfFirstRow() throws Exception {
        YingyongYiyuanActivity list = Robolectric.buildActivity(YingyongYiyuanActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Position 1 is the row tapped below, so the adapter must hold at least two items; settle
        // then lets the list lay that row out so its view holder is not null.
        waitFor(() -> rows.getAdapter().getItemCount() > 1);
        settle();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_text6).performClick();
        return list;
    }

    /** Job 26: the map apps on the device are offered; the one picked is sent to the hospital's place. */
    @Test
    public void pickedMapAppGetsThePlace() throws Exception {
        // The component itself is arbitrary; the filter added below is what makes it resolve a geo
        // view intent.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because implicit activity intents only resolve to filters
        // that declare it.
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        pm.addIntentFilterForActivity(maps, geo);

        YingyongYiyuanActivity list = tapMapOfFirstRow();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ViewGroup apps = pop.getContentView().findViewById(R.id.ll_maps);
        // The popup has one child per resolving map app, so exactly one here.
        assertEquals(1, apps.getChildCount());
        apps.getChildAt(0).performClick();

        Intent nav = shadowOf(list).getNextStartedActivity();
        assertEquals(maps, nav.getComponent());
        // Worked example: latitude 23.1290 and longitude 113.2640 appear both as the geo point and
        // in the q query, with the URI-encoded hospital name in parentheses as the label.
        assertEquals("geo:23.1290,113.2640?q=23.1290,113.2640(" + Uri.encode("仁和医院") + ")", nav.getData().toString());
        assertFalse(pop.isShowing());
    }

    /** Job 26: with no map app on the device the user is told so and nothing opens. */
    @Test
    public void noMapAppIsToldToInstallOne() throws Exception {
        YingyongYiyuanActivity list = tapMapOfFirstRow();
        assertEquals("未找到地图应用，请先安装", ShadowToast.getTextOfLatestToast());
        // With no geo handler, no popup is created at all, so the latest popup is null rather than
        // merely hidden.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
