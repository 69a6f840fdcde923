/*
 * Static logging helpers that write straight to android.util.Log with no switch, using the fixed
 * tag "Debug" when the caller gives no tag.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * Logging helper of the libraries; every call goes to android.util.Log.
 */
public class Debug {

    private static final String TAG = "Debug";

    public static void d(String msg) {
        // String.valueOf makes a null message print as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(Throwable t) {
        Log.d(TAG, "", t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(Throwable t) {
        // Uses the overload without a message, so only the throwable is printed.
        Log.w(TAG, t);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void Print(String tag, String msg) {
        // Writes at verbose level, one below the d methods.
        Log.v(tag, String.valueOf(msg));
    }

    public static void PrintError(Throwable t) {
        // Gives the same output as e(Throwable).
        Log.e(TAG, "", t);
    }
}
