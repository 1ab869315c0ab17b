package com.videogo.fecplay;

import android.graphics.PointF;
import android.view.SurfaceHolder;

/**
 * The fisheye (FEC) controls of a play window, under the names the screens use: the correction
 * mode, its views (window index 0-3, four only in correction mode 0) and the touch gestures that
 * pan, rotate and zoom them. It drives the window's IFECMediaPlayer.
 */
public class FECHelper {
    private final IFECMediaPlayer fecPlayer;

    public FECHelper(IFECMediaPlayer fecPlayer) {
        this.fecPlayer = fecPlayer;
    }

    public IFECMediaPlayer getFecPlayer() {
        return fecPlayer;
    }

    /** Opens the correction mode on the given place (mounting) mode; correctMode -1 closes it. */
    public void startFec(int correctMode, int placeMode) {
        fecPlayer.startFec(correctMode, placeMode);
    }

    /** The correction mode in use, -1 when none. */
    public int getFecMode() {
        return fecPlayer.getCorrectType();
    }

    public void setWindowSurfaceHolder(int index, SurfaceHolder holder) {
        fecPlayer.setSurfaceHolder(index, holder);
    }

    public void setSurfaceSize(int index, int width, int height) {
        fecPlayer.setViewport(index, width, height);
    }

    public void onTouchDown(int index, float x, float y) {
        fecPlayer.onTouchDown(index, x, y);
    }

    public void onTouchMove(int index, float x, float y) {
        fecPlayer.onTouchMove(index, x, y);
    }

    public void setZoomScale(int index, float scale) {
        fecPlayer.setScale(index, scale);
    }

    /** Where each of the four views points (mode 0). */
    public PointF[] getPtzLocation() {
        return fecPlayer.getFacePoints();
    }

    /** Builds the correction views again on the current surfaces. */
    public void refreshView() {
        fecPlayer.start();
    }
}
