/*
 * Drives FankuiActivity under Robolectric against the stub server set up by AppTestBase. A tap on
 * submit with only the phone filled must be refused on the device. Once content is typed, the
 * stored record must carry the content and phone from the form, plus the logged-in user's account
 * and role.
 */
package com.obleto.zsy.main;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class FankuiActivityTest extends AppTestBase {

    /** Job 65: without content nothing is sent; with it the feedback is stored with the user's account and role. */
    @Test
    public void sendsFeedbackOnlyWithContent() throws Exception {
        login(USER);
        FankuiActivity activity = Robolectric.buildActivity(FankuiActivity.class).setup().get();
        // Counting the stored records first lets the later read index the new record at position
        // before, whatever the stub held at the start.
        final int before = server.list("feedback").size();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000000");
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // After settle(), an unchanged count shows the refused submit made no request.
        assertEquals(before, server.list("feedback").size());

        ((EditText) activity.findViewById(R.id.et_content)).setText("预约时间能否再多一些");
        activity.findViewById(R.id.btn_submit).performClick();
        // Waiting on the success toast, not on a fixed delay, makes sure the reply has been
        // handled before the stored record is read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JsonObject f = server.list("feedback").get(before).getAsJsonObject();
        assertEquals("预约时间能否再多一些", f.get("content").getAsString());
        assertEquals("13900000000", f.get("tel").getAsString());
        assertEquals("138****0001", f.get("account").getAsString());
        assertEquals("1", f.get("role_id").getAsString());
    }
}
