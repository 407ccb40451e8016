package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.ChanpinChucunMuluModel;
import com.obleto.zsy.entity.XibaoCunchuModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class XibaoCunchuActivityTest extends AppTestBase {

    /**
     * Jobs 6 and 38: opened as the home menu's item 7 opens it (the Home tab is not joined yet): the category
     * strip and the first page of products load; a category opens its page, a product its detail, a search the results.
     */
    @Test
    public void browsesCategoriesAndProducts() throws Exception {
        login(USER);
        XibaoCunchuActivity a = Robolectric.buildActivity(XibaoCunchuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XibaoCunchuActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        BaseQuickAdapter products = (BaseQuickAdapter) list.getAdapter();
        RecyclerView strip = a.findViewById(R.id.rv_top);
        BaseQuickAdapter categories = (BaseQuickAdapter) strip.getAdapter();
        waitFor(() -> products.getData().size() == 10 && categories.getData().size() == 12);
        assertEquals("华南细胞库脐带血存储", ((XibaoCunchuModel) products.getData().get(0)).getName());

        clickRow(strip, 1);
        Intent category = shadowOf(a).getNextStartedActivity();
        assertEquals(XibaoChucunCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(((ChanpinChucunMuluModel) categories.getData().get(1)).getId(), category.getStringExtra("typeid"));

        clickRow(list, 2);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(XibaoChucunDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((XibaoCunchuModel) products.getData().get(1)).getId(), detail.getStringExtra("productid"));

        EditText box = a.findViewById(R.id.et_search);
        box.setText("干细胞");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(XibaoChucunSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("干细胞", search.getStringExtra("keyword"));
        assertEquals("", box.getText().toString());
    }
}
