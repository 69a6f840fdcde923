/*
 * Saves and reads back one preload JSON string under a fixed key of its own preferences table via
 * SharedPreferencesHelper. Each save replaces the previous answer.
 */
package com.renvozo.business.ads.core.data.cache.preference;

/**
 * Cache of the preload answer (the JSON of the preloaded ad data).
 */
public final class PreloadPreference {
    private static final String TABLE = "sp_preload_table";
    private static final String KEY_PRELOAD = "preload";
    private static final PreloadPreference INSTANCE = new PreloadPreference();

    private PreloadPreference() {
    }

    public static PreloadPreference getInstance() {
        return INSTANCE;
    }

    public void savePreload(String preloadJson) {
        SharedPreferencesHelper.putString(TABLE, KEY_PRELOAD, preloadJson);
    }

    public String getPreload() {
        // An empty string, not null, comes back when nothing was saved.
        return SharedPreferencesHelper.getString(TABLE, KEY_PRELOAD, "");
    }
}
