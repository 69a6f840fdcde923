/*
 * Stores one string, the A/B test value, under a single key of its own preferences table through
 * SharedPreferencesHelper. The shared instance keeps no fields, so every read goes to storage.
 */
package com.renvozo.business.ads.core.data.cache.preference;

/**
 * Keeps the A/B test sampling value.
 */
public final class AbTestPreference {
    private static final String TABLE = "sp_abtest_table";
    private static final String KEY_VALUE = "abtest_value";
    private static final AbTestPreference INSTANCE = new AbTestPreference();

    private AbTestPreference() {
    }

    public static AbTestPreference getInstance() {
        return INSTANCE;
    }

    public String getAbTestValue() {
        // When nothing has been saved yet, this returns the empty string, not null.
        return SharedPreferencesHelper.getString(TABLE, KEY_VALUE, "");
    }

    public void setAbTestValue(String value) {
        SharedPreferencesHelper.putString(TABLE, KEY_VALUE, value);
    }
}
