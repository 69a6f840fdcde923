/*
 * Computes the pixel size a video view should take inside a window, for one of five layout modes,
 * after correcting the video's aspect ratio by its sample aspect ratio. When no window size is
 * given, it falls back to the device's real screen resolution. On API 17 and later that comes from
 * getRealMetrics. On older devices it comes through reflection, or display metrics if reflection
 * fails.
 */
package com.renvozo.mtplayer.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class VideoLayoutHelper {

    private static final String TAG = VideoLayoutHelper.class.getSimpleName();
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    public static final int VIDEO_LAYOUT_SPECIFIC = 4;

    /**
     * Negative window dimensions mean "use the screen size". Returns {width, height}, or null
     * while either video dimension is not positive. ORIGIN applies only when the video is smaller
     * than the window in both directions. Otherwise ORIGIN, SCALE and SPECIFIC share the
     * fit-inside branch with STRETCH.
     */
    public static int[] getVideoLayoutSize(Context context, int videoLayout, int windowWidth, int windowHeight, int videoWidth, int videoHeight, int videoSarNum, int videoSarDen) {
        if (windowWidth < 0 || windowHeight < 0) {
            Pair<Integer, Integer> size = getResolution(context);
            windowWidth = size.first;
            windowHeight = size.second;
        }

        int width = windowWidth;
        int height = windowHeight;

        float windowRatio = width / (float) height;
        if (videoWidth > 0 && videoHeight > 0) {

            float videoRatio = videoWidth / (float) videoHeight;
            // Example: 720x480 with SAR 32:27 gives 1.5 * 32 / 27 ≈ 1.778, the displayed shape
            // rather than the stored pixel shape.
            if (videoSarNum > 0 && videoSarDen > 0)
                videoRatio = videoRatio * videoSarNum / videoSarDen;


            // Keeps the video's own height and derives the width from the corrected ratio, so a
            // 640x480 video with no SAR in a 1920x1080 window stays 640x480.
            if (videoLayout == VIDEO_LAYOUT_ORIGIN && videoWidth < width && videoHeight < height) {
                width = (int) (videoHeight * videoRatio);
                height = videoHeight;
                Log.d(TAG, "setVideoLayout to VIDEO_LAYOUT_ORIGIN");
            } else if (videoLayout == VIDEO_LAYOUT_ZOOM) {
                // Fills the window and overflows in one direction. Example: window 1920x1080
                // (1.778), video 640x480 (1.333). The window is wider, so the width stays 1920 and
                // the height becomes 1920 / 1.333 = 1440.
                width = windowRatio > videoRatio ? width : (int) (height * videoRatio);
                height = windowRatio < videoRatio ? height : (int) (windowWidth / videoRatio);
                Log.d(TAG, "setVideoLayout to VIDEO_LAYOUT_ZOOM");
            } else {
                boolean full = videoLayout == VIDEO_LAYOUT_STRETCH;
                // STRETCH takes the whole window; the other modes fit inside it. With the same
                // numbers the width becomes 1080 * 1.333 = 1440 and the height stays 1080, giving
                // 1440x1080 with bars at the sides.
                width = (full || windowRatio < videoRatio) ? width : (int) (height * videoRatio);
                height = (full || windowRatio > videoRatio) ? height : (int) (windowWidth / videoRatio);
                Log.d(TAG, "setVideoLayout to VIDEO_LAYOUT_STRETCH");

            }

            DebugLog.dfmt(TAG, "VIDEO: %dx%dx%f[SAR:%d:%d], LP: %dx%d, Window: %dx%dx%f", videoWidth, videoHeight, videoRatio, videoSarNum, videoSarDen, width, height, windowWidth, windowHeight, windowRatio);


            return new int[] {width, height};
        } else {
            return null;
        }
    }

    public static Pair<Integer, Integer> getResolution(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getRealResolution(context);
        } else {
            return getRealResolutionOnOldDevice(context);
        }
    }

    private static Pair<Integer,Integer> getRealResolutionOnOldDevice(Context context) {
        Pair<Integer, Integer> size;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // The raw size methods are looked up by name. Any failure, such as a missing method,
            // falls through to the display metrics below.
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Integer realWidth = (Integer) mGetRawW.invoke(display);
            Integer realHeight = (Integer) mGetRawH.invoke(display);
            size = new Pair<>(realWidth, realHeight);
        } catch (Exception e) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            size = new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        return size;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer,Integer> getRealResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, without subtracting system decorations.
        display.getRealMetrics(displayMetrics);
        return new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
