/*
 * Drives a day-based recorded-video playback screen for one camera: it asks the presenter to load
 * cloud and on-device recordings for the selected day, shows them on linked portrait and landscape
 * time bars, and starts, pauses, seeks and changes the speed of playback through the relay from
 * the base plugin. Load results come back through the contract's display callbacks, which record a
 * state per source; once both sources have reported, the screen shows a populated time bar, an
 * empty notice or a retry prompt. Relay events arrive through a PlaybackCallback that refreshes
 * the buttons, and while playing a weakly referencing handler polls the on-screen time and scrolls
 * both bars. createPlayView must run before createControlView, and all three view holders must
 * exist before onCreate, because those methods dereference them.
 */
package com.oblatix.playback.history;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.localmgt.landevice.LandevicePrepareActivity;
import com.oblatix.playback.PlaybackActivity;
import com.oblatix.playback.PlaybackPlugin;
import com.oblatix.playback.core.PlaybackCallback;
import com.oblatix.playback.core.PlaybackStatus;
import com.oblatix.playback.widget.HistoryTimeBar;
import com.oblatix.realplay.HistorySpeedDialog;
import com.oblatix.realplay.PaintInfoDialogFragment;
import com.oblatix.widget.CalendarPopupWindow;
import com.oblatix.widget.realplay.FecPlayPopupWindow;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.EZDateFormat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.dialog.EZDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for every control button, as the view the presenter reports loading
 * results to, and as the listener for fisheye-mode changes from the panorama popup.
 */
public class HistoryPlaybackPlugin extends PlaybackPlugin<HistoryPlaybackContract.Presenter>
        implements View.OnClickListener, HistoryPlaybackContract.View, FecPlayPopupWindow.OnFecModeChangedListener {

    private static final String TAG = HistoryPlaybackPlugin.class.getName();

    /**
     * The `what` code for the self-rescheduling play-time poll. Every stop, pause or failure path
     * removes it, and that ends the loop.
     */
    private static final int MSG_UPDATE_PLAY_TIME = 1;

    /**
     * Holds the controls under the video in portrait: time bar, date text with arrows, zoom bar,
     * play, capture, record, speed and rewind buttons.
     */
    private PortraitViewHolder mPortraitViewHolder;
    private LandscapeViewHolder mLandscapeViewHolder;
    /**
     * Holds the buttons drawn over the video area: sound, panorama and fullscreen.
     */
    private PlayViewHolder mPlayViewHolder;

    /**
     * The day whose recordings are loaded. Each display callback compares its query date against
     * this value, so results that arrive for a previously selected day are dropped.
     */
    private Date mSelectedDate;
    /**
     * Shared with the relay. It also holds the cloud and local lists that displayLoadVideoStatus
     * inspects, and reReloadStart replaces it.
     */
    private RemoteFileSearch mRemoteFileSearch;
    /**
     * startLoadVideoList sets both states back to null, and displayLoadVideoStatus keeps the
     * loading view up until both are non-null.
     */
    private Integer mLoadCloudState; //加载云录像结果：null-未开始、0-成功、-1-失败
    private Integer mLoadLocalState; //加载本地录像结果：null-未开始、0-成功、errorCode-失败
    private MyHandler mHandler;
    /**
     * The current playback position in epoch milliseconds. Polling sets it from the OSD time
     * during play, scrolling sets it from the bar, and play and rewind start from it.
     * startLoadVideoList resets it to 0 until scrollToLastVideo assigns it.
     */
    private long mPlayTime;
    /**
     * The last millisecond (23:59:59.999) of the selected day. It is passed to the relay as the
     * end bound of every startPlayback.
     */
    private long mTotalEndTime;
    /**
     * The poll delay in milliseconds. updatePlayTime sets it to 300 at speeds 4, 8 and 16 and to
     * 500 otherwise.
     */
    private long UPDATE_PLAY_TIME_INTERVAL = 500;
    /**
     * The speed the user picked from {-8, 1, 4, 8, 16}. Before reaching the relay, a negative
     * value becomes its reciprocal, so -8 is sent as 0.125 and 4 is sent as 4.0.
     */
    private int mPlaybackSpeed = 1;
    /**
     * It starts false and is only ever assigned false, so scrollToLastVideo is always called with
     * play = true.
     */
    private boolean mFirstLoad = false;
    /**
     * True from onStartDragScroll until onStopDragScroll. While it is true, onScrollChanged takes
     * the bar time even during playback, and onConfigurationChanged uses it to finish a drag that
     * was cut short by rotation.
     */
    private boolean mTimeBarDragging = false;
    /**
     * A requested exact start instant, set by the constructor or by reReloadStart.
     * scrollToLastVideo uses it once in place of the last file's start time and then clears it.
     */
    private Calendar mExactCalendar = null;

    /**
     * Non-null only while the speed dialog is open, because its dismiss listener sets it back to
     * null. A second tap on the speed text therefore cannot open another dialog.
     */
    private HistorySpeedDialog mHistorySpeedDialog;
    /**
     * iInnerFastPlay, iUninnerFastPlay and iSupportFastPlay are computed in updateSpeedButton.
     * iUninnerFastPlay is only ever assigned false here, so every `!iUninnerFastPlay` test passes.
     */
    private boolean iInnerFastPlay = false;
    private boolean iUninnerFastPlay = false;
    private boolean iSupportFastPlay = false;

    /**
     * A positive playTime selects that day and also fixes an exact start instant, so the first
     * load seeks to it. For example, a playTime at 09:15 starts playback at 09:15 rather than at
     * the last recording. Zero or a negative value selects the current day.
     */
    public HistoryPlaybackPlugin(@NonNull PlaybackActivity activity, long playTime) {
        super(activity);
        // The handler holds this plugin only weakly, so queued poll messages do not keep it alive.
        mHandler = new MyHandler(this);
        if(playTime > 0) {
            mPlayTime = playTime;
            mSelectedDate = new Date(mPlayTime);
            mExactCalendar = Calendar.getInstance(Locale.getDefault());
            mExactCalendar.setTimeInMillis(playTime);
        } else {
            mSelectedDate = new Date();
        }
    }


    /**
     * The presenter is set first because initData uses it, and the callback is registered before
     * loading starts. updateSpeedButton finally resets the speed to 1 and refreshes the speed
     * label.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debugLog(TAG, "onCreate");
        setPresenter(new HistoryPlaybackPresenter(this, getDeviceCameraInfo()));
        getPlaybackRelay().setPlayNextWhenComplete(false);
        getActivity().setTitleText(getActivity().getText(R.string.more_video));
        updateWindowSize();
        getPlaybackRelay().setOnPlaybackViewClickListener(this);
        // Rotation stays disabled until refreshSensorOrientation runs, either in onStart or after
        // the local list arrives.
        disableSensorOrientation();
        setPlaybackCallback(new PlaybackCallback() {
            @Override
            public void onPlayStart() {
                updatePlayButton();
                updateOperationButton();
                updateWindowSize();
            }

            @Override
            public void onPlaySuccess(float playRatio) {
                updatePlayButton();
                updateOperationButton();
                // Re-applies the chosen speed on every successful start, so a restart after a seek
                // keeps it. With iInnerFastPlay set and playback type 1, a choice of 16 is capped
                // to 8.
                int speedPlay = mPlaybackSpeed;
                if(!iUninnerFastPlay && iInnerFastPlay &&
                        getPlaybackRelay().getPlaybackType() == 1 && speedPlay == 16) {
                    speedPlay = 8;
                }
                getPlaybackRelay().adjustPlaySpeed(speedPlay < 0 ? 1 / (float) Math.abs(speedPlay) : speedPlay);
                // Re-enables the landscape rewind button, which onClick disables after a rewind
                // until playback succeeds again.
                mLandscapeViewHolder.mForwardButton.setEnabled(true);
                // The message is removed before one is sent, so only one polling loop runs.
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
            }

            @Override
            public void onPlayRatioChanged(float playRatio) {
                // A ratio change is handled as a fresh start, so the speed is re-applied and
                // polling restarts.
                onPlaySuccess(playRatio);
            }

            @Override
            public void onSearchNoFile() {
                super.onSearchNoFile();
                updateOperationButton();
            }

            @Override
            public void onPlayFinish() {
                // Stops polling and playback, shows the completion text and resets the speed to 1.
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                stopPlayback();
                getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.cloudfiles_play_complete), false);
                updateWindowSize();
                mPlaybackSpeed = 1;
                setPlaybackSpeed(mPlaybackSpeed);
                // Assumes the time bar holds at least one local file. The position is parked 1 s
                // past the last file's stop time, so a stop at 18:30:00 gives 18:30:01, and
                // updateOperationButton's end check then disables the play button.
                List<RemoteFileInfo> localFileList = mPortraitViewHolder.mTimeBar.getLocalFileList();
                mPlayTime = localFileList.get(localFileList.size() - 1).stopTime.getTimeInMillis() + 1000;
                scrollTimeBar(mPlayTime, false);
                // Runs last so the end-state enables override those set by the earlier callbacks.
                updateCompleteStatus();
            }

            @Override
            public void onPlayFailed(int errorCode) {
                updatePlayButton();
                updateOperationButton();
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                updateWindowSize();
            }

            @Override
            public void onPlayStop() {
                updatePlayButton();
                updateOperationButton();
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                updateWindowSize();
            }

            @Override
            public void onPasswordError() {
                updatePlayButton();
                updateOperationButton();
            }

            @Override
            public void onPauseSuccess() {
                updatePlayButton();
                updateOperationButton();
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
            }

            @Override
            public void onResumeSuccess() {
                updatePlayButton();
                updateOperationButton();
                // Resuming restarts the poll that pausing removed.
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
            }

            @Override
            public void doPlaybackSpeedSuccess(float speed) {
                super.doPlaybackSpeedSuccess(speed);
                // Any speed that differs from 1 by more than 1e-7 ends an active recording, so
                // recordings are only made at normal speed.
                if (Math.abs(speed - 1) > 0.0000001F) {
                    getPlaybackRelay().stopRecord();
                }
            }

            @Override
            public void onChangPlayRateFail() {
                super.onChangPlayRateFail();
                // When the relay rejects a speed change, a toast is shown and the label is reset
                // to 1.
                Utils.showToast(getActivity(), R.string.playback_atonce_fastplay);
                mPlaybackSpeed = 1;
                setPlaybackSpeed(mPlaybackSpeed);
            }

            @Override
            public void onStartRecordSuccess(String path) {
                // The tag keeps the recording state for both record buttons. onClick reads it to
                // decide between starting and stopping a recording.
                mPortraitViewHolder.mRecordButton.setTag(R.id.tag_key_value, true);
                mLandscapeViewHolder.mRecordButton.setTag(R.id.tag_key_value, true);
                mPortraitViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_vertical_sel_2x);
                mLandscapeViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_landscape_sel_2x);
            }

            @Override
            public void onStartRecordFailed(int errorCode) {
                mPortraitViewHolder.mRecordButton.setTag(R.id.tag_key_value, false);
                mLandscapeViewHolder.mRecordButton.setTag(R.id.tag_key_value, false);
                mPortraitViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_portrait_selector);
                mLandscapeViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_landscape_selector);
            }

            @Override
            public void onRecordStop() {
                mPortraitViewHolder.mRecordButton.setTag(R.id.tag_key_value, false);
                mLandscapeViewHolder.mRecordButton.setTag(R.id.tag_key_value, false);
                mPortraitViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_portrait_selector);
                mLandscapeViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_landscape_selector);
            }
        });
        initData();
        startLoadVideoList();
        setupHelpButton();
        setupTimeBar(listener);
        setupZoomBar();
        updateSpeedButton();
        updateFecButton();
    }

    /**
     * Sets the buttons for playback that has reached the end of the recordings. Sound, fullscreen,
     * back, date and zoom stay usable, while play, rewind, speed, capture, record and panorama are
     * disabled.
     */
    private void updateCompleteStatus() {
        mPlayViewHolder.mSoundButton.setEnabled(true);
        mLandscapeViewHolder.mSoundButton.setEnabled(true);
        mPlayViewHolder.mPanoramaButton.setEnabled(false);
        mLandscapeViewHolder.mPanoramaButton.setEnabled(false);
        mPortraitViewHolder.mCaptureButton.setEnabled(false);
        mLandscapeViewHolder.mCaptureButton.setEnabled(false);
        mPortraitViewHolder.mRecordButton.setEnabled(false);
        mLandscapeViewHolder.mRecordButton.setEnabled(false);
        mPlayViewHolder.mFullscreenButton.setEnabled(true);
        mLandscapeViewHolder.mBackButton.setEnabled(true);
        mPortraitViewHolder.mTimeTextView.setEnabled(true);
        mPortraitViewHolder.mZoomButton.setEnabled(true);
        mLandscapeViewHolder.mZoomButton.setEnabled(true);
        mPortraitViewHolder.mForwardButton.setEnabled(false);
        mLandscapeViewHolder.mForwardButton.setEnabled(false);
        mPortraitViewHolder.mPlayButton.setEnabled(false);
        mLandscapeViewHolder.mPlayButton.setEnabled(false);
        mPortraitViewHolder.mSpeedTextView.setEnabled(false);
        mLandscapeViewHolder.mSpeedTextView.setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rotation is allowed again only if isEnableSensorOrientation is true and the fullscreen
        // button is enabled, which requires loaded recordings.
        refreshSensorOrientation();
        LogUtil.debugLog(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debugLog(TAG, "onStop");
        disableSensorOrientation();
    }

    /**
     * 设置是否允许屏幕随传感器旋转
     */
    private void refreshSensorOrientation() {
        // updateOperationButton enables the fullscreen button only when recordings exist, so
        // rotation follows the presence of files as well as the relay ratio.
        if(isEnableSensorOrientation() && mPlayViewHolder.mFullscreenButton.isEnabled()) {
            LogUtil.debugLog(TAG + "  refreshSensorOrientation", "enableSensorOrientation");
            getActivity().enableSensorOrientation();
        } else {
            LogUtil.debugLog(TAG + "  refreshSensorOrientation", "disableSensorOrientation");
            getActivity().disableSensorOrientation();
        }
    }
    /**
     * 禁止屏幕随传感器旋转
     */
    private void disableSensorOrientation() {
        LogUtil.debugLog(TAG + "  disableSensorOrientation", "disableSensorOrientation");
        getActivity().disableSensorOrientation();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debugLog(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debugLog(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debugLog(TAG, "onDestory");
        disableSensorOrientation();
    }

    @Override
    public void updateWindowSize() {
        // The portrait video area is a fixed 208 dp high, converted to pixels for the relay.
        int displayHeight = Utils.dip2px(getActivity(), 208);
        getPlaybackRelay().updateWindowSize(displayHeight);
    }

    @Override
    public View createControlView(LayoutInflater inflater, ViewGroup parent) {
        mPortraitViewHolder = new PortraitViewHolder(this, inflater, parent);
        // Reads mPlayViewHolder, so createPlayView must already have run.
        mPlayViewHolder.setSoundButton(getPlaybackRelay().isSoundOpen());
        // The next-day arrow is disabled when the date view's compareTo returns true for the
        // selected day.
        mPortraitViewHolder.mTimeTextView.setRightViewEnable(!mPortraitViewHolder.mTimeTextView.compareTo(mSelectedDate));
        return mPortraitViewHolder.mLayout;
    }

    @Override
    public View createLandscapeView(LayoutInflater inflater, ViewGroup parent) {
        mLandscapeViewHolder = new LandscapeViewHolder(this, inflater, parent);
        mLandscapeViewHolder.setSoundButton(getPlaybackRelay().isSoundOpen());
        // The landscape download button is hidden; its click branch in onClick is empty.
        mLandscapeViewHolder.mDownloadButton.setVisibility(View.GONE);
        return mLandscapeViewHolder.mLayout;
    }

    @Override
    public View createPlayView(LayoutInflater inflater, ViewGroup parent) {
        mPlayViewHolder = new PlayViewHolder(this, inflater, parent);
        return mPlayViewHolder.mLayout;
    }

    private void setupHelpButton() {
    }

    /**
     * Attaches one listener to both bars. Passing null detaches it, which onConfigurationChanged
     * does while the layout changes.
     */
    private void setupTimeBar(HistoryTimeBar.OnScrollListener listener) {
        mPortraitViewHolder.mTimeBar.setOnScrollListener(listener);
        mLandscapeViewHolder.mTimeBar.setOnScrollListener(listener);
    }

    /**
     * Installs one listener on both zoom seek bars. The first change of each touch decides whether
     * it is a drag (a jump of less than max/8) or a tap far from the thumb. For example, with max
     * 80 the threshold is 10: from progress 20 a move to 25 drags, while a jump to 60 is undone.
     */
    private void setupZoomBar() {
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            private int mLastProgress;
            private Boolean mDragging;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (mDragging == null) {
                        // mDragging is null at the start of each gesture, so this test runs once
                        // per touch.
                        mDragging = Math.abs(progress - mLastProgress) < seekBar.getMax() / 8;
                    }
                    if (mDragging) {
                        seekBar.setThumb(getResources().getDrawable(R.drawable.image_slide_vertical_sel));
                        // The tag_key_flag Boolean tag chooses the landscape bar when true.
                        HistoryTimeBar timeBar = (boolean) seekBar.getTag(R.id.tag_key_flag)
                                ? mLandscapeViewHolder.mTimeBar : mPortraitViewHolder.mTimeBar;
                        // The zoom factor is maxFactor times the Double base in tag_key_value
                        // raised to the progress. For example, maxFactor 1000, base 0.9 and
                        // progress 2 give 810.
                        int newFactor = (int) (timeBar.getMaxFactor() * Math.pow((Double) seekBar.getTag(R.id.tag_key_value), progress));
                        if (newFactor != timeBar.getFactor()) {
                            timeBar.setFactor(newFactor);
                            // Re-centres the rescaled bar on the current play time.
                            scrollTimeBar(mPlayTime, false);
                        }
                    } else {
                        seekBar.setThumb(getResources().getDrawable(R.drawable.image_slide_vertical_normal));
                        // A jump is rejected by putting the thumb back at its starting progress.
                        seekBar.setProgress(mLastProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Clears the drag decision and records the starting progress for each new gesture.
                mDragging = null;
                mLastProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setThumb(getResources().getDrawable(R.drawable.image_slide_vertical_normal));
            }
        };
        mPortraitViewHolder.mZoomBar.setOnSeekBarChangeListener(listener);
        mLandscapeViewHolder.mZoomBar.setOnSeekBarChangeListener(listener);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The listener is detached so scroll events fired during relayout cannot overwrite
        // mPlayTime.
        setupTimeBar(null);
        updateWindowSize();
        // The dialog is closed because it was built for the old orientation.
        if(mHistorySpeedDialog!=null){
            mHistorySpeedDialog.dismiss();
        }
        mPortraitViewHolder.setZoomMode(false);
        mLandscapeViewHolder.setZoomMode(false);
        // The bar for the new orientation takes its zoom factor from the bar that was visible
        // before.
        if (newConfig.orientation  == Configuration.ORIENTATION_LANDSCAPE) {
            mLandscapeViewHolder.mTimeBar.setFactor(mPortraitViewHolder.mTimeBar.getFactor());
        } else {
            mPortraitViewHolder.mTimeBar.setFactor(mLandscapeViewHolder.mTimeBar.getFactor());
        }
        // After 100 ms the bar is re-positioned and the listener re-attached. A drag interrupted
        // by rotation is then finished on the new bar, which restarts playback at the dragged
        // time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTimeBar(mPlayTime, false);
                setupTimeBar(listener);
                if (mTimeBarDragging) {
                    if (newConfig.orientation  == Configuration.ORIENTATION_LANDSCAPE) {
                        listener.onStopDragScroll(mLandscapeViewHolder.mTimeBar);
                    } else {
                        listener.onStopDragScroll(mPortraitViewHolder.mTimeBar);
                    }
                }
            }
        }, 100);
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        // While the zoom bar is shown, a touch-down outside a box around the zoom controls,
        // widened by the touch slop, closes zoom mode on both orientations and is not passed on.
        View zoomButton = isLandscape() ? mLandscapeViewHolder.mZoomButton : mPortraitViewHolder.mZoomButton;
        View zoomBar = isLandscape() ? mLandscapeViewHolder.mZoomBar : mPortraitViewHolder.mZoomBar;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && zoomBar.getVisibility() == View.VISIBLE) {
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            final int[] zoomButtonLocation = new int[2];
            zoomButton.getLocationInWindow(zoomButtonLocation);
            final int[] timebarLocation = new int[2];
            mPortraitViewHolder.mHistoryTimebarLayout.getLocationInWindow(timebarLocation);
            // Half of the difference between the zoom bar's width and the zoom button's height. In
            // landscape the box reaches twice this distance above the button's top.
            int distance = (zoomBar.getWidth() - zoomButton.getHeight()) / 2;


            int minW = zoomButtonLocation[0], maxW = zoomButtonLocation[0] + zoomButton.getWidth();
            int minH, maxH;
            if(isLandscape()){
                minH = zoomButtonLocation[1] - 2 * distance;
                maxH = zoomButtonLocation[1] + zoomButton.getHeight();
            }else{
                // In portrait the bar's width is its vertical extent, centred in the time-bar
                // layout. For example, a layout 200 px high with a 160 px bar gives padding 20, so
                // the box spans top+20 to top+180.
                int padding = (mPortraitViewHolder.mHistoryTimebarLayout.getHeight() - zoomBar.getWidth()) / 2;
                minH = timebarLocation[1] + padding;
                maxH = timebarLocation[1] + padding + zoomBar.getWidth();
            }
            if (ev.getX() < minW - touchSlop || ev.getX() > maxW + touchSlop ||
                    ev.getY() < minH - touchSlop || ev.getY() > maxH + touchSlop) {
                mPortraitViewHolder.setZoomMode(false);
                mLandscapeViewHolder.setZoomMode(false);
                return; // 消耗掉事件
            }
        }
        super.dispatchTouchEvent(ev);
    }

    // 初始化数据
    private void initData() {
        // 局域网设备使用模式3，其他使用模式0
        int mode = getDeviceCameraInfo().isLan ? 3 : 0;
        getPlaybackRelay().setPlaybackMode(mode);
        // A fresh search object is flagged as a history search and handed to the relay, which then
        // uses the same instance.
        mRemoteFileSearch = new RemoteFileSearch();
        mRemoteFileSearch.historySearch = true;
        getPlaybackRelay().setRemoteFileSearch(mRemoteFileSearch);
        // Expired cloud files for this serial and channel are removed before any list is loaded.
        getPresenter().deleteExpiredCloudFile(getDeviceCameraInfo().cameraInfo.getDeviceSerial(),
                getDeviceCameraInfo().cameraInfo.getChannelNo());
    }

    // 开始加载列表
    private void startLoadVideoList() {
        // Clearing the position and both load states makes displayLoadVideoStatus show loading
        // until both sources answer.
        mPlayTime = 0;
        mLoadCloudState = null;
        mLoadLocalState = null;
        Calendar startCal = Calendar.getInstance(Locale.getDefault());
        startCal.setTime(mSelectedDate);
        mRemoteFileSearch.setStartTime(startCal);
        // The end bound is a copy of the start with the time set to 23:59:59.999. For example, a
        // selected date at 14:20 gives the last millisecond of that same day.
        Calendar endCal = (Calendar) startCal.clone();
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);
        mTotalEndTime = endCal.getTimeInMillis();
        mPortraitViewHolder.mTimeBar.setCurrentDate(EZDateFormat.formatDate("yyyy/MM/dd", mSelectedDate));
        mLandscapeViewHolder.mTimeBar.setCurrentDate(EZDateFormat.formatDate("yyyy/MM/dd", mSelectedDate));
        // Clears the previous day's files from both bars before the new results arrive.
        mPortraitViewHolder.mTimeBar.setHistoryFile(null, null);
        mLandscapeViewHolder.mTimeBar.setHistoryFile(null, null);
        displayLoadVideoStatus(false);
        mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
        // The presenter reports back through displayCloudVideo, displayLocalVideo or their failure
        // counterparts, in either order.
        getPresenter().loadHistoryVideo(mSelectedDate);
    }

    @Override
    public void displayCloudVideo(Date queryDate, List<CloudFile> files) {
        // Results for any other day are ignored. loaded is true when this source had already
        // reported, as on a retry, and that stops displayLoadVideoStatus from scrolling again.
        if (queryDate.getTime() == mSelectedDate.getTime()) {
            boolean loaded = mLoadCloudState != null;
            mLoadCloudState = 0;
            mRemoteFileSearch.setCloudFileList(files);
            mPortraitViewHolder.mTimeBar.setCloudFile(files);
            mLandscapeViewHolder.mTimeBar.setCloudFile(files);
            displayLoadVideoStatus(loaded);
        }
    }

    @Override
    public void displayLoadCloudVideoFailed(Date queryDate) {
        if (queryDate.getTime() == mSelectedDate.getTime()) {
            boolean loaded = mLoadCloudState != null;
            mLoadCloudState = -1;
            displayLoadVideoStatus(loaded);
        }
    }

    @Override
    public void displayLocalVideo(Date queryDate, List<RemoteFileInfo> files) {
        if (queryDate.getTime() == mSelectedDate.getTime()) {
            boolean loaded = mLoadLocalState != null;
            mLoadLocalState = 0;
            mRemoteFileSearch.setLocalFileList(files);
            mPortraitViewHolder.mTimeBar.setLocalFile(files);
            mLandscapeViewHolder.mTimeBar.setLocalFile(files);
            displayLoadVideoStatus(loaded);
            // The local list can turn on the fullscreen button, so the rotation permission is
            // re-evaluated after displayLoadVideoStatus has updated the buttons.
            refreshSensorOrientation();
        }
    }

    @Override
    public void displayLoadLocalVideoFailed(Date queryDate, int errorCode) {
        if (queryDate.getTime() == mSelectedDate.getTime()) {
            boolean loaded = mLoadLocalState != null;
            // Keeps the raw error code, which displayLoadVideoStatus compares against specific
            // codes.
            mLoadLocalState = errorCode;
            displayLoadVideoStatus(loaded);
        }
    }

    /**
     * Does nothing until both sources have reported. After that it chooses one of three outcomes:
     * a populated bar when either source succeeded with files, an empty notice, or a retry prompt
     * that reloads both sources.
     */
    private void displayLoadVideoStatus(boolean loaded) {
        if (mLoadCloudState == null || mLoadLocalState == null) {
            mPortraitViewHolder.showLoading();
            mPortraitViewHolder.setTimeBarVisibility(false);
        } else {
            mPortraitViewHolder.dismissLoadLayout();
            if (mLoadCloudState == 0 && mRemoteFileSearch.cloudFileList.size() > 0 ||
                    mLoadLocalState == 0 && mRemoteFileSearch.localFileList.size() > 0) {
                mPortraitViewHolder.setTimeBarVisibility(true);
                // Only the first completed report for a day scrolls, and possibly starts playback;
                // retries of a single source do not.
                if (!loaded) {
                    scrollToLastVideo(!mFirstLoad);
                }
                // When one source failed but the other produced files, the bar stays visible and
                // an error row offers a retry for the failed source alone.
                if (mLoadCloudState != 0) {
                    mPortraitViewHolder.showError(getContext().getText(R.string.cloud_loading_failure_tip),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getPresenter().loadCloudVideo(mSelectedDate);
                                }
                            });
                }
                if (mLoadLocalState != 0) {
                    // These error codes, or an offline device, select the offline text instead of
                    // the generic local-failure text.
                    boolean offline = mLoadLocalState == 380121 ||
                            mLoadLocalState == 102003 ||
                            !getDeviceCameraInfo().isOnline();
                    mPortraitViewHolder.showError(getContext().getText(
                            offline ? R.string.device_offline_tip : R.string.local_loading_failure_tip),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The local retry uses the LAN loader for LAN devices.
                                    if (getDeviceCameraInfo().isLan) {
                                        getPresenter().loadLanVideo(mSelectedDate);
                                    } else {
                                        getPresenter().loadLocalVideo(mSelectedDate);
                                    }
                                }
                            });
                }
                mPortraitViewHolder.showSuccess(getDeviceCameraInfo().hasDeviceStorage(), iShowCloudTip(),
                        getDeviceCameraInfo().isSharedCamera());
            } else {
                // The day counts as empty when the cloud list succeeded empty and the local side
                // either succeeded empty, failed with code 380070, or the device is offline.
                if (mLoadCloudState == 0 && mRemoteFileSearch.cloudFileList.size() == 0 &&
                        (mLoadLocalState == 0 && mRemoteFileSearch.localFileList.size() == 0 ||
                                mLoadLocalState == 380070 || !getDeviceCameraInfo().isOnline())) {
                    mPortraitViewHolder.setTimeBarVisibility(false);
                    mPortraitViewHolder.mTimeTextView.setText
                            (EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
                    // The message is chosen in this order: offline, then no device storage, then
                    // no data.
                    int id = !getDeviceCameraInfo().isOnline() ? R.string.playback_device_offline :
                            !getDeviceCameraInfo().hasDeviceStorage() ?  R.string.no_device_storage : R.string.time_no_cloud_data;
                    getPlaybackRelay().displayPlayFailed(getContext().getText(id), false);
                    getPlaybackRelay().getPlayCoverView().setImageDrawable(null);
                    mPortraitViewHolder.showEmpty(getDeviceCameraInfo().hasDeviceStorage(),
                        getDeviceCameraInfo().isOnline(), iShowCloudTip(), getDeviceCameraInfo().isSharedCamera());
                } else { // 加载失败
                    mPortraitViewHolder.mTimeTextView.setText
                            (EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
                    mPortraitViewHolder.setTimeBarVisibility(false);
                    // Any other combination counts as a failure, and the retry reloads both
                    // sources from scratch.
                    mPortraitViewHolder.showRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLoadVideoList();
                        }
                    });
                }
            }
            mFirstLoad = false;
        }
        updateOperationButton();
    }

    /**
     * 滚动到最后一个录像
     */
    private void scrollToLastVideo(boolean play) {
        List<RemoteFileInfo> localFileList = mRemoteFileSearch.localFileList;
        long lastFileStartTime = 0;
        if (localFileList != null && localFileList.size() > 0) {
            lastFileStartTime = localFileList.get(localFileList.size() - 1).startTime.getTimeInMillis();
        }
        if (lastFileStartTime > 0) {
            if (mExactCalendar != null) {
                mPlayTime = mExactCalendar.getTimeInMillis();
            } else {
                mPlayTime = lastFileStartTime;
            }
            // Cleared after one use, so later loads fall back to the last file.
            mExactCalendar = null;
            mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_MdHHmmss), mPlayTime));
            scrollTimeBar(mPlayTime, true);
            if (play) {
                startPlayback(mPlayTime);
            }
        }
    }

    /**
     * 开始回放
     *
     * @param time 回放时间
     */
    private void startPlayback(long time) {
        List<RemoteFileInfo> localFileList = mPortraitViewHolder.mTimeBar.getLocalFileList();
        if (localFileList != null && localFileList.size() > 0) {
            if (getPlaybackRelay().getPlaybackStatus() != PlaybackStatus.PLAY &&
                    getPlaybackRelay().getPlaybackStatus() != PlaybackStatus.PLAYING) {
                long lastVideoEndTime = localFileList.get(localFileList.size() - 1).stopTime.getTimeInMillis();
                // A start at or after the last file's stop time does not play. The position is
                // parked 1 s past the end with a no-recording message: a stop at 20:00:00 with a
                // request for 20:05 parks at 20:00:01.
                if (time >= lastVideoEndTime) {
                    stopPlayback();
                    mPlayTime = lastVideoEndTime + 1000;
                    scrollTimeBar(mPlayTime, false);
                    getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.remoteplayback_norecordfile), false);
                    updateCompleteStatus();
                } else {
                    getPlaybackRelay().startPlayback(time, mTotalEndTime);
                }
            }
        }
    }

    /**
     * 停止回放
     */
    private void stopPlayback() {
        getPlaybackRelay().stopRecord();
        getPlaybackRelay().stopPlayback();
    }

    /**
     * 暂停回放
     */
    private void pausePlayback() {
        // Polling is removed first so the time display freezes at the paused position. Any
        // recording is also ended.
        mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
        getPlaybackRelay().stopRecord();
        getPlaybackRelay().pausePlayback();
    }

    /**
     * 滚动到指定时间
     *
     * @param time 指定时间
     */
    private void scrollTimeBar(long time, boolean animate) {
        // Both bars always move together. Animated scrolls are used for polling and for the
        // initial seek; jumps are used for everything else.
        if (animate) {
            mPortraitViewHolder.mTimeBar.smoothScrollTimeTo(time);
            mLandscapeViewHolder.mTimeBar.smoothScrollTimeTo(time);
        } else {
            mPortraitViewHolder.mTimeBar.scrollTimeTo(time);
            mLandscapeViewHolder.mTimeBar.scrollTimeTo(time);
        }
    }

    /**
     * 更新播放按钮
     */
    private void updatePlayButton() {
        // PLAY counts as playing here, so the pause icon shows while a start is in progress.
        boolean playing = getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING ||
                getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAY;
        mPortraitViewHolder.mPlayButton.setImageResource(playing ?
                R.drawable.icn_pause_video_selector :  R.drawable.icn_play_video_selector);
        mLandscapeViewHolder.mPlayButton.setImageResource(playing ?
                R.drawable.icn_pause_video_landscape_selector : R.drawable.icn_play_video_landscape_selector);
    }

    /**
     * 更新按钮状态
     */
    private void updateOperationButton() {
        // fast is true only when fast play is supported and the speed is not 1. It disables sound,
        // panorama, capture, record and rewind.
        boolean fast = iSupportFastPlay && mPlaybackSpeed != 1;
        List<RemoteFileInfo> localFileList = mPortraitViewHolder.mTimeBar.getLocalFileList();
        List<CloudFile> cloudFileList = mPortraitViewHolder.mTimeBar.getCloudFileList();
        boolean fileEmpty = localFileList == null || localFileList.size() <= 0;
        boolean cFileEmpty = cloudFileList == null || cloudFileList.size() <= 0;
        // hasFile is true when either the local or the cloud list on the portrait bar is
        // non-empty.
        boolean hasFile = !(fileEmpty && cFileEmpty);

        // 播放状态
        PlaybackStatus playbackStatus = getPlaybackRelay().getPlaybackStatus();
        mPortraitViewHolder.mSpeedTextView.setEnabled(playbackStatus == PlaybackStatus.PLAYING);
        mLandscapeViewHolder.mSpeedTextView.setEnabled(playbackStatus == PlaybackStatus.PLAYING);
        mPlayViewHolder.mSoundButton.setEnabled(!fast && hasFile);
        mLandscapeViewHolder.mSoundButton.setEnabled(!fast && hasFile);
        mPlayViewHolder.mPanoramaButton.setEnabled(!fast && hasFile && playbackStatus == PlaybackStatus.PLAYING);
        mLandscapeViewHolder.mPanoramaButton.setEnabled(!fast && hasFile && playbackStatus == PlaybackStatus.PLAYING);
        mPortraitViewHolder.mCaptureButton.setEnabled(!fast && hasFile &&
                (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mLandscapeViewHolder.mCaptureButton.setEnabled(!fast && hasFile &&
                (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mPortraitViewHolder.mRecordButton.setEnabled(!fast && hasFile && playbackStatus == PlaybackStatus.PLAYING);
        mLandscapeViewHolder.mRecordButton.setEnabled(!fast && hasFile && playbackStatus == PlaybackStatus.PLAYING);
        mPlayViewHolder.mFullscreenButton.setEnabled(hasFile);
        mLandscapeViewHolder.mBackButton.setEnabled(hasFile);
        // Rewind is enabled only in states other than STOP and PLAY, so it needs a stream that has
        // already started.
        mPortraitViewHolder.mForwardButton.setEnabled(!fast && hasFile &&
                playbackStatus != PlaybackStatus.STOP && playbackStatus != PlaybackStatus.PLAY);
        mLandscapeViewHolder.mForwardButton.setEnabled(!fast && hasFile &&
                playbackStatus != PlaybackStatus.STOP && playbackStatus != PlaybackStatus.PLAY);

        boolean isEndTime = false;
        List<RemoteFileInfo> localRemoteFileList = mPortraitViewHolder.mTimeBar.getLocalFileList();
        if (localRemoteFileList != null && localRemoteFileList.size() > 0) {
            long lastVideoEndTime = localRemoteFileList.get(localRemoteFileList.size() - 1).stopTime.getTimeInMillis();
            // Once the position reaches the last local file's stop time, play is disabled. For
            // example, a stop at 18:30:00 with mPlayTime 18:30:01 disables it.
            if (mPlayTime >= lastVideoEndTime) {
                isEndTime = true;
            }
        }
        mPortraitViewHolder.mPlayButton.setEnabled(hasFile && !isEndTime);
        mLandscapeViewHolder.mPlayButton.setEnabled(hasFile && !isEndTime);

    }

    /**
     * Works out fast-play support and resets the speed to 1. LAN devices always support it. Other
     * devices read support index 68 of their own info, or of the device they belong to when that
     * device is usable.
     */
    private void updateSpeedButton() {
        if (mHistorySpeedDialog != null && mHistorySpeedDialog.isShowing()) {
            mHistorySpeedDialog.dismiss();
        }
        iSupportFastPlay = false;
        DeviceInfoEx deviceInfoEx = null;
        if (getDeviceCameraInfo().isLan) {
            iSupportFastPlay = true;
        } else {
            iUninnerFastPlay = false;
            iInnerFastPlay = getDeviceCameraInfo().deviceInfo.getSupportByIndex(68) == 1;
            if (getDeviceCameraInfo().deviceInfo.getRelatedDeviceFlag() == 1
                    && !Utils.isEmpty(getDeviceCameraInfo().deviceInfo.getBelongSerial())) {
                deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(getDeviceCameraInfo().deviceInfo.getBelongSerial());
                boolean isAdd = deviceInfoEx != null && deviceInfoEx.getChannelNumber() > 1 && deviceInfoEx.hasSubDevices();
                boolean isExist = false;
                if (isAdd) {
                    isExist = deviceInfoEx.findSubDevice(getDeviceCameraInfo().deviceInfo.getRelatedChannelNo()) != null;
                }

                // The parent device's flag is used only if the parent is known and available, and
                // it either lacks multi-channel sub-devices or has this channel as a sub-device.
                // For example, a 4-channel parent with sub-devices but without this channel is
                // discarded.
                if (deviceInfoEx == null || !deviceInfoEx.isAvailable() || !(isExist || !isAdd)) {
                    deviceInfoEx = null;
                }
            }

            if (deviceInfoEx != null) {
                iUninnerFastPlay = false;
                iInnerFastPlay = deviceInfoEx.getSupportByIndex(68) == 1;
            }
            if (iInnerFastPlay || iUninnerFastPlay) {
                iSupportFastPlay = true;
            }
        }
        mPlaybackSpeed = 1;
        setPlaybackSpeed(mPlaybackSpeed);
    }

    private void setPlaybackSpeed(int speed) {
        mPortraitViewHolder.setSpeedText(speed);
        mLandscapeViewHolder.setSpeedText(speed);
    }

    /**
     * Picks the panorama icon from the current correction mode: 1 shows 180, 2 or 3 shows 360, and
     * 0 or any other value shows fisheye. The button is hidden when the device lacks fisheye
     * support.
     */
    private void updateFecButton() {
        if (getDeviceCameraInfo().isSupportFecPlay()) {
            switch (getPlaybackRelay().getFecCorrectMode()) {
                case 1:
                    mPlayViewHolder.mPanoramaButton.setImageResource(R.drawable.icn_180_video_portrait_selector);
                    mLandscapeViewHolder.mPanoramaButton.setImageResource(R.drawable.icn_180_video_landscape_selector);
                    break;
                case 2:
                case 3:
                    mPlayViewHolder.mPanoramaButton.setImageResource(R.drawable.icn_360_video_portrait_selector);
                    mLandscapeViewHolder.mPanoramaButton.setImageResource(R.drawable.icn_360_video_landscape_selector);
                    break;
                case 0:
                default:
                    mPlayViewHolder.mPanoramaButton.setImageResource(R.drawable.icn_fisheye_video_portrait_selector);
                    mLandscapeViewHolder.mPanoramaButton.setImageResource(R.drawable.icn_fisheye_video_landscape_selector);
                    break;
            }
            mPlayViewHolder.mPanoramaButton.setVisibility(View.VISIBLE);
            mLandscapeViewHolder.mPanoramaButton.setVisibility(View.VISIBLE);
        } else {
            mPlayViewHolder.mPanoramaButton.setVisibility(View.GONE);
            mLandscapeViewHolder.mPanoramaButton.setVisibility(View.GONE);
        }
    }

    /**
     * 更新播放时间
     */
    private void updatePlayTime() {
        // Outside PLAYING the method returns without rescheduling, which ends the loop until
        // onPlaySuccess or onResumeSuccess sends a new message.
        if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING) {
            Calendar oSDTime = getPlaybackRelay().getOSDTime();
            // Moves the display only when the OSD time is new, or when the position is still 0
            // after a reload.
            if (oSDTime != null && (mPlayTime == 0 || oSDTime.getTimeInMillis() != mPlayTime)) {
                boolean speedChange = mPlaybackSpeed == 4 || mPlaybackSpeed == 8 || mPlaybackSpeed == 16;
                UPDATE_PLAY_TIME_INTERVAL = speedChange ? 300 : 500;
                mPlayTime = oSDTime.getTimeInMillis();
                mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_MdHHmmss), mPlayTime));
                scrollTimeBar(mPlayTime, true);
            }
            // Reschedules itself with the current interval. The buttons are refreshed on every
            // tick so the play button turns off at the end of the recordings.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_TIME, UPDATE_PLAY_TIME_INTERVAL);
            updateOperationButton();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_button) {
            // 播放/暂停
            switch (getPlaybackRelay().getPlaybackStatus()) {
                // A start still in progress (PLAY) is cancelled, a running stream is paused, a
                // stopped one restarts at mPlayTime, and a paused one resumes.
                case PLAY:
                    stopPlayback();
                    break;
                case PLAYING:
                    pausePlayback();
                    break;
                case STOP:
                    startPlayback(mPlayTime);
                    break;
                case PAUSE:
                    getPlaybackRelay().resumePlayback();
                    break;
                default:
            }
            updatePlayButton();
        } else if (id == R.id.speed_text) {
            // When iInnerFastPlay is set and the playback type is not 1, a tip is shown instead of
            // speeds. When nothing supports fast play, the dialog offers the LAN device setup
            // screen.
            if(!iUninnerFastPlay && iInnerFastPlay && getPlaybackRelay().getPlaybackType() != 1) {
                EZDialog.Builder builder = new EZDialog.Builder(getActivity());
                builder.setMessage(R.string.inner_playback_tip);
                builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, null);
                builder.show();
            } else if (!iSupportFastPlay && !iUninnerFastPlay && !iInnerFastPlay) {
                EZDialog.Builder builder = new EZDialog.Builder(getActivity());
                builder.setMessage(R.string.inner_playback_tip_1);
                builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), LandevicePrepareActivity.class));
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else {
                if (mHistorySpeedDialog == null) {
                    // -8 means one-eighth speed; the other values are multipliers.
                    int[] speedValues = {-8, 1, 4, 8, 16};
                    // 设置播放速度的回调
                    mHistorySpeedDialog = new HistorySpeedDialog(getActivity(), mPlaybackSpeed, speedValues, isLandscape());

                    mHistorySpeedDialog
                            .setOnHistorySpeedItemClickListener(new HistorySpeedDialog.OnHistorySpeedItemClickListener() {

                                @Override
                                public void onSpeedItemClickListener(int value) {
                                    mPlaybackSpeed = value;
                                    mPortraitViewHolder.setSpeedText(mPlaybackSpeed);
                                    mLandscapeViewHolder.setSpeedText(mPlaybackSpeed);
                                    mHistorySpeedDialog.dismiss();

                                    // Uses the same 16-to-8 cap and reciprocal mapping as
                                    // onPlaySuccess, so the relay receives 0.125, 1, 4, 8 or 16.
                                    int speedPlay = value;
                                    if(!iUninnerFastPlay && iInnerFastPlay &&
                                            getPlaybackRelay().getPlaybackType() == 1 && speedPlay == 16) {
                                        speedPlay = 8;
                                    }
                                    float speed = speedPlay < 0 ? 1 / (float) Math.abs(speedPlay) : speedPlay;
                                    getPlaybackRelay().adjustPlaySpeed(speed);
                                }
                            });
                    mHistorySpeedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mHistorySpeedDialog = null;
                        }
                    });
                    mHistorySpeedDialog.show();
                }
            }
        } else if (id == R.id.capture_button) {
            // 抓图
            getPlaybackRelay().capture();
        } else if (id == R.id.record_button) {
            // The Boolean tag comes from the record callbacks and says whether a recording is
            // running.
            if ((boolean) v.getTag(R.id.tag_key_value)) {
                // 停止录像
                getPlaybackRelay().stopRecord();
            } else {
                // 开始录像
                getPlaybackRelay().startRecord();
            }
        } else if (id == R.id.download_button) {
        } else if (id == R.id.sound_button) {
            if (getPlaybackRelay().isSoundOpen()) {
                // 关闭声音
                getPlaybackRelay().setSoundOpen(false);
                mPlayViewHolder.setSoundButton(false);
                mLandscapeViewHolder.setSoundButton(false);
            } else {
                // 打开声音
                getPlaybackRelay().setSoundOpen(true);
                mPlayViewHolder.setSoundButton(true);
                mLandscapeViewHolder.setSoundButton(true);
            }
        } else if (id == R.id.fullscreen_button) {
            // When rotation is not allowed, the video view is switched with translatorPlaybackView
            // instead of changing the screen orientation.
            if (!isEnableSensorOrientation()) {
                getActivity().translatorPlaybackView();
            } else {
                if (isLandscape()) {
                    // 全屏/窗口.窗口
                    getActivity().screenOrientationPortrait();
                } else {
                    // 全屏/窗口.全屏
                    getActivity().screenOrientationLandscape();
                }
            }
        } else if (id == R.id.back_button) {
            if (isLandscape()) {
                // 全屏/窗口.窗口
                getActivity().screenOrientationPortrait();
            }
        } else if (id == R.id.panorama_button) {
            getPlaybackRelay().showFecPlayPopupWindow(v, this);
        } else if (id == R.id.forward_button) {
            // 快退10秒
            if ((getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PAUSE)
                    && getPlaybackRelay().getPlaybackSpeed() == 0) {
                stopPlayback();
                startPlayback(mPlayTime - 10000);
                // Stays disabled until onPlaySuccess turns it back on, which blocks repeated taps
                // during the restart.
                mLandscapeViewHolder.mForwardButton.setEnabled(false);
            }
        } else if (id == R.id.time_text) {
            // 选择时间点
            HikStat.onEvent(13073);
            // Rotation is blocked while the calendar popup is open and re-evaluated when a day is
            // picked or the popup closes.
            disableSensorOrientation();
            CalendarPopupWindow calendar = new CalendarPopupWindow(
                    getActivity(),
                    getActivity().getWindow().getDecorView(),
                    0,
                    mSelectedDate,
                    getDeviceCameraInfo().cameraInfo,
                    getDeviceCameraInfo().isLan, false, false);
            calendar.setOnCalendarSelectDayClickListener(new CalendarPopupWindow.OnCalendarSelectDayClickListener() {
                @Override
                public void onCalendarSelectDayClickListener(PopupWindow popupWindow, Date date, int hour, int minute) {
                    refreshSensorOrientation();
                    mSelectedDate = date;
                    popupWindow.dismiss();
                    // Both arrows are re-evaluated for the picked day, and the list then reloads
                    // starting at the chosen hour and minute.
                    mPortraitViewHolder.mTimeTextView.setRightViewEnable(!mPortraitViewHolder.mTimeTextView.compareTo(mSelectedDate));
                    mPortraitViewHolder.mTimeTextView.setLeftViewEnable(!mPortraitViewHolder.mTimeTextView.beforeTo(mSelectedDate));
                    reReloadStart(date, hour, minute);

                }

                @Override
                public void OnDismissListener() {
                    refreshSensorOrientation();
                }
            });
        } else if (id == R.id.help_button) {
            PaintInfoDialogFragment fragment = new PaintInfoDialogFragment();
            fragment.show(getActivity().getFragmentManager(), "PaintInfoDialogFragment");
        } else if (id == R.id.open_cloud_text) {
            // 开启云存储
            CloudStateHelper.openCloudPage(getDeviceCameraInfo().deviceInfo,
                    getDeviceCameraInfo().cameraInfo, getActivity());
        } else if (id == R.id.disknum_tip_layout) {
            CloudStateHelper.openCloudPage(getDeviceCameraInfo().deviceInfo,
                    getDeviceCameraInfo().cameraInfo, getActivity());
        } else if(id == R.id.playback_time_left_iv){// 左箭头
            // Steps one day back and enables the next-day arrow. The reload starts at 00:00 of the
            // new day.
            mSelectedDate = mPortraitViewHolder.mTimeTextView.reduceDate(mSelectedDate, -1);
            mPortraitViewHolder.mTimeTextView.setLeftViewEnable(!mPortraitViewHolder.mTimeTextView.beforeTo(mSelectedDate));
            mPortraitViewHolder.mTimeTextView.setRightViewEnable(true);
            reReloadStart(mSelectedDate, 0,  0);
        } else if(id == R.id.playback_time_right_iv){// 右箭头
            // Steps one day forward, disabling this arrow when the date view's compareTo returns
            // true. The reload starts at 00:00.
            mSelectedDate = mPortraitViewHolder.mTimeTextView.reduceDate(mSelectedDate, +1);
            mPortraitViewHolder.mTimeTextView.setRightViewEnable(!mPortraitViewHolder.mTimeTextView.compareTo(mSelectedDate));
            mPortraitViewHolder.mTimeTextView.setLeftViewEnable(true);
            reReloadStart(mSelectedDate, 0,  0);
        }
    }

    /**
     * 是否支持横竖屏切换
     */
    private boolean isEnableSensorOrientation() {
        // Rotation is allowed only when the relay's ratio is below 1.
        return getPlaybackRelay().getRealRatio() < 1;
    }


    /**
     * 重新加载  显示
     * @param   date
     * @param hour 小时
     * @param minute 分
     */
    private void reReloadStart(Date date, int hour, int minute) {
        // 先停掉当前播放
        stopPlayback();
        // 再清楚掉当前已经显示的数据
        mPortraitViewHolder.mTimeBar.setCloudFile(new ArrayList<CloudFile>());
        // The cloud marks are cleared on both bars right away. The local lists are replaced when
        // startLoadVideoList runs.
        mLandscapeViewHolder.mTimeBar.setCloudFile(new ArrayList<CloudFile>());
        Calendar selectTime = Calendar.getInstance(Locale.getDefault());
        selectTime.setTime(date);
        // Seconds are zeroed; milliseconds keep whatever the date carried.
        selectTime.set(Calendar.HOUR_OF_DAY, hour);
        selectTime.set(Calendar.MINUTE, minute);
        selectTime.set(Calendar.SECOND, 0);
        // 再次从选择的 时间 开始
        mRemoteFileSearch = new RemoteFileSearch();
        mRemoteFileSearch.setStartTime(selectTime);
        mRemoteFileSearch.historySearch = true;
        getPlaybackRelay().setRemoteFileSearch(mRemoteFileSearch);
        LogUtil.debugLog(TAG + "  selectTime : ", EZDateFormat.formatCalendar("yyyy-MM-dd HH:mm:ss", selectTime));
        // Becomes the seek target once the local list arrives. For an arrow tap, a day that has
        // local files therefore plays from 00:00:00 instead of from its last file.
        mExactCalendar = selectTime;
        startLoadVideoList();
    }

    /**
     * 是否显示云存储提示
     */
    private boolean iShowCloudTip() {
        // Always false, so showSuccess and showEmpty never get a cloud tip.
        return false;
    }

    @Override
    public void onChanged(int pos, int pan) {
        updateFecButton();
    }

    @Override
    public void showLandSpaceAnimation(Animator.AnimatorListener listener) {
        super.showLandSpaceAnimation(listener);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator leftAnimation = ObjectAnimator.ofFloat(mLandscapeViewHolder.mPlayBackCloudLandLeftLayout, "translationX", 0);
        ObjectAnimator rightAnimation = ObjectAnimator.ofFloat(mLandscapeViewHolder.mPlayBackCloudLandRightLayout, "translationX", 0);
        ObjectAnimator bottomAnimation = ObjectAnimator.ofFloat(mLandscapeViewHolder.mHistoryTimebarLayout, "translationY", 0);
        animatorSet.play(leftAnimation).with(rightAnimation).with(bottomAnimation);
        animatorSet.setDuration(500);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    @Override
    public void hideLandSpaceAnimation(Animator.AnimatorListener listener) {
        // Moves the left panel off by its own measured width to the left, the right panel off to
        // the right, and the time bar down by its height, together over 500 ms.
        super.hideLandSpaceAnimation(listener);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator leftAnimation = ObjectAnimator.ofFloat(mLandscapeViewHolder.mPlayBackCloudLandLeftLayout, "translationX", -mLandscapeViewHolder.mPlayBackCloudLandLeftLayout.getMeasuredWidth());
        ObjectAnimator rightAnimation = ObjectAnimator.ofFloat(mLandscapeViewHolder.mPlayBackCloudLandRightLayout, "translationX", mLandscapeViewHolder.mPlayBackCloudLandRightLayout.getMeasuredWidth());
        ObjectAnimator bottomAnimation = ObjectAnimator.ofFloat(mLandscapeViewHolder.mHistoryTimebarLayout, "translationY", mLandscapeViewHolder.mHistoryTimebarLayout.getMeasuredHeight());
        animatorSet.play(leftAnimation).with(rightAnimation).with(bottomAnimation);
        animatorSet.setDuration(500);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    @Override
    public int getLeftLandSpaceWidth() {
        return Utils.dip2px(getActivity(), 75);
    }

    @Override
    public int getRightLandSpaceWidth() {
        return Utils.dip2px(getActivity(), 75);
    }

    @Override
    public int getButtomLandSpaceHeight() {
        return Utils.dip2px(getActivity(), 45);
    }

    @Override
    public void setFullScreenMode(boolean fullScreenMode) {
        super.setFullScreenMode(fullScreenMode);
        if (fullScreenMode) {
            mPlayViewHolder.mLayout.setVisibility(View.GONE);
            mPortraitViewHolder.mLayout.setVisibility(View.GONE);
        } else {
            mPlayViewHolder.mLayout.setVisibility(View.VISIBLE);
            mPortraitViewHolder.mLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, with only a weak reference to the plugin, so a pending poll cannot keep the plugin
     * alive. Messages that arrive after it has been collected are dropped.
     */
    static class MyHandler extends Handler {

        private WeakReference<HistoryPlaybackPlugin> mPlugin;

        private MyHandler(HistoryPlaybackPlugin plugin) {
            mPlugin = new WeakReference<>(plugin);
        }

        @Override
        public void handleMessage(Message msg) {
            HistoryPlaybackPlugin plugin = mPlugin.get();
            if (plugin != null) {
                switch (msg.what) {
                    case MSG_UPDATE_PLAY_TIME:
                        plugin.updatePlayTime();
                        break;
                }
            }
        }
    }


    /**
     * Created as a field initializer, so it already exists when onCreate calls setupTimeBar. It is
     * shared by both bars and re-attached after rotation.
     */
    HistoryTimeBar.OnScrollListener listener = new HistoryTimeBar.OnScrollListener() {
        @Override
        public void onScrollChanged(HistoryTimeBar historyTimeBar, long duration, long time) {
            // During playback the bar is moved by polling, so its scroll events are ignored unless
            // the user is dragging. Otherwise they would overwrite the OSD-driven position.
            if (getPlaybackRelay().getPlaybackStatus() != PlaybackStatus.PLAYING || mTimeBarDragging) {
                mPlayTime = historyTimeBar.getPositionTime();
                String format;
                format = EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_MdHHmmss), mPlayTime);
                mPortraitViewHolder.mTimeTextView.setText(format);
                // The landscape time text is updated only while it is shown, that is, during a
                // drag in landscape.
                if (mLandscapeViewHolder.mTimeTextView.getVisibility() == View.VISIBLE) {
                    format = EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_HHmmss), mPlayTime);
                    mLandscapeViewHolder.mTimeTextView.setText(format);
                }
            }
        }

        @Override
        public void onStartDragScroll(HistoryTimeBar historyTimeBar) {
            mTimeBarDragging = true;
            // Playback is paused while dragging so polling stops moving the bar under the finger.
            if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAY || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING) {
                pausePlayback();
            }
            if (isLandscape()) {
                mLandscapeViewHolder.mTimeTextView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStopDragScroll(HistoryTimeBar view) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 触屏拖动
                HikStat.onEvent(HikAction.ACTION_PBACK_fast);
            } else {
                // 全屏触屏拖动
                HikStat.onEvent(HikAction.ACTION_PBACK_fullscreen_fast);
            }
            mLandscapeViewHolder.mTimeTextView.setVisibility(View.GONE);
            // Stops before starting, because startPlayback ignores a relay that is already
            // starting or playing. The dragging flag is cleared only after the restart.
            stopPlayback();
            startPlayback(mPlayTime);
            mTimeBarDragging = false;
        }

        @Override
        public void onStartZoom(HistoryTimeBar view) {
            // Zooming pauses playback, and onStopZoom resumes it without checking the current
            // state.
            if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAY || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING) {
                pausePlayback();
            }
        }

        @Override
        public void onStopZoom(HistoryTimeBar view) {
            getPlaybackRelay().resumePlayback();
        }
    };
}
