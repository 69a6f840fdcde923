/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import java.util.Map;

/**
 * An android.webkit.WebStorage (so QuotaUpdater is Android's) handing on to the system one.
 */
public class WebStorage extends android.webkit.WebStorage {
    private static final WebStorage sInstance = new WebStorage();

    public static WebStorage getInstance() {
        return sInstance;
    }

    private android.webkit.WebStorage system() {
        return android.webkit.WebStorage.getInstance();
    }

    @Override
    public void getOrigins(android.webkit.ValueCallback<Map> callback) {
        system().getOrigins(callback);
    }

    @Override
    public void getUsageForOrigin(String origin, android.webkit.ValueCallback<Long> callback) {
        system().getUsageForOrigin(origin, callback);
    }

    @Override
    public void deleteAllData() {
        system().deleteAllData();
    }

    @Override
    public void deleteOrigin(String origin) {
        system().deleteOrigin(origin);
    }
}
