/*
 * Persists camera settings in one private SharedPreferences file: the auto-mirror switch, a
 * picture orientation correction per facing, and the supported picture and preview size lists per
 * facing, stored as text. Facing-specific keys are a fixed prefix followed by the facing's string
 * form, so front and back values use separate keys. Writes use apply, so they reach disk
 * asynchronously while reads see the new in-memory values at once. getSensorOrientation is the
 * exception: it asks the legacy Camera API instead of the stored preferences.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机的持久设置：各摄像头支持的尺寸、拍照矫正角度、自动镜像。
 */
public class CameraPreferences {
    /**
     * Changing this name or any key below makes values already stored unreachable.
     */
    private static final String NAME = "mtcamera_preferences";
    private static final String KEY_AUTO_MIRROR = "auto_mirror";
    private static final String KEY_ADJUST_ORIENTATION = "adjust_picture_orientation_";
    private static final String KEY_PICTURE_SIZES = "supported_picture_sizes_";
    private static final String KEY_PREVIEW_SIZES = "supported_preview_sizes_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAutoMirror(Context context) {
        // Auto mirror stays on until it is explicitly turned off.
        return prefs(context).getBoolean(KEY_AUTO_MIRROR, true);
    }

    public static void setAutoMirror(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_AUTO_MIRROR, open).apply();
    }

    public static int getAdjustPictureOrientation(Context context, MTCamera.Facing facing) {
        // Returns 0 when no correction has been saved for this facing.
        return prefs(context).getInt(KEY_ADJUST_ORIENTATION + facing, 0);
    }

    public static void setAdjustPictureOrientation(Context context, MTCamera.Facing facing, int value) {
        prefs(context).edit().putInt(KEY_ADJUST_ORIENTATION + facing, value).apply();
    }

    /**
     * 摄像头的安装角度（度），取自系统的摄像头信息；找不到该朝向时为 0。
     */
    public static int getSensorOrientation(Context context, MTCamera.Facing facing) {
        // Any facing other than FRONT is looked up as the back camera.
        int wanted = facing == MTCamera.Facing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            // The first camera with the wanted facing wins, even if the device has several.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    return info.orientation;
                }
            }
        } catch (Exception e) {
            // A failure while reading camera info is logged and treated like a missing camera,
            // falling through to 0.
            Logger.e("CameraPreferences", "Failed to read sensor orientation: " + e.getMessage());
        }
        return 0;
    }

    public static void saveSupportedPictureSizes(Context context, MTCamera.Facing facing, List<MTCamera.PictureSize> sizes) {
        // Stored as text, e.g. 1920x1080 and 1280x720 become "1920x1080,1280x720"; a null or empty
        // list stores an empty string.
        prefs(context).edit().putString(KEY_PICTURE_SIZES + facing, join(sizes)).apply();
    }

    public static void saveSupportedPreviewSizes(Context context, MTCamera.Facing facing, List<MTCamera.PreviewSize> sizes) {
        prefs(context).edit().putString(KEY_PREVIEW_SIZES + facing, join(sizes)).apply();
    }

    public static List<MTCamera.PictureSize> getSupportedPictureSizes(Context context, MTCamera.Facing facing) {
        List<MTCamera.PictureSize> result = new ArrayList<>();
        // A key never saved reads as null and an empty saved list as "", and both give an empty
        // result list.
        for (int[] wh : split(prefs(context).getString(KEY_PICTURE_SIZES + facing, null))) {
            result.add(new MTCamera.PictureSize(wh[0], wh[1]));
        }
        return result;
    }

    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing facing) {
        List<MTCamera.PreviewSize> result = new ArrayList<>();
        for (int[] wh : split(prefs(context).getString(KEY_PREVIEW_SIZES + facing, null))) {
            result.add(new MTCamera.PreviewSize(wh[0], wh[1]));
        }
        return result;
    }

    /**
     * Entries are width, 'x', height, joined by commas with no trailing separator.
     */
    private static String join(List<? extends MTCamera.Size> sizes) {
        StringBuilder sb = new StringBuilder();
        if (sizes != null) {
            for (MTCamera.Size size : sizes) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(size.width).append('x').append(size.height);
            }
        }
        return sb.toString();
    }

    private static List<int[]> split(String value) {
        List<int[]> result = new ArrayList<>();
        // Items are split on commas and then each on 'x'; a malformed entry makes the parse throw,
        // and the exception reaches the getter's caller.
        if (value != null && !value.isEmpty()) {
            for (String item : value.split(",")) {
                String[] wh = item.split("x");
                result.add(new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])});
            }
        }
        return result;
    }
}
