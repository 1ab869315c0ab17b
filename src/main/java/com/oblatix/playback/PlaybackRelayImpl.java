/*
 * Implements IPlaybackRelay for PlaybackActivity by forwarding each call. Stream control, status,
 * sound, FEC modes and recording or snapshots of the stream go to the activity's
 * mPlaybackController. Display calls go to its mPlaybackView. Download, capture and record
 * requests go to the plugin of that class, found through getPlugin. The relay keeps no state of
 * its own and reads the controller and view fields on every call, so they must be set before it is
 * used. A request that needs a plugin does nothing when that plugin is not registered.
 */
package com.oblatix.playback;

import android.view.View;
import android.widget.ImageView;

import com.oblatix.playback.capture.CapturePlugin;
import com.oblatix.playback.core.PlaybackStatus;
import com.oblatix.playback.download.DownloadPlugin;
import com.oblatix.playback.record.RecordPlugin;
import com.oblatix.widget.realplay.FecPlayPopupWindow;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemotePlayBackFile;
import com.videogo.restful.bean.resp.CloudFile;

import java.util.Calendar;

class PlaybackRelayImpl implements IPlaybackRelay {
    /**
     * The only state; the activity's package-visible controller and view fields are read directly
     * through it.
     */
    private PlaybackActivity mPlaybackActivity;

    PlaybackRelayImpl(PlaybackActivity activity) {
        mPlaybackActivity = activity;
    }

    @Override
    public void setPlaybackSpeed(int speed) {
        mPlaybackActivity.mPlaybackController.setPlaybackSpeed(speed);
    }

    @Override
    public int getPlaybackSpeed() {
        return mPlaybackActivity.mPlaybackController.getPlaybackSpeed();
    }

    @Override
    public PlaybackStatus getPlaybackStatus() {
        return mPlaybackActivity.mPlaybackController.getPlaybackStatus();
    }

    @Override
    public int getPlaybackType() {
        return mPlaybackActivity.mPlaybackController.getPlaybackType();
    }

    @Override
    public void setRemoteFileSearch(RemoteFileSearch remoteFileSearch) {
        mPlaybackActivity.mPlaybackController.setRemoteFileSearch(remoteFileSearch);
    }

    @Override
    public RemoteFileSearch getRemoteFileSearch() {
        return mPlaybackActivity.mPlaybackController.getRemoteFileSearch();
    }

    @Override
    public RemotePlayBackFile getRemotePlaybackFile() {
        return mPlaybackActivity.mPlaybackController.getRemotePlaybackFile();
    }

    @Override
    public void setPlaybackMode(int playBackMode) {
        mPlaybackActivity.mPlaybackController.setPlaybackMode(playBackMode);
    }

    @Override
    public void setPlayNextWhenComplete(boolean playNextWhenComplete) {
        mPlaybackActivity.mPlaybackController.setPlayNextWhenComplete(playNextWhenComplete);
    }

    @Override
    public void startPlayback(CloudFile cloudFile, long playTime) {
        mPlaybackActivity.mPlaybackController.startPlayback(cloudFile, playTime);
    }

    @Override
    public void startPlayback(long startTime, long endTime) {
        mPlaybackActivity.mPlaybackController.startPlayback(startTime, endTime);
    }

    @Override
    public void pausePlayback() {
        // Stops recording through RecordPlugin before the controller pauses; when no RecordPlugin
        // is registered this step does nothing.
        stopRecord();
        mPlaybackActivity.mPlaybackController.pausePlayback();
    }

    @Override
    public void resumePlayback() {
        mPlaybackActivity.mPlaybackController.resumePlayback();
    }

    @Override
    public void stopPlayback() {
        mPlaybackActivity.mPlaybackController.stopPlayback();
    }

    @Override
    public Calendar getOSDTime() {
        return mPlaybackActivity.mPlaybackController.getOSDTime();
    }

    @Override
    public boolean isSoundOpen() {
        return mPlaybackActivity.mPlaybackController.isSoundOpen();
    }

    @Override
    public void setSoundOpen(boolean isSoundOpen) {
        mPlaybackActivity.mPlaybackController.setSoundOpen(isSoundOpen);
    }

    @Override
    public int getFecCorrectMode() {
        return mPlaybackActivity.mPlaybackController.getFecCorrectMode();
    }

    @Override
    public int getFecPlaceMode() {
        return mPlaybackActivity.mPlaybackController.getFecPlaceMode();
    }

    @Override
    public void showFecPlayPopupWindow(View anchorView, FecPlayPopupWindow.OnFecModeChangedListener listener) {
        mPlaybackActivity.showFecPlayPopupWindow(anchorView, listener);
    }

    @Override
    public void capturePlayback() {
        // Takes the snapshot directly on the controller; capture() below instead goes through
        // CapturePlugin.
        mPlaybackActivity.mPlaybackController.capture();
    }

    @Override
    public String getPicture() {
        return mPlaybackActivity.mPlaybackController.getPicture();
    }

    @Override
    public void startRecordPlayback() {
        // Starts recording directly on the controller; startRecord() below instead goes through
        // RecordPlugin.
        mPlaybackActivity.mPlaybackController.startRecord();
    }

    @Override
    public void stopRecordPlayback() {
        mPlaybackActivity.mPlaybackController.stopRecord();
    }

    @Override
    public void adjustPlaySpeed(final float speed) {
        mPlaybackActivity.mPlaybackController.adjustPlaySpeed(speed);
    }

    @Override
    public void displayPlayFailed(CharSequence errorMessage, boolean retry) {
        mPlaybackActivity.mPlaybackView.displayPlayFailed(errorMessage, retry);
    }

    @Override
    public void updateWindowSize(int mode) {
        mPlaybackActivity.mPlaybackView.updateWindowSize(mode);
    }

    @Override
    public void seekCloudPlayback(long seekTime) {
        // Sets the loading progress to 75 before the controller seeks, so the indicator moves
        // before the seek starts.
        mPlaybackActivity.mPlaybackView.updateLoadingProgress(75);
        mPlaybackActivity.mPlaybackController.seekCloudPlayback(seekTime);
    }

    @Override
    public ImageView getPlayCoverView() {
        return mPlaybackActivity.mPlaybackView.getPlayCoverView();
    }

    @Override
    public void download(CloudFile cloudFile, long downloadTimeSpan) {
        // Both a null file and a missing DownloadPlugin end the call silently, with no error
        // shown.
        if (cloudFile != null) {
            DownloadPlugin downloadPlugin = mPlaybackActivity.getPlugin(DownloadPlugin.class);
            if (downloadPlugin != null) {
                downloadPlugin.startDownloadVideo(cloudFile, downloadTimeSpan);
            }
        }
    }

    @Override
    public void download(String deviceSerial, int channelNo, long downloadTimeSpan, int downloadType, int videoQulity, String timeStr) {
        // Unlike the CloudFile overload, this one checks no arguments; only a missing
        // DownloadPlugin stops it.
        DownloadPlugin downloadPlugin = mPlaybackActivity.getPlugin(DownloadPlugin.class);
        if (downloadPlugin != null) {
            downloadPlugin.startDownloadVideo(deviceSerial, channelNo, downloadTimeSpan, downloadType, videoQulity, timeStr);
        }
    }

    @Override
    public void capture() {
        // Routes through CapturePlugin so the plugin handles the capture; nothing happens without
        // one.
        CapturePlugin capturePlugin = mPlaybackActivity.getPlugin(CapturePlugin.class);
        if (capturePlugin != null) {
            capturePlugin.startCapture();
        }
    }

    @Override
    public void startRecord() {
        RecordPlugin recordPlugin = mPlaybackActivity.getPlugin(RecordPlugin.class);
        if (recordPlugin != null) {
            recordPlugin.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        // Also called by pausePlayback, so pausing always goes through this same plugin lookup.
        RecordPlugin recordPlugin = mPlaybackActivity.getPlugin(RecordPlugin.class);
        if (recordPlugin != null) {
            recordPlugin.stopRecord();
        }
    }

    @Override
    public float getRealRatio() {
        return mPlaybackActivity.mPlaybackView.getRealRatio();
    }

    @Override
    public void setOnPlaybackViewClickListener(final View.OnClickListener onClickListener) {
        // Hands the listener to the playback view's button-click hook rather than keeping it here.
        mPlaybackActivity.mPlaybackView.setOnBtnClickListener(onClickListener);
    }
}
