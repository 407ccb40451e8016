/*
 * Tests AddressManagerActivity for the user whose server userid is "1", whose two addresses are
 * listed in address_manager_lv. held() sums up that user's server addresses as "id:isdefault"
 * pairs, and waitHeld() waits until that summary matches. row() builds a fresh item view from the
 * adapter, so clicks reach the listeners the adapter sets for that position without the list being
 * laid out.
 */
package com.obleto.zsy.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.instance.AppPrefer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressManagerActivityTest extends AppTestBase {

    /** The user's addresses on the server: "id:isdefault" in order. */
    private String held() {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : server.list("addresses")) {
            // Addresses that belong to other users are skipped, so they never change the string
            // being compared.
            if (e.getAsJsonObject().get("userid").getAsString().equals("1")) {
                out.append(e.getAsJsonObject().get("address_id").getAsString()).append(':')
                        .append(e.getAsJsonObject().get("isdefault").getAsString()).append(' ');
            }
        }
        return out.toString().trim();
    }

    private static View row(ListView lv, int position, int id) {
        // Passing null as convertView makes the adapter build a new view on every call. Each read
        // therefore shows the adapter's current data.
        return lv.getAdapter().getView(position, null, lv).findViewById(id);
    }

    private void waitHeld(final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return held().equals(expected);
            }
        });
    }

    /** Job 67: list, set another default (one per user), delete; the last delete stores logisticsDec 0 and shows the empty view. */
    @Test
    public void listsSetsDefaultAndDeletes() throws Exception {
        login(USER);
        final AddressManagerActivity activity = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        final ListView lv = activity.findViewById(R.id.address_manager_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == 2;
            }
        });
        assertEquals("【默认地址】广东省广州市天河区天河路100号", ((TextView) row(lv, 0, R.id.item_address_detail)).getText().toString());
        assertEquals("设为默认", ((TextView) row(lv, 1, R.id.tv_normal)).getText().toString());

        row(lv, 1, R.id.default_layout).performClick();
        // Making address 2 the default must set the old default on the server to -1, leaving one
        // "1" for this user.
        waitHeld("1:-1 2:1");
        // The server changes before the list refreshes, so the label in row 1 is waited for
        // separately.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) row(lv, 1, R.id.tv_normal)).getText().toString().equals("默认地址");
            }
        });

        row(lv, 1, R.id.edit_layout).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("address_id"));
        assertEquals("中山五路20号", edit.getStringExtra("address"));
        assertEquals("1", edit.getStringExtra("default"));

        // Deletes row 0 twice. After the first delete only address 2 remains; after the second,
        // held() returns "" because no entry for the user is left.
        for (String left : new String[]{"2:1", ""}) {
            row(lv, 0, R.id.delete_layout).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitHeld(left);
            // Lets the list refresh, so the next row(lv, 0) reads the remaining address instead of
            // the deleted one.
            settle();
        }
        // Once the last address is gone, the empty view shows and the stored logisticsDec reads
        // "0".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_nodata).getVisibility());
        assertEquals("0", AppPrefer.getUserModel(activity).getData().getUserinfo().getLogisticsDec());
    }
}
