package com.renvozo.business.ads.core.data.cache.preference;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.SettingsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache of the Settings answer: the JSON, its region part and the time it was saved.
 */
public final class SettingsPreference {
    private static final String TABLE = "sp_settings_table";
    private static final String KEY_SETTINGS = "settings";
    private static final String KEY_REGION = "region";
    private static final String KEY_CACHE_TIME = "cache_time";
    private static final SettingsPreference INSTANCE = new SettingsPreference();

    private SettingsPreference() {
    }

    public static SettingsPreference getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the Settings JSON with its region and the current time.
     *
     * @return the parsed Settings, or null when the JSON cannot be read (nothing is saved then)
     */
    public SettingsBean saveSettings(String settingsJson) {
        // Empty or null JSON saves nothing and keeps the earlier cache.
        if (TextUtils.isEmpty(settingsJson)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(settingsJson);
            // The region part is optional. When it is absent, an empty string is stored.
            JSONObject region = jsonObject.optJSONObject("region");
            // Writes start only after the JSON parsed, so unreadable JSON leaves the earlier cache
            // untouched.
            SharedPreferencesHelper.putString(TABLE, KEY_SETTINGS, settingsJson);
            SharedPreferencesHelper.putString(TABLE, KEY_REGION, region == null ? "" : region.toString());
            // Wall-clock time in ms. getCacheTime gives 0 when Settings were never saved.
            SharedPreferencesHelper.putLong(TABLE, KEY_CACHE_TIME, System.currentTimeMillis());
            return new SettingsBean(jsonObject);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return null;
        }
    }

    public String getSettingsString() {
        return SharedPreferencesHelper.getString(TABLE, KEY_SETTINGS, "");
    }

    public String getRegionString() {
        return SharedPreferencesHelper.getString(TABLE, KEY_REGION, "");
    }

    public long getCacheTime() {
        return SharedPreferencesHelper.getLong(TABLE, KEY_CACHE_TIME, 0L);
    }

    /**
     * @return the Settings of the JSON, or the default Settings when it is empty or unreadable
     */
    public static SettingsBean parseSettings(String settingsJson) {
        // Reads only; nothing is saved. Callers always get a bean, never null.
        if (!TextUtils.isEmpty(settingsJson)) {
            try {
                return new SettingsBean(new JSONObject(settingsJson));
            } catch (JSONException e) {
                LogUtils.printException(e);
            }
        }
        return new SettingsBean();
    }
}
