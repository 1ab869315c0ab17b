package com.oblatix.realplay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblatix.R;
import com.oblatix.widget.HikFrameLayout;
import com.oblatix.widget.HistoryView;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.videogo.camera.CameraInfoEx;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener,
        PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {

    private boolean playBackOnly;

    private boolean isLan;

    View mRemotePlaybackLayout;

    //云端录像
    private View mCloudRecordLayout;
    //呼叫记录
    private View mCallRecordLayout;


    private MultiRealPlayActivity mContext;
    private HistoryManager mHistoryManager;
    private FrameLayout mRealPlayAlarmContainerLy = null;
    private View mRealPlayRecordContainer = null;

    @BindView(R.ViewId.play_btn)
    TextView mPlayBtn;

    @BindView(R.ViewId.sound_btn)
    TextView mSoundBtn;

    @BindView(R.ViewId.sound_btn_divider)
    View mSoundBtnDivider;

    private TextView mVideoLevelBtn;
    private View simplifyVideoView;

    @BindView(R.ViewId.share_button)
    View shareButton;
    private View mSelectedPage;

    private boolean mIsOnPtz = false;

    private Button mHorizontalPlayBtn;
    private Button mHorizontalSoundBtn;

    private Button videoStartBtn;
    private View simplifyFecView;

    private Button mVericalCaptureBtn;
    private Button mVericalTalkBtn;
    private Button mVericalPtzBtn;

    private Button mVericalSpeechBtn;
    private Button mVericalPrivacyBtn;
    private Button mVericalLightBtn;
    private Button mVerticalFecBtn;
    private OblatixFrameLayout mOblatixFrameLayout;
    private Button realFecBtn;
    private Button realAlarmButton;
    private Button mVericalVideoBtn;

    private Button mVericalAlarmBtn;//激活报警按钮
    private Button mVericalAlarmSelBtn;//取消报警按钮

    @BindView(R.ViewId.vertical_operator_layout)
    View mVericalOperatorLayout;

    private ImageButton simplifyAlarmView;

    RealPlayerControl mRealPlayerControl;
    private MultiRealPlayAdapter mPagesAdapter = null;

    private boolean right = false;

    /**
     * Switches the selected player pane and rebuilds every operation control from its camera and
     * device info. A null argument, or one lacking camera or device info, hides the share,
     * operator and alarm controls and then returns before any fisheye or alarm handling.
     */
    public void setmRealPlayerControl(RealPlayerControl mRealPlayerControl) {
        // The popup is dismissed only when the selected player actually changes, so calling this
        // again with the same player keeps an open popup.
        if (this.mRealPlayerControl != mRealPlayerControl) {
            dismissPopupWindow(true);
        }
        right = false;
        // The old player is deselected before the new one is selected, so at most one pane shows
        // as selected. When both are the same object it ends up selected.
        if (this.mRealPlayerControl != null) {
            this.mRealPlayerControl.setSelected(false);
        }
        if (mRealPlayerControl != null) {
            mRealPlayerControl.setSelected(true);
        }
        // The field must be assigned before setPageGallery and the later calls that read
        // this.mRealPlayerControl.
        this.mRealPlayerControl = mRealPlayerControl;
        setPageGallery();
        if (mRealPlayerControl == null || mRealPlayerControl.getmCameraInfoEx() == null || mRealPlayerControl.getmDeviceInfoEx() == null) {
            shareButton.setVisibility(View.GONE);
            mVericalOperatorLayout.setVisibility(View.INVISIBLE);
            mHistoryManager.hideAnimation();
            realAlarmButton.setVisibility(View.GONE);
        } else {
            // Sharing is offered only for devices that are not themselves shared, and never in LAN
            // or playback-only mode.
            if (mRealPlayerControl.getmDeviceInfoEx().isShared() || isLan || playBackOnly) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }

            // Status is fetched only outside LAN mode.
            if (!isLan) {
                getStatusInfo();
            }
            // The listener is registered on every switch, so the newly selected player reports
            // play-status changes here.
            this.mRealPlayerControl.setPlayStatusChangeListener(this);
            this.mRealPlayerControl.getmCaptureFrameLayout().setOnVisibleChangeListener(
                    new HikFrameLayout.OnVisibleChangeListener() {
                        @Override
                        public void onVisibleChangeListener(int curState, String hitNum, boolean isExitPlay) {
                            // The capture overlay's visibility changes are forwarded to the
                            // adapter for the currently selected page, together with the battery
                            // status read at that moment.
                            mPagesAdapter.updateRealplayCapture(mSelectedPage, curState, hitNum, isExitPlay, getBatteryStatus());
                        }
                    });

            mHistoryManager.setCameraInfoEx(mRealPlayerControl.getmCameraInfoEx(), mRealPlayerControl.getmDeviceInfoEx(), mRealPlayerControl);
            // With cloud type 120 or camera number 0 the history panel is unsupported. The
            // operation area then uses the shorter 127.5dp height, or 171.5dp for a doorbell with
            // share-call permission, which also shows the call record row.
            if (mHistoryManager.getSupportCloudType() == 120 || mRealPlayerControl.getmCameraInfoEx().getCameraNo() == 0) {
                if (mRealPlayerControl.isDoorBellDevice() && mRealPlayerControl.isHasShareCallPer()) {
                    mOblatixFrameLayout.setVerticalOperationHeight(Utils.dip2px(mContext, 171.5f));
                } else {
                    mOblatixFrameLayout.setVerticalOperationHeight(Utils.dip2px(mContext, 127.5f));
                }
                mHistoryManager.setSupportHistory(false);
                mRemotePlaybackLayout.setVisibility(View.GONE);
                // If history is already showing it is animated away. Otherwise the history view is
                // hidden directly, and the simplified bar is hidden unless the device supports
                // vertical panoramic.
                if (mHistoryManager.isHistoryShowing()) {
                    mHistoryManager.hideAnimation();
                } else {
                    mContext.findViewById(R.ViewId.history_include).setVisibility(View.GONE);
                    if (mRealPlayerControl == null || !mRealPlayerControl.supportVerticalPanoramic()) {
                        mContext.findViewById(R.ViewId.multi_simplify_operation_bar).setVisibility(View.GONE);
                    }
                    mHistoryManager.hideAnimation();
                }
            } else {
                mOblatixFrameLayout.setVerticalOperationHeight(Utils.dip2px(mContext, 171.5f));
                mHistoryManager.setSupportHistory(true);
                HistoryView view = (HistoryView)mContext.findViewById(R.ViewId.history_include);
                // The history view is shown only in portrait, outside PTZ mode, and when no
                // fisheye or panoramic view needs the full area. Fisheye devices qualify only with
                // a correct mode other than -1 or 0, and horizontal panoramic ones only with a
                // mode other than 8.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !mIsOnPtz
                        && (!mRealPlayerControl.supportFishEye() || (mRealPlayerControl.getFecCorrectMode() != -1 && mRealPlayerControl.getFecCorrectMode() != 0))
                        && (!mRealPlayerControl.supportHorizontalPanoramic() || mRealPlayerControl.getFecCorrectMode() != 8)
                        && !mRealPlayerControl.supportVerticalPanoramic()) {
                    view.setVisibility(View.VISIBLE);
                    // The simplified bar is shown alongside history only when the last time status
                    // is 70 or the correct mode is 9, -1 or 8.
                    if (mHistoryManager.getLastTimeStatus() != 70 && mRealPlayerControl.getFecCorrectMode() != 9
                            && mRealPlayerControl.getFecCorrectMode() != -1 && mRealPlayerControl.getFecCorrectMode() != 8) {
                        mContext.findViewById(R.ViewId.multi_simplify_operation_bar).setVisibility(View.GONE);
                    } else {
                        mContext.findViewById(R.ViewId.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
                    }
                    mRemotePlaybackLayout.setVisibility(View.VISIBLE);
                }
                // When both the playback and call-record rows are gone, the operation area shrinks
                // to 127.5dp.
                if (mRemotePlaybackLayout.getVisibility() == View.GONE && mCallRecordLayout.getVisibility() == View.GONE) {
                    mOblatixFrameLayout.setVerticalOperationHeight(Utils.dip2px(mContext, 127.5f));
                }
                // Panoramic layouts show the simplified bar only in default mode 1 and always
                // close an open history panel.
                if ((mRealPlayerControl.supportHorizontalPanoramic() && mRealPlayerControl.getFecCorrectMode() == 8) || mRealPlayerControl.supportVerticalPanoramic()) {
                    if (mOblatixFrameLayout.getDefaultMode() != 1) {
                        mContext.findViewById(R.ViewId.multi_simplify_operation_bar).setVisibility(View.GONE);
                    } else {
                        mContext.findViewById(R.ViewId.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
                    }
                    if (mHistoryManager.isHistoryShowing()) {
                        mHistoryManager.hideAnimation();
                    }
                }
                // Defaults of 0 and false are used if no player is selected, although a player is
                // always present on this branch.
                int fecMode = 0;
                if (mRealPlayerControl != null) {
                    fecMode = mRealPlayerControl.getFecCorrectMode();
                }
                boolean isDoorBell = false;
                if (mRealPlayerControl != null) {
                    isDoorBell = mRealPlayerControl.isDoorBellDevice();
                }
                // History is auto-opened only once per manager. The view first starts one screen
                // height below, with a negative bottom margin of the same size to keep its height,
                // so the opening animation slides it up from off-screen. For example, a 1920px
                // screen gives a top margin of 1920 and a bottom margin of -1920.
                if (!mHistoryManager.isAlreadyAutoShow()) {
                    mHistoryManager.setAlreadyAutoShow(true);
                    // Place the history view one screen height below before it is opened
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    DisplayMetrics metrics = new DisplayMetrics();
                    mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    layoutParams.setMargins(0, metrics.heightPixels, 0, -metrics.heightPixels);
                    view.setLayoutParams(layoutParams);
                    // Correct modes 8 and 9 and doorbells open history with a first argument of
                    // false, while all other cases pass true.
                    if (fecMode == 8 || fecMode == 9 || isDoorBell) {
                        openHistory(false, false);
                    } else {
                        openHistory(true, false);
                    }
                }
            }
            updateCameraStatus(0);

            // Status 3 shows the stop icon, and statuses 0, 2 and 5 show the play icon. Any other
            // status leaves the icons as they are.
            if (this.mRealPlayerControl.getmStatus() == 3) {
                mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
                mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
            } else if (this.mRealPlayerControl.getmStatus() == 2
                    || this.mRealPlayerControl.getmStatus() == 0
                    || this.mRealPlayerControl.getmStatus() == 5) {
                mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
                mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);
            }
            // Sound is enabled only when the device reports the audio-collect capability as 1. The
            // divider stays visible either way.
            if (mRealPlayerControl.getmDeviceInfoEx().getCapability("support_audio_collect") == 1) {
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
            if (this.mRealPlayerControl.isRecordStatus()) {
                videoStartBtn.setVisibility(View.VISIBLE);
                mVericalVideoBtn.setVisibility(View.GONE);
                ((ImageButton) simplifyVideoView).setImageResource(R.drawable.video_start2x);
            } else {
                videoStartBtn.setVisibility(View.GONE);
                mVericalVideoBtn.setVisibility(View.VISIBLE);
                ((ImageButton) simplifyVideoView).setImageResource(R.drawable.simplify_video_selector);
            }
            // Speech and privacy buttons appear only when supported, and they are disabled while
            // the camera is offline. Privacy is also hidden for shared cameras.
            if (this.mRealPlayerControl.getmDeviceInfoEx().getSupport("support_message") == 1) {
                mVericalSpeechBtn.setVisibility(View.VISIBLE);
                if (this.mRealPlayerControl.getmCameraInfoEx().isOnline()) {
                    mVericalSpeechBtn.setEnabled(true);
                } else {
                    mVericalSpeechBtn.setEnabled(false);
                }
            } else {
                mVericalSpeechBtn.setVisibility(View.GONE);
            }
            if (this.mRealPlayerControl.getmDeviceInfoEx().getSupport("support_privacy") == 1 && !this.mRealPlayerControl.getmCameraInfoEx().isShared()) {
                mVericalPrivacyBtn.setVisibility(View.VISIBLE);
                if (this.mRealPlayerControl.getmCameraInfoEx().isOnline()) {
                    mVericalPrivacyBtn.setEnabled(true);
                } else {
                    mVericalPrivacyBtn.setEnabled(false);
                }
            } else {
                mVericalPrivacyBtn.setVisibility(View.GONE);
            }
            // Talk support values 1 and 3 both show the talk button.
            if (this.mRealPlayerControl.getmDeviceInfoEx().getSupport("support_talk") == 1 || this.mRealPlayerControl.getmDeviceInfoEx().getSupport("support_talk") == 3) {
                mVericalTalkBtn.setVisibility(View.VISIBLE);
            } else {
                mVericalTalkBtn.setVisibility(View.GONE);
            }
            // In LAN mode PTZ visibility comes from getLanPtzSupport instead of the device's
            // support_ptz flag.
            if (isLan) {
                if (isLan) {
                    if (getLanPtzSupport() == 1) {
                        mVericalPtzBtn.setVisibility(View.VISIBLE);
                    } else {
                        mVericalPtzBtn.setVisibility(View.GONE);
                    }
                }
            } else if (this.mRealPlayerControl.getmDeviceInfoEx().getSupport("support_ptz") == 1) {
                mVericalPtzBtn.setVisibility(View.VISIBLE);
            } else {
                mVericalPtzBtn.setVisibility(View.GONE);
            }
            // Active-defense values 1 and 2 show the alarm controls, but only for devices that are
            // not shared.
            if (mRealPlayerControl != null && mRealPlayerControl.getmDeviceInfoEx() != null && !mRealPlayerControl.getmDeviceInfoEx().isShared()
                    && (mRealPlayerControl.getmDeviceInfoEx().getSupport("support_active_defense") == 1 || mRealPlayerControl.getmDeviceInfoEx().getSupport("support_active_defense") == 2)) {
                mRealPlayAlarmContainerLy.setVisibility(View.VISIBLE);
                realAlarmButton.setVisibility(View.VISIBLE);
            } else {
                mRealPlayAlarmContainerLy.setVisibility(View.GONE);
                realAlarmButton.setVisibility(View.GONE);
            }
            if (mRealPlayerControl != null && mRealPlayerControl.getmDeviceInfoEx() != null && !mRealPlayerControl.getmDeviceInfoEx().isShared()
                    && mRealPlayerControl.getmDeviceInfoEx().getSupport("support_alarm_light") == 1) {
                mVericalLightBtn.setVisibility(View.VISIBLE);
                if (mRealPlayerControl.isLightOn()) {
                    mVericalLightBtn.setSelected(true);
                } else {
                    mVericalLightBtn.setSelected(false);
                }
            } else {
                mVericalLightBtn.setVisibility(View.GONE);
            }
            // The fisheye button's icon follows the correct mode: 1 gives 180, 2 or 3 give 360, 0
            // gives 4-PTZ, and any other value gives the normal fisheye icon. The button is
            // disabled while the device is offline.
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
            mContext.findViewById(R.ViewId.mirror_line).setVisibility(View.VISIBLE);
            // Permission types 2 and 5 hide each control whose permission slot is not 1. This runs
            // after the support checks, so it can only remove buttons those checks showed.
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
            // Controls are enabled only while the status is 3.
            if (this.mRealPlayerControl.getmStatus() != 3) {
                setUnEnable();
            } else {
                setEnable();
            }
            // Settings are disabled only for an online device whose share level is 1.
            if (this.mRealPlayerControl.getmDeviceInfoEx().isOnline() && this.mRealPlayerControl.getmDeviceInfoEx().shareLevel == 1) {
                mContext.findViewById(R.ViewId.device_settings).setEnabled(false);
            } else {
                mContext.findViewById(R.ViewId.device_settings).setEnabled(true);
            }
            setBigScreenOperateBtnLayout();
            // Playback-only mode overrides the earlier visibility choices and hides the operator
            // and playback rows.
            if (playBackOnly) {
                mVericalOperatorLayout.setVisibility(View.INVISIBLE);
                mRemotePlaybackLayout.setVisibility(View.GONE);
            }
        }

        if (mRealPlayerControl == null) {
            return;
        }

        if (mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic() || mRealPlayerControl.supportVerticalPanoramic()) {
            int correctMode = mRealPlayerControl.getFecCorrectMode();
            int faceMode = mRealPlayerControl.getFecPlaceMode();
            // For fisheye or horizontal panoramic devices in default mode 1 with no correction (-1
            // or 0), the play-button path is run to apply the device's place and correct modes.
            // Otherwise an existing correction is reapplied, or, in fec mode 5 with default mode
            // 2, a fixed correction is forced.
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
            // Devices without fisheye or panoramic support are reset to default mode 1 and fec
            // mode 5, and the reset is skipped when fec mode is already 5.
            if (mOblatixFrameLayout.getFecMode() != 5) {
                mOblatixFrameLayout.setDefaultMode(1);
                mOblatixFrameLayout.setFecMode(5);
            }
        }
        // A sleeping device shows the power-save overlay. Otherwise the overlay is dismissed,
        // passing 1 for online and 0 for offline.
        if (mRealPlayerControl.isDeviceOnSleep()) {
            mPagesAdapter.overTimeStop(mSelectedPage, 1);
        } else if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx().isOnline()) {
            mPagesAdapter.dismissPowerSaveLayout(mSelectedPage, 1);
        } else {
            mPagesAdapter.dismissPowerSaveLayout(mSelectedPage, 0);
        }
        if (mRealPlayerControl != null) {
            if (mRealPlayerControl.isAlarm()) {
                mVericalAlarmBtn.setVisibility(View.GONE);
                mVericalAlarmSelBtn.setVisibility(View.VISIBLE);
                realAlarmButton.setSelected(true);
                simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);
            } else {
                mVericalAlarmBtn.setVisibility(View.VISIBLE);
                mVericalAlarmSelBtn.setVisibility(View.GONE);
                // Leaving the alarm state clears the page's alarm count to 0.
                mPagesAdapter.setAlarmCount(mSelectedPage, 0L);
                realAlarmButton.setSelected(false);
                simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
            }
            mOblatixFrameLayout.setHorizontalMode(mRealPlayerControl.supportHorizontalPanoramic());
            // For doorbells the call record row is only ever made visible here and never hidden,
            // so it keeps whatever state it had before. Cloud records show only with cloud type
            // 128 and vertical panoramic support.
            if (mRealPlayerControl.isDoorBellDevice()) {
                if (mRealPlayerControl.isHasShareCallPer()) {
                    mCallRecordLayout.setVisibility(View.VISIBLE);
                }
                if (mHistoryManager.getSupportCloudType() == 128 && mRealPlayerControl.supportVerticalPanoramic()) {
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



}
