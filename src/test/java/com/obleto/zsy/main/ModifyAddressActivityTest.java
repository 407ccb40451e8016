/*
 * Tests editing and then deleting a saved address through the edit screen against the stub server.
 * open() builds the screen with the extras given for the second seeded address, so the form starts
 * filled. waitFinish blocks until the screen finishes, which is how the test knows a save or
 * delete has come back. Assertions read the server's address records directly.
 */
package com.obleto.zsy.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ModifyAddressActivityTest extends AppTestBase {

    /** The extras AddressManagerAdapter2's edit puts for the seeded non-default address 2. */
    private static ModifyAddressActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyAddressActivity.class)
                .putExtra("address_id", "2").putExtra("realname", "张小明").putExtra("mobile", "13800000001")
                .putExtra("city_id", "440104").putExtra("city", "广东省广州市越秀区").putExtra("address", "中山五路20号")
                .putExtra("default", "-1");
        return Robolectric.buildActivity(ModifyAddressActivity.class, intent).setup().get();
    }

    /**
     * Polls until the activity is finishing; save and delete both end that way, so this marks the
     * request as done.
     */
    private static void waitFinish(final ModifyAddressActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Job 69: prefilled; an emptied field says so and sends nothing; the edit is saved (as the one default); delete after confirming. */
    @Test
    public void editsThenDeletes() throws Exception {
        login(USER);
        ModifyAddressActivity activity = open();
        EditText name = activity.findViewById(R.id.et_address_name);
        assertEquals("张小明", name.getText().toString());
        assertEquals("广东省广州市越秀区", ((TextView) activity.findViewById(R.id.address_area_tv)).getText().toString());
        // Keeps the server's own record for address 2, so the edits the server applies later show
        // up in it without re-reading the list.
        JsonObject a2 = server.list("addresses").get(1).getAsJsonObject();
        ((EditText) activity.findViewById(R.id.et_address_phone)).setText("");
        activity.findViewById(R.id.save_tv).performClick();
        settle();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        // The mobile is still the seeded value, so the save with an empty phone sent no request.
        assertEquals("13800000001", a2.get("mobile").getAsString());

        ((EditText) activity.findViewById(R.id.et_address_phone)).setText("13911112222");
        name.setText("张大明");
        activity.findViewById(R.id.address_area_layout).performClick();
        // Accepting the area dialog as it first appears sets the area that the saved record is
        // expected to carry below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((CheckBox) activity.findViewById(R.id.add_address_setderault)).setChecked(true);
        activity.findViewById(R.id.save_tv).performClick();
        waitFinish(activity);
        assertEquals("张大明 13911112222 北京市/北京市/东城区 110101 1", a2.get("realname").getAsString() + " " + a2.get("mobile").getAsString()
                + " " + a2.get("city").getAsString() + " " + a2.get("city_id").getAsString() + " " + a2.get("isdefault").getAsString());
        // Making address 2 the default takes the flag off the first address, so only one address
        // stays default.
        assertEquals("-1", server.list("addresses").get(0).getAsJsonObject().get("isdefault").getAsString());

        // A new screen is opened because the first one finished after saving.
        activity = open();
        activity.findViewById(R.id.delete_address_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFinish(activity);
        assertTrue(!server.list("addresses").contains(a2));
    }
}
