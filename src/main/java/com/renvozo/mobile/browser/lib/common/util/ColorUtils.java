/*
 * Integer arithmetic on Android's packed ARGB color values.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.graphics.Color;

public class ColorUtils {
    public static int toOpaqueColor(int colorWithAlpha) {
        int alpha = 255;
        // Keeps the three RGB bytes and forces alpha to 255, e.g. 0x80FF0000 becomes 0xFFFF0000.
        int red = (colorWithAlpha & 0xFF0000) >> 16;
        int green = (colorWithAlpha & 0x00FF00) >> 8;
        int blue = (colorWithAlpha & 0x0000FF);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 返回到startColor的线性插值faction(百分比Fraction)的颜色
     *
     * @param startColor
     * @param endColor
     * @param ratio
     * @return
     */
    public static int blendColors(int startColor, int endColor, float ratio) {
        // Each channel, alpha included, is interpolated separately and rounded. Ratio 0 gives
        // startColor and ratio 1 gives endColor. Channel values 0 and 255 at ratio 0.5 give 128,
        // since 127.5 rounds up.
        float r = (Color.red(endColor) - Color.red(startColor)) * ratio + Color.red(startColor);
        float g = (Color.green(endColor) - Color.green(startColor)) * ratio + Color.green(startColor);
        float b = (Color.blue(endColor) - Color.blue(startColor)) * ratio + Color.blue(startColor);
        float a = (Color.alpha(endColor) - Color.alpha(startColor)) * ratio + Color.alpha(startColor);
        return Color.argb(Math.round(a), Math.round(r), Math.round(g), Math.round(b));
    }
}
