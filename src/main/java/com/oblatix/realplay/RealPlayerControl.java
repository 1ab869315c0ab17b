/*
 * Drives one video window in a multi-window live view. It owns that window's RealPlayerManager,
 * its overlay views (loading, failure, password, sleep, privacy, capture and record badges) and
 * the timers that update them. startRealPlay builds a new manager wired to mHandler. The manager's
 * messages come back through that handler to the play, record, capture and progress handlers,
 * which switch overlays and report to OnPlayStatusChangeListener with this window's screen index.
 * For fisheye and panoramic devices, updateFecMode picks a correction mode, routes surface holders
 * to the plain player or to up to four correction panels, and saves the mode per serial and
 * channel in a shared map that initFecMode reads back. A DeviceWorkTimer drives the power-save
 * prompts through the listener methods near the end, and onClick answers those prompts.
 */
package com.oblatix.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.oblatix.R;
import com.oblatix.devicemgt.storage.StorageActivity;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.oblatix.login.DeviceVerifyCodeActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.DeviceUtil;
import com.oblatix.widget.HikFrameLayout;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.oblatix.widget.realplay.ScreenFrameLayout;
import com.oblatix.widget.realplay.SelectedCameraPopup;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.DeviceWorkTimer;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.stat.HikStat;
import com.videogo.util.AudioPlayUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

/**
 * Implements the surface callbacks for its own SurfaceView, clicks on the overlay buttons, the
 * camera-picker popup callback and the device work timer listener, so one instance answers every
 * event for one window.
 */
public class RealPlayerControl implements
        SurfaceHolder.Callback,
        View.OnClickListener,
        SelectedCameraPopup.OnCameraItemClickListener,
        DeviceWorkTimer.OnDeviceWorkTimeListener {
    private static final String TAG = RealPlayerControl.class.getName();

    /**
     * 防止多次弹出SD卡未格式化对话框
     */
    private EZDialog mSdcardInitDialog;

    /**
     * Bound by ButterKnife from the activity in the constructor; used only as the anchor for the
     * landscape camera-picker popup.
     */
    @BindView(R.id.global_realplay_layout)
    RelativeLayout mainLayout;

    /**
     * Player for the current session. It is replaced on every startRealPlay and is null until the
     * first one, so most uses check it for null first.
     */
    private RealPlayerManager mRealPlayMgr;
    /**
     * Seconds left on the play-limit countdown; reset to 5 by startCountDownTimer and lowered on
     * the timer thread once a second.
     */
    private int mCountDownLength = 5;
    /**
     * The code sets 1 when play is requested, 3 on play success, 2 on stop and 5 on a password
     * error. startRealPlay refuses to start while it is 1 or 3, and updateFecMode starts
     * correction only at 3.
     */
    private int mStatus = 0; //播放状态

    /**
     * Holder of the live surface, set in surfaceCreated and cleared in surfaceDestroyed; null
     * until the surface exists, and handed to each new manager by startRealPlay.
     */
    private SurfaceHolder mRealPlaySh = null;

    private CameraInfoEx mCameraInfoEx;
    private DeviceInfoEx mDeviceInfoEx;

    private SurfaceView mSurfaceView = null;
    /**
     * Holder this object registers on as callback in the constructor.
     */
    private SurfaceHolder mHolder = null;
    /**
     * Found on the activity rather than the window; it mirrors the record time when the correction
     * mode is 0.
     */
    private TextView mPtzRealPlayRecordLy = null;
    private LinearLayout mRealPlayRecordLy = null;
    private TextView mRealPlayRecordTv = null;
    private ImageView mRealPlayRecordIv = null;
    /**
     * Seconds recorded so far; reset to 0 when recording starts and raised by one on each
     * record-timer tick.
     */
    private int mRecordSecond = 0;

    private Activity mContext;
    /**
     * Application-wide helper obtained in the constructor; it starts and stops playback and
     * recording on mRealPlayMgr.
     */
    private RealPlayerHelper mRealPlayerHelper;
    private TextView mPlayInfoTv;
    private ImageView batteryImage;
    private TextView playFailureTv;
    private Button addDeviceBtn;
    private Button encryptBtn;
    private Button realPlayBtn;
    private TextView mRealPlayLoadingTv;
    private LinearLayout loadingLayout;
    private LinearLayout realplayControlLayout;
    /**
     * Gesture handler built in the constructor; enlargeWindow drives its zoom, and its
     * onZoomChange maps pinch zoom onto the player.
     */
    private CustomTouchListener mRealPlayTouchListener;
    private ScreenFrameLayout mScreenFrameLayout;
    private OblatixFrameLayout mFrameLayout;
    /**
     * Current zoom factor; reset to 1 when loading, playing, failing or recovering the region, and
     * set from the zoom callbacks.
     */
    private float mScale = 1; //缩放比例
    /**
     * True after setPassWordInfo fills the password box with a retrieved password. It hides the
     * forget-password link and swaps the dialog message, and any dialog button clears it.
     */
    private boolean isGetDevicePwd = false;
    /**
     * Input box of the most recent password dialog; null until handlePasswordError first runs, so
     * setPassWordInfo does nothing before that.
     */
    private SingleEditText newPassword = null;
    /**
     * One-shot timer that fires after the device's play limit and starts the countdown.
     */
    private Timer mLimitedTimer = null;
    private TimerTask mLimitedTimerTask = null;
    private LinearLayout mLimitLayout = null;
    private TextView mLimitTitleText = null;
    private Button mLimitBtn = null;
    /**
     * Ticks once a second while the limit countdown overlay is shown.
     */
    private Timer mCountDownTimer = null;
    private TimerTask mCountDownTimerTask = null;
    private OnPlayStatusChangeListener playStatusChangeListener; //播放状态改变监听器
    //截图
    private View mPtzDirectionLayout;
    /**
     * Arrow or limit image that setPtzDirectionIv places at one edge of the window.
     */
    private ImageView mRealPlayPtzDirectionIv;
    /**
     * Thumbnail overlay for the last capture or recording; the capture timer hides it 4 s after it
     * is shown.
     */
    private HikFrameLayout mCaptureFrameLayout;
    private ImageView mRealPlayCaptureIv, mRealPlayCaptureWatermarkIv;
    private RelativeLayout powerSaveLayout;
    private TextView powerSaveHint;
    /**
     * Power-save buttons. Continue and stop show during the countdown and restart shows after
     * overtime, and each keeps the work type in its tag for onClick.
     */
    private Button continueButton, stopButton, restartButton;
    private View mRealPlayPrivacyLy;
    private ViewGroup mDeviceSleepLly;

    /**
     * Zoom badge container, visible only while the zoom factor is above 1.
     */
    private FrameLayout scaleLayout;
    private TextView scaleTv;
    //动画
    private ImageView mPageAnimIv;
    /**
     * Second capture thumbnail found on the activity, used when a fisheye device is in the
     * four-panel correction mode 0.
     */
    private FrameLayout ptzCaptureFrameLayout;
    private ImageView ptzRealPlayCaptureIv, ptzRealPlayCaptureWatermarkIv;

    /**
     * Camera list popup created by add-device clicks in landscape; dismissPopup closes it.
     */
    private SelectedCameraPopup mSelectedCameraPopup = null;

    /**
     * True while a password dialog is open; passwordError does not open a second one while it is
     * set.
     */
    private boolean isOpenPwd = false;
    /**
     * Last loading percentage shown; reset to 0 after success or failure.
     */
    private int loadingPropress = 0;
    /**
     * Built on first show by startPrivacyAnim and dropped by hidePageAnim, so its frame order
     * follows the privacy state at the time it was built.
     */
    private AnimationDrawable mPageAnimDrawable = null;

    /**
     * When true, startRealPlay shows the play button instead of starting. The play button, the
     * confirm button and camera picks clear it.
     */
    private boolean isPause = false;
    /**
     * Latches after the first stall report, so handlePlayDelay reports only once per camera;
     * setCameraInfo clears it.
     */
    private boolean playBlockFlag = false;
    /**
     * Intent extra key for the window index passed to the picker and verify activities.
     */
    public static final String SCREEN_INDEX = "screen_index";
    /**
     * Request code for the device picker started from the add-device button.
     */
    public static final int SELECT_DEVICE_INFO = 101;

    /**
     * Set by mHandler on messages 111 and 112 and reused by the encrypt button to reopen the same
     * dialog.
     */
    private int title_resid; //对话框的文字资源id
    private int msg1_resid;
    private int msg2_resid;

    /**
     * Correction mode for fisheye and panoramic devices. It defaults to 2, is reset to 2 in
     * setCameraInfo, and initFecMode then chooses it. The code routes -1 and -2 to the plain
     * player holder, uses 0 for four panels and 9 as the vertical panoramic default.
     */
    private int fecCorrectMode = 2;
    /**
     * Placement mode passed with fecCorrectMode to startFec; default 3, forced to 1 for panoramic
     * devices.
     */
    private int fecPlaceMode = 3;

    /**
     * SendAlarmTask flips it on success, and the 60 s countdown clears it when it reaches zero.
     */
    private boolean alarming = false; //是否在报警
    /**
     * Starts at 60 or is derived from alarmStartTime, and drops by one on each alarm-timer tick.
     */
    private int alarmCount = 0; //报警倒计时
    /**
     * Set from outside. When false, handlePlaySuccess moves fisheye windows out of the four-panel
     * and plain modes. stopRealPlay closes the operation popup only when it is true.
     */
    private boolean selected = false;
    /**
     * One-shot 4 s timer that hides the capture thumbnail.
     */
    private Timer mCaptureTimer;
    private TimerTask mCaptureTimerTask;
    /**
     * Sleep countdown for low-power devices. startWorkTimer creates it lazily, and setCameraInfo
     * drops it when the serial or channel changes.
     */
    private DeviceWorkTimer mDeviceWorkTimer;
    /**
     * Set by onOverTime for work type 1; cleared when play starts or the window is removed.
     */
    private boolean deviceOnSleep = false;//设备休眠
    /**
     * Ticks once a second from 0 to update the record time label.
     */
    private Timer mRecordTimer;
    private TimerTask mRecordTimerTask;
    /**
     * Ticks once a second from 0 while an alarm countdown runs.
     */
    private Timer mAlarmTimer;
    private TimerTask mAlarmTimerTask;
    /**
     * True for a LAN session. It selects manager mode 2, skips the online check, governs the page
     * gallery during zoom and triggers the password save or clear on play results.
     */
    private boolean isLan = false;


    public static final String DEVICE_SERIAL = "deviceSerial";
    public static final String CHANNEL_NO = "channelNo";

    //记录检测过哪些设备
    public static List<String> storageCheckHistory = new ArrayList<String>();

    /**
     * Reacts to message 136. A delay value in msg.obj above 500 marks the stream as stalled and
     * reports onPlayBlock once. The flag stays set until setCameraInfo, so later stalls are
     * silent. msg.obj must be a Float, or the unboxing cast fails.
     */
    public void handlePlayDelay(Message msg) {
        if (!playBlockFlag) {
            if ((float) msg.obj > 500) {  //卡顿
                playBlockFlag = true;
                // The flag is already set here, so a stall seen without a camera also silences
                // later reports.
                if (mCameraInfoEx == null || mDeviceInfoEx == null) {
                    return;
                }
                if (null != playStatusChangeListener) {
                    playStatusChangeListener.onPlayBlock(mFrameLayout.getScreenIndex()); //播放卡顿
                }
            }
        }
    }


    /**
     * Message that blinks and then hides the PTZ direction arrow; arg1 counts the steps.
     */
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;

    /**
     * Given to each RealPlayerManager as its event handler; it maps player message codes to the
     * handlers below and also runs delayed UI tasks. Being created at field init with no looper
     * argument, it binds to the looper of the thread that builds this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 102 logs a stats event with the current time, then runs the success
                // path.
                case 102:
                    HikStat.onEvent(6001, 1, System.currentTimeMillis(), 0);
                    handlePlaySuccess(msg);
                    break;
                // Message 103 carries the error code in arg1 and an extra value in arg2.
                case 103:
                    handlePlayFail(msg.arg1, msg.arg2);
                    break;
                // Messages 124, 125 and 126 step the loading display to 25, 50 and 75 percent.
                case 124:
                    updateLoadingProgress(25);
                    break;
                case 125:
                    updateLoadingProgress(50);
                    break;
                case 126:
                    updateLoadingProgress(75);
                    break;
                // Message 107 carries the record file path; 108 carries the error code in arg1.
                case 107:
                    handleRecordSuccess((String) msg.obj);
                    break;
                case 108:
                    handleRecordFail(msg.arg1);
                    break;
                case 109:
                    handleCapturePictureSuccess((String) msg.obj);
                    break;
                case 110:
                    Utils.showToast(mContext, R.string.remoteplayback_capture_fail);
                    break;
                // Message 111: shared cameras get the encrypt title and one message line; others
                // get the add-password title and two lines. The ids are kept so the encrypt button
                // can reopen the same dialog.
                case 111:
                    if (null != mCameraInfoEx && mCameraInfoEx.isShared()) {
                        title_resid = R.string.realplay_encrypt_password_error_title;
                        msg1_resid = R.string.realplay_password_error_message4;
                        msg2_resid = 0;
                    } else {
                        title_resid = R.string.serial_add_password_error_title;
                        msg1_resid = R.string.realplay_password_error_message3;
                        msg2_resid = R.string.realplay_password_error_message1;
                    }
                    passwordError();
                    break;
                // Message 112 uses the encrypt title in both cases. Shared cameras get a different
                // first message, and neither case has a second line.
                case 112:
                    if (null != mCameraInfoEx && mCameraInfoEx.isShared()) {
                        title_resid = R.string.realplay_encrypt_password_error_title;
                        msg1_resid = R.string.realplay_password_error_message4;
                        msg2_resid = 0;
                    } else {
                        title_resid = R.string.realplay_encrypt_password_error_title;
                        msg1_resid = R.string.realplay_encrypt_password_error_message;
                        msg2_resid = 0;
                    }
                    passwordError();
                    break;
                case MSG_HIDE_PTZ_DIRECTION:
                    handleHidePtzDirection(msg);
                    break;
                // Message 136 carries the stream delay as a float in obj.
                case 136:
                    handlePlayDelay(msg);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Blinks the direction arrow by re-posting itself every 500 ms with arg1 one higher: arg1 1
     * hides it, 2 shows it, and 3 hides it and stops. setPtzDirectionIv shows the arrow and posts
     * arg1 1, so the arrow is visible for 500 ms, hidden, shown again at 1000 ms and hidden for
     * good at 1500 ms.
     */
    private void handleHidePtzDirection(Message msg) {
        if (null != mHandler) {
            // Removing pending copies first keeps only one blink chain alive when a new direction
            // arrives mid-blink.
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            if (msg.arg1 > 2) {
                mPtzDirectionLayout.setVisibility(View.GONE);
            } else {
                mPtzDirectionLayout.setVisibility(msg.arg1 == 1 ? View.GONE : View.VISIBLE);
                Message message = new Message();
                message.what = MSG_HIDE_PTZ_DIRECTION;
                message.arg1 = msg.arg1 + 1;
                mHandler.sendMessageDelayed(message, 500);
            }
        }
    }

    /**
     * Failure path for message 103. It tears down playback, maps the error code to a message or a
     * special handler, shows the failure overlay and, for some codes, refreshes the device in the
     * background. Session and hardware codes and the password codes 330001 and 330002 return early
     * without the failure overlay.
     */
    private void handlePlayFail(int errorCode, int extra) {
        // A LAN session that started with a password clears the password stored on the LAN device
        // record when play fails.
        if (getmDeviceInfoEx () != null && hasPassword && isLan) {
            DeviceInfoEx lanDevice = LanDeviceManage.getInstance().getLanDevice(getmDeviceInfoEx().getDeviceSerial());
            lanDevice.setPassword(null);
        }

        LogUtil.debugLog(TAG, "handlePlayFail:" + String.valueOf(errorCode));

        loadingPropress = 0;
        mScale = 1;
        scaleLayout.setVisibility(View.GONE);
        // Stopping first resets the timers and overlays; the switch below then puts up the failure
        // state.
        stopRealPlay(errorCode, extra, 0);
        String str = "";

        switch (errorCode) {
            case 99997:
            case 380146: //session异常
                ActivityUtils.handleSessionException(mContext);
                return;
            case 106002:
            case 380128:
                ActivityUtils.handleHardwareError(mContext, null);
                return;
            case 245410:
                str = mContext.getString(R.string.max_device_connected);
                break;
            // Shared cameras with permission type 2 or 5 get the shared no-permission text; every
            // other case keeps the plain text.
            case 245411: //无权限
                str = mContext.getString(R.string.realplay_no_permission);
                if (this.mCameraInfoEx != null && (mCameraInfoEx.permissionType == 2 || mCameraInfoEx.permissionType == 5)) {
                    str = mContext.getString(R.string.realplay_share_no_permission);
                } else if (this.mCameraInfoEx == null) {
                    str = mContext.getString(R.string.realplay_no_permission);
                }
                break;
            case 330005:
            case 330426:
            case 380045:
                str = mContext.getString(R.string.remoteplayback_over_link);
                break;
            // Password codes open the password dialog directly instead of the failure overlay;
            // shared cameras (type 2 or 5) get a single message line.
            case 330001:
            case 330002:
                if (this.mCameraInfoEx != null && (mCameraInfoEx.permissionType == 2 || mCameraInfoEx.permissionType == 5)) {
                    handlePasswordError(R.string.realplay_encrypt_password_error_title, R.string.realplay_password_error_message4, 0);
                } else {
                    handlePasswordError(R.string.serial_add_password_error_title, R.string.realplay_password_error_message3, R.string.realplay_password_error_message1);
                }
                return;
            case 330409:
                str = mContext.getString(R.string.realplay_set_fail_status);
                break;
            case 102003:
            case 380121:
            case 400003:
                str = mContext.getString(R.string.realplay_fail_device_not_exist);
                break;
            case 102004:
                str = mContext.getString(R.string.realplay_fail_connect_device);
                break;
            // Unknown codes append the raw number to the generic failure text so it is shown to
            // the user.
            default:
                str = mContext.getString(R.string.realplay_play_fail) + errorCode;
                break;
        }
        realPlayFail(str);
        // These five codes refresh the device so mDeviceInfoEx follows the server state. The list
        // differs from the switch above, so 380356 and 245404 get the generic text but still
        // refresh.
        if (mCameraInfoEx != null) {
            if (errorCode == 380356
                    || errorCode == 102003
                    || errorCode == 245404
                    || errorCode == 380121
                    || errorCode == 380045) {
                updateCameraInfo();
            }
        }
    }

    public boolean isDeviceOnSleep() {
        return deviceOnSleep;
    }

    /**
     * Refreshes the camera by serial on a pool thread and swaps in DeviceManager's device record
     * when one exists. Network errors are only printed. mDeviceInfoEx is written from that pool
     * thread.
     */
    private void updateCameraInfo() {
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                //重新刷新当前设备，取到最新的设备状态
                try {
                    if (null == mCameraInfoEx) {
                        return;
                    }
                    CameraMgtCtrl.refreshCameraBySerial(mCameraInfoEx.getDeviceSerial());
                    DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(mCameraInfoEx.getDeviceSerial());
                    if (null != deviceInfoEx) {
                        mDeviceInfoEx = deviceInfoEx;
                    }
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                } catch (ExtraException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getLoadingProgress() {
        return loadingPropress;
    }

    /**
     * The capture image's tag holds the path of the running recording and serves as the recording
     * flag, with non-null meaning recording. Stopping hides the record badges, shows the
     * recording's thumbnail through Glide, mirrors it on the panel for fisheye mode 0, clears the
     * tag and arms the 4 s hide timer.
     */
    public void stopRealPlayRecord() {
        if (mRealPlayMgr != null && mRealPlayCaptureIv.getTag() != null) {
            mRealPlayerHelper.stopRecord(mRealPlayMgr);
            if (null != playStatusChangeListener) {
                playStatusChangeListener.onRecordComplete(mScreenFrameLayout.getScreenIndex());
            }
            mRealPlayRecordLy.setVisibility(View.GONE);
            mPtzRealPlayRecordLy.setVisibility(View.GONE);
            mCaptureFrameLayout.setVisibility(View.VISIBLE, (String) mRealPlayCaptureIv.getTag(), true);
            // Glide loading is wrapped for OutOfMemoryError so a failed thumbnail does not cut the
            // stop sequence short.
            try {
                Glide.with(mContext).load("file://" + (String) mRealPlayCaptureIv.getTag()).into(mRealPlayCaptureIv);
                mRealPlayCaptureWatermarkIv.setVisibility(View.VISIBLE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (supportFishEye() && getFecCorrectMode() == 0) {//全景模式需要显示2个
                ptzCaptureFrameLayout.setVisibility(View.VISIBLE);
                ptzRealPlayCaptureIv.setVisibility(View.VISIBLE);
                Glide.with(mContext).load("file://" + (String) mRealPlayCaptureIv.getTag()).into(ptzRealPlayCaptureIv);
                ptzRealPlayCaptureWatermarkIv.setVisibility(View.VISIBLE);
            }
            // Clearing the tag ends the recording state seen by isRecordStatus, updateRecordTime
            // and the record button.
            mRealPlayCaptureIv.setTag(null);
            updateCaptureUI();
        }
    }

    /**
     * Returns the window to its empty state. It stops recording, play and every timer, forgets the
     * camera and device, and leaves only the add-device button showing on a black surface.
     */
    public void removeWindow() {
        stopRealPlayRecord();
        stopRealPlay();
        stopTimer();
        stopAlarmTimer();
        stopRecordTimer();
        stopLimitedTimer();
        stopCountDownTimer();
        isGetDevicePwd = false;
        mCameraInfoEx = null;
        mDeviceInfoEx = null;

        batteryImage.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        encryptBtn.setVisibility(View.GONE);
        playFailureTv.setVisibility(View.GONE);
        realPlayBtn.setVisibility(View.GONE);
        addDeviceBtn.setVisibility(View.VISIBLE);
        mCaptureFrameLayout.setVisibility(View.GONE);
        mRealPlayRecordLy.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.setBackgroundColor(Color.BLACK);
        mDeviceSleepLly.setVisibility(View.GONE);
        mRealPlayPrivacyLy.setVisibility(View.GONE);
        ptzCaptureFrameLayout.setVisibility(View.GONE);
        powerSaveLayout.setVisibility(View.GONE);
        deviceOnSleep = false;
    }

    public void dismissSleepLayout() {
        mDeviceSleepLly.setVisibility(View.GONE);
    }

    /**
     * Shows the error with its code, stops a recording that had started (its tag is set) and
     * reports onRecordFail.
     */
    protected void handleRecordFail(int errorCode) {
        Utils.showErrorToast(mContext, R.string.remoteplayback_record_fail, errorCode);
        if (mRealPlayCaptureIv.getTag() != null) {
            stopRealPlayRecord();
        }
        if (null != playStatusChangeListener) {
            playStatusChangeListener.onRecordFail();
        }
    }

    /**
     * Live recording started. The path in the tag marks the recording, the badge starts at 00:00,
     * and the record timer runs updateRecordTime. The activity-level label shows only in
     * correction mode 0.
     */
    protected void handleRecordSuccess(String path) {
        mRealPlayCaptureIv.setTag(path);
        mRealPlayRecordLy.setVisibility(View.VISIBLE);
        mRealPlayRecordTv.setText("00:00");
        mRecordSecond = 0;
        startRecordTimer(false);
        if (getFecCorrectMode() == 0) {
            mPtzRealPlayRecordLy.setVisibility(View.VISIBLE);
            mPtzRealPlayRecordLy.setText("00:00");
        } else {
            mPtzRealPlayRecordLy.setVisibility(View.GONE);
        }
    }

    /**
     * History-playback variant. No path is stored, so the tag is untouched, and the timer runs
     * updateHistoryRecordTime, which counts without checking the tag.
     */
    public void handleRecordSuccess() {
        mRealPlayRecordLy.setVisibility(View.VISIBLE);
        mRealPlayRecordTv.setText("00:00");
        mRecordSecond = 0;
        startRecordTimer(true);
        if (getFecCorrectMode() == 0) {
            mPtzRealPlayRecordLy.setVisibility(View.VISIBLE);
            mPtzRealPlayRecordLy.setText("00:00");
        } else {
            mPtzRealPlayRecordLy.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the zoom label only above 1x. The label keeps the first three characters of the float
     * text, so 2.5 shows 2.5X and 1.75 shows 1.7X, cut off rather than rounded.
     */
    public void onHistoryZoomChange(float scale) {
        if (scale <= 1) {
            scaleTv.setVisibility(View.GONE);
        } else {
            scaleTv.setVisibility(View.VISIBLE);
        }
        String str = String.valueOf(scale);
        scaleTv.setText(str.subSequence(0, Math.min(3, str.length())) + "X");
    }

    /**
     * Playback-start state for history. It hides the control layer and the loading view and clears
     * the black background so video shows through; it is synchronized with the other playback UI
     * methods on this object.
     */
    public synchronized void setStartPlayTimeAlbumUI() {
        realplayControlLayout.setVisibility(View.GONE);
        scaleTv.setVisibility(View.GONE);
        mSurfaceView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        if (null != playStatusChangeListener) {
            playStatusChangeListener.onPlaying(mScreenFrameLayout.getScreenIndex());
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Playback-stop state for history. It reports the stop, cycles the surface visibility and
     * leaves only the play button on a transparent control layer.
     */
    public synchronized void setStopPlayTimeAlbumUI() {
        playStatusChangeListener.onPlayStop(mScreenFrameLayout.getScreenIndex());
        mSurfaceView.setVisibility(View.INVISIBLE);
        mSurfaceView.setVisibility(View.VISIBLE);
        mLimitLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        realplayControlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        addDeviceBtn.setVisibility(View.GONE);
        encryptBtn.setVisibility(View.GONE);
        playFailureTv.setVisibility(View.GONE);
        realPlayBtn.setVisibility(View.VISIBLE);
    }

    public void startPlayBackOnly() {
        addDeviceBtn.setVisibility(View.GONE);
    }

    /**
     * Ends a history recording. It hides the badge and shows the file at path as the thumbnail,
     * and also on the panel for fisheye mode 0, then arms the 4 s hide timer. It leaves the
     * capture tag alone, since history recording never sets it.
     */
    public void stopPlayBackRecord(String path) {
        mRealPlayRecordLy.setVisibility(View.GONE);
        mCaptureFrameLayout.setVisibility(View.VISIBLE);
        mRealPlayCaptureWatermarkIv.setVisibility(View.VISIBLE);
        try {
            Glide.with(mContext).load("file://" + path).into(mRealPlayCaptureIv);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (supportFishEye() && getFecCorrectMode() == 0) {
            ptzCaptureFrameLayout.setVisibility(View.VISIBLE);
            ptzRealPlayCaptureWatermarkIv.setVisibility(View.VISIBLE);
            ptzRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
            try {
                Glide.with(mContext).load("file://" + path).into(ptzRealPlayCaptureIv);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        updateCaptureUI();
    }

    /**
     * History counterpart of passwordError: it shows the encrypt button on a transparent control
     * layer but does not open the dialog.
     */
    public void historyPasswordError() {
        if (null != playStatusChangeListener){
            playStatusChangeListener.onDecrypt(mScreenFrameLayout.getScreenIndex());
        }
        mSurfaceView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        loadingLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        realplayControlLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        addDeviceBtn.setVisibility(View.GONE);
        encryptBtn.setVisibility(View.VISIBLE);
        playFailureTv.setVisibility(View.GONE);
        realPlayBtn.setVisibility(View.GONE);
    }

    /**
     * Each tick raises the count, flips the red dot's visibility to blink it, and formats minutes
     * and seconds within the hour. For example, 3725 s becomes 125 s and is shown as 02:05; whole
     * hours are dropped.
     */
    private void updateHistoryRecordTime() {
        mRecordSecond++;
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            this.mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            this.mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
        int seconds = mRecordSecond % 3600;
        int minute = seconds / 60;
        seconds = seconds % 60;
        String str = String.format("%02d:%02d", minute, seconds);
        mRealPlayRecordTv.setText(str);
    }

    /**
     * Same clock as the history version, but it runs only while the capture tag marks a live
     * recording. In correction mode 0 it also mirrors the time to the activity label. A tick after
     * the tag is cleared does nothing.
     */
    public void updateRecordTime() {
        if (mRealPlayCaptureIv.getTag() != null) {
            mRecordSecond++;
            if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
                this.mRealPlayRecordIv.setVisibility(View.INVISIBLE);
            } else {
                this.mRealPlayRecordIv.setVisibility(View.VISIBLE);
            }
            int seconds = mRecordSecond % 3600;
            int minute = seconds / 60;
            seconds = seconds % 60;
            String str = String.format("%02d:%02d", minute, seconds);
            mRealPlayRecordTv.setText(str);
            if (getFecCorrectMode() == 0) {
                mPtzRealPlayRecordLy.setVisibility(View.VISIBLE);
                mPtzRealPlayRecordLy.setText(str);
            }
        }
    }

    /**
     * Toggles recording. When the tag is set, it stops. Otherwise it needs the SD card present
     * with a free size of at least 10485760 (10 × 1024 × 1024) before it plays the record sound
     * and asks the helper to record. The result arrives as message 107 or 108.
     */
    public void onRecordBtnClick() {
        if (mRealPlayCaptureIv.getTag() != null) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardAvailable()) {
                Utils.showToast(mContext, R.string.remoteplayback_SDCard_disable_use);
            } else if (SDCardUtil.getAvailableSize() < 10485760L) {
                Utils.showToast(mContext, R.string.remoteplayback_record_fail_for_memory);
            } else {
                if (null != mRealPlayMgr) {
                    AudioPlayUtil.getInstance(mContext.getApplication()).playSound(AudioPlayUtil.SOUND_RECORD);
                    mRealPlayerHelper.startRecord(mRealPlayMgr, mContext.getResources());
                }
            }
        }
    }

    /**
     * Recording state is simply the capture tag being non-null.
     */
    public boolean isRecordStatus() {
        if (mRealPlayCaptureIv.getTag() != null) {
            return true;
        }

        return false;
    }

    public boolean isAlarm() {
        return alarming;
    }

    /**
     * Runs SendAlarmTask on the current device record; the task toggles the alarm on the server
     * and flips alarming on success.
     */
    public void sendAlarm() {
        new SendAlarmTask().execute(mDeviceInfoEx);
    }

    /**
     * The light is on when switch type 303 on the device record equals 1; false without a device.
     */
    public boolean isLightOn() {
        return mDeviceInfoEx == null ? false : mDeviceInfoEx.switchStatusType303 == 1;
    }

    /**
     * Sets the light switch (303) on a background thread with a wait dialog shown. The local state
     * of switch 303 is updated only after the server call succeeds. The context must be a RootActivity.
     */
    public void sendLightStatus(final int status) {
        ((RootActivity) mContext).showWaitDialog();
        // The server call runs on the io scheduler and the result is observed on the main thread,
        // so the dialog and views are touched only on the UI thread. Both outcomes dismiss the
        // wait dialog.
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                DeviceInfoCtrl.getInstance().setSwitchStatus(mDeviceInfoEx.getDeviceSerial(), status, 303);
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        ((RootActivity) mContext).dismissWaitDialog();
                        mDeviceInfoEx.setSwitchState(303, status);
                        if (playStatusChangeListener != null) {
                            playStatusChangeListener.onLightStatusChanged(mFrameLayout.getScreenIndex(), status);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((RootActivity) mContext).dismissWaitDialog();
                        Utils.showToast(mContext, R.string.operational_fail);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Handles message 109. An empty path is ignored. Otherwise it plays the shutter sound and
     * shows the thumbnail, passing false as the last flag where stopRealPlayRecord passes true. It
     * mirrors the thumbnail for fisheye mode 0 and arms the 4 s hide timer.
     */
    public void handleCapturePictureSuccess(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;

        AudioPlayUtil.getInstance(mContext.getApplication()).playSound(AudioPlayUtil.SOUND_SHUTTER);

        mCaptureFrameLayout.setVisibility(View.VISIBLE, filePath, false);

        try {
            Glide.with(mContext).load("file://" + filePath).into(mRealPlayCaptureIv);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (supportFishEye() && getFecCorrectMode() == 0) {
            ptzCaptureFrameLayout.setVisibility(View.VISIBLE);
            ptzRealPlayCaptureIv.setVisibility(View.VISIBLE);
            ptzRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
            try {
                Glide.with(mContext).load("file://" + filePath).into(ptzRealPlayCaptureIv);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        updateCaptureUI();
    }

    /**
     * Cancels both the Timer and its task and nulls them, so a later start begins with fresh
     * objects; does nothing when no timer runs.
     */
    public void stopRecordTimer() {
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
        if (mRecordTimerTask != null) {
            mRecordTimerTask.cancel();
            mRecordTimerTask = null;
        }
    }

    /**
     * Same cancel-and-null steps for the alarm countdown.
     */
    public void stopAlarmTimer() {
        if (mAlarmTimer != null) {
            mAlarmTimer.cancel();
            mAlarmTimer = null;
        }
        if (mAlarmTimerTask != null) {
            mAlarmTimerTask.cancel();
            mAlarmTimerTask = null;
        }
    }

    /**
     * Cancels the pending 4 s capture-hide timer, if any.
     */
    public void stopTimer() {
        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer = null;
        }

        if (mCaptureTimerTask != null) {
            mCaptureTimerTask.cancel();
            mCaptureTimerTask = null;
        }
    }

    /**
     * Hides both capture thumbnails and clears the image. It clears the watermark's tag, not the
     * capture image's tag, so a running recording stays marked.
     */
    public void closeCaptureUi() {
        mCaptureFrameLayout.setVisibility(View.GONE);
        mRealPlayCaptureIv.setImageURI(null);
        mRealPlayCaptureWatermarkIv.setTag(null);
        mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
        ptzCaptureFrameLayout.setVisibility(View.GONE);
    }

    /**
     * One-shot timer that hides the capture layout on the UI thread after 4000 ms. Any earlier
     * pending hide is cancelled first, so each new capture gets a full 4 s.
     */
    private void startTimer() {
        stopTimer();
        mCaptureTimer = new Timer();
        mCaptureTimerTask = new TimerTask() {

            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideCaptureLayout();
                    }
                });
            }
        };
        mCaptureTimer.schedule(mCaptureTimerTask, 4000);
    }

    /**
     * Same steps as closeCaptureUi; this is the action run by the capture timer.
     */
    public void hideCaptureLayout() {
        mCaptureFrameLayout.setVisibility(View.GONE);
        mRealPlayCaptureIv.setImageURI(null);
        mRealPlayCaptureWatermarkIv.setTag(null);
        mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
        ptzCaptureFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Ticks at once and then every 1000 ms, so the first tick moves the label from 00:00 to 00:01
     * right away. Timer runs on its own thread, so each tick is moved to the UI thread.
     */
    private void startRecordTimer(final boolean isHistory) {
        stopRecordTimer();
        mRecordTimer = new Timer();
        mRecordTimerTask = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isHistory) {
                            updateHistoryRecordTime();
                        } else {
                            updateRecordTime();
                        }
                    }
                });
            }
        };
        mRecordTimer.schedule(mRecordTimerTask, 0, 1000);
    }

    /**
     * Only arms the 4 s hide timer for the capture thumbnail.
     */
    private void updateCaptureUI() {
        startTimer();
    }

    /**
     * Shared by messages 111 and 112. It reports onDecrypt, sets status 5 and swaps the overlay to
     * the encrypt button. The dialog opens only when none is open and this window is the selected
     * one, meaning its index equals the main layout's.
     */
    private void passwordError() {
        if (null != playStatusChangeListener) {
            playStatusChangeListener.onDecrypt(mScreenFrameLayout.getScreenIndex());
        }
        mStatus = 5;
        loadingLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        addDeviceBtn.setVisibility(View.GONE);
        encryptBtn.setVisibility(View.VISIBLE);
        playFailureTv.setVisibility(View.GONE);
        realPlayBtn.setVisibility(View.GONE);
        //仅当前选中窗口弹出密码框
        if (!isOpenPwd && mScreenFrameLayout.getScreenIndex() == mFrameLayout.getScreenIndex()) {
            handlePasswordError(title_resid, msg1_resid, msg2_resid);
        }
    }

    /**
     * Shows the loading overlay at the given percent after stopping all timers and resetting zoom.
     * The percent is also stored in the label's tag. 500 ms later, if the tag still holds the same
     * value, the percent is nudged up by a random 0 to 24, so 50 may become anything from 50 to
     * 74. The listener hears the nudge only when status is not 3.
     */
    public void updateLoadingProgress(final int progress) {
        stopAllTimer();
        loadingLayout.setVisibility(View.VISIBLE);
        powerSaveLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.GONE);
        mRealPlayPrivacyLy.setVisibility(View.GONE);
        mScale = 1;
        scaleLayout.setVisibility(View.GONE);
        if (mRealPlayLoadingTv != null) {
            mRealPlayLoadingTv.setText(progress + "%");
            loadingPropress = progress;
            mRealPlayLoadingTv.setTag(progress);
            if (null != playStatusChangeListener) {
                playStatusChangeListener.onPlayStartProgress(mScreenFrameLayout.getScreenIndex(), loadingPropress);
            }
            //进度长时间未变化时随机前进一点
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRealPlayLoadingTv != null) {
                        Integer tag = (Integer) mRealPlayLoadingTv.getTag();
                        // Comparing with the tag turns the nudge into a no-op once a later step
                        // has changed the label.
                        if (tag != null && tag == progress) {
                            Random random = new Random();
                            loadingPropress = random.nextInt(25) + progress;
                            mRealPlayLoadingTv.setTag(loadingPropress);
                            mRealPlayLoadingTv.setText(loadingPropress + "%");
                            if (null != playStatusChangeListener && mStatus != 3) {
                                playStatusChangeListener.onPlayStartProgress(mScreenFrameLayout.getScreenIndex(), loadingPropress);
                            }
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Returns the failure text only while it is visible, and an empty string otherwise.
     */
    public String getRealPlayFailInfo() {
        return playFailureTv.getVisibility() == View.GONE ? "" : playFailureTv.getText().toString();
    }

    /**
     * Stops the work, limit, countdown, capture-hide and record timers, but not the alarm timer,
     * which keeps running across play start and stop. Because stopCountDownTimer always reports
     * onPlayLimitClick(true), every call here sends that callback too.
     */
    private void stopAllTimer() {
        stopWorkTimer();
        stopLimitedTimer();
        stopCountDownTimer();
        stopTimer();
        stopRecordTimer();
    }

    /**
     * Points the window at a new camera. The correction modes go back to their defaults before
     * initFecMode picks them for the new device, and the alarm hint and timer are reset before
     * initAlarmState may restart them.
     */
    public void setCameraInfo(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx) {
        fecCorrectMode = 2;
        fecPlaceMode = 3;
        //切换到其他设备通道时重建休眠计时器
        if (mCameraInfoEx == null || cameraInfoEx == null
                || !mCameraInfoEx.getDeviceSerial().equals(cameraInfoEx.getDeviceSerial())
                || mCameraInfoEx.getChannelNo() != cameraInfoEx.getChannelNo()) {
            // Dropping the timer makes the next startWorkTimer build one for the new serial and
            // channel; the same device and channel keep the old timer.
            mDeviceWorkTimer = null;
        }
        mCameraInfoEx = cameraInfoEx;
        mDeviceInfoEx = deviceInfoEx;
        // Cleared so the new camera can report its first stall.
        playBlockFlag = false;
        alarming = false;
        realPlayAlarmHint.setVisibility(View.GONE);
        stopAlarmTimer();
        updateBatteryStatus();
        initFecMode();
        initAlarmState();
    }

    /**
     * Binds the ButterKnife fields from the activity, finds this window's views under frameLayout
     * and a few shared ones on the activity, and registers the surface callback and click
     * handlers. It then applies the battery, correction and alarm state. Several paths later cast
     * the activity to MultiRealPlayActivity.
     */
    public RealPlayerControl(Activity context, CameraInfoEx cameraInfo, DeviceInfoEx deviceInfoEx, ScreenFrameLayout frameLayout, OblatixFrameLayout mainFrameLayout, boolean isLan) {
        ButterKnife.bind(this, context);
        mCameraInfoEx = cameraInfo;
        mDeviceInfoEx = deviceInfoEx;
        mContext = context;
        mScreenFrameLayout = frameLayout;
        mFrameLayout = mainFrameLayout;
        this.isLan = isLan;
        mRealPlayerHelper = RealPlayerHelper.getInstance((Application) context.getApplicationContext());

        mSurfaceView = (SurfaceView) frameLayout.findViewById(R.id.surface_view);
        realPlayBtn = (Button) frameLayout.findViewById(R.id.realplay_play_btn);
        mPlayInfoTv = (TextView) frameLayout.findViewById(R.id.play_info_tv);
        realPlayAlarmHint = (TextView) frameLayout.findViewById(R.id.realplay_alarm_ly);
        realPlayAlarmHint.setVisibility(View.GONE);
        realPlayBtn.setOnClickListener(this);
        mHolder = mSurfaceView.getHolder();
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        // Registering here makes this object receive surfaceCreated, surfaceChanged and
        // surfaceDestroyed for the window.
        mHolder.addCallback(this);
        // Gesture callbacks: a single click is forwarded to the listener, a double click asks the
        // activity to change windows, and the zoom callback maps pinch zoom onto the player.
        mRealPlayTouchListener = new CustomTouchListener() {

            @Override
            public void onSingleClick() {
                if (null != playStatusChangeListener) {
                    playStatusChangeListener.onPlaySingleClick();
                }
            }

            @Override
            public void onMove(View view, MotionEvent event) {

            }

            @Override
            public void onEnd(int id) {

            }

            @Override
            public void onDown(View view, MotionEvent event) {
            }

            @Override
            public void onDrag(int id, float distanceX, float distanceY) {

            }

            @Override
            public void onDoubleClick(MotionEvent e) {
                ((MultiRealPlayActivity) mContext).changWindow();
            }

            @Override
            public boolean canZoom(float scale) {
                return true;
            }

            @Override
            public boolean canDrag(int id) {
                return true;
            }

            @Override
            public void onZoom(float zoom) {
            }

            @Override
            public void onZoomChange(float scale, RectF scaleRect, RectF screenRect) {
                // No rectangles or no player means play has not started, so the zoom is ignored.
                if (null == scaleRect || null == screenRect || null == mRealPlayMgr) { //未开始播放
                    return;
                }
                // Vertical panoramic mode 9 resets the correction player instead of zooming a
                // region.
                if (fecCorrectMode == 9
                        && mRealPlayMgr.fecMediaPlayer != null) {
                    mRealPlayMgr.fecMediaPlayer.reset();
                } else {
                    try {
                        mRealPlayMgr.zoomRegion(true, scaleRect, screenRect); //缩放区域
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }

                    if (scale <= 1) {
                        scaleLayout.setVisibility(View.GONE);
                    } else {
                        scaleLayout.setVisibility(View.VISIBLE);
                    }

                    // This reads mScale before the assignment below, so the gallery follows the
                    // previous zoom factor: shown at 1 or less, hidden above.
                    if (!isLan) {
                        if (mScale <= 1) {
                            context.findViewById(R.id.multi_realplay_pages_gallery_ly).setVisibility(View.VISIBLE);
                        } else {
                            context.findViewById(R.id.multi_realplay_pages_gallery_ly).setVisibility(View.GONE);
                        }
                    }

                    mScale = scale;
                    //缩放比例
                    String str = String.valueOf(mScale);
                    scaleTv.setText(str.subSequence(0, Math.min(3, str.length())) + "X");
                }
            }
        };

        mRealPlayLoadingTv = (TextView) frameLayout.findViewById(R.id.realplay_loading_tv);
        loadingLayout = (LinearLayout) frameLayout.findViewById(R.id.realplay_loading_pb_ly);
        realplayControlLayout = (LinearLayout) frameLayout.findViewById(R.id.realplay_control);
        batteryImage = (ImageView) frameLayout.findViewById(R.id.battery_image);
        addDeviceBtn = (Button) frameLayout.findViewById(R.id.add_device_btn);
        addDeviceBtn.setOnClickListener(this);
        encryptBtn = (Button) frameLayout.findViewById(R.id.encrypt_btn);

        encryptBtn.setOnClickListener(this);

        playFailureTv = (TextView) frameLayout.findViewById(R.id.play_failure_tv);
        mPtzDirectionLayout = frameLayout.findViewById(R.id.ptz_direction_layout);
        mRealPlayPtzDirectionIv = (ImageView) frameLayout.findViewById(R.id.multi_realplay_ptz_direction_iv);

        // Looked up on the activity, not the window, so every window writes to this same label.
        mPtzRealPlayRecordLy = (TextView) context.findViewById(R.id.ptz_realplay_record_ly);
        mPtzRealPlayRecordLy.setVisibility(View.GONE);

        mCaptureFrameLayout = (HikFrameLayout) frameLayout.findViewById(R.id.realplay_capture_rl);
        mCaptureFrameLayout.setOnClickListener(this);
        mRealPlayCaptureIv = (ImageView) frameLayout.findViewById(R.id.realplay_capture_iv);
        mRealPlayCaptureWatermarkIv = (ImageView) frameLayout.findViewById(R.id.realplay_capture_watermark_iv);

        powerSaveLayout = (RelativeLayout) frameLayout.findViewById(R.id.power_save_layout);
        powerSaveHint = (TextView) frameLayout.findViewById(R.id.power_save_hint);
        continueButton = (Button) frameLayout.findViewById(R.id.continue_btn);
        stopButton = (Button) frameLayout.findViewById(R.id.stop_btn);
        restartButton = (Button) frameLayout.findViewById(R.id.restart_btn);

        continueButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);

        mRealPlayRecordLy = (LinearLayout) frameLayout.findViewById(R.id.realplay_record_ly);
        mRealPlayRecordTv = (TextView) frameLayout.findViewById(R.id.realplay_record_tv);
        mRealPlayRecordIv = (ImageView) frameLayout.findViewById(R.id.realplay_record_iv);
        mRealPlayPrivacyLy = frameLayout.findViewById(R.id.realplay_privacy_ly);
        mDeviceSleepLly = (ViewGroup)frameLayout.findViewById(R.id.device_sleep_lly);

        scaleLayout = (FrameLayout) frameLayout.findViewById(R.id.scale_enlarge_layout);
        scaleTv = (TextView) frameLayout.findViewById(R.id.scale_enlarge_tv);

        mLimitLayout = (LinearLayout) frameLayout.findViewById(R.id.limit_layout);
        mLimitTitleText = (TextView) frameLayout.findViewById(R.id.limit_title);
        mLimitBtn = (Button) frameLayout.findViewById(R.id.limit_btn);
        mLimitBtn.setOnClickListener(this);

        mPageAnimIv = (ImageView) frameLayout.findViewById(R.id.realplay_page_anim_iv);

        // These panel views also come from the activity and are shared by every window.
        ptzCaptureFrameLayout = (FrameLayout) context.findViewById(R.id.ptz_vertical_capture_layout);
        ptzRealPlayCaptureIv = (ImageView) context.findViewById(R.id.ptz_realplay_capture_iv);
        ptzRealPlayCaptureWatermarkIv = (ImageView) context.findViewById(R.id.ptz_realplay_capture_watermark_iv);
        ptzCaptureFrameLayout.setOnClickListener(this);

        // Runs after the views are found, since these calls write to the battery image, the
        // correction modes and the alarm hint.
        updateBatteryStatus();
        initFecMode();
        initAlarmState();
    }

    /**
     * Alarm countdown text in this window, found in the constructor and shown while alarming.
     */
    private TextView realPlayAlarmHint;

    /**
     * Restores an alarm started earlier. Within 60000 ms of alarmStartTime the countdown resumes
     * with the remaining seconds: for example, 15400 ms elapsed gives 60 - 15 = 45. Without a
     * device nothing changes, so alarming keeps its value.
     */
    private void initAlarmState() {
        if (mDeviceInfoEx != null) {
            if (System.currentTimeMillis() - mDeviceInfoEx.alarmStartTime > 60000) {
                alarming = false;
            } else {
                alarming = true;
                alarmCount = (int) (60 - (System.currentTimeMillis() - mDeviceInfoEx.alarmStartTime) / 1000);
                startAlarmCountDown();
            }
        }
    }

    /**
     * Chooses the starting correction for fisheye and panoramic devices; other devices keep the
     * values the caller set. Vertical panoramic is fixed at 9 with place 1. The rest start at -1
     * with place 3 and take the saved "place:correct" value for this serial and channel, so "3:0"
     * gives place 3 and correction 0.
     */
    private void initFecMode() {
        if (supportFishEye() || supportHorizontalPanoramic() || supportVerticalPanoramic()) {
            if (supportVerticalPanoramic()) {
                fecCorrectMode = 9;
                fecPlaceMode = 1;
            } else {
                fecCorrectMode = -1;
                fecPlaceMode = 3;
                // Any failure reading or parsing the saved value leaves -1 with place 3.
                try {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    Map<String, String> fecPlayModes = (Map) GlobalVariable.FEC_PLAY_MODE.get();
                    String savedMode = fecPlayModes.get(mCameraInfoEx.getDeviceSerial() + ":" + mCameraInfoEx.getChannelNo());
                    if (savedMode != null) {
                        String[] arr = savedMode.split(":");
                        if (arr.length == 2) {
                            fecCorrectMode = Integer.parseInt(arr[1]);
                            fecPlaceMode = Integer.parseInt(arr[0]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the main layout is in default mode 2, saved modes 0, -1 and 8 become 2 with
                // place 3, or 3 for horizontal panoramic.
                if (mFrameLayout.getDefaultMode() == 2
                        && (fecCorrectMode == 0 || fecCorrectMode == -1 || fecCorrectMode == 8)
                        ) { //多窗口选中
                    fecCorrectMode = 2;
                    fecPlaceMode = 3;
                    if (supportHorizontalPanoramic()) {
                        fecCorrectMode = 3;
                    }
                }
                // Horizontal panoramic always uses place 1 and turns -1 into 3.
                if (supportHorizontalPanoramic()) {
                    if (fecCorrectMode == -1) {
                        fecCorrectMode = 3;
                    }
                    fecPlaceMode = 1;
                }
            }
        }
    }

    /**
     * Reads the four saved correction points for this serial and channel, stored as four "x,y"
     * pairs joined by ":", such as "0.1,0.2:0.3,0.4:0.5,0.6:0.7,0.8". Any other part count, or a
     * parse error, yields null. A pair without two parts leaves that point at 0,0.
     */
    public PointF[] getLastFecPtzLoc() {
        if (this.mCameraInfoEx == null) {
            return null;
        }
        try {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Map<String, String> fecPtzLocs = (Map) GlobalVariable.FEC_PTZ_LOC.get();
            String savedLoc = fecPtzLocs.get(mCameraInfoEx.getDeviceSerial() + ":" + mCameraInfoEx.getChannelNo());
            if (savedLoc != null) {
                String[] arr = savedLoc.split(":");
                if (arr.length == 4) {
                    PointF[] pointFs = new PointF[4];
                    for (int i = 0; i < 4; i++) {
                        // Each pass splits the whole string again to take the i-th pair.
                        arr = savedLoc.split(":")[i].split(",");
                        PointF pointF = new PointF();
                        if (arr.length == 2) {
                            float x = Float.parseFloat(arr[0]);
                            float y = Float.parseFloat(arr[1]);
                            pointF.x = x;
                            pointF.y = y;
                        }
                        pointFs[i] = pointF;
                    }
                    return pointFs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the points in the format getLastFecPtzLoc reads. pointFs needs at least four entries,
     * and a null among the first four aborts without writing. The float text is used as is, so 0.5
     * and 0.25 become "0.5,0.25".
     */
    public void updateFecPtzLoc(PointF[] pointFs) {
        if (this.mCameraInfoEx == null || pointFs == null) {
            return;
        }
        try {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Map<String, String> fecPtzLocs = (Map) GlobalVariable.FEC_PTZ_LOC.get();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                if (pointFs[i] == null) {
                    return;
                }
                builder.append(pointFs[i].x + "," + pointFs[i].y);
                if (i != 3) {
                    builder.append(":");
                }
            }
            fecPtzLocs.put(mCameraInfoEx.getDeviceSerial() + ":" + mCameraInfoEx.getChannelNo(), builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a battery icon, chosen by battery level, only for an online camera on a battery
     * device; otherwise hides it.
     */
    private void updateBatteryStatus() {
        if (mCameraInfoEx != null && mDeviceInfoEx != null && mCameraInfoEx.isOnline() && mDeviceInfoEx.isBatteryDevice()) {
            batteryImage.setVisibility(View.VISIBLE);
            batteryImage.setImageResource(DeviceUtil.getBatteryImageRes(mContext, mCameraInfoEx.batteryLevel));
        } else {
            batteryImage.setVisibility(View.GONE);
        }
    }

    /**
     * History counterpart of handlePlaySuccess. It clears the overlays, reports onPlaying and
     * starts the sleep timer with work type 2 unless type is 4. It does not change mStatus.
     */
    public synchronized void handlePlayBackSuccess(Message msg, int type) {
        powerSaveLayout.setVisibility(View.GONE);
        loadingPropress = 0;
        loadingLayout.setVisibility(View.GONE);
        showPlayInfo();
        setReportErrorCode(0, 0);
        mScale = 1;
        scaleLayout.setVisibility(View.GONE);
        if (playStatusChangeListener != null) {
            playStatusChangeListener.onPlaying(mScreenFrameLayout.getScreenIndex());
        }
        if (type != 4) {
            startWorkTimer(2);
        }
        // For fisheye devices in a correction mode, the black background is cleared 200 ms later;
        // otherwise it is cleared at once.
        if (getFecCorrectMode() != -1 && supportFishEye()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSurfaceView.setBackgroundColor(0);
                    }
                }, 200);
        } else {
            mSurfaceView.setBackgroundColor(0);
        }
    }

    /**
     * Pausing history only stops the sleep countdown.
     */
    public void handlePlayBackPaused(int type) {
        stopWorkTimer();
    }

    public void handlePlayBackResume(int type) {
        if (type != 4) {
            startWorkTimer(2);
        }
    }

    /**
     * Runs only for low-power devices, meaning a sleep timeout above 0. The first call builds a
     * DeviceWorkTimer for the current serial and channel with this object as its listener. Later
     * calls reuse it with the new work type and a fresh start time. mDeviceInfoEx and
     * mCameraInfoEx must be non-null.
     */
    public void startWorkTimer(int workType) {
        if (mDeviceInfoEx.getSleepTimeout() > 0) { //低功耗设备，开启休眠倒计时
            powerSaveLayout.setVisibility(View.GONE);
            if (playStatusChangeListener != null) {
                playStatusChangeListener.onPowerSaveDismiss(mFrameLayout.getScreenIndex(), workType);
            }
            if (mDeviceWorkTimer == null) {
                mDeviceWorkTimer = new DeviceWorkTimer(mCameraInfoEx.getDeviceSerial(), mCameraInfoEx.getChannelNo(), workType, mDeviceInfoEx.getSleepTimeout());
                mDeviceWorkTimer.listener = this;
                mDeviceWorkTimer.start();
            } else {
                mDeviceWorkTimer.delayValue = workType;
                mDeviceWorkTimer.startTime = System.currentTimeMillis();
                mDeviceWorkTimer.start();
            }

        }
    }

    /**
     * Tells the listener the power-save prompt is gone and asks the timer to delay sleep;
     * onDelaySleep reports the result.
     */
    public void sendDelaySleep(int workType) {
        if (null != playStatusChangeListener) {
            playStatusChangeListener.onPowerSaveDismiss(mFrameLayout.getScreenIndex(), workType);
        }
        if (mDeviceWorkTimer != null) {
            mDeviceWorkTimer.sendDelaySleep(workType);
        }
    }

    public void stopWorkTimer() {
        if (mDeviceWorkTimer != null) {
            mDeviceWorkTimer.stop();
        }
    }

    /**
     * Live play success (message 102). It sets status 3 and starts the sleep timer with work type
     * 1. It starts the play limit only for devices without a sleep timeout. It then sets up
     * correction, reveals the surface, saves the LAN password and finally notifies the helper.
     */
    protected void handlePlaySuccess(Message msg) {
        powerSaveLayout.setVisibility(View.GONE);
        loadingPropress = 0;
        loadingLayout.setVisibility(View.GONE);
        showPlayInfo();
        setReportErrorCode(0, 0);
        mStatus = 3; //播放中
        startWorkTimer(1);
        if (mDeviceInfoEx.getSleepTimeout() <= 0) { //低功耗设备不检测播放时长
            startLimitedTimer(mDeviceInfoEx, mRealPlayMgr);
        }
        mScale = 1;
        scaleLayout.setVisibility(View.GONE);
        if (null != playStatusChangeListener) {
            playStatusChangeListener.onPlaying(mScreenFrameLayout.getScreenIndex());
        }
        //设置鱼眼的修正模式
        if (supportFishEye() && null != getmRealPlayMgr() && null != getmRealPlayMgr().fecMediaPlayer) {
            // Non-selected fisheye windows leave the four-panel and plain modes for 2 with place
            // 3; the selected window keeps its mode.
            if (selected == false) {
                if (fecCorrectMode == 0 || fecCorrectMode == -1) {
                    fecCorrectMode = 2;
                    fecPlaceMode = 3;
                }
            }
            updateFecMode(fecPlaceMode, fecCorrectMode);
            // Mode 0 sets a viewport at this surface's size for each of the four panels; other
            // modes use panel 0 only.
            if (getFecCorrectMode() == 0) { //展示四个画面
                for (int i = 0; i < 4; i++) {
                    getmRealPlayMgr().fecMediaPlayer.setViewport(i, mSurfaceView.getWidth(), mSurfaceView.getHeight());
                }
            } else {
                getmRealPlayMgr().fecMediaPlayer.setViewport(0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
            }
        } else if (supportHorizontalPanoramic() && null != getmRealPlayMgr() && null != getmRealPlayMgr().fecMediaPlayer) {
            // Non-selected horizontal panoramic windows turn mode 8 into 3 with place 1.
            if (selected == false) {
                if (fecCorrectMode == 8) {
                    fecCorrectMode = 3;
                    fecPlaceMode = 1;
                }
            }
            updateFecMode(fecPlaceMode, fecCorrectMode);
            getmRealPlayMgr().fecMediaPlayer.setViewport(0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
        } else if (supportVerticalPanoramic() && null != getmRealPlayMgr() && null != getmRealPlayMgr().fecMediaPlayer) {
            // Vertical panoramic starts in -2 with place 1 unless this window is selected and the
            // main layout is not in default mode 2.
            if (selected == false || mFrameLayout.getDefaultMode() == 2) {
                fecCorrectMode = -2;
                fecPlaceMode = 1;
            }
            updateFecMode(fecPlaceMode, fecCorrectMode);
            getmRealPlayMgr().fecMediaPlayer.setViewport(0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
        }

        // With correction active, the black background stays 200 ms longer; the plain modes -1 and
        // 8 clear it at once.
        if (getFecCorrectMode() != -1 && getFecCorrectMode() != 8
                && (supportFishEye() || supportHorizontalPanoramic() || supportVerticalPanoramic())) { //修正模式延迟显示
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSurfaceView.setBackgroundColor(0);
                }
            }, 200);
        } else {
            mSurfaceView.setBackgroundColor(0);
        }

        // A LAN play that used a password saves that password for the user once play succeeds,
        // then clears the flag so the save happens once.
        if (getmDeviceInfoEx() != null && hasPassword && isLan) { //加密成功的设备，更新wt密码
            DeviceInfoEx lanDevice = LanDeviceManage.getInstance().getLanDevice(getmDeviceInfoEx().getDeviceSerial());
            DevPwdUtil.savePassword(LocalInfo.getInstance().userId, lanDevice.getDeviceSerial(), lanDevice.getPassword(), LocalInfo.getInstance().getUserName(), lanDevice.getSupportValue("support_modify_pwd"));
            hasPassword = false;
        }

        mRealPlayerHelper.onRealPlaySuccess(mRealPlayMgr);
    }

    /**
     * True when the last startRealPlay got a non-empty password; it drives the LAN password save
     * on success and the clear on failure.
     */
    private boolean hasPassword = false;

    /**
     * Sets and stores the correction mode, then rewires surfaces and the main layout. Vertical
     * panoramic forces place 1 and allows only 9 or -2. Horizontal panoramic allows only 3 or 8,
     * with 8 for a request of -1 or 8. Other devices take the request as is. The result is saved
     * as "place:correct" for the serial and channel so that initFecMode restores it.
     */
    public void updateFecMode(int placeMode, int correctMode) {
        boolean delayUpdate = false;
        if (supportVerticalPanoramic()) { //全景固定修正和装载模式
            fecPlaceMode = 1;
            if (correctMode != -2) {
                fecCorrectMode = 9;
            } else {
                fecCorrectMode = -2;
            }
        } else if (supportHorizontalPanoramic()) {
            if (correctMode != -1 && correctMode != 8) {
                fecCorrectMode = 3;
            } else {
                fecCorrectMode = 8;
            }
        } else {
            fecPlaceMode = placeMode;
            fecCorrectMode = correctMode;
        }

        try {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Map<String, String> fecPlayModes = (Map) GlobalVariable.FEC_PLAY_MODE.get();
            if (fecPlayModes != null) {
                fecPlayModes.put(mCameraInfoEx.getDeviceSerial() + ":" + mCameraInfoEx.getChannelNo(), fecPlaceMode + ":" + fecCorrectMode); //自动记录上一次模式
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The panel thumbnail and its record label start hidden here; the capture and record paths
        // show them again in mode 0.
        ptzCaptureFrameLayout.setVisibility(View.GONE);
        mPtzRealPlayRecordLy.setVisibility(View.GONE);
        if (supportFishEye() || supportHorizontalPanoramic() || supportVerticalPanoramic()) {
            if (null != getmRealPlayMgr() && null != getmRealPlayMgr().fecMediaPlayer) {
                // Modes -1, 8 and 9 use a single window. -1 sends video to the plain player holder
                // and detaches all four correction panels, while 8 and 9 draw corrected video into
                // panel 0. Mode 9 also delays the correction start.
                if (fecCorrectMode == -1
                        || fecCorrectMode == 8
                        || fecCorrectMode == 9) {
                    delayUpdate = fecCorrectMode == 9;
                    mFrameLayout.setDefaultMode(1); //单窗口
                    mFrameLayout.setFecMode(3);
                    mFrameLayout.setVerticalMode(fecCorrectMode == 9);
                    if (fecCorrectMode == -1) {
                        getmRealPlayMgr().setSurfaceHolder(mRealPlaySh);
                        for (int i = 0; i <= 3; i++) {
                            mFrameLayout.getChildAt(i).findViewById(R.id.single_preview_operate).setVisibility(View.VISIBLE);
                            getmRealPlayMgr().fecMediaPlayer.setSurfaceHolder(i, null);
                        }
                    } else {
                        getmRealPlayMgr().fecMediaPlayer.setSurfaceHolder(0, mRealPlaySh);
                    }
                } else if (fecCorrectMode == -2) {
                    mFrameLayout.setFecMode(5);
                    getmRealPlayMgr().setSurfaceHolder(mRealPlaySh);
                    for (int i = 0; i <= 3; i++) {
                        getmRealPlayMgr().fecMediaPlayer.setSurfaceHolder(i, null);
                    }
                } else if (fecCorrectMode == 1 || fecCorrectMode == 2 || fecCorrectMode == 3) { //只显示第一个画面
                    for (int i = 0; i <= 3; i++) {
                        mFrameLayout.getChildAt(i).findViewById(R.id.single_preview_operate).setVisibility(View.VISIBLE);
                        if (i != 0) {
                            getmRealPlayMgr().fecMediaPlayer.setSurfaceHolder(i, null);
                        } else {
                            getmRealPlayMgr().fecMediaPlayer.setSurfaceHolder(i, mRealPlaySh);
                        }
                    }
                    if (mFrameLayout.getFecMode() == 4
                            || mFrameLayout.getFecMode() == 3) {
                        mSurfaceView.setVisibility(View.INVISIBLE);
                        mSurfaceView.post(new Runnable() {
                            @Override
                            public void run() {
                                mSurfaceView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    mFrameLayout.setFecMode(5);
                } else if (fecCorrectMode == 0) { //显示4个画面
                    mFrameLayout.setDefaultMode(2);
                    mFrameLayout.setFecMode(4);
                    mFrameLayout.setSelectView(0);
                    for (int i = 0; i <= 3; i++) {
                        final View v = mFrameLayout.getChildAt(i);
                        // A missing child ends the method early, before correction starts.
                        if (v == null) {
                            return;
                        }
                        SurfaceView sv = (SurfaceView) v.findViewById(R.id.surface_view);
                        sv.setBackgroundColor(0);
                        int j = 0;
                        if (v.getId() == R.id.preview_1) {
                            j = 0;
                        } else if (v.getId() == R.id.preview_2) {
                            j = 1;
                        } else if (v.getId() == R.id.preview_3) {
                            j = 2;
                        } else if (v.getId() == R.id.preview_4) {
                            j = 3;
                        }
                        boolean hasHint = true;
                        try {
                            hasHint = (boolean) GlobalVariable.FEC_HINT_FLAG.get(); //上次是否提示过
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The PTZ hint is shown once: the shared flag is set the first time panel
                        // index 2 is reached, and the hint hides after 5 s.
                        if (j == 2 && !hasHint) {
                            GlobalVariable.FEC_HINT_FLAG.set(true); //记录提示状态
                            if (null == v.findViewById(R.id.fec_ptz_hint)) {
                                ViewStub stub=(ViewStub) v.findViewById(R.id.fec_ptz_hint_vs);
                                if(stub != null){
                                    stub.inflate();
                                }
                            }
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (v.findViewById(R.id.fec_ptz_hint) != null)
                                        v.findViewById(R.id.fec_ptz_hint).setVisibility(View.GONE);
                                }
                            }, 5 * 1000);
                        }

                        getmRealPlayMgr().fecMediaPlayer.setSurfaceHolder(j, sv.getHolder());
                        mFrameLayout.getChildAt(i).findViewById(R.id.single_preview_operate).setVisibility(View.INVISIBLE);
                    }
                    PointF[] pointFs = getLastFecPtzLoc();
                    if (null != pointFs) {
                        mRealPlayMgr.fecMediaPlayer.setFacePoints(pointFs);
                    }
                    delayUpdate = true;
                }
            } else if (fecCorrectMode != -1 && correctMode != 8 && correctMode != 9) {
                if (fecCorrectMode == 0) {
                    mFrameLayout.setDefaultMode(2);
                    mFrameLayout.setFecMode(4);
                    for (int i = 0; i <= 3; i++) {
                        mFrameLayout.getChildAt(i).findViewById(R.id.single_preview_operate).setVisibility(View.INVISIBLE);
                    }
                } else {
                    mFrameLayout.setFecMode(5);

                    if (fecCorrectMode == 1 || fecCorrectMode == 2) {
                        for (int i = 0; i <= 3; i++) {
                            mFrameLayout.getChildAt(i).findViewById(R.id.single_preview_operate).setVisibility(View.VISIBLE);
                        }
                        if (mFrameLayout.getFecMode() == 4
                                || mFrameLayout.getFecMode() == 3) {
                            mSurfaceView.setVisibility(View.INVISIBLE);
                            mSurfaceView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSurfaceView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        mFrameLayout.setFecMode(5);
                    }
                }
            } else {
                mFrameLayout.setDefaultMode(1);
                mFrameLayout.setFecMode(3);
                mFrameLayout.setVerticalMode(fecCorrectMode == 9);
            }

            // Correction starts only while playing, and mode -2 is sent to the player as -1. Modes
            // 0 and 9 start after a 100 ms delay; the others start at once.
            if (getmStatus() == 3) { //播放中才去设置
                final int place = fecPlaceMode;
                final int correct0 = fecCorrectMode == -2 ? -1 : fecCorrectMode;
                if (delayUpdate) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getmRealPlayMgr().fecMediaPlayer.startFec(correct0, place);
                        }
                    }, 100);
                } else {
                    getmRealPlayMgr().fecMediaPlayer.startFec(correct0, place);
                }
            }
        }
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int status) {
        this.mStatus = status;
    }

    public OblatixFrameLayout getmFrameLayout() {
        return mFrameLayout;
    }


    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    /**
     * Any window change resets zoom on this window's player.
     */
    public void windowChange(int index) {
        recoverRegion();
    }

    public void updateSurfaceTouchListener(View.OnTouchListener listener) {
        this.mSurfaceView.setOnTouchListener(listener);
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Public zoom entry. It applies the region zoom, shows the badge above 1x and, for non-LAN
     * sessions, hides the page gallery. It is ignored before play starts.
     */
    public void onZoomChange(float scale, RectF scaleRect, RectF screenRect) {
        if (null == scaleRect || null == screenRect || null == mRealPlayMgr) { //未开始播放
            return;
        }
        try {
            mRealPlayMgr.zoomRegion(true, scaleRect, screenRect); //缩放区域
        } catch (BaseException e) {
            e.printStackTrace();
        }

        if (scale <= 1) {
            scaleLayout.setVisibility(View.GONE);
        } else {
            scaleLayout.setVisibility(View.VISIBLE);
        }

        mScale = scale;
        String str = String.valueOf(mScale); //缩放比例
        scaleTv.setText(str.subSequence(0, Math.min(3, str.length())) + "X");
        if (!isLan) {
            mContext.findViewById(R.id.multi_realplay_pages_gallery_ly).setVisibility(View.GONE);
        }


    }

    /**
     * Turns off region zoom and resets the label to 1.0X, since String.valueOf(1f) is "1.0".
     * Without a player, nothing is reset.
     */
    public void recoverRegion() {
        if (null != mRealPlayMgr) {
            try {
                mRealPlayMgr.zoomRegion(false, null, null);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            mScale = 1;
            String str = String.valueOf(mScale); //缩放比例
            scaleTv.setText(str.subSequence(0, Math.min(3, str.length())) + "X");
            scaleLayout.setVisibility(View.GONE);
        }
    }

    public HikFrameLayout getmCaptureFrameLayout() {
        return mCaptureFrameLayout;
    }

    public ImageView getmRealPlayCaptureIv() {
        return mRealPlayCaptureIv;
    }

    public ScreenFrameLayout getmScreenFrameLayout() {
        return mScreenFrameLayout;
    }

    /**
     * Same cancel-and-null steps for the play-limit timer.
     */
    private void stopLimitedTimer() {
        if (null != mLimitedTimer) {
            mLimitedTimer.cancel();
            mLimitedTimer = null;
        }
        if (null != mLimitedTimerTask) {
            mLimitedTimerTask.cancel();
            mLimitedTimerTask = null;
        }
    }

    /**
     * Starts the per-session play limit. It runs only when the device has a limit and the manager
     * stream type is 3 or 5. When the limit expires, a 5-second countdown begins.
     */
    private void startLimitedTimer(final DeviceInfoEx mDevice, final RealPlayerManager mRealPlayMgr) {
        // No device, no player, or a limit of 0 or less means no limit is applied.
        if (mDevice == null || mRealPlayMgr == null || mDevice.playLimitSeconds <= 0) {
            return;
        }
        int realPlayType = mRealPlayMgr.getRealPlayType();
        if (realPlayType == 3 || realPlayType == 5) {
            stopLimitedTimer();
            mLimitedTimer = new Timer();
            mLimitedTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // A finishing activity skips the countdown.
                    if (mContext.isFinishing()) {
                        return;
                    }
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            startCountDownTimer();
                            if (null != playStatusChangeListener) {
                                playStatusChangeListener.onPlayLimitClick(false);
                            }
                        }
                    });
                }
            };
            // The delay is playLimitSeconds times 1000 ms; for example, 600 gives 600000 ms.
            mLimitedTimer.schedule(mLimitedTimerTask, mDevice.playLimitSeconds * 1000);
        }
    }

    /**
     * Reports onPlayLimitClick(true) even when no countdown is running, then cancels.
     */
    private void stopCountDownTimer() {
        if (null != playStatusChangeListener) {
            playStatusChangeListener.onPlayLimitClick(true);
        }
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (null != mCountDownTimerTask) {
            mCountDownTimerTask.cancel();
            mCountDownTimerTask = null;
        }
    }

    /**
     * Shows the limit overlay with minutes, as playLimitSeconds / 60 (600 gives 10), and a count
     * starting at 5. The timer ticks at once and then every second, so the first tick shows 4. On
     * the sixth tick the count falls below 0, the overlay hides and play stops with the play
     * button shown.
     */
    private void startCountDownTimer() {
        stopCountDownTimer();
        mCountDownLength = 5;
        mLimitLayout.setVisibility(View.VISIBLE);
        mLimitTitleText.setText(mContext.getString(R.string.limit_prompt, mDeviceInfoEx.playLimitSeconds / 60) + "(" + mCountDownLength + ")");
        mCountDownTimer = new Timer();
        mCountDownTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (mContext.isFinishing()) {
                    return;
                }
                // Lowered on the timer thread and read on the UI thread in the runnable below.
                mCountDownLength--;
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCountDownLength >= 0) {
                            mLimitTitleText.setText(mContext.getString(R.string.limit_prompt, mDeviceInfoEx.playLimitSeconds / 60) + "(" + mCountDownLength + ")");
                        } else {
                            mLimitLayout.setVisibility(View.GONE);
                            stopCountDownTimer();
                            loadingLayout.setVisibility(View.GONE);
                            realplayControlLayout.setVisibility(View.VISIBLE);
                            addDeviceBtn.setVisibility(View.GONE);
                            encryptBtn.setVisibility(View.GONE);
                            playFailureTv.setVisibility(View.GONE);
                            realPlayBtn.setVisibility(View.VISIBLE);
                            stopRealPlay();
                        }
                    }
                });
            }
        };
        mCountDownTimer.schedule(mCountDownTimerTask, 0, 1000);
    }

    /**
     * The play button is shown only when a camera is set and online.
     */
    private void realPlayFail(String str) {
        // Shows the failure text with the control layer, hides the add and encrypt buttons and
        // reports onPlayFail.
        loadingLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        addDeviceBtn.setVisibility(View.GONE);
        encryptBtn.setVisibility(View.GONE);
        playFailureTv.setVisibility(View.VISIBLE);
        playFailureTv.setText(str);
        if (mCameraInfoEx != null && mCameraInfoEx.isOnline()) { //设备在线，播放失败，显示播放按钮
            realPlayBtn.setVisibility(View.VISIBLE);
        } else {
            realPlayBtn.setVisibility(View.GONE);
        }
        if (null != playStatusChangeListener) {
            playStatusChangeListener.onPlayFail(str, mScreenFrameLayout.getScreenIndex());
        }
    }

    /**
     * History failure. It uses the same overlay as realPlayFail but never shows the play button
     * and notifies no listener.
     */
    public void realPlayBackFail(String str) {
        loadingLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        addDeviceBtn.setVisibility(View.GONE);
        encryptBtn.setVisibility(View.GONE);
        playFailureTv.setVisibility(View.VISIBLE);
        playFailureTv.setText(str);
        realPlayBtn.setVisibility(View.GONE);
    }

    public void setPlayStart(){
        if (null != playStatusChangeListener) {
            playStatusChangeListener.onPlayStart(mScreenFrameLayout.getScreenIndex());
        }
    }

    /**
     * Shows the control layer with every control hidden, leaving the sleep view set by
     * startRealPlay visible.
     */
    private void deviceSleepState(){
        loadingLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        addDeviceBtn.setVisibility(View.GONE);
        encryptBtn.setVisibility(View.GONE);
        playFailureTv.setVisibility(View.GONE);
        realPlayBtn.setVisibility(View.GONE);
    }

    /**
     * 刷新SDcard或hd列表，判断是否需要提示需要格式化
     */
    public boolean needToShowSdFormatDialog(final DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) {
        // Only devices that are offline, or report an empty or "9" disk status, reach the history
        // check, so a true result needs an offline device with status "1" or "2". The serial is
        // recorded before the status test, so each device is checked once per process whatever the
        // answer.
        if (null != deviceInfoEx && null != cameraInfoEx && (!deviceInfoEx.isOnline()
                || (deviceInfoEx.getDiskStatus() != null && (deviceInfoEx.getDiskStatus().length() == 0 || "9".equals(deviceInfoEx.getDiskStatus()))))) {
            if (!storageCheckHistory.contains(deviceInfoEx.getDeviceSerial())) {
                storageCheckHistory.add(deviceInfoEx.getDeviceSerial());
                if ("2".equals(deviceInfoEx.getDiskStatus()) || "1".equals(deviceInfoEx.getDiskStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides the disk kind from the support_disk value and the device model; false unless both
     * records are given.
     */
    public boolean isHardDisk(final DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) {
        if (null != deviceInfoEx && null != cameraInfoEx) {
            DeviceModel deviceModel = deviceInfoEx.getDeviceModel();
            int storageTypeInt = deviceInfoEx.getSupportValue("support_disk");
            return DeviceModel.isSupportHardDisk(storageTypeInt, deviceModel);
        }
        return false;
    }

    /**
     * Set by either dialog button; after that, this window does not prompt again.
     */
    private boolean isCheckedSDcardInit = false;

    /**
     * Prompts the owner to format storage. It is skipped for shared cameras, for devices whose
     * support_disk is not 1, and once the prompt has been answered.
     */
    private void checkSDStatusIsInited(final DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) {
        if (isCheckedSDcardInit) {
            return;
        }
        if (null == cameraInfoEx) {
            return;
        }
        boolean isShared = cameraInfoEx.isShared();
        if (isShared) { //分享用户
            return;
        }
        if (null == deviceInfoEx) {
            return;
        }
        if (deviceInfoEx.getSupportValue("support_disk") != 1) { //无存储卡功能的设备不提示格式化
            return;
        }

        String diskState = deviceInfoEx.getDiskStatus();
        // Each character is a digit, and a running minimum is kept, with a 0 replaced by the next
        // digit. The dialog opens as soon as the minimum is 1 or 2: for "32", 3 is checked first,
        // then min(2, 3) = 2 opens it. A non-digit character throws NumberFormatException out of
        // this method.
        if (!TextUtils.isEmpty(diskState)) {
            final char[] states = diskState.toCharArray();
            int totalState = 0;
            for (final char state : states) {
                if (totalState == 0) {
                    totalState = Integer.parseInt(String.valueOf(state));
                } else {
                    totalState = Math.min(Integer.parseInt(String.valueOf(state)), totalState);
                }
                diskState = String.valueOf(totalState);
                final String finalDiskState = diskState;
                if ("2".equals(finalDiskState) || "1".equals(finalDiskState)) {
                    final DeviceModel mDeviceModel = mDeviceInfoEx.getDeviceModel();
                    final boolean finalHarddisk;
                    finalHarddisk = DeviceModel.isSupportHardDisk(deviceInfoEx.getSupportValue("support_disk"), mDeviceModel);
                    // The dialog is built once and reused, and it is not shown again while already
                    // showing.
                    if (mSdcardInitDialog == null) {
                        EZDialog.Builder builder = new EZDialog.Builder(mContext)
                                .setMessage(finalHarddisk ? R.string.disk_no_fomart_tip : R.string.sdcard_no_fomart_tip);
                        builder.cancelable = false;
                        mSdcardInitDialog = builder
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isCheckedSDcardInit = true;
                                    }
                                })
                                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.storage_format, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isCheckedSDcardInit = true;
                                        Intent intent = new Intent(mContext, StorageActivity.class);
                                        intent.putExtra("serialno", mDeviceInfoEx.getDeviceSerial());
                                        intent.putExtra("com.homeldlc.EXTRA_FLAG", finalHarddisk);
                                        mContext.startActivity(intent);
                                    }
                                })
                                .create();
                    }
                    if (!mSdcardInitDialog.isShowing()) {
                        mSdcardInitDialog.show();
                    }
                    break;
                }
            }
        }
    }


    /**
     * Starts live play for the current camera with an optional password, where null or empty means
     * none. It returns early while play is requested or running, during history playback, or
     * without both camera and device. Each accepted call replaces the previous manager.
     */
    public void startRealPlay(String passwd) {
        // Set before the guards, so even a refused call updates the flag.
        hasPassword = TextUtils.isEmpty(passwd)?false:true;
        if (mStatus == 1 || mStatus == 3 || ((MultiRealPlayActivity) mContext).getmHistoryManager().isPlayBack()
                || mCameraInfoEx == null || mDeviceInfoEx == null) { //正在播放或停留在回播页面
            return;
        }
        mSurfaceView.setBackgroundColor(Color.BLACK);
        // Offline non-LAN cameras fail at once; LAN sessions skip this check.
        if (!isLan && !mCameraInfoEx.isOnline()) {
            if (null != playStatusChangeListener) {
                playStatusChangeListener.onPlayStop(mScreenFrameLayout.getScreenIndex());
            }
            realPlayFail(mContext.getString(R.string.realplay_fail_device_not_exist));
            return;
        }
        // A paused window shows the play button and reports a stop instead of starting.
        if (isPause) {
            mLimitLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            realplayControlLayout.setVisibility(View.VISIBLE);
            addDeviceBtn.setVisibility(View.GONE);
            encryptBtn.setVisibility(View.GONE);
            playFailureTv.setVisibility(View.GONE);
            realPlayBtn.setVisibility(View.VISIBLE);
            if (null != playStatusChangeListener) {
                playStatusChangeListener.onPlayStop(mScreenFrameLayout.getScreenIndex());
            }
            return;
        }
        deviceOnSleep = false;
        mScale = 1;
        powerSaveLayout.setVisibility(View.GONE);
        //开始播放，显示加载圈
        loadingLayout.setVisibility(View.VISIBLE);
        realplayControlLayout.setVisibility(View.GONE);
        scaleLayout.setVisibility(View.GONE);
        mRealPlayPrivacyLy.setVisibility(View.GONE);
        // Any old manager is stopped and dropped; a new one is built for each attempt.
        if (null != mRealPlayMgr) {
            stopWorkTimer(); //停止闲置设备关闭计时器
            mRealPlayerHelper.stopRealPlay(mRealPlayMgr, false, 0);
            mRealPlayMgr = null;
        }

        boolean supportFisheye = supportFishEye() || supportHorizontalPanoramic() || supportVerticalPanoramic();
        // Mode 2 for LAN and 0 otherwise; the flag enables the correction player for fisheye and
        // panoramic devices.
        mRealPlayMgr = new RealPlayerManager(mContext, isLan ? 2 : 0, supportFisheye); //直播
        mRealPlayMgr.setEventHandler(mHandler);

        //设置设备信息
        mRealPlayMgr.setDeviceInfo(mCameraInfoEx, mDeviceInfoEx);

        mRealPlayMgr.setSurfaceHolder(mRealPlaySh);
        // Sound opens automatically only in the selected window, and only when sound is enabled.
        if (mScreenFrameLayout.getScreenIndex() == mFrameLayout.getScreenIndex() && LocalInfo.getInstance().soundOpen) {
            mRealPlayMgr.setAutoOpenSound(true);
        } else {
            mRealPlayMgr.setAutoOpenSound(false);
        }
        // A sleeping device shows the sleep view and a privacy-masked one shows the privacy view;
        // neither starts play nor changes mStatus.
        if (mDeviceInfoEx.sleepStatus == 1) { //休眠状态
            mDeviceSleepLly.setVisibility(View.VISIBLE);
            if (null != playStatusChangeListener) {
                playStatusChangeListener.onDeviceSleepUpdate(mScreenFrameLayout.getScreenIndex());
            }
            deviceSleepState();
        } else {
            mDeviceSleepLly.setVisibility(View.GONE);
            if (mDeviceInfoEx.privacyStatus == 1) { //隐私遮蔽
                showPrivacyLayout();
                if (null != playStatusChangeListener) {
                    playStatusChangeListener.onVideoPrivacy(mScreenFrameLayout.getScreenIndex()); //隐私遮蔽
                }
            } else {
                // Without a network, the call toasts, shows the failure overlay and leaves mStatus
                // as it was.
                if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                    Utils.showToast(mContext, R.string.realplay_play_fail_becauseof_network);
                    realPlayFail(mContext.getString(R.string.realplay_play_fail_becauseof_network));
                    return;
                }
                //检查用户数据流量播放设置
                if (mDeviceInfoEx.isOnline()) {
                    // A false result means the device needs a password; the helper sent 111,
                    // which asks for it, so playback is left for later.
                    boolean result = mRealPlayerHelper.preparePlay(mRealPlayMgr, passwd, true);
                    if (!result) {// 提醒是否采用流量播放
                        return;
                    }
                }

                checkSDStatusIsInited(mDeviceInfoEx, mCameraInfoEx);
                // Status 1 is set before the start call, so a second call while loading is
                // refused; the result comes back through mHandler.
                mStatus = 1; //点击播放按钮
                if (null != playStatusChangeListener) {
                    playStatusChangeListener.onPlayStart(mScreenFrameLayout.getScreenIndex());
                }

                setPlayModeAndWindow();
                mRealPlayerHelper.startRealPlay(mRealPlayMgr, passwd, false);
            }
        }
    }

    public RealPlayerHelper getmRealPlayerHelper() {
        return mRealPlayerHelper;
    }


    public RealPlayerManager getmRealPlayMgr() {
        return mRealPlayMgr;
    }

    /**
     * Each capability check reads a support value equal to 1 from the device record, and is false
     * without a device.
     */
    public boolean supportFishEye() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportValue("support_fisheye_mode") == 1;
        } else {
            return false;
        }
    }

    public boolean supportHorizontalPanoramic() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportValue("support_horizontal_panoramic") == 1;
        } else {
            return false;
        }
    }

    public boolean supportVerticalPanoramic() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportValue("support_vertical_panoramic") == 1;
        } else {
            return false;
        }
    }

    /**
     * True for a chime-capable device or any of the three listed models; false without a device.
     */
    public boolean isDoorBellDevice() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportValue("support_chrime") == 1
                    || mDeviceInfoEx.getDeviceModel() == DeviceModel.DH1
                    || mDeviceInfoEx.getDeviceModel() == DeviceModel.DOORBELL
                    || mDeviceInfoEx.getDeviceModel() == DeviceModel.DOORBELL_BATTERY;
        } else {
            return false;
        }
    }

    /**
     * Owners always have this permission, shared cameras need getPermission(16) to be 1, and there
     * is none without a camera.
     */
    public boolean isHasShareCallPer() {
        if (mCameraInfoEx != null) {
            if (mCameraInfoEx.isShared() && mCameraInfoEx.getPermission(16) != 1) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plain stop with no error and level 0.
     */
    public void stopRealPlay() {
        stopRealPlay(0, 0, 0);
    }


    public void stopRealPlay(int videoLevel) {
        stopRealPlay(0, 0, videoLevel);
    }


    /**
     * Always stops the timers. Only with a player, device and camera does it report, stop
     * recording, stop the player and show the play overlay. videoLevel 1 suppresses the listener,
     * keeps the play button hidden and is passed on to the helper. The activity's sound state is
     * refreshed either way.
     */
    public void stopRealPlay(int errorCode, int extra, int videoLevel) {
        stopAllTimer();

        if (mRealPlayMgr != null && mDeviceInfoEx != null && mCameraInfoEx != null) {
            showPlayInfo();
            setReportErrorCode(errorCode, extra);
            if (null != playStatusChangeListener && videoLevel != 1) {
                // A privacy-masked device shows the privacy view and reports privacy instead of a
                // stop.
                if (mDeviceInfoEx.privacyStatus == 1) { //隐私遮蔽播放隐私模式展示
                    showPrivacyLayout();
                    if (null != playStatusChangeListener) {
                        playStatusChangeListener.onVideoPrivacy(mScreenFrameLayout.getScreenIndex()); //隐私遮蔽
                    }
                } else {
                    playStatusChangeListener.onPlayStop(mScreenFrameLayout.getScreenIndex());
                }
            }
            mStatus = 2;
            // A live recording is finished before the player is stopped.
            if (mRealPlayCaptureIv.getTag() != null) {
                stopRealPlayRecord();
            }
            mRealPlayerHelper.stopRealPlay(mRealPlayMgr, false, videoLevel);
            mSurfaceView.setVisibility(View.INVISIBLE);
            mSurfaceView.setVisibility(View.VISIBLE);
            mLimitLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            realplayControlLayout.setVisibility(View.VISIBLE);
            addDeviceBtn.setVisibility(View.GONE);
            encryptBtn.setVisibility(View.GONE);
            playFailureTv.setVisibility(View.GONE);
            // The play button stays hidden while the power-save overlay is up.
            if (powerSaveLayout.getVisibility() != View.VISIBLE && videoLevel != 1) {
                realPlayBtn.setVisibility(View.VISIBLE);
            }
        }
        ((MultiRealPlayActivity) mContext).updateSound();
        if (isSelected()) {
            ((MultiRealPlayActivity) mContext).getOpControl().dismissPopupWindow(false);
        }
    }

    public float getmScale() {
        return mScale;
    }

    public void setmScale(float mScale) {
        this.mScale = mScale;
    }

    /**
     * Resizes the correction viewports to the new surface size, four in mode 0 and one otherwise;
     * vertical panoramic does this only in default mode 1.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if ((supportFishEye() || supportHorizontalPanoramic() || (supportVerticalPanoramic() && mFrameLayout.getDefaultMode() == 1))
                && null != getmRealPlayMgr() && null != getmRealPlayMgr().fecMediaPlayer) {
            if (getFecCorrectMode() == 0) {
                for (int i = 0; i < 4; i++) {
                    getmRealPlayMgr().fecMediaPlayer.setViewport(i, width, height);
                }
            } else {
                getmRealPlayMgr().fecMediaPlayer.setViewport(0, width, height);
            }
        }
        // In plain mode -1, two kinds of device get the holder detached and re-attached on each
        // change: fisheye devices from one manufacturer string on SDK 26 or higher, and low-power
        // devices.
        if (getmRealPlayMgr() != null && ((supportFishEye() && fecCorrectMode == -1
                && null != getmRealPlayMgr()
                && null != getmRealPlayMgr().fecMediaPlayer
                && Build.MANUFACTURER.contains("HUAWEI") && Build.VERSION.SDK_INT >= 26) || (mDeviceInfoEx != null && mDeviceInfoEx.getSleepTimeout() > 0 && fecCorrectMode == -1))) {
            getmRealPlayMgr().setSurfaceHolder(null);
            getmRealPlayMgr().setSurfaceHolder(holder);
        }
    }

    /**
     * Keeps the holder for later starts and routes it if a player exists. In a correction mode it
     * goes to panel 0, and to the plain player only when not yet playing, and correction restarts
     * while playing. In mode -1 it goes to the plain player with panel 0 detached.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mRealPlaySh = holder;
        if (mRealPlayMgr != null) {
            if ((supportFishEye() || supportHorizontalPanoramic() || (supportVerticalPanoramic() && mFrameLayout.getDefaultMode() == 1))
                    && null != mRealPlayMgr && null != mRealPlayMgr.fecMediaPlayer) {
                if (fecCorrectMode != -1) {
                    if (getmStatus() != 3) {
                        mRealPlayMgr.setSurfaceHolder(holder);
                    }
                    mRealPlayMgr.fecMediaPlayer.setSurfaceHolder(0, holder);
                    if (getmStatus() == 3) { //播放中才去设置
                        mRealPlayMgr.fecMediaPlayer.start();
                    }
                } else {
                    mRealPlayMgr.setSurfaceHolder(holder);
                    mRealPlayMgr.fecMediaPlayer.setSurfaceHolder(0, null);
                }
            } else {
                mRealPlayMgr.setSurfaceHolder(holder);
            }
        }
    }

    /**
     * Detaches the holder from the player and from panel 0, then forgets it, so later starts do
     * not receive a destroyed surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setSurfaceHolder(null);
            if (supportFishEye() || supportHorizontalPanoramic() || supportVerticalPanoramic()) {
                if (null != mRealPlayMgr
                        && null != mRealPlayMgr.fecMediaPlayer) {
                    mRealPlayMgr.fecMediaPlayer.setSurfaceHolder(0, null);
                }
            }
        }
        mRealPlaySh = null;
    }

    /**
     * Fills the dialog's box with a retrieved password, shows it as plain text and locks the box.
     * Ignored when no dialog has been built; pwd must be non-null.
     */
    public void setPassWordInfo(String pwd) {
        if (newPassword != null) {
            newPassword.setText(pwd);
            isGetDevicePwd = true;
            newPassword.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            newPassword.setEnabled(false);
            newPassword.setSelection(pwd.length()); //设置光标
        }
    }

    /**
     * Builds and shows the password dialog with the given title and message ids, where 0 means
     * none. Input is limited to 16 characters. The positive slot carries the cancel label and the
     * negative slot the confirm label; confirm restarts play with the typed password. Every exit
     * clears isOpenPwd and isGetDevicePwd.
     */
    private void handlePasswordError(int title, int msg1, int msg2) {
        isOpenPwd = true;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View setPwdView = inflater.inflate(R.layout.password_error_layout, null);
        newPassword = (SingleEditText) setPwdView.findViewById(R.id.new_password);
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView msg1TxtView = (TextView) setPwdView.findViewById(R.id.message1);
        TextView msg2TxtView = (TextView) setPwdView.findViewById(R.id.message2);
        final TextView forgetPwdTxtView = (TextView) setPwdView.findViewById(R.id.forget_pwd);
        //能接收云命令并且没有硬件加密才显示忘记密码
        if (mDeviceInfoEx.getSupportValue("support_remote_auth_randcode") == 1 && !mDeviceInfoEx
                .isHardwareEncrypted()) {
            // After a retrieved password has failed, the forget link stays hidden.
            if (isGetDevicePwd) {
                forgetPwdTxtView.setVisibility(View.GONE);
            } else {
                forgetPwdTxtView.setVisibility(View.VISIBLE);
            }
        } else {
            forgetPwdTxtView.setVisibility(View.GONE);
        }

        if (msg1 != 0) {
            msg1TxtView.setText(msg1);
        } else {
            msg1TxtView.setVisibility(View.GONE);
        }
        if (msg2 != 0) {
            msg2TxtView.setText(msg2);
        } else {
            msg2TxtView.setVisibility(View.GONE);
        }
        // Overrides the first message: the given id when the password was typed, or the
        // parse-failure text when it was retrieved.
        if (!isGetDevicePwd) {
            msg1TxtView.setText(msg1);
        } else {
            msg1TxtView.setText(R.string.parse_pwd_failure);
        }
        forgetPwdTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeviceOpsmsCode();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setView(setPwdView);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isGetDevicePwd) {
                    isGetDevicePwd = false;
                }
                isOpenPwd = false;

            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (isGetDevicePwd) {
                    isGetDevicePwd = false;
                }
                isOpenPwd = false;

            }
        });
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isGetDevicePwd) {
                    isGetDevicePwd = false;
                }
                // Clears pause so startRealPlay does not stop at its paused branch.
                isPause = false;
                startRealPlay(newPassword.editText.getText().toString());
                isOpenPwd = false;
            }
        });
        if (!isGetDevicePwd) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * One click handler for every overlay button in this window, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stop on the power-save prompt stops the sleep timer and pauses history playback.
            case R.id.stop_btn:
                powerSaveLayout.setVisibility(View.GONE);
                stopWorkTimer();
                ((MultiRealPlayActivity) mContext).getmHistoryManager().pausePlayBackInHistoryView();
                break;
            // Continue asks the timer to delay sleep with the work type that onCountDown stored in
            // the button's tag.
            case R.id.continue_btn: //继续播放，发送休眠延迟
                powerSaveLayout.setVisibility(View.GONE);
                int workType = (int) v.getTag();
                if (null != mDeviceWorkTimer) {
                    mDeviceWorkTimer.sendDelaySleep(workType);
                }
                break;
            // Restart resumes by the work type in the tag: 1 restarts live play, 2 resumes
            // history, and other types only hide the overlay.
            case R.id.restart_btn:
                powerSaveLayout.setVisibility(View.GONE);
                workType = (int) v.getTag();
                if (workType == 1) {
                    startRealPlay(null);
                } else if (workType == 2) {
                    ((MultiRealPlayActivity) mContext).getmHistoryManager().resumePlayBack();
                }
                break;
            case R.id.ptz_vertical_capture_layout:
            case R.id.realplay_capture_rl:
                // click image,switch activity
                onCaptureRlClick();
                break;
            // Dismissing the limit overlay restarts the full play limit.
            case R.id.limit_btn:
                mLimitLayout.setVisibility(View.GONE);
                stopCountDownTimer();
                startLimitedTimer(mDeviceInfoEx, mRealPlayMgr);
                break;
            // Selects this window, then opens the picker activity in portrait (its result uses
            // SELECT_DEVICE_INFO) or a popup in landscape, whose pick arrives in
            // onCameraItemClickListener.
            case R.id.add_device_btn:
                mFrameLayout.setSelectView(mScreenFrameLayout.getScreenIndex());
                mFrameLayout.getDragListener().OnItemDragClickListener(mScreenFrameLayout.getScreenIndex());
                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    final Intent intent = new Intent(mContext, SelectDeviceInfoActivity.class);
                    intent.putExtra(SCREEN_INDEX, mScreenFrameLayout.getScreenIndex());
                    intent.putParcelableArrayListExtra("cameraInfoEx", ((MultiRealPlayActivity) mContext).getPreviewDeviceInfo());
                    mContext.startActivityForResult(intent, SELECT_DEVICE_INFO);
                } else {
                    mSelectedCameraPopup = new SelectedCameraPopup(mContext, mainLayout, ((MultiRealPlayActivity) mContext).getPreviewDeviceInfo());
                    mSelectedCameraPopup.setOnCameraItemClickListener(this);
                }
                break;
            // During history playback the history manager handles it; in live view the window is
            // selected and the dialog reopens with the ids saved by the last password message.
            case R.id.encrypt_btn:
                if (((MultiRealPlayActivity) mContext).getmHistoryManager().isPlayBack()) {
                    ((MultiRealPlayActivity) mContext).getmHistoryManager().handlePasswordError();
                } else {
                    mFrameLayout.setSelectView(mScreenFrameLayout.getScreenIndex());
                    ((MultiRealPlayActivity) mContext).dragClickEvent();
                    handlePasswordError(title_resid, msg1_resid, msg2_resid);
                }
                break;

            // Selects the window, clears pause and starts without a password.
            case R.id.realplay_play_btn:
                mFrameLayout.setSelectView(mScreenFrameLayout.getScreenIndex());
                ((MultiRealPlayActivity) mContext).dragClickEvent();
                isPause = false;
                startRealPlay(null);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the touch listener's zoom rectangle to the whole window, then enlarges by scale.
     */
    public void enlargeWindow(float scale) {

        mRealPlayTouchListener.setSacaleRect(8f, 0, 0, mScreenFrameLayout.getWidth(), mScreenFrameLayout.getHeight());
        mRealPlayTouchListener.enlargeScale(scale);
    }

    /**
     * Tapping a thumbnail pauses the activity's live view, opens the image manager with CLEAR_TOP
     * and clears both thumbnails.
     */
    public void onCaptureRlClick() {
        ((MultiRealPlayActivity) mContext).realPlayOnStop();
        Intent intent = new Intent(mContext, ImagesManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        mCaptureFrameLayout.setVisibility(View.GONE);
        mRealPlayCaptureIv.setImageURI(null);
        mRealPlayCaptureWatermarkIv.setTag(null);
        mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
        ptzCaptureFrameLayout.setVisibility(View.GONE);
    }

    public void setPlayStatusChangeListener(
            OnPlayStatusChangeListener playStatusChangeListener) {
        this.playStatusChangeListener = playStatusChangeListener;
    }

    public int getLoadingPropress() {
        return loadingPropress;
    }

    public int getFecPlaceMode() {
        return fecPlaceMode;
    }

    public int getFecCorrectMode() {
        return fecCorrectMode;
    }

    public CameraInfoEx getmCameraInfoEx() {
        return mCameraInfoEx;
    }

    public DeviceInfoEx getmDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    /**
     * Looks up the device by serial. If both records exist, it swaps the camera in, clears pause
     * and starts play; otherwise nothing happens.
     */
    @Override
    public void onCameraItemClickListener(CameraInfoEx cameraInfoEx) {
        DeviceInfoEx deviceInfoEx = null;
        if (null != cameraInfoEx) {
            deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(cameraInfoEx.getDeviceSerial());
        }
        if (null != cameraInfoEx && null != deviceInfoEx) {
            setCameraInfo(cameraInfoEx, deviceInfoEx);
            isPause = false;
            startRealPlay(null);
            ((MultiRealPlayActivity) mContext).dragClickEvent();
        }
    }

    public void dismissPopup() {
        if (null != mSelectedCameraPopup) {
            mSelectedCameraPopup.dismissPopWindow();
        }
    }

    /**
     * Requests a verify code for the device. On success it sets status 5 and passwordStatus 0 and
     * opens the verify screen for a result, passing the serial, window index and response. Known
     * failure codes get their own toasts.
     */
    private void getDeviceOpsmsCode() {
        new GetDeviceOpSmsCodeTask(mContext, new GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener() {
            @Override
            public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo smsInfo) {
                mStatus = 5;
                mDeviceInfoEx.passwordStatus = 0;
                mContext.startActivityForResult(new Intent(mContext,
                                DeviceVerifyCodeActivity.class).
                                putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceInfoEx.getDeviceSerial()).
                                putExtra(SCREEN_INDEX, mScreenFrameLayout.getScreenIndex()).
                                putExtra("smsinfo", smsInfo),
                        DeviceVerifyCodeActivity.GET_DEVICE_PASSWORD);
                mContext.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }

            @Override
            public void onGetDeviceOpSmsCodeFail(int errorCode, String errorDesc) {
                switch (errorCode) {
                    case 101010:
                        Utils.showToast(mContext, R.string.obtain_verify_code_fail);
                        break;
                    case 101013:
                        Utils.showToast(mContext, R.string.login_user_name_error);
                        break;
                    case 101014:
                        Utils.showToast(mContext, R.string.password_error);
                        break;
                    default:
                        Utils.showErrorToast(mContext, R.string.register_get_verify_code_fail, errorCode);
                }
            }
        }).execute();

    }

    /**
     * Current frame from the player, or null before any play has started.
     */
    public Bitmap getPictrue() throws BaseException { //截屏
        return mRealPlayMgr != null ? mRealPlayMgr.getCurrentBitmap() : null;
    }

    public void setPtzDirectionIv(int ptzDirection) {
        setPtzDirectionIv(ptzDirection, 0);
    }

    /**
     * With iResult 0, shows a PTZ arrow for direction 0 to 3 at the top, bottom, left or right
     * edge. A non-zero iResult shows an edge-length limit image for the four limit codes. Either
     * way the blink chain starts. Direction -1 with result 0 hides the arrow and cancels the
     * chain.
     */
    public void setPtzDirectionIv(int ptzDirection, int iResult) {
        if (ptzDirection != -1 && iResult == 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (ptzDirection) {
                case 0:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.up_twinkle);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(lp);
                    break;
                case 1:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.down_twinkle);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mRealPlayPtzDirectionIv.setLayoutParams(lp);
                    break;
                case 2:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.left_twinkle);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(lp);
                    break;
                case 3:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.right_twinkle);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(lp);
                    break;
                default:
                    break;
            }
            mPtzDirectionLayout.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            Message msg = new Message();
            msg.what = MSG_HIDE_PTZ_DIRECTION;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 500);
        } else if (iResult != 0) { //云台转到极限位置
            switch (iResult) {
                case 380515: {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_top_limit);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(lp);
                    break;
                }
                case 380516: {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_bottom_limit);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mRealPlayPtzDirectionIv.setLayoutParams(lp);
                    break;
                }
                case 380517: {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_left_limit);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(lp);
                    break;
                }
                case 380518: {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_right_limit);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(lp);
                    break;
                }
                default:
                    break;
            }
            mPtzDirectionLayout.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            Message msg = new Message();
            msg.what = MSG_HIDE_PTZ_DIRECTION;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 500);
        } else {
            mPtzDirectionLayout.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        }
    }

    /**
     * Shows the privacy view, hiding loading and controls, only for an online camera.
     */
    public void showPrivacyLayout() {
        if(mCameraInfoEx != null && mCameraInfoEx.isOnline()) {
            mRealPlayPrivacyLy.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            realplayControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Plays a 9-frame animation of 50 ms per frame, forward when privacy is on and reversed when
     * it is off. MSG_HIDE_PAGE_ANIM is posted to the caller's handler after 1 s.
     */
    public void startPrivacyAnim(Handler handler) {
        // A drawable from an earlier call is replayed as built, so its direction does not follow a
        // later privacy change until hidePageAnim drops it.
        if (mPageAnimDrawable != null) {
            mPageAnimIv.setVisibility(View.VISIBLE);
            mPageAnimDrawable.start();
            handler.removeMessages(RealplayerOpControl.MSG_HIDE_PAGE_ANIM);
            handler.sendEmptyMessageDelayed(RealplayerOpControl.MSG_HIDE_PAGE_ANIM, 1000);
        } else {
            mPageAnimDrawable = new AnimationDrawable();
            mPageAnimDrawable.setOneShot(true);
            if (mDeviceInfoEx.privacyStatus == 1) {
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_1), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_2), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_3), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_4), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_5), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_6), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_7), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_8), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_9), 50);
            } else {
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_9), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_8), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_7), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_6), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_5), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_4), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_3), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_2), 50);
                mPageAnimDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.hide_bg2_1), 50);
            }
            mPageAnimIv.setBackgroundDrawable(mPageAnimDrawable);
            mPageAnimIv.setVisibility(View.VISIBLE);
            mPageAnimDrawable.start();
            handler.removeMessages(RealplayerOpControl.MSG_HIDE_PAGE_ANIM);
            handler.sendEmptyMessageDelayed(RealplayerOpControl.MSG_HIDE_PAGE_ANIM, 1000);
        }
    }

    /**
     * Cancels the pending hide, stops and drops the drawable so the next show rebuilds it, and
     * hides the view.
     */
    public void hidePageAnim(Handler handler) {
        handler.removeMessages(RealplayerOpControl.MSG_HIDE_PAGE_ANIM);
        if (null != mPageAnimDrawable) {
            if (mPageAnimDrawable.isRunning()) {
                mPageAnimDrawable.stop();
            }
            mPageAnimDrawable = null;
            mPageAnimIv.setBackgroundDrawable(null);
            mPageAnimIv.setVisibility(View.GONE);
        }
        if (null != mPageAnimIv) {
            mPageAnimIv.setBackgroundDrawable(null);
            mPageAnimIv.setVisibility(View.GONE);
        }
    }

    private void showPlayInfo() {

    }

    /**
     * Tells the media player the layout: type 1 in default mode 1 and 4 otherwise, with the window
     * sent as the activity's window plus one, so window 0 is sent as 1.
     */
    private void setPlayModeAndWindow() {
        if (mRealPlayMgr != null) {
            int type = (null != mFrameLayout && mFrameLayout.getDefaultMode() == 1) ? 1 : 4;

            int window = ((MultiRealPlayActivity) mContext).getRealPlayWindow() + 1;
            mRealPlayMgr.mediaPlayer.setPlayModeAndWindow(type, window);
        }

    }

    /**
     * Hands the error code to the player as its play status; 0 is sent on success.
     */
    private void setReportErrorCode(int errorCode, int extra) {
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlayStatus(errorCode);
        }
    }

    /**
     * Ticks at once and then every second. While the count is above 0, it shows the hint with the
     * count and lowers it. At 0 it hides the hint, clears alarming and stops. If alarming was
     * cleared meanwhile, the timer stops, but that tick still lowers and reports the count. The
     * listener gets the count on every tick.
     */
    private void startAlarmCountDown() {
        stopAlarmTimer();
        mAlarmTimer = new Timer();
        mAlarmTimerTask = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (alarmCount > 0) {
                            if (alarming) {
                                realPlayAlarmHint.setVisibility(View.VISIBLE);
                                realPlayAlarmHint.setText(" " + mContext.getString(R.string.device_alarming) + alarmCount);
                            } else {
                                stopAlarmTimer();
                            }
                            alarmCount--;
                        } else {
                            realPlayAlarmHint.setVisibility(View.GONE);
                            alarming = false;
                            stopAlarmTimer();
                            playStatusChangeListener.onAlarmStatusChanged(true, mFrameLayout.getScreenIndex());
                        }
                        if (null != playStatusChangeListener) {
                            playStatusChangeListener.onAlarmCountDown(alarmCount, mFrameLayout.getScreenIndex());
                        }
                    }
                });
            }
        };
        mAlarmTimer.schedule(mAlarmTimerTask, 0, 1000);
    }

    /**
     * Called by DeviceWorkTimer, filtered to this window's serial and channel and posted to the
     * main thread. Type 2 also shows the continue and stop prompt with remain in the hint, and the
     * buttons carry the type.
     */
    @Override
    public void onCountDown(String s, final int channelNo, final int type, final int remain) {
        if (mCameraInfoEx != null && s.equals(mCameraInfoEx.getDeviceSerial()) && channelNo == mCameraInfoEx.getChannelNo()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != playStatusChangeListener) {
                        playStatusChangeListener.onPowerSaveCountDown(mFrameLayout.getScreenIndex(), type, remain);
                    }
                    if (type == 2) {
                        powerSaveLayout.setVisibility(View.VISIBLE);
                        restartButton.setVisibility(View.GONE);
                        powerSaveHint.setText(String.format(mContext.getResources().getString(R.string.power_save_play_hint), remain));
                        continueButton.setText(R.string.play_continue);
                        continueButton.setTag(type);
                        stopButton.setTag(type);
                        continueButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Sleep time reached for this serial and channel. It shows the restart prompt tagged with the
     * type, hides the play button and marks sleep for type 1. History is paused for type 2;
     * otherwise live play stops. Type 4 gets the restart-talk label, and type 2 is not reported to
     * the listener.
     */
    @Override
    public void onOverTime(String s, final int channelNo, final int type) {
        if (mCameraInfoEx != null && s.equals(mCameraInfoEx.getDeviceSerial()) && channelNo == mCameraInfoEx.getChannelNo()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != playStatusChangeListener && (type != 2)) { //回播暂停不回调
                        playStatusChangeListener.onOverTime(mFrameLayout.getScreenIndex(), type);
                    }
                    powerSaveLayout.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    continueButton.setVisibility(View.GONE);
                    restartButton.setVisibility(View.VISIBLE);
                    restartButton.setTag(type);
                    powerSaveHint.setText(R.string.device_on_sleep);
                    realPlayBtn.setVisibility(View.GONE);
                    restartButton.setTag(type);
                    if (type == 4) {
                        restartButton.setText(R.string.restart_talk);
                    } else {
                        restartButton.setText(R.string.restart_play);
                    }
                    if (type == 1) {
                        deviceOnSleep = true;
                    }
                    if (type == 2) { //回播暂停,不关闭回播状态
                        ((MultiRealPlayActivity) mContext).getmHistoryManager().pausePlayBackInHistoryView();
                    } else {
                        stopRealPlay();
                    }
                }
            });

        }
    }

    /**
     * Result of a delay request. On failure it toasts, stops live play and the sleep timer and
     * pauses history. On success it restarts the timer with work type j.
     */
    @Override
    public void onDelaySleep(String s, int i, int j, boolean success) {
        if (!success) {
            ((MultiRealPlayActivity) mContext).showToast(R.string.operational_fail, 0);
            stopRealPlay();
            powerSaveLayout.setVisibility(View.GONE);
            stopWorkTimer();
            ((MultiRealPlayActivity) mContext).getmHistoryManager().pausePlayBackInHistoryView();
        } else {
            startWorkTimer(j);
        }
    }

    /**
     * Asks the timer to delay sleep without the listener notice that sendDelaySleep sends.
     */
    public void delaySleep(int type){
        if (null != mDeviceWorkTimer){
            mDeviceWorkTimer.sendDelaySleep(type);
        }
    }

    /**
     * Toggles the device alarm on the server behind a non-cancellable wait dialog. The request
     * value is 1 while alarming and 2 otherwise, read when the request is sent, and success flips
     * alarming. Afterwards the UI either starts a 60 s countdown and stamps alarmStartTime, or
     * clears both.
     */
    class SendAlarmTask extends HikAsyncTask<DeviceInfoEx, Void, Boolean> {
        WaitDialog mWaitDialog = new WaitDialog(mContext);
        String errorMsg = null;

        public SendAlarmTask() {
            mWaitDialog.setCancelable(false);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(DeviceInfoEx... params) {
            try {
                // The request starts 600 ms after the dialog shows.
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                DeviceInfoEx deviceInfoEx = params[0];
                return VideoGoNetSDK.getInstance().sendAlarm(deviceInfoEx.getDeviceSerial(), alarming ? 1 : 2);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                // Server errors keep their description for a toast, and the task falls through to
                // false.
                errorMsg = e.getResultDes();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            if (result) {

                alarming = !alarming;
                playStatusChangeListener.onAlarmStatusChanged(true, mFrameLayout.getScreenIndex());
            } else {
                if (errorMsg != null) {
                    Utils.showToast((Context) mContext, (CharSequence) errorMsg);
                }
                playStatusChangeListener.onAlarmStatusChanged(false, mFrameLayout.getScreenIndex());
            }
            // Runs on both outcomes, so a failed stop leaves alarming true and restarts the count
            // at 60.
            if (alarming) {
                realPlayAlarmHint.setVisibility(View.VISIBLE);
                alarmCount = 60;
                mDeviceInfoEx.alarmStartTime = System.currentTimeMillis();
                startAlarmCountDown();
            } else {
                stopAlarmTimer();
                mDeviceInfoEx.alarmStartTime = 0; //清空时间
                playStatusChangeListener.onAlarmCountDown(0, mFrameLayout.getScreenIndex());
                realPlayAlarmHint.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Callbacks from this window to its host; most carry the window's screen index so one listener
     * can serve every window.
     */
    public interface OnPlayStatusChangeListener {
        void onPlayStart(int index);
        void onPlayStop(int index);
        void onPlaying(int index);
        void onPlayLimitClick(boolean click);
        void onPlayFail(String msg, int index);
        void onPlaySingleClick();
        void onPlayBlock(int index);
        void onLightStatusChanged(int index, int status);
        void onPlayStartProgress(int index, int progress);
        void onRecordComplete(int index);
        void onRecordFail();
        void onDeviceSleepUpdate(int index);
        void onOverTime(int index, int type);
        void onPowerSaveCountDown(int index, int type, int remain);
        void onPowerSaveDismiss(int index, int workType);
        void onAlarmCountDown(int countDown, int index);
        void onAlarmStatusChanged(boolean success, int index);
        void onDecrypt(int index);
        void onVideoPrivacy(int index);
    }


}
