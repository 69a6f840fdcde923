/*
 * Static UI helpers used from the main thread: scheduling Runnables through one shared Handler
 * bound to the main Looper, checking whether an Activity can still be used, reading
 * default-display metrics, and converting between dp and px by screen density. The remaining
 * methods wrap resource lookups so a null context yields a default (0, null, "" or a fixed color)
 * instead of a crash. Some of these wrappers also catch resource exceptions and others let them
 * propagate. getScreenSize combines getDisplayMetrics2 with px2dp; the width, height and min-max
 * helpers report raw pixels.
 */
package com.renvozo.business.ads.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renvozo.business.ads.common.LogUtils;

/**
 * UI线程使用
 *
 */
public final class DisplayUtils {
    private static final String TAG = "Mtb_UIUtils";
    private static final boolean DEBUG = LogUtils.enabled;

    private DisplayUtils() {

    }

    /**
     * Bound to the main Looper, so every post below runs on the UI thread whichever thread calls
     * it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(@NonNull Runnable runnable) {

        // On the main thread the runnable runs synchronously before this returns; from any other
        // thread it is queued and this returns before it runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static void runOnUiThreadDelayed(@NonNull Runnable runnable, long delayInMillis) {
        // Always posts, even from the main thread; the delay is measured on the uptime clock.
        mainHandler.postDelayed(runnable, delayInMillis);
    }

    public static void runAtFrontOfQueue(@NonNull Runnable runnable) {
        // Runs ahead of messages already queued on the main thread.
        mainHandler.postAtFrontOfQueue(runnable);
    }

    public static void runAtTime(@NonNull Runnable runnable, long uptimeMillis) {
        // uptimeMillis uses the SystemClock.uptimeMillis time base, not wall-clock time.
        mainHandler.postAtTime(runnable, uptimeMillis);
    }

    /**
     * Removes only pending posts of this exact Runnable instance from the shared handler.
     */
    public static void cancelUiCallback(@NonNull Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void cancelAllUiCallbacks() {
        // A null token removes every pending callback and message on the shared handler, including
        // those posted by other callers of this class.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @param activity 传入Activity
     * @return 传入Activity是否有效，activity为空或者已销毁返回false
     */
    public static boolean isActivityValid(Activity activity) {
        if (DEBUG) {
            LogUtils.debug(TAG, "The activity = " + activity);
        }
        boolean valid = true;
        // A finishing activity counts as invalid, not only a null one.
        if (activity == null || activity.isFinishing()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "The activity is null!");
            }
            valid = false;
        } else {
            // isDestroyed exists only from API 17, so below that a non-finishing activity is
            // treated as valid; if a device throws NoSuchMethodError here, valid also stays true.
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    valid = !activity.isDestroyed();
                } catch (NoSuchMethodError ex) {
                    LogUtils.printException(ex);
                    if (DEBUG) {
                        LogUtils.debug(TAG, "bugfix umeng 三星SM-w2014 4.3 系统 NoSuchMethodError 崩溃");
                    }
                }
            }
        }
        return valid;
    }

    // --------------------------------
    // 屏幕尺寸
    // ---------------------------------
    public static String getScreenSize(Context context) {
        String strScreenSize = null;
        DisplayMetrics displayMetrics = getDisplayMetrics2(context);
        if (displayMetrics == null) {
            return strScreenSize;
        }
        if (DEBUG) {
            // These values are computed only for the debug log; the result uses the separate
            // computation below.
            int xdip = px2dp(context, (float) displayMetrics.widthPixels);
            int ydip = px2dp(context, (float) displayMetrics.heightPixels);
            LogUtils.info(TAG, "xdip : " + xdip + ", ydip : " + ydip);
        }

        int displayWidth = px2dp(context, (float) displayMetrics.widthPixels);
        int displayHeight = px2dp(context, (float) displayMetrics.heightPixels);
        // Example: 1080x1920 px at density 3.0 gives "360x640".
        strScreenSize = displayWidth + "x" + displayHeight;// 单位dp
        return strScreenSize;
    }

    /**
     * 获取屏幕宽度(像素)
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // -1 signals that metrics could not be read.
        int screenWidth = -1;
        DisplayMetrics displayMetrics = getDisplayMetrics2(context);
        if (displayMetrics == null) {
            return screenWidth;
        }
        screenWidth = displayMetrics.widthPixels;
        if (DEBUG) {
            LogUtils.info(TAG, "getWidthPixels   widthPixels : " + displayMetrics.widthPixels + ", heightPixels : "
                    + displayMetrics.heightPixels);
        }
        return screenWidth;
    }

    /**
     * 获取屏幕高度(像素)
     *
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = -1;
        DisplayMetrics displayMetrics = getDisplayMetrics2(context);
        if (displayMetrics == null) {
            return screenHeight;
        }
        screenHeight = displayMetrics.heightPixels;
        if (DEBUG) {
            LogUtils.info(TAG, "getHeightPixels   widthPixels : " + displayMetrics.widthPixels + ", heightPixels : "
                    + displayMetrics.heightPixels);
        }
        return screenHeight;
    }

    /**
     * 屏幕尺寸间最小值与最大值 最小值xx最大值
     */
    public static String getScreenSizeMinMax(Context context) {
        String strScreenSize = null;
        DisplayMetrics displayMetrics = getDisplayMetrics2(context);
        if (displayMetrics == null) {
            return strScreenSize;
        }
        if (DEBUG) {
            LogUtils.info(TAG, "widthPixels : " + displayMetrics.widthPixels + ", heightPixels : "
                    + displayMetrics.heightPixels);
        }
        // The smaller side is always put first, in pixels, so the result does not depend on
        // orientation; for example 1920x1080 in landscape gives "1080x1920".
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {// 宽与高比较
            strScreenSize = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        } else {
            strScreenSize = displayMetrics.heightPixels + "x" + displayMetrics.widthPixels;
        }

        return strScreenSize;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        if (context == null) {
            return null;
        }

        // Null context, a missing WindowManager or a missing display each lead to null, which
        // callers above turn into null or -1.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics, not getRealMetrics, so the size can exclude system decorations such as the
        // navigation bar.
        display.getMetrics(dm);

        return dm;
    }

    /**
     * 根据手机的分辨率从 dip(像素) 的单位转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest integer for non-negative values: 10
        // dp at density 2.75 is 27.5, plus 0.5 gives 28. The context must be non-null here.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip(像素)
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 1080 px at density 3.0 gives 360.5, truncated to 360.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * DP转化为像素px
     *
     * @param context  上下文
     * @param dpValue  String型
     * @return 转换后的像素值，解析失败返回0
     */
    public static int dp2pxFromString(Context context, String dpValue) {

        try {
            // A non-numeric string returns 0 through the catch below; "12.5" at density 2.0 gives
            // 25.
            final float financeDpValue = Float.parseFloat(dpValue);
            return dp2px(context, financeDpValue);
        } catch (NumberFormatException e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.error(TAG, "dp2px " + e);
            }
        }

        return 0;
    }

    /**
     * @param context    上下文
     * @param resourceId 颜色资源
     */
    public static int getColor2(Context context, @ColorRes int resourceId) {
        if (context != null) {
            // Looks the color up without a theme; a null context gives the fixed default below.
            return context.getResources().getColor(resourceId);
        }
        return -4352; // 默认颜色
    }

    /**
     * 解析颜色值，非法的颜色值会抛出异常
     *
     * @param colorString 颜色值
     */
    public static int parseColor(String colorString) {

        int color = -4352; // 默认颜色
        if (!TextUtils.isEmpty(colorString)) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException otherwise, which is not caught here; only an empty or null
            // string gets the default.
            color = Color.parseColor(colorString);
            if (DEBUG) {
                LogUtils.info(TAG, "[parseColor] colorString : " + colorString + ", color : " + color);
            }
        } else {
            if (DEBUG) {
                LogUtils.info(TAG, "[parseColor] -1, colorString : " + colorString);
            }
        }
        return color;
    }

    /**
     * 通过设备存在资源路径获取资源id
     *
     * @param context 上下文
     * @param name    资源名字 ，如：ic_launcher等
     * @param defType 资源类型 "drawable", "layout", "anim", "string"...
     */
    public static int getResourceId(Context context, String name, String defType) {
        int id = 0;
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(defType)) {
            return id;
        }

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return id;
        }
        final String packageName = applicationInfo.packageName;
        if (TextUtils.isEmpty(packageName)) {
            return id;
        }

        try {
            // The lookup searches the app's own package, and getIdentifier returns 0 when nothing
            // matches, so 0 means "not found" on every path.
            id = context.getResources().getIdentifier(name, defType, packageName);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return id;
    }

    /**
     * @param context    上下文
     * @param resourceId 资源 id
     */
    public static CharSequence getResourceText(Context context, @StringRes int resourceId) {
        CharSequence charSequence = null;
        if (context != null) {
            // getText keeps any styling spans of the string, unlike getString; a missing id is not
            // caught here.
            charSequence = context.getText(resourceId);
        }
        return charSequence;
    }

    /**
     * @param context    上下文
     * @param resourceId 资源 id
     */
    public static String getResourceString(Context context, @StringRes int resourceId) {
        String stringValue = "";
        // A missing resource id is caught and yields "".
        try {
            if (context != null) {
                stringValue = context.getString(resourceId);
            }
        } catch (Exception e) {
           LogUtils.printException(e);
        }

        return stringValue;
    }

    /**
     * @param context    上下文
     * @param resourceId 资源 id
     * @param args       替换参数
     */
    public static String getFormattedString(Context context, @StringRes int resourceId, Object... args) {
        String stringValue = "";
        try {
            if (context != null) {
                // args fill the format placeholders of the string resource; a missing id or a
                // formatting exception is caught and leaves "".
                stringValue = context.getString(resourceId, args);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return stringValue;
    }

    /**
     * @param context    上下文
     * @param resourceId 资源 id
     */
    public static String[] getResourceStringArray(Context context, @ArrayRes int resourceId) {

        String[] strings = null;
        if (context != null) {
            try {
                // Returns null for a null context or a failed lookup.
                strings = context.getResources().getStringArray(resourceId);
            } catch (Exception e) {
                LogUtils.printException(e);
            }
        }
        return strings;
    }

    /**
     * @param context    上下文
     * @param resourceId 资源 id
     * @return 资源值
     */
    public static float getResourceDimension(Context context, @DimenRes int resourceId) {
        float value = 0.0f;
        if (context != null) {
            // Returns the raw scaled dimension as a float; a missing id is not caught and throws
            // out of this method and the two below.
            value = context.getResources().getDimension(resourceId);
        }
        return value;
    }

    /**
     * @param context    上下文
     * @param resourceId 资源 id
     * @return 资源值
     */
    public static int getResourceDimensionPixelSize(Context context, @DimenRes int resourceId) {
        int value = 0;
        if (context != null) {
            // getDimensionPixelSize rounds to whole pixels and makes a non-zero size at least one
            // pixel.
            value = context.getResources().getDimensionPixelSize(resourceId);
        }
        return value;
    }

    /**
     * @param context    上下文
     * @param resourceId 资源 id
     * @return 资源值
     */
    public static int getResourceDimensionPixelOffset(Context context, @DimenRes int resourceId) {
        int value = 0;
        if (context != null) {
            // getDimensionPixelOffset truncates to whole pixels instead of rounding.
            value = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return value;
    }

    /**
     * 获取context关联的Resources里的drawable
     *
     * @param context    上下文
     * @param resourceId 资源 id
     * @return Drawable 资源图片
     */
    public static Drawable getResourceDrawable(Context context, @DrawableRes int resourceId) {
        Drawable drawable = null;
        if (context != null) {
            // Loaded through Resources without a theme; a missing id is not caught.
            drawable = context.getResources().getDrawable(resourceId);
        }
        return drawable;
    }

}
