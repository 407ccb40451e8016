package com.obleto.zsy.fragment;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.main.ChooseTitleActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YiyuanKeshiSubActivity;

import org.junit.Test;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthDoctorFragmentTest extends AuthFormTestBase {

    /**
     * Job 72 with its rules: each empty required field is refused with its message and nothing is
     * stored; department (YiyuanKeshiSubActivity) and title (ChooseTitleActivity) come back from their
     * choosers; head, qualification and title certificate are uploaded and the application is stored pending;
     * rejected and reopened, it shows the chosen department; resubmitted, a new qualification certificate replaces the old one.
     */
    @Test
    public void refusesEachEmptyFieldThenAppliesPending() throws Exception {
        open(USER);
        chooseRole(1);
        assertTrue(form() instanceof AuthDoctorFragment);
        int before = server.list("applications").size();
        submitRefused(R.string.input_name);
        type(R.id.et_name, "钱医生");
        submitRefused(R.string.head_);
        pickPhoto(R.id.ll_head);
        submitRefused(R.string.choose_department);
        auth.findViewById(R.id.tv_choose_department).performClick();
        choose(YiyuanKeshiSubActivity.class, R.id.recyclerView2, 0);
        CharSequence department = ((TextView) auth.findViewById(R.id.tv_choose_department)).getText();
        submitRefused(R.string.choose_title);
        auth.findViewById(R.id.tv_choose_title).performClick();
        choose(ChooseTitleActivity.class, R.id.rlv_content, 1);
        submitRefused(R.string.input_hospital);
        type(R.id.et_hospital, "仁和医院");
        submitRefused(R.string.expert_area_tips_);
        type(R.id.et_area, "儿童血液病");
        submitRefused(R.string.certificate_);
        pickPhoto(R.id.iv_cert);
        submitRefused(R.string.certificate_title_);
        assertEquals(before, server.list("applications").size());
        pickPhoto(R.id.iv_cert_title);

        JsonObject stored = submitApplied("1", "2");
        assertEquals("钱医生", Server.str(stored, "realname"));
        assertFalse(Server.str(stored, "departid").isEmpty());
        assertEquals(Server.str(server.list("professlist").get(1).getAsJsonObject(), "id"), Server.str(stored, "professid"));
        assertTrue(Server.str(stored, "profess_image").endsWith(".jpeg"));
        resubmitsNewPhoto(stored, R.id.et_name, R.id.iv_cert, "qualification_image", "headerpic", "profess_image");
        assertEquals(department.toString(), ((TextView) auth.findViewById(R.id.tv_choose_department)).getText().toString());
    }
}
