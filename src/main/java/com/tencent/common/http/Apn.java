/*
 * Answers which kind of network is active from one cached NetworkInfo that every query shares.
 * init must run first: before it, info returns null and every check is false. A query with refresh
 * true, or the first query after init, asks ConnectivityManager again and stores the answer for
 * later calls.
 */
package com.tencent.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network this device is on. The argument asks for a fresh look rather than the
 * answer of the last call.
 */
public class Apn {
    private static Context sContext;
    private static NetworkInfo sInfo;

    public static void init(Context context) {
        // Keeps the application context when there is one, so the static field does not hold on to
        // an activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInfo = null;
    }

    private static NetworkInfo info(boolean refresh) {
        if ((refresh || sInfo == null) && sContext != null) {
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            sInfo = cm == null ? null : cm.getActiveNetworkInfo();
        }
        return sInfo;
    }

    public static boolean isWifiMode(boolean refresh) {
        NetworkInfo info = info(refresh);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The mobile generation of the network: 2, 3, 4 or 0 when not on a mobile network. */
    private static int mobileGeneration(boolean refresh) {
        NetworkInfo info = info(refresh);
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Subtypes not listed, such as UMTS or HSPA, count as 3G. For example, a connected mobile
        // network with subtype NETWORK_TYPE_LTE gives 4, so is4GMode returns true.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 3;
        }
    }

    public static boolean is2GMode(boolean refresh) {
        return mobileGeneration(refresh) == 2;
    }

    public static boolean is3GMode(boolean refresh) {
        return mobileGeneration(refresh) == 3;
    }

    public static boolean is4GMode(boolean refresh) {
        return mobileGeneration(refresh) == 4;
    }
}
