package com.obleto.zsy.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductOrderConfirmActivityTest extends AppTestBase {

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
        assertEquals("1", Server.str(order, "status"));

        ChoosePayActivity2 pay = Robolectric.buildActivity(ChoosePayActivity2.class, payIntent).setup().get();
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
        assertEquals(4, toPay.getExpandableListAdapter().getGroupCount());
    }
}
