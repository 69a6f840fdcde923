/*
 * Turns pinch gestures into zoom-index changes on the opened camera and reports them to an
 * optional listener. onPinchBegin decides whether a gesture may zoom. onPinch multiplies incoming
 * scale factors into a running product and moves the zoom index once that product drifts far
 * enough from 1. onPinchEnd only notifies.
 */
package com.renvozo.library.camera.component;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraComponent;

/**
 * 图像缩放组件。
 * 其负责实现针对相机的某些缩放方式，例如：双指缩放。
 */
public class MTCameraZoomer extends MTCameraComponent {
    private boolean mPinchZoomEnabled = true;
    /**
     * Product of every scale factor since the last applied zoom step or preview start; 1.0 means
     * no net pinch.
     */
    private float mAccumulativeScaleFactor = 1.0f;

    private OnPinchZoomListener mListener;

    /**
     * When false, onPinchBegin refuses gestures while a front-facing camera is open.
     */
    private boolean mFrontCameraZoomable;

    public MTCameraZoomer() {
        this(null, false);
    }

    public MTCameraZoomer(boolean isFrontCameraZoomable) {
        this(null, isFrontCameraZoomable);
    }

    public MTCameraZoomer(OnPinchZoomListener listener) {
        this(listener, false);
    }

    public MTCameraZoomer(OnPinchZoomListener listener, boolean isFrontCameraZoomable) {
        mListener = listener;
        mFrontCameraZoomable = isFrontCameraZoomable;
    }

    @Override
    protected void afterCameraStartPreview(@NonNull MTCamera camera) {
        super.afterCameraStartPreview(camera);
        // Discards any partial pinch left over from the previous preview session.
        mAccumulativeScaleFactor = 1.0f;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    @Override
    public void onPinch(float scaleFactor) {
        MTCamera camera = getCamera();
        MTCamera.CameraInfo cameraInfo = getOpenedCameraInfo();
        if (cameraInfo == null || !cameraInfo.isZoomSupported()) {
            return;
        }

        //将手指移动的画面距离的百分数（0f~1f）作为变焦值得变化方式，缩放时可有效避免缩放过快。
        int maxZoomIndex = cameraInfo.getMaxZoom();
        int currentZoomIndex = cameraInfo.getCurrentZoom();
        // Threshold for the accumulated offset: with a max zoom of 30, the product must move
        // beyond 1 ± 1/30 before a step is taken.
        float factor = 1f / cameraInfo.getMaxZoom();

        // Resetting to 1 below makes each step measure from the previous one rather than from the
        // start of the gesture.
        mAccumulativeScaleFactor *= scaleFactor;
        float offset = mAccumulativeScaleFactor - 1f;

        if (Math.abs(offset) > factor) {
            mAccumulativeScaleFactor = 1f;
            // The offset is scaled by the full zoom range and truncated toward zero: current 10,
            // max 30 and product 1.05 give 10 + 1.5 = 11, while product 0.95 gives 8.5, which
            // becomes 8.
            int targetZoomStep = (int) (currentZoomIndex + (maxZoomIndex * offset));
            targetZoomStep = Math.min(maxZoomIndex, targetZoomStep);
            targetZoomStep = Math.max(0, targetZoomStep);
            // The listener hears only zoom indices that the camera accepted.
            if (camera.setZoom(targetZoomStep) && mListener != null) {
                mListener.onPinchZoom(targetZoomStep);
            }
        }
    }

    @Override
    public boolean onPinchBegin() {
        MTCamera.CameraInfo cameraInfo = getOpenedCameraInfo();
        // Returns true and notifies the listener only when pinch zoom is enabled, the camera
        // supports zoom, and the camera is either not front-facing or mFrontCameraZoomable is set.
        if (isPinchZoomEnabled()
                && cameraInfo != null
                && cameraInfo.isZoomSupported()
                && (cameraInfo.getFacing() != MTCamera.Facing.FRONT || mFrontCameraZoomable)) {
            if (mListener != null) {
                mListener.onPinchZoomBegin();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPinchEnd() {
        super.onPinchEnd();
        if (mListener != null) {
            mListener.onPinchZoomEnd();
        }
    }

    public void setPinchZoomEnabled(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public interface OnPinchZoomListener {
        void onPinchZoomBegin();
        void onPinchZoom(int zoomIndex);
        void onPinchZoomEnd();
    }
}
