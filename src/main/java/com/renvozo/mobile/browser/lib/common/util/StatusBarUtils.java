/*
 * Supplies status-bar heights from the app's dimension resources and sets the status-bar icon
 * colour. The height getters call DisplayUtils.hasCutout on every call. They pick the cutout
 * dimension only when the screen has a cutout and is not in landscape. Colouring takes a path by
 * platform level: a system UI visibility flag from Android M, and a window method found by
 * reflection below that.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.renvozo.mobile.browser.lib.common.R;

import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 设置状态栏字体黑白显示
     */
    private static void setLightStatusBarFlag(Activity activity, boolean isBlack) {
        if (activity == null) return;

        View decorView = activity.getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility();
        // isBlack true clears the light-status-bar flag and false sets it. Masking keeps all other
        // visibility bits as they were.
        if (isBlack) {
            decorView.setSystemUiVisibility(vis & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        } else {
            decorView.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Returns the chosen size as a float in pixels. getStatusBarHeightOffset makes the same choice
     * but returns a truncated int.
     */
    public static float getStatusBarHeight(Context context) {
        if (DisplayUtils.hasCutout(context.getApplicationContext()) && isPortrait(context)) {
            return context.getResources().getDimension(R.dimen.meitu_statusbar_MP1710_height);
        } else {
            return context.getResources().getDimension(R.dimen.meitu_statusbar_height);
        }
    }

    public static int getStatusBarHeightOffset(Context context) {
        if (DisplayUtils.hasCutout(context.getApplicationContext()) && isPortrait(context)) {
            return context.getResources().getDimensionPixelOffset(R.dimen.meitu_statusbar_MP1710_height);
        } else {
            return context.getResources().getDimensionPixelOffset(R.dimen.meitu_statusbar_height);
        }
    }

    /**
     * Anything not landscape, including an undefined orientation, counts as portrait.
     */
    private static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置状态栏的文字颜色
     */
    public static void tintStatusBar(Activity activity, boolean isBlack) {
        // A failed reflective lookup or invoke, such as a window class without the method, is
        // caught and printed. Steps already done in the branch stay in effect.
        Window window = activity.getWindow();
        try {
            Method miuiSetStatusBarLightModeMethod = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLightStatusBarFlag(activity, isBlack);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                miuiSetStatusBarLightModeMethod = activity.getWindow().getClass().getMethod("setStatusBarIconColor", int.class);
            } else {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                miuiSetStatusBarLightModeMethod = window.getClass().getMethod("setStatusBarColor", int.class);
            }

            // 通过反射调用窗口实现提供的状态栏颜色方法
            if (miuiSetStatusBarLightModeMethod != null) {
                // The colour passed is white when isBlack is true and black otherwise.
                miuiSetStatusBarLightModeMethod.invoke(window, activity.getResources().getColor(isBlack ? android.R.color.white : android.R.color.black));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
