/*
 * Declares the contract for driving one camera: open it by id, attach a SurfaceHolder or
 * SurfaceTexture, start and stop preview, take pictures, and change settings through the chained
 * Settings2 builder that apply() commits. Results come back through listener interfaces registered
 * with the add methods, covering errors, autofocus progress, preview frames, capture, shutter and
 * lifecycle events. Four of the six listener types are annotated for the main thread,
 * PreviewFrameCallback for a worker thread, and ReadyCallback has no thread annotation.
 */
package com.renvozo.library.camera.device;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public interface CameraController {

    @MainThread
    interface ErrorCallback {
        void onError(MTCamera.CameraError cameraError);
    }

    @MainThread
    interface StateListener {
        void onAutoFocusStart();

        void onAutoFocusCanceled();

        void onAutoFocusFailed();

        void onAutoFocusSuccess();
    }

    /**
     * Frames are delivered on a worker thread, so an implementation must hand results to the main
     * thread before touching views.
     */
    interface PreviewFrameCallback {
        @WorkerThread
        void onPreviewFrame(byte[] data);
    }

    @MainThread
    interface CameraObserver {
        void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode);

        void onFocusModeChanged(@NonNull MTCamera.FocusMode focusMode);

        void onPictureSizeChanged(@NonNull MTCamera.PictureSize pictureSize);

        void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize previewSize);

        void onCameraClosed(CameraController camera);

        void onCameraError(CameraController camera, @NonNull MTCamera.CameraError cameraError);

        /**
         * The CameraInfoImpl delivered here has empty capability lists and zeroed limits until it
         * has received Camera.Parameters.
         */
        void onCameraInfoReady(CameraController camera, @NonNull CameraInfoImpl cameraInfoImpl);

        void beforeCameraStartPreview(CameraController camera);

        void afterCameraStartPreview(CameraController camera);

        void beforeCameraStopPreview(CameraController camera);

        void afterCameraStopPreview(CameraController camera);

        void onCameraPrepared(CameraController camera);
    }

    @MainThread
    interface PictureCallback {
        void beforeTakePicture();

        void onPictureTaken(MTCamera.PictureInfo pictureInfo);

        void onTakePictureFailed();

        void afterTakePicture();
    }

    /**
     * No thread annotation here, unlike its siblings, so onShutter may not be called on the main
     * thread.
     */
    interface ReadyCallback {
        void onShutter();
    }

    /**
     * Each setter returns the builder so calls can be chained, and apply() commits them and
     * reports the outcome as a boolean.
     */
    interface Settings2 {
        Settings2 setFlashMode(MTCamera.FlashMode flashMode);

        Settings2 setFocusMode(MTCamera.FocusMode focusMode);

        Settings2 setZoom(int zoom);

        Settings2 setPictureSize(MTCamera.PictureSize pictureSize);

        Settings2 setPreviewSize(MTCamera.PreviewSize previewSize);

        /**
         * Both ends are annotated to lie within 10 to 24 inclusive, but that annotation is a lint
         * check only, so runtime clamping is up to the implementation.
         */
        Settings2 setMeiosPreviewFpsRange(@IntRange(from = 10, to = 24) int min, @IntRange(from = 10, to = 24) int max);

        Settings2 setMeiosOisEnabled(boolean isEnable);

        boolean apply();

        Settings2 setPreviewFps(int value);

        Settings2 setVideoStabilization(boolean isEnable);

        Settings2 setMeiosBeautyLevel(int level);

        Settings2 setExposure(int value);
    }

    void close();

    void destroy();

    @Nullable
    String getBackFacingCameraId();

    @Nullable
    String getFrontFacingCameraId();

    Settings2 getSettings();

    boolean hasFrontFacingCamera();

    boolean isOpened();

    boolean hasBackFacingCamera();

    boolean isBackFacingCameraOpened();

    boolean isFrontFacingCameraOpened();

    Handler getHandler();

    /**
     * The callback add methods are main-thread only. Calling them from elsewhere bypasses the threading
     * rule the callbacks themselves declare.
     */
    @MainThread
    void addErrorCallback(ErrorCallback errorCallback);

    /**
     * CameraInfoImpl reports how many focus and metering areas the device accepts and whether each
     * feature is supported at all.
     */
    void setFocusAreas(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas);

    @MainThread
    void addCameraObserver(CameraObserver cameraObserver);

    /**
     * Same as the single-argument openCamera but also takes a timeout value.
     */
    void openCamera(String cameraId, long timeout);

    @MainThread
    void addPictureCallback(PictureCallback pictureCallback);

    @MainThread
    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    @MainThread
    void addPreviewFrameCallback(PreviewFrameCallback previewFrameCallback);

    @MainThread
    void setPreviewTexture(SurfaceTexture surfaceTexture);

    @MainThread
    void addReadyCallback(ReadyCallback readyCallback);

    @MainThread
    void addStateListener(StateListener stateListener);

    void openCamera(String cameraId);

    void setDisplayOrientation(int orientation);

    void takePicture(int orientation, boolean isSmooth, boolean playShutterSound);

    void startPreview();

    void stopPreview();
}
