/*
 * Takes every camera, gesture, layout and lifecycle callback that the base camera class produces
 * and passes it on. The base class handles each event first, then each component in list order,
 * then the matching optional listener. The components and listeners are read from the builder
 * once, in the constructor. Callbacks that return a boolean OR the results of the base class,
 * every component and the listener, so no party is skipped. Pinch is the exception: a
 * per-component flag set at pinch begin decides which components receive the later pinch and end
 * calls. Some events reach only components and some reach only a listener.
 */
package com.renvozo.library.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;

import com.renvozo.library.camera.device.CameraController;
import com.renvozo.library.camera.device.CameraInfoImpl;
import com.renvozo.library.camera.device.StateCamera;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.util.List;

/**
 * 分发照相事件的实现类
 */
class CameraEventDispatcher extends MTCameraImpl {
    /**
     * Components are called in this list's order for every event. The list is read through size()
     * and get(i) with no null check, so it must be non-null. Its order decides which component
     * sees an event first.
     */
    private List<MTCameraComponent> components;

    /**
     * Each listener field below is optional. A null value means that listener is skipped, and the
     * components are still notified. This one hears both of the security-program permission
     * outcomes.
     */
    private OnCameraPermissionDeniedListener permissionDeniedListener;
    private OnTakeJpegPictureListener takePictureListener;
    private OnAutoFocusListener autoFocusListener;
    private OnPreviewFrameListener previewFrameListener;
    private OnGestureDetectedListener gestureListener;
    private OnCameraStateChangedListener stateChangedListener;
    /**
     * One listener receives both the raw orientation and the rotation callbacks.
     */
    private OnDeviceOrientationChangedListener deviceOrientationListener;
    private OnShutterListener shutterListener;

    /**
     * Everything is captured after the base class has been built from the same builder. Later
     * changes to the builder's listener fields are not seen, because each value is copied into a
     * field here.
     */
    public CameraEventDispatcher(final StateCamera camera, Builder builder) {
        super(camera, builder);

        permissionDeniedListener = builder.mOnCameraPermissionDeniedListener;

        stateChangedListener = builder.mOnCameraStateChangedListener;

        takePictureListener = builder.mOnTakeJpegPictureListener;

        previewFrameListener = builder.mOnPreviewFrameListener;

        autoFocusListener = builder.mOnAutoFocusListener;

        gestureListener = builder.mOnGestureDetectedListener;

        deviceOrientationListener = builder.mOnDeviceOrientationChangedListener;

        // The list reference is stored as it is. Entries added later to that same list object are
        // dispatched to, and a null list makes the first dispatching callback throw.
        components = builder.mCameraComponents;

        shutterListener = builder.mOnShutterListener;
    }

    /**
     * The lifecycle callbacks from here to onStop run the base class first. Each component then
     * receives the container from getContainer(). No listener is involved, so components see the
     * state left by the base class's own handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // size() is read again on each pass. If a component removes itself from the list during
        // its callback, the next entry moves down to its index and is not visited in this round.
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onDestroy(getContainer());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onPause(getContainer());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onResume(getContainer());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onStart(getContainer());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onStop(getContainer());
        }
    }

    /**
     * Unlike the other lifecycle calls, components get the request code and both arrays without
     * the container. The base class has already processed the result.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Every component writes into the same outState bundle in list order. If two components use
     * the same key, the later component's value is the one saved.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onSaveInstanceState(getContainer(), outState);
        }
    }


    /**
     * The gesture callbacks that return boolean combine results with the non-short-circuit |=, so
     * every component and the listener are called even after one returns true. Example: base
     * false, first component true, second component false, listener false gives true, and the
     * second component and the listener still ran.
     */
    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean handled = super.onMajorFingerDown(e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onMajorFingerDown(e);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onMajorFingerDown(e);
        }
        return handled;
    }

    /**
     * This uses the same combine-all pattern as the major finger. The base class's answer is the
     * starting value, so a base true cannot be undone by later false answers.
     */
    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        boolean handled = super.onMinorFingerDown(e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onMinorFingerDown(e);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onMinorFingerDown(e);
        }
        return handled;
    }

    /**
     * Finger-up events are dispatched independently of finger-down. No pairing or ownership is
     * tracked here, unlike pinch.
     */
    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean handled = super.onMajorFingerUp(e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onMajorFingerUp(e);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onMajorFingerUp(e);
        }
        return handled;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        boolean handled = super.onMinorFingerUp(e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onMinorFingerUp(e);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onMinorFingerUp(e);
        }
        return handled;
    }

    /**
     * The two events and both distances are passed unchanged, so every party sees identical
     * values.
     */
    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = super.onMajorScroll(e1, e2, distanceX, distanceY);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onMajorScroll(e1, e2, distanceX, distanceY);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onMajorScroll(e1, e2, distanceX, distanceY);
        }
        return handled;
    }

    /**
     * This is a void callback, so nothing is combined. The position and event are passed to the
     * base, the components and the listener in that order.
     */
    @Override
    public void onCancel(PointF position, MotionEvent e) {
        super.onCancel(position, e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCancel(position, e);
        }

        if (gestureListener != null) {
            gestureListener.onCancel(position, e);
        }
    }

    /**
     * onDown follows the same pattern. A true from any party, including the listener alone, makes
     * the whole result true.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean handled = super.onDown(e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onDown(e);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onDown(e);
        }
        return handled;
    }

    /**
     * The show-press notice has no result. All parties are simply told in order.
     */
    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onShowPress(e);
        }

        if (gestureListener != null) {
            gestureListener.onShowPress(e);
        }
    }

    /**
     * onTap receives two events, which are passed through unchanged.
     */
    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        boolean handled = super.onTap(e1, e2);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onTap(e1, e2);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onTap(e1, e2);
        }
        return handled;
    }

    /**
     * The base class receives onSingleTapInArea, but components and the listener are called
     * through onSingleTap. They get the same two events and the in-area flag as given.
     */
    @Override
    public void onSingleTapInArea(MotionEvent e1, MotionEvent e2, boolean isSingleTapInArea) {
        super.onSingleTapInArea(e1, e2, isSingleTapInArea);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onSingleTap(e1, e2, isSingleTapInArea);
        }

        if (gestureListener != null) {
            gestureListener.onSingleTap(e1, e2, isSingleTapInArea);
        }
    }

    /**
     * All three events of the double tap are forwarded unchanged to each party.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        boolean handled = super.onDoubleTap(e1, e2, e3);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onDoubleTap(e1, e2, e3);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onDoubleTap(e1, e2, e3);
        }
        return handled;
    }

    /**
     * onScroll works like onMajorScroll but goes out on its own callback. Each party receives the
     * distances as reported.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = super.onScroll(e1, e2, distanceX, distanceY);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onScroll(e1, e2, distanceX, distanceY);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return handled;
    }

    /**
     * Long press and long-press-up are separate calls with separate results. A component that
     * handles the press is still asked about the release.
     */
    @Override
    public boolean onLongPress(MotionEvent e) {
        boolean handled = super.onLongPress(e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onLongPress(e);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onLongPress(e);
        }
        return handled;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        boolean handled = super.onLongPressUp(e);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onLongPressUp(e);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onLongPressUp(e);
        }
        return handled;
    }

    /**
     * The general fling and the four directional fling callbacks below are each dispatched on
     * their own. This class does not choose between them, so a party may hear about one gesture
     * through more than one of them.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = super.onFling(e1, e2, velocityX, velocityY);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onFling(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onFling(e1, e2, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = super.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = super.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = super.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = super.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            handled |= component.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            handled |= gestureListener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        }
        return handled;
    }

    /**
     * The base result starts the combined value. Each component's answer is recorded on that
     * component and ORed in. Example: components answering false, true, false leave only the
     * second one flagged, so only it receives onPinch and onPinchEnd until the next begin, and the
     * method returns true.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        boolean handled = super.onPinchBegin(detector);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            boolean consumePinch = component.onPinchBegin();
            // The flag is written for every component, including false answers. This clears any
            // claim left from an earlier pinch, so ownership always matches the latest begin.
            component.setConsumePinch(consumePinch);
            handled |= consumePinch; // 如果有一个控件处理了手势缩放，那么最总就是handled状态
        }
        if (gestureListener != null) {
            handled |= gestureListener.onPinchBegin(detector);
        }
        return handled;
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {

        // The scale factor is read once. Every flagged component receives the same value, and the
        // listener receives the detector itself.
        final float factor = detector.getScaleFactor();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            if (component.isConsumePinch()) { // 只有这个控件从begin开始就处理pinch，那么后续的end还是由它本人接受。
                component.onPinch(factor);
            }
        }

        if (gestureListener != null) {
            gestureListener.onPinch(detector);
        }
        // The result is fixed at true whatever the components or the listener do. The base class's
        // onPinch is not invoked from here.
        return true;
    }

    /**
     * Only components whose flag was set in onPinchBegin are ended. The flag is not cleared here;
     * it is overwritten at the next begin. The gesture listener is told regardless of ownership.
     */
    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        super.onPinchEnd(detector);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            if (component.isConsumePinch()) {
                component.onPinchEnd();
            }
        }

        // The listener is told about the end whether or not any component owned the pinch.
        if (gestureListener != null) {
            gestureListener.onPinchEnd(detector);
        }
    }

    /**
     * The raw orientation value reaches components and the orientation listener unchanged, under
     * the name onDeviceOrientationChanged.
     */
    @Override
    protected void onRawOrientationChanged(int newRawOrientation) {
        super.onRawOrientationChanged(newRawOrientation);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onDeviceOrientationChanged(newRawOrientation);
        }

        if (deviceOrientationListener != null) {
            deviceOrientationListener.onDeviceOrientationChanged(newRawOrientation);
        }
    }

    /**
     * The rotation value goes to the components and the same orientation listener under the name
     * onDeviceFormatOrientationChanged.
     */
    @Override
    protected void onRotationChanged(int newRotation) {
        super.onRotationChanged(newRotation);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onDeviceFormatOrientationChanged(newRotation);
        }

        if (deviceOrientationListener != null) {
            deviceOrientationListener.onDeviceFormatOrientationChanged(newRotation);
        }
    }

    /**
     * Components are told before the preview-frame listener. That listener also receives each
     * frame in onPreviewFrame.
     */
    @Override
    protected void onFirstFrame() {
        super.onFirstFrame();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onFirstFrameAvailable();
        }

        if (previewFrameListener != null) {
            previewFrameListener.onFirstFrameAvailable();
        }
    }

    /**
     * Components receive only this object. The listener also receives getOpenedCameraInfo(), read
     * at the moment of its call after every component has run.
     */
    @Override
    public void beforeTakePicture() {
        super.beforeTakePicture();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.beforeTakePicture(this);
        }

        if (takePictureListener != null) {
            takePictureListener.beforeTakePicture(this, getOpenedCameraInfo());
        }
    }

    /**
     * A failed capture is reported the same way: components get this object, and the listener gets
     * it plus the opened camera info.
     */
    @Override
    public void onTakePictureFailed() {
        super.onTakePictureFailed();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onTakePictureFailed(this);
        }

        if (takePictureListener != null) {
            takePictureListener.onTakePictureFailed(this, getOpenedCameraInfo());
        }
    }

    /**
     * This is the after-capture notice. The picture data itself arrives separately, through
     * onPictureTaken.
     */
    @Override
    public void afterTakePicture() {
        super.afterTakePicture();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.afterTakePicture(this);
        }

        if (takePictureListener != null) {
            takePictureListener.afterTakePicture(this, getOpenedCameraInfo());
        }
    }

    /**
     * Because of the WorkerThread annotation, every component's and the listener's onPreviewFrame
     * runs on that worker thread as well.
     */
    @WorkerThread
    @Override
    public void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            // The same array object goes to every component and then the listener. A change one
            // party makes to its contents is visible to the parties called after it.
            component.onPreviewFrame(data);
        }

        if (previewFrameListener != null) {
            CameraInfo cameraInfo = getOpenedCameraInfo();
            previewFrameListener.onPreviewFrame(this, cameraInfo, data);
        }
    }

    /**
     * Each of the four auto-focus outcomes in this class reaches components with this object and
     * the focus listener with the opened camera info. No outcome is filtered or merged here.
     */
    @Override
    public void onAutoFocusFailed() {
        super.onAutoFocusFailed();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onAutoFocusFailed(this);
        }

        if (autoFocusListener != null) {
            autoFocusListener.onAutoFocusFailed(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void onAutoFocusCanceled() {
        super.onAutoFocusCanceled();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onAutoFocusCanceled(this);
        }
        if (autoFocusListener != null) {
            autoFocusListener.onAutoFocusCanceled(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void onAutoFocusStart() {
        super.onAutoFocusStart();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onAutoFocusStart(this);
        }
        if (autoFocusListener != null) {
            autoFocusListener.onAutoFocusStart(this, getOpenedCameraInfo());
        }
    }

    /**
     * The shutter event reaches only the shutter listener. Components have no shutter callback in
     * this dispatcher.
     */
    @Override
    public void onShutter() {
        super.onShutter();

        if (shutterListener != null) {
            shutterListener.onShutter();
        }
    }

    @Override
    public void onAutoFocusSuccess() {
        super.onAutoFocusSuccess();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onAutoFocusSuccess(this);
        }
        if (autoFocusListener != null) {
            autoFocusListener.onAutoFocusSuccess(this, getOpenedCameraInfo());
        }
    }

    /**
     * The three rectangle-change callbacks reach components only, without the layout argument.
     * Each component receives the new rectangle first and the old one second.
     */
    @Override
    public void onSurfaceViewRectChanged(MTCameraLayout cameraLayout, Rect viewport, Rect oldViewport) {
        super.onSurfaceViewRectChanged(cameraLayout, viewport, oldViewport);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onSurfaceViewRectChanged(viewport, oldViewport);
        }
    }

    @Override
    public void onDisplayRectChanged(MTCameraLayout cameraLayout, Rect viewport, Rect oldViewport) {
        super.onDisplayRectChanged(cameraLayout, viewport, oldViewport);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onDisplayRectChanged(viewport, oldViewport);
        }
    }

    @Override
    public void onCameraLayoutRectChanged(MTCameraLayout cameraLayout, Rect viewport, Rect oldViewport) {
        super.onCameraLayoutRectChanged(cameraLayout, viewport, oldViewport);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCameraLayoutRectChanged(viewport, oldViewport);
        }
    }

    /**
     * Components are created with getContainer() rather than the container argument. They also
     * receive the saved state, which may be null on a first start.
     */
    @Override
    protected void onCameraCreate(MTCameraContainer container, @Nullable Bundle savedInstanceState) {
        super.onCameraCreate(container, savedInstanceState);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCreate(getContainer(), savedInstanceState);
        }
    }

    /**
     * The gesture listener is handed the layout before any component's onViewCreated runs.
     * Components get the same layout and saved state that the base class applied.
     */
    @Override
    protected void applyLayoutParams(@NonNull MTCameraContainer container, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
        super.applyLayoutParams(container, layout, savedInstanceState);

        if (gestureListener != null) {
            gestureListener.setCameraLayout(layout);
        }

        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onViewCreated(getContainer(), layout, savedInstanceState);
        }
    }

    /**
     * Only the base class receives hidePreviewCoverDelay. Components and the state listener get
     * just the new ratio, after the base class has finished the switch.
     */
    @Override
    protected void onAspectRatioSwitchFinished(@NonNull AspectRatio newRatio, int hidePreviewCoverDelay) {
        super.onAspectRatioSwitchFinished(newRatio, hidePreviewCoverDelay);

        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.afterAspectRatioChanged(newRatio);
        }

        if (stateChangedListener != null) {
            stateChangedListener.afterAspectRatioChanged(newRatio);
        }
    }

    /**
     * Components and the state listener hear beforeAspectRatioChanged on every call, whatever
     * previewSizeChanged and pictureSizeChanged are. They hear it only after the base class step has
     * returned.
     */
    @Override
    protected void refreshPreviewIfNeeded(@NonNull AspectRatio newRatio, boolean previewSizeChanged, boolean pictureSizeChanged) {
        super.refreshPreviewIfNeeded(newRatio, previewSizeChanged, pictureSizeChanged);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.beforeAspectRatioChanged(newRatio);
        }

        if (stateChangedListener != null) {
            stateChangedListener.beforeAspectRatioChanged(newRatio);
        }
    }

    /**
     * The controller argument is not passed on. Components get this object, and the listener gets
     * the camera info as read after the base class handled the close.
     */
    @Override
    public void onCameraClosed(CameraController camera) {
        super.onCameraClosed(camera);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCameraClosed(this);
        }

        if (stateChangedListener != null) {
            stateChangedListener.onCameraClosed(this, getOpenedCameraInfo());
        }
    }

    /**
     * The four preview start and stop callbacks below share one pattern. The base runs first, then
     * components with this object, then the state listener with the opened camera info.
     */
    @Override
    public void beforeCameraStartPreview(CameraController camera) {
        super.beforeCameraStartPreview(camera);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.beforeCameraStartPreview(this);
        }

        if (stateChangedListener != null) {
            stateChangedListener.beforeCameraStartPreview(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void afterCameraStartPreview(CameraController camera) {
        super.afterCameraStartPreview(camera);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.afterCameraStartPreview(this);
        }

        if (stateChangedListener != null) {
            stateChangedListener.afterCameraStartPreview(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void beforeCameraStopPreview(CameraController camera) {
        super.beforeCameraStopPreview(camera);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.beforeCameraStopPreview(this);
        }

        if (stateChangedListener != null) {
            stateChangedListener.beforeCameraStopPreview(this, getOpenedCameraInfo());
        }
    }

    @Override
    public void afterCameraStopPreview(CameraController camera) {
        super.afterCameraStopPreview(camera);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.afterCameraStopPreview(this);
        }
        if (stateChangedListener != null) {
            stateChangedListener.afterCameraStopPreview(this, getOpenedCameraInfo());
        }
    }


    /**
     * This path reaches components only. onCameraError below is the path that also reaches the
     * state listener.
     */
    @Override
    public void onError(CameraError error) {
        super.onError(error);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCameraError(this, error);
        }
    }

    /**
     * Picture size and preview size changes reach components only. Neither has a listener callback
     * here.
     */
    @Override
    public void onPictureSizeChanged(@NonNull PictureSize pictureSize) {
        super.onPictureSizeChanged(pictureSize);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onPictureSizeChanged(pictureSize);
        }
    }

    @Override
    public void onPreviewSizeChanged(@NonNull PreviewSize previewSize) {
        super.onPreviewSizeChanged(previewSize);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onPreviewSizeChanged(previewSize);
        }
    }

    /**
     * Preview cover show and hide reach components under the names onShowDisplayCover and
     * onHideDisplayCover.
     */
    @Override
    protected void onShowPreviewCover() {
        super.onShowPreviewCover();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onShowDisplayCover();
        }
    }

    @Override
    protected void onHidePreviewCover() {
        super.onHidePreviewCover();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onHideDisplayCover();
        }
    }

    /**
     * Flash mode and focus mode changes reach only the state listener. Components are not told
     * about them here.
     */
    @Override
    public void onFlashModeChanged(@NonNull FlashMode newFlashMode) {
        super.onFlashModeChanged(newFlashMode);
        if (stateChangedListener != null) {
            stateChangedListener.onFlashModeChanged(newFlashMode);
        }
    }

    @Override
    public void onFocusModeChanged(@NonNull FocusMode newFocusMode) {
        super.onFocusModeChanged(newFocusMode);
        if (stateChangedListener != null) {
            stateChangedListener.onFocusModeChanged(newFocusMode);
        }
    }

    @Override
    public void onPictureTaken(PictureInfo pictureInfo) {
        super.onPictureTaken(pictureInfo);
        // These asserts run only when the runtime has assertions enabled. Without assertions the
        // values pass to components unchecked. With assertions on, a null pictureInfo throws at
        // the first check.
        assert pictureInfo.data != null : "Jpeg picture data must not be null on jpeg picture taken.";
        assert pictureInfo.aspectRatio != null : "Jpeg picture ratio must not be null on jpeg picture taken.";
        assert pictureInfo.cropRect != null : "Jpeg picture crop rect must not be null on jpeg picture taken.";
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onJpegPictureTaken(this, pictureInfo);
        }

        if (takePictureListener != null) {
            // The camera info is fetched after all components have handled the picture.
            CameraInfo cameraInfo = getOpenedCameraInfo();
            takePictureListener.onJpegPictureTaken(this, cameraInfo, pictureInfo);
        }
    }

    /**
     * Components and the listener receive this CameraInfoImpl object as onCameraOpenSuccess,
     * rather than a value fetched through getOpenedCameraInfo().
     */
    @Override
    public void onCameraInfoReady(CameraController camera, @NonNull CameraInfoImpl cameraInfo) {
        super.onCameraInfoReady(camera, cameraInfo);
        // Like the picture checks, these four checks apply only with assertions enabled.
        assert cameraInfo.getCurrentFlashMode() != null : "Current flash mode must not be null on camera opened.";
        assert cameraInfo.getCurrentFocusMode() != null : "Current focus mode must not be null on camera opened.";
        assert cameraInfo.getCurrentAspectRatio() != null : "Current preview ratio must not be null on camera opened.";
        assert cameraInfo.getCurrentPreviewSize() != null : "Current preview size must not be null on camera opened.";

        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCameraOpenSuccess(this, cameraInfo);
        }

        if (stateChangedListener != null) {
            stateChangedListener.onCameraOpenSuccess(this, cameraInfo);
        }
    }

    /**
     * Controller errors are reported to both components and the state listener as
     * onCameraOpenFailed, with the same error object.
     */
    @Override
    public void onCameraError(CameraController camera, @NonNull CameraError error) {
        super.onCameraError(camera, error);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCameraOpenFailed(this, error);
        }

        if (stateChangedListener != null) {
            stateChangedListener.onCameraOpenFailed(this, error);
        }
    }

    /**
     * The same list object of doubtful security programs is passed to every component and then to
     * the permission listener.
     */
    @Override
    protected void logDoubtfulSecurityPrograms(@NonNull List<SecurityProgram> doubtfulSecurityPrograms) {
        super.logDoubtfulSecurityPrograms(doubtfulSecurityPrograms);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCameraPermissionDeniedBySecurityPrograms(doubtfulSecurityPrograms);
        }

        if (permissionDeniedListener != null) {
            permissionDeniedListener.onCameraPermissionDeniedBySecurityPrograms(doubtfulSecurityPrograms);
        }
    }

    /**
     * When the denying programs are unknown, components and the listener are told without any
     * list.
     */
    @Override
    protected void onSecurityPermissionDenied() {
        super.onSecurityPermissionDenied();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.onCameraPermissionDeniedByUnknownSecurityPrograms();
        }

        if (permissionDeniedListener != null) {
            permissionDeniedListener.onCameraPermissionDeniedByUnknownSecurityPrograms();
        }
    }

    /**
     * Switch start and switch finish follow the state-listener pattern. The camera info is read
     * when the listener is called, so at finish it is the info available after the base class's
     * switch handling.
     */
    @Override
    protected void onSwitchCameraStart() {
        super.onSwitchCameraStart();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.beforeSwitchCamera(this);
        }

        if (stateChangedListener != null) {
            stateChangedListener.beforeSwitchCamera(this, getOpenedCameraInfo());
        }
    }

    @Override
    protected void onSwitchCameraFinish() {
        super.onSwitchCameraFinish();
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            component.afterSwitchCamera(this);
        }

        if (stateChangedListener != null) {
            stateChangedListener.afterSwitchCamera(this, getOpenedCameraInfo());
        }
    }

    /**
     * Raw extra touches reach components through onTouchEvent and are ORed with the base result.
     * The gesture listener is not called for them.
     */
    @Override
    public boolean onExtraTouch(MotionEvent event) {
        boolean result = super.onExtraTouch(event);
        for (int i = 0; i < components.size(); i++) {
            MTCameraComponent component = components.get(i);
            result |= component.onTouchEvent(event);
        }
        return result;
    }
}
