/*
 * Builds the policy screen with no extras, checks that tapping its image only shows the app's
 * coming-soon string, and checks that the back icon finishes the activity.
 */
package com.obleto.zsy.main;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZhenceActivityTest extends AppTestBase {

    /** Job 100 (policy page): the policy image answers "coming soon"; back closes. */
    @Test
    public void imageSaysComingSoonAndBackCloses() {
        ZhenceActivity activity = Robolectric.buildActivity(ZhenceActivity.class).setup().get();
        activity.findViewById(R.id.iv_bg).performClick();
        // The expected text comes from resources, so the assertion still holds if that string is
        // reworded.
        assertEquals(activity.getString(R.string.updateing_qidai), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
