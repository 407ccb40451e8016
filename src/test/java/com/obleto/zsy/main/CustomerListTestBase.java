package com.obleto.zsy.main;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.YuyuecenterForYishengModel;
import com.obleto.zsy.utils.DateFormatUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Server;

/** The institutions' customer lists: bookings seeded on dates the screens' date pickers reach, date pick and keyword search. */
public abstract class CustomerListTestBase extends AppTestBase {

    /** yyyy-MM-dd, days from today. */
    protected static String day(int fromToday) {
        return DateFormatUtils.long2Str(System.currentTimeMillis() + fromToday * 86400000L, false);
    }

    /** A copy of a seeded booking under a new id, on another day and pending. */
    protected void seedBooking(String copyOf, String id, String day, String key, String value) {
        JsonObject b = Server.byId(server.list("appointments"), copyOf).deepCopy();
        b.addProperty("id", id);
        b.addProperty("appointtime", day);
        b.addProperty("status", "1");
        b.addProperty(key, value);
        server.list("appointments").add(b);
    }

    /** Taps the date label (in the screen or its tab) and sets the day in the date picker. */
    protected static void pickDate(View screen, String day) {
        screen.findViewById(R.id.tv_choose_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateFormatUtils.str2Long(day, false));
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types in the search box and presses the keyboard's search key. */
    protected static void search(View screen, String keyword) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The client names the list shows, top first. */
    protected static String names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            names.add(((YuyuecenterForYishengModel) row).getRealname());
        }
        return names.toString();
    }
}
