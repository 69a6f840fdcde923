/*
 * Writes log lines to android.util.Log under the one tag "MTBusiness" only while enabled is true.
 * Each line carries the version string, the current thread name, the caller's tag, the message and
 * the caller's file and line. The short public methods pass STACK_DEPTH to the log* methods, which
 * check enabled and build the text through formatMessage and getCallerLocation. Logging is off
 * until setEnabled(true) is called.
 */
package com.renvozo.business.ads.common;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;

/**
 * 日志辅助类 <br/>
 *
 * 约定使用{@code enabled}来决定全局日志输出与否 {@code enabled == true} : 输出Log日志以及输出控制台日志 <br/>
 */
public final class LogUtils {

    /**
     * The only flag the log methods here read.
     */
    public static boolean enabled = false;

    /**
     * setEnabled leaves this flag alone, and this class does not read it.
     */
    public static boolean traceEnabled = false;
    /** The same switch under the names other classes read: isEnabled, isDebug, DEBUG; isEnabledTrace is traceEnabled. */
    public static boolean isEnabled = false;
    public static boolean isDebug = false;
    public static boolean DEBUG = false;
    public static boolean isEnabledTrace = false;
    private static final String TAG = "MTBusiness";
    private static final String VERSION = "3.6.5-SNAPSHOT201807031610";
    /**
     * Index into the stack captured in getCallerLocation: [0] getCallerLocation, [1]
     * formatMessage, [2] a log* method, [3] a public wrapper such as d, [4] the code that called
     * the wrapper.
     */
    private static final int STACK_DEPTH = 4;

    private LogUtils() {
    }


    /**
     * Also sets the alias flags and AnalyticsLog.enabled, but not traceEnabled. Classes that
     * copied enabled into a static final at load time, such as StringUtils, AsyncPool and
     * PoolState, keep the value they copied.
     */
    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
        isEnabled = enabled;
        isDebug = enabled;
        DEBUG = enabled;
        AnalyticsLog.enabled = enabled;
    }

    public static void verbose(String tag, String msg) {
        logVerbose(tag, msg, STACK_DEPTH);
    }

    /**
     * Code calling this directly should pass 3 to show its own location; with 4 the location is
     * one frame further up.
     */
    public static void logVerbose(String tag, String msg, int stackDepth) {
        if (enabled) {
            android.util.Log.v(TAG, formatMessage(tag, msg, stackDepth));
        }
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg, STACK_DEPTH);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg, STACK_DEPTH);
    }

    public static void w(String tag, String msg) {
        logWarn(tag, msg, STACK_DEPTH);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg, STACK_DEPTH);
    }

    public static void e(Throwable throwable) {
        printException(throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        printException(throwable);
    }

    public static void logDebug(String tag, String msg, int stackDepth) {
        if (enabled) {
            android.util.Log.d(TAG, formatMessage(tag, msg, stackDepth));
        }
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg, STACK_DEPTH);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg, STACK_DEPTH);
    }

    public static void logInfo(String tag, String msg, int stackDepth) {
        if (enabled) {
            android.util.Log.i(TAG, formatMessage(tag, msg, stackDepth));
        }
    }

    public static void error(String tag, String msg) {
        logError(tag, msg, STACK_DEPTH);
    }

    public static void logError(String tag, String msg, int stackDepth) {
        if (enabled) {
            android.util.Log.e(TAG, formatMessage(tag, msg, stackDepth));
        }
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg, STACK_DEPTH);
    }

    public static void logWarn(String tag, String msg, int stackDepth) {
        if (enabled) {
            android.util.Log.w(TAG, formatMessage(tag, msg, stackDepth));
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        logException(tag, msg, throwable, STACK_DEPTH);
    }

    public static void logException(String tag, String msg, Throwable throwable, int stackDepth) {
        if (enabled) {
            if (msg == null) {
                // 避免空的String
                msg = "noMsg";
            }
            if (throwable == null) {
                android.util.Log.e(TAG, formatMessage(tag, msg, stackDepth));
            } else {
                // Passing the throwable makes Log append its stack trace to the entry.
                android.util.Log.e(TAG, formatMessage(tag, msg, stackDepth), throwable);
            }
        }
    }

    // ===================================================================================
    // == Others
    // ===================================================================================

    private static String formatMessage(String tag, String msg, int stackDepth) {
        // For example, tag "Ad" and message "hello" on the main thread give
        // "<VERSION>[main][Ad]hello(Foo.java:42)".
        return String.format("%s[%s][%s]%s%s", VERSION, ThreadUtils
                .currentThreadName(), tag, msg, getCallerLocation(stackDepth));
    }

    private static String getCallerLocation(int stackDepth) {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        // A depth of zero or less falls back to STACK_DEPTH.
        if (stackDepth <= 0) {
            stackDepth = STACK_DEPTH;
        }
        // If the stack is too shallow, the location suffix is left empty instead of indexing past
        // the end of the array.
        return elements.length <= stackDepth ?
                "" :
                String.format("(%s:%d)", elements[stackDepth].getFileName(), elements[stackDepth]
                        .getLineNumber());
    }

    // ==================================================================================
    // == 统一 Log 输出与抛出异常过程
    // ==================================================================================


    public static void printException(Throwable mException) {
        // Prints the full trace to stderr and also logs the message at error level; a null message
        // appears as "null".
        if (enabled && mException != null) {
            mException.printStackTrace();
            // Frame 4 here is whatever called printException; when that is e(Throwable) or
            // printStackTrace, the location points at that wrapper inside LogUtils.
            logError(TAG, mException.getMessage(), STACK_DEPTH);
        }
    }

    public static void logTiming(String tag, String msg, long timeStart) {
        if (enabled) {
            // t1 is the start time itself and t2 is the time elapsed: a start of 1000 read at 1250
            // gives "[t1=1000][t2=250]".
            android.util.Log.i(TAG, formatMessage(tag, String.format("%s [t1=%d][t2=%d]", msg, timeStart, (System
                    .currentTimeMillis() - timeStart)), STACK_DEPTH));
        }
    }
}
