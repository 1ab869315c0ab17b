/*
 * Turns device rotation into requested-orientation calls for one Activity, which it holds through
 * a weak reference so the controller never keeps it alive. Under the user or sensor policy it
 * hands rotation to the system. Under any other policy, enableSensorOrientation registers
 * accelerometer and magnetic-field listeners, and the controller maps each reading to one of four
 * screen rotations itself. portrait() and landscape() force a direction, which is recorded in
 * mPortraitOrLandscape. Under non-custom policies they also start a 3000 ms main-thread delay that
 * holds off enableSensorOrientation before system rotation is restored.
 */
package com.oblatix.play.base.operation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.lang.ref.WeakReference;

public class ScreenOrientationController implements SensorEventListener{

    /**
     * enableSensorOrientation registers listeners for every policy other than 2 and 3, while
     * disableSensorOrientation, landscape and portrait test only against 1.
     */
    public static final int SCREEN_ORIENTATION_POLICY_CUSTOM = 1;

    public static final int SCREEN_ORIENTATION_POLICY_USER = 2;

    public static final int SCREEN_ORIENTATION_POLICY_SENSOR = 3;

    /**
     * Latest reading from each sensor. Both start as zeros and are replaced by the event's values
     * array, so a computation made before the first magnetic event uses zero field values.
     */
    private float[] mAccelerometerValues = new float[3];
    private float[] mMagneticFieldValues = new float[3];
    /**
     * Null while no listeners are registered. When set, index 0 is the accelerometer and index 1
     * the magnetic-field sensor; index 1 is null if getDefaultSensor finds none, and that null
     * selects the accelerometer-only calculation.
     */
    private Sensor mSensors[];
    private SensorManager mSensorManager;
    private WeakReference<Activity> mActivity;
    /**
     * Display rotation (0 to 3), captured once in the constructor and added to every sensed
     * rotation, so readings are taken relative to the rotation the display had at construction.
     */
    private int mRotation;
    /**
     * Orientation restored when sensing is disabled with setPolicyInactivated true. It is
     * refreshed each time enableSensorOrientation actually switches policy or registers listeners.
     */
    private int mOriginOrientation;
    /**
     * Tri-state manual choice: null means none, true means portrait() was called last, false means
     * landscape(). While it is set, rotation() applies only sensed orientations of the same kind,
     * and it clears the field once a matching one is sensed.
     */
    private Boolean mPortraitOrLandscape;
    private int screenOrientationPolicy;
    private Handler mHandler = null;

    /**
     * True for 3000 ms after portrait() or landscape() under a non-custom policy. While it is
     * true, enableSensorOrientation records enable but changes nothing else.
     */
    private boolean isDelayingSensor = false;
    /**
     * portrait() and landscape() do nothing while this is false.
     */
    private boolean enable = true;

    /**
     * A null activity leaves every field unset. The orientation methods then do nothing, because
     * each first checks mActivity, and getScreenOrientation returns its portrait fallback.
     */
    public ScreenOrientationController(@NonNull Activity activity, int policy) {
        if(null != activity) {
            mActivity = new WeakReference<>(activity);
            mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            mRotation = activity.getWindowManager().getDefaultDisplay()
                    .getRotation();

            screenOrientationPolicy = policy;
            // The main-looper handler makes the delayed restore run on the main thread, where
            // setRequestedOrientation is called.
            mHandler = new Handler(Looper.getMainLooper());
            // Recorded here so that a disable before any enable still restores the starting
            // orientation.
            mOriginOrientation = getScreenOrientation();
        }
    }

    /**
     * 开启重力感应
     */
    public void enableSensorOrientation() {
        if(mActivity != null && mActivity.get() != null) {
            enable = true;
            // During the 3000 ms window after portrait() or landscape(), the request is dropped,
            // not queued; the delayed callback restores the system policy itself.
            if(!isDelayingSensor) {
                if(screenOrientationPolicy == SCREEN_ORIENTATION_POLICY_USER){//禁用重力感应，按用户的设置来
                    mOriginOrientation = getScreenOrientation();
                    mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if(screenOrientationPolicy == SCREEN_ORIENTATION_POLICY_SENSOR){//禁用重力感应，始终根据重力感应变化
                    mOriginOrientation = getScreenOrientation();
                    mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }else if(mSensors == null) {
                    mOriginOrientation = getScreenOrientation();
                    mSensors = new Sensor[2];
                    mSensors[0] = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    mSensors[1] = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                    // Both sensors report to this object, and onSensorChanged tells them apart by
                    // sensor type.
                    mSensorManager.registerListener(this, mSensors[0], SensorManager.SENSOR_DELAY_NORMAL);
                    mSensorManager.registerListener(this, mSensors[1], SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
    }

    /**
     * 禁用重力感应
     */
    public void disableSensorOrientation() {
        disableSensorOrientation(true);
    }

    /**
     * With setPolicyInactivated true, the orientation saved at enable time is restored; with
     * false, the current orientation is locked in place. Under the custom policy the listeners are
     * also unregistered, and if none are registered the call returns without changing orientation.
     */
    public void disableSensorOrientation(boolean setPolicyInactivated) {
        if(mActivity != null && mActivity.get() != null) {
            enable = false;
            if(screenOrientationPolicy != SCREEN_ORIENTATION_POLICY_CUSTOM){//禁用重力感应
                int rotation = mActivity.get().getWindowManager().getDefaultDisplay().getRotation();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mActivity.get().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int w = displayMetrics.widthPixels;
                int h = displayMetrics.heightPixels;
                if (setPolicyInactivated) {
                    mActivity.get().setRequestedOrientation(mOriginOrientation);
                } else if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (h > w) || (rotation == Surface.ROTATION_90 || rotation ==
                        Surface.ROTATION_270) && (w > h)) {
                    // Reached when the screen has its natural shape: tall at rotation 0 or 180, or
                    // wide at 90 or 270. Each rotation then maps to the matching fixed
                    // orientation; for example, rotation 0 at 1080x1920 gives portrait and
                    // rotation 90 at 1920x1080 gives landscape.
                    switch(rotation) {
                        case Surface.ROTATION_0:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case Surface.ROTATION_90:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_180:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        case Surface.ROTATION_270:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        default:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                    }
                } else {
                    // Reached when shape and rotation disagree, as with rotation 0 on a 1920x1080
                    // display, which locks landscape. Rotations 90 and 270 both lock portrait
                    // here.
                    switch(rotation) {
                        case Surface.ROTATION_0:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_90:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case Surface.ROTATION_180:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        case Surface.ROTATION_270:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        default:
                            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                    }
                }
            }else{
                if(mSensors == null) {
                    return;
                }

                mSensorManager.unregisterListener(this, mSensors[0]);
                mSensorManager.unregisterListener(this, mSensors[1]);
                // Clearing mSensors lets a later enableSensorOrientation register the listeners
                // again.
                mSensors = null;

                if(setPolicyInactivated)
                    mActivity.get().setRequestedOrientation(mOriginOrientation);
            }

        }
    }

    /**
     * 重新开启感应器后一段间歇内无效
     */
    public void landscape() {
        // Forces landscape only while enabled, and records false so sensor results do not switch
        // it back to portrait.
        if(mActivity != null && mActivity.get() != null && enable) {
            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPortraitOrLandscape = false;
            // Under a non-custom policy, enableSensorOrientation is held off for 3000 ms. After
            // that the request returns to sensor mode, except under the user policy, where the
            // landscape request is left in place.
            if(screenOrientationPolicy != SCREEN_ORIENTATION_POLICY_CUSTOM){//禁用重力感应
                isDelayingSensor = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the Activity is gone or finishing when the callback runs, the restore
                        // is skipped and isDelayingSensor stays set.
                        if(mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing()) {
                            isDelayingSensor = false;
                            if (screenOrientationPolicy != SCREEN_ORIENTATION_POLICY_USER) {
                                //禁用重力感应，始终根据重力感应变化
                                mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            }
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * 重新开启感应器后一段间歇内无效
     */
    public void portrait() {
        // Mirrors landscape() with portrait and true. Its delayed callback restores user mode
        // under the user policy and sensor mode otherwise.
        if(mActivity != null && mActivity.get() != null && enable) {
            mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPortraitOrLandscape = true;
            if(screenOrientationPolicy != SCREEN_ORIENTATION_POLICY_CUSTOM){//禁用重力感应
                isDelayingSensor = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing()) {
                            isDelayingSensor = false;
                            if(screenOrientationPolicy == SCREEN_ORIENTATION_POLICY_USER){
                                //禁用重力感应，按用户的设置
                                mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            }else{
                                //禁用重力感应，始终根据重力感应变化
                                mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            }
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * Runs on every sensor event. The rotation matrix is built from the last values of both
     * sensors, and the result is dropped if disable has already cleared mSensors.
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] rotation = new float[9];
        SensorManager.getRotationMatrix(rotation, null, mAccelerometerValues, mMagneticFieldValues);
        SensorManager.getOrientation(rotation, values);
        if(mSensors == null) {
            return;
        }

        // Without a magnetic sensor, the raw accelerometer axes are used; otherwise the pitch and
        // roll from getOrientation are used, which come in radians.
        if(mSensors[1] == null) {
            calculateByAccelerometer(mAccelerometerValues);
        } else {
            calculateByOrientation(values);
        }
    }

    private void calculateByAccelerometer(float[] gValues) {
        int orientation;
        // Thresholds apply to x and y acceleration in m/s^2. For example, x=-9.5 with y=0.3 gives
        // ROTATION_90, y=7 gives ROTATION_180 and y=-8 gives ROTATION_0. Anything unmatched, such
        // as y=3, falls back to ROTATION_0.
        if(-2 < gValues[1] && gValues[1] <= 2 && gValues[0] < 0) {
            orientation = Surface.ROTATION_90;
        } else if(4 < gValues[1] && gValues[1] < 10) {
            orientation = Surface.ROTATION_180;
        } else if(-10 < gValues[1] && gValues[1] < -4) {
            orientation = Surface.ROTATION_0;
        } else if(-2 < gValues[1] && gValues[1] <= 2 && gValues[0] > 0) {
            orientation = Surface.ROTATION_270;
        } else {
            orientation = Surface.ROTATION_0;
        }
        rotation(orientation, false);
    }

    private void calculateByOrientation(float[] values) {
        int orientation;
        // values[1] is pitch and values[2] is roll. In degrees, pitch 60 gives ROTATION_180 and
        // pitch -60 gives ROTATION_0. Pitch near 0 gives ROTATION_90 with roll -50 and
        // ROTATION_270 with roll 50. Pitch and roll both near 0 match nothing and fall back to
        // ROTATION_0.
        values[0] = (float) Math.toDegrees(values[0]);
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);
        if(-10 < values[1] && values[1] <= 10 && values[2] < -40) {
            orientation = Surface.ROTATION_90;
        } else if(40 < values[1] && values[1] < 90) {
            orientation = Surface.ROTATION_180;
        } else if(-90 < values[1] && values[1] < -40) {
            orientation = Surface.ROTATION_0;
        } else if(-10 < values[1] && values[1] <= 10 && values[2] > 40) {
            orientation = Surface.ROTATION_270;
        } else {
            orientation = Surface.ROTATION_0;
        }
        rotation(orientation, true);
    }

    /**
     * isIncline is true on the magnetic path. The two paths differ only at 180 and 270: the
     * magnetic path requests reverse portrait or reverse landscape, while the accelerometer path
     * requests the sensor-portrait or sensor-landscape modes.
     */
    private void rotation(int orientation, boolean isIncline) {
        if(mActivity != null && mActivity.get() != null) {
            // Surface rotations are 0 to 3, so the sum wraps: with mRotation 1 and a sensed
            // ROTATION_270 (3), (1+3)%4 gives 0 and the portrait branch runs.
            orientation = (mRotation + orientation) % 4;
            // Comparing with the current request avoids calling setRequestedOrientation again for
            // an orientation that is already requested.
            int currentRequestedOrientation = mActivity.get().getRequestedOrientation();
            if(orientation == Surface.ROTATION_0) {
                if(isIncline) {
                    if(currentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            && (mPortraitOrLandscape == null || mPortraitOrLandscape) ) {// 竖屏
                        mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    if(currentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            && (mPortraitOrLandscape == null || mPortraitOrLandscape)) {// 竖屏
                        mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                // A portrait lock (true) is released once a portrait rotation is sensed, so later
                // readings may switch freely. A landscape lock stays until a landscape rotation is
                // sensed.
                if(mPortraitOrLandscape != null && mPortraitOrLandscape) {
                    mPortraitOrLandscape = null;
                }
            } else if(orientation == Surface.ROTATION_90) {
                if(isIncline) {
                    if(currentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            && (mPortraitOrLandscape == null || !mPortraitOrLandscape) ) {//横向逆时针
                        mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    if(currentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            && (mPortraitOrLandscape == null || !mPortraitOrLandscape) ) {//横向逆时针
                        mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                if(mPortraitOrLandscape != null && !mPortraitOrLandscape) {
                    mPortraitOrLandscape = null;
                }
            } else if(orientation == Surface.ROTATION_180) {
                if(isIncline) {
                    if(currentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                            && (mPortraitOrLandscape == null || mPortraitOrLandscape)) {//反向竖屏
                        mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                } else {
                    if(currentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            && (mPortraitOrLandscape == null || mPortraitOrLandscape) ) {//竖屏，随感应器
                        mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }
                if(mPortraitOrLandscape != null && mPortraitOrLandscape) {
                    mPortraitOrLandscape = null;
                }
            } else if(orientation == Surface.ROTATION_270) {
                if(isIncline) {
                    if(currentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            && (mPortraitOrLandscape == null || !mPortraitOrLandscape) ) {//反向横屏
                        mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                } else {
                    if(currentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            && (mPortraitOrLandscape == null || !mPortraitOrLandscape) ) {//横屏，随感应器
                        mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }
                if(mPortraitOrLandscape != null && !mPortraitOrLandscape) {
                    mPortraitOrLandscape = null;
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event updates only its own sensor's reading, then recomputes using the other
        // sensor's last value.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                mAccelerometerValues = event.values;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mMagneticFieldValues = event.values;
                break;
        }
        calculateOrientation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * 获取当前系统方向是横屏模式还是竖屏模式，否则返回默认的竖屏模式
     */
    public int getScreenOrientation() {
        try{
            if(mActivity != null && mActivity.get() != null){
                // Returns 1 for portrait and 0 otherwise, which are the ActivityInfo values for
                // portrait and landscape, so the result can go straight to
                // setRequestedOrientation, as mOriginOrientation does.
                return mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Fallback when the Activity is gone or the lookup throws.
        // Configuration.ORIENTATION_PORTRAIT is 1, the same value as the portrait result above.
        return Configuration.ORIENTATION_PORTRAIT;
    }
}
