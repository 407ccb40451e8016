package com.obleto.zsy.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.MainYuyueModel;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.XibaoChucunDanweiActivity;
import com.obleto.zsy.main.YiyuanInfoVipActivity;
import com.obleto.zsy.main.YiyuanKeshiActivity;
import com.obleto.zsy.widget.BeianDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Appointment tab of MainActivity: storage institutions (page 0) and appointment hospitals (page 1). */
public class MainYuyueFragmentTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    private MainYuyueFragment yuyue;

    private void openTab() throws Exception {
        login(USER);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tv_tab_yuyue).performClick();
        settle();
        yuyue = (MainYuyueFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private Fragment page(int index) {
        return yuyue.getChildFragmentManager().getFragments().get(index);
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    private static String names(Fragment page) {
        StringBuilder out = new StringBuilder();
        for (Object m : ((BaseQuickAdapter) list(page).getAdapter()).getData()) {
            out.append(((MainYuyueModel) m).getName()).append(' ');
        }
        return out.toString().trim();
    }

    private Intent next() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** Job 22 and the list rules: sorting by popularity reorders the list, a stored city narrows it; a row opens its institution. */
    @Test
    public void institutionsSortFilterAndOpen() throws Exception {
        openTab();
        final Fragment jigou = page(0);
        assertEquals(10, ((BaseQuickAdapter) list(jigou).getAdapter()).getData().size());
        assertEquals("华南细胞库", names(jigou).split(" ")[0]);

        sortBy((TextView) jigou.getView().findViewById(R.id.tv_znpx), 2);
        waitFor(() -> names(jigou).startsWith("华南细胞库 天府干细胞库 岭南脐血库"));

        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("currentCity", "上海");
        AppPrefer.getInstance(RuntimeEnvironment.getApplication()).put("currentCityCode", "310100");
        controller.pause().resume();
        waitFor(() -> names(jigou).equals("浦东细胞工程中心 长三角细胞存储中心"));
        assertEquals("上海", ((TextView) jigou.getView().findViewById(R.id.tv_city)).getText().toString());

        row(list(jigou), 1).performClick();
        Intent intent = next();
        assertEquals(XibaoChucunDanweiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10", intent.getStringExtra("cellbankid"));
    }

    /** Jobs 23 and 25: the header tab switches pages; a hot hospital opens the VIP page, others the standard one; the filing badge shows the record. */
    @Test
    public void hospitalsOpenTheirPagesAndFilings() throws Exception {
        openTab();
        page(0).getView().findViewById(R.id.tv_tab2).performClick();
        assertEquals(1, ((ViewPager) yuyue.getView().findViewById(R.id.view_pager)).getCurrentItem());
        Fragment yiyuan = page(1);
        assertEquals("仁和医院", names(yiyuan).split(" ")[0]);

        row(list(yiyuan), 1).performClick();
        Intent intent = next();
        assertEquals(YiyuanInfoVipActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        row(list(yiyuan), 4).performClick();
        intent = next();
        assertEquals(YiyuanKeshiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("id"));

        row(list(yiyuan), 1).findViewById(R.id.iv_tag2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BeianDialog);
        assertEquals("仁和医院干细胞临床研究备案", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }
}
