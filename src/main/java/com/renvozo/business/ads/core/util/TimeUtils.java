package com.renvozo.business.ads.core.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类。
 * 目前主要是取得本地（当前）时间，不包括定位相关的服务端的时间。
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 当前时间（秒），字符串形式
     */
    public static String getCurrentTimestampString() {
        return Long.toString(getCurrentTimeSeconds());
    }

    /**
     * 当前时间（秒）
     */
    public static long getCurrentTimeSeconds() {
        // Integer division truncates the milliseconds: 1700000000999 gives 1700000000.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 所在地区的天
     */
    public static final String DATE_PATTERN_DAY = "yyyyMMdd";

    /**
     * 获取所在地区的时间
     *
     * @return <pre>
     * @see SimpleDateFormat：
     * yyyy	Year	1996; 96
     * M	Month in year	July; Jul; 07
     * w	Week in year	27
     * W	Week in month	2
     * D	Day in year	189
     * d	Day in month	10
     * F	Day of week in month	2
     * E	Day in week	Tuesday; Tue
     * a	Am/pm marker	PM
     * H	Hour in day (0-23)	0
     * k	Hour in day (1-24)	24
     * K	Hour in am/pm (0-11)	0
     * h	Hour in am/pm (1-12)	12
     * m	Minute in hour	30
     * s	Second in minute	55
     * S	Millisecond	978
     * z	Time zone	Pacific Standard Time; PST; GMT-08:00
     * Z	Time zone	-0800
     * </pre>
     */
    public static long getDateAsLong(String datePattern) {
        // Uses the default time zone and locale. The pattern must format to digits only:
        // "yyyyMMdd" gives an eight-digit number, while "yyyy-MM-dd" fails to parse and gives 0.
        // An empty pattern also returns 0.
        if (TextUtils.isEmpty(datePattern)) {
            return 0L;
        }
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.getDefault());
        String dateFormatStr = format.format(date);
        return BoolParser.toLong(dateFormatStr);
    }

    /**
     * 强制获取GMT8（中国）时间
     *
     * @return <pre>
     * @see SimpleDateFormat：
     * yyyy	Year	1996; 96
     * M	Month in year	July; Jul; 07
     * w	Week in year	27
     * W	Week in month	2
     * D	Day in year	189
     * d	Day in month	10
     * F	Day of week in month	2
     * E	Day in week	Tuesday; Tue
     * a	Am/pm marker	PM
     * H	Hour in day (0-23)	0
     * k	Hour in day (1-24)	24
     * K	Hour in am/pm (0-11)	0
     * h	Hour in am/pm (1-12)	12
     * m	Minute in hour	30
     * s	Second in minute	55
     * S	Millisecond	978
     * z	Time zone	Pacific Standard Time; PST; GMT-08:00
     * Z	Time zone	-0800
     * </pre>
     */
    public static long getGmt8DateAsLong(String datePattern) {
        // An empty pattern returns 0. As with getDateAsLong, a pattern that formats to anything
        // other than digits yields 0.
        if (TextUtils.isEmpty(datePattern)) {
            return 0L;
        }
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String dateFormatStr = format.format(date);
        return BoolParser.toLong(dateFormatStr);
    }

    public static String getCurrentDateString() {
        // Locale.CHINA sets the calendar locale and date symbols. The time zone is still the
        // process default.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date currentDate = calendar.getTime();
        SimpleDateFormat dateFormat2Yyyyw = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat2Yyyyw.format(currentDate);
    }
}
