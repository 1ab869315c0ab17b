/*
 * Drives the operator UI around the selected live-view window. It binds the screen's buttons,
 * popups and page gallery, turns clicks and touch gestures into calls on the selected
 * RealPlayerControl and its helper, and turns that control's play-status callbacks back into
 * button states and gallery bubbles. The constructor binds and measures views, builds the touch
 * listener and gallery, and starts a one-second timer. setmRealPlayerControl must run before
 * nearly any other method, because most of them dereference mRealPlayerControl with no null check.
 * Results of PTZ, privacy, sound-localization, video-level and voice-talk requests come back as
 * numbered messages on mHandler, whose switch routes them to the handle methods. Shared state
 * includes mIsOnPtz, the running zoom and drag commands in mZoomScale and mCommand, the selected
 * gallery page, and the open popups and timers.
 */
package com.oblatix.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.discovery.WebUtils;
import com.oblatix.leavemessage.LeaveMessageActivity;
import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.oblatix.util.CloudAdUtil;
import com.oblatix.util.DeviceUtil;
import com.oblatix.util.RotateViewUtil;
import com.oblatix.util.SystemBarConfig;
import com.oblatix.widget.CloudAdView;
import com.oblatix.widget.HikFrameLayout;
import com.oblatix.widget.HikHorizontalScrollView;
import com.oblatix.widget.HistoryView;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.oblatix.widget.realplay.QualityPopupWindow;
import com.oblatix.widget.realplay.QualitySelectWindow;
import com.oblatix.widget.realplay.SimpleTalkPopupWindow;
import com.oblatix.widget.realplay.TalkPopupWindow;
import com.videogo.camera.CameraAbility;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.LanDeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.Rotate3dAnimation;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.sdk.AdapterView;
import com.videogo.widget.sdk.Gallery;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

/**
 * 对realplayer的ui进行操作管理
 *
 */
public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener,
        PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {

    /*云台转动到极限位置的方向*/
    public static final int DRAG_LEFT_END = 6;
    /**
     * Together with DRAG_LEFT_END, these values go both to the landscape PTZ circle and to the PTZ
     * fragment when handlePtzControlFail receives one of the four limit error codes. This lets the
     * two widgets mark the same blocked direction.
     */
    public static final int DRAG_RIGHT_END = 7;
    public static final int DRAG_UP_END = 8;
    public static final int DRAG_DOWN_END = 9;

    /**
     * The only message id given a name here. The other ids in mHandler's switch are bare numbers,
     * and mHandler is handed to the helper calls (controlPtz, setDeviceSwitch, setVideoLevel,
     * voice talk) whose results come back as messages.
     */
    public static final int MSG_HIDE_PAGE_ANIM = 205;

    /**
     * Built once in initListener and shared: the page gallery feeds it through onTouch, surface
     * views get it through updateSurfaceTouchListener, and setAllowGallery sets its zoom rectangle
     * after layout.
     */
    private CustomTouchListener mRealplayerCustomTouchListener;
    // base container
    /* 整个播放器的主ui容器 */
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    /*全屏时的头部容器*/
    @BindView(R.id.title_layout)
    View mTitleLayout;

    /*预览view已经对应标题栏参数*/
    @BindView(R.id.realplay_operate_ly)
    View mRealplayOpLayout;
    /**
     * Container that hosts RealPlayPtzFragment in portrait; createPtzFragment sizes it and shows
     * it, and destoryPtzFragment hides it again.
     */
    @BindView(R.id.multirealplay_expand_ly)
    View mRealPlayExpandLy;

    /* 预览底部操作容器 */
    @BindView(R.id.multi_play_control_layout)
    View mPlayControlLayout;

    /* 云台view */
    @BindView(R.id.realplay_operate_bar)
    View mVericalOperatorLayout;
    /*回播上下布局用*/
    @BindView(R.id.multi_popup_control)
    View multiPopupLayout;
    /**
     * Landscape history bar; showScreenFullPopup toggles it instead of multiPopupLayout while the
     * history manager reports playback.
     */
    @BindView(R.id.full_screen_history_layout)
    LinearLayout mFullScreenHistoryLayout;
    private Button mVerticalFecBtn;

    /**
     * setVideoLevel sets its text from the camera's video level 0 to 3 and enables it only for an
     * online camera; setEnable and setUnEnable also toggle it.
     */
    private TextView mVideoLevelBtn;

    /**
     * Adapter over mCameraInfoList for the endless page gallery; every status bubble call
     * (loading, success, fail, sleep, privacy, encrypt, countdowns) targets the view held in
     * mSelectedPage.
     */
    private MultiRealPlayAdapter mPagesAdapter;

    /**
     * Hidden when there is no full camera and device info, and for shared devices, LAN mode or
     * playback-only mode; setmRealPlayerControl decides this.
     */
    @BindView(R.id.device_share)
    View shareButton;

    /**
     * One dialog shared by voice-talk start and the privacy switch. Handler messages 113, 114 and
     * 134 and the privacy success and failure handlers dismiss it.
     */
    private WaitDialog mWaitDialog;

    /* 分屏按钮预览页面  */
    @BindView(R.id.multi_realplay_pages_gallery)
    Gallery mPagesGallery;
    /**
     * Last view passed to onItemSelected. It stays null until the gallery first selects an item,
     * so bubble updates before that receive null.
     */
    private View mSelectedPage;
    /*回播容器*/
    @BindView(R.id.multi_realplay_pages_gallery_ly)
    View multiRealPlayPageGalleryLayout;

    /**
     * Remote-playback entry area; the cloud ad's close and buy actions show it again, and
     * setmRealPlayerControl hides it when history is unsupported or in playback-only mode.
     */
    View mRemotePlaybackLayout;

    /*精简view */
    @BindView(R.id.multi_simplify_operation_bar)
    View simplifyOperationBar;
    /**
     * The simplify views below mirror the operator buttons in the bottom strip;
     * setBigScreenOperateBtnLayout shows or hides each one to match its big-screen counterpart.
     */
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
    @BindView(R.id.enlarge_tip_layout)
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
    /**
     * Holds both alarm buttons; onAlarmStatusChanged rotates it between mVericalAlarmBtn and
     * mVericalAlarmSelBtn in portrait.
     */
    private FrameLayout mRealPlayAlarmContainerLy = null;
    /*录像容器*/
    private View mRealPlayRecordContainer = null;
    /**
     * Shown in setmRealPlayerControl only for a doorbell device that has the share-call
     * permission.
     */
    private View mCallRecordLayout;
    private View mCloudRecordLayout;
    private View mirrorView;
    /*云台控制区域*/
    private RelativeLayout ptzControlArea;
    /**
     * Landscape direction pad; this class is its direction listener, so judgeDirection and onEnd
     * below receive its drags.
     */
    private PtzControlCircle ptzControlCircle;
    /**
     * mPopupWindow is rebuilt on each quality click. mSelectWindow is used instead for vertical
     * panoramic devices outside LAN mode, and both close their wait state in the video-mode result
     * handlers.
     */
    private QualityPopupWindow mPopupWindow = null;
    private QualitySelectWindow mSelectWindow = null;
    private TalkPopupWindow mTalkPopupWindow = null;
    private SimpleTalkPopupWindow mSimpleTalkPopupWindow = null;

    /**
     * Replaced on every startVoiceTalk, after the previous one is stopped through the player
     * helper.
     */
    private VoiceTalkManager mVoiceTalkManager = null;
    /**
     * Timer and task pair owned by startTimer and stopTimer.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /*改变屏幕大小定时器和任务*/
    private Timer mScreenPopupTimer = null;
    private TimerTask mScreenPopupTimerTask = null;
    /**
     * Swaps two views inside a container with a rotation: the record container and the alarm
     * container use it.
     */
    private RotateViewUtil mRotateViewUtil = null;

    /**
     * Supplied by the activity; it drives the portrait history panel and reports playback, support
     * and show status.
     */
    private HistoryManager mHistoryManager;

    // playback
    private CloudStateHelper mCloudStateHelper;
    /**
     * Hidden by initCloudAds. Both of its click callbacks report clickCloseButton(1) and show the
     * remote-playback entry again.
     */
    CloudAdView mCloudAdView;
    private Button realAlarmButton;


    /**
     * Created lazily in setPrivacy. A privacy success starts a ten-second wait on it, and while
     * isOver() is false further privacy taps only show a wait toast.
     */
    private PrivacyOnEvent mPrivacyOnEvent;
    /**
     * True while PTZ control is open: createPtzFragment and setFullPtzStartUI set it,
     * destoryPtzFragment clears it. It blocks electronic zoom, routes drags to PTZ and hides the
     * page gallery.
     */
    private boolean mIsOnPtz = false;

    /**
     * Cameras behind the page gallery; empty in LAN mode, otherwise the camera manager's list, so
     * gallery position maps into this list.
     */
    private List<CameraInfoEx> mCameraInfoList = null;

    // FecPlayer
    private View fecPopupView = null;
    /**
     * Fisheye mode popup, built from fecPopupView in openFecPlayPopupWindow and nulled in
     * closeFecPlayPopupWindow, which its dismiss listener also calls.
     */
    private PopupWindow mFecPlayPopupWindow = null;
    /**
     * True once the simplify strip has been scrolled to its right end.
     * setBigScreenOperateBtnLayout then stops re-showing the scroll tip, and setmRealPlayerControl
     * resets it.
     */
    private boolean right = false;

    /**
     * Only ever set, to true, by onPlaying; updateEnlargeLayout shows the enlarge tip only after
     * that.
     */
    private boolean isFirstPlaying = false;
    /**
     * Measured in the constructor and subtracted in openHistory when working out the history panel
     * height.
     */
    private int simplifyOperationBarHeight = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object. The
     * handle methods touch views and rely on that being the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Besides the page animation, this branch replaces the live view with the privacy
                // layout when the device reports privacy on.
                case MSG_HIDE_PAGE_ANIM:

                    mRealPlayerControl.hidePageAnim(mHandler);
                    // When the device reports privacyStatus 1, the privacy layout replaces the live view.
                    // Playback is stopped first, unless the status is already 2. All operators are
                    // then stopped, and only the privacy button stays enabled.
                    if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
                        if (mRealPlayerControl.getmStatus() != 2) {
                            mRealPlayerControl.stopRealPlay();
                        }
                        mRealPlayerControl.showPrivacyLayout();
                        mVericalPrivacyBtn.setEnabled(true);
                        stopAllOperator(true, true);
                    }
                    break;


                // 105 and 106 are the success and failure replies to a video-level change; the
                // failure passes its error code in arg1.
                case 105:
                    handleSetVedioModeSuccess();
                    break;
                case 106:
                    handleSetVedioModeFail(msg.arg1);
                    break;
                // 115 closes a talk session; 123 carries a PTZ failure with its error code in
                // arg1.
                case 115:
                    handleVoiceTalkStoped();
                    break;
                case 123:
                    handlePtzControlFail(msg);
                    break;
                // For 128 the arg2 value matches the switch id passed to setDeviceSwitch:
                // setPrivacy sends 7 and setSoundLocalization sends 8.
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

                // Failure counterpart of 128; only the privacy switch (arg2 7) has a handler, so a
                // failed sound-localization change shows nothing.
                case 129:

                    switch (msg.arg2) {
                        case 7:
                            handleSetPrivacyFail(msg);
                            break;
                        default:
                            break;

                    }

                    break;
                // 113 and 114 come from the voice-talk manager, which startVoiceTalk gives
                // mHandler; both close the wait dialog that startVoiceTalk opened.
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
                // The dialog dismissal is wrapped because the dialog may already be detached. Only
                // arg1 1 restarts live play, which handleSetVedioModeSuccess needs after its
                // stopRealPlay(1).
                case 134:
                    try {
                        //关闭等待
                        if (mWaitDialog != null && mWaitDialog.isShowing()) {
                            mWaitDialog.setWaitText(null);
                            mWaitDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (msg.arg1 == 1) {
                        //重新尝试开启预览
                        mRealPlayerControl.setPause(false);
                        mRealPlayerControl.startRealPlay(null);
                    }
                    break;
                // Any message id not listed above is treated as a talk refusal: the session is
                // closed and the busy toast is shown.
                default:
                    handleVoiceTalkStoped();
                    Utils.showToast(mContext, R.string.realplay_play_talkback_fail_ison);
                    break;
            }
        }
    };

    /**
     * 云台操作命令及缩放比例
     */
    private int mCommand = -1;
    /**
     * mCommand holds the running PTZ drag command (-1 when none). mZoomScale holds the scale of
     * the running PTZ zoom (0 when none); above 1.01 that zoom used command 5, otherwise 6.
     */
    private float mZoomScale = 0;
    private OblatixFrameLayout mOblatixFrameLayout;
    /**
     * Heights measured in the constructor; openHistory and the full talk popup subtract or add
     * them to place content below the video.
     */
    private int mTitleHeight;
    private int mPlayControlHeight;
    private int mOblatixFrameHeight;
    private MultiRealPlayActivity mContext;
    private boolean isLan;
    /**
     * The window currently being controlled. It is null until setmRealPlayerControl, and most
     * methods here call it without a check.
     */
    RealPlayerControl mRealPlayerControl;
    private boolean playBackOnly;

    private RealPlayPtzFragment mRealPlayPtzFragment;

    /**
     * ButterKnife.bind must come first: the measure calls below read the bound fields, and initUi
     * and initListener use them.
     */
    public RealplayerOpControl(MultiRealPlayActivity context, OblatixFrameLayout oblatixFrameLayout, HistoryManager historyManager, boolean playBackOnly, boolean isLan) {
        ButterKnife.bind(this, context);
        this.mContext = context;
        this.mOblatixFrameLayout = oblatixFrameLayout;
        this.isLan = isLan;
        this.mHistoryManager = historyManager;
        this.playBackOnly = playBackOnly;
        mWaitDialog = new WaitDialog(mContext);
        // Views are measured with UNSPECIFIED specs because layout has not run yet, so only the
        // wanted height of each bar is known here.
        measure(mTitleLayout);
        mTitleHeight = this.mTitleLayout.getMeasuredHeight();
        measure(mPlayControlLayout);
        mPlayControlHeight = this.mPlayControlLayout.getMeasuredHeight();
        measure(mOblatixFrameLayout);
        // Video height is taken as 16:9 of the screen width instead of measured: a 1080 px width
        // gives 607.5, stored as 607.
        mOblatixFrameHeight = (int) (LocalInfo.getInstance().screenWidth * 0.5625);
        measure(simplifyOperationBar);
        simplifyOperationBarHeight = simplifyOperationBar.getMeasuredHeight();
        // initUi runs before initListener and starts the timer; mRealPlayerControl is still null,
        // so the timer task checks it before use.
        initUi();
        initListener();
    }

    /**
     * 云台控制失败
     *
     * @param msg
     */
    private void handlePtzControlFail(Message msg) {

        // The first group of codes is ignored silently. The four limit codes mark the blocked
        // direction on both PTZ widgets instead of toasting, and anything unknown falls to a
        // generic failure toast.
        switch (msg.arg1) {
            case 330011:
            case 380451:
            case 380459:
            case 380463:
                break;
            case 380450:
                Utils.showToast(mContext, R.string.camera_lens_too_busy);
                break;
            case 380452:
                Utils.showToast(mContext, R.string.ptz_control_timeout_cruise_track_failed);
                break;
            case 380453:
                Utils.showToast(mContext, R.string.ptz_preset_invalid_position_failed);
                break;
            case 380454:
                Utils.showToast(mContext, R.string.ptz_preset_current_position_failed);
                break;
            case 380455:
                Utils.showToast(mContext, R.string.ptz_preset_sound_localization_failed);
                break;
            case 380456:
                Utils.showToast(mContext, R.string.ptz_is_preseting);
                break;
            case 380457:
            case 380458:
            case 380462:
                Utils.showToast(mContext, R.string.ptz_operation_too_frequently);
                break;
            case 380460:
                Utils.showToast(mContext, R.string.ptz_preset_exceed_maxnum_failed);
                break;
            case 380461:
                Utils.showToast(mContext, R.string.ptz_privacying_failed);
                break;
            case 380464:
                Utils.showToast(mContext, R.string.ptz_mirroring_failed);
                break;
            // Limit replies map up, down, left, right to 380515 to 380518. The fragment is only
            // present in portrait, so it is null-checked while the circle is always updated.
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
                // Only the right-limit case also updates the direction indicator, passing -1 and
                // the error code.
                mRealPlayerControl.setPtzDirectionIv(-1, msg.arg1);
               break;
            default:
                // Both arg2 branches show the same toast, so any unlisted code ends in the generic
                // message.
                switch (msg.arg2) {
                    case 9:
                        Utils.showToast(mContext, R.string.operational_fail);
                        break;
                    default:
                        Utils.showToast(mContext, R.string.operational_fail);
                        break;
                }
                break;
        }
    }

    /**
     * Closes whichever talk popup exists, re-enables the talk button that startVoiceTalk disabled,
     * maps the error code to a toast, then stops the manager through the helper.
     */
    private void handleVoiceTalkFailed(int errCode, String msg, int extra) {
        if (mTalkPopupWindow != null) {
            mTalkPopupWindow.closeTalkPopupWindow();
        }
        if (mSimpleTalkPopupWindow != null) {
            mSimpleTalkPopupWindow.closeTalkPopupWindow();
        }
        mVericalTalkBtn.setEnabled(true);
        // Timeout and network cases use showErrorToast so the code is shown; privacy, busy and
        // missing-device cases show a plain message.
        switch (errCode) {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                Utils.showErrorToast(mContext, R.string.realplay_play_talkback_request_timeout, errCode);
                break;
            case 360013:
            case 361013:
            case 380127:
                Utils.showToast(mContext, R.string.realplay_play_talkback_fail_privacy);
                break;
            case 361010:
            case 380077:
                Utils.showToast(mContext, R.string.realplay_play_talkback_fail_ison);
                break;
            case 361012:
                Utils.showToast(mContext, R.string.realplay_fail_device_not_exist);
                break;
            case 380355:
            case 380356:
            case 380357:
                Utils.showErrorToast(mContext, R.string.realplay_play_talkback_network_exception, errCode);
                break;
            default:
            Utils.showErrorToast(mContext, R.string.realplay_play_talkback_fail, errCode);
        }
        if (mVoiceTalkManager != null) {
            mRealPlayerControl.getmRealPlayerHelper().stopVoiceTalk(mVoiceTalkManager, null);
        }
    }

    /**
     * 开启定时器，刷新时间
     */
    private void startTimer() {
        // Calling stopTimer first keeps at most one timer running when initUi or a later caller
        // starts it again.
        stopTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    String time = "";
                    if (mRealPlayerControl != null && mRealPlayerControl.getmRealPlayMgr() != null && mRealPlayerControl.getmRealPlayMgr().getRecordTime() != null && mRealPlayerControl.getmRealPlayMgr().getRecordTime().getTime() != null) {
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mRealPlayerControl.getmRealPlayMgr().getRecordTime().getTime());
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

        // Runs first at once and then every 1000 ms on the Timer's own thread, which is why
        // updateTime posts to the UI thread.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     *  set vedio mode failed
     * @param arg1
     */
    private void handleSetVedioModeFail(int arg1) {
        // Restores the button label from the camera's current level, since the requested level did
        // not take effect.
        setVideoLevel();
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
        Utils.showErrorToast(mContext, R.string.realplay_set_vediomode_fail, arg1);
    }

    /**
     * set vedio mode success
     */
    private void handleSetVedioModeSuccess() {
        // Relabels the button, then closes the wait state of both quality windows; either window
        // may be null depending on which one was opened.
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
            // Only while status is 3. mHandler becomes the manager's event handler, then
            // stopRealPlay(1) runs; message 134 with arg1 1 is the branch above that restarts
            // play.
            mRealPlayerControl.getmRealPlayMgr().setEventHandler(mHandler);
            mRealPlayerControl.stopRealPlay(1);
        }
    }

    /**
     * 刷新清晰度按钮状态
     */
    private void setVideoLevel() {

        // With no camera info the button keeps its old state and text; a level outside 0 to 3
        // leaves the text unchanged.
        if (mRealPlayerControl.getmCameraInfoEx() != null) {
            // The button is enabled only when the camera is online.
            if (!mRealPlayerControl.getmCameraInfoEx().isOnline()) {
                mVideoLevelBtn.setEnabled(false);
            } else {
                mVideoLevelBtn.setEnabled(true);
            }
            if (mRealPlayerControl.getmCameraInfoEx().getVideoLevel() == 0) {
                mVideoLevelBtn.setText(R.string.fluency_definition);
            } else if (mRealPlayerControl.getmCameraInfoEx().getVideoLevel() == 1) {

                mVideoLevelBtn.setText(R.string.standard_definition);
            } else if (mRealPlayerControl.getmCameraInfoEx().getVideoLevel() == 2) {
                mVideoLevelBtn.setText(R.string.high_definition);
            }else if (mRealPlayerControl.getmCameraInfoEx().getVideoLevel() == 3) {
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
        // Called from the Timer thread, so the TextView update is posted to the activity's UI
        // thread.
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
        // Both fields are nulled, so repeated calls do nothing more and startTimer can rebuild
        // them.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    } //是否局域网模式

    /**
     * Builds the shared touch listener, configures the endless page gallery and its selection
     * handling, then fills the adapter from the camera list.
     */
    private void initListener() {
        mRealplayerCustomTouchListener = new CustomTouchListener() {
            @Override
            public void onZoomChange(float scale, RectF oldRect, RectF newRect) {

                // Electronic zoom is skipped while PTZ is open, in correction modes 8 and 9, and
                // for any fisheye or horizontal panoramic device with a correction mode other than
                // -1. The && binds tighter than ||, so the last two conditions form one case.
                if (mIsOnPtz
                        || mRealPlayerControl.getFecCorrectMode() == 8
                        || mRealPlayerControl.getFecCorrectMode() == 9
                        || (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic())
                        && mRealPlayerControl.getFecCorrectMode() != -1 ) {
                    return;
                }
                mRealPlayerControl.onZoomChange(scale, oldRect, newRect);

            }

            @Override
            public void onZoom(float scale) {

                // 显示模式为柱面模式时，对倍率进行调整
                if (mRealPlayerControl.getFecCorrectMode() == 8 || mRealPlayerControl.getFecCorrectMode() == 3
                        || mRealPlayerControl.getFecCorrectMode() == 9) {
                    // In modes 3, 8 and 9 the pinch scale goes straight to the fisheye controller
                    // for view 0 instead of enlarging the window.
                    if (mRealPlayerControl.getmRealPlayMgr() != null && mRealPlayerControl.getmRealPlayMgr().fecController != null) {
                        mRealPlayerControl.getmRealPlayMgr().fecController.setZoomScale(0, scale);
                    }
                }
            }

            @Override
            public void onSingleClick() {
                onPlaySingleClick();
            }

            @Override
            public void onEnd(int pointerCount) {
                // At gesture end any running PTZ drag and PTZ zoom are stopped; stopZoom itself
                // does nothing when no zoom is running.
                if (mIsOnPtz && mRealPlayerControl.getmDeviceInfoEx() != null) {
                    stopDrag(false);
                }
                if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
                    stopZoom();
                }
                // A two-finger gesture is counted once as a pinch for statistics.
                if (pointerCount == 2) {
                    LogUtil.debugLog("testZoom", "一次双指放大");
                    HikStat.onEvent(HikAction.ACTION_Kneading);
                }
                // 电子放大结束时，更新视角位置
                if (mRealPlayerControl.getFecCorrectMode() == 0
                        && mRealPlayerControl.getmRealPlayMgr() != null
                        && mRealPlayerControl.getmRealPlayMgr().fecController != null && mRealPlayerControl.getmStatus() == 3) {
                    // In four-window mode 0, once playing (status 3), the controller's new view
                    // position is stored after a pinch.
                    mRealPlayerControl.updateFecPtzLoc(mRealPlayerControl.getmRealPlayMgr().fecController.getPtzLocation());
                }

                // 柱面模式为3D模式时，双指缩放结束后，更新视角
                if ((mRealPlayerControl.getFecCorrectMode() == 8 || mRealPlayerControl.getFecCorrectMode() == 9) && mRealPlayerControl.getmRealPlayMgr() != null
                        && mRealPlayerControl.getmRealPlayMgr().fecController != null && mRealPlayerControl.getmStatus() == 3) {
                    // In modes 8 and 9 the controller view is refreshed after the pinch so the new
                    // angle is drawn.
                    mRealPlayerControl.getmRealPlayMgr().fecController.refreshView();
                }
            }

            @Override
            public void onDrag(int direction, float moveDistanceX, float moveDistanceY) {
                // Drags move the camera only when PTZ is open; otherwise canDrag's other cases let
                // the listener pan the enlarged picture.
                if (mIsOnPtz && mRealPlayerControl.getmDeviceInfoEx() != null) {
                    startDrag(direction, moveDistanceX, moveDistanceY, false);
                }
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
                // Double tap switches between single and multi window, except in LAN mode, while
                // zoomed in, or while talking on a vertical panoramic device.
                if (!isLan && !(isOnTalk() && mRealPlayerControl != null && mRealPlayerControl.supportVerticalPanoramic() ) && mRealPlayerControl.getmScale() <= 1.0f) {
                    mContext.changWindow();
                }
            }

            @Override
            public boolean canZoom(float scale) {
                return RealplayerOpControl.this.canZoom(scale);
            }

            @Override
            public boolean canDrag(int direction) {
                // LAN mode allows every drag. An open gallery blocks drags so it can swipe, and a
                // zoomed picture (scale above 1) can always pan.
                if (isLan) {
                    return true;
                }
                if (multiRealPlayPageGalleryLayout.getVisibility() == View.VISIBLE) {
                    return false;
                }
                // Otherwise a drag needs PTZ open and the matching capability: directions 1 and 2
                // need ptz_left_right, 3 and 4 need ptz_top_bottom, the same pairs startDrag maps
                // to pan and tilt commands.
                if (mRealPlayerControl.getmScale() > 1.0f) {
                    return true;
                }
                // 支持ptz直播并且正在在ptz模式
                // PTZ直播
                if (mIsOnPtz
                        && mRealPlayerControl.getmDeviceInfoEx() != null
                        && (((1 == direction || 2 == direction) && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_left_right") == 1) || ((3 == direction || 4 == direction) && mRealPlayerControl
                        .getmDeviceInfoEx().getSupportValue("ptz_top_bottom") == 1))) {
                    return true;
                }
                return false;
            }

            @Override
            public void onMove(View view, MotionEvent event) {
                // Touch moves and downs go to the fisheye controller only for correction-capable
                // devices with a mode other than -1; the view's position tag picks the sub-view,
                // defaulting to 0.
                if (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()
                        || mRealPlayerControl.supportVerticalPanoramic()) {
                    if (mRealPlayerControl.getFecCorrectMode() != -1) {
                        int position = 0;
                        if (view != null && view.getTag(R.id.tag_key_position) != null) {
                            position = (Integer) view.getTag(R.id.tag_key_position);
                        }
                        if (mRealPlayerControl.getmRealPlayMgr() != null && mRealPlayerControl.getmRealPlayMgr().fecController != null) {
                            mRealPlayerControl.getmRealPlayMgr().fecController.onTouchMove(position, event.getX(), event.getY());
                        }
                    }
                }
            }

            @Override
            public void onDown(View view, MotionEvent event) {
                if (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()
                        || mRealPlayerControl.supportVerticalPanoramic()) {
                    if (mRealPlayerControl.getFecCorrectMode() != -1) {
                        int position = 0;
                        if (view != null && view.getTag(R.id.tag_key_position) != null) {
                            position = (Integer) view.getTag(R.id.tag_key_position);
                        }
                        if (mRealPlayerControl.getmRealPlayMgr() != null && mRealPlayerControl.getmRealPlayMgr().fecController != null) {
                            mRealPlayerControl.getmRealPlayMgr().fecController.onTouchDown(position, event.getX(), event.getY());
                        }
                    }
                }
            }
        };
        // Double tap must be enabled for onDoubleClick above to fire.
        mRealplayerCustomTouchListener.setDoubleClick(true);

        // The gallery's touches go through onTouch so the shared listener sees them; fling
        // callbacks are off so selection only fires once the fling settles.
        mPagesGallery.setOnTouchListener(this);
        mPagesGallery.callbackDuringFling = false;
        mPagesGallery.unselectedAlpha = 1.0f;
        mPagesGallery.setVerticalFadingEdgeEnabled(false);
        mPagesGallery.setHorizontalFadingEdgeEnabled(false);

        mPagesGallery.mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                HikStat.onEvent(HikAction.ACTION_REAL_slide);
                // The selected view is stored even in playback-only and LAN mode, so later bubble
                // updates still have a target.
                mSelectedPage = view;
                if (playBackOnly || isLan) {
                    return;
                }
                // checkPosition folds the large endless-gallery position back into a list index.
                CameraInfoEx cameraInfoEx = mCameraInfoList.get(mPagesAdapter.checkPosition(position));

                // Reselecting the current camera only refreshes its bubble in priority order:
                // offline, asleep, status 5, status 1, otherwise success.
                if (mRealPlayerControl != null && mRealPlayerControl.getmCameraInfoEx() != null) {

                    if (cameraInfoEx != null
                            && cameraInfoEx.getCameraId()
                            .equals(mRealPlayerControl.getmCameraInfoEx().getCameraId())) {
                        if(!cameraInfoEx.isOnline()){
                            mPagesAdapter.setLoadingFail(mSelectedPage, mContext.getString(R.string.realplay_fail_device_not_exist), 8, getBatteryStatus(), LocalInfo.getInstance().isShowNotExistAction());
                        } else if (mRealPlayerControl.getmDeviceInfoEx().sleepStatus == 1) {
                            mPagesAdapter.setDeviceSleepMode(mSelectedPage, getBatteryStatus());
                        } else if (mRealPlayerControl.getmStatus() == 5) {
                            mPagesAdapter.setEncrypt(mSelectedPage, getBatteryStatus());
                        } else if (mRealPlayerControl.getmStatus() == 1) {
                            mPagesAdapter.setStartloading(mSelectedPage, getBatteryStatus());
                        } else {
                            mPagesAdapter.setLoadingSuccess(mSelectedPage, getBatteryStatus());
                        }
                    } else {
                        // A different camera: stop the old stream, attach the new camera and its
                        // device info, clear PTZ and recording, unpause, then start. Starting
                        // before stopAllOperator would let it end the new session's recording
                        // state.
                        mRealPlayerControl.stopRealPlay();
                        DeviceInfoEx deviceInfoEx = (cameraInfoEx != null) ? DeviceManager.getInstance().getDeviceInfoEx(cameraInfoEx.getDeviceSerial()) : null;
                        mRealPlayerControl.setCameraInfo(cameraInfoEx, deviceInfoEx);
                        mContext.dragClickEvent();
                        stopAllOperator(true, true);
                        mRealPlayerControl.setPause(false);
                        mRealPlayerControl.startRealPlay(null);

                    }
                    // Device settings are disabled while a sleep-capable device is asleep and
                    // enabled in every other case.
                    if (mRealPlayerControl.getmDeviceInfoEx().isSupportSleep()
                            && mRealPlayerControl.getmDeviceInfoEx().sleepStatus == 1) {{
                        mContext.findViewById(R.id.device_settings).setEnabled(false);
                    }
                    }else{
                        mContext.findViewById(R.id.device_settings).setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        // LAN mode has no camera list, so the gallery is left empty and selection handling returns
        // early.
        if (isLan) {
            mCameraInfoList = new ArrayList<>();
        } else {
            mCameraInfoList = CameraManager.getInstance().getCameraList();
        }
        mPagesAdapter = new MultiRealPlayAdapter(mContext);
        mPagesAdapter.setItemList(mCameraInfoList);
        mPagesGallery.setAdapter(mPagesAdapter);
    }
    /**
     * 对录制 云台进行停止
     * @param stopRecord 是否停止录制
     *
     */
    private void stopAllOperator(boolean onlyStopTalkTask, boolean stopRecord) {
        // Closes the PTZ fragment. When stopRecord is true and recording, it rotates the record
        // button back and toggles recording off. Finally it drops every pending message and
        // runnable on mHandler, including delayed ones posted elsewhere.
        if (mIsOnPtz) {
            destoryPtzFragment();
        }
        if (mRealPlayerControl.isRecordStatus() && stopRecord) {
            mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoStartBtn, mVericalVideoBtn, 0, 90);
            mRealPlayerControl.onRecordBtnClick();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.enlarge_tip_layout)
    void enLargeTipLayoutOnClick(View v) {
        // Clearing the global flag keeps updateEnlargeLayout from showing the tip again.
        mEnlargeLayout.setVisibility(View.GONE);
        GlobalVariable.OBLATIX_SHOW_ENLARGE_TIP.set(false);
    }

    @OnClick({R.id.narrow_btn, R.id.amplify_btn})
    void VerticalHorizontalScreenOnClick(View v) {
        // Both the amplify and the narrow button ask the activity to flip orientation.
        mContext.changeOrientation();
    }

    public void onZoom(MotionEvent e, float scale) {
        // The MotionEvent is not used; only PTZ zoom-capable devices start a camera zoom here.
        if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
            startZoom(scale);
        }
    }

    /**
     * Starts or switches a continuous PTZ zoom. Example: scale 2 with nothing running starts
     * command 5 and stores 2. A later 0.5 differs in direction, so command 5 is stopped and
     * command 6 started. A repeated 2.5 while zooming in sends nothing.
     */
    private void startZoom(float zoom) {
        if (mRealPlayerControl.getmRealPlayMgr() != null) {
            boolean isLastZoomIn = mZoomScale > 1.01 ? true : false;
            // 与上一次放大缩小事件不同且上一次放大缩小事件未结束时结束上一次并开始本次
            boolean isZoomIn = zoom > 1.01 ? true : false;
            if (mZoomScale != 0 && isLastZoomIn != isZoomIn) {
                mRealPlayerControl.getmRealPlayerHelper().controlPtz(mRealPlayerControl.getmRealPlayMgr(), mHandler,
                        mZoomScale > 1.01 ? 5 : 6, false);
                mZoomScale = 0;
            }
            if (zoom != 0 && (mZoomScale == 0 || isLastZoomIn != isZoomIn)) {
                mZoomScale = zoom;
                mRealPlayerControl.getmRealPlayerHelper().controlPtz(mRealPlayerControl.getmRealPlayMgr(), mHandler,
                        zoom > 1.01 ? 5 : 6, true);
            }
        }
    }

    /**
     * PTZ zoom-capable devices always allow pinch; other devices allow electronic zoom only at
     * status 3 with PTZ closed.
     */
    public boolean canZoom(float zoom) {
        // PTZ直播
        if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
            return true;
        }
        // 电子放大
        if (mRealPlayerControl.getmStatus() == 3 && !mIsOnPtz) {
            return true;
        }
        return false;
    }
    /**
     * 停止ptz zoom
     */
    public void stopPtzZoom() {
        // Public entry used by the enlarge and narrow buttons' delayed runnables, one second after
        // they start a PTZ zoom.
        stopZoom();
    }
    private void stopZoom() {
        // Sends the stop for the direction stored in mZoomScale and resets it to 0, so a second
        // call sends nothing.
        if (mRealPlayerControl.getmRealPlayMgr() != null && mZoomScale != 0) {
            mRealPlayerControl.getmRealPlayerHelper().controlPtz(mRealPlayerControl.getmRealPlayMgr(), mHandler,
                    mZoomScale > 1.01 ? 5 : 6, false);
            mZoomScale = 0;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes gallery touches while a correction-capable device is playing
        // (status 3) in a correction mode other than -1, so the gallery does not scroll while the
        // fisheye view is dragged.
        switch (view.getId()) {
            case R.id.multi_realplay_pages_gallery:
                mRealplayerCustomTouchListener.touch(view, motionEvent);
                if ((mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()
                        || mRealPlayerControl.supportVerticalPanoramic())
                        && (mRealPlayerControl.getFecCorrectMode() != -1
                        && mRealPlayerControl.getmStatus() == 3)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void initUi() {


        // Each button found here also has this class as its click listener, which onClick
        // dispatches by view id.
        mVideoLevelBtn = (TextView) mContext.findViewById(R.id.video_level_btn);
        mVideoLevelBtn.setOnClickListener(this);

        mVericalPtzBtn = (Button) mContext.findViewById(R.id.realplay_ptz_btn);
        mVericalPtzBtn.setOnClickListener(this);
        mVericalSpeechBtn = (Button) mContext.findViewById(R.id.realplay_speech_btn);
        mVericalSpeechBtn.setOnClickListener(this);
        mVericalTalkBtn = (Button) mContext.findViewById(R.id.realplay_talk_btn);
        mVericalTalkBtn.setOnClickListener(this);
        mVericalPrivacyBtn = (Button) mContext.findViewById(R.id.realplay_privacy_btn);
        mVericalPrivacyBtn.setOnClickListener(this);
        mVericalCaptureBtn = (Button) mContext.findViewById(R.id.realplay_previously_btn);
        mVericalCaptureBtn.setOnClickListener(this);
        mVerticalFecBtn = (Button) mContext.findViewById(R.id.realplay_fec_btn);
        mVerticalFecBtn.setOnClickListener(this);
        mVericalAlarmBtn = (Button) mContext.findViewById(R.id.realplay_alarm_btn);
        mVericalAlarmBtn.setOnClickListener(this);
        mVericalAlarmSelBtn = (Button) mContext.findViewById(R.id.realplay_alarm_start_btn);
        mVericalAlarmSelBtn.setOnClickListener(this);
        mVericalLightBtn = (Button) mContext.findViewById(R.id.realplay_light_btn);
        mVericalLightBtn.setOnClickListener(this);
        ptzControlArea = (RelativeLayout) mContext.findViewById(R.id.ptz_control_area);
        ptzControlCircle = (PtzControlCircle) mContext.findViewById(R.id.ptz_control_circle);
        // The circle starts with no blocked direction and reports drags to judgeDirection and
        // onEnd.
        ptzControlCircle.setDragNone();
        ptzControlCircle.setDirectionListener(this);

        closeBt = (ImageButton) mContext.findViewById(R.id.close_tran_button);
        closeBt.setOnClickListener(this);
        enlargeIv = (ImageButton) mContext.findViewById(R.id.enlarge_button_tran);
        narrowIv = (ImageButton) mContext.findViewById(R.id.narrow_button_tran);
        enlargeIv.setOnClickListener(this);
        narrowIv.setOnClickListener(this);

        mHorizontalBackBtn = (CheckTextButton) mContext.findViewById(R.id.horizontal_back_btn);
        mHorizontalBackBtn.setOnClickListener(this);
        mVericalVideoBtn = (Button) mContext.findViewById(R.id.realplay_video_btn);
        mVericalVideoBtn.setOnClickListener(this);
        videoStartBtn = (Button) mContext.findViewById(R.id.realplay_video_start_btn);
        videoStartBtn.setOnClickListener(this);
        mHorizontalQualityBtn = (Button) mContext.findViewById(R.id.realplay_quality_btn);
        mHorizontalQualityBtn.setOnClickListener(this);

        mRealPlayRecordContainer = mContext.findViewById(R.id.realplay_video_container);
        mRealPlayAlarmContainerLy = (FrameLayout) mContext.findViewById(R.id.realplay_alarm_container_ly);

        mReturnBtn = (Button) mContext.findViewById(R.id.preview_return30_btn);
        mReturnBtn.setOnClickListener(this);
        mCurrentTimeTv = (TextView) mContext.findViewById(R.id.current_time_tv);
        mPreviewLiveBtn = (Button) mContext.findViewById(R.id.preview_live_btn);
        mPreviewLiveBtn.setOnClickListener(this);

        simplifyPtzView = mContext.findViewById(R.id.simplify_ptz_iv);
        simplifyPtzView.setOnClickListener(this);
        simplifyFecView = (ImageButton) mContext.findViewById(R.id.simplify_fec_iv);
        simplifyFecView.setOnClickListener(this);
        simplifyTalkView = mContext.findViewById(R.id.simplify_talk_iv);
        simplifyTalkView.setOnClickListener(this);
        simplifySpeechView = mContext.findViewById(R.id.simplify_speech_iv);
        simplifySpeechView.setOnClickListener(this);
        simplifyShotView = mContext.findViewById(R.id.simplify_shot_iv);
        simplifyShotView.setOnClickListener(this);
        simplifyScreenShotView = mContext.findViewById(R.id.simplify_screenshot_iv);
        simplifyScreenShotView.setOnClickListener(this);
        simplifyVideoView = mContext.findViewById(R.id.simplify_video_iv);
        simplifyVideoView.setOnClickListener(this);
        simplifyAlarmView = (ImageButton) mContext.findViewById(R.id.simplify_alarm_iv);
        simplifyAlarmView.setOnClickListener(this);
        simplifyLightView = (ImageButton) mContext.findViewById(R.id.simplify_light_iv);
        simplifyLightView.setOnClickListener(this);

        mSimplifyContainor = (LinearLayout) mContext.findViewById(R.id.simplify_containor);
        simplifyHorizontalView = (HikHorizontalScrollView) mContext.findViewById(R.id.simplify_horizontal);
        // hide the tool tip once the toolbar is scrolled to its right end
        simplifyHorizontalView.setOnScrollListener(new HikHorizontalScrollView.OnScrollListener1() {
            @Override
            public void onRight() {
                right = true;
                mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.GONE);
            }

            @Override
            public void onLeft() {

            }

            @Override
            public void onScroll() {
                // Any scroll away from the right edge clears right and shows the tip again.
                right = false;
                mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.VISIBLE);
            }
        });
        // The rotate helper must exist before any click can rotate the record or alarm containers,
        // and the timer starts here once the views are bound.
        mRotateViewUtil = new RotateViewUtil();
        initControlPopup();
        startTimer();
        mRemotePlaybackLayout = mContext.findViewById(R.id.realplay_playback_ly);
        mCallRecordLayout = mContext.findViewById(R.id.realplay_call_record);
        mCloudRecordLayout = mContext.findViewById(R.id.realplay_cloud_record);
        //云广告弹窗
        mCloudAdView = (CloudAdView) mContext.findViewById(R.id.ad_view);
        // Both callbacks report clickCloseButton(1) and show the remote-playback entry again; a
        // buy also opens the cloud page when device info exists.
        mCloudAdView.setOnAdClickListener(new CloudAdView.AdClickLitener() {
            @Override
            public void onCloseClick(int adPosition) {
                mRemotePlaybackLayout.setVisibility(View.VISIBLE);
                CloudAdUtil.clickCloseButton(1);
            }

            @Override
            public void onBuyClick(int type) {
                CloudAdUtil.clickCloseButton(1);
                // Type 2 and type 3 buys are counted as different statistics events; other types
                // only open the page.
                if (type == 2) {
                    HikStat.onEvent(HikAction.ACTION_REAL_cloud_guide_free_opening);
                } else if (type == 3) {
                    HikStat.onEvent(HikAction.ACTION_REAL_cloud_guide_see);
                }
                if (mRealPlayerControl.getmDeviceInfoEx() != null) {
                    CloudStateHelper.openCloudPage(mRealPlayerControl.getmDeviceInfoEx(), mRealPlayerControl.getmCameraInfoEx(), mContext);
                }
                mRemotePlaybackLayout.setVisibility(View.VISIBLE);
            }
        });

                     }

    private void initCloudAds() {
        // Clears the cloud-ad flag in LocalInfo and hides the ad.
        LocalInfo.clearCloudAdFlag();
        mCloudAdView.setVisibility(View.GONE);//默认隐藏广告位
    }

    private void initControlPopup() {
        mHorizontalPlayBtn = (Button) mContext.findViewById(R.id.realplay_btn);
        mHorizontalPlayBtn.setOnClickListener(this);
        mHorizontalSoundBtn = (Button) mContext.findViewById(R.id.realsound_btn);
        mHorizontalSoundBtn.setOnClickListener(this);

        multiFrameBtn = (Button) mContext.findViewById(R.id.realmulti_btn);
        multiFrameBtn.setOnClickListener(this);

        realFecBtn = (Button) mContext.findViewById(R.id.realfec_btn);
        realFecBtn.setOnClickListener(this);

        realAlarmButton = (Button) mContext.findViewById(R.id.realalarm_btn);
        realAlarmButton.setOnClickListener(this);
        // LAN mode has no multi-window switch, so its landscape button is removed.
        if (isLan) {
            multiFrameBtn.setVisibility(View.GONE);
        }
    }


    public void showScreenFullPopup() {
        // A tap toggles the landscape overlay: the history bar during playback, the play control
        // popup otherwise. Showing either starts the auto-hide timer and hiding stops it.
        if (mHistoryManager.isPlayBack()) {
            multiPopupLayout.setVisibility(View.GONE);
            if (mFullScreenHistoryLayout.getVisibility() == View.VISIBLE) {
                mFullScreenHistoryLayout.setVisibility(View.GONE);
                stopScreenPopupTimer();
            } else {
                mFullScreenHistoryLayout.setVisibility(View.VISIBLE);
                startScreenPopupTimer();
            }
        } else {
            mFullScreenHistoryLayout.setVisibility(View.GONE);
            if (multiPopupLayout.getVisibility() == View.VISIBLE) {
                multiPopupLayout.setVisibility(View.GONE);
                stopScreenPopupTimer();
            } else {
                OblatixFrameLayout oblatixFrameLayout = (OblatixFrameLayout) mContext.findViewById(R.id.frame_layout);
                // The multi-frame icon reflects the frame layout's current default mode before the
                // popup shows.
                if (oblatixFrameLayout.getDefaultMode() == 1) {
                    multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_multiframe_selector);
                } else {
                    multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_singleframe_selector);
                }
                startScreenPopupTimer();
                // With the PTZ circle showing, the popup is laid out but invisible so it does not
                // cover the pad.
                if (ptzControlCircle.getVisibility() == View.VISIBLE) {
                    multiPopupLayout.setVisibility(View.INVISIBLE);
                } else {
                    multiPopupLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void updateEnlargeLayout() {
        // The tip needs a first playing event, single-window mode 1 and the global tip flag still
        // true.
        if (isFirstPlaying && mOblatixFrameLayout.getDefaultMode() == 1
                && GlobalVariable.OBLATIX_SHOW_ENLARGE_TIP.get(Boolean.class)) {
            mEnlargeLayout.setVisibility(View.VISIBLE);
        } else {
            mEnlargeLayout.setVisibility(View.GONE);
        }
    }

    public void screenFullDismiss() {
        // Stops the timer first so a pending task cannot re-hide or re-touch the views after this
        // call.
        stopScreenPopupTimer();
        if (multiPopupLayout != null) {
            multiPopupLayout.setVisibility(View.GONE);
        }
        mFullScreenHistoryLayout.setVisibility(View.GONE);
    }


    private void startScreenPopupTimer() {
        // Rebuilds the one-shot hide task, so every tap restarts the countdown.
        stopScreenPopupTimer();
        mScreenPopupTimer = new Timer();
        mScreenPopupTimerTask = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        multiPopupLayout.setVisibility(View.GONE);
                        mFullScreenHistoryLayout.setVisibility(View.GONE);
                        if (mContext.getmHistoryManager() != null) {
                            mContext.getmHistoryManager().closeFecPlayPopupWindow();
                        }
                        dismissPopupWindow(true);
                    }
                });
            }
        };
        // When the PTZ circle is up the overlay hides at once; otherwise after 3000 ms.
        if (ptzControlCircle.getVisibility() == View.VISIBLE) {
            mScreenPopupTimer.schedule(mScreenPopupTimerTask, 0);
        } else {
            mScreenPopupTimer.schedule(mScreenPopupTimerTask, 3000);
        }
    }

    public void setAllowGallery(boolean isAllow) {
        if (isAllow) {
            // The gallery is shown only when PTZ is closed, no playback runs, and the window is
            // not playing (status 3) in four-window mode 0.
            if (!ismIsOnPtz() && !mContext.getmHistoryManager().isPlayBack() && !(mRealPlayerControl.getmStatus() == 3 && mRealPlayerControl.getFecCorrectMode() == 0)) {
                multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
            } else {
                multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
            }
            mRealPlayerControl.recoverRegion();
            // Posted so it runs after layout. The zoom rectangle allows up to 8x: in portrait its
            // height is 16:9 of the width (1080 gives 607), in landscape it is the display height
            // minus the status bar.
            mPagesGallery.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = (int) (dm.widthPixels * 0.5625);
                    if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        Rect statusBarRect = new Rect();
                        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarRect);
                        screenHeight = dm.heightPixels - statusBarRect.top;
                    }
                    mRealplayerCustomTouchListener.setSacaleRect(8.0F, 0, 0, screenWidth, screenHeight);
                }
            });
            // The surface's touch listener is reattached after recoverRegion, and a playing
            // window's bubble is set to success.
            mRealPlayerControl.updateSurfaceTouchListener(mRealplayerCustomTouchListener);
            if (mRealPlayerControl.getmStatus() == 3 && mPagesAdapter != null) {
                if (mSelectedPage != null)
                    mPagesAdapter.setLoadingSuccess(mSelectedPage);
            }

        } else {

            // Disallowing hides the gallery and, after layout, re-centres it on the current camera
            // through setPageGallery.
            multiRealPlayPageGalleryLayout.post(new Runnable() {
                @Override
                public void run() {
                    setPageGallery();
                }
            });
            multiRealPlayPageGalleryLayout.setVisibility(View.GONE);

            if (mRealPlayerControl.getmSurfaceView() != null) {
                // LAN mode keeps touch handling on the surface with the same zoom rectangle;
                // otherwise the surface's touch listener is removed.
                if (isLan) {
                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = (int) (dm.widthPixels * 0.5625);
                    if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        Rect statusBarRect = new Rect();
                        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarRect);
                        screenHeight = dm.heightPixels - statusBarRect.top;
                    }
                    mRealPlayerControl.updateSurfaceTouchListener(mRealplayerCustomTouchListener);
                    mRealplayerCustomTouchListener.setSacaleRect(8.0F, 0, 0, screenWidth, screenHeight);
                } else {
                    mRealPlayerControl.getmSurfaceView().setOnTouchListener(null);
                }
            }
            // Four-window mode 0 keeps touch handling; if the window is not playing the gallery
            // stays visible.
            if (mRealPlayerControl.getFecCorrectMode() == 0) {
                mRealPlayerControl.updateSurfaceTouchListener(mRealplayerCustomTouchListener);
                if (mRealPlayerControl.getmStatus() != 3)
                    multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
            }


        }
    }


    private void setPageGallery() {
        int start = 0;
        // With one camera or none, or with no current camera, the selection stays at 0.
        if (mCameraInfoList.size() > 1 && mRealPlayerControl != null && mRealPlayerControl.getmCameraInfoEx() != null) {
            boolean bFindCurrentCameraInfo = false;
            for (int i = 0; i < mCameraInfoList.size(); ++i) {
                CameraInfoEx cameraInfoEx = mCameraInfoList.get(i);
                if (cameraInfoEx != null && cameraInfoEx.getCameraId().equals(mRealPlayerControl.getmCameraInfoEx().getCameraId())) {
                    start = i;
                    bFindCurrentCameraInfo = true;
                    break;
                }
            }
            // A current camera not found in the list falls back to index 0.
            if (!bFindCurrentCameraInfo) {
                start = 0;
            }
            // start near the middle of the endless gallery, aligned to the current camera
            start = 1073741823 - 1073741823 % mCameraInfoList.size() + start;
        }
        // Example: 5 cameras, current at index 2. 1073741823 % 5 = 3, giving base 1073741820, a
        // multiple of 5, and selection 1073741822, which is 2 modulo 5.
        mPagesGallery.setSelection(start);
    }

    public void stopScreenPopupTimer() {
        // Same pattern as stopTimer: cancel, null, so repeated calls do nothing more.
        if (mScreenPopupTimer != null) {
            mScreenPopupTimer.cancel();
            mScreenPopupTimer = null;
        }
        if (mScreenPopupTimerTask != null) {
            mScreenPopupTimerTask.cancel();
            mScreenPopupTimerTask = null;
        }
    }
    public void openHistory(final boolean isAnimation, final boolean isMeasure) {
        // Posted so the play control bar is laid out. The panel height is what is left of the
        // screen's long side after status bar, title, video, play control and simplify bar.
        mPlayControlLayout.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
                Rect outRect1 = new Rect();
                mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
                int statusBarHeight = outRect1.top;
                // The longer display side is used so the portrait height results even when the
                // metrics were read in landscape.
                int showH = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
                // Example: 1920 long side, 60 status bar, 120 title, 607 video, 100 play control,
                // 150 simplify bar gives 883 px.
                int showHeight = showH - statusBarHeight - mTitleHeight - mOblatixFrameHeight - mPlayControlHeight - simplifyOperationBarHeight;
                // For one manufacturer on API 28 and above the height comes from the system-bar
                // config content size, with the navigation and status bar heights added back.
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 28) {
                    //小米 Android 9 及以上手机历史记录高度计算方式有特别处理
                    SystemBarConfig systemBarConfig = new SystemBarConfig(mContext);
                    int showH2 = dm.heightPixels > dm.widthPixels ?systemBarConfig.getContentHeight():systemBarConfig.getContentWidth();
                    showHeight = showH2 - mTitleHeight - mOblatixFrameHeight - mPlayControlHeight+systemBarConfig.getNavigationBarHeight()+systemBarConfig.getStatusBarHeight()-simplifyOperationBarHeight;
                }
                // The height must be set before showAnimation or updateHistoryHeight use it.
                mHistoryManager.setShowHeight(showHeight);
                if (isAnimation) {
                    mHistoryManager.showAnimation();
                }
                if (isMeasure) {
                    mHistoryManager.updateHistoryHeight();
                }
            }
        });
    }

    private int getBatteryStatus() {
        if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmCameraInfoEx() != null
                && mRealPlayerControl.getmCameraInfoEx().supportBattery() && mRealPlayerControl.getmDeviceInfoEx().isBatteryDevice()) {
            // Only a battery device whose camera supports battery gets an icon resource for its
            // level; -1 means no battery icon.
            return DeviceUtil.getBatteryImageRes(mContext, mRealPlayerControl.getmCameraInfoEx().batteryLevel);
        } else {
            return -1;
        }
    }

    /**
     * Asks for the device's cloud state; once it arrives, the cloud ad or the remote-playback entry
     * shows (CloudAdStateListener).
     */
    private void refreshCloudState() {
        // Dereferences device and camera info, so it must only run when both are present;
        // setmRealPlayerControl calls it only then.
        String deviceSerial = mRealPlayerControl.getmDeviceInfoEx().getDeviceSerial();
        int cameraNo = mRealPlayerControl.getmCameraInfoEx().getChannelNo();
        if (mCloudStateHelper == null) {
            mCloudStateHelper = new CloudStateHelper(mContext);
        }
        // The old listener is detached with onPause before a listener for the new serial and
        // channel is set, then onResume reattaches and the refresh is requested.
        mCloudStateHelper.onPause();
        mCloudStateHelper.setStateListener(deviceSerial, cameraNo, new CloudAdStateListener(this));
        mCloudStateHelper.onResume();
        mCloudStateHelper.refreshCloudState(deviceSerial, cameraNo);
    }

    /** Live view is closing: its cloud-state listeners leave the shared cloud states. */
    public void releaseCloudState() {
        if (mCloudStateHelper != null) {
            mCloudStateHelper.onPause();
        }
    }

    private void getStatusInfo() {
        // 从服务端获取设备状态，更新等级图标地址和保活状态
        final String deviceSerial = mRealPlayerControl.getmDeviceInfoEx().getDeviceSerial();
        // The status call runs on an io thread and the result is delivered on the main thread,
        // where the device object is updated.
        Observable.fromCallable(new Callable<DeviceStatus>() {
            @Override
            public DeviceStatus call() throws Exception {
                return VideoGoNetSDK.getInstance().getExtStatus(deviceSerial);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<DeviceStatus>() {
                    @Override
                    public void accept(DeviceStatus deviceStatus) {
                        // The serial is stamped on the result so onNext can tell whether the user
                        // switched device while the request was running.
                        deviceStatus.setDeviceSerial(deviceSerial);
                    }
                })
                .subscribe(new Observer<DeviceStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeviceStatus deviceStatus) {
                        DeviceInfoEx mDeviceInfoEx = mRealPlayerControl.getmDeviceInfoEx();
                        // A result for a device other than the one now selected is dropped.
                        if (deviceStatus == null || !deviceStatus.getDeviceSerial().equals(mDeviceInfoEx.getDeviceSerial())) {
                            return;
                        }
                        // A missing level picture URL is stored as an empty string.
                        mDeviceInfoEx.levelPicUrl = deviceStatus.getLevelPicUrl() == null ? "" : deviceStatus.getLevelPicUrl();
                        mDeviceInfoEx.keepAlive = deviceStatus.getKeepAlive();
                    }

                    // Request errors are ignored; the device keeps its previous level URL and
                    // keep-alive values.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void updateGolbalLayout() {
        if (mTalkPopupWindow != null && mTalkPopupWindow.getmTalkPopupWindow() != null
                && mTalkPopupWindow.getmTalkPopupWindow().isShowing()) {//计算talkPopupWindow 层显示位置
            // Only a showing talk popup is repositioned after a global layout change.
            mTalkPopupWindow.updateTalkWindow();
        }
    }


    private void measure(View view) {
        // Both specs are UNSPECIFIED with size 0, so getMeasuredHeight afterwards is the view's
        // wanted size before any layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
    public void setBigScreenOperateBtnLayout() {
        // Runs before every draw of the operator layout and redoes the whole layout whenever the
        // buttons shown or the room for them changed. Returning true lets that draw go ahead.
        mVericalOperatorLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // the new layout params ask for another layout pass: laid out again only when something changed
            private String lastShape;

            @Override
            public boolean onPreDraw() {
                // The shape is the operator layout size plus every child's visibility, e.g.
                // "720x400,0,8,0" for sizes 720 and 400 with the second child GONE.
                StringBuilder shape = new StringBuilder(mVericalOperatorLayout.getMeasuredWidth() + "x" + mVericalOperatorLayout.getMeasuredHeight());
                for (int i = 0; i < ((ViewGroup) mVericalOperatorLayout).getChildCount(); i++) {
                    shape.append(',').append(((ViewGroup) mVericalOperatorLayout).getChildAt(i).getVisibility());
                }
                // An unchanged shape returns at once, so the new layout params below do not
                // trigger layout again on every frame.
                if (shape.toString().equals(lastShape)) {
                    return true;
                }
                lastShape = shape.toString();
                // The outer operator layout takes exactly the measured size of the button grid.
                mRealplayOpLayout.setLayoutParams(new FrameLayout.LayoutParams(mVericalOperatorLayout.getMeasuredWidth(), mVericalOperatorLayout.getMeasuredHeight()));
                int operatorCount = 0;
                // Nine slots, one per candidate button; visible buttons fill it in the fixed order
                // below, which is also their grid order.
                final View[] viewGroup = new View[9];
                // Each big button's visibility is copied to its simplify counterpart, so the
                // bottom strip shows the same set of actions.
                if (mVerticalFecBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVerticalFecBtn;
                    simplifyFecView.setVisibility(View.VISIBLE);
                } else {
                    simplifyFecView.setVisibility(View.GONE);
                }
                if (mVericalPtzBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalPtzBtn;
                    simplifyPtzView.setVisibility(View.VISIBLE);
                } else {
                    simplifyPtzView.setVisibility(View.GONE);
                }
                if (mRealPlayAlarmContainerLy.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mRealPlayAlarmContainerLy;
                    simplifyAlarmView.setVisibility(View.VISIBLE);
                } else {
                    simplifyAlarmView.setVisibility(View.GONE);
                }
                if (mVericalTalkBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalTalkBtn;
                    simplifyTalkView.setVisibility(View.VISIBLE);
                } else {
                    simplifyTalkView.setVisibility(View.GONE);
                }
                if (mVericalSpeechBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalSpeechBtn;
                    simplifySpeechView.setVisibility(View.VISIBLE);
                } else {
                    simplifySpeechView.setVisibility(View.GONE);
                }
                if (mVericalPrivacyBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalPrivacyBtn;
                    simplifyShotView.setVisibility(View.VISIBLE);
                } else {
                    simplifyShotView.setVisibility(View.GONE);
                }

                if (mVericalCaptureBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalCaptureBtn;
                    simplifyScreenShotView.setVisibility(View.VISIBLE);
                } else {
                    simplifyScreenShotView.setVisibility(View.GONE);
                }

                if (mRealPlayRecordContainer.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mRealPlayRecordContainer;
                    simplifyVideoView.setVisibility(View.VISIBLE);
                } else {
                    simplifyVideoView.setVisibility(View.GONE);
                }

                if (mVericalLightBtn.getVisibility() == View.VISIBLE) {
                    viewGroup[operatorCount++] = mVericalLightBtn;
                    simplifyLightView.setVisibility(View.VISIBLE);
                } else {
                    simplifyLightView.setVisibility(View.GONE);
                }

                // With no visible buttons only the scroll tip is hidden; the grid code below is
                // skipped because it reads viewGroup[0].
                if (operatorCount == 0) {
                    mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.GONE);
                } else {
                    // In portrait the strip's child margins spread the buttons over the screen
                    // width, with four buttons per visible width at most.
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        int screenWidth = LocalInfo.getInstance().screenWidth;
                        View tempview = mSimplifyContainor.getChildAt(0);
                        measure(tempview);
                        int defaultWidth = tempview.getMeasuredWidth();
                        int margin = 0;
                        // More than four buttons: margins for four, e.g. 1080 width and 180 per
                        // button gives (1080-720)/5 = 72, and the rest scroll. The tip stays
                        // hidden once the strip reached its right end.
                        if (operatorCount > 4) {
                            margin = (screenWidth - defaultWidth * 4) / 5;
                            if (!right) {
                                mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Four or fewer: even gaps, e.g. three buttons of 180 on 1080 give
                            // (1080-540)/4 = 135.
                            margin = (screenWidth - defaultWidth * operatorCount) / (operatorCount + 1);
                            mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.GONE);
                        }

                        int childCount = mSimplifyContainor.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSimplifyContainor.getChildAt(i).getLayoutParams();
                            // Every child gets the gap on its left; the last also gets it on its
                            // right so the row ends with a gap.
                            if (i != childCount - 1) {
                                params.leftMargin = margin;
                                params.rightMargin = 0;
                            } else {
                                params.rightMargin = margin;
                                params.leftMargin = margin;
                            }
                        }
                    }
                    // Grid spacing uses the first visible button's size for all of them.
                    int groupWidth = mVericalOperatorLayout.getMeasuredWidth();
                    int groupHegiht = mVericalOperatorLayout.getMeasuredHeight();
                    int w = viewGroup[0].getMeasuredWidth();
                    int h = viewGroup[0].getMeasuredHeight();
                    int hor = 0;
                    int vertical = 0;
                    // One button is centred, two or four use two columns, every other count uses
                    // three. Example: width 900, button 200, three columns give (900-600)/4 = 75.
                    if (operatorCount == 2 || operatorCount == 4) {
                        hor = (groupWidth - w * 2) / 3;
                    } else if (operatorCount == 1) {
                        hor = (groupWidth - w) / 2;
                    } else {
                        hor = (groupWidth - w * 3) / 4;
                    }

                    // Up to three buttons form one row, four to six two rows, seven or more three
                    // rows; a negative leftover height gives spacing 0.
                    if (operatorCount < 4) {
                        vertical = (groupHegiht - h) / 2;
                    } else if (operatorCount < 7) {
                        vertical = groupHegiht - h * 2 > 0 ? (groupHegiht - h * 2) / 3 : 0;
                    } else {
                        vertical = groupHegiht - h * 3 > 0 ? (groupHegiht - h * 3) / 4 : 0;
                    }

                    for (int m = 0; m < operatorCount; m++) {
                        // The first button resets BELOW and RIGHT_OF to -1 so old rules from an
                        // earlier layout do not keep applying.
                        if (m == 0) {
                            int right = 0;
                            if (operatorCount != 1) {
                                right = hor / 2;
                            } else {
                                right = hor;
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, -1);
                            params.addRule(RelativeLayout.RIGHT_OF, -1);
                            params.setMargins(hor, vertical, right, operatorCount < 4 ? vertical : vertical / 2);
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 1) {
                            int left = 0, right = 0;
                            // In two-column layouts the second button closes the first row with a
                            // full right gap; otherwise it sits in the middle column.
                            if (operatorCount == 2 || operatorCount == 4) {
                                left = hor / 2;
                                right = hor;
                            } else {
                                left = hor / 2;
                                right = hor / 2;
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, -1);
                            params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                            params.setMargins(left, vertical, right, operatorCount < 4 ? vertical : vertical / 2);
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 2) {
                            int left = 0, right = 0, top = 0;
                            // With two columns the third button wraps below the first; with three
                            // columns it ends the first row.
                            if (operatorCount == 2 || operatorCount == 4) {
                                right = hor / 2;
                                top = vertical / 2;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                                params.addRule(RelativeLayout.RIGHT_OF, -1);
                                params.setMargins(hor, top, right, vertical);
                                viewGroup[m].setLayoutParams(params);
                            } else {
                                left = hor / 2;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, -1);
                                params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                                top = operatorCount < 4 ? vertical : vertical / 2;
                                params.setMargins(left, vertical, hor, top);
                                viewGroup[m].setLayoutParams(params);
                            }

                        } else if (m == 3) {
                            // For five buttons the second row holds two, so its left gap uses
                            // two-column spacing; for six or more it uses three-column spacing.
                            // getWidth is the laid-out width and is 0 before the first layout.
                            if (operatorCount != 2 && operatorCount != 4) {
                                int left = 0, right = 0;
                                if (operatorCount == 5) {
                                    left = (groupWidth - viewGroup[0].getWidth() * 2) / 3;
                                } else {
                                    left = (groupWidth - viewGroup[0].getWidth() * 3) / 4;
                                }
                                right = left / 2;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                                params.addRule(RelativeLayout.RIGHT_OF, -1);
                                params.setMargins(left, vertical / 2, right, vertical);
                                viewGroup[m].setLayoutParams(params);
                            } else {
                                int right = hor / 2;
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                                params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                                params.setMargins(right, vertical / 2, hor, vertical);
                                viewGroup[m].setLayoutParams(params);
                            }
                        } else if (m == 4) {
                            int left = 0, right = 0;
                            // The fifth button continues the second row to the right of the
                            // fourth, with its gaps chosen the same way as the fourth's.
                            if (operatorCount == 5) {
                                left = (groupWidth - viewGroup[0].getWidth() * 2) / 3;
                                right = left / 2;
                            } else {
                                left = (groupWidth - viewGroup[0].getWidth() * 3) / 4;
                                right = left / 2;
                                left = left / 2;
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                            params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                            params.setMargins(right, vertical / 2, left, vertical);
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 5) {
                            int left = 0, right = 0;
                            // The sixth button closes a three-column second row with a full right
                            // gap.
                            left = hor / 2;
                            right = hor;
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, viewGroup[0].getId());
                            params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                            params.setMargins(left, vertical / 2, right, vertical);
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 6) {
                            // Buttons seven and eight form a third row below the fourth button,
                            // with fixed 10 dp vertical and 40 dp left margins.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, viewGroup[3].getId());
                            params.addRule(RelativeLayout.RIGHT_OF, -1);
                            params.setMargins(0, Utils.dip2px(mContext, 10), 0, Utils.dip2px(mContext, 10));
                            viewGroup[m].setLayoutParams(params);
                        } else if (m == 7) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup[m].getLayoutParams();
                            params.addRule(RelativeLayout.BELOW, viewGroup[3].getId());
                            params.addRule(RelativeLayout.RIGHT_OF, viewGroup[m - 1].getId());
                            params.setMargins(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 10), 0, Utils.dip2px(mContext, 10));
                            viewGroup[m].setLayoutParams(params);
                        }
                    }
                }

                // Returning true lets the draw continue even after the params changed.
                return true;
            }
        });

    }

    @Override
    @OnClick({R.id.horizontal_back_btn, R.id.device_share, R.id.ceiling_btn, R.id.well_btn,
            R.id.fisheye_btn, R.id.panorama_180_btn, R.id.panorama_360_btn, R.id.ptz_4_btn,
            R.id.play_btn, R.id.realsound_btn, R.id.sound_btn, R.id.video_level_btn, R.id.realplay_btn,
            R.id.realmulti_btn, R.id.realfec_btn, R.id.simplify_fec_iv, R.id.realplay_fec_btn,
            R.id.realalarm_btn, R.id.simplify_alarm_iv, R.id.realplay_alarm_btn, R.id.realplay_alarm_start_btn,
            R.id.close_tran_button, R.id.enlarge_button_tran, R.id.narrow_button_tran,
            R.id.simplify_ptz_iv, R.id.realplay_ptz_btn, R.id.simplify_talk_iv, R.id.realplay_talk_btn,
            R.id.simplify_speech_iv, R.id.realplay_speech_btn, R.id.simplify_shot_iv, R.id.realplay_privacy_btn,
            R.id.simplify_screenshot_iv, R.id.realplay_previously_btn, R.id.simplify_video_iv,
            R.id.realplay_video_btn, R.id.realplay_video_start_btn, R.id.simplify_quality_iv,
            R.id.realplay_quality_btn, R.id.simplify_light_iv, R.id.realplay_light_btn})
    public void onClick(View v) {
        // No button acts until a window with both camera and device info is selected.
        if (null == mRealPlayerControl || null == mRealPlayerControl.getmCameraInfoEx() || null == mRealPlayerControl.getmDeviceInfoEx()) {
            return;
        }
        // Status is read once before the switch; the cases compare against this snapshot.
        int status = mRealPlayerControl.getmStatus();
        switch (v.getId()) {
            case R.id.horizontal_back_btn:
                mContext.onBackPressed();
                break;
            case R.id.realplay_btn:
                // The landscape play button restarts the auto-hide timer and then falls through to
                // the shared play toggle.
                startScreenPopupTimer();
            case R.id.play_btn:
                // From statuses 2, 0 and 5 a tap unpauses and starts play; from any other status
                // it stops. Both play icons flip to match.
                if (status == 2 || status == 0 || status == 5) {
                    mRealPlayerControl.setPause(false);
                    mRealPlayerControl.startRealPlay(null);
                    mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
                    mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
                }
                else {
                    mRealPlayerControl.stopRealPlay();
                    mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
                    mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);
                }
                break;
            case R.id.device_share:
                if (mRealPlayerControl != null && mRealPlayerControl.getmCameraInfoEx() != null) {
                    CameraInfoEx cameraInfoEx = mRealPlayerControl.getmCameraInfoEx();
                    // The share page address is the server base plus a selector naming this
                    // channel and serial, plus the device language.
                    String url = LocalInfo.getInstance().getServerUrl(false) + String.format("/front_static/mobile_share/h5/views/share-manage.html#" +
                                    "/operate?selected={\"shares\":[{\"channels\":[%d],\"subSerial\":\"%s\"}]}"
                            , cameraInfoEx.getChannelNo(), cameraInfoEx.getDeviceSerial()) + "&C_LOCAL=" + Locale.getDefault().getLanguage();
                    WebUtils.openWebView(mContext, url, null);
                }
                break;
            case R.id.ceiling_btn:
                // Choosing ceiling keeps the current correction mode and only changes placement;
                // the popup stays open.
                onFecPlayBtnClick(3, mRealPlayerControl.getFecCorrectMode(), false);
                break;
            case R.id.well_btn:
                // Wall placement hides the 180 option, so an active 180 mode is first moved to 360
                // and the popup's selection follows.
                if (mRealPlayerControl.getFecCorrectMode() == 1 && fecPopupView != null) {
                    LinearLayout panorama180Layout = (LinearLayout) fecPopupView.findViewById(R.id.panorama_180_btn);
                    LinearLayout panorama360Layout = (LinearLayout) fecPopupView.findViewById(R.id.panorama_360_btn);
                    panorama180Layout.setSelected(false);
                    panorama360Layout.setSelected(true);
                    mRealPlayerControl.updateFecMode(1, 2);
                }
                onFecPlayBtnClick(1, mRealPlayerControl.getFecCorrectMode(), false);
                break;
            case R.id.fisheye_btn:
                // The view-mode buttons keep the current placement, set the correction mode and
                // close the popup.
                onFecPlayBtnClick(mRealPlayerControl.getFecPlaceMode(), -1, true);
                break;
            case R.id.panorama_180_btn:
                onFecPlayBtnClick(mRealPlayerControl.getFecPlaceMode(), 1, true);
                break;
            case R.id.panorama_360_btn:
                onFecPlayBtnClick(mRealPlayerControl.getFecPlaceMode(), 2, true);
                break;
            case R.id.ptz_4_btn:
                onFecPlayBtnClick(mRealPlayerControl.getFecPlaceMode(), 0, true);
                break;
            case R.id.realsound_btn:
                // The landscape sound button restarts the auto-hide timer and then falls through
                // to the shared toggle.
                startScreenPopupTimer();
            case R.id.sound_btn:
                // The global sound flag and both icons change even with no player manager; the
                // stream is only muted or unmuted when a manager exists.
                if (LocalInfo.getInstance().soundOpen) {
                    LocalInfo.getInstance().soundOpen = false;
                    mSoundBtn.setBackgroundResource(R.drawable.vertical_preview_unsound_selector);
                    mHorizontalSoundBtn.setBackgroundResource(R.drawable.horizontal_preview_unsound_selector);
                }
                else {
                    LocalInfo.getInstance().soundOpen = true;
                    mSoundBtn.setBackgroundResource(R.drawable.vertical_preview_sound_selector);
                    mHorizontalSoundBtn.setBackgroundResource(R.drawable.horizontal_preview_sound_selector);
                }
                if (null == mRealPlayerControl.getmRealPlayMgr()) {
                    return;
                }
                if (LocalInfo.getInstance().soundOpen) {
                    mRealPlayerControl.getmRealPlayMgr().openSound();
                }
                else {
                    mRealPlayerControl.getmRealPlayMgr().closeSound();
                }
                break;
            case R.id.video_level_btn:
                if (mRealPlayerControl != null) {
                    // Fisheye or horizontal panoramic devices in modes -1 or 0, and any device in
                    // mode 8, are moved to ceiling 360 before choosing a quality.
                    if (((mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()) &&
                            (mRealPlayerControl.getFecCorrectMode() == -1 ||
                                    mRealPlayerControl.getFecCorrectMode() == 0
                            ))
                            || mRealPlayerControl.getFecCorrectMode() == 8) {
                        onFecPlayBtnClick(3, 2, true);
                    }
                }
                // Vertical panoramic devices outside LAN mode get the select window; every other
                // device gets a fresh quality popup, so at most one stays open.
                if (null != mRealPlayerControl && mRealPlayerControl.supportVerticalPanoramic() && !isLan) {
                    mSelectWindow = new QualitySelectWindow(mContext, mRealPlayerControl, mHandler);
                }
                else {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismissPopWindow();
                        mPopupWindow = null;
                    }
                    mPopupWindow = new QualityPopupWindow(mContext, mRealPlayerControl, mVideoLevelBtn, mHorizontalQualityBtn
                            , mContext.mOrientation);
                    mPopupWindow.showPopupWindow();
                }
                break;
            case R.id.realplay_quality_btn:
            case R.id.simplify_quality_iv:
                // Same as the video-level button except the popup is built with orientation 1
                // instead of the activity's current one.
                if (mRealPlayerControl != null) {
                    if (((mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()) &&
                            (mRealPlayerControl.getFecCorrectMode() == -1 ||
                                    mRealPlayerControl.getFecCorrectMode() == 0
                            ))
                            || mRealPlayerControl.getFecCorrectMode() == 8) {
                        onFecPlayBtnClick(3, 2, true);
                    }
                }
                if (null != mRealPlayerControl && mRealPlayerControl.supportVerticalPanoramic() && !isLan) {
                    mSelectWindow = new QualitySelectWindow(mContext, mRealPlayerControl, mHandler);
                }
                else {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismissPopWindow();
                        mPopupWindow = null;
                    }
                    mPopupWindow = new QualityPopupWindow(mContext, mRealPlayerControl, mVideoLevelBtn, mHorizontalQualityBtn
                            , 1);
                    mPopupWindow.showPopupWindow();
                }
                break;
            case R.id.simplify_light_iv:
            case R.id.realplay_light_btn:
                // Requests the opposite of the current light state: 0 when on, 1 when off.
                mRealPlayerControl.sendLightStatus(mRealPlayerControl.isLightOn() ? 0 : 1);
                break;
            case R.id.realalarm_btn:
            case R.id.realplay_alarm_btn:
            case R.id.simplify_alarm_iv:
            case R.id.realplay_alarm_start_btn:
                // Every alarm button, landscape, portrait or simplify, sends the same alarm
                // request.
                mRealPlayerControl.sendAlarm();
                break;
            case R.id.realmulti_btn:
                startScreenPopupTimer();
                // Switching window mode comes before the icon update so the icon reflects the new
                // default mode.
                mContext.changWindow();
                if (((OblatixFrameLayout)mContext.findViewById(R.id.frame_layout)).getDefaultMode() == 1) {
                    multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_multiframe_selector);
                }
                else {
                    multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_singleframe_selector);
                }
                break;
            case R.id.realplay_fec_btn:
            case R.id.realfec_btn:
            case R.id.simplify_fec_iv:
                // The clicked view is passed on so the popup opens next to whichever fisheye
                // button was used.
                openFecPlayPopupWindow(v);
                break;
            case R.id.close_tran_button:
                // Hides every landscape PTZ control and ends PTZ mode; destoryPtzFragment also
                // clears mIsOnPtz.
                if (ptzControlArea.getVisibility() == View.VISIBLE) ptzControlArea.setVisibility(View.GONE);
                if (enlargeIv.getVisibility() == View.VISIBLE) enlargeIv.setVisibility(View.GONE);
                if (narrowIv.getVisibility() == View.VISIBLE) narrowIv.setVisibility(View.GONE);
                if (closeBt.getVisibility() == View.VISIBLE) closeBt.setVisibility(View.GONE);
                if (ptzControlCircle.getVisibility() == View.VISIBLE) ptzControlCircle.setVisibility(View.GONE);
                destoryPtzFragment();
                break;
            case R.id.enlarge_button_tran:
                // Zoom buttons do nothing in statuses 2, 0 and 5.
                if (status == 2 || status == 0 || status == 5) {
                    return;
                }
                final Activity parent = mContext;
                if (!(parent instanceof MultiRealPlayActivity)) {
                    return;
                }
                // Scale 2 is above 1.01, so a zoom-in command starts; the one-second delayed
                // stopPtzZoom ends it, making each tap a fixed step.
                if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
                    ((MultiRealPlayActivity)parent).getOpControl().onZoom(null, 2);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MultiRealPlayActivity)parent).getOpControl().stopPtzZoom();
                        }
                    }, 1000);
                }
                break;
            case R.id.narrow_button_tran:
                if (status == 2 || status == 0 || status == 5) {
                    return;
                }
                final Activity parentNarrow = mContext;
                if (!(parentNarrow instanceof MultiRealPlayActivity)) {
                    return;
                }
                // Scale 1 is not above 1.01, so this starts the zoom-out command, stopped again
                // one second later.
                if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
                    ((MultiRealPlayActivity)parentNarrow).getOpControl().onZoom(null, 1);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MultiRealPlayActivity)parentNarrow).getOpControl().stopPtzZoom();
                        }
                    }, 1000);
                }
                break;
            case R.id.simplify_ptz_iv:
            case R.id.realplay_ptz_btn:
                // Both PTZ buttons open the portrait PTZ fragment.
                createPtzFragment();
                break;
            case R.id.simplify_talk_iv:
            case R.id.realplay_talk_btn:
                startVoiceTalk();
                break;
            case R.id.simplify_speech_iv:
            case R.id.realplay_speech_btn:
                onSpeechBtnClick();
                break;
            case R.id.simplify_shot_iv:
            case R.id.realplay_privacy_btn:
                HikStat.onEvent(HikAction.ACTION_REAL_private_protect);
                if(mRealPlayerControl.getmDeviceInfoEx() != null) {
                    // The request is the opposite of the cached privacyStatus, 0 when it is 1 and
                    // 1 otherwise.
                    setPrivacy(mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1 ? 0 : 1);
                }
                break;
            case R.id.simplify_screenshot_iv:
            case R.id.realplay_previously_btn:
                onCapturePicBtnClick();
                break;
            case R.id.simplify_video_iv:
            case R.id.realplay_video_btn:
            case R.id.realplay_video_start_btn:
                // The rotation direction depends on the state before the toggle: recording swaps
                // back to the idle button, idle swaps to the recording one. onRecordBtnClick then
                // flips the recording.
                if (mRealPlayerControl.isRecordStatus()) {
                    animationSimplifyVideo(false);
                    mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoStartBtn, mVericalVideoBtn, 0, 90);
                }
                else {
                    animationSimplifyVideo(true);
                    mRotateViewUtil.applyRotation(mRealPlayRecordContainer, mVericalVideoBtn, videoStartBtn, 0, 90);
                }
                mRealPlayerControl.onRecordBtnClick();
                break;
            default:
                break;
        }
    }

    public void updateCameraStatus(int visibility) {
        // setmRealPlayerControl passes 0 (VISIBLE) here first, then hides each control the device
        // lacks.
        mVerticalFecBtn.setVisibility(visibility);
        realFecBtn.setVisibility(visibility);
        mVericalCaptureBtn.setVisibility(visibility);
        mRealPlayRecordContainer.setVisibility(visibility);
        mVericalTalkBtn.setVisibility(visibility);
        mVericalPtzBtn.setVisibility(visibility);
        mVericalSpeechBtn.setVisibility(visibility);
        mVericalPrivacyBtn.setVisibility(visibility);
    }

    public void onFecPlayBtnClick(int placeMode, int correctMode, boolean dismissWindow) {
        // Only correction-capable devices change mode, and not while either talk popup is showing.
        if(null != mRealPlayerControl && (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()
                || mRealPlayerControl.supportVerticalPanoramic()) && (null == mTalkPopupWindow || !mTalkPopupWindow.isShow())
                && (null == mSimpleTalkPopupWindow || !mSimpleTalkPopupWindow.isShow())) {
            // Modes 0, -1, 8 and 9 switch the frame layout to default mode 1; case 0 below then
            // changes it to 2.
            if(correctMode == 0 || correctMode == -1
                    || correctMode == 8 || correctMode == 9) {
                mOblatixFrameLayout.setDefaultMode(1);
            }
            // Placement 1 selects the wall icon and hides 180; placement 3 selects ceiling and
            // shows it; other values leave the popup as is.
            if(null != fecPopupView) {
                if(placeMode == 1) {
                    fecPopupView.findViewById(R.id.ceiling_btn_iv).setSelected(false);
                    fecPopupView.findViewById(R.id.well_btn_iv).setSelected(true);
                    fecPopupView.findViewById(R.id.panorama_180_btn).setVisibility(View.GONE);
                }else if(placeMode == 3) {
                    fecPopupView.findViewById(R.id.ceiling_btn_iv).setSelected(true);
                    fecPopupView.findViewById(R.id.well_btn_iv).setSelected(false);
                    fecPopupView.findViewById(R.id.panorama_180_btn).setVisibility(View.VISIBLE);
                }
            }
            switch (correctMode) {
                case -1:
                    mContext.findViewById(R.id.history_include).setVisibility(View.GONE);
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_normal_selector);
                    realFecBtn.setBackgroundResource(R.drawable.icn_fisheye_popup_btn_selector);
                    simplifyOperationBar.setVisibility(View.VISIBLE);
                    // In modes -1, 0 and 9 other windows are stopped unless their status is 11 or
                    // 0; a null window list skips this.
                    if (mContext.getmRealPlayControlList() == null) {
                        break;
                    }
                    for (RealPlayerControl control : mContext.getmRealPlayControlList()) {
                        if (control != null && control != mRealPlayerControl && control.getmStatus() != 11
                                && control.getmStatus() != 0) {
                            control.stopRealPlay();
                        }
                    }
                    break;
                case 1:
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_180_selector);
                    realFecBtn.setBackgroundResource(R.drawable.icn_180_popup_btn_selector);
                    Drawable drawable180 = mContext.getResources().getDrawable(R.drawable.play_fec_180_selector);
                    mVerticalFecBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable180, null, null);
                    simplifyOperationBar.setVisibility(View.GONE);
                    break;
                case 0:
                    // Four-window mode sets default mode 2, shows the simplify bar and gives every
                    // window's surface the shared touch listener.
                    mOblatixFrameLayout.setDefaultMode(2);
                    simplifyOperationBar.setVisibility(View.VISIBLE);
                    realFecBtn.setBackgroundResource(R.drawable.icn_4ptz_popup_btn_selector);
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_ptz_selector);
                    if (mContext.getmRealPlayControlList() == null) {
                        break;
                    }
                    for (RealPlayerControl control : mContext.getmRealPlayControlList()) {
                        if (control != null && control != mRealPlayerControl && control.getmStatus() != 11
                                && control.getmStatus() != 0) {
                            control.stopRealPlay();
                        }
                        control.getmSurfaceView().setOnTouchListener(mRealplayerCustomTouchListener);
                    }
                    break;
                case 2:
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_360_selector);
                    realFecBtn.setBackgroundResource(R.drawable.icn_360_popup_btn_selector);
                    Drawable drawable360 = mContext.getResources().getDrawable(R.drawable.play_fec_360_selector);
                    mVerticalFecBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable360, null, null);
                    simplifyOperationBar.setVisibility(View.GONE);
                    break;
                case 9:
                    mContext.findViewById(R.id.history_include).setVisibility(View.GONE);
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_normal_selector);
                    realFecBtn.setBackgroundResource(R.drawable.icn_fisheye_popup_btn_selector);
                    simplifyOperationBar.setVisibility(View.VISIBLE);
                    if (mContext.getmRealPlayControlList() == null) {
                        break;
                    }
                    for (RealPlayerControl control : mContext.getmRealPlayControlList()) {
                        if (control != null && control != mRealPlayerControl && control.getmStatus() != 11
                                && control.getmStatus() != 0) {
                            control.stopRealPlay();
                        }
                    }
                    break;
                default:
                    break;
            }
            // The mode is applied only after the UI changes above; closing the popup and
            // updateWindow come last so the window redraws in the new mode.
            mRealPlayerControl.updateFecMode(placeMode, correctMode);
            if(dismissWindow) {
                closeFecPlayPopupWindow();
            }
            mContext.updateWindow();
        }
    }

    private void animationSimplifyAlarm(final boolean isOpen) {
        LogUtil.debugLog("animationSimplifyVideo", String.valueOf(isOpen));
        // Any running flip is cleared first; a hidden icon just gets its image without animation.
        simplifyAlarmView.clearAnimation();
        //如果没有显示
        if (simplifyAlarmView.getVisibility() != View.VISIBLE) {
            if (isOpen) {
                simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);
            } else {
                simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
            }
        } else {
            // The flip turns around half the icon's width. The icon changes at the halfway point
            // and again after 600 ms, so it ends correct when the half callback is missed.
            float mRotateY = simplifyAlarmView.getWidth() / 2.0f;
            ModeSwitchAnimation modeswitchAnimation = new ModeSwitchAnimation(mContext, isOpen ? 1
                : 2, mRotateY, 100, 600, new ModeSwitchAnimation.ModeSwitchAnimationListener() {

                @Override
                public void onAnimationHalf() {
                    //旋转到中间的临界点
                    if (isOpen) {
                        simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);
                    } else {
                        simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
                    }
                }

                @Override
                public void onAnimationFinish() {
                }
            });
            simplifyAlarmView.startAnimation(modeswitchAnimation);
            simplifyAlarmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOpen) {
                        simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);
                    } else {
                        simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
                    }
                }
            }, 600L);//图标旋转600ms
        }
    }


    /**
     * 打开鱼眼窗口
     */
    private void openFecPlayPopupWindow(View view) {
        // Any open fisheye popup is closed before a new one is inflated, so only one exists.
        if (mRealPlayerControl == null) {
            return;
        }

        closeFecPlayPopupWindow();
        fecPopupView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fec_play_popup_items, null, true);
        LinearLayout fecLayout = (LinearLayout) fecPopupView.findViewById(R.id.fec_play_popup_layout);
        LinearLayout placeLayout = (LinearLayout) fecPopupView.findViewById(R.id.fec_place_layout);
        LinearLayout panorama180Btn = (LinearLayout) fecPopupView.findViewById(R.id.panorama_180_btn);
        panorama180Btn.setOnClickListener(this);
        LinearLayout panorama360Btn = (LinearLayout) fecPopupView.findViewById(R.id.panorama_360_btn);
        panorama360Btn.setOnClickListener(this);
        LinearLayout fisheyeBtn = (LinearLayout) fecPopupView.findViewById(R.id.fisheye_btn);
        fisheyeBtn.setOnClickListener(this);
        LinearLayout ptz4Btn = (LinearLayout) fecPopupView.findViewById(R.id.ptz_4_btn);
        ptz4Btn.setOnClickListener(this);
        LinearLayout fiseyeCeilingBtn = (LinearLayout) fecPopupView.findViewById(R.id.ceiling_btn);
        fiseyeCeilingBtn.setOnClickListener(this);
        ImageView ceilingBtn = (ImageView) fecPopupView.findViewById(R.id.ceiling_btn_iv);
        fecPopupView.findViewById(R.id.ceiling_btn_tv);
        LinearLayout fiseyeWellBtn = (LinearLayout) fecPopupView.findViewById(R.id.well_btn);
        fiseyeWellBtn.setOnClickListener(this);
        ImageView wellBtn = (ImageView) fecPopupView.findViewById(R.id.well_btn_iv);
        fecPopupView.findViewById(R.id.well_btn_tv);
        //设置选中状态
        int correctMode = mRealPlayerControl.getFecCorrectMode();
        // Mode 0 selects the four-window item, 1 selects 180, 2 and 3 select 360, and every other
        // mode selects plain fisheye.
        switch (correctMode) {
            case 0:
                ptz4Btn.setSelected(true);
                break;
            case 1:
                panorama180Btn.setSelected(true);
                break;
            case 2:
            case 3:
                panorama360Btn.setSelected(true);
                break;
            default:
                fisheyeBtn.setSelected(true);
                break;
        }

        //水平全景设置不支持的按钮
        if (mRealPlayerControl.supportHorizontalPanoramic()) {
            // Horizontal panoramic devices have no placement choice and no four-window mode.
            placeLayout.setVisibility(View.GONE);
            ptz4Btn.setVisibility(View.GONE);
            fecLayout.setBackgroundResource(R.drawable.pop_up_menu_bg_3_2x);
        }

        //设置安装方式，仅包括吸顶，挂装
        if (ceilingBtn != null && wellBtn != null) {
            // Placement 3 selects the ceiling icon, placement 1 the wall icon and hides 180; other
            // placements leave both unselected.
            if (mRealPlayerControl.getFecPlaceMode() == 3) {
                ceilingBtn.setSelected(true);
                wellBtn.setSelected(false);
            } else if (mRealPlayerControl.getFecPlaceMode() == 1) {
                wellBtn.setSelected(true);
                ceilingBtn.setSelected(false);
                panorama180Btn.setVisibility(View.GONE);
            }
        }

        //初始化弹出窗口
        mFecPlayPopupWindow = new PopupWindow(fecPopupView, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The background drawable together with outside-touchable lets touches outside close the
        // popup.
        mFecPlayPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mFecPlayPopupWindow.setOutsideTouchable(true);
        mFecPlayPopupWindow.setFocusable(true);

        int popHeight = 0, popWidth = 0, screenHeight = 0, screenWidth = 0;
        //这句是为了防止弹出菜单获取不到宽高值
        fecPopupView.measure(0, 0);
        // measure(0, 0) uses UNSPECIFIED specs, so the popup's size is known before it is shown.
        popHeight = fecPopupView.getMeasuredHeight();
        popWidth = fecPopupView.getMeasuredWidth();
        screenHeight = LocalInfo.getInstance().screenHeight;
        screenWidth = LocalInfo.getInstance().screenWidth;
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        //顶部简易模式鱼眼
        if (view.getId() == R.id.simplify_fec_iv && (mRealPlayerControl.getFecCorrectMode() == -1 || mRealPlayerControl.getFecCorrectMode() == 0)) {
            // From the simplify strip in modes -1 or 0 the popup sits at the left edge, 10 dp
            // above the button.
            mFecPlayPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, loc[1] - popHeight - Utils.dip2px(mContext, 10));
        }
        //右侧鱼眼按钮，向左展开
        else if (view.getId() == R.id.realfec_btn) {
            // The landscape button opens to its left. If it would pass the bottom, measured
            // against screenWidth, it is pushed up; e.g. 1080, top 800 and height 400 give y =
            // 680.
            int yPos = (screenWidth - loc[1] < popHeight)?(screenWidth - popHeight):(loc[1]);
            mFecPlayPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, loc[0] - popWidth - Utils.dip2px(mContext, 10), yPos);
        } else {
            //判断如果底部显示不进，就显示到上面
            if (screenHeight - loc[1] - view.getHeight() < popHeight) {
                // Other buttons centre it horizontally below the button with a 10 dp gap, or above
                // it when the room below is less than its height.
                mFecPlayPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (screenWidth - popWidth) / 2, loc[1] - popHeight);
            } else {
                mFecPlayPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (screenWidth - popWidth) / 2, loc[1] + view.getHeight() + Utils.dip2px(mContext, 10));
            }
        }
        mFecPlayPopupWindow.update();
        // Closing by an outside touch also clears mFecPlayPopupWindow, so the next open starts
        // fresh.
        mFecPlayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeFecPlayPopupWindow();
            }

        });
    }

    /**
     * 关闭鱼眼窗口
     */
    private void closeFecPlayPopupWindow() {
        // dismiss is guarded because the popup's window may already be gone; the field is nulled
        // either way.
        if (mFecPlayPopupWindow != null) {
            try {
                mFecPlayPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFecPlayPopupWindow = null;
        }
    }


    /**
     * 视频开关按钮的动画
     */
    private void animationSimplifyVideo(final boolean isOpen) {
        // A full 600 ms turn around the icon's centre, reversed for stop. fillAfter is false, so
        // the new image is set only in onAnimationEnd.
        final float centerX = simplifyVideoView.getWidth() / 2.0f;
        final float centerY = simplifyVideoView.getHeight() / 2.0f;
        // 构建3D旋转动画对象，旋转一周
        //根据参数不同，构造一个以y 轴为中心的旋转动画
        float mRotateY1 = isOpen?360.0f:0.0f;
        float mRotateY2 = isOpen?0.0f:360.0f;
        Rotate3dAnimation rotation =
            new Rotate3dAnimation(mRotateY2, mRotateY1, centerX, centerY, 300f, true);
        // 设置动画持续时间
        rotation.setDuration(600);
        // 设置动画结束之后的状态是否是动画的最终状态
        rotation.setFillAfter(false);
        // 设置一个插值器
        rotation.setInterpolator(new AccelerateInterpolator());
        //设置动画监听器
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                simplifyVideoView.setVisibility(View.VISIBLE);
                if (isOpen) {
                    ((ImageButton) simplifyVideoView).setImageResource(R.drawable.video_start2x);
                } else {
                    ((ImageButton) simplifyVideoView).setImageResource(R.drawable.simplify_video_selector);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        simplifyVideoView.startAnimation(rotation);
    }


    /**
     * 放大
     */
    private void enlargeEvent() {
        // Each step moves the window scale to the next of 1, 2, 4, 8 and back to 1, e.g. 3.0
        // becomes 4.0. It only runs while playing (status 3) and not in a fisheye correction mode.
        if (mRealPlayerControl.getmStatus() == 3 && (!mRealPlayerControl.supportFishEye() || mRealPlayerControl.getFecCorrectMode() == -1)) {
            if (mRealPlayerControl.getmScale() >= 1.0f && mRealPlayerControl.getmScale() < 2.0f) {
                mRealPlayerControl.setmScale(2.0f);
            } else if (mRealPlayerControl.getmScale() >= 2.0f && mRealPlayerControl.getmScale() < 4.0f) {
                mRealPlayerControl.setmScale(4.0f);
            } else if (mRealPlayerControl.getmScale() >= 4.0f && mRealPlayerControl.getmScale() < 8.0f) {
                mRealPlayerControl.setmScale(8.0f);
            } else {
                mRealPlayerControl.setmScale(1.0f);
            }
            mRealPlayerControl.enlargeWindow(mRealPlayerControl.getmScale());
            // 放大响应的同时，把触屏事件的放大倍数也传入相应的控制函数里面
            if (mOblatixFrameLayout.getDefaultMode() == 1 && mRealplayerCustomTouchListener != null) {
                // In single-window mode 1 the touch listener gets the same scale so later pinches
                // start from it.
                mRealplayerCustomTouchListener.enlargeScale(mRealPlayerControl.getmScale());
            }
        }
    }

    /**
     * 留言操作
     */
    private void onSpeechBtnClick() {
        if (mRealPlayerControl.getmCameraInfoEx() != null) {
            // Unless status is already 2, live play is stopped and status set to 4 before the
            // message screen opens.
            if (mRealPlayerControl.getmStatus() != 2) {
                mRealPlayerControl.stopRealPlay();
                mRealPlayerControl.setmStatus(4);
            }
            Intent intent = new Intent(mContext, LeaveMessageActivity.class);
            intent.putExtra("deviceSerial", mRealPlayerControl.getmCameraInfoEx().getDeviceSerial());
            intent.putExtra("channelNo", mRealPlayerControl.getmCameraInfoEx().getChannelNo());
            mContext.startActivity(intent);
        }
    }

    /**
     * 开始语音对讲
     */
    public void startVoiceTalk() {
        if (mRealPlayerControl.getmCameraInfoEx() != null) {
            // The wait dialog and disabled talk button last until message 113 or 114 arrives; live
            // sound is muted first so it does not play during talk.
            mWaitDialog.setWaitText(mContext.getString(R.string.start_voice_talk));
            mWaitDialog.show();
            mVericalTalkBtn.setEnabled(false);
            if(mRealPlayerControl.getmRealPlayMgr() != null) {
                //停止播放音频
                mRealPlayerControl.getmRealPlayMgr().closeSound();
            }
            // Fisheye and horizontal panoramic devices in modes -1 or 0, and any device in mode 8,
            // switch to ceiling 360 before talk.
            if ((mRealPlayerControl != null && ((mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic())) && (mRealPlayerControl.getFecCorrectMode() == -1 || mRealPlayerControl.getFecCorrectMode() == 0))
                || mRealPlayerControl.getFecCorrectMode() == 8) {
                onFecPlayBtnClick(3, 2, true);
            } else if (mRealPlayerControl != null && mRealPlayerControl.supportVerticalPanoramic()) {
                mRealPlayerControl.getFecCorrectMode();
            }
            // A previous manager is stopped and dropped so only one talk session is open.
            if (mVoiceTalkManager != null) {
                // 停止上一个
                mRealPlayerControl.getmRealPlayerHelper().stopVoiceTalk(mVoiceTalkManager, null);
                mVoiceTalkManager = null;
            }
            mVoiceTalkManager = new VoiceTalkManager(mContext);
            mVoiceTalkManager.setDeviceInfo(mRealPlayerControl.getmCameraInfoEx(), mRealPlayerControl.getmDeviceInfoEx());
            // The new manager reports to mHandler, whose 113, 114 and 115 cases finish the start,
            // failure or stop.
            mVoiceTalkManager.setEventHandler(mHandler);
            mRealPlayerControl.getmRealPlayerHelper().startVoiceTalk(mVoiceTalkManager, null);
        }
    }

    /**
     * 停止语音对讲
     */
    public void stopVoiceTalk() {
        if (mRealPlayerControl.getmCameraInfoEx() != null) {
            if (mVoiceTalkManager != null) {
                //停止对讲
                mRealPlayerControl.getmRealPlayerHelper().stopVoiceTalk(mVoiceTalkManager, null);
            }
            // The fisheye layout check is posted so it runs after the current message is handled.
            mHandler.post(new Runnable(){
                @Override
                public void run() {
                    checkFecLayout();
                }
            });
        }
    }

    public void checkFecLayout() {
        // 垂直全景且为普通窗口模式、未显示历史时，恢复鱼眼布局
        if( mRealPlayerControl != null && mRealPlayerControl.supportVerticalPanoramic() && mOblatixFrameLayout.getDefaultMode() == 1 && !mHistoryManager.isHistoryShowing()) {
            // Restores vertical panoramic mode 9 with wall placement once talk ends.
            onFecPlayBtnClick(1, 9,true);
        }
    }

    //恢复播放
    private void handleVoiceTalkStoped() {
        // Detaching the handler stops late talk events from reaching this class.
        if (mVoiceTalkManager != null) {
            mVoiceTalkManager.setEventHandler((Handler) null);
        }
        // Releases the portrait lock that handleVoiceTalkSucceed set.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mVericalTalkBtn.setEnabled(true);
        if (mRealPlayerControl != null) {
            // When playing (status 3), live sound follows the global flag again and a delayed
            // sleep is requested; otherwise the record and play timers are stopped.
            if (mRealPlayerControl.getmStatus() == 3) {
                if(mRealPlayerControl.getmRealPlayMgr() != null) {
                    if (LocalInfo.getInstance().soundOpen) {
                        //恢复播放音频
                        mRealPlayerControl.getmRealPlayMgr().openSound();
                    } else {
                        //关闭音频
                        mRealPlayerControl.getmRealPlayMgr().closeSound();
                    }
                }
                //发送一次延时休眠操作
                mRealPlayerControl.sendDelaySleep(1);
            } else {
                // stop timer停掉录像计时
                mRealPlayerControl.stopTimer();
                // stop timer播放计时
                mRealPlayerControl.stopWorkTimer();
            }
        }
    }

    private void handleVoiceTalkSucceed() {
        //锁定竖屏
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Vertical panoramic devices in mode 1 get the compact popup; other devices with device
        // info get the full one. Full popup offset example: 120 title + 607 video + 100 controls =
        // 827 px.
        mVericalTalkBtn.setEnabled(true);
        if (mRealPlayerControl != null
            && mRealPlayerControl.supportVerticalPanoramic() && mOblatixFrameLayout.getDefaultMode() == 1) {
            mSimpleTalkPopupWindow = new SimpleTalkPopupWindow(mContext, mainLayout, this, mContext.findViewById(R.id.multi_btn));
        } else if (mRealPlayerControl != null && mRealPlayerControl.getmDeviceInfoEx() != null) {
            mTalkPopupWindow = new TalkPopupWindow(mContext, mainLayout, mTitleHeight + mOblatixFrameHeight + mPlayControlHeight, this, mVoiceTalkManager, mRealPlayerControl.getmDeviceInfoEx());
        }
        if (mRealPlayerControl != null) {
            // start timer播放计时
            mRealPlayerControl.startWorkTimer(4);
        }
    }

    /**
     * 抓拍
     */
    private void onCapturePicBtnClick() {
        // Capture needs storage with at least 10 * 1024 * 1024 = 10485760 bytes free.
        if (!SDCardUtil.isSDCardAvailable()) {
            // 无SD卡
            Utils.showToast(mContext, R.string.remoteplayback_SDCard_disable_use);
        } else if (SDCardUtil.getAvailableSize() < 10 * 1024 * 1024) {
            // SD卡内存不足
            Utils.showToast(mContext,
                R.string.remoteplayback_capture_fail_for_memory);
        } else {

            if (mRealPlayerControl.getmRealPlayMgr() != null) {
                mRealPlayerControl.getmRealPlayerHelper().capturePicture(mRealPlayerControl.getmRealPlayMgr());
            }
        }
    }

    private void setEnable() {
        // Enables every operator button while playing and mirrors the light state into both light
        // buttons.
        if(mRealPlayerControl.isLightOn()) {
            mVericalLightBtn.setSelected(true);
            simplifyLightView.setSelected(true);
        }
        else {
            mVericalLightBtn.setSelected(false);
            simplifyLightView.setSelected(false);
        }
        mVericalLightBtn.setEnabled(true);
        simplifyLightView.setEnabled(true);
        mVericalPtzBtn.setEnabled(true);
        simplifyPtzView.setEnabled(true);
        mVericalSpeechBtn.setEnabled(true);
        simplifySpeechView.setEnabled(true);
        mVericalTalkBtn.setEnabled(true);
        simplifyTalkView.setEnabled(true);
        mVericalCaptureBtn.setEnabled(true);
        simplifyScreenShotView.setEnabled(true);
        mVericalVideoBtn.setEnabled(true);
        simplifyVideoView.setEnabled(true);
        videoStartBtn.setEnabled(true);
        mVideoLevelBtn.setEnabled(true);
        simplifyAlarmView.setEnabled(true);
        mVericalAlarmBtn.setEnabled(true);

        // 隐私模式下禁用播放按钮
        if (mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_privacy") == 1 &&
            mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
            // A privacy-capable device with privacy on keeps its play buttons disabled even while
            // the rest are enabled.
            mHorizontalPlayBtn.setEnabled(false);
            mPlayBtn.setEnabled(false);
        } else {
            mHorizontalPlayBtn.setEnabled(true);
            mPlayBtn.setEnabled(true);
        }
        //设置声音相关的按钮状态显示
        // 只有带拾音器且音频未被开关能力关闭的情况，声音按钮才可用
        if (mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_audio_collect") == 1 &&
            ((mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_audio_onoff") != 1) ||
                mRealPlayerControl.getmDeviceInfoEx().audioSwitch != 0)) {
            // Example: audio_collect 1 with audio_onoff 1 and audioSwitch 0 disables sound; the
            // same device with audioSwitch 1 enables it.
            mSoundBtn.setEnabled(true);
            mHorizontalSoundBtn.setEnabled(true);
        } else {
            mSoundBtn.setEnabled(false);
            mHorizontalSoundBtn.setEnabled(false);
        }
        mVideoLevelBtn.setEnabled(true);
        if(mRealPlayerControl != null && mRealPlayerControl.getFecCorrectMode() != -1 && !mRealPlayerControl.supportFishEye()) {
            mRealPlayerControl.supportHorizontalPanoramic();
        }
        // setVideoLevel runs last, so an offline camera's quality button ends up disabled again.
        setVideoLevel();
    }

    /**
     * 设备控制能力不满足时的UI规则
     */
    private void setUnEnable() {
        // Used when not playing: the capture, record, PTZ and speech buttons are always disabled
        // here, and light and alarm depend on the camera being online.
        if (mRealPlayerControl.getmCameraInfoEx() != null && mRealPlayerControl.getmCameraInfoEx()
                .isOnline()) {
            // Light and alarm buttons stay usable only when camera info exists and it is online;
            // otherwise the light button is locked but still mirrors isLightOn() as its selected
            // state.
            mVericalLightBtn.setEnabled(true);
            simplifyLightView.setEnabled(true);
        } else {
            if (mRealPlayerControl.isLightOn()) {
                mVericalLightBtn.setSelected(true);
                simplifyLightView.setSelected(true);
            } else {
                mVericalLightBtn.setSelected(false);
                simplifyLightView.setSelected(false);
            }
            mVericalLightBtn.setEnabled(false);
            simplifyLightView.setEnabled(false);
        }
        mVericalPtzBtn.setEnabled(false);
        simplifyPtzView.setEnabled(false);
        mVericalSpeechBtn.setEnabled(false);
        simplifySpeechView.setEnabled(false);
        // Talk and quality are disabled only for an offline device here; an online device keeps
        // the talk button's earlier state.
        if (mRealPlayerControl.getmDeviceInfoEx() != null && !mRealPlayerControl.getmDeviceInfoEx()
                .isOnline()) {
            mVericalTalkBtn.setEnabled(false);
            simplifyTalkView.setEnabled(false);
            mVideoLevelBtn.setEnabled(false);
        }

        mVericalCaptureBtn.setEnabled(false);
        simplifyScreenShotView.setEnabled(false);
        mVericalVideoBtn.setEnabled(false);
        simplifyVideoView.setEnabled(false);
        videoStartBtn.setEnabled(false);

        if (mRealPlayerControl.getmCameraInfoEx() != null && mRealPlayerControl.getmCameraInfoEx()
                .isOnline()) {
            simplifyAlarmView.setEnabled(true);
            mVericalAlarmBtn.setEnabled(true);
        } else {
            simplifyAlarmView.setEnabled(false);
            mVericalAlarmBtn.setEnabled(false);
        }
        // Play stays enabled only when the camera is online and privacyStatus is not 1, the same case that
        // updateGalleryStatus shows as privacy.
        if (mRealPlayerControl.getmCameraInfoEx() != null && mRealPlayerControl.getmCameraInfoEx()
                .isOnline() && mRealPlayerControl.getmDeviceInfoEx().privacyStatus != 1) {
            mPlayBtn.setEnabled(true);
            mHorizontalPlayBtn.setEnabled(true);
        } else {
            mPlayBtn.setEnabled(false);
            mHorizontalPlayBtn.setEnabled(false);
        }

        // Sound and quality are disabled whatever the device state, then setVideoLevel may
        // re-enable quality for an online camera.
        mSoundBtn.setEnabled(false);
        mVideoLevelBtn.setEnabled(false);
        mHorizontalSoundBtn.setEnabled(false);
        setVideoLevel();

        // 休眠中的UI特殊处理
        if (mRealPlayerControl.getmDeviceInfoEx() != null
                && mRealPlayerControl.getmDeviceInfoEx().sleepStatus == 1) {
            // A sleeping device also loses alarm, talk and quality, which are set after the
            // general rules so they win.
            mVericalAlarmBtn.setEnabled(false);
            mVericalTalkBtn.setEnabled(false);
            mVideoLevelBtn.setEnabled(false);
            simplifyAlarmView.setEnabled(false);
            simplifyTalkView.setEnabled(false);
        }
    }


    public void dismissPopupWindow(boolean closeTalk) {
        // closeTalk false keeps talk popups open. Every call ends by dropping all pending mHandler
        // messages and runnables.
        if (mPopupWindow != null) {
            mPopupWindow.dismissPopWindow();
        }

        if (mTalkPopupWindow != null && closeTalk) {
            mTalkPopupWindow.closeTalkPopupWindow();
        }

        if (mSimpleTalkPopupWindow != null && closeTalk) {
            mSimpleTalkPopupWindow.closeTalkPopupWindow();
        }
        if (mFecPlayPopupWindow != null) {
            mFecPlayPopupWindow.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 当前是否为选中窗口
     */
    private boolean isSelectWindow(int windowIndex) {
        // Callbacks carry a window index; comparing it with the selected control's screen index
        // makes the callbacks below ignore other windows.
        return mRealPlayerControl != null && mRealPlayerControl.getmScreenFrameLayout()
                .getScreenIndex() == windowIndex;

    }

    @Override
    public void onPlayStart(int windowIndex) {// 开始播放
        if (!isSelectWindow(windowIndex))
            return;

        // 未开启矫正模式时显示标题栏
        if (mRealPlayerControl.getFecCorrectMode() == 0) {
            multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
        }
        if (mPagesAdapter != null) {
            // The bubble switches to loading and the buttons stay disabled until onPlaying.
            mPagesAdapter.setStartloading(mSelectedPage, getBatteryStatus());
        }
        mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
        mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
        setUnEnable();

        if (mRealPlayerControl != null) {
            // Any capture preview left from the last session is hidden when a new play starts.
            mRealPlayerControl.hideCaptureLayout();
        }

    }

    @Override
    public void onPlayStop(int windowIndex) {// 停止播放
        if (!isSelectWindow(windowIndex))
            return;

        // 停止播放显示标题栏
        if (mRealPlayerControl.getFecCorrectMode() == 0) {
            multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
        }
        if (mPagesAdapter != null) {
            // The stop bubble is set first and replaced by the device-missing one when the camera
            // is offline.
            mPagesAdapter.setStopLoading(mSelectedPage, getBatteryStatus());
            // When the camera is not online the stop is shown as a device-missing failure with
            // code 8 instead of a plain stop.
            if (!mRealPlayerControl.getmCameraInfoEx().isOnline()) {
                mPagesAdapter.setLoadingFail(mSelectedPage, mContext
                                .getString(R.string.realplay_fail_device_not_exist),
                        8,
                        getBatteryStatus(), LocalInfo.getInstance().isShowNotExistAction());
            }
        }
        mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
        mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);

        // A stop ends recording and PTZ mode, and clears pending handler work.
        stopAllOperator(false, true);
        setUnEnable();

    }

    @Override
    public void onPlaying(int windowIndex) {// 正在播放
        // The tip flag is set before the window check, so any window's first playing can show the
        // enlarge tip.
        isFirstPlaying = true;
        updateEnlargeLayout();
        if (!isSelectWindow(windowIndex))
            return;
        if (mPagesAdapter != null) {
            mPagesAdapter.setLoadingSuccess(mSelectedPage, getBatteryStatus());
        }
        mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
        mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
        setEnable();
        // In four-window mode 0 the gallery shown at play start hides 200 ms after playing begins.
        if (multiRealPlayPageGalleryLayout != null && multiRealPlayPageGalleryLayout
                .getVisibility() == View.VISIBLE && mRealPlayerControl
                .getFecCorrectMode() == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
                }
            }, 200);
        }

    }

    @Override
    public void onDecrypt(int windowIndex) {
        // The encrypt bubble is set before the window check; only the selected window disables its
        // buttons.
        if (mPagesAdapter != null) {
            mPagesAdapter.setEncrypt(mSelectedPage, getBatteryStatus());
        }
        if (!isSelectWindow(windowIndex))
            return;
        setUnEnable();
    }

    @Override
    public void onPlaySingleClick() {
        // Single taps only open the landscape overlay; portrait ignores them.
        if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            showScreenFullPopup();
        }
    }


    @Override
    public void onRecordFail() {// 视频录制出现错误
        // Both a record failure and a completion rotate the record container back to the idle
        // button.
        mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoStartBtn, mVericalVideoBtn, 0,
                90);
    }

    @Override
    public void onRecordComplete(int windowIndex) {// 视频录制完成

        mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoStartBtn, mVericalVideoBtn, 0,
                90);

        animationSimplifyVideo(false);

    }

    @Override
    public void onPlayStartProgress(int windowIndex, int progress) {// 提示用户，播放正在开启
        if (mPagesAdapter != null) {
            // Progress also stops PTZ and any recording, as play is starting again.
            mPagesAdapter.updateLoadingProgress(mSelectedPage, progress,
                    getBatteryStatus());
        }
        stopAllOperator(false, true);

    }

    @Override
    public void onPlayLimitClick(boolean showGuide) {

        if (showGuide) {
            // The gallery shows in single-window mode outside PTZ, playback and LAN; otherwise
            // only in four-window mode 0.
            if (mOblatixFrameLayout.getDefaultMode() == 1
                    && !mIsOnPtz && !mHistoryManager.isPlayBack() && !isLan) {
                multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
            } else {
                if (mRealPlayerControl.getFecCorrectMode() == 0) {
                    multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
                } else {
                    multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
                }
            }
        } else {
            multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新气泡状态，分别为：休眠模式、隐私模式 视频加密、结束视频加载结果 error_info
     */
    public void updateGalleryStatus(final int loadingProgress) {
        // Checks run in priority order: device missing, sleep (sleepStatus 1), privacy (privacyStatus 1), then
        // play status 5, 3, 1, a failure message, and finally 2 or 0. Only the first matching
        // state is shown.
        if(mRealPlayerControl.getmDeviceInfoEx() == null){
            // Without device info no bubble changes; camera info is read next without a check.
            return;
        }
        if(!mRealPlayerControl.getmCameraInfoEx().isOnline()){
            // Each state's bubble update is posted 100 ms later on the gallery layout.
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagesAdapter.setLoadingFail(mSelectedPage,
                            mContext.getString(R.string.realplay_fail_device_not_exist),
                            8,
                            getBatteryStatus(), LocalInfo.getInstance().isShowNotExistAction());
                }
            }, 100);
        }else if (mRealPlayerControl.getmDeviceInfoEx().sleepStatus == 1) {
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagesAdapter.setDeviceSleepMode(mSelectedPage, getBatteryStatus());
                }
            }, 100);
        } else if (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagesAdapter.setPrivacy(mSelectedPage, getBatteryStatus());
                }
            }, 100);

        } else if (mRealPlayerControl.getmStatus() == 5) {
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagesAdapter.setEncrypt(mSelectedPage, getBatteryStatus());
                }
            }, 100);
        } else if (mRealPlayerControl.getmStatus() == 3) {
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagesAdapter.setLoadingSuccess(mSelectedPage, getBatteryStatus());
                }
            }, 100);

        } else if (mRealPlayerControl.getmStatus() == 1) {

            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagesAdapter.setStartloading(mSelectedPage, getBatteryStatus());

                    mPagesAdapter.updateLoadingProgress(mSelectedPage, loadingProgress,
                            getBatteryStatus());
                }
            }, 100);
        } else if (!mRealPlayerControl.getRealPlayFailInfo().equals("")) {
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A non-empty failure text is shown with code -1 and no action button.
                    mPagesAdapter.setLoadingFail(mSelectedPage,
                            mRealPlayerControl.getRealPlayFailInfo(), -1,
                            getBatteryStatus(), false);
                }
            }, 100);
        } else if (mRealPlayerControl.getmStatus() == 2
                || mRealPlayerControl.getmStatus() == 0) {
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Status is checked again when the post runs, since play may have started
                    // within the 100 ms.
                    if (mRealPlayerControl.getmStatus() == 2 || mRealPlayerControl.getmStatus() == 0)
                        mPagesAdapter.setStopLoading(mSelectedPage, getBatteryStatus());
                }
            }, 100);
        }
    }

    public boolean ismIsOnPtz() {
        return mIsOnPtz;
    }

    public boolean isOnTalk() {
        // True while either talk popup is showing; onFecPlayBtnClick and the double-tap check use
        // it.
        return (mSimpleTalkPopupWindow != null && mSimpleTalkPopupWindow.isShow())
                || (mTalkPopupWindow != null && mTalkPopupWindow.isShow());
    }

    public Bitmap getOpPictrue() {
        // Returns null when there is no control or the capture throws BaseException.
        Bitmap bitmap = null;
        try {
            if (mRealPlayerControl != null) {
                bitmap = mRealPlayerControl.getPictrue();
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public RealPlayerControl getmRealPlayerControl() {
        return mRealPlayerControl;
    }

    public void setmRealPlayerControl(RealPlayerControl mRealPlayerControl) {
        // Popups close only when the selected window changes; setting the same control again keeps
        // them.
        if (this.mRealPlayerControl != mRealPlayerControl) {
            dismissPopupWindow(true);
        }
        // The scroll tip state restarts for the new window.
        right = false;
        // Only one control is marked selected: the old one is cleared before the new one is set.
        if (this.mRealPlayerControl != null) {
            this.mRealPlayerControl.setSelected(false);
        }
        if (mRealPlayerControl != null) {
            mRealPlayerControl.setSelected(true);
        }
        this.mRealPlayerControl = mRealPlayerControl;
        // The gallery re-centres on the new window's camera before the rest of the UI is rebuilt.
        setPageGallery();
        // Without full camera and device info the share, operator, history and alarm controls are
        // hidden and the per-capability setup is skipped.
        if (mRealPlayerControl == null || mRealPlayerControl.getmCameraInfoEx() == null || mRealPlayerControl.getmDeviceInfoEx() == null) {
            shareButton.setVisibility(View.GONE);
            mVericalOperatorLayout.setVisibility(View.INVISIBLE);
            mHistoryManager.hideAnimation();
            realAlarmButton.setVisibility(View.GONE);
        } else {
            if (mRealPlayerControl.getmDeviceInfoEx().isShared() || isLan || playBackOnly) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }

            // Extended status and cloud state are fetched only for cloud devices, not in LAN mode.
            if (!isLan) {
                getStatusInfo();
                refreshCloudState();
            }
            // Play status callbacks and capture visibility changes from the new control now reach
            // this class.
            this.mRealPlayerControl.setPlayStatusChangeListener(this);
            this.mRealPlayerControl.getmCaptureFrameLayout().setOnVisibleChangeListener(
                    new HikFrameLayout.OnVisibleChangeListener() {
                        @Override
                        public void onVisibleChangeListener(int curState, String hitNum, boolean isExitPlay) {
                            mPagesAdapter.updateRealplayCapture(mSelectedPage, curState, hitNum, isExitPlay, getBatteryStatus());
                        }
                    });

            mHistoryManager.setCameraInfoEx(mRealPlayerControl.getmCameraInfoEx(), mRealPlayerControl.getmDeviceInfoEx(), mRealPlayerControl);
            // No history support, or channel 0, hides the playback area. The operation height is
            // 171.5 dp for a doorbell with share-call permission, 127.5 dp otherwise.
            if (mHistoryManager.getSupportCloudType() == HistoryManager.NOT_SUPPORT_HISTORY || mRealPlayerControl.getmCameraInfoEx().getChannelNo() == 0) {
                if (mRealPlayerControl.isDoorBellDevice() && mRealPlayerControl.isHasShareCallPer()) {
                    mOblatixFrameLayout.setVerticalOperationHeight(Utils.dip2px(mContext, 171.5f));
                } else {
                    mOblatixFrameLayout.setVerticalOperationHeight(Utils.dip2px(mContext, 127.5f));
                }
                mHistoryManager.setSupportHistory(false);
                mRemotePlaybackLayout.setVisibility(View.GONE);
                if (mHistoryManager.isHistoryShowing()) {
                    mHistoryManager.hideAnimation();
                } else {
                    mContext.findViewById(R.id.history_include).setVisibility(View.GONE);
                    if (mRealPlayerControl == null || !mRealPlayerControl.supportVerticalPanoramic()) {
                        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
                    }
                    mHistoryManager.hideAnimation();
                }
            } else {
                // With history the height starts at 171.5 dp and drops to 127.5 dp below when both
                // playback and call-record areas are hidden.
                mOblatixFrameLayout.setVerticalOperationHeight(Utils.dip2px(mContext, 171.5f));
                mHistoryManager.setSupportHistory(true);
                HistoryView view = (HistoryView)mContext.findViewById(R.id.history_include);
                // The history panel is shown in portrait outside PTZ, and not in fisheye -1 or 0,
                // horizontal panoramic 8, or any vertical panoramic mode.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !mIsOnPtz
                        && (!mRealPlayerControl.supportFishEye() || (mRealPlayerControl.getFecCorrectMode() != -1 && mRealPlayerControl.getFecCorrectMode() != 0))
                        && (!mRealPlayerControl.supportHorizontalPanoramic() || mRealPlayerControl.getFecCorrectMode() != 8)
                        && !mRealPlayerControl.supportVerticalPanoramic()) {
                    view.setVisibility(View.VISIBLE);
                    // The simplify bar shows when history status is 70 or the mode is 9, -1 or 8;
                    // otherwise the panel covers it.
                    if (mHistoryManager.getLastTimeStatus() != 70 && mRealPlayerControl.getFecCorrectMode() != 9
                            && mRealPlayerControl.getFecCorrectMode() != -1 && mRealPlayerControl.getFecCorrectMode() != 8) {
                        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
                    } else {
                        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
                    }
                    mRemotePlaybackLayout.setVisibility(View.VISIBLE);
                }
                if (mRemotePlaybackLayout.getVisibility() == View.GONE && mCallRecordLayout.getVisibility() == View.GONE) {
                    mOblatixFrameLayout.setVerticalOperationHeight(Utils.dip2px(mContext, 127.5f));
                }
                // Panoramic full views show the simplify bar only in default mode 1 and close any
                // open history panel.
                if ((mRealPlayerControl.supportHorizontalPanoramic() && mRealPlayerControl.getFecCorrectMode() == 8) || mRealPlayerControl.supportVerticalPanoramic()) {
                    if (mOblatixFrameLayout.getDefaultMode() != 1) {
                        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
                    } else {
                        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
                    }
                    if (mHistoryManager.isHistoryShowing()) {
                        mHistoryManager.hideAnimation();
                    }
                }
                int fecMode = 0;
                if (mRealPlayerControl != null) {
                    fecMode = mRealPlayerControl.getFecCorrectMode();
                }
                boolean isDoorBell = false;
                if (mRealPlayerControl != null) {
                    isDoorBell = mRealPlayerControl.isDoorBellDevice();
                }
                // History opens automatically only once per history manager; modes 8 and 9 and
                // doorbells open it without animation.
                if (!mHistoryManager.isAlreadyAutoShow()) {
                    mHistoryManager.setAlreadyAutoShow(true);
                    // Place the history view one screen height below before it is opened
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    DisplayMetrics metrics = new DisplayMetrics();
                    mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    layoutParams.setMargins(0, metrics.heightPixels, 0, -metrics.heightPixels);
                    view.setLayoutParams(layoutParams);
                    if (fecMode == 8 || fecMode == 9 || isDoorBell) {
                        openHistory(false, false);
                    } else {
                        openHistory(true, false);
                    }
                }
            }
            updateCameraStatus(0);

            // Playing shows the stop icons; statuses 2, 0 and 5 show play icons; other statuses
            // keep the current icons.
            if (this.mRealPlayerControl.getmStatus() == 3) {
                mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
                mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
            } else if (this.mRealPlayerControl.getmStatus() == 2
                    || this.mRealPlayerControl.getmStatus() == 0
                    || this.mRealPlayerControl.getmStatus() == 5) {
                mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
                mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);
            }
            // Sound buttons are usable only when the device collects audio; the icons follow the
            // global sound flag.
            if (mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_audio_collect") == 1) {
                if (LocalInfo.getInstance().soundOpen) {
                    mSoundBtn.setBackgroundResource(R.drawable.vertical_preview_sound_selector);
                    mHorizontalSoundBtn.setBackgroundResource(R.drawable.horizontal_preview_sound_selector);
                } else {
                    mSoundBtn.setBackgroundResource(R.drawable.vertical_preview_unsound_selector);
                    mHorizontalSoundBtn.setBackgroundResource(R.drawable.horizontal_preview_unsound_selector);
                }
                mSoundBtnDivider.setVisibility(View.VISIBLE);
                mSoundBtn.setEnabled(true);
                mHorizontalSoundBtn.setEnabled(true);
            } else {
                mSoundBtnDivider.setVisibility(View.VISIBLE);
                mSoundBtn.setEnabled(false);
                mHorizontalSoundBtn.setEnabled(false);
            }
            setVideoLevel();
            // The record button and the simplify icon show the recording state of the newly
            // selected window.
            if (this.mRealPlayerControl.isRecordStatus()) {
                videoStartBtn.setVisibility(View.VISIBLE);
                mVericalVideoBtn.setVisibility(View.GONE);
                ((ImageButton) simplifyVideoView).setImageResource(R.drawable.video_start2x);
            } else {
                videoStartBtn.setVisibility(View.GONE);
                mVericalVideoBtn.setVisibility(View.VISIBLE);
                ((ImageButton) simplifyVideoView).setImageResource(R.drawable.simplify_video_selector);
            }
            // Speech and privacy are shown by capability and enabled only for an online camera;
            // privacy is also hidden for a shared camera.
            if (this.mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_message") == 1) {
                mVericalSpeechBtn.setVisibility(View.VISIBLE);
                if (this.mRealPlayerControl.getmCameraInfoEx().isOnline()) {
                    mVericalSpeechBtn.setEnabled(true);
                } else {
                    mVericalSpeechBtn.setEnabled(false);
                }
            } else {
                mVericalSpeechBtn.setVisibility(View.GONE);
            }
            if (this.mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_privacy") == 1 && !this.mRealPlayerControl.getmCameraInfoEx().isShared()) {
                mVericalPrivacyBtn.setVisibility(View.VISIBLE);
                if (this.mRealPlayerControl.getmCameraInfoEx().isOnline()) {
                    mVericalPrivacyBtn.setEnabled(true);
                } else {
                    mVericalPrivacyBtn.setEnabled(false);
                }
            } else {
                mVericalPrivacyBtn.setVisibility(View.GONE);
            }
            // Talk is shown for support_talk values 1 and 3.
            if (this.mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_talk") == 1 || this.mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_talk") == 3) {
                mVericalTalkBtn.setVisibility(View.VISIBLE);
            } else {
                mVericalTalkBtn.setVisibility(View.GONE);
            }
            // LAN devices show PTZ only when getLanPtzSupport returns exactly 1; e.g. a sensor
            // count of 2 hides it.
            if (isLan) {
                if (isLan) {
                    if (getLanPtzSupport() == 1) {
                        mVericalPtzBtn.setVisibility(View.VISIBLE);
                    } else {
                        mVericalPtzBtn.setVisibility(View.GONE);
                    }
                }
            } else if (this.mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_ptz") == 1) {
                mVericalPtzBtn.setVisibility(View.VISIBLE);
            } else {
                mVericalPtzBtn.setVisibility(View.GONE);
            }
            // The alarm buttons need active-defense value 1 or 2 on a device not shared to this
            // account; the light button needs alarm-light support under the same rule.
            if (mRealPlayerControl != null && mRealPlayerControl.getmDeviceInfoEx() != null && !mRealPlayerControl.getmDeviceInfoEx().isShared()
                    && (mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_active_defense") == 1 || mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_active_defense") == 2)) {
                mRealPlayAlarmContainerLy.setVisibility(View.VISIBLE);
                realAlarmButton.setVisibility(View.VISIBLE);
            } else {
                mRealPlayAlarmContainerLy.setVisibility(View.GONE);
                realAlarmButton.setVisibility(View.GONE);
            }
            if (mRealPlayerControl != null && mRealPlayerControl.getmDeviceInfoEx() != null && !mRealPlayerControl.getmDeviceInfoEx().isShared()
                    && mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_alarm_light") == 1) {
                mVericalLightBtn.setVisibility(View.VISIBLE);
                if (mRealPlayerControl.isLightOn()) {
                    mVericalLightBtn.setSelected(true);
                } else {
                    mVericalLightBtn.setSelected(false);
                }
            } else {
                mVericalLightBtn.setVisibility(View.GONE);
            }
            // The fisheye buttons are enabled only for an online device, and their icons follow
            // the correction mode: 1 is 180, 2 or 3 is 360, 0 is four-window, others plain.
            if (mRealPlayerControl != null && (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic())) {
                mVerticalFecBtn.setVisibility(View.VISIBLE);
                realFecBtn.setVisibility(View.VISIBLE);
                if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().isOnline()) {
                    mVerticalFecBtn.setEnabled(true);
                    realFecBtn.setEnabled(true);
                } else {
                    mVerticalFecBtn.setEnabled(false);
                    realFecBtn.setEnabled(false);
                }
                if (mRealPlayerControl.getFecCorrectMode() == 1) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.play_fec_180_selector);
                    mVerticalFecBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    realFecBtn.setBackgroundResource(R.drawable.icn_180_popup_btn_selector);
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_180_selector);
                } else if (mRealPlayerControl.getFecCorrectMode() == 2
                        || mRealPlayerControl.getFecCorrectMode() == 3) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.play_fec_360_selector);
                    mVerticalFecBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    realFecBtn.setBackgroundResource(R.drawable.icn_360_popup_btn_selector);
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_360_selector);
                } else if (mRealPlayerControl.getFecCorrectMode() == 0) {
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_ptz_selector);
                    realFecBtn.setBackgroundResource(R.drawable.icn_4ptz_popup_btn_selector);
                } else {
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_normal_selector);
                    realFecBtn.setBackgroundResource(R.drawable.icn_fisheye_popup_btn_selector);
                }
            } else {
                mVerticalFecBtn.setVisibility(View.GONE);
                realFecBtn.setVisibility(View.GONE);
            }
            mVideoLevelBtn.setVisibility(View.VISIBLE);
            mContext.findViewById(R.id.mirror_line).setVisibility(View.VISIBLE);
            // For permission types 2 and 5 each operation is hidden unless its permission index is
            // 1: 5 capture, 6 record, 3 talk, 8 PTZ, 9 speech.
            if (this.mRealPlayerControl.getmCameraInfoEx().permissionType == 2 || this.mRealPlayerControl.getmCameraInfoEx().permissionType == 5) {
                CameraInfoEx item = this.mRealPlayerControl.getmCameraInfoEx();
                if (item.getPermission(5) != 1) {
                    mVericalCaptureBtn.setVisibility(View.GONE);
                }
                if (item.getPermission(6) != 1) {
                    mRealPlayRecordContainer.setVisibility(View.GONE);
                }
                if (item.getPermission(3) != 1) {
                    mVericalTalkBtn.setVisibility(View.GONE);
                }
                if (item.getPermission(8) != 1) {
                    mVericalPtzBtn.setVisibility(View.GONE);
                }
                if (item.getPermission(9) != 1) {
                    mVericalSpeechBtn.setVisibility(View.GONE);
                }
            } else {
                mVericalOperatorLayout.setVisibility(View.VISIBLE);
            }
            // Button enabling follows play status: only status 3 enables.
            if (this.mRealPlayerControl.getmStatus() != 3) {
                setUnEnable();
            } else {
                setEnable();
            }
            // Settings are disabled only for an online device that is shared to this account.
            if (this.mRealPlayerControl.getmDeviceInfoEx().isOnline() && this.mRealPlayerControl.getmDeviceInfoEx().getSharedType() == 1) {
                // Settings are disabled only for an online device with shared type 1.
                mContext.findViewById(R.id.device_settings).setEnabled(false);
            } else {
                mContext.findViewById(R.id.device_settings).setEnabled(true);
            }
            // Visibility changes above are laid out by the pre-draw listener on the next frame.
            setBigScreenOperateBtnLayout();
            // Playback-only mode hides the operator grid and the playback entry after everything
            // else was set.
            if (playBackOnly) {
                mVericalOperatorLayout.setVisibility(View.INVISIBLE);
                mRemotePlaybackLayout.setVisibility(View.GONE);
            }
        }

        if (mRealPlayerControl == null) {
            return;
        }

        // Correction-capable windows re-apply their stored placement and correction mode, so
        // switching windows keeps each one's fisheye view.
        if (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic() || mRealPlayerControl.supportVerticalPanoramic()) {
            int correctMode = mRealPlayerControl.getFecCorrectMode();
            int faceMode = mRealPlayerControl.getFecPlaceMode();
            // Fisheye or horizontal panoramic devices in single-window mode 1 with modes -1 or 0
            // go through onFecPlayBtnClick to rebuild the UI; vertical panoramic devices only
            // reapply their mode in default mode 1.
            if (((mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic())
                    && mOblatixFrameLayout.getDefaultMode() == 1)
                    && (correctMode == -1 || correctMode == 0)) {
                onFecPlayBtnClick(faceMode, correctMode, true);
            } else if (mRealPlayerControl.supportVerticalPanoramic()) {
                if (mOblatixFrameLayout.getDefaultMode() == 1) {
                    mRealPlayerControl.updateFecMode(faceMode, correctMode);
                }
            } else {
                if (correctMode != -1 && correctMode != 0) {
                    mRealPlayerControl.updateFecMode(faceMode, correctMode);
                } else {
                    // In frame fec mode 5 and default mode 2, modes 0 or -1 switch to ceiling 360
                    // and mode 9 switches to correction -2.
                    if (mOblatixFrameLayout.getFecMode() == 5 && mOblatixFrameLayout.getDefaultMode() == 2 &&
                            (mRealPlayerControl.getFecCorrectMode() == 0 || mRealPlayerControl.getFecCorrectMode() == -1)) {
                        onFecPlayBtnClick(3, 2, true);
                    } else if(mOblatixFrameLayout.getFecMode() == 5 && mOblatixFrameLayout.getDefaultMode() == 2 &&
                            mRealPlayerControl.getFecCorrectMode() == 9){
                        onFecPlayBtnClick(3, -2, true);
                    }
                }
            }
        } else {
            // Windows without correction reset the frame layout to default mode 1 and fec mode 5
            // when it was left in another fec mode.
            if (mOblatixFrameLayout.getFecMode() != 5) {
                mOblatixFrameLayout.setDefaultMode(1);
                mOblatixFrameLayout.setFecMode(5);
            }
        }
        // A sleeping device shows the overtime layout with 1; otherwise the power-save layout is
        // dismissed with 1 for an online device and 0 for an offline one.
        if (mRealPlayerControl.isDeviceOnSleep()) {
            mPagesAdapter.overTimeStop(mSelectedPage, 1);
        } else if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().isOnline()) {
            mPagesAdapter.dismissPowerSaveLayout(mSelectedPage, 1);
        } else {
            mPagesAdapter.dismissPowerSaveLayout(mSelectedPage, 0);
        }
        if (mRealPlayerControl != null) {
            // Alarm buttons and the simplify icon follow the alarm state without animation; the
            // alarm countdown bubble resets to 0 when no alarm runs.
            if (mRealPlayerControl.isAlarm()) {
                mVericalAlarmBtn.setVisibility(View.GONE);
                mVericalAlarmSelBtn.setVisibility(View.VISIBLE);
                realAlarmButton.setSelected(true);
                simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);
            } else {
                mVericalAlarmBtn.setVisibility(View.VISIBLE);
                mVericalAlarmSelBtn.setVisibility(View.GONE);
                mPagesAdapter.setAlarmCount(mSelectedPage, 0L);
                realAlarmButton.setSelected(false);
                simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
            }
            mOblatixFrameLayout.setHorizontalMode(mRealPlayerControl.supportHorizontalPanoramic());
            // Call records show for doorbells with share-call permission; cloud records show only
            // for vertical panoramic doorbells with cloud history.
            if (mRealPlayerControl.isDoorBellDevice()) {
                if (mRealPlayerControl.isHasShareCallPer()) {
                    mCallRecordLayout.setVisibility(View.VISIBLE);
                }
                if (mHistoryManager.getSupportCloudType() == HistoryManager.SUPPORT_CLOUD_HISTORY && mRealPlayerControl.supportVerticalPanoramic()) {
                    mCloudRecordLayout.setVisibility(View.VISIBLE);
                } else {
                    mCloudRecordLayout.setVisibility(View.GONE);
                }

            } else {
                mCallRecordLayout.setVisibility(View.GONE);
                mCloudRecordLayout.setVisibility(View.GONE);
            }
        }
    }
    // 重启操作（包括预览，对讲）
    public void restartOperation(int startWhich) {
        // 1 restarts live play and 4 restarts voice talk; other values only reset the bubble.
        mPagesAdapter.dismissPowerSaveLayout(mSelectedPage, startWhich);
        mPagesAdapter.setStopLoading(mSelectedPage, getBatteryStatus());

        if (startWhich == 1) {
            mRealPlayerControl.startRealPlay(null);
        } else if (startWhich == 4) {
            startVoiceTalk();
        }
    }
    private int getLanPtzSupport() {
        // Starts at 1, so a non-family device with a PTZ ability returns 1.
        int result = 1;
        String deviceSerial = mRealPlayerControl.getmCameraInfoEx().getDeviceSerial();
        int cameraNo = mRealPlayerControl.getmCameraInfoEx().getChannelNo();
        DeviceInfoEx device = LanDeviceManage.getInstance().getLanDevice(deviceSerial);
        boolean is8000 = false;
        // Reads the LAN device without a null check, so the serial must be in the LAN device
        // manager.
        LanDeviceInfo lanDeviceInfoEx = device.lanDeviceInfo;
        // A device counts as this family if its oblatix code is 1 or its serial starts with "CS-".
        // For those devices the sensor count is returned, not a 0/1 flag.
        if (lanDeviceInfoEx.oblatixCode == 1 || lanDeviceInfoEx.serialNumber.startsWith("CS-")) {
            is8000 = true;
        }
        if (is8000) {
            result = device.lanAbility.sensorCount;
        } else {
            CameraAbility ability = LanDeviceManage.getInstance().getLanCamera(deviceSerial, cameraNo).cameraAbility;
            // A missing ability or PTZ ability returns 0, which hides the PTZ button.
            if (ability == null || ability.ptz == null) {
                result = 0;
            }
        }
        return result;
    }

    public void setSoundLocalization(int value) {
        if (ConnectionDetector.isNetworkUnavailable(mContext)) {
            Utils.showToast(mContext, R.string.realplay_set_fail_network);
        } else {
            if (mRealPlayerControl.getmRealPlayMgr() != null) {
                // Switch id 8 makes the reply arrive as message 128 or 129 with arg2 8.
                mRealPlayerControl.getmRealPlayerHelper().setDeviceSwitch(mRealPlayerControl.getmRealPlayMgr(), mHandler, value, 8);
            }
        }
    }
    private void createPtzFragment() {
        // PTZ mode hides the gallery, history and simplify bar before the fragment shows.
        mIsOnPtz = true;
        multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
        mContext.findViewById(R.id.history_include).setVisibility(View.GONE);
        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int expandHeight = 0;
            try {
                int resourceId = mContext.getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
                int statusBarHeight2 = mContext.getResources().getDimensionPixelSize(
                        resourceId);
                // 预览画面按 16:9 计算高度
                int realPlayHeight = LocalInfo.getInstance().screenWidth / 16 * 9;

                int phoneHeight = LocalInfo.getInstance().screenHeight;
                // Example: 1080 width gives 1080/16*9 = 603 in integer maths, so 1920 height, 60
                // status bar and 246 px for 82 dp leave 1011 px.
                expandHeight = phoneHeight - statusBarHeight2 - realPlayHeight - Utils.dip2px(mContext, 82.0F);
            } catch (Exception e) {
                e.printStackTrace();
                expandHeight = 0;
            }
            // A failed lookup or a non-positive result makes the container fill its parent
            // instead.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (expandHeight <= 0 ? android.view.ViewGroup.LayoutParams.MATCH_PARENT
                            : expandHeight));
            mRealPlayExpandLy.setLayoutParams(param);
            mRealPlayExpandLy.setVisibility(View.VISIBLE);
        }
        // The window leaves electronic zoom so PTZ drags act on the camera, not on the picture.
        mRealPlayerControl.recoverRegion();
        mVericalOperatorLayout.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        // The fragment is created only once; a second call while it exists just re-runs the
        // visibility changes.
        if (mRealPlayPtzFragment == null) {
            Bundle arg = new Bundle();
            CameraInfoEx cameraInfoEx = mRealPlayerControl.getmCameraInfoEx();
            if (cameraInfoEx != null) {
                arg.putString("com.homeldlc.EXTRA_DEVICE_ID", cameraInfoEx.getDeviceSerial());
                arg.putInt("com.homeldlc.EXTRA_CHANNEL_NO", cameraInfoEx.getChannelNo());
                arg.putBoolean("com.homeldlc.EXTRA_FLAG", isLan);
            }
            mRealPlayPtzFragment = new RealPlayPtzFragment();
            mRealPlayPtzFragment.setArguments(arg);
            FragmentTransaction fragmentTransaction = mContext.getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.multirealplay_expand_ly, mRealPlayPtzFragment);
            // commitAllowingStateLoss lets the change go through even after the activity saved its
            // state.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }
    /**
     * 云台隐藏的时候用
     */
    public void destoryPtzFragment() {
        // The flag is cleared first; in playback-only mode nothing else changes.
        mIsOnPtz = false;
        if (!playBackOnly) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mContext.getmHistoryManager().isSupportHistory()) {
                // && binds tighter than ||: the bar shows when history status is 70 with the panel
                // visible, or for modes 9, -1 and 8. Otherwise, when status is not 70, history
                // shows instead.
                if (mContext.getmHistoryManager().getHistoryShowStatus() == 70
                        && mContext.findViewById(R.id.history_include).getVisibility() == View.VISIBLE
                        || mRealPlayerControl.getFecCorrectMode() == 9
                        || mRealPlayerControl.getFecCorrectMode() == -1
                        || mRealPlayerControl.getFecCorrectMode() == 8
                        ) {
                    mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
                } else if (mContext.getmHistoryManager().getHistoryShowStatus() != 70) {
                    mContext.findViewById(R.id.history_include).setVisibility(View.VISIBLE);
                    mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
                }
            } else {
                mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
            }
            mVericalOperatorLayout.setVisibility(View.VISIBLE);
            mHistoryLayout.setVisibility(View.VISIBLE);
        }
        // The gallery returns only in single-window mode 1 outside LAN mode.
        if (mOblatixFrameLayout.getDefaultMode() == 1 && !isLan) {
            multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
        }
        mRealPlayExpandLy.setVisibility(View.GONE);
        // The fragment is removed and dropped so the next PTZ open creates a new one.
        if (mRealPlayPtzFragment != null) {
            FragmentTransaction fragmentTransaction = mContext.getFragmentManager().beginTransaction();
            fragmentTransaction.remove(mRealPlayPtzFragment);
            fragmentTransaction.commitAllowingStateLoss();
            mRealPlayPtzFragment = null;
        }
        // The operator grid reappears, so its layout is rebuilt.
        setBigScreenOperateBtnLayout();
        }
    }
    /**
     * 开始滑动移动摄像机
     *
     * @param direction 方向
     */
    public void startDrag(int direction, float scale, float touch, boolean isToucSlide) {
        if (mRealPlayerControl.getmRealPlayMgr() != null) {
            int tempCommand;
            // Direction 1 and 2 become commands 2 and 3; 3 and 4 become 0 and 1; other values mean
            // no command.
            switch (direction) {
                case 1:
                    tempCommand = 2;
                    break;
                case 2:
                    tempCommand = 3;
                    break;
                case 3:
                    tempCommand = 0;
                    break;
                case 4:
                    tempCommand = 1;
                    break;
                default:
                    tempCommand = -1;
                    break;
            }
            LogUtil.debugLog("startDrag ==== ", mCommand + "    " + tempCommand);
            // A new direction first stops the running command.
            if (mCommand != -1 && mCommand != tempCommand) {
                mRealPlayerControl.getmRealPlayerHelper().controlPtz(mRealPlayerControl.getmRealPlayMgr(), mHandler, mCommand, false);
                mCommand = -1;
            }
            // A direction already running sends nothing, so continuous drag events do not repeat
            // the start.
            if (tempCommand != -1 && mCommand != tempCommand) {
                mCommand = tempCommand;
                mRealPlayerControl.setPtzDirectionIv( mCommand);
                mRealPlayerControl.getmRealPlayerHelper().controlPtz(mRealPlayerControl.getmRealPlayMgr(), mHandler, mCommand, true);
            }
        }
    }
    /**
     * 停止触摸移动摄像机
     */
    public void stopDrag(boolean empty) {
        if (mRealPlayerControl.getmRealPlayMgr() != null){
            // Only a running command is stopped; a second call sends nothing.
            if (mCommand != -1){
                mRealPlayerControl.getmRealPlayerHelper().controlPtz(mRealPlayerControl.getmRealPlayMgr(), mHandler, mCommand, false);
                mCommand = -1;
            }
        }
    }
    @Override
    public void onDeviceSleepUpdate(int index) {
        // Sleep ends PTZ and recording, shows play icons and disables the buttons.
        if (isSelectWindow(index)) {
            if (mPagesAdapter != null) {
                mPagesAdapter.setDeviceSleepMode(mSelectedPage, getBatteryStatus());
            }
            mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
            mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);


            stopAllOperator(false, true);
            setUnEnable();
        }
    }
    @Override
    public void onPlayBlock(int index) {
        if (isSelectWindow(index)){
            final DeviceInfoEx deviceInfo = mRealPlayerControl.getmDeviceInfoEx();
            final CameraInfoEx cameraInfo = mRealPlayerControl.getmCameraInfoEx();
            // Only these recorder models get the prompts.
            if (cameraInfo != null && deviceInfo != null
                    && (deviceInfo.getDeviceModel() == DeviceModel.VR104N || deviceInfo.getDeviceModel() == DeviceModel.VR108N
                    || deviceInfo.getDeviceModel() == DeviceModel.VR116N || deviceInfo.getDeviceModel() == DeviceModel.VR104D_5k|| deviceInfo.getDeviceModel() == DeviceModel.VR108D_5k
                    || deviceInfo.getDeviceModel() == DeviceModel.VR116D_5k)) {

                // During playback the only choice closes the activity; during live play at level 2
                // confirming requests level 0.
                if (mContext.getmHistoryManager().isPlayBack()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    AlertDialog dialog = builder.setMessage(R.string.device_4k_resolution_not_support_playback_tip)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mContext.finish();
                                }
                            }).create();
                    dialog.show();
                }
                else if (cameraInfo.getVideoLevel() == 2){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    AlertDialog dialog = builder.setMessage(R.string.device_4k_resolution_not_support_live_tip)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mRealPlayerControl.getmRealPlayerHelper().setVideoLevel(mRealPlayerControl.getmRealPlayMgr(), mHandler, 0);
                                }
                            }).create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * 设置告警事件
     */
    @Override
    public void onAlarmStatusChanged(boolean showAlarm, int index) {
        if (isSelectWindow(index)) {
            // Landscape swaps the alarm buttons and icon at once; portrait animates both the
            // container and the simplify icon.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mRealPlayerControl.isAlarm()) {
                    realAlarmButton.setSelected(false);
                    mVericalAlarmSelBtn.setVisibility(View.GONE);
                    mVericalAlarmBtn.setVisibility(View.VISIBLE);
                    simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
                }else {
                    realAlarmButton.setSelected(true);
                    mVericalAlarmSelBtn.setVisibility(View.VISIBLE);
                    mVericalAlarmBtn.setVisibility(View.GONE);
                    simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);

                }
            }else {
                if (!mRealPlayerControl.isAlarm()) {
                    realAlarmButton.setSelected(false);
                    mRotateViewUtil.applyRotation(mRealPlayAlarmContainerLy, mVericalAlarmSelBtn,mVericalAlarmBtn, 0.0F, 90.0F);
                    animationSimplifyAlarm(false);
                }else {
                    realAlarmButton.setSelected(true);
                    mRotateViewUtil.applyRotation(mRealPlayAlarmContainerLy, mVericalAlarmBtn, mVericalAlarmSelBtn, 0.0F, 90.0F);
                    animationSimplifyAlarm(true);

                }

            }


        }
    }
    @Override
    public void onAlarmCountDown(int countDown, int index) {
        if (isSelectWindow(index)) {
            if (mPagesAdapter != null) {
                // The countdown is shown only while an alarm runs; otherwise it is reset to 0.
                if (!mRealPlayerControl.isAlarm()) {
                    mPagesAdapter.setAlarmCount(mSelectedPage, 0L);
                }else {
                    mPagesAdapter.setAlarmCount(mSelectedPage, countDown);

                }

            }
        }
    }
    @Override
    public void onPowerSaveCountDown(int index, int countDown, int time) {
        // Both power-save callbacks forward to the selected page only.
        if (isSelectWindow(index)) {
            mPagesAdapter.setPlayStopCountDown(mSelectedPage, countDown,
                    time);
        }
    }
    @Override
    public void onPowerSaveDismiss(int index, int startWhich) {
        if (isSelectWindow(index)) {
            mPagesAdapter.dismissPowerSaveLayout(mSelectedPage,
                    startWhich);
        }
    }
    @Override
    public void onOverTime(int index, int stopWhich){
        if (isSelectWindow(index)) {
            // Talk popups are closed only when a talk manager exists.
            if (mVoiceTalkManager != null) {

                if (mTalkPopupWindow != null) {
                    mTalkPopupWindow.closeTalkPopupWindow();
                }
                if (mSimpleTalkPopupWindow != null) {
                    mSimpleTalkPopupWindow.closeTalkPopupWindow();
                }

            }
        }
        if (isSelectWindow(index)) {
            mPagesAdapter.overTimeStop(mSelectedPage, stopWhich);
        }
    }

    @Override
    public void onLightStatusChanged(int index, int lightStatus) {
        if (isSelectWindow(index)) {
            // Light status 1 selects both light buttons; any other value clears them.
            mVericalLightBtn.setSelected(lightStatus == 1);
            if (lightStatus == 1) {
                simplifyLightView.setSelected(true);
            }else {
                simplifyLightView.setSelected(false);
            }

        }
    }
    private void setPrivacy(int openOrClose) {
        // Without network only a toast is shown.
        if (ConnectionDetector.isNetworkUnavailable(mContext)) {
            Utils.showToast(mContext, R.string.realplay_set_fail_network);
        } else {
            if (mRealPlayerControl.getmCameraInfoEx() == null
                    || mRealPlayerControl.getmRealPlayMgr() != null) {
                if (mPrivacyOnEvent == null) {
                    mPrivacyOnEvent = new PrivacyOnEvent();
                }
                // While the ten-second guard from a previous success runs, taps only show a wait
                // toast matching the current privacy state.
                if (!mPrivacyOnEvent.isOver()) {
                    if (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
                        Utils.showToast(mContext, R.string.camera_screen_hide_wait);
                    } else {
                        Utils.showToast(mContext, R.string.camera_screen_open_wait);
                    }
                } else {
                    if (mRealPlayerControl.getmRealPlayMgr() != null) {
                        mWaitDialog.setWaitText(mContext.getString(openOrClose == 1 ? R.string.in_camera_screen_hide : R.string.cancel_camera_screen_hide));
                        mWaitDialog.show();
                        // Switch id 7 makes the result arrive as message 128 or 129 with arg2 7.
                        mRealPlayerControl.getmRealPlayerHelper().setDeviceSwitch(mRealPlayerControl.getmRealPlayMgr(), mHandler, openOrClose, 7);
                    }
                }
            }
        }
    }
    public void removeCallbacks() {
        // Drops the privacy guard's pending callback.
        if (mPrivacyOnEvent != null) {
            mPrivacyOnEvent.removeCallbacks();
        }
    }
    private void handleSetSoundLocalizationSuccess() {
        // The cached status flips between 0 and 1 on success, and the PTZ fragment redraws from
        // it.
        mRealPlayerControl.getmDeviceInfoEx().soundLocalizationStatus = (mRealPlayerControl.getmDeviceInfoEx().soundLocalizationStatus == 1 ? 0 : 1);
        if (mRealPlayPtzFragment != null) {
            mRealPlayPtzFragment.initSoundLocalizationUI();
        }
    }

    private void handleSetPrivacySuccess() {
        if (mPrivacyOnEvent != null) {
            // Starts the ten-second guard that setPrivacy checks before allowing another change.
            mPrivacyOnEvent.postDelay(10000);
        }
        // The cached status flips before setPtzPrivacyUI reads it.
        mRealPlayerControl.getmDeviceInfoEx().privacyStatus = (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1 ? 0 : 1);
        setPtzPrivacyUI();
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Turning privacy on starts the privacy animation and disables buttons; turning it off
        // restarts live play from a stopped, unpaused state.
        if (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
            mRealPlayerControl.startPrivacyAnim(mHandler);
            setUnEnable();
        } else {
            mRealPlayerControl.stopRealPlay();
            mRealPlayerControl.setPause(false);
            mRealPlayerControl.startRealPlay(null);
        }
    }

    private void handleSetPrivacyFail(Message msg) {
        // Same code table as handlePtzControlFail, without the limit codes.
        switch (msg.arg1) {
            case 380450:
                Utils.showToast(mContext, R.string.camera_lens_too_busy);
                break;
            case 380451:
            case 380459:
            case 380463:
                break;
            case 380452:
                Utils.showToast(mContext, R.string.ptz_control_timeout_cruise_track_failed);
                break;
            case 380453:
                Utils.showToast(mContext, R.string.ptz_preset_invalid_position_failed);
                break;
            case 380454:
                Utils.showToast(mContext, R.string.ptz_preset_current_position_failed);
                break;
            case 380455:
                Utils.showToast(mContext, R.string.ptz_preset_sound_localization_failed);
                break;
            case 380456:
                Utils.showToast(mContext, R.string.ptz_is_preseting);
                break;
            case 380457:
            case 380458:
            case 380462:
                Utils.showToast(mContext, R.string.ptz_operation_too_frequently);
                break;
            case 380460:
                Utils.showToast(mContext, R.string.ptz_preset_exceed_maxnum_failed);
                break;
            case 380461:
                Utils.showToast(mContext, R.string.ptz_privacying_failed);
                break;
            case 380464:
                Utils.showToast(mContext, R.string.ptz_mirroring_failed);
                break;
            default:
                if (msg.arg1 != 380457 && msg.arg1 != 380458) {
                    Utils.showToast(mContext, R.string.operational_fail);
                } else {
                    Utils.showToast(mContext, R.string.ptz_operation_too_frequently);
                }
                break;
        }
        // The privacy and talk buttons are refreshed from the unchanged status, and the wait
        // dialog closes.
        setPtzPrivacyUI();
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据设备在线及镜头遮蔽状态刷新隐私和对讲按钮
     */
    private void setPtzPrivacyUI() {
        // The privacy button is enabled when online and its text follows privacyStatus; a visible
        // talk button is enabled only when online with privacy off.
        if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmCameraInfoEx() != null) {
            if (isOnline()) {
                mVericalPrivacyBtn.setEnabled(true);
            } else {
                mVericalPrivacyBtn.setEnabled(false);
            }
            if (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
                mVericalPrivacyBtn.setText(R.string.realplay_btn_lens_open);
            } else {
                mVericalPrivacyBtn.setText(R.string.realplay_btn_lens_shield);
            }
            if (mVericalTalkBtn.getVisibility() == View.VISIBLE) {
                if (isOnline() && mRealPlayerControl.getmDeviceInfoEx().privacyStatus != 1) {
                    mVericalTalkBtn.setEnabled(true);
                } else {
                    mVericalTalkBtn.setEnabled(false);
                }
            }
        }
    }

    private boolean isOnline() {
        // Both camera and device must be present and online.
        return mRealPlayerControl.getmCameraInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx() != null
                && mRealPlayerControl.getmCameraInfoEx().isOnline() && mRealPlayerControl.getmDeviceInfoEx().isOnline();
    }

	 public void updatePtzStatus() {
        // Outside PTZ, portrait restores the operator grid and history; history shows only when
        // supported and not in a fisheye full view.
        if (!mIsOnPtz) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mVericalOperatorLayout.setVisibility(View.VISIBLE);
                if (mContext.getmHistoryManager().isSupportHistory() && !isFecFullMode()) {
                    mContext.findViewById(R.id.history_include).setVisibility(View.VISIBLE);
                    if (mContext.getmHistoryManager().getHistoryShowStatus() == 70) {
                        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
                    } else {
                        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
                    }
                }
                mVericalOperatorLayout.setVisibility(View.VISIBLE);
                mHistoryLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // In PTZ, landscape swaps the fragment for the on-screen pad in mode 1, and portrait
            // hides the pad and opens the fragment.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                destoryPtzFragment();
                if (mOblatixFrameLayout.getDefaultMode() == 1) {
                    setFullPtzStartUI();
                }
            } else {
                ptzControlArea.setVisibility(View.GONE);
                ptzControlCircle.setVisibility(View.GONE);
                closeBt.setVisibility(View.GONE);
                enlargeIv.setVisibility(View.GONE);
                narrowIv.setVisibility(View.GONE);
                mHorizontalBackBtn.setVisibility(View.GONE);
                createPtzFragment();
            }
        }
    }

    /**
     * 展开云台区域
     */
    private void setFullPtzStartUI() {
        // Zoom buttons appear only for PTZ zoom devices; the null checks cover views not found in
        // the layout.
        mIsOnPtz = true;
        multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
        if (ptzControlCircle != null && ptzControlArea != null && enlargeIv != null && narrowIv != null && closeBt != null) {
            ptzControlCircle.setVisibility(View.VISIBLE);
            multiPopupLayout.setVisibility(View.INVISIBLE);
            ptzControlArea.setVisibility(View.VISIBLE);
            mPlayControlLayout.setVisibility(View.INVISIBLE);
            closeBt.setVisibility(View.VISIBLE);
            if (mRealPlayerControl.getmDeviceInfoEx() != null &&
                    mRealPlayerControl.getmDeviceInfoEx().getSupportValue("ptz_zoom") == 1) {
                enlargeIv.setVisibility(View.VISIBLE);
                narrowIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断特殊设备类型不支持云台
     */
    public boolean isFecFullMode() {
        // True for fisheye in modes -1 or 0, horizontal panoramic in mode 8, or vertical panoramic
        // in any mode except -2.
        return mRealPlayerControl != null && mRealPlayerControl.supportFishEye()
                && (mRealPlayerControl.getFecCorrectMode() == -1 || mRealPlayerControl.getFecCorrectMode() == 0)
                || mRealPlayerControl != null && mRealPlayerControl.supportHorizontalPanoramic()
                && mRealPlayerControl.getFecCorrectMode() == 2 * 4
                || mRealPlayerControl != null && mRealPlayerControl.supportVerticalPanoramic()
                && mRealPlayerControl.getFecCorrectMode() != -2;
    }
    
    @Override
    public void judgeDirection(int curSelectWindow, float x, float y) {
        // Pad drags move the camera only outside statuses 2, 0 and 5.
        if (mRealPlayerControl.getmStatus() != 2
                && mRealPlayerControl.getmStatus() != 0
                && mRealPlayerControl.getmStatus() != 5) {
            if (mContext instanceof MultiRealPlayActivity &&  mRealPlayerControl.getmDeviceInfoEx() != null) {
                // The first argument, named curSelectWindow, is passed as startDrag's direction
                // and goes through its 1 to 4 mapping.
                mContext.getOpControl().startDrag(curSelectWindow, x, y, true);
            }
        }
    }

    @Override
    public void onEnd() {
        // The pad's release stops the running drag command under the same status rule.
        if (mRealPlayerControl.getmStatus() != 2
                && mRealPlayerControl.getmStatus() != 0
                && mRealPlayerControl.getmStatus() != 5) {
            if (mContext instanceof MultiRealPlayActivity &&  mRealPlayerControl.getmDeviceInfoEx() != null) {
                mContext.getOpControl().stopDrag(true);
            }
        }
    }
    

    @Override
    public void onPlayFail(String errorStr, int curSelectWindow) {
        if (isSelectWindow(curSelectWindow)) {
            if (mPagesAdapter != null) {
                // Device-missing text uses code View.GONE (8) and may show an action; other
                // failures use -1 without one.
                mPagesAdapter.setLoadingFail(mSelectedPage, errorStr,
                        errorStr.equals(mContext.getString(R.string.realplay_fail_device_not_exist)) ? View.GONE : -1,
                        getBatteryStatus(),
                        errorStr.equals(mContext.getString(R.string.realplay_fail_device_not_exist)) && LocalInfo.getInstance()
                                .isShowNotExistAction());
            }
            mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
            mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);
            stopAllOperator(false, true);
            setUnEnable();
        }
    }
    
    @Override
    public void onVideoPrivacy(int curSelectWindow) {
        // Privacy keeps only the privacy and speech buttons usable.
        if (isSelectWindow(curSelectWindow)) {
            if (mPagesAdapter != null) {
                mPagesAdapter.setPrivacy(mSelectedPage,getBatteryStatus());
            }
            mRealPlayerControl.showPrivacyLayout();
            mVericalPrivacyBtn.setEnabled(true);
            operatorAuthority(false, false, false);
            capabilityAuthority(false, false, true, false, false, false, true, false);
        }
    }

    /**
     * 设置控件是否使能
     */
    private void operatorAuthority(boolean play, boolean sound, boolean video) {
        // Enables or disables the play, sound and quality buttons in one step.
        mPlayBtn.setEnabled(play);
        mHorizontalPlayBtn.setEnabled(play);
        mSoundBtn.setEnabled(sound);
        mHorizontalSoundBtn.setEnabled(sound);
        mVideoLevelBtn.setEnabled(video);
    }

    /**
     * 功能项使能设置
     */
    private void capabilityAuthority(boolean ptz, boolean talk, boolean privacey, boolean capture,
                                     boolean video, boolean screen, boolean speech, boolean voice) {
        // Each flag drives the big button and its simplify counterpart.
        mVericalPtzBtn.setEnabled(ptz);
        simplifyPtzView.setEnabled(ptz);
        mVericalTalkBtn.setEnabled(talk);
        simplifyTalkView.setEnabled(talk);
        mVericalPrivacyBtn.setEnabled(privacey);
        simplifyShotView.setEnabled(privacey);
        mVericalCaptureBtn.setEnabled(capture);
        simplifyScreenShotView.setEnabled(capture);
        mVericalVideoBtn.setEnabled(video);
        simplifyVideoView.setEnabled(video);
        mVericalSpeechBtn.setEnabled(speech);
        simplifySpeechView.setEnabled(speech);
    }
}
