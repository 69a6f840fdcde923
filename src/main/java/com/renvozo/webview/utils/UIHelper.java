/*
 * Queues runnables on the main thread; they run later, even if posted from it.
 */
package com.renvozo.webview.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHelper {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }
}
