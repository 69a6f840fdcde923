/*
 * Switches an activity's status bar between dark and light appearance. From Android 6.0 on it
 * toggles the light-status-bar system UI flag. On older versions it looks up a color setter on the
 * window by reflection and calls it with white or black, logging any failure instead of throwing.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 调整状态栏主题的工具类
 */
public class StatusBarUtils {
    /**
     * android 6.0及以上通过系统标志切换状态栏字体颜色
     */

    private static void setLightStatusBarFlag(Activity activity, boolean setDarkMode) {
        if (activity != null) {
            Window window = activity.getWindow();
            View view = window.getDecorView();
            // Read-modify-write keeps every other system UI flag as it was, so only the
            // light-status-bar bit changes.
            int oldFlag = view.getSystemUiVisibility();
            if (setDarkMode) {
                oldFlag = oldFlag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                oldFlag = oldFlag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(oldFlag);
        }
    }

    /**
     * @param setDarkMode 黑色的状态栏或者白色的状态栏，设置为true为黑色状态栏
     */
    public static void setStatusBarDarkMode(Activity context, boolean setDarkMode) {
        // context must not be null: this call sits outside the try, so a null activity throws
        // NullPointerException to the caller.
        Window window = context.getWindow();
        try {
            Method extraFlagField = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLightStatusBarFlag(context, setDarkMode);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    // The method is looked up on the runtime Window subclass. If that class has no
                    // such method, getMethod throws and the catch only prints the trace, after the
                    // transparent color has already been applied.
                    extraFlagField = window.getClass().getMethod("setStatusBarIconColor", new Class[]{Integer.TYPE});
                } else {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    extraFlagField = window.getClass().getMethod("setStatusBarColor", new Class[]{Integer.TYPE});
                }
            }
            if (null != extraFlagField) {
                // True passes white and false passes black. On 6.0 and later extraFlagField stays
                // null, so this step is skipped.
                extraFlagField.invoke(window, setDarkMode ? context.getResources().getColor(android.R.color.white) : context.getResources().getColor(android.R.color.black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
