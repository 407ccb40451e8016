/*
 * Tests AuthenticationActivity through the auth field and the open(), form() and chooseRole()
 * helpers that AuthFormTestBase provides. The role label in tv_utype picks which form fragment is
 * shown. The ll_reason banner and the enabled state of the fields follow the server's applyinfo
 * status for the user who opened the screen. The permission test calls onRequestPermissionsResult
 * directly with request code 12 and checks which form reaction follows.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.fragment.AuthDoctorFragment;
import com.obleto.zsy.fragment.AuthFormTestBase;
import com.obleto.zsy.fragment.AuthHospFragment;
import com.obleto.zsy.fragment.AuthProfFragment;
import com.obleto.zsy.fragment.AuthSaveFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticationActivityTest extends AuthFormTestBase {

    /**
     * Reads the banner text only; whether the banner is visible is checked separately through
     * ll_reason.
     */
    private String banner() {
        return ((TextView) auth.findViewById(R.id.tv_reason)).getText().toString();
    }

    /** Job 70: with nothing applied the banner is hidden and UserTypePop swaps the form by role. */
    @Test
    public void rolePickerSwapsTheForm() throws Exception {
        open(USER);
        assertEquals(View.GONE, auth.findViewById(R.id.ll_reason).getVisibility());
        // With nothing applied for, the screen starts on the hospital role and its form.
        assertEquals("应用医院", ((TextView) auth.findViewById(R.id.tv_utype)).getText().toString());
        assertTrue(form() instanceof AuthHospFragment);
        // Roles 1, 2 and 3 must swap in the doctor, the storage-institution and the professional
        // form in turn.
        chooseRole(1);
        assertTrue(form() instanceof AuthDoctorFragment);
        assertEquals("医生", ((TextView) auth.findViewById(R.id.tv_utype)).getText().toString());
        chooseRole(2);
        assertTrue(form() instanceof AuthSaveFragment);
        chooseRole(3);
        assertTrue(form() instanceof AuthProfFragment);
    }

    /** Job 70: no stored user, no roles; a passed application opens read-only; a rejected one shows its reason and stays editable. */
    @Test
    public void bannerFollowsTheApplicationStatus() throws Exception {
        // The activity is built without a login, so there is no stored user and tapping the role
        // label only shows the failure toast.
        auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        auth.findViewById(R.id.tv_utype).performClick();
        assertEquals(auth.getString(R.string.choose_utype_fail), ShadowToast.getTextOfLatestToast());

        // This user's application has already passed. The role picker and the title field are
        // disabled and the submit button is hidden.
        open("13800000002");
        assertEquals(auth.getString(R.string.applicant_status_3), banner());
        assertFalse(auth.findViewById(R.id.tv_utype).isEnabled());
        final TextView title = auth.findViewById(R.id.et_title);
        // The form fills its title from the server after opening, so the test waits for it before
        // checking that the field is disabled.
        waitFor(() -> title.getText().toString().equals("仁和医院"));
        assertFalse(title.isEnabled());
        assertEquals(View.GONE, auth.findViewById(R.id.btn_submit).getVisibility());

        // Changes user 4's server applyinfo to status "2" with a reason before the screen opens.
        // The banner must then show that reason and leave the form editable.
        JsonObject user4 = Server.byId(server.list("users"), "4").getAsJsonObject("applyinfo");
        user4.addProperty("status", "2");
        user4.addProperty("reason", "执业许可证不清晰");
        open("13800000004");
        assertEquals("执业许可证不清晰", banner());
        assertTrue(auth.findViewById(R.id.tv_utype).isEnabled());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btn_submit).getVisibility());

    }

    /** Mend: the permission answer reaches the form that asked; granted opens the picker, refused for good offers the settings. */
    @Test
    public void permissionAnswerReachesTheForm() throws Exception {
        open(USER);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        auth.findViewById(R.id.iv_cert).performClick();
        // Tapping the certificate image must request the permissions with code 12, the code passed
        // back on the next lines.
        assertEquals(12, shadowOf(auth).getLastRequestedPermission().requestCode);
        // Both results are denied and the shadow has granted nothing. The form treats this as a
        // refusal and shows an alert dialog.
        auth.onRequestPermissionsResult(12, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // The grants are set in the shadow as well, so a permission check made by the form agrees
        // with the granted result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        auth.onRequestPermissionsResult(12, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MultiImageSelectorActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 70: with no hospital role on offer no form opens first, and picking a role shows its form. */
    @Test
    public void pickingARoleWithNoneShown() throws Exception {
        // Removes the first entry of the account's applyrolelist before opening. After that, role
        // 0 in the picker is the doctor role.
        server.object("account").getAsJsonArray("applyrolelist").remove(0);
        open(USER);
        chooseRole(0);
        assertTrue(form() instanceof AuthDoctorFragment);
        assertEquals("医生", ((TextView) auth.findViewById(R.id.tv_utype)).getText().toString());
    }
}
