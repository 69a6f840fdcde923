/*
 * Reads connection and wifi details through the system services, each guarded by a runtime
 * permission check. activeNetwork needs ACCESS_NETWORK_STATE and wifiInfo needs ACCESS_WIFI_STATE;
 * without them the public getters return their def or false.
 */
package com.renvozo.library.analytics.h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state, read only where the app holds the permission; otherwise the default is returned.
 */
public class NetworkUtils {

    /**
     * The permission is checked at runtime before the service is called.
     */
    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork(Context context) {
        if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "WIFI", "MOBILE" and so on, or def when there is no connection. */
    public static String getNetworkType(Context context, String def) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected, such as one still connecting, counts as
        // none.
        String type = info != null && info.isConnected() ? info.getTypeName() : null;
        return type != null ? type : def;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressLint("MissingPermission")
    private static WifiInfo wifiInfo(Context context) {
        if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            return null;
        }
        // Taken from the application context so that no activity context is held by the service.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getWifiName(Context context, String def) {
        WifiInfo info = wifiInfo(context);
        // The SSID is returned as the platform gives it; callers such as the wifi collector filter
        // out the unknown value.
        return info == null || info.getSSID() == null ? def : info.getSSID();
    }

    public static String getBssid(Context context, String def) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getBSSID() == null ? def : info.getBSSID();
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context, String def) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getMacAddress() == null ? def : info.getMacAddress();
    }
}
