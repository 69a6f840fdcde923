/*
 * Each method opens the named private preferences file and reads or writes one key, so callers
 * share values by passing the same file name. Writes use apply, which updates memory at once and
 * saves to disk in the background. A read straight after a put therefore sees the new value.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by file name and key.
 */
public class SPHelper {

    private static SharedPreferences sp(Context context, String name) {
        // MODE_PRIVATE restricts the file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        // Returns def when the key is absent.
        return sp(context, name).getBoolean(key, def);
    }

    public static void putString(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String def) {
        return sp(context, name).getString(key, def);
    }

    public static void putInt(Context context, String name, String key, int value) {
        sp(context, name).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int def) {
        return sp(context, name).getInt(key, def);
    }

    public static void putLong(Context context, String name, String key, long value) {
        sp(context, name).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String name, String key, long def) {
        return sp(context, name).getLong(key, def);
    }

    public static void clear(Context context, String name, String key) {
        // Removes only the given key; other keys in the same file stay.
        sp(context, name).edit().remove(key).apply();
    }
}
