/*
 * Collects device, app and environment details for the account SDK; each getter first returns its
 * public static override field (mDeviceId, mClientModel, mGid and so on) when that field is
 * non-empty, and otherwise asks the platform. getDeviceId, getSimIccid and getAppVersionCode write
 * what they read back into their static field, so later calls reuse it. The operator, network,
 * Android ID and MAC getters store nothing and query again on every call. Telephony reads are
 * gated on READ_PHONE_STATE, and failures are caught, so callers get a fallback value instead of
 * an exception. Lookups that take no Context go through BaseApplication.getApplication(), which
 * must already be available.
 */
package com.renvozo.library.account.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Locale;

public class AccountSdkAppUtils {
    /**
     * Override and cache slots shared by every caller: when non-empty they win over the platform
     * value, and mDeviceId and mSimId are also filled by their getters.
     */
    public static String mDeviceId;
    public static String mSimId;
    public static String mClientModel = null;
    public static String mClientOs = null;
    public static String mClientOperator = null;
    public static String mClientNetwork = null;
    public static String mAndroidId = null;
    public static String mMac = null;
    public static String mIsEu = null;
    public static String mGid = null;

    //qq包名检测
    public final static String QQ_PACKAGE = "com.tencent.mobileqq";
    //微信包名
    public final static String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * -1 means the version code has not been read yet; getAppVersionCode replaces it after the
     * first successful package lookup.
     */
    public static int mVersionCode = -1;
    /**
     * 运营商“中国移动”常量值
     */
    public static final String OPERATOR_CMCC = "中国移动";
    /**
     * 运营商“中国联通”常量值
     */
    public static final String OPERATOR_CDMA = "中国联通";
    /**
     * 运营商“中国电信”常量值
     */
    public static final String OPERATOR_CTCC = "中国电信";

    /**
     * Returns the cached mDeviceId if non-empty, otherwise reads the telephony device ID when
     * permission is granted. oldDeviceId is returned when permission is missing, the platform
     * gives null, or anything throws.
     */
    public static String getDeviceId(Context context, String oldDeviceId) {
        String deviceId = oldDeviceId;
        if (! TextUtils.isEmpty(mDeviceId)) {
            deviceId = mDeviceId;
        } else {
            try {
                boolean canRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED;
                if (canRead) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The field is assigned before the null check, so a null result leaves the
                    // cache empty and the next call queries again.
                    mDeviceId = tm.getDeviceId();
                    if (null != mDeviceId) {
                        deviceId = mDeviceId;
                    }
                }
            } catch (Exception e) {

            }
        }
        return deviceId;
    }

    /**
     * Same pattern as getDeviceId, for the SIM serial number, with oldSimIccid as the fallback.
     */
    public static String getSimIccid(Context context, String oldSimIccid) {
        String simId = oldSimIccid;
        if (! TextUtils.isEmpty(mSimId)) {
            simId = mSimId;
        } else {
            try {
                boolean canRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED;
                if (canRead) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    mSimId = tm.getSimSerialNumber();
                    if (null != mSimId) {
                        simId = mSimId;
                    }
                }
            } catch (Exception e) {

            }
        }
        return simId;
    }

    /**
     * Returns 0 when the package lookup fails; 0 is not stored, so a later call retries the
     * lookup.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        if (mVersionCode != -1) {
            versionCode = mVersionCode;
        } else {
            PackageInfo packageInfo = null;
            try {
                // Serializes package lookups made on the same Context object.
                synchronized (context) {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                mVersionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    /**
     * model
     *
     * @return Build.MODEL
     */
    public static String getClientModel() {
        return !TextUtils.isEmpty(mClientModel) ? mClientModel : Build.MODEL;
    }

    /**
     * Brand
     *
     * @return Build.Brand
     */
    private static String getClientBrand() {
        return Build.BRAND;
    }

    /**
     * 设备名称 Brand+model
     *
     * @return 设备名称
     */
    public static String getDeviceName() {
        // Built from brand and model joined by a dash, for example "Foo" and "Bar" give "Foo-Bar";
        // mClientModel, when set, replaces only the model part.
        return getClientBrand() + "-" + getClientModel();
    }

    /**
     * SDK版本
     *
     * @return Build.VERSION.RELEASE
     */
    public static String getClientSDK() {
        return !TextUtils.isEmpty(mClientOs) ? mClientOs : Build.VERSION.RELEASE;
    }

    /**
     * 运营商信息
     *
     * @return {@link #OPERATOR_CDMA}、{@link #OPERATOR_CMCC}、{@link #OPERATOR_CTCC}
     */
    public static String getSimOperatorInfo(Context context) {
        if (! TextUtils.isEmpty(mClientOperator)) {
            return mClientOperator;
        }
        try {
            boolean canRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (canRead) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operatorString = telManager.getSimOperator();
                AccountSdkLog.d("AccountSdkAppUtils getSimOperatorInfo operatorString:" + operatorString);
                if (operatorString == null) {
                    return "";
                }
                // Only the listed operator strings map to a constant, for example "46001" gives
                // OPERATOR_CDMA and "46011" gives OPERATOR_CTCC.
                switch (operatorString) {

                    case "46000":
                    case "46002":
                    case "46007":
                        return OPERATOR_CMCC;
                    case "46001":
                        return OPERATOR_CDMA;
                    case "46003":
                    case "46011":
                        return OPERATOR_CTCC;
                    default:
                        return "";
                }
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString());
        }
        return "";
    }

    /**
     * "other" is the shared fallback for no connection, connection types other than Wi-Fi or
     * mobile, and mobile subtypes not listed below.
     */
    private static final String NETWOR_TYPE_NO_NETWORD = "other";
    private static final String NETWORK_TYPE_WIFI = "WIFI";
    private static final String NETWORK_TYPE_2G = "2G";
    private static final String NETWORK_TYPE_3G = "3G";
    private static final String NETWORK_TYPE_4G = "4G";
    /**
     * Compared against NetworkInfo.getSubtype() in getMobileSubType.
     */
    private static final int NETWORK_TYPE_GPRS = 1;
    private static final int NETWORK_TYPE_UMTS = 3;
    private static final int NETWORK_TYPE_CDMA = 4;
    private static final int NETWORK_TYPE_EDGE = 2;
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    private static final int NETWORK_TYPE_EVDO_A = 6;
    private static final int NETWORK_TYPE_1xRTT = 7;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_HSPA = 10;
    private static final int NETWORK_TYPE_IDEN = 11;
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * 活动的网络信息
     *
     * @return {@link #NETWORK_TYPE_2G}、{@link #NETWORK_TYPE_3G}、{@link #NETWORK_TYPE_4G}、和 {@link #NETWORK_TYPE_WIFI}
     */
    public static String getNetWorkType(Context context) {
        // Starts as "other" so that a caught exception or a disconnected network still returns a
        // value.
        String networkType = NETWOR_TYPE_NO_NETWORD;
        if (! TextUtils.isEmpty(mClientNetwork)) {
            networkType = mClientNetwork;
        } else {
            if (context == null) {
                return NETWOR_TYPE_NO_NETWORD;
            }
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return NETWOR_TYPE_NO_NETWORD;
                }
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    switch (activeNetInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            networkType = NETWORK_TYPE_WIFI;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            // Mobile connections are graded by subtype, for example 13 (LTE) gives
                            // "4G", 8 (HSDPA) gives "3G", and an unlisted subtype such as 0 gives
                            // "other".
                            networkType = getMobileSubType(activeNetInfo.getSubtype(), NETWOR_TYPE_NO_NETWORD);
                            break;
                        default:
                            networkType = NETWOR_TYPE_NO_NETWORD;
                            break;
                    }
                } else {
                    networkType = NETWOR_TYPE_NO_NETWORD;
                }

            } catch (Exception e) {

            }
        }

        return networkType;
    }

    /**
     * 获取移动网络类型
     *
     * @return 2G/3G/4G
     */
    private static String getMobileSubType(int subType, String defaultType) {
        // Each listed subtype constant falls into exactly one of the 2G, 3G or 4G groups; anything
        // else returns defaultType unchanged.
        switch (subType) {
            // 2G
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;

            // 3G
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;

            //4G
            case NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            default:
                break;
        }

        return defaultType;
    }

    /**
     * AndroidId
     *
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        // Returns "" if the settings read throws, otherwise whatever Settings.Secure returns; the
        // value is not stored in mAndroidId.
        String androidId;
        if (! TextUtils.isEmpty(mAndroidId)) {
            return mAndroidId;
        } else {
            androidId = "";
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                AccountSdkLog.e(e.toString());
            }
        }
        return androidId;
    }

    /**
     * 获取 mata-data 的值
     */
    public static String getMetaStringValue(Context context, String key) {
        // Returns the meta-data value's toString(), so an integer entry 5 becomes "5". Null is
        // returned when the key is absent, the app has no meta-data bundle (the resulting
        // exception is caught), or the package lookup fails.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(key);
            if (null != value) {
                return value.toString();
            }

        } catch (Exception e) {
            AccountSdkLog.e(e.toString());
        }
        return null;
    }

    /**
     * MacValue
     *
     * @return MacValue
     */
    public static String getMacValue(Context context) {
        // Tries WifiManager first and falls back to reading the first line of the wlan0 address
        // file only when that result is null or empty; nothing is cached in mMac.
        String macAddress = null;
        if (! TextUtils.isEmpty(mMac)) {
            return mMac;
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            AccountSdkLog.d(e.toString());
        }
        if (TextUtils.isEmpty(macAddress)) {
            try {
                String result = "";
                // Starts from the earlier result, so if the file yields no line the method still
                // returns that empty or null value.
                String Mac = macAddress;
                Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                InputStreamReader ir = new InputStreamReader(p.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                // Stops at the first non-null line, trimmed of surrounding spaces.
                while (result != null) {
                    result = input.readLine();
                    if (result != null) {
                        Mac = result.trim();// 去空格
                        break;
                    }
                }
                macAddress = Mac;
            } catch (Exception e) {
                AccountSdkLog.d(e.toString());
            }
        }
        return macAddress;
    }

    /**
     * 获取已安装的包名信息
     */
    public static PackageInfo getPackageInfo() {
        // Looks up this app's own package through the application instance; returns null when the
        // package is not found.
        try {
            return BaseApplication.getApplication().getPackageManager().getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * 获取应用当前版本名称
     */
    public static String getApkVersionName() {
        // Returns "" when no package info is available.
        PackageInfo packageinfo = getPackageInfo();
        if (null == packageinfo) {
            return "";
        }
        return packageinfo.versionName;
    }

    /**
     * Any Throwable from the lookup, including a missing package, is treated as not installed.
     */
    public static boolean isInstalled(String packageName) {
        PackageInfo packInfo = null;
        try {
            packInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable t) {
        }
        if (packInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取渠道gid
     */
    public static String getGid() {
        // Falls back to AccountSdkUidUtils.getUniqueId() when no override is set.
        return ! TextUtils.isEmpty(mGid) ? mGid : AccountSdkUidUtils.getUniqueId();
    }

    /**
     * 是否合规
     */
    public static boolean isEU() {
        // A non-empty override is compared case-insensitively with "true", so "TRUE" gives true
        // and "yes" gives false; only an empty override falls through to the default-locale
        // country check.
        return ! (TextUtils.isEmpty(mIsEu)) ? mIsEu.equalsIgnoreCase("true") : isGDRPCountry(getCountryID());
    }

    public static String getCountryID() {
        String CountryID = Locale.getDefault().getCountry();
        AccountSdkLog.d("CountryID--->>>" + CountryID);
        return CountryID;
    }

    public static boolean isGDRPCountry(String countryID) {
        // The match is exact and case-sensitive, for example "DE" gives true while "de" or ""
        // gives false; the array is rebuilt on every call.
        String GDPRCountryIDS[] = {"AT", "IT", "BE", "BG", "LV", "LT", "HR", "LU", "CY", "MT", "CZ", "CS", "NL", "DK", "PL", "EE", "PT", "FI", "SF", "RO", "SK", "FR", "DE", "SI", "GR", "ES", "HU", "SE", "IE", "GB"};
        return Arrays.asList(GDPRCountryIDS).contains(countryID);
    }
}
