/*
 * Registers for the rotation-vector sensor at UI rate when listening starts. Each reading is
 * turned into a rotation matrix, then into azimuth and pitch in degrees for the listener. On a
 * device without that sensor nothing is registered and the listener is never called. stopListening
 * unregisters this object from every sensor.
 */
package com.mimera.hikconnect.icameraos12_view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass readings from the rotation-vector sensor: azimuth and pitch in degrees.
 */
public class icameraos12_Orientation implements SensorEventListener {
    private final SensorManager sensorManager;
    private Listener listener;

    public interface Listener {
        void onOrientationChanged(float azimuth, float pitch);
    }

    public icameraos12_Orientation(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListening(Listener listener) {
        this.listener = listener;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The rotation matrix is 3 by 3, and getOrientation fills azimuth, pitch and roll in
        // radians.
        float[] rotation = new float[9], orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // Only azimuth (index 0, roughly -180 to 180 degrees) and pitch (index 1) are passed on.
        // For example, 1.745 rad becomes about 100 degrees.
        listener.onOrientationChanged((float) Math.toDegrees(orientation[0]), (float) Math.toDegrees(orientation[1]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
