/*
 * Guesses whether the screen has a notch. mayHasNotch2 checks, in order, whether the ScreenSize
 * long-to-short ratio is above 2.1, whether Build.MODEL is in NOTCH_MODELS, and then, for Huawei
 * or vivo manufacturers, asks vendor classes through reflection. Any reflection failure counts as
 * no notch.
 */
package com.renvozo.business.ads.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;

import java.lang.reflect.Method;

/**
 * 异形屏相关工具类
 */
public class NotchUtils {

    protected static final boolean DEBUG = LogUtils.isEnabled;
    public static final String TAG = "NotchUtils";

    // Notch 屏幕机型
    private static final String[] NOTCH_MODELS = new String[]{};

    /**
     * 华为手机刘海屏判断
     *
     * @return true：表示刘海在屏幕中
     */
    private static boolean isHuaweiNotchInScreen(Context context) {
        // The vendor class is loaded through the app class loader and its static hasNotchInScreen
        // is invoked. On devices without that class, ClassNotFoundException is caught and the
        // result stays false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class hwNotchSizeUtil = classLoader
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (hwNotchSizeUtil != null) {
                Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);
            }
        } catch (Exception e) {
            if (DEBUG) {
                if (DEBUG) {
                    LogUtils.printException(e);
                }
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "huaweiHasNotchInScreen() returned: " + ret);
        }
        return ret;
    }

    /**
     * vivo手机刘海屏判断
     *
     * @return true：表示刘海在屏幕中
     */
    private static boolean isVivoNotchInScreen(Context context) {
        boolean ret = false;
        // The class loader is fetched outside the try, so the context must be non-null.
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            if (FtFeature != null) {
                // The argument 0x20 is boxed to match the Integer.class parameter used in the
                // getMethod lookup.
                ret = (boolean) FtFeature.getMethod("isFeatureSupport", Integer.class).invoke(FtFeature, 0x20);
            }
        } catch (Exception e) {
            if (DEBUG) {
                if (DEBUG) {
                    LogUtils.printException(e);
                }
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "vivoHasNotchInscreen() returned: " + ret);
        }
        return ret;
    }

    /**
     * 判断是否可能为刘海屏
     */
    public static boolean mayHasNotch2() {
        //通过长宽比判断
        float aspectRatio = (float) ScreenSize.getInstance().getLongSide() / ScreenSize.getInstance().getShortSide();
        if (DEBUG) {
            LogUtils.debug(TAG, "mayHasNotch() called aspectRatio = [" + aspectRatio + "]");
        }
        // For example, 2340x1080 gives about 2.167 and returns true, while 2160x1080 gives 2.0 and
        // falls through to the model and vendor checks.
        if (aspectRatio > 2.1f) {
            return true;
        }
        //通过MODEL判断是否为notch 屏幕
        for (String value : NOTCH_MODELS) {
            if (Build.MODEL.equals(value)) {
                return true;
            }
        }
        String manufacturer = Build.MANUFACTURER;
        if (DEBUG) {
            LogUtils.debug(TAG, "mayHasNotch() called manufacturer = [" + manufacturer + "]");
        }
        // The manufacturer is matched by lowercase substring. Manufacturers other than these two
        // give false.
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.toLowerCase().contains("huawei")) {
                return isHuaweiNotchInScreen(GlobalAdConfig.getApplication());
            } else if (manufacturer.toLowerCase().contains("vivo")) {
                return isVivoNotchInScreen(GlobalAdConfig.getApplication());
            }
        }

        return false;
    }

}
