/*
 * Reads screen size, cutout and status-bar facts, and caches each in static fields so later calls
 * skip the platform lookup. Width and height share a per-orientation cache, so whichever getter
 * measures first fills both values for the current orientation. Cutout support uses reflection in
 * two ways: on WindowManager.LayoutParams to change the window's cutout layout mode, and on a
 * helper class loaded by name to ask whether the screen has a cutout. Nothing in this class resets
 * the caches, so a value measured once stays for the life of the process.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.mobile.browser.lib.common.logging.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtils {
    /**
     * Per-orientation pixel sizes. 0 means not yet measured, so a display that reports 0 is
     * measured again on every call.
     */
    private static int screenWidthPortrait = 0;
    private static int screenWidthLandscape = 0;
    private static int screenHeightPortrait = 0;
    private static int screenHeightLandscape = 0;

    /**
     * Reflective handles filled on the first successful hasCutout call. The helper instance is
     * built from the Context passed at that first call.
     */
    private static Method isCutOutMethod;
    private static Object cutOutUtilsInstance;
    /**
     * Value written to the cutout-mode field when mode 1 restores the default.
     */
    private static final int unsetValue = 0;
    private static Field layoutModeField;
    /**
     * Platform cutout constant, read by reflection. -1 means it has not been read yet.
     */
    private static int cutoutModeCutted = -1;
    /**
     * Cached status-bar height in pixels. -1 means it has not been resolved yet.
     */
    private static int statusBarHeight = -1;

    /**
     * Measures the default display at most once per orientation and returns the cached width. A
     * null activity gives 0.
     */
    public static int getScreenWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int result;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Height is stored here as well, so getScreenHeight for the same orientation needs no
            // second measurement.
            if (screenWidthPortrait == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenWidthPortrait = metrics.widthPixels;
                screenHeightPortrait = metrics.heightPixels;
            }
            result = screenWidthPortrait;
        } else {
            if (screenWidthLandscape == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenWidthLandscape = metrics.widthPixels;
                screenHeightLandscape = metrics.heightPixels;
            }
            result = screenWidthLandscape;
        }

        return result;
    }

    /**
     * Mirror of getScreenWidth that returns the height, using the same four cache fields.
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int result;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (screenHeightPortrait == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenHeightPortrait = metrics.heightPixels;
                screenWidthPortrait = metrics.widthPixels;
            }
            result = screenHeightPortrait;
        } else {
            if (screenHeightLandscape == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenHeightLandscape = metrics.heightPixels;
                screenWidthLandscape = metrics.widthPixels;
            }
            result = screenHeightLandscape;
        }

        return result;
    }

    /**
     * Sets the window's cutout layout mode by reflection. 2 writes the platform's cutout constant,
     * 1 writes 0, and any other value passes the attributes back unchanged. Throws if the
     * LayoutParams field does not exist, and returns without change if the constant reads as null.
     */
    public static void setCutoutMode(Window activityWindow, int cutoutMode) throws Exception {
        if (layoutModeField == null) {
            layoutModeField = WindowManager.LayoutParams.class.getDeclaredField("layoutInDisplayCutoutMode");
            layoutModeField.setAccessible(true);
        }

        if (layoutModeField != null) {
            if (cutoutModeCutted == -1) {
                Object obj = ReflectUtils.getFieldValue(WindowManager.LayoutParams.class,
                        null, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_CUTTED");
                if (obj == null) {
                    return;
                }
                cutoutModeCutted = (Integer) obj;
            }

            // The attributes are edited in place and must go back through setAttributes before the
            // window applies them.
            WindowManager.LayoutParams attr = activityWindow.getAttributes();

            // 2: 使用刘海区域模式, 1: 恢复默认模式
            if (cutoutMode == 2) {
                layoutModeField.set(attr, cutoutModeCutted);
            } else if (cutoutMode == 1) {
                layoutModeField.set(attr, unsetValue);
            }

            activityWindow.setAttributes(attr);
        }
    }

    /**
     * Returns false whenever the helper class or its methods cannot be reached. The handle stays
     * null after a failure, so the lookup is tried again on each call.
     */
    public static boolean hasCutout(Context context) {
        boolean hasCutout = false;
        try {
            if (isCutOutMethod == null) {
                Class<?> cutOutUtilsClass = Class.forName("com.renvozo.mobile.cutout.CutOutUtils");
                Method getInstanceMethod = cutOutUtilsClass.getDeclaredMethod("getInstance", Context.class);
                cutOutUtilsInstance = getInstanceMethod.invoke(null, context);
                isCutOutMethod = cutOutUtilsClass.getDeclaredMethod("isCutOutScreen");
            }
            hasCutout = (boolean) isCutOutMethod.invoke(cutOutUtilsInstance);
        } catch (Exception e) {
            Logger2.d(e.getMessage());
        }
        return hasCutout;
    }

    /**
     * Resolves the platform's status_bar_height dimension once and caches it. If the resource is
     * missing, 0 is returned and not cached, so the lookup repeats on the next call.
     */
    public static int getStatusBarHeight(@NonNull Resources res) {
        if (statusBarHeight > -1) {
            return statusBarHeight;
        }
        // This local shadows the static field, and the static copy is written only after a
        // successful read.
        int statusBarHeight = 0;
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        try {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
            DisplayUtils.statusBarHeight = statusBarHeight;
        } catch (Resources.NotFoundException ignore) {
        }
        return statusBarHeight;
    }

}
