package com.oblatix.realplay;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.oblatix.R;
import com.oblatix.util.RotateViewUtil;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.oblatix.widget.realplay.QualityPopupWindow;
import com.oblatix.widget.realplay.SimpleTalkPopupWindow;
import com.oblatix.widget.realplay.TalkPopupWindow;
import com.videogo.exception.BaseException;
import com.videogo.util.LocalInfo;

/**
 * 管理实时预览的点击事件，切换按钮状态，管理播放窗口等
 */
public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener,
        PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {

    private View           mRealPlayRecordContainer = null; // 录像容器
    RealPlayerControl mRealPlayerControl;
    private QualityPopupWindow mPopupWindow = null; // 选择清晰度
    private TalkPopupWindow       mTalkPopupWindow           = null; // 语音对讲界面
    private SimpleTalkPopupWindow mSimpleTalkPopupWindow     = null;// 简单语音对讲界面


    // 垂直界面
    @BindView(R.id.realplay_play_btn)
    TextView mPlayBtn;        // 播放
    @BindView(R.id.realplay_sound_btn)
    TextView mSoundBtn;       // 声音
    private Button mVericalPtzBtn;
    private Button mVericalTalkBtn;
    private TextView mVideoLevelBtn;
    private Button mVericalAlarmBtn;
    private Button mVericalLightBtn;
    private Button mVericalCaptureBtn;
    private Button mVericalVideoBtn;
    private Button mVericalSpeechBtn;

    // 简洁界面
    private View simplifyPtzView;
    private View simplifyTalkView;
    private View simplifyVideoView;
    private ImageButton simplifyAlarmView;
    private ImageButton simplifyLightView;
    private View simplifyScreenShotView;
    private View simplifySpeechView;
    private Button videoStartBtn;

    // 水平状态
    private Button mHorizontalPlayBtn;
    private Button mHorizontalSoundBtn;

    private RotateViewUtil mRotateViewUtil = null;


    private boolean mIsOnPtz = false;

    private MultiRealPlayAdapter mPagesAdapter = null;
    private PopupWindow          mFecPlayPopupWindow = null;
    @BindView(R.id.multi_realplay_page_gallery_layout)
    View multiRealPlayPageGalleryLayout;
    private View         mSelectedPage;// 屏幕缓存页
    private boolean isFirstPlaying = false;

    private MultiRealPlayActivity mContext;
    private OblatixFrameLayout mOblatixFrameLayout;
    private boolean                  isLan;
    private HistoryManager           mHistoryManager;

    /**
     * 设备控制能力不满足时的UI规则
     */
    private void setUnEnable() {
        // Called while not playing (start, stop, decrypt), so capture, record, PTZ, speech and
        // sound are switched off here; the later sleep block runs last and overrides whatever the
        // earlier checks enabled.
        if (mRealPlayerControl.getmCameraInfoEx() != null && mRealPlayerControl.getmCameraInfoEx()
                .p()) {
            // Light and alarm buttons stay usable only when camera info exists and its p() holds;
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
        // The null check is on camera info but the call is on device info, so a null device info
        // with non-null camera info throws here.
        if (mRealPlayerControl.getmCameraInfoEx() != null && !mRealPlayerControl.getmDeviceInfoEx()
                .P()) {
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
                .p()) {
            simplifyAlarmView.setEnabled(true);
            mVericalAlarmBtn.setEnabled(true);
        } else {
            simplifyAlarmView.setEnabled(false);
            mVericalAlarmBtn.setEnabled(false);
        }
        // Play stays enabled only when p() holds and aT is not 1, the same aT == 1 case that
        // updateGalleryStatus shows as privacy.
        if (mRealPlayerControl.getmCameraInfoEx() != null && mRealPlayerControl.getmCameraInfoEx()
                .p() && mRealPlayerControl.getmDeviceInfoEx().aT != 1) {
            mPlayBtn.setEnabled(true);
            mHorizontalPlayBtn.setEnabled(true);
        } else {
            mPlayBtn.setEnabled(false);
            mHorizontalPlayBtn.setEnabled(false);
        }

        mSoundBtn.setEnabled(false);
        mVideoLevelBtn.setEnabled(false);
        mHorizontalSoundBtn.setEnabled(false);
        setVideoLevel();

        // 休眠中的UI特殊处理
        if (mRealPlayerControl.getmDeviceInfoEx() != null
                && mRealPlayerControl.getmDeviceInfoEx().ba == 1) {
            mVericalAlarmBtn.setEnabled(false);
            mVericalTalkBtn.setEnabled(false);
            mVideoLevelBtn.setEnabled(false);
            simplifyAlarmView.setEnabled(false);
            simplifyTalkView.setEnabled(false);
        }
    }


    /**
     * Talk windows close only when closeTalk is true, so a running talk survives a quality or
     * fisheye popup dismissal. All pending handler messages are also cleared, which cancels the
     * delayed title bar hide posted by onPlaying.
     */
    public void dismissPopupWindow(boolean closeTalk) {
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
        // Play callbacks carry the window that raised them; only the window shown in the screen
        // layout may change the shared buttons. Returns false when mRealPlayerControl is null.
        return mRealPlayerControl != null && mRealPlayerControl.getmScreenFrameLayout()
                .getScreenIndex() == windowIndex;

    }

    @Override
    public void onPlayStart(int windowIndex) {// 开始播放
        // Events from non-selected windows are ignored so one window cannot overwrite the controls
        // of another.
        if (!isSelectWindow(windowIndex))
            return;

        // 未开启矫正模式时显示标题栏
        if (mRealPlayerControl.getFecCorrectMode() == 0) {
            multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
        }
        if (mPagesAdapter != null) {
            mPagesAdapter.setStartloading(mSelectedPage, getBatteryStatus());
        }
        mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
        mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
        setUnEnable();

        if (mRealPlayerControl != null) {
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
            mPagesAdapter.setStopLoading(mSelectedPage, getBatteryStatus());
            // When camera info p() is false the stop is shown as a device-missing failure with
            // code 8 instead of a plain stop.
            if (!mRealPlayerControl.getmCameraInfoEx().p()) {
                mPagesAdapter.setLoadingFail(mSelectedPage, mContext
                                .getString(R.string.realplay_fail_device_not_exist),
                        8,
                        getBatteryStatus(), LocalInfo.getInstance().m());
            }
        }
        mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
        mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);

        // Stopping play ends running operations first, then setUnEnable disables their buttons.
        stopAllOperator(false, true);
        setUnEnable();

    }

    @Override
    public void onPlaying(int windowIndex) {// 正在播放
        // The flag and the enlarge layout update run for every window, before the selected-window
        // check.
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
        if (multiRealPlayPageGalleryLayout != null && multiRealPlayPageGalleryLayout
                .getVisibility() == View.VISIBLE && mRealPlayerControl
                .getFecCorrectMode() == 0) {
            // The title bar is hidden 200 ms after playback begins, only if it is visible and
            // correction mode is 0; dismissPopupWindow cancels this.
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
        // The page is marked encrypted before the window check, so this runs for any window.
        if (mPagesAdapter != null) {
            mPagesAdapter.setEncrypt(mSelectedPage, getBatteryStatus());
        }
        if (!isSelectWindow(windowIndex))
            return;
        setUnEnable();
    }

    @Override
    public void onPlaySingleClick() {
        // In portrait the controls are already on screen, so a single tap opens the full-screen
        // popup only in other orientations.
        if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            showScreenFullPopup();
        }
    }


    @Override
    public void onRecordFail() {// 视频录制出现错误
        // Both record end paths rotate the record container back with the same 0 to 90 degree
        // turn; only completion also animates the simplified record view closed.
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
            mPagesAdapter.updateLoadingProgress(mSelectedPage, progress,
                    getBatteryStatus());
        }
        // Any operation still running is stopped while a new stream is loading.
        stopAllOperator(false, true);

    }

    @Override
    public void onPlayLimitClick(boolean showGuide) {

        if (showGuide) {
            // With showGuide, the title bar is shown in default mode 1 when not in PTZ, not in
            // playback and not on LAN; otherwise it follows correction mode, hidden whenever
            // correction is on.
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
        // Checks run in priority order: device missing, sleep (ba == 1), privacy (aT == 1), then
        // play status 5, 3, 1, a failure message, and finally 2 or 0. Only the first matching
        // state is shown.
        if(mRealPlayerControl.getmDeviceInfoEx() == null){
            return;
        }
        // Camera info is not null-checked here; only device info is.
        if(!mRealPlayerControl.getmCameraInfoEx().p()){
            // Each update is posted 100 ms later on the gallery view so the page is ready; the
            // runnables use mPagesAdapter without a null check.
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagesAdapter.setLoadingFail(mSelectedPage,
                            mContext.getString(R.string.realplay_fail_device_not_exist),
                            8,
                            getBatteryStatus(), LocalInfo.getInstance().m());
                }
            }, 100);
        }else if (mRealPlayerControl.getmDeviceInfoEx().ba == 1) {
            multiRealPlayPageGalleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagesAdapter.setDeviceSleepMode(mSelectedPage, getBatteryStatus());
                }
            }, 100);
        } else if (mRealPlayerControl.getmDeviceInfoEx().aT == 1) {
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
                    // Status is read again inside the runnable because it may change during the
                    // 100 ms delay.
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
        // True when either the simple or the full talk window is showing.
        return (mSimpleTalkPopupWindow != null && mSimpleTalkPopupWindow.isShow())
                || (mTalkPopupWindow != null && mTalkPopupWindow.isShow());
    }

    /**
     * Returns null when there is no player control or when taking the picture throws
     * BaseException.
     */
    public Bitmap getOpPictrue() {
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
}
