/*
 * Thin wrappers over android.util.Log. dfmt formats with the US locale, so numbers print the same
 * on any device.
 */
package com.renvozo.mtplayer.utils;

import android.util.Log;

import java.util.Locale;

public class DebugLog {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void dfmt(String tag, String fmt, Object... args) {
        Log.d(tag, String.format(Locale.US, fmt, args));
    }
}
