package com.renvozo.library.analytics;

/**
 * The data the app lets the SDK use, each with the system permission it also needs.
 */
public enum Permission {
    NETWORK("android.permission.INTERNET"),
    WIFI("android.permission.ACCESS_WIFI_STATE");

    /**
     * The Android permission the app must also hold for this kind of data.
     */
    public final String systemPermission;

    Permission(String systemPermission) {
        this.systemPermission = systemPermission;
    }
}
