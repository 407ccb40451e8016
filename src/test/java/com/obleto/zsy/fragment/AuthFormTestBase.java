package com.obleto.zsy.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.AuthenticationActivity;
import com.obleto.zsy.main.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens AuthenticationActivity as Mine's 认证 row does and fills its form fragments as a user would. */
public abstract class AuthFormTestBase extends AppTestBase {

    protected AuthenticationActivity auth;

    /** Logs the user in and opens the screen with the user's stored applyinfo. */
    protected AuthenticationActivity open(String mobile) throws Exception {
        login(mobile);
        UserModel.Applyinfo info = AppPrefer.getUserModel(RuntimeEnvironment.getApplication()).getData().getApplyinfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra("reason", info.getReason()).putExtra("status", info.getStatus())
                .putExtra("type", info.getType()).putExtra("applyid", info.getApplyid());
        auth = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        settle();
        return auth;
    }

    protected Fragment form() {
        return auth.getSupportFragmentManager().findFragmentById(R.id.rl_content);
    }

    /** Taps the role chooser and picks the row at this position of UserTypePop. */
    protected void chooseRole(int position) throws Exception {
        auth.findViewById(R.id.tv_utype).performClick();
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_coin);
        lv.performItemClick(null, position, position);
        settle();
    }

    protected void type(int id, String text) {
        ((TextView) auth.findViewById(id)).setText(text);
    }

    /** Taps a photo slot (permissions granted) and picks an image file in MultiImageSelector. */
    protected void pickPhoto(int id) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        auth.findViewById(id).performClick();
        Intent picker = shadowOf(auth).getNextStartedActivity();
        File image = new File(auth.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getPath());
        shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        settle();
    }

    /** Opens the area picker (tv_area) and takes the province, city and county it starts on. */
    protected void pickArea() throws Exception {
        auth.findViewById(R.id.tv_area).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Runs the chooser screen the form opened, taps its row, and hands its answer back to the form. */
    protected void choose(Class<? extends Activity> screen, int listId, int position) throws Exception {
        Intent started = shadowOf(auth).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(screen, started).setup().get();
        RecyclerView list = chooser.findViewById(listId);
        clickRow(list, position);
        assertTrue(chooser.isFinishing());
        shadowOf(auth).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
    }

    /** Taps submit and checks the warning it gives. */
    protected void submitRefused(int message) throws Exception {
        auth.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(auth.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Submits the full form and waits until it is stored and the screen closes; returns the stored application. */
    protected JsonObject submitApplied(String userid, String type) throws Exception {
        auth.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> auth.isFinishing());
        assertEquals(auth.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        JsonObject stored = null;
        for (int i = 0; i < server.list("applications").size(); i++) {
            JsonObject a = server.list("applications").get(i).getAsJsonObject();
            if (Server.str(a, "userid").equals(userid) && Server.str(a, "type").equals(type)) {
                stored = a;
            }
        }
        assertEquals("1", Server.str(stored, "status"));
        return stored;
    }

    /**
     * The checker rejects the stored application (status 2); reopened, the form loads it, the photo picked anew
     * for one slot is uploaded under a new key and the other images keep their stored keys.
     */
    protected void resubmitsNewPhoto(JsonObject stored, int nameId, int slot, String key, String... kept) throws Exception {
        JsonObject before = stored.deepCopy();
        stored.addProperty("status", "2");
        Server.byId(server.list("users"), Server.str(stored, "userid")).getAsJsonObject("applyinfo").addProperty("status", "2");
        open(USER);
        waitFor(() -> ((TextView) auth.findViewById(nameId)).getText().length() > 0);
        pickPhoto(slot);
        stored = submitApplied(Server.str(stored, "userid"), Server.str(stored, "type"));
        assertNotEquals(Server.str(before, key), Server.str(stored, key));
        assertTrue(Server.str(stored, key).endsWith(".jpeg"));
        for (String k : kept) {
            assertEquals(Server.str(before, k), Server.str(stored, k));
        }
    }
}
