/*
 * Reads the hardware serial and the stored user id, returning def when the value is absent.
 */
package com.renvozo.library.analytics.h;

import android.content.Context;
import android.os.Build;

import com.renvozo.library.analytics.core.Analytics;

/**
 * User and hardware identity.
 */
public class IdentityUtils {

    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context, String def) {
        // Both null and the platform's unknown marker give def.
        return Build.SERIAL == null || Build.UNKNOWN.equals(Build.SERIAL) ? def : Build.SERIAL;
    }

    /** The id the app gave through AnalyticsAgent.setUserId. */
    public static String getUserId(Context context, String def) {
        // Read from the SDK's private preferences under user_id; def when it was never stored.
        return context.getSharedPreferences(Analytics.PREFS, Context.MODE_PRIVATE).getString("user_id", def);
    }
}
