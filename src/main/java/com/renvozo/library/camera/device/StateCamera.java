/*
 * Serializes camera commands behind a small state machine. Open, close, start/stop preview and
 * destroy calls are wrapped as actions in a deque, and a runner posted to the base controller's
 * handler runs them one at a time. The runner executes the head action only once its canExecute
 * check passes against the current State, so a start-preview request made right after an open
 * waits until the base controller reports it is prepared. State changes when an action executes,
 * when the base controller fires one of its callbacks into this object, and in the direct unqueued
 * calls such as takePicture and the surface setters. A head action that still cannot run after
 * ACTION_TIMEOUT is dropped, so later actions are not blocked forever.
 */
package com.renvozo.library.camera.device;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.Logger;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps a {@link CameraController}, tracks the camera state and queues open, close and preview
 * actions so that each one runs on the camera handler only once the current state allows it.
 */
public class StateCamera implements CameraController, CameraController.StateListener, CameraController.ErrorCallback,
        CameraController.CameraObserver, CameraController.PictureCallback {

    private static final String TAG = "StateCamera";

    /**
     * Milliseconds an action may wait before being dropped; e.g. one created at t=0 whose check
     * still fails when the runner looks at t=1001 is logged and removed.
     */
    private static final long ACTION_TIMEOUT = 1000;

    @SuppressWarnings("WeakerAccess")
    public enum State {
        IDLE,
        OPENING,
        OPENED,
        PREPARED,
        STARTING_PREVIEW,
        PREVIEWING,
        STOPPING_PREVIEW,
        CAPTURING,
        FOCUSING,
        CLOSING,
    }

    /**
     * A queued request: canExecute is the gate checked against the current State and execute
     * issues the call to the base controller. createdAt starts the timeout clock at construction,
     * not when the action reaches the head of the queue.
     */
    private abstract static class CameraAction {
        private long createdAt;

        CameraAction() {
            createdAt = System.currentTimeMillis();
        }

        /**
         * Check if the action can be executed at current state.
         *
         * @return True if can execute.
         */
        public abstract boolean canExecute();

        /**
         * Execute the action. This method only be invoked if {@link #canExecute()} return true.
         */
        public abstract void execute();

        /**
         * Strictly greater, so an action exactly 1000 ms old still gets one more pass.
         */
        public boolean isTimedOut() {
            return System.currentTimeMillis() - createdAt > ACTION_TIMEOUT;
        }
    }

    /**
     * Handles at most one action per run and re-posts itself while actions remain, so it keeps
     * polling a blocked head action until it becomes executable or times out; actions behind the
     * head never run before it.
     */
    private class ActionRunner implements Runnable {

        /**
         * True while a run is posted or in progress, so addAction never posts the runner twice at
         * once; it is cleared when the queue drains, when no handler exists, or by clearActions.
         */
        private volatile AtomicBoolean running = new AtomicBoolean(false);

        @Override
        public void run() {
            CameraAction action = null;
            try {
                // Only the peek holds the lock; the action stays queued while canExecute and
                // execute run outside it, so base controller callbacks can change the state
                // meanwhile.
                synchronized (StateCamera.this) {
                    action = actions.peek();
                }
                if (action != null) {
                    if (action.canExecute()) {
                        action.execute();
                        synchronized (StateCamera.this) {
                            // The contains check skips removal when clearActions emptied the queue
                            // while execute was running.
                            if (actions.contains(action)) {
                                actions.removeFirst();
                            }
                        }
                    } else if (action.isTimedOut()) {
                        Logger.w(TAG, "Action[" + action + "] timeout.");
                        synchronized (StateCamera.this) {
                            if (actions.contains(action)) {
                                actions.removeFirst();
                            }
                        }
                    }
                }
                // The re-post decision is made under the same monitor as addAction, so a racing
                // addAction either sees running still true and relies on this post, or sees it
                // false and posts the runner itself.
                Handler handler = getHandler();
                synchronized (StateCamera.this) {
                    if (handler != null && !actions.isEmpty()) {
                        handler.post(this);
                    } else {
                        running.set(false);
                    }
                }
            } catch (Exception e) {
                // An action that throws is removed by identity rather than from the head, and
                // processing continues with the rest of the queue.
                e.printStackTrace();
                synchronized (StateCamera.this) {
                    actions.remove(action);
                    Handler handler = getHandler();
                    if (handler != null && !actions.isEmpty()) {
                        handler.post(this);
                    } else {
                        running.set(false);
                    }
                }
            }
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    private CameraController camera;
    @SuppressWarnings("FieldCanBeLocal")
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending actions in request order, guarded by this object's monitor, which both the
     * synchronized public methods and the runner lock.
     */
    private ArrayDeque<CameraAction> actions = new ArrayDeque<>();
    private ActionRunner actionRunner = new ActionRunner();

    /**
     * Written by setState from queued actions, base controller callbacks and direct calls; read by
     * the state judgment methods below.
     */
    private volatile AtomicReference<State> state = new AtomicReference<>(State.IDLE);

    /**
     * Registers this wrapper as every callback of the base controller so that its events drive the
     * state. The add methods below pass a different callback straight to the base controller.
     */
    public StateCamera(CameraController base) {
        this.camera = base;
        base.addErrorCallback(this);
        base.addCameraObserver(this);
        base.addPictureCallback(this);
        base.addStateListener(this);
    }

    /**
     * When getHandler returns null the action is discarded without queuing. Otherwise it is
     * appended and the runner is posted unless a run is already pending.
     */
    private synchronized void addAction(CameraAction action) {
        Handler handler = getHandler();
        if (handler != null) {
            actions.add(action);
            if (!actionRunner.running.get()) {
                actionRunner.running.set(true);
                handler.post(actionRunner);
            }
        }
    }

    /**
     * Unconditional; callers that allow only certain transitions check the current state
     * themselves, as afterCameraStopPreview and the auto-focus callbacks do.
     */
    private void setState(State newState) {
        Logger.d(TAG, "Camera state change from " + state.get() + " to " + newState);
        state.set(newState);
    }

    @Override
    public synchronized void startPreview() {
        Logger.d(TAG, "Add camera action: startPreview");
        // Waits for PREPARED, which only onCameraPrepared sets; queued while the camera is still
        // opening, this action sits at the head until then or until it times out.
        addAction(new CameraAction() {
            @Override
            public boolean canExecute() {
                return isPrepared();
            }

            @Override
            public void execute() {
                Logger.d(TAG, "Execute start preview action.");
                // STARTING_PREVIEW is replaced by PREVIEWING in afterCameraStartPreview, or reset
                // to PREPARED by a START_PREVIEW_ERROR in onError.
                setState(State.STARTING_PREVIEW);
                camera.startPreview();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });
    }

    @Override
    public Settings2 getSettings() {
        return camera.getSettings();
    }

    @Override
    public synchronized void stopPreview() {
        Logger.d(TAG, "Add camera action: stopPreview");
        addAction(new CameraAction() {
            @Override
            public boolean canExecute() {
                return isStopAllowed();
            }

            @Override
            public void execute() {
                Logger.d(TAG, "Execute stop preview action.");
                // Rechecks because a callback may have changed the state since canExecute. The
                // base stopPreview is called either way, but afterCameraStopPreview returns to
                // PREPARED only when STOPPING_PREVIEW was set here.
                if (isPreviewActive()) {
                    setState(State.STOPPING_PREVIEW);
                }
                camera.stopPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public synchronized void close() {
        Logger.d(TAG, "Add camera action: closeCamera");
        // Allowed in any state except IDLE, OPENING and CLOSING, so a close requested while
        // opening waits for the camera to leave OPENING; onCameraClosed then sets IDLE.
        addAction(new CameraAction() {
            @Override
            public boolean canExecute() {
                return canClose();
            }

            @Override
            public void execute() {
                Logger.d(TAG, "Execute close camera action.");
                setState(State.CLOSING);
                camera.close();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    @Override
    public synchronized void onCameraClosed(CameraController camera) {
        setState(State.IDLE);
    }

    @Override
    public synchronized void onCameraError(CameraController camera, @NonNull MTCamera.CameraError error) {
        // Any camera-level error drops back to IDLE, which lets a later openCamera(String) pass
        // its isIdle check.
        setState(State.IDLE);
    }

    @Override
    public synchronized void beforeCameraStartPreview(CameraController camera) {

    }

    @Override
    public synchronized void onCameraInfoReady(CameraController camera, @NonNull CameraInfoImpl info) {
        // Opening counts as finished once camera info arrives; OPENED later becomes PREPARED
        // through onCameraPrepared.
        setState(State.OPENED);
    }

    @Override
    public synchronized void afterCameraStartPreview(CameraController camera) {
        setState(State.PREVIEWING);
    }

    @Override
    public synchronized void onTakePictureFailed() {

    }

    @Override
    public synchronized void beforeCameraStopPreview(CameraController camera) {

    }

    @Override
    public synchronized void afterCameraStopPreview(CameraController camera) {
        // Only a stop begun by the queued action moves to PREPARED; a stop that happened outside
        // STOPPING_PREVIEW leaves the state alone.
        if (state.get() == State.STOPPING_PREVIEW) {
            setState(State.PREPARED);
        }
    }

    @Override
    public synchronized void onCameraPrepared(CameraController camera) {
        setState(State.PREPARED);
    }

    @Override
    public synchronized void afterTakePicture() {
        // PREVIEWING is set first so the queued stop action's isStopAllowed check passes; after a
        // picture the state then runs PREVIEWING, STOPPING_PREVIEW, PREPARED.
        setState(State.PREVIEWING);
        stopPreview();
    }

    @Override
    public synchronized void onPictureTaken(MTCamera.PictureInfo info) {

    }

    @Override
    public synchronized void addStateListener(StateListener listener) {
        camera.addStateListener(listener);
    }

    @Override
    public void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode) {

    }

    @Override
    public void onFocusModeChanged(@NonNull MTCamera.FocusMode mode) {

    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.PictureSize pictureSize) {

    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize previewSize) {

    }

    @Override
    public synchronized void onAutoFocusStart() {
        // Focus is tracked only from PREVIEWING, and the three end callbacks return to PREVIEWING
        // only from FOCUSING, so a focus result arriving during capture or stopping does not
        // overwrite those states.
        if (state.get() == State.PREVIEWING) {
            setState(State.FOCUSING);
        }
    }

    @Override
    public synchronized void onAutoFocusCanceled() {
        if (state.get() == State.FOCUSING) {
            setState(State.PREVIEWING);
        }
    }

    @Override
    public synchronized void onAutoFocusFailed() {
        if (state.get() == State.FOCUSING) {
            setState(State.PREVIEWING);
        }
    }

    @Override
    public synchronized void onAutoFocusSuccess() {
        if (state.get() == State.FOCUSING) {
            setState(State.PREVIEWING);
        }
    }

    @Override
    public synchronized void addErrorCallback(ErrorCallback callback) {
        camera.addErrorCallback(callback);
    }

    @Override
    public synchronized void onError(MTCamera.CameraError error) {
        // Start and stop failures roll the state back to PREPARED and PREVIEWING respectively; any
        // other error leaves it unchanged here.
        switch (error) {
            case START_PREVIEW_ERROR: // 开启预览出错
                setState(State.PREPARED);
                break;
            case STOP_PREVIEW_ERROR: // 停止预览出错
                setState(State.PREVIEWING);
                break;
            default:
                // ignored
        }
    }

    @Override
    public synchronized void addCameraObserver(CameraObserver observer) {
        camera.addCameraObserver(observer);
    }

    @Override
    public synchronized void addPreviewFrameCallback(PreviewFrameCallback callback) {
        camera.addPreviewFrameCallback(callback);
    }

    @Override
    public void addReadyCallback(ReadyCallback callback) {
        camera.addReadyCallback(callback);
    }

    @Override
    public synchronized void addPictureCallback(PictureCallback callback) {
        camera.addPictureCallback(callback);
    }

    @Override
    public synchronized void beforeTakePicture() {

    }

    @Override
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        // Accepted in any state except IDLE, OPENING and CLOSING; otherwise the call is ignored.
        // Passing null detaches the surface and sets OPENED, so a later startPreview action waits
        // until onCameraPrepared reports PREPARED again.
        if (canSetSurface()) {
            camera.setPreviewDisplay(holder);
            if (holder == null) {
                setState(State.OPENED);
            }
        }
    }

    @Override
    public synchronized void setDisplayOrientation(int orientation) {
        // Forwarded only in exactly OPENED; in PREPARED or during preview the orientation is
        // dropped.
        if (isInOpenedState()) {
            camera.setDisplayOrientation(orientation);
        }
    }

    /**
     * Not queued: the picture is taken at once if preview is active and skipped otherwise.
     * CAPTURING is set before the base call, so focus callbacks during capture leave it unchanged.
     */
    @Override
    public synchronized void takePicture(int value, boolean immediately, boolean playShutterSound) {
        if (isCaptureAllowed()) {
            setState(StateCamera.State.CAPTURING);
            camera.takePicture(value, immediately, playShutterSound);
        }
    }

    @Override
    public synchronized void openCamera(String cameraId, long timeout) {
        Logger.d(TAG, "Add camera action: openCamera");
        // Unlike openCamera(String), this check always passes, so it runs as soon as it reaches
        // the head even if a camera is already open.
        addAction(new CameraAction() {
            @Override
            public boolean canExecute() {
                return true;
            }

            @Override
            public void execute() {
                setState(State.OPENING);
                camera.openCamera(cameraId, timeout);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    @Override
    public void setFocusAreas(List<MTCamera.Area> focusAreas, List<MTCamera.Area> meteringAreas) {
        // Forwarded only while PREVIEWING or FOCUSING; otherwise the areas are discarded.
        if (isPreviewOrFocusing()) {
            camera.setFocusAreas(focusAreas, meteringAreas);
        }
    }

    @Override
    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        if (canSetSurface()) {
            camera.setPreviewTexture(texture);
            if (texture == null) {
                setState(State.OPENED);
            }
        }
    }

    @Override
    @Nullable
    public synchronized String getBackFacingCameraId() {
        return camera.getBackFacingCameraId();
    }

    @Override
    @Nullable
    public synchronized String getFrontFacingCameraId() {
        return camera.getFrontFacingCameraId();
    }

    @Override
    public synchronized boolean isOpened() {
        return camera.isOpened();
    }

    @Override
    public synchronized boolean hasFrontFacingCamera() {
        return camera.hasFrontFacingCamera();
    }

    @Override
    public synchronized boolean hasBackFacingCamera() {
        return camera.hasBackFacingCamera();
    }

    @Override
    public synchronized boolean isBackFacingCameraOpened() {
        return camera.isBackFacingCameraOpened();
    }

    @Override
    public synchronized boolean isFrontFacingCameraOpened() {
        return camera.isFrontFacingCameraOpened();
    }

    /**
     * The runner is posted to this handler, so every queued action runs on its thread.
     */
    @Override
    public Handler getHandler() {
        return camera.getHandler();
    }

    @Override
    public synchronized void openCamera(String cameraId) {
        // Waits for IDLE, so an open queued after a close executes only once onCameraClosed or an
        // error has set IDLE, within the action timeout.
        addAction(new CameraAction() {
            @Override
            public boolean canExecute() {
                return isIdle();
            }

            @Override
            public void execute() {
                Logger.d(TAG, "Execute open camera action.");
                setState(State.OPENING);
                camera.openCamera(cameraId);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    @Override
    public synchronized void destroy() {
        // Always executable and leaves the state unchanged, but still waits behind any blocked
        // action ahead of it.
        addAction(new CameraAction() {
            @Override
            public boolean canExecute() {
                return true;
            }

            @Override
            public void execute() {
                camera.destroy();
            }

            @Override
            public String toString() {
                return "Release Camera";
            }
        });
    }

    //----- State judgment methods -----

    public synchronized boolean isCameraOpen() {
        // True from OPENED onward, including CLOSING and every preview state.
        return isNotInStates(State.IDLE, State.OPENING);
    }

    public synchronized boolean isPrepared() {
        return isInStates(State.PREPARED);
    }

    public synchronized boolean canClose() {
        return isNotInStates(State.IDLE, State.OPENING, State.CLOSING);
    }

    public synchronized boolean isStopAllowed() {
        return isPreviewActive();
    }

    public synchronized boolean canSetSurface() {
        return isNotInStates(State.IDLE, State.OPENING, State.CLOSING);
    }

    public synchronized boolean isCaptureAllowed() {
        return isPreviewActive();
    }

    public synchronized boolean isPreviewActive() {
        return isInStates(State.PREVIEWING, State.FOCUSING);
    }

    public synchronized boolean isIdle() {
        return isInStates(State.IDLE);
    }

    /**
     * With no arguments this returns false, while isNotInStates returns true; each comparison
     * re-reads the atomic state.
     */
    public boolean isInStates(State... states) {
        boolean inState = false;
        for (State s : states) {
            if (state.get() == s) {
                inState = true;
                break;
            }
        }
        return inState;
    }

    public boolean isNotInStates(State... states) {
        boolean inState = false;
        for (State s : states) {
            if (state.get() == s) {
                inState = true;
                break;
            }
        }
        return !inState;
    }

    public boolean isPreviewing() {
        return isPreviewActive();
    }

    public synchronized boolean isInOpenedState() {
        return isInStates(State.OPENED);
    }

    public synchronized boolean canStartPreview() {
        // True in OPENED, PREPARED, PREVIEWING and FOCUSING; the queued startPreview action uses
        // the narrower isPrepared instead.
        return isInStates(State.OPENED, State.PREPARED) || isPreviewActive();
    }

    public synchronized boolean isPreviewReady() {
        return isInStates(State.OPENED, State.PREPARED, State.PREVIEWING);
    }

    public synchronized boolean isPreviewOrFocusing() {
        return isInStates(State.PREVIEWING, State.FOCUSING);
    }

    /**
     * The transitional states set just before a base controller call whose outcome callback has
     * not yet arrived; FOCUSING is not counted.
     */
    public synchronized boolean isBusy() {
        return isInStates(
                State.OPENING,
                State.STARTING_PREVIEW,
                State.STOPPING_PREVIEW,
                State.CAPTURING,
                State.CLOSING
        );
    }

    public State getState() {
        return state.get();
    }

    /**
     * Removes every pending callback and message on the camera handler, not only the runner, then
     * marks the runner idle so the next addAction posts it again. An action already executing on
     * the handler thread is not interrupted.
     */
    public synchronized void clearActions() {
        actions.clear();
        getHandler().removeCallbacksAndMessages(null);
        actionRunner.running.set(false);
    }
}
