/*
 * Tests MainActivity's bottom tabs and the scroll-driven title fades of two tab fragments.
 * showing() walks the activity's fragments and requires exactly one visible fragment, of the
 * expected class, plus a selected tab view, so hidden fragments may stay added. The test cycles
 * through all four tabs and ends on home. It then opens the appointment tab and checks the alpha
 * of its top bar after scrolling the first of its child pages.
 */
package com.obleto.zsy.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.fragment.MainDiscoverFragment;
import com.obleto.zsy.fragment.MainHomeFragment;
import com.obleto.zsy.fragment.MainMineFragment;
import com.obleto.zsy.fragment.MainYuyueFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    /** The tab on show: exactly one of the added tab fragments is visible, and it is of this class. */
    private static void showing(MainActivity main, Class<?> tab, int tabView) {
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A second visible fragment fails the count even when it is of the right class.
            if (f.isVisible()) {
                visible++;
                assertEquals(tab, f.getClass());
            }
        }
        assertEquals(1, visible);
        assertTrue(main.findViewById(tabView).isSelected());
    }

    /** Job 2: the tabs switch Home / Appointment / Discover / Mine; the home and appointment title bars fade in as their lists scroll. */
    @Test
    public void tabsSwitchAndTitlesFade() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showing(main, MainHomeFragment.class, R.id.tv_tab_home);
        MainHomeFragment home = (MainHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
        // Alpha is 0 before scrolling and 1 after a 400-pixel scroll, so the home fade completes
        // within those 400 pixels.
        assertEquals(0f, home.getTitleAlpha(), 0f);
        ((RecyclerView) main.findViewById(R.id.recyclerView)).scrollBy(0, 400);
        assertEquals(1f, home.getTitleAlpha(), 0f);

        int[] tabs = {R.id.tv_tab_yuyue, R.id.tv_tab_discover, R.id.tv_tab_mine, R.id.tv_tab_home};
        Class<?>[] shown = {MainYuyueFragment.class, MainDiscoverFragment.class, MainMineFragment.class, MainHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling the main looper applies the fragment transaction that the click queued,
            // before visibility is checked.
            ShadowLooper.idleMainLooper();
            showing(main, shown[i], tabs[i]);
        }

        // The loop ended on home, so the appointment tab is selected again here.
        main.findViewById(R.id.tv_tab_yuyue).performClick();
        MainYuyueFragment yuyue = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last MainYuyueFragment found; if none were added, yuyue would stay null
            // and the next line would throw.
            yuyue = f instanceof MainYuyueFragment ? (MainYuyueFragment) f : yuyue;
        }
        final List<Fragment> pages = yuyue.getChildFragmentManager().getFragments();
        // Child fragment 0 of the appointment tab is the page holding the institution list.
        final RecyclerView institutions = pages.get(0).getView().findViewById(R.id.recyclerView);
        waitFor(() -> institutions.getAdapter().getItemCount() > 3);
        settle();
        institutions.scrollBy(0, 150);
        // A 150-pixel scroll gives an alpha of 0.5, within 0.01.
        assertEquals(0.5f, yuyue.getView().findViewById(R.id.v_top).getAlpha(), 0.01f);
    }
}
