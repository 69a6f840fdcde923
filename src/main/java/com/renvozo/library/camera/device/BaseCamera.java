/*
 * Drives the legacy android.hardware.Camera API behind AbstractCamera. The constructor lists the
 * cameras, openCamera opens one by its numeric id, and a SurfaceTexture or SurfaceHolder is
 * attached to it; notifyCameraPrepared fires once a surface and a preview size have both been set,
 * and startPreview refuses to run until both are set. Opening, starting and stopping preview,
 * taking a picture and releasing the camera are queued with postToCameraThread, while the
 * auto-focus fallback timer runs through postToMainThreadDelayed. A static ConditionVariable
 * closes while a camera is in use and opens on release or open failure, so a timed open waits for
 * the previous camera. Settings are gathered in ParamsBuilderImpl and written in one setParameters
 * call by apply, which then updates currentDevice and notifies listeners.
 */
package com.renvozo.library.camera.device;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraUtils;
import com.renvozo.library.camera.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BaseCamera extends AbstractCamera {
    private static final String TAG = "BaseCamera";
    /**
     * Starts open, so the first timed open does not wait. Being static, it is shared by every
     * BaseCamera, so one instance's timed open also waits for another instance's camera to be
     * released.
     */
    private static final ConditionVariable cameraClosed = new ConditionVariable(true);
    /**
     * Set just before Camera.takePicture and read only to log capture time in
     * PictureTakenCallback.
     */
    private long pictureStartTime = 0L;
    /**
     * True once a SurfaceTexture or SurfaceHolder has been handed to the camera; together with
     * previewSizeSet it gates prepareIfReady and startPreview.
     */
    private boolean surfaceSet;
    private boolean previewSizeSet;
    /**
     * Keeps notifyCameraPrepared to one call per surface and size pairing; it is reset on open, on
     * close and when the surface is cleared.
     */
    private boolean previewPrepared;
    private boolean previewStarted;
    /**
     * True between beginAutoFocus and the focus result or cancel; decides whether
     * camera.cancelAutoFocus must be called first.
     */
    private boolean autoFocusing;
    /**
     * Copied from the latest takePicture call because beforeTakePicture and afterTakePicture read
     * it on the camera thread.
     */
    private boolean playShutterSound;
    /**
     * Ringer mode read in beforeTakePicture so afterTakePicture can put it back after the picture.
     */
    private int savedRingerMode;
    private Context context;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    /**
     * Pending 3 s fallback that finishes a focus if the driver never calls back; kept so the real
     * callback or a new focus can remove it.
     */
    private Runnable autoFocusTimeoutTask;

    public BaseCamera(Context context) {
        this.context = context;
        // The device list must exist before openCamera, which looks the id up with findDevice.
        collectCameraInfo();
    }

    /**
     * Records every camera by its index. The last front camera becomes frontFacingDevice and the
     * last back camera becomes backFacingDevice. Any failure reports FAILED_TO_GET_CAMERA_INFO, and the
     * devices added before it are kept.
     */
    private void collectCameraInfo() {
        try {
            int i = 0;
            for (int count = Camera.getNumberOfCameras(); i < count; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                // The index i is the device id; openCamera parses the id string back into this
                // number for Camera.open.
                CameraInfoImpl mappedInfo = new CameraInfoImpl(i, info);
                addDevice(mappedInfo);
                if (mappedInfo.getFacing() == MTCamera.Facing.FRONT) {
                    setFrontFacingDevice(mappedInfo);
                } else if (mappedInfo.getFacing() == MTCamera.Facing.BACK) {
                    setBackFacingDevice(mappedInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyErrorListeners(MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO);
        }
    }

    private void beginAutoFocus() {
        Logger.d(TAG, "Start auto focus.");
        autoFocusing = true;
        notifyAutoFocusStart();
    }

    private void endAutoFocus() {
        Logger.d(TAG, "Cancel auto focus.");
        autoFocusing = false;
        notifyAutoFocusCanceled();
    }

    /**
     * Safe to call unconditionally: the camera is touched only while a focus is running, and
     * cancel listeners are told it stopped.
     */
    private void cancelAutoFocusIfRunning() {
        if (autoFocusing) {
            camera.cancelAutoFocus();
            endAutoFocus();
        }
    }

    private void onAutoFocusSuccess() {
        Logger.d(TAG, "Auto focus success.");
        notifyAutoFocusSuccess();
    }

    private void onAutoFocusFailed() {
        Logger.e(TAG, "Failed to auto focus.");
        notifyAutoFocusFailed();
    }

    @WorkerThread
    private void onCameraClosed() {
        Logger.d(TAG, "On camera closed.");

        // Clears the camera, device, surface, size and focus state so the next openCamera starts
        // from scratch.
        this.camera = null;
        this.currentDevice.reset();
        this.currentDevice = null;
        this.surfaceSet = false;
        this.previewSizeSet = false;
        this.previewPrepared = false;
        this.autoFocusing = false;
        this.surfaceHolder = null;
        this.surfaceTexture = null;
        notifyCameraClosed();
        // Opened last, so a timed open waiting on this condition proceeds only after the reset and
        // notifyCameraClosed.
        cameraClosed.open();
    }

    @WorkerThread
    private void beforeStartPreview() {
        Logger.d(TAG, "Before camera start preview.");
        Camera.Parameters params = getCameraParameters();

        if (params != null) {
            // startPreview checks previewSizeSet first, and apply sets that flag only after
            // storing the size in currentDevice, so this size is present.
            MTCamera.Size size = currentDevice.getCurrentPreviewSize();
            int width = size.width;
            int height = size.height;
            int format = params.getPreviewFormat();
            PixelFormat pixel = new PixelFormat();
            PixelFormat.getPixelFormatInfo(format, pixel);
            // One full frame of the preview format. For example 1280x720 in NV21, which uses 12
            // bits per pixel, gives 1280 * 720 * 12 / 8 = 1,382,400 bytes.
            int bufferSize = width * height * pixel.bitsPerPixel / 8;
            // Three buffers let the driver fill one frame while others are still being handled;
            // PreviewFrameCallback hands each buffer back after use so they keep cycling, and with
            // no free buffer a frame is dropped.
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback());
        } else {
            Logger.e("BaseCamera", "Failed to set preview buffer and listener for camera parameters is null.");
        }

        notifyBeforeStartPreview();
    }

    @WorkerThread
    private void afterStartPreview() {
        Logger.d(TAG, "After camera start preview.");
        previewStarted = true;
        notifyPreviewStarted();
    }

    @WorkerThread
    private void beforeTakePicture() {
        Logger.d(TAG, "Before take picture.");
        // A running focus is cancelled so the capture does not start in the middle of a focus
        // sweep.
        cancelAutoFocusIfRunning();
        // When no shutter sound is wanted on API 23 or lower, the ringer is set to silent for the
        // capture; silent and vibrate modes are left as they are.
        if (!playShutterSound && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    savedRingerMode = audioManager.getRingerMode();
                    if (savedRingerMode != AudioManager.RINGER_MODE_SILENT
                            && savedRingerMode != AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notifyBeforeTakePicture();
    }

    @WorkerThread
    private void onTakePictureFailed() {
        Logger.d(TAG, "On take picture failed.");
        notifyTakePictureFailed();
    }

    @WorkerThread
    private void afterTakePicture() {
        Logger.d(TAG, "After take picture.");
        // Runs on both the success path (PictureTakenCallback) and the failure path of
        // takePicture, so a ringer silenced for the capture is set back either way.
        if (!playShutterSound && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    // Writes the saved mode only if it differs from the current one, so a mode
                    // that was never changed is not written again.
                    if (audioManager.getRingerMode() != savedRingerMode) {
                        audioManager.setRingerMode(savedRingerMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notifyAfterTakePicture();
    }

    @WorkerThread
    private void beforeStopPreview() {
        Logger.d(TAG, "Before camera stop preview.");
        // The frame callback is removed before stopping, so no further frames reach notifyFrame
        // once stopPreview is under way.
        camera.setPreviewCallbackWithBuffer(null);
        notifyBeforeStopPreview();
    }

    @WorkerThread
    private void afterStopPreview() {
        Logger.d(TAG, "After camera stop preview.");
        previewStarted = false;
        notifyAfterStopPreview();
    }

    private void prepareIfReady() {
        // Works in either order: a surface from setPreviewTexture or setPreviewDisplay plus a
        // preview size from apply. For example, setting the surface first does nothing, the later
        // apply with a size fires notifyCameraPrepared, and further calls stay silent while
        // previewPrepared is true.
        if (previewSizeSet && surfaceSet && !previewPrepared) {
            onPreparedToStartPreview();
            previewPrepared = true;
        }
    }

    private void onPreparedToStartPreview() {
        Logger.d(TAG, "Camera is prepared to start preview.");
        notifyCameraPrepared();
    }

    /**
     * Called by the driver's focus callback or by the 3 s fallback timer with focusMode being the
     * mode in force before setFocusAreas switched to AUTO.
     */
    private void restoreFocusMode(MTCamera.FocusMode focusMode, Camera.Parameters params, boolean success) {
        try {
            // A failure counts only when the device supports focus; a metering-only focus is
            // always reported as success.
            if (!success && currentDevice.isFocusSupported()) {
                onAutoFocusFailed();
            } else {
                onAutoFocusSuccess();
            }
            autoFocusing = false;
            camera.cancelAutoFocus();
        } catch (Exception e) {
            autoFocusing = false;
            e.printStackTrace();
        } finally {
            // Nothing is restored when the original mode was AUTO. Otherwise the Parameters object
            // captured by setFocusAreas is reused, so its focus and metering areas are written
            // again together with the original mode.
            if (focusMode != MTCamera.FocusMode.AUTO) {
                params.setFocusMode(FocusModes.toFocusModeName(focusMode));
                if (applyParameters(params)) {
                    Logger.d(TAG, "Resume to " + focusMode + " mode and clear areas.");
                } else {
                    Logger.e(TAG, "Failed to resume to " + focusMode + " mode.");
                }
            }
        }
    }

    @WorkerThread
    private void onCameraOpened(String cameraId, Camera camera) {
        Logger.d(TAG, "Camera has been opened success.");
        // Only the device info is passed on; cameraId and camera are not used here.
        notifyCameraInfoReady(currentDevice);
    }

    /**
     * Returns false when there is no camera, the parameters are null, or setParameters throws for
     * a value the driver rejects; callers use it to choose between success and error reporting.
     */
    private boolean applyParameters(Camera.Parameters params) {
        if (camera != null && params != null) {
            try {
                camera.setParameters(params);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @WorkerThread
    private void onPreviewData(byte[] data) {
        // The same array is handed back to the camera right after this returns, so a listener that
        // keeps the data past notifyFrame must copy it.
        notifyFrame(data);
    }

    @WorkerThread
    private void onOpenCameraError(@NonNull MTCamera.CameraError error) {
        Logger.w(TAG, "Failed to open camera.");
        // Releases a camera that opened but could not be set up, so the device is not left held.
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reopening the condition keeps a failed open from making the next timed open wait until
        // its timeout.
        cameraClosed.open();
        notifyError(error);
        notifyErrorListeners(error);
    }

    @WorkerThread
    private void onJpegTaken(@NonNull byte[] data) {
        Logger.d(TAG, "On JPEG picture taken.");
        CameraInfoImpl cameraInfo = this.currentDevice;
        // Java asserts run only when assertions are enabled; otherwise these checks are skipped.
        assert cameraInfo != null : "Opened camera info must not be null on jpeg picture taken.";
        assert cameraInfo.getCurrentAspectRatio() != null : "Preview ratio must not be null on jpeg picture taken.";
        // Only the JPEG bytes are filled in; other PictureInfo fields are left at their defaults.
        MTCamera.PictureInfo pictureInfo = new MTCamera.PictureInfo();
        pictureInfo.data = data;
        notifyPictureInfo(pictureInfo);
    }

    @Override
    public void startPreview() {
        // The checks run on the caller's thread in this order: camera opened, surface set, preview
        // size set. A failed check is logged and no error listener is told.
        if (this.camera == null) {
            Logger.e(TAG, "You must open camera before start preview.");
        } else if (!this.surfaceSet) {
            Logger.e(TAG, "You must set surface before start preview.");
        } else if (!this.previewSizeSet) {
            Logger.e(TAG, "You must set preview size before start preview.");
        } else {
            postToCameraThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Buffers and the frame callback are registered before startPreview so the
                        // first frames have somewhere to go.
                        beforeStartPreview();
                        camera.startPreview();
                        Logger.d(TAG, "Start preview.");
                        afterStartPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(TAG, "Failed to start preview.");
                        notifyErrorListeners(MTCamera.CameraError.START_PREVIEW_ERROR);
                    }
                }
            });
        }
    }

    @Override
    public void stopPreview() {
        // Guarded by previewStarted, which afterStartPreview sets and afterStopPreview clears.
        if (!this.previewStarted) {
            Logger.e(TAG, "You must start preview before stop preview.");
        } else {
            postToCameraThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        beforeStopPreview();
                        camera.stopPreview();
                        Logger.d(TAG, "Stop preview.");
                        afterStopPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(TAG, "Failed to stop preview: " + e.getMessage());
                        notifyErrorListeners(MTCamera.CameraError.STOP_PREVIEW_ERROR);
                    }
                }
            });
        }
    }

    @Override
    public CameraController.Settings2 getSettings() {
        return this.createParamsBuilder();
    }

    @Nullable
    public Camera.Parameters getCameraParameters() {
        if (this.camera != null) {
            try {
                // Each call reads fresh values from the driver and also stores them in
                // currentDevice; callers change the returned object and write it back with
                // applyParameters. Returns null without a camera or when the read fails.
                Camera.Parameters params = this.camera.getParameters();
                currentDevice.setParameters(params);
                return params;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "Failed to get camera parameters for " + e.getMessage());
            }
        }

        return null;
    }

    public ParamsBuilderImpl createParamsBuilder() {
        return new ParamsBuilderImpl();
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        if (this.camera == null) {
            Logger.e(TAG, "You must open camera before set display orientation.");
        } else {
            CameraInfoImpl cameraInfo = this.currentDevice;

            assert cameraInfo != null : "Opened camera info must not be null on set display orientation.";

            try {
                this.camera.setDisplayOrientation(orientation);
                // currentDevice is updated only after the camera accepted the orientation, so a
                // rejected value leaves the stored one unchanged.
                cameraInfo.setDisplayOrientation(orientation);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void takePicture(int orientation, boolean horizontalReverse, boolean playShutterSound) {
        if (!this.previewStarted) {
            Logger.e(TAG, "You must start preview before take picture.");
        } else {
            postToCameraThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stored in the field because beforeTakePicture and afterTakePicture read
                        // playShutterSound from there.
                        BaseCamera.this.playShutterSound = playShutterSound;
                        BaseCamera.this.beforeTakePicture();
                        Camera.Parameters parameters = BaseCamera.this.getCameraParameters();
                        if (parameters != null) {
                            // Tells the driver the rotation for the JPEG; a failure to apply it is
                            // only logged and the capture still goes ahead.
                            parameters.setRotation(orientation);
                            BaseCamera.this.currentDevice.setPictureRotation(orientation);
                            if (!BaseCamera.this.applyParameters(parameters)) {
                                Logger.e(BaseCamera.TAG, "Failed to set picture rotation before take picture.");
                            } else {
                                Logger.d(BaseCamera.TAG, "Set picture rotation: " + orientation);
                            }
                        } else {
                            Logger.e(BaseCamera.TAG, "Failed to set picture rotation for camera parameters is null.");
                        }

                        BaseCamera.this.pictureStartTime = System.currentTimeMillis();
                        // ShutterListener is passed only when sound is wanted, so notifyShutter
                        // fires only then; no raw callback is requested, and PictureTakenCallback
                        // receives the JPEG.
                        BaseCamera.this.camera.takePicture(playShutterSound ? new BaseCamera.ShutterListener() : null, null
                                , new BaseCamera.PictureTakenCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(BaseCamera.TAG, "Failed to take picture: " + e.getMessage());
                        // afterTakePicture is called here too so the ringer mode changed in
                        // beforeTakePicture is set back after a failure.
                        BaseCamera.this.onTakePictureFailed();
                        BaseCamera.this.afterTakePicture();
                    }

                }
            });
        }
    }

    @Override
    public void setPreviewTexture(final SurfaceTexture texture) {
        if (camera == null) {
            Logger.e(TAG, "You must open camera before set surface.");
        } else {
            // Passing the texture already in use returns without binding it again. A null texture
            // only resets the local flags, so a surface must be set again before preview can be
            // prepared.
            if (texture == null || texture == this.surfaceTexture) {
                if (texture == null) {
                    Logger.d(TAG, "Clear camera preview surface.");
                    this.surfaceTexture = null;
                    this.surfaceSet = false;
                    this.previewPrepared = false;
                }
                return;
            }

            try {
                Logger.d(TAG, "Set camera preview surface.");
                camera.setPreviewTexture(texture);
                surfaceTexture = texture;
                this.surfaceSet = true;
                prepareIfReady();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "Failed to set preview surface texture.");
                notifyErrorListeners(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        }
    }

    @Override
    @MainThread
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            Logger.e(TAG, "You must open camera before set surface.");
        } else {
            // Same rules as setPreviewTexture; both set the shared surfaceSet flag, so either kind
            // of surface satisfies prepareIfReady.
            if (surfaceHolder == null || surfaceHolder == this.surfaceHolder) {
                if (surfaceHolder == null) {
                    this.surfaceHolder = null;
                    this.surfaceSet = false;
                    this.previewPrepared = false;
                }
                return;
            }
            try {
                Logger.d(TAG, "Set camera preview surface.");
                camera.setPreviewDisplay(surfaceHolder);
                this.surfaceHolder = surfaceHolder;
                this.surfaceSet = true;
                prepareIfReady();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "Failed to set preview surface holder.");
                notifyErrorListeners(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        }
    }

    @Override
    @MainThread
    public void openCamera(final String cameraId, final long timeout) {
        postToCameraThread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // block returns false when the condition stays closed for timeout ms, meaning the
                // previous camera has not been released in time, and the open is reported as
                // OPEN_CAMERA_TIMEOUT.
                boolean timeoutWhile = !cameraClosed.block(timeout);
                if (timeoutWhile) {
                    Logger.e(TAG, "Open camera timeout.");
                    onOpenCameraError(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                } else {
                    // Closed before the open so any later timed open waits until this camera is
                    // released by onCameraClosed or the failed open runs onOpenCameraError.
                    cameraClosed.close();
                    long end = System.currentTimeMillis();
                    if (end - start > 0) {
                        Logger.w(TAG, "It takes " + (end - start) + "ms to close previous camera.");
                    }
                    // This overload queues another runnable, so the open itself runs after this
                    // one finishes.
                    openCamera(cameraId);
                }
            }
        });
    }

    @Override
    @AnyThread
    public void setFocusAreas(List<MTCamera.Area> focusAreas, @Nullable List<MTCamera.Area> meteringAreas) {
        // Runs on the caller's thread. Order: cancel any running focus, read parameters, set or
        // clear areas where supported, switch to AUTO if needed, apply, then start the focus with
        // a 3 s fallback timer.
        if (!previewStarted) {
            Logger.e(TAG, "You must start preview before trigger focus.");
        } else if (currentDevice == null) {
            Logger.e(TAG, "Opened camera info must not be null on auto focus.");
        } else if (!currentDevice.isFocusSupported() && !currentDevice.isMeteringSupported()) {
            Logger.w(TAG, "Camera device don't support focus or metering.");
        } else {
            // Captured before the switch to AUTO; the switch is not stored in currentDevice, so
            // this still names the mode that restoreFocusMode puts back.
            final MTCamera.FocusMode focusMode = currentDevice.getCurrentFocusMode();
            if (focusMode == null) {
                Logger.w(TAG, "Failed to auto focus for current focus mode is null.");
            } else {
                try {
                    cancelAutoFocusIfRunning();

                    final Camera.Parameters parameters = getCameraParameters();
                    if (parameters == null) {
                        Logger.e(TAG, "Failed to trigger auto focus for camera parameters is null.");
                    } else {
                        if (currentDevice.isFocusSupported()) {
                            // A null or empty list clears the areas so the driver chooses where to
                            // focus.
                            if (focusAreas != null && !focusAreas.isEmpty()) {
                                List<Camera.Area> camAreas = new ArrayList<Camera.Area>();
                                for (MTCamera.Area area : focusAreas) {
                                    // Camera.Area expects its rect in the driver's -1000 to 1000
                                    // space; area.rect is passed through unchanged, so callers
                                    // must supply it in that space.
                                    camAreas.add(new Camera.Area(area.rect, area.weight));
                                }
                                parameters.setFocusAreas(camAreas);
                            } else {
                                parameters.setFocusAreas(null);
                            }
                        }
                        if (currentDevice.isMeteringSupported()) {
                            if (meteringAreas != null && !meteringAreas.isEmpty()) {
                                List<Camera.Area> camAreas = new ArrayList<Camera.Area>();
                                for (MTCamera.Area area : meteringAreas) {
                                    camAreas.add(new Camera.Area(area.rect, area.weight));
                                }
                                parameters.setMeteringAreas(camAreas);
                            } else {
                                parameters.setMeteringAreas(null);
                            }
                        }

                        List<MTCamera.FocusMode> modes = currentDevice.getSupportedFocusModes();

                        // For example, in CONTINUOUS_PICTURE mode with AUTO supported, the focus
                        // runs in AUTO and restoreFocusMode switches back; if AUTO is unsupported,
                        // autoFocus runs in the current mode.
                        if (focusMode != MTCamera.FocusMode.AUTO && CameraUtils.isSupported(MTCamera.FocusMode.AUTO, modes)) {
                            Logger.d(TAG, "Switch to AUTO mode to trigger focus.");
                            parameters.setFocusMode(FocusModes.toFocusModeName(MTCamera.FocusMode.AUTO));
                        }

                        if (applyParameters(parameters)) {
                            beginAutoFocus();

                            // Finish the focus ourselves after 3s if the auto focus callback is not invoked.
                            if (autoFocusTimeoutTask != null) {
                                removeMainCallbacks(autoFocusTimeoutTask);
                                autoFocusTimeoutTask = null;
                            }
                            autoFocusTimeoutTask = new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d(TAG, "Execute custom autoFocus callback.");
                                    restoreFocusMode(focusMode, parameters, true);
                                }
                            };
                            postToMainThreadDelayed(autoFocusTimeoutTask, 3000L);

                            camera.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    // The driver's result removes the pending timer, so
                                    // restoreFocusMode normally runs once per focus.
                                    if (autoFocusTimeoutTask != null) {
                                        removeMainCallbacks(autoFocusTimeoutTask);
                                        autoFocusTimeoutTask = null;
                                    }

                                    restoreFocusMode(focusMode, parameters, success);
                                }
                            });
                        } else {
                            Logger.e(TAG, "Failed to trigger auto focus for unable to apply camera parameters.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Logger.e(TAG, "Failed to trigger auto focus: " + e.getMessage());
                        // Listeners learn of the failure; if the focus had already begun, it is
                        // reported as failed and cancelled on the camera.
                        notifyErrorListeners(MTCamera.CameraError.TRIGGER_AUTO_FOCUS_ERROR);
                        postToMainThreadDelayed(autoFocusTimeoutTask, 3000L);
                        if (autoFocusing) {
                            onAutoFocusFailed();
                            autoFocusing = false;
                            camera.cancelAutoFocus();
                        }
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    @MainThread
    public void openCamera(final String cameraId) {
        postToCameraThread(new Runnable() {
            public void run() {
                try {
                    if (camera != null) {
                        Logger.e(TAG, "You must close current camera before open a new camera.");
                    } else if (TextUtils.isEmpty(cameraId)) {
                        Logger.e(TAG, "Camera id must not be null or empty on open camera.");
                    } else {
                        // Cleared so notifyCameraPrepared can fire again for this camera once a
                        // surface and size are set.
                        previewPrepared = false;
                        // A non-numeric id makes parseInt throw, which the catch below reports as
                        // OPEN_CAMERA_ERROR.
                        camera = Camera.open(Integer.parseInt(cameraId));
                        currentDevice = findDevice(cameraId);
                        Camera.Parameters params = getCameraParameters();

                        // A null camera or unreadable parameters counts as a failed open, and
                        // onOpenCameraError then releases whatever was opened.
                        if (camera != null && params != null) {
                            currentDevice.setParameters(params);
                            onCameraOpened(cameraId, camera);
                        } else {
                            Logger.e(TAG, "Failed to open camera for camera parameters is null.");
                            onOpenCameraError(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "Failed to open camera for " + e.getMessage());
                    onOpenCameraError(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                }

            }
        });
    }

    @Override
    public boolean isOpened() {
        // Becomes true once Camera.open returns on the camera thread and false once onCameraClosed
        // clears the camera.
        return this.camera != null;
    }

    @Override
    public void close() {
        if (this.camera == null) {
            Logger.e(TAG, "You must open camera before close it.");
        } else {
            // Focus is cancelled and flash switched off on the caller's thread before the release
            // is queued, while the camera is still usable.
            if (autoFocusing) {
                camera.cancelAutoFocus();
                endAutoFocus();
            }

            if (CameraUtils.isSupported(MTCamera.FlashMode.OFF, this.currentDevice.getSupportedFlashModes())) {
                // Passing false records the flash change without notifying flash listeners;
                // apply applies it right away.
                createParamsBuilder().setFlashModeInternal(MTCamera.FlashMode.OFF, false).apply();
            }

            postToCameraThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because camera can change between queueing this runnable and
                    // running it.
                    if (camera != null) {
                        try {
                            camera.release();
                            onCameraClosed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyErrorListeners(MTCamera.CameraError.CLOSE_CAMERA_ERROR);
                        }
                    }
                }
            });
        }
    }

    /**
     * Used with three buffers from beforeStartPreview; giving each array back right after delivery
     * keeps them in rotation.
     */
    private class PreviewFrameCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            onPreviewData(data);
            camera.addCallbackBuffer(data);
        }
    }

    private class ShutterListener implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            // Forwards the driver's shutter moment to listeners; attached only when takePicture
            // asked for sound.
            notifyShutter();
        }
    }

    /**
     * Registered as the JPEG callback, so data holds the compressed picture; afterTakePicture then
     * sets back the ringer and notifies.
     */
    private class PictureTakenCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Logger.d(TAG, "It takes " + (System.currentTimeMillis() - pictureStartTime) + "ms to take picture("
                    + currentDevice.getCurrentPictureSize() + ").");
            onJpegTaken(data);
            afterTakePicture();
        }
    }

    /**
     * Collects requested settings and applies them together in apply. A null field or -1 means
     * the setting is not requested, so a requested value of -1 cannot be told apart from an unset
     * one.
     */
    public class ParamsBuilderImpl implements CameraController.Settings2 {
        private MTCamera.FlashMode flashMode;
        private MTCamera.FocusMode focusMode;
        private MTCamera.PreviewSize previewSize;
        private MTCamera.PictureSize pictureSize;
        private int zoom;
        private int previewFps;
        private int exposure;
        private Boolean oisEnabled;
        private int[] previewFpsRange;
        private int beautyLevel;
        private Boolean videoStabilization;
        private boolean flashNow;

        private ParamsBuilderImpl() {
            this.flashMode = null;
            this.focusMode = null;
            this.previewSize = null;
            this.pictureSize = null;
            this.zoom = -1;
            this.previewFps = -1;
            this.exposure = -1;
            this.oisEnabled = null;
            this.previewFpsRange = null;
            this.beautyLevel = -1;
            this.videoStabilization = null;
        }


        /**
         * Records the mode only if it is supported and differs from currentDevice's mode; asking
         * for the current mode records nothing, so apply neither writes nor notifies it.
         */
        private CameraController.Settings2 setFlashModeInternal(MTCamera.FlashMode flashMode, boolean now) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before set flash mode.");
            } else {
                CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

                assert cameraInfo != null : "Opened camera info must not be null on set flash mode.";

                if (!CameraUtils.isSupported(flashMode, cameraInfo.getSupportedFlashModes())) {
                    Logger.w(BaseCamera.TAG, "Flash mode [" + flashMode + "] is not supported.");
                } else {
                    MTCamera.FlashMode currentFlashMode = cameraInfo.getCurrentFlashMode();

                    if (currentFlashMode == null || !currentFlashMode.equals(flashMode)) {
                        this.flashMode = flashMode;
                        // Decides whether apply notifies flash listeners once the change has
                        // been applied.
                        this.flashNow = now;
                    }

                }
            }

            return this;
        }

        /**
         * Overlays each requested field on freshly read parameters and writes them in one
         * setParameters call, so one rejected value fails the whole write and none of the values
         * is recorded in currentDevice.
         */
        private boolean applyToCamera() {
            boolean applied = false;
            Camera.Parameters parameters = BaseCamera.this.getCameraParameters();
            if (parameters != null) {
                if (this.flashMode != null) {
                    parameters.setFlashMode(FlashModes.toFlashModeName(this.flashMode));
                }

                if (this.focusMode != null) {
                    parameters.setFocusMode(FocusModes.toFocusModeName(this.focusMode));
                }

                if (this.pictureSize != null) {
                    parameters.setPictureSize(this.pictureSize.width, this.pictureSize.height);
                    // Requesting a picture size also forces the picture format to JPEG.
                    parameters.setPictureFormat(ImageFormat.JPEG);
                }

                if (this.previewSize != null) {
                    parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
                }

                if (this.zoom != -1) {
                    parameters.setZoom(this.zoom);
                }

                if (this.previewFps != -1) {
                    List<int[]> modes = parameters.getSupportedPreviewFpsRange();
                    if (modes != null && !modes.isEmpty()) {
                        for (int[] mode : modes) {
                            // Matches only fixed ranges, which the driver gives in fps times 1000.
                            // For example, previewFps 30 picks {30000, 30000} and skips {15000,
                            // 30000}; with no match the range is left unchanged.
                            if (mode[0] == mode[1] && mode[0] == this.previewFps * 1000) {
                                parameters.setPreviewFpsRange(mode[0], mode[1]);
                                break;
                            }
                        }
                    }
                }

                if (this.exposure != -1) {
                    parameters.setExposureCompensation(this.exposure);
                }

                if (this.oisEnabled != null) {
                    // Vendor-specific key, written as 1 or 0.
                    parameters.set("meitu-ois-onoff", this.oisEnabled ? 1 : 0);
                }

                // Set after previewFps, so when both are requested this explicit range wins.
                if (this.previewFpsRange != null && this.previewFpsRange.length == 2) {
                    parameters.setPreviewFpsRange(this.previewFpsRange[0], this.previewFpsRange[1]);
                }

                if (this.beautyLevel != -1) {
                    // Vendor-specific key holding the level set by setMeiosBeautyLevel.
                    parameters.set("face-beauty", this.beautyLevel);
                }

                if (this.videoStabilization != null) {
                    parameters.setVideoStabilization(this.videoStabilization.booleanValue());
                }

                applied = BaseCamera.this.applyParameters(parameters);
            }

            return applied;
        }

        @Override
        public CameraController.Settings2 setZoom(int value) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before set zoom.");
            } else {
                CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

                assert cameraInfo != null : "Opened camera info must not be null on set zoom";

                // Recorded only when it differs from the current zoom; there is no range check
                // here, and the value goes straight to the driver.
                if (cameraInfo.getCurrentZoom() != value) {
                    this.zoom = value;
                }

            }
            return this;
        }

        @Override
        public CameraController.Settings2 setMeiosPreviewFpsRange(int min, int max) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before setMeiosPreviewFpsRange.");
            } else {
                CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

                assert cameraInfo != null : "Opened camera info must not be null on setMeiosPreviewFpsRange";

                // Kept only on devices whose manufacturer matches this name, ignoring case;
                // elsewhere the call is silently ignored. min and max are in fps times 1000, as
                // setPreviewFpsRange expects.
                if (("Meitu").equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                    previewFpsRange = new int[]{min, max};
                }

            }
            return this;
        }

        @Override
        public CameraController.Settings2 setFlashMode(MTCamera.FlashMode flashMode) {
            // Passing true makes apply notify flash listeners, unlike the internal call made from
            // close.
            this.setFlashModeInternal(flashMode, true);
            return this;
        }

        @Override
        public CameraController.Settings2 setFocusMode(MTCamera.FocusMode focusMode) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before set focus mode.");
            } else {
                CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

                assert cameraInfo != null : "Opened camera info must not be null on set focus mode.";

                if (!CameraUtils.isSupported(focusMode, cameraInfo.getSupportedFocusModes())) {
                    Logger.w(BaseCamera.TAG, "Focus mode [" + focusMode + "] is not supported.");
                } else {
                    // A running focus is cancelled as soon as a supported mode is requested,
                    // before apply is called.
                    if (autoFocusing) {
                        camera.cancelAutoFocus();
                        endAutoFocus();
                    }
                    MTCamera.FocusMode currentFocusMode = cameraInfo.getCurrentFocusMode();

                    if (currentFocusMode == null || !currentFocusMode.equals(focusMode)) {
                        this.focusMode = focusMode;
                    }

                }
            }

            return this;
        }

        @Override
        public CameraController.Settings2 setPictureSize(MTCamera.PictureSize pictureSize) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before set picture size.");
            } else if (pictureSize == null) {
                Logger.e(BaseCamera.TAG, "Picture size must not be null.");
            } else {
                CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

                assert cameraInfo != null : "Opened camera info must not be null on set picture size";

                MTCamera.Size size = cameraInfo.getCurrentPictureSize();
                // Recorded when currentDevice holds no picture size yet or a different one.
                if (size == null || !size.equals(pictureSize)) {
                    this.pictureSize = pictureSize;
                }

            }
            return this;
        }

        @Override
        public CameraController.Settings2 setPreviewSize(MTCamera.PreviewSize previewSize) {
            if (previewSize == null) {
                Logger.e(BaseCamera.TAG, "Preview size must not be null on set preview size.");
            } else if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before set preview size.");
            } else {
                CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

                assert cameraInfo != null : "Opened camera info must not be null on set preview size.";

                MTCamera.Size size = cameraInfo.getCurrentPreviewSize();
                // If the size equals the one currentDevice already holds, nothing is recorded, and
                // apply neither sets previewSizeSet nor calls prepareIfReady.
                if (size == null || !size.equals(previewSize)) {
                    this.previewSize = previewSize;
                }
            }

            return this;
        }

        @Override
        public CameraController.Settings2 setMeiosOisEnabled(boolean enable) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before setMeiosOisEnabled.");
            } else {
                CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

                assert cameraInfo != null : "Opened camera info must not be null on setMeiosOisEnabled";

                // Kept only on devices whose manufacturer matches this name and only for a camera
                // not facing back.
                if (("Meitu").equalsIgnoreCase(android.os.Build.MANUFACTURER) && cameraInfo.getFacing() != MTCamera.Facing.BACK) {
                    oisEnabled = enable;
                }
            }
            return this;
        }

        @Override
        public boolean apply() {
            // The builder's fields are never reset, so calling apply again writes and notifies the
            // same values again.
            boolean applied = this.applyToCamera();
            CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

            // On success each requested value is copied into currentDevice and reported; focus
            // mode is always notified, flash mode only when flashNow is set.
            if (applied) {
                if (cameraInfo != null) {
                    if (flashMode != null) {
                        cameraInfo.setFlashMode(this.flashMode);
                        if (flashNow) {
                            BaseCamera.this.notifyFlashModeChanged(this.flashMode);
                        }
                        Logger.d(BaseCamera.TAG, "Set flash mode: " + this.flashMode);
                    }

                    if (this.focusMode != null) {
                        cameraInfo.setFocusMode(this.focusMode);
                        BaseCamera.this.notifyFocusModeChanged(this.focusMode);
                        Logger.d(BaseCamera.TAG, "Set focus mode: " + this.focusMode);
                    }

                    if (this.previewSize != null) {
                        cameraInfo.setPreviewSize(this.previewSize);
                        // The flag is set before prepareIfReady, so notifyCameraPrepared fires
                        // before notifyPreviewSizeChanged when this size completes the setup.
                        BaseCamera.this.previewSizeSet = true;
                        BaseCamera.this.prepareIfReady();
                        BaseCamera.this.notifyPreviewSizeChanged(this.previewSize);
                        Logger.d(BaseCamera.TAG, "Set preview size: " + this.previewSize);
                    }

                    if (this.pictureSize != null) {
                        cameraInfo.setPictureSize(this.pictureSize);
                        BaseCamera.this.notifyPictureSizeChanged(this.pictureSize);
                        Logger.d(BaseCamera.TAG, "Set picture size: " + this.pictureSize);
                    }

                    if (this.zoom != -1) {
                        cameraInfo.setZoom(this.zoom);
                        Logger.d(BaseCamera.TAG, "Set zoom value: " + this.zoom);
                    }

                    if (this.previewFps != -1) {
                        Logger.d(BaseCamera.TAG, "Set preview fps: " + this.previewFps);
                    }

                    if (this.exposure != -1) {
                        Logger.d(BaseCamera.TAG, "Set exposure value: " + this.exposure);
                    }

                    if (this.videoStabilization != null) {
                        Logger.d(BaseCamera.TAG, "Set video stabilization: " + this.videoStabilization);
                    }
                }
            } else {
                if (this.flashMode != null) {
                    Logger.e(BaseCamera.TAG, "Failed to set flash mode: " + this.flashMode);
                }

                if (this.focusMode != null) {
                    Logger.e(BaseCamera.TAG, "Failed to set focus mode: " + this.focusMode);
                }

                if (this.previewSize != null) {
                    Logger.e(BaseCamera.TAG, "Failed to set preview size: " + this.previewSize);
                }

                if (this.pictureSize != null) {
                    Logger.e(BaseCamera.TAG, "Failed to set picture size: " + this.pictureSize);
                }

                if (this.zoom != -1) {
                    Logger.e(BaseCamera.TAG, "Failed to set zoom value: " + this.zoom);
                }

                if (this.previewFps != -1) {
                    Logger.e(BaseCamera.TAG, "Failed to set preview fps: " + this.previewFps);
                }

                if (this.exposure != -1) {
                    Logger.e(BaseCamera.TAG, "Failed to set exposure value: " + this.exposure);
                }

                if (this.videoStabilization != null) {
                    Logger.e(BaseCamera.TAG, "Failed Set video stabilization: " + this.videoStabilization);
                }

                // On failure nothing is copied into currentDevice; each requested value is logged
                // and listeners get one INIT_CAMERA_PARAMETERS_ERROR.
                BaseCamera.this.notifyErrorListeners(MTCamera.CameraError.INIT_CAMERA_PARAMETERS_ERROR);
            }

            return applied;
        }

        @Override
        public CameraController.Settings2 setPreviewFps(int value) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before setPreviewFps.");
            } else {
                // No support check here; applyToCamera looks for a matching fixed range and leaves
                // the range unchanged if none exists.
                this.previewFps = value;
            }

            return this;
        }

        @Override
        public CameraController.Settings2 setVideoStabilization(boolean enable) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before set video stabilization value.");
            } else if (BaseCamera.this.currentDevice.isVideoStabilizationSupported()) {
                this.videoStabilization = enable;
            }

            return this;
        }

        @Override
        public CameraController.Settings2 setMeiosBeautyLevel(int value) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before setMeiosBeautyLevel.");
            } else if (("Meitu").equalsIgnoreCase(android.os.Build.MANUFACTURER) && value >= 0) {
                this.beautyLevel = value;
            }

            return this;
        }

        @Override
        public CameraController.Settings2 setExposure(int value) {
            if (BaseCamera.this.camera == null) {
                Logger.e(BaseCamera.TAG, "You must open camera before set Exposure value.");
            } else {
                CameraInfoImpl cameraInfo = BaseCamera.this.currentDevice;

                assert cameraInfo != null : "Opened camera info must not be null on Exposure value";

                // Kept only when exposure is supported and the value lies within the device's
                // range; for example, with a range of -12 to 12, 5 is kept and 20 is dropped
                // without a log.
                if (cameraInfo.isExposureSupported() && value <= cameraInfo.getMaxExposure() && value >= cameraInfo.getMinExposure()) {
                    this.exposure = value;
                }

            }
            return this;
        }
    }

}
