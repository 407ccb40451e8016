package com.obleto.zsy.fragment;

import com.google.gson.JsonObject;
import com.obleto.zsy.main.R;

import org.junit.Test;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuthSaveFragmentTest extends AuthFormTestBase {

    /**
     * Job 73 with its rules: each empty required field, then a 4-character address, is refused with
     * its message and nothing is stored; logo and licence are uploaded and the application is stored
     * pending; rejected and resubmitted, a new logo replaces the old one. The form is left for the doctor's and shown again
     * before it is filled; its area picker still offers area.json's areas.
     */
    @Test
    public void refusesEachEmptyFieldThenAppliesPending() throws Exception {
        open(USER);
        chooseRole(2);
        chooseRole(1);
        chooseRole(2);
        assertTrue(form() instanceof AuthSaveFragment);
        int before = server.list("applications").size();
        submitRefused(R.string.office_name_);
        type(R.id.et_title, "南方细胞库");
        submitRefused(R.string.cert_no_);
        type(R.id.et_no, "XBK440100077");
        submitRefused(R.string.applicant_);
        type(R.id.et_applicant_name, "孙经理");
        submitRefused(R.string.applicant_mobile_);
        type(R.id.et_applicant_mobile, "13900000077");
        submitRefused(R.string.the_address_);
        pickArea();
        type(R.id.et_area, "新港路");
        submitRefused(R.string.the_address_info);
        type(R.id.et_area, "新港西路135号");
        submitRefused(R.string.office_);
        pickPhoto(R.id.iv_cert);
        submitRefused(R.string.up_license_);
        assertEquals(before, server.list("applications").size());
        pickPhoto(R.id.iv_cert_title);

        JsonObject stored = submitApplied("1", "5");
        assertEquals("南方细胞库", Server.str(stored, "name"));
        assertEquals("北京市-北京市-东城区", Server.str(stored, "area"));
        assertTrue(Server.str(stored, "licence_image").endsWith(".jpeg"));
        resubmitsNewPhoto(stored, R.id.et_title, R.id.iv_cert, "logo", "licence_image");
    }
}
