package com.videogo.fecplay;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.oblatix.player.EZFECMediaPlayer;

/**
 * 鱼眼播放器接口
 *
 *
 */
public interface IFECMediaPlayer {
    /**
     * The callback is typed Object, so each implementation decides which callback type it accepts.
     */
    void setCallback(Object callback);

    /**
     * Most setters take a channel, so each output view of the fisheye stream is set up on its own.
     */
    void setMode(int channel, int mode);

    void setScale(int channel, float zoomRatio);

    void setPosition(int channel, float x, float y);

    void setOption(int channel, int option);

    void setViewport(int channel, int width, int height);

    void setSize(int width, int height);

    void setSurfaceHolder(int channel, SurfaceHolder holder);

    void setSurfaceTexture(int channel, SurfaceTexture surfaceTex);

    void setFacePoints(PointF[] points);

    PointF[] getFacePoints();

    void setRegion(int channel, float radiusRatio, float angle);

    /**
     * Takes its source frames from an existing player's given channel.
     */
    void attachPlayer(EZFECMediaPlayer player, int srcChannel);

    void start();

    void stop();

    void pause();

    void resume();

    void reset();

    int getStatus();

}
