/*
 * Runs the institution screen for cellbankid 1. It checks the details and four storage types, the
 * intent a type cell starts, and the booking button's toast. It then collects and uncollects
 * through the heart, checking each step against the stub server's collects list.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.XibaoChucunDanweiModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Server;

import static org.junit.Assert.assertEquals;

public class XibaoChucunDanweiActivityTest extends AppTestBase {

    private int collects() {
        // Filters the stored collections twice, first to objtype "1" and then to objid "1", so the
        // count covers this institution only: 1 after collecting, 0 after uncollecting.
        return Server.where(Server.where(server.list("collects"), "objtype", "1"), "objid", "1").size();
    }

    /**
     * Jobs 41 and 42: the institution's name, address and phone, and its storage types, each opening that type's
     * products of this institution; its booking button is not ready yet; the heart collects it, and again uncollects it.
     */
    @Test
    public void showsInstitutionAndCollectsIt() throws Exception {
        login(USER);
        XibaoChucunDanweiActivity a = open(XibaoChucunDanweiActivity.class, "cellbankid", "1");
        RecyclerView grid = a.findViewById(R.id.rv_danwei);
        List<XibaoChucunDanweiModel.TypelistBean> types = ((BaseQuickAdapter) grid.getAdapter()).getData();
        waitFor(() -> types.size() == 4);
        assertEquals("华南细胞库", text(a, R.id.tv_name));
        // The address view holds the address and the phone number joined by a newline.
        assertEquals("广州市天河区科韵路16号\n400-810-6600", text(a, R.id.tv_address));

        clickRow(grid, 1);
        Intent category = started(a, XibaoChucunCategoryActivity.class);
        assertEquals(types.get(1).getTypeid(), category.getStringExtra("typeid"));
        assertEquals("1", category.getStringExtra("cellbankid"));
        assertEquals(types.get(1).getName(), category.getStringExtra("title"));

        a.findViewById(R.id.tv_yue).performClick();
        // Compared against the string resource rather than a literal, so the test follows the
        // resource's text.
        assertEquals(a.getString(R.string.updateing_qidai), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.iv_cllect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, collects());
        a.findViewById(R.id.iv_cllect).performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, collects());
    }
}
