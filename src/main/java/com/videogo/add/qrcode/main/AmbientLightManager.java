/*
 * Reacts to each light sensor reading by switching the torch through the camera manager, with a
 * gap left between the two thresholds.
 */
package com.videogo.add.qrcode.main;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.videogo.add.qrcode.camera.CameraManager;

/**
 * Turns the torch on in the dark and off in bright light, from the light sensor. The scanner
 * registers it with the sensor manager in AUTO front-light mode and sets cameraManager and
 * lightSensor.
 */
public final class AmbientLightManager implements SensorEventListener {

    /** Below this many lux the torch goes on. */
    private static final float TOO_DARK_LUX = 45.0f;
    /** Above this many lux the torch goes off. */
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    public final Context context;
    public CameraManager cameraManager;
    public Sensor lightSensor;

    public AmbientLightManager(Context context) {
        this.context = context;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Read once into a local so a field cleared in between cannot cause a null dereference;
        // with no manager, readings are ignored.
        CameraManager manager = cameraManager;
        if (manager == null || sensorEvent.values == null || sensorEvent.values.length == 0) {
            return;
        }
        float ambientLightLux = sensorEvent.values[0];
        // Readings strictly between 45 and 450 lux change nothing, so the torch keeps its last
        // state: once 30 lux has turned it on, 200 lux leaves it on.
        if (ambientLightLux <= TOO_DARK_LUX) {
            manager.setTorch(true);
        } else if (ambientLightLux >= BRIGHT_ENOUGH_LUX) {
            manager.setTorch(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
