/*
 * Reads device identifiers, falling back to the given default when the platform gives null.
 */
package com.renvozo.library.analytics.h;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers, or def when they cannot be read.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context, String def) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? def : id;
    }

    /**
     * Delegates to NetworkUtils, so it also depends on ACCESS_WIFI_STATE.
     */
    public static String getMacAddress(Context context, String def) {
        return NetworkUtils.getMacAddress(context, def);
    }

    public static String getCarrier(Context context, String def) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null name gives def; an empty name is returned as it
        // is.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? def : name;
    }
}
