/*
 * Gathers network and device facts: connectivity and Wi-Fi state, a WIFI/4G/3G/2G label for the
 * active connection, the first non-loopback IPv4 address and its interface's MAC, the SIM operator
 * code and a device id. getNetworkType feeds isPreloadSupported, which pairs the label with the
 * preload switches in AdDataManager2.SettingsManager. getLocalInetAddress2 is shared by
 * getIPv4Address2 and getMacAddress2. getToken builds an MD5 signature over parameter values, and
 * setHttpTimeout hands a new HTTP configuration to DownloadManager2. Most lookups catch exceptions
 * and return fixed defaults instead of throwing.
 */
package com.renvozo.business.ads.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.core.DeviceUtils2;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.grace.http.DownloadManager2;
import com.renvozo.grace.http.HttpConfig;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络数据工具类。
 */
public final class NetworkUtils {

    private static final String TAG = "NetUtils";

    /**
     * These values mirror the platform TelephonyManager subtype codes, which is what lets
     * mapSubtypeToGeneration switch on NetworkInfo.getSubtype().
     */
    private static final int NETWORK_TYPE_GPRS = 1;
    private static final int NETWORK_TYPE_EDGE = 2;
    private static final int NETWORK_TYPE_UMTS = 3;
    private static final int NETWORK_TYPE_CDMA = 4;
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    private static final int NETWORK_TYPE_EVDO_A = 6;

    private static final int NETWORK_TYPE_1XRTT = 7;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_HSPA = 10;
    private static final int NETWORK_TYPE_IDEN = 11;
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * These labels are returned by getNetworkType and matched in isPreloadSupported. The Wi-Fi
     * branch there writes the literal "WIFI", so it must stay equal to NETWORK_WIFI.
     */
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_2G = "2G";

    private static final String LOCALHOST_IP = "127.0.0.1";
    private static final String NULL_STRING = "null";
    /**
     * This is returned by getMacAddress2 whenever no hardware address can be read.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * The flag is read once when the class loads, and every debug log below is gated on it.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return DeviceUtils2.isNetworkConnected(GlobalAdConfig.getApplication());
    }

    public static boolean isWifiConnected() {
        return DeviceUtils2.isWifiConnected(GlobalAdConfig.getApplication());
    }

    /**
     * Values are concatenated in ascending key order, empty values are skipped, a fixed suffix is
     * appended, and the whole string is MD5-hashed. For example, {b:"2", a:"1", c:""} hashes "12"
     * plus the suffix. A null map returns "" with no hashing, while an empty map hashes the suffix
     * alone.
     */
    public static String getToken(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        Set<String> key = params.keySet();

        List<String> list = new ArrayList<String>();
        list.addAll(key);

        final int listsize = list.size();
        String[] paramarray = new String[listsize];
        for (int i = 0; i < listsize; i++) {
            paramarray[i] = list.get(i);
        }
        // Sorting makes the token independent of the map's iteration order. It uses natural String
        // order, so "B" sorts before "a", and every key must be non-null for the comparison.
        Arrays.sort(paramarray);

        StringBuilder preMD5StringBuilder = new StringBuilder();
        for (String k : paramarray) {
            if (params.containsKey(k)) {
                String value = params.get(k);
                // Null and "" values add nothing, so a key with an empty value signs the same as
                // an absent key.
                if (!TextUtils.isEmpty(value)) {
                    preMD5StringBuilder.append(value);
                } else {
                    if (DEBUG)
                        LogUtils.debug(TAG, "getToken value 为空 key :" + k);
                }
            }
        }
        if (DEBUG)
            LogUtils.debug(TAG, "getToken preMD5StringBuilder.toString() ：" + preMD5StringBuilder.toString());
        // The suffix goes after all values. Moving it or changing it alters every token produced.
        preMD5StringBuilder.append("TOKEN_SALT_PLACEHOLDER");
        return Md5Utils.generateMD5(preMD5StringBuilder.toString());
    }

    /**
     * Each call builds a fresh HttpConfig with the same value for the connect and read timeouts
     * and trust-all disabled, then hands it to the shared DownloadManager2 instance.
     */
    public static void setHttpTimeout(long timeout) {
        HttpConfig httpConf = new HttpConfig();
        httpConf.setSslTrustAll(false);
        httpConf.setConnectTimeout(timeout);
        httpConf.setReadTimeout(timeout);
        DownloadManager2.getInstance().setConfig(httpConf);
    }

    /**
     * The check is made against this app's own package. A null context counts as not granted.
     */
    private static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        int result = context.getPackageManager().checkPermission(permission, context.getPackageName());
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    // 手机或其它设备的唯一标识
    public static String getImei() {
        // The id falls back from the telephony device id to the Android id. Any exception, such as
        // a missing permission or a missing service, resets it to "default".
        String id = "default";
        try {
            id = ((TelephonyManager) GlobalAdConfig.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            // The device id can be null or empty on devices without telephony, which is when the
            // Android id is used.
            if (TextUtils.isEmpty(id)) {
                id = RandomUtils.getAndroidId(GlobalAdConfig.getApplication());
            }

            if (DEBUG)
                LogUtils.info(TAG, "getImei : " + id);
        } catch (Exception e) {
            LogUtils.printException(e);
            id = "default";
        }
        return id;
    }

    /**
     * defaultType is returned unless the context is non-null, both permissions are granted and an
     * active network is connected. Wi-Fi gives "WIFI" and mobile is mapped by subtype; for
     * example, subtype 13 gives "4G". Other connection types keep defaultType.
     */
    public static String getNetworkType(Context context, String defaultType) {
        String networkType = defaultType;

        try {
            if (context == null || !hasPermission(context, "android.permission.ACCESS_NETWORK_STATE") || !hasPermission(context, "android.permission.INTERNET")) {
                return networkType;
            }
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo info = connManager.getActiveNetworkInfo();

                // A network that is available but still connecting keeps the default label.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            networkType = mapSubtypeToGeneration(info.getSubtype(), networkType);
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            networkType = "WIFI";
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return networkType;
    }

    /**
     * 查询当前网络状态和判断当前网络是否支持预加载
     *
     * @return 当前网络是否支持预加载
     */

    public static boolean isPreloadSupported() {
        // The result is false with no network. Because getNetworkType is given NETWORK_4G as its
        // default, an undeterminable type (missing permission, a non-mobile/non-Wi-Fi connection
        // or an unknown subtype) falls under the 4G preload setting.
        boolean result = false;
        if (DEBUG) {
            LogUtils.debug(TAG, "[PreloadTest] Current network state = " + isNetworkAvailable());
        }
        if (isNetworkAvailable()) {
            String netType = getNetworkType(GlobalAdConfig.getApplication(), NETWORK_4G);
            if (DEBUG) {
                LogUtils.debug(TAG, "[PreloadTest] Current network type = " + netType);
            }
            switch (netType) {
                case NETWORK_3G:
                case NETWORK_2G:
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[PreloadTest] " + netType + " doesn't support preload");
                    }
                    break;
                case NETWORK_WIFI:
                    result = AdDataManager2.SettingsManager.isPreloadWifi();
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[PreloadTest] wifi support preload ==== " + result);
                    }
                    break;
                case NETWORK_4G:
                    result = AdDataManager2.SettingsManager.isPreload4G();
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[PreloadTest]  4G support preload ==== " + result);
                    }
                    break;
                default:
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[PreloadTest] " + netType + " doesn't support preload");
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Subtype codes not listed here, such as 0 or anything above 15, keep defaultType.
     */
    private static String mapSubtypeToGeneration(int type, String defaultType) {
        String result = defaultType;
        switch (type) {
            case NETWORK_TYPE_LTE:
                result = NETWORK_4G;
                break;

            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1XRTT:
            case NETWORK_TYPE_IDEN:
                result = NETWORK_2G;
                break;

            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                result = NETWORK_3G;
                break;
        }
        return result;

    }

    /**
     * 获得IPv4地址
     */
    public static String getIPv4Address2() {
        // An empty string is returned when no suitable address is found.
        if (DEBUG) {
            LogUtils.debug(TAG, "getIPv4Address() called ");
        }
        InetAddress inetAddress = getLocalInetAddress2();
        String ip = inetAddress != null ? inetAddress.getHostAddress() : "";
        if (DEBUG) {
            LogUtils.debug(TAG, "getHostIP ip = " + ip + " inetAddress = " + inetAddress);
        }
        return ip;
    }

    /***
     * 获取 InetAddress 属性
     */
    private static InetAddress getLocalInetAddress2() {
        // Interfaces are walked in the order the system lists them, and any whose name contains
        // "usbnet" is skipped. The first address that is neither IPv6 nor loopback is returned, so
        // with several active interfaces whichever is listed first wins. The method returns null
        // when nothing matches or a SocketException occurs.
        if (DEBUG) {
            LogUtils.debug(TAG, "getLocalInetAddress() called");
        }
        InetAddress inetAddress;
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceEnumeration != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "getLocalIntentAddress enumeration != null");
                }
                while (networkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                    if (networkInterface != null) {
                        String networkName = networkInterface.getName();
                        if (DEBUG) {
                            LogUtils.debug(TAG, "getLocalInetAddress networkInterface != null networkName = " + networkName);
                        }
                        if (!TextUtils.isEmpty(networkName) && networkName.contains("usbnet")) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "getLocalInetAddress skip usb net networkName.contains(usbnet) + networkName = " + networkName);
                            }
                            continue;
                        }

                        Enumeration<InetAddress> addressEnumeration = networkInterface.getInetAddresses();
                        if (addressEnumeration == null) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "getLocalInetAddress addressEnumeration == null");
                            }
                            continue;
                        }
                        while (addressEnumeration.hasMoreElements()) {
                            InetAddress address = addressEnumeration.nextElement();
                            if (address == null) {
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "getLocalInetAddress inetAddress == null");
                                }
                                continue;
                            }
                            if (!(address instanceof Inet6Address) && !address.isLoopbackAddress()) {
                                inetAddress = address;
                                return inetAddress;
                            }

                        }
                    }
                }
            }
        } catch (SocketException e) {
            // Only SocketException is caught here. Other runtime exceptions propagate to the
            // caller.
            e.printStackTrace();
            if (DEBUG) {
                LogUtils.debug(TAG, "getLocalIntentAddress SocketException e = " + e.toString());
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "getLocalIntentAddress error return null ");
        }
        return null;
    }

    /***
     * 获取 MAC 地址
     */
    public static String getMacAddress2() {
        if (DEBUG) {
            LogUtils.debug(TAG, "getMacAddress() called ");
        }
        // The MAC is taken from the interface that owns the address picked by getLocalInetAddress2
        // and formatted as uppercase colon-separated hex. DEFAULT_MAC is returned when there is no
        // address, no interface, no hardware address, or any exception.
        String strMac = DEFAULT_MAC;
        try {
            InetAddress address = getLocalInetAddress2();
            if (address != null) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "getMacAddress inetAddress = " + address);
                }
                NetworkInterface NetworkInterface = java.net.NetworkInterface.getByInetAddress(address);
                if (NetworkInterface != null) {
                    byte[] macBytes = (NetworkInterface.getHardwareAddress());
                    if (macBytes == null) {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "getMacAddress hardwareAddress == null mac = " + strMac);
                        }
                        return strMac;
                    }
                    StringBuilder mac = new StringBuilder();
                    for (int i = 0; i < macBytes.length; i++) {
                        if (i != 0) {
                            mac.append(':');
                        }
                        // The & 0xFF mask turns a signed byte -1 into 255 ("ff"). A single hex
                        // digit is padded, because int 0 plus the string "a" gives "0a".
                        String s = Integer.toHexString(macBytes[i] & 0xFF);
                        mac.append(s.length() == 1 ? 0 + s : s);
                    }
                    strMac = mac.toString().toUpperCase();
                    if (DEBUG) {
                        LogUtils.debug(TAG, "getMacAddress byInetAddress != null mac = " + strMac);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.debug(TAG, "getMacAddress Exception e = " + e.toString());
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "getMacAddress return mac = " + strMac);
        }
        return strMac;
    }

    /***
     * 获取 OperatorName
     */
    public static String getSpn() {
        if (DEBUG) {
            LogUtils.debug(TAG, "getSPN() called with ");
        }
        // The result is the SIM operator code (MCC+MNC), or the literal text "null" when it is
        // empty or the lookup throws.
        String spn = NULL_STRING;
        try {
            TelephonyManager manager = (TelephonyManager) GlobalAdConfig.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = manager.getSimOperator();
            spn = !TextUtils.isEmpty(simOperator) ? simOperator : NULL_STRING;
            if (DEBUG) {
                LogUtils.debug(TAG, "getSPN() called with simOperator = " + simOperator);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.debug(TAG, "getSPN() called with Exception = " + e.toString());
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "getSPN() called with spn = " + spn);
        }
        return spn;
    }
}
