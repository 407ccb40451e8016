/*
 * Opens the VIP hospital page for id 1 through an explicit Intent and waits for its four
 * department labels. It then taps each entry point and asserts the screen started and its extras.
 * The controller is kept so that the final pause and resume can reload the page and show that the
 * collect persisted.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class YiyuanInfoVipActivityTest extends AppTestBase {

    /** Jobs 30 and 31: the VIP page shows the hospital, its hot departments open the department picker, sections and intro open their screens; a collect survives the reload on resume. */
    @Test
    public void showsHospitalOpensDepartmentsAndCollects() throws Exception {
        login(USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YiyuanInfoVipActivity.class).putExtra("id", "1");
        ActivityController<YiyuanInfoVipActivity> controller = Robolectric.buildActivity(YiyuanInfoVipActivity.class, intent).setup();
        final YiyuanInfoVipActivity activity = controller.get();
        final ViewGroup labels = activity.findViewById(R.id.stackLabelView);
        waitFor(() -> labels.getChildCount() == 4);
        assertEquals("仁和医院", text(activity, R.id.tv_name));
        assertEquals("三级甲等", text(activity, R.id.text1));
        assertEquals("地址：广州市天河区中山大道西89号", text(activity, R.id.tv_adress));

        // Label 1 passes both the hospital id (id1) and its own department id (id2) to the picker.
        labels.getChildAt(1).performClick();
        intent = started(activity, YiyuanKeshiSubActivity.class);
        assertEquals("1", intent.getStringExtra("id1"));
        assertEquals("2", intent.getStringExtra("id2"));
        activity.findViewById(R.id.ll_jianjie).performClick();
        assertEquals("1", started(activity, YiyuanIntroduceActivity.class).getStringExtra("id"));
        rowView((RecyclerView) activity.findViewById(R.id.recyclerView_info), 1).performClick();
        assertEquals("1", started(activity, YiyuanGanxibaoXiangmuActivity.class).getStringExtra("hospid"));
        // This entry starts no screen; it only shows a toast.
        activity.findViewById(R.id.tv_tips2).performClick();
        assertEquals("功能更新中，敬请期待", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ic_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Resuming reloads the page, and settle() lets that load finish before the icon is read.
        controller.pause().resume();
        settle();
        // ic_nav_enter_black is the collected icon, the same one YiyuanKeshiActivityTest checks
        // after a collect.
        assertEquals(R.mipmap.ic_nav_enter_black, shadowOf(((ImageView) activity.findViewById(R.id.ic_collect)).getDrawable()).getCreatedFromResId());
    }
}
