package com.tencent.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    /** Maker, model and system version, for example "Google_Pixel_35". */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }
}
