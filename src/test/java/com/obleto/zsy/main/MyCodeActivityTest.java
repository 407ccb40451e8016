/*
 * Tests the invite-code screen. The code and invite title come from the stub server, and sharing
 * starts ShareHelperActivity with a ShareData built from them; a second test reads an empty
 * clipboard.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.ShareData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyCodeActivityTest extends AppTestBase {

    /** Job 58: the invite code and texts from the server; share hands them to ShareHelperActivity. */
    @Test
    public void showsCodeAndShares() throws Exception {
        login(USER);
        final MyCodeActivity activity = Robolectric.buildActivity(MyCodeActivity.class).setup().get();
        // The share button is tapped once before the wait; what follows only relies on the code
        // field filling in from the server.
        activity.findViewById(R.id.iv_share).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.code_tv)).length() > 0;
            }
        });
        assertEquals("ZSY100001", ((TextView) activity.findViewById(R.id.code_tv)).getText().toString());
        assertEquals("小张邀请您加入细胞健康", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());

        // With the code loaded, this tap starts ShareHelperActivity, whose share URL ends with
        // invite_ followed by the code.
        activity.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareHelperActivity.class.getName(), share.getComponent().getClassName());
        ShareData sd = (ShareData) share.getSerializableExtra("shareData");
        assertEquals("小张邀请您加入细胞健康", sd.getTitle());
        assertEquals(server.host() + "/page/invite_ZSY100001", sd.getUrl());
    }

    /** Pasting from an empty clipboard gives no text. */
    @Test
    public void pasteFromEmptyClipboard() {
        // With nothing copied in the test application, paste gives an empty string rather than
        // null.
        assertEquals("", MyCodeActivity.paste(RuntimeEnvironment.getApplication()));
    }
}
