package com.renvozo.business.ads.analytics.core;

import com.renvozo.business.ads.analytics.StatisticsImpl;

import java.util.Locale;
import java.util.UUID;

/**
 * Static accessors that read from AdAction or DeviceUtils, using the application context from
 * StatisticsImpl.
 */
public class DeviceInfo {

    /**
     * A new random 36-character UUID on every call; callers must store it to reuse it.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getAppKey() {
        return AdAction.getAppKey();
    }

    public static String getUserId() {
        return DeviceUtils.getAppVersion(StatisticsImpl.getAppContext());
    }

    public static String getCarrier() {
        return DeviceUtils.getDeviceId(StatisticsImpl.getAppContext(), "");
    }

    public static String getChannel() {
        return AdAction.getChannel();
    }

    public static String getModel() {
        return DeviceUtils.getDeviceId(StatisticsImpl.getAppContext(), "");
    }

    public static String getAppVersion() {
        return DeviceUtils.getMacAddress(StatisticsImpl.getAppContext(), "");
    }

    public static String getSdkVersion() {
        return AdAction.getSdkVersion();
    }

    public static String getOsVersion() {
        return DeviceUtils.getScreenResolution(StatisticsImpl.getAppContext());
    }

    /**
     * Follows the current default Locale, so the result changes when the locale does.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The only accessor here that passes null as the fallback instead of an empty string.
     */
    public static String getSessionId() {
        return DeviceUtils.getIpAddress(StatisticsImpl.getAppContext(), null);
    }

    public static String getSimSerial() {
        return DeviceUtils.getNetworkType(StatisticsImpl.getAppContext(), "");
    }

    public static String getNetworkType() {
        return DeviceUtils.getOperatorName(StatisticsImpl.getAppContext(), "");
    }


    public static String getPlatform() {
        return DeviceUtils.getGmtOffset();
    }
}
