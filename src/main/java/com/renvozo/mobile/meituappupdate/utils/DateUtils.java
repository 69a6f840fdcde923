/*
 * Formats times as year-month-day with 24-hour time for the update logs. Each call builds a new
 * SimpleDateFormat, so no formatter is shared between threads, and Locale.US keeps the digits
 * ASCII.
 */
package com.renvozo.mobile.meituappupdate.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time as the update logs print them.
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDateAndTime() {
        return getDesignedDataAndTime(new Date());
    }

    public static String getDesignedDataAndTime(long time) {
        return getDesignedDataAndTime(new Date(time));
    }

    public static String getDesignedDataAndTime(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }
}
