/*
 * Carries user clicks, texture lifecycle and size changes, and fisheye touch and scale events from
 * the widgets. The fisheye events are passed per fecPlace.
 */
package com.oblatix.play.base.item;

import android.view.MotionEvent;

public interface PlayerItemViewListener {

    void onPlayClick();

    void onDecryptClick();

    void textureSizeChanged(int width, int height);

    void textureUpdate(boolean created);

    void fecScale(int fecPlace, float distance, float center);

    void fecTextureUpdate(int fecPlace, boolean created);

    void fecTextureSizeChanged(int fecPlace, int width, int height);

    void fecTouched(int fecPlace, MotionEvent event);

}
