/*
 * Extracts representative colors from Android bitmaps. Pixels are copied into an int array and
 * handed to a native routine, which returns a comma-separated string of color and ratio pairs;
 * getMainColorArray parses that string into HSBColor entries. The getMainColor*, getMax*, getMin*
 * and getMatch* entry points each pick one entry from that list by ratio, brightness, saturation
 * or hue-contrast rules, then often shift its brightness through the ColorUtils HSB helpers.
 * Byte-array overloads decode a bitmap, and region overloads crop one with imageClip; both recycle
 * that temporary bitmap afterwards. RESULT_ERROR_COLOR is returned when the input is null or no
 * colors come back.
 */
package com.renvozo.mobile.meitulib.pallette;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so the only shared state is the logging flags and thresholds below,
 * which are fixed at class load.
 */
public class PalletteColor {

    private static final String TAG = "PalletteColor";
    /**
     * Evaluated once when the class initializes, so raising the log level later does not turn on
     * the debug output.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Stack dumps in getMainColorArray print only when DEBUG is on and this is false.
     */
    private static final boolean IS_USER_BUILD = "user".equals(Build.TYPE);

    /**
     * Zero is also the int value of fully transparent black, so callers cannot tell this result
     * from that color; getMatchColors treats a zero main color as failure.
     */
    public static final int RESULT_ERROR_COLOR = 0;
    /**
     * Ratio ceiling used by getMainColorInPercent(Bitmap): the first list entry whose ratio is at
     * most 0.15 is picked.
     */
    private static final float DEFAULT_PERCENT = 0.15f;
    /**
     * Brightness ceiling for yellow hues in getMainColorInMaxBrightness, and its fallback when a
     * negative ceiling is passed.
     */
    private static final float MAX_LIMIT_BRIGHTNESS = 0.9f;
    /**
     * Brightness strictly above this counts as too high; getMaxLightColor needs strictly above it,
     * and getMaxDarkColor strictly below it.
     */
    private static final float BRIGHTNESS_VALUE_HEIGHT = 0.6f;
    /**
     * Brightness strictly below this counts as too low, so the normal band is 0.1 to 0.6
     * inclusive.
     */
    private static final float BRIGHTNESS_VALUE_LOW = 0.1f;
    /**
     * A zero shift makes adjustColorBringhtnessWhenInRange keep the brightness, so the default
     * overloads only re-encode the picked color.
     */
    private static final float DEFAULT_ADJUST_BRIGHTNESS = 0.0f;

    /**
     * Hues from ColorUtils.hue lie in 0..1, so 1 is the wrap point of the hue circle; the two
     * range constants below are offsets added to a source hue to form its contrast window.
     */
    private static final float CONTRAST_HUE_MAX = 1.0f;
    private static final float CONTRAST_HUE_MAX_RANGE = 0.6666667f;
    private static final float CONTRAST_HUE_MIN_RANGE = 0.4166667f;
    private static final float CONTRAST_HUE_VALUE = 0.3333333f;

    static {
        // Runs once when the class is initialized; the native methods below fail without this
        // library, and a missing library makes class initialization fail.
        System.loadLibrary("AppPalletteColor");
    }

    /**
     * Get color array for image
     *
     * @param bitmap bitmap object
     * @return color array
     */
    public static List<HSBColor> getMainColorArray(Bitmap bitmap) {
        // Logs each frame of the current call stack to show who asked for the palette, skipped on
        // user builds.
        if (DEBUG && !IS_USER_BUILD) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            for (StackTraceElement s : stacks) {
                Log.i(TAG, "|---" + s.toString());
            }
        }
        // A null bitmap gives null rather than an empty list, which is why callers test the result
        // with isListEmpty.
        if (bitmap == null) {
            return null;
        }
        final int imageW = bitmap.getWidth();
        final int imageH = bitmap.getHeight();
        // 从bitmap中获得像素信息
        int[] pixels = new int[imageW * imageH];
        // A stride equal to the width packs rows back to back, matching the width and height
        // passed to the native call.
        bitmap.getPixels(pixels, 0, imageW, 0, 0, imageW, imageH);
        // A null or empty native result also yields null.
        String result = getMainColorArrays(pixels, imageW, imageH);
        if (result == null || result.length() == 0) {
            return null;
        }
        // Tokens alternate color then ratio, so a result such as "-1,0.5,-16777216,0.25" becomes
        // two entries, kept in the order the native string gives them.
        String[] strColor = result.split(",");
        List<HSBColor> list = new ArrayList<PalletteColor.HSBColor>();
        for (int i = 0, length = strColor.length; i < length; i += 2) {
            int color = 0;
            float ratio = 0.0f;
            try {
                color = Integer.parseInt(strColor[i]);
                ratio = Float.parseFloat(strColor[i + 1]);
            } catch (NumberFormatException e) {
                Log.e(TAG, "getMainColor has exception" + e.getMessage());
                continue;
            }
            list.add(new HSBColor(color, ratio));
        }
        if (DEBUG) Log.v(TAG, "getMainColorArray:" + list.toString());
        return list;
    }

    /**
     * Get main color form image.
     *
     * @param bitmap
     * @return
     */
    public static int getMainColor(Bitmap bitmap) {
        // Goes through the brightness overload with a zero shift and a ratio ceiling of 1.
        return getMainColor(bitmap, DEFAULT_ADJUST_BRIGHTNESS);
    }

    /**
     * BitmapFactory.decodeByteArray returns null for data it cannot decode; the null then flows
     * through to RESULT_ERROR_COLOR, and recycleBitmap ignores null.
     */
    public static int getMainColor(byte[] data) {
        int color = RESULT_ERROR_COLOR;
        if (data != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            color = getMainColor(bm);
            recycleBitmap(bm);
        }
        return color;
    }

    /**
     * imageClip returns null when the region does not fit the bitmap, and the error color is
     * returned; otherwise the cropped bitmap is recycled after use.
     */
    public static int getMainColor(Bitmap bitmap, int startx, int starty, int width, int height) {
        Bitmap bp = imageClip(bitmap, startx, starty, width, height);
        int color = RESULT_ERROR_COLOR;
        if (bp != null) {
            color = getMainColor(bp);
            recycleBitmap(bp);
        }
        return color;
    }

    /**
     * Get main color form image. the brightness of return color is between the interval
     * minBrightness and maxBrightness. Otherwise, the value of brightness will be adjusted by
     * whether it is high or low.
     *
     * @param bitmap
     * @param brightness the value of brightness will be adjusted if its brightness of return color
     * is not in interval required.
     * @return
     */
    public static int getMainColor(Bitmap bitmap, float brightness) {
        // Ratios are compared with <=, so a ceiling of 1 accepts the first entry whose ratio is at
        // most 1.
        float percent = 1.0f;
        return getMainColorInPercentAdjustBrigtness(bitmap, percent, brightness);
    }

    public static int getMainColor(byte[] data, float brightness) {
        int color = RESULT_ERROR_COLOR;
        if (data != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            color = getMainColor(bm, brightness);
            recycleBitmap(bm);
        }
        return color;
    }

    public static int getMainColor(Bitmap bitmap, int startx, int starty, int width, int height,
            float brightness) {
        Bitmap bp = imageClip(bitmap, startx, starty, width, height);
        int color = RESULT_ERROR_COLOR;
        if (bp != null) {
            color = getMainColor(bp, brightness);
            recycleBitmap(bp);
        }
        return color;
    }

    /**
     * 当值需要调整，那么按比例调整color 的值
     *
     * @param bitmap
     * @return
     */
    public static int getMainColorInPercent(Bitmap bitmap) {
        // Uses the 0.15 ratio ceiling and no brightness shift.
        return getMainColorInPercent(bitmap, DEFAULT_PERCENT, DEFAULT_ADJUST_BRIGHTNESS);
    }

    public static int getMainColorInPercent(byte[] data) {
        int color = RESULT_ERROR_COLOR;
        if (data != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            color = getMainColorInPercent(bm);
            recycleBitmap(bm);
        }
        return color;
    }

    public static int getMainColorInPercent(Bitmap bitmap, int startx, int starty, int width,
            int height) {
        Bitmap bp = imageClip(bitmap, startx, starty, width, height);
        int color = RESULT_ERROR_COLOR;
        if (bp != null) {
            color = getMainColorInPercent(bp);
            recycleBitmap(bp);
        }
        return color;
    }

    /**
     * get main color but allowed max contrast is percent.
     *
     * @param bitmap
     * @param allowMaxContrast 允许的最大占比
     * @return
     */
    public static int getMainColorInPercent(Bitmap bitmap, float allowMaxContrast) {
        // Keeps the brightness unchanged by passing the zero default shift.
        return getMainColorInPercent(bitmap, allowMaxContrast, DEFAULT_ADJUST_BRIGHTNESS);
    }

    public static int getMainColorInPercent(byte[] data, float allowMaxContrast) {
        int color = RESULT_ERROR_COLOR;
        if (data != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            color = getMainColorInPercent(bm, allowMaxContrast);
            recycleBitmap(bm);
        }
        return color;
    }

    public static int getMainColorInPercent(Bitmap bitmap, int startx, int starty, int width,
            int height, float allowMaxContrast) {
        Bitmap bp = imageClip(bitmap, startx, starty, width, height);
        int color = RESULT_ERROR_COLOR;
        if (bp != null) {
            color = getMainColorInPercent(bp, allowMaxContrast);
            recycleBitmap(bp);
        }
        return color;
    }

    /**
     * get main color but allowed max contrast is percent.
     *
     * @param bitmap
     * @param percent 允许的最大占比
     * @param brightness 颜色亮度的百分比。如果当前颜色的亮度低于或则高于 允许的值，那么就对那种颜色的亮度进行调整*
     * @return
     */
    public static int getMainColorInPercent(Bitmap bitmap, float percent, float brightness) {
        // Both values are clamped to 0..1 inside the helper before use.
        return getMainColorInPercentAdjustBrigtness(bitmap, percent, brightness);
    }

    public static int getMainColorInPercent(byte[] data, float percent, float brightness) {
        int color = RESULT_ERROR_COLOR;
        if (data != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            color = getMainColorInPercent(bm, percent, brightness);
            recycleBitmap(bm);
        }
        return color;
    }

    public static int getMainColorInPercent(Bitmap bitmap, int startx, int starty, int width,
            int height, float percent, float brightness) {
        Bitmap bp = imageClip(bitmap, startx, starty, width, height);
        int color = RESULT_ERROR_COLOR;
        if (bp != null) {
            color = getMainColorInPercent(bp, percent, brightness);
            recycleBitmap(bp);
        }
        return color;
    }

    /**
     * 当主色为黄色且亮度大于指定的值，那么 对颜色的亮度进行调整
     *
     * @param bitmap
     * @return
     */
    public static int getMainColorInMaxBrightness(Bitmap bitmap) {
        return getMainColorInMaxBrightness(bitmap, MAX_LIMIT_BRIGHTNESS);
    }

    /**
     * 当主色为黄色且亮度大于指定的值，那么 对颜色的亮度进行调整。
     *
     * @param bitmap
     * @return
     */
    public static int getMainColorInMaxBrightness(Bitmap bitmap, float maxBrightness) {
        // A null bitmap gives RESULT_ERROR_COLOR; otherwise the default main color is computed
        // first.
        int result = RESULT_ERROR_COLOR;
        if (bitmap != null) {
            int color = getMainColor(bitmap);
            float h = ColorUtils.hue(color);
            // Only negative values fall back to 0.9; values above 1 are used as given.
            if (maxBrightness < 0) {
                maxBrightness = MAX_LIMIT_BRIGHTNESS;
            }
            // Yellow here means a hue from 0.14 to 0.25 inclusive on the 0..1 scale.
            boolean isYellow = ((h >= 0.14f) && (h <= 0.25f));
            if (isYellow && ColorUtils.brightness(color) > maxBrightness) {
                // adjustColorBringhtness adds its second argument to the current brightness and
                // clamps the sum to 1; with brightness 0.95 and a ceiling of 0.9, the sum 1.85
                // becomes 1.0.
                result = adjustColorBringhtness(color, maxBrightness);
                return result;
            }
            return color;
        }
        return result;
    }

    /**
     * 统计的颜色 小于百分数，并且按比例找到满足的颜色，如果没有满足的值，那么就取得默认颜色。对值进行调整，在bright的阀值基础上进百分比。
     *
     * @param bitmap
     * @param percent
     * @param adjustBrightness
     * @return
     */
    private static int getMainColorInPercentAdjustBrigtness(Bitmap bitmap, float percent,
            float adjustBrightness) {
        if (bitmap == null) {
            return RESULT_ERROR_COLOR;
        }
        int imageW = bitmap.getWidth();
        int imageH = bitmap.getHeight();
        int[] pixels = new int[imageW * imageH];
        bitmap.getPixels(pixels, 0, imageW, 0, 0, imageW, imageH);

        // Out-of-range inputs are clamped, so a percent of 1.5 becomes 1 and a shift of -0.2
        // becomes 0.
        percent = checkValue(percent);
        adjustBrightness = checkValue(adjustBrightness);
        int result = RESULT_ERROR_COLOR;
        List<HSBColor> list = getMainColorArray(bitmap);
        if (isListEmpty(list)) {
            return result;
        }

        HSBColor c = null;
        // Takes the first entry in list order whose ratio fits the ceiling; later entries with
        // smaller ratios are not considered.
        for (HSBColor color : list) {
            if (color.getRatio() <= percent) {
                c = color;
                break;
            }
        }
        // When no ratio fits, the lighter variant of the first entry is computed through
        // getNearColor.
        if (c == null) {
            return getDefaultColor(list);
        }

        HSBColor firstColor = list.get(0);
        // 和第一个颜色色相相近时使用默认颜色，否则亮度过高或过低时调整亮度
        if ((firstColor != c) && isColorNearly(firstColor, c)) {
            c.setColor(getDefaultColor(list));
        } else if (!isNormalBrightness(c.getBrightness())) {
            // Only a brightness below 0.1 is raised, and only one above 0.6 is lowered, each by
            // adjustBrightness.
            c.setColor(adjustColorBringhtnessWhenInRange(c.getColor(), adjustBrightness));
        }
        return c.getColor();
    }

    /**
     * Decides from the default main color: a vivid, bright color (saturation over 0.4, brightness
     * over 0.7) counts as dark unless it is yellow with brightness over 0.8; any other color
     * counts as dark when its brightness is below 0.7. An error result of 0 has brightness 0 and
     * so reads as dark.
     */
    public static boolean isImageDark(Bitmap bitmap) {
        boolean isDark = false;
        int mainColor = getMainColor(bitmap);
        // The ratio 0 is a placeholder; only the HSB getters are used.
        HSBColor color = new HSBColor(mainColor, 0);
        if (color.getSaturation() > 0.4f && color.getBrightness() > 0.7f) {
            float h = color.getHue();
            boolean isYellow = ((h >= 0.14f) && (h <= 0.25f));
            isDark = !isYellow || !(color.getBrightness() > 0.8f);
        } else {
            isDark = color.getBrightness() < 0.7f;
        }
        if (DEBUG) {
            Log.v(TAG, "isImageDark:" + isDark);
        }
        return isDark;
    }

    public static int getMaxLightColor(Bitmap bitmap) {
        // result doubles as a flag: it stays 0 when a light entry is found, and it is set to 1
        // when the first entry is used instead.
        int result = RESULT_ERROR_COLOR;
        List<HSBColor> list = getMainColorArray(bitmap);

        if (isListEmpty(list)) {
            return result;
        }
        HSBColor c = null;
        // find max light color for image
        for (HSBColor color : list) {
            // The first entry in list order brighter than 0.6 wins.
            if (color.getBrightness() > BRIGHTNESS_VALUE_HEIGHT) {
                c = color;
                break;
            }
        }
        if (c == null) {
            // if can not find light color. the first is max color .
            result = 1;
            c = list.get(0);
        }
        if (DEBUG) {
            Log.v(TAG, "resultColor:" + c.toString());
        }
        int color = c.getColor();
        // Only the fallback entry is adjusted. Its brightness is at most 0.6, so only a value
        // below 0.1 changes, for example 0.05 becomes 0.25.
        int resultColor = result == RESULT_ERROR_COLOR ? color
                : adjustColorBringhtnessWhenInRange(color, 0.2f);
        return resultColor;
    }

    /**
     * get color of brightness max value less than BRIGHTNESS_VALUE_HEIGHT
     *
     * @param bitmap
     * @return
     */
    public static int getMaxDarkColor(Bitmap bitmap) {
        List<HSBColor> list = getMainColorArray(bitmap);
        if (isListEmpty(list)) {
            return RESULT_ERROR_COLOR;
        }
        HSBColor c = null;
        // Starting at 0 with a strict > means an entry of brightness exactly 0 is never picked.
        float brightValue = 0;
        // find max dark color for image
        for (HSBColor color : list) {
            float danceBright = color.getBrightness();
            // Keeps the brightest entry strictly below 0.6, and on ties the earlier one. Example:
            // brightnesses 0.8, 0.3 and 0.5 pick the 0.5 entry.
            if (danceBright < BRIGHTNESS_VALUE_HEIGHT && danceBright > brightValue) {
                brightValue = danceBright;
                c = color;
            }
        }
        // if can not find dark color, use the default color.
        if (c == null) {
            return getDefaultColor(list);
        }
        if (DEBUG) {
            Log.v(TAG, "resultColor:" + c.toString());
        }
        return c.getColor();
    }

    /**
     * get color of brightness max value less than BRIGHTNESS_VALUE_HEIGHT.if result color is
     * whitish color ,adjust brightness average percentage is brightness.
     *
     * @param bitmap
     * @param brightness
     * @return
     */
    public static int getMaxDarkColor(Bitmap bitmap, float brightness) {
        // The picked color is below 0.6, so only a brightness under 0.1 is raised; the
        // default-color fallback can instead be lowered if it is above 0.6.
        int color = getMaxDarkColor(bitmap);
        return adjustColorBringhtnessWhenInRange(color, brightness);
    }

    public static int getMaxColor(Bitmap bitmap) {
        if (bitmap != null) {
            List<HSBColor> list = getMainColorArray(bitmap);
            if (isListEmpty(list)) {
                return RESULT_ERROR_COLOR;
            }
            HSBColor mMaxColor = null;
            for (HSBColor color : list) {
                // Skips pale entries (saturation under 0.3 with brightness over 0.5); the first
                // entry not skipped is returned.
                if ((color.getSaturation() < 0.3f) && (color.getBrightness() > 0.5f)) {
                    continue;
                }
                mMaxColor = color;
                break;
            }
            if (DEBUG) {
                Log.v(TAG, "getMaxColor:" + mMaxColor);
            }
            return mMaxColor == null ? getDefaultColor(list) : mMaxColor.getColor();
        }
        return RESULT_ERROR_COLOR;
    }

    public static int getMinColorOfContrastColor(Bitmap bitmap, int startx, int starty, int width,
            int height, float allowMaxContrast) {
        // Crops the region and recycles the crop after computing the contrast color, returning the
        // error color when the crop does not fit.
        Bitmap bp = imageClip(bitmap, startx, starty, width, height);
        int color = RESULT_ERROR_COLOR;
        if (bp != null) {
            color = getMinColorOfContrastColor(bp);
            recycleBitmap(bp);
        }
        return color;
    }

    /**
     * 从总颜色里再对比色盘选取符合要求的颜色
     *
     * @param bitmap
     * @return
     */
    public static int getMinColorOfContrastColor(Bitmap bitmap) {
        List<HSBColor> list = getMainColorArray(bitmap);
        if (isListEmpty(list)) {
            return RESULT_ERROR_COLOR;
        }
        List<HSBColor> contrastColors = new ArrayList<PalletteColor.HSBColor>();
        // The first list entry is the reference whose contrast window filters the others.
        final int maxcolor = list.get(0).getColor();
        for (HSBColor hsbColor : list) {
            int color = hsbColor.getColor();
            // An entry with the same hue as the reference never passes, because both window bounds
            // lie at least 0.3333 from it on the hue circle.
            if (isContrastColorInRange(maxcolor, color)) {
                contrastColors.add(hsbColor);
            }
        }

        boolean contiansContrastColorInRange = !contrastColors.isEmpty();
        // With no entry inside the window, every entry competes on distance instead.
        List<HSBColor> origin = contiansContrastColorInRange ? contrastColors : list;
        List<HSBColor> contrastColor = new ArrayList<PalletteColor.HSBColor>();
        float offset = Float.MAX_VALUE;
        // Collects all entries tied for the smallest hue distance to the window midpoint, clearing
        // the list whenever a closer one appears.
        for (HSBColor source : origin) {
            float iHue = getContrastColorOffset(maxcolor, source.getColor());
            if (offset > iHue) {
                contrastColor.clear();
                contrastColor.add(source);
                offset = iHue;
            } else if (offset == iHue) {
                contrastColor.add(source);
                offset = iHue;
            }
        }

        HSBColor resultColor = null;
        if (contrastColor.isEmpty()) {
            return getDefaultColor(list);
        } else {
            resultColor = contrastColor.get(0);
        }
        // keep the color with the smallest ratio
        for (HSBColor color : contrastColor) {
            if (resultColor.getRatio() > color.getRatio()) {
                resultColor = color;
            }
        }

        if (DEBUG) {
            Log.v(TAG, "minColor:" + resultColor);
        }
        return resultColor.getColor();
    }

    /**
     * Returns the hue range {hv1, hv2} of the contrast colors.
     *
     * @param sourceColor
     * @return
     */
    private static float[] getContrastColorRange(int sourceColor) {
        // Example: hue 0.7 gives 1.1167 and 1.3667, and both are shifted down to 0.1167 and
        // 0.3667. When only hv2 passes 1, it is left above 1 for the callers to wrap.
        float h = ColorUtils.hue(sourceColor);
        float hv1 = h + CONTRAST_HUE_MIN_RANGE;
        float hv2 = h + CONTRAST_HUE_MAX_RANGE;
        if (hv1 > CONTRAST_HUE_MAX) {
            hv1 = hv1 - CONTRAST_HUE_MAX;
            hv2 = hv2 - CONTRAST_HUE_MAX;
        }
        return new float[] {
                hv1, hv2
        };
    }

    /**
     * Returns the circular distance, from 0 to 0.5, between the reference hue and the window
     * midpoint. Example: source hue 0.1 gives the midpoint 0.6417; a reference hue of 0.95 gives
     * abs 0.3083, which is below 1 - 0.3083, so 0.3083 is returned.
     */
    private static final float getContrastColorOffset(int source, int reference) {
        float[] values = getContrastColorRange(source);
        float hv1 = values[0];
        float hv2 = values[1];
        float hue = ColorUtils.hue(reference);
        float avg = (hv1 + hv2) / 2;
        float abs = Math.abs(avg - hue);
        // The min with 1 - abs also handles midpoints above 1: a midpoint of 1.0417 and hue 0.05
        // give abs 0.9917 but a distance of 0.0083.
        return Math.min(abs, CONTRAST_HUE_MAX - abs);
    }

    private static boolean isContrastColorInRange(int source, int reference) {
        float hue = ColorUtils.hue(reference);
        float[] values = getContrastColorRange(source);
        float hv1 = values[0];
        float hv2 = values[1];
        // When the end passes CONTRAST_HUE_MAX, the window is treated as wrapping past 1: a hue
        // counts if it lies in (0, hv2 - 1) or (hv1, 1). Example: hv1 0.9167 and hv2 1.1667 accept
        // hues below 0.1667 or above 0.9167. Both tests are strict, so hue 0 itself never counts.
        return hv2 > CONTRAST_HUE_MAX ? (hue > 0 && hue < hv2 - CONTRAST_HUE_MAX)
                || (hue > hv1 && hue < CONTRAST_HUE_MAX) : hue > hv1 && hue < hv2;
    }

    private static boolean isListEmpty(List<?> list) {
        return (list == null || list.isEmpty());
    }

    private static boolean isNormalBrightness(float brightness) {
        // Normal means 0.1 to 0.6 inclusive.
        return !(isBrightnessLow(brightness) || isBrightnessHight(brightness));
    }

    private static boolean isBrightnessLow(float brightness) {
        return brightness < BRIGHTNESS_VALUE_LOW;
    }

    private static boolean isBrightnessHight(float brightness) {
        return brightness > BRIGHTNESS_VALUE_HEIGHT;
    }

    /**
     * Adjust Bringhtness of new color when white or black. ensure Bringhtness match.
     *
     * @param source
     * @param brightness
     * @return
     */
    private static int adjustColorBringhtnessWhenInRange(int source, float brightness) {
        if (DEBUG) {
            Log.v(TAG, "befor adjust color range:" + new HSBColor(source, 0).toString());
        }
        // Dark colors are raised and bright ones lowered by the same amount; in-range colors keep
        // their brightness but are still re-encoded, so alpha becomes opaque.
        float newBrightness = ColorUtils.brightness(source);
        if (isBrightnessLow(newBrightness)) {
            newBrightness += brightness;
        } else if (isBrightnessHight(newBrightness)) {
            newBrightness -= brightness;
        }
        // The result is not clamped here; HSBtoColor constrains the brightness to 0..1.
        int newColor = ColorUtils.HSBtoColor(ColorUtils.hue(source),
                ColorUtils.saturation(source), newBrightness);
        if (DEBUG) {
            Log.v(TAG, "after adjust color range:" + new HSBColor(newColor, 0).toString());
        }
        return newColor;
    }

    /**
     * 调整颜色，亮度点percent。+0.1f 或者-0.1f之类
     *
     * @param source
     * @param brightness
     * @return
     */
    public static int adjustColorBringhtness(int source, float brightness) {
        if (DEBUG) {
            Log.v(TAG, "befor adjust color:" + new HSBColor(source, 0).toString());
        }
        // Adds a signed delta and clamps it; for example, 0.5 plus -0.2 gives 0.3, and 0.9 plus
        // 0.4 gives 1.0.
        brightness = checkValue(ColorUtils.brightness(source) + brightness);
        int newColor = ColorUtils.HSBtoColor(ColorUtils.hue(source),
                ColorUtils.saturation(source), brightness);
        if (DEBUG) {
            Log.v(TAG, "after adjust color:" + new HSBColor(newColor, 0).toString());
        }
        return newColor;
    }

    /**
     * 规范值 在 0到1之间。如果大于1 那么为1。如果小于0 那么为0.
     *
     * @param value
     * @return
     */
    private static float checkValue(float value) {
        // NaN fails both comparisons and is returned unchanged.
        if (value > 1) {
            value = 1.0f;
        } else if (value < 0) {
            value = 0.0f;
        }
        return value;
    }

    public static Bitmap imageClip(Bitmap bm, int startx, int starty, int width, int height) {
        if (bm == null) {
            return null;
        }
        int imageW = bm.getWidth();
        int imageH = bm.getHeight();
        if (DEBUG) {
            Log.v(TAG, "startx:" + startx + ",startY:" + starty + ",width:" + width + ",height:"
                    + height + ",bitmapWidth:" + imageW + ",bitmapHeight:" + imageH);
        }

        // Rejects regions that overflow the bitmap. Example: in a bitmap 100 wide, startx 60 with
        // width 50 fails because 50 exceeds 100 - 60.
        if (imageW < 0 || imageW < startx || width > imageW || imageH < 0 || imageH < starty
                || height > imageH || width > imageW - startx || height > imageH - starty) {
            // can not crop image.
            return null;
        }
        // Builds the cropped bitmap from the checked region of the source.
        return Bitmap.createBitmap(bm, startx, starty, width, height);
    }

    private static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check makes a second call on the same bitmap do nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static native int MainColor(int[] pixels, int width, int height);

    /**
     * Its string is parsed by getMainColorArray as color and ratio pairs and may be null or empty.
     */
    private static native String getMainColorArrays(int[] pixels, int width, int height);

    public static int getBestMatchColor(int color) {
        // Index 1 is the light variant from getNearColor.
        return getNearColor(color)[1];
    }

    /**
     * @return deepColor | lightColor.[0] 深色 [1] 浅色
     */
    public static int[] getNearColor(int color) {
        float s = ColorUtils.saturation(color);
        float b = ColorUtils.brightness(color);
        if (DEBUG) {
            Log.v(TAG, "near color s:" + s + ",b:" + b);
        }
        final int deep;
        final int light;
        // Very dark colors get both variants brightened, by 0.4 for light and 0.2 for deep.
        if (b <= 0.2f) {
            light = adjustColorBringhtness(color, 0.4f);
            deep = adjustColorBringhtness(color, 0.2f);
        } else if (s <= 0.2f) {
            if (b < 0.6f) {
                light = adjustColorBringhtness(color, 0.2f);
                // Deep keeps light's hue and brightness but adds 0.2 saturation, which HSBtoColor
                // caps at 1.
                deep = ColorUtils.HSBtoColor(ColorUtils.hue(light), s + 0.2f,
                        ColorUtils.brightness(light));
            } else {
                light = adjustColorBringhtness(color, -0.2f);
                deep = ColorUtils.HSBtoColor(ColorUtils.hue(light), s + 0.2f,
                        ColorUtils.brightness(light));
            }
        } else if (s > 0.2f) {
            // Bright saturated colors are darkened by 0.2 and 0.4; dimmer ones are brightened by
            // 0.4 and 0.2.
            if (b > 0.6f) {
                light = adjustColorBringhtness(color, -0.2f);
                deep = adjustColorBringhtness(color, -0.4f);
            } else {
                light = adjustColorBringhtness(color, 0.4f);
                deep = adjustColorBringhtness(color, 0.2f);
            }
        } else {
            deep = 0;
            light = 0;
            if (DEBUG) {
                Log.w(TAG, "near color error");
            }
        }

        if (DEBUG) {
            Log.v(TAG,
                    "deep:" + Integer.toHexString(deep) + ",light:" + Integer.toHexString(light));
        }
        return new int[] {
                deep, light
        };
    }

    private static int getDefaultColor(List<HSBColor> list) {
        // An empty or null list gives 0, otherwise the light variant of the first entry.
        int color = 0;
        if (list != null && !list.isEmpty()) {
            color = getBestMatchColor(list.get(0).getColor());
        }
        return color;
    }

    /**
     * 获取匹配的相册背景色
     *
     * @param bitmap
     * @return [0]相册背景色,[1]相册盒子线条颜色
     */
    public static int[] getAlbumBackgroundMatchColor(Bitmap bitmap) {
        // Index 0 holds the shifted main color and index 1 a white with varying alpha; a null
        // bitmap returns both as 0.
        int[] colors = new int[2];
        if (bitmap != null) {
            int mainColor = getMainColor(bitmap);
            float brightness = ColorUtils.brightness(mainColor);
            float saturation = ColorUtils.saturation(mainColor);
            float newBrightness = brightness;
            int waveAlpha = 51;
            // Example: brightness 0.95 with saturation 0.1 drops to 0.75 with alpha 77; brightness
            // 0.5 drops to 0.4 with alpha 51; brightness 0.2 drops to 0.1 with alpha 13.
            if (brightness > 0.3f) {
                if (brightness > 0.9f && saturation < 0.15f) {
                    newBrightness = brightness - 0.2f;
                    waveAlpha = 77;
                } else {
                    newBrightness = brightness - 0.1f;
                }
            } else {
                // Floors dark colors at 0.05, so brightness 0.1 becomes 0.05 rather than 0.
                newBrightness = Math.max(brightness - 0.1f, 0.05f);
                waveAlpha = 13;
            }
            int color = ColorUtils.HSBtoColor(ColorUtils.hue(mainColor),
                    ColorUtils.saturation(mainColor), newBrightness);
            int waveColor = Color.argb(waveAlpha, 0xff, 0xff, 0xff);
            colors[0] = color;
            colors[1] = waveColor;
            if (DEBUG) {
                Log.v(TAG, "getAlbum color=" + color + ",waveColor=" + waveColor);
            }
        }
        return colors;
    }

    private static boolean isColorNearly(HSBColor firstColor, HSBColor secondColor) {
        float h1 = firstColor.getHue();
        float h2 = secondColor.getHue();
        float range = 0.1f;
        // The window is clamped to 0..1 without wrapping, so hues 0.95 and 0.02 are not counted as
        // near. Example: h1 0.05 gives the open window (0, 0.15).
        float h1Less = Math.max(h1 - range, 0);
        float h1Greater = Math.min(h1 + range, 1.0f);
        return (h2 > h1Less) && (h2 < h1Greater);
    }

    public static int getMatchColor(Bitmap bitmap) {
        int[] colors = getMatchColors(bitmap);
        // Zero means getMatchColors found no pair.
        return colors == null ? 0 : colors[0];
    }

    public static int getMatchTextColor(Bitmap bitmap) {
        int[] colors = getMatchColors(bitmap);
        return colors == null ? 0 : colors[1];
    }

    /**
     * Derives a background color and a darker text color from the main color, branching on dark
     * colors, near-grays and saturation bands. Example: saturation 0.5 and brightness 0.8 give a
     * match color at saturation 0.56 and brightness 0.7, and a text color at saturation 0.76 and
     * brightness 0.5.
     */
    private static int[] getMatchColors(Bitmap bitmap) {
        int[] result;
        int mainColor = getMainColor(bitmap);
        // A zero main color is the error result, so no pair is derived.
        if (0 == mainColor) {
            result = null;
        } else {
            float s = ColorUtils.saturation(mainColor);
            float b = ColorUtils.brightness(mainColor);
            float h = ColorUtils.hue(mainColor);
            int matchColor = 0, textMatchColor = 0;
            if (b <= 0.3f) {
                matchColor = ColorUtils.HSBtoColor(h, s, Math.max(0, b - 0.1f));
                textMatchColor = ColorUtils.HSBtoColor(h, s, Math.max(0, b - 0.3f));
            } else if (s <= 0.02f) {
                matchColor = ColorUtils.HSBtoColor(h, s, Math.max(0, b - 0.3f));
                textMatchColor = ColorUtils.HSBtoColor(h, s, Math.max(0, b - 0.5f));
            } else if (isBetween(b, 0.3f, 1.0f)) {
                if (isBetween(s, 0.03f, 0.15f)) {
                    matchColor = ColorUtils.HSBtoColor(h, Math.min(1f, s + 0.2f),
                            Math.max(0, b - 0.1f));
                    textMatchColor = ColorUtils.HSBtoColor(h, Math.min(1f, s + 0.4f),
                            Math.max(0, b - 0.3f));
                } else if (isBetween(s, 0.85f, 1.0f)) {
                    matchColor = ColorUtils.HSBtoColor(h, Math.max(0, s - 0.2f),
                            Math.max(0, b - 0.2f));
                    textMatchColor = ColorUtils.HSBtoColor(h, Math.max(1, s - 0.1f),
                            Math.max(0, b - 0.4f));
                } else {
                    matchColor = ColorUtils.HSBtoColor(h, Math.min(1f, s + 0.06f),
                            Math.max(0, b - 0.1f));
                    textMatchColor = ColorUtils.HSBtoColor(h, Math.min(1f, s + 0.26f),
                            Math.max(0, b - 0.3f));
                }
            }
            // Both colors being 0 is treated as no match, so null is returned.
            if (0 == matchColor && 0 == textMatchColor) {
                if (DEBUG) {
                    Log.w(TAG, "can not find match color");
                }
                result = null;
            } else {
                result = new int[] {
                        matchColor, textMatchColor
                };
                if (DEBUG) {
                    Log.v(TAG, "match colors result=" + result);
                }
            }
        }
        return result;
    }

    private static boolean isBetween(float value, float start, float end) {
        // Both ends are inclusive.
        return (value >= start) && (value <= end);
    }

    /**
     * HSB conversions on a 0..1 scale; the alpha byte of inputs is ignored.
     */
    private static class ColorUtils {

        /**
         * 返回此颜色的色相值
         *
         * @param rgb color value
         * @return The hue, from 0.0 to 1.0
         */
        public static float hue(int rgb) {
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = (rgb >> 0) & 0xFF;
            float V = Math.max(b, Math.max(r, g));
            float temp = Math.min(b, Math.min(r, g));
            float H;
            // Grays, where all channels are equal, get hue 0.
            if (V == temp) {
                H = 0;
            } else {
                float vtemp = V - temp;
                float cr = (V - r) / vtemp;
                float cg = (V - g) / vtemp;
                float cb = (V - b) / vtemp;
                // Example: r 255, g 0, b 128 gives cb 0.498 and cg 1, so H is -0.502 / 6 =
                // -0.0837, which wraps to 0.9163.
                if (r == V) {
                    H = cb - cg;
                } else if (g == V) {
                    H = 2 + cr - cb;
                } else {
                    H = 4 + cg - cr;
                }
                H /= 6.0f;
                if (H < 0) {
                    H++;
                }
            }

            return H;
        }

        /**
         * 返回此颜色的饱和度值
         *
         * @param rgb color value
         * @return this color's saturation
         */
        public static float saturation(int rgb) {
            final int r = (rgb >> 16) & 0xFF;
            final int g = (rgb >> 8) & 0xFF;
            final int b = (rgb >> 0) & 0xFF;

            // Despite its name, min holds the largest channel, so the result is (max - min) / max;
            // for example, 200, 100, 100 gives 0.5.
            final float min = Math.max(b, Math.max(r, g));
            final float temp = Math.min(b, Math.min(r, g));

            if (min == temp) {
                return 0;
            }
            return (min - temp) / min;
        }

        /**
         * 返回此颜色的亮度值。
         *
         * @param rgb color value
         * @return this color's brightness, from 0 to 1
         */
        public static float brightness(int rgb) {
            // Shift binds tighter than &, so the two inner terms are the red and green bytes; the
            // largest channel is divided by 255.
            return Math.max(rgb & 0xFF, Math.max(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF)) / 255f;
        }

        /**
         * 将 HSB 转换成 RGB 颜色值。
         *
         * @param h hue, must be in the range of 0-1
         * @param s saturation, must be in the range of 0-1
         * @param b brightness, must be in the range of 0-1
         * @return a color value
         */
        public static int HSBtoColor(float h, float s, float b) {
            // Hue 1.0 gives hf 0, the same sector as hue 0, so the hue circle wraps.
            h = constrain(h, 0.0f, 1.0f);
            s = constrain(s, 0.0f, 1.0f);
            b = constrain(b, 0.0f, 1.0f);

            // h - (int) h is below 1, so the sector index ihf runs from 0 to 5, and f is the
            // position inside that sector.
            float hf = (h - (int) h) * 6.0f;
            int ihf = (int) hf;
            float f = hf - ihf;
            float p = b * (1.0f - s);
            float q = b * (1.0f - s * f);
            float t = b * (1.0f - (s * (1.0f - f)));
            float tmpr = 0.0f, tmpg = 0.0f, tmpb = 0.0f;
            switch (ihf) {
                case 0 :
                    tmpr = b;
                    tmpg = t;
                    tmpb = p;
                    break;
                case 1 :
                    tmpr = q;
                    tmpg = b;
                    tmpb = p;
                    break;
                case 2 :
                    tmpr = p;
                    tmpg = b;
                    tmpb = t;
                    break;
                case 3 :
                    tmpr = p;
                    tmpg = q;
                    tmpb = b;
                    break;
                case 4 :
                    tmpr = t;
                    tmpg = p;
                    tmpb = b;
                    break;
                case 5 :
                    tmpr = b;
                    tmpg = p;
                    tmpb = q;
                    break;
                default :
                    break;
            }
            // Casting truncates, so a channel value of 0.5 becomes 127; the result is always fully
            // opaque.
            int tmpr255 = (int) (255 * tmpr) << 16;
            int tmpg255 = (int) (255 * tmpg) << 8;
            int tmpb255 = (int) (255 * tmpb);
            return 0xFF000000 | tmpr255 | tmpg255 | tmpb255;
        }

        /**
         * Constrains a value to not exceed a maximum and minimum value.
         *
         * @param amt the value to restrict
         * @param low minimum limit
         * @param high maximum limit
         */
        private static int constrain(int amt, int low, int high) {
            return (amt < low) ? low : ((amt > high) ? high : amt);
        }

        /**
         * Constrains a value to not exceed a maximum and minimum value.
         *
         * @param amt the value to restrict
         * @param low minimum limit
         * @param high maximum limit
         */
        private static long constrain(long amt, long low, long high) {
            return (amt < low) ? low : ((amt > high) ? high : amt);
        }

        /**
         * Constrains a value to not exceed a maximum and minimum value.
         *
         * @param amt the value to restrict
         * @param low minimum limit
         * @param high maximum limit
         */
        private static float constrain(float amt, float low, float high) {
            // Used by HSBtoColor; NaN fails both tests and passes through.
            return (amt < low) ? low : ((amt > high) ? high : amt);
        }
    }

    /**
     * Pairs an ARGB color with its ratio; the HSB getters recompute from the current color on each
     * call, so setColor changes them too.
     */
    public static class HSBColor {
        private int mColor;

        /**
         * The share read from the native string, or 0 for entries built only to read HSB values.
         */
        private float mRatio;

        public HSBColor(int color, float ratio) {
            mColor = color;
            mRatio = ratio;
        }

        public int getRed() {
            return Color.red(getColor());
        }

        public int getGreen() {
            return Color.green(getColor());
        }

        public int getBlue() {
            return Color.blue(getColor());
        }

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            mColor = color;
        }

        public float getRatio() {
            return mRatio;
        }

        public void setRatio(float ratio) {
            mRatio = ratio;
        }

        public float getBrightness() {
            return ColorUtils.brightness(getColor());
        }

        public float getSaturation() {
            return ColorUtils.saturation(getColor());
        }

        public float getHue() {
            return ColorUtils.hue(getColor());
        }

        @Override
        public String toString() {
            // Recomputes every channel and HSB value on each call.
            return "HSBColor{" + "mColor=" + mColor + ", mRatio=" + mRatio + ", r=" + getRed()
                    + ", g=" + getGreen() + ", b=" + getBlue() + ", brightness=" + getBrightness()
                    + ", s=" + getSaturation() + ", h=" + getHue() + '}';
        }

    }
}
