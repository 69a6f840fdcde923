/*
 * Reports whether the caller runs on the main thread by comparing its Looper with the main Looper.
 * A background thread without a Looper gets null and so false.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
