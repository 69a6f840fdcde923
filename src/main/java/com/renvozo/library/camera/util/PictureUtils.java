/*
 * Works out how a captured JPEG should be oriented: mirroring for front shots when auto-mirror is
 * on, the rotation read from the JPEG's EXIF plus the saved correction for its facing, and the
 * EXIF orientation code that encodes a rotation and a mirror together. The settings come from
 * CameraPreferences, so a correction saved there shifts every later result.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.media.ExifInterface;

import com.renvozo.library.camera.MTCamera;

import java.io.ByteArrayInputStream;

/**
 * 拍照结果的镜像、旋转与 EXIF 方向计算
 */
public class PictureUtils {

    /**
     * 前置摄像头的照片在开启自动镜像时需要镜像。
     */
    public static boolean shouldMirror(Context context, boolean isFrontFacing) {
        return isFrontFacing && CameraPreferences.isAutoMirror(context);
    }

    /**
     * 照片需要旋转的角度：JPEG 自带的 EXIF 角度加上用户设置的矫正角度。
     */
    public static int getRotation(Context context, byte[] data, boolean isFrontFacing, int orientation) {
        MTCamera.Facing facing = isFrontFacing ? MTCamera.Facing.FRONT : MTCamera.Facing.BACK;
        int adjust = CameraPreferences.getAdjustPictureOrientation(context, facing);
        // Adding 360 before the modulo keeps negative corrections in range, e.g. EXIF 90 with a
        // correction of -180 gives (90-180+360)%360 = 270, and EXIF 90 with 270 gives 0.
        return (getExifRotation(data) + adjust + 360) % 360;
    }

    /**
     * 由旋转角度与镜像得出 EXIF 的 orientation 值。
     */
    public static int createExif(int rotation, boolean mirror) {
        // Negative input is normalized, so -90 is handled as 270; any value still not 90, 180 or
        // 270, including one that isn't a multiple of 90, is treated as 0.
        switch ((rotation + 360) % 360) {
            case 90:
                return mirror ? ExifInterface.ORIENTATION_TRANSPOSE : ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return mirror ? ExifInterface.ORIENTATION_FLIP_VERTICAL : ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return mirror ? ExifInterface.ORIENTATION_TRANSVERSE : ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return mirror ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * JPEG 数据里 EXIF 记录的旋转角度，没有 EXIF 时为 0。
     */
    public static int getExifRotation(byte[] data) {
        if (data == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            // A missing orientation tag reads as ORIENTATION_NORMAL, which gives 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                // Each mirrored code maps to the angle it pairs with in createExif, so only the
                // angle comes back and the mirror is dropped; FLIP_HORIZONTAL falls to 0.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure while parsing, such as bytes that aren't a JPEG, counts as no rotation.
            return 0;
        }
    }
}
