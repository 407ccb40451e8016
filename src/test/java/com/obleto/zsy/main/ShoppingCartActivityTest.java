/*
 * Exercises the cart screen on the stub server's cart data. openCart logs in, builds the activity
 * and waits until both shops are listed, and cartNum reads a stored item's productnum so each
 * change can be checked on the server side. Most steps reach rows through the adapter's
 * getGroupView and getChildView with a null convertView, which builds fresh rows bound to the same
 * adapter. The long-press test uses the row on screen, because touch handling needs an attached
 * view.
 */
package com.obleto.zsy.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.ShoppingCarModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCartActivityTest extends AppTestBase {

    /** Opens the cart as the store does (no extras, after its login check) and waits for its two shops. */
    private static ExpandableListView openCart() throws Exception {
        login(USER);
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ExpandableListView lv = activity.findViewById(R.id.lv_cart);
        // Two shop groups make up the seeded cart, and every test here starts from that state.
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
        return lv;
    }

    private static String cartNum(Server server, int i) {
        return Server.str(server.list("carts").get(i).getAsJsonObject(), "productnum");
    }

    /**
     * Job 93: the stepper changes a count; in edit mode the count popup clamps what is typed or stepped to 1 ..
     * the stock, and its result is stored; an item is deleted after confirming.
     */
    @Test
    public void changesQuantities() throws Exception {
        ExpandableListView lv = openCart();
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        ViewGroup stepper = adapter.getChildView(0, 0, false, null, lv).findViewById(R.id.asnv_item_buy);
        // Child 2 of the stepper is its plus button and child 1 its count, so one click takes the
        // first item from 1 to 2, both in the adapter's model and on the server.
        stepper.getChildAt(2).performClick();
        waitFor(() -> ((ShoppingCarModel.GoodsData) adapter.getChild(0, 0)).getProductnum().equals("2"));
        assertEquals("2", cartNum(server, 0));

        // Edit mode is turned on for one shop from its group header, and the item's spec edit then
        // opens the count popup.
        adapter.getGroupView(0, true, null, lv).findViewById(R.id.tv_item_shoppingcar_group_edit).performClick();
        adapter.getChildView(0, 0, false, null, lv).findViewById(R.id.tv_spec_edit).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        EditText et = pop.findViewById(R.id.dialog_et);
        assertEquals("2", et.getText().toString());
        // 99 is over the item's limit of 50, so the popup warns and rewrites the box to 50. Below,
        // lowering from 1 warns and keeps 1.
        et.setText("99");
        settle();
        assertEquals("该商品限购50件", ShadowToast.getTextOfLatestToast());
        assertEquals("50", et.getText().toString());
        et.setText("1");
        pop.findViewById(R.id.ebn_reduce).performClick();
        settle();
        assertEquals("该商品1件起购!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", et.getText().toString());
        et.setText("3");
        // OK is the step that stores the typed 3 in the server's cart.
        pop.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> cartNum(server, 0).equals("3"));

        // Deletes the first shop's second item. After confirming, the server keeps 2 of its 3 cart
        // entries and the shop shows 1 item.
        adapter.getChildView(0, 1, true, null, lv).findViewById(R.id.tv_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.list("carts").size() == 2 && adapter.getChildrenCount(0) == 1);
    }

    /** A long press on an item asks to delete it and opens nothing else. */
    @Test
    public void longPressAsksToDeleteOnly() throws Exception {
        ExpandableListView lv = openCart();
        settle();
        // Uses the row actually on screen, not a fresh getChildView, because a long press needs an
        // attached view receiving touch events.
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View item = lv.getChildAt(flat - lv.getFirstVisiblePosition()).findViewById(R.id.connect_layout);
        item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper past the long-press and tap timeouts fires the long-press
        // callback before ACTION_UP arrives, so the up event must not also count as a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout()));
        item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No started activity means the long press did not also open the item.
        assertNull(shadowOf((ShoppingCartActivity) lv.getContext()).getNextStartedActivity());
    }

    /** Checked items of the cart are confirmed and ordered: one order a shop, with its own note, and they leave the cart. */
    @Test
    public void ordersCheckedItems() throws Exception {
        ExpandableListView lv = openCart();
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // Checking shop 0 alone gives 466.00. Checking shop 1 as well sends every cart item to the
        // confirm screen.
        adapter.getGroupView(0, true, null, lv).findViewById(R.id.iv_item_shoppingcar_head_ischeck).performClick();
        ShoppingCartActivity activity = (ShoppingCartActivity) lv.getContext();
        assertEquals("合计：¥466.00", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        adapter.getGroupView(1, true, null, lv).findViewById(R.id.iv_item_shoppingcar_head_ischeck).performClick();

        activity.findViewById(R.id.tv_settle).performClick();
        ProductOrderConfirmActivity confirm = Robolectric.buildActivity(ProductOrderConfirmActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) confirm.findViewById(R.id.tv_address_name)).getText().length() > 0);
        ExpandableListView shops = confirm.findViewById(R.id.lv_products);
        String[] notes = {"请尽快发货", "周末送达"};
        for (int g = 0; g < 2; g++) {
            // Each shop's note box is on its last child row, so the note is typed into a fresh
            // view of that row.
            int last = shops.getExpandableListAdapter().getChildrenCount(g) - 1;
            ((TextView) shops.getExpandableListAdapter().getChildView(g, last, true, null, shops).findViewById(R.id.tv_user_havamsg)).setText(notes[g]);
        }
        int before = server.list("orders").size();
        confirm.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        JsonObject order = server.list("orders").get(before).getAsJsonObject();
        // Shop 0's two items become one order worth 466.00. The empty cart shows that the items of
        // both shops left it.
        assertEquals(2, order.getAsJsonArray("productlist").size());
        assertEquals("466.00", Server.str(order, "pay_amount"));
        assertEquals(notes[0], Server.str(order, "remark"));
        assertEquals(notes[1], Server.str(server.list("orders").get(before + 1).getAsJsonObject(), "remark"));
        assertEquals(0, server.list("carts").size());
    }
}
