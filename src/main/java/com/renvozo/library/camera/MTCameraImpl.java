/*
 * Drives one camera through its lifecycle for a host container. It turns the host's create, start,
 * resume, pause, stop, destroy, surface and permission events into calls on a StateCamera
 * controller, and reacts to the controller's callbacks. Camera switches, aspect-ratio switches and
 * preview-size switches each set an AtomicBoolean flag, stop the preview, finish their work in
 * afterCameraStopPreview, and clear the flag once preview restarts or the first frame arrives.
 * While any such flag is set, isCameraProcessing reports true and most setters refuse to act. A
 * preview cover on the MTCameraLayout is shown when a change starts and hidden after the first
 * frame, and a delayed main-looper message checks whether frames ever arrived.
 */
package com.renvozo.library.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.library.camera.device.CameraController;
import com.renvozo.library.camera.device.CameraInfoImpl;
import com.renvozo.library.camera.device.StateCamera;
import com.renvozo.library.camera.security.SecurityProgramFinder;
import com.renvozo.library.camera.util.CameraPreferences;
import com.renvozo.library.camera.util.CameraUtils;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.camera.util.MTGestureDetector;
import com.renvozo.library.camera.util.PictureUtils;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相机功能具体实现类，相机回调和布局回调的具体实现。
 */
@SuppressWarnings("WeakerAccess")
class MTCameraImpl extends CameraListenerAdapter {

    private static final String TAG = "MTCameraImpl";
    /**
     * Fallback order for focus modes. When the configured mode is null or unsupported,
     * getConfiguredFocusMode and setFocusMode take the first entry here that isSupport accepts.
     * For example, a camera that supports only AUTO and FIXED gets AUTO.
     */
    private static final MTCamera.FocusMode[] focusModeOrder = new MTCamera.FocusMode[]{
        MTCamera.FocusMode.CONTINUOUS_PICTURE,
        MTCamera.FocusMode.AUTO,
        MTCamera.FocusMode.FIXED,
        MTCamera.FocusMode.OFF
    };
    /**
     * Set only through setCameraLayout, either in onCreate for activity containers or in
     * onViewCreated. Many methods below use it without a null check, so they rely on one of those
     * having run first.
     */
    private MTCameraLayout cameraLayout;
    //切换摄像头时是否显示预览遮盖
    private boolean showPreviewCoverOnSwitch;
    //参数配置，类似于预览尺寸、比例等的配置
    private MTCamera.CameraConfig cameraConfig;
    //暂时关闭预览的尺寸
    private MTCamera.PreviewSize pendingPreviewSize;
    /**
     * Replaced only in applyPreviewParams. applyLayoutParams, getPreviewParams and
     * initPreviewParams pass on copy() of it rather than the field.
     */
    private MTCamera.PreviewParams previewParams = new MTCamera.PreviewParams();
    //是否已收到预览帧回调
    private final AtomicBoolean previewFrameReceived = new AtomicBoolean(false);
    //是否在切换摄像头中
    private final AtomicBoolean switchingCamera = new AtomicBoolean(false);
    //是否在切换宽高比中
    private final AtomicBoolean switchingAspectRatio = new AtomicBoolean(false);
    //是否预览参数变化当中
    private final AtomicBoolean previewParamsChanging = new AtomicBoolean(false);
    //第一帧
    private final AtomicBoolean firstFrameCallbackPending = new AtomicBoolean(true);
    //是否启用内部第一帧回调
    private final AtomicBoolean internalFirstFrameCallbackEnabled = new AtomicBoolean(true);
    //第一帧是否可用
    private final AtomicBoolean firstFrameAvailable = new AtomicBoolean(false);
    //是否在预览大小切换中
    private final AtomicBoolean switchingPreviewSize = new AtomicBoolean(false);
    //是否需要显示遮盖
    private final AtomicBoolean showPreviewCover = new AtomicBoolean(true);
    //已经打开的相机
    private CameraInfoImpl openedCamera;
    //底层控制相机
    private StateCamera controller;
    //相机是否已打开
    private boolean cameraOpened;
    //相机布局id
    private int cameraLayoutId;
    //容器
    private MTCameraContainer container;
    //方向监听器
    private OrientationListener orientationListener;
    /**
     * Bound to the main looper. It carries the delayed frame check (message code 0), the posted
     * first-frame callback and delayed hiding of the cover.
     */
    private CameraHandler handler;
    //设备方向
    private int deviceOrientation;
    //相机正在打开中
    private boolean cameraOpening = false;
    //预览设置
    private SurfaceTexture surfaceTexture;
    /**
     * bindSurface uses this holder in preference to surfaceTexture when both are set.
     */
    private SurfaceHolder surfaceHolder;
    //显示帧率启用
    private boolean fpsEnabled;
    //自定义获取手势识别器
    private MTGestureDetector gestureDetector;
    //设置安全项
    private List<MTCamera.SecurityProgram> securityPrograms = new ArrayList<>();
    /**
     * XML resource listing security programs. When it is 0, loadSecurityPrograms reads the
     * library's own mtcamera_security_programs list instead.
     */
    @XmlRes
    private int securityProgramsResId;
    //高亮显示
    private boolean highlightScreen;
    /**
     * Stored on each takeJpegPicture call and read later in afterTakePicture.
     */
    private boolean restartPreviewAfterPicture;
    /**
     * Target chosen by switchCamera. onCameraClosed opens it only while switchingCamera is still
     * set.
     */
    private String switchCameraId;

    /**
     * Copies the builder's settings. The container must be non-null because its context is read at
     * once for the orientation listener, which stays disabled until onResume.
     */
    public MTCameraImpl(StateCamera controller, MTCamera.Builder builder) {
        super(controller);
        this.container = builder.mContainer;
        this.controller = controller;
        this.cameraLayoutId = builder.mCameraLayoutId;
        this.cameraConfig = builder.mCameraConfig;
        this.orientationListener = new OrientationListener(container.getContext());
        this.handler = new CameraHandler(this);
        this.fpsEnabled = builder.mFpsEnabled;
        this.gestureDetector = builder.mGestureDetector;
        this.securityProgramsResId = builder.mExtraSecurityPrograms;
        this.highlightScreen = builder.mHighlightScreen;
        this.showPreviewCoverOnSwitch = builder.mShowPreviewCoverOnSwitchCamera;
    }

    /**
     * A null proposal from the config counts as no change. Only a non-null size that differs from
     * the current picture size returns true.
     */
    private boolean isPictureSizeChanged() {
        assert openedCamera != null : "Camera info must not be null on config picture size.";
        MTCamera.PictureSize newSize = cameraConfig.configPictureSize(openedCamera);
        return newSize != null && !newSize.equals(openedCamera.getCurrentPictureSize());
    }

    /**
     * Unlike picture size, a null preview proposal is replaced by 640x480. So with config
     * returning null and a current size of 1280x720, this returns true; with a current size of
     * 640x480 it returns false.
     */
    private boolean isPreviewSizeChanged() {
        assert openedCamera != null : "Camera info must not be null on config preview size.";
        MTCamera.PictureSize newPictureSize = cameraConfig.configPictureSize(openedCamera);
        MTCamera.PreviewSize newPreviewSize = cameraConfig.configPreviewSize(openedCamera, newPictureSize);
        if (newPreviewSize == null) {
            newPreviewSize = new MTCamera.PreviewSize(640, 480);
        }
        boolean changed = !newPreviewSize.equals(openedCamera.getCurrentPreviewSize());
        if (changed) {
            Logger.d(TAG, "Preview size changed from " + openedCamera.getCurrentPreviewSize() + " to " + newPreviewSize);
        }
        return changed;
    }

    /**
     * 获取需要改变的照片尺寸
     */
    @Nullable
    private MTCamera.PictureSize getChangedPictureSize() {
        // Returns null when the config gives null or the same size the camera already has.
        // onCameraInfoReady and afterCameraStopPreview pass the result straight to the controller
        // settings.
        MTCamera.PictureSize newSize = cameraConfig.configPictureSize(openedCamera);
        if (newSize != null && !newSize.equals(openedCamera.getCurrentPictureSize())) {
            return newSize;
        }
        return null;
    }

    /**
     * Returns null when the mode is unsupported or no camera info is held yet, since isSupport is
     * false in both cases.
     */
    @Nullable
    private MTCamera.FlashMode getConfiguredFlashMode() {
        MTCamera.FlashMode mode = cameraConfig.configFlashMode(openedCamera);
        return !isSupport(mode) ? null : mode;
    }

    /**
     * Unlike flash, an unsupported or null focus mode falls back to the first supported entry of
     * focusModeOrder. The result is null only when none of the four modes is supported.
     */
    @Nullable
    private MTCamera.FocusMode getConfiguredFocusMode() {
        MTCamera.FocusMode focusMode = cameraConfig.configFocusMode(openedCamera);
        if (focusMode == null || !isSupport(focusMode)) {
            for (MTCamera.FocusMode m : focusModeOrder) {
                if (isSupport(m)) {
                    return m;
                }
            }
            return null;
        }
        return focusMode;
    }

    /**
     * 获取默认使用的摄像头
     */
    @Nullable
    private String getDefaultCameraId() {
        // hasBack and hasFront are read from the controller, through the same calls used by
        // hasBackFacingCamera and hasFrontFacingCamera.
        boolean hasBack = controller.hasBackFacingCamera();//是否存在后置摄像头
        boolean hasFront = controller.hasFrontFacingCamera();//是否存在前置摄像头
        // The config chooses the facing. If it returns null, front is preferred over back.
        MTCamera.Facing facing = cameraConfig.configDefaultCamera(hasFront, hasBack);
        if (facing == null) {
            if (hasFront) {
                facing = MTCamera.Facing.FRONT;
            } else if (hasBack) {
                facing = MTCamera.Facing.BACK;
            }
        }
        // A configured facing the device lacks falls through to the plain checks below. For
        // example, BACK on a front-only device still yields the front id. The result is null only
        // when neither camera exists.
        if (facing == MTCamera.Facing.FRONT && hasFront) {
            return controller.getFrontFacingCameraId();
        } else if (facing == MTCamera.Facing.BACK && hasBack) {
            return controller.getBackFacingCameraId();
        }

        if (hasFront) {
            return controller.getFrontFacingCameraId();
        }

        if (hasBack) {
            return controller.getBackFacingCameraId();
        }
        return null;
    }

    /**
     * Does nothing when getDefaultCameraId gives null or an empty id. The second argument to
     * openCamera is always 5000L here and in onCameraClosed.
     */
    private void openDefaultCamera() {
        final String id = getDefaultCameraId();
        if (!TextUtils.isEmpty(id)) {
            controller.openCamera(id, 5000L);
        }
    }

    /**
     * Reached after open, permission or camera-info failures. If any security program entries are
     * loaded, they are logged; if none are, onSecurityPermissionDenied is called instead.
     */
    private void checkSecurityPrograms() {
        List<MTCamera.SecurityProgram> programs = loadSecurityPrograms();
        if (!programs.isEmpty()) {
            logDoubtfulSecurityPrograms(securityPrograms);
        } else {
            onSecurityPermissionDenied();
        }
    }

    /**
     * Fills the securityPrograms list on the first call that finds it empty with a non-null
     * context. Later calls return the same cached list without reading XML again. A null or empty
     * finder result leaves the list empty, so the next call tries again.
     */
    private List<MTCamera.SecurityProgram> loadSecurityPrograms() {
        Context context = container.getContext();
        if (securityPrograms.isEmpty() && context != null) {
            SecurityProgramFinder finder = new SecurityProgramFinder(context);
            if (securityProgramsResId != 0) {
                List<MTCamera.SecurityProgram> programs = finder.findSecurityPrograms(securityProgramsResId);
                if (programs != null) {
                    securityPrograms.addAll(programs);
                }
            } else {
                List<MTCamera.SecurityProgram> programs = finder.findSecurityPrograms(R.xml.mtcamera_security_programs);
                if (programs != null) {
                    securityPrograms.addAll(programs);
                }
            }
        }
        return securityPrograms;
    }

    /**
     * During a camera switch, the cover appears only if the builder asked for it on switch.
     * Otherwise it follows showPreviewCover alone. This method only ever shows the cover; hiding
     * happens through onHidePreviewCover.
     */
    private void updatePreviewCover() {
        if (switchingCamera.get()) {
            if (showPreviewCover.get() && showPreviewCoverOnSwitch) {
                onShowPreviewCover();
            }
        } else if (showPreviewCover.get()) {
            onShowPreviewCover();
        }
    }

    // 延迟检查是否收到预览帧，见 CameraHandler
    private void schedulePermissionCheck() {
        // Only a plain preview start in afterCameraStartPreview schedules this.
        // afterCameraStopPreview removes pending code-0 messages, so a stop within the 3500 ms
        // cancels the check.
        handler.sendEmptyMessageDelayed(0, 3500L);
    }

    /**
     * A null context counts as permission not granted.
     */
    private boolean hasCameraPermission() {
        Context context = container.getContext();
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The hide runs on the main looper whichever thread calls this. It is used with 0 after a
     * normal first frame, 50 from onFirstFrame during a ratio switch, and 100 when a ratio switch
     * needs no restart.
     */
    private void hidePreviewCoverDelayed(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onHidePreviewCover();
            }
        }, delay);
    }

    /**
     * Only logs a warning and corrects nothing. Example: picture 4000x3000 gives 1.333 and preview
     * 1920x1080 gives 1.778; the difference of 0.444 exceeds 0.05, so it warns. A 1280x960 preview
     * also gives 1.333 and stays silent.
     */
    private void checkRatioConsistency(MTCamera.CameraInfo info) {
        if (info != null) {
            MTCamera.Size pictureSize = info.getCurrentPictureSize();
            MTCamera.Size previewSize = info.getCurrentPreviewSize();
            if (pictureSize != null && previewSize != null) {
                float pictureRatio = ((float) pictureSize.width) / pictureSize.height;
                float previewRatio = ((float) previewSize.width) / previewSize.height;
                if (Math.abs(pictureRatio - previewRatio) > 0.05F) {
                    Logger.w(TAG, "Picture size ratio [" + pictureSize + ", " + pictureRatio
                        + "] must equal to preview size ratio [" + previewSize + ", " + previewRatio + "].");
                }
            }
        }
    }

    /**
     * Null or equal params end the change at once by clearing previewParamsChanging. Otherwise the
     * old params are copied before the field is replaced, so onPreviewParamsChanged can compare
     * old with new.
     */
    private void applyPreviewParams(MTCamera.PreviewParams params) {
        if (params != null && !this.previewParams.equals(params)) {
            MTCamera.PreviewParams oldParams = this.previewParams.copy();
            this.previewParams = params;
            onPreviewParamsChanged(previewParams, oldParams);
        } else {
            previewParamsChanging.set(false);
        }
    }

    /**
     * The display rect is refreshed for every change. Only an aspect-ratio change starts
     * switchAspectRatio, whose finish clears previewParamsChanging. Any other change clears it
     * here.
     */
    private void onPreviewParamsChanged(@NonNull MTCamera.PreviewParams newParams,
                                        @NonNull MTCamera.PreviewParams oldParams) {
        Logger.d(TAG, "On preview params changed:\nNewParams: " + newParams + "\nOldParams: " + oldParams);
        updateDisplayRect();
        if (!newParams.aspectRatio.equals(oldParams.aspectRatio)) {
            Logger.d(TAG, "Aspect ratio changed from " + oldParams.aspectRatio + " to " + newParams.aspectRatio);
            switchAspectRatio(newParams.aspectRatio, oldParams.aspectRatio);
        } else {
            Logger.d(TAG, "Aspect ratio no changed.");
            previewParamsChanging.set(false);
        }
    }

    /**
     * Overridable hook that OrientationListener calls only when the snapped rotation changes; the
     * value is always 0, 90, 180 or 270.
     */
    protected void onRotationChanged(int rotation) {
    }

    /**
     * Overridable hook that receives every known raw degree reading, even when the snapped
     * rotation is unchanged.
     */
    protected void onRawOrientationChanged(int deviceOrientation) {
    }

    /**
     * Clears both change flags. The cover is hidden after the delay only if preview runs and a
     * first frame has already arrived. Otherwise the later onFirstFrame, with switchingAspectRatio
     * now false, hides it with no delay.
     */
    protected void onAspectRatioSwitchFinished(@NonNull MTCamera.AspectRatio aspectRatio, int hidePreviewCoverDelay) {
        switchingAspectRatio.set(false);
        previewParamsChanging.set(false);
        if (isPreviewing() && isFirstFrameAvailable()) {
            hidePreviewCoverDelayed(hidePreviewCoverDelay);
        }
        Logger.d(TAG, "----------------------- Switch Aspect Ratio Finish ------------------------");
    }

    /**
     * Switch aspect ratio from oldRatio to newRatio.
     */
    protected void switchAspectRatio(@NonNull MTCamera.AspectRatio newRatio, @NonNull MTCamera.AspectRatio oldRatio) {
        if (isOpened()) {
            Logger.d(TAG, "----------------------- Switch Aspect Ratio Start ------------------------");
            Logger.d(TAG, "Switch aspect ratio from " + oldRatio + " to " + newRatio);
            switchingAspectRatio.set(true);
            // The ratio is set on openedCamera before the size checks, so the config's size
            // queries see camera info that already carries the new ratio.
            applyAspectRatio();
            boolean previewSizeChanged = isPreviewSizeChanged();
            boolean pictureSizeChanged = isPictureSizeChanged();
            refreshPreviewIfNeeded(oldRatio, previewSizeChanged, pictureSizeChanged);
            // If the sizes changed while previewing, the preview is stopped and the switch
            // continues in afterCameraStopPreview and onFirstFrame. Otherwise it finishes here and hides
            // the cover after 100 ms.
            if (isPreviewing() && (previewSizeChanged || pictureSizeChanged)) {
                controller.stopPreview();
            } else {
                // Even with unchanged sizes, the surface view rect may differ for the new ratio
                // and is redrawn here.
                if (cameraLayout.isSurfaceViewRectChanged()) {
                    updateSurfaceRect();
                }
                onAspectRatioSwitchFinished(newRatio, 100);
            }
        } else {
            Logger.w(TAG, "Failed to switch aspect ratio for camera is not opened.");
        }
    }

    /**
     * Shows the cover, subject to updatePreviewCover's rules, when the layout's surface rect or
     * either size is about to change. Requires cameraLayout to be set.
     */
    protected void refreshPreviewIfNeeded(@NonNull MTCamera.AspectRatio ratio, boolean previewSizeChanged,
                                          boolean pictureSizeChanged) {
        if (cameraLayout.isSurfaceViewRectChanged() || previewSizeChanged || pictureSizeChanged) {
            updatePreviewCover();
        }
    }

    @Override
    public void afterCameraStartPreview(CameraController controller) {
        // A preview start is attributed to a camera switch first, then to a preview-size change.
        // Only a plain start schedules the frame check.
        if (switchingCamera.get()) {
            onSwitchCameraFinish();
        } else if (switchingPreviewSize.get()) {
            // Clears the flag setPreviewSize set, now that preview runs at the new size, and warns
            // if the picture and preview ratios diverge.
            switchingPreviewSize.set(false);
            checkRatioConsistency(openedCamera);
        } else {
            schedulePermissionCheck();
        }
        // Turns back on the layout animation that onCameraClosed disabled.
        cameraLayout.setAnimEnabled(true);
    }

    @Override
    public void onError(MTCamera.CameraError error) {
        // Only FAILED_TO_GET_CAMERA_INFO triggers the security program check here. Open and
        // permission errors take that path through onCameraError instead.
        super.onError(error);
        if (error == MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO) {
            checkSecurityPrograms();
        }
    }

    @Override
    public void onPictureTaken(MTCamera.PictureInfo pictureInfo) {
        // For one device model with the front camera, only the JPEG bounds are decoded and
        // compared with the configured picture size. If the pixel counts differ, the method
        // returns early, leaving the mirror, rotation, exif, aspect-ratio and crop fields as they
        // were.
        if ("GN151".equalsIgnoreCase(android.os.Build.MODEL)
            && isFrontFacingCameraOpened() && pictureInfo.data != null) {
            ByteArrayInputStream isBm1 = new ByteArrayInputStream(pictureInfo.data);
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inScaled = false;
            ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Only the dimensions are read into outWidth and outHeight; no bitmap is allocated.
            ops.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(isBm1, new Rect(), ops);
            MTCamera.Size realPictureSize = openedCamera.getCurrentPictureSize();
            assert realPictureSize != null;
            // Only the products are compared, so 3264x2448 against a decoded 2448x3264 passes,
            // while 1920x1080 against 1280x720 returns early.
            if (realPictureSize.width * realPictureSize.height
                != ops.outWidth * ops.outHeight) {
                return;
            }
        }
        Context context = container.getContext();
        if (context != null) {
            // Both mirroring and rotation depend on whether the open camera faces front; rotation
            // also uses the sensor orientation stored in the camera info.
            pictureInfo.needMirror = PictureUtils.shouldMirror(context,
                openedCamera.getFacing() == MTCamera.Facing.FRONT);
            pictureInfo.rotation = PictureUtils.getRotation(context, pictureInfo.data,
                openedCamera.getFacing() == MTCamera.Facing.FRONT, openedCamera.getOrientation());
        } else {
            pictureInfo.needMirror = false;
            pictureInfo.rotation = 0;
            Logger.e(TAG, "Failed to init mirror flag and rotation as context is null.");
        }
        pictureInfo.exif = PictureUtils.createExif(pictureInfo.rotation, pictureInfo.needMirror);
        pictureInfo.exifRotation = PictureUtils.getExifRotation(pictureInfo.data);
        pictureInfo.aspectRatio = openedCamera.getCurrentAspectRatio();
        // This is the snapped rotation captured in takeJpegPicture, not a fresh reading.
        pictureInfo.deviceOrientation = this.deviceOrientation;
        RectF cropRect = cameraLayout.getDisplayRectOnSurface();
        int sensorOrientation = CameraPreferences.getSensorOrientation(context, openedCamera.getFacing());
        // Values 1, 2 and 3 are scaled by 90 into degrees, so 1 becomes 90. A value of 0, or one
        // already in degrees, passes unchanged.
        if (sensorOrientation == 1 || sensorOrientation == 2 || sensorOrientation == 3) {
            sensorOrientation = sensorOrientation * 90;
        }
        // Example: sensor 90 with device 270 gives 0, so the crop rect is kept. Sensor 90 with
        // device 0 gives 90, so left is swapped with top and right with bottom, transposing the
        // rect.
        int realRotation = (sensorOrientation + pictureInfo.deviceOrientation) % 360;
        if (realRotation == 0 || realRotation == 180) {
            pictureInfo.cropRect = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        } else {
            pictureInfo.cropRect = new RectF(cropRect.top, cropRect.left, cropRect.bottom, cropRect.right);
        }
        Logger.d(TAG, "On jpeg picture taken: " + pictureInfo);
    }

    @Override
    public void afterTakePicture() {
        // Preview is restarted after the picture only when the capture was requested with
        // restartPreview true.
        if (restartPreviewAfterPicture) {
            controller.startPreview();
        }
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize newSize) {
        // Updates only the layout. The callers in afterCameraStopPreview and setPreviewSize apply
        // the size to the controller settings before calling this.
        cameraLayout.setPreviewSize(newSize);
        cameraLayout.updateSurfaceViewRect();
    }

    /**
     * 创建时的回调，有相机权限时打开默认摄像头。
     */
    @CallSuper
    @MainThread
    protected void onCameraCreate(MTCameraContainer container, @Nullable Bundle savedInstanceState) {
        // cameraOpening is set before the open so that the onStart that follows skips its own
        // open.
        if (hasCameraPermission()) {
            Logger.d(TAG, "Open camera onCreate");
            cameraOpening = true;
            openDefaultCamera();
        } else {
            Logger.w(TAG, "Failed to open camera on start due to camera permission denied at runtime.");
        }
    }

    /**
     * 将配置传到Layout布局。
     */
    protected void applyLayoutParams(@NonNull MTCameraContainer container,
                                     @NonNull MTCameraLayout layout,
                                     Bundle savedInstanceState) {
        // configPreviewParams receives a copy, so this.previewParams is not replaced here. The
        // field changes only through applyPreviewParams once camera info arrives.
        layout.setFpsEnabled(fpsEnabled);
        layout.setExtraGestureDetector(gestureDetector);
        layout.setPreviewParams(cameraConfig.configPreviewParams(previewParams.copy()));
        layout.updateDisplayRect();
    }

    @Override
    public void onCameraClosed(CameraController controller) {
        // During a switch, the close event opens the target camera. Outside a switch, the layout
        // animation is turned off; afterCameraStartPreview turns it back on.
        if (switchingCamera.get() && !TextUtils.isEmpty(switchCameraId)) {
            Logger.d(TAG, "Open the other one camera.");
            this.controller.openCamera(switchCameraId, 5000L);
        } else {
            cameraLayout.setAnimEnabled(false);
        }
        cameraOpened = false;
        // Forced on so the cover shows after any close, even if onPause had cleared the flag.
        showPreviewCover.set(true);
        updatePreviewCover();
    }

    @Override
    public void onCameraError(CameraController controller, @NonNull MTCamera.CameraError error) {
        // Clearing cameraOpening lets a later onStart try to open again.
        cameraOpening = false;
        switch (error) {
            case OPEN_CAMERA_ERROR:
            case CAMERA_PERMISSION_DENIED:
                checkSecurityPrograms();
                break;
        }
    }

    @Override
    public void onCameraInfoReady(CameraController controller, @NonNull CameraInfoImpl info) {
        cameraOpened = true;
        cameraOpening = false;

        openedCamera = info;

        // Preview params are resolved first, then the ratio is set on the camera info, so the size
        // queries below see the configured ratio.
        initPreviewParams();
        applyAspectRatio();
        applyDisplayOrientation();
        // Attaches any surface that arrived before the camera opened, provided the controller
        // accepts one now.
        bindSurface();

        // All settings are gathered first and sent in one apply. The picture and preview sizes are
        // null when they equal the current ones.
        MTCamera.PictureSize changedPictureSize = getChangedPictureSize();
        MTCamera.PreviewSize newPreviewSize = getConfiguredPreviewSize(changedPictureSize);
        MTCamera.FlashMode flashMode = getConfiguredFlashMode();
        MTCamera.FocusMode focusMode = getConfiguredFocusMode();
        int previewFps = getConfiguredPreviewFps();
        boolean meiosOisEnabled = isMeiosOisEnabled();
        int meiosBeautyLevel = getMeiosBeautyLevel();

        this.controller.getSettings()
            .setPictureSize(changedPictureSize)
            .setPreviewSize(newPreviewSize)
            .setFlashMode(flashMode)
            .setFocusMode(focusMode)
            .setPreviewFps(previewFps)
            .setMeiosOisEnabled(meiosOisEnabled)
            .setMeiosBeautyLevel(meiosBeautyLevel)
            .apply();

        cameraLayout.setCameraOpened(true);
        updateSurfaceRect();

        // Supported sizes are saved per facing through CameraPreferences.
        Context context = container.getContext();
        if (context != null) {
            CameraPreferences.saveSupportedPictureSizes(context, info.getFacing(), info.getSupportedPictureSizes());
            CameraPreferences.saveSupportedPreviewSizes(context, info.getFacing(), info.getSupportedPreviewSizes());
        }
        // The first frame of the coming preview has not been seen yet, and no preview-size switch
        // carries over into a fresh open.
        firstFrameAvailable.set(false);
        switchingPreviewSize.set(false);
    }

    /**
     * Example: config returns null and the camera is at 640x480, giving null; at 1280x720 it gives
     * 640x480. A non-null proposal equal to the current size also gives null.
     */
    @Nullable
    private MTCamera.PreviewSize getConfiguredPreviewSize(MTCamera.PictureSize pictureSize) {
        MTCamera.PreviewSize newPreviewSize = cameraConfig.configPreviewSize(openedCamera, pictureSize);
        if (newPreviewSize == null) {
            newPreviewSize = new MTCamera.PreviewSize(640, 480);
        }
        if (newPreviewSize.equals(openedCamera.getCurrentPreviewSize())) {
            newPreviewSize = null;
        }
        return newPreviewSize;
    }

    /**
     * Overridable hook; this version only logs the list.
     */
    protected void logDoubtfulSecurityPrograms(@NonNull List<MTCamera.SecurityProgram> programs) {
        Logger.w(TAG, "Doubtful security programs: " + programs);
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // This flag is what the delayed check in CameraHandler reads.
        previewFrameReceived.set(true);
        // When this is disabled, onFirstFrame is reached only through dispatchFirstFrameCallback.
        if (internalFirstFrameCallbackEnabled.get()) {
            // The flag is cleared before posting, so later frames do not queue more callbacks.
            // It is set back in afterCameraStopPreview, so the next preview reports its first frame.
            if (firstFrameCallbackPending.get()) {
                firstFrameCallbackPending.set(false);
                // onFirstFrame then runs on the handler's main looper, whatever thread delivered
                // the frame.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFirstFrame();
                    }
                });
            }
        }
    }

    /**
     * Set focus areas.
     */
    @Override
    public void autoFocus(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas) {
        // Areas are set only while the controller is previewing or focusing; otherwise the request
        // is dropped without notice.
        if (controller.isPreviewOrFocusing()) {
            controller.setFocusAreas(focusAreas, meteringAreas);
        }
    }

    @Override
    public void beforeCameraStartPreview(CameraController controller) {
        // Clearing the flag here means the delayed check counts only frames from this preview
        // start.
        previewFrameReceived.set(false);
        assert openedCamera != null : "Opened camera info must not be null before start preview.";
        checkRatioConsistency(openedCamera);
    }

    @Override
    public boolean canTakeJpegPicture() {
        // Both local switch state and the controller's own capture permission must allow the
        // capture.
        return !isCameraProcessing() && controller.isCaptureAllowed();
    }

    @Override
    void dispatchFirstFrameCallback() {
        // Does nothing once a first frame has been reported for the current preview. Repeated
        // calls therefore reach onFirstFrame at most once until afterCameraStopPreview resets the
        // flag.
        if (!firstFrameAvailable.get()) {
            onFirstFrame();
        }
    }

    @Override
    public void onCameraPrepared(CameraController controller) {
        // Preview starts as soon as the controller reports it is prepared.
        if (this.controller.isPrepared()) {
            this.controller.startPreview();
        }
    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusCanceled() {

    }

    @Override
    public void afterCameraStopPreview(CameraController controller) {
        super.afterCameraStopPreview(controller);

        // Resets all first-frame state so the next preview reports a fresh first frame. The cover
        // flag is turned back on after onPause cleared it.
        internalFirstFrameCallbackEnabled.set(true);
        firstFrameAvailable.set(false);
        firstFrameCallbackPending.set(true);
        showPreviewCover.set(true);
        // Cancels any pending frame check from the preview that just stopped.
        handler.removeMessages(0);

        // A stopped preview continues whichever change is in progress. A camera switch takes
        // precedence over an aspect-ratio switch, which takes precedence over a preview-size
        // switch.
        if (switchingCamera.get()) {
            // Closing leads to onCameraClosed, which opens switchCameraId while switchingCamera is
            // still set.
            this.controller.close();

        } else if (switchingAspectRatio.get()) {
            // Sizes are recomputed now that openedCamera carries the new ratio. Preview then
            // restarts, and onFirstFrame finishes the switch.
            MTCamera.PictureSize size = getChangedPictureSize();
            MTCamera.PreviewSize preview = getConfiguredPreviewSize(size);
            this.controller.getSettings()
                .setPictureSize(size)
                .setPreviewSize(preview)
                .apply();
            updateSurfaceRect();
            this.controller.startPreview();

        } else if (switchingPreviewSize.get() && pendingPreviewSize != null) {
            // Applies the size stored in setPreviewSize and restarts preview;
            // afterCameraStartPreview then clears switchingPreviewSize.
            this.controller.getSettings().setPreviewSize(pendingPreviewSize).apply();
            onPreviewSizeChanged(pendingPreviewSize);
            this.controller.startPreview();
        }
    }

    @Override
    public void beforeCameraStopPreview(CameraController controller) {
        super.beforeCameraStopPreview(controller);
    }

    /**
     * 切换摄像头开始时的回调。
     */
    protected void onSwitchCameraStart() {
    }

    @Override
    public void onAutoFocusFailed() {
    }

    protected void onSwitchCameraFinish() {
        // Called from afterCameraStartPreview once the new camera is previewing; clearing the flag
        // lets later switches and setters through.
        switchingCamera.set(false);
        Logger.d(TAG, "Switch camera success.");
        Logger.d(TAG, "----------------------- Switch Camera Finish ------------------------");
    }

    protected void onSecurityPermissionDenied() {
        // Overridable hook reached from checkSecurityPrograms when no security program entries are
        // loaded.
        Logger.w(TAG, "Camera permission denied by unknown security programs.");
    }

    /**
     * Reached either from the runnable posted in onPreviewFrame or from
     * dispatchFirstFrameCallback. During an aspect-ratio switch it finishes the switch with a 50
     * ms cover delay; otherwise it hides the cover at once.
     */
    protected void onFirstFrame() {
        Logger.d(TAG, "On first frame available.");
        firstFrameAvailable.set(true);
        if (switchingAspectRatio.get()) {
            onAspectRatioSwitchFinished(openedCamera.getCurrentAspectRatio(), 50);
        } else {
            hidePreviewCoverDelayed(0L);
        }
    }

    protected void onShowPreviewCover() {
        Logger.d(TAG, "onShowPreviewCover() called");
        // The layout can still be unset here, because callbacks may arrive before onCreate or
        // onViewCreated attaches it.
        if (cameraLayout != null) {
            cameraLayout.showPreviewCover();
        }
    }

    protected void onHidePreviewCover() {
        Logger.d(TAG, "onHidePreviewCover() called");
        if (cameraLayout != null) {
            cameraLayout.hidePreviewCover();
        }
    }

    /**
     * Return camera container.
     */
    protected MTCameraContainer getContainer() {
        return container;
    }

    @Override
    public void onAutoFocusSuccess() {

    }

    @Nullable
    @Override
    public MTCamera.CameraInfo getOpenedCameraInfo() {
        // Null until the first onCameraInfoReady.
        return openedCamera;
    }

    @Override
    public MTCamera.PreviewParams getPreviewParams() {
        return previewParams.copy();
    }

    @Override
    public boolean hasBackFacingCamera() {
        return controller.hasBackFacingCamera();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return controller.hasFrontFacingCamera();
    }

    @Override
    public boolean isBackFacingCameraOpened() {
        // Both the controller state and cameraOpened must agree. cameraOpened is set in
        // onCameraInfoReady and cleared in onCameraClosed.
        return controller.isBackFacingCameraOpened() && cameraOpened;
    }

    /**
     * Indicates that current camera is busy or changing some params.
     */
    @Override
    public boolean isCameraProcessing() {
        // True while any switch or params change is in progress, or the controller is busy. It
        // gates setPreviewParams, setPreviewSize, switchCamera and canTakeJpegPicture.
        return switchingPreviewSize.get()
            || previewParamsChanging.get()
            || switchingCamera.get()
            || switchingAspectRatio.get()
            || switchingPreviewSize.get()
            || controller.isBusy();
    }

    @Override
    public boolean isFirstFrameAvailable() {
        return firstFrameAvailable.get();
    }

    @Override
    public boolean isFrontFacingCameraOpened() {
        return controller.isFrontFacingCameraOpened() && cameraOpened;
    }

    @Override
    public boolean isOpened() {
        return controller.isOpened() && cameraOpened;
    }

    @Override
    public boolean isPreviewing() {
        return controller.isPreviewActive();
    }

    @Override
    public boolean isSupport(MTCamera.FlashMode mode) {
        // False while no camera info is held.
        return openedCamera != null && CameraUtils.isSupported(mode, openedCamera.getSupportedFlashModes());
    }

    @Override
    public boolean isSupport(MTCamera.FocusMode mode) {
        return openedCamera != null && CameraUtils.isSupported(mode, openedCamera.getSupportedFocusModes());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");

        // Brightness is raised to 0.7 only when the system uses automatic brightness; in manual
        // mode the window is left alone.
        if (container.getActivity() != null && highlightScreen) {
            Logger.d(TAG, "Highlight screen.");
            Window window = container.getActivity().getWindow();
            if (Settings.System.getInt(
                container.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = 0.7F;
                window.setAttributes(lp);
            }
        }

        // The camera open starts before the layout lookup. For containers that are not activities,
        // onViewCreated attaches the layout later.
        onCameraCreate(container, savedInstanceState);
        if (container.isActivity()) {
            MTCameraLayout l = (MTCameraLayout) container.findViewById(cameraLayoutId);
            setCameraLayout(l);
            applyLayoutParams(container, l, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy() called");
        // Frees the controller; nothing here resets local state afterward.
        controller.destroy();
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause() called");
        // Orientation updates stop while paused and resume in onResume.
        orientationListener.disable();
        // Clearing this keeps updatePreviewCover from showing the cover while paused.
        // onCameraClosed and afterCameraStopPreview set it back.
        showPreviewCover.set(false);
        controller.stopPreview();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If CAMERA is listed twice, the last index wins.
        int cameraPermissionIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission.equals(Manifest.permission.CAMERA)) {
                cameraPermissionIndex = i;
            }
        }
        // The grant is acted on only from API level M, where runtime permissions exist.
        if (cameraPermissionIndex != -1
            && grantResults.length > 0
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && grantResults[cameraPermissionIndex] == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionGranted();
        }
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "onResume() called");
        // Preview restarts only if the controller is still prepared. After onStop closed the
        // camera, onStart reopens it instead.
        orientationListener.enable();
        if (controller.isPrepared()) {
            controller.startPreview();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.d(TAG, "onSaveInstanceState() called with: outState = [" + outState + "]");
    }

    @Override
    @MainThread
    public void onStart() {
        Logger.d(TAG, "onStart() called");
        // Shows the cover before any open, so no stale frame is visible while the camera starts.
        updatePreviewCover();
        // cameraOpening is set in onCameraCreate, so a create followed by a start opens the camera
        // only once. It is cleared again in onCameraInfoReady and onCameraError.
        if (!cameraOpening) {
            if (hasCameraPermission()) {
                Logger.d(TAG, "Open camera onStart");
                openDefaultCamera();
            } else {
                Logger.w(TAG, "Failed to open camera on start due to camera permission denied at runtime.");
            }
        }
    }

    @Override
    @MainThread
    public void onStop() {
        Logger.d(TAG, "onStop() called");
        // Switch flags are cleared before closing, so onCameraClosed does not reopen
        // switchCameraId and afterCameraStopPreview does not continue a switch.
        switchingCamera.set(false);
        switchingAspectRatio.set(false);
        controller.clearActions();
        controller.close();
        updatePreviewCover();
    }

    @Override
    public void onSurfaceChanged(SurfaceTexture surface) {
        Logger.d(TAG, "onSurfaceChanged() called with: surface = [" + surface + "]");
        // Binding is attempted on every change. bindSurface does nothing until the controller
        // accepts a surface, and onCameraInfoReady binds again.
        this.surfaceTexture = surface;
        bindSurface();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surface) {
        Logger.d(TAG, "onSurfaceChanged() called with: surface = [" + surface + "]");
        surfaceHolder = surface;
        bindSurface();
    }

    @Override
    public void onSurfaceCreated(SurfaceTexture surface) {
        Logger.d(TAG, "onSurfaceCreated() called with: surface = [" + surface + "]");
        // Creation is handled exactly like a change.
        onSurfaceChanged(surface);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surface) {
        Logger.d(TAG, "onSurfaceCreated() called with: surface = [" + surface + "]");
        onSurfaceChanged(surface);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
        Logger.d(TAG, "onSurfaceDestroyed() called with: surface = [" + surface + "]");
        surfaceTexture = surface;
        unbindSurface();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surface) {
        super.onSurfaceDestroyed(surface);
        Logger.d(TAG, "onSurfaceDestroyed() called with: surface = [" + surface + "]");
        surfaceHolder = surface;
        unbindSurface();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by the id from the builder and receives the same configuration
        // that onCreate gives activity containers.
        MTCameraLayout l = (MTCameraLayout) container.findViewById(cameraLayoutId);
        setCameraLayout(l);
        applyLayoutParams(container, l, savedInstanceState);
    }

    private void setCameraLayout(MTCameraLayout cameraLayout) {
        // A null layout is ignored, so any layout set earlier stays in place.
        if (cameraLayout != null) {
            cameraLayout.setCameraLayoutCallback(this);
            this.cameraLayout = cameraLayout;
        }
    }

    protected void bindSurface() {
        // At most one surface is attached, with the holder preferred. Nothing happens while the
        // controller refuses surfaces.
        if (controller.canSetSurface()) {
            if (surfaceHolder != null) {
                controller.setPreviewDisplay(surfaceHolder);
            } else if (surfaceTexture != null) {
                controller.setPreviewTexture(surfaceTexture);
            }
        }
    }

    protected void unbindSurface() {
        // Clears only one surface per call, the holder when present. The controller is told only
        // if it currently accepts surfaces.
        if (surfaceHolder != null) {
            surfaceHolder = null;
            if (controller.canSetSurface()) {
                controller.setPreviewDisplay(null);
            }
        } else if (surfaceTexture != null) {
            surfaceTexture = null;
            if (controller.canSetSurface()) {
                controller.setPreviewTexture(null);
            }
        }
    }

    /**
     * Set aspect ratio to camera info.
     */
    protected void applyAspectRatio() {
        // Skipped when no camera is open; onCameraInfoReady applies the ratio once one is.
        if (controller.isCameraOpen()) {
            assert openedCamera != null : "Camera info must not be null on config aspect ratio.";
            openedCamera.setAspectRatio(previewParams.aspectRatio);
        }
    }

    /**
     * 配置预览显示方向。
     */
    private void applyDisplayOrientation() {
        // Skipped when the container has no activity, because the display orientation is derived
        // from it.
        if (container.getActivity() != null) {
            int orientation = CameraUtils.getDisplayOrientation(openedCamera, container.getActivity());
            controller.setDisplayOrientation(orientation);
        }
    }

    /**
     * Return picture beauty level from camera config.
     *
     * @return beauty level
     */
    private int getMeiosBeautyLevel() {
        return cameraConfig.configMeiosBeautyLevel();
    }

    /**
     * Return is meios ois enabled.
     *
     * @return true mean enabled.
     */
    private boolean isMeiosOisEnabled() {
        return cameraConfig.configMeiosOis();
    }

    /**
     * 配置预览帧率
     *
     * @return preview fps
     */
    private int getConfiguredPreviewFps() {
        return cameraConfig.configPreviewFps();
    }

    /**
     * 权限赋予后调用的方法
     */
    @CallSuper
    protected void onCameraPermissionGranted() {
        Logger.d(TAG, "Camera permission has been granted at runtime.");
        Logger.d(TAG, "Open camera on permission granted.");
        // Opens only from IDLE, so a grant arriving while the camera is opening or open does not
        // start a second open.
        if (controller.getState() == StateCamera.State.IDLE) {
            openDefaultCamera();
        }
    }

    /**
     * Initialize preview params, include aspect ratio and camera extra margins etc.
     */
    private void initPreviewParams() {
        // Runs from onCameraInfoReady after cameraOpened is set. onPreviewParamsChanged fires only
        // when the config returns params different from the current ones.
        if (isOpened()) {
            MTCamera.PreviewParams initParams = previewParams.copy();
            MTCamera.PreviewParams params = cameraConfig.configPreviewParams(initParams);
            Logger.d(TAG, "Initialize preview params: " + params);
            applyPreviewParams(params);
        }
    }

    /**
     * Update CameraLayout display rect info.
     */
    private void updateDisplayRect() {
        Logger.d(TAG, "Update display rect: " + previewParams);
        // Requires cameraLayout to be set, as onPreviewParamsChanged calls this without a check.
        cameraLayout.setPreviewParams(this.previewParams);
        cameraLayout.updateDisplayRect();
    }

    /**
     * Update CameraLayout surface rect.
     */
    private void updateSurfaceRect() {
        Logger.d(TAG, "Update surface rect.");
        // Requires both cameraLayout and openedCamera. The layout takes the size the controller
        // settings last applied, as reported by the camera info.
        cameraLayout.setPreviewSize(openedCamera.getCurrentPreviewSize());
        cameraLayout.updateSurfaceViewRect();
    }

    @Override
    void setInternalFirstFrameCallbackEnabled(boolean internal) {
        this.internalFirstFrameCallbackEnabled.set(internal);
    }

    @Override
    public void setMeiosBeautyLevel(int level) {
        // These setters apply immediately without checking camera state or processing flags.
        controller.getSettings().setMeiosBeautyLevel(level).apply();
    }

    @Override
    public void setMeiosOisEnabled(boolean enabled) {
        controller.getSettings().setMeiosOisEnabled(enabled).apply();
    }

    @Override
    public void setMeiosPreviewFpsRange(int min, int max) {
        controller.getSettings().setMeiosPreviewFpsRange(min, max).apply();
    }

    @Override
    public void setPreviewFps(int fps) {
        controller.getSettings().setPreviewFps(fps).apply();
    }

    @Override
    public synchronized void setPreviewParams(MTCamera.PreviewParams params) {
        final boolean isCameraProcessing = isCameraProcessing();
        final boolean isPreviewing = isPreviewing();
        // Params are accepted only while preview runs and no other change is in progress;
        // otherwise they are dropped with a warning.
        if (!isCameraProcessing && isPreviewing) {
            // Full-screen ignores margins, so any non-zero margin is zeroed on the caller's own
            // object before it is applied.
            if (params != null && params.aspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
                if (params.previewMarginTop != 0) {
                    params.previewMarginTop = 0;
                    Logger.w(TAG, "Rest preview margin top 0.");
                }
                if (params.previewMarginBottom != 0) {
                    params.previewMarginBottom = 0;
                    Logger.w(TAG, "Rest preview margin bottom 0.");
                }
                if (params.previewMarginLeft != 0) {
                    params.previewMarginLeft = 0;
                    Logger.w(TAG, "Rest preview margin left 0.");
                }
                if (params.previewMarginRight != 0) {
                    params.previewMarginRight = 0;
                    Logger.w(TAG, "Rest preview margin right 0.");
                }
            }
            Logger.d(TAG, "Set preview params: " + params);
            // Set before applying. applyPreviewParams clears it for equal params,
            // onPreviewParamsChanged for ratio-free changes, and onAspectRatioSwitchFinished
            // otherwise.
            previewParamsChanging.set(true);
            applyPreviewParams(params);
        } else {
            Logger.w(TAG, "Failed to set preview params: "
                + "isCameraProcessing = " + isCameraProcessing
                + "; isPreviewing = " + isPreviewing);
        }
    }

    @Override
    public void setPreviewSize(MTCamera.PreviewSize size) {
        if (isCameraProcessing()) {
            Logger.w(TAG, "Can't set preview size for camera is busy.");
            return;
        }

        if (!isOpened()) {
            Logger.w(TAG, "Can't set preview size for camera is not opened.");
            return;
        }

        if (openedCamera == null) {
            Logger.w(TAG, "Can't set preview size for opened camera info is null.");
            return;
        }

        // An unchanged size is rejected before switchingPreviewSize is set, so no stop or restart
        // happens.
        MTCamera.Size originSize = openedCamera.getCurrentPreviewSize();
        if (originSize != null && originSize.equals(size)) {
            Logger.w(TAG, "Can't set preview size for preview size not changed.");
            return;
        }

        switchingPreviewSize.set(true);
        // While previewing, the size waits in pendingPreviewSize and preview stops;
        // afterCameraStopPreview applies it and restarts. Otherwise it is applied at once and the
        // flag cleared here.
        if (isPreviewing()) {
            updatePreviewCover();
            pendingPreviewSize = size;
            controller.stopPreview();
        } else {
            this.controller.getSettings().setPreviewSize(size).apply();
            onPreviewSizeChanged(size);
            switchingPreviewSize.set(false);
            checkRatioConsistency(openedCamera);
        }
    }

    @Override
    public void setVideoStabilization(boolean enabled) {
        // Applied only while previewing; the call is otherwise ignored.
        if (controller.isPreviewing()) {
            controller.getSettings().setVideoStabilization(enabled).apply();
        }
    }

    @Override
    public void setExposure(int exposure) {
        controller.getSettings().setExposure(exposure).apply();
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public boolean setFlashMode(MTCamera.FlashMode mode) {
        // Refused unless preview is ready and no camera or ratio switch is running. Otherwise it
        // returns whatever apply reports.
        if (!controller.isPreviewReady()
            || switchingCamera.get() || switchingAspectRatio.get()) {
            Logger.w(TAG, "Current camera state is not allow to set flash mode.");
            return false;
        }

        return controller.getSettings().setFlashMode(mode).apply();
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public boolean setFocusMode(MTCamera.FocusMode mode) {
        // Requires canStartPreview. An unsupported or null mode gets the same focusModeOrder
        // fallback as getConfiguredFocusMode, returning false if none is supported.
        if (controller.canStartPreview()) {
            if (mode == null || !isSupport(mode)) {
                for (MTCamera.FocusMode m : focusModeOrder) {
                    if (isSupport(m)) {
                        return controller.getSettings().setFocusMode(m).apply();
                    }
                }
                return false;
            } else {
                return controller.getSettings().setFocusMode(mode).apply();
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean setZoom(int zoom) {
        return controller.getSettings().setZoom(zoom).apply();
    }

    @Override
    public void startPreview() {
        controller.startPreview();
    }

    @Override
    public void stopPreview() {
        controller.stopPreview();
    }

    @Override
    public synchronized void switchCamera() {
        // Switching requires a running preview and no change in progress.
        if (!isPreviewing() || isCameraProcessing()) {
            Logger.w(TAG, "You must start preview before switch camera.");
            return;
        }

        // The id comes from getBackFacingCameraId when the checks used by isFrontFacingCameraOpened
        // and hasBackFacingCamera both hold. It comes from getFrontFacingCameraId when those used by
        // isBackFacingCameraOpened and hasFrontFacingCamera hold. If neither pair holds, nothing
        // happens.
        if (!isCameraProcessing()) {
            // Clears any target left from an earlier switch, so a failed lookup leaves the id
            // empty and nothing starts.
            switchingCamera.set(false);
            switchCameraId = null;
            //noinspection ConstantConditions
            if (controller.isFrontFacingCameraOpened() && controller.hasBackFacingCamera()) {
                switchCameraId = controller.getBackFacingCameraId();

            } else if (controller.isBackFacingCameraOpened() && controller.hasFrontFacingCamera()) {
                switchCameraId = controller.getFrontFacingCameraId();
            }
            if (!TextUtils.isEmpty(switchCameraId)) {
                onSwitchCameraStart();
                Logger.d(TAG, "----------------------- Switch Camera Start ------------------------");
                Logger.d(TAG, "Switch camera from front facing to back facing.");

                // Set before the stop or close, because afterCameraStopPreview and onCameraClosed
                // read it to continue the switch.
                switchingCamera.set(true);
                Logger.d(TAG, "Close current opened camera.");
                // If preview is running, it is stopped first and afterCameraStopPreview then closes the
                // controller. Otherwise the controller is closed directly.
                if (controller.isPreviewActive()) {
                    controller.stopPreview();
                } else {
                    controller.close();
                }
            }
        }
        else {
            Logger.w(TAG, "Failed to switch camera for camera is processing.");
        }
    }

    @Override
    public void takeJpegPicture(boolean playShutterSound) {
        takeJpegPicture(playShutterSound, false);
    }

    @Override
    public void takeJpegPicture(boolean playShutterSound, boolean restartPreview) {
        // canTakeJpegPicture already includes isCaptureAllowed; the same check runs again below
        // before capture.
        if (!canTakeJpegPicture()) {
            Logger.w(TAG, "Current camera state is not allow to take jpeg picture.");
            // onTakePictureFailed is still called when the capture is refused.
            onTakePictureFailed();
            return;
        }
        assert orientationListener != null : "Orientation updater must not be null on take picture.";
        assert openedCamera != null : "Opened camera info must not be null on take picture.";
        if (controller.isCaptureAllowed()) {
            // Stored before capture because afterTakePicture reads it once the picture is done.
            this.restartPreviewAfterPicture = restartPreview;
            // The snapped rotation at capture time is kept for onPictureTaken, which records it
            // and uses it to orient the crop rect.
            deviceOrientation = orientationListener.getRotation();
            int takePictureAngle = CameraUtils.getJpegRotation(openedCamera, deviceOrientation);
            controller.takePicture(takePictureAngle, false, playShutterSound);
        }
    }

    /**
     * 相机屏幕方向监听
     */
    private class OrientationListener extends OrientationEventListener {

        /**
         * Starts at 0 and only ever holds 0, 90, 180 or 270.
         */
        private int rotation;

        public OrientationListener(Context context) {
            super(context);
        }

        /**
         * 根据方向角度判断新的屏幕方向
         *
         * @return 返回方向角
         */
        private int resolveRotation(int degree, int orientation) {
            // Snaps to the nearest quarter turn, with dead bands at 41-49, 131-139, 221-229 and
            // 311-319 where the previous rotation is kept, so readings near a boundary do not flip
            // it. Example: 60 gives 90, 335 gives 0, and 45 keeps the prior value.
            int result;
            if ((degree >= 0 && degree <= 40) || (degree < 360 && degree >= 320)) {
                result = 0;
            } else if (degree >= 50 && degree <= 130) {
                result = 90;
            } else if (degree >= 140 && degree <= 220) {
                result = 180;
            } else if (degree >= 230 && degree <= 310) {
                result = 270;
            } else {
                result = orientation;
            }
            return result;
        }

        public int getRotation() {
            return rotation;
        }

        @Override
        public void onOrientationChanged(int degree) {
            // Unknown readings are ignored entirely: rotation stays the same and neither hook is
            // called.
            if (degree != OrientationEventListener.ORIENTATION_UNKNOWN) {
                int newRotation = resolveRotation(degree, rotation);
                if (rotation != newRotation) {
                    rotation = newRotation;
                    onRotationChanged(newRotation);
                }
                // The raw hook fires for every known reading, after any rotation change has been
                // reported.
                onRawOrientationChanged(degree);
            }
        }
    }

    private static class CameraHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep the camera alive.
         */
        private WeakReference<MTCameraImpl> cameraRef;

        public CameraHandler(MTCameraImpl tmp) {
            // Always the main looper, so every handled message and posted runnable runs on the
            // main thread.
            super(Looper.getMainLooper());
            cameraRef = new WeakReference<>(tmp);
        }

        @Override
        public void handleMessage(Message msg) {
            final MTCameraImpl camera = cameraRef.get();
            // Messages arriving after the camera has been collected are dropped.
            if (camera != null) {
                switch (msg.what) {
                    // Message code 0 is the only one this handler acts on.
                    // schedulePermissionCheck sends it, and afterCameraStopPreview removes it, so
                    // stopping the preview cancels the check.
                    case 0:
                        // 预览中仍未收到预览帧，且装有安全软件时，视为相机权限被拒绝
                        final StateCamera controller = camera.controller;
                        final Context context = camera.container.getContext();
                        final boolean firstFrameReceived = camera.previewFrameReceived.get();
                        // The camera is treated as denied only when all of these hold: preview is
                        // active, no frame has arrived since beforeCameraStartPreview cleared
                        // previewFrameReceived, and one specific package is installed. A slow
                        // first frame alone never reports an error.
                        if (context != null && controller != null && controller.isPreviewActive()
                            && !firstFrameReceived && CameraUtils.isPackageInstalled(context, "com.iqoo.secure")) {
                            Logger.w(TAG, "Failed to open camera, maybe the camera permission is denied.");
                            // Reported through onCameraError, which clears cameraOpening and runs
                            // checkSecurityPrograms.
                            camera.onCameraError(controller, MTCamera.CameraError.CAMERA_PERMISSION_DENIED);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
