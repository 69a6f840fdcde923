package com.tencent.mtt;

import android.content.Context;

/**
 * Holds the application context that SearchFacade.init hands in.
 */
public class ContextHolder {
    private static Context sAppContext;

    public static void initAppContext(Context context) {
        // A null context is ignored, keeping any earlier one; the application context is stored so
        // no activity is held.
        if (context != null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
