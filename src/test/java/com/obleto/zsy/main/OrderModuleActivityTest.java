/*
 * Drives the order list screen under Robolectric against the stub server from AppTestBase. open
 * builds the activity with a "status" extra, orders switches the pager to a tab and waits for that
 * tab's fragment to show order groups, and order reads a group back as a ProductOrderModel. Tests
 * elsewhere in this package reuse these three helpers, so their signatures and waits matter beyond
 * this class. The test walks the tabs in turn, changes the server's orders, refreshes, and ends at
 * after-sales.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonElement;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.adapter.MyFragmentStateAdapter;
import com.obleto.zsy.entity.ProductOrderModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obleto.zsy.widget.MyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderModuleActivityTest extends AppTestBase {

    /** Opens my orders at a tab, as the Mine tab (no extras) or the order confirmation ("status") does. */
    static OrderModuleActivity open(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderModuleActivity.class).putExtra("status", status);
        return Robolectric.buildActivity(OrderModuleActivity.class, intent).setup().get();
    }

    /** The order list of a tab, once its first page has come. */
    static ExpandableListView orders(OrderModuleActivity activity, int tab) throws Exception {
        MyViewPager vp = activity.findViewById(R.id.vp_myproductorder);
        vp.setCurrentItem(tab);
        final Fragment fragment = ((MyFragmentStateAdapter) vp.getAdapter()).getItem(tab);
        // The wait needs a non-empty first page, so it cannot succeed for a tab whose list loads
        // empty. To check an empty tab, open it and wait on its adapter directly, as the test does
        // after the refresh.
        waitFor(() -> fragment.getView() != null && list(fragment).getExpandableListAdapter().getGroupCount() > 0);
        return list(fragment);
    }

    private static ExpandableListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.prel_productorder);
    }

    static ProductOrderModel order(ExpandableListView lv, int i) {
        return (ProductOrderModel) lv.getExpandableListAdapter().getGroup(i);
    }

    /** Job 87: the tabs list the user's orders by status, page on, pay from a row, and lead to after-sales; a tab refreshed empty drops its rows. */
    @Test
    public void listsOrdersByTab() throws Exception {
        login(USER);
        OrderModuleActivity activity = open(0);

        ExpandableListView all = orders(activity, 0);
        // The first page holds 10 rows, and the load-more below must bring the total to 12, so the
        // server's all-orders list has two more orders beyond that page.
        assertEquals(10, all.getExpandableListAdapter().getGroupCount());
        assertEquals("ZSY202505010012", order(all, 0).getOrderno());
        ((SmartRefreshLayout) ((View) all.getParent()).findViewById(R.id.swipeRefreshLayout)).autoLoadMore();
        waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 12);

        ExpandableListView toPay = orders(activity, 1);
        ExpandableListAdapter adapter = toPay.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("待付款", order(toPay, i).getStatusname());
        }
        // getGroupView with a null convertView builds a fresh header for row 0, whose pay button
        // must start ChoosePayActivity2 with that row's order number.
        adapter.getGroupView(0, true, null, toPay).findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoosePayActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("ZSY202505010011", pay.getStringExtra("orderNo"));
        // Setting every stored order to status "2" leaves nothing for the to-pay tab, so the
        // pull-to-refresh below must empty it.
        for (JsonElement o : server.list("orders")) {
            o.getAsJsonObject().addProperty("status", "2");
        }
        View tab = ((MyFragmentStateAdapter) ((MyViewPager) activity.findViewById(R.id.vp_myproductorder)).getAdapter()).getItem(1).getView();
        pull((SmartRefreshLayout) tab.findViewById(R.id.swipeRefreshLayout));
        // Waits on the adapter taken before the refresh, so this passes only if the tab keeps the
        // same adapter and clears its groups instead of leaving old rows.
        waitFor(() -> adapter.getGroupCount() == 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_default_data_layout).getVisibility());

        activity.findViewById(R.id.tv_sell_after).performClick();
        Intent after = shadowOf(activity).getNextStartedActivity();
        ReturnGoodsListActivity returns = Robolectric.buildActivity(ReturnGoodsListActivity.class, after).setup().get();
        RecyclerView rv = returns.findViewById(R.id.rv_return);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }
}
