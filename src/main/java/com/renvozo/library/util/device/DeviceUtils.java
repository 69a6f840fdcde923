/*
 * Converts dp to pixels and reads the screen size from a Context's DisplayMetrics; the overloads
 * without a Context use the application from BaseApplication.
 */
package com.renvozo.library.util.device;

import android.content.Context;
import android.os.Build;

import com.renvozo.library.application.BaseApplication;

/**
 * Screen size and density helpers; without a Context they read the application's resources.
 */
public class DeviceUtils {

    public static float getDensityValue() {
        return getDensityValue(BaseApplication.getApplication());
    }

    private static float getDensityValue(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dip) {
        return dip2px(BaseApplication.getApplication(), dip);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds: 11 dp at density 1.5 is 16.5 and becomes 17. For
        // negative input the cast truncates toward zero, so -11 dp gives -16.
        return (int) (dip2fpx(context, dip) + 0.5f);
    }

    public static float dip2fpx(float dip) {
        return dip2fpx(BaseApplication.getApplication(), dip);
    }

    public static float dip2fpx(Context context, float dip) {
        return dip * getDensityValue(context);
    }

    public static int getScreenWidth() {
        return getScreenWidth(BaseApplication.getApplication());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getDeviceMode() {
        // Build.MODEL is the device's model name as the end user sees it.
        return Build.MODEL;
    }
}
