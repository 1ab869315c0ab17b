package com.videogo.leavemessage;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;

import java.io.File;
import java.util.Calendar;

/**
 * Player for leave-message media, both playback from a file or URL and recording to a file.
 */
public interface ILeaveMediaPlayer {

    void start();

    void setMessageExecute(LeaveMessageExecute messageExecute);

    /**
     * 设置数据文件
     *
     * @param file
     * @throws BaseException
     */
    void setDataFile(File file) throws BaseException;

    /**
     * 设置数据源
     *
     * @param url
     * @throws BaseException
     */
    void setDataUrl(String url) throws BaseException;

    /**
     * 设置录制文件
     *
     * @param file
     * @throws BaseException
     */
    void recordTo(File file) throws BaseException;

    /**
     * Called after a data source has been set and before start.
     */
    void prepare();

    void pause() throws BaseException;

    void close();

    void stop();

    void seekToStart() throws BaseException;

    void resume() throws BaseException;

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void release();

    void takeSnapshot() throws BaseException;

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
