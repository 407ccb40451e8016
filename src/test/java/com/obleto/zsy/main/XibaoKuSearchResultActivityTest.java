/*
 * Checks the registry search screen against the stub server. The keyword finds three records, an
 * emptied box keeps them, a spoken word replaces them, and a row opens its record page.
 */
package com.obleto.zsy.main;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.XibaokuModel;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class XibaoKuSearchResultActivityTest extends AppTestBase {

    /** Job 13: the spoken or typed words find the registry's records; an emptied box searches nothing new; a record opens its page. */
    @Test
    public void searchesRegistry() throws Exception {
        login(USER);
        XibaoKuSearchResultActivity a = open(XibaoKuSearchResultActivity.class, "keyword", "脐带血");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<XibaokuModel> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        waitFor(() -> rows.size() == 3);

        EditText box = a.findViewById(R.id.et_search);
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // After settle lets any request finish, the three keyword results are still shown.
        assertEquals(3, rows.size());

        speak(a, R.id.iv_voice, "深圳");
        waitFor(() -> rows.size() == 2);
        assertEquals("深圳", box.getText().toString());
        assertEquals("深圳", rows.get(1).getCityname());

        // Unlike the registry screen, this list has no header, so position 1 is rows.get(1).
        clickRow(list, 1);
        assertEquals(rows.get(1).getId(), started(a, XibaoChucunInfoActivity.class).getStringExtra("id"));
    }
}
