package com.obleto.zsy.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.main.ChanpinMoreActivity;
import com.obleto.zsy.main.GcpLianmengActivity;
import com.obleto.zsy.main.GxbLianmengActivity;
import com.obleto.zsy.main.LinchuanMoreActivity;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.RenzhongCenterActivity;
import com.obleto.zsy.main.ShengmingKexueActivity;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.main.XibaoChucunCategoryActivity;
import com.obleto.zsy.main.XibaoCunchuActivity;
import com.obleto.zsy.main.XibaoKuActivity;
import com.obleto.zsy.main.YanJiuYuanActivity;
import com.obleto.zsy.main.YingyongYiyuanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainHomeFragmentTest extends AppTestBase {

    private MainActivity main;

    /** The app's main screen on its Home tab, once the home feed's sections show. */
    private MainHomeFragment openHome() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> section(2) != null);
        settle();
        return (MainHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** Home section i (0 product, 1 research, 2 experts). */
    private View section(int i) {
        return ((ViewGroup) main.findViewById(R.id.ll_head_content)).getChildAt(i);
    }

    private int science() {
        return ((BaseQuickAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter()).getData().size();
    }

    /** Taps the view and checks that it opened the web page with this address. */
    private void opensWeb(View tap, String url) {
        tap.performClick();
        assertEquals(url, started(main, WebviewActivity.class).getStringExtra("url"));
    }

    /** Job 3: the feed shows banner, menu, notices, sections and the science list, which pages; the reply is cached. */
    @Test
    public void feedShowsSectionsAndPagesScience() throws Exception {
        final MainHomeFragment home = openHome();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.xbanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.cg_mall)).getAdapter().getItemCount());
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.view_flipper)).getChildCount());
        assertEquals("细胞存储", ((TextView) section(0).findViewById(R.id.tv_h_title)).getText().toString());
        assertEquals("临床研究", ((TextView) section(1).findViewById(R.id.tv_h_title)).getText().toString());
        assertEquals("专家推荐", ((TextView) section(2).findViewById(R.id.tv_h_title)).getText().toString());
        assertEquals(10, science());
        assertTrue(pref("homecache").contains("脐带血为什么值得保存"));

        home.requestData(null);
        waitFor(() -> science() == 13);
        home.requestData(null);
        settle();
        assertEquals(13, science());
    }

    /** Jobs 4 and 9 (no login): a link banner and a notice line open their pages, as does the assessment image. */
    @Test
    public void bannerNoticeAndAssessmentOpenPages() throws Exception {
        openHome();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.xbanner)).getChildAt(0);
        View first = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                first = banner.getChildAt(i);
            }
        }
        opensWeb(first, server.host() + "/page/home_banner1");
        View notices = ((ViewFlipper) main.findViewById(R.id.view_flipper)).getChildAt(0);
        opensWeb(notices.findViewById(R.id.tv2), server.host() + "/page/notice_home2");
        opensWeb(section(1).findViewById(R.id.iv_pinggu), "http://cms.example/authentication/apply");
    }

    /** Job 5 and the login gate: logged out a service opens login (request 200); logged in each id opens its service, others say "coming soon". */
    @Test
    public void menuServicesBehindLoginGate() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("id", "9");
        other.addProperty("name", "敬请期待");
        server.object("home").getAsJsonArray("menu").add(other);
        openHome();
        RecyclerView grid = main.findViewById(R.id.cg_mall);
        clickRow(grid, 0);
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(200, gate.requestCode & 0xffff);
        section(0).findViewById(R.id.tv_more).performClick();
        started(main, LoginActivity.class);

        login(USER);
        Class<?>[] services = {GcpLianmengActivity.class, ShengmingKexueActivity.class, RenzhongCenterActivity.class, YanJiuYuanActivity.class,
                XibaoKuActivity.class, YingyongYiyuanActivity.class, XibaoCunchuActivity.class, GxbLianmengActivity.class};
        for (int i = 0; i < services.length; i++) {
            clickRow(grid, i);
            started(main, services[i].asSubclass(android.app.Activity.class));
        }
        clickRow(grid, 8);
        assertEquals(main.getString(R.string.updateing_qidai), ShadowToast.getTextOfLatestToast());
    }

    /** Jobs 6, 7 and 8: the product, clinical-research and expert sections open their categories, lists and pages. */
    @Test
    public void sectionsOpenTheirScreens() throws Exception {
        login(USER);
        openHome();
        section(0).findViewById(R.id.iv_img2).performClick();
        Intent category = started(main, XibaoChucunCategoryActivity.class);
        assertEquals("2", category.getStringExtra("typeid"));
        section(0).findViewById(R.id.tv_more).performClick();
        started(main, ChanpinMoreActivity.class);

        section(1).findViewById(R.id.tv_more).performClick();
        final LinchuanMoreActivity articles = follow(main, LinchuanMoreActivity.class);
        final RecyclerView list = articles.findViewById(R.id.rlv_content);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        clickRow((RecyclerView) section(1).findViewById(R.id.rv_head), 0);
        assertEquals(server.host() + "/page/research1", started(main, WebviewActivity.class).getStringExtra("url"));

        section(2).findViewById(R.id.tv_more).performClick();
        started(main, YanJiuYuanActivity.class);
        clickRow((RecyclerView) section(2).findViewById(R.id.rv_head), 1);
        assertEquals(server.host() + "/page/expert2", started(main, WebviewActivity.class).getStringExtra("url"));
    }

    /** The home reply is cached and shown on the next start before the server answers (here it never does). */
    @Test
    public void cachedHomeShowsWithoutServer() throws Exception {
        openHome();
        server.stop();
        server = stubserver.Server.start(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("专家推荐", ((TextView) section(2).findViewById(R.id.tv_h_title)).getText().toString());
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.cg_mall)).getAdapter().getItemCount());
        assertEquals(10, science());
    }
}
