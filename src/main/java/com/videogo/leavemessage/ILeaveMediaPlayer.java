package com.videogo.leavemessage;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;

import java.io.File;
import java.util.Calendar;

/**
 * Player for leave-message media: upload to and download from the cloud, and playback of a
 * cloud voice or video or of a local video file.
 */
public interface ILeaveMediaPlayer {

    void stopDownloadCloud();

    void setMessageExecute(LeaveMessageExecute messageExecute);

    /**
     * 上传文件到云端
     *
     * @param file
     * @throws BaseException
     */
    void startUploadCloud(File file) throws BaseException;

    /**
     * 播放本地视频文件
     *
     * @param filePath
     * @throws BaseException
     */
    void startVideoPlay(String filePath) throws BaseException;

    /**
     * 从云端下载留言到文件
     *
     * @param file
     * @throws BaseException
     */
    void startDownloadCloud(File file) throws BaseException;

    void stopCloudVideoPlay();

    void startCloudVoicePlay() throws BaseException;

    void stopVideoPlay();

    void stopCloudVoicePlay();

    void resumePlay() throws BaseException;

    void startCloudVideoPlay() throws BaseException;

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void stopUploadCloud();

    void pausePlay() throws BaseException;

    /**
     * Height of the picture divided by its width.
     */
    double getVideoRatio();

    /**
     * OSD time of the picture being played, as a calendar value.
     */
    Calendar getOSDTime();

    /**
     * Size of the source buffer left to play.
     */
    int getSourceBufferRemain();

    long getDuration();

    int getPlayTime();
}
