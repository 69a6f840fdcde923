/*
 * Turns accelerometer readings into move and stationary events by comparing each reading with the
 * previous one, and calls the listener only when the state flips.
 */
package com.renvozo.library.camera.component.focusmanager.detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * 由加速度传感器判断手机在移动还是静止，状态改变时回调。
 */
public class MovementDetector extends AbsSensorDetector {
    /**
     * Compared with the summed absolute change on all three axes, in m/s².
     */
    private static final float MOVE_THRESHOLD = 0.8f;

    public interface MovementDetectorListener {
        void onPhoneMove();

        void onPhoneStationary();
    }

    private final MovementDetectorListener listener;
    private float[] last;
    private boolean moving;

    public MovementDetector(Context context, MovementDetectorListener listener) {
        super(context, Sensor.TYPE_ACCELEROMETER);
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // The first reading has nothing to compare with and only becomes the baseline. Example:
        // from (0, 9.8, 0) to (0.5, 9.3, 0.2) the delta is 0.5+0.5+0.2 = 1.2, above 0.8, so a
        // moving state starts.
        if (last != null) {
            float delta = Math.abs(v[0] - last[0]) + Math.abs(v[1] - last[1]) + Math.abs(v[2] - last[2]);
            boolean nowMoving = delta > MOVE_THRESHOLD;
            // Because moving starts false, a detector that never sees motion never calls
            // onPhoneStationary.
            if (nowMoving != moving) {
                moving = nowMoving;
                if (moving) {
                    listener.onPhoneMove();
                } else {
                    listener.onPhoneStationary();
                }
            }
        }
        // The three values are copied so the baseline doesn't share the event's array.
        last = new float[]{v[0], v[1], v[2]};
    }
}
