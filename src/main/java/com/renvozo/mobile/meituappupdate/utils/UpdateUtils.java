package com.renvozo.mobile.meituappupdate.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;

import java.util.Locale;
import java.util.Map;

/**
 * Facts about this app and the phone that the update check sends to the update server.
 */
public class UpdateUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the package isn't found.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getAndroidSdk() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Any RuntimeException, such as a SecurityException when phone-state access is denied, gives
     * "". A null id also gives "".
     */
    @SuppressWarnings("MissingPermission")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Language and country, e.g. "zh_CN".
     */
    public static String getLanguage_ext() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // With no country set, only the language is returned, e.g. "en".
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    /**
     * The system build's version (the ROM's version property where it has one).
     */
    public static String getMeiosVersion(Context context) {
        String version = null;
        try {
            // Reads the hidden system property through reflection. An unset property or any
            // failure falls back to Build.VERSION.INCREMENTAL.
            version = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.build.version.meios");
        } catch (Exception e) {
            LogUtil.e("getMeiosVersion: " + e);
        }
        return TextUtils.isEmpty(version) ? Build.VERSION.INCREMENTAL : version;
    }

    /**
     * Path of the installed APK of a package, or null when it is not installed.
     */
    public static String getLocalAppInstallPath(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The url with the parameters appended as its query. The server part goes through the app's
     * server setting (DebugConfig.setServer), so a test or custom environment can point it elsewhere.
     */
    public static String appendUrl(String url, Map<String, String> parameters) {
        // A null or empty url is returned unchanged and is not resolved.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The url is resolved before the parameters go on, so they end up on the resolved address.
        Uri.Builder builder = Uri.parse(DebugConfig.resolveUrl(url)).buildUpon();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                // A null value becomes an empty parameter, and values are percent-encoded. With
                // {a: "x y", b: null} the query is "a=x%20y&b=", in the map's iteration order.
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
