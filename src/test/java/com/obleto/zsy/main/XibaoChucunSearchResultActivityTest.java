/*
 * Searches products by keyword, then with an emptied box, then by speech, checking the adapter's
 * row list after each step.
 */
package com.obleto.zsy.main;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.XibaoCunchuModel;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class XibaoChucunSearchResultActivityTest extends AppTestBase {

    /**
     * Job 40: the keyword (and the category it came from) filters the products; an emptied box searches nothing new;
     * a spoken word searches again; a row opens the product.
     */
    @Test
    public void searchesProducts() throws Exception {
        login(USER);
        XibaoChucunSearchResultActivity a = open(XibaoChucunSearchResultActivity.class, "keyword", "华南", "typeid", "1");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<XibaoCunchuModel> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        waitFor(() -> rows.size() == 1);
        assertEquals("华南细胞库脐带血存储", rows.get(0).getName());

        EditText box = a.findViewById(R.id.et_search);
        box.setText("");
        // An empty keyword must not replace the results: after settle lets any request finish, the
        // single earlier row is still there.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, rows.size());

        speak(a, R.id.iv_voice, "脐带血");
        waitFor(() -> rows.size() == 4);
        assertEquals("脐带血", box.getText().toString());
        // Each of the four results for the spoken word must contain that word in its name.
        for (XibaoCunchuModel row : rows) {
            assertTrue(row.getName().contains("脐带血"));
        }

        // This list has no header, so position 2 maps to rows.get(2).
        clickRow(list, 2);
        assertEquals(rows.get(2).getId(), started(a, XibaoChucunDetailActivity.class).getStringExtra("productid"));
    }
}
