package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.x5web.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine's 健康档案 row opens MyJkdaActivity with no extras. */
public class MyJkdaActivityTest extends AppTestBase {

    private MyJkdaActivity open() throws Exception {
        login(USER);
        return Robolectric.buildActivity(MyJkdaActivity.class).setup().get();
    }

    /** The page's list: the RecyclerView of the tab's fragment. */
    private static RecyclerView tab(MyJkdaActivity jkda, int index) throws Exception {
        ((ViewPager) jkda.findViewById(R.id.view_pager)).setCurrentItem(index);
        settle();
        return jkda.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.recyclerView);
    }

    /** Opens the detail screen the tapped row started and returns its name/value lines. */
    private static String openDetail(MyJkdaActivity jkda, String title) throws Exception {
        Intent started = shadowOf(jkda).getNextStartedActivity();
        final DanganDetailActivity detail = Robolectric.buildActivity(DanganDetailActivity.class, started).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        final LinearLayout content = detail.findViewById(R.id.ll_content);
        waitFor(() -> content.getChildCount() > 0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View row = content.getChildAt(i);
            TextView value = row.findViewById(R.id.tv_content2);
            text.append(value == null ? "" : value.getText()).append('|');
        }
        return text.toString();
    }

    /** Job 75: the health page is the stored user's healthUrl with the token and version appended. */
    @Test
    public void healthPageLoadsWithToken() throws Exception {
        MyJkdaActivity jkda = open();
        ViewGroup parent = jkda.findViewById(R.id.webView1);
        WebView web = (WebView) ((X5WebView) parent.getChildAt(0)).getView();
        assertEquals(server.host() + "/page/health?mtoken=" + pref("mtoken") + "&_v=A1.1.0", shadowOf(web).getLastLoadedUrl());
    }

    /** Job 75: a video shown full screen on the health page gives the page back when hidden, also when the hide comes twice. */
    @Test
    public void fullScreenVideoGivesThePageBack() throws Exception {
        MyJkdaActivity jkda = open();
        ViewGroup parent = jkda.findViewById(R.id.webView1);
        WebView web = (WebView) ((X5WebView) parent.getChildAt(0)).getView();
        View page = jkda.findViewById(R.id.web_filechooser);
        ViewGroup root = (ViewGroup) page.getParent();
        View video = new View(jkda);
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(video, root.getChildAt(0));
        shadowOf(web).getWebChromeClient().onHideCustomView();
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(1, root.getChildCount());
        assertEquals(page, root.getChildAt(0));
    }

    /** Job 76: storage archives with the contract number; a row opens its detail (typedata "2"). */
    @Test
    public void storageArchiveOpensItsDetail() throws Exception {
        MyJkdaActivity jkda = open();
        RecyclerView list = tab(jkda, 1);
        clickRow(list, 3);
        assertEquals(3, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertEquals("HT2024050001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cardno)).getText().toString());
        String detail = openDetail(jkda, "存储档案详情");
        assertTrue(detail, detail.contains("免疫细胞10年存储|YB2025060003|"));
    }

    /** Job 77: treatment archives; a row opens its detail (typedata "1", appoint.remedy.getdetail). */
    @Test
    public void treatmentArchiveOpensItsDetail() throws Exception {
        MyJkdaActivity jkda = open();
        RecyclerView list = tab(jkda, 2);
        clickRow(list, 1);
        assertEquals("仁和医院", ((TextView) list.getChildAt(1).findViewById(R.id.tv_text2)).getText().toString());
        String detail = openDetail(jkda, "治疗档案详情");
        assertTrue(detail, detail.contains("血常规复查|继续口服铁剂一个月|指标正常|"));
    }
}
