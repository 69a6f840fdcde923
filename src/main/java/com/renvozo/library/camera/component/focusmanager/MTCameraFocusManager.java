/*
 * Chooses where the camera focuses and meters, from four sources: the first preview frame, face
 * detection results, loss of faces and single taps. Each source calls autoFocus with a priority
 * from 1 to 4, and autoFocus turns a view point and area size into focus and metering rects in the
 * camera's -1000..1000 space before passing them to MTCamera.autoFocus. An accepted tap locks
 * focus for a set time through a delayed main-looper message, and while that lock is held only
 * requests of equal or higher priority get through. Face-driven focus runs only when a face action
 * is configured, is throttled by an interval and by how far the face moves, and is skipped while
 * the movement detector reports the phone moving. Camera focus callbacks are forwarded to an
 * optional FocusView along with the view-space rect of the last request that asked to show it.
 */
package com.renvozo.library.camera.component.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraComponent;
import com.renvozo.library.camera.MTCameraContainer;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.fdmanager.MTFaceDetectionManager;
import com.renvozo.library.camera.component.focusmanager.detector.AbsSensorDetector;
import com.renvozo.library.camera.component.focusmanager.detector.MovementDetector;
import com.renvozo.library.camera.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Focus and metering area manager for camera, support focus on touch, face and view ready.
 */
@SuppressWarnings("WeakerAccess")
public class MTCameraFocusManager extends MTCameraComponent
        implements Handler.Callback,
        MovementDetector.MovementDetectorListener {

    private static final String TAG = "MTCameraFocusManager";
    /**
     * Default duration of {@link #lockFocus(long)} on focus by touch.
     */
    private static final long DEFAULT_LOCK_ON_TOUCH_FOCUS_DURATION = 3000;
    /**
     * Default interval for focus on face detected.
     */
    private static final long DEFAULT_ON_FACE_DETECTED_INTERVAL = 3000;
    /**
     * A face counts as moved when its left or top edge shifts by more than this fraction of the
     * last focused face's width or height; for a 200-pixel-wide face that means more than 100
     * pixels.
     */
    private static final float FACE_RECT_OFFSET_RATIO = 0.5f;
    /**
     * Lock focus message, to unlock when message received.
     */
    private static final int MSG_UNLOCK_FOCUS = 23424;
    /**
     * Request priorities compared in autoFocus: while the touch lock is held, a request is dropped
     * when its value is lower than that of the last accepted request, so 4 (touch) blocks 1 to 3
     * while another touch still passes.
     */
    private static final int ON_PREVIEW_READY_FOCUS_PRIORITY = 1;
    private static final int ON_FACE_LOST_FOCUS_PRIORITY = 2;
    private static final int ON_FACE_DETECTED_FOCUS_PRIORITY = 3;
    private static final int ON_TOUCH_FOCUS_PRIORITY = 4;
    /**
     * Resource id looked up in the container in onViewCreated; the view found there must implement
     * FocusView, as it is cast to it.
     */
    @IdRes
    private int mFocusViewId;
    /**
     * Size in view pixels of the focus area for touch, preview-ready and face-lost requests; face
     * requests use half the face size instead.
     */
    private int mFocusAreaWidth, mFocusAreaHeight;

    /**
     * Created in onCreate only when a face action is set, so it stays null otherwise, and onStart
     * and onStop check for that.
     */
    private AbsSensorDetector mSensorDetector;

    /**
     * Read in onSingleTap at each accepted tap, so a change takes effect on the next tap.
     */
    private long mLockOnTouchFocusDuration = DEFAULT_LOCK_ON_TOUCH_FOCUS_DURATION;
    /**
     * Minimum gap in milliseconds between face-driven focus requests; the face-lost path checks
     * the same gap against the same timestamp.
     */
    private long mOnFaceDetectedInterval = DEFAULT_ON_FACE_DETECTED_INTERVAL;
    /**
     * Set and cleared by the movement detector callbacks; while true, neither face detection nor
     * face loss triggers a focus request.
     */
    private boolean mIsPhoneMoving;
    /**
     * Time in milliseconds of the last face or face-lost focus attempt; it starts at 0, so the
     * first interval check passes.
     */
    private long mLastFaceDetectedFocusTime;

    /**
     * May be null; each use checks for null first.
     */
    private FocusView mFocusView;

    /**
     * Turn off focus area settings(focus or metering) for this component.
     */
    private boolean mEnabled = true;
    /**
     * Flag that indicate focus is locked for some focus area(now only supports focus on touch only,
     * not for view ready and face).
     */
    private final AtomicBoolean mLockFocus = new AtomicBoolean(false);
    /**
     * Updated surface view rect.
     */
    private final Rect mSurfaceRect = new Rect();
    /**
     * Last rect from onDisplayRectChanged; its center is the preview-ready and face-lost focus
     * point, and it is the frame for the normalized picture point.
     */
    private final Rect mDisplayRect = new Rect();
    /**
     * View rect for focus view, centered on the focus point.
     */
    private final Rect mFocusViewRect = new Rect();

    // Priority values follow ON_*_FOCUS_PRIORITY
    private int mPriority = 0;
    // Default settings for different action, can be overwrite by user customized
    /*----------------Preview ready start----------------*/
    @NonNull
    private Action mOnPreviewReadyAction = Action.NONE;
    private boolean mShowFocusViewOnPreviewReady = true;
    /**
     * Flag that turn on/off view ready focus.
     */
    private boolean mOnPreviewReadyFocusEnabled = true;
    /*----------------Preview ready end----------------*/

    /*----------------Face start----------------*/
    @NonNull
    private Action mOnFaceDetectedAction = Action.NONE;
    private boolean mShowFocusViewOnFaceDetected = false;
    /**
     * Last face the component tried to focus on, in the coordinates the face listener passes;
     * emptied on face loss so that the next face counts as a first face.
     */
    private final Rect mLastFaceRect = new Rect();
    /*----------------Face end----------------*/

    /*----------------Touch start----------------*/
    @NonNull
    private Action mOnTouchAction = Action.FOCUS_AND_METERING;
    private boolean mShowFocusViewOnTouch = true;
    /**
     * Switch for tap focus, checked in onSingleTap; the builder does not set it, so each instance
     * starts enabled.
     */
    private boolean mOnTouchFocusEnabled = true;
    /*----------------Touch end----------------*/
    private boolean mFocusSuccess;
    /**
     * Set when a start callback reached the focus view, so onAutoFocusCanceled still notifies the
     * view after a later request has turned mShowFocusView off.
     */
    private boolean mFocusViewStart;
    /**
     * Copied from the showFocusView argument of the last accepted autoFocus call; it gates the
     * start, success and failure callbacks to the focus view.
     */
    private boolean mShowFocusView;

    /**
     * Focus point on picture normalized(0, 1)
     */
    private final PointF mFocusPointOnPicture = new PointF(0, 0);

    /**
     * Bound to the main looper with this object as callback, so the delayed unlock message arrives
     * in handleMessage on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Copies every builder setting once; later builder changes do not reach this instance, and the
     * enabled switches are not taken from the builder.
     */
    private MTCameraFocusManager(Builder builder) {
        mFocusViewId = builder.mFocusViewId;
        mFocusAreaWidth = builder.mFocusAreaWidth;
        mFocusAreaHeight = builder.mFocusAreaHeight;
        mOnPreviewReadyAction = builder.mOnPreviewReadyAction;
        mShowFocusViewOnPreviewReady = builder.mShowFocusViewOnPreviewReady;
        mOnFaceDetectedAction = builder.mOnFaceDetectedAction;
        mShowFocusViewOnFaceDetected = builder.mShowFocusViewOnFaceDetected;
        mOnTouchAction = builder.mOnTouchAction;
        mShowFocusViewOnTouch = builder.mShowFocusViewOnTouch;
        mLockOnTouchFocusDuration = builder.mLockOnTouchFocusDuration;
        mOnFaceDetectedInterval = builder.mOnFaceDetectedInterval;
    }

    /**
     * Only the unlock message is handled; returning false lets Handler's own handleMessage run
     * too, which does nothing for a plain Handler. Because the method is synchronized, the unlock
     * cannot interleave with an autoFocus call.
     */
    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UNLOCK_FOCUS:
                unlockFocus();
                break;
        }
        return false;
    }

    /**
     * Registers a face listener and creates the movement detector only when a face action is set
     * at this point; if no MTFaceDetectionManager component is present, it throws.
     */
    @Override
    protected void onCreate(@NonNull MTCameraContainer cameraContainer, @Nullable Bundle savedState) {
        super.onCreate(cameraContainer, savedState);

        // add face detect listener only when action on face detected is not none.
        if (mOnFaceDetectedAction != Action.NONE) {
            MTFaceDetectionManager faceDetectionManager = getCameraComponent(MTFaceDetectionManager.class);
            if (faceDetectionManager == null) {
                throw new RuntimeException("You must add MTFaceDetectionManager component to camera.");
            }

            final MTFaceDetectionManager.OnFaceDetectListener listener =
                    new MTFaceDetectionManager.OnFaceDetectListener() {
                // Remembers that faces were reported, so onFaceLost fires once per change from
                // faces to none, and repeated empty results do nothing.
                private boolean mCallbackOnFaceLost = false;

                @Override
                public boolean isFaceDetectionRequired() {
                    // Answers from the current action on each call.
                    return mOnFaceDetectedAction != Action.NONE;
                }

                @Override
                public void onFaceDetected(@Nullable FaceData faceData, @Nullable List<Rect> faces, byte[] img,
                                           int imageWidth, int imageHeight, int cameraOrientation, MTCamera.Facing facing) {
                    // A null list and an empty list both count as no face.
                    final boolean hasFace = faces != null && !faces.isEmpty();
                    if (hasFace) {
                        mCallbackOnFaceLost = true;
                        MTCameraFocusManager.this.onFaceDetected(faces);
                    } else if (mCallbackOnFaceLost) {
                        mCallbackOnFaceLost = false;
                        MTCameraFocusManager.this.onFaceLost();
                    }
                }
            };
            faceDetectionManager.addOnFaceDetectListener(listener);
            // The detector reports back through onPhoneMove and onPhoneStationary.
            mSensorDetector = new MovementDetector(getContext(), this);
        }
    }

    @Override
    protected void onViewCreated(@NonNull MTCameraContainer cameraContainer,
                                 @NonNull MTCameraLayout cameraLayout, Bundle savedState) {
        super.onViewCreated(cameraContainer, cameraLayout, savedState);
        // Cast without a check; a view with this id that does not implement FocusView throws
        // ClassCastException.
        mFocusView = (FocusView) cameraContainer.findViewById(mFocusViewId);
    }

    @Override
    protected void onAutoFocusStart(@NonNull MTCamera camera) {
        super.onAutoFocusStart(camera);
        // Notifies the view only when the last accepted request asked for it; the start is
        // recorded so that a later cancel still reaches the view.
        if (mFocusView != null && mShowFocusView) {
            Logger.d(TAG, "Callback FocusView.onAutoFocusStart()");
            mFocusViewStart = true;
            mFocusView.onAutoFocusStart(mFocusViewRect);
        }
    }

    @Override
    protected void onAutoFocusSuccess(@NonNull MTCamera camera) {
        super.onAutoFocusSuccess(camera);
        // Recorded whether or not a view is shown; onFaceDetected reads it to retry face focus
        // after the interval when the last attempt failed.
        mFocusSuccess = true;
        if (mFocusView != null && mShowFocusView) {
            Logger.d(TAG, "Callback FocusView.onAutoFocusSuccess()");
            mFocusView.onAutoFocusSuccess(mFocusViewRect);
        }
    }

    @Override
    protected void onAutoFocusFailed(@NonNull MTCamera camera) {
        super.onAutoFocusFailed(camera);
        mFocusSuccess = false;
        if (mFocusView != null && mShowFocusView) {
            Logger.d(TAG, "Callback FocusView.onAutoFocusFailed()");
            mFocusView.onAutoFocusFailed(mFocusViewRect);
        }
    }

    @Override
    protected void onAutoFocusCanceled(@NonNull MTCamera camera) {
        super.onAutoFocusCanceled(camera);
        // reset focus state
        if (mFocusView != null && (mShowFocusView || mFocusViewStart)) {
            // Cleared only here; success and failure leave it set.
            mFocusViewStart = false;
            Logger.d(TAG, "Callback FocusView.onAutoFocusCanceled()");
            mFocusView.onAutoFocusCanceled();
        }
    }

    @Override
    protected void onSurfaceViewRectChanged(@NonNull Rect viewRect, @NonNull Rect oldRect) {
        super.onSurfaceViewRectChanged(viewRect, oldRect);
        // Copied because autoFocus makes view points relative to this rect and sizes the camera
        // mapping from it.
        mSurfaceRect.set(viewRect);
    }

    @Override
    protected void onDisplayRectChanged(@NonNull Rect viewRect, @NonNull Rect oldRect) {
        super.onDisplayRectChanged(viewRect, oldRect);
        mDisplayRect.set(viewRect);
    }

    /**
     * Lock focus for an time duration. During this period, lower priority
     * {@link #autoFocus(int, int, int, int, int, boolean, boolean, boolean)} will not take effect.
     *
     * @param duration Duration to lock focus.
     */
    private synchronized void lockFocus(long duration) {
        Logger.d(TAG, "Lock focus: " + duration);
        // receiver update current lock state
        mLockFocus.set(true);
        // Dropping any pending unlock first makes a repeated tap restart the full duration instead
        // of ending at the earlier deadline.
        mMainHandler.removeMessages(MSG_UNLOCK_FOCUS);
        mMainHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FOCUS, duration);
    }

    /**
     * Unlock focus, any focus request received will take effect.
     */
    private synchronized void unlockFocus() {
        // Called from the delayed message and at the start of each accepted autoFocus, so any new
        // request ends an earlier lock.
        if (mLockFocus.get()) {
            Logger.d(TAG, "Unlock focus.");
            mLockFocus.set(false);
        }
    }

    /**
     * False until the first success callback; afterwards it reflects the last success or failure,
     * not a particular request.
     */
    public boolean isFocusSuccess() {
        return mFocusSuccess;
    }

    /**
     * Runs on the face listener's thread; it only decides whether to focus, and the focus call
     * itself is posted to the component thread.
     */
    @WorkerThread
    private void onFaceDetected(List<Rect> faces) {
        // check action, if none, just return
        if (mOnFaceDetectedAction == Action.NONE || mIsPhoneMoving) {
            return;
        }

        // Only the first face in the list steers focus.
        final Rect face = faces.get(0);
        final int offsetX = Math.abs(face.left - mLastFaceRect.left);
        final int offsetY = Math.abs(face.top - mLastFaceRect.top);
        final long currentTime = System.currentTimeMillis();
        // Example: last face at left 100 with width 200, new left 220: the offset of 120 exceeds
        // 100, so the face has moved. With an empty last rect both limits are 0, so any offset
        // above 0 counts.
        final boolean faceMoveOutOfRect = offsetX > mLastFaceRect.width() * FACE_RECT_OFFSET_RATIO ||
                offsetY > mLastFaceRect.height() * FACE_RECT_OFFSET_RATIO;
        // Empty after construction and after each face loss.
        final boolean firstFace = mLastFaceRect.isEmpty();
        final boolean outOfInterval = currentTime - mLastFaceDetectedFocusTime > mOnFaceDetectedInterval;

        // check valid face area.
        boolean isValidFaceMove = faceMoveOutOfRect && outOfInterval;
        // False only while face focus is the current priority and the face has not both moved and
        // outlasted the interval; this keeps a tracked face from refocusing on every frame.
        final boolean isNotTrackingFocus = mPriority != ON_FACE_DETECTED_FOCUS_PRIORITY || isValidFaceMove;

        // && binds before ||, so the last case reads as interval elapsed and last focus failed.
        // Example: face focus current, face still, 4 s since the last attempt with a 3 s interval
        // and a failed focus: a new attempt is made.
        if (isNotTrackingFocus || firstFace || outOfInterval && !isFocusSuccess()) {
            runOnComponentThread(new Runnable() {
                @Override
                public void run() {
                    final int centerX = face.centerX();
                    final int centerY = face.centerY();
                    final boolean isFocus = mOnFaceDetectedAction == Action.FOCUS_ONLY ||
                            mOnFaceDetectedAction == Action.FOCUS_AND_METERING;
                    final boolean isMetering = mOnFaceDetectedAction == Action.METERING_ONLY ||
                            mOnFaceDetectedAction == Action.FOCUS_AND_METERING;
                    // The face center is the focus point and half the face size is the area, so a
                    // 200 by 160 face gives a 100 by 80 focus rect and a 150 by 120 metering rect
                    // in view units before mapping.
                    if (autoFocus(ON_FACE_DETECTED_FOCUS_PRIORITY, centerX, centerY,
                            face.width() / 2, face.height() / 2, isFocus, isMetering,
                            mShowFocusViewOnFaceDetected)) {
                        Logger.d(TAG, "Try to focus on face detected.");
                    }
                    // Updated even when autoFocus refused the request, so a locked or disabled
                    // state still restarts the interval and moves the reference face.
                    mLastFaceRect.set(face);
                    mLastFaceDetectedFocusTime = currentTime;
                }
            });
        }
    }

    @WorkerThread
    private void onFaceLost() {
        runOnComponentThread(new Runnable() {
            @Override
            public void run() {
                // Emptying the last face makes the next detected face a first face, which bypasses
                // the face-movement and interval tests.
                mLastFaceRect.setEmpty();
                Logger.d(TAG, "Try to focus on face lost.");

                if (!mIsPhoneMoving) {
                    final int centerX = mDisplayRect.centerX();
                    final int centerY = mDisplayRect.centerY();
                    final long currentTime = System.currentTimeMillis();

                    // Shares the timestamp with face focus, so a face lost soon after a face focus
                    // request does not trigger a refocus.
                    boolean outOfInterval = currentTime - mLastFaceDetectedFocusTime > mOnFaceDetectedInterval;
                    if (outOfInterval) {
                        Logger.d(TAG, "Try to focus on face lost.");
                        mLastFaceDetectedFocusTime = currentTime;
                        // Priority 2 with no focus area, no metering area and no focus view; both
                        // lists reach MTCamera.autoFocus as null.
                        autoFocus(ON_FACE_LOST_FOCUS_PRIORITY, centerX, centerY, mFocusAreaWidth,
                                mFocusAreaHeight, false, false, false);
                    }
                }
            }
        });


    }

    @Override
    protected void onSingleTap(MotionEvent e, MotionEvent surface, boolean inside) {
        super.onSingleTap(e, surface, inside);
        // Taps outside the reported surface are ignored.
        if (mOnTouchAction != Action.NONE && mOnTouchFocusEnabled && inside) {
            // Fractional coordinates are truncated to whole pixels.
            final int viewX = (int) e.getX();
            final int viewY = (int) e.getY();
            final boolean isFocus = mOnTouchAction == Action.FOCUS_ONLY ||
                    mOnTouchAction == Action.FOCUS_AND_METERING;
            final boolean isMetering = mOnTouchAction == Action.METERING_ONLY ||
                    mOnTouchAction == Action.FOCUS_AND_METERING;
            Logger.d(TAG, "Try to focus on touch.");
            // Only an accepted tap locks, so a tap dropped by the enabled or preview checks leaves
            // any existing lock unchanged.
            if (autoFocus(ON_TOUCH_FOCUS_PRIORITY, viewX, viewY, mFocusAreaWidth, mFocusAreaHeight,
                    isFocus, isMetering, mShowFocusViewOnTouch)) {
                lockFocus(mLockOnTouchFocusDuration);
            }
        }
    }

    @Override
    protected void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();

        // Focuses on the display center at the lowest priority, which a held touch lock blocks.
        if (mOnPreviewReadyAction != Action.NONE && mOnPreviewReadyFocusEnabled) {
            final int centerX = mDisplayRect.centerX();
            final int centerY = mDisplayRect.centerY();
            final boolean isFocus = mOnPreviewReadyAction == Action.FOCUS_ONLY ||
                    mOnPreviewReadyAction == Action.FOCUS_AND_METERING;
            final boolean isMetering = mOnPreviewReadyAction == Action.METERING_ONLY ||
                    mOnPreviewReadyAction == Action.FOCUS_AND_METERING;
            if (autoFocus(ON_PREVIEW_READY_FOCUS_PRIORITY, centerX, centerY, mFocusAreaWidth, mFocusAreaHeight,
                    isFocus, isMetering, mShowFocusViewOnPreviewReady)) {
                Logger.d(TAG, "Try to focus on preview ready.");
            }
        }
    }

    /**
     * Checked in onFirstFrameAvailable, so it must be set before the first frame to have an
     * effect.
     */
    public void setOnPreviewReadyFocusEnabled(boolean onPreviewReadyFocusEnabled) {
        mOnPreviewReadyFocusEnabled = onPreviewReadyFocusEnabled;
    }

    public boolean isOnPreviewReadyFocusEnabled() {
        return mOnPreviewReadyFocusEnabled;
    }

    public void setOnTouchFocusEnabled(boolean onTouchFocusEnabled) {
        mOnTouchFocusEnabled = onTouchFocusEnabled;
    }

    public boolean isOnTouchFocusEnabled() {
        return mOnTouchFocusEnabled;
    }

    /**
     * When false, autoFocus rejects every source, including taps, without changing the lock or the
     * priority.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public long getLockOnTouchFocusDuration() {
        return mLockOnTouchFocusDuration;
    }

    public void setLockOnTouchFocusDuration(long lockOnTouchFocusDuration) {
        mLockOnTouchFocusDuration = lockOnTouchFocusDuration;
    }

    public long getOnFaceDetectedInterval() {
        return mOnFaceDetectedInterval;
    }

    /**
     * Applies from the next face or face-lost check.
     */
    public void setOnFaceDetectedInterval(long onFaceDetectedInterval) {
        mOnFaceDetectedInterval = onFaceDetectedInterval;
    }

    /**
     * Set action on preview ready, default is {@link Action#NONE}
     *
     * @param action Action on preview ready.
     */
    public void setOnPreviewReadyAction(Action action, boolean showFocusView) {
        // Read only when the first frame arrives.
        mOnPreviewReadyAction = action;
        mShowFocusViewOnPreviewReady = showFocusView;
    }

    /**
     * Set action on face detected, default is {@link Action#NONE}
     *
     * @param action Action on face detected.
     */
    private void setOnFaceDetectedAction(@NonNull Action action, boolean showFocusView) {
        // The face listener is registered in onCreate only if the action was not NONE at that
        // time; after that, the listener and onFaceDetected read this field on each call.
        mOnFaceDetectedAction = action;
        mShowFocusViewOnFaceDetected = showFocusView;
    }

    /**
     * Set action on touch, default is {@link Action#FOCUS_AND_METERING}
     *
     * @param action Action on touch.
     */
    public void setOnTouchAction(@NonNull Action action, boolean showFocusView) {
        // Read on each tap.
        mOnTouchAction = action;
        mShowFocusViewOnTouch = showFocusView;
    }

    /*
     * Update view rect, it's offset form focus point.
     */
    private void updateViewFocusArea(int viewX, int viewY) {
        // Half sizes are truncated, so a width of 101 spans 50 on each side. Example: point (500,
        // 800) with an area of 200 by 100 gives the rect (400, 750, 600, 850).
        final int center = mFocusAreaWidth / 2;
        final int middle = mFocusAreaHeight / 2;
        mFocusViewRect.left = viewX - center;
        mFocusViewRect.top = viewY - middle;
        mFocusViewRect.right = viewX + center;
        mFocusViewRect.bottom = viewY + middle;
    }

    @NonNull
    public PointF getFocusPointOnPicture() {
        // Returns the live field, which each accepted autoFocus overwrites in place, so a caller
        // that keeps it sees later values.
        return mFocusPointOnPicture;
    }

    private void updateFocusPointOnPicture(int x, int y) {
        float[] points = new float[2];
        // Normalizes to 0..1 within the display rect; a zero-width or zero-height rect yields an
        // infinite or NaN value, as float division does.
        points[0] = (x - mDisplayRect.left) / (float) mDisplayRect.width();
        points[1] = (y - mDisplayRect.top) / (float) mDisplayRect.height();
        final float DEFAULT_COORDINATE = 0.5f;
        Matrix mat = new Matrix();
        // Rotates around the picture center by the device orientation. Example: display (0, 0,
        // 1080, 1920) and tap (270, 480) give (0.25, 0.25), and a 90 degree rotation maps that to
        // (0.75, 0.25).
        mat.setRotate(getFormatDeviceOrientation(), DEFAULT_COORDINATE, DEFAULT_COORDINATE);
        mat.mapPoints(points);
        mFocusPointOnPicture.set(points[0], points[1]);
    }

    /**
     * Focus API.
     *
     * @param priority       Priority of this request.
     * @param x              Max value is width of view.
     * @param y              Max value is height of view.
     * @param focusWidth     Focus area width, > 0
     * @param focusHeight    Focus area height, > 0
     * @param isFocus        Turn on/off focus.
     * @param isMetering     Turn on/off metering.
     * @param showFocusView  Turn on/off show focus view.
     * @return True if do execute focus work.
     */
    protected synchronized boolean autoFocus(int priority, int x, int y, int focusWidth, int focusHeight,
                                             boolean isFocus, boolean isMetering, boolean showFocusView) {
        MTCamera.CameraInfo cameraInfo = getOpenedCameraInfo();
        MTCamera camera = getCamera();

        // Nothing happens without an opened camera, while the component is disabled, or while the
        // preview is not running.
        if (cameraInfo == null || !mEnabled || !camera.isPreviewing()) {
            return false;
        }

        // Focus is locked and this request has a lower priority.
        if (priority < mPriority && mLockFocus.get()) {
            return false;
        }

        Logger.d(TAG, "autoFocus() called with: priority = [" + priority + "], viewX = [" + x + "], " +
                "viewY = [" + y + "], width = [" + focusWidth + "], height = [" + focusHeight +
                "], setFocusArea = [" + isFocus + "], setMeteringArea = [" + isMetering + "], showFocusView = [" + showFocusView + "]");

        // Clearing the lock and then taking over the priority makes the accepted request the new
        // reference; a tap relocks right after this returns, in onSingleTap.
        unlockFocus();
        // update current focus priority.
        mPriority = priority;

        // Initialize mFocusViewRect
        if (showFocusView) {
            updateViewFocusArea(x, y);
        }
        // When the view is not shown, its rect keeps the previous request's values, but the
        // callbacks skip the view because this flag is false.
        mShowFocusView = showFocusView;

        // Calculate focus center by x, y
        final int centerX = x - mSurfaceRect.left;
        final int centerY = y - mSurfaceRect.top;

        // Initialize mFocusPointOnPicture
        updateFocusPointOnPicture(x, y);

        // Calculate focusRec and meteringRec(convert from focusRec size)
        final int rectHalfFocusWidth = focusWidth / 2;
        final int rectHalfFocusHeight = focusHeight / 2;

        final RectF focusRecF = new RectF();
        focusRecF.left = centerX - rectHalfFocusWidth;
        focusRecF.top = centerY - rectHalfFocusHeight;
        focusRecF.right = centerX + rectHalfFocusWidth;
        focusRecF.bottom = centerY + rectHalfFocusHeight;
        final RectF meteringRectF = new RectF();
        // The metering area is 1.5 times the focus area around the same center: a 200 by 200 focus
        // area gives ±100 for focus and ±150 for metering.
        final float meteringScale = 1.5f;
        meteringRectF.left = centerX - rectHalfFocusWidth * meteringScale;
        meteringRectF.top = centerY - rectHalfFocusHeight * meteringScale;
        meteringRectF.right = centerX + rectHalfFocusWidth * meteringScale;
        meteringRectF.bottom = centerY + rectHalfFocusHeight * meteringScale;

        final Rect focusRec = new Rect();
        final Rect meteringRec = new Rect();
        // Maps surface-relative view pixels into the camera's -1000..1000 area space, mirrored for
        // the front camera.
        Matrix mat = prepareMatrix(cameraInfo.getFacing() == MTCamera.Facing.FRONT,
                cameraInfo.getDisplayOrientation(), mSurfaceRect.width(), mSurfaceRect.height());
        mat.mapRect(focusRecF);
        mat.mapRect(meteringRectF);
        // Rounded to whole camera units before the range checks.
        meteringRectF.round(meteringRec);
        focusRecF.round(focusRec);

        /*
         * Camera definition of focus/metering width and height area range -1000 to 1000,
         * So we need to adjust focus area range to fit it.
         */

        Rect areaRange = new Rect(-1000, -1000, 1000, 1000);
        int extraAreaXOffset = 0;
        int extraAreaYOffset = 0;
        // Each axis is shifted back inside by its overhang without resizing. Example: left -1050
        // gives an offset of +50, so a 200-wide rect becomes -1000..-800. Only one side per axis
        // is checked, so a rect wider than 2000 stays partly outside.
        if (focusRec.left < areaRange.left) {
            extraAreaXOffset = areaRange.left - focusRec.left;
        } else if (focusRec.right > areaRange.right) {
            extraAreaXOffset = areaRange.right - focusRec.right;
        }
        if (focusRec.top < areaRange.top) {
            extraAreaYOffset = areaRange.top - focusRec.top;
        } else if (focusRec.bottom > areaRange.bottom) {
            extraAreaYOffset = areaRange.bottom - focusRec.bottom;
        }
        focusRec.offset(extraAreaXOffset, extraAreaYOffset);

        // The larger metering rect is pushed toward the range by the same checks.
        if (meteringRec.left < areaRange.left) {
            extraAreaXOffset = areaRange.left - meteringRec.left;
        } else if (meteringRec.right > areaRange.right) {
            extraAreaXOffset = areaRange.right - meteringRec.right;
        }
        if (meteringRec.top < areaRange.top) {
            extraAreaYOffset = areaRange.top - meteringRec.top;
        } else if (meteringRec.bottom > areaRange.bottom) {
            extraAreaYOffset = areaRange.bottom - meteringRec.bottom;
        }
        meteringRec.offset(extraAreaXOffset, extraAreaYOffset);

        List<MTCamera.Area> focusArea = null;
        List<MTCamera.Area> meteringArea = null;

        // With the flag off the list stays null, so the camera gets no area of that kind.
        if (isFocus) {
            focusArea = new ArrayList<>();
            focusArea.add(new MTCamera.Area(1, focusRec));
        }

        if (isMetering) {
            meteringArea = new ArrayList<>();
            meteringArea.add(new MTCamera.Area(1, meteringRec));
        }

        // The return value says only that the request was issued, not that focus succeeded.
        camera.autoFocus(focusArea, meteringArea);
        return true;
    }

    /**
     * Builds the camera-to-view mapping (mirror, rotate, scale 2000 units to the view size, move
     * the origin to the view center) and returns its inverse, which maps view pixels to camera
     * units. Example: 1080 by 1920 view, orientation 90, rear camera: the center (540, 960) maps
     * to (0, 0) and (1080, 960) to (0, -1000).
     */
    private Matrix prepareMatrix(boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();
        Matrix matrixReverse = new Matrix();
        // Need mirror for front camera.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        // Map the camera area range (2000 x 2000) onto the view size.
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        // If the matrix cannot be inverted, as with a zero view size, invert leaves matrixReverse
        // untouched, so the identity is returned.
        matrix.invert(matrixReverse);
        return matrixReverse;
    }

    /**
     * Movement detector callbacks; only the face paths read the flag, so taps and the first frame
     * still focus while the phone moves.
     */
    @Override
    public void onPhoneMove() {
        mIsPhoneMoving = true;
    }

    @Override
    public void onPhoneStationary() {
        mIsPhoneMoving = false;
    }

    /**
     * Sensor listening follows the component's start and stop, and a detector exists only when
     * face focus was set up in onCreate.
     */
    @Override
    protected void onStart(@NonNull MTCameraContainer cameraContainer) {
        super.onStart(cameraContainer);
        if (mSensorDetector != null) {
            mSensorDetector.start();
        }
    }

    @Override
    protected void onStop(@NonNull MTCameraContainer cameraContainer) {
        super.onStop(cameraContainer);
        if (mSensorDetector != null) {
            mSensorDetector.stop();
        }
    }

    /**
     * Focus view that help to show focus area.
     */
    public interface FocusView {
        /**
         * Called when auto focus start.
         *
         * @param focusRect Focus rect reference.
         */
        void onAutoFocusStart(@NonNull Rect focusRect);

        /**
         * Called when auto focus success.
         *
         * @param focusRect Focus rect reference.
         */
        void onAutoFocusSuccess(@NonNull Rect focusRect);

        /**
         * Called when auto focus failed.
         *
         * @param focusRect Focus rect reference.
         */
        void onAutoFocusFailed(@NonNull Rect focusRect);

        /**
         * Called when auto focus canceled.
         */
        void onAutoFocusCanceled();
    }

    /**
     * Action for default settings of focus area action.
     */
    public enum Action {
        /**
         * Turn off focus action.
         */
        NONE,
        /**
         * Turn on focus action only.
         */
        FOCUS_ONLY,
        /**
         * Turn on metering action only.
         */
        METERING_ONLY,
        /**
         * Turn on both focus and metering action.
         */
        FOCUS_AND_METERING,
    }

    /**
     * Builder used to build a {@link MTCameraFocusManager}
     */
    public static class Builder {
        /**
         * Builder defaults match the component's own field defaults; the focus view id stays 0
         * unless setFocusView is called.
         */
        @IdRes
        private int mFocusViewId;
        private int mFocusAreaWidth, mFocusAreaHeight;
        @NonNull
        private Action mOnPreviewReadyAction = Action.NONE;
        private boolean mShowFocusViewOnPreviewReady = true;
        @NonNull
        private Action mOnFaceDetectedAction = Action.NONE;
        private boolean mShowFocusViewOnFaceDetected = false;
        @NonNull
        private Action mOnTouchAction = Action.FOCUS_AND_METERING;
        private boolean mShowFocusViewOnTouch = true;
        private long mLockOnTouchFocusDuration = DEFAULT_LOCK_ON_TOUCH_FOCUS_DURATION;
        private long mOnFaceDetectedInterval = DEFAULT_ON_FACE_DETECTED_INTERVAL;

        /**
         * @param focusWidth  Focus area width during focus, metering step will be increase a
         *                    half of this value.
         * @param focusHeight Focus area height during focus, metering step will be increase a
         *                    half of this value.
         */
        public Builder(int focusWidth, int focusHeight) {
            // The size is in view pixels and is shared by touch, first-frame and face-lost
            // requests.
            mFocusAreaWidth = focusWidth;
            mFocusAreaHeight = focusHeight;
        }

        /**
         * Each build creates a new instance that copies the current settings.
         */
        public MTCameraFocusManager build() {
            return new MTCameraFocusManager(this);
        }

        /**
         * Build a {@link MTCameraFocusManager} with focus on touch duration.
         *
         * @param duration Lock for a duration when focus by touch.
         */
        public Builder setLockOnTouchFocusDuration(long duration) {
            // In milliseconds; the value becomes the delay of the unlock message on each accepted
            // tap.
            mLockOnTouchFocusDuration = duration;
            return this;
        }

        /**
         * In milliseconds, the minimum gap between face-driven focus attempts.
         */
        public Builder setOnFaceDetectedInterval(long interval) {
            mOnFaceDetectedInterval = interval;
            return this;
        }

        public Builder setFocusView(@IdRes int focusViewId) {
            mFocusViewId = focusViewId;
            return this;
        }

        /**
         * Setters return this for chaining.
         */
        public Builder setOnPreviewReadyAction(Action action, boolean showFocusView) {
            mOnPreviewReadyAction = action;
            mShowFocusViewOnPreviewReady = showFocusView;
            return this;
        }

        private Builder setOnFaceDetectedAction(@NonNull Action action, boolean showFocusView) {
            mOnFaceDetectedAction = action;
            mShowFocusViewOnFaceDetected = showFocusView;
            return this;
        }

        public Builder setOnTouchAction(@NonNull Action action, boolean showFocusView) {
            mOnTouchAction = action;
            mShowFocusViewOnTouch = showFocusView;
            return this;
        }
    }
}
