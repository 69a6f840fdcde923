/*
 * Static helpers that read the device locale, SIM country, Android ID and build model strings from
 * Android system services, plus a bounded random number. The context-taking methods return an
 * empty string for a null context.
 */
package com.renvozo.business.ads.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

import com.renvozo.business.ads.common.LogUtils;

/**
 * 设备信息及随机数的工具类
 *
 *
 */
public final class RandomUtils {
    private static final String TAG = "Utility";
    private static final boolean DEBUG = LogUtils.enabled;

    private RandomUtils() {
    }

    /**
     * @param context 上下文
     * @return locale 语言
     */
    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        }
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * @param context 上下文
     * @return SIM Country ISO, 比如“美国”：“us” “中国”：“cn”，获取失败返回 null
     */
    public static String getSimCountryIso(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager objTelephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Returns null when the SIM is not in the ready state.
        if (objTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return objTelephonyManager.getSimCountryIso();
        } else {
            // there is no available SIM card
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // Reads ANDROID_ID from secure settings through the context's ContentResolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo() {
        // The three build fields are joined with no separator.
        return Build.MODEL + Build.PRODUCT + Build.MANUFACTURER;
    }

    public static int getRandomInt(int bound) {
        // A new Random is created on each call; the result is in [0, bound), and a non-positive
        // bound throws IllegalArgumentException.
        return new Random().nextInt(bound);
    }
}
