/*
 * Sends every SDK log call to logcat through one method, log, which writes nothing unless a config
 * is given and reports isDebug. The nested classes only choose the priority. debug, info, warn and
 * error map to the matching levels. print, record, trace and logDetail map to VERBOSE, logSummary
 * and TaggedLogger.log map to INFO, and logException maps to ERROR.
 */
package com.renvozo.library.analytics.h;

import android.util.Log;

import com.renvozo.library.analytics.core.Analytics;

/**
 * The SDK's logger, called under four names. Each call takes the config (it logs only when the
 * config has logcat on) and then either (message), (tag, message) or a Throwable.
 */
public final class LogUtils {
    /**
     * Tag used when only a message is passed.
     */
    private static final String DEFAULT_TAG = "MTAnalyticsSDK";

    private LogUtils() {
    }

    /**
     * With two or more arguments the first is the tag; otherwise the default tag is used. The last
     * argument is the message, and a Throwable there is logged as its stack trace. Arguments
     * between the first and last are not printed. For example, warn(config, "ConfigUpdater", "Bad
     * config: x") logs "Bad config: x" under ConfigUpdater at WARN, and warn(config, "oops") logs
     * under MTAnalyticsSDK.
     */
    static void log(int priority, Analytics config, Object... args) {
        // A null config, debug turned off or no arguments print nothing.
        if (config == null || !config.isDebug() || args.length == 0) {
            return;
        }
        // String.valueOf keeps a null tag from throwing; it prints as "null".
        String tag = args.length > 1 ? String.valueOf(args[0]) : DEFAULT_TAG;
        Object last = args[args.length - 1];
        String message = last instanceof Throwable ? Log.getStackTraceString((Throwable) last) : String.valueOf(last);
        Log.println(priority, tag, message);
    }

    public static final class Log2 {
        public static void debug(Analytics config, Object... args) {
            log(Log.DEBUG, config, args);
        }

        public static void info(Analytics config, Object... args) {
            LogUtils.log(Log.INFO, config, args);
        }

        public static void warn(Analytics config, Object... args) {
            LogUtils.log(Log.WARN, config, args);
        }

        public static void error(Analytics config, Object... args) {
            LogUtils.log(Log.ERROR, config, args);
        }

        public static void print(Analytics config, Object... args) {
            log(Log.VERBOSE, config, args);
        }

        public static void record(Analytics config, Object... args) {
            log(Log.VERBOSE, config, args);
        }

        public static void trace(Analytics config, Object... args) {
            log(Log.VERBOSE, config, args);
        }
    }

    public static final class EventLogger {
        public static void debug(Analytics config, Object... args) {
            log(Log.DEBUG, config, args);
        }

        public static void warn(Analytics config, Object... args) {
            LogUtils.log(Log.WARN, config, args);
        }

        public static void error(Analytics config, Object... args) {
            LogUtils.log(Log.ERROR, config, args);
        }

        public static void logDetail(Analytics config, Object... args) {
            log(Log.VERBOSE, config, args);
        }

        public static void logSummary(Analytics config, Object... args) {
            LogUtils.log(Log.INFO, config, args);
        }
    }

    public static final class Logger {
        public static void logDebug(Analytics config, Object... args) {
            log(Log.DEBUG, config, args);
        }

        public static void logInfo(Analytics config, Object... args) {
            LogUtils.log(Log.INFO, config, args);
        }

        public static void logWarning(Analytics config, Object... args) {
            LogUtils.log(Log.WARN, config, args);
        }

        public static void logException(Analytics config, Object... args) {
            LogUtils.log(Log.ERROR, config, args);
        }
    }

    public static final class TaggedLogger {
        public static void info(Analytics config, Object... args) {
            LogUtils.log(Log.INFO, config, args);
        }

        public static void warn(Analytics config, Object... args) {
            LogUtils.log(Log.WARN, config, args);
        }

        public static void error(Analytics config, Object... args) {
            LogUtils.log(Log.ERROR, config, args);
        }

        public static void log(Analytics config, Object... args) {
            LogUtils.log(Log.INFO, config, args);
        }
    }
}
