/*
 * Opens the introduction for hospital 4 and checks the rows added to ll_tab1_content: a titled
 * section first, name/value rows under it, and a last section whose only row holds a placeholder.
 */
package com.obleto.zsy.main;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class YiyuanIntroduceActivityTest extends AppTestBase {

    /** Job 32: the introduction lists titled name/value rows. */
    @Test
    public void showsTitledRows() throws Exception {
        login(USER);
        YiyuanIntroduceActivity activity = open(YiyuanIntroduceActivity.class, "id", "4");
        final ViewGroup content = activity.findViewById(R.id.ll_tab1_content);
        // The rows are added after the load, so the content is read only once it has children.
        waitFor(() -> content.getChildCount() > 0);
        assertEquals("基本信息", ((TextView) content.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("医院名称", ((TextView) content.getChildAt(1).findViewById(R.id.tv_content1)).getText().toString());
        assertEquals("羊城中山医院", ((TextView) content.getChildAt(1).findViewById(R.id.tv_content2)).getText().toString());
        // Counting from the end keeps these checks valid however many rows sit in between.
        assertEquals("资质备案", ((TextView) content.getChildAt(content.getChildCount() - 2).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("暂无备案信息", ((TextView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.tv_content2)).getText().toString());
    }
}
