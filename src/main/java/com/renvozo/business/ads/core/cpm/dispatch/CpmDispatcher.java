package com.renvozo.business.ads.core.cpm.dispatch;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler on which the CPM network rounds run (see ScheduleController).
 */
public final class CpmDispatcher {
    /**
     * Volatile, so the double-checked lock below publishes a fully built handler.
     */
    private static volatile Handler handler;

    private CpmDispatcher() {
    }

    /**
     * Creates the handler; called once at SDK setup (MtbAdSetting.init).
     */
    public static void init() {
        // Optional, since getHandler also creates the handler lazily.
        getHandler();
    }

    static Handler getHandler() {
        if (handler == null) {
            synchronized (CpmDispatcher.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
