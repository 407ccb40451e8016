/*
 * Checks the Mine tab of MainActivity for each seeded role: greeting, role name, status text,
 * which rows show and where the role's appointment row leads; then the centre row logged out and
 * for a hospital, and the logout that an expired token causes. Each case logs in before building
 * the activity through openMine, and waits with waitFor because user info reaches the screen only
 * after a server reply.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.MainActivity;
import com.obleto.zsy.main.MyYuyueActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.main.YuyueCenterForJigouActivity;
import com.obleto.zsy.main.YuyueCenterForYiyuanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainMineFragmentTest extends AppTestBase {

    /** The app's main screen switched to its Mine tab (its location permission request put aside). */
    private static MainActivity openMine() {
        return openMine(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static MainActivity openMine(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        // Drops the activities started during setup, such as the location permission request, so
        // the next started activity a test reads is one its own taps caused.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // Runs the tab click's queued work so the Mine fragment is showing before the activity is
        // returned.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Job 56: each seeded role sees its name, role, status and its own rows; the role's appointment row opens its screen. */
    @Test
    public void eachRoleSeesItsRows() throws Exception {
        // Visible (1) or not (0): 版权入驻, 我的收藏, 健康档案, 预约管理, 问诊管理.
        int[] rows = {R.id.tv_order1, R.id.tv_order3, R.id.tv_order4, R.id.tv_order5, R.id.tv_order6};
        // One string per role, role r at index r-1, one character per entry of rows in order; role
        // 2's 10001, for example, means tv_order1 and tv_order6 show and the middle three are
        // hidden.
        String[] seen = {"01110", "10001", "10001", "11000", "10001", "11000"};
        for (int role = 1; role <= 6; role++) {
            // Role r logs in as 1380000000r, and its expected user info is the entry at index r-1
            // of the server's users list.
            login("1380000000" + role);
            final MainActivity main = openMine();
            final JsonObject info = server.list("users").get(role - 1).getAsJsonObject().getAsJsonObject("userinfo");
            waitFor(() -> text(main, R.id.nickname_tv).equals("Hi，" + info.get("nickname").getAsString()));
            assertEquals(info.get("rolename").getAsString(), text(main, R.id.rolename_tv));
            assertEquals(role == 1 || role == 4 ? "未申请" : "审核通过", text(main, R.id.tv_reason));
            StringBuilder shown = new StringBuilder();
            for (int row : rows) {
                shown.append(main.findViewById(row).getVisibility() == View.VISIBLE ? '1' : '0');
            }
            assertEquals("role " + role, seen[role - 1], shown.toString());

            // Role 1 taps 预约管理 (tv_order5), the others 问诊管理 (tv_order6); roles 2, 3 and 5 must
            // pass their role number as type, while roles 4 and 6 start nothing.
            main.findViewById(role == 1 ? R.id.tv_order5 : R.id.tv_order6).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (role == 1) {
                assertEquals(MyYuyueActivity.class.getName(), next.getComponent().getClassName());
            } else if (role == 2 || role == 3 || role == 5) {
                assertEquals((role == 5 ? YuyueCenterForJigouActivity.class : YuyueCenterForYiyuanActivity.class).getName(), next.getComponent().getClassName());
                assertEquals(role, next.getIntExtra("type", 0));
            } else {
                assertNull(next);
            }
        }
    }

    /** Job 57: without a stored user the centre row does nothing; a hospital's opens its centre page. */
    @Test
    public void centreRowOpensCentrePage() throws Exception {
        MainActivity main = openMine();
        settle();
        assertEquals("Hi，请先登录", text(main, R.id.nickname_tv));
        main.findViewById(R.id.tv_order1).performClick();
        // With no stored user the tap starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        login("13800000002");
        final MainActivity hospital = openMine();
        // The hospital's row shows only after its user info arrives, so the wait comes before the
        // tap.
        waitFor(() -> hospital.findViewById(R.id.tv_order1).getVisibility() == View.VISIBLE);
        hospital.findViewById(R.id.tv_order1).performClick();
        assertEquals(server.host() + "/page/center", started(hospital, WebviewActivity.class).getStringExtra("url"));
    }

    /**
     * A 104 on user.index.main clears the stored login and opens login with event 1; back on Mine, the
     * appointment row the role still sees (预约管理 for a user, 问诊管理 for a hospital) does nothing.
     */
    @Test
    public void expiredLoginLogsOut() throws Exception {
        login(USER);
        // Tokens expire before the screen opens, so its first user.index.main call gets the 104.
        server.expireTokens();
        final MainActivity main = openMine();
        waitFor(() -> pref("mtoken").isEmpty());
        Intent login = started(main, LoginActivity.class);
        assertEquals(1, login.getIntExtra("event", 0));
        assertEquals("", pref("userinfo"));

        for (String mobile : new String[]{USER, "13800000002"}) {
            login(mobile);
            // The controller is kept so the same activity can be paused and resumed below.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            final MainActivity mine = openMine(controller);
            final View row = mine.findViewById(mobile.equals(USER) ? R.id.tv_order5 : R.id.tv_order6);
            // Waiting for the row means the login was accepted before the tokens expire, and the
            // row is then visible when logout happens.
            waitFor(() -> row.getVisibility() == View.VISIBLE);
            server.expireTokens();
            // Pause then resume sends the screen through resume again, where its request meets the
            // expired token.
            controller.pause().resume();
            waitFor(() -> pref("mtoken").isEmpty());
            started(mine, LoginActivity.class);
            row.performClick();
            // The row stays visible, yet with the login cleared its tap starts nothing.
            assertNull(shadowOf(mine).getNextStartedActivity());
        }
    }
}
