/*
 * Opens the stored sample record with id 5 and checks the fields it fills from the stub server,
 * then checks the title it passes to the share screen.
 */
package com.obleto.zsy.main;

import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.ShareData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class XibaoChucunInfoActivityTest extends AppTestBase {

    /** Job 48: a stored sample's institution and record, opened from the registry with its id; share opens the share sheet. */
    @Test
    public void showsRecordAndSharesIt() throws Exception {
        login(USER);
        XibaoChucunInfoActivity a = open(XibaoChucunInfoActivity.class, "id", "5");
        // The institution name appearing marks that the record has loaded; the other fields are
        // read only after it.
        waitFor(() -> text(a, R.id.tv_name).equals("京津冀干细胞库"));
        assertEquals("脐带血", text(a, R.id.tv_text1));
        assertEquals("京津冀干细胞库脐带血存储", text(a, R.id.tv_text2));
        assertEquals("陈**", text(a, R.id.tv_text3));
        assertEquals("北京", text(a, R.id.tv_text6));
        assertEquals("18年", text(a, R.id.tv_text7));

        a.findViewById(R.id.iv_share).performClick();
        ShareData sd = (ShareData) started(a, ShareHelperActivity.class).getSerializableExtra("shareData");
        assertEquals("稀宝库：京津冀干细胞库脐带血存储", sd.getTitle());
    }
}
