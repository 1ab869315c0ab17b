/*
 * Binds the call page to device services: a looping ring tone, the proximity sensor with a
 * proximity screen-off wake lock, and a keyguard lock taken when the lock screen is up.
 * activityCreate acquires these, and button clicks are forwarded to the presenter. releaseLocks
 * frees each resource and nulls its field, so later calls from hang up, the presenter's close
 * paths or pageDestroy find nothing left to free.
 */
package com.oblatix.play.doorvideo.operation;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.support.annotation.NonNull;

import com.oblatix.R;
import com.oblatix.play.base.operation.BasePlayerActivity;
import com.oblatix.play.base.operation.BasePlayerOperationViewController;
import com.oblatix.play.doorvideo.item.DoorVideoItemViewController;
import com.videogo.alarm.DoorBellPushAlarm;

public final class DoorVideoOperationViewController extends BasePlayerOperationViewController<DoorVideoItemViewController, DoorVideoOperationViewHolder, DoorVideoOperationPresenter>
        implements SensorEventListener, DoorVideoOperationContract.View, DoorVideoOperationListener {
    public static final String TAG = "DoorVideoOperationViewController";

    private PowerManager.WakeLock wakeLock;
    private SensorManager mManager;
    private KeyguardManager.KeyguardLock keyguardLock;

    private PowerManager.WakeLock screenWakeLock;
    private MediaPlayer mMediaPlayer;
    /**
     * True while the proximity sensor reports near; pageStop then keeps the page open.
     */
    private boolean lockFlag = false;
    /**
     * Creation time in milliseconds; pageStop ignores any stop within the first second after it.
     */
    private long createTime;

    public DoorVideoOperationViewController(@NonNull BasePlayerActivity activity, @NonNull DoorVideoOperationViewHolder operationViewHolder) {
        super(activity, operationViewHolder);
        operationViewHolder.setOperationListener(this);
    }

    @Override
    public final void initDoorVideoView(String name, DoorBellPushAlarm doorVideoInfo) {
        // The ring plays only if the player was created and the alarm is not marked in-app.
        if (mMediaPlayer != null && !doorVideoInfo.isInApp()) {
            // 播放来电铃声
            mMediaPlayer.start();
        }
        getOperationViewHolder().initDoorVideoInfo(name, doorVideoInfo);
    }

    @Override
    public final void initDataFail() {
        getActivity().finish();
    }

    @Override
    public final void onAnswerClick() {
        //接听
        showWaitingDialog(null);
        getOperationPresenter().answer();
    }

    @Override
    public final void onHangUpClick() {
        //拒接
        getOperationPresenter().reject();
        releaseLocks();
        getOperationPresenter().release();
        getActivity().finish();
    }

    @Override
    public final void onSilentClick(boolean isSilent) {
        getOperationPresenter().setVoiceTalkMicrophone(isSilent);
    }

    @Override
    public final void activityCreate() {
        try {
            createTime = System.currentTimeMillis();
            mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.video_intercom_ring);
            mMediaPlayer.setLooping(true);
            mManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
            // This proximity screen-off lock is only acquired in onSensorChanged, when something
            // is near.
            screenWakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            // The keyguard is disabled only when the lock screen is showing, and releaseLocks
            // re-enables it.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                keyguardLock = keyguardManager.newKeyguardLock("");
                keyguardLock.disableKeyguard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void pageRestart() {

    }

    @Override
    public final void pageStop() {
        // A stop closes the page only after the first 1000 ms and only when the screen was not
        // turned off by proximity. For example, a stop 5 s in with nothing near finishes the page,
        // while the same stop with lockFlag true does not.
        if (System.currentTimeMillis() - this.createTime > 1000L && !lockFlag) {
            getActivity().finish();
        }
    }

    @Override
    public final void pageDestroy() {
        super.pageDestroy();
        this.releaseLocks();
    }

    public final void releaseLocks() {
        try {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.stop();
                this.mMediaPlayer.release();
                this.mMediaPlayer = null;
            }

            if (this.mManager != null) {
                try {
                    this.mManager.unregisterListener(this);
                    this.mManager = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.screenWakeLock != null) {
                // Turning off reference counting makes this single release free the lock however
                // many times onSensorChanged acquired it.
                this.screenWakeLock.setReferenceCounted(false);
                this.screenWakeLock.release();
                this.screenWakeLock = null;
            }

            if (this.wakeLock != null) {
                this.wakeLock.release();
                this.wakeLock = null;
            }

            // Restores the lock screen that activityCreate disabled.
            if (this.keyguardLock != null) {
                this.keyguardLock.reenableKeyguard();
                this.keyguardLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected final DoorVideoItemViewController initItemViewController(int cameraIndex) {
        return null;
    }

    @Override
    public final int getItemViewIndex(int cameraIndex) {
        return cameraIndex;
    }

    @Override
    public final void talkingSuccess() {
        // 通话成功
        if (mMediaPlayer != null) {
            // The ring stops once talk runs; the player itself is freed later in releaseLocks.
            mMediaPlayer.stop();
        }

        dismissWaitingDialog();
        getOperationViewHolder().talkSuccess();
    }

    @Override
    public final void talkingFail() {
        dismissWaitingDialog();
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        try {
            float[] values = event.values;
            if (values != null && values.length > 0 && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A reading of 0 is treated as near: the screen-off lock is held and the presenter
                // is told true. Any other value releases the lock fully and reports false.
                if (values[0] == 0.0D) {
                    lockFlag = true;
                    screenWakeLock.acquire();
                    getOperationPresenter().updateProximityStatus(true);
                } else {
                    lockFlag = false;
                    screenWakeLock.setReferenceCounted(false);
                    screenWakeLock.release();
                    getOperationPresenter().updateProximityStatus(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
