package com.oblatix.realplay;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.util.CloudAdUtil;
import com.oblatix.util.RotateViewUtil;
import com.oblatix.widget.CloudAdView;
import com.oblatix.widget.HikHorizontalScrollView;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.videogo.camera.CameraInfoEx;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.sdk.Gallery;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener,
        PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {


    private HistoryManager mHistoryManager;
    private CustomTouchListener mRealplayerCustomTouchListener;


    private MultiRealPlayActivity mContext;

    private View mSelectedPage;
    private MultiRealPlayAdapter mPagesAdapter = null;
    private List<CameraInfoEx> mCameraInfoList = null;
    private RelativeLayout ptzControlArea;
    private boolean isLan;

    private Timer mScreenPopupTimer = null;
    private TimerTask mScreenPopupTimerTask = null;

    private RotateViewUtil mRotateViewUtil = null;


    private boolean right = false;
    private boolean isFirstPlaying = false;
    RealPlayerControl mRealPlayerControl;


    View mRemotePlaybackLayout;
    private View mCallRecordLayout;
    private View mCloudRecordLayout;
    CloudAdView mCloudAdView;

    @BindView(R.id.gallery_pages)
    Gallery mPagesGallery;
    @BindView(R.id.multi_real_play_page_gallery_layout)
    View multiRealPlayPageGalleryLayout;
    private OblatixFrameLayout mOblatixFrameLayout;
    @BindView(R.id.real_play_multi_popup_layout)
    View multiPopupLayout;
    private Button multiFrameBtn;

    @BindView(R.id.enlarge_layout)
    View mEnlargeLayout;
    @BindView(R.id.full_screen_history_layout)
    LinearLayout mFullScreenHistoryLayout;

    private TextView mVideoLevelBtn;
    private Button mVericalPtzBtn;
    private Button mVericalSpeechBtn;
    private Button mVericalTalkBtn;
    private Button mVericalPrivacyBtn;
    private Button mVericalCaptureBtn;
    private Button mVerticalFecBtn;
    private Button mVericalAlarmBtn;
    private Button mVericalAlarmSelBtn;
    private Button mVericalLightBtn;
    private PtzControlCircle ptzControlCircle;
    private ImageButton closeBt;
    private ImageButton enlargeIv;
    private ImageButton narrowIv;
    private CheckTextButton mHorizontalBackBtn;
    private Button mVericalVideoBtn;
    private Button videoStartBtn;
    private Button mHorizontalQualityBtn;
    private View mRealPlayRecordContainer = null;
    private FrameLayout mRealPlayAlarmContainerLy = null;
    private Button mReturnBtn;
    private TextView mCurrentTimeTv;
    private Button mPreviewLiveBtn;
    private View simplifyPtzView;
    private View simplifyFecView;
    private View simplifyTalkView;
    private View simplifySpeechView;
    private View simplifyShotView;
    private View simplifyScreenShotView;
    private View simplifyVideoView;
    private ImageButton simplifyAlarmView;
    private ImageButton simplifyLightView;
    private LinearLayout mSimplifyContainor;
    private HikHorizontalScrollView simplifyHorizontalView;
    private Button mHorizontalPlayBtn;
    private Button mHorizontalSoundBtn;
    private Button realFecBtn;

    private void initUi() {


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
                // right records that the toolbar is at its right end, and the tip is hidden there.
                // Any later scroll clears right and shows the tip again.
                right = true;
                mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.GONE);
            }

            @Override
            public void onLeft() {

            }

            @Override
            public void onScroll() {
                right = false;
                mContext.findViewById(R.id.tool_tips_iv).setVisibility(View.VISIBLE);
            }
        });
        mRotateViewUtil = new RotateViewUtil();
        initControlPopup();
        // The auto-hide timer starts as soon as the views are bound.
        startTimer();
        mRemotePlaybackLayout = mContext.findViewById(R.id.realplay_playback_ly);
        mCallRecordLayout = mContext.findViewById(R.id.realplay_call_record);
        mCloudRecordLayout = mContext.findViewById(R.id.realplay_cloud_record);
        //云广告弹窗
        mCloudAdView = (CloudAdView) mContext.findViewById(R.id.ad_view);
        mCloudAdView.setOnAdClickListener(new CloudAdView.AdClickLitener() {
            @Override
            public void onCloseClick(int adPosition) {
                mRemotePlaybackLayout.setVisibility(View.VISIBLE);
                // Both close and buy report the same close event with argument 1, and both show
                // the playback layout again.
                CloudAdUtil.clickCloseButton(1);
            }

            @Override
            public void onBuyClick(int type) {
                CloudAdUtil.clickCloseButton(1);
                // Type 2 and type 3 log different stat events. Other types log nothing but still
                // open the cloud page.
                if (type == 2) {
                    HikStat.onEvent(HikAction.ACTION_REAL_cloud_guide_free_opening);
                } else if (type == 3) {
                    HikStat.onEvent(HikAction.ACTION_REAL_cloud_guide_see);
                }
                // The cloud page is opened only when device info is present.
                if (mRealPlayerControl.getmDeviceInfoEx() != null) {
                    CloudStateHelper.openCloudPage(mRealPlayerControl.getmDeviceInfoEx(), mRealPlayerControl.getmCameraInfoEx(), mContext);
                }
                mRemotePlaybackLayout.setVisibility(View.VISIBLE);
            }
        });

                     }

    /**
     * The cloud ad flag is cleared and the ad view starts hidden.
     */
    private void initCloudAds() {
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
        // On LAN the multi-frame button is hidden.
        if (isLan) {
            multiFrameBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Tapping in full screen toggles one popup. In playback it toggles the history bar, and in
     * live view it toggles the multi popup. The other popup is always hidden, and each show starts
     * the auto-hide timer again.
     */
    public void showScreenFullPopup() {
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
                // Mode 1 shows the multi-frame icon and any other mode shows the single-frame
                // icon.
                if (oblatixFrameLayout.getDefaultMode() == 1) {
                    multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_multiframe_selector);
                } else {
                    multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_singleframe_selector);
                }
                startScreenPopupTimer();
                // The popup is made INVISIBLE, not GONE, while the PTZ circle shows. It then keeps
                // its layout space, and the zero-delay timer started just above hides it right
                // away.
                if (ptzControlCircle.getVisibility() == View.VISIBLE) {
                    multiPopupLayout.setVisibility(View.INVISIBLE);
                } else {
                    multiPopupLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void updateEnlargeLayout() {
        // The enlarge tip shows only on first playing, in frame mode 1, and while the global
        // show-tip flag is true.
        if (isFirstPlaying && mOblatixFrameLayout.getDefaultMode() == 1
                && GlobalVariable.OBLATIX_SHOW_ENLARGE_TIP.get(Boolean.class)) {
            mEnlargeLayout.setVisibility(View.VISIBLE);
        } else {
            mEnlargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This is safe to call when no popup is open. Only multiPopupLayout is checked for null.
     */
    public void screenFullDismiss() {
        stopScreenPopupTimer();
        if (multiPopupLayout != null) {
            multiPopupLayout.setVisibility(View.GONE);
        }
        mFullScreenHistoryLayout.setVisibility(View.GONE);
    }


    private void startScreenPopupTimer() {
        // Any earlier timer is cancelled first, so only one hide task is ever pending. Without
        // this, repeated taps would stack tasks and the popup would hide early.
        stopScreenPopupTimer();
        mScreenPopupTimer = new Timer();
        mScreenPopupTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so all view changes are posted to the
                // UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        multiPopupLayout.setVisibility(View.GONE);
                        mFullScreenHistoryLayout.setVisibility(View.GONE);
                        // The history manager may be null here. The check keeps the fec popup
                        // close from throwing.
                        if (mContext.getmHistoryManager() != null) {
                            mContext.getmHistoryManager().closeFecPlayPopupWindow();
                        }
                        dismissPopupWindow(true);
                    }
                });
            }
        };
        // With the PTZ circle showing, the task is scheduled with no delay, so the popups are
        // hidden at once and stay out of the way of the PTZ control. Otherwise they hide after 3
        // seconds.
        if (ptzControlCircle.getVisibility() == View.VISIBLE) {
            mScreenPopupTimer.schedule(mScreenPopupTimerTask, 0);
        } else {
            mScreenPopupTimer.schedule(mScreenPopupTimerTask, 3000);
        }
    }

    public void setAllowGallery(boolean isAllow) {
        if (isAllow) {
            // The gallery only shows outside PTZ and playback. It also stays hidden when status is
            // 3 with fec correct mode 0.
            if (!ismIsOnPtz() && !mContext.getmHistoryManager().isPlayBack() && !(mRealPlayerControl.getmStatus() == 3 && mRealPlayerControl.getFecCorrectMode() == 0)) {
                multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
            } else {
                multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
            }
            mRealPlayerControl.recoverRegion();
            // This is posted so that the display and window frame are read after the current
            // layout pass.
            mPagesGallery.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    // In portrait the view height is taken as a 16:9 frame of the screen width,
                    // with 0.5625 = 9/16. For example, 1080 px wide gives 607 px.
                    int screenHeight = (int) (dm.widthPixels * 0.5625);
                    // In landscape the full screen height is used, less the status bar top offset
                    // taken from the visible frame.
                    if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        Rect statusBarRect = new Rect();
                        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarRect);
                        screenHeight = dm.heightPixels - statusBarRect.top;
                    }
                    // This allows zooming up to 8x over a rectangle that starts at the top left
                    // corner.
                    mRealplayerCustomTouchListener.setSacaleRect(8.0F, 0, 0, screenWidth, screenHeight);
                }
            });
            mRealPlayerControl.updateSurfaceTouchListener(mRealplayerCustomTouchListener);
            if (mRealPlayerControl.getmStatus() == 3 && mPagesAdapter != null) {
                if (mSelectedPage != null)
                    mPagesAdapter.setLoadingSuccess(mSelectedPage);
            }

        } else {

            // The gallery position is reset after the view finishes its current layout, even
            // though the gallery is hidden right away.
            multiRealPlayPageGalleryLayout.post(new Runnable() {
                @Override
                public void run() {
                    setPageGallery();
                }
            });
            multiRealPlayPageGalleryLayout.setVisibility(View.GONE);

            if (mRealPlayerControl.getmSurfaceView() != null) {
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
                    // Off LAN, touch on the surface is turned off unless the fec check below sets
                    // the listener again.
                    mRealPlayerControl.getmSurfaceView().setOnTouchListener(null);
                }
            }
            // With fec correct mode 0 the touch listener is always set again, and the gallery is
            // shown unless status is 3. This can undo the hide above.
            if (mRealPlayerControl.getFecCorrectMode() == 0) {
                mRealPlayerControl.updateSurfaceTouchListener(mRealplayerCustomTouchListener);
                if (mRealPlayerControl.getmStatus() != 3)
                    multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
            }


        }
    }


    private void setPageGallery() {
        int start = 0;
        // With one camera or none, the gallery stays at position 0. This check also reads size()
        // first, so mCameraInfoList must be set before this runs.
        if (mCameraInfoList.size() > 1 && mRealPlayerControl != null && mRealPlayerControl.getmCameraInfoEx() != null) {
            boolean bFindCurrentCameraInfo = false;
            for (int i = 0; i < mCameraInfoList.size(); ++i) {
                CameraInfoEx cameraInfoEx = mCameraInfoList.get(i);
                // Entries may be null, so they are skipped. A null camera id on an entry would
                // throw here.
                if (cameraInfoEx != null && cameraInfoEx.getCameraId().equals(mRealPlayerControl.getmCameraInfoEx().getCameraId())) {
                    start = i;
                    bFindCurrentCameraInfo = true;
                    break;
                }
            }
            // If the current camera is not in the list, the gallery falls back to the first entry.
            if (!bFindCurrentCameraInfo) {
                start = 0;
            }
            // start near the middle of the endless gallery, aligned to the current camera
            start = 1073741823 - 1073741823 % mCameraInfoList.size() + start;
        }
        mPagesGallery.setCurrentPosition(start);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both fields are set to null and
     * startScreenPopupTimer always builds new ones. This is safe to call when nothing is running.
     */
    public void stopScreenPopupTimer() {
        if (mScreenPopupTimer != null) {
            mScreenPopupTimer.cancel();
            mScreenPopupTimer = null;
        }
        if (mScreenPopupTimerTask != null) {
            mScreenPopupTimerTask.cancel();
            mScreenPopupTimerTask = null;
        }
    }

    private Button realAlarmButton;
}
