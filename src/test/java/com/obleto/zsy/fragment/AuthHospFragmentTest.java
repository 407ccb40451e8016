package com.obleto.zsy.fragment;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.main.R;

import org.junit.Test;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthHospFragmentTest extends AuthFormTestBase {

    /**
     * Job 71 with its rules: each empty required field, then a 4-character address, is refused with
     * its message and nothing is stored; the full form uploads logo and licence and is stored as
     * pending; rejected and resubmitted, a new licence replaces the old one; reopened after a fresh login, the screen shows it pending and read-only.
     * The form is left for the doctor's and shown again before it is filled; its area picker still offers area.json's areas.
     */
    @Test
    public void refusesEachEmptyFieldThenAppliesPendingShownReadOnly() throws Exception {
        open(USER);
        assertTrue(form() instanceof AuthHospFragment);
        chooseRole(1);
        chooseRole(0);
        assertTrue(form() instanceof AuthHospFragment);
        int before = server.list("applications").size();
        submitRefused(R.string.office_name_);
        type(R.id.et_title, "康宁医院");
        submitRefused(R.string.cert_no_);
        type(R.id.et_no, "PDY440100099");
        submitRefused(R.string.applicant_);
        type(R.id.et_applicant_name, "赵主任");
        submitRefused(R.string.applicant_mobile_);
        type(R.id.et_applicant_mobile, "13900000009");
        submitRefused(R.string.the_address_);
        pickArea();
        assertEquals("北京市-北京市-东城区", ((TextView) auth.findViewById(R.id.tv_area)).getText().toString());
        submitRefused(R.string.the_address_info);
        type(R.id.et_area, "中山路1");
        submitRefused(R.string.the_address_info);
        type(R.id.et_area, "中山路1号");
        submitRefused(R.string.office_);
        pickPhoto(R.id.iv_cert);
        submitRefused(R.string.up_license_);
        assertEquals(before, server.list("applications").size());
        pickPhoto(R.id.iv_license);

        JsonObject stored = submitApplied("1", "1");
        assertEquals("康宁医院", Server.str(stored, "hospital_name"));
        assertEquals("中山路1号", Server.str(stored, "address"));
        assertTrue(Server.str(stored, "logo").endsWith(".jpeg"));
        assertTrue(Server.str(stored, "licence_image").endsWith(".jpeg"));
        resubmitsNewPhoto(stored, R.id.et_title, R.id.iv_license, "licence_image", "logo");

        open(USER);
        assertEquals(auth.getString(R.string.applicant_status_1), ((TextView) auth.findViewById(R.id.tv_reason)).getText().toString());
        assertFalse(auth.findViewById(R.id.tv_utype).isEnabled());
        final TextView title = auth.findViewById(R.id.et_title);
        waitFor(() -> title.getText().toString().equals("康宁医院"));
        assertFalse(title.isEnabled());
        assertFalse(auth.findViewById(R.id.iv_license).isEnabled());
        assertEquals(View.GONE, auth.findViewById(R.id.btn_submit).getVisibility());
    }
}
