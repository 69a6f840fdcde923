/*
 * Static helpers for camera code: they decode, rotate, mirror, crop and scale picture bitmaps,
 * count cameras, read preview sizes, open the app's system settings page, and forward
 * picture-orientation and auto-mirror settings to CameraPreferences. processBitmap chains
 * rotateBitmap, mirrorBitmap and cropBitmap in that order, feeding each result into the next.
 * processThumbnailBitmap first decodes a downsampled bitmap sized by calculateInSampleSize and
 * then runs that chain. The bitmap helpers return null for null or recycled input, and rotate,
 * mirror and scale also return null when allocation fails. Their recycle flag lets each step free
 * its input once a new bitmap exists.
 */
package com.renvozo.library.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.renvozo.library.camera.util.CameraPreferences;
import com.renvozo.library.camera.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里放置 MTCamera 相关的公用方法
 */
public class MTCameraUtils {
    private static final String TAG = "MTCameraUtils";

    /**
     * 根据指定目标大小计算图片采样率
     *
     * @param options BitmapFactory.Options
     * @param reqSize 指定目标大小
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {//计算采样率
        // The loop doubles the factor until both sides, divided with integer division, fit within
        // reqSize, so the result is a power of two. Because it tests both sides, reqSize bounds
        // the longer side. For a 4000x3000 image and reqSize 1000, the factor goes 1, 2, 4: 4000/4
        // = 1000 is not above 1000, so it returns 4.
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        while (width / inSampleSize > reqSize || height / inSampleSize > reqSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 裁剪 Bitmap
     *
     * @param origin      源 Bitmap
     * @param percentRect 裁剪的百分比区域，如果为 null 则返回 null
     * @param recycle     是否回收原 bitmap
     * @return 返回裁剪后的 bitmap
     */
    @Nullable
    public static Bitmap cropBitmap(Bitmap origin, RectF percentRect, boolean recycle) {
        if (origin == null || origin.isRecycled() || percentRect == null) {
            return null;
        }
        // A full-size rect returns the same object without recycling it, whatever its left and
        // top, and the width and height are compared as exact floats.
        if (percentRect.width() == 1
                && percentRect.height() == 1) {
            return origin;
        }
        long start = System.currentTimeMillis();
        final int width = origin.getWidth();
        final int height = origin.getHeight();
        Bitmap bmp;
        // Offsets and sizes are truncated to ints. For a 1000x800 bitmap with rect (0.1, 0.2, 0.6,
        // 0.7), fx = 100, fy = 160 and the crop is 500x400.
        int fx = (int) (width * percentRect.left);
        int fy = (int) (height * percentRect.top);
        int tempWidth = (int) (width * percentRect.width());
        int tempHeight = (int) (height * percentRect.height());
        // Clamping keeps the region inside the source. With left 0.5 and width 0.6 on a 1000 px
        // width, 600 is cut to 500.
        if (fx + tempWidth > width) {
            tempWidth = width - fx;
        }
        if (fy + tempHeight > height) {
            tempHeight = height - fy;
        }
        bmp = Bitmap.createBitmap(origin, fx, fy, tempWidth, tempHeight);
        // Bitmap.createBitmap can hand back the source itself, and the identity check keeps the
        // returned bitmap from being recycled.
        if (recycle && bmp != origin) {
            origin.recycle();
        }
        Logger.d(TAG, "Crop bitmap: " + (System.currentTimeMillis() - start) + "ms");
        return bmp;
    }

    /**
     * 返回拍照图像的矫正角度
     *
     * @param context  Context
     * @param facingId 摄像头朝向
     */
    public static int getAdjustPictureOrientation(Context context, MTCamera.Facing facingId) {
        // A null context yields 0, meaning no correction; otherwise the stored value for that
        // facing is returned.
        if (context == null) {
            return 0;
        }
        return com.renvozo.library.camera.util.CameraPreferences.getAdjustPictureOrientation(context, facingId);
    }

    /**
     * 等同 {@link Camera#getNumberOfCameras()}
     * 这里进行了异常保护
     *
     * @param context Context
     * @return 当前设备上摄像头的数量
     */
    public static int getNumberOfCameras(Context context) {
        int number = 0;
        // The context is only checked for null and is not passed on. Any exception from the camera
        // query is logged, and the count stays 0.
        if (context == null) {
            return 0;
        }
        try {
            number = Camera.getNumberOfCameras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 获取应用设置界面的 {@link Intent}
     *
     * @return 设置界面的 {@link Intent}
     */
    public static Intent getSettingsIntent(Context c) {
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the app details settings screen at this app.
        settingsIntent.setData(Uri.parse("package:" + c.getPackageName()));
        return settingsIntent;
    }

    /**
     * 获取当前设备支持的拍照尺寸大小
     *
     * @param facingId 摄像头方向
     */
    @Nullable
    public static List<MTCamera.PictureSize> getSupportedPictureSizes(Context context, MTCamera.Facing facingId) {
        if (context == null) {
            return null;
        }
        return com.renvozo.library.camera.util.CameraPreferences.getSupportedPictureSizes(context, facingId);
    }

    /**
     * 获取当前设备支持的预览尺寸大小
     *
     * @param context  Context
     * @param facingId 摄像头方向
     * @return 当前摄像头支持的尺寸大小
     */
    @Nullable
    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing facingId) {
        if (context == null) {
            return null;
        }
        return com.renvozo.library.camera.util.CameraPreferences.getSupportedPreviewSizes(context, facingId);
    }

    /**
     * 获取当前设备摄像头支持的预览尺寸大小
     *
     * @param context  Context
     * @param deviceId 摄像头方向
     * @return 当前摄像头支持的预览尺寸
     */
    @Nullable
    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing deviceId, Class letCls) {
        // Without camera permission it returns null before touching any camera.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // do not start Camera because user refused granted camera permission
            return null;
        }
        try {
            final int num = Camera.getNumberOfCameras();
            // Any facing other than BACK is looked up as a front camera.
            final int targetCameraFacingId = deviceId == MTCamera.Facing.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            for (int i = 0; i < num; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == targetCameraFacingId) {
                    // It opens the first camera with the wanted facing to read its parameters. The
                    // finally block releases the camera even on the early return. If the camera
                    // cannot be opened, the exception is caught and null is returned. If the
                    // parameters are null, the loop moves on to the next camera with that facing.
                    Camera mCamera = Camera.open(i);
                    if (mCamera != null) {
                        try {
                            Camera.Parameters parameters = mCamera.getParameters();
                            if (parameters != null) {
                                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                                List<MTCamera.PreviewSize> sizes = new ArrayList<>();
                                for (Camera.Size size : supportedPreviewSizes) {
                                    sizes.add(new MTCamera.PreviewSize(size.width, size.height));
                                }
                                return sizes;
                            }
                        } finally {
                            mCamera.release();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 跳转系统设置界面
     */
    public static void gotoSettings(Activity activity) {
        // Builds the same intent as getSettingsIntent and starts it from the given activity.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * 检查当前设备是否有后置摄像头
     */
    public static boolean hasBackFacingCamera(Context context) {
        // Decided from the camera count alone: one or more cameras counts as a back camera, and
        // two or more count as a front camera (and, below, as switchable).
        return getNumberOfCameras(context) >= 1;
    }

    /**
     * 检查当前设备是否有前置摄像头
     */
    public static boolean hasFrontFacingCamera(Context context) {
        return getNumberOfCameras(context) >= 2;
    }

    /**
     * @return 是否开启自动镜像
     */
    public static boolean isAutoMirror(Context context) {
        // A null context reads as auto-mirror off.
        if (context == null) {
            return false;
        }
        return CameraPreferences.isAutoMirror(context);
    }

    /**
     * @return 返回当前设备上的摄像头是否可以切换
     */
    public static boolean isCameraSwitchable(Context context) {
        return getNumberOfCameras(context) >= 2;
    }

    /**
     * 镜像 Bitmap
     *
     * @param recycle 是否回收原来的 bitmap
     */
    public static Bitmap mirrorBitmap(Bitmap origin, boolean recycle) {
        if (origin == null || origin.isRecycled()) {
            return null;
        }
        long start = System.currentTimeMillis();
        Bitmap result = null;
        try {
            final Matrix matrix = new Matrix();
            // A scale of -1 on x flips the image left to right, so a pixel at x = 0 ends at x =
            // width - 1. createBitmap keeps the result the same size as the source.
            matrix.preScale(-1, 1);
            result = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
            if (recycle && result != origin) {
                origin.recycle();
            }
        } catch (OutOfMemoryError oom) {
            Logger.e("CameraUtils", "mirror oom");
        } finally {
            Logger.d(TAG, "Mirror bitmap: " + (System.currentTimeMillis() - start) + "ms");
        }
        return result;
    }

    /**
     * 根据参数顺序处理 Bitmap，参数指定不需要时则跳过，最后返回处理后的 bitmap
     *
     * @param origin     源
     * @param degrees    要旋转的角度，0 表示不旋转
     * @param shouldFlip 是否需要水平镜像
     * @param percentRec 裁剪的百分比区域，如果为 null 则返回 null
     * @param recycle    是否回收原 Bitmap
     * @return 返回处理后的 bitmap 如果处理的时候失败则返回 null
     */
    @Nullable
    public static Bitmap processBitmap(Bitmap origin, int degrees, boolean shouldFlip, RectF percentRec, boolean recycle) {
        if (origin == null || origin.isRecycled()) {
            return null;
        }
        Bitmap result = null;
        try {
            // Each step receives the previous step's output. With recycle true, every intermediate
            // bitmap is freed once the next exists. With 0 degrees the rotate step returns origin
            // itself. If rotate fails, the null passes through mirror and crop, and the whole call
            // returns null.
            result = rotateBitmap(origin, degrees, recycle);
            if (shouldFlip) {
                result = mirrorBitmap(result, recycle);
            }
            result = cropBitmap(result, percentRec, recycle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param info 拍摄图像参数
     * @return 处理后的 bitmap
     */
    @Nullable
    public static Bitmap processBitmap(MTCamera.PictureInfo info) {
        // The decoded full-size bitmap is passed with recycle true, so it is freed once a
        // processed copy exists. If the bytes cannot be decoded, the null is rejected by
        // processBitmap.
        final Bitmap origin = BitmapFactory.decodeByteArray(info.data, 0, info.data.length);
        return processBitmap(origin, info.rotation, info.needMirror, info.cropRect, true);
    }

    @Nullable
    public static Bitmap processThumbnailBitmap(byte[] data, int needWidth, int degrees, boolean shouldFlip, RectF percent) {
        Bitmap thumbBitmap = null;
        long start = System.currentTimeMillis();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, and the second decodes downsampled
            // pixels. For 4000x3000 data and needWidth 1000, the sample size is 4 and the decoded
            // bitmap is 1000x750 before processing.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, needWidth);
            options.inJustDecodeBounds = false;
            thumbBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            Logger.d(TAG, "Decode bitmap: " + (System.currentTimeMillis() - start) + "ms");
            // The finally block still logs the total time after this return. Exceptions such as
            // null data are caught, and the method returns null.
            return processBitmap(thumbBitmap, degrees, shouldFlip, percent, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger.d(TAG, "Process thumbnail bitmap: " + (System.currentTimeMillis() - start) + "ms");
        }
        return null;
    }

    /**
     * 旋转 Bitmap
     */
    @Nullable
    public static Bitmap rotateBitmap(Bitmap origin, float degrees, boolean recycle) {
        if (origin == null || origin.isRecycled()) {
            return null;
        }
        // Zero degrees returns the same object, with no copy and no recycling.
        if (degrees == 0) {
            return origin;
        }
        long start = System.currentTimeMillis();
        Bitmap result = null;
        try {
            Matrix matrix = new Matrix();
            // createBitmap with the rotation matrix sizes the result to the rotated bounds, so a
            // 90-degree turn of a 400x300 bitmap gives 300x400.
            matrix.postRotate(degrees);
            result = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
            if (recycle && result != origin) {
                origin.recycle();
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            Logger.e(TAG, "Failed to rotate bitmap: " + oom.getMessage());
        } finally {
            Logger.d(TAG, "Rotate bitmap: " + (System.currentTimeMillis() - start) + "ms");
        }
        return result;
    }

    /**
     * 根据指定 width, height 对 Bitmap 进行缩放，宽高比不同时返回原 bitmap
     *
     * @param origin  源 bitmap
     * @param width   要缩放到的宽度
     * @param height  要缩放到的高度
     * @param recycle 是否需要回收参数 bitmap
     * @return 返回缩放后的 bitmap，如果缩放的时候发生内存不足异常则返回 null
     */
    @Nullable
    public static Bitmap scaleBitmap(Bitmap origin, int width, int height, boolean recycle) {
        if (origin == null || origin.isRecycled()) {
            return null;
        }
        // If only one target dimension is zero, the expected ratio becomes infinite or zero, it
        // does not match, and origin is returned unchanged.
        if (width == 0 && height == 0) {
            return origin;
        }
        final int w = origin.getWidth();
        final int h = origin.getHeight();
        final float ratio = w * 1.0f / h;
        final float expectRatio = width * 1.0f / height;
        Bitmap result = null;
        // Ratios are compared as exact floats. 400x300 to 800x600 matches, giving scale 2.0, while
        // 400x300 to 800x601 does not and returns the original without recycling it.
        if (ratio == expectRatio) {
            long start = System.currentTimeMillis();
            try {
                // Scaling by width alone is enough because the ratios are equal, so the height
                // scales by the same factor.
                float scale = width * 1.0f / w;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                result = Bitmap.createBitmap(origin, 0, 0, w, h, matrix, true);
                if (recycle && result != origin) {
                    origin.recycle();
                }
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                Logger.e(TAG, "Failed to scale bitmap: " + oom.getMessage());
            } finally {
                Logger.d(TAG, "scale bitmap: " + (System.currentTimeMillis() - start) + "ms");
            }
            return result;
        }
        return origin;
    }

    /**
     * @param context  Context
     * @param facingId 摄像头朝向
     * @param value    拍照图像的矫正角度
     */
    public static void setAdjustPictureOrientation(Context context, MTCamera.Facing facingId, int value) {
        // Null context makes both setters do nothing, so nothing is stored.
        if (context == null) {
            return;
        }
        CameraPreferences.setAdjustPictureOrientation(context, facingId, value);
    }

    /**
     * 设置是否开启自动镜像功能
     *
     * @param context Context
     * @param open    是否开启自动镜像
     */
    public static void setAutoMirror(Context context, boolean open) {
        if (context == null) {
            return;
        }
        CameraPreferences.setAutoMirror(context, open);
    }
}
