/*
 * Turns an epoch-millisecond timestamp into a short relative-age label by comparing it with the
 * current clock. formatRelativeTime picks one unit band from the elapsed time and converts with
 * the chained helpers, each of which divides the result of the finer one below it. It then appends
 * that unit's suffix constant, with any zero count shown as 1.
 */
package com.renvozo.mobile.browser.infoflow.utils;

public class DateFormatter {
    /**
     * Band limits in milliseconds. ONE_WEEK_MS serves only as the month band's upper limit of 48
     * weeks, which is 336 days.
     */
    private static final long ONE_MINUTE_MS = 60 * 1000;
    private static final long ONE_HOUR_MS = 60 * ONE_MINUTE_MS;
    private static final long ONE_DAY_MS = 24 * ONE_HOUR_MS;
    private static final long ONE_WEEK_MS = 7 * ONE_DAY_MS;

    private static final String secondsAgoSuffix = "秒前";
    private static final String minutesAgoSuffix = "分钟前";
    private static final String hoursAgoSuffix = "小时前";
    private static final String daysAgoSuffix = "天前";
    private static final String monthsAgoSuffix = "月前";
    private static final String yearsAgoSuffix = "年前";
    private static final String yesterdayLabel = "昨天";

    public static String formatRelativeTime(long timestamp) {
        long nowTime = System.currentTimeMillis();
        long timeDelta = nowTime - timestamp;
        String timeString;

        // A timestamp in the future gives a negative delta and lands here. Like any delta under
        // one second, it is shown as 1 second.
        if (timeDelta < ONE_MINUTE_MS) { // less than a minute ago, in seconds
            long seconds = toSeconds(timeDelta);
            timeString = (seconds > 0 ? seconds : 1) + secondsAgoSuffix;
        } else if (timeDelta < ONE_HOUR_MS) { // less than an hour ago, in minutes
            long minutes = toMinutes(timeDelta);
            timeString = (minutes > 0 ? minutes : 1) + minutesAgoSuffix;
        } else if (timeDelta < ONE_DAY_MS) { // less than a day, in hours
            long hours= toHours(timeDelta);
            timeString = (hours > 0 ? hours : 1) + hoursAgoSuffix;
        } else if (timeDelta < ONE_DAY_MS * 2) { // less than two days ago
            timeString = yesterdayLabel;
        } else if (timeDelta < ONE_DAY_MS * 30) { // less than a month, in days
            long days = toDays(timeDelta);
            timeString = (days > 0 ? days : 1) + daysAgoSuffix;
        } else if (timeDelta < ONE_WEEK_MS * 48) { // less than a year, in months
            // toMonths counts whole 30-day blocks: 100 days gives 3, and 335 days gives 11.
            long months = toMonths(timeDelta);
            timeString = (months > 0 ? months : 1) + monthsAgoSuffix;
        } else { // more than a year, in years
            // From 336 days until 365 days, toYears returns 0, so the clamp shows 1 year; 800 days
            // gives 2.
            long years =  toYears(timeDelta);
            timeString = (years > 0 ? years : 1) + yearsAgoSuffix;
        }

        return timeString;
    }

    private static long toSeconds(long duration) {
        return duration / 1000;
    }

    private static long toMinutes(long duration) {
        return toSeconds(duration) / 60;
    }

    private static long toHours(long duration) {
        return toMinutes(duration) / 60;
    }

    private static long toDays(long duration) {
        return toHours(duration) / 24;
    }

    private static long toMonths(long duration) {
        return toDays(duration) / 30;
    }

    private static long toYears(long duration) {
        return toDays(duration) / 365;
    }
}
