package com.renvozo.mobile.meituappupdate.utils;

import android.content.BroadcastReceiver;
import android.content.Context;

public class RealseUtils {
    /**
     * Unregisters the receiver; one that is null or no longer registered is ignored.
     */
    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered. Catching it lets this be called twice.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtil.e("unRegisterReceiver: " + e.getMessage());
        }
    }
}
