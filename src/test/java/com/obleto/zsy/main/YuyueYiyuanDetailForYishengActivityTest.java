package com.obleto.zsy.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The customer lists open this screen with appointid, type (the role) and typedata. */
public class YuyueYiyuanDetailForYishengActivityTest extends AppTestBase {

    private YuyueYiyuanDetailForYishengActivity open(String appointid, int type, String typedata) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuyueYiyuanDetailForYishengActivity.class)
                .putExtra("appointid", appointid).putExtra("type", type).putExtra("typedata", typedata);
        final YuyueYiyuanDetailForYishengActivity detail = Robolectric.buildActivity(YuyueYiyuanDetailForYishengActivity.class, intent).setup().get();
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

    /** Job 83 (doctor): the client, department and doctor of a visited booking; its treatment archive opens. */
    @Test
    public void doctorSeesTheClientAndTreatmentArchive() throws Exception {
        login("13800000003");
        YuyueYiyuanDetailForYishengActivity detail = open("1", 3, "1");
        assertEquals("张小明", text(detail, R.id.user_name_tv));
        assertEquals("男", text(detail, R.id.user_sex_tv));
        assertEquals("手机:13800000001", text(detail, R.id.user_mobile_tv));
        assertEquals("内科-心血管内科", text(detail, R.id.tv_keshi));
        assertEquals("已就诊", text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_submit).getVisibility());
        assertEquals("仁和医院", archive(detail));
    }

    /** Job 83 (institution): storage type and product of a visited booking; its storage archive opens; a pending one has no archive. */
    @Test
    public void institutionSeesTheClientAndStorageArchive() throws Exception {
        login("13800000005");
        YuyueYiyuanDetailForYishengActivity detail = open("5", 5, "2");
        assertEquals("脐带血", text(detail, R.id.tv_lx));
        assertEquals("华南细胞库脐带血存储", text(detail, R.id.tv_xm));
        assertEquals("HT2024050001", archive(detail));

        server.list("appointments").get(4).getAsJsonObject().addProperty("status", "1");
        detail = open("5", 5, "2");
        assertEquals("待就诊", text(detail, R.id.tv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
    }
}
