package com.renvozo.mobile.meituappupdate.utils;

import android.os.Looper;

public class Utils {
    /**
     * True on the main (UI) thread.
     */
    public static boolean isMain() {
        // myLooper is null on threads without a looper, so those give false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
