/*
 * Static wrapper in which each call opens the named preferences file in private mode and reads or
 * writes one key. The file is opened from the application that GlobalAdConfig returns. Writes use
 * apply(), so a read right after a put in the same process already sees the new value, while the
 * disk write happens in the background.
 */
package com.renvozo.business.ads.core.data.cache.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.business.ads.core.GlobalAdConfig;

/**
 * Reads and writes values of the SDK's SharedPreferences tables (one file per table name).
 */
public final class SharedPreferencesHelper {

    private SharedPreferencesHelper() {
    }

    /**
     * Looked up on every call instead of cached; Android hands back the same SharedPreferences
     * object for a name within a process, so all calls share one in-memory copy.
     */
    private static SharedPreferences table(String table) {
        return GlobalAdConfig.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static void putString(String table, String key, String value) {
        // apply() returns without waiting for the disk write and reports no failure.
        table(table).edit().putString(key, value).apply();
    }

    public static void putBoolean(String table, String key, boolean value) {
        table(table).edit().putBoolean(key, value).apply();
    }

    public static void putInt(String table, String key, int value) {
        table(table).edit().putInt(key, value).apply();
    }

    public static void putFloat(String table, String key, float value) {
        table(table).edit().putFloat(key, value).apply();
    }

    public static void putLong(String table, String key, long value) {
        table(table).edit().putLong(key, value).apply();
    }

    /**
     * The default is returned when the key is absent; reading a key stored with another type
     * throws ClassCastException.
     */
    public static String getString(String table, String key, String defaultValue) {
        return table(table).getString(key, defaultValue);
    }

    public static boolean getBoolean(String table, String key, boolean defaultValue) {
        return table(table).getBoolean(key, defaultValue);
    }

    public static int getInt(String table, String key, int defaultValue) {
        return table(table).getInt(key, defaultValue);
    }

    public static float getFloat(String table, String key, float defaultValue) {
        return table(table).getFloat(key, defaultValue);
    }

    public static long getLong(String table, String key, long defaultValue) {
        return table(table).getLong(key, defaultValue);
    }
}
