/*
 * Logs in as a user whose status reads 已认证 and checks the certification centre's role and status
 * text. It then checks that the enter button opens AuthenticationActivity with status, type and
 * applyid as string extras.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RenzhongCenterActivityTest extends AppTestBase {

    /** Home menu id 3: the certification centre shows the user's role and status, and opens the certification with the user's application. */
    @Test
    public void showsStatusAndOpensCertification() throws Exception {
        login("13800000002");
        final RenzhongCenterActivity centre = Robolectric.buildActivity(RenzhongCenterActivity.class).setup().get();
        // The status text fills only after the server answers, so the role is checked after this
        // wait.
        waitFor(() -> ((TextView) centre.findViewById(R.id.tv_reason)).getText().toString().equals("已认证"));
        assertEquals("应用医院", ((TextView) centre.findViewById(R.id.tv_role)).getText().toString());
        centre.findViewById(R.id.tv_enter).performClick();
        Intent auth = shadowOf(centre).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("3", auth.getStringExtra("status"));
        assertEquals("1", auth.getStringExtra("type"));
        assertEquals("1", auth.getStringExtra("applyid"));
    }
}
