// Stand-in for Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport), a crash-report service: the
// served SDK ends the JVM when it runs without a process name (as under Robolectric) and reports to Bugly's own
// servers, which are not part of this program. The app's own crash reporter (mtblibcrashreporter) records crashes.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.Bugly;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Bugly.init(context, appId, isDebug);
    }
}
