/*
 * Supplies the camera's preview surface. When the component's view is created it builds a
 * SurfaceView, installs it as the layout's full-size preview view and registers itself as the
 * holder callback. From then on the surface created, changed and destroyed events are forwarded to
 * the attached camera, so the camera receives each surface state change.
 */
package com.renvozo.library.camera.component;

import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraComponent;
import com.renvozo.library.camera.MTCameraContainer;
import com.renvozo.library.camera.MTCameraLayout;

import android.os.Bundle;

/**
 * 预览面组件：在相机布局里放入一个 SurfaceView，并把它的 Surface 生命周期交给相机。
 */
public class MTSurfaceViewAgent extends MTCameraComponent implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;

    @Override
    protected void onViewCreated(@NonNull MTCameraContainer container, @NonNull MTCameraLayout cameraLayout, Bundle savedState) {
        super.onViewCreated(container, cameraLayout, savedState);
        surfaceView = new SurfaceView(cameraLayout.getContext());
        // The callback is added before the view enters the layout so the first surfaceCreated,
        // which only comes once the view is attached, isn't missed.
        surfaceView.getHolder().addCallback(this);
        cameraLayout.setPreviewView(surfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        // Null until onViewCreated has run.
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MTCamera camera = getCamera();
        // With no camera attached the event is dropped, not queued, so a camera attached later
        // won't get this creation through this path.
        if (camera != null) {
            camera.onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MTCamera camera = getCamera();
        if (camera != null) {
            // Only the holder is passed on; the format, width and height given here are not
            // forwarded.
            camera.onSurfaceChanged(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MTCamera camera = getCamera();
        if (camera != null) {
            camera.onSurfaceDestroyed(holder);
        }
    }
}
