/*
 * Converts between millisecond timestamps and the strings "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" in
 * the Locale.CHINA format, using the device's default time zone.
 */
package com.obleto.zsy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和时间戳互转: "yyyy-MM-dd", 精确到分钟时 "yyyy-MM-dd HH:mm"
 */
public class DateFormatUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        // A new SimpleDateFormat is built on every call because the class keeps mutable state and
        // is not thread-safe.
        return new SimpleDateFormat(isPreciseTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * long2Str 的反向; 格式不符时返回 -1
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            // The pattern must match the string: a date-only string parsed with isPreciseTime true
            // throws ParseException and yields -1.
            return new SimpleDateFormat(isPreciseTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA).parse(dateStr).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
