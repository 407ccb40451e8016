/*
 * Tests the nickname screen. A changed nickname is sent and stored on the stub server, the input
 * is cut to its length limit while typing, and an empty one is refused with a toast and no
 * request.
 */
package com.obleto.zsy.main;

import android.widget.EditText;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class NicknameActivityTest extends AppTestBase {

    /**
     * Reads the first stored user's nickname from the server records rather than from the screen.
     */
    private static String nickname(stubserver.Server server) {
        return server.list("users").get(0).getAsJsonObject().getAsJsonObject("userinfo").get("nickname").getAsString();
    }

    /** Job 61: the field starts with the stored nickname; the new one is sent, stored, and the screen closes. */
    @Test
    public void changesNickname() throws Exception {
        login(USER);
        final NicknameActivity activity = Robolectric.buildActivity(NicknameActivity.class).setup().get();
        EditText et = activity.findViewById(R.id.et_nickname);
        assertEquals("小张", et.getText().toString());
        et.setText("张张Zz");
        activity.findViewById(R.id.confirm_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张张Zz", nickname(server));
    }

    /** The limit is 16 (a CJK character counts 2, a space 1), cut while typing; an empty nickname is not sent. */
    @Test
    public void limitAndEmpty() throws Exception {
        login(USER);
        NicknameActivity activity = Robolectric.buildActivity(NicknameActivity.class).setup().get();
        EditText et = activity.findViewById(R.id.et_nickname);
        // 17 letters count 17, so the last one is cut to keep 16.
        et.setText("abcdefghijklmnopq");
        assertEquals("abcdefghijklmnop", et.getText().toString());
        // Nine CJK characters count 18; eight remain, counting 16.
        et.setText("一二三四五六七八九");
        assertEquals("一二三四五六七八", et.getText().toString());
        // Seven CJK characters (14) plus three letters is 17, so one letter goes.
        et.setText("一二三四五六七abc");
        assertEquals("一二三四五六七ab", et.getText().toString());
        // Two spaces plus 17 letters is 19; 14 letters stay, for 16 in all.
        et.setText("  abcdefghijklmnopq");
        assertEquals("  abcdefghijklmn", et.getText().toString());
        // 3 letters plus 16 spaces is 19; 13 spaces remain, for 16.
        et.setText("abc" + "                ");
        assertEquals("abc" + "             ", et.getText().toString());

        et.setText("");
        activity.findViewById(R.id.confirm_btn).performClick();
        settle();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Still the seeded nickname, so nothing was sent.
        assertEquals("小张", nickname(server));
    }
}
