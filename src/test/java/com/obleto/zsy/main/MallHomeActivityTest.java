/*
 * Tests MallHomeActivity opened with businessid and businessname extras, first without a login.
 * The first fragment of the store's pager holds a ListView, and an adapter count of 11 signals
 * that the store has loaded. The first test then pulls to refresh, tries the cart, toggles the
 * collect and opens a product. It follows search from the store through SearchActivity to
 * ProductListActivity by building each screen from the intent the previous one started. The second
 * test makes both store requests fail and checks that collecting then writes nothing.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.adapter.MyFragmentAdapter;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MallHomeActivityTest extends AppTestBase {

    /**
     * Job 91: a store, opened as the cart and the review page do: its header and products (a pull to refresh
     * closes once answered); the cart asks for a login first; a logged-in user collects the store and takes it
     * back; a product opens its detail; search in the store lists the matching products.
     */
    @Test
    public void visitsStore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallHomeActivity.class)
                .putExtra("businessid", "1").putExtra("businessname", "细胞健康旗舰店");
        MallHomeActivity activity = Robolectric.buildActivity(MallHomeActivity.class, intent).setup().get();
        ViewPager vp = activity.findViewById(R.id.vp_myproductorder);
        Fragment home = ((MyFragmentAdapter) vp.getAdapter()).getItem(0);
        // The wait checks the fragment's view for null first, since the fragment may not be
        // attached yet; the count of 11 includes any header rows, because the adapter is a
        // HeaderViewListAdapter.
        waitFor(() -> home.getView() != null && ((ListView) home.getView().findViewById(R.id.mercant_detail_lv)).getAdapter().getCount() == 11);
        assertEquals("细胞健康旗舰店", ((TextView) activity.findViewById(R.id.tv_business_name)).getText().toString());
        SmartRefreshLayout refresh = home.getView().findViewById(R.id.swipeRefreshLayout);
        pull(refresh);
        // Each poll advances the looper by 100 milliseconds, so the closing animation can run
        // until the state returns to None.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the spinner closes with an animation
            return refresh.getState() == RefreshState.None;
        });

        activity.findViewById(R.id.tv_car).performClick();
        settle();
        // Before login, the cart click only shows a toast and starts no activity.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        login(USER);
        activity.findViewById(R.id.tv_connect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Server.str reads objid from the stored collect record, and 1 is the store's businessid.
        assertEquals("1", Server.str(server.list("collects").get(0).getAsJsonObject(), "objid"));
        // A second tap on the same button removes the collect, so the button toggles the stored
        // state.
        activity.findViewById(R.id.tv_connect).performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.list("collects").size());

        ListView lv = home.getView().findViewById(R.id.mercant_detail_lv);
        ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("productId"));

        activity.findViewById(R.id.search_edit).performClick();
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        // The store starts the search screen with type 2 in the extras.
        assertEquals(2, searchIntent.getIntExtra("type", 0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("维生素");
        search.findViewById(R.id.tv_search).performClick();
        // The search screen's started intent opens the product list, which must show the 2
        // matching products.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView products = list.findViewById(R.id.lv_product);
        waitFor(() -> products.getAdapter().getCount() == 2);
    }

    /** Job 91: while the store has not loaded (its request failed), the collect button sends nothing. */
    @Test
    public void collectWaitsForTheStore() throws Exception {
        login(USER);
        for (String op : new String[]{"business.index.home", "business.index.goodsList"}) {
            // Each handler throws Server.Fail with code 500, so both the store header request and
            // the goods list request fail.
            server.op(op, r -> {
                throw new Server.Fail(500, "服务器繁忙");
            });
        }
        MallHomeActivity activity = Robolectric.buildActivity(MallHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MallHomeActivity.class)
                .putExtra("businessid", "1").putExtra("businessname", "细胞健康旗舰店")).setup().get();
        settle();
        // With the store not loaded, the collect tap sends no request, and the collects list stays
        // empty.
        activity.findViewById(R.id.tv_connect).performClick();
        settle();
        assertEquals(0, server.list("collects").size());
    }
}
