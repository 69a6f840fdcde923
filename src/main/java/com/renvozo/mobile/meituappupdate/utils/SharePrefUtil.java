/*
 * Reads and writes single values in one private preferences file. The typed get/put pair picks the
 * reader or writer from the runtime class of the value, while the getSharePre/putSharePre helpers
 * fix the type to long or int, with a default of zero. Every write is committed with apply, so it
 * reaches disk asynchronously.
 */
package com.renvozo.mobile.meituappupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update library's settings, kept in one shared preferences file. get/put keep the type of
 * the value (Boolean, Integer, Long, Float or String).
 */
public class SharePrefUtil {
    private static final String NAME = "meitu_app_update";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default's class picks the reader, so a key must be read with a default of the type it
     * was stored as. For example, get(ctx, "n", 0) on a key stored as a Long throws
     * ClassCastException. A null default, or any other class such as Double, reads a string.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Other types are stored as their toString text, so a Double 1.5 comes back only as the string
     * "1.5". A null value stores a null string, which removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Returns 0 both for a stored zero and for a missing key.
     */
    public static long getSharePreLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static int getSharePreInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putSharePre(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putSharePre(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
