/*
 * Gives MTCamera a base that also implements the layout, state, error, observer, preview-frame,
 * ready and picture callback interfaces, with every void callback left empty and every boolean
 * gesture hook returning false. The constructor hands this same object to the StateCamera's six
 * add methods, so one subclass instance receives camera events through whichever methods it
 * overrides. The class and its constructor are package-private, so only types in this package can
 * extend it. Any hook a subclass leaves alone does nothing.
 */
package com.renvozo.library.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.library.camera.device.CameraController;
import com.renvozo.library.camera.device.CameraInfoImpl;
import com.renvozo.library.camera.device.StateCamera;
import com.renvozo.library.camera.util.MTGestureDetector;

/**
 * 相机、布局与手势回调的空实现
 */
abstract class CameraListenerAdapter extends MTCamera
        implements MTCameraLayout.CameraLayoutCallback
        , CameraController.StateListener
        , CameraController.ErrorCallback
        , CameraController.CameraObserver
        , CameraController.PreviewFrameCallback
        , CameraController.ReadyCallback
        , CameraController.PictureCallback {

    /**
     * Registers this object with all six callback lists of the camera.
     * Registration happens before any subclass constructor body runs,
     * so subclass fields may be unset if a callback fires during construction.
     */
    CameraListenerAdapter(StateCamera camera) {
        // Passing this rather than separate listener objects means that overriding a method in a
        // subclass is enough to receive that event; no further registration is needed.
        camera.addErrorCallback(this);
        camera.addPictureCallback(this);
        camera.addCameraObserver(this);
        camera.addPreviewFrameCallback(this);
        camera.addStateListener(this);
        camera.addReadyCallback(this);
    }

    /**
     * The lifecycle hooks from here to onRequestPermissionResult are empty, so the adapter does no
     * work of its own at any lifecycle step and a subclass overrides only the steps it needs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    /**
     * String permissions[] is the C-style form of String[]; the permission result is ignored
     * unless a subclass overrides this.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

    }

    /**
     * Every boolean gesture hook below returns false by default, so a subclass only has to
     * override the gestures it handles.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onSingleTapInArea(MotionEvent event, MotionEvent rawEvent, boolean isInArea) {

    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    /**
     * Each fling direction has its own default, separate from onFling; overriding one direction
     * leaves the other three and onFling at false.
     */
    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * onPinchBegin, onPinch and onPinchEnd are separate hooks, so a subclass tracking a pinch
     * usually overrides all three to see its start, updates and end.
     */
    @Override
    public boolean onPinch(MTGestureDetector gestureDetector) {
        return false;
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector gestureDetector) {
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector gestureDetector) {

    }

    @Override
    public boolean onTap(MotionEvent event, MotionEvent rawEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event, MotionEvent rawEvent1, MotionEvent rawEvent2) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onExtraTouch(MotionEvent event) {
        return false;
    }

    /**
     * SurfaceTexture and SurfaceHolder overloads are separate no-ops; a subclass that must handle
     * both kinds of surface overrides both versions of each callback.
     */
    @Override
    public void onSurfaceCreated(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void onSurfaceChanged(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder) {

    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Each layout callback receives a rect together with a raw rect; none is used here, so layout
     * changes pass unnoticed unless a subclass overrides these.
     */
    @Override
    public void onCameraLayoutRectChanged(MTCameraLayout layout, Rect layoutRect, Rect rawRect) {

    }

    @Override
    public void onSurfaceViewRectChanged(MTCameraLayout layout, Rect surfaceRect, Rect rawRect) {

    }

    @Override
    public void onDisplayRectChanged(MTCameraLayout layout, Rect displayRect, Rect rawRect) {

    }

    @Override
    public void onCameraPrepared(CameraController controller) {

    }

    @Override
    public void onCameraClosed(CameraController controller) {

    }

    /**
     * This and onError are two separate error hooks, both empty, so a subclass that overrides only
     * one of them does not receive errors through the other.
     */
    @Override
    public void onCameraError(CameraController controller, @NonNull CameraError cameraError) {

    }

    /**
     * The before and after preview-start and preview-stop hooks come as pairs; all four are empty
     * here.
     */
    @Override
    public void beforeCameraStartPreview(CameraController controller) {

    }

    @Override
    public void afterCameraStartPreview(CameraController controller) {

    }

    @Override
    public void beforeCameraStopPreview(CameraController controller) {

    }

    @Override
    public void afterCameraStopPreview(CameraController controller) {

    }

    /**
     * All four autofocus outcomes are empty, so focus results are dropped unless a subclass
     * overrides them.
     */
    @Override
    public void onAutoFocusFailed() {

    }

    @Override
    public void onAutoFocusSuccess() {

    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusCanceled() {

    }

    @Override
    public void onError(CameraError cameraError) {

    }

    @WorkerThread
    @Override
    public void onPreviewFrame(byte[] data) {

    }

    @Override
    public void onFlashModeChanged(@NonNull FlashMode flashMode) {

    }

    @Override
    public void onFocusModeChanged(@NonNull FocusMode focus) {

    }

    @Override
    public void onPreviewSizeChanged(@NonNull PreviewSize previewSize) {

    }

    @Override
    public void onPictureSizeChanged(@NonNull PictureSize pictureSize) {

    }

    /**
     * beforeTakePicture, onPictureTaken, onTakePictureFailed and afterTakePicture are all empty
     * here, so a subclass that overrides only onPictureTaken gets no notice of a failed capture.
     */
    @Override
    public void beforeTakePicture() {

    }

    @Override
    public void onPictureTaken(PictureInfo info) {

    }

    @Override
    public void onTakePictureFailed() {

    }

    @Override
    public void afterTakePicture() {

    }

    @Override
    public void onCameraInfoReady(CameraController controller, @NonNull CameraInfoImpl info) {

    }

    /**
     * The point and raw motion event are ignored by default.
     */
    @Override
    public void onCancel(PointF point, MotionEvent rawMotionEvent) {

    }

    /**
     * Default is a no-op, so a subclass may react to the shutter or ignore it.
     */
    @Override
    public void onShutter() {

    }
}
