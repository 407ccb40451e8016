/*
 * Checks that the product category grid pages its data. The first load gives ten categories, one
 * more requestData call adds two for a total of twelve, and clicking the last row starts the
 * category product screen with typeid 12.
 */
package com.obleto.zsy.main;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChanpinMoreActivityTest extends AppTestBase {

    /** Job 6: the home product section's "more" opens the paged category grid; a category opens its product page. */
    @Test
    public void pagesCategoriesAndOpensOne() throws Exception {
        login(USER);
        ChanpinMoreActivity a = open(ChanpinMoreActivity.class);
        RecyclerView grid = a.findViewById(R.id.rlv_content);
        BaseQuickAdapter categories = (BaseQuickAdapter) grid.getAdapter();
        waitFor(() -> categories.getData().size() == 10);

        // requestData(null) fetches the next page. Growth from 10 to 12 shows that page was
        // appended after the first rather than replacing it.
        a.requestData(null);
        waitFor(() -> categories.getData().size() == 12);

        clickRow(grid, 11);
        assertEquals("12", started(a, XibaoChucunCategoryActivity.class).getStringExtra("typeid"));
    }
}
