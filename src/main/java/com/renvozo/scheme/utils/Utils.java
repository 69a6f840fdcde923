/*
 * Thin wrappers for logging, plus package-manager and activity helpers: checking whether a URL
 * names an APK, opening a store page, launching an installed app, and reading install state and
 * version code. Both methods that start activities go through the private start. It adds
 * FLAG_ACTIVITY_NEW_TASK so a non-Activity context can be used, and it turns a missing handler
 * into a false return and an error log instead of an exception.
 */
package com.renvozo.scheme.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

public class Utils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static boolean isApkFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // guessFileName works from the URL alone, because no content disposition or mime type is
        // given. So ".../app.APK" yields "app.APK", which lowercased ends with ".apk"; a URL with
        // no such name yields false.
        String name = URLUtil.guessFileName(url, null, null);
        return name != null && name.toLowerCase().endsWith(".apk");
    }

    /**
     * The market app first, the web store page when no app takes market:.
     */
    public static void startAppMarket(Context context, String packageName) {
        if (context == null) {
            return;
        }
        // start returns false only when no activity takes the market: intent, and only then is the
        // web page tried; packageName is appended unescaped in both URLs.
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // This is null when the package is not installed or has no launcher activity; the method
        // then returns false without starting anything.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && start(context, intent);
    }

    public static boolean isExistApkPackage(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * @return 0 when the package is not installed
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // A package that is not installed lands in the catch, so callers see null, which
        // isExistApkPackage turns into false and getAppVersionCode into 0.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // The context's own package name serves as the log tag here.
            e(context.getPackageName(), "no activity for " + intent);
            return false;
        }
    }
}
