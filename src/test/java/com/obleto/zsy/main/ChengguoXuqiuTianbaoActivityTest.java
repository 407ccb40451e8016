/*
 * Walks the research-result submission form through its checks. Submit is tapped after each field
 * is filled, and each time the form must toast the next missing field, stay open and leave the
 * stub server's 13 stored techs unchanged. The image step grants camera and storage permissions,
 * answers the picker with a generated PNG and waits for the form's cache copy. A first full submit
 * meets a refused upload and stores nothing; the second stores the tech with its field, needs and
 * uploaded image URL.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChengguoXuqiuTianbaoActivityTest extends AppTestBase {

    /**
     * Set by the test before any helper runs; refuses, type and pickFirst all act on the form
     * through this field.
     */
    private ChengguoXuqiuTianbaoActivity form;

    /** Taps submit and checks the form refuses with message (no close, nothing stored). */
    private void refuses(String message) throws Exception {
        form.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // 13 is the number of techs the stub server holds before any submit in this test, so an
        // unchanged count shows nothing was posted.
        assertEquals(13, server.object("research").getAsJsonArray("techs").size());
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Picks the first entry of a field/subject menu (the list's "不限" row is left out). */
    private void pickFirst(int id) throws Exception {
        // Clearing the latest dialog first means the wait below can only see the menu this click
        // opens, not one left from an earlier pick.
        ShadowAlertDialog.reset();
        form.findViewById(id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 is the first real entry because the 不限 row is not in the menu. The stored tech
        // later shows territoryid 1 from the field pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** Job 53 and its rules: each empty required field is refused in turn; an upload the storage refuses submits nothing; the filled form uploads its image and is stored. */
    @Test
    public void refusesEachEmptyFieldThenSubmits() throws Exception {
        login(USER);
        form = Robolectric.buildActivity(ChengguoXuqiuTianbaoActivity.class).setup().get();
        refuses("请输入科技成果名称");
        type(R.id.et_name, "新型干细胞冻存液");
        refuses("请输入单位名称");
        type(R.id.et_danwei, "仁和医院");
        refuses("请输入联系电话");
        type(R.id.et_mobile, "13800000001");
        refuses("请选择所属领域");
        pickFirst(R.id.tv_choose_lingyu);
        refuses("请选择所属学科");
        pickFirst(R.id.tv_choose_xueke);
        refuses("请输入实验内容");
        type(R.id.et_content, "无DMSO冻存体系对比实验");
        refuses("请选择图片");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.iv_cert).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        // A real 40×30 PNG is written so the form has an image it can read. The select_result
        // extra carries its path in the shape the picker's answer uses.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // The form writes the chosen image to this cache file. Waiting for the file means the
        // image counts as chosen before the next submit.
        waitFor(() -> new File(form.getCacheDir(), "zsy/imgcache/chengguo_img.jpg").exists());
        settle();
        refuses("请输入实验结果");
        type(R.id.et_result, "复苏率提高12%");
        refuses("请选择项目需求");
        ((CheckBox) form.findViewById(R.id.cb_1)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cb_3)).setChecked(true);
        refuses("请输入详细需求");
        type(R.id.et_xmxq, "寻求临床合作单位");

        // refuseNextUpload makes the storage refuse one upload. Its returned flag is polled until
        // false, which marks that the refusal has taken place.
        boolean[] refuse = refuseNextUpload();
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !refuse[0]);
        settle();
        assertFalse(form.isFinishing());
        assertEquals(13, server.object("research").getAsJsonArray("techs").size());

        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> form.isFinishing());
        JsonArray techs = server.object("research").getAsJsonArray("techs");
        JsonObject tech = techs.get(techs.size() - 1).getAsJsonObject();
        assertEquals("新型干细胞冻存液", tech.get("name").getAsString());
        assertEquals("1", tech.get("territoryid").getAsString());
        // Checking cb_1 and cb_3 is stored as the comma-joined need 1,3.
        assertEquals("1,3", tech.get("need").getAsString());
        assertTrue(tech.get("image").getAsString().startsWith(server.host() + "/upload/"));
    }
}
