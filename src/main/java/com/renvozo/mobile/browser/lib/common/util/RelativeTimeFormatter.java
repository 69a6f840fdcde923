/*
 * Turns a past timestamp in milliseconds into a Chinese relative-time label. It measures the gap
 * to the current clock and picks the first bracket the gap falls under: seconds, minutes, hours,
 * yesterday, days, months, then years. Each count is truncated, then raised to at least 1.
 */
package com.renvozo.mobile.browser.lib.common.util;

/**
 * 用于将时间戳转换为"xx前"的相对时间表示
 */
public class RelativeTimeFormatter {
    private static final long minuteMillis = 60 * 1000;
    private static final long hourMillis = 60 * minuteMillis;
    private static final long dayMillis = 24 * hourMillis;
    private static final long weekMillis = 7 * dayMillis;
    private static final String secondsAgo = "秒前";
    private static final String minutesAgo = "分钟前";
    private static final String hoursAgo = "小时前";
    private static final String daysAgo = "天前";
    private static final String monthsAgo = "月前";
    private static final String yearsAgo = "年前";

    private static final String yesterday = "昨天";

    /**
     * Examples: 90 minutes gives 1小时前, 36 hours gives 昨天, and 100 days gives 100/30 = 3, so 3月前.
     * From 48 weeks (336 days) upward the year branch runs, so 340 days gives 340/365 = 0, shown
     * as 1年前. A future timestamp gives a negative delta, lands in the seconds branch, and shows as
     * 1秒前.
     */
    public static String formatTimeAgo(long dateInMillis){
        long delta = System.currentTimeMillis() - dateInMillis;
        if(delta < minuteMillis){
            long seconds = toSeconds(delta);
            return (seconds > 0? seconds: 1) + secondsAgo;
        }else if(delta < hourMillis){
            long minutes = toMinutes(delta);
            return (minutes > 0? minutes: 1) + minutesAgo;
        }else if(delta < dayMillis){
            long hours = toHours(delta);
            return (hours > 0? hours: 1) + hoursAgo;
        }else if(delta < dayMillis * 2){
            /**
             * "24 ~ 48h" 显示"昨天"
             */
            return yesterday;
        }else if(delta < dayMillis * 30){
            long days = toDays(delta);
            return (days > 0? days: 1) + daysAgo;
        }else if(delta < weekMillis * 48){
            long months = toMonths(delta);
            return (months > 0? months: 1) + monthsAgo;
        }else{
            long years = toYears(delta);
            return (years > 0? years: 1) + yearsAgo;
        }
    }

    /**
     * Units truncate step by step from milliseconds; months count as 30 days and years as 365
     * days.
     */
    private static long toSeconds(long date){
        return date / 1000L;
    }

    private static long toMinutes(long date){
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date){
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date){
        return toHours(date) / 24L;
    }

    private static long toMonths(long date){
        return toDays(date) / 30L;
    }

    private static long toYears(long date){
        return toDays(date) / 365L;
    }
}
