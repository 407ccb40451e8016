package com.obleto.zsy.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.main.AllSearchResultActivity;
import com.obleto.zsy.main.ChanpinMoreActivity;
import com.obleto.zsy.main.GcpLianmengActivity;
import com.obleto.zsy.main.GxbLianmengActivity;
import com.obleto.zsy.main.LinchuanMoreActivity;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.MessageCenterActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.RenzhongCenterActivity;
import com.obleto.zsy.main.ShengmingKexueActivity;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.main.XibaoChucunCategoryActivity;
import com.obleto.zsy.main.XibaoCunchuActivity;
import com.obleto.zsy.main.XibaoKuActivity;
import com.obleto.zsy.main.XibaoKuSearchResultActivity;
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

    private String title(int i) {
        return ((TextView) section(i).findViewById(R.id.tv_h_title)).getText().toString();
    }

    private int science() {
        return ((BaseQuickAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter()).getData().size();
    }

    /** Row i of a section's strip. */
    private static View row(View section, int i) {
        return ((RecyclerView) section.findViewById(R.id.rv_head)).findViewHolderForAdapterPosition(i).itemView;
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
        assertEquals("细胞存储", title(0));
        assertEquals("临床研究", title(1));
        assertEquals("专家推荐", title(2));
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
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.xbanner)).getChildAt(0);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == 0) {
                opensWeb(banner.getChildAt(i), server.host() + "/page/home_banner1");
            }
        }
        View notices = ((ViewFlipper) main.findViewById(R.id.view_flipper)).getChildAt(0);
        opensWeb(notices.findViewById(R.id.tv2), server.host() + "/page/notice_home2");
        opensWeb(section(1).findViewById(R.id.iv_pinggu), "http://cms.example/authentication/apply");
    }

    /** Job 5 and the login gate: logged out a service opens login (request 200); logged in each id opens its service, others say "coming soon". */
    @Test
    public void menuServicesBehindLoginGate() throws Exception {
        server.object("home").getAsJsonArray("menu").add(new JsonParser().parse("{\"id\":\"9\",\"name\":\"其他\"}"));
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
        assertEquals("2", started(main, XibaoChucunCategoryActivity.class).getStringExtra("typeid"));
        section(0).findViewById(R.id.tv_more).performClick();
        started(main, ChanpinMoreActivity.class);

        section(1).findViewById(R.id.tv_more).performClick();
        final LinchuanMoreActivity articles = follow(main, LinchuanMoreActivity.class);
        final RecyclerView list = articles.findViewById(R.id.rlv_content);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        opensWeb(row(section(1), 0), server.host() + "/page/research1");

        section(2).findViewById(R.id.tv_more).performClick();
        started(main, YanJiuYuanActivity.class);
        opensWeb(row(section(2), 1), server.host() + "/page/expert2");
    }

    /** The home tab's entries to jobs 11, 13 and 15: the box and the voice search articles (type 4), the header image the registry, the bell opens messages. */
    @Test
    public void searchVoiceAndBell() throws Exception {
        openHome();
        EditText box = main.findViewById(R.id.et_search);
        box.setText("脐带血");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = started(main, AllSearchResultActivity.class);
        assertEquals(4, search.getIntExtra("type", 0));
        assertEquals("脐带血", search.getStringExtra("keyword"));
        speak(main, R.id.iv_voice, "干细胞");
        assertEquals("干细胞", started(main, AllSearchResultActivity.class).getStringExtra("keyword"));
        speak(main, R.id.iv_search_xibao, "华南");
        assertEquals("华南", started(main, XibaoKuSearchResultActivity.class).getStringExtra("keyword"));
        main.findViewById(R.id.iv_notice).performClick();
        started(main, MessageCenterActivity.class);
    }

    /** The home reply is cached and shown on the next start before the server answers (here it never does). */
    @Test
    public void cachedHomeShowsWithoutServer() throws Exception {
        openHome();
        server.stop();
        server = stubserver.Server.start(0); // for stopServer(); the app still posts to the stopped one
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("专家推荐", title(2));
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.cg_mall)).getAdapter().getItemCount());
        assertEquals(10, science());
    }
}
