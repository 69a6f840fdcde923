/*
 * Collects device, SIM, network and app facts for analytics and returns them as strings or flags.
 * Most getters take a Context and a caller-supplied default. They check the needed permission
 * through hasPermission, query an Android system service, and mostly fall back to the default when
 * the permission is missing, the service is null or an exception occurs. Screen size, device ID,
 * SIM serial, operator name and GMT offset are stored in static fields after the first read. Later
 * calls then return that first value for the life of the process, whatever arguments they pass.
 * getNetworkType relies on mapSubtypeToNetworkType to turn mobile subtypes into generation labels.
 */
package com.renvozo.business.ads.analytics.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renvozo.business.ads.analytics.StatisticsImpl;

import java.io.File;
import java.util.TimeZone;

public class DeviceUtils2 {

    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_UNKNOWN = "UNKNOWN";
    /**
     * These mirror the TelephonyManager NETWORK_TYPE_* values that NetworkInfo.getSubtype reports,
     * and only mapSubtypeToNetworkType reads them.
     */
    private static final int NETWORK_SUBTYPE_GPRS = 1;
    private static final int NETWORK_SUBTYPE_EDGE = 2;
    private static final int NETWORK_SUBTYPE_UMTS = 3;
    private static final int NETWORK_SUBTYPE_CDMA = 4;
    private static final int NETWORK_SUBTYPE_EVDO_0 = 5;
    private static final int NETWORK_SUBTYPE_EVDO_A = 6;
    private static final int NETWORK_SUBTYPE_1XRTT = 7;
    private static final int NETWORK_SUBTYPE_HSDPA = 8;
    private static final int NETWORK_SUBTYPE_HSUPA = 9;
    private static final int NETWORK_SUBTYPE_HSPA = 10;
    private static final int NETWORK_SUBTYPE_IDEN = 11;
    private static final int NETWORK_SUBTYPE_EVDO_B = 12;
    private static final int NETWORK_SUBTYPE_LTE = 13;
    private static final int NETWORK_SUBTYPE_EHRPD = 14;
    private static final int NETWORK_SUBTYPE_HSPAP = 15;
    /**
     * Per-process caches filled on first read and never reset, except simSerialCache, which an
     * exception in getSimSerial clears. A value such as the operator name therefore stays fixed
     * even if the SIM or network changes later.
     */
    private static String screenResolutionCache;
    private static String deviceIdCache;
    private static String simSerialCache;
    private static String operatorNameCache;
    private static String gmtOffsetCache;

    /**
     * When true, getCurrentTime returns the constant 1 instead of the wall clock, so every
     * timestamp is the same.
     */
    public static boolean mockTimeEnabled = false;
    /**
     * Holds the last root result rather than whether a check ran. A false result leaves it false,
     * so isRooted repeats the file checks on every call until one finds su.
     */
    private static boolean rootChecked = false;
    /**
     * Last version name read by getAppVersion; the literal is returned only while no read has
     * succeeded.
     */
    private static String appVersionName = "1.0.0";

    public static long getCurrentTime() {
        return mockTimeEnabled ? 1 : System.currentTimeMillis();
    }

    /**
     * A null context returns null without touching the cache. The first call builds width x height
     * in pixels, e.g. 1080 and 2340 give "1080x2340", and every later call returns that string.
     */
    public static String getScreenResolution(Context context) {
        if (context == null) {
            return null;
        }

        if (screenResolutionCache != null) {
            return screenResolutionCache;
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            screenResolutionCache = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
            return screenResolutionCache;
        }
    }

    /**
     * Tries the telephony device ID from the given context first. If that throws or is empty, it
     * falls back to the Android ID read through StatisticsImpl's application context, not the
     * argument. Any non-null result is cached and returned, and defaultColum comes back only when
     * both sources give null or an outer exception occurs.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId2(Context context, String defaultColum) {
        try {
            if (deviceIdCache == null) {
                try {
                    // getDeviceId may throw without READ_PHONE_STATE, which is not checked here.
                    // The inner catch keeps that from skipping the Android ID fallback.
                    deviceIdCache = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (Exception e) {
                    deviceIdCache = null;
                }
                if (TextUtils.isEmpty(deviceIdCache)) {
                    deviceIdCache = getAndroidId(StatisticsImpl.getAppContext());
                }
            }
            if (deviceIdCache != null) {
                defaultColum = deviceIdCache;
            }
        } catch (Exception e) {
            // 出现异常时返回默认值
        }
        return defaultColum;
    }

    /**
     * Without READ_PHONE_STATE the default is returned and nothing is cached. Otherwise the first
     * read is cached even when it is only defaultColum, so a later call with a different default
     * still gets the first one. An exception clears the cache and makes the call return null.
     */
    @SuppressLint("MissingPermission")
    public static String getSimSerial(Context context, String defaultColum) {
        try {
            if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return defaultColum;
            }

            if (simSerialCache != null) {
                return simSerialCache;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A null TelephonyManager yields defaultColum here, and that value is then cached
                // like a real serial.
                String serial = (telephonyManager == null) ? defaultColum : telephonyManager.getSimSerialNumber();
                //没有sim卡或sim卡信息无法读取时，defaultColum
                simSerialCache = (serial != null) ? serial : defaultColum;
            }
        } catch (Exception e) {
            simSerialCache = null;
        }
        return simSerialCache;
    }

    /**
     * 获取运营商名称
     * 请获取权限参照: {@link Manifest.permission#READ_PHONE_STATE}
     */
    @SuppressLint("MissingPermission")
    public static String getOperatorName(Context context, String defaultColum) {
        // Caches the name only when the SIM is ready and the name is non-null. In every other case
        // the default is returned and the next call queries again.
        try {
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                if (operatorNameCache != null) {
                    return operatorNameCache;
                } else {
                    TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telManager != null && telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {//此时SIM卡的状态是已经加载好的
                        String operator = telManager.getNetworkOperatorName();
                        if (operator != null) {
                            // SIM卡的Operator
                            operatorNameCache = operator;
                            return operatorNameCache;
                        }
                    }
                }
            }
            return defaultColum;
        } catch (Exception e) {
            return defaultColum;
        }
    }

    /**
     * Returns false without looking when WRITE_EXTERNAL_STORAGE is not granted. Otherwise it
     * reports true if an su binary exists at either of the two fixed system paths, checking
     * /system/bin first.
     */
    public static boolean isRooted(Context context) {
        if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!rootChecked) {
                File suFile = new File("/system/bin/su");
                boolean root = false;
                if (!suFile.exists()) {
                    suFile = new File("/system/xbin/su");
                    if (suFile.exists()) {
                        root = true;
                    }
                } else {
                    root = true;
                }
                rootChecked = root;
                return root;
            }

            return rootChecked;
        }

        return false;
    }

    /**
     * Computed once and cached. A null default zone returns null and leaves the cache empty, so
     * the next call tries again.
     */
    public static String getGmtOffset() {
        if (gmtOffsetCache != null) {
            return gmtOffsetCache;
        } else {
            TimeZone tz = TimeZone.getDefault();
            if (tz != null) {
                int mins = tz.getRawOffset() / '\uea60';
                int hours = mins / 60;
                // 43 and 45 are the char codes of '+' and '-'. Integer division truncates toward
                // zero and drops leftover minutes: +5:30 is 19800000 ms, 330 minutes and "GMT+5",
                // while -3:30 is -210 minutes, -3 hours and "GMT-3".
                int c = 43;
                if (hours < 0) {
                    c = 45;
                    hours = -hours;
                }

                gmtOffsetCache = "GMT" + (char) c + hours;
                return gmtOffsetCache;
            } else {
                return null;
            }
        }
    }

    /**
     * A failed lookup is printed and the previous value returned, so the result is the last
     * version read or the built-in default.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return null;
        }

        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version != null) {
                appVersionName = version;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * True only when both network permissions are granted and the Wi-Fi NetworkInfo reports
     * connected. A null context, missing permission, null service or any exception gives false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        try {
            if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) && hasPermission(context, Manifest.permission.INTERNET)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (info != null && info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Same checks as isWifiConnected but on the active network of any type, so a connected mobile
     * network also counts.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        try {
            if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) && hasPermission(context, Manifest.permission.INTERNET)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Returns the connected Wi-Fi MAC when ACCESS_WIFI_STATE is granted and every lookup is
     * non-null, else defaultColum. The WifiManager is taken from the application context.
     */
    public static String getMacAddress(Context context, String defaultColum) {
        try {
            WifiManager wifiManager;
            WifiInfo wifiInfo;

            if (context != null && hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String address = wifiInfo.getMacAddress();
                        if (address != null) {
                            return address;
                        }
                    }
                }
            }
            return defaultColum;
        } catch (Exception ignored) {
            return defaultColum;
        }
    }

    /**
     * Requires both network permissions, and only an available, connected active network is
     * classified. Mobile goes through the subtype table and Wi-Fi gives "WIFI"; any other type, or
     * any failure, gives defaultColum.
     */
    public static String getNetworkType(Context context, String defaultColum) {
        try {
            if (context == null || !hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) || !hasPermission(context, Manifest.permission.INTERNET)) {
                return defaultColum;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    int networkTypeConstants = networkInfo.getType();
                    switch (networkTypeConstants) {
                        case ConnectivityManager.TYPE_MOBILE:
                            return mapSubtypeToNetworkType(networkInfo.getSubtype(), defaultColum);
                        case ConnectivityManager.TYPE_WIFI:
                            return NETWORK_WIFI;
                        default:
                            break;
                    }
                }
            }
            return defaultColum;
        } catch (Exception ignored) {
            return defaultColum;
        }
    }

    /**
     * 获取设备ip
     */
    public static String getIpAddress(Context context, String defaultColum) {
        try {
            WifiManager wifiManager;
            WifiInfo wifiInfo;
            int ipAddress;

            // Needs ACCESS_WIFI_STATE and reports only the Wi-Fi interface address, so on mobile
            // data the result is defaultColum.
            if (context != null && hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        ipAddress = wifiInfo.getIpAddress();
                        if (ipAddress != 0) {
                            // WifiInfo packs the IPv4 address with the first octet in the lowest
                            // byte, so it is unpacked from low to high: 0x0100A8C0 gives
                            // 192.168.0.1. A value of 0 means no address and falls through to
                            // defaultColum.
                            return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                                    + (ipAddress >> 24 & 0xFF);
                        }
                    }
                }
            }
            return defaultColum;
        } catch (Exception ignored) {
            return defaultColum;
        }
    }


    /**
     * Returns an empty string for a null context; otherwise it returns the Settings.Secure value,
     * which is not cached here.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Groups subtypes into 2G, 3G and 4G labels. Unlisted subtypes, including 0 and any code above
     * 15, return defaultColum.
     */
    private static String mapSubtypeToNetworkType(int networkTypeConstants, String defaultColum) {
        switch (networkTypeConstants) {
            case NETWORK_SUBTYPE_LTE:
                return NETWORK_4G;
            case NETWORK_SUBTYPE_EHRPD:
            case NETWORK_SUBTYPE_EVDO_0:
            case NETWORK_SUBTYPE_EVDO_A:
            case NETWORK_SUBTYPE_EVDO_B:
            case NETWORK_SUBTYPE_HSDPA:
            case NETWORK_SUBTYPE_HSPA:
            case NETWORK_SUBTYPE_HSPAP:
            case NETWORK_SUBTYPE_HSUPA:
            case NETWORK_SUBTYPE_UMTS:
                return NETWORK_3G;
            case NETWORK_SUBTYPE_1XRTT:
            case NETWORK_SUBTYPE_CDMA:
            case NETWORK_SUBTYPE_EDGE:
            case NETWORK_SUBTYPE_GPRS:
            case NETWORK_SUBTYPE_IDEN:
                return NETWORK_2G;
            default:
                break;
        }
        return defaultColum;
    }

    /**
     * A null context counts as not granted. The check is made against this app's own package, so
     * it tells whether the app itself holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        // 查询权限出现异常时视为已授权
        int result = PackageManager.PERMISSION_GRANTED;
        try {
            result = context.getPackageManager().checkPermission(permission, context.getPackageName());
        } catch (Exception ignore) {

        }
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
