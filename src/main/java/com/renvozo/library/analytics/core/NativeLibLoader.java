package com.renvozo.library.analytics.core;

import android.util.Log;

/**
 * Loads the SDK's native library once. Where it is absent (it is not served), the GID and upload
 * encryption functions run in their Java stand-ins (nativelib in stubs/).
 */
public class NativeLibLoader {
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // Set before the attempt, so a missing library is looked for only once per process and
        // later calls return at once.
        loaded = true;
        try {
            System.loadLibrary("mtanalytics");
        } catch (UnsatisfiedLinkError e) {
            Log.i("MTAnalyticsSDK", "Native library absent, using the Java functions.");
        }
    }
}
