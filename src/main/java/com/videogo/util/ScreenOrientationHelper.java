/*
 * Angles from either source, the AngleListener or the raw sensors through onSensorChanged, go to
 * onAngle. onAngle maps them to an orientation with orientationForAngle and requests it only when
 * it differs from the last position seen. request sets the orientation and the button states, and
 * listen switches whichever source the mode uses. The started flag records whether the host is
 * between onStart and onStop, so enableSensorOrientation listens only then. The activity is held
 * weakly and the sensors use the application context, so a helper left behind does not keep the
 * screen alive.
 */
package com.videogo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Turns a player screen with the phone: while listening (postOnStart .. postOnStop) and while
 * the sensor is enabled, the screen follows the phone into portrait or landscape. portrait() and
 * landscape() (the full-screen button) set the orientation at once; the sensor changes it again
 * only when the phone is turned into another position. The optional two buttons are marked
 * selected while the screen is in landscape.
 * <p>
 * Modes: {@link #MODE_ALL} follows all four positions, {@link #MODE_NO_REVERSE_PORTRAIT} all but
 * upside-down portrait (both through an OrientationEventListener), {@link #MODE_RAW_SENSORS}
 * reads the accelerometer and magnetic sensors itself and follows portrait and landscape.
 */
public class ScreenOrientationHelper implements SensorEventListener {

    public static final int MODE_ALL = 0;
    public static final int MODE_RAW_SENSORS = 1;
    public static final int MODE_NO_REVERSE_PORTRAIT = 2;

    /** Degrees from a position's centre within which the phone counts as in that position. */
    private static final int ZONE_HALF_WIDTH = 30;

    /**
     * Weak, so the helper never keeps a closed activity; onAngle stops listening once it is gone.
     */
    public final WeakReference<Activity> activityRef;
    public final int orientationMode;
    public boolean sensorEnabled = true;

    public SensorManager sensorManager;
    /** The accelerometer and magnetic sensors while registered (MODE_RAW_SENSORS), else null. */
    public Sensor[] sensors;
    public final AngleListener orientationListener;

    private final View portraitButton;
    private final View landscapeButton;
    /**
     * Set by postOnStart and cleared by postOnStop; enableSensorOrientation resumes listening only
     * while it is true.
     */
    private boolean started;
    /** The position the phone was last seen in, or -1. */
    private int lastSensorOrientation = -1;
    /**
     * The latest accelerometer and magnetic readings. onSensorChanged needs one of each, as
     * hasGravity and hasGeomagnetic record, before it computes a position.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;

    public ScreenOrientationHelper(Activity activity) {
        this(activity, null, null, MODE_NO_REVERSE_PORTRAIT);
    }

    public ScreenOrientationHelper(Activity activity, View portraitButton, View landscapeButton, int orientationMode) {
        this.activityRef = new WeakReference<>(activity);
        this.portraitButton = portraitButton;
        this.landscapeButton = landscapeButton;
        this.orientationMode = orientationMode;
        // The application context serves the sensor service and the listener, so neither holds the
        // activity.
        Context appContext = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
        this.sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        this.orientationListener = new AngleListener(appContext);
    }

    /** Listens to the phone's position (call from onStart). */
    public void postOnStart() {
        started = true;
        // With the sensor disabled this passes false, so onStart does not start listening.
        listen(sensorEnabled);
    }

    /** Stops listening (call from onStop). */
    public void postOnStop() {
        started = false;
        listen(false);
    }

    public void portrait() {
        request(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void landscape() {
        request(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Lets the phone's position turn the screen again, from the next position it is seen in. */
    public void enableSensorOrientation() {
        sensorEnabled = true;
        // Forgetting the last position makes the next position seen count as new, even if the
        // phone has not moved since it was disabled.
        lastSensorOrientation = -1;
        if (started) {
            listen(true);
        }
    }

    /** Keeps the screen as it is now, whatever the phone's position. */
    public void disableSensorOrientation() {
        sensorEnabled = false;
        Activity activity = activityRef.get();
        if (activity != null && orientationMode != MODE_RAW_SENSORS) {
            // Pins the orientation shown now, so a requested orientation that follows the sensor
            // stops turning the screen.
            activity.setRequestedOrientation(currentOrientation(activity));
        }
        listen(false);
    }

    private void listen(boolean on) {
        if (orientationMode == MODE_RAW_SENSORS) {
            // Registers only once (sensors stays null until then) and only when both sensors
            // exist; if either is missing, MODE_RAW_SENSORS never sees a position.
            if (on && sensors == null && sensorManager != null) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (accelerometer != null && magnetic != null) {
                    sensors = new Sensor[]{accelerometer, magnetic};
                    // Old readings are dropped, so the first position comes from fresh values of
                    // both sensors.
                    hasGravity = false;
                    hasGeomagnetic = false;
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
                }
            } else if (!on && sensors != null && sensorManager != null) {
                sensorManager.unregisterListener(this, sensors[0]);
                sensorManager.unregisterListener(this, sensors[1]);
                sensors = null;
            }
        }
        // In MODE_RAW_SENSORS the angle listener always stays off; the other modes switch only
        // this listener.
        orientationListener.setEnabled(on && orientationMode != MODE_RAW_SENSORS);
    }

    private void request(int orientation) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(orientation);
        // Both buttons take the same state: selected in either landscape, cleared in portrait.
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (portraitButton != null) {
            portraitButton.setSelected(landscape);
        }
        if (landscapeButton != null) {
            landscapeButton.setSelected(landscape);
        }
    }

    /** The requested-orientation value that keeps the screen as it is displayed now. */
    static int currentOrientation(Activity activity) {
        // Surface.ROTATION_0 to ROTATION_3 as 0 to 3, each a quarter turn from the display's
        // natural orientation.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        boolean landscapeNow = activity.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // rotation 0/2 on a phone is portrait, on a landscape-first tablet landscape
        boolean naturalPortrait = (rotation == 0 || rotation == 2) != landscapeNow;
        // A phone turned a quarter turn has rotation 1 and a landscape configuration, so
        // naturalPortrait is (false != true), true, giving LANDSCAPE. A tablet at rotation 0 in
        // landscape has (true != true), false, and the default branch gives LANDSCAPE.
        switch (rotation) {
            case 1:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case 2:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case 3:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            default:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * The screen orientation for a device angle (degrees clockwise from upright, as
     * OrientationEventListener gives it), or -1 between positions or for a position the mode
     * leaves out.
     */
    int orientationForAngle(int angle) {
        if (angle < 0) {
            return -1;
        }
        // Angles of 360 or more wrap, so 370 is treated as 10.
        angle %= 360;
        // Each position covers 30 degrees either side of its centre. Angles from 31 to 59 belong
        // to no position and give -1, which keeps the screen still while the phone is between
        // positions.
        if (angle <= ZONE_HALF_WIDTH || angle >= 360 - ZONE_HALF_WIDTH) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (Math.abs(angle - 90) <= ZONE_HALF_WIDTH) {
            // At 90 the phone's left side is at the top, so the screen must be reverse landscape
            // to stay upright; 270 gives plain landscape.
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        if (Math.abs(angle - 270) <= ZONE_HALF_WIDTH) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // Upside-down portrait counts only in MODE_ALL. MODE_RAW_SENSORS feeds 180 when the phone
        // is pitched back, and that gives -1 in this mode.
        if (Math.abs(angle - 180) <= ZONE_HALF_WIDTH && orientationMode == MODE_ALL) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        return -1;
    }

    void onAngle(int angle) {
        // Checked first, so a helper whose activity is gone unregisters itself on its next event.
        if (activityRef.get() == null) {
            // the screen is gone: stop listening for it
            postOnStop();
            return;
        }
        int orientation = orientationForAngle(angle);
        // Repeated events in one position are dropped. After portrait() while the phone is held in
        // landscape, the screen stays portrait until the phone reaches another position.
        if (orientation == -1 || orientation == lastSensorOrientation) {
            return;
        }
        lastSensorOrientation = orientation;
        // The position is recorded even while the sensor is disabled; only the request is skipped.
        if (sensorEnabled) {
            request(orientation);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] rotation = new float[9];
        // False when the readings give no matrix; this event is then skipped.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] values = new float[3];
        SensorManager.getOrientation(rotation, values);
        double pitch = Math.toDegrees(values[1]);
        double roll = Math.toDegrees(values[2]);
        // Pitch -10 with roll 15 counts as flat; pitch -60 with roll 5 does not.
        if (Math.abs(pitch) < 20 && Math.abs(roll) < 20) {
            // lying flat: no position
            return;
        }
        // upright when pitched forward, on a side when rolled: the same angle scale as the listener
        int angle;
        // The larger tilt wins. Roll 50 with pitch -30 is on a side, giving 270 and so landscape.
        // Pitch -60 with roll 10 is upright, giving 0 and so portrait.
        if (Math.abs(roll) > Math.abs(pitch)) {
            angle = roll > 0 ? 270 : 90;
        } else {
            angle = pitch < 0 ? 0 : 180;
        }
        onAngle(angle);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The device-angle listener, switched with setEnabled.
     */
    public class AngleListener extends OrientationEventListener {

        private boolean enabled;

        AngleListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_UI);
        }

        public void setEnabled(boolean enable) {
            // Repeat calls with the same value do nothing, so listen may call this on every
            // change.
            if (enable == enabled) {
                return;
            }
            enabled = enable;
            if (enable) {
                // Without an orientation sensor nothing is enabled, but the flag still records the
                // request, so a later false still calls disable().
                if (canDetectOrientation()) {
                    enable();
                }
            } else {
                disable();
            }
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is dropped here; orientationForAngle would also give -1 for it.
            if (orientation != ORIENTATION_UNKNOWN) {
                onAngle(orientation);
            }
        }
    }
}
