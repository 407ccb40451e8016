/*
 * Robolectric tests for the expo screen's list of offices grouped by letter. One test logs in and
 * waits for the list to load from the stub server. It then clicks the header's about and center
 * rows and the first office in the first letter group, checking the intent each click starts. The
 * other test runs without a login and checks that the header clicks start nothing.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.BolhModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BolanhuiActivityTest extends AppTestBase {

    /** Job 20: the expo lists its offices by letter; about and center open their pages; an office opens its details. */
    @Test
    public void groupedOfficesAndLinks() throws Exception {
        login(USER);
        BolanhuiActivity activity = Robolectric.buildActivity(BolanhuiActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.lv_city_list);
        // Position 0 is the header row and later positions are letter groups. A count above two
        // means loaded data has arrived alongside the bare header.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        settle();
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        header.itemView.findViewById(R.id.rl_about).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion reads only the
        // activity started by the click just before it.
        assertEquals(server.host() + "/page/expo_about", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        header.itemView.findViewById(R.id.rl_center).performClick();
        assertEquals(server.host() + "/page/expo_center", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        RecyclerView.ViewHolder group = list.findViewHolderForAdapterPosition(1);
        assertEquals("B", ((TextView) group.itemView.findViewById(R.id.tv_ucfirst)).getText().toString());
        RecyclerView offices = group.itemView.findViewById(R.id.rlv_content);
        // The nested office list sits inside a row and has no bound children until it is measured
        // and laid out here. Without this, findViewHolderForAdapterPosition(0) would return null.
        offices.measure(0, 0);
        offices.layout(0, 0, 1000, 1000);
        offices.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(LianlcDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("北京联络处", ((BolhModel.DataBean.ListBeanX.ListBean) details.getSerializableExtra("model")).getName());
    }

    /** Job 20: with no list loaded (no login), about and center open nothing. */
    @Test
    public void linksWaitForTheList() throws Exception {
        BolanhuiActivity activity = Robolectric.buildActivity(BolanhuiActivity.class).setup().get();
        settle();
        RecyclerView.ViewHolder header = ((RecyclerView) activity.findViewById(R.id.lv_city_list)).findViewHolderForAdapterPosition(0);
        header.itemView.findViewById(R.id.rl_about).performClick();
        header.itemView.findViewById(R.id.rl_center).performClick();
        // Nothing was taken from the started-activity queue earlier in this test, so null proves
        // that neither click started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
