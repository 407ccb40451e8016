package com.obleto.zsy.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.MainYuyueModel;
import com.obleto.zsy.main.AllSearchResultActivity;
import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainYuyueFragmentTest extends AppTestBase {

    private static List<?> rows(Fragment page) {
        return ((BaseQuickAdapter) ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    /** Job 2 (Appointment tab): the tab shows the institutions page, its header tab turns to the hospitals page; job 12: the box searches type 3, an empty box is ignored. */
    @Test
    public void appointmentTabPagesAndSearch() throws Exception {
        login(USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_yuyue).performClick();
        settle();
        MainYuyueFragment tab = (MainYuyueFragment) main.getSupportFragmentManager().getFragments().get(0);
        final List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        waitFor(() -> rows(pages.get(0)).size() > 0 && rows(pages.get(1)).size() > 0);
        assertTrue(main.findViewById(R.id.tv_tab_yuyue).isSelected());
        assertTrue(((MainYuyueModel) rows(pages.get(0)).get(0)).getName().length() > 0);

        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        ((RecyclerView) pages.get(0).getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_tab2).performClick();
        assertEquals(1, pager.getCurrentItem());

        EditText box = tab.getView().findViewById(R.id.et_search);
        shadowOf(main).clearNextStartedActivities();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity());
        box.setText("干细胞");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(AllSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("干细胞", search.getStringExtra("keyword"));
        assertEquals(3, search.getIntExtra("type", 0));
        assertEquals("", box.getText().toString());
    }
}
