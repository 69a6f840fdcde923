/*
 * Camera component that keeps the listeners interested in face detection results, each of which
 * also exposes isFaceDetectionRequired.
 */
package com.renvozo.library.camera.component.fdmanager;

import android.graphics.Rect;
import android.support.annotation.Nullable;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 人脸检测组件：其它组件通过 {@link #addOnFaceDetectListener} 接收检测结果。
 */
public class MTFaceDetectionManager extends MTCameraComponent {

    public interface OnFaceDetectListener {
        boolean isFaceDetectionRequired();

        void onFaceDetected(@Nullable FaceData faceData, @Nullable List<Rect> faces, byte[] img,
                            int imageWidth, int imageHeight, int cameraOrientation, MTCamera.Facing facing);
    }

    /**
     * A copy-on-write list lets listeners be added while another thread iterates the list, without
     * locking.
     */
    private final List<OnFaceDetectListener> listeners = new CopyOnWriteArrayList<>();

    public void addOnFaceDetectListener(OnFaceDetectListener listener) {
        // Null listeners and ones already in the list are ignored, so a listener appears at most
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
