/*
 * Checks the SMS-verified password screen, reached from the security centre's login-password row
 * (type 3) or from InputPasswordPop's forgot link (type 4). Each test follows the intent the
 * source screen started and asks for a code. It then reads that code straight from the first
 * server user's smscodes, keyed by type, and checks that user's stored password fields after each
 * submit. The toast helper waits for the latest toast text because the server's answers come back
 * after performClick returns.
 */
package com.obleto.zsy.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.widget.InputPasswordPop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PasswordLoginVerityActivityTest extends AppTestBase {

    /**
     * Reads the first user in the stub server's store, which the tests treat as the account
     * login(USER) signs in as.
     */
    private JsonObject user() {
        return server.list("users").get(0).getAsJsonObject();
    }

    private static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Asks for the SMS code and returns the one the server made (it logs it instead of sending it). */
    private String sendCode(Activity activity, String type) throws Exception {
        activity.findViewById(R.id.tv_send_code).performClick();
        waitToast("验证码已发送");
        return user().getAsJsonObject("smscodes").get(type).getAsString();
    }

    /**
     * Fills both fields before clicking, so each call replaces whatever an earlier submit left in
     * them.
     */
    private static void submit(Activity activity, String code, String password) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    /** Job 63: security centre → login password (type 3); a wrong SMS code changes nothing, the right one sets the new password. */
    @Test
    public void changesLoginPassword() throws Exception {
        login(USER);
        SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        center.findViewById(R.id.rl_login_pwd).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("type", 0));
        final PasswordLoginVerityActivity activity = Robolectric.buildActivity(PasswordLoginVerityActivity.class, intent).setup().get();
        // The mobile number is shown masked, keeping only its first three and last four digits.
        assertEquals("138****0001", ((TextView) activity.findViewById(R.id.tv_mobile)).getText().toString());
        String code = sendCode(activity, "3");

        // Builds a wrong code of the same length by raising its sixth digit by one, modulo 10: a
        // code ending in 7 is sent ending in 8, and one ending in 9 is sent ending in 0, so it
        // always differs from the real code. This takes the code to be six digits long.
        submit(activity, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10), "654321");
        waitToast("验证码错误");
        // The rejected code must leave the stored password unchanged and the screen open.
        assertEquals(PASSWORD, user().get("password").getAsString());
        assertFalse(activity.isFinishing());

        submit(activity, code, "654321");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The login screen finishing with the new password is the proof that the password was
        // stored.
        final LoginActivity login = submitLogin(USER, "654321");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Payment password (type 4) from InputPasswordPop's "forgot": the code and 6 digits are required, then it is stored. */
    @Test
    public void setsPaymentPasswordFromForgot() throws Exception {
        login(USER);
        SecurityCenterActivity host = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        // A null second argument is enough to build the popup and reach its forgot link, and the
        // click starts the verify screen from host.
        new InputPasswordPop(host, null).getContentView().findViewById(R.id.tv_forget_psw).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("type", 0));
        final PasswordLoginVerityActivity activity = Robolectric.buildActivity(PasswordLoginVerityActivity.class, intent).setup().get();
        String code = sendCode(activity, "4");
        // The empty code and, below, the four-digit password are rejected on the spot, so the
        // toast is read without waiting.
        submit(activity, "", "135790");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        submit(activity, code, "1357");
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        submit(activity, code, "135790");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("135790", user().get("paypassword").getAsString());
        // Setting the payment password must leave the login password untouched.
        assertEquals(PASSWORD, user().get("password").getAsString());
    }
}
