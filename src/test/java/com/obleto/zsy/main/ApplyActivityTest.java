/*
 * Tests ApplyActivity, the sign-up form for research project "1". open() logs in and returns once
 * the project's process text has loaded into tv_tips. submitWarns() and fill() act as a user
 * would, and the server's recruits array is the record of what was sent. One test signs up with a
 * case photo and then checks the count on the project's detail screen. Another makes the process
 * text request fail and signs up anyway.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplyActivityTest extends AppTestBase {

    private ApplyActivity open() throws Exception {
        login(USER);
        final ApplyActivity activity = open(ApplyActivity.class, "id", "1");
        // The process text arriving is used as the sign that the form has finished loading.
        waitFor(() -> text(activity, R.id.tv_tips).startsWith("1. 在线填写报名信息"));
        return activity;
    }

    private JsonArray signups() {
        // Sign-ups are stored in the recruits array of the server's hospitals object. The tests
        // expect that array to start empty.
        return server.object("hospitals").getAsJsonArray("recruits");
    }

    /** Taps submit and checks the warning it shows; nothing reaches the server. */
    private void submitWarns(ApplyActivity activity, String warning) throws Exception {
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        // Zero entries shows that a blocked submit sent nothing.
        assertEquals(0, signups().size());
    }

    /** Job 37's rule: each required field left empty (name, ID number, sex, mobile, area) is named and nothing is sent. */
    @Test
    public void requiredFieldsSayWhichAndSendNothing() throws Exception {
        ApplyActivity activity = open();
        submitWarns(activity, "请输入真实姓名");
        ((EditText) activity.findViewById(R.id.tv_nickname)).setText("王小明");
        submitWarns(activity, "请输入身份证号码");
        ((EditText) activity.findViewById(R.id.et_card)).setText("440101199001011234");
        submitWarns(activity, "请选择性别");
        activity.findViewById(R.id.tv_sex).performClick();
        // The sex picker is a PopupWindow rather than a dialog, so the latest popup is found
        // through the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_man).performClick();
        assertEquals("男", text(activity, R.id.tv_sex));
        submitWarns(activity, "请输入手机号");
        ((EditText) activity.findViewById(R.id.et_no)).setText("13900000009");
        submitWarns(activity, "请选择所在地区");
    }

    /** Fills the required fields as a user would: name, ID number, sex (woman), mobile, area. */
    private void fill(ApplyActivity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.tv_nickname)).setText("王小明");
        ((EditText) activity.findViewById(R.id.et_card)).setText("440101199001011234");
        activity.findViewById(R.id.tv_sex).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_woman).performClick();
        ((EditText) activity.findViewById(R.id.et_no)).setText("13900000009");
        activity.findViewById(R.id.tv_area).performClick();
        // Accepts the area dialog's default choice. settle() then lets the chosen area reach
        // tv_area.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Job 37 (needs the area.json asset): a complete form with a case photo uploads it, signs up, closes, and the project then shows as signed up. */
    @Test
    public void signUp() throws Exception {
        ApplyActivity activity = open();
        fill(activity);
        ((EditText) activity.findViewById(R.id.et_describe)).setText("右膝骨关节炎三年");
        // Both permissions are granted before the tap, so the photo button starts the image picker
        // straight away instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_license).performClick();
        File photo = File.createTempFile("case", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40 by 30 PNG so the activity has an image it can decode and compress.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // Answers the picker the activity just started with RESULT_OK and a "select_result" list
        // holding the one file path.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The activity is expected to write its compressed copy to this cache path. The test waits
        // for the file before submitting, so the upload has something to send.
        final File compressed = new File(activity.getCacheDir(), "zsy/imgcache/apply_case_pic.jpg");
        waitFor(compressed::exists);
        settle();
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

        JsonObject signup = signups().get(0).getAsJsonObject();
        assertEquals("王小明", signup.get("realname").getAsString());
        // Sex "2" comes from the woman option chosen in fill().
        assertEquals("2", signup.get("sex").getAsString());
        // The stored area must equal the label on screen, and an area code must have been sent
        // with it.
        assertEquals(text(activity, R.id.tv_area), signup.get("area").getAsString());
        assertTrue(!signup.get("area_code").getAsString().isEmpty());
        assertEquals("右膝骨关节炎三年", signup.get("desc").getAsString());
        // The server stores its own image name ending in ".jpeg", which differs from the local
        // ".jpg" cache file.
        assertTrue(signup.get("img").getAsString().endsWith(".jpeg"));

        // Opening the project's detail screen afterwards must show one sign-up and the signed-up
        // label.
        final YiyuanGanxibaoXiangmuDetailActivity detail = open(YiyuanGanxibaoXiangmuDetailActivity.class, "id", "1");
        waitFor(() -> text(detail, R.id.tv_count).equals("已报名 1 人"));
        assertEquals("已报名", text(detail, R.id.tv_apply));
    }

    /** Job 37: when the project's process text failed to load, a complete form still signs up for the project opened. */
    @Test
    public void signsUpWhenTheInfoFailed() throws Exception {
        login(USER);
        // Replaces the server's handler for the project info request with one that fails with
        // status 500. The process text therefore never loads.
        server.op("hosp.index.hospresearchrecruitinfo", r -> {
            throw new Server.Fail(500, "服务器繁忙");
        });
        ApplyActivity activity = open(ApplyActivity.class, "id", "1");
        // open() is not used here, because it would wait for process text that never arrives.
        settle();
        fill(activity);
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(activity::isFinishing);
        // The sign-up must still carry researchid "1", taken from the id the screen was opened
        // with.
        assertEquals("1", signups().get(0).getAsJsonObject().get("researchid").getAsString());
    }
}
