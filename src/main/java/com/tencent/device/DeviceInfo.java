package com.tencent.device;

import android.content.Context;
import android.provider.Settings;

import com.tencent.mtt.ContextHolder;

/**
 * The device id sent with search and report requests: the system's ANDROID_ID, "" when unknown.
 */
public class DeviceInfo {

    public static String getDeviceId() {
        Context context = ContextHolder.getAppContext();
        String id = null;
        if (context != null) {
            try {
                // Any exception here is ignored and gives "", as does a missing context.
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
        }
        return id == null ? "" : id;
    }
}
