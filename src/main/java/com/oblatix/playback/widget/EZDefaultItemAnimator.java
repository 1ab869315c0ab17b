/*
 * A DefaultItemAnimator with a single setting changed in its constructor. Every other animation
 * behaves as in the base class.
 */
package com.oblatix.playback.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The list's item animator: adds, moves and removals animate as usual, but a changed item is
 * rebound in place without the cross-fade, so a cover refresh does not flicker.
 */
public class EZDefaultItemAnimator extends DefaultItemAnimator {
    public EZDefaultItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
