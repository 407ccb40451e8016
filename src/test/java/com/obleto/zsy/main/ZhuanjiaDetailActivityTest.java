/*
 * Opens the expert detail screen with only an naid extra and checks that its back view finishes
 * it; no server data is awaited.
 */
package com.obleto.zsy.main;

import android.content.Intent;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class ZhuanjiaDetailActivityTest extends AppTestBase {

    /** Job 100 (expert placeholder): opens with an naid, loading nothing; back closes. */
    @Test
    public void opensAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanjiaDetailActivity.class).putExtra("naid", "1");
        // setup runs the whole create-to-resume lifecycle, so the test fails if the screen cannot
        // start with the naid extra alone.
        ZhuanjiaDetailActivity activity = Robolectric.buildActivity(ZhuanjiaDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
