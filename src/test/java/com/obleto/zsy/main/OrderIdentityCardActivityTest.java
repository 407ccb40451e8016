/*
 * Tests the ID-card form for an order address. The submit is refused, with no server change, until
 * an ID number and both photos are given. Then the photos upload, the card is stored on the
 * address, and the screen finishes with result 201. pickPhoto runs the real picker activity on the
 * intent the form started and passes the picker's result back.
 */
package com.obleto.zsy.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderIdentityCardActivityTest extends AppTestBase {

    /** Picks the device's one picture for a photo slot, as the user would in the gallery. */
    private static void pickPhoto(OrderIdentityCardActivity activity, int slot, int delete) throws Exception {
        // Tapping the slot starts the picker; its intent is popped and used to build the picker
        // itself.
        activity.findViewById(slot).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // The picker's list is the first child of its content view; tapping position 0 chooses the
        // only picture.
        ListView list = (ListView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        // The picker's own result code and intent are handed back to the form.
        shadowOf(activity).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The slot's delete icon becoming visible marks the photo as accepted.
        waitFor(() -> activity.findViewById(delete).getVisibility() == View.VISIBLE);
    }

    /**
     * Job 89: the ID card for the order address: without a number nothing is sent; with the number and both photos,
     * the photos are uploaded and the card is stored on the address (result 201).
     */
    @Test
    public void sendsIdCardForAddress() throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderIdentityCardActivity.class)
                .putExtra("address_id", "1").putExtra("name", "张小明");
        OrderIdentityCardActivity activity = Robolectric.buildActivity(OrderIdentityCardActivity.class, intent).setup().get();
        JsonObject address = server.list("addresses").get(0).getAsJsonObject();

        activity.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("身份证号不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_id)).setText("440106199001011234");
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请上传身份证正反面2张照片!", ShadowToast.getTextOfLatestToast());
        // No idcard key means neither refused submit changed the address.
        assertFalse(address.has("idcard"));

        // A 40x30 bitmap saved as JPEG in the pictures directory gives the picker a picture to
        // list.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "card.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickPhoto(activity, R.id.iv_comment_img1, R.id.iv_comment_rep1);
        pickPhoto(activity, R.id.iv_comment_img2, R.id.iv_comment_rep2);

        activity.findViewById(R.id.btn_submit).performClick();
        // Waits for the form to finish, which happens only after the upload and save.
        waitFor(activity::isFinishing);
        assertEquals(201, shadowOf(activity).getResultCode());
        JsonObject card = address.getAsJsonObject("idcard");
        assertEquals("440106199001011234", Server.str(card, "idnumber"));
        assertEquals("张小明", Server.str(card, "realname"));
        // Only the front image is checked, by its .jpeg ending.
        assertTrue(Server.str(card, "positiveImage").endsWith(".jpeg"));
    }
}
