/*
 * Reads and writes long, int and String values in private SharedPreferences files named by the
 * table argument, opening them through the application object on each call.
 */
package com.renvozo.library.util.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Values kept in the application's SharedPreferences, one file per table.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences get(String table) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    /**
     * A key stored under a different type makes the typed getter throw ClassCastException, so read
     * each key with the type it was written with.
     */
    public static long getSharedPreferencesValue(String table, String key, long def) {
        return get(table).getLong(key, def);
    }

    public static int getSharedPreferencesValue(String table, String key, int def) {
        return get(table).getInt(key, def);
    }

    public static String getSharedPreferencesValue(String table, String key, String def) {
        return get(table).getString(key, def);
    }

    /**
     * apply updates memory at once and writes the file in the background, so a read right
     * afterwards already sees the new value.
     */
    public static void setSharedPreferences(String table, String key, long value) {
        get(table).edit().putLong(key, value).apply();
    }

    public static void setSharedPreferences(String table, String key, int value) {
        get(table).edit().putInt(key, value).apply();
    }

    public static void setSharedPreferences(String table, String key, String value) {
        get(table).edit().putString(key, value).apply();
    }
}
