/*
 * Library-wide logger whose debug and warning output follows one static switch, off by default,
 * while errors are always written.
 */
package com.renvozo.library.camera.util;

import android.util.Log;

/**
 * 相机库日志，可通过 {@link #setEnabled(boolean)} 全局开关（错误日志总是输出）。
 */
public class Logger {
    /**
     * Volatile so a switch flipped on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
