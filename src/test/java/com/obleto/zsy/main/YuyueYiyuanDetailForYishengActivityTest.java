package com.obleto.zsy.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The customer lists open this screen with appointid, type (the role) and typedata. */
public class YuyueYiyuanDetailForYishengActivityTest extends CustomerListTestBase {

    /** Opens the detail the list's row started and waits for its client. */
    private static YuyueYiyuanDetailForYishengActivity detail(Activity list) throws Exception {
        final YuyueYiyuanDetailForYishengActivity detail = follow(list, YuyueYiyuanDetailForYishengActivity.class);
        waitFor(() -> text(detail, R.id.user_name_tv).length() > 0);
        return detail;
    }

    /** Opens the archive the visited booking's button starts and waits for its first value. */
    private static String archive(Activity detail) throws Exception {
        detail.findViewById(R.id.btn_submit).performClick();
        final DanganDetailActivity dangan = Robolectric.buildActivity(DanganDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final LinearLayout content = dangan.findViewById(R.id.ll_content);
        waitFor(() -> content.getChildCount() > 1);
        return ((TextView) content.getChildAt(1).findViewById(R.id.tv_content2)).getText().toString();
    }

    /** Job 83 (doctor): today's 医生预约 list holds a visited booking; its detail shows the client, department and doctor; its treatment archive opens. */
    @Test
    public void doctorSeesTheClientAndTreatmentArchive() throws Exception {
        login("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuyueCenterForYiyuanActivity.class).putExtra("type", 3);
        YuyueCenterForYiyuanActivity center = Robolectric.buildActivity(YuyueCenterForYiyuanActivity.class, intent).setup().get();
        ((ViewPager) center.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        clickRow(center.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView), 0);
        YuyueYiyuanDetailForYishengActivity detail = detail(center);
        assertEquals("张小明", text(detail, R.id.user_name_tv));
        assertEquals("男", text(detail, R.id.user_sex_tv));
        assertEquals("手机:13800000001", text(detail, R.id.user_mobile_tv));
        assertEquals("内科-心血管内科", text(detail, R.id.tv_keshi));
        assertEquals("已就诊", text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_submit).getVisibility());
        assertEquals("仁和医院", archive(detail));
    }

    /**
     * Job 83 (institution): yesterday's list holds a visited booking; its detail shows storage type and product;
     * its storage archive opens; pending, it has no archive.
     */
    @Test
    public void institutionSeesTheClientAndStorageArchive() throws Exception {
        login("13800000005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuyueCenterForJigouActivity.class).putExtra("type", 5);
        YuyueCenterForJigouActivity center = Robolectric.buildActivity(YuyueCenterForJigouActivity.class, intent).setup().get();
        final View screen = center.findViewById(android.R.id.content);
        final RecyclerView list = center.findViewById(R.id.recyclerView);
        waitFor(() -> screen.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        pickDate(screen, day(-1));
        waitFor(() -> names(list).equals("[张小明]"));
        clickRow(list, 0);
        YuyueYiyuanDetailForYishengActivity detail = detail(center);
        assertEquals("脐带血", text(detail, R.id.tv_lx));
        assertEquals("华南细胞库脐带血存储", text(detail, R.id.tv_xm));
        assertEquals("已就诊", text(detail, R.id.tv_status));
        assertEquals("HT2024050001", archive(detail));

        server.list("appointments").get(4).getAsJsonObject().addProperty("status", "1");
        clickRow(list, 0);
        detail = detail(center);
        assertEquals("待就诊", text(detail, R.id.tv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
    }
}
