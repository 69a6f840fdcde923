package com.renvozo.mobile.browser.module.widget.flexiblephoto;

import android.app.Activity;
import android.graphics.PointF;
import android.util.DisplayMetrics;

/**
 * Screen sizes of the photo viewer and the zoom scales a picture gets from them: the smallest
 * scale fits the picture's width to the screen, the double-tap scale fits its height.
 */
public class ScaleConfig {

    public static final PointF ZERO_POINT = new PointF(0, 0);

    private static final ScaleConfig INSTANCE = new ScaleConfig();

    /**
     * Both start at 1 so the divisions below never divide by zero before init.
     */
    private int screenWidth = 1;
    private int contentHeight = 1;

    public static ScaleConfig getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Kept at 1 or more for the same reason.
        screenWidth = Math.max(1, metrics.widthPixels);
        contentHeight = Math.max(1, metrics.heightPixels);
    }

    /** E.g. a 540 px wide picture on a 1080 px screen gives 2. */
    public float computeScale(int srcWidth) {
        // A width of 0 or less gives 1, the unscaled size.
        return srcWidth <= 0 ? 1f : screenWidth / (float) srcWidth;
    }

    /** The scale that fits the picture's height, at least twice the smallest scale. */
    public float computeFitScale(int srcHeight, float minScale) {
        float fit = srcHeight <= 0 ? minScale : contentHeight / (float) srcHeight;
        // E.g. minScale 2 and a 960 px tall picture with contentHeight 1920: fit is 2, the result
        // is 4.
        return Math.max(fit, minScale * 2f);
    }

    public int getContentHeight() {
        return contentHeight;
    }
}
