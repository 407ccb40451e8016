package com.obleto.zsy.widget;

import android.view.Gravity;
import android.widget.EditText;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.main.ChoosePayActivity2;
import com.obleto.zsy.main.PasswordLoginVerityActivity;
import com.obleto.zsy.main.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InputPasswordPopTest extends AppTestBase {

    /**
     * Job 94 (no screen of the app opens the popup yet; shown here over the cashier): five digits report nothing,
     * the sixth gives the caller the password and closes it; 忘记密码 opens the reset (type 4) and reports nothing.
     */
    @Test
    public void givesSixDigitsToTheCaller() throws Exception {
        login(USER);
        ChoosePayActivity2 cashier = open(ChoosePayActivity2.class, "orderNo", "ZSY202505010001");
        List<String> passwords = new ArrayList<>();
        InputPasswordPop pop = new InputPasswordPop(cashier, passwords::add);
        pop.showAtLocation(cashier.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        EditText field = pop.getContentView().findViewById(R.id.et_password);
        field.setText("12345");
        assertTrue(passwords.isEmpty());
        assertTrue(pop.isShowing());
        field.append("6");
        assertEquals(Arrays.asList("123456"), passwords);
        assertFalse(pop.isShowing());

        InputPasswordPop again = new InputPasswordPop(cashier, passwords::add);
        again.showAtLocation(cashier.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        again.getContentView().findViewById(R.id.tv_forget_psw).performClick();
        assertEquals(4, started(cashier, PasswordLoginVerityActivity.class).getIntExtra("type", 0));
        assertFalse(again.isShowing());
        assertEquals(1, passwords.size());
    }
}
