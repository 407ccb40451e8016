/*
 * Drives booking and cancelling a doctor's slot end to end against the stub server. doctorSlots
 * opens the booking center for one fixed hospital, department and doctor, then returns it only
 * once the second grid holds the three seeded slots. Tapping a slot row starts the confirmation
 * screen, whose submit button books the slot and then becomes a cancel button. Assertions read
 * both the screen's views and the server's "appointments" list, so login must run before the
 * center opens, and the results depend on the seeded data.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.YuyueCenterListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YuyueYiyuanDetailForUserActivityTest extends AppTestBase {

    /** A seeded user with real-name verification. */
    static final String VERIFIED = "13800000004";

    /** A doctor's booking screen as the doctor list opens it, once its slots have loaded. */
    private YuyueCenterActivity doctorSlots() throws Exception {
        YuyueCenterActivity a = open(YuyueCenterActivity.class, "type", "1", "hospid", "1", "departid", "101", "doctorid", "1");
        // Slots load asynchronously, so the screen is only handed back once the slot grid's
        // adapter holds exactly the three seeded slots.
        waitFor(() -> slots(a, R.id.recyclerView2).size() == 3);
        return a;
    }

    private static List<YuyueCenterListModel> slots(YuyueCenterActivity a, int grid) {
        // Reads the list behind the grid's adapter, so callers assert on slot models (datetime,
        // isappoint) rather than rendered text; the raw BaseQuickAdapter cast works for either
        // grid id.
        return ((BaseQuickAdapter) ((RecyclerView) a.findViewById(grid)).getAdapter()).getData();
    }

    /** Jobs 35 and 36: a doctor's free slot, confirmed (the button is off until the answer), is booked and shown; its cancel shows status 2 and frees the slot. */
    @Test
    public void booksAndCancelsDoctorSlot() throws Exception {
        login(VERIFIED);
        YuyueCenterActivity center = doctorSlots();
        // The datetime is captured before the tap so the stored booking can later be matched to
        // the slot that was tapped.
        String datetime = slots(center, R.id.recyclerView2).get(1).getDatetime();
        clickRow(center.findViewById(R.id.recyclerView2), 1);
        YuyueYiyuanDetailForUserActivity a = follow(center, YuyueYiyuanDetailForUserActivity.class);
        waitFor(() -> text(a, R.id.title_tv).equals("李医生 副主任医师"));
        assertEquals("确认预约", text(a, R.id.tv_title));

        a.findViewById(R.id.btn_submit).performClick();
        // This check must come before waiting, because the button is enabled again as soon as the
        // answer arrives.
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
        waitFor(() -> text(a, R.id.tv_status).equals("预约成功"));
        assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("预约详情", text(a, R.id.tv_title));
        assertEquals("取消预约", text(a, R.id.btn_submit));
        JsonArray appts = server.list("appointments");
        // The newest booking is the last element; the status is read from this same object after
        // cancelling, so the test relies on the server list holding live objects.
        JsonObject booking = appts.get(appts.size() - 1).getAsJsonObject();
        assertEquals(datetime, Server.str(booking, "datetime"));
        // userid and realname are joined so one assertion covers both fields of the stored
        // booking.
        assertEquals("4 王研究员", Server.str(booking, "userid") + " " + Server.str(booking, "realname"));

        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> text(a, R.id.tv_status).equals("已取消"));
        assertEquals("2", Server.str(booking, "status"));
        // Once cancelled, the button is hidden rather than relabelled, so no further action is
        // offered.
        assertEquals(View.GONE, a.findViewById(R.id.btn_submit).getVisibility());
        // A fresh center is opened to see the freed slot: slot 1 reports isappoint "1" again,
        // while a taken slot reports "0", as the next test shows.
        assertEquals("1", slots(doctorSlots(), R.id.recyclerView2).get(1).getIsappoint());
    }

    /** Rule: a slot taken is refused a second time: a second confirmation stores nothing, and the slot no longer opens one. */
    @Test
    public void takenSlotIsRefused() throws Exception {
        login(VERIFIED);
        YuyueCenterActivity center = doctorSlots();
        clickRow(center.findViewById(R.id.recyclerView2), 0);
        // started reads the intent the center launched without building that screen, so the same
        // intent can open two confirmation screens for one slot.
        Intent confirm = started(center, YuyueYiyuanDetailForUserActivity.class);
        YuyueYiyuanDetailForUserActivity first = Robolectric.buildActivity(YuyueYiyuanDetailForUserActivity.class, confirm).setup().get();
        YuyueYiyuanDetailForUserActivity second = Robolectric.buildActivity(YuyueYiyuanDetailForUserActivity.class, confirm).setup().get();
        // Both screens finish loading before either submits, so the second one still shows the
        // slot as bookable.
        settle();
        first.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> text(first, R.id.tv_status).equals("预约成功"));
        // The count is taken after the first success, so the refused second submit can be checked
        // to add nothing.
        int bookings = server.list("appointments").size();

        second.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "该时段已被预约，请选择其他时间".equals(ShadowToast.getTextOfLatestToast()));
        // The refused screen keeps its confirm title; it never switched to the booked-details
        // state.
        assertEquals("确认预约", text(second, R.id.tv_title));
        assertEquals(bookings, server.list("appointments").size());

        YuyueCenterActivity again = doctorSlots();
        // The taken slot now reports isappoint "0", and tapping it starts no activity at all.
        assertEquals("0", slots(again, R.id.recyclerView2).get(0).getIsappoint());
        clickRow(again.findViewById(R.id.recyclerView2), 0);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
