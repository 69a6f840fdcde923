/*
 * Decides whether the current process is the app's main process. It finds the entry with its own
 * pid among the running app processes and compares that process name with the package name.
 */
package com.renvozo.mobile.browser.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

class PushProcessChecker {

    static boolean isMainProcess(Context context) {
        // The result defaults to true: an unknown name or any exception counts as the main
        // process. Only a known name that differs, ignoring case, gives false; for example,
        // pkg:push compared with pkg.
        boolean isRightId = true;
        try {
            int pid = android.os.Process.myPid();
            String processName = PushProcessChecker.getProcessName(context.getApplicationContext(), pid);
            if (!TextUtils.isEmpty(processName) && !context.getPackageName().equalsIgnoreCase(processName)) {
                isRightId = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isRightId;
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // getRunningAppProcesses may return null. The loop then throws, and isMainProcess
            // catches that and returns true.
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }
}
