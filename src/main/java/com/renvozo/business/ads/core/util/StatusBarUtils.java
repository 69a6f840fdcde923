/*
 * Reports system bar heights in pixels. The status bar height comes from the framework dimension
 * resource, and the navigation bar height is estimated from the ScreenSize real long side versus
 * the display size visible to the app.
 */
package com.renvozo.business.ads.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;

/**
 * 获取status bar、navigation bar的高度
 */
public class StatusBarUtils {

    protected static final boolean DEBUG = LogUtils.isEnabled;
    public static final String TAG = "StatusBarUtils";

    /**
     * 获取status bar height
     */
    public static int getStatusBarHeight2() {
        // getIdentifier returns 0 when the resource does not exist, so the height stays 0 in that
        // case and when lookup fails.
        int result = 0;
        Resources resources = GlobalAdConfig.getApplication().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = resources.getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                if (DEBUG) {
                    LogUtils.printException(e);
                }
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "getStatusBarHeight() called status bar height = [" + result + "]");
        }
        return result;
    }

    /**
     * 获取Navigation Bar
     */
    public static int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Taking the maximum of width and height keeps this orientation independent, matching
            // ScreenSize, whose long side is chosen the same way.
            WindowManager wm = (WindowManager) GlobalAdConfig.getApplication().getSystemService(Context.WINDOW_SERVICE);
            int longSide = ScreenSize.getInstance().getLongSide();
            // Real long side minus the longer display side reported to the app. For example, 2340 minus
            // 2210 gives 130. Before Lollipop this returns 0.
            navigationBarHeight = longSide - Math.max(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        }
        return navigationBarHeight;
    }
}
