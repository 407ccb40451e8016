/*
 * Walks the registry screen: the first page and the banner, then a second page fetched through
 * requestData. It then applies the type popup's filter, opens a row's record page, and runs the
 * typed and spoken searches, all read from the adapter's row list.
 */
package com.obleto.zsy.main;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.XibaokuModel;

import org.junit.Test;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class XibaoKuActivityTest extends AppTestBase {

    /**
     * Job 47 (and job 13's way in): the registry's banner and paged records; the type menu, which offers every
     * record's type, filters them; a record opens its page; a typed or spoken search opens the registry search.
     */
    @Test
    public void browsesFiltersAndSearchesRegistry() throws Exception {
        login(USER);
        XibaoKuActivity a = open(XibaoKuActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<XibaokuModel> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        waitFor(() -> rows.size() == 10);
        assertEquals(2, ((ViewPager) ((ViewGroup) a.findViewById(R.id.xbanner)).getChildAt(0)).getAdapter().getCount());
        a.requestData();
        // requestData fetches the next page, growing the list from 10 to 14 rows.
        waitFor(() -> rows.size() == 14);

        TextView type = a.findViewById(R.id.tv_znpx);
        type.performClick();
        // The type menu lives in a popup, not among the activity's views, so it is reached through
        // the application's latest popup window.
        RecyclerView menu = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_menu);
        clickRow(menu, 4);
        waitFor(() -> rows.size() == 1);
        assertEquals("免疫细胞", type.getText().toString());
        assertEquals("华南细胞库免疫细胞存储", rows.get(0).getProductname());

        clickRow(list, 1);
        // Position 0 of this list is a header, so position 1 is the first record, rows.get(0).
        assertEquals(rows.get(0).getId(), started(a, XibaoChucunInfoActivity.class).getStringExtra("id"));
        type.performClick();
        clickRow(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_menu), 10);
        // The previous filter also left one row, so the wait checks the name too; checking the
        // size alone would pass at once on the stale row.
        waitFor(() -> rows.size() == 1 && rows.get(0).getProductname().equals("华南细胞库NK细胞存储"));
        assertEquals("NK细胞", type.getText().toString());

        EditText box = a.findViewById(R.id.et_search);
        box.setText("广州");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("广州", started(a, XibaoKuSearchResultActivity.class).getStringExtra("keyword"));
        speak(a, R.id.iv_voice, "脐带血");
        assertEquals("脐带血", started(a, XibaoKuSearchResultActivity.class).getStringExtra("keyword"));
    }
}
