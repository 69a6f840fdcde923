// Stand-in for Bugly's entry point (com.tencent.bugly.Bugly), a crash-report and upgrade service: the served
// SDK starts threads that end the JVM when it runs without a process name (as under Robolectric) and reports to
// Bugly's own servers, which are not part of this program. It keeps what the app hands it; the upgrade module
// (com.tencent.bugly.beta, also a stand-in) answers the checks.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;
    private static String appId;
    private static boolean debug;

    public static synchronized void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
        Bugly.appId = appId;
        debug = isDebug;
    }
}
