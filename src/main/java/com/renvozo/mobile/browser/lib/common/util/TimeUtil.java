/*
 * Millisecond duration constants, each built from the one before, and a calendar-day comparison.
 */
package com.renvozo.mobile.browser.lib.common.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    public static final long WEEK_MILLIS = 7 * DAY_MILLIS;

    /**
     * Compares year and day-of-year in the device's default time zone. 23:59 and 00:01 the next
     * day count as different days though two minutes apart, while 00:01 and 23:59 on the same day
     * do not.
     */
    public static boolean isDifferentDay(long updateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(updateTime);
        int lastYear = calendar.get(Calendar.YEAR);
        int lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        return currentYear != lastYear || currentDayOfYear != lastDayOfYear;
    }
}
