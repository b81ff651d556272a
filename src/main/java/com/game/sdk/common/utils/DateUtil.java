/*
 * Date helpers built on Calendar and SimpleDateFormat, using the device's default time zone and
 * locale.
 */
package com.game.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format(Date date, String pattern) {
        // Builds a new SimpleDateFormat on every call, so no formatter instance is ever shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 两个时间之间相差的自然日天数，如昨天23点到今天1点为1天
     */
    public static int getDayBetweenTime(long fromMillis, long toMillis) {
        // Both times move to 12:00 of their own calendar day before subtracting, so time of day
        // drops out; 10:00 and 20:00 on the same day give 0, and an earlier toMillis gives a
        // negative count.
        return (int) ((middayOf(toMillis) - middayOf(fromMillis)) / (24L * 3600 * 1000));
    }

    // 取当天中午，夏令时不影响相除的结果
    private static long middayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
