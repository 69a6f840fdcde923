package com.renvozo.mobile.browser.lib.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.common.reflection.SystemPropertiesReflector;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

public class AppInfo {
    private static String imei = "";
    private static int versionCode = 0;
    private static String macAddress = "";
    private static String userAgent = "";
    private static String operatorCode = "";
    /**
     * Maps the network operator display name reported by TelephonyManager to a fixed code string;
     * getOperatorName returns empty for any name not in this table.
     */
    private static Map<String, String> carrierCodes = new ArrayMap<>();

    static {
        carrierCodes.put("中国移动", "46000");
        carrierCodes.put("中国联通", "46001");
        carrierCodes.put("中国电信", "46003");
    }

    /**
     * Without READ_PHONE_STATE the device is not queried. On Oreo and later getImei is used,
     * earlier getDeviceId. If the result is empty, a fixed fallback is cached instead, so a
     * permission granted later has no effect in this process.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        TelephonyManager telephonyManager = (TelephonyManager) Objects.requireNonNull(context).getSystemService(Context.TELEPHONY_SERVICE);
        if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                imei = telephonyManager.getDeviceId();
            }
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "123456789012345";
        }
        return imei;
    }

    /**
     * Only a non-empty address ends the repeated queries. If the connection info reports none, the
     * call may return null or empty and the next call asks again.
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        WifiManager wifi = (WifiManager) Objects.requireNonNull(context).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifi != null) {
            info = wifi.getConnectionInfo();
        }
        if (info != null) {
            macAddress = info.getMacAddress();
        }
        return macAddress;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Goes through AppContextProvider, so it throws IllegalStateException if no context was set.
     */
    public static String getAndroidId() {
        return Settings.System.getString(AppContextProvider.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrandModel() {
        return android.os.Build.BRAND + "-" + getModel();
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        // Zero is the unset marker. A failed lookup leaves it at zero, returns 0, and the next
        // call retries.
        if (versionCode > 0) {
            return versionCode;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            // Reads the JVM http.agent property. If that is null or empty, the lookup repeats on
            // the next call.
            userAgent = System.getProperty("http.agent");
        }
        return userAgent;
    }

    public static String getMccCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        if (manager != null) {
            operator = manager.getNetworkOperator();
        }
        String mccCode = null;
        if (!TextUtils.isEmpty(operator)) {
            // The network operator string starts with the three-digit MCC, e.g. "31026" yields
            // "310". An empty or null operator gives null.
            mccCode = operator.substring(0, 3);
        }
        return mccCode;
    }

    public static String getMncCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        if (manager != null) {
            operator = manager.getNetworkOperator();
        }

        String mncCode = null;
        if (!TextUtils.isEmpty(operator)) {
            // Takes exactly the two characters after the MCC, so "31026" yields "26".
            mncCode = operator.substring(3, 5);
        }
        return mncCode;
    }

    public static String getMeiosVersion() {
        String meiosVersion = "";
        String meiosVersionKey = "ro.build.version.meios";
        // Falls back to v1.0.0 when the property is not available from the reflector.
        meiosVersion = SystemPropertiesReflector.getProperty(meiosVersionKey, "v1.0.0");

        return meiosVersion;
    }

    /**
     * Whether the operator is China Mobile.
     *
     * @return
     */
    public static boolean isCmccOperator() {
        boolean isCMCCRom = false;
        String operatorKey = "ro.product.operator";
        String operator = SystemPropertiesReflector.getProperty(operatorKey, "");
        // True only for an exact lowercase match with cmcc; an absent property gives the empty
        // default and false.
        if (operator.equals("cmcc")) {
            isCMCCRom = true;
        }
        return isCMCCRom;
    }

    /**
     * 获取IP
     *
     * @return
     */
    public static String getIpAddress(Context context) {
        // Returns the loopback string when NetUtil reports no usable network.
        if (!NetUtil.isNetworkAvailable(context)) {
            return "127.0.0.1";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (wifiManager != null && wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getIpAddress() != 0) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return formatIpAddress(ipAddress);
        } else {
            Enumeration<NetworkInterface> networkInterfaces = null;
            try {
                networkInterfaces = NetworkInterface.getNetworkInterfaces();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            if (networkInterfaces == null) {
                return "127.0.0.1";
            }
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces
                        .nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface
                        .getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // Returns the first non-loopback address of any interface in enumeration
                    // order, which may be an IPv6 address.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        return "127.0.0.1";
    }

    /**
     * WifiInfo keeps the first octet in the lowest byte, so bytes are read from low to high:
     * 0x0101A8C0 becomes 192.168.1.1.
     */
    private static String formatIpAddress(int ipAdress) {
        return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "." + ((ipAdress >> 16) & 0xFF) + "."
                + (ipAdress >> 24 & 0xFF);
    }

    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        int simState = telephonyManager.getSimState();
        switch (simState) {
            // Only a ready SIM yields a code; every other SIM state returns an empty string.
            case TelephonyManager.SIM_STATE_READY:
                String operatorName = telephonyManager.getNetworkOperatorName();
                if (operatorName != null) {
                    // The result is also stored in the static operatorCode field, which each
                    // ready-SIM call overwrites.
                    operatorCode = carrierCodes.get(operatorName);
                    if (operatorCode == null) {
                        operatorCode = "";
                    }
                    return operatorCode;
                }
                break;
        }
        return "";
    }
}
