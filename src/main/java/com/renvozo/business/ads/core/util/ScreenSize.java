/*
 * Measures the default display once and caches its longer and shorter side in pixels, independent
 * of orientation, behind a lazily created singleton. isLongScreen derives a ratio of at least 2
 * from those cached sides.
 */
package com.renvozo.business.ads.core.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

public class ScreenSize {
    public static final String TAG = ScreenSize.class.getSimpleName();
    /**
     * Computed during class initialisation through getInstance. For example, 2160x1080 gives
     * exactly 2.0, which counts as long.
     */
    public static final boolean isLongScreen = (float) getInstance().getLongSide() / (float) getInstance().getShortSide() >= 2;
    private int shortSide;
    private int longSide;

    private ScreenSize() {
        initScreenSize();
    }

    public static ScreenSize getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void initScreenSize() {
        Display display = ((WindowManager) BaseApplication.getApplication().getSystemService
                (Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();

        /**
         * 不同版本手机获取分辨率方法不同
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getRealSize reports the full display size without subtracting system decorations,
            // which getNavigationBarHeight relies on.
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        /**
         * 不论屏幕方向，较长的一边记为长边，较短的一边记为短边
         */
        if (point.y > point.x) {
            longSide = point.y;
            shortSide = point.x;
        } else {
            longSide = point.x;
            shortSide = point.y;
        }
        Debug.e(TAG, shortSide + " * " + longSide);
    }

    public int getShortSide() {
        return shortSide;
    }

    public int getLongSide() {
        return longSide;
    }

    /**
     * The holder defers construction until the first getInstance call and builds the instance
     * exactly once through class initialisation. Later display changes are not re-measured.
     */
    private static final class InstanceHolder {
        private static final ScreenSize INSTANCE = new ScreenSize();
    }

}
