/*
 * A common base for camera add-ons. Code in this package sets the camera, context and sibling
 * component list through package-private setters, then calls the protected hooks for lifecycle,
 * gestures, layout, camera state, focus and pictures. Every hook here is empty or returns false,
 * so a subclass overrides only what it needs. A component can find its siblings by type and can
 * run work on one background thread shared by all components.
 */
package com.renvozo.library.camera;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import java.util.List;

/**
 * 相机组件的基类：由 {@link MTCamera.Builder#addCameraComponent} 加入，
 * 接收相机的生命周期、状态、拍照与手势事件（默认都不处理）。
 */
public abstract class MTCameraComponent {
    /**
     * Shared by every instance in the process. It is created on first use by runOnComponentThread
     * and is never replaced afterwards.
     */
    private static HandlerThread componentThread;
    private static Handler componentHandler;

    /**
     * Null until setCamera runs, so getOpenedCameraInfo returns null before then.
     */
    private MTCamera camera;
    private Context context;
    /**
     * Kept by reference, so later changes to the list are seen by getCameraComponent.
     */
    private List<MTCameraComponent> cameraComponents;
    /**
     * A plain flag that the package sets and reads through setConsumePinch and isConsumePinch; no
     * hook in this class changes it.
     */
    private boolean consumePinch;
    /**
     * Last value passed to onDeviceFormatOrientationChanged; 0 until the first call.
     */
    private int formatDeviceOrientation;

    /**
     * The setters are package-private, so only code in this package can wire a component.
     */
    void setCamera(MTCamera camera) {
        this.camera = camera;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setCameraComponents(List<MTCameraComponent> components) {
        this.cameraComponents = components;
    }

    void setConsumePinch(boolean consume) {
        consumePinch = consume;
    }

    boolean isConsumePinch() {
        return consumePinch;
    }

    public MTCamera getCamera() {
        return camera;
    }

    public Context getContext() {
        return context;
    }

    @Nullable
    public MTCamera.CameraInfo getOpenedCameraInfo() {
        return camera != null ? camera.getOpenedCameraInfo() : null;
    }

    /**
     * 已加入同一相机的、指定类型的组件，没有时为 null。
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends MTCameraComponent> T getCameraComponent(Class<T> cls) {
        // Returns the first match in list order, or null when the list was never set. isInstance
        // also matches subclasses. If the list holds this component, asking for its own type can
        // return this.
        if (cameraComponents != null) {
            for (MTCameraComponent component : cameraComponents) {
                if (cls.isInstance(component)) {
                    return (T) component;
                }
            }
        }
        return null;
    }

    /**
     * 设备方向（0、90、180、270）。
     */
    public int getFormatDeviceOrientation() {
        return formatDeviceOrientation;
    }

    /**
     * 在组件共用的工作线程上执行。
     */
    protected void runOnComponentThread(Runnable runnable) {
        // The class lock ensures that components calling at the same moment create only one
        // thread.
        synchronized (MTCameraComponent.class) {
            if (componentHandler == null) {
                // The thread is started before getLooper is called, so that a looper exists to
                // build the handler on.
                componentThread = new HandlerThread("MTCameraComponentThread");
                componentThread.start();
                componentHandler = new Handler(componentThread.getLooper());
            }
        }
        // Runnables run one at a time in posting order, so a slow task delays every other
        // component's work.
        componentHandler.post(runnable);
    }

    // ---------- lifecycle ----------
    protected void onCreate(@NonNull MTCameraContainer container, @Nullable Bundle savedState) {
    }

    /**
     * This and the other lifecycle hooks do nothing here, so an override needs no super call.
     */
    protected void onViewCreated(@NonNull MTCameraContainer container, @NonNull MTCameraLayout cameraLayout, Bundle savedState) {
    }

    protected void onStart(@NonNull MTCameraContainer container) {
    }

    protected void onResume(@NonNull MTCameraContainer container) {
    }

    protected void onPause(@NonNull MTCameraContainer container) {
    }

    protected void onStop(@NonNull MTCameraContainer container) {
    }

    protected void onDestroy(@NonNull MTCameraContainer container) {
    }

    protected void onSaveInstanceState(@NonNull MTCameraContainer container, @NonNull Bundle outState) {
    }

    protected void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    // ---------- gestures ----------
    protected boolean onTouchEvent(MotionEvent event) {
        // Every gesture hook that returns a boolean returns false by default, and the void ones do
        // nothing.
        return false;
    }

    protected boolean onDown(MotionEvent e) {
        return false;
    }

    protected void onShowPress(MotionEvent e) {
    }

    protected boolean onTap(MotionEvent e, MotionEvent up) {
        return false;
    }

    protected void onSingleTap(MotionEvent e, MotionEvent up, boolean inDisplayArea) {
    }

    protected boolean onDoubleTap(MotionEvent firstDown, MotionEvent secondDown, MotionEvent secondUp) {
        return false;
    }

    protected boolean onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY) {
        return false;
    }

    protected boolean onMajorScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY) {
        return false;
    }

    protected boolean onLongPress(MotionEvent e) {
        return false;
    }

    protected boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    protected boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onFlingFromLeftToRight(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onFlingFromRightToLeft(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onFlingFromTopToBottom(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onFlingFromBottomToTop(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        return false;
    }

    protected boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    protected boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    protected boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    protected boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    protected void onCancel(PointF position, MotionEvent e) {
    }

    protected boolean onPinchBegin() {
        return false;
    }

    protected void onPinch(float scaleFactor) {
    }

    protected void onPinchEnd() {
    }

    // ---------- orientation and layout ----------
    protected void onDeviceOrientationChanged(int orientation) {
    }

    protected void onDeviceFormatOrientationChanged(int orientation) {
        // Stored for getFormatDeviceOrientation, so an override must call super or the getter
        // keeps the old value.
        formatDeviceOrientation = orientation;
    }

    protected void onSurfaceViewRectChanged(@NonNull Rect viewRect, @NonNull Rect oldRect) {
    }

    protected void onDisplayRectChanged(@NonNull Rect viewRect, @NonNull Rect oldRect) {
    }

    protected void onCameraLayoutRectChanged(@NonNull Rect viewRect, @NonNull Rect oldRect) {
    }

    protected void beforeAspectRatioChanged(@NonNull MTCamera.AspectRatio ratio) {
    }

    protected void afterAspectRatioChanged(@NonNull MTCamera.AspectRatio ratio) {
    }

    protected void onShowDisplayCover() {
    }

    protected void onHideDisplayCover() {
    }

    // ---------- camera state ----------
    protected void onCameraOpenSuccess(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
    }

    protected void onCameraOpenFailed(@NonNull MTCamera camera, @NonNull MTCamera.CameraError error) {
    }

    protected void onCameraError(@NonNull MTCamera camera, MTCamera.CameraError error) {
    }

    protected void onCameraClosed(@NonNull MTCamera camera) {
    }

    protected void beforeCameraStartPreview(@NonNull MTCamera camera) {
    }

    protected void afterCameraStartPreview(@NonNull MTCamera camera) {
    }

    protected void beforeCameraStopPreview(@NonNull MTCamera camera) {
    }

    protected void afterCameraStopPreview(@NonNull MTCamera camera) {
    }

    protected void beforeSwitchCamera(@NonNull MTCamera camera) {
    }

    protected void afterSwitchCamera(@NonNull MTCamera camera) {
    }

    protected void onFirstFrameAvailable() {
    }

    protected void onPreviewFrame(byte[] data) {
    }

    protected void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize previewSize) {
    }

    protected void onPictureSizeChanged(@NonNull MTCamera.PictureSize pictureSize) {
    }

    protected void onCameraPermissionDeniedBySecurityPrograms(@NonNull List<MTCamera.SecurityProgram> programs) {
    }

    protected void onCameraPermissionDeniedByUnknownSecurityPrograms() {
    }

    // ---------- focus ----------
    protected void onAutoFocusStart(@NonNull MTCamera camera) {
    }

    protected void onAutoFocusSuccess(@NonNull MTCamera camera) {
    }

    protected void onAutoFocusFailed(@NonNull MTCamera camera) {
    }

    protected void onAutoFocusCanceled(@NonNull MTCamera camera) {
    }

    // ---------- picture ----------
    protected void beforeTakePicture(@NonNull MTCamera camera) {
    }

    protected void afterTakePicture(@NonNull MTCamera camera) {
    }

    protected void onTakePictureFailed(@NonNull MTCamera camera) {
    }

    protected void onJpegPictureTaken(@NonNull MTCamera camera, @NonNull MTCamera.PictureInfo pictureInfo) {
    }
}
