package com.oblatix.realplay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblatix.R;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.videogo.util.LocalInfo;
import com.videogo.widget.CheckTextButton;

/**
 * 预览操作UI逻辑控制类
 */
public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener,
        PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {

    @BindView
    View mVericalOperatorLayout;
    @BindView
    View mHistoryLayout;

    @BindView
    View multiPopupLayout;

	@BindView
    View mPlayControlLayout;

    @BindView
    View multiRealPlayPageGalleryLayout;

    @BindView
    TextView mPlayBtn;
    @BindView
    TextView mSoundBtn;

    private MultiRealPlayActivity mContext;
    RealPlayerControl mRealPlayerControl;
    private MultiRealPlayAdapter mPagesAdapter = null;
    private Button mHorizontalPlayBtn;
    private Button mVericalPtzBtn;
    private Button mVericalTalkBtn;
    private Button mVericalCaptureBtn;
    private Button mVericalVideoBtn;
    private Button mVericalPrivacyBtn;
    private Button mVericalSpeechBtn;

    private Button mHorizontalSoundBtn;
    private TextView mVideoLevelBtn;
    private CheckTextButton mHorizontalBackBtn;
    private OblatixFrameLayout mOblatixFrameLayout;

    private ImageButton closeBt;
    private ImageButton enlargeIv;
    private ImageButton narrowIv;
    private RelativeLayout ptzControlArea;
    private PtzControlCircle ptzControlCircle;
    private View simplifyPtzView;
    private View simplifyScreenShotView;
    private View simplifyShotView;
    private View simplifySpeechView;
    private View simplifyTalkView;
    private View simplifyVideoView;
    private boolean mIsOnPtz = false;

    /**
     * 根据设备在线及镜头遮蔽状态刷新隐私和对讲按钮
     */
    private void setPtzPrivacyUI() {
        // Nothing is refreshed until both device and camera info are present, so the buttons keep
        // their previous state until then.
        if (mRealPlayerControl.getmDeviceInfoEx() != null && mRealPlayerControl.getmCameraInfoEx() != null) {
            if (isOnline()) {
                mVericalPrivacyBtn.setEnabled(true);
            } else {
                mVericalPrivacyBtn.setEnabled(false);
            }
            // A privacyStatus of 1 means the lens is shielded. In that case the button offers to
            // open it, and talk is disabled even when the device is online.
            if (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
                mVericalPrivacyBtn.setText(R.string.realplay_btn_lens_open);
            } else {
                mVericalPrivacyBtn.setText(R.string.realplay_btn_lens_shield);
            }
            // Talk enablement is only touched when the talk button is visible, so a hidden button
            // keeps its state.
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
        // Online requires both the camera and the device to report online. Missing info counts as
        // offline.
        return mRealPlayerControl.getmCameraInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx() != null
                && mRealPlayerControl.getmCameraInfoEx().isOnline() && mRealPlayerControl.getmDeviceInfoEx().isOnline();
    }

	 public void updatePtzStatus() {
        // Outside PTZ mode, portrait restores the operator bar and history area. Landscape changes
        // nothing here.
        if (!mIsOnPtz) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mVericalOperatorLayout.setVisibility(View.VISIBLE);
                if (mContext.getmHistoryManager().isSupportHistory() && !isFecFullMode()) {
                    mContext.findViewById(R.id.history_include).setVisibility(View.VISIBLE);
                    // The simplified operation bar is shown only when the history show status
                    // equals 70. Any other status hides it.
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
            // In PTZ mode, landscape drops the PTZ fragment and shows the full-screen PTZ circle
            // only when the frame layout's default mode is 1. Portrait hides every landscape PTZ
            // control and uses the fragment instead.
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
        // The flag is set before the null checks, so the gallery is hidden and the state counts as
        // PTZ even if the circle views are missing.
        mIsOnPtz = true;
        multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
        if (ptzControlCircle != null && ptzControlArea != null && enlargeIv != null && narrowIv != null && closeBt != null) {
            ptzControlCircle.setVisibility(View.VISIBLE);
            multiPopupLayout.setVisibility(View.INVISIBLE);
            ptzControlArea.setVisibility(View.VISIBLE);
            mPlayControlLayout.setVisibility(View.INVISIBLE);
            closeBt.setVisibility(View.VISIBLE);
            // The zoom buttons appear only when the device reports the ptz_zoom capability as 1.
            // Otherwise they keep whatever visibility they had.
            if (mRealPlayerControl.getmDeviceInfoEx() != null &&
                    mRealPlayerControl.getmDeviceInfoEx().getCapability("ptz_zoom") == 1) {
                enlargeIv.setVisibility(View.VISIBLE);
                narrowIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断特殊设备类型不支持云台
     */
    public boolean isFecFullMode() {
        // Returns true when the current correction mode leaves no room for the PTZ and history
        // controls. That covers fisheye with mode -1 or 0, horizontal panoramic with mode 8, and
        // vertical panoramic with any mode other than -2. When mRealPlayerControl is null the
        // result is false.
        return mRealPlayerControl != null && mRealPlayerControl.supportFishEye()
                && (mRealPlayerControl.getFecCorrectMode() == -1 || mRealPlayerControl.getFecCorrectMode() == 0)
                || mRealPlayerControl != null && mRealPlayerControl.supportHorizontalPanoramic()
                && mRealPlayerControl.getFecCorrectMode() == 2 * 4
                || mRealPlayerControl != null && mRealPlayerControl.supportVerticalPanoramic()
                && mRealPlayerControl.getFecCorrectMode() != -2;
    }
    
    @Override
    public void judgeDirection(int curSelectWindow, float x, float y) {
        // Drag-to-pan only starts when the player status is not 2, 0 or 5, and only once device
        // info has loaded. Otherwise the touch gesture is dropped.
        if (mRealPlayerControl.getmStatus() != 2
                && mRealPlayerControl.getmStatus() != 0
                && mRealPlayerControl.getmStatus() != 5) {
            if (mContext instanceof MultiRealPlayActivity &&  mRealPlayerControl.getmDeviceInfoEx() != null) {
                ((MultiRealPlayActivity) mContext).getOpControl().startDrag(curSelectWindow, x, y, true);
            }
        }
    }

    @Override
    public void onEnd() {
        // onEnd uses the same status and device-info guard as judgeDirection, so stopDrag is only
        // sent for a drag that could have started.
        if (mRealPlayerControl.getmStatus() != 2
                && mRealPlayerControl.getmStatus() != 0
                && mRealPlayerControl.getmStatus() != 5) {
            if (mContext instanceof MultiRealPlayActivity &&  mRealPlayerControl.getmDeviceInfoEx() != null) {
                ((MultiRealPlayActivity) mContext).getOpControl().stopDrag(true);
            }
        }
    }
    

    @Override
    public void onPlayFail(String errorStr, int curSelectWindow) {
        // Callbacks for windows other than the selected one are ignored, so only the focused
        // page's UI changes.
        if (isSelectWindow(curSelectWindow)) {
            if (mPagesAdapter != null) {
                // For the device-not-exist error, GONE is passed as the third argument. The
                // not-exist action flag is passed only for that error and only when LocalInfo
                // allows it.
                mPagesAdapter.setLoadingFail(mSelectedPage, errorStr,
                        errorStr.equals(mContext.getString(R.string.realplay_fail_device_not_exist)) ? View.GONE : -1,
                        getBatteryStatus(),
                        errorStr.equals(mContext.getString(R.string.realplay_fail_device_not_exist)) && LocalInfo.getInstance()
                                .isShowNotExistAction());
            }
            mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
            mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);
            // Running operations are stopped before the controls are disabled, so no control is
            // left active over a failed stream.
            stopAllOperator(false, true);
            setUnEnable();
        }
    }
    
    @Override
    public void onVideoPrivacy(int curSelectWindow) {
        if (isSelectWindow(curSelectWindow)) {
            if (mPagesAdapter != null) {
                mPagesAdapter.setPrivacy(mSelectedPage,getBatteryStatus());
            }
            mRealPlayerControl.showPrivacyLayout();
            // The privacy button stays enabled while every other operator control is turned off,
            // so the user can still lift the lens shield.
            mVericalPrivacyBtn.setEnabled(true);
            operatorAuthority(false, false, false);
            // Only the privacy and speech flags are true here.
            capabilityAuthority(false, false, true, false, false, false, true, false);
        }
    }

    /**
     * 设置控件是否使能
     */
    private void operatorAuthority(boolean play, boolean sound, boolean video) {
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
        mVericalPtzBtn.setEnabled(ptz);
        simplifyPtzView.setEnabled(ptz);
        mVericalTalkBtn.setEnabled(talk);
        simplifyTalkView.setEnabled(talk);
        mVericalPrivacyBtn.setEnabled(privacey);
        // simplifyShotView follows the privacy flag, not the capture flag.
        simplifyShotView.setEnabled(privacey);
        mVericalCaptureBtn.setEnabled(capture);
        simplifyScreenShotView.setEnabled(capture);
        mVericalVideoBtn.setEnabled(video);
        simplifyVideoView.setEnabled(video);
        mVericalSpeechBtn.setEnabled(speech);
        simplifySpeechView.setEnabled(speech);
    }

    private View mSelectedPage;

}
