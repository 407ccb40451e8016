/*
 * Tests MallInsideCategoryActivity and the ProductListActivity screens it launches, building each
 * list from the intent that was started. Category rows are built through the adapter's getView, so
 * they exist without any layout pass. The product lists are checked by adapter count, load-more is
 * forced on the SmartRefreshLayout, and the category popup is driven through the latest
 * PopupWindow Robolectric recorded.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MallInsideCategoryActivityTest extends AppTestBase {

    /**
     * Jobs 92 and 95: a store's categories, opened as the store's 全部分类 does: 全部 and a sub-category open the
     * product list, 全部 paged past its first 10 goods; there the category popup picks another parent and
     * sub-category, and the list follows.
     */
    @Test
    public void browsesStoreCategories() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallInsideCategoryActivity.class).putExtra("businessid", "1");
        MallInsideCategoryActivity activity = Robolectric.buildActivity(MallInsideCategoryActivity.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.store_categroy_gv);
        waitFor(() -> lv.getAdapter().getCount() == 3);

        // The all control inside row 0 starts the list with an empty second type name, so no
        // sub-category narrows the list.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_open_mall_all).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals("全部", all.getStringExtra("typename1"));
        assertEquals("", all.getStringExtra("typename2"));
        assertEquals("1", all.getStringExtra("businessid"));
        ProductListActivity allGoods = Robolectric.buildActivity(ProductListActivity.class, all).setup().get();
        ListView goods = allGoods.findViewById(R.id.lv_product);
        // The first page holds 10 goods, and a forced load-more brings the total to 12.
        waitFor(() -> goods.getAdapter().getCount() == 10);
        settle();
        ((SmartRefreshLayout) allGoods.findViewById(R.id.swipeRefreshLayout)).autoLoadMore();
        waitFor(() -> goods.getAdapter().getCount() == 12);

        // getView on the wrapped adapter builds category row 0 without header rows; its parent
        // name goes into typename1 when a sub-category is picked.
        View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
        LinearLayout sons = row.findViewById(R.id.ll_sons);
        assertEquals("维生素", ((TextView) sons.getChildAt(1)).getText().toString());
        // Clicking a sub-category view starts the list for that parent and sub-category pair, and
        // here it shows 4 goods.
        sons.getChildAt(1).performClick();
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals("营养保健", sub.getStringExtra("typename1"));
        assertEquals("维生素", sub.getStringExtra("typename2"));

        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, sub).setup().get();
        ListView products = list.findViewById(R.id.lv_product);
        waitFor(() -> products.getAdapter().getCount() == 4);
        settle();
        TextView title = list.findViewById(R.id.tv_category);
        title.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.mall_categroy_lv)).performItemClick(null, 1, 1);
        ListView right = pop.getContentView().findViewById(R.id.mall_categroy_gv);
        assertEquals(2, right.getAdapter().getCount());
        // Picking the first sub-category reloads the open list to 3 goods and sets the title to
        // that sub-category's name.
        right.performItemClick(null, 0, 0);
        waitFor(() -> products.getAdapter().getCount() == 3);
        assertEquals("基因检测", title.getText().toString());
    }
}
