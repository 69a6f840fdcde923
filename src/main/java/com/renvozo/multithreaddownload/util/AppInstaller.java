package com.renvozo.multithreaddownload.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.renvozo.library.util.app.AppUtils;
import com.renvozo.multithreaddownload.service.DownloadStorage;

import java.io.File;

/**
 * Installs a downloaded APK and opens an installed app.
 */
public class AppInstaller {

    /** Installs the APK of that file name in the download directory. */
    public static void install(Context context, String name) {
        // name is relative to DownloadStorage's directory.
        installApk(context, new File(DownloadStorage.getDir(context), name).getPath());
    }

    public static void installApk(Context context, String path) {
        AppUtils.installOrUpdateApk(path);
    }

    public static boolean open(Context context, String packageName) {
        return AppUtils.launchApp(context, packageName);
    }

    /** Opens the app that the APK at path holds. */
    public static boolean openApp(Context context, String path) {
        // Null when the file is missing or not an APK, giving false without a launch.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null && open(context, info.packageName);
    }
}
