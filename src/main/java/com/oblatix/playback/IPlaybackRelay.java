/*
 * Operations a playback screen calls on the component that plays video. They cover starting
 * playback from a cloud file or a time range, seeking, pausing, resuming and stopping, capture and
 * recording, speed, the FEC mode popup, sound, and two kinds of download. Getters expose the
 * playback status, OSD time, file search, remote file, cover view, picture and real ratio.
 */
package com.oblatix.playback;

import android.view.View;
import android.widget.ImageView;

import com.oblatix.playback.core.PlaybackStatus;
import com.oblatix.widget.realplay.FecPlayPopupWindow;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemotePlayBackFile;
import com.videogo.restful.bean.resp.CloudFile;

import java.util.Calendar;

public interface IPlaybackRelay {


    void setOnPlaybackViewClickListener(View.OnClickListener onClickListener);
    /**
     * One overload plays a cloud file from a start time; the other plays the span between two
     * times.
     */
    void startPlayback(CloudFile             file, long startTime);

    void startPlayback(long startTime,long endTime);

    void seekCloudPlayback(long time);

    void stopPlayback();

    void capture();

    void capturePlayback();

    void startRecord();

    void stopRecord();

    void startRecordPlayback();

    void stopRecordPlayback();

    void showFecPlayPopupWindow(View anchorView, FecPlayPopupWindow.OnFecModeChangedListener listener);

    /**
     * Speed can be set as a float value or as an index, while getPlaybackSpeed returns an int.
     */
    void adjustPlaySpeed(float speed);

    void setPlaybackSpeed(int index);

    void pausePlayback();

    void resumePlayback();

    RemoteFileSearch getRemoteFileSearch();

    String getPicture();

    int getPlaybackSpeed();

    int getFecPlaceMode();

    int getFecCorrectMode();

    PlaybackStatus getPlaybackStatus();

    boolean isSoundOpen();

    float getRealRatio();

    /**
     * The first download is addressed by code, record position and time span into a local path;
     * the second by a cloud file and a time stamp.
     */
    void download(String sImportCode, int mRecordPosition, long curOSDTime, int playbackStartTime, int playbackEndTime, String absolutePath);

    void download(CloudFile remotePlaybackFile, long downloadFileStamp);

    RemotePlayBackFile getRemotePlaybackFile();

    ImageView getPlayCoverView();

    Calendar getOSDTime();

    void displayPlayFailed(CharSequence message, boolean isPlayback);

    void updateWindowSize(int orientation);

    void setSoundOpen(boolean isOpen);

    int getPlaybackType();

    void setRemoteFileSearch(RemoteFileSearch fileSearch);

    void setPlaybackMode(int playbackMode);

    /**
     * Controls whether playback moves on to the next file when the current one finishes.
     */
    void setPlayNextWhenComplete(boolean playNextWhenComplete);
}
