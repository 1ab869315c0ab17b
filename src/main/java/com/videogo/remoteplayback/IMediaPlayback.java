/*
 * Contract between the playback screen and a player: the player first receives the device, camera
 * and channel, the chosen file with the device and cloud lists, a Handler and a surface, and is
 * then started, paused, resumed, seeked, sped up and stopped. Captures, recordings, sound, zoom
 * and report figures go through the same object. Start, seek, pause, resume, capture, zoom and the
 * cloud rate throw BaseException, so the caller must handle those failures; stopPlay,
 * stopRecording and stopAll declare none.
 */
package com.videogo.remoteplayback;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.report.playback.PlayBackReportInfo;
import com.videogo.restful.bean.resp.CloudFile;

import java.util.Calendar;
import java.util.List;

/**
 * A player of recorded video (device files or cloud clips) that RemotePlayBackManager drives.
 */
public interface IMediaPlayback {
    void setDeviceInfo(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, int channelNo, DeviceInfoEx backupDeviceInfo);

    /**
     * Takes the chosen file together with both the device file list and the cloud clip list, the
     * two lists RemoteFileSearch keeps.
     */
    void setPlayFileList(RemotePlayBackFile playBackFile, List<RemoteFileInfo> remoteFileList, List<CloudFile> cloudFileList);

    boolean isSurfaceValid();

    void seekTo(Calendar time) throws BaseException;

    void setCloudPlaybackRate(int playRate) throws BaseException;

    void setHandler(Handler handler);

    void startPlay() throws BaseException;

    void startPlay(String pwd) throws BaseException;

    void stopPlay();

    void pausePlay() throws BaseException;

    void resumePlay() throws BaseException;

    boolean setPlaySpeed(float speed);

    void setPlaybackRateValue(int cloudPlaybackRate);

    Calendar getOsdTime();

    void startRecording(String recordPath, String capturePath, Resources resources, int quality) throws BaseException;

    void stopRecording();

    boolean capturePicture(String capturePath, String thumbnailPath, Resources resources, int quality) throws BaseException;

    boolean captureToFile(String capturePath) throws BaseException;

    Bitmap captureBitmap() throws BaseException;

    void setAutoSound(boolean autoSoundEnabled);

    boolean openSound();

    boolean stopSound();

    /**
     * Two ways to give the output: a SurfaceTexture or a SurfaceHolder; getSurface2 hands the
     * current one back as a plain Object.
     */
    void setSurfaceTexture(final SurfaceTexture playSurface);

    Object getSurface2();

    void setSurfaceHolder(final SurfaceHolder holder);

    void stopAll();

    int getPlayType();

    PlayBackReportInfo getReportInfo();

    long getStreamFlow();

    boolean setZoomRegion(boolean zoomFlag, RectF oriRect, RectF curRect) throws BaseException;

    void recordPlayStart();

    int getTimeOffset();

    void setPlayStatus(int playStatus);

    /**
     * Unlike most calls here it reports its outcome as an int rather than through an exception.
     */
    int fetchCloudFileDetail(CloudFile cloudFile, String deviceSerial, int channelNo);

    void refreshPlay();

    void setFecPlayer(IFECMediaPlayer fecPlayer);

}
