/*
 * Books and then cancels a storage slot end to end. A verified user opens the booking centre for
 * product 1, picks the second date tab, taps its first slot and lands on the storage booking
 * detail. The same btn_submit first books and then cancels. The test checks both the screen and
 * the latest record in the server's appointments list.
 */
package com.obleto.zsy.main;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.YuyueCenterListModel;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class YuyueJigouDetailForUserActivityTest extends AppTestBase {

    /**
     * Jobs 45 and 46: from a product's 预约, the second day's first slot, confirmed (the button is off until the answer), is booked and shown with the
     * institution's phone; the product opens from it; its cancel shows status 2.
     */
    @Test
    public void booksAndCancelsStorageSlot() throws Exception {
        // A verified user is used so that the slot tap opens the detail instead of the real-name
        // prompt that YuyueCenterActivityTest checks.
        login(YuyueYiyuanDetailForUserActivityTest.VERIFIED);
        YuyueCenterActivity center = open(YuyueCenterActivity.class, "type", "2", "productid", "1");
        RecyclerView morning = center.findViewById(R.id.recyclerView);
        List<YuyueCenterListModel> slots = ((BaseQuickAdapter) morning.getAdapter()).getData();
        waitFor(() -> slots.size() == 2);
        assertEquals("选择存储时间", text(center, R.id.tv_title));
        // The navigator is the indicator's first child; its title 1 is the second date tab, which
        // selects today plus 2 days.
        ViewGroup indicator = center.findViewById(R.id.magic_indicator4);
        ((CommonNavigator) indicator.getChildAt(0)).getTitleContainer().getChildAt(1).performClick();
        String day = LocalDate.now().plusDays(2).toString();
        waitFor(() -> slots.get(0).getDatetime().equals(day + " 09:00"));

        clickRow(morning, 0);
        YuyueJigouDetailForUserActivity a = follow(center, YuyueJigouDetailForUserActivity.class);
        waitFor(() -> text(a, R.id.title_tv).equals("华南细胞库脐带血存储"));
        assertEquals("华南细胞库", text(a, R.id.unit_tv));
        assertEquals("脐带血", text(a, R.id.tv_lx));

        a.findViewById(R.id.btn_submit).performClick();
        // Checked right after the click: the button stays off while the booking request is still
        // outstanding.
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        waitFor(() -> text(a, R.id.tv_status).equals("预约成功"));
        assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("400-810-6600", text(a, R.id.tv_yuyue_mobile));
        JsonArray appts = server.list("appointments");
        // The newest booking is the last element of the list.
        JsonObject booking = appts.get(appts.size() - 1).getAsJsonObject();
        assertEquals(day + " 09:00", Server.str(booking, "datetime"));
        assertEquals("1", Server.str(booking, "productid"));
        a.findViewById(R.id.tv_xm).performClick();
        assertEquals("1", started(a, XibaoChucunDetailActivity.class).getStringExtra("productid"));

        // Now that the booking exists, the same button cancels it.
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> text(a, R.id.tv_status).equals("已取消"));
        assertEquals("2", Server.str(booking, "status"));
    }
}
