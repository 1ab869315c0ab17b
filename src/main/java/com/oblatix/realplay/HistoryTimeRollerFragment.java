/*
 * Shows one day's recorded video on a horizontal time bar, with a portrait bar and a landscape
 * bar, and plays it back from a chosen point. The host supplies the device through setCameraInfoEx
 * and the landscape views through setFullTimeBar. Cloud and local file lists arrive later through
 * setCloudFileList, setLocalFileList, finishLanFileSearch or the query-exception methods, and
 * updateLoadingStatus combines their flags into one container state. startRemotePlayBack builds a
 * fresh RemotePlayBackManager wired to mHandler, and the player's messages drive mStatus, the
 * one-second scroll timer and the dialogs. Changing the day through the arrows or the calendar
 * resets the flags and bars, then asks OnQueryDateClickListener to query again.
 */
package com.oblatix.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.oblatix.login.DeviceVerifyCodeActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.widget.realplay.CalendarPopupWindow;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.eventbus.DeviceCloudInfoChangedEvent;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootFragment;
import com.videogo.player.PlayState;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemoteFileTimeBar;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.remoteplayback.RemotePlayBackManager;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LanguageMode;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.TimeBarHorizontalScrollView;
import com.videogo.widget.common.SingleEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the portrait and landscape controls, the calendar day-pick
 * listener, the SMS-code task listener and the scroll listener of both time bars. Every callback
 * runs against the same shared fields: mStatus, mPlayTime, mRemotePlayBackMgr and
 * mRemoteFileSearch.
 */
public class HistoryTimeRollerFragment extends RootFragment implements View.OnClickListener,
        HistoryFragmentPlayer, CalendarPopupWindow.OnCalendarSelectDayClickListener ,GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener,TimeBarHorizontalScrollView.TimeScrollBarScrollListener{
    /**
     * Message code that the update timer posts once a second. It shares mHandler's switch with the
     * player's numeric codes 201 to 218, so it must stay distinct from them.
     */
    private static final int MSG_PLAY_UI_UPDATE = 100;
    /**
     * States passed to updateLoadingContainerStatus, each choosing which layout fills
     * loadingContainerLayout. LOADING_SUCCESS_STATUS and any value the switch does not list fall
     * into the same branch, which shows the time bar.
     */
    private static final int DATA_LOADING_STATUS = 32;
    private static final int NO_DATA_STATUS = 33;
    private static final int LOADING_FAILURE_STATUS = 34;
    private static final int CLOUD_STORAGE_EXPIRED_STATUS = 35;
    private static final int UNOPEN_CLOUD_STORAGE_STATUS = 36;
    private static final int LOADING_SUCCESS_STATUS = 37;
    /**
     * Values of mStatus, also reported to the host through onHistoryTimePlayStatusChangeListener.
     * STATUS_DECRYPT is sticky: startRemotePlayBack and stopRemotePlayBack leave it in place. Only
     * the play-success message and closePasswordDialog replace it.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_START=1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PLAY = 3;
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_DECRYPT = 5;
    
    /**
     * Starts at STOP, so the guard in startRemotePlayBack that rejects START or PLAY lets the
     * first call through.
     */
    private int mStatus=STATUS_STOP;

    private CameraInfoEx mCameraInfoEx;
    private RealPlayerControl mRealplayerControl;
    private DeviceInfoEx mDeviceInfoEx;
    private LinearLayout loadingContainerLayout;
    private ScrollView timeBarScollView;
    private TextView remoteplaybackTimeTv;
    private TimeBarHorizontalScrollView timeBarHorizontalScrollView;
    private RemoteFileTimeBar mRemoteFileTimeBar;
    /**
     * Epoch milliseconds of the last position shown on the bar. Zero means no position has been
     * chosen, and getTimeBarSeekTime then returns null. Day changes reset it to 0, and
     * setmCurrentDate sets it to the given date.
     */
    private long mPlayTime = 0;
    private CalendarPopupWindow calendarPopupWindow = null;
    private RemotePlayBackManager mRemotePlayBackMgr = null;
    private RemotePlayBackHelper mRemotePlayBackHelper = null;
    /**
     * At most one timer and task pair is kept; startUpdateTimer always cancels the previous pair
     * before scheduling a new one.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    private ImageView faceLeftIv, faceRightIv;
    private TextView tabTimeTitle;
    /**
     * 是否已开始播放录像
     */
    private boolean isPlayBack = false;
    /**
     * Set when setPlayBack(true) arrives before the fragment has an activity. onResume consumes it
     * once and then starts playback from mCurrentDate.
     */
    private boolean isFirstPlayback = false;
    /**
     * Desired sound state. It is applied to each new manager and again on play success and resume,
     * so it survives manager rebuilds.
     */
    private boolean isOpen = true;
    /**
     * Non-null while a recording is active. It is filled by the record-success message, and
     * onRecordBtnClick uses it to choose between starting and stopping. stopRemotePlayBackRecord
     * clears it.
     */
    private String mRecordFilePath = null;

    private OnQueryDateClickListener onQueryDateClickListener;
    private AlertDialog mPasswordDialog = null;
    /**
     * Chooses manager mode 3 instead of 0, forces the speed button visible, and enables the
     * no-disk tip in the no-data layout. onCreate reads it for the first manager, so setLanMode
     * must come before attachment to affect that one.
     */
    private boolean isLan;
    // 是否查询完云
    private boolean isQueryCloud = false;
    /**
     * Cloud-side failure flag. Together with isQueryCloud, isQueryLocal and isLocalException, it
     * feeds the updateLoadingStatus decision tree. initStatus clears all four.
     */
    private boolean isCloudException = false;

    // 是否查询完本地
    private boolean isQueryLocal = false;
    private boolean isLocalException = false;
    /**
     * When false, updateLoadingStatus treats the cloud query as already finished, so the local
     * result alone decides the state.
     */
    private boolean isSupportCloud = true;
    /**
     * Error code from the last local query failure. updateLoadingStatus compares it with 380070 to
     * choose no-data over failure.
     */
    private int errorCode;
    private CustomTouchListener mRemotePlayBackTouchListener = null;
    /**
     * Current zoom factor, where 1.0 means not zoomed. The touch listener allows dragging only
     * while it differs from 1.0, and recoverRegion resets it.
     */
    private float mPlayScale = 1.0f;
    RelativeLayout mainView;
    View timeExceptionLayout;
    ImageView exceptionImage;
    TextView failReasonTv;

    private View timeBarLayout;
    RemoteFileTimeBar fullRemoteFileTimeBar;
    TimeBarHorizontalScrollView fullTimeBarHorizontalScrollView;
    ImageButton captureBtn;
    ImageButton videoBtn;
    ImageButton recordBtn;

    private SingleEditText newPassword = null;
    private HistorySpeedDialog mHistorySpeedDialog;
    /**
     * Speed in the encoding used by HistorySpeedDialog: a positive n means n times speed, and a
     * negative -n means 1/n. For example, -4 becomes 0.25f and 4 becomes 4f. playRateToString
     * rewrites it from the float actually applied.
     */
    private int mPlayBackSpeed = 1;
    /**
     * Size of the zoomable area: screen width by 0.5625 of that width, a 16:9 frame. For example,
     * 1080 pixels gives 1080 × 0.5625 = 607.5, truncated to 607.
     */
    private int itemWidth, itemHeight;

    private ImageView mPaitInfoTipImg;

    /**
     * Receives player messages from the manager (set through setHandler in startRemotePlayBack)
     * and the timer ticks. It drops every message once isFinishing() reports true. onDestroyView
     * clears its queue and nulls the field.
     */
    private HikHandler mHandler = new HikHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isFinishing()){
                return;
            }
            switch (msg.what) {
                // Timer tick: the play-position UI is refreshed only while the fragment still has
                // an activity.
                case MSG_PLAY_UI_UPDATE:
                    if (getActivity() != null) {
                        updateRemotePlayBackUI();

                    }
                    break;
                // Message 201 stops playback and shows the end-of-video text.
                case 201:
                    handlePlayFinish();
                    break;
                case 202:
                    // Message 202 carries the saved picture path in obj. In landscape inside
                    // MultiRealPlayActivity, the full-screen popup is dismissed before the control
                    // shows the capture result.
                    if (getActivity() != null) {
                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getActivity() instanceof MultiRealPlayActivity) {
                            ((MultiRealPlayActivity) getActivity()).screenFullDismiss();
                        }
                        if (mRealplayerControl != null) {
                            mRealplayerControl.handleCapturePictureSuccess((String)msg.obj);
                        }
                    }

                    break;
                case 203:
                    Utils.showToast(getActivity(), R.string.remoteplayback_capture_fail);
                    break;
                case 204:
                // Messages 204 and 206 mark a successful start. The callback receives whether
                // mStatus was STATUS_DECRYPT before it is overwritten with STATUS_PLAY, so moving
                // the assignment above it would always report false.
                case 206:
                    HikStat.onEvent(6002, 1, System.currentTimeMillis(), 0);
                    if (mRealplayerControl != null) {
                        mRealplayerControl.handlePlayBackSuccess(msg,mRemotePlayBackMgr.getPlayBackMode());
                    }
                    if (historyManagerCallback != null){
                        historyManagerCallback.onPlayBackSuccess(HistoryTimeRollerFragment.this, mStatus == STATUS_DECRYPT);
                    }
                    mStatus = STATUS_PLAY;
                    showPlayInfo();
                    setReportErrorCode(0, 0);
                    if (onQueryDateClickListener != null){
                        onQueryDateClickListener.onHistoryTimePlayStatusChangeListener(mStatus);
                    }
                    // The manager was created with setSoundEnabled(isOpen), but sound is set
                    // explicitly again once playback is running.
                    if (isOpen) {
                        mRemotePlayBackMgr.openSound();
                    } else {
                        mRemotePlayBackMgr.closeSound();
                    }
                    // Starts the one-second scroll timer. Both bars are then rebound to the
                    // manager's file search, which may be the cached fragment search or a new one.
                    startUpdateTimer();
                    mRemoteFileTimeBar.setRemoteFileSearch(mRemotePlayBackMgr.fileSearch);
                    fullRemoteFileTimeBar.setRemoteFileSearch(mRemotePlayBackMgr.fileSearch);
                    // Resets zoom to 1.0 and re-arms the surface touch listener, which
                    // stopRemotePlayBack detached, with a 4x limit over the full item area.
                    recoverRegion();
                    mRemotePlayBackTouchListener.setSacaleRect(4.0f, 0, 0, itemWidth, itemHeight);
                    mRealplayerControl.getmSurfaceView().setOnTouchListener(mRemotePlayBackTouchListener);
                    // The speed button is always shown for LAN. Otherwise it is shown only for
                    // playback mode 1 when capability index 68 equals 1. For a device with related
                    // type 1 and a belong serial, the owning device's value replaces the device's
                    // own.
                    boolean showSpeed = false;
                    if(!isLan) {
                        showSpeed =
                                (mRemotePlayBackMgr.getPlayBackMode() == 1 && mDeviceInfoEx
                                        .getSupportByIndex(68) == 1);
                        DeviceInfoEx subDevice = null;
                        if(mDeviceInfoEx.getRelatedType() == 1
                                && (!Utils.isEmpty(mDeviceInfoEx.getBelongSerial()))){
                            subDevice = DeviceManager.getInstance().getDeviceInfoEx(mDeviceInfoEx.getBelongSerial());
                        }
                        if(subDevice != null){
                            showSpeed =
                                    (mRemotePlayBackMgr.getPlayBackMode() == 1 && subDevice.getSupportByIndex(
                                            68) == 1);
                        }
                    }else{
                        showSpeed = true;
                    }
                    //单独对回放倍速进行权限划分
                    if (showSpeed) {
                        mHistorySpeedBtn.setVisibility(View.VISIBLE);
                        mFullHistorySpeedBtn.setVisibility(View.VISIBLE);
                        // Reapplies the saved speed to the freshly built manager, so the user's
                        // choice survives restarts. For example, mPlayBackSpeed -2 gives 1/2 =
                        // 0.5f, and 8 gives 8f.
                        float speed = mPlayBackSpeed < 0 ? 1f / Math.abs(mPlayBackSpeed) : mPlayBackSpeed;
                        mRemotePlayBackHelper.setPlaySpeed(mRemotePlayBackMgr, speed);
                    } else {
                        mHistorySpeedBtn.setVisibility(View.GONE);
                        mFullHistorySpeedBtn.setVisibility(View.GONE);
                    }
                    break;
                case 205:
                    // Message 205 carries the error in arg1 and the detail code in arg2;
                    // handlePlayFail stops playback first and then chooses the text.
                    handlePlayFail(msg.arg1, msg.arg2);
                    break;
                case 207: {
                    // Message 207: during SMS decryption on a device that uses SMS decrypt, only a
                    // message is shown, with no title and no forget link. Otherwise the
                    // encryption-password dialog offers the forget link.
                    mRealplayerControl.historyPasswordError();
                    if (mStatus == STATUS_DECRYPT && mDeviceInfoEx.isSmsDecrypt()) {
                        handlePasswordError(0, R.string.get_encrypt_key_fail, 0, false);
                        break;
                    }
                    handlePasswordError(R.string.realplay_encrypt_password_error_title,
                            R.string.realplay_encrypt_password_error_message, 0, true);
                    break;
                }
                case 208:
                    // Message 208: password dialog with two messages, where the first depends on
                    // whether the model is N1. The forget link is never offered here.
                    mRealplayerControl.historyPasswordError();
                    handlePasswordError(R.string.serial_add_password_error_title,
                            mDeviceInfoEx.getDeviceModel() == DeviceModel.N1 ?
                                    R.string.remoteplayback_password_n1_or_r1 : R.string.realplay_password_error_message3,
                            R.string.realplay_password_error_message1, false);
                    break;
                case 209:
                    // Messages 209 and 210 report the result of recording, with the file path in
                    // obj or the error in arg1.
                    handleRecordSuccess((String)msg.obj);
                    break;
                case 210:
                    handleRecordFail(msg.arg1);
                    break;
                case 213:
                    // Message 213 means no file was found at the requested time, which stops
                    // playback with a no-record text.
                    handleSearchNoFile();
                    break;
                case 214:
                    // Messages 214, 215 and 216 step the loading progress to 25, 50 and 75. 214
                    // also blacks the surface background.
                    if (mRealplayerControl != null) {
                        mRealplayerControl.getmSurfaceView().setBackgroundColor(Color.BLACK);
                        mRealplayerControl.updateLoadingProgress(25);
                    }
                    break;
                case 215:
                    if (mRealplayerControl != null) {
                        mRealplayerControl.updateLoadingProgress(50);
                    }
                    break;
                case 216:
                    HikStat.onEvent(HikAction.RRP_play1);
                    if (mRealplayerControl != null) {
                        mRealplayerControl.updateLoadingProgress(75);
                    }
                    break;
                case 218:
                    // Message 218: the speed change failed, so both labels show 1X.
                    // playRateToString also resets mPlayBackSpeed to 1 as a side effect.
                    Utils.showToast(getActivity(), R.string.setting_playback_speed_failure);
                    mHistorySpeedBtn.setText(playRateToString(1f));
                    mFullHistorySpeedBtn.setText(playRateToString(1f));
                    break;
                case 217:
                    // Message 217 carries the applied speed as a boxed float in obj. The labels
                    // show it, and mPlayBackSpeed follows through playRateToString.
                    float speed = (float)msg.obj;
                    mHistorySpeedBtn.setText(playRateToString(speed));
                    mFullHistorySpeedBtn.setText(playRateToString(speed));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops playback before showing the end-of-video text, so the timer and any recording end
     * first.
     */
    private void handlePlayFinish() {
        stopRemotePlayBack();
        mRealplayerControl.realPlayBackFail(getString(R.string.playback_video_no_more_video));
    }

    /**
     * Clears any zoom region on the current manager. The scale is reset to 1.0 even if
     * setDisplayRegion throws, because the exception is only printed. Without a manager, nothing
     * changes.
     */
    private void recoverRegion() {
        if (this.mRemotePlayBackMgr != null) {
            try {
                this.mRemotePlayBackMgr.setDisplayRegion(false, null, null);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            mPlayScale = 1.0f;
        }
    }

    /**
     * Resets the query flags and empties both lists in place inside the shared search object. Both
     * bars then rebind so they repaint empty. The loading container is left untouched.
     */
    public void clearBarHorizontalScrollView(){
        initStatus();
        if (mRemoteFileSearch != null) {
            mRemoteFileSearch.cloudFileList.clear();
            mRemoteFileSearch.localFileList.clear();
            if (fullRemoteFileTimeBar != null) {
                fullRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
            }
            if (mRemoteFileTimeBar != null) {
                mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
            }
        }
    }
    public RemoteFileSearch getRemoteFileSearch() {
        return mRemoteFileSearch;
    }

    /**
     * Affects only managers created afterwards, in onCreate or the next startRemotePlayBack.
     */
    public void setLanMode(boolean isLan) {
        this.isLan = isLan;
    }

    /**
     * LAN results arrive as RemoteFileInfo and are stored directly. The method marks the local
     * query done and then recomputes the loading state. The full bar is updated only when the
     * portrait bar exists.
     */
    public void finishLanFileSearch(List<RemoteFileInfo> lanFiles) {
        isQueryLocal=true;
        mRemoteFileSearch.setLocalFileList(lanFiles);
        if (mRemoteFileTimeBar != null) {
            mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
            fullRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
        }
        updateLoadingStatus();
    }

    /**
     * Message 213 path: the stop runs before the no-record text is shown.
     */
    private void handleSearchNoFile() {
        stopRemotePlayBack();
        mRealplayerControl.realPlayBackFail(getString(R.string.remoteplayback_norecordfile));
    }

    /**
     * Set this before results arrive; updateLoadingStatus reads it on each call.
     */
    public void setSupportCloud(boolean supportCloud) {
        isSupportCloud = supportCloud;
    }

    /**
     * Dismisses only a dialog that is showing while the activity is not finishing. Errors from
     * dismiss are printed and swallowed, and the field is left for callers to null.
     */
    public void dismissPopDialog() {
        if (mPasswordDialog != null && mPasswordDialog.isShowing() && !getActivity().isFinishing()) {
            try {
                mPasswordDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops playback and replaces any open dialog with a new password prompt. A zero resource id
     * hides that part: a title of 0 gives no title, and a message of 0 hides that TextView. The
     * forget link appears only when showForgetPwd is set and the device reports
     * support_remote_auth_randcode equal to 1.
     */
    public void handlePasswordError(int title, int message1, int message2, boolean showForgetPwd) {
        stopRemotePlayBack();

        dismissPopDialog();
        mPasswordDialog = null;
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View view = factory.inflate(R.layout.password_error_layout, null);
        newPassword = (SingleEditText) view.findViewById(R.id.new_password);
        // The typed password is capped at 16 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};//限制输入长度
        newPassword.setFilters(filters);
        TextView message1Tv = (TextView) view.findViewById(R.id.message1);
        TextView message2Tv = (TextView) view.findViewById(R.id.message2);
        if (0 != message1)
            message1Tv.setText(message1);
        else
            message1Tv.setVisibility(View.GONE);
        if (0 != message2)
            message2Tv.setText(message2);
        else
            message2Tv.setVisibility(View.GONE);

        if (showForgetPwd && mDeviceInfoEx.getSupportValue("support_remote_auth_randcode") == 1) {
            TextView forgetPwd = (TextView) view.findViewById(R.id.forget_pwd);
            forgetPwd.setText(R.string.forget_password);
            forgetPwd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        HikStat.onEvent(HikAction.ACTION_decrypt_via_sms_verification_code);
                        // Requests an SMS code for the device. The result returns through
                        // onGetDeviceOpSmsCodeSuccess or onGetDeviceOpSmsCodeFail.
                        new GetDeviceOpSmsCodeTask(getActivity(), HistoryTimeRollerFragment.this).execute();
                }
            });
            forgetPwd.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (0 != title) {
            builder.setTitle(title);
        }
        builder.setView(view);
        // Confirm hides the keyboard, closes the dialog and retries playback with the typed
        // password. The seek time is null when mPlayTime is 0, and that null is passed on to
        // startPlayBack.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
                dismissPopDialog();
                mPasswordDialog = null;
                startRemotePlayBack(HistoryTimeRollerFragment.this.newPassword.editText.getText().toString(),
                        getTimeBarSeekTime());
            }
        });
        // Back-cancel and the negative button both go through closePasswordDialog, so either one
        // ends STATUS_DECRYPT.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closePasswordDialog();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                closePasswordDialog();
            }
        });
        // When the activity is finishing, no dialog is shown and mPasswordDialog stays null.
        if (!getActivity().isFinishing()) {
            mPasswordDialog = builder.show();
        }
        // In portrait the keyboard is forced up for the password field; in landscape it is left
        // alone.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(newPassword, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Hides the soft input, drops the dialog and sets STATUS_STOP directly. Unlike
     * stopRemotePlayBack, this also clears STATUS_DECRYPT.
     */
    private void closePasswordDialog() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dismissPopDialog();
        mPasswordDialog = null;
        mStatus = STATUS_STOP;
    }


    /**
     * A non-null path is what makes the next record tap stop the recording.
     */
    private void handleRecordSuccess(String filePath) {
        mRecordFilePath = filePath;
        mRealplayerControl.handleRecordSuccess();
    }
    /**
     * Resets the record buttons. The recording is stopped only if a path was already stored,
     * because stopRemotePlayBackRecord does nothing without one.
     */
    private void handleRecordFail(int error) {
        Utils.showErrorToast(getActivity(), R.string.remoteplayback_record_fail, error);
        animationSimplifyVideo(false);
        if (mRecordFilePath != null) {
            stopRemotePlayBackRecord();
        }
    }

    /**
     * Reads the player's current time and converts it to a scroll x for each bar: mode 1 with the
     * portrait bar width, and mode 2 with the landscape width. Both bars scroll, and the label
     * shows HH:mm:ss. Nothing changes when the manager reports no time.
     */
    private void updateRemotePlayBackUI() {
        Calendar calendar = this.mRemotePlayBackMgr.getPlayTime();
        if (calendar != null) {
            mPlayTime = calendar.getTimeInMillis();
            float x = mRemotePlayBackMgr.fileSearch.timeToPosition(mPlayTime, 1, mRemoteFileTimeBar.barWidth);
            timeBarHorizontalScrollView.smoothScrollTo((int) x, 0);
            float fullX = mRemotePlayBackMgr.fileSearch.timeToPosition(mPlayTime, 2, fullRemoteFileTimeBar.barWidth);
            fullTimeBarHorizontalScrollView.smoothScrollTo((int) fullX, 0);

            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            String realPlayTime = mSimpleDateFormat.format(mPlayTime);
            remoteplaybackTimeTv.setText(realPlayTime);
            if(onQueryDateClickListener != null){
                // The host receives the same HH:mm:ss string, for example 14:05:09, on every tick.
                onQueryDateClickListener.onHistoryTimePlayUpdateListener(realPlayTime);
            }
        }
    }

    /**
     * Stops playback with the error recorded on the manager, then maps the error to a message.
     * Some codes hand off to session or hardware handling, and two codes end silently; in all
     * these cases no failure text is shown.
     */
    private void handlePlayFail(int error, int detailCode) {
        stopRemotePlayBack(error, detailCode);
        String errorStr;
        switch (error) {
            case 99997:
            case 245412:
            case 380146:
            case 380253:
                ActivityUtils.handleSessionException(getActivity());
                return;
            case 102003:
            case 245404:
            case 380121:
            case 400003:
                errorStr = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 102004:
                errorStr = getString(R.string.realplay_fail_connect_device);
                break;
            case 106002:
            case 380128:
                ActivityUtils.handleHardwareError(getActivity(), null);
                return;
            case 245410:
                errorStr = getString(R.string.max_device_connected);
                break;
            case 245411:
                errorStr = getString(R.string.device_has_been_unshared);
                break;
            case 330001:
            case 330002:
                return;
            case 330005:
            case 330426:
            case 380045:
                errorStr = getString(R.string.remoteplayback_over_link);
                break;
            case 330007:
                errorStr = getString(R.string.remoteplayback_connect_device_error);
                break;
            case 330409:
                errorStr = getString(R.string.realplay_set_fail_status);
                break;
            case 380209:
                errorStr = getString(R.string.remoteplayback_connect_server_error);
                break;
            // Unlisted codes go through getErrorTip, with the error passed as the detail code. For
            // example, an error of 12345 with no resource gives the play-fail text followed by "
            // (12345)".
            default:
                errorStr = getErrorTip(R.string.realplay_play_fail, error);
        }

        // A resource mapped from the error code overrides whatever text the switch chose.
        int strId = Utils.getErrorResId(error);
        if (strId != 0) {
            errorStr = getString(strId);
        }

        mRealplayerControl.realPlayBackFail(errorStr);
        // After the failure text is shown, these codes also refresh the camera info on a
        // background thread.
        if (error == 380356
                || error == 102003
                || error == 245404
                || error == 380121
                || error == 380045) {
            updateCameraInfo();
        }
    }

    /**
     * The host hands over the landscape views. The fragment becomes their click listener and the
     * landscape bar's scroll listener, and the landscape bar is reset to the start and bound to
     * the fragment's search. The handler, day changes and playback reach these fields without null
     * checks.
     */
    public void setFullTimeBar(RemoteFileTimeBar remoteFileTimeBar,
                               TimeBarHorizontalScrollView timeBarHorizontalScrollView, RelativeLayout mainView,
                               View timeExceptionLayout,
                               ImageView imageView,
                               TextView failReasonTv,
                               ImageButton captureBtn,
                               ImageButton videoBtn,
                               ImageButton recordBtn,
                               TextView historySpeedBtn, TextView fullHistorySpeedBtn) {
        this.fullRemoteFileTimeBar = remoteFileTimeBar;
        this.fullTimeBarHorizontalScrollView = timeBarHorizontalScrollView;
        this.mainView = mainView;
        this.timeExceptionLayout=timeExceptionLayout;
        this.exceptionImage=imageView;
        this.failReasonTv=failReasonTv;
        this.captureBtn=captureBtn;
        this.videoBtn=videoBtn;
        this.recordBtn=recordBtn;
        mHistorySpeedBtn = historySpeedBtn;
        mFullHistorySpeedBtn = fullHistorySpeedBtn;
        mHistorySpeedBtn.setOnClickListener(this);
        mFullHistorySpeedBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        timeExceptionLayout.setOnClickListener(this);
        exceptionImage.setOnClickListener(this);
        fullTimeBarHorizontalScrollView.scrollListener = this;
        fullTimeBarHorizontalScrollView.smoothScrollTo(0, 0);
        fullRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
    }

    /**
     * Ignores null. Otherwise it sets mPlayTime to the date, so getTimeBarSeekTime treats a
     * position as chosen, and updates the search date and title. It neither resets the query flags
     * nor asks for a new query.
     */
    public void setmCurrentDate(Date date) {
        if (date != null){
            mPlayTime = date.getTime();
            this.showDate = date;
            mCurrentDate.setTime(showDate);
            mRemoteFileSearch.setSearchDate(mCurrentDate);
            updateTimeTitle();
        }
    }
    /**
     * Field initializers run before this body whatever their position in the class, so
     * mCurrentDate and showDate already hold the current time here. The search is marked cacheable
     * so startRemotePlayBack can reuse it across manager rebuilds.
     */
    public HistoryTimeRollerFragment() {
        // Required empty public constructor
        mCurrentDate.setTime(showDate);
        mRemoteFileSearch = new RemoteFileSearch();
        mRemoteFileSearch.cacheable = true;
        mRemoteFileSearch.setSearchDate(mCurrentDate);
    }

    /**
     * Consumes a playback request that setPlayBack deferred because the fragment had no activity
     * yet.
     */
    @Override
    public void onResume() {
        super.onResume();
       if(isPlayBack && isFirstPlayback){
           isFirstPlayback=false;
           startRemotePlayBack(null,mCurrentDate);
       }
    }
    /**
     * Registers with EventBus once; onDestroy unregisters. The first manager is built here using
     * isLan and the control's fisheye or panoramic support, and it shares mRemoteFileSearch so the
     * bars and the manager see the same lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.mRemotePlayBackHelper = RemotePlayBackHelper.getInstance(this.getActivity().getApplication());
        this.mRemotePlayBackMgr = new RemotePlayBackManager(this.getActivity(),
                this.isLan ? 3 : 0,
                mRealplayerControl != null && (mRealplayerControl.supportFishEye()||mRealplayerControl.supportHorizontalPanoramic()));
        this.mRemotePlayBackMgr.fileSearch = this.mRemoteFileSearch;
    }

    /**
     * Read by init and updateTimeTitle, so it must be set before the view is created to affect the
     * first title.
     */
    public void setLanguageMode(LanguageMode mLanguageMode) {
        this.languageMode = mLanguageMode;
    }

    private LanguageMode languageMode;

    /**
     * Runs on the main thread through ThreadMode.MAIN. It switches to the no-data layout without
     * looking at the loaded lists. mDeviceInfoEx must already be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceCloudInfoChangedEvent event) {
        // 云信息变化时，云状态不为2和-1则显示无数据状态
        if (mDeviceInfoEx.getCloudStatus() != 2
                && mDeviceInfoEx.getCloudStatus() != -1) {
            updateLoadingContainerStatus(NO_DATA_STATUS);
        }
    }

    /**
     * Unregisters the subscriber that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 当前界面查询的时间
     */
    private Calendar mCurrentDate = Calendar.getInstance();
    /**
     * The day shown in the title and passed to each query. Every day change updates showDate, then
     * copies it into mCurrentDate and the search date. Arrow changes produce midnight, while
     * setCameraInfoEx uses the current time.
     */
    private Date showDate = new Date();
    /**
     * One search object for the fragment's whole life, created in the constructor. Its lists are
     * replaced by the set methods and read by the has...Data queries.
     */
    private RemoteFileSearch mRemoteFileSearch;
    public Date getCurrentDate() {
        return showDate;
    }

    /**
     * Resizes the calendar popup only while it is showing.
     */
    public void updateCalendarWindow() {
        if (calendarPopupWindow != null && calendarPopupWindow.getCalendarPopupWindow() != null && calendarPopupWindow.getCalendarPopupWindow().isShowing()) {
            calendarPopupWindow.updatePopupHeight();
        }
    }

    /**
     * Both labels are always updated together. They are set in setFullTimeBar and are null until
     * then.
     */
    TextView mFullHistorySpeedBtn, mHistorySpeedBtn;

    /**
     * A failure is applied only when its date matches showDate to the millisecond, so a late
     * failure for a previous day is ignored.
     */
    public void queryCloudException(Date date) {
        if (date.getTime() == showDate.getTime()){
            this.isCloudException = true;
            this.updateLoadingStatus();
        }
    }

    /**
     * No date check is made here. The code is kept for updateLoadingStatus, which shows no-data
     * instead of failure for 380070 or a device without disks.
     */
    public void queryLocalException(int errorCode) {
        this.isLocalException = true;
        this.errorCode = errorCode;
        this.updateLoadingStatus();
    }


    /**
     * Converts each CloudFile into a RemoteFileInfo with its own start and stop Calendars, keeping
     * the given order. A null or empty input still marks the local query done, so the state can
     * settle on no-data.
     */
    public void setLocalFileList(List<CloudFile> fileList) {

        isQueryLocal=true;
        List<RemoteFileInfo> list = new LinkedList<RemoteFileInfo>();
        if (null == fileList || fileList.size() == 0) {
        } else {
            int length = fileList.size();
            for (int i = 0; i < length; i++) {
                RemoteFileInfo remoteFile = new RemoteFileInfo();
                CloudFile cloudFile = fileList.get(i);
                remoteFile.fileSize = cloudFile.getFileSize();
                remoteFile.fileType = cloudFile.getFileType();
                remoteFile.fileName = cloudFile.getFileName();
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(cloudFile.getStartMillis());
                remoteFile.startTime = startCalendar;
                Calendar endTime = Calendar.getInstance();
                endTime.setTimeInMillis(cloudFile.getStopMillis());
                remoteFile.stopTime = endTime;
                remoteFile.crypt = cloudFile.getCrypt();
                remoteFile.keyChecksum = cloudFile.getKeyChecksum();
                list.add(remoteFile);
            }
        }
        // The success branch later scrolls to the start time of the last element of this list.
        mRemoteFileSearch.setLocalFileList(list);
        if (mRemoteFileTimeBar != null) {
            mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
            fullRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
        }
        updateLoadingStatus();
    }

    /**
     * Copies the input so the caller's list is not modified, then reverses it. Element 0 after
     * reversal, which is the last element given, is what the success branch takes as the cloud
     * file to scroll to.
     */
    public void setCloudFileList(List<CloudFile> fileList) {
        isQueryCloud=true;
        List<CloudFile> list = new ArrayList<CloudFile>();
        if (null == fileList || fileList.size() == 0) {
        } else {
            list.addAll(fileList);
            Collections.reverse(list);
        }
        mRemoteFileSearch.setCloudFileList(list);
        if (mRemoteFileTimeBar != null) {
            mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
            fullRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
        }
        updateLoadingStatus();
    }

    /**
     * Removes the file by equality from the cloud list and repaints both bars only if it was
     * present.
     */
    public void clearItemDeleteData(CloudFile file) {
        if (mRemoteFileSearch.cloudFileList.remove(file)) {
            mRemoteFileTimeBar.invalidate();
            fullRemoteFileTimeBar.invalidate();
        }
    }

    /**
     * Inflates the layout, binds its views, then builds the surface touch listener, which needs
     * the activity's display metrics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_time_roller_fragment, container, false);
        init(view);
        initCustomListener();
        return view;
    }

    /**
     * Touch handling for the playback surface, attached only while playing. Zoom is allowed only
     * in STATUS_PLAY, and dragging only when zoomed. A single tap opens the host's full-screen
     * popup. Fisheye and panoramic touches are forwarded to the manager's fec helper.
     */
    private void initCustomListener() {
        mRemotePlayBackTouchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float scale) {
                return mStatus == STATUS_PLAY;
            }

            @Override
            public boolean canDrag(int direction) {
                return mPlayScale != 1.0f;
            }

            @Override
            public void onSingleClick() {
                if (getActivity() instanceof MultiRealPlayActivity) {
                    ((MultiRealPlayActivity) getActivity()).getOpControl().showScreenFullPopup();
                }
            }

            @Override
            public void onDoubleClick(MotionEvent event) {}

            @Override
            public void onZoom(float distance) {}

            @Override
            public void onDrag(int direction, float distanceX, float distanceY) {
            }

            @Override
            public void onEnd(int status) {
                // End status 2 is treated as a two-finger zoom and logged as a usage event.
                if (status == 2) {
                    LogUtil.debugLog("testZoom", "一次双指放大");
                    HikStat.onEvent(HikAction.ACTION_Kneading);
                }
            }

            @Override
            public void onZoomChange(float sacle, RectF rect, RectF rectOrigin) {
                if(mStatus == STATUS_PLAY) {
                    // Scales just above 1.0 are raised to 1.1. For example, 1.05 becomes 1.1,
                    // while 1.0 exactly still clears the region.
                    setPlayScaleUI(sacle < 1.1F && sacle > 1.0F ? 1.1F : sacle, rect, rectOrigin);
                }
            }

            @Override
            public void onMove(View v, MotionEvent event) {
                // Forwarded only for fisheye or horizontal panoramic devices whose correction mode
                // is not -1. The window index comes from the view's position tag, defaulting to 0.
                if (mRemotePlayBackMgr != null && mRealplayerControl != null && (mRealplayerControl.supportFishEye()||mRealplayerControl.supportHorizontalPanoramic()) && mRealplayerControl.getFecCorrectMode() != -1){
                    int index = 0;
                    if (v != null && v.getTag(R.id.tag_key_position) != null){
                        index = (int) v.getTag(R.id.tag_key_position);
                    }
                    if (mRemotePlayBackMgr.fecHelper != null) {
                        mRemotePlayBackMgr.fecHelper.onTouchMove(index, event.getX(), event.getY());
                    }
                }
            }
            @Override
            public void onDown(View v, MotionEvent event) {
                if (mRemotePlayBackMgr != null && mRealplayerControl != null && (mRealplayerControl.supportFishEye()||mRealplayerControl.supportHorizontalPanoramic()) && mRealplayerControl.getFecCorrectMode() != -1){
                    int index = 0;
                    if (v != null && v.getTag(R.id.tag_key_position) != null){
                        index = (int) v.getTag(R.id.tag_key_position);
                    }
                    if (mRemotePlayBackMgr.fecHelper != null) {
                        mRemotePlayBackMgr.fecHelper.onTouchDown(index, event.getX(), event.getY());
                    }
                }
            }
        };
        // Sets the zoomable area to screen width by 9/16 of it, with a maximum scale of 4.
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        itemWidth = dm.widthPixels;
        itemHeight = (int) (dm.widthPixels * 0.5625d);
        mRemotePlayBackTouchListener.setSacaleRect(4.0f, 0, 0, itemWidth, itemHeight);

    }

    /**
     * Four cases. Scale 1 unchanged: nothing happens. Scale 1 changed: the region is cleared. Same
     * non-1 scale: only the region moves, and the control is not notified. New scale: the region
     * is set, stored and reported through onHistoryZoomChange.
     */
    private void setPlayScaleUI(float scale, RectF rect, RectF rectOrigin) {
        if (scale == 1.0f) {
            if (mPlayScale == scale) {
                return;
            } else {
                try {
                    mRemotePlayBackMgr.setDisplayRegion(false, null, null);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mPlayScale == scale) {
                try {
                    mRemotePlayBackMgr.setDisplayRegion(true, rect, rectOrigin);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                mRemotePlayBackMgr.setDisplayRegion(true, rect, rectOrigin);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        mPlayScale = scale;
        mRealplayerControl.onHistoryZoomChange(mPlayScale);
    }

    /**
     * Binds the portrait views and points the portrait bar at the shared search. It ends with
     * updateLoadingStatus, so results that arrived before the view existed are shown.
     */
    private void init(View view) {
        view.setOnClickListener(this);
        tabTimeTitle = (TextView) view.findViewById(R.id.tab_time_title);
        mPaitInfoTipImg = (ImageView) view.findViewById(R.id.record_paint_info);

        tabTimeTitle.setOnClickListener(this);
        mPaitInfoTipImg.setOnClickListener(this);
        // A null language becomes an empty string, so the "it" check cannot fail and falls to
        // yyyy-MM-dd.
        String lg = languageMode == null ? "" : languageMode.getLanguage();
        if (lg.equals("it")) {
            tabTimeTitle.setText(DateTimeUtil.formatDate(this.showDate, "dd-MM-yyyy"));
        } else {
            tabTimeTitle.setText(DateTimeUtil.formatDate(this.showDate, "yyyy-MM-dd"));
        }


        faceLeftIv = (ImageView) view.findViewById(R.id.face_left_iv);
        faceLeftIv.setOnClickListener(this);
        faceRightIv = (ImageView) view.findViewById(R.id.face_right_iv);
        faceRightIv.setOnClickListener(this);
        remoteplaybackTimeTv = (TextView) view.findViewById(R.id.remoteplayback_time_tv);
        remoteplaybackTimeTv.setText("00:00:00");
        timeBarHorizontalScrollView = (TimeBarHorizontalScrollView) view.findViewById(R.id.remoteplayback_timebar);
        timeBarHorizontalScrollView.scrollListener = this;
        timeBarHorizontalScrollView.smoothScrollTo(0, 0);
        mRemoteFileTimeBar = (RemoteFileTimeBar) view.findViewById(R.id.remoteplayback_file_time_bar);
        mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
        loadingContainerLayout =
                (LinearLayout) view.findViewById(R.id.history_time_loading_container_layout);
        timeBarLayout = view.findViewById(R.id.timebar_layout);

        timeBarScollView = (ScrollView) view.findViewById(R.id.time_bar_scroll_view);

        updateLoadingStatus();
    }

    /**
     * Sets the device, resets the day to now, shows the loading layout and clears the query flags.
     * The file lists are kept; the host is expected to query again.
     */
    public void setCameraInfoEx(CameraInfoEx mCameraInfoEx, DeviceInfoEx mDeviceInfoEx, RealPlayerControl mRealplayerControl) {
        this.mCameraInfoEx = mCameraInfoEx;
        this.mRealplayerControl = mRealplayerControl;
        this.mDeviceInfoEx = mDeviceInfoEx;
        this.showDate = new Date();
        mCurrentDate.setTime(showDate);
        mRemoteFileSearch.setSearchDate(mCurrentDate);

        updateTimeTitle();
        updateLoadingContainerStatus(DATA_LOADING_STATUS);
        initStatus();
    }

    /**
     * Does nothing before the view is created.
     */
    private void updateTimeTitle() {
        if (tabTimeTitle != null) {
            String lg = languageMode == null ? "" : languageMode.getLanguage();
            if (lg.equals("it")) {
                tabTimeTitle.setText(DateTimeUtil.formatDate(this.showDate, "dd-MM-yyyy"));
            } else {
                tabTimeTitle.setText(DateTimeUtil.formatDate(this.showDate, "yyyy-MM-dd"));
            }
        }
    }

    /**
     * Maps the exact float to its label and, as a side effect, sets mPlayBackSpeed in the dialog's
     * encoding. For example, 0.25f gives "1/4X" and -4. Any value not listed becomes "8X" and 8.
     */
    private String playRateToString(float speed) {
        String str = "1X";
        if (speed == 0.125f) {
            str = "1/8X";
            mPlayBackSpeed = -8;
        } else if (speed == 0.25f) {
            str = "1/4X";
            mPlayBackSpeed = -4;
        } else if (speed == 0.5f) {
            str = "1/2X";
            mPlayBackSpeed = -2;
        } else if (speed == 1f) {
            str = "1X";
            mPlayBackSpeed = 1;
        } else if (speed == 2f) {
            str = "2X";
            mPlayBackSpeed = 2;
        } else if (speed == 4f) {
            str = "4X";
            mPlayBackSpeed = 4;
        } else {
            str = "8X";
            mPlayBackSpeed = 8;
        }
        return str;
    }

    /**
     * Handles the fragment's own views, the landscape views from setFullTimeBar and the buttons
     * inflated into the loading container.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_btn: {
                //云存储至尊版简要信息
                HikStat.onEvent(HikAction.ACTION_REAL_cloud_open);
                CloudStateHelper
                        .openCloudPage(mDeviceInfoEx, mCameraInfoEx, getActivity());
                break;
            }
            // Asks the host to query the current day again and shows the loading layout.
            case R.id.refeash_image: {
                HikStat.onEvent(HikAction.ACTION_REAL_playback_reload);
                if (onQueryDateClickListener != null) {
                    onQueryDateClickListener.onQueryDateClickListener(this.showDate);
                }
                updateLoadingContainerStatus(DATA_LOADING_STATUS);
                break;
            }
            case R.id.conntine_using_btn: {
                HikStat.onEvent(HikAction.ACTION_REAL_cloud_continue);
                CloudStateHelper
                        .openCloudPage(mDeviceInfoEx, mCameraInfoEx, getActivity());
                break;
            }
            // Falls through to exception_btn after logging. The id check below then separates a
            // full reload for the banner tap from simply hiding the banner for the button.
            case R.id.time_exception_layout:
                HikStat.onEvent(HikAction.ACTION_REAL_playback_reload);
            case R.id.exception_btn: {
                if(v.getId() == R.id.time_exception_layout){
                        timeExceptionLayout.setVisibility(View.GONE);
                        mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
                        mPlayTime = 0;
                        timeBarHorizontalScrollView.smoothScrollTo(0,0);
                        fullTimeBarHorizontalScrollView.smoothScrollTo(0,0);
                        remoteplaybackTimeTv.setText("00:00:00");
                        initStatus();
                        //请求数据
                        updateLoadingContainerStatus(DATA_LOADING_STATUS);
                        if (onQueryDateClickListener != null) {
                            onQueryDateClickListener.onQueryDateClickListener(showDate);
                        }
                }else{
                    timeExceptionLayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.face_left_iv: {
                // Moves back one day. Playback is stopped only if playing or paused, then the
                // bars, label, flags and loading state reset before the new query.
                if (reduceDate(-1)) {
                    HikStat.onEvent(HikAction.ACTION_PBACK_time_left);
                    if (mStatus == STATUS_PLAY || mStatus == STATUS_PAUSE){
                        stopRemotePlayBack();
                    }
                    mCurrentDate.setTime(this.showDate);
                    mRemoteFileSearch.setSearchDate(mCurrentDate);
                    mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
                    mPlayTime = 0;
                    timeBarHorizontalScrollView.smoothScrollTo(0,0);
                    fullTimeBarHorizontalScrollView.smoothScrollTo(0,0);
                    remoteplaybackTimeTv.setText("00:00:00");
                    updateTimeTitle();
                    initStatus();
                    //请求数据
                    updateLoadingContainerStatus(DATA_LOADING_STATUS);
                    if (onQueryDateClickListener != null) {
                        onQueryDateClickListener.onQueryDateClickListener(this.showDate);
                    }
                }
                break;
            }
            case R.id.tab_time_title:
                // The calendar opens only when the device clock is not before 2012-01-01. If
                // parsing that date fails, minDate is null and the check is skipped.
                Date minDate = getMinDate();
                if (minDate != null && (new Date().before(minDate))) {
                    Utils.showToast(this.getActivity(), R.string.calendar_setting_error);
                } else {
                    HikStat.onEvent(HikAction.ACTION_PBACK_time_choose);
                    View titleLayout = getActivity().findViewById(R.id.title_layout);
                    OblatixFrameLayout frameLayout = (OblatixFrameLayout) getActivity().findViewById(R.id.frame_layout);
                    View controlLayout = getActivity().findViewById(R.id.multi_play_control_layout);
                    // The popup is sized from the combined heights of the title, frame and control
                    // layouts of the host activity, which must be MultiRealPlayActivity.
                    calendarPopupWindow = new CalendarPopupWindow(this.getActivity(),mainView,titleLayout.getHeight()+controlLayout.getHeight()+frameLayout.getHeight(), this.showDate, mCameraInfoEx, isLan, true, true, true);
                    calendarPopupWindow.setOnCalendarSelectDayClickListener(this);
                    ((MultiRealPlayActivity)getActivity()).disableSensorOrientation();
                    // Sensor rotation is disabled while the calendar is open and restored when it
                    // is dismissed.
                    calendarPopupWindow.getCalendarPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ((MultiRealPlayActivity)getActivity()).enableSensorOrientation();
                        }
                    });
                }
                break;
            case R.id.face_right_iv: {
                // Moves forward one day. reduceDate refuses any day after the current time.
                if (reduceDate(1)) {
                    HikStat.onEvent(HikAction.ACTION_PBACK_time_right);
                    if (mStatus == STATUS_PLAY || mStatus == STATUS_PAUSE){
                        stopRemotePlayBack();
                    }
                    mCurrentDate.setTime(this.showDate);
                    mRemoteFileSearch.setSearchDate(mCurrentDate);

                    mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
                    mPlayTime = 0;
                    timeBarHorizontalScrollView.smoothScrollTo(0,0);
                    fullTimeBarHorizontalScrollView.smoothScrollTo(0,0);
                    remoteplaybackTimeTv.setText("00:00:00");
                    updateTimeTitle();
                    initStatus();
                    //请求数据
                    updateLoadingContainerStatus(DATA_LOADING_STATUS);
                    if (onQueryDateClickListener != null) {
                        onQueryDateClickListener.onQueryDateClickListener(this.showDate);
                    }

                }
                break;
            }
            case R.id.record_paint_info: {
                PaintInfoDialogFragment mPaintInfoDialogFragment=new PaintInfoDialogFragment();
                mPaintInfoDialogFragment.show(getFragmentManager(),"PaintInfoDialogFragment");
                break;
            }
            // The landscape speed button forces portrait and then falls through. Dismissing the
            // dialog restores sensor orientation for both buttons.
            case R.id.full_remote_playback_speed_btn:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            case R.id.history_speed_btn: {
                // Any earlier dialog is dismissed first, so only one speed dialog is open at a
                // time.
                if (mHistorySpeedDialog != null) {
                    mHistorySpeedDialog.dismiss();
                    mHistorySpeedDialog = null;
                }
                // The offered speeds use the same encoding as mPlayBackSpeed, and the current
                // value is passed so it can be preselected.
                mHistorySpeedDialog = new HistorySpeedDialog(getActivity(), mPlayBackSpeed, new int[]{-8, -4, -2, 1, 2, 4, 8}, false);
                mHistorySpeedDialog.setOnHistorySpeedItemClickListener(new HistorySpeedDialog.OnHistorySpeedItemClickListener() {
                    @Override
                    public void onSpeedItemClickListener(int speed) {
                        mPlayBackSpeed = speed;
                        // Converts the choice to a float, for example -8 to 0.125f. The labels
                        // update at once, and messages 217 or 218 later confirm or revert the
                        // change.
                        float speedFloat = mPlayBackSpeed < 0 ? 1f / Math.abs(mPlayBackSpeed) : mPlayBackSpeed;
                        mHistorySpeedDialog.dismiss();
                        mHistorySpeedBtn.setText(playRateToString(speedFloat));
                        mFullHistorySpeedBtn.setText(playRateToString(speedFloat));
                        mRemotePlayBackHelper.setPlaySpeed(mRemotePlayBackMgr, speedFloat);
                    }
                });
                mHistorySpeedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                });
                mHistorySpeedDialog.show();
                break;
            }
            case R.id.simplify_time_screenshot_iv:{
                HikStat.onEvent(HikAction.RRP_snap);
                onCapturePicBtnClick();
                break;
            }
            case R.id.simplify_time_video_iv:{
                onRecordBtnClick();
                break;
            }
        }
    }

    /**
     * Runs only while a recording is active. In landscape it leaves full screen, resets the
     * buttons, stops the helper's recording, hands the path to the control and clears it.
     */
    private void stopRemotePlayBackRecord() {
        if (mRecordFilePath != null) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getActivity() instanceof MultiRealPlayActivity) {
                ((MultiRealPlayActivity) getActivity()).screenFullDismiss();
            }
            animationSimplifyVideo(false);
            mRemotePlayBackHelper.stopRecord(mRemotePlayBackMgr);
            mRealplayerControl.stopPlayBackRecord(mRecordFilePath);
            mRecordFilePath = null;
        }
    }

    /**
     * Toggles recording. Starting needs an available SD card with at least 10485760 bytes (10 MiB)
     * free. While the manager is in STOP_STAGE, the method returns before the button changes.
     */
    public void onRecordBtnClick() {
        if (mRecordFilePath != null) {
            HikStat.onEvent(HikAction.RRP_stopRec);
            stopRemotePlayBackRecord();

        } else {
            HikStat.onEvent(HikAction.RRP_startRec);
            if (!SDCardUtil.isSDCardAvailable()) {
                Utils.showToast(getActivity(), R.string.remoteplayback_SDCard_disable_use);
            } else if (SDCardUtil.getAvailableSize() < 10485760L) {
                Utils.showToast(getActivity(), R.string.remoteplayback_record_fail_for_memory);
            } else {
                if (mRemotePlayBackMgr != null) {
                    if (mRemotePlayBackMgr.playState == PlayState.STOP_STAGE) {
                        return;
                    }
                    mRemotePlayBackHelper.startRecord(mRemotePlayBackMgr,getActivity().getResources());
                }
                animationSimplifyVideo(true);
            }
        }
    }


    /**
     * Needs the same 10 MiB free. The capture is skipped when stopped, and its result arrives as
     * message 202 or 203.
     */
    public void onCapturePicBtnClick() {
        if (!SDCardUtil.isSDCardAvailable()) {
            Utils.showToast(getActivity(), R.string.remoteplayback_SDCard_disable_use);
        } else if (SDCardUtil.getAvailableSize() < 10485760L) {
            Utils.showToast(getActivity(), R.string.remoteplayback_capture_fail_for_memory);
        } else {
            if (mRemotePlayBackMgr != null && mRemotePlayBackMgr.playState != PlayState.STOP_STAGE) {
                mRemotePlayBackHelper.capturePicture(mRemotePlayBackMgr);
            }
        }

    }


    /**
     * Returns midnight on 2012-01-01 in the default time zone, or null if parsing fails.
     */
    private Date getMinDate() {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = dateFormat.parse("2012-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Adds offset days through DAY_OF_MONTH, which Calendar normalizes. For example, March 1 minus
     * one gives the last day of February. Formatting and parsing back strips the time to midnight.
     * The field changes only when the result is not after now, so today is accepted and tomorrow
     * refused.
     */
    private boolean reduceDate(int offset) {
        Date showDate = null;
        SimpleDateFormat simDateForm = new SimpleDateFormat("yyyy-MM-dd");
        Calendar oldCalendar = Calendar.getInstance();// 得到日历
        oldCalendar.setTime(this.showDate);
        oldCalendar.set(Calendar.DAY_OF_MONTH, oldCalendar.get(Calendar.DAY_OF_MONTH) + offset);// 增加指定的天数
        try {
            showDate = simDateForm.parse(simDateForm.format(oldCalendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (compareTo(showDate)) {
            return false;
        } else {
            this.showDate = showDate;
            return true;
        }
    }

    /**
     * True only when the date is strictly later than the current time.
     */
    private boolean compareTo(Date data) {
        boolean isFlag = false;
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(data);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());
        int result = dateCalendar.compareTo(nowCalendar);
        if (result > 0) {
            isFlag = true;
        }
        return isFlag;
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, HorizontalScrollView view) {
        // While playing, the bar follows the timer and the label is not rewritten from scroll
        // position.
        if (this.mRemotePlayBackMgr != null && mRemotePlayBackMgr.playState != PlayState.PLAYING_STAGE) {
            // The scroll x is converted with mode 1 and the portrait bar width whichever bar
            // scrolled. Setting mPlayTime makes a later getTimeBarSeekTime return a time.
            RemoteFileSearch remoteFileSearch = this.mRemotePlayBackMgr.fileSearch;
            if (remoteFileSearch != null) {
                Calendar calendar = remoteFileSearch.positionToTime(scrollX, 1, mRemoteFileTimeBar.barWidth);
                if (calendar != null) {
                    mPlayTime = calendar.getTimeInMillis();
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    String realPlayTime = mSimpleDateFormat.format(mPlayTime);
                    remoteplaybackTimeTv.setText(realPlayTime);
                }
            }
        }
    }

    /**
     * Any playback, including a pause, stops as soon as the user starts dragging a bar.
     */
    @Override
    public void onScrollStart(HorizontalScrollView view) {
        if (mStatus != STATUS_STOP){
            stopRemotePlayBack();
        }
    }
    /**
     * Logs the drag by orientation, stops playback and reads the seek time from the visible bar.
     * The other bar is then synced, and playback restarts there. Nothing starts while mPlayTime is
     * 0.
     */
    @Override
    public void onScrollStop(HorizontalScrollView view) {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            HikStat.onEvent(HikAction.ACTION_PBACK_fast);
        } else {
            HikStat.onEvent(HikAction.ACTION_PBACK_fullscreen_fast);
        }
        if (mStatus != STATUS_STOP){
            stopRemotePlayBack();
        }
        Calendar calendar = getTimeBarSeekTime();
        if (calendar != null) {
            long startPlayTimeMillis = calendar.getTimeInMillis();
            // 同步另一个时间条的位置
            if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                float x = mRemotePlayBackMgr.fileSearch.timeToPosition(startPlayTimeMillis, 1, mRemoteFileTimeBar.barWidth);
                timeBarHorizontalScrollView.smoothScrollTo((int) x, 0);
            } else {
                float x = mRemotePlayBackMgr.fileSearch.timeToPosition(startPlayTimeMillis, 2, fullRemoteFileTimeBar.barWidth);
                fullTimeBarHorizontalScrollView.smoothScrollTo((int) x, 0);
            }
            this.startRemotePlayBack(null, calendar);
        }
    }

    /**
     * Starts today at hour and minute 0, not showDate's day. Seconds and milliseconds are kept
     * from now, so 14:23:45.678 becomes 00:00:45.678.
     */
    public void playBackFromStart() {
        Calendar startCal = Calendar.getInstance();
        Date date = new Date();
        startCal.setTime(date);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startRemotePlayBack(null, startCal);
    }

    public void setOnQueryDateClickListener(OnQueryDateClickListener onQueryDateClickListener) {
        this.onQueryDateClickListener = onQueryDateClickListener;
    }

    /**
     * Dismisses the popup and applies the same reset as the arrow buttons before querying the
     * picked day.
     */
    @Override
    public void onCalendarSelectDayClickListener(PopupWindow popupWindow, Date date, int month, int day) {
        HikStat.onEvent(HikAction.ACTION_PBACK_time_choose_quit);
        popupWindow.dismiss();

        if (mStatus == STATUS_PLAY || mStatus == STATUS_PAUSE){
            stopRemotePlayBack();
        }

        this.showDate = date;
        mCurrentDate.setTime(showDate);
        mRemoteFileSearch.setSearchDate(mCurrentDate);
        mRemoteFileTimeBar.setRemoteFileSearch(mRemoteFileSearch);
        mPlayTime = 0;
        timeBarHorizontalScrollView.smoothScrollTo(0,0);
        fullTimeBarHorizontalScrollView.smoothScrollTo(0,0);
        remoteplaybackTimeTv.setText("00:00:00");
        updateTimeTitle();
        initStatus();
        //请求数据
        updateLoadingContainerStatus(DATA_LOADING_STATUS);
        if (onQueryDateClickListener != null) {
            onQueryDateClickListener.onQueryDateClickListener(this.showDate);
        }

    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    /**
     * Starts at once when attached; otherwise onResume starts it later. Passing false only clears
     * the flag and stops nothing.
     */
    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
        if (isPlayBack) {
            if(getActivity() != null){
                startRemotePlayBack(null, mCurrentDate);
            }else{
                isFirstPlayback=true;
            }
        }
    }

    /**
     * Requires an activity and a control. isPlayBack is set before the guards, so a later success
     * state auto-starts even when this call returned early.
     */
    private void startRemotePlayBack(String decryptioin, Calendar startPlayTime) {
        if (getActivity() == null || mRealplayerControl == null) {
            return;
        }
        isPlayBack = true;
        HikStat.onEvent(6002, 0, System.currentTimeMillis(), 0);
        // 正在启动或播放中则不重复开启
        if (mStatus == STATUS_START || mStatus == STATUS_PLAY) {
            return;
        }

        if (mRealplayerControl != null) {
            ((MultiRealPlayActivity) getActivity()).stopAllRealplay();
            mRealplayerControl.setPlayStart();
        }

        if (ConnectionDetector.isNetworkUnavailable(getActivity())) {
            mRealplayerControl.realPlayBackFail(getString(R.string.remoteplayback_searchfile_fail_for_network));
        } else if (mRemotePlayBackMgr == null || mStatus != STATUS_PAUSE) {
            recoverRegion();
            mRealplayerControl.onHistoryZoomChange(mPlayScale);
            if (mStatus != STATUS_DECRYPT) {
                mStatus = STATUS_START;
            }
            if (onQueryDateClickListener != null){
                onQueryDateClickListener.onHistoryTimePlayStatusChangeListener(mStatus);
            }
            RemoteFileSearch remoteFileSearch = null;
            // The old manager's search is kept for possible reuse before that manager is stopped
            // and replaced.
            if (mRemotePlayBackMgr != null) {
                remoteFileSearch = mRemotePlayBackMgr.fileSearch;
                setReportErrorCode(0, 0);
                mRealplayerControl.stopWorkTimer();
                mRemotePlayBackHelper.stopPlayBack(mRemotePlayBackMgr);
            }
            // A new manager is built on every start, wired to the handler, the surface and the
            // current sound setting. Fisheye surfaces use window index 0.
            this.mRemotePlayBackMgr = new RemotePlayBackManager(getActivity(),
                    isLan ? 3 : 0,
                    mRealplayerControl != null && (mRealplayerControl.supportFishEye()||mRealplayerControl.supportHorizontalPanoramic()) ? true : false);
            mRemotePlayBackMgr.setDeviceCameraInfo(mCameraInfoEx, mDeviceInfoEx);
            mRemotePlayBackMgr.setHandler(mHandler);
            mRemotePlayBackMgr.setDisplaySurfaceHolder(mRealplayerControl.getmSurfaceView().getHolder());
            mRemotePlayBackMgr.setSoundEnabled(isOpen);
            if((mRealplayerControl.supportFishEye()||mRealplayerControl.supportHorizontalPanoramic()) && mRemotePlayBackMgr.fecPlayer != null){
                mRemotePlayBackMgr.fecPlayer.setSurfaceHolder(0, mRealplayerControl.getmSurfaceView().getHolder());
                mRemotePlayBackMgr.fecHelper.setSurfaceSize(0, mRealplayerControl.getmSurfaceView().getWidth(),mRealplayerControl.getmSurfaceView().getHeight());
            }
            this.mRemotePlayBackMgr.fileSearch.setSearchDate(mCurrentDate);
            //如果查询时间相近，则沿用之前的文件查询结果
            if (remoteFileSearch != null && remoteFileSearch.cacheable) {
                // Both search dates come from mCurrentDate, so the difference is normally 0 ms,
                // under the 1000 ms limit. The cached lists are then reused instead of the new
                // manager's own search.
                if (Math.abs(remoteFileSearch.searchDate.getTimeInMillis()
                        - mRemotePlayBackMgr.fileSearch.searchDate.getTimeInMillis()) < 1000) {
                    mRemotePlayBackMgr.fileSearch = remoteFileSearch;
                    mRemotePlayBackMgr.fileSearch.setSearchDate(mCurrentDate);
                }
            }

            mRemoteFileTimeBar.setRemoteFileSearch(mRemotePlayBackMgr.fileSearch);
            fullRemoteFileTimeBar.setRemoteFileSearch(mRemotePlayBackMgr.fileSearch);
            // The password is null for unencrypted playback, and the start time may be null.
            mRemotePlayBackHelper.startPlayBack(mRemotePlayBackMgr, decryptioin, startPlayTime, null);
            if (mRealplayerControl != null) {
                mRealplayerControl.updateLoadingProgress(0);
            }
        }
    }

    /**
     * Clears the flag so a later success state does not start playback. Any current playback keeps
     * running.
     */
    public void setExitPlayback() {
        isPlayBack = false;
    }

    /**
     * Returns null without a manager, a search or a chosen position (mPlayTime of 0 or less).
     * Otherwise it converts the visible bar's scroll x: portrait uses mode 1, and landscape uses
     * mode 2.
     */
    private Calendar getTimeBarSeekTime() {
        if (this.mRemotePlayBackMgr != null) {
            RemoteFileSearch remoteFileSearch = this.mRemotePlayBackMgr.fileSearch;
            if (remoteFileSearch != null){
                if (this.mPlayTime > 0) {
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        return remoteFileSearch.positionToTime(timeBarHorizontalScrollView.getScrollX(), 1, mRemoteFileTimeBar.barWidth);
                    } else {
                        return remoteFileSearch.positionToTime(fullTimeBarHorizontalScrollView.getScrollX(), 2, fullRemoteFileTimeBar.barWidth);
                    }
                }
            }

        }
        return null;
    }

    /**
     * True when either list has at least one file; the two methods below check one list each.
     */
    public boolean hasHistoryData() {
        return this.mRemoteFileSearch != null
                && (this.mRemoteFileSearch.localFileList.size() > 0 || this.mRemoteFileSearch.cloudFileList.size() > 0);
    }
    public boolean hasCloudHistoryData() {
        return this.mRemoteFileSearch != null && this.mRemoteFileSearch.cloudFileList.size() > 0;
    }
    public boolean hasLocalHistoryData() {
        return this.mRemoteFileSearch != null && this.mRemoteFileSearch.localFileList.size() > 0;
    }


    /**
     * Swaps the backgrounds of both record buttons between the recording and idle looks.
     */
    private void animationSimplifyVideo(boolean isStartAnimation) {
        if (isStartAnimation) {
            videoBtn.setBackgroundResource(R.drawable.video_start2x);
            recordBtn.setBackgroundResource(R.drawable.palyback_video_now_selector);
        } else {
            videoBtn.setBackgroundResource(R.drawable.video2x);
            recordBtn.setBackgroundResource(R.drawable.palyback_video_selector);
        }
    }

    /**
     * Stop with no error code, used for user-driven stops.
     */
    public void stopRemotePlayBack() {
        stopRemotePlayBack(0, 0);
    }

    /**
     * The timer is cancelled first so no tick scrolls the bars after the stop. The error is
     * recorded and STATUS_STOP set, keeping STATUS_DECRYPT. An active recording is stopped before
     * the player itself.
     */
    private void stopRemotePlayBack(int error, int detailCode) {
        stopUpdateTimer();
        if (mRealplayerControl != null) {
            mRealplayerControl.getmSurfaceView().setOnTouchListener(null);
        }
        showPlayInfo();
        setReportErrorCode(error, detailCode);
        if (mStatus != STATUS_DECRYPT) {
            mStatus = STATUS_STOP;
        }
        if (onQueryDateClickListener != null){
            onQueryDateClickListener.onHistoryTimePlayStatusChangeListener(mStatus);
        }
        if (mRemotePlayBackMgr != null) {
            stopRemotePlayBackRecord();
            if (mRealplayerControl != null) {
                mRealplayerControl.stopWorkTimer();
            }
            mRemotePlayBackHelper.stopPlayBack(mRemotePlayBackMgr);
        }
    }

    /**
     * Stores the error on the current manager, where 0 clears it. detailCode is not forwarded.
     */
    private void setReportErrorCode(int error, int detailCode) {
        if (this.mRemotePlayBackMgr != null) {
            this.mRemotePlayBackMgr.setErrorCode(error);
        }
    }

    /**
     * Refreshes the camera by serial on the default pool; network errors are only printed.
     */
    private void updateCameraInfo() {
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                if (mDeviceInfoEx != null) {
                    try {
                        CameraMgtCtrl.refreshCameraBySerial(mDeviceInfoEx.getDeviceSerial());
                    } catch (VideoGoNetSDKException | ExtraException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * With no detail code, only the base text is used. A mapped detail code replaces the text
     * entirely. Otherwise the code is appended, for example "text (12345)".
     */
    protected String getErrorTip(int error, int detailCode) {
        StringBuilder errorBuilder = new StringBuilder();
        if (detailCode != 0) {
            int code = Utils.getErrorResId(detailCode);
            if (code != 0) {
                errorBuilder.append(getString(code));
            } else {
                errorBuilder.append(getString(error)).append(" (").append(detailCode).append(")");
            }
        } else {
            errorBuilder.append(getString(error));
        }
        return errorBuilder.toString();
    }

    /**
     * First tick after 1 s, then every 1 s. The task runs on the Timer thread and only posts a
     * message; the view work happens in mHandler.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                sendMessage(MSG_PLAY_UI_UPDATE, 0, 0);
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 1000, 1000);
    }

    /**
     * Skips silently once onDestroyView has nulled mHandler.
     */
    private void sendMessage(int what, int arg1, int arg2) {
        if (this.mHandler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Removes ticks already queued as well as cancelling the timer, so no stale update arrives
     * after a stop.
     */
    private void stopUpdateTimer() {
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }

        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * The value is remembered for future managers even when none exists yet.
     */
    public void setSoundStatus(boolean status) {
        this.isOpen = status;
        if (mRemotePlayBackMgr != null){
            if(status)
                mRemotePlayBackMgr.openSound();
            else
                mRemotePlayBackMgr.closeSound();
        }

    }
    /**
     * Play resumes a pause and otherwise starts from the bar position. Pause always ends recording
     * first, then pauses real playback or stops any other state.
     */
    public void onPlayPauseBtnClick(boolean isPlay){
        if(isPlay){
            if(mStatus == STATUS_PAUSE){
                resumeRemotePlayBack();
            }else{
                startRemotePlayBack(null, getTimeBarSeekTime());
            }
        }else{
            stopRemotePlayBackRecord();
            if(mStatus == STATUS_PLAY){
                pauseRemotePlayBack();
            }else{
                stopRemotePlayBack();
            }
        }
    }
    /**
     * The status becomes PAUSE even without a manager.
     */
    private void pauseRemotePlayBack() {
        mStatus=STATUS_PAUSE;
        if (this.mRemotePlayBackMgr != null) {
            mRemotePlayBackHelper.pausePlayBack(mRemotePlayBackMgr);
            mRealplayerControl.handlePlayBackPaused(mRemotePlayBackMgr.getPlayBackMode());
        }
    }

    /**
     * Sound is reopened only when enabled; it is not explicitly closed otherwise.
     */
    private void resumeRemotePlayBack() {
        mStatus=STATUS_PLAY;

        if (this.mRemotePlayBackMgr != null) {
            if(isOpen) {
                mRemotePlayBackMgr.openSound();
            }
            mRemotePlayBackHelper.resumePlayBack(mRemotePlayBackMgr);
            mRealplayerControl.handlePlayBackResume(mRemotePlayBackMgr.getPlayBackMode());
        }
    }

    /**
     * The landscape bar recomputes its scale and layout for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.fullRemoteFileTimeBar != null) {
            RemoteFileTimeBar fullRemoteFileTimeBar = this.fullRemoteFileTimeBar;
            fullRemoteFileTimeBar.resetTimeScale();
            fullRemoteFileTimeBar.requestLayout();
        }
    }

    /**
     * Stops playback while mHandler still exists, because stopUpdateTimer uses it, then clears and
     * nulls it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopRemotePlayBack();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Enters STATUS_DECRYPT so the retried start and any stop keep that status. Then it opens the
     * verify-code screen with the serial, screen index and SMS info; the key returns in
     * onActivityResult.
     */
    @Override
    public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo smsRespInfo) {
        mStatus=STATUS_DECRYPT;
        mDeviceInfoEx.decryptState=0;
        Intent i = new Intent(getActivity(), DeviceVerifyCodeActivity.class);
        i.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceInfoEx.getDeviceSerial());
        i.putExtra("screen_index", mRealplayerControl.getmScreenFrameLayout().getScreenIndex());
        i.putExtra("smsinfo",smsRespInfo);
        startActivityForResult(i, DeviceVerifyCodeActivity.GET_DEVICE_PASSWORD);
        getActivity().overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);

    }

    /**
     * On success, the returned key fills the password field in plain text and the field is locked.
     * The user still presses confirm to retry. data must be non-null when the result is OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DeviceVerifyCodeActivity.GET_DEVICE_PASSWORD) {
            if (Activity.RESULT_OK == resultCode) {
                String key = data.getStringExtra("encryptKey");
                if (newPassword != null){
                    newPassword.setText(key);
                    newPassword.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    newPassword.setEnabled(false);
                    newPassword.setSelection(key.length());
                }

            }
        }
    }


    @Override
    public void onGetDeviceOpSmsCodeFail(int error, String result) {
        Utils.showErrorToast(getActivity(), error, R.string.register_get_verify_code_fail);
    }

    /**
     * The host implements the queries. It answers a day request through setCloudFileList,
     * setLocalFileList or the exception methods, and receives status and HH:mm:ss updates.
     */
    public interface OnQueryDateClickListener {


        void onQueryDateClickListener(Date date);

        /**
         * 记录回放播放状态
         */
        void onHistoryTimePlayStatusChangeListener(int playStatus);

        /**
         * 记录回放播放状态更新
         */
        void onHistoryTimePlayUpdateListener(String playTime);
    }

    /**
     * Told on each play success, with a flag saying whether it followed SMS decryption.
     */
    private HistoryManagerCallback historyManagerCallback;
    public void setHistoryManagerCallback(HistoryManagerCallback callback){
        this.historyManagerCallback=callback;
    }

    /**
     * Ignored without a manager or fec helper. Note that fecHelper.startFec takes the angle first
     * and the mode second.
     */
    @Override
    public void startFecPlay(int mode, int startAngle) {
        if(mRemotePlayBackMgr != null && mRemotePlayBackMgr.fecHelper != null){
            mRemotePlayBackMgr.fecHelper.startFec(startAngle,mode);
        }
    }

    @Override
    public RemotePlayBackManager getRemotePlayBackManager() {
        return mRemotePlayBackMgr;
    }

    /**
     * Clears all four query flags and hides the retry banner. It should be called before every new
     * query so updateLoadingStatus starts from loading.
     */
    private void initStatus(){
        isCloudException=false;
        isLocalException=false;
        isQueryCloud=false;
        isQueryLocal=false;
        if(timeExceptionLayout != null) {
            timeExceptionLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Decision tree. Cloud finished or unsupported, and local finished: success if either list has
     * files, otherwise no-data. For example, 0 cloud files and 3 local files gives success. The
     * state stays loading until both sides report or a failure decides it. mDeviceInfoEx must be
     * set.
     */
    private void updateLoadingStatus() {
        if (isQueryCloud || !isSupportCloud) {
            if (isQueryLocal) {
                if (mRemoteFileSearch.cloudFileList.size() > 0 || mRemoteFileSearch.localFileList.size() > 0) {
                    updateLoadingContainerStatus(LOADING_SUCCESS_STATUS);
                } else {
                    if (mDeviceInfoEx.getChannelNumber() > 1) {
                        CloudDeviceInfo cloudDeviceinfo =
                                CloudStateHelper.getCloudInfoBySerial(
                                        mDeviceInfoEx.getDeviceSerial(), mCameraInfoEx.getChannelNo());
                        if (cloudDeviceinfo == null) {
                            updateLoadingContainerStatus(NO_DATA_STATUS);
                        } else {
                            if (mDeviceInfoEx != null
                                    && !mDeviceInfoEx.isShared()
                                    && cloudDeviceinfo.getStatus()
                                    == -1) {
                                LocalInfo.getInstance();
                            }
                            updateLoadingContainerStatus(NO_DATA_STATUS);
                        }
                    } else {
                        if (mDeviceInfoEx != null && mDeviceInfoEx.getCloudStatus()
                                == -1) {
                            LocalInfo.getInstance();
                        }
                        updateLoadingContainerStatus(NO_DATA_STATUS);
                    }
                }
            } else {

                // The local query failed but cloud files exist: show success plus a retry banner,
                // unless the device has no disks. The banner text depends on whether the device is
                // online.
                if (isLocalException) {
                    if (mRemoteFileSearch.cloudFileList.size() > 0) {
                        updateLoadingContainerStatus(LOADING_SUCCESS_STATUS);
                        if(timeExceptionLayout != null) {
                            timeExceptionLayout.setVisibility(mDeviceInfoEx.getDiskNumber() <= 0 ? View.GONE : View.VISIBLE);
                            if (mDeviceInfoEx.isOnline()) {
                                failReasonTv.setText(R.string.playback_failed_load_video_retry);
                            }else{
                                failReasonTv.setText(R.string.playback_device_offline);
                            }
                        }
                    } else {
                        // No cloud files: an online device shows no-data for 380070 or no disks,
                        // and failure otherwise. An offline device shows no-data with an offline
                        // banner when it has disks.
                        if (mDeviceInfoEx != null && mDeviceInfoEx.isOnline()) {
                            if (errorCode == 380070 || mDeviceInfoEx.getDiskNumber() <= 0) {
                                updateLoadingContainerStatus(NO_DATA_STATUS);
                            } else {
                                updateLoadingContainerStatus(LOADING_FAILURE_STATUS);
                            }
                        } else {
                            updateLoadingContainerStatus(NO_DATA_STATUS);
                            if(timeExceptionLayout != null) {
                                timeExceptionLayout.setVisibility(mDeviceInfoEx.getDiskNumber() <= 0 ? View.GONE : View.VISIBLE);
                                failReasonTv.setText(R.string.playback_device_offline);
                            }
                        }
                    }
                } else {
                    updateLoadingContainerStatus(DATA_LOADING_STATUS);
                }

            }

        } else {
            // Cloud not yet finished: only a cloud failure lets the local side decide. Local files
            // give success with a cloud-retry banner; no local files or a local failure give the
            // failure layout.
            if (isCloudException) {
                if (isQueryLocal) {
                    if (mRemoteFileSearch.localFileList.size() > 0) {
                        updateLoadingContainerStatus(LOADING_SUCCESS_STATUS);
                        if(timeExceptionLayout != null) {
                            timeExceptionLayout.setVisibility(View.VISIBLE);
                            failReasonTv.setText(R.string.playback_cloud_load_fail_click_retry);
                        }
                    } else {
                        updateLoadingContainerStatus(LOADING_FAILURE_STATUS);
                    }
                } else if (isLocalException) {
                    updateLoadingContainerStatus(LOADING_FAILURE_STATUS);
                } else {
                    updateLoadingContainerStatus(DATA_LOADING_STATUS);
                }
            } else {
                updateLoadingContainerStatus(DATA_LOADING_STATUS);
            }
        }
    }

    /**
     * Does nothing before the view exists or after detachment. Each non-success state rebuilds the
     * container content, shows the scroll view and hides the bar layout.
     */
    private void updateLoadingContainerStatus(int status) {
        if(loadingContainerLayout ==  null || getActivity() == null){
            return;
        }
        switch (status) {
            case DATA_LOADING_STATUS: {
                loadingContainerLayout.setVisibility(View.VISIBLE);
                timeBarScollView.setVisibility(View.VISIBLE);
                timeBarLayout.setVisibility(View.GONE);
                loadingContainerLayout.removeAllViews();
                View view =
                        LayoutInflater.from(getActivity()).inflate(R.layout.history_loading_layout, null);
                loadingContainerLayout.addView(view);
                break;
            }
            case NO_DATA_STATUS: {
                loadingContainerLayout.setVisibility(View.VISIBLE);
                timeBarScollView.setVisibility(View.VISIBLE);
                timeBarLayout.setVisibility(View.GONE);
                loadingContainerLayout.removeAllViews();
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.history_loading_nodata_layout,null);
                loadingContainerLayout.addView(view);
                // For LAN devices whose storage reports zero disks, the no-data tip is replaced
                // with a no-storage text.
                if (isLan){
                    DeviceInfoEx deviceInfo = LanDeviceManage.getInstance().getLanDevice(mDeviceInfoEx.getDeviceSerial());
                    if (deviceInfo != null && deviceInfo.storageInfo != null && deviceInfo.storageInfo.diskNumber == 0) {
                        TextView tip = (TextView) view.findViewById(R.id.no_data_tip);
                        tip.setText(R.string.no_device_storage);
                    }
                }
                break;
            }
            // The failure layout's refresh button goes through onClick, which asks the host to
            // query again.
            case LOADING_FAILURE_STATUS: {
                loadingContainerLayout.setVisibility(View.VISIBLE);
                timeBarScollView.setVisibility(View.VISIBLE);
                timeBarLayout.setVisibility(View.GONE);
                loadingContainerLayout.removeAllViews();
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.history_loading_fail_layout,null);
                loadingContainerLayout.addView(view);
                view.findViewById(R.id.refeash_image).setOnClickListener(this);
                break;
            }
            case CLOUD_STORAGE_EXPIRED_STATUS: {
                loadingContainerLayout.setVisibility(View.VISIBLE);
                timeBarScollView.setVisibility(View.VISIBLE);
                timeBarLayout.setVisibility(View.GONE);
                loadingContainerLayout.removeAllViews();
                View view =
                        LayoutInflater.from(getActivity()).inflate(R.layout.history_list_overdue_head_layout, null);
                loadingContainerLayout.addView(view);
                view.findViewById(R.id.conntine_using_btn).setOnClickListener(this);
                break;
            }
            // The trial text depends on whether the cloud info offers a try or free plan; the ad
            // image is always hidden.
            case UNOPEN_CLOUD_STORAGE_STATUS: {
                loadingContainerLayout.setVisibility(View.VISIBLE);
                timeBarScollView.setVisibility(View.VISIBLE);
                timeBarLayout.setVisibility(View.GONE);
                loadingContainerLayout.removeAllViews();
                View view =
                        LayoutInflater.from(getActivity()).inflate(R.layout.history_list_head_layout, null);
                TextView cloudTv = (TextView) view.findViewById(R.id.open_cloud_tv);
                LinearLayout.LayoutParams cloudTvLayoutParams =
                        (LinearLayout.LayoutParams) cloudTv.getLayoutParams();
                cloudTvLayoutParams.setMargins(0, 0, 0, 0);
                cloudTv.setLayoutParams(cloudTvLayoutParams);
                loadingContainerLayout.addView(view);
                TextView tryCloud = (TextView) view.findViewById(R.id.open_btn);
                CloudDeviceInfo cloudDeviceInfo = CloudStateHelper.getCloudInfoBySerial(mDeviceInfoEx.getDeviceSerial());
                if (null != cloudDeviceInfo && ((cloudDeviceInfo.getTryCloud() == 1) || (cloudDeviceInfo.getFreeCloud() == 1))) {
                    tryCloud.setText(R.string.cloud_storage_free_trial);
                } else {
                    tryCloud.setText(R.string.playback_trial_cloud);
                }
                view.findViewById(R.id.cloud_ad_image).setVisibility(View.GONE);
                tryCloud.setOnClickListener(this);
                break;
            }
            // Hides the container and shows the bars. The posted task then scrolls the visible bar
            // to the later of cloud element 0 and the last local file's start; for example, cloud
            // 10:00 and local 11:30 give 11:30.
            case LOADING_SUCCESS_STATUS:
            default: {
                loadingContainerLayout.setVisibility(View.GONE);
                timeBarScollView.setVisibility(View.GONE);
                timeBarLayout.setVisibility(View.VISIBLE);
                mRemoteFileTimeBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        List<CloudFile> cloudFileList = mRemoteFileSearch.cloudFileList;
                        long lastCloudFileTime = 0;
                        if (cloudFileList != null && cloudFileList.size() > 0) {
                            CloudFile cloudFile = cloudFileList.get(0);
                            lastCloudFileTime = cloudFile.getStartMillis();
                        }else{
                        }
                        float x;
                        List<RemoteFileInfo> localFileList =  mRemoteFileSearch.localFileList;
                        if (localFileList != null && localFileList.size() > 0) {
                            RemoteFileInfo remoteFileInfo = localFileList.get(localFileList.size() - 1);
                            long lastLocalFileTime = remoteFileInfo.startTime.getTimeInMillis();
                            if (lastCloudFileTime > lastLocalFileTime) {

                            } else {
                                lastCloudFileTime = lastLocalFileTime;
                            }
                        }else{
                        }
                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            x = mRemotePlayBackMgr.fileSearch.timeToPosition(lastCloudFileTime, 1, mRemoteFileTimeBar.barWidth);
                            timeBarHorizontalScrollView.smoothScrollTo((int) x,0);
                        }else{
                            x = mRemotePlayBackMgr.fileSearch.timeToPosition(lastCloudFileTime, 2, fullRemoteFileTimeBar.barWidth);
                            fullTimeBarHorizontalScrollView.smoothScrollTo((int) x,0);
                        }
                    }
                });
                mRemoteFileTimeBar.setRemoteFileSearch(mRemotePlayBackMgr.fileSearch);
                fullRemoteFileTimeBar.setRemoteFileSearch(mRemotePlayBackMgr.fileSearch);
                // If playback was requested, it starts from mCurrentDate once files are shown:
                // midnight after a day change, or the current time after setCameraInfoEx.
                if(isPlayBack){
                    startRemotePlayBack(null ,mCurrentDate);
                }
                break;
            }

        }
    }
    private void showPlayInfo() {
    }
}
