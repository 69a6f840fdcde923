/*
 * Routes analytics log calls to LogUtils at a fixed level of 4 and prefixes tags through
 * formatTag. info and debug both go to the debug channel.
 */
package com.renvozo.business.ads.analytics.core;

import com.renvozo.business.ads.common.LogUtils;

public class AnalyticsLog {
    public static boolean enabled;
    private static final int LOG_LEVEL = 4;

    public static void info(String tag, String message) {
        LogUtils.logDebug(formatTag(tag), message, LOG_LEVEL);
    }

    /**
     * Null is ignored; otherwise the stack trace is printed and the message is logged under the
     * raw tag, without the prefix.
     */
    public static void printException(String tag, Throwable e) {
        if (e != null) {
            e.printStackTrace();
            LogUtils.logError(tag, e.getMessage(), LOG_LEVEL);
        }
    }

    public static void warn(String tag, String message) {
        LogUtils.logWarn(formatTag(tag), message, LOG_LEVEL);
    }

    public static void error(String tag, String message) {
        LogUtils.logError(formatTag(tag), message, LOG_LEVEL);
    }

    public static void debug(String tag, String message) {
        LogUtils.logDebug(formatTag(tag), message, LOG_LEVEL);
    }

    private static String formatTag(final String tag) {
        // For example, tag "Net" becomes "Ana][Net".
        return String.format("Ana][%s", tag);
    }
}
