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
     * Registers this object with all six callback lists of the camera. The casts pick the add
     * method for each interface. Registration happens before any subclass constructor body runs,
     * so subclass fields may be unset if a callback fires during construction.
     */
    CameraListenerAdapter(StateCamera camera) {
        camera.setErrorCallback((CameraController.ErrorCallback) this);
        camera.setPictureCallback((CameraController.PictureCallback) this);
        camera.setObserver((CameraController.CameraObserver) this);
        camera.setPreviewFrameCallback((CameraController.PreviewFrameCallback) this);
        camera.setStateListener((CameraController.StateListener) this);
        camera.setReadyCallback((CameraController.ReadyCallback) this);
    }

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

    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

    }

    /**
     * Every boolean gesture hook here returns false. A subclass overrides a hook and returns true
     * only for the events it handles.
     */
    @Override
    public boolean onDown2(MotionEvent e) {
        return false;
    }

    @Override
    public void onSingleTapInArea(MotionEvent event, MotionEvent rawEvent, boolean isInArea) {

    }

    @Override
    public void onShowPress2(MotionEvent event) {

    }

    @Override
    public boolean onFlingFromTopToBottom2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onLongPress2(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp2(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMajorScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onPinch2(MTGestureDetector gestureDetector) {
        return false;
    }

    @Override
    public boolean onPinchBegin2(MTGestureDetector gestureDetector) {
        return false;
    }

    @Override
    public void onPinchEnd2(MTGestureDetector gestureDetector) {

    }

    @Override
    public boolean onTap2(MotionEvent event, MotionEvent rawEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap2(MotionEvent event, MotionEvent rawEvent1, MotionEvent rawEvent2) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown2(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp2(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp2(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onExtraTouch(MotionEvent event) {
        return false;
    }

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

    @Override
    public void onCameraLayoutRectChanged2(MTCameraLayout layout, Rect layoutRect, Rect rawRect) {

    }

    @Override
    public void onSurfaceViewRectChanged2(MTCameraLayout layout, Rect surfaceRect, Rect rawRect) {

    }

    @Override
    public void onDisplayRectChanged2(MTCameraLayout layout, Rect displayRect, Rect rawRect) {

    }

    @Override
    public void onCameraPrepared(CameraController controller) {

    }

    @Override
    public void onCameraClosed(CameraController controller) {

    }

    @Override
    public void onCameraError2(CameraController controller, @NonNull CameraError cameraError) {

    }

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

    /**
     * Called on a worker thread. Overrides must not touch views directly and must not block, or
     * frame delivery is held up.
     */
    @WorkerThread
    @Override
    public void onPreviewFrame2(byte[] data) {

    }

    @Override
    public void onFlashModeChanged2(@NonNull FlashMode flashMode) {

    }

    @Override
    public void onFocusModeChanged2(@NonNull FocusMode focus) {

    }

    @Override
    public void onPreviewSizeChanged2(@NonNull PreviewSize previewSize) {

    }

    @Override
    public void onPictureSizeChanged2(@NonNull PictureSize pictureSize) {

    }

    @Override
    public void beforeTakePicture() {

    }

    /**
     * Receives the captured picture data. processBitmap(info) can turn it into a bitmap, and in
     * doing so recycles the decoded intermediate.
     */
    @Override
    public void onPictureTaken(PictureInfo info) {

    }

    @Override
    public void onTakePictureFailed() {

    }

    @Override
    public void afterTakePicture() {

    }

    /**
     * Reports the camera info once it is known for the given controller. The info argument is
     * never null.
     */
    @Override
    public void onCameraInfoReady(CameraController controller, @NonNull CameraInfoImpl info) {

    }

    @Override
    public void onCancel2(PointF point, MotionEvent rawMotionEvent) {

    }

    /**
     * Default is a no-op, so a subclass may react to the shutter or ignore it.
     */
    @Override
    public void onShutter() {

    }
}
