package com.renvozo.mobile.meituappupdate.utils;

import android.content.Context;
import android.util.Log;

import com.renvozo.mobile.meituappupdate.DataUtils;

/**
 * Log output of the update library, under one tag unless the caller names one.
 */
public class LogUtil {
    /**
     * Used by the one-argument calls. The two-argument calls log under the caller's tag.
     */
    private static final String TAG = "MeituAppUpdate";

    /**
     * Nothing here filters by build type, so every message reaches Log.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The per-app tag stored by DataUtils.setTAG.
     */
    public static String getTag(Context context) {
        return DataUtils.getTag(context);
    }
}
