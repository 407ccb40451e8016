/*
 * Tests KechengDetailActivity for course 1 together with the two compose screens it launches,
 * FaqiBijiActivity and FaqiPingjiaActivity. Each test opens the course and reads tab row counts
 * through the one shared RecyclerView adapter. It builds the compose screen from the intent the
 * course started and checks that empty content only toasts and leaves the server data unchanged.
 * It then submits and hands the compose result back to the course so the course reloads. stored()
 * reads the stub server's own copy of the first research course, so it checks what was really sent
 * rather than what the screen shows.
 */
package com.obleto.zsy.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.KcxqBijiModel;
import com.obleto.zsy.entity.KcxqDongtaiModel;
import com.obleto.zsy.entity.KcxqPingjiaModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KechengDetailActivityTest extends AppTestBase {

    /**
     * Set by open(); tab() dereferences it, so each test must call open() first.
     */
    private KechengDetailActivity course;

    /** Opens course 1 as the lecture list does and waits for its detail. */
    private void open() throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KechengDetailActivity.class).putExtra("forumid", "1");
        course = Robolectric.buildActivity(KechengDetailActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) course.findViewById(R.id.tv_title)).getText().toString().equals("干细胞基础与临床应用"));
    }

    /** The rows of the list under tab tabId. */
    private List<?> tab(int tabId) {
        // All tabs share one RecyclerView, so the click swaps which rows the adapter holds, and
        // its data is read straight after the click.
        course.findViewById(tabId).performClick();
        return ((BaseQuickAdapter) ((RecyclerView) course.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    private JsonArray stored(String key) {
        return server.object("research").getAsJsonArray("courses").get(0).getAsJsonObject().getAsJsonArray(key);
    }

    /** Job 51 (course detail) and job 54: the course shows its catalogue and teachers; an empty note sends nothing; a written note shows under the notes tab. */
    @Test
    public void writesNoteThenShowsIt() throws Exception {
        open();
        // Tab 3 starts empty, so the count of 1 reached later is the note written here.
        assertEquals(3, tab(R.id.tv_tab1).size());
        assertEquals(2, tab(R.id.tv_tab2).size());
        assertEquals(0, tab(R.id.tv_tab3).size());
        course.findViewById(R.id.tv_biji).performClick();
        // The same intent is used both to build the note screen and as the request that the result
        // is delivered against below.
        Intent write = shadowOf(course).getNextStartedActivity();
        assertEquals("1", write.getStringExtra("forumid"));

        FaqiBijiActivity note = Robolectric.buildActivity(FaqiBijiActivity.class, write).setup().get();
        note.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请填写笔记内容", ShadowToast.getTextOfLatestToast());
        assertFalse(note.isFinishing());
        // The stub's stored notes stay at 1 after the empty submit, so no request was sent.
        assertEquals(1, stored("notes").size());
        ((EditText) note.findViewById(R.id.et_content)).setText("冻存前需检测细胞活率");
        note.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> note.isFinishing());
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        // The result is delivered as RESULT_CANCELED and the notes tab still comes to hold the new
        // note, so the course reloads on this result whatever its code.
        shadowOf(course).receiveResult(write, Activity.RESULT_CANCELED, null);
        waitFor(() -> tab(R.id.tv_tab3).size() == 1);
        assertEquals("冻存前需检测细胞活率", ((KcxqBijiModel) tab(R.id.tv_tab3).get(0)).getContent());
    }

    /** Job 55: stars snap to whole values with their label; an empty rating sends nothing; a sent rating answers 201 and shows under ratings and activity. */
    @Test
    public void ratesThenShowsIt() throws Exception {
        open();
        assertEquals(2, tab(R.id.tv_tab4).size());
        course.findViewById(R.id.tv_pingjia).performClick();
        Intent write = shadowOf(course).getNextStartedActivity();

        FaqiPingjiaActivity rate = Robolectric.buildActivity(FaqiPingjiaActivity.class, write).setup().get();
        ((RatingBar) rate.findViewById(R.id.rb_1)).setRating(3.5f);
        assertEquals(3f, ((RatingBar) rate.findViewById(R.id.rb_1)).getRating(), 0);
        assertEquals("3星 中评！课程一般", ((TextView) rate.findViewById(R.id.tv_xingji)).getText().toString());
        rate.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // Two ratings are stored before any submit, and a third appears only after content is
        // filled in.
        assertEquals(2, stored("evaluates").size());
        ((EditText) rate.findViewById(R.id.et_content)).setText("案例实用");
        // The counter shows typed characters against a limit of 500: the four-character text gives
        // 4/500.
        assertEquals("4/500", ((TextView) rate.findViewById(R.id.tv_num)).getText().toString());
        rate.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> rate.isFinishing());
        // The course is later handed this same 201 code, as it would receive it when the rating
        // screen returns.
        assertEquals(201, shadowOf(rate).getResultCode());
        assertEquals("3.0", stored("evaluates").get(2).getAsJsonObject().get("score").getAsString());

        shadowOf(course).receiveResult(write, 201, null);
        waitFor(() -> tab(R.id.tv_tab4).size() == 3);
        // The new rating sits at index 0 of the reloaded list, which grew from 2 to 3 rows.
        KcxqPingjiaModel mine = (KcxqPingjiaModel) tab(R.id.tv_tab4).get(0);
        assertEquals("案例实用", mine.getContent());
        assertTrue(((KcxqDongtaiModel) tab(R.id.tv_tab5).get(0)).getStudystr().contains("评价"));
    }
}
