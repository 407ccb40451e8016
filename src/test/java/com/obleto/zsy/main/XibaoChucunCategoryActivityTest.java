/*
 * Opens the product list screen in its three extra-driven modes against the stub server. Each
 * mode's rows are checked against the seeded products, along with the type extra its rows pass to
 * the detail screen.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.XibaoCunchuModel;

import org.junit.Test;

import java.util.List;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class XibaoChucunCategoryActivityTest extends AppTestBase {

    private List<XibaoCunchuModel> rows(XibaoChucunCategoryActivity a) {
        return ((BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    /** The seeded products whose key is the value. */
    private int products(String key, String value) {
        // Counts the seeded products whose field key equals value; for example, products("typeid",
        // "1") is the row count expected for category 1.
        return Server.where(server.object("cellbanks").getAsJsonArray("products"), key, value).size();
    }

    /**
     * Job 39, its three modes by extras: one category (from the home page or the category strip), one institution's
     * category (with its title), and one hospital's storage items, whose detail opens with type "2".
     */
    @Test
    public void listsByCategoryInstitutionOrHospital() throws Exception {
        login(USER);
        XibaoChucunCategoryActivity byType = open(XibaoChucunCategoryActivity.class, "typeid", "1");
        waitFor(() -> rows(byType).size() == products("typeid", "1"));
        assertEquals("全国", text(byType, R.id.tv_city));

        XibaoChucunCategoryActivity byBank = open(XibaoChucunCategoryActivity.class, "typeid", "1", "cellbankid", "1", "title", "脐带血");
        // Category 1 narrowed to institution 1 leaves a single product, whose id is "1".
        waitFor(() -> rows(byBank).size() == 1);
        assertEquals("1", rows(byBank).get(0).getId());
        assertEquals("脐带血", text(byBank, R.id.tv_title));

        XibaoChucunCategoryActivity byHosp = open(XibaoChucunCategoryActivity.class, "hospitalid", "1", "title", "仁和医院");
        waitFor(() -> rows(byHosp).size() == products("hospid", "1"));
        // Row 0 of the hospital mode must start the detail with type "2". Row 1 of the category
        // mode, still open, starts it with no type extra at all.
        clickRow(byHosp.findViewById(R.id.recyclerView), 0);
        Intent detail = started(byHosp, XibaoChucunDetailActivity.class);
        assertEquals(rows(byHosp).get(0).getId(), detail.getStringExtra("productid"));
        assertEquals("2", detail.getStringExtra("type"));
        clickRow(byType.findViewById(R.id.recyclerView), 1);
        assertNull(started(byType, XibaoChucunDetailActivity.class).getStringExtra("type"));
    }
}
