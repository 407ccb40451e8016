/*
 * Wraps the platform date and time dialogs to choose one timestamp between beginTime and endTime.
 * show parses the initial string, opens a DatePickerDialog, and either reports midnight of the
 * chosen day or, in precise mode, opens a TimePickerDialog on the same Calendar. The result goes
 * to Callback.onTimeSelected as epoch milliseconds. setCanShowPreciseTime must be called before
 * show, because it decides both how the initial string is parsed and whether the time step runs.
 */
package com.obleto.zsy.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.obleto.zsy.utils.DateFormatUtils;

import java.util.Calendar;

/**
 * 日期选择对话框, 可选范围 beginTime..endTime; 可精确到分钟时再选时间
 */
public class CustomDatePicker {

    private Context context;
    private Callback callback;
    /**
     * These are epoch milliseconds passed straight to setMinDate and setMaxDate, so only the date
     * part of each limits the choice.
     */
    private long beginTime, endTime;
    private boolean canShowPreciseTime;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        this.context = context;
        this.callback = callback;
        this.beginTime = beginTimestamp;
        this.endTime = endTimestamp;
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /**
     * @param dateStr 初始选中的日期, DateFormatUtils.long2Str 的格式; 解析不了时为今天
     */
    public void show(String dateStr) {
        // The string is parsed with the same precision the picker uses, so a date-only string in
        // precise mode yields -1 and the dialog opens on the current day.
        long time = DateFormatUtils.str2Long(dateStr, canShowPreciseTime);
        // One Calendar is shared by both dialogs, which carries the picked date into showTime.
        final Calendar calendar = Calendar.getInstance();
        if (time != -1) {
            calendar.setTimeInMillis(time);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based like Calendar's, so they are passed on unchanged.
                // The hour, minute and seconds are left as they were.
                calendar.set(year, month, dayOfMonth);
                if (canShowPreciseTime) {
                    showTime(calendar);
                } else {
                    // A date-only result is set to midnight in the local time zone, so the same
                    // day always gives the same timestamp.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    callback.onTimeSelected(calendar.getTimeInMillis());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Both limits are set before show, so the user cannot scroll to a day outside the range.
        dialog.getDatePicker().setMinDate(beginTime);
        dialog.getDatePicker().setMaxDate(endTime);
        dialog.show();
    }

    private void showTime(final Calendar calendar) {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Seconds and milliseconds are not reset. They are 0 when the initial string
                // parsed, but they keep the current clock's values when the dialog started from
                // now.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                callback.onTimeSelected(calendar.getTimeInMillis());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    public interface Callback {
        void onTimeSelected(long timestamp);
    }
}
