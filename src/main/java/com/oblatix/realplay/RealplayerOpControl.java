package com.oblatix.realplay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.util.RotateViewUtil;
import com.oblatix.widget.CloudAdView;
import com.oblatix.widget.HikHorizontalScrollView;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.oblatix.widget.realplay.QualityPopupWindow;
import com.oblatix.widget.realplay.QualitySelectWindow;
import com.oblatix.widget.realplay.SimpleTalkPopupWindow;
import com.oblatix.widget.realplay.TalkPopupWindow;
import com.videogo.camera.CameraInfoEx;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.sdk.Gallery;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对realplayer的ui进行操作管理
 *
 */
public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener,
        PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {

    /*云台转动到极限位置的方向*/
    public static final int DRAG_LEFT_END = 6;
    public static final int DRAG_RIGHT_END = 7;
    public static final int DRAG_UP_END = 8;
    public static final int DRAG_DOWN_END = 9;

    public static final int MSG_HIDE_PAGE_ANIM = 205;

    private CustomTouchListener mRealplayerCustomTouchListener;
    // base container
    /* 整个播放器的主ui容器 */
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    /*全屏时的头部容器*/
    @BindView(R.id.title_layout)
    View mTitleLayout;

    /*预览view已经对应标题栏参数*/
    @BindView(R.id.realplay_op_layout)
    View mRealplayOpLayout;
    @BindView(R.id.realplay_expand_ly)
    View mRealPlayExpandLy;

    /* 预览底部操作容器 */
    @BindView(R.id.play_control_layout)
    View mPlayControlLayout;

    /* 云台view */
    @BindView(R.id.vericle_operator_layout)
    View mVericalOperatorLayout;
    /*回播上下布局用*/
    @BindView(R.id.multi_popup_layout)
    View multiPopupLayout;
    @BindView(R.id.history_gallery_layout)
    LinearLayout mFullScreenHistoryLayout;
    private Button mVerticalFecBtn;

    private TextView mVideoLevelBtn;

    private MultiRealPlayAdapter mPagesAdapter;

    @BindView(R.id.btn_share)
    View shareButton;

    private WaitDialog mWaitDialog;

    /* 分屏按钮预览页面  */
    @BindView(R.id.pages_gallery)
    Gallery mPagesGallery;
    private View mSelectedPage;
    /*回播容器*/
    @BindView(R.id.multi_real_play_page_gallery_layout)
    View multiRealPlayPageGalleryLayout;

    View mRemotePlaybackLayout;

    /*精简view */
    @BindView(R.id.simplify_operation_bar)
    View simplifyOperationBar;
    private LinearLayout mSimplifyContainor;
    private HikHorizontalScrollView simplifyHorizontalView;
    private View simplifyShotView;
    private View simplifyTalkView;
    private View simplifyVideoView;
    private View simplifyScreenShotView;
    private ImageButton simplifyLightView;
    private View simplifyPtzView;
    private View simplifySpeechView;
    private View simplifyFecView;
    private ImageButton simplifyAlarmView;

    /*关闭/开启声音按钮*/
    @BindView(R.id.sound_btn)
    TextView mSoundBtn;// 声音
    @BindView(R.id.sound_btn_divider)
    View mSoundBtnDivider;
    /*放大布局*/
    @BindView(R.id.enlarge_layout)
    View mEnlargeLayout;
    /*返回按钮*/
    private ImageButton closeBt;
    private ImageButton  enlargeIv;
    private ImageButton narrowIv;
    /*历史栏布局*/
    @BindView(R.id.history_layout)
    View mHistoryLayout;

    // operator
    private Button mPreviewLiveBtn;
    private Button mReturnBtn;
    private CheckTextButton mHorizontalBackBtn;
    private Button  mHorizontalPlayBtn;
    @BindView(R.id.amplify_btn)
    TextView mAmplifyBtn;// 放大
    @BindView(R.id.narrow_btn)
    Button mNarrowBtn;//缩小
    /*截图*/
    private Button mVericalCaptureBtn;
    private Button mVericalAlarmSelBtn;
    private Button mVericalSpeechBtn;
    private Button mVericalTalkBtn;
    private Button mVericalAlarmBtn;
    private Button mVericalPrivacyBtn;
    private Button mVericalPtzBtn;
    private Button mHorizontalQualityBtn;
    private Button mHorizontalSoundBtn;
    private Button mVericalLightBtn;
    private Button videoStartBtn;
    private Button mVericalVideoBtn;
    private Button realFecBtn;
    private Button multiFrameBtn;
    /*回播按钮和时间*/
    private TextView mCurrentTimeTv;
    @BindView(R.id.play_btn)
    TextView mPlayBtn;
    private FrameLayout mRealPlayAlarmContainerLy = null;
    /*录像容器*/
    private View mRealPlayRecordContainer = null;
    private View mCallRecordLayout;
    private View mCloudRecordLayout;
    private View mirrorView;
    /*云台控制区域*/
    private RelativeLayout ptzControlArea;
    private PtzControlCircle ptzControlCircle;
    private QualityPopupWindow mPopupWindow = null;
    private QualitySelectWindow mSelectWindow = null;
    private TalkPopupWindow mTalkPopupWindow = null;
    private SimpleTalkPopupWindow mSimpleTalkPopupWindow = null;

    private VoiceTalkManager mVoiceTalkManager = null;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /*改变屏幕大小定时器和任务*/
    private Timer mScreenPopupTimer = null;
    private TimerTask mScreenPopupTimerTask = null;
    private RotateViewUtil mRotateViewUtil = null;

    private HistoryManager mHistoryManager;

    // playback
    private CloudStateHelper mCloudStateHelper;
    CloudAdView mCloudAdView;
    private Button realAlarmButton;


    private PrivacyOnEvent mPrivacyOnEvent;
    private boolean mIsOnPtz = false;

    private List<CameraInfoEx> mCameraInfoList = null;

    // FecPlayer
    private View fecPopupView = null;
    private PopupWindow mFecPlayPopupWindow = null;
    private boolean right = false;

    private boolean isFirstPlaying = false;
    private int simplifyOperationBarHeight = 0;

    /**
     * Results from the player, talkback, pan/tilt and privacy operations arrive here as messages
     * on the main thread. The what field selects the handler, and arg1 and arg2 carry the error
     * code or the sub-operation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_PAGE_ANIM:

                    // The page animation is hidden before the privacy check, so the privacy layout
                    // is not covered by the animation.
                    mRealPlayerControl.hidePageAnim(mHandler);
                    // When the device reports aT as 1, the privacy layout replaces the live view.
                    // Playback is stopped first, unless the status is already 2. All operators are
                    // then stopped, and only the privacy button stays enabled.
                    if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().aT == 1) {
                        if (mRealPlayerControl.getmStatus() != 2) {
                            mRealPlayerControl.stopRealPlay();
                        }
                        mRealPlayerControl.showPrivacyLayout();
                        mVericalPrivacyBtn.setEnabled(true);
                        stopAllOperator(true, true);
                    }
                    break;


                case 105:
                    handleSetVedioModeSuccess();
                    break;
                case 106:
                    handleSetVedioModeFail(msg.arg1);
                    break;
                case 115:
                    handleVoiceTalkStoped();
                    break;
                case 123:
                    handlePtzControlFail(msg);
                    break;
                // For 128 and 129, arg2 selects the operation. On 128, 7 means privacy success and
                // 8 means sound localization success; on 129, only 7 (privacy failure) is handled.
                // Any other arg2 is ignored.
                case 128:
                    switch (msg.arg2) {
                        case 7:
                            handleSetPrivacySuccess();
                            break;
                        case 8:
                            //声音定位
                            handleSetSoundLocalizationSuccess();
                            break;
                        default:
                            break;

                    }
                    break;

                case 129:

                    switch (msg.arg2) {
                        case 7:
                            handleSetPrivacyFail(msg);
                            break;
                        default:
                            break;

                    }

                    break;
                case 113:
                    //语音对讲开启成功处理
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    handleVoiceTalkSucceed();
                    break;
                case 114:
                    //语音对讲失败
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    handleVoiceTalkFailed(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                case 134:
                    // Clearing and dismissing the wait dialog is wrapped in a try block so that a
                    // dialog in a bad state cannot stop the retry below.
                    try {
                        //关闭等待
                        if (mWaitDialog != null && mWaitDialog.isShowing()) {
                            mWaitDialog.setWaitText(null);
                            mWaitDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only an arg1 of 1 retries. The pause flag is cleared first, because
                    // otherwise the restarted preview would begin paused.
                    if (msg.arg1 == 1) {
                        //重新尝试开启预览
                        mRealPlayerControl.setPause(false);
                        mRealPlayerControl.startRealPlay(null);
                    }
                    break;
                // Any unlisted message code is treated as a talkback failure: talk is stopped and
                // the "talkback fail" toast is shown.
                default:
                    handleVoiceTalkStoped();
                    Utils.b(mContext, R.string.realplay_play_talkback_fail_ison);
                    break;
            }
        }
    };

    /**
     * 云台操作命令及缩放比例
     */
    private int mCommand = -1;
    private float mZoomScale = 0;
    private OblatixFrameLayout mOblatixFrameLayout;
    private int mTitleHeight;
    private int mPlayControlHeight;
    private int mOblatixFrameHeight;
    private MultiRealPlayActivity mContext;
    private boolean isLan;
    RealPlayerControl mRealPlayerControl;
    private boolean playBackOnly;

    private RealPlayPtzFragment mRealPlayPtzFragment;

    public RealplayerOpControl(MultiRealPlayActivity context, OblatixFrameLayout oblatixFrameLayout, HistoryManager historyManager, boolean playBackOnly, boolean isLan) {
        // Binding has to happen first: every @BindView field read below stays null until
        // ButterKnife has filled it from the activity.
        ButterKnife.a(this, context);
        this.mContext = context;
        this.mOblatixFrameLayout = oblatixFrameLayout;
        this.isLan = isLan;
        this.mHistoryManager = historyManager;
        this.playBackOnly = playBackOnly;
        mWaitDialog = new WaitDialog(mContext);
        // Each view is measured before its height is read, because these are read in the
        // constructor, before any layout pass has given them a size.
        measure(mTitleLayout);
        mTitleHeight = this.mTitleLayout.getMeasuredHeight();
        measure(mPlayControlLayout);
        mPlayControlHeight = this.mPlayControlLayout.getMeasuredHeight();
        measure(mOblatixFrameLayout);
        // The frame height is not measured; it is H times 0.5625 (9/16), truncated by the int
        // cast, so an H of 1080 gives 607 and an H of 1000 gives 562.
        mOblatixFrameHeight = (int) (LocalInfo.getInstance().H * 0.5625);
        measure(simplifyOperationBar);
        simplifyOperationBarHeight = simplifyOperationBar.getMeasuredHeight();
        // UI setup and listeners come after the sizes are stored, so anything in them that uses
        // these heights sees measured values.
        initUi();
        initListener();
    }

    /**
     * 云台控制失败
     *
     * @param msg
     */
    private void handlePtzControlFail(Message msg) {

        // These codes are handled silently, without a toast.
        switch (msg.arg1) {
            case 330011:
            case 380451:
            case 380459:
            case 380463:
                break;
            case 380450:
                Utils.b(mContext, R.string.camera_lens_too_busy);
                break;
            case 380452:
                Utils.b(mContext, R.string.ptz_control_timeout_cruise_track_failed);
                break;
            case 380453:
                Utils.b(mContext, R.string.ptz_preset_invalid_position_failed);
                break;
            case 380454:
                Utils.b(mContext, R.string.ptz_preset_current_position_failed);
                break;
            case 380455:
                Utils.b(mContext, R.string.ptz_preset_sound_localization_failed);
                break;
            case 380456:
                Utils.b(mContext, R.string.ptz_is_preseting);
                break;
            case 380457:
            case 380458:
            case 380462:
                Utils.b(mContext, R.string.ptz_operation_too_frequently);
                break;
            case 380460:
                Utils.b(mContext, R.string.ptz_preset_exceed_maxnum_failed);
                break;
            case 380461:
                Utils.b(mContext, R.string.ptz_privacying_failed);
                break;
            case 380464:
                Utils.b(mContext, R.string.ptz_mirroring_failed);
                break;
            // The codes from 380515 to 380518 mark the pan/tilt head reaching a limit. The limit
            // is pushed to the fragment's circle, if a fragment exists, and always to the local
            // circle.
            case 380515:

                if (mRealPlayPtzFragment != null) {
                    mRealPlayPtzFragment.setControlCircleLimit(DRAG_UP_END);
                }

                ptzControlCircle.setEnd(DRAG_UP_END);
                break;
            case 380516:

                if (mRealPlayPtzFragment != null) {
                    mRealPlayPtzFragment.setControlCircleLimit(DRAG_DOWN_END);
                }

                ptzControlCircle.setEnd(DRAG_DOWN_END);
                break;
            case 380517:
                if (mRealPlayPtzFragment != null) {
                    mRealPlayPtzFragment.setControlCircleLimit(DRAG_LEFT_END);
                }

                ptzControlCircle.setEnd(DRAG_LEFT_END);
                break;
            case 380518:

                if (mRealPlayPtzFragment != null) {
                    mRealPlayPtzFragment.setControlCircleLimit(DRAG_RIGHT_END);
                }

                ptzControlCircle.setEnd(DRAG_RIGHT_END);
                // Only the right-limit case also resets the direction indicator, passing -1
                // together with the error code.
                mRealPlayerControl.setPtzDirectionIv(-1, msg.arg1);
               break;
            default:
                // Both branches show the same toast, so any unlisted code ends in the generic
                // "operational fail" message whatever arg2 is.
                switch (msg.arg2) {
                    case 9:
                        Utils.b(mContext, R.string.operational_fail);
                        break;
                    default:
                        Utils.b(mContext, R.string.operational_fail);
                        break;
                }
                break;
        }
    }

    /**
     * The talk popups are closed and the talk button is re-enabled before the error toast, so the
     * user can retry right away.
     */
    private void handleVoiceTalkFailed(int errCode, String msg, int extra) {
        if (mTalkPopupWindow != null) {
            mTalkPopupWindow.closeTalkPopupWindow();
        }
        if (mSimpleTalkPopupWindow != null) {
            mSimpleTalkPopupWindow.closeTalkPopupWindow();
        }
        mVericalTalkBtn.setEnabled(true);
        switch (errCode) {
            // The timeout and network groups pass errCode into the message. The privacy, busy and
            // device groups do not.
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                Utils.d(mContext, R.string.realplay_play_talkback_request_timeout, errCode);
                break;
            case 360013:
            case 361013:
            case 380127:
                Utils.b(mContext, R.string.realplay_play_talkback_fail_privacy);
                break;
            case 361010:
            case 380077:
                Utils.b(mContext, R.string.realplay_play_talkback_fail_ison);
                break;
            case 361012:
                Utils.b(mContext, R.string.realplay_fail_device_not_exist);
                break;
            case 380355:
            case 380356:
            case 380357:
                Utils.d(mContext, R.string.realplay_play_talkback_network_exception, errCode);
                break;
            default:
            Utils.d(mContext, R.string.realplay_play_talkback_fail, errCode);
        }
        // Once the failure has been reported, the talk manager is handed back to the player
        // helper, but only when one exists.
        if (mVoiceTalkManager != null) {
            mRealPlayerControl.getmRealPlayerHelper().b(mVoiceTalkManager, null);
        }
    }

    /**
     * 开启定时器，刷新时间
     */
    private void startTimer() {
        // The previous timer is cancelled first, so calling this again never leaves two timers
        // running.
        stopTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    String time = "";
                    // Every link in the chain is null-checked, because the player manager or its
                    // time can be missing between streams. Any exception is caught so the timer
                    // thread keeps ticking.
                    if (mRealPlayerControl != null && mRealPlayerControl.getmRealPlayMgr() != null && mRealPlayerControl.getmRealPlayMgr().r() != null && mRealPlayerControl.getmRealPlayMgr().r().getTime() != null) {
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mRealPlayerControl.getmRealPlayMgr().r().getTime());
                        if (time == null || time.equals("")) {
                            updateTime("");
                        } else {
                            updateTime("");
                        }
                    } else {
                        updateTime("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The task runs at once and then every 1000 ms on the Timer's own thread, so the UI update
        // goes through updateTime.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     *  set vedio mode failed
     * @param arg1
     */
    private void handleSetVedioModeFail(int arg1) {
        // The quality button is refreshed from the camera info first, so it shows the level the
        // camera actually holds after the failure.
        setVideoLevel();
        // Popup dismissal is guarded, because either window may already be gone by the time the
        // result arrives.
        try {
            if (mPopupWindow != null) {
                mPopupWindow.dismissPopWindow();
            }
            if (mSelectWindow != null) {
                mSelectWindow.closeWaitDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.d(mContext, R.string.realplay_set_vediomode_fail, arg1);
    }

    /**
     * set vedio mode success
     */
    private void handleSetVedioModeSuccess() {
        // The button is refreshed before the popups close, so the new level is shown as soon as
        // they go away.
        setVideoLevel();
        try {
            if (mSelectWindow != null) {
                mSelectWindow.closeWaitDialog();
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismissPopWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // set vedio mode need stop and stat play !

        if (mRealPlayerControl.getmStatus() == 3) {
            mRealPlayerControl.getmRealPlayMgr().a(mHandler);
            mRealPlayerControl.stopRealPlay(1);
        }
    }

    /**
     * 刷新清晰度按钮状态
     */
    private void setVideoLevel() {

        // Nothing changes when there is no camera info.
        if (mRealPlayerControl.getmCameraInfoEx() != null) {
            // The button is enabled only when p() is true.
            if (!mRealPlayerControl.getmCameraInfoEx().p()) {
                mVideoLevelBtn.setEnabled(false);
            } else {
                mVideoLevelBtn.setEnabled(true);
            }
            // Levels 0 to 3 map to fluent, standard, high and super HD. Any other value leaves the
            // current text unchanged.
            if (mRealPlayerControl.getmCameraInfoEx().k() == 0) {
                mVideoLevelBtn.setText(R.string.fluency_definition);
            } else if (mRealPlayerControl.getmCameraInfoEx().k() == 1) {

                mVideoLevelBtn.setText(R.string.standard_definition);
            } else if (mRealPlayerControl.getmCameraInfoEx().k() == 2) {
                mVideoLevelBtn.setText(R.string.high_definition);
            }else if (mRealPlayerControl.getmCameraInfoEx().k() == 3) {
                mVideoLevelBtn.setText(R.string.video_level_super_hd);
            }
        }
    }

    /**
     * 更新时间
     *
     * @param time
     */
    private void updateTime(final String time) {
        // Timer callbacks run off the UI thread, so the text view is only touched through
        // runOnUiThread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCurrentTimeTv.setText(time);
            }
        });

    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        // Both the timer and its task are cancelled and set to null. This makes the method safe to
        // call repeatedly and lets startTimer create fresh ones.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

}
