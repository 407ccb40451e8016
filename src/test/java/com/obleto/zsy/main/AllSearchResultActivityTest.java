/*
 * Tests AllSearchResultActivity, which adds one child to ll_content for each result group; each
 * child has a tv_title heading and its own recyclerView. open() starts the activity with "type"
 * and "keyword" extras and returns once a section exists. headings() joins the titles in on-screen
 * order so that a whole result layout can be compared as one string. The second test reaches the
 * same screen through the research institute's voice search instead.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AllSearchResultActivityTest extends AppTestBase {

    private AllSearchResultActivity open(int type, String keyword) throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSearchResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("keyword", keyword);
        final AllSearchResultActivity activity = Robolectric.buildActivity(AllSearchResultActivity.class, intent).setup().get();
        // Results come from the server, so the test waits for the first section before the caller
        // reads any headings.
        waitFor(() -> sections(activity).getChildCount() > 0);
        return activity;
    }

    private static LinearLayout sections(AllSearchResultActivity activity) {
        return activity.findViewById(R.id.ll_content);
    }

    /** Section headings, e.g. "细胞存储机构 应用医院". */
    private static String headings(AllSearchResultActivity activity) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < sections(activity).getChildCount(); i++) {
            // Adds a separator only before the second and later titles, so the string has no
            // leading or trailing space.
            out.append(i > 0 ? " " : "").append(((TextView) sections(activity).getChildAt(i).findViewById(R.id.tv_title)).getText());
        }
        return out.toString();
    }

    /** Job 11: a home search (type 4) shows institutions, hospitals and products; a product row opens its detail; re-searching in place replaces the sections, and an empty box is ignored. */
    @Test
    public void homeSearchGroupsAndResearch() throws Exception {
        final AllSearchResultActivity activity = open(4, "鹏城");
        assertEquals("细胞存储机构 应用医院 存储项目", headings(activity));
        // The third section (index 2) holds the product results in the type 4 search.
        RecyclerView products = sections(activity).getChildAt(2).findViewById(R.id.recyclerView);
        assertEquals(2, products.getAdapter().getItemCount());
        // Robolectric does not lay views out by itself. Measuring and laying out the list at 1000
        // by 2000 creates the view holder that findViewHolderForAdapterPosition needs.
        products.measure(0, 0);
        products.layout(0, 0, 1000, 2000);
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(XibaoChucunDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product in row 0 must open its detail screen with productid "9".
        assertEquals("9", detail.getStringExtra("productid"));

        EditText box = activity.findViewById(R.id.et_search);
        box.setText("华南");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new keyword searches again on the same screen and replaces the sections. This keyword
        // yields two groups instead of three.
        waitFor(() -> headings(activity).equals("细胞存储机构 存储项目"));
        // An empty box must be ignored. The headings after settle() stay those of the previous
        // search.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("细胞存储机构 存储项目", headings(activity));
    }

    /** Job 12: the research institute's voice search is an institution/hospital search (type 3), which leaves out the products. */
    @Test
    public void institutionSearchHasNoProducts() throws Exception {
        login(USER);
        YanJiuYuanActivity institute = Robolectric.buildActivity(YanJiuYuanActivity.class).setup().get();
        // Speaks a phrase into the voice button; the next line follows the result screen that this
        // starts.
        speak(institute, R.id.iv_voice, "鹏城");
        final AllSearchResultActivity activity = follow(institute, AllSearchResultActivity.class);
        // The institute must open the search with type 3. The wait after it checks that this type
        // yields no product section.
        assertEquals(3, activity.getIntent().getIntExtra("type", 0));
        waitFor(() -> headings(activity).equals("细胞存储机构 应用医院"));
    }
}
