/*
 * Queries PackageManager about the host app and about other installed packages. The host-app
 * getters read the app's own ApplicationInfo or PackageInfo. The version getters turn a
 * NameNotFoundException into a Logger2 warning plus a sentinel result, -1 or an empty string,
 * instead of throwing.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;

public class PackageUtil {
    /**
     * 判断包名是否已安装
     *
     * @param packageName 待检测的app包名
     * @return 如果已安装，返回true，否则返回false。
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed;
        // Null or empty names return false without asking PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept, so
            // those count as installed here.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static Drawable getAppIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return packageManager.getApplicationIcon(applicationInfo);
    }

    /**
     * 获取当前应用名称
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // getApplicationLabel falls back to the package name when the app has no label.
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    /**
     * 获得当前应用的versionCode
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Unlike AppInfo.getAppVersionCode, nothing is cached; PackageManager is asked on every
        // call.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.w(e.getMessage());
            // -1 tells callers the lookup failed.
            return -1;
        }
        return packageInfo.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.w(e.getMessage());
            return "";
        }
        return packageInfo.versionName;
    }
}
