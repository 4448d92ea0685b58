/*
 * Converts between texts and dates with fixed Chinese-locale patterns, in the device's time zone.
 */
package com.drabedex.module.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";

    /** yyyy-MM-dd to epoch millis, 0 when it does not parse. */
    public static long dateToMillis(String date) {
        try {
            // Any parse failure yields 0, so callers cannot tell bad input from time zero.
            return new SimpleDateFormat(DAY, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
    }

    /** A server time (epoch seconds/millis, or "yyyy-MM-dd HH:mm:ss") as yyyy-MM-dd HH:mm. */
    public static String format(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** A server time as yyyy-MM-dd. */
    public static String formatDate(String time) {
        return format(time, DAY);
    }

    /**
     * null gives "". Text that is not all digits is returned as is or cut to the pattern's length,
     * so a 19-character time with seconds keeps its first 16 characters for yyyy-MM-dd HH:mm. Up
     * to 10 digits count as seconds and are multiplied by 1000; longer numbers count as
     * milliseconds.
     */
    private static String format(String time, String pattern) {
        if (time == null) {
            return "";
        }
        if (!time.matches("\\d+")) {
            return time.length() > pattern.length() ? time.substring(0, pattern.length()) : time;
        }
        long t = Long.parseLong(time);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time.length() <= 10 ? t * 1000 : t));
    }
}
