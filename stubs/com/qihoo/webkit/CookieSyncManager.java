/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
    private static CookieSyncManager sInstance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called first");
        }
        return sInstance;
    }

    public void startSync() {
        android.webkit.CookieSyncManager.getInstance().startSync();
    }

    public void stopSync() {
        android.webkit.CookieSyncManager.getInstance().stopSync();
    }

    public void resetSync() {
        android.webkit.CookieSyncManager.getInstance().resetSync();
    }

    public void sync() {
        android.webkit.CookieSyncManager.getInstance().sync();
    }
}
