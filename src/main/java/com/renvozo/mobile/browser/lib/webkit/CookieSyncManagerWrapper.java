/*
 * Forwards cookie sync calls to the webkit CookieSyncManager. The instance methods all go through
 * CookieSyncManager.getInstance(), so createInstance runs first with a Context, as
 * WebViewInitializer.initialize does.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.content.Context;

import com.qihoo.webkit.CookieSyncManager;

public class CookieSyncManagerWrapper {
    private CookieSyncManagerWrapper() {

    }

    private static class Holder {
        private static final CookieSyncManagerWrapper instance = new CookieSyncManagerWrapper();
    }

    public static CookieSyncManagerWrapper getInstance() {
        return Holder.instance;
    }

    /**
     * Static because it sets up the library's singleton, not this wrapper's.
     */
    public static void createInstance(Context context) {
        CookieSyncManager.createInstance(context);
    }

    public void startSync() {
        CookieSyncManager.getInstance().startSync();
    }

    public void stopSync() {
        CookieSyncManager.getInstance().stopSync();
    }

    public void resetSync() {
        CookieSyncManager.getInstance().resetSync();
    }

    public void sync() {
        CookieSyncManager.getInstance().sync();
    }
}
