/*
 * Checks runtime permissions of the current process and whether it is the app's main process, and
 * packs four permissions into one bit mask.
 */
package com.renvozo.library.analytics.h;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * System permission and process checks.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The main process is the one named after the package. */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            // Finds this pid among the running processes and compares its name with the package
            // name, so a process named package:remote gives false.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // When the list is unavailable or the pid is not found, the process is treated as the main
        // one.
        return true;
    }

    /** Bit 1: phone state, bit 2: wifi state, bit 4: location, bit 8: external storage. */
    public static int getPermissionState(Context context) {
        // Example: phone state and location granted give 1 | 4 = 5.
        int state = 0;
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) state |= 1;
        if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) state |= 2;
        if (hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) state |= 4;
        if (hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) state |= 8;
        return state;
    }

    public static String getNetworkType(Context context) {
        // An empty string, not null, when there is no connection.
        return NetworkUtils.getNetworkType(context, "");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
