package com.oblatix.realplay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.ViewId;
import com.oblatix.discovery.WebUtils;
import com.oblatix.util.RotateViewUtil;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.oblatix.widget.realplay.QualityPopupWindow;
import com.oblatix.widget.realplay.QualitySelectWindow;
import com.oblatix.widget.realplay.SimpleTalkPopupWindow;
import com.oblatix.widget.realplay.TalkPopupWindow;
import com.videogo.camera.CameraInfoEx;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.widget.CustomTouchListener;
import java.util.Locale;

/**
 * Binds the play, sound, quality, fisheye, PTZ, talk, privacy, capture and record buttons of one
 * live view, in both vertical and horizontal layouts, to the RealPlayerControl held in
 * mRealPlayerControl.
 */
public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener, PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener{

    @BindView(ViewId.play_btn)
    TextView mPlayBtn;
    @BindView(ViewId.sound_btn)
    TextView mSoundBtn;
    @BindView(ViewId.simplify_operation_bar)
    View simplifyOperationBar;

    private Button mHorizontalPlayBtn;
    private Button mHorizontalSoundBtn;
    private Button mHorizontalQualityBtn;
    private TextView mVideoLevelBtn;
    private Button multiFrameBtn;

    private MultiRealPlayActivity mContext;
    private OblatixFrameLayout mOblatixFrameLayout;
    private boolean isLan;
    private CustomTouchListener mRealplayerCustomTouchListener;
    private View mRealPlayRecordContainer = null;
    private QualityPopupWindow mPopupWindow = null;
    private QualitySelectWindow mSelectWindow = null;
    private TalkPopupWindow mTalkPopupWindow = null;
    private SimpleTalkPopupWindow mSimpleTalkPopupWindow = null;
    private RotateViewUtil mRotateViewUtil = null;
    private View fecPopupView = null;

    private Button realFecBtn;
    private View simplifyFecView;

    private RelativeLayout ptzControlArea;
    private PtzControlCircle ptzControlCircle;
    private ImageButton enlargeIv;
    private ImageButton narrowIv;
    private ImageButton closeBt;

    /**
     * 云台控制按钮
     **/
    private Button mVericalPtzBtn;
    private Button mVericalTalkBtn;
    private Button mVericalSpeechBtn;
    private Button mVericalPrivacyBtn;
    private Button mVericalCaptureBtn;
    private Button mVerticalFecBtn;
    private Button mVericalVideoBtn;
    private Button videoStartBtn;

    RealPlayerControl mRealPlayerControl;

    @Override
    @OnClick({ViewId.horizontal_back_btn, ViewId.device_share, ViewId.ceiling_btn, ViewId.well_btn,
            ViewId.fisheye_btn, ViewId.panorama_180_btn, ViewId.panorama_360_btn, ViewId.ptz_4_btn,
            ViewId.play_btn, ViewId.realsound_btn, ViewId.sound_btn, ViewId.video_level_btn, ViewId.realplay_btn,
            ViewId.realmulti_btn, ViewId.realfec_btn, ViewId.simplify_fec_iv, ViewId.realplay_fec_btn,
            ViewId.realalarm_btn, ViewId.simplify_alarm_iv, ViewId.realplay_alarm_btn, ViewId.realplay_alarm_start_btn,
            ViewId.close_tran_button, ViewId.enlarge_button_tran, ViewId.narrow_button_tran,
            ViewId.simplify_ptz_iv, ViewId.realplay_ptz_btn, ViewId.simplify_talk_iv, ViewId.realplay_talk_btn,
            ViewId.simplify_speech_iv, ViewId.realplay_speech_btn, ViewId.simplify_shot_iv, ViewId.realplay_privacy_btn,
            ViewId.simplify_screenshot_iv, ViewId.realplay_previously_btn, ViewId.simplify_video_iv,
            ViewId.realplay_video_btn, ViewId.realplay_video_start_btn, ViewId.simplify_quality_iv,
            ViewId.realplay_quality_btn, ViewId.simplify_light_iv, ViewId.realplay_light_btn})
    public void onClick(View v) {
        // Every click is dropped until the controller has both camera and device info; the cases
        // below read them without further null checks.
        if (null == mRealPlayerControl || null == mRealPlayerControl.getmCameraInfoEx() || null == mRealPlayerControl.getmDeviceInfoEx()) {
            return;
        }
        // Status is read once before the switch, so a case that starts or stops playback does not
        // see the new status within this click.
        int status = mRealPlayerControl.getmStatus();
        switch (v.getId()) {
            case ViewId.horizontal_back_btn:
                mContext.onBackPressed();
                break;
            // There is no break here on purpose: the landscape play button restarts the popup
            // timer and then runs the same play/stop toggle as play_btn.
            case ViewId.realplay_btn:
                startScreenPopupTimer();
            case ViewId.play_btn:
                // Statuses 2, 0 and 5 count as not playing, so the click starts playback; any
                // other status stops it. The enlarge and narrow zoom cases use the same three
                // values to ignore clicks.
                if (status == 2 || status == 0 || status == 5) {
                    mRealPlayerControl.setPause(false);
                    // setPause(false) runs before startRealPlay, so the new session does not start
                    // in a paused state.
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
            case ViewId.device_share:
                if (mRealPlayerControl != null && mRealPlayerControl.getmCameraInfoEx() != null) {
                    CameraInfoEx cameraInfoEx = mRealPlayerControl.getmCameraInfoEx();
                    // The channel number and device serial are inserted into a JSON selection
                    // inside the URL fragment. For example, channel 1 on serial "ABC" gives
                    // selected={"shares":[{"channels":[1],"subSerial":"ABC"}]}. The device
                    // language code is appended as C_LOCAL.
                    String url = LocalInfo.getInstance().getServerUrl(false) + String.format("/front_static/mobile_share/h5/views/share-manage.html#" +
                                    "/operate?selected={\"shares\":[{\"channels\":[%d],\"subSerial\":\"%s\"}]}"
                            , cameraInfoEx.getChannelNo(), cameraInfoEx.getDeviceSerial()) + "&C_LOCAL=" + Locale.getDefault().getLanguage();
                    WebUtils.openWebView(mContext, url, null);
                }
                break;
            case ViewId.ceiling_btn:
                onFecPlayBtnClick(3, mRealPlayerControl.getFecCorrectMode(), false);
                break;
            case ViewId.well_btn:
                // When the correct mode is 1 and the popup exists, the well mount switches it to 2
                // before the place mode changes: the 180 option is selected off and 360 is
                // selected on. onFecPlayBtnClick hides the 180 button for place mode 1.
                if (mRealPlayerControl.getFecCorrectMode() == 1 && fecPopupView != null) {
                    LinearLayout panorama180Layout = (LinearLayout) fecPopupView.findViewById(ViewId.panorama_180_btn);
                    LinearLayout panorama360Layout = (LinearLayout) fecPopupView.findViewById(ViewId.panorama_360_btn);
                    panorama180Layout.setSelected(false);
                    panorama360Layout.setSelected(true);
                    mRealPlayerControl.updateFecMode(1, 2);
                }
                // The correct mode is read again here, so it picks up the 2 just set above.
                onFecPlayBtnClick(1, mRealPlayerControl.getFecCorrectMode(), false);
                break;
            case ViewId.fisheye_btn:
                // The fisheye, 180, 360 and 4-PTZ buttons keep the current place mode, change only
                // the correct mode, and close the popup.
                onFecPlayBtnClick(mRealPlayerControl.getFecPlaceMode(), -1, true);
                break;
            case ViewId.panorama_180_btn:
                onFecPlayBtnClick(mRealPlayerControl.getFecPlaceMode(), 1, true);
                break;
            case ViewId.panorama_360_btn:
                onFecPlayBtnClick(mRealPlayerControl.getFecPlaceMode(), 2, true);
                break;
            case ViewId.ptz_4_btn:
                onFecPlayBtnClick(mRealPlayerControl.getFecPlaceMode(), 0, true);
                break;
            // There is no break here on purpose: the landscape sound button restarts the popup
            // timer and then runs the shared sound toggle.
            case ViewId.realsound_btn:
                startScreenPopupTimer();
            case ViewId.sound_btn:
                // The sound flag lives in the LocalInfo singleton, so it is shared with other
                // views that read it. It is flipped and both button icons are updated even when no
                // RealPlayMgr exists yet.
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
                // This returns rather than breaks; nothing follows the switch, so the effect is
                // the same.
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
            case ViewId.video_level_btn:
                if (mRealPlayerControl != null) {
                    // A fisheye or horizontal panoramic camera in correct mode -1 or 0, or any
                    // camera in mode 8, is first switched to ceiling mount with 360 correction
                    // before the quality choice opens.
                    if (((mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()) &&
                            (mRealPlayerControl.getFecCorrectMode() == -1 ||
                                    mRealPlayerControl.getFecCorrectMode() == 0
                            ))
                            || mRealPlayerControl.getFecCorrectMode() == 8) {
                        onFecPlayBtnClick(3, 2, true);
                    }
                }
                // A vertical panoramic camera on a non-LAN connection gets the select window.
                // Every other case replaces any open quality popup, so only one is shown at a
                // time.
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
            // These two buttons share the logic of video_level_btn, except that the popup
            // orientation is fixed at 1 instead of the activity's current orientation.
            case ViewId.realplay_quality_btn:
            case ViewId.simplify_quality_iv:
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
            case ViewId.simplify_light_iv:
            case ViewId.realplay_light_btn:
                // Toggles the light: a stored status of 1 sends 0, and any other value sends 1.
                mRealPlayerControl.sendLightStatus(mRealPlayerControl.getmDeviceInfoEx().lightStatus == 1 ? 0 : 1);
                break;
            case ViewId.realalarm_btn:
            case ViewId.realplay_alarm_btn:
            case ViewId.simplify_alarm_iv:
            case ViewId.realplay_alarm_start_btn:
                mRealPlayerControl.sendAlarm();
                break;
            case ViewId.realmulti_btn:
                startScreenPopupTimer();
                mContext.changWindow();
                // The multi-frame icon follows the frame layout's default mode after changWindow
                // runs. Mode 1 shows the multi-frame icon; any other mode shows the single-frame
                // icon.
                if (((OblatixFrameLayout)mContext.findViewById(ViewId.frame_layout)).getDefaultMode() == 1) {
                    multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_multiframe_selector);
                }
                else {
                    multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_singleframe_selector);
                }
                break;
            case ViewId.realplay_fec_btn:
            case ViewId.realfec_btn:
            case ViewId.simplify_fec_iv:
                openFecPlayPopupWindow(v);
                break;
            case ViewId.close_tran_button:
                if (ptzControlArea.getVisibility() == View.VISIBLE) ptzControlArea.setVisibility(View.GONE);
                if (enlargeIv.getVisibility() == View.VISIBLE) enlargeIv.setVisibility(View.GONE);
                if (narrowIv.getVisibility() == View.VISIBLE) narrowIv.setVisibility(View.GONE);
                if (closeBt.getVisibility() == View.VISIBLE) closeBt.setVisibility(View.GONE);
                if (ptzControlCircle.getVisibility() == View.VISIBLE) ptzControlCircle.setVisibility(View.GONE);
                destoryPtzFragment();
                break;
            case ViewId.enlarge_button_tran:
                // Zoom is ignored while not playing. Otherwise it starts only when the device
                // reports ptz_zoom support of 1, and a stop is posted one second later, so each
                // click zooms for about one second.
                if (status == 2 || status == 0 || status == 5) {
                    return;
                }
                final Activity parent = mContext;
                if (!(parent instanceof MultiRealPlayActivity)) {
                    return;
                }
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
            case ViewId.narrow_button_tran:
                if (status == 2 || status == 0 || status == 5) {
                    return;
                }
                final Activity parentNarrow = mContext;
                if (!(parentNarrow instanceof MultiRealPlayActivity)) {
                    return;
                }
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
            case ViewId.simplify_ptz_iv:
            case ViewId.realplay_ptz_btn:
                createPtzFragment();
                break;
            case ViewId.simplify_talk_iv:
            case ViewId.realplay_talk_btn:
                startVoiceTalk();
                break;
            case ViewId.simplify_speech_iv:
            case ViewId.realplay_speech_btn:
                onSpeechBtnClick();
                break;
            case ViewId.simplify_shot_iv:
            case ViewId.realplay_privacy_btn:
                HikStat.onEvent(HikAction.ACTION_REAL_private_protect);
                if(mRealPlayerControl.getmDeviceInfoEx() != null) {
                    // Toggles privacy: a stored status of 1 sends 0, and any other value sends 1.
                    setPrivacy(mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1 ? 0 : 1);
                }
                break;
            case ViewId.simplify_screenshot_iv:
            case ViewId.realplay_previously_btn:
                onCapturePicBtnClick();
                break;
            case ViewId.simplify_video_iv:
            case ViewId.realplay_video_btn:
            case ViewId.realplay_video_start_btn:
                // The record button flips between its two faces based on the current record state.
                // The state itself is changed afterwards by onRecordBtnClick.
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

    /**
     * Applies one visibility value to all vertical operation buttons at once.
     */
    public void updateCameraStatus(int visibility) {
        mVerticalFecBtn.setVisibility(visibility);
        realFecBtn.setVisibility(visibility);
        mVericalCaptureBtn.setVisibility(visibility);
        mRealPlayRecordContainer.setVisibility(visibility);
        mVericalTalkBtn.setVisibility(visibility);
        mVericalPtzBtn.setVisibility(visibility);
        mVericalSpeechBtn.setVisibility(visibility);
        mVericalPrivacyBtn.setVisibility(visibility);
    }

    /**
     * Applies a fisheye place mode and correct mode, updates the buttons, stores the modes in the
     * controller and refreshes the window. Nothing happens unless the camera supports fisheye or
     * panoramic views and no talk popup is showing.
     */
    public void onFecPlayBtnClick(int placeMode, int correctMode, boolean dismissWindow) {
        if(null != mRealPlayerControl && (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic()
                || mRealPlayerControl.supportVerticalPanoramic()) && (null == mTalkPopupWindow || !mTalkPopupWindow.isShow())
                && (null == mSimpleTalkPopupWindow || !mSimpleTalkPopupWindow.isShow())) {
            // Modes -1, 0, 8 and 9 first reset the frame layout to default mode 1. Case 0 below
            // then overrides this with mode 2.
            if(correctMode == 0 || correctMode == -1
                    || correctMode == 8 || correctMode == 9) {
                mOblatixFrameLayout.setDefaultMode(1);
            }
            if(null != fecPopupView) {
                // Mount buttons: place mode 1 selects well and hides the 180 option; place mode 3
                // selects ceiling and shows it. Other place modes leave the popup unchanged.
                if(placeMode == 1) {
                    fecPopupView.findViewById(ViewId.ceiling_btn_iv).setSelected(false);
                    fecPopupView.findViewById(ViewId.well_btn_iv).setSelected(true);
                    fecPopupView.findViewById(ViewId.panorama_180_btn).setVisibility(View.GONE);
                }else if(placeMode == 3) {
                    fecPopupView.findViewById(ViewId.ceiling_btn_iv).setSelected(true);
                    fecPopupView.findViewById(ViewId.well_btn_iv).setSelected(false);
                    fecPopupView.findViewById(ViewId.panorama_180_btn).setVisibility(View.VISIBLE);
                }
            }
            switch (correctMode) {
                case -1:
                    mContext.findViewById(ViewId.history_include).setVisibility(View.GONE);
                    simplifyFecView.setBackgroundResource(R.drawable.simplify_fec_normal_selector);
                    realFecBtn.setBackgroundResource(R.drawable.icn_fisheye_popup_btn_selector);
                    simplifyOperationBar.setVisibility(View.VISIBLE);
                    if (mContext.getmRealPlayControlList() == null) {
                        break;
                    }
                    // Every other controller that is not in status 11 or 0 is stopped, leaving
                    // only this camera playing.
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
                        // This runs even for this controller and for stopped ones. A null entry in
                        // the list would throw here, because the null check covers only the stop.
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
                    mContext.findViewById(ViewId.history_include).setVisibility(View.GONE);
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
            // The modes are stored only after the UI has been updated, so code in the cases above
            // still sees the previous modes through the controller.
            mRealPlayerControl.updateFecMode(placeMode, correctMode);
            if(dismissWindow) {
                closeFecPlayPopupWindow();
            }
            mContext.updateWindow();
        }
    }
}
