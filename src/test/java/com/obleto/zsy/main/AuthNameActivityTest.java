/*
 * Tests AuthNameActivity, which sends a real name and ID number for verification. The success test
 * checks the toast, the refreshed user in preferences and the server's userinfo, and it relies on
 * the logged-in user being the first entry in the server's users list. The other test fills one
 * field at a time and checks that each empty field gives its own message while the server's
 * isnameauth stays "0".
 */
package com.obleto.zsy.main;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.instance.AppPrefer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AuthNameActivityTest extends AppTestBase {

    /** Job 62: the name and ID number are sent, the refreshed user (now verified) is stored, and the screen closes. */
    @Test
    public void verifiesRealName() throws Exception {
        login(USER);
        AuthNameActivity a = open(AuthNameActivity.class);
        ((EditText) a.findViewById(R.id.tv_nickname)).setText("张明");
        ((EditText) a.findViewById(R.id.et_card)).setText("440106199203151234");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        // The screen must be finishing before the toast and the stored user are checked.
        assertEquals(a.getString(R.string.tijiao_chenggong), ShadowToast.getTextOfLatestToast());
        // The user stored in preferences must now read isnameauth "1".
        assertEquals("1", AppPrefer.getUserModel(a).getData().getUserinfo().getIsnameauth());
        // Entry 0 of the server's users list is the logged-in user; its stored name and ID number
        // are compared as one string.
        JsonObject info = server.list("users").get(0).getAsJsonObject().getAsJsonObject("userinfo");
        assertEquals("张明 440106199203151234", info.get("realname").getAsString() + " " + info.get("idnumber").getAsString());
    }

    /** Rule: an empty name or ID number gives its message and sends nothing (the user stays unverified). */
    @Test
    public void emptyNameOrIdSendsNothing() throws Exception {
        login(USER);
        AuthNameActivity a = open(AuthNameActivity.class);
        // The screen shows the logged-in phone number with its middle four digits hidden.
        assertEquals("138****0001", text(a, R.id.tv_username));
        EditText name = a.findViewById(R.id.tv_nickname);
        EditText card = a.findViewById(R.id.et_card);

        // Only the ID number is filled, so the name message is expected first.
        card.setText("440106199003152315");
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(a.getString(R.string.auth_name_), ShadowToast.getTextOfLatestToast());

        name.setText("张小明");
        // Now the name is filled and the ID number is cleared, so the card message is expected.
        card.setText("");
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(a.getString(R.string.auth_card_), ShadowToast.getTextOfLatestToast());

        // The screen must stay open after both refusals.
        assertFalse(a.isFinishing());
        JsonObject user = server.list("users").get(0).getAsJsonObject();
        assertEquals("0", user.getAsJsonObject("userinfo").get("isnameauth").getAsString());
    }
}
