/*
 * Plays back one camera channel's cloud recordings for a chosen day. The presenter loads the day's
 * files, which appear in a portrait and a landscape thumbnail list and on two time bars, and
 * playback is started, sought, paused and stopped through the playback relay. During playback the
 * position flows from the relay's OSD time, through a repeating handler message, into mPlayTime,
 * the time bars and the lists. When the user drags a list or a time bar, or taps a button, the
 * flow reverses: mPlayTime is set first and playback is then sought or restarted.
 * mActivityCloudFiles, mSelectedIndex, mSelectedCloudFile, mPlayTime and mTotalEndTime are shared
 * by all these paths. Playback has no time range until displayCloudVideo has received a day's
 * files.
 */
package com.oblatix.playback.cloud;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.request.RequestOptions;
import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.playback.ComPlaybackActivity;
import com.oblatix.playback.PlaybackActivity;
import com.oblatix.playback.PlaybackPlugin;
import com.oblatix.playback.TimeRollerHelpActivity;
import com.oblatix.playback.core.PlaybackCallback;
import com.oblatix.playback.core.PlaybackStatus;
import com.oblatix.playback.widget.HistoryTimeBar;
import com.oblatix.realplay.HistorySpeedDialog;
import com.oblatix.widget.CalendarPopupWindow;
import com.oblatix.widget.realplay.FecPlayPopupWindow;
import com.videogo.camera.CameraInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.glide.url.CloudVideoCoverUrl;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.remoteplayback.RemotePlayBackFile;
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
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the contract's view for the presenter's display callbacks and as the click listener
 * for the buttons of both orientations. It also listens for fisheye mode changes, to which
 * onChanged responds by redrawing the panorama icons.
 */
public class CloudPlaybackPlugin extends PlaybackPlugin<CloudPlaybackContract.Presenter>
        implements View.OnClickListener, CloudPlaybackContract.View, FecPlayPopupWindow.OnFecModeChangedListener {
    private static final String TAG = CloudPlaybackPlugin.class.getSimpleName();

    /**
     * Handler message that refreshes the play position from the OSD time. It re-posts itself every
     * UPDATE_PLAY_TIME_INTERVAL ms while the relay reports PLAYING. The stop, pause, failure and
     * finish callbacks remove it, and so do stopPlayback, pausePlayback and a finger going down on
     * a thumbnail list.
     */
    private static final int MSG_UPDATE_PLAY_TIME = 1;
    /**
     * Handler message posted 120 ms after a finger goes down on a thumbnail list. Unless a quick
     * tap cancels it first, it marks that list as being dragged and pauses playback once.
     */
    private static final int MSG_BEGIN_DRAG = 2;

    /**
     * Every delayed message and posted runnable of this class goes through this handler, so
     * removeMessages on it cancels pending play time updates.
     */
    private MyHandler mHandler;

    /**
     * Glide manager bound to the activity. It loads the player cover and the list thumbnails and
     * backs both list preloaders.
     */
    private RequestManager mRequestManager;

    /**
     * Non-null only while the speed dialog is open. It is cleared on an item click, on dismiss and
     * on rotation, so the next tap on the speed text builds a fresh dialog in the current
     * orientation.
     */
    private HistorySpeedDialog mHistorySpeedDialog;
    private PlaybackSpeedPopupWindow mPlaybackSpeedPopupWindow;

    /**
     * Files of the selected day shown by both adapters. Positions in this list are adapter
     * positions, and mSelectedIndex points into it. displayCloudVideo appends to it, reReloadStart
     * empties it and a successful delete removes one entry.
     */
    private List<CloudFile> mActivityCloudFiles = new ArrayList<>();

    /**
     * File that contains the current position, or null when the position lies in a gap, before the
     * first file or after the last one. Delete, collect, share and the seek-or-restart choice in
     * startPlayback all depend on it.
     */
    private CloudFile mSelectedCloudFile;

    private PortraitViewHolder mPortraitViewHolder;
    private CloudPlaybackAdapter mPortraitCloudAdapter;

    private LandscapeViewHolder mLandscapeViewHolder;
    private CloudPlaybackAdapter mLandscapeCloudAdapter;

    private PlayViewHolder mPlayViewHolder;

    /**
     * Search handed to the relay. It is rebuilt on each load and day change, and its endTime caps
     * mTotalEndTime in the paths that read it.
     */
    private RemoteFileSearch mRemoteFileSearch;

    /**
     * Upper bound for starting playback: the stop time of the last loaded file, capped by the
     * search's end time in some paths. A start at or beyond it goes to playComplete instead of to
     * the relay.
     */
    private long mTotalEndTime;
    /**
     * Day whose files are loaded. It sets the time bars' date, the day label and the date string
     * sent to the presenter.
     */
    private Date mSelectedDate;
    /**
     * Current play position in epoch milliseconds. A value of 0 means there is no position yet,
     * and displayCloudVideo then starts at the first or default file instead of at a time.
     */
    private long mPlayTime;
    /**
     * Period of MSG_UPDATE_PLAY_TIME. adjustPlayProgress sets it to 300 ms at speed levels 3 and 4
     * (16X and 32X) and to 500 ms otherwise.
     */
    private long UPDATE_PLAY_TIME_INTERVAL = 500;

    /**
     * -1 means no file is selected. onBindViewHolder draws the selection border on the item at
     * this position.
     */
    private int mSelectedIndex = -1;
    /**
     * Download path of the file that was selected when playback last succeeded.
     * startPlayback(CloudFile, long) compares it with the current selection to choose a seek
     * within the running stream over a full restart.
     */
    private String mPlayingStreamUrl;
    /**
     * File requested by the caller. The first load in displayCloudVideo uses it and then sets it
     * to null, so later reloads start from the first file.
     */
    private CloudFile mDefaultCloudFile;
    /**
     * True between onStartDragScroll and onStopDragScroll. It lets time bar scroll events update
     * mPlayTime even while the relay is PLAYING.
     */
    private boolean mTimeBarDragging = false;

    /**
     * Picks the day to load from the first of these that applies: the given file's start, a
     * positive playTime, or the current time. For example, with no file and a playTime of 0, the
     * present instant becomes mSelectedDate. playTime is also kept as the first load's start
     * position.
     */
    public CloudPlaybackPlugin(@NonNull PlaybackActivity activity, CloudFile cloudFile, long playTime) {
        super(activity);
        mRequestManager = Glide.with(activity);
        mHandler = new MyHandler(this);
        mDefaultCloudFile = cloudFile;
        mPlayTime = playTime;
        long startMillis;
        if (cloudFile == null) {
            if (playTime <= 0) {
                startMillis = new Date().getTime();
            } else {
                startMillis = playTime;
            }
        } else {
            startMillis = cloudFile.getStartMillis();
        }

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(startMillis);
        mSelectedDate = new Date(calendar.getTimeInMillis());
        LogUtil.debugLog("mSelectedDate", EZDateFormat.formatDate("yyyy-MM-dd HH:mm:ss", mSelectedDate));
    }

    /**
     * Sets up the relay so it does not advance to the next file on its own, registers this plugin
     * for view clicks, installs the playback callbacks, then loads the day's files and wires the
     * lists, time bars and zoom bars. These steps read the holders built by createPlayView,
     * createControlView and createLandscapeView, so those holders must exist before this runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.debugLog(TAG, "onCreate");

        setPresenter(new CloudPlaybackPresenter(this));

        getPlaybackRelay().setPlaybackMode(5);
        // With automatic continuation off, onPlayFinish asks the presenter for the next time
        // section itself.
        getPlaybackRelay().setPlayNextWhenComplete(false);
        getActivity().setTitleText(getActivity().getText(R.string.playback_cloud_play));
        getPlaybackRelay().setOnPlaybackViewClickListener(this);
        disableSensorOrientation();
        updateWindowSize();
        setPlaybackCallback(new PlaybackCallback() {
            // Treats a change in picture ratio like a successful start, which refreshes the
            // buttons and restarts the play time loop.
            @Override
            public void onPlayRatioChanged(float ratio) {
                LogUtil.debugLog(TAG, "onPlayRatioChanged");
                onPlaySuccess(ratio);
            }

            // A speed change stops any recording, because recording is enabled only while PLAYING
            // at normal speed.
            @Override
            public void doPlaybackSpeedSuccess(float playSpeed) {
                super.doPlaybackSpeedSuccess(playSpeed);
                getPlaybackRelay().stopRecord();
            }

            @Override
            public void onSearchNoFile() {
                super.onSearchNoFile();
                updateOperationButton();
            }

            @Override
            public void onPlayStart() {
                updatePlayButton();
                updateOperationButton();
                updateWindowSize();
            }

            // Removing the message before sending it keeps exactly one update loop running.
            // Recording the selected file's download path lets a later selection of the same file
            // seek instead of restart. Setting the forward tag back to true re-enables the rewind
            // button that a forward_button tap disabled.
            @Override
            public void onPlaySuccess(float duration) {
                LogUtil.debugLog(TAG, "onPlaySuccess");
                updatePlayButton();
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                if (mSelectedCloudFile != null){
                    mPlayingStreamUrl = mSelectedCloudFile.getDownLoadPath();
                }
                mLandscapeViewHolder.mForwardButton.setTag(R.id.tag_key_forward_video, true);
                updateOperationButton();
            }

            @Override
            public void onPlayStop() {
                LogUtil.debugLog(TAG, "onPlayStop");
                updatePlayButton();
                updateOperationButton();
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                updateWindowSize();
            }

            // Stops playback and shows the completion text. It then plays the next time section
            // after mPlayTime, or, when the presenter returns none, parks at the end of the day
            // through playComplete. updateCompleteStatus runs after either branch, and the later
            // play callbacks refresh the buttons again.
            @Override
            public void onPlayFinish() {
                LogUtil.debugLog(TAG, "onPlayFinish");
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);

                stopPlayback();

                getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.cloudfiles_play_complete), false);

                CloudTimeSection cloudTimeSection = getPresenter().getNextCloudFiles(mPlayTime);
                if (cloudTimeSection == null) {
                    playComplete();
                } else {
                    startPlayback(cloudTimeSection);
                }
                updateCompleteStatus();
                updateWindowSize();
            }

            @Override
            public void onPlayFailed(int errorCode) {
                updatePlayButton();
                updateOperationButton();
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                updateWindowSize();
            }

            // Restores the forward tag so that the rewind button becomes available again once the
            // status allows it.
            @Override
            public void onPasswordError() {
                mLandscapeViewHolder.mForwardButton.setTag(R.id.tag_key_forward_video, true);
                updatePlayButton();
                updateOperationButton();
            }

            @Override
            public void onPauseSuccess() {
                LogUtil.debugLog(TAG, "onPauseSuccess");
                updatePlayButton();
                updateOperationButton();
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
            }

            @Override
            public void onResumeSuccess() {
                LogUtil.debugLog(TAG, "onResumeSuccess");
                updatePlayButton();
                updateOperationButton();
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
            }

            // A finished seek restarts the single play time loop and re-enables rewind, which
            // forward_button disabled while the seek was pending.
            @Override
            public void onSeekCloudSuccess() {
                LogUtil.debugLog(TAG, "onSeekCloudSuccess");
                mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                mLandscapeViewHolder.mForwardButton.setTag(R.id.tag_key_forward_video, true);
                updateOperationButton();
            }

            @Override
            public void onCaptureFailed() {
                super.onCaptureFailed();
            }

            @Override
            public void onCaptureSuccess(String filename) {
                super.onCaptureSuccess(filename);
            }

            // The Boolean tag on both record buttons is what the record_button click reads to
            // choose between stopping and starting a recording.
            @Override
            public void onStartRecordSuccess(String filename) {
                super.onStartRecordSuccess(filename);
                mPortraitViewHolder.mRecordButton.setTag(R.id.tag_key_value, Boolean.TRUE);
                mLandscapeViewHolder.mRecordButton.setTag(R.id.tag_key_value, Boolean.TRUE);
                mPortraitViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_vertical_sel_2x);
                mLandscapeViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_landscape_sel_2x);
            }

            // A failed start puts both record buttons back to the not-recording tag and icons.
            @Override
            public void onStartRecordFailed(int step) {
                super.onStartRecordFailed(step);
                mPortraitViewHolder.mRecordButton.setTag(R.id.tag_key_value, Boolean.FALSE);
                mLandscapeViewHolder.mRecordButton.setTag(R.id.tag_key_value, Boolean.FALSE);
                mPortraitViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_portrait_selector);
                mLandscapeViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_landscape_selector);
            }

            @Override
            public void onRecordStop() {
                // Same reset as a failed start, so the next tap starts a new recording.
                super.onRecordStop();
                mPortraitViewHolder.mRecordButton.setTag(R.id.tag_key_value, Boolean.FALSE);
                mLandscapeViewHolder.mRecordButton.setTag(R.id.tag_key_value, Boolean.FALSE);
                mPortraitViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_portrait_selector);
                mLandscapeViewHolder.mRecordButton.setImageResource(R.drawable.icn_video_video_landscape_selector);
            }
        });

        // Loads the day with the constructor's time as the position. The result arrives in
        // displayCloudVideo, noDisplaycloudVideos or displayLoadCloudVideoFailed.
        startLoadVideoList(mPlayTime);

        setupHelpButton();
        setupRecyclerView();
        setupTimeBar();
        setupZoomBar();

        updateFecButton();
    }

    /**
     * Re-evaluates rotation whenever the plugin becomes visible, because onStop locks it.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debugLog(TAG, "onStart");
        refreshSensorOrientation();
    }

    /**
     * Sensor rotation is allowed only when the picture is wider than it is tall and the fullscreen
     * button is enabled, which updateOperationButton ties to the day having files. Every other
     * case locks rotation.
     */
    private void refreshSensorOrientation() {
        if (isEnableSensorOrientation() && mPlayViewHolder.mFullscreenButton.isEnabled()) {
            LogUtil.debugLog(TAG + "  refreshSensorOrientation", "enableSensorOrientation");
            getActivity().enableSensorOrientation();
        } else {
            LogUtil.debugLog(TAG + "  refreshSensorOrientation", "disableSensorOrientation");
            getActivity().disableSensorOrientation();
        }
    }

    private void disableSensorOrientation() {
        LogUtil.debugLog(TAG + "  disableSensorOrientation", "disableSensorOrientation");
        getActivity().disableSensorOrientation();
    }

    /**
     * Converts a 250 dp minimum to pixels for this display (about 750 px at a density of 3) and
     * hands it to the relay. It is called at creation and on play start, stop, failure, finish and
     * rotation.
     */
    @Override
    public void updateWindowSize() {
        int minHeight = Utils.dip2px(getActivity(), 250.0F);
        LogUtil.debugLog("updateWindowSize", "minHeight" + String.valueOf(minHeight));
        getPlaybackRelay().updateWindowSize(minHeight);
    }

    /**
     * Fixed button state after the last recording has ended. Sound, fullscreen, back, the date
     * label and zoom stay usable, while play, capture, record, rewind, speed, panorama and the
     * more-menu actions are disabled.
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
        mPlayViewHolder.mShareButton.setEnabled(false);
        mLandscapeViewHolder.mShareButtom.setEnabled(false);
        mPlayViewHolder.mDownloadButton.setEnabled(false);
        mLandscapeViewHolder.mDownloadButton.setEnabled(false);
        mPlayViewHolder.mDeleteButton.setEnabled(false);
        mLandscapeViewHolder.mDeleteButton.setEnabled(false);
        mPlayViewHolder.mCollectButton.setEnabled(false);
        mLandscapeViewHolder.mCollectButton.setEnabled(false);
    }

    /**
     * Parks the player at the end of the day. It reads the last entry of the time bar's list, so
     * that list must hold at least one file. mPlayTime becomes one second past that file's stop,
     * so a stop at 18:30:00 gives 18:30:01. updateOperationButton then sees isDragEnd and disables
     * the play button.
     */
    private void playComplete() {
        mSelectedCloudFile = null;
        mSelectedIndex = -1;

        List<CloudFile> cloudFileList = mPortraitViewHolder.mHistoryTimeBar.getCloudFileList();
        CloudFile cloudFile = cloudFileList.get(cloudFileList.size() - 1);

        mPlayTime = cloudFile.getStopMillis() + 1000L;

        LogUtil.debugLog(TAG + "   playComplete", EZDateFormat.formatMillis("HH:mm:ss", mPlayTime));
        scrollTimeBar(cloudFile.getStopMillis(), true);

        // Scrolls the visible list to the end of its last item. It stores the same target on the
        // other orientation's holder, which onConfigurationChanged replays after a rotation.
        scrollCloudListView(mActivityCloudFiles.size() - 1, 1d, false);
        if (isLandscape()) {
            mPortraitViewHolder.mTargetScrollPosition = mActivityCloudFiles.size() - 1;
            mPortraitViewHolder.mTargetScrollOffset = 1d;
        } else {
            mLandscapeViewHolder.mTargetScrollPosition = mActivityCloudFiles.size() - 1;
            mLandscapeViewHolder.mTargetScrollOffset = 1d;
        }
        // Drops back to normal speed so that the speed text reads 1X and the speed-dependent
        // buttons follow the status rules.
        getPlaybackRelay().setPlaybackSpeed(0);

        updatePlayButton();
        updateOperationButton();
        mPortraitCloudAdapter.notifyDataSetChanged();
        mLandscapeCloudAdapter.notifyDataSetChanged();
    }

    /**
     * Same end-of-list parking as playComplete, but mPlayTime and both time bars are left where
     * they are.
     */
    private void noSearchFile() {
        mSelectedCloudFile = null;
        mSelectedIndex = -1;

        scrollCloudListView(mActivityCloudFiles.size() - 1, 1d, false);
        if (isLandscape()) {
            mPortraitViewHolder.mTargetScrollPosition = mActivityCloudFiles.size() - 1;
            mPortraitViewHolder.mTargetScrollOffset = 1d;
        } else {
            mLandscapeViewHolder.mTargetScrollPosition = mActivityCloudFiles.size() - 1;
            mLandscapeViewHolder.mTargetScrollOffset = 1d;
        }
        getPlaybackRelay().setPlaybackSpeed(0);

        updatePlayButton();
        updateOperationButton();
        mPortraitCloudAdapter.notifyDataSetChanged();
        mLandscapeCloudAdapter.notifyDataSetChanged();
    }

    private void setupHelpButton() {
    }

    /**
     * Static, with a weak reference, so that pending delayed messages do not keep the plugin
     * reachable. Once the plugin has been collected, incoming messages are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<CloudPlaybackPlugin> mPlugin;

        private MyHandler(CloudPlaybackPlugin plugin) {
            mPlugin = new WeakReference<>(plugin);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudPlaybackPlugin plugin = mPlugin.get();
            if (plugin == null) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_PLAY_TIME:
                    plugin.updatePlayTime();
                    break;
                // msg.obj is the list that was touched. The tag check limits the pause to once per
                // drag, and the idle branch of onScrollListener sets the tag back to false. The
                // cast requires the tag to already hold a Boolean.
                case MSG_BEGIN_DRAG:
                    RecyclerView recyclerView = (RecyclerView) msg.obj;
                    if (!(boolean) recyclerView.getTag(R.id.tag_key_play_drag)) {
                        recyclerView.setTag(R.id.tag_key_play_drag, true);
                        plugin.pausePlayback();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One listener serves both zoom bars. A bar's tag_key_flag selects the landscape or portrait
     * time bar it drives, and its tag_key_value holds the base of the zoom curve.
     */
    private void setupZoomBar() {
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            private int mLastProgress;
            private Boolean mDragging;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The first change after a touch decides the mode. A move smaller than an
                    // eighth of the range counts as a drag. For example, with max 80 and the thumb
                    // at 10, a change to 15 is a drag (5 < 10), while a tap at 60 (50 >= 10) is
                    // treated as a jump and snapped back to 10.
                    if (mDragging == null) {
                        mDragging = Math.abs(progress - mLastProgress) < seekBar.getMax() / 8;
                    }
                    if (mDragging) {
                        seekBar.setThumb(getResources().getDrawable(R.drawable.image_slide_vertical_sel));
                        HistoryTimeBar historyTimeBar;
                        if ((boolean) seekBar.getTag(R.id.tag_key_flag)) {
                            historyTimeBar = mLandscapeViewHolder.mHistoryTimeBar;
                        } else {
                            historyTimeBar = mPortraitViewHolder.mHistoryTimeBar;
                        }
                        // factor = maxFactor × base^progress, truncated to an int. For example,
                        // maxFactor 1000, base 0.5 and progress 3 give 125. A new factor is
                        // applied only when it differs from the current one, and the time bar is
                        // then re-centred on mPlayTime without animation.
                        int factor = (int) (historyTimeBar.getMaxFactor() * Math.pow((double) seekBar.getTag(R.id.tag_key_value), (double) progress));
                        if (factor != historyTimeBar.getFactor()) {
                            historyTimeBar.setFactor(factor);
                            scrollTimeBar(mPlayTime, false);
                        }
                    } else {
                        // Jumps are refused: the thumb returns to where the touch began, and the
                        // time bar keeps its factor.
                        seekBar.setThumb(getResources().getDrawable(R.drawable.image_slide_vertical_normal));
                        seekBar.setProgress(mLastProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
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

    /**
     * Closes the portrait more menu on a touch outside both the menu (tested in raw screen
     * coordinates) and its button (its window position tested against the event's view
     * coordinates).
     */
    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        if (mPlayViewHolder.mPortraitMoreLayout.getVisibility() == View.VISIBLE){
            int[] location = new int[2];
            mPlayViewHolder.mPortraitMoreLayout.getLocationOnScreen(location);
            int pickerWidth = mPlayViewHolder.mPortraitMoreLayout.getWidth();
            int pickerHeight = mPlayViewHolder.mPortraitMoreLayout.getHeight();

            RectF rectFC = new RectF(location[0], location[1], location[0] + pickerWidth, location[1] + pickerHeight);

            mPlayViewHolder.mPortaitMoreButton.getLocationInWindow(location);
            int pickerButton = mPlayViewHolder.mPortaitMoreButton.getWidth();
            int pickerButtonHeight = mPlayViewHolder.mPortaitMoreButton.getHeight();
            RectF rectFB = new RectF(location[0], location[1], location[0] + pickerButton, location[1] + pickerButtonHeight);

            if (!(rectFC.contains(event.getRawX(), event.getRawY()) || rectFB.contains(event.getX(), event.getY()))){
                mPlayViewHolder.mPortraitMoreLayout.setVisibility(View.GONE);
            }
        }

        // An ACTION_DOWN outside the visible zoom bar of the current orientation turns zoom mode
        // off on both holders and is consumed, so that touch does not reach the base class. Every
        // other event is passed on.
        View slideBar = isLandscape() ? mLandscapeViewHolder.mZoomBar : mPortraitViewHolder.mZoomBar;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && slideBar.getVisibility() == View.VISIBLE && !calcViewScreenLocation(slideBar).contains(event.getRawX(), event.getRawY())) {
            mPortraitViewHolder.setZoomMode(false);
            mLandscapeViewHolder.setZoomMode(false);
        } else {
            super.dispatchTouchEvent(event);
        }
    }

    /**
     * Builds the hit rectangle of a zoom bar around its centre, shifted left by 79.5 dp and up by
     * 129 dp. Width and height are swapped, so the rectangle matches a bar shown rotated by a
     * quarter turn.
     */
    public RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        // 得到 View 的矩形
        int width = view.getWidth();
        int height = view.getHeight();

        int[] viewCenter = {0, 0};
        viewCenter[0] = location[0] + width / 2 - Utils.dip2px(getContext(), 79.5f);
        viewCenter[1] = location[1] + height / 2 - Utils.dip2px(getContext(), 129f);

        // For a bar 60 px wide and 400 px high, the rectangle spans the centre ±200 px
        // horizontally and ±30 px vertically.
        return new RectF(viewCenter[0] - height / 2, viewCenter[1] - width / 2, viewCenter[0] + height / 2, viewCenter[1] + width / 2);
    }

    /**
     * One listener serves both time bars. Scrolling shows the time, a drag pauses and then plays
     * from the release point, and a pinch zoom pauses and then resumes.
     */
    private void setupTimeBar() {
        HistoryTimeBar.OnScrollListener listener = new HistoryTimeBar.OnScrollListener() {
            @Override
            public void onScrollChanged(HistoryTimeBar historyTimeBar, long startTime, long stopTime) {
                // While playing, the time bars are moved by adjustPlayProgress, so their scroll
                // events must not overwrite mPlayTime. Only a user drag, or a stopped or paused
                // player, lets the bar position become the new play time.
                if (getPlaybackRelay().getPlaybackStatus() != PlaybackStatus.PLAYING || mTimeBarDragging) {
                    mPlayTime = historyTimeBar.getPositionTime();

                    LogUtil.debugLog(TAG + "  onScrollChanged", EZDateFormat.formatMillis("HH:mm:ss", mPlayTime) + "    " + historyTimeBar);

                    mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_MdHHmmss), mPlayTime));
                    // The landscape label uses a time-only format and is updated only while shown,
                    // which is during a drag or a list touch.
                    if (mLandscapeViewHolder.mTimeTextView.getVisibility() == View.VISIBLE) {
                        mLandscapeViewHolder.mTimeTextView.setText(EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_HHmmss), mPlayTime));
                    }
                }
            }

            @Override
            public void onStartDragScroll(HistoryTimeBar historyTimeBar) {
                mTimeBarDragging = true;
                if (isLandscape()) {
                    mLandscapeViewHolder.mTimeTextView.setVisibility(View.VISIBLE);
                }
                if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAY || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING) {
                    pausePlayback();
                }
            }

            // Starts playback at the released time first, then searches mActivityCloudFiles for
            // the file that contains it, to set the selection border and the list position.
            @Override
            public void onStopDragScroll(HistoryTimeBar historyTimeBar) {
                HikStat.onEvent(13089);
                mLandscapeViewHolder.mTimeTextView.setVisibility(View.GONE);
                startPlayback(mPlayTime);
                mTimeBarDragging = false;
                mSelectedCloudFile = null;
                for (int i = 0; i < mActivityCloudFiles.size(); i++) {
                    CloudFile cloudFile = mActivityCloudFiles.get(i);
                    if (cloudFile.getStartMillis() <= mPlayTime && cloudFile.getStopMillis() >= mPlayTime) {
                        mSelectedIndex = i;
                        mSelectedCloudFile = cloudFile;
                        break;
                    }
                }
                if (mSelectedCloudFile != null) {
                    // The list offset is the fraction of the file already played. For example, in
                    // a file from 10:00:00 to 10:10:00, a release at 10:02:30 gives 150000 /
                    // 600000 = 0.25 of the item.
                    long duration = mSelectedCloudFile.getStopMillis() - mSelectedCloudFile.getStartMillis();
                    long playOffset = mPlayTime - mSelectedCloudFile.getStartMillis();
                    scrollCloudListView(mSelectedIndex, (double) playOffset / (double) duration);
                    mLandscapeCloudAdapter.notifyDataSetChanged();
                    mPortraitCloudAdapter.notifyDataSetChanged();
                } else {
                    // A time in a gap places the list at the start of the first file when the time
                    // is earlier than every file, at the end of the last file when it is later,
                    // and otherwise at the end of the file just before the gap.
                    for (int i = 0; i < mActivityCloudFiles.size(); i++) {
                        if (i == 0) {
                            CloudFile cloudFile = mActivityCloudFiles.get(i);
                            if (cloudFile.getStartMillis() > mPlayTime) {
                                scrollCloudListView(0, 0d, false);
                                break;
                            }
                        } else if (i == mActivityCloudFiles.size() - 1) {
                            CloudFile cloudFile = mActivityCloudFiles.get(mActivityCloudFiles.size() - 1);
                            if (cloudFile.getStopMillis() < mPlayTime) {
                                scrollCloudListView(mActivityCloudFiles.size() - 1, 1d, false);
                                break;
                            }
                        } else {
                            CloudFile cloudFileLast = mActivityCloudFiles.get(i - 1);
                            CloudFile cloudFile = mActivityCloudFiles.get(i);
                            CloudFile cloudFileNext = mActivityCloudFiles.get(i + 1);

                            if (cloudFileLast.getStopMillis() < mPlayTime && cloudFile.getStartMillis() > mPlayTime) {
                                scrollCloudListView(i - 1, 1d, false);
                                break;
                            }
                            if (cloudFile.getStopMillis() < mPlayTime && cloudFileNext.getStartMillis() > mPlayTime) {
                                scrollCloudListView(i, 1d, false);
                                break;
                            }
                        }
                    }
                }
            }

            // A pinch pauses a starting or running playback, and the end of the pinch calls the
            // relay's resume.
            @Override
            public void onStartZoom(HistoryTimeBar historyTimeBar) {
                if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAY || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING) {
                    pausePlayback();
                }
            }

            @Override
            public void onStopZoom(HistoryTimeBar historyTimeBar) {
                getPlaybackRelay().resumePlayback();
            }
        };

        mPortraitViewHolder.mHistoryTimeBar.setOnScrollListener(listener);
        mLandscapeViewHolder.mHistoryTimeBar.setOnScrollListener(listener);
    }

    /**
     * Reads mPlayViewHolder to set the sound icon, so createPlayView must have run before this.
     */
    @Override
    public View createControlView(LayoutInflater inflater, ViewGroup container) {
        mPortraitViewHolder = new PortraitViewHolder(this, inflater, container);
        mPlayViewHolder.setSoundButton(getPlaybackRelay().isSoundOpen());
        mPortraitViewHolder.mTimeTextView.setRightViewEnable(!mPortraitViewHolder.mTimeTextView.compareTo(mSelectedDate));
        return mPortraitViewHolder.mLayout;
    }

    /**
     * On shared cameras, delete, collect and download are INVISIBLE rather than GONE. They keep
     * their space in the landscape panel, so the other controls do not move.
     */
    @Override
    public View createLandscapeView(LayoutInflater inflater, ViewGroup container) {
        mLandscapeViewHolder = new LandscapeViewHolder(this, inflater, container);
        mLandscapeViewHolder.setSoundButton(getPlaybackRelay().isSoundOpen());

        if (getDeviceCameraInfo().isSharedCamera()) {//共享的设备不显示删除、收藏、下载按钮
            mLandscapeViewHolder.mDeleteButton.setVisibility(View.INVISIBLE);
            mLandscapeViewHolder.mCollectButton.setVisibility(View.INVISIBLE);
            mLandscapeViewHolder.mDownloadButton.setVisibility(View.INVISIBLE);
        } else {
            mLandscapeViewHolder.mDeleteButton.setVisibility(View.VISIBLE);
            mLandscapeViewHolder.mCollectButton.setVisibility(View.VISIBLE);
            mLandscapeViewHolder.mDownloadButton.setVisibility(View.VISIBLE);
        }
        return mLandscapeViewHolder.mLayout;
    }

    /**
     * Shared cameras get no portrait more menu, which hides the delete, collect and download
     * entries in portrait.
     */
    @Override
    public View createPlayView(LayoutInflater inflater, ViewGroup container) {
        mPlayViewHolder = new PlayViewHolder(this, inflater, container, getDeviceCameraInfo().cameraInfo);

        if (getDeviceCameraInfo().isSharedCamera()) {//共享设备隐藏更多菜单
            mPlayViewHolder.mPortaitMoreButton.setVisibility(View.GONE);
        } else {
            mPlayViewHolder.mPortaitMoreButton.setVisibility(View.VISIBLE);
        }

        return mPlayViewHolder.mLayout;
    }

    /**
     * Each orientation has its own adapter over the same mActivityCloudFiles, so every change to
     * that list is followed by notifyDataSetChanged on both.
     */
    private void setupRecyclerView() {
        mPortraitCloudAdapter = new CloudPlaybackAdapter(true, getPlaybackRelay().getRealRatio());
        mLandscapeCloudAdapter = new CloudPlaybackAdapter(false, getPlaybackRelay().getRealRatio());

        mPortraitViewHolder.mCloudListView.setAdapter(mPortraitCloudAdapter);
        mLandscapeViewHolder.mCloudListView.setAdapter(mLandscapeCloudAdapter);

        // Covers are preloaded 20 items ahead, the reach of the details loaded on scroll (20 items
        // on each side of the visible centre).
        RecyclerViewPreloader<CloudFile> preloader = new RecyclerViewPreloader<>(mRequestManager, mPortraitCloudAdapter, mPortraitCloudAdapter, 20);
        mPortraitViewHolder.mCloudListView.addOnScrollListener(preloader);

        preloader = new RecyclerViewPreloader<>(mRequestManager, mLandscapeCloudAdapter, mLandscapeCloudAdapter, 20);
        mLandscapeViewHolder.mCloudListView.addOnScrollListener(preloader);

        // One touch listener serves both lists. It tells a quick tap on a thumbnail, which selects
        // and plays that file, from a drag, which pauses through MSG_BEGIN_DRAG and plays from the
        // centred time once scrolling settles.
        RecyclerView.SimpleOnItemTouchListener listener = new RecyclerView.SimpleOnItemTouchListener() {
            private VelocityTracker mVelocityTracker;
            private int mTouchSlop;
            private int mMinFlingVelocity;
            private int mMaxFlingVelocity;
            private float mDownX;
            private float mDownY;
            private long mActionDownTime;

            {
                ViewConfiguration configuration = ViewConfiguration.get(getContext());
                mTouchSlop = configuration.getScaledTouchSlop();
                mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
                mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
            }

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // A touch stops the play time loop, so that position updates do not scroll the
                    // list under the finger.
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);

                        mActionDownTime = System.currentTimeMillis();
                        mDownX = event.getX();
                        mDownY = event.getY();

                        if (isLandscape()) {
                            mLandscapeViewHolder.mTimeTextView.setVisibility(View.VISIBLE);
                        }

                        if (mVelocityTracker == null) {
                            mVelocityTracker = VelocityTracker.obtain();
                        } else {
                            mVelocityTracker.clear();
                        }

                        // The drag pause fires 120 ms after the touch unless a tap cancels it. A
                        // release within 100 ms counts as a tap. A release between 100 and 120 ms
                        // is not a tap, so the pause still fires.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_BEGIN_DRAG, recyclerView), 120);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The tracker receives only the up event, and the fling check uses the
                        // vertical velocity capped at the system maximum.
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                        float velocityY = mVelocityTracker.getYVelocity();

                        // a short tap on an item selects it instead of dragging the list
                        if (System.currentTimeMillis() - mActionDownTime < 100 && Math.abs(mDownX - event.getX()) <= mTouchSlop && Math.abs(mDownY - event.getY()) <= mTouchSlop && Math.abs(velocityY) < mMinFlingVelocity) {
                            mHandler.removeMessages(MSG_BEGIN_DRAG);

                            // Hit-tests the children by their bounds in list coordinates. A hit
                            // selects that position with a smooth scroll and starts its playback
                            // from the beginning.
                            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                View view = recyclerView.getChildAt(i);
                                if (view.getLeft() < event.getX() && view.getRight() > event.getX() &&
                                        view.getTop() < event.getY() && view.getBottom() > event.getY()) {
                                    int position = recyclerView.getChildLayoutPosition(view);
                                    selectCloudVideo(position, 1, true);
                                    break;
                                }
                            }
                        }
                    // ACTION_UP reaches this branch too, since it has no break. Both end the
                    // gesture by recycling the tracker and hiding the landscape time text.
                    case MotionEvent.ACTION_CANCEL:
                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }

                        mLandscapeViewHolder.mTimeTextView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Returning false leaves scrolling to the list itself; this listener only
                // observes.
                return false;
            }
        };
        mPortraitViewHolder.mCloudListView.addOnItemTouchListener(listener);
        mLandscapeViewHolder.mCloudListView.addOnItemTouchListener(listener);
    }

    /**
     * Closes the speed dialog, resizes the window and leaves zoom mode. After 500 ms it re-centres
     * both time bars on mPlayTime without animation and scrolls the list to the target stored on
     * the other orientation's holder: the portrait holder's target in landscape, the landscape
     * holder's otherwise.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mHistorySpeedDialog != null && mHistorySpeedDialog.isShowing()) {
           mHistorySpeedDialog.dismiss();
           mHistorySpeedDialog = null;
        }

        updateWindowSize();

        mPortraitViewHolder.setZoomMode(false);
        mLandscapeViewHolder.setZoomMode(false);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTimeBar(mPlayTime, false);
                LogUtil.debugLog(TAG + "onConfigurationChanged",
                        EZDateFormat.formatMillis("HH:mm:ss", mPlayTime) + ",portraitViewHolder:" + mPortraitViewHolder.mHistoryTimeBar + ",mLandscapeViewHolder:" + mLandscapeViewHolder.mHistoryTimeBar);
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    scrollCloudListView(mPortraitViewHolder.mTargetScrollPosition, mPortraitViewHolder.mTargetScrollOffset);
                } else {
                    scrollCloudListView(mLandscapeViewHolder.mTargetScrollPosition, mLandscapeViewHolder.mTargetScrollOffset);
                }
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debugLog(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debugLog(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debugLog(TAG, "onStop");
        disableSensorOrientation();
    }

    /**
     * Resets the selection, sets mPlayTime to startTime, shows loading and asks the presenter for
     * the day's files. Only the yyyy-MM-dd form of mSelectedDate is sent; startTime stays local
     * and later steers displayCloudVideo.
     */
    private void startLoadVideoList(long startTime) {
        mSelectedIndex = -1;
        mSelectedCloudFile = null;

        mPlayTime = startTime;
        mPortraitViewHolder.mHistoryTimeBar.setCurrentDate(EZDateFormat.formatDate("yyyy/MM/dd", mSelectedDate));
        mLandscapeViewHolder.mHistoryTimeBar.setCurrentDate(EZDateFormat.formatDate("yyyy/MM/dd", mSelectedDate));
        mPortraitViewHolder.showLoading();

        mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
        getPresenter().loadCloudVideo(getDeviceCameraInfo().cameraInfo.getDeviceSerial(), getDeviceCameraInfo().cameraInfo.getChannelNo(), EZDateFormat.formatDate("yyyy-MM-dd", mSelectedDate), mDefaultCloudFile);
        updateOperationButton();
    }

    void showCloudVideoInstructionLayout() {
    }

    /**
     * Releases the presenter and locks rotation when the plugin is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debugLog(TAG, "onDestory");
        getPresenter().release();
        disableSensorOrientation();
    }

    /**
     * Shows a loaded day. allFiles feed the time bars and the search, and todayFiles are appended
     * to the list. A positive mPlayTime positions and plays at that time. Otherwise playback
     * starts at the default file or the first file. allFiles must be non-empty, since its last
     * stop time becomes mTotalEndTime.
     */
    @Override
    public void displayCloudVideo(List<CloudFile> allFiles, List<CloudFile> todayFiles) {
        mPortraitViewHolder.dismissLoadLayout();
        mActivityCloudFiles.addAll(todayFiles);
        mPortraitViewHolder.mHistoryTimeBar.setCloudFile(allFiles);
        mLandscapeViewHolder.mHistoryTimeBar.setCloudFile(allFiles);
        mPortraitCloudAdapter.notifyDataSetChanged();
        mLandscapeCloudAdapter.notifyDataSetChanged();

        // A positive mPlayTime comes from the constructor, a calendar pick or a day arrow
        // (midnight of that day), or a retry.
        if (mPlayTime > 0) {

            if (mActivityCloudFiles.size() > 0) {
                mLandscapeViewHolder.mCloudListView.setVisibility(View.VISIBLE);
                mPortraitViewHolder.mCloudListView.setVisibility(View.VISIBLE);
                for (int i = 0; i < mActivityCloudFiles.size(); i++) {
                    CloudFile cloudFile = mActivityCloudFiles.get(i);
                    if (cloudFile.getStartMillis() <= mPlayTime && cloudFile.getStopMillis() >= mPlayTime) {
                        // The index found for mPlayTime is selected with a jump scroll, but no
                        // playback is started here; startPlayback(mPlayTime) below starts it.
                        selectCloudVideo(i, 2, false);
                        break;
                    }
                }
                if (mSelectedCloudFile == null) {
                    for (int i = 0; i < mActivityCloudFiles.size(); i++) {
                        if (i == 0) {
                            CloudFile cloudFile = mActivityCloudFiles.get(i);
                            if (cloudFile.getStartMillis() > mPlayTime) {
                                scrollCloudListView(0, 0d, false);
                                break;
                            }
                        } else if (i == mActivityCloudFiles.size() - 1) {
                            CloudFile cloudFile = mActivityCloudFiles.get(mActivityCloudFiles.size() - 1);
                            if (cloudFile.getStopMillis() < mPlayTime) {
                                scrollCloudListView(mActivityCloudFiles.size() - 1, 1d, false);
                                break;
                            }
                        } else {
                            CloudFile cloudFileLast = mActivityCloudFiles.get(i - 1);
                            CloudFile cloudFile = mActivityCloudFiles.get(i);
                            CloudFile cloudFileNext = mActivityCloudFiles.get(i + 1);

                            if (cloudFileLast.getStopMillis() < mPlayTime && cloudFile.getStartMillis() > mPlayTime) {
                                scrollCloudListView(i - 1, 1d, false);
                                break;
                            }
                            if (cloudFile.getStopMillis() < mPlayTime && cloudFileNext.getStartMillis() > mPlayTime) {
                                scrollCloudListView(i, 1d, false);
                                break;
                            }
                        }
                    }
                }
            } else {
                // With an empty list, mPlayTime drops to 0 and both lists are hidden. The time
                // bars and the search below still use allFiles.
                mPlayTime = 0;
                mLandscapeViewHolder.mCloudListView.setVisibility(View.GONE);
                mPortraitViewHolder.mCloudListView.setVisibility(View.GONE);
            }

            scrollTimeBar(mPlayTime, true);
            mRemoteFileSearch = new RemoteFileSearch();
            mRemoteFileSearch.setCloudFileList(allFiles);
            mRemoteFileSearch.cloudSearch = true;
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(mSelectedDate);
            mRemoteFileSearch.setStartTime(calendar);
            getPlaybackRelay().setRemoteFileSearch(mRemoteFileSearch);
            mTotalEndTime = allFiles.get(allFiles.size() - 1).getStopMillis();
            // startPlayback seeks when the relay is already playing or paused and the presenter
            // does not require a restart; otherwise it starts the section containing mPlayTime.
            startPlayback(mPlayTime);
            mPortraitViewHolder.mIndicatorView.setVisibility(View.VISIBLE);
            mPortraitViewHolder.mTimeTextView.setVisibility(View.VISIBLE);
            mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_MdHHmmss), mPlayTime));
        } else {

            mRemoteFileSearch = new RemoteFileSearch();
            mRemoteFileSearch.setCloudFileList(allFiles);
            mRemoteFileSearch.cloudSearch = true;
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(mSelectedDate);
            mRemoteFileSearch.setStartTime(calendar);
            getPlaybackRelay().setRemoteFileSearch(mRemoteFileSearch);

            mTotalEndTime = allFiles.get(allFiles.size() - 1).getStopMillis();
            // Caps the end at the search's end time. For example, a last file stopping after the
            // search end is cut at the search end.
            mTotalEndTime = mTotalEndTime > mRemoteFileSearch.endTime.getTimeInMillis() ? mRemoteFileSearch.endTime.getTimeInMillis() : mTotalEndTime;
            mPortraitViewHolder.mIndicatorView.setVisibility(View.VISIBLE);
            mPortraitViewHolder.mTimeTextView.setVisibility(View.VISIBLE);

            if (mActivityCloudFiles.size() > 0) {
                mLandscapeViewHolder.mCloudListView.setVisibility(View.VISIBLE);
                mPortraitViewHolder.mCloudListView.setVisibility(View.VISIBLE);

                if (mDefaultCloudFile != null) {
                    // While a faster speed is set, the default file is ignored and playback starts
                    // at the first file. Either way, the default file is used up.
                    if (getPlaybackRelay().getPlaybackSpeed() > 0) {
                        selectCloudVideo(0, 2, true);
                        scrollTimeBar(mActivityCloudFiles.get(0).getStartMillis(), true);
                    } else {
                        selectCloudVideo(mDefaultCloudFile, 2, true);
                        scrollTimeBar(mDefaultCloudFile.getStartMillis(), true);
                    }
                    mDefaultCloudFile = null;
                } else {
                    selectCloudVideo(0, 2, true);
                    scrollTimeBar(mActivityCloudFiles.get(0).getStartMillis(), true);
                }
            } else {
                // No files in the list: the time bar is left at mPlayTime (0 on this path) and
                // playback is asked to start there.
                mLandscapeViewHolder.mCloudListView.setVisibility(View.GONE);
                mPortraitViewHolder.mCloudListView.setVisibility(View.GONE);
                scrollTimeBar(mPlayTime, true);
                startPlayback(mPlayTime);
            }
        }
        // The scroll listener is attached through post, behind the scroll runnables queued by
        // selectCloudVideo above. reReloadStart removes it before a reload and this adds it back.
        mPortraitViewHolder.mTimeTextView.post(new Runnable() {
            @Override
            public void run() {
                mPortraitViewHolder.mCloudListView.addOnScrollListener(onScrollListener);
                mLandscapeViewHolder.mCloudListView.addOnScrollListener(onScrollListener);
            }
        });
        updateOperationButton();
        refreshSensorOrientation();

        showCloudVideoInstructionLayout();
    }

    /**
     * Empty day: the label reverts to the date alone, the cover image is cleared and the relay
     * shows the no-cloud-data message.
     */
    @Override
    public void noDisplaycloudVideos() {
        mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
        mPortraitViewHolder.showEmpty();

        getPlaybackRelay().getPlayCoverView().setImageDrawable(null);
        getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.time_no_cloud_data), false);
    }

    /**
     * Merges detail data into the list entries with the same file id. Each matched detail is
     * removed from the incoming list, so it is applied only to the first entry with its id. Both
     * adapters then redraw. Incoming details with no match are ignored.
     */
    @Override
    public void displayCloudVideoDetail(List<CloudFile> cloudFiles) {
        if (mActivityCloudFiles != null && cloudFiles != null) {
            for (int i = 0; i < mActivityCloudFiles.size(); i++) {
                CloudFile cf = mActivityCloudFiles.get(i);
                Iterator<CloudFile> iterator = cloudFiles.iterator();
                while (iterator.hasNext()) {
                    CloudFile cloudFile = iterator.next();
                    if (cf.getFileId().equals(cloudFile.getFileId())) {
                        cf.copy(cloudFile);
                        iterator.remove();
                        break;
                    }
                }
            }
            mPortraitCloudAdapter.notifyDataSetChanged();
            mLandscapeCloudAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The retry button reloads the same day with the last mPlayTime as the position.
     */
    @Override
    public void displayLoadCloudVideoFailed(int errorCode, String errorMessage) {
        mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
        mPortraitViewHolder.showRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadVideoList(mPlayTime);
            }
        });
    }

    @Override
    public void showCloudPage() {
        CloudStateHelper.openCloudPage(getDeviceCameraInfo().deviceInfo, getDeviceCameraInfo().cameraInfo, getActivity());
    }

    /**
     * Finds the list entry whose file id matches the given file and uses that entry, so later
     * changes land on the object the adapters show. When no id matches, index 0 and its file are
     * used. An empty list does nothing.
     */
    protected void selectCloudVideo(@NonNull CloudFile cloudFile, int scrollType, boolean startPlay) {
        if (mActivityCloudFiles == null || mActivityCloudFiles.size() == 0) {
            return;
        }
        int position = -1;
        for (int i = 0; i < mActivityCloudFiles.size(); i++) {
            CloudFile cf = mActivityCloudFiles.get(i);
            if (cloudFile.getFileId().equals(cf.getFileId())) {
                position = i;
                cloudFile = cf;
                break;
            }
        }

        if (position < 0) {
            cloudFile = mActivityCloudFiles.get(0);
        }
        position = Math.max(position, 0);
        selectCloudVideo(position, cloudFile, scrollType, startPlay);
    }

    /**
     * Positions outside 0..size-1 do nothing. This also guards against a click position that is
     * out of date.
     */
    protected void selectCloudVideo(int position, int scrollType, boolean startPlay) {
        if (mActivityCloudFiles == null || position < 0 || position > mActivityCloudFiles.size() - 1) {
            return;
        }
        selectCloudVideo(position, mActivityCloudFiles.get(position), scrollType, startPlay);
    }

    /**
     * Central selection step. It stores the index and file, updates the relay's playback file when
     * the index changes, refreshes buttons and adapters, queues the list scroll and optionally
     * starts playing the file from its beginning.
     */
    private void selectCloudVideo(final int position, @NonNull CloudFile cloudFile, final int scrollType, boolean startPlay) {
        int oldSelectedPosition = mSelectedIndex;
        mSelectedIndex = position;
        mSelectedCloudFile = cloudFile;

        if (oldSelectedPosition != mSelectedIndex) {
            // The relay's file record is rewritten only on a real change of index. Its end is
            // mTotalEndTime, not the file's stop, so playback can continue across later files.
            RemotePlayBackFile remotePlaybackFile = getPlaybackRelay().getRemotePlaybackFile();
            if (remotePlaybackFile != null) {
                remotePlaybackFile.fileIndex = position;
                remotePlaybackFile.cloudFile = cloudFile;

                Calendar startCalendar = Calendar.getInstance(Locale.getDefault());
                startCalendar.setTimeInMillis(cloudFile.getStartMillis());
                remotePlaybackFile.startTime = startCalendar;

                Calendar endCalendar = Calendar.getInstance(Locale.getDefault());
                endCalendar.setTimeInMillis(mTotalEndTime);
                remotePlaybackFile.endTime = endCalendar;
            }
        }

        updateOperationButton();

        // scroll type: 1 smooth scroll, 2 jump, anything else no scroll
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scrollType == 1) {
                    smoothScrollCloudListView(position);
                } else if (scrollType == 2) {
                    scrollCloudListView(position);
                }
            }
        });

        mPortraitCloudAdapter.notifyDataSetChanged();
        mLandscapeCloudAdapter.notifyDataSetChanged();

        if (startPlay) {
            startPlayback(mSelectedCloudFile, 0);
            updatePlayButton();
        }
    }

    /**
     * Chooses between a seek and a full start. A start of 0 means the beginning of the file. Any
     * start at or after mTotalEndTime parks at the end with the no-record message instead of
     * asking the relay.
     */
    private void startPlayback(CloudFile cloudFile, long startTime) {
        boolean isRestartPlay = getPresenter().isRestartPlay(startTime);
        // A seek is possible only while playing or paused on the stream of the currently selected
        // file and when the presenter does not ask for a restart at startTime.
        if ((getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PAUSE) && mPlayingStreamUrl != null && mSelectedCloudFile != null
                && mPlayingStreamUrl.equals(mSelectedCloudFile.getDownLoadPath()) && !isRestartPlay) {
            if (startTime == 0) {
                startTime = cloudFile.getStartMillis();
            }
            if (startTime >= mTotalEndTime) {
                stopPlayback();
                playComplete();

                getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.remoteplayback_norecordfile), false);
                updateCompleteStatus();
            } else {
                getPlaybackRelay().seekCloudPlayback(startTime);
                LogUtil.debugLog(TAG, "seekCloudPlayback " + startTime);
            }
        } else {
            stopPlayback();

            String cover;
            // On a full start, the file's cover is shown while the stream starts, unless the
            // camera supports fisheye playback. Loading a null model clears any earlier cover.
            if (cloudFile != null) {
                cover = getCloudCover(cloudFile);
            
                if (!getDeviceCameraInfo().isSupportFecPlay()) {
                    if (!TextUtils.isEmpty(cover)) {
                        mRequestManager.load(new CloudVideoCoverUrl(cover)).into(getPlaybackRelay().getPlayCoverView());
                    } else {
                        mRequestManager.load((String) null).into(getPlaybackRelay().getPlayCoverView());
                    }
                }
            }

            if (startTime == 0) {
                if (cloudFile == null) {
                    startTime = 0;
                } else {
                    startTime = cloudFile.getStartMillis();
                }
            }
            // The relay plays from startTime to the end of the presenter's time section containing
            // it, or to mTotalEndTime when there is no such section.
            CloudTimeSection cloudTimeSection = getPresenter().getCurrentCloudFiles(startTime);
            long endTime = cloudTimeSection == null ? mTotalEndTime : cloudTimeSection.getEndTime();
            if (startTime >= mTotalEndTime) {
                playComplete();
                getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.remoteplayback_norecordfile), false);
                updateCompleteStatus();
            } else {
                getPlaybackRelay().startPlayback(startTime, endTime);
            }
        }
    }

    /**
     * Same seek-or-start rule as the file variant, without the stream path check. It is used where
     * only a time is known, such as after a drag, a rewind or a retry.
     */
    private void startPlayback(long startTime) {
        boolean isRestartPlay = getPresenter().isRestartPlay(startTime);
        if ((getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PAUSE) && !isRestartPlay) {
            if (startTime >= mTotalEndTime) {
                stopPlayback();
                playComplete();

                getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.remoteplayback_norecordfile), false);
                updateCompleteStatus();
            } else {
                getPlaybackRelay().seekCloudPlayback(startTime);
                LogUtil.debugLog(TAG, "seekCloudPlayback " + startTime);
            }
        } else {
            stopPlayback();

            CloudTimeSection cloudTimeSection = getPresenter().getCurrentCloudFiles(startTime);
            long endTime = cloudTimeSection == null ? mTotalEndTime : cloudTimeSection.getEndTime();
            if (startTime >= mTotalEndTime) {
                playComplete();
                getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.remoteplayback_norecordfile), false);
                updateCompleteStatus();
            } else {
                getPlaybackRelay().startPlayback(startTime, endTime);
            }
        }
    }

    /**
     * Plays a section returned by the presenter from its start to its end, unless its start is at
     * or past mTotalEndTime.
     */
    private void startPlayback(CloudTimeSection cloudTimeSection) {
        stopPlayback();
        if (cloudTimeSection.getStartTime() >= mTotalEndTime) {
            playComplete();
            getPlaybackRelay().displayPlayFailed(getContext().getText(R.string.remoteplayback_norecordfile), false);
            updateCompleteStatus();
        } else {
            getPlaybackRelay().startPlayback(cloudTimeSection.getStartTime(), cloudTimeSection.getEndTime());
        }
    }

    /**
     * Stopping always ends the play time loop first, so no update runs against a stopped relay.
     */
    private void stopPlayback() {
        mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
        getPlaybackRelay().stopPlayback();
    }

    /**
     * A running stream is paused. One that is still in the PLAY status is stopped instead. Other
     * statuses only stop the play time loop.
     */
    private void pausePlayback() {
        mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
        if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING) {
            getPlaybackRelay().pausePlayback();
        } else if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAY) {
            stopPlayback();
        }
    }

    private void scrollCloudListView(int position) {
        scrollCloudListView(position, 0d);
    }

    private void scrollCloudListView(int position, double offset) {
        scrollCloudListView(position, offset, true);
    }

    /**
     * buffer defaults to true in the shorter overloads. stopScroll cancels any fling first, so the
     * requested position is not overridden by momentum.
     */
    private void scrollCloudListView(int position, double offset, boolean buffer) {
        if (isLandscape()) {
            mLandscapeViewHolder.mCloudListView.stopScroll();
            mLandscapeViewHolder.scrollCloudListView(position, offset, false, buffer);
        } else {
            mPortraitViewHolder.mCloudListView.stopScroll();
            mPortraitViewHolder.scrollCloudListView(position, offset, false, buffer);
        }
    }

    private void smoothScrollCloudListView(int position) {
        smoothScrollCloudListView(position, 0d);
    }

    private void smoothScrollCloudListView(int position, double offset) {
        smoothScrollCloudListView(position, offset, true);
    }

    /**
     * Same as scrollCloudListView but animated; the holder receives true as its smooth flag.
     */
    private void smoothScrollCloudListView(int position, double offset, boolean buffer) {
        LogUtil.debugLog("smoothScrollCloudListView", String.valueOf(position));
        if (isLandscape()) {
            mLandscapeViewHolder.mCloudListView.stopScroll();
            mLandscapeViewHolder.scrollCloudListView(position, offset, true, buffer);
        } else {
            mPortraitViewHolder.mCloudListView.stopScroll();
            mPortraitViewHolder.scrollCloudListView(position, offset, true, buffer);
        }
    }

    /**
     * The pause icon shows while playing at normal speed or while in the PLAY status. At a faster
     * speed the play icon shows, and tapping it returns to 1X. The label is 2^(speed+1): level 1
     * gives 4X and level 4 gives 32X, and level 0 reads 1X.
     */
    private void updatePlayButton() {
        boolean isPlaying = getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING && getPlaybackRelay().getPlaybackSpeed() == 0
                || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAY;
        mPortraitViewHolder.mPlayButton.setImageResource(isPlaying ? R.drawable.icn_pause_video_selector : R.drawable.icn_play_video_selector);
        mLandscapeViewHolder.mPlayButton.setImageResource(isPlaying ? R.drawable.icn_pause_video_landscape_selector : R.drawable.icn_play_video_landscape_selector);
        if (getPlaybackRelay().getPlaybackSpeed() > 0) {
            int speed = 1 << (getPlaybackRelay().getPlaybackSpeed() + 1);
            mPortraitViewHolder.mSpeedTextView.setText(speed + "X");
            mLandscapeViewHolder.mSpeedTextView.setText(speed + "X");
        } else {
            mPortraitViewHolder.mSpeedTextView.setText("1X");
            mLandscapeViewHolder.mSpeedTextView.setText("1X");
        }
    }

    /**
     * The more-menu actions need normal speed and a playing or paused stream. Download also needs
     * at least one file on the time bar, while delete, collect and share need a selected file.
     */
    private void updateButtomOperation() {
        boolean isPlaySpeed = getPlaybackRelay().getPlaybackSpeed() != 0;
        PlaybackStatus playbackStatus = getPlaybackRelay().getPlaybackStatus();
        List<CloudFile> cloudFileList = mPortraitViewHolder.mHistoryTimeBar.getCloudFileList();
        mPlayViewHolder.mDownloadButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mLandscapeViewHolder.mDownloadButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mPlayViewHolder.mDeleteButton.setEnabled(!isPlaySpeed && mSelectedCloudFile != null && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mLandscapeViewHolder.mDeleteButton.setEnabled(!isPlaySpeed && mSelectedCloudFile != null && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mPlayViewHolder.mCollectButton.setEnabled(!isPlaySpeed && mSelectedCloudFile != null && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mLandscapeViewHolder.mCollectButton.setEnabled(!isPlaySpeed && mSelectedCloudFile != null && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mPlayViewHolder.mShareButton.setEnabled(!isPlaySpeed && mSelectedCloudFile != null && (playbackStatus == PlaybackStatus.PAUSE || playbackStatus == PlaybackStatus.PLAYING));
        mLandscapeViewHolder.mShareButtom.setEnabled(!isPlaySpeed && mSelectedCloudFile != null && (playbackStatus == PlaybackStatus.PAUSE || playbackStatus == PlaybackStatus.PLAYING));
    }

    /**
     * Derives every control's enabled state from the speed, the relay status, whether the time bar
     * has files and the position. Sound, fullscreen and back depend only on files and speed.
     */
    private void updateOperationButton() {
        boolean isPlaySpeed = getPlaybackRelay().getPlaybackSpeed() != 0;
        PlaybackStatus playbackStatus = getPlaybackRelay().getPlaybackStatus();
        List<CloudFile> cloudFileList = mPortraitViewHolder.mHistoryTimeBar.getCloudFileList();
        mPlayViewHolder.mSoundButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0);
        mLandscapeViewHolder.mSoundButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0);
        mPlayViewHolder.mPanoramaButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && playbackStatus == PlaybackStatus.PLAYING);
        mLandscapeViewHolder.mPanoramaButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && playbackStatus == PlaybackStatus.PLAYING);
        mPortraitViewHolder.mCaptureButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mLandscapeViewHolder.mCaptureButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mPortraitViewHolder.mRecordButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && playbackStatus == PlaybackStatus.PLAYING);
        mLandscapeViewHolder.mRecordButton.setEnabled(!isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && playbackStatus == PlaybackStatus.PLAYING);
        mPlayViewHolder.mFullscreenButton.setEnabled(cloudFileList != null && cloudFileList.size() > 0);
        mLandscapeViewHolder.mBackButton.setEnabled(cloudFileList != null && cloudFileList.size() > 0);

        // The forward tag is false from a forward_button tap until the next play success, seek
        // success or password error. Rewind also needs normal speed, files, and a status other
        // than PLAY and STOP.
        boolean forwardVideo = (boolean) mLandscapeViewHolder.mForwardButton.getTag(R.id.tag_key_forward_video);
        mPortraitViewHolder.mForwardButton.setEnabled(forwardVideo && !isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && playbackStatus != PlaybackStatus.PLAY && playbackStatus != PlaybackStatus.STOP);
        mLandscapeViewHolder.mForwardButton.setEnabled(forwardVideo && !isPlaySpeed && cloudFileList != null && cloudFileList.size() > 0 && playbackStatus != PlaybackStatus.PLAY && playbackStatus != PlaybackStatus.STOP);

        // Play is disabled once mPlayTime reaches the last file's stop, which is the state
        // playComplete leaves behind.
        boolean isDragEnd = false;
        if (cloudFileList != null && cloudFileList.size() > 0) {
            isDragEnd = mPlayTime >= cloudFileList.get(cloudFileList.size() - 1).getStopMillis();
        }

        mPortraitViewHolder.mPlayButton.setEnabled(cloudFileList != null && cloudFileList.size() > 0 && !isDragEnd);
        mLandscapeViewHolder.mPlayButton.setEnabled(cloudFileList != null && cloudFileList.size() > 0 && !isDragEnd);
        // The speed control is available while playing or paused, at any speed, so the user can
        // return to 1X.
        mPortraitViewHolder.mSpeedTextView.setEnabled(cloudFileList != null && cloudFileList.size() > 0 && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));
        mLandscapeViewHolder.mSpeedTextView.setEnabled(cloudFileList != null && cloudFileList.size() > 0 && (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSE));

        updateButtomOperation();
    }

    /**
     * For fisheye cameras, mode 1 shows the 180 icons, modes 2 and 3 the 360 icons and any other
     * mode the fisheye icons. For other cameras, the panorama buttons are GONE.
     */
    private void updateFecButton() {
        if (this.getDeviceCameraInfo().isSupportFecPlay()) {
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
                default:
                    mPlayViewHolder.mPanoramaButton.setImageResource(R.drawable.icn_fisheye_video_portrait_selector);
                    mLandscapeViewHolder.mPanoramaButton.setImageResource(R.drawable.icn_fisheye_video_landscape_selector);
            }
            mPlayViewHolder.mPanoramaButton.setVisibility(View.VISIBLE);
            mLandscapeViewHolder.mPanoramaButton.setVisibility(View.VISIBLE);
        } else {
            mPlayViewHolder.mPanoramaButton.setVisibility(View.GONE);
            mLandscapeViewHolder.mPanoramaButton.setVisibility(View.GONE);
        }

        // On shared cameras, the landscape more button is shown only when there is a panorama
        // button to offer, and both share buttons are hidden.
        if (getDeviceCameraInfo().isSharedCamera()){
            if (mPlayViewHolder.mPanoramaButton.getVisibility() == View.VISIBLE){
                mLandscapeViewHolder.mLandScapeMoreBtn.setVisibility(View.VISIBLE);
            } else {
                mLandscapeViewHolder.mLandScapeMoreBtn.setVisibility(View.GONE);
            }

            mPlayViewHolder.mShareButton.setVisibility(View.GONE);
            mLandscapeViewHolder.mShareButtom.setVisibility(View.GONE);
        }
    }

    /**
     * One tick of the play time loop. It runs only while PLAYING, and any other status ends the
     * loop because nothing re-posts it. A new OSD time, or any OSD time while mPlayTime is 0,
     * moves the progress.
     */
    private void updatePlayTime() {
        if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING) {
            Calendar osdTime = getPlaybackRelay().getOSDTime();
            if (osdTime != null && (mPlayTime == 0 || osdTime.getTimeInMillis() != mPlayTime)) {
                mPlayTime = osdTime.getTimeInMillis();
                adjustPlayProgress(mPlayTime);
            }
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_TIME, UPDATE_PLAY_TIME_INTERVAL);
            updateOperationButton();
        }
    }

    /**
     * Moves every progress display to playTime: the label, both time bars, the selection and the
     * list position.
     */
    private void adjustPlayProgress(long playTime) {
        boolean isFastSpeed = getPlaybackRelay().getPlaybackSpeed() == 3 || getPlaybackRelay().getPlaybackSpeed() == 4;
        UPDATE_PLAY_TIME_INTERVAL = isFastSpeed ? 300 : 500;
        // Drops milliseconds to whole seconds; for example, 1234567 becomes 1234000.
        playTime = playTime / 1000 * 1000;
        LogUtil.debugLog(TAG + "   updatePlayTime", EZDateFormat.formatMillis("HH:mm:ss:SSS", playTime));
        mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_MdHHmmss), playTime));
        scrollTimeBar(playTime, true);

        // Selection is rebuilt from scratch for each position, with no list scroll from
        // selectCloudVideo (scroll type 0). The code below places the list.
        mSelectedCloudFile = null;
        mSelectedIndex = -1;
        for (int i = 0; i < mActivityCloudFiles.size(); i++) {
            CloudFile cloudFile = mActivityCloudFiles.get(i);
            if (cloudFile.getStartMillis() <= playTime && cloudFile.getStopMillis() >= playTime) {
                selectCloudVideo(i, 0, false);
                break;
            }
        }
        if (mSelectedCloudFile == null) {
            for (int i = 0; i < mActivityCloudFiles.size(); i++) {
                if (i == 0) {
                    CloudFile cloudFile = mActivityCloudFiles.get(i);
                    if (cloudFile.getStartMillis() > playTime) {
                        scrollCloudListView(0, 0d, false);
                        break;
                    }
                } else if (i == mActivityCloudFiles.size() - 1) {
                    CloudFile cloudFile = mActivityCloudFiles.get(mActivityCloudFiles.size() - 1);
                    if (cloudFile.getStopMillis() < playTime) {
                        scrollCloudListView(mActivityCloudFiles.size() - 1, 1d, false);
                        break;
                    }
                } else {
                    CloudFile cloudFileLast = mActivityCloudFiles.get(i - 1);
                    CloudFile cloudFile = mActivityCloudFiles.get(i);
                    CloudFile cloudFileNext = mActivityCloudFiles.get(i + 1);

                    if (cloudFileLast.getStopMillis() < playTime && cloudFile.getStartMillis() > playTime) {
                        scrollCloudListView(i - 1, 1d, false);
                        break;
                    }
                    if (cloudFile.getStopMillis() < playTime && cloudFileNext.getStartMillis() > playTime) {
                        scrollCloudListView(i, 1d, false);
                        break;
                    }
                }
            }
            mPortraitCloudAdapter.notifyDataSetChanged();
            mLandscapeCloudAdapter.notifyDataSetChanged();
        } else {
            long duration = mSelectedCloudFile.getStopMillis() - mSelectedCloudFile.getStartMillis();
            long playOffset = playTime - mSelectedCloudFile.getStartMillis();

            LogUtil.debugLog(TAG + "mSelectedIndex : ", mSelectedIndex + "   " + duration + "   " + playOffset);
            // At 16X and 32X the list jumps instead of animating, keeping pace with the faster 300
            // ms ticks.
            final boolean finalIsFastSpeed = isFastSpeed;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalIsFastSpeed) {
                        scrollCloudListView(mSelectedIndex, (double) playOffset / (double) duration);
                    } else {
                        smoothScrollCloudListView(mSelectedIndex, (double) playOffset / (double) duration);
                    }
                }
            });
        }
    }

    /**
     * Both time bars are moved together, so the hidden orientation is already correct after a
     * rotation.
     */
    private void scrollTimeBar(long time, boolean smooth) {
        if (smooth) {
            mPortraitViewHolder.mHistoryTimeBar.smoothScrollTimeTo(time);
            mLandscapeViewHolder.mHistoryTimeBar.smoothScrollTimeTo(time);
        } else {
            mPortraitViewHolder.mHistoryTimeBar.scrollTimeTo(time);
            mLandscapeViewHolder.mHistoryTimeBar.scrollTimeTo(time);
        }
    }

    /**
     * Shared by both lists. It plays from the centred time when a drag settles, requests details
     * for the files around the visible centre, and shows the centred time while not playing.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtil.debugLog("onScrollStateChanged", "recyclerView newState " + String.valueOf(newState));

            // Runs only when MSG_BEGIN_DRAG marked this list as dragged. The tag is cleared first,
            // so the later programmatic scrolls do not trigger it again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (boolean) recyclerView.getTag(R.id.tag_key_play_drag)) {
                HikStat.onEvent(13088);
                recyclerView.setTag(R.id.tag_key_play_drag, false);
                int centerPosition = recyclerView.getWidth() / 2;

                int position = 0;
                double offset = 0;

                // Scans from the last child for the first one whose left edge is at or before the
                // centre. For example, with a width of 1080 the centre is 540; a child at left 400
                // with width 200 gives offset (540-400)/200 = 0.7.
                for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                    View child = recyclerView.getChildAt(i);

                    if (child.getLeft() <= centerPosition) {
                        position = recyclerView.getChildLayoutPosition(child);
                        offset = (double) (centerPosition - child.getLeft()) / (double) child.getWidth();
                        break;
                    }
                }

                selectCloudVideo(position, 0, false);

                if (mSelectedCloudFile != null) {
                    // Maps the offset into the file. With offset 0.7 and a file from 10:00:00 to
                    // 10:05:00, 0.7 × 300000 = 210000 ms gives 10:03:30, and playback seeks or
                    // starts there.
                    long time = (long) (offset * (mSelectedCloudFile.getStopMillis() - mSelectedCloudFile.getStartMillis())) + mSelectedCloudFile.getStartMillis();
                    LogUtil.debugLog("SCROLL_STATE_IDLE startTime", String.valueOf(time));
                    startPlayback(mSelectedCloudFile, time);

                    scrollTimeBar(time, true);
                }

            }

            // Only the list of the current orientation requests details; the tag_key_flag of each
            // list marks it as landscape or portrait.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (boolean) recyclerView.getTag(R.id.tag_key_flag) == isLandscape()) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int startPosition = layoutManager.findFirstVisibleItemPosition();
                if (startPosition != -1) {
                    // Example window: the first visible position is 50 with 6 children, so the
                    // centre is 53 and positions 33 to 72 are requested when the day has at least
                    // 73 files. With 10 files and a centre of 3, positions 0 to 9 are requested.
                    int centerPosition = startPosition + layoutManager.getChildCount() / 2;
                    // load details for up to 40 items around the visible center
                    List<CloudFile> cloudFileList = new ArrayList<>();
                    for (int i = Math.max(0, centerPosition - 20); i < Math.min(mActivityCloudFiles.size(), Math.max(0, centerPosition - 20) + 40); i++) {
                        cloudFileList.add(mActivityCloudFiles.get(i));
                    }
                    getPresenter().loadCloudVideoDetail(getDeviceCameraInfo().cameraInfo.getDeviceSerial(), getDeviceCameraInfo().cameraInfo.getChannelNo(), cloudFileList);
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int centerPosition = recyclerView.getWidth() / 2;
            if (getPlaybackRelay().getPlaybackStatus() != PlaybackStatus.PLAYING && mActivityCloudFiles.size() > 0) {
                int position = 0;
                double offset = 0;

                for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                    View child = recyclerView.getChildAt(i);

                    if (child.getLeft() <= centerPosition) {
                        position = recyclerView.getChildLayoutPosition(child);
                        offset = (double) (centerPosition - child.getLeft()) / (double) child.getWidth();
                        break;
                    }
                }

                CloudFile cloudFile = mActivityCloudFiles.get(position);
                long time = (long) ((cloudFile.getStopMillis() - cloudFile.getStartMillis()) * offset) + cloudFile.getStartMillis();
                String dateStr = EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_MdHHmmss), time);

                mPortraitViewHolder.mTimeTextView.setText(dateStr);
                if (mLandscapeViewHolder.mTimeTextView.getVisibility() == View.VISIBLE) {
                    String timeStr = EZDateFormat.formatMillis(getActivity().getString(R.string.chinese_HHmmss), time);
                    mLandscapeViewHolder.mTimeTextView.setText(timeStr);
                }
            }
        }
    };

    @Override
    public void displayCollectVideoSuccess() {
    }

    /**
     * Two specific error codes each open their own dialog. Any other failure shows the server
     * description, or a fixed message when that description is empty.
     */
    @Override
    public void displayCollectVideoFailed(VideoGoNetSDKException exception) {
        if (exception.getErrorCode() == 89992) {
            showCloudAlbumsFullDialog();
        } else if (exception.getErrorCode() == 89999) {
            showOpenCloudSpaceDialog(exception.getResultDes());
        } else {
            showToast(TextUtils.isEmpty(exception.getResultDes()) ? getActivity().getString(R.string.add_quickly_locate_fail) : exception.getResultDes());
        }
    }

    private void showCloudAlbumsFullDialog() {
    }

    /**
     * One specific error code has a dedicated message. Other codes are folded into the generic
     * delete failure text.
     */
    @Override
    public void displayDeleteVideoFail(int errorCode, String msg) {
        if (errorCode == 1300037) {
            Utils.showToast(getActivity(), R.string.cloud_delete_fail_reason);
        } else {
            String deleteFailMsg = Utils.getErrorTip(getActivity(), R.string.playback_video_delete_fail, errorCode);
            Utils.showToast(getActivity(), deleteFailMsg);
        }
    }

    /**
     * Removes the deleted file from the list and both time bars and posts it on the default
     * EventBus for other subscribers. An empty time bar shows the empty state; otherwise the end
     * bound is recomputed and the list is repositioned.
     */
    @Override
    public void displayDeleteVideoSuccess(CloudFile cloudFile) {
        Utils.showToast(getActivity(), R.string.delete_success);
        EventBus.getDefault().post(cloudFile);
        mActivityCloudFiles.remove(cloudFile);
        mSelectedCloudFile = null;
        mPortraitViewHolder.mHistoryTimeBar.removeCloudFile(cloudFile);
        mLandscapeViewHolder.mHistoryTimeBar.removeCloudFile(cloudFile);

        if (mPortraitViewHolder.mHistoryTimeBar.getCloudFileList() == null || mPortraitViewHolder.mHistoryTimeBar.getCloudFileList().size() == 0) {
            mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
            mPortraitViewHolder.showEmpty();
        } else {
            if (mActivityCloudFiles != null && mActivityCloudFiles.size() != 0) {
                mTotalEndTime = mPortraitViewHolder.mHistoryTimeBar.getCloudFileList().get(mPortraitViewHolder.mHistoryTimeBar.getCloudFileList().size() - 1).getStopMillis();
                mTotalEndTime = mTotalEndTime > mRemoteFileSearch.endTime.getTimeInMillis() ? mRemoteFileSearch.endTime.getTimeInMillis() : mTotalEndTime;
                // Keeps the list where the deleted item was. With 5 files and index 4 deleted, 4
                // remain, so the list goes to index 3 at offset 1 (its end). With index 2 deleted,
                // it goes to the file now at 2, at offset 0.
                int scrollIndex = Math.min(mSelectedIndex, mActivityCloudFiles.size() - 1);
                double offset = mSelectedIndex > mActivityCloudFiles.size() - 1 ? 1 : 0;
                scrollCloudListView(scrollIndex, offset, false);
            } else {
                mPortraitViewHolder.mCloudListView.setVisibility(View.GONE);
                mLandscapeViewHolder.mCloudListView.setVisibility(View.GONE);
            }
        }

        mSelectedIndex = -1;

        mPortraitCloudAdapter.notifyDataSetChanged();
        mLandscapeCloudAdapter.notifyDataSetChanged();
        updateOperationButton();
    }

    private void showOpenCloudSpaceDialog(String resultDes) {
    }

    /**
     * Leaves pause before changing speed. If the stream is stopped or still in the PLAY status, it
     * starts again. From the end of the day, the restart uses the last file; otherwise it uses the
     * selected file at mPlayTime.
     */
    private void adjustPlaybackSpeed(int newPlaybackSpeed) {
        if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PAUSE) {
            getPlaybackRelay().resumePlayback();
        }
        getPlaybackRelay().setPlaybackSpeed(newPlaybackSpeed);

        if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.STOP || getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAY) {
            if (mPlayTime >= mTotalEndTime) {
                List<CloudFile> cloudFileList = mPortraitViewHolder.mHistoryTimeBar.getCloudFileList();
                CloudFile cloudFile = cloudFileList.get(cloudFileList.size() - 1);
                startPlayback(cloudFile, 0);
            } else {
                startPlayback(mSelectedCloudFile, mPlayTime);
            }
        }
        updateOperationButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_button:
                // PLAY toggles to stop, PLAYING pauses at normal speed but drops to 1X at a faster
                // one, PAUSE resumes, and STOP or ENCRY start again at 1X.
                switch (getPlaybackRelay().getPlaybackStatus()) {
                    case ENCRY:
                    case STOP:
                        getPlaybackRelay().setPlaybackSpeed(0);
                        // A start prefers the selected file from its beginning. Next comes
                        // mPlayTime, or the last file when mPlayTime is at or past the end. With
                        // no position at all, the last file on the time bar is used.
                        if (mSelectedCloudFile != null) {
                            startPlayback(mSelectedCloudFile, 0);
                        } else if (mPlayTime > 0) {
                            if (mPlayTime >= mTotalEndTime) {
                                List<CloudFile> cloudFileList = mPortraitViewHolder.mHistoryTimeBar.getCloudFileList();
                                CloudFile cloudFile = cloudFileList.get(cloudFileList.size() - 1);
                                startPlayback(cloudFile, 0);
                            } else {
                                startPlayback(mPlayTime);
                            }
                        } else {
                            List<CloudFile> cloudFileList = mPortraitViewHolder.mHistoryTimeBar.getCloudFileList();
                            CloudFile cloudFile = cloudFileList.get(cloudFileList.size() - 1);
                            startPlayback(cloudFile, 0);
                        }
                        break;
                    case PLAY:
                        stopPlayback();
                        break;
                    case PLAYING:
                        if (getPlaybackRelay().getPlaybackSpeed() == 0) {
                            pausePlayback();
                        } else {
                            adjustPlaybackSpeed(0);
                        }
                        break;
                    case PAUSE:
                        getPlaybackRelay().resumePlayback();
                        break;
                    default:
                        break;
                }
                updatePlayButton();
                break;
            // Closes any speed popup, then opens the speed dialog unless it is already open. The
            // dialog offers 1, 4, 8, 16 and 32 and marks the current value.
            case R.id.speed_text:
                if (mPlaybackSpeedPopupWindow != null) {
                    mPlaybackSpeedPopupWindow.dismiss();
                }
                mPlaybackSpeedPopupWindow = null;

                int playbackSpeed = getPlaybackRelay().getPlaybackSpeed();
                if (mHistorySpeedDialog == null) {
                    ComPlaybackActivity activieyPort = getActivity();
                    // Level 0 shows as 2^0 = 1, and level 3 as 2^4 = 16, matching the labels of
                    // updatePlayButton.
                    int speed = (int) Math.pow(2, playbackSpeed == 0 ? playbackSpeed : playbackSpeed + 1);
                    int[] speedsList = new int[]{1, 4, 8, 16, 32};
                    boolean isLandContainer = isLandscape();
                    mHistorySpeedDialog = new HistorySpeedDialog(activieyPort, speed, speedsList, isLandContainer);
                    mHistorySpeedDialog.setOnHistorySpeedItemClickListener(new HistorySpeedDialog.OnHistorySpeedItemClickListener() {
                        @Override
                        public void onSpeedItemClickListener(int speedPosition) {
                            mHistorySpeedDialog.dismiss();
                            mHistorySpeedDialog = null;
                            int historySpeed;
                            // Converts the chosen multiple back to a relay level: 4→1, 8→2, 16→3,
                            // 32→4, and anything else (1X) →0.
                            switch (speedPosition) {
                                case 4:
                                    historySpeed = 1;
                                    break;
                                case 8:
                                    historySpeed = 2;
                                    break;
                                case 16:
                                    historySpeed = 3;
                                    break;
                                case 32:
                                    historySpeed = 4;
                                    break;
                                default:
                                    historySpeed = 0;
                                    break;
                            }
                            adjustPlaybackSpeed(historySpeed);
                            updatePlayButton();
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
                break;
            case R.id.landscape_more_button:
                mLandscapeViewHolder.showLandScapeMoreLayout();
                break;
            case R.id.capture_button:
                getPlaybackRelay().capture();
                break;
            case R.id.record_button:
                // The tag set by the record callbacks tells whether a recording is running. The
                // relay's callbacks then update icons and tags.
                if ((Boolean) v.getTag(R.id.tag_key_value)) {
                    getPlaybackRelay().stopRecord();
                } else {
                    getPlaybackRelay().startRecord();
                }
                break;
            case R.id.help_button:
                // Opens the time help screen in cloud mode with this device serial and channel
                // number.
                HikStat.onEvent(13056);
                ComPlaybackActivity activity = getActivity();
                Intent intent = new Intent(activity, TimeRollerHelpActivity.class).putExtra("com.homeldlcEXTRA_CLOUD_PLAYBACK", true);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", getDeviceCameraInfo().deviceInfo.getDeviceSerial());
                intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", getDeviceCameraInfo().cameraInfo.getChannelNo());
                startActivity(intent);
                break;
            case R.id.delete_button:
                // Needs a selected file. It asks for confirmation; on confirm, playback stops and
                // the presenter deletes the file, reporting back through displayDeleteVideoSuccess
                // or displayDeleteVideoFail.
                if (mSelectedCloudFile != null) {
                    mPlayViewHolder.mPortraitMoreLayout.setVisibility(View.GONE);
                    ComPlaybackActivity activity1 = getActivity();
                    EZDialog.Builder builder = new EZDialog.Builder(activity1)
                            .setMessage(R.string.delete_cloud_file_confirm_prompt)
                            .setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, 13005, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stopPlayback();
                                    getPresenter().deleteCloudVideo(mSelectedCloudFile, getDeviceCameraInfo().deviceInfo.getDeviceSerial(), getDeviceCameraInfo().cameraInfo.getChannelNo());
                                }
                            })
                            .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, 13006, null);
                    builder.onCancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getActivity();
                            HikStat.onEvent(HikAction.ACTION_PBACK_CLOUD_delete_cancel);
                        }
                    };
                    builder.show();

                }
                break;
            case R.id.collect_button:
                if (mSelectedCloudFile != null) {
                    mPlayViewHolder.mPortraitMoreLayout.setVisibility(View.GONE);
                    List<CloudFile> cloudFiles = new ArrayList<>();
                    cloudFiles.add(mSelectedCloudFile);
                }
                break;
            case R.id.download_button:
                mPlayViewHolder.mPortraitMoreLayout.setVisibility(View.GONE);

                LogUtil.debugLog("TimeSliceCutActivity", "download click  " + mPlayTime);
                // Download is handed the selected file, possibly null, and the current position;
                // the relay decides the range.
                getPlaybackRelay().download(mSelectedCloudFile, mPlayTime);
                break;
            case R.id.share_button:
                break;
            case R.id.sound_button:
                // Toggles the relay's sound and mirrors the state on both sound buttons.
                if (getPlaybackRelay().isSoundOpen()) {
                    getPlaybackRelay().setSoundOpen(false);
                    mPlayViewHolder.setSoundButton(false);
                    mLandscapeViewHolder.setSoundButton(false);
                } else {
                    getPlaybackRelay().setSoundOpen(true);
                    mPlayViewHolder.setSoundButton(true);
                    mLandscapeViewHolder.setSoundButton(true);
                }
                break;
            case R.id.fullscreen_button:
                // Pictures that are not wide use the activity's own translated fullscreen view.
                // Otherwise the button flips between portrait and landscape.
                if (!isEnableSensorOrientation()) {
                    getActivity().translatorPlaybackView();
                } else if (isLandscape()) {
                    getActivity().screenOrientationPortrait();
                } else {
                    getActivity().screenOrientationLandscape();
                }
                break;
            case R.id.back_button:
                if (isLandscape()) {
                    getActivity().screenOrientationPortrait();
                }
                break;
            case R.id.panorama_button:
                getPlaybackRelay().showFecPlayPopupWindow(v, this);
                break;
            case R.id.forward_button:
                // Rewinds 10 seconds, clamped at the first file's start. For example, 10:00:05
                // becomes 09:59:55, then 10:00:00 when the first file starts at 10:00:00. Rewind
                // stays disabled until play or seek success resets the tag.
                mPlayTime -= 10000L;
                LogUtil.debugLog("forward_button mPlayTime", EZDateFormat.formatMillis("yyyy-MM-dd HH:mm:ss", mPlayTime));
                if (mPlayTime < mPortraitViewHolder.mHistoryTimeBar.getCloudFileList().get(0).getStartMillis()) {
                    mPlayTime = mPortraitViewHolder.mHistoryTimeBar.getCloudFileList().get(0).getStartMillis();
                }
                mLandscapeViewHolder.mForwardButton.setTag(R.id.tag_key_forward_video, false);
                mPortraitViewHolder.mForwardButton.setEnabled(false);
                mLandscapeViewHolder.mForwardButton.setEnabled(false);
                if (getPlaybackRelay().getPlaybackStatus() == PlaybackStatus.PLAYING) {
                    pausePlayback();
                }
                startPlayback(mPlayTime);
                adjustPlayProgress(mPlayTime);
                break;
            case R.id.time_text:
                // Opens the calendar over the whole window, with rotation locked while it shows.
                HikStat.onEvent(13055);
                disableSensorOrientation();
                ComPlaybackActivity activityC = getActivity();
                View contentView = getActivity().getWindow().getDecorView();
                Date selectedDate = mSelectedDate;
                CameraInfoEx cameraInfo = getDeviceCameraInfo().cameraInfo;
                boolean isLan = getDeviceCameraInfo().isLan;
                CalendarPopupWindow calendarPopupWindow = new CalendarPopupWindow(activityC, contentView, 0, selectedDate, cameraInfo, isLan, true, false);
                calendarPopupWindow.setOnCalendarSelectDayClickListener(new CalendarPopupWindow.OnCalendarSelectDayClickListener() {
                    @Override
                    public void onCalendarSelectDayClickListener(PopupWindow popupWindow, Date date, int hour, int minute) {
                        refreshSensorOrientation();

                        // The scroll listener is detached so clearing and reloading the lists
                        // cannot trigger drag playback or detail loads. displayCloudVideo attaches
                        // it again.
                        mPortraitViewHolder.mCloudListView.removeOnScrollListener(onScrollListener);
                        mLandscapeViewHolder.mCloudListView.removeOnScrollListener(onScrollListener);
                        mSelectedDate = date;
                        popupWindow.dismiss();

                        mPortraitViewHolder.mTimeTextView.setRightViewEnable(!mPortraitViewHolder.mTimeTextView.compareTo(mSelectedDate));
                        mPortraitViewHolder.mTimeTextView.setLeftViewEnable(!mPortraitViewHolder.mTimeTextView.beforeTo(mSelectedDate));
                        reReloadStart(date, hour, minute);
                    }

                    @Override
                    public void OnDismissListener() {
                        refreshSensorOrientation();
                    }
                });
                break;
            case R.id.playback_time_left_iv:
                // Moves one day back and reloads from midnight. The right arrow is re-enabled, and
                // the left arrow is enabled according to beforeTo for the new date.
                mSelectedDate = mPortraitViewHolder.mTimeTextView.reduceDate(mSelectedDate, -1);
                mPortraitViewHolder.mTimeTextView.setLeftViewEnable(!mPortraitViewHolder.mTimeTextView.beforeTo(mSelectedDate));
                mPortraitViewHolder.mTimeTextView.setRightViewEnable(true);
                mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
                reReloadStart(mSelectedDate, 0, 0);
                break;
            case R.id.playback_time_right_iv:
                // Moves one day forward and reloads from midnight. The left arrow is re-enabled,
                // and the right arrow is enabled according to compareTo for the new date.
                mSelectedDate = mPortraitViewHolder.mTimeTextView.reduceDate(mSelectedDate, 1);
                mPortraitViewHolder.mTimeTextView.setRightViewEnable(!mPortraitViewHolder.mTimeTextView.compareTo(mSelectedDate));
                mPortraitViewHolder.mTimeTextView.setLeftViewEnable(true);
                mPortraitViewHolder.mTimeTextView.setText(EZDateFormat.formatDate(getActivity().getString(R.string.chinese_Md), mSelectedDate));
                reReloadStart(mSelectedDate, 0, 0);
                break;
            case R.id.portrait_more_button:
                // Toggles the portrait more menu. Touches outside it close it in
                // dispatchTouchEvent.
                if (mPlayViewHolder.mPortraitMoreLayout.getVisibility() == View.GONE){
                    mPlayViewHolder.mPortraitMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    mPlayViewHolder.mPortraitMoreLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private boolean isEnableSensorOrientation() {
        // Sensor rotation is only offered for pictures wider than they are tall (height over width
        // below 1). Otherwise fullscreen uses translatorPlaybackView.
        return getPlaybackRelay().getRealRatio() < 1f;
    }

    /**
     * Stops playback, empties the lists and time bars, and starts a search and a load at the
     * chosen hour and minute. For example, hour 14 and minute 30 give 14:30:00 of the chosen day,
     * which becomes mPlayTime and so follows the positioned path of displayCloudVideo.
     */
    private void reReloadStart(Date date, int hour, int minute) {
        stopPlayback();
        mActivityCloudFiles.clear();
        mPortraitCloudAdapter.notifyDataSetChanged();
        mLandscapeCloudAdapter.notifyDataSetChanged();
        mLandscapeViewHolder.mHistoryTimeBar.setCloudFile(new ArrayList<CloudFile>());
        mPortraitViewHolder.mHistoryTimeBar.setCloudFile(new ArrayList<CloudFile>());
        mPortraitViewHolder.mIndicatorView.setVisibility(View.GONE);
        mPortraitViewHolder.mTimeTextView.setVisibility(View.VISIBLE);

        Calendar selectCalendar = Calendar.getInstance(Locale.getDefault());
        selectCalendar.setTime(date);
        selectCalendar.set(Calendar.HOUR_OF_DAY, hour);
        selectCalendar.set(Calendar.MINUTE, minute);
        selectCalendar.set(Calendar.SECOND, 0);

        mRemoteFileSearch = new RemoteFileSearch();
        mRemoteFileSearch.setStartTime(selectCalendar);
        mRemoteFileSearch.cloudSearch = true;
        getPlaybackRelay().setRemoteFileSearch(mRemoteFileSearch);
        LogUtil.debugLog(TAG + "  selectTime : ", EZDateFormat.formatCalendar("yyyy-MM-dd HH:mm:ss", selectCalendar));
        startLoadVideoList(selectCalendar.getTimeInMillis());
    }

    /**
     * A fisheye mode change only swaps the panorama icons; the mode itself is kept by the relay.
     */
    @Override
    public void onChanged(int oldFecMode, int newFecMode) {
        updateFecButton();
    }

    /**
     * Returns a cover URL when the file has a cover picture and either has no key checksum or a
     * device password matching it can be found. Otherwise it returns null, and callers show the
     * placeholder or clear the image.
     */
    private String getCloudCover(CloudFile cloudFile) {
        String pwd = RemoteListUtil.getMatchedDevicePwd(getDeviceCameraInfo().deviceInfo, cloudFile.getKeyChecksum());
        return !TextUtils.isEmpty(cloudFile.getCoverPic()) && (TextUtils.isEmpty(cloudFile.getKeyChecksum()) || !TextUtils.isEmpty(pwd))
                ? RemoteListUtil.buildPlayUrl(cloudFile.getCoverPic(), cloudFile.getKeyChecksum(), pwd) : null;
    }

    /**
     * Slides the left panel out by its width, the right panel by its width and the bottom bar down
     * by its height, all together over 500 ms. The caller's listener hears the end.
     */
    @Override
    public void hideLandSpaceAnimation(Animator.AnimatorListener listener) {
        super.hideLandSpaceAnimation(listener);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLandscapeViewHolder.mPlayBackCloudLandLeftLayout, "translationX", -mLandscapeViewHolder.mPlayBackCloudLandLeftLayout.getMeasuredWidth());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mLandscapeViewHolder.mPlayBackCloudLandRightLayout, "translationX", mLandscapeViewHolder.mPlayBackCloudLandRightLayout.getMeasuredWidth());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mLandscapeViewHolder.mCloudBarLayout, "translationY", mLandscapeViewHolder.mCloudBarLayout.getMeasuredHeight());
        animatorSet.play(animator1).with(animator2).with(animator3);
        animatorSet.setDuration(500);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * Returns the three landscape panels to zero translation over 500 ms, undoing
     * hideLandSpaceAnimation.
     */
    @Override
    public void showLandSpaceAnimation(Animator.AnimatorListener listener) {
        super.showLandSpaceAnimation(listener);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLandscapeViewHolder.mPlayBackCloudLandLeftLayout, "translationX", 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mLandscapeViewHolder.mPlayBackCloudLandRightLayout, "translationX", 0);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mLandscapeViewHolder.mCloudBarLayout, "translationY", 0);
        animatorSet.play(animator1).with(animator2).with(animator3);
        animatorSet.setDuration(500);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * The left and right landscape panels each reserve 75 dp, and the bottom bar 90 dp.
     */
    @Override
    public int getLeftLandSpaceWidth() {
        return Utils.dip2px(getActivity(), 75f);
    }

    @Override
    public int getRightLandSpaceWidth() {
        return Utils.dip2px(getActivity(), 75f);
    }

    @Override
    public int getButtomLandSpaceHeight() {
        return Utils.dip2px(getActivity(), 90f);
    }

    /**
     * Fullscreen hides both portrait layouts, the player controls and the list panel, and leaving
     * it shows them again.
     */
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
     * Row of a thumbnail list. Its image is resized to the adapter's fixed cover size so that
     * every row, and its preload request, has the same dimensions.
     */
    class CloudViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.time)
        TextView time;

        @BindView(R.id.duration)
        TextView duration;

        private CloudViewHolder(View view, int width, int height) {
            super(view);

            ButterKnife.bind(this, view);

            image.getLayoutParams().width = width;
            image.getLayoutParams().height = height;
        }
    }

    /**
     * Lists mActivityCloudFiles with a cover, start time and duration. As Glide's preload
     * provider, it supplies one file per position and the same fixed size as the rows.
     */
    class CloudPlaybackAdapter extends RecyclerView.Adapter<CloudViewHolder> implements ListPreloader.PreloadModelProvider<CloudFile>, ListPreloader.PreloadSizeProvider<CloudFile> {
        private RequestBuilder<Bitmap> mRequestBuilder;

        private boolean mPortraitOrLandscape;
        private int mImageWidth;
        private int mImageHeight;
        private float mRealRatio;

        private CloudPlaybackAdapter(boolean portraitOrLandscape, float realRatio) {
            mPortraitOrLandscape = portraitOrLandscape;
            mRealRatio = realRatio;
            mRequestBuilder = mRequestManager.asBitmap().apply(new RequestOptions().placeholder(R.drawable.default_cover_02).centerCrop());

            // The cover is 64 dp high in portrait and 45 dp in landscape, at 16:9; for example, a
            // height of 192 px gives a width of 192 × 16 / 9 = 341 px.
            mImageHeight = Utils.dip2px(getActivity(), portraitOrLandscape ? 64 : 45);
            mImageWidth = mImageHeight * 16 / 9;
        }

        @Override
        public CloudViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CloudViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_playback_cloud, parent, false), mImageWidth, mImageHeight);
        }

        /**
         * Shows the start as HH:mm and the length in whole seconds. The selection border is a
         * foreground drawable, cleared for other rows so that recycled views lose it.
         */
        @Override
        public void onBindViewHolder(CloudViewHolder holder, int position) {
            CloudFile cloudFile = mActivityCloudFiles.get(position);
            holder.time.setText(EZDateFormat.formatMillis("HH:mm", cloudFile.getStartMillis()));
            holder.duration.setText(EZDateFormat.formatDuration(EZDateFormat.DurationFormat.QUOTES, (int) ((cloudFile.getStopMillis() - cloudFile.getStartMillis()) / 1000)));
            ((FrameLayout) holder.itemView).setForeground(mSelectedIndex == position ? getActivity().getResources().getDrawable(R.drawable.cloud_playback_item_border) : null);
            loadCover(cloudFile, holder.image);
        }

        @Override
        public int getItemCount() {
            return mActivityCloudFiles.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public List<CloudFile> getPreloadItems(int position) {
            return Collections.singletonList(mActivityCloudFiles.get(position));
        }

        @Override
        public RequestBuilder getPreloadRequestBuilder(CloudFile item) {
            String coverUrl = getCloudCover(item);
            return !TextUtils.isEmpty(coverUrl) ? mRequestBuilder.load(new CloudVideoCoverUrl(coverUrl)) : mRequestBuilder.load((String)null);
        }

        @Nullable
        @Override
        public int[] getPreloadSize(CloudFile item, int adapterPosition, int itemPosition) {
            int[] size = {mImageWidth, mImageHeight};
            return size;
        }

        /**
         * Loads the cover into the row, or preloads it when there is no view. Without a cover URL,
         * the view is cleared so a recycled row does not keep the previous file's picture.
         */
        private void loadCover(CloudFile cloudFile, ImageView imageView) {
            String cover = getCloudCover(cloudFile);
            if (!TextUtils.isEmpty(cover)) {
                LogUtil.debugLog("CloudFile coverUrl", cover);
                if (imageView != null) {
                    mRequestBuilder.load(new CloudVideoCoverUrl(cover)).into(imageView);
                } else {
                    mRequestBuilder.load(new CloudVideoCoverUrl(cover)).preload();
                }
            } else if (imageView != null) {
                Glide.with(getActivity()).clear(imageView);
            }
        }
    }

}
