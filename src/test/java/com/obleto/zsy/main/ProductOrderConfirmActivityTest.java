/*
 * Exercises the order confirmation screen, which opens with a "data" extra holding the shops and
 * their products as JSON, the same way the cart opens it. confirm serialises BusinessModel lists
 * with Gson and waits for the address line to fill. row maps a group and child to the view the
 * list has on screen, and shop assembles a BusinessModel. The first two tests cover row rebinding,
 * stepper counts and per-shop notes. The third follows a product from its detail page through
 * cart, order and cashier, and back to the to-pay tab.
 */
package com.obleto.zsy.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.main.ProductOrderConfirmActivity.BusinessModel;
import com.obleto.zsy.main.ProductOrderConfirmActivity.ProductModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductOrderConfirmActivityTest extends AppTestBase {

    /** Opens the confirm screen with these shops, as the cart does, and lets its list lay out. */
    private static ProductOrderConfirmActivity confirm(List<BusinessModel> shops) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOrderConfirmActivity.class)
                .putExtra("data", new Gson().toJson(shops));
        ProductOrderConfirmActivity confirm = Robolectric.buildActivity(ProductOrderConfirmActivity.class, intent).setup().get();
        // A non-empty address name marks the screen as loaded; checks made before that could see
        // an empty header.
        waitFor(() -> text(confirm, R.id.tv_address_name).length() > 0);
        return confirm;
    }

    /** The on-screen row of a product in the confirm list. */
    private static View row(ProductOrderConfirmActivity confirm, int group, int child) {
        ExpandableListView lv = confirm.findViewById(R.id.lv_products);
        // Turns a (group, child) pair into a flat list index, then into an index among the views
        // on screen. For example, with group 0's header at flat 0 and its rows at 1 and 2,
        // row(confirm, 0, 1) is getChildAt(2) when the list starts at flat 0. It gives null for a
        // row scrolled off screen or in a collapsed group.
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return lv.getChildAt(flat - lv.getFirstVisiblePosition());
    }

    private static BusinessModel shop(String name, ProductModel... products) {
        BusinessModel shop = new BusinessModel(name);
        for (ProductModel product : products) {
            shop.getProductlist().add(product);
        }
        return shop;
    }

    /** A product row's stepper shows and changes that product's own count, also in a row recycled from another product. */
    @Test
    public void stepperChangesItsOwnProduct() throws Exception {
        login(USER);
        List<BusinessModel> shops = new ArrayList<>();
        shops.add(shop("店铺A", new ProductModel("1", "101", "1", "甲", "", "", 10, 0, "1"),
                new ProductModel("3", "302", "2", "乙", "", "", 100, 0, "3")));
        ProductOrderConfirmActivity confirm = confirm(shops);
        // 310.00 is the sum of both rows as built, and the later 320.00 is that plus one more unit
        // of the first product at 10.
        assertEquals("合计：¥310.00", text(confirm, R.id.tv_total));
        ExpandableListView lv = confirm.findViewById(R.id.lv_products);
        // Passes the on-screen view of child (0, 1) as convertView for child (0, 0), the way the
        // list recycles rows. The adapter must rebind the stepper to the first product, so its
        // count shows "1" and its plus button adds only to that product.
        View recycled = lv.getExpandableListAdapter().getChildView(0, 0, false, row(confirm, 0, 1), lv);
        ViewGroup stepper = recycled.findViewById(R.id.asnv_standard);
        assertEquals("1", ((TextView) stepper.getChildAt(1)).getText().toString());
        stepper.getChildAt(2).performClick();
        assertEquals("合计：¥320.00", text(confirm, R.id.tv_total));
    }

    /** Each shop's note box keeps its own note, whatever order they are typed in. */
    @Test
    public void notesStayWithTheirShops() throws Exception {
        login(USER);
        List<BusinessModel> shops = new ArrayList<>();
        shops.add(shop("店铺A", new ProductModel("1", "101", "1", "甲", "", "", 10, 0, "1")));
        shops.add(shop("店铺B", new ProductModel("13", "1301", "3", "丙", "", "", 20, 0, "1")));
        ProductOrderConfirmActivity confirm = confirm(shops);
        ((TextView) row(confirm, 1, 0).findViewById(R.id.tv_user_havamsg)).setText("周末送达");
        ((TextView) row(confirm, 0, 0).findViewById(R.id.tv_user_havamsg)).setText("请尽快发货");
        // Group 1's note is typed before group 0's, and the main looper settles, so the check
        // shows neither box's text moving into the other as rows rebind.
        settle();
        assertEquals("周末送达", ((TextView) row(confirm, 1, 0).findViewById(R.id.tv_user_havamsg)).getText().toString());

        // Orders are appended to the server list, so this submit creates one order for each shop,
        // at before and before + 1, in the shops' order.
        int before = server.list("orders").size();
        confirm.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals("请尽快发货", Server.str(server.list("orders").get(before).getAsJsonObject(), "remark"));
        assertEquals("周末送达", Server.str(server.list("orders").get(before + 1).getAsJsonObject(), "remark"));
    }

    /**
     * A product goes to the cart, then is bought at once: the order is placed for the default address, the cashier
     * opens, and after giving up there the order shows under 待付款.
     */
    @Test
    public void placedOrderStaysUnderToPay() throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", "2");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_product_name);
        waitFor(() -> name.getText().toString().equals("大豆分离蛋白粉"));
        assertEquals("¥158.00", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());

        detail.findViewById(R.id.tv_add_car).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the cart entry at index 3, taken to be the one this add created.
        JsonObject cart = server.list("carts").get(3).getAsJsonObject();
        assertEquals("2", Server.str(cart, "productid"));
        assertEquals("201", Server.str(cart, "skuid"));

        detail.findViewById(R.id.tv_buy).performClick();
        ProductOrderConfirmActivity confirm = Robolectric.buildActivity(ProductOrderConfirmActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView address = confirm.findViewById(R.id.tv_address_name);
        waitFor(() -> address.getText().toString().equals("张小明  13800000001"));
        assertEquals("合计：¥158.00", ((TextView) confirm.findViewById(R.id.tv_total)).getText().toString());

        int before = server.list("orders").size();
        confirm.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(confirm).getNextStartedActivity();
        JsonObject order = server.list("orders").get(before).getAsJsonObject();
        assertEquals(Server.str(order, "orderno"), payIntent.getStringExtra("orderNo"));
        // The new order is stored with status "1", the same value the confirm screen later passes
        // to open the order list on its to-pay tab.
        assertEquals("1", Server.str(order, "status"));

        ChoosePayActivity2 pay = Robolectric.buildActivity(ChoosePayActivity2.class, payIntent).setup().get();
        // Backing out of the cashier asks for confirmation. The positive button closes the
        // cashier, and receiveResult hands its result code and intent to the confirm screen as
        // onActivityResult would.
        pay.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(pay.isFinishing());
        shadowOf(confirm).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        Intent orders = shadowOf(confirm).getNextStartedActivity();
        assertEquals(1, orders.getIntExtra("status", 0));
        OrderModuleActivity activity = Robolectric.buildActivity(OrderModuleActivity.class, orders).setup().get();
        ExpandableListView toPay = OrderModuleActivityTest.orders(activity, 1);
        assertEquals(Server.str(order, "orderno"), OrderModuleActivityTest.order(toPay, 0).getOrderno());
        // The to-pay tab now lists four orders, the three OrderModuleActivityTest sees there plus
        // this one, and the new order comes first.
        assertEquals(4, toPay.getExpandableListAdapter().getGroupCount());
    }
}
