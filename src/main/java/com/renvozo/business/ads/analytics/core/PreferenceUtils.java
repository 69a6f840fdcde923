/*
 * Reads and writes strings in one private SharedPreferences file named "Default", and does nothing
 * when the Context is null.
 */
package com.renvozo.business.ads.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String PREF_NAME = "Default";

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Appending "" turns null into the text "null", so a stored null reads back as "null",
            // not as the default.
            editor.putString(key, value + "");
            editor.apply();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        // A null Context yields "" rather than defValue.
        String value = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            value = preferences.getString(key, defValue);
        }
        return value;
    }

}
