/*
 * Tests the personal-info screen against the stub server: the account fields shown, the rows that
 * start other screens, the not-logged-in case, real-name verification, and changing the avatar.
 * open() builds the screen and waits until the nickname has arrived, so later assertions see
 * loaded data. The avatar test walks the whole chain by hand: permission request, picker result,
 * crop result, then upload. It reads the stored picture URL through headerpic().
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoActivityTest extends AppTestBase {

    /**
     * Returns only once tv_nickname has text, the sign that the account data has loaded.
     */
    private MyInfoActivity open() throws Exception {
        final MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_nickname)).length() > 0;
            }
        });
        return activity;
    }

    /**
     * Pops the next started intent and returns its target class name; if nothing was started, the
     * null intent makes this throw.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Jobs 59 and 63: the account as the server holds it, and the rows that lead on. */
    @Test
    public void showsAccountAndOpensItsRows() throws Exception {
        login(USER);
        MyInfoActivity activity = open();
        assertEquals("小张", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(USER, ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("未认证", ((TextView) activity.findViewById(R.id.tv_isrealname)).getText().toString());
        activity.findViewById(R.id.rl_pwd).performClick();
        assertEquals(SecurityCenterActivity.class.getName(), next(activity));
        activity.findViewById(R.id.rl_change_nickname).performClick();
        assertEquals(NicknameActivity.class.getName(), next(activity));
        activity.findViewById(R.id.rl_acc).performClick();
        Intent verity = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordLoginVerityActivity.class.getName(), verity.getComponent().getClassName());
        // The default of 0 passed to getIntExtra would show up if the type extra were missing.
        assertEquals(3, verity.getIntExtra("type", 0));
    }

    /** Job 63: with no stored user the account row only says so. */
    @Test
    public void accountRowWithoutLoginSaysSo() {
        // No login() call here, so no user is stored.
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        activity.findViewById(R.id.rl_acc).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Null means the tap started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Job 62: real-name verification entered from MyInfo; back on MyInfo the row shows it and is disabled. */
    @Test
    public void verifiesRealName() throws Exception {
        login(USER);
        MyInfoActivity info = open();
        info.findViewById(R.id.rl_id_card).performClick();
        // The intent MyInfo started is passed in, so AuthNameActivity receives exactly the extras
        // MyInfo gave it.
        final AuthNameActivity auth = Robolectric.buildActivity(AuthNameActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // The phone number is shown with its middle four digits replaced by stars.
        assertEquals("138****0001", ((TextView) auth.findViewById(R.id.tv_username)).getText().toString());
        ((EditText) auth.findViewById(R.id.tv_nickname)).setText("张小明");
        ((EditText) auth.findViewById(R.id.et_card)).setText("440106199003152315");
        auth.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.isFinishing();
            }
        });
        // A fresh MyInfo is opened so it reloads the account after verification.
        info = open();
        assertEquals("已认证", ((TextView) info.findViewById(R.id.tv_isrealname)).getText().toString());
        assertFalse(info.findViewById(R.id.rl_id_card).isEnabled());
    }

    /** Job 60: after permission is granted the photo picked opens the crop, whose result is uploaded as the avatar; a cancelled crop uploads nothing. */
    @Test
    public void avatarAfterGrantingPermission() throws Exception {
        login(USER);
        final MyInfoActivity activity = open();
        activity.findViewById(R.id.head_layout).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permissions are granted to the application first, then the result callback is
        // invoked by hand with matching grant results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        // The picked path points at a real file, so the crop step has something to read.
        picked.add(jpeg(new File(activity.getFilesDir(), "photo.jpg")).getPath());
        // select_result carries the chosen paths back, as the picker would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropped image is placed at this cache path before the OK result arrives, so the
        // upload has a file to send.
        jpeg(new File(activity.getCacheDir(), "zsy/imgcache/info_head.jpg"));
        String before = headerpic();
        // A cancelled crop; the two settles give any posted upload time to run before the picture
        // URL is compared.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        settle();
        settle();
        assertEquals(before, headerpic());
        // An OK crop with an empty intent; the upload then ends with the success toast the wait
        // polls for.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "头像修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String headerpic = headerpic();
        // The server stores the uploaded avatar under /upload/ with a .jpeg name; the message
        // shows the actual URL on failure.
        assertTrue(headerpic, headerpic.startsWith(server.host() + "/upload/") && headerpic.endsWith(".jpeg"));
    }

    /**
     * Reads the first stored user's picture URL straight from the stub server's records.
     */
    private String headerpic() {
        return server.list("users").get(0).getAsJsonObject().getAsJsonObject("userinfo").get("headerpic").getAsString();
    }

    /**
     * Writes four bytes to the file, creating its parent directories first, and returns the same
     * file.
     */
    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        return file;
    }
}
