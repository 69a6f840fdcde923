/*
 * Stateless helpers for orientation math and capability checks. The display rotation and the
 * sensor mount angle combine into the preview orientation, the device orientation and the mount
 * angle combine into the JPEG rotation, and simple lookups decide mode support and whether a
 * package is installed.
 */
package com.renvozo.library.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

/**
 * 相机方向、模式支持等的计算工具
 */
public class CameraUtils {

    public static <T> boolean isSupported(T mode, List<T> supportedModes) {
        // Membership uses equals; a null mode or a null list counts as unsupported.
        return mode != null && supportedModes != null && supportedModes.contains(mode);
    }

    /**
     * 预览显示方向：按屏幕旋转角度与摄像头安装角度计算，前置摄像头做镜像补偿。
     */
    public static int getDisplayOrientation(MTCamera.CameraInfo cameraInfo, Activity activity) {
        int degrees = 0;
        // The display rotation constant becomes degrees; ROTATION_0 and any other value fall to 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (cameraInfo.getFacing() == MTCamera.Facing.FRONT) {
            // Front cameras add the angles and then mirror the sum, e.g. mount 270 at rotation 90
            // gives (270+90)%360 = 0 and then (360-0)%360 = 0.
            int result = (cameraInfo.getOrientation() + degrees) % 360;
            return (360 - result) % 360;
        }
        // Back cameras subtract, and adding 360 keeps the value non-negative, e.g. mount 90 at
        // rotation 270 gives (90-270+360)%360 = 180.
        return (cameraInfo.getOrientation() - degrees + 360) % 360;
    }

    /**
     * 拍照 JPEG 的旋转角度：由设备方向与摄像头安装角度得出。
     */
    public static int getJpegRotation(MTCamera.CameraInfo cameraInfo, int deviceOrientation) {
        // Rounds the device orientation to the nearest multiple of 90, e.g. 80 becomes 90 and 350
        // becomes 360, which the modulo below turns into 0.
        int orientation = (deviceOrientation + 45) / 90 * 90;
        if (cameraInfo.getFacing() == MTCamera.Facing.FRONT) {
            // Front cameras subtract the device angle and back cameras add it, e.g. front mount
            // 270 at device 90 gives 180, and back mount 90 at device 90 also gives 180.
            return (cameraInfo.getOrientation() - orientation + 360) % 360;
        }
        return (cameraInfo.getOrientation() + orientation) % 360;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any package the PackageManager can resolve counts as installed; only
            // NameNotFoundException is treated as absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
