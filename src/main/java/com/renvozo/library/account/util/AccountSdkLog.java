/*
 * Static logger that writes to android.util.Log under one tag. Output is gated by a print switch
 * and by a level threshold. Nothing is written until setLogPrint(true), and empty messages are
 * always skipped.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.util.Log;

public class AccountSdkLog {
    private static String mTag = "AccountLog";
    /**
     * The threshold: a message prints when its level's ordinal is at or below this one's. The
     * default VERBOSE lets every level through.
     */
    private static AccountSdkLog.DebugLevel mDebugLevel = AccountSdkLog.DebugLevel.VERBOSE;
    private static boolean mIsPrint = false;

    public AccountSdkLog() {
    }

    public static void setLogPrint(boolean isPrint) {
        mIsPrint = isPrint;
    }

    public static String getTag() {
        return mTag;
    }

    public static void setTag(String tag) {
        mTag = tag;
    }

    public static AccountSdkLog.DebugLevel getDebugLevel() {
        return mDebugLevel;
    }

    public static void setDebugLevel(AccountSdkLog.DebugLevel debugLevel) {
        // Rejected because every level method calls a method on this value.
        if (debugLevel == null) {
            throw new IllegalArgumentException("debugLevel must not be null!");
        } else {
            mDebugLevel = debugLevel;
        }
    }

    public static void log(AccountSdkLog.DebugLevel level, String msg) {
        // NONE has no case, so log(NONE, msg) writes nothing.
        switch(level) {
            case VERBOSE:
                v(msg);
                break;
            case INFO:
                i(msg);
                break;
            case DEBUG:
                d(msg);
                break;
            case WARNING:
                w(msg);
                break;
            case ERROR:
                e(msg);
        }

    }

    public static void v(String msg) {
        // With the threshold at INFO, v and d are suppressed while i, w and e print; with NONE
        // nothing prints, since NONE is ordered before ERROR.
        if (mIsPrint && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(AccountSdkLog.DebugLevel.VERBOSE)) {
            Log.v(mTag, msg);
        }

    }

    public static void d(String msg) {
        if (mIsPrint && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(AccountSdkLog.DebugLevel.DEBUG)) {
            Log.d(mTag, msg);
        }

    }

    public static void i(String msg) {
        if (mIsPrint && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(AccountSdkLog.DebugLevel.INFO)) {
            Log.i(mTag, msg);
        }

    }

    public static void w(String msg) {
        if (mIsPrint && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(AccountSdkLog.DebugLevel.WARNING)) {
            Log.w(mTag, msg);
        }

    }

    public static void e(String msg) {
        if (mIsPrint && !TextUtils.isEmpty(msg) && mDebugLevel.isSameOrLessThan(AccountSdkLog.DebugLevel.ERROR)) {
            Log.e(mTag, msg);
        }

    }

  public enum DebugLevel implements Comparable<AccountSdkLog.DebugLevel> {
        NONE,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE;

        /**
         * Alias for VERBOSE, the threshold that lets every level through.
         */
        public static AccountSdkLog.DebugLevel ALL = VERBOSE;

      DebugLevel() {
        }

        /**
         * True when this level's ordinal is greater than or equal to the argument's. For example,
         * INFO.isSameOrLessThan(WARNING) is true, while INFO.isSameOrLessThan(DEBUG) is false.
         */
        public boolean isSameOrLessThan(AccountSdkLog.DebugLevel level) {
            return this.compareTo(level) >= 0;
        }
    }
}
