/*
 * Base for detectors fed by one Android sensor type. The constructor fetches the SensorManager,
 * start registers this object for the default sensor of that type at the UI rate, and stop
 * unregisters it, leaving subclasses to implement only onSensorChanged.
 */
package com.renvozo.library.camera.component.focusmanager.detector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器检测的基类：start 注册、stop 注销传感器监听。
 */
public abstract class AbsSensorDetector implements SensorEventListener {
    private final SensorManager sensorManager;
    private final int sensorType;

    protected AbsSensorDetector(Context context, int sensorType) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorType = sensorType;
    }

    public void start() {
        // If the service or the sensor is missing, the detector silently never receives events.
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(sensorType) : null;
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            // Unregisters this listener from every sensor, so stop is harmless even when start
            // registered nothing.
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Accuracy changes are ignored unless a subclass overrides this.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
