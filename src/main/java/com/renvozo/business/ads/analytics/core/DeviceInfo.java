/*
 * Static getters that gather device and app attributes in one place. App key, channel and SDK
 * version come from AdAction, and model and language come from Build and the default Locale. The
 * rest pass StatisticsImpl's app context to DeviceUtils2.
 */
package com.renvozo.business.ads.analytics.core;

import com.renvozo.business.ads.analytics.StatisticsImpl;

import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Returns a new random UUID on every call, so callers that need a stable id must store it
     * themselves.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getAppKey() {
        return AdAction.getAppKey();
    }

    public static String getAppVersion() {
        return DeviceUtils2.getAppVersion(StatisticsImpl.getAppContext());
    }

    public static String getImei() {
        return DeviceUtils2.getDeviceId2(StatisticsImpl.getAppContext(), "");
    }

    public static String getChannel() {
        return AdAction.getChannel();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMacAddr() {
        return DeviceUtils2.getMacAddress(StatisticsImpl.getAppContext(), "");
    }

    public static String getSdkVersion() {
        return AdAction.getSdkVersion();
    }

    public static String getResolution() {
        return DeviceUtils2.getScreenResolution(StatisticsImpl.getAppContext());
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocalIp() {
        // Passes null as the second argument, where the IMEI, MAC, network and carrier getters
        // pass an empty string.
        return DeviceUtils2.getIpAddress(StatisticsImpl.getAppContext(), null);
    }

    public static String getNetwork() {
        return DeviceUtils2.getNetworkType(StatisticsImpl.getAppContext(), "");
    }

    public static String getCarrier() {
        return DeviceUtils2.getOperatorName(StatisticsImpl.getAppContext(), "");
    }


    public static String getTimezone() {
        return DeviceUtils2.getGmtOffset();
    }
}
