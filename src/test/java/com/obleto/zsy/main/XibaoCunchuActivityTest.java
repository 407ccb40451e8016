package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.ChanpinChucunMuluModel;
import com.obleto.zsy.entity.XibaoCunchuModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class XibaoCunchuActivityTest extends AppTestBase {

    /**
     * Job 38 (and job 6's way in: opened as the home menu's item 7 opens it, with a plain intent, as the Home tab is
     * not joined yet): the category strip and the first page of products load; a category opens its page, a product
     * its detail, a typed search the results (the box is then cleared), a spoken one too.
     */
    @Test
    public void browsesCategoriesAndProducts() throws Exception {
        login(USER);
        XibaoCunchuActivity a = open(XibaoCunchuActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        BaseQuickAdapter products = (BaseQuickAdapter) list.getAdapter();
        RecyclerView strip = a.findViewById(R.id.rv_top);
        BaseQuickAdapter categories = (BaseQuickAdapter) strip.getAdapter();
        waitFor(() -> products.getData().size() == 10 && categories.getData().size() == 12);
        assertEquals("华南细胞库脐带血存储", ((XibaoCunchuModel) products.getData().get(0)).getName());

        clickRow(strip, 1);
        assertEquals(((ChanpinChucunMuluModel) categories.getData().get(1)).getId(),
                started(a, XibaoChucunCategoryActivity.class).getStringExtra("typeid"));

        clickRow(list, 2);
        assertEquals(((XibaoCunchuModel) products.getData().get(1)).getId(),
                started(a, XibaoChucunDetailActivity.class).getStringExtra("productid"));

        EditText box = a.findViewById(R.id.et_search);
        box.setText("干细胞");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("干细胞", started(a, XibaoChucunSearchResultActivity.class).getStringExtra("keyword"));
        assertEquals("", box.getText().toString());

        speak(a, R.id.iv_voice, "脐带血");
        assertEquals("脐带血", started(a, XibaoChucunSearchResultActivity.class).getStringExtra("keyword"));
    }
}
