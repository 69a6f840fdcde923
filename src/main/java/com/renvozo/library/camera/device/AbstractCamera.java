/*
 * Base for camera controllers that owns two handlers: one on a dedicated camera HandlerThread
 * created in the constructor, and one on the main looper. Subclasses report events through the
 * notify methods. Each posts a runnable to the main thread that walks a listener list, except
 * notifyFrame, which calls frame listeners directly on the calling thread. The device list and the
 * back, front and current device fields are shared with subclasses, and isOpened and the facing
 * queries read them. destroy closes an open camera and then queues the camera thread's shutdown on
 * that same thread.
 */
package com.renvozo.library.camera.device;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCamera implements CameraController {
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private Handler mainHandler;

    /**
     * Filled by the add methods and read when each posted notification runs; no method here
     * removes an entry, so a listener stays registered for the life of the instance.
     */
    private List<ErrorCallback> errorListeners = new ArrayList<ErrorCallback>();
    private List<CameraObserver> cameraObservers = new ArrayList<CameraObserver>();
    private List<PictureCallback> pictureListeners = new ArrayList<PictureCallback>();
    private List<PreviewFrameCallback> frameListeners = new ArrayList<PreviewFrameCallback>();
    /**
     * Holds the StateListener instances registered through addStateListener; the four
     * notifyAutoFocus methods dispatch to them.
     */
    private List<StateListener> autoFocusListeners = new ArrayList<StateListener>();
    /**
     * Holds ReadyCallback instances; notifyShutter calls onShutter on each.
     */
    private List<ReadyCallback> shutterListeners = new ArrayList<ReadyCallback>();

    /**
     * Every device a subclass registered through addDevice, in insertion order; findDevice
     * searches it.
     */
    protected List<CameraInfoImpl> devices = new ArrayList<CameraInfoImpl>();
    protected CameraInfoImpl backFacingDevice;
    /**
     * The open device, or null when none is open; isOpened and the facing checks compare against
     * it.
     */
    protected CameraInfoImpl currentDevice;
    protected CameraInfoImpl frontFacingDevice;

    /**
     * The main handler is bound with Looper.getMainLooper, so construction works from any thread,
     * and the camera thread is already running when the constructor returns.
     */
    public AbstractCamera(){
        mainHandler = new Handler(Looper.getMainLooper());
        startCameraThread();
    }

    @Override
    public void addStateListener(StateListener stateListener) {
        // The add methods append and never replace. Null is ignored, and registering the same listener
        // twice makes it receive every event twice.
        if(stateListener != null){
            autoFocusListeners.add(stateListener);
        }
    }

    @Override
    public void addErrorCallback(ErrorCallback callback){
        if(callback != null){
            errorListeners.add(callback);
        }
    }

    /**
     * Marked for the main thread, which is also where the observer list is read during dispatch.
     */
    @Override
    @MainThread
    public void addCameraObserver(CameraObserver observer){
        if(observer != null){
            cameraObservers.add(observer);
        }
    }

    @Override
    public void addPreviewFrameCallback(PreviewFrameCallback callback){
        if(callback != null){
            frameListeners.add(callback);
        }
    }

    @Override
    public void addReadyCallback(ReadyCallback readyCallback){
        // Unlike the other add methods, this one skips a callback already present by equals, so
        // registering the same instance twice delivers onShutter once.
        if(readyCallback != null && !shutterListeners.contains(readyCallback)){
            shutterListeners.add(readyCallback);
        }
    }

    @Override
    @MainThread
    public void addPictureCallback(PictureCallback pictureCallback){
        if(pictureCallback != null){
            pictureListeners.add(pictureCallback);
        }
    }

    /**
     * The observer list is read when the runnable runs on the main thread, not at this call, so an
     * observer added in between still receives the event.
     */
    protected void notifyCameraInfoReady(@NonNull final CameraInfoImpl cameraInfo){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
            for(int i = 0; i < cameraObservers.size(); ++i){
                cameraObservers.get(i).onCameraInfoReady(AbstractCamera.this,cameraInfo);
            }
            }
        });
    }

    /**
     * Reaches only CameraObserver.onCameraError; ErrorCallback instances are notified separately
     * through notifyErrorListeners, so a subclass that wants both must call both.
     */
    protected void notifyError(@NonNull final MTCamera.CameraError error){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).onCameraError(AbstractCamera.this,error);
                }
            }
        });
    }

    protected void notifyPreviewSizeChanged(final MTCamera.PreviewSize size){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).onPreviewSizeChanged(size);
                }
            }
        });
    }

    protected void notifyPictureSizeChanged(final MTCamera.PictureSize pictureSize){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).onPictureSizeChanged(pictureSize);
                }
            }
        });
    }

    protected void notifyPictureInfo(final MTCamera.PictureInfo info){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Index loops like this one reread size() on each pass, so a listener registered
                // from inside a callback is also called in the same dispatch.
                for(int i = 0; i < pictureListeners.size(); ++i){
                    pictureListeners.get(i).onPictureTaken(info);
                }
            }
        });
    }

    protected void notifyBeforeTakePicture(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // For-each loop: registering a picture listener from inside beforeTakePicture throws
                // ConcurrentModificationException.
                for(PictureCallback pictureListener: pictureListeners){
                    pictureListener.beforeTakePicture();
                }
            }
        });
    }

    protected void notifyTakePictureFailed(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < pictureListeners.size(); ++i){
                    pictureListeners.get(i).onTakePictureFailed();
                }
            }
        });
    }

    protected void notifyAfterTakePicture(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < pictureListeners.size(); ++i){
                    pictureListeners.get(i).afterTakePicture();
                }
            }
        });
    }

    protected void notifyFocusModeChanged(final MTCamera.FocusMode mode){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).onFocusModeChanged(mode);
                }
            }
        });
    }

    protected void notifyFlashModeChanged(final MTCamera.FlashMode mode){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).onFlashModeChanged(mode);
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread with no posting. Every listener receives the same
     * array instance in registration order, so a listener that writes to it changes what later
     * listeners see.
     */
    @WorkerThread
    protected void notifyFrame(byte[] frame){
        for(int i = 0; i < frameListeners.size(); ++i){
            frameListeners.get(i).onPreviewFrame(frame);
        }
    }

    protected void notifyAutoFocusStart(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < autoFocusListeners.size(); ++i){
                    autoFocusListeners.get(i).onAutoFocusStart();
                }
            }
        });
    }

    protected void notifyAutoFocusCanceled(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < autoFocusListeners.size(); ++i){
                    autoFocusListeners.get(i).onAutoFocusCanceled();
                }
            }
        });
    }

    protected void notifyAutoFocusFailed(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < autoFocusListeners.size(); ++i){
                    autoFocusListeners.get(i).onAutoFocusFailed();
                }
            }
        });
    }

    protected void notifyAutoFocusSuccess(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < autoFocusListeners.size(); ++i){
                    autoFocusListeners.get(i).onAutoFocusSuccess();
                }
            }
        });
    }

    /**
     * Posts are queued in order on the main looper, so notifications arrive in the order the
     * notify methods were called.
     */
    protected void postToMainThread(Runnable runnable){
        mainHandler.post(runnable);
    }

    protected void postToMainThreadDelayed(Runnable runnable, long millis){
        mainHandler.postDelayed(runnable, millis);
    }

    /**
     * Removes only pending posts of this exact Runnable instance, so callers must keep the
     * reference they passed to postToMainThreadDelayed.
     */
    protected void removeMainCallbacks(Runnable runnable){
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Once stopCameraThread has cleared the handler, the runnable is dropped without any error or
     * callback.
     */
    protected void postToCameraThread(Runnable runnable){
        if(cameraHandler != null){
            cameraHandler.post(runnable);
        }
    }

    /**
     * Linear search that returns the first device whose id equals cameraId, or null when none
     * does, including when cameraId is null.
     */
    protected CameraInfoImpl findDevice(String cameraId){
        for(CameraInfoImpl device : devices){
            if(device.getCameraId().equals(cameraId)){
                return device;
            }
        }
        return null;
    }

    /**
     * Appends without checking for an existing id, so with a duplicate id findDevice keeps
     * returning the earlier entry.
     */
    protected void addDevice(CameraInfoImpl cameraInfo){
        devices.add(cameraInfo);
    }


    protected void notifyPreviewStarted(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).afterCameraStartPreview(AbstractCamera.this);
                }
            }
        });
    }

    protected void notifyBeforeStopPreview(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).beforeCameraStopPreview(AbstractCamera.this);
                }
            }
        });
    }

    protected void notifyCameraClosed(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).onCameraClosed(AbstractCamera.this);
                }
            }
        });
    }

    protected void notifyAfterStopPreview(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).afterCameraStopPreview(AbstractCamera.this);
                }
            }
        });
    }

    protected void notifyBeforeStartPreview(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).beforeCameraStartPreview(AbstractCamera.this);
                }
            }
        });
    }

    protected void notifyCameraPrepared(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < cameraObservers.size(); ++i){
                    cameraObservers.get(i).onCameraPrepared(AbstractCamera.this);
                }
            }
        });
    }

    protected void notifyShutter(){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < shutterListeners.size(); ++i){
                    shutterListeners.get(i).onShutter();
                }
            }
        });
    }

    /**
     * The for-each loop throws ConcurrentModificationException if an ErrorCallback registers
     * another callback from inside onError.
     */
    protected void notifyErrorListeners(final MTCamera.CameraError error){
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                for(ErrorCallback callback : errorListeners){
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Only stores the reference, which need not be one of the entries in devices;
     * hasBackFacingCamera and getBackFacingCameraId read it.
     */
    protected void setBackFacingDevice(CameraInfoImpl cameraInfo){
        backFacingDevice = cameraInfo;
    }

    protected void setFrontFacingDevice(CameraInfoImpl cameraInfo){
        frontFacingDevice = cameraInfo;
    }

    @Override
    @Nullable
    public String getBackFacingCameraId() {
        return backFacingDevice != null ? backFacingDevice.getCameraId() : null;
    }

    @Override
    @Nullable
    public String getFrontFacingCameraId() {
        return frontFacingDevice != null ? frontFacingDevice.getCameraId() : null;
    }

    @Override
    public boolean isOpened(){
        return currentDevice != null;
    }

    @Override
    public boolean hasFrontFacingCamera(){
        return frontFacingDevice != null;
    }

    @Override
    public boolean hasBackFacingCamera(){
        return backFacingDevice != null;
    }

    @Override
    public boolean isBackFacingCameraOpened(){
        // Compares references: with no device open and no back-facing device set, both are null
        // and this returns true.
        return currentDevice == backFacingDevice;
    }

    @Override
    public boolean isFrontFacingCameraOpened(){
        // Same reference comparison, so it also returns true when currentDevice and
        // frontFacingDevice are both null.
        return currentDevice == frontFacingDevice;
    }

    @Override
    @MainThread
    public void destroy(){
        // close is called only while currentDevice is non-null, synchronously on the calling
        // thread.
        if(isOpened()){
            close();
        }
        // Stopping the thread is posted behind whatever is already queued on the camera thread, so
        // earlier queued work runs before the looper is told to quit.
        postToCameraThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("AbsBaseCamera","Release camera.");
                stopCameraThread();
            }
        });
    }

    /**
     * Returns the camera-thread handler, or null once stopCameraThread has run.
     */
    @Override
    public Handler getHandler(){
        return cameraHandler;
    }

    @MainThread
    public void startCameraThread(){
        Logger.d("AbsBaseCamera", "Start camera thread.");
        cameraThread = new HandlerThread("MTCameraThread");
        cameraThread.start();
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so
        // cameraHandler is usable as soon as this returns.
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    @MainThread
    public void stopCameraThread(){
        Logger.d("AbsBaseCamera", "Stop camera thread.");
        // quitSafely, available from API 18, lets messages that are already due run before the
        // looper stops. On older releases, quit discards every pending message, including ones
        // posted just before destroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            cameraThread.quitSafely();
        } else {
            cameraThread.quit();
        }
        // Clearing both fields makes postToCameraThread drop later work and getHandler return
        // null.
        cameraThread = null;
        cameraHandler = null;
    }
}
