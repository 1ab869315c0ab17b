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
     * The main picture's surface (a SurfaceTexture or a SurfaceHolder), given back to the player
     * when correction closes.
     */
    void setDisplaySurface(Object surface);

    /**
     * The size of the decoded video frames.
     */
    void setFrameSize(int width, int height);

    void setScale(int channel, float zoomRatio);

    void onTouchDown(int channel, float x, float y);

    /**
     * Opens the correction type on the place (mounting) mode; correctType -1 closes it.
     */
    void startFec(int correctType, int placeMode);

    void setViewport(int channel, int width, int height);

    void setSize(int width, int height);

    void setSurfaceHolder(int channel, SurfaceHolder holder);

    void setSurfaceTexture(int channel, SurfaceTexture surfaceTex);

    void setFacePoints(PointF[] points);

    PointF[] getFacePoints();

    void onTouchMove(int channel, float x, float y);

    /**
     * Takes its source frames from an existing player; playMode tells which kind of play it is.
     */
    void attachPlayer(EZFECMediaPlayer player, int playMode);

    void start();

    void stop();

    /**
     * Turns the picture back after a drag that the rotation did not follow.
     */
    void springBack();

    /**
     * Stops all further port and display changes.
     */
    void release();

    void reset();

    /**
     * The correction type in use, -1 when none.
     */
    int getCorrectType();

}
