package com.obleto.zsy.fragment;

import com.google.gson.JsonObject;
import com.obleto.zsy.main.ChooseTitleActivity;
import com.obleto.zsy.main.R;

import org.junit.Test;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuthProfFragmentTest extends AuthFormTestBase {

    /**
     * Job 74 with its rules: each empty required field, then a 2-character specialty, is refused with
     * its message and nothing is stored; the title comes back from ChooseTitleActivity (type 2); head,
     * certificate and title certificate are uploaded and the application is stored pending; rejected and
     * resubmitted, a new title certificate replaces the old one.
     */
    @Test
    public void refusesEachEmptyFieldThenAppliesPending() throws Exception {
        open(USER);
        chooseRole(3);
        assertTrue(form() instanceof AuthProfFragment);
        int before = server.list("applications").size();
        submitRefused(R.string.input_name);
        type(R.id.et_title, "周院士");
        submitRefused(R.string.head_);
        pickPhoto(R.id.ll_head);
        submitRefused(R.string.choose_title);
        auth.findViewById(R.id.tv_choose_title).performClick();
        choose(ChooseTitleActivity.class, R.id.rlv_content, 0);
        submitRefused(R.string.the_unit_);
        type(R.id.et_applicant_mobile, "华南医科大学");
        type(R.id.et_area, "免疫");
        submitRefused(R.string.expert_special_tips);
        type(R.id.et_area, "免疫细胞治疗");
        submitRefused(R.string.pract_title_);
        pickPhoto(R.id.iv_cert);
        submitRefused(R.string.certificate_title_);
        assertEquals(before, server.list("applications").size());
        pickPhoto(R.id.iv_cert_title);

        JsonObject stored = submitApplied("1", "6");
        assertEquals("华南医科大学", Server.str(stored, "hospital_name"));
        assertEquals(Server.str(server.list("professlist").get(0).getAsJsonObject(), "id"), Server.str(stored, "professid"));
        assertTrue(Server.str(stored, "headerpic").endsWith(".jpeg"));
        resubmitsNewPhoto(stored, R.id.et_title, R.id.iv_cert_title, "profess_image", "headerpic", "qualification_image");
    }
}
