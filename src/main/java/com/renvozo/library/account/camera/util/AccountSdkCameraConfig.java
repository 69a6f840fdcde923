/*
 * Supplies MTCamera's setup choices for this camera screen. The default lens comes from a static
 * facing flag that the constructor sets. Picture and preview sizes are chosen by an
 * MTCameraSizePicker from the sizes the device reports, filtered by aspect ratio and by a 720x1280
 * limit. The preview is set to full screen, and flash mode is left to the parent class. Because
 * the flag is static, the most recently constructed instance decides the lens for every instance.
 */
package com.renvozo.library.account.camera.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraSizePicker;

import java.util.List;

public class AccountSdkCameraConfig extends MTCamera.CameraConfig {

    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    /**
     * The cast comes before the division, so this is float division: 1280 / 720 ≈ 1.778, where
     * integer division would give 1.
     */
    private static final float ASPECT_RATIO = (float) HEIGHT / WIDTH;
    // 1 selects the back camera, anything else the front one
    public static int mCameraFacing = 1;

    public AccountSdkCameraConfig(int mCameraFacing) {
        // Writes the shared static field, so a later construction with a different value changes
        // the lens that earlier instances report too.
        AccountSdkCameraConfig.mCameraFacing = mCameraFacing;
    }

    @Override
    public MTCamera.Facing configDefaultCamera(boolean hasFrontCamera, boolean hasBackCamera) {
        // The availability flags are ignored. For example, 1 gives BACK, while 0 or 2 gives FRONT
        // even on a device without a front camera.
        return mCameraFacing == 1 ? MTCamera.Facing.BACK : MTCamera.Facing.FRONT;
    }

    @Override
    public MTCamera.PictureSize configPictureSize(@NonNull MTCamera.CameraInfo cameraInfo) {
        final List<MTCamera.PictureSize> pictureSizes = cameraInfo.getSupportedPictureSizes();
        final MTCameraSizePicker sizePicker = new MTCameraSizePicker();
        // Both filters are registered on the picker before getSize runs on the reported list.
        sizePicker.addSizeFilter(new MTCameraSizePicker.AspectRatioFilter(ASPECT_RATIO));
        sizePicker.addSizeFilter(new MTCameraSizePicker.SizeLimitFilter(WIDTH, HEIGHT, 0));
        // The last argument puts the long side first (1280, 720), matching the height/width order
        // of the ratio filter.
        return sizePicker.getSize(pictureSizes, 100, new MTCamera.PictureSize(HEIGHT, WIDTH));
    }

    @Override
    protected MTCamera.PreviewParams configPreviewParams(@NonNull MTCamera.PreviewParams defaultPreviewParams) {
        defaultPreviewParams.aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
        return defaultPreviewParams;
    }

    @Override
    protected MTCamera.PreviewSize configPreviewSize(@NonNull MTCamera.CameraInfo cameraInfo, @Nullable MTCamera.PictureSize pictureSize) {
        final List<MTCamera.PreviewSize> previewSizes = cameraInfo.getSupportedPreviewSizes();
        final MTCameraSizePicker sizePicker = new MTCameraSizePicker();
        sizePicker.addSizeFilter(new MTCameraSizePicker.AspectRatioFilter(ASPECT_RATIO));
        // Built the same way as the picture picker, except that the limit filter's third argument
        // is 1 instead of 0.
        sizePicker.addSizeFilter(new MTCameraSizePicker.SizeLimitFilter(WIDTH, HEIGHT, 1));
        return sizePicker.getSize(previewSizes, 100, new MTCamera.PreviewSize(HEIGHT, WIDTH));
    }

    @Override
    protected MTCamera.FlashMode configFlashMode(@NonNull MTCamera.CameraInfo cameraInfo) {
        return super.configFlashMode(cameraInfo);
    }
}
