/*
 * Tests AddAddressActivity as the user whose server userid is "2". The first loop presses save
 * once per missing field and checks both the warning toast and that the server's address count did
 * not change. Once every field is set, the address is saved as the default. The test then checks
 * the new server record and the logisticsDec value stored in preferences.
 */
package com.obleto.zsy.main;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.instance.AppPrefer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AddAddressActivityTest extends AppTestBase {

    /** Job 68 and its rules: each empty required field says which and sends nothing; then the address is added as the default. */
    @Test
    public void requiredFieldsThenAdds() throws Exception {
        login("13800000002");
        final AddAddressActivity activity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // Counts the addresses of every user. The new address is expected at index before, so this
        // assumes the server appends it at the end.
        final int before = server.list("addresses").size();
        // Each step holds the expected toast, the resource name of the field to fill next, and its
        // text. A null name means the area is picked through its dialog instead. The order must
        // match the activity's checks, because each save reports only the first field still empty.
        String[][] steps = {{"收货人不能为空", "et_address_name", "王五"}, {"电话不能为空", "et_address_phone", "13900000002"},
                {"请选择地区", null, null}, {"详细地址不能为空", "add_address_detail", "建设路8号"}};
        for (String[] step : steps) {
            activity.findViewById(R.id.save_tv).performClick();
            settle();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            assertEquals(before, server.list("addresses").size());
            if (step[1] == null) {
                activity.findViewById(R.id.address_area_layout).performClick();
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                settle();
            } else {
                ((EditText) activity.findViewById(activity.getResources().getIdentifier(step[1], "id", activity.getPackageName()))).setText(step[2]);
            }
        }
        // The area label is whatever the dialog's default choice produced. It is read back here so
        // the server record can be compared against it.
        final String area = ((TextView) activity.findViewById(R.id.address_area_tv)).getText().toString();
        assertFalse(area.isEmpty());
        ((CheckBox) activity.findViewById(R.id.add_address_setderault)).setChecked(true);
        activity.findViewById(R.id.save_tv).performClick();
        // Saving succeeds only when the activity starts finishing, so the test waits for that
        // before reading the toast.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject added = server.list("addresses").get(before).getAsJsonObject();
        assertEquals("2", added.get("userid").getAsString());
        // Compares five server fields in one string: name, mobile, city, detail address and
        // isdefault. isdefault must be "1" because the default checkbox was ticked.
        assertEquals("王五 13900000002 " + area + " 建设路8号 1", added.get("realname").getAsString() + " " + added.get("mobile").getAsString()
                + " " + added.get("city").getAsString() + " " + added.get("address").getAsString() + " " + added.get("isdefault").getAsString());
        // After an address is added, the stored user's logisticsDec must read "1".
        assertEquals("1", AppPrefer.getUserModel(activity).getData().getUserinfo().getLogisticsDec());
    }
}
