/*
 * Tests the review of outbound-use applications held in the stub server's useapply list. One path
 * goes from an archive detail to its records list and on to a pending row's detail. It passes that
 * application, then checks the detail, the server record and, once the result is handed back, the
 * reloaded list row. The other opens a detail directly, fails it with a reason picked from a menu,
 * and checks the reason is stored and shown as the last content row.
 */
package com.obleto.zsy.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.ChukuJiluModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChukuDetailActivityTest extends AppTestBase {

    private static String status(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_status)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Job 78: storage archive detail → 出库记录 → a pending application → pass (confirm): the status
     * changes and, back in the records, the list reloads with it.
     */
    @Test
    public void passFromTheArchiveRecords() throws Exception {
        login(USER);
        Intent archive = new Intent(RuntimeEnvironment.getApplication(), DanganDetailActivity.class)
                .putExtra("type", 5).putExtra("id", "1").putExtra("typedata", "2");
        DanganDetailActivity dangan = Robolectric.buildActivity(DanganDetailActivity.class, archive).setup().get();
        dangan.findViewById(R.id.tv_record).performClick();
        ChukujiluActivity records = Robolectric.buildActivity(ChukujiluActivity.class, shadowOf(dangan).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // The click on row 2 starts the detail, and the intent it started is taken a few lines
        // below.
        clickRow(list, 2);
        TextView rowStatus = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_status);
        assertEquals("待审核", rowStatus.getText().toString());

        Intent started = shadowOf(records).getNextStartedActivity();
        final ChukuDetailActivity detail = Robolectric.buildActivity(ChukuDetailActivity.class, started).setup().get();
        waitFor(() -> status(detail).equals("待审核"));
        // The bottom action bar shows while the application is pending and is hidden once it has
        // been passed.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        detail.findViewById(R.id.tv_btn2).performClick();
        confirm();
        waitFor(() -> status(detail).equals("审核通过"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        // Passing sets status 2 on the server record with id 1.
        assertEquals("2", Server.str(Server.byId(server.list("useapply"), "1"), "status"));

        detail.findViewById(R.id.tv_back).performClick();
        // The detail's own result code is fed back to the records list under the intent that
        // started it. That result is what makes the list reload.
        shadowOf(records).receiveResult(started, shadowOf(detail).getResultCode(), null);
        final List<ChukuJiluModel> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        // Polled until the reload changes row 2's status name to 审核通过.
        waitFor(() -> rows.get(2).getStatus_name().equals("审核通过"));
    }

    /** Job 78: fail picks a reason from the BottomMenu, confirms, and the reason shows in the detail. */
    @Test
    public void failWithAReason() throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChukuDetailActivity.class).putExtra("id", "4");
        final ChukuDetailActivity detail = Robolectric.buildActivity(ChukuDetailActivity.class, intent).setup().get();
        waitFor(() -> status(detail).equals("待审核"));
        detail.findViewById(R.id.tv_btn1).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the reason menu is 用途说明不清楚. Both the server record and the detail's last
        // content row must show this reason.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        waitFor(() -> status(detail).equals("审核失败"));
        assertEquals("用途说明不清楚", Server.str(Server.byId(server.list("useapply"), "4"), "reason"));
        ViewGroup content = detail.findViewById(R.id.ll_content);
        // The reason is expected in the last child of ll_content, in its tv_content2 label.
        TextView lastValue = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.tv_content2);
        assertEquals("用途说明不清楚", lastValue.getText().toString());
    }
}
